/*
 * Shows a full-screen LCDUI form for either an error message or an update prompt, and acts on its
 * commands. The first constructor lays out the error text and stops network activity. The second
 * builds an update form whose commands depend on the event, and keeps the caller's screen to
 * restore if the update is ignored. commandAction serves both forms: Ignore resumes the network
 * refresh, Exit or Back closes the app, and Update opens iUrl through the platform. Neither
 * constructor sets iUrl, so a caller must assign it before Update can be chosen.
 */
package ui;

import core.CoreController;
import core.UiController;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class ErrorForm implements CommandListener {
    
	UiController iParent;
	public String iUrl;
    private Displayable iDisplayObj; 

    public ErrorForm(UiController aParent, String aText) {
        
        iParent = aParent;
        
        //create the form
        Form form = new Form("Error");
        
        //add the message
        int index = aText.indexOf('\n');
        int start = 0;
        
        // Each piece before a newline is appended as its own item, followed by a separate newline
        // string.
        while(index > -1) {
       
        	form.append(aText.substring(start, index));
            form.append("\n");
            // now increase pointers for next string 	
        	start = index+2; 
        	index = aText.indexOf('\n', start);   // re search for new index

        	
        }//while
     
        // Text with no newline at all becomes one centred StringItem. Otherwise any text after the
        // last piece is appended as plain text.
        if( 0==start && index==-1){
        	
        	StringItem strItem = null;
        	
	        
        	strItem = new StringItem(aText,null);
        	strItem.setLayout(Item.LAYOUT_CENTER);
        	form.append(strItem);
        	
        	
	       	
        	}//if
        else if (start < aText.length()) {
        	form.append(aText.substring(start));
        }
         
        //add commands, set listener
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        
        //set current to show this form 
        iParent.iDisplay.setCurrent( form );
        
        CoreController.iSelf.stopNetworkActivity(); 
    }
    
    /**
     * Event 3 adds Ignore, event 4 adds Exit, and any other event adds neither; Update is always
     * added. The message is shown centred.
     */
    public ErrorForm(UiController aParent, int aEvent, String aText, Displayable aDisplay) {
        
        iDisplayObj = aDisplay;
    	
        iParent = aParent;
        
        //create the form
        Form form = null;
        
     	StringItem strItem = null;   
        //add the message
        	strItem = new StringItem(aText,null);
        	form = new Form("ChatApp Update");
         
        //add commands, set listener
        
        
        switch(aEvent)
        {
        case 3: // optional update
        	
        	form.addCommand(new Command("Ignore", Command.BACK, 1));
        
        	break;
		case 4: // compulsory update
		
			form.addCommand(new Command("Exit", Command.BACK, 1));
			
			break;
		default: 	
			break;
        
        }//switch
        
        
        
        form.addCommand(new Command("Update", Command.OK, 1));
        strItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER);
        form.append(strItem);
       
     
        form.setCommandListener(this);
        
        //set current to show this form
        iParent.iDisplay.setCurrent( form );

       
    }
 
    public void commandAction ( 
            Command c, 
            Displayable d) 
    {  
         
        String label = c.getLabel();
        
        if (label.equals("Ignore" )) 
        {
			CoreController.iSelf.setNetActive(true);
			
			CoreController.iSelf.startRefresh();
        	
        	UiController.iUiController.setDisplayToCurrent();
        	
        	
            // When the current UI id is 1, the app moves to screen 0; otherwise the screen saved
            // by the second constructor is shown again.
            if(UiController.iUiController.iCurrUi == 1)
            {
            	//Login Screen is visible
            	UiController.iUiController.nextScreen(0, null); 
            }
            else
            {
            	UiController.iUiController.iDisplay.setCurrent( iDisplayObj );
            }
        }
        else if(label.equals("Exit") || label.equals("Back")) 
        {	
        	// Back from an error form also closes the app.
        	UiController.iUiController.closeApp();
	        	
        }//Exit
        else if(label.equals("Update"))
        { 
        	UiController.iUiController.platFormRequest(iUrl);
        	
        }//if   
        
       
    }
}
