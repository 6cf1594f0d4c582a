package control;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ui.UiNotifier;

/**
 * Text entered in a ticker appears as a scrolling banner on the screen. 
 * The text color of the ticker can be set.
 */
public class OtsTicker extends OtsItemCtl implements OtsSchedularListener {
	private Timer iTimer;
	private int iMessageWidth;
	private int iMessagePosX;
	private String iMessage;
	private int iTextColor = 0x000000; //default 

	public void close(){
		if(iTimer != null){
			iTimer.cancel();
		}
		iTimer = null;
	}
	
	public void paint(Graphics g) {
		if (iIsActive != true || iMessage == null) {
			return;
		}

		// Background and border cover only the message's own span, which moves with it.
		int x = iMessagePosX;
		int y = iY;
		int w = iMessageWidth;
		int h = iFont.getHeight();
		
		g.setColor(iBgColor);
		g.fillRect(x, y, w, h);
		
		if(iIsBorder){
			g.setColor(iBorderColor);
			g.drawRect(x, y, w, h);
		}
		
		/* Screen display Starts              */

		Font currFont = g.getFont();
		g.setFont(iFont);
		g.setColor(iTextColor);
		g.drawString(iMessage, x, y, Graphics.TOP	| Graphics.LEFT);
		g.setFont(currFont);

		/* Screen display Ends              */
	}

	public void setActive(boolean aActive) {
		// Activating an already active ticker is ignored, so a second scroll timer is never
		// started.
		if (iIsActive == true && aActive == true) {
			return;
		}
		iIsActive = aActive;
		// Scrolling restarts from x = iDx on every activation.
		if (aActive == true) {
			// Start Task to Scroll
			// move left by four pixels every 150 milliseconds
			iMessagePosX = iDx;
			iTimer = new Timer();
			iTimer.schedule(new OtsSchedularTask(this, null), 0, 150);

		} else if (iTimer != null) {
			iTimer.cancel();
			iTimer = null;
		}
	}

	public void executeTask(Object aParam) {
		// A zero width, as with empty text or text never set, stops both scrolling and repaints.
		if (iMessageWidth > 0) {
			// The text restarts at iDx once it is fully off to the left. For example, text 120 px
			// wide wraps when x drops below -120.
			if (iMessagePosX < -iMessageWidth) {
				iMessagePosX = iDx;
			} else {
				iMessagePosX -= 4;
			}
			callPaint();
		}
	}

	/**
	 * OtsTicker constructor
	 */
	public OtsTicker(UiNotifier aParent) {
		super();
		iBgColor = 0xffffff; // White Color
		iParent = aParent;
	}

	/**
	 * Sets the String as the text of the ticker, replacing any previous text. "" (empty string) may be specified.
	 * @param aText
	 * @return No returned value
	 */
	public void setTickerText(String aText) {
		iMessage = aText;
		// The width measured here sets the wrap point, so aText must not be null.
		iMessageWidth = iFont.stringWidth(aText);
	}
	
	/**
	 * Returns the current text of the ticker. The text string may be 0 length.
	 * @param 
	 * @return String: The current text in the ticker.
	 */
	public String getTickerText() {
		return iMessage;
	}
	/**
	 * Sets the color of the text in the ticker.
	 * @param int : The color of the text in the ticker.
	 * @return No returned value
	 */
	public void setTickerTextColor(int aColor) {
		iTextColor = aColor;
	}
	/** 
	* Finds the height of the ticker.
	* @param 
	* @return intHeight: height of the ticker. 
	*/
	public int getHeight() {
		// One line of text; the border is not counted.
		return iFont.getHeight();
	}
}
