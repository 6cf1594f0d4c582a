package ui;

import javax.microedition.lcdui.Displayable;

/**
* An Interface for Command Event Handling
* */
public interface CustomCommandListener {

	/**
	 * This will be called whenever some Command is executed
	 * 
	 * @param aLabel
	 *            String containing command specific string
	 * @param aDisplay
	 *            Displayable object having this commandAction function
	 * */
	void commandCalled(String aLabel, Displayable aDisplay);
}
