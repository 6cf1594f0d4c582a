/*
 * Shows the message inbox on a custom-painted screen. It loads stored messages through
 * InboxTblObject, lays each one out as two rows (a sender line and a text line) in an
 * OtsListBoxCtl with a scroll bar, and opens the selected one in a MessageDetailForm. Menu labels
 * arrive as strings in commandCalled, keys in keyEvent and keyPressed, and server replies in
 * TransportNotification, which routes them by response code and sent operation to the delete,
 * more, payload and save handlers. State is kept in three places: the static iCurrState (2 is the
 * idle list; other values mark a pending confirmation or a network wait), iWhichControl (which
 * control owns keys and paint) and iInboxData.iCurrIndex (the first message shown). Requests go
 * out through CoreController.sendToTransport and leave iCurrState at 16 with a loading animation
 * until the reply arrives. init must run before any list operation, because it builds iInboxData,
 * iMessageList, iScrollBar and iLevel.
 */
package ui;

import control.OtsLevelCtl;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsScrollBar;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import util.ChatData;
import util.DBOperation;
import util.InboxTblObject;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;

/**
 * Acts as a UiNotifier screen and as the command listener for two sources: the menu system
 * (CustomCommandListener) and the platform TextBox used for file names. It is also the scheduler
 * listener that restores the display after a save.
 */
public class InboxUi extends UiNotifier 
                     implements CommandListener, 
                                CustomCommandListener,
                                OtsSchedularListener {
	//application states
	public static final byte INBOX = 1;
	/**
	 * Box type for showing a payload already held in UiController.iPayloadData, with no list
	 * selection involved; used by activate and playMessage.
	 */
	public static final byte SHOW_MESSAGE = 4;
	/**
	 * Used both as a box type passed to activate and as the iWhichControl value while a
	 * MessageDetailForm owns paint and keys. It has the same value as INBOX_CTL_VIEW_SCREEN.
	 */
	public static final byte OPEN_MESSAGE = 5;	
	
	/**
	 * Each message takes this many list rows, so a message index is iCurrIndex plus the selected
	 * row divided by 2. For example, row 5 with iCurrIndex 10 is message 12.
	 */
	private final byte MESSAGE_IN_LINE = 2;
	/**
	 * Number of visible rows. init recomputes it from the list height and item height and forces
	 * it to be even, so a message's two rows are never split across the bottom edge.
	 */
	private byte INBOX_MAX_DISPLAY_COUNT = 8; //inbox record set max count
	
	/**
	 * iWhichControl values for who has focus: the message list, the Next label above the list, the
	 * Prev label below it, the platform file name TextBox, or the in-screen tag entry box.
	 */
	public final byte INBOX_CTL_MESSAGE_LIST = 1;
	public final byte INBOX_CTL_MORE_UP      = 3;
	public final byte INBOX_CTL_MORE_DOWN    = 4;
	public final byte INBOX_CTL_VIEW_SCREEN  = 5;
	public final byte INBOX_FILE_SELECTOR	 = 7;
	public final byte INBOX_TAG_ENTRY		 = 8;

	
	/**
	 * Platform TextBox shown by fileSelection; its Save and Exit commands come back through
	 * commandAction as plain labels.
	 */
	TextBox fileNameBox;
	/**
	 * Tag entry box and its input-mode label. SaveBookmark creates them, and Submit or Back clears
	 * them again.
	 */
	private OtsTextBoxCtl iFileNameBox;
	private OtsLevelCtl iTextMode;
	
	//inbox attributes
	protected InboxTblObject iInboxData;
	/**
	 * Detail view of the opened message. While iWhichControl is OPEN_MESSAGE, paint, keys, menu
	 * status and media events are forwarded to it.
	 */
	public MessageDetailForm iMessageDetailUi;
	/**
	 * Centred "No Entry!" label shown when the list is empty. It is reused as the focusable
	 * Next/Prev label at the top or bottom edge.
	 */
	private OtsLevelCtl iLevel;
	
	/**
	 * Holds two rows per visible message. The row data at each even row is the message id as an
	 * Integer; odd rows carry no data.
	 */
	protected OtsListBoxCtl iMessageList;
	protected OtsScrollBar iScrollBar;
	
	/**
	 * Icon images loaded by init, several of them cut from image strips. goBackToInboxList and
	 * close drop them so they are loaded again.
	 */
	private Image iUnreadImage;
	private Image iChatUnreadImage;
	private Image iReadImage;
	private Image iReplyImage;
	private Image iForwardImage;
	private Image iVoiceImage;
	private Image iVideoImage;
	private Image iTextImage;
	private Image iPicImage;
	private Image iBuzzUnread;
	private Image iBuzzRead;
	private Image iMediaImage;
	private Image iIMImage;
	/**
	 * Static list of the ids of messages opened from the inbox, separated by ';'. playMessage
	 * appends each id at most once.
	 */
	public static StringBuffer messageIDString;
	/**
	 * Task code passed to OtsSchedularTask so that executeTask can restore the display two seconds
	 * after a save.
	 */
	private final byte BACK_TO_UI_AFTER_FILE_SAVE = 5;
	/**
	 * Card name received as the second Vector element in activate; it is cleared before a payload
	 * download.
	 */
	protected String iOpeningCardName;
	/**
	 * Which control owns keys and paint; it starts on the message list.
	 */
	private int iWhichControl = 1;
	/**
	 * Shared screen state. 2 is the idle list, 14 and 16 are waits for the network, 18 and 19
	 * await a delete confirmation, 42 awaits a report confirmation, 8 is a return through back
	 * history, and 3 means a note is shown.
	 */
	public static int iCurrState;
	/**
	 * Box type in use, either INBOX or SHOW_MESSAGE.
	 */
	private int iWhichBox = INBOX; //various Inbox

	//internal variables
	private PayloadData iExtraPayLoadData;
	/**
	 * Id of the message whose payload is cached in iExtraPayLoadData. The cache is reused only
	 * when this id matches iSelMsgID, so repeated saves and opens of the same message skip the
	 * fetch.
	 */
	private int iExtraPayloadMsgId;
	/**
	 * Set when a message is opened with the fire key from the list. Only then do playMessage and
	 * handleGetPayloadResponse mark the stored message as read and redraw its rows.
	 */
	boolean iFromMessageList;
	
	private final byte TASK_RECORD_TIMOUT = 1;//timer type
	
    private final byte CHECK_NORMAL = 0;
    private final byte CHECK_BLOCK = 1;
	
	/**
	 * Commands for the file name TextBox. Their labels "Save" and "Exit" are matched as text in
	 * commandCalled.
	 */
	private final Command COMMAND_SAVE          =   new Command( "Save", Command.SCREEN, 1);
    private final Command COMMAND_EXIT          =   new Command( "Exit", Command.EXIT, 1);  

    
    
	/**
	 * Handles every menu label and TextBox command by its text. While iCurrState is not 2, a
	 * confirmation is pending, so only Yes, No and Cancel are handled, each keyed on the state
	 * that raised it. Otherwise labels are matched in turn; those that need a selected message run
	 * only after checking that the list is active. Any exception is swallowed, so a failed command
	 * leaves the screen as it was.
	 */
	public void commandCalled(String aMenuCommand,Displayable aScreen) {
		// A null label is ignored.
		if(null == aMenuCommand){
			return;
  	  	}
		try {
		  	 // Every label stops the running ticker before it is handled.
		  	 UiController.iUiController.stopTicker();
		  	 if(2 != iCurrState) {
		  		 if(aMenuCommand.equals("Yes")){
		  			 // Yes branch: states 18 and 19 were set by delMessages for a single or full
		  			 // delete, and they are still set when sendDelMessage reads them. State 42 was
		  			 // set by "Report message".
		  			 switch (iCurrState) {
	                     case 18:
	                    	 sendDelMessage();
	                    	 iCurrState=2;
	                    	 break;
	                     case 19:
	                    	 sendDelMessage();
	                    	 iCurrState=2;
	                    	 break;
	                     case 36:
	                    	 saveUserData(true);
	                    	 break;
	                     case 41:
	                   	  	  sendQuickRequest(9, null);
	                   	  	  iCurrState = 2;
	                   	  	  break;
	                     case 42:
	                    	 // The report body names the selected message id, for example
	                    	 // ymsg::msgid##1234 for message 1234. The state returns to 2 only if
	                    	 // the send was accepted.
	                    	 StringBuffer text = new StringBuffer("ymsg::msgid##");
	                    	 text.append(iInboxData.iSelMsgID);
	                 	     if(CoreController.iSelf.sendNewTextMessage(new String("Report Abuse<a:rtmoderator>".getBytes("UTF-8")), text.toString(), true)){
	                 	    	AllDisplays.iSelf.showConfirmation("You will get confirmation in your inbox. Meanwhile feel free to browse around!", 
	                                    null, "Ok", UiController.iUiController.getWidth()-60);
	                 	    	iCurrState=2; 
	                 	     }
	                    	 break;
		  			 }
		  			 callPaint();
	                 return;
		  		 }
		  		 // No branch: state 36 still opens the file chooser instead of saving. Every No
		  		 // ends in the idle state.
		  		 if(aMenuCommand.equals("No")){
		  			 switch (iCurrState) {
		  			 	case 36:
		  			 		startFileChooser();
		  			 		break;
                 	  	case 41:
                 	  		iCurrState = 2;
                 	  		break;
		  			 }
		  			 iCurrState = 2;
                 	 return;
		  		 }
		  		 
		  		 // Cancel branch: states 14 and 16 (waiting for a payload or profile) abort the
		  		 // request and clear the download, preview and op flags before leaving. States 18
		  		 // and 19 just drop the delete confirmation. Any other state reloads the list from
		  		 // scratch.
		  		 if(aMenuCommand.equals("Cancel")){
		  			 iFromMessageList = false;
		  			 
		  			 switch (iCurrState) {
		  			 	case 14:
		  			 	case 16:
		  			 		CoreController.iSelf.cancelOperation();
		  			 		stopAnimation();
		  			 		UiController.iUiController.iDownloadTophone = false;
		  			 		UiController.iUiController.iPreviewMessageId = 0;
		  			 		UiController.iUiController.iOp = 0;
		  			 		MessageDetailForm.iOpenType = 0;
		  			 		UiController.iUiController.iKeyForAgent=null;
		  			 		// With a back-history stack, the screen either restores the inbox
		  			 		// commands (when the Prev label had focus) or returns to the previous
		  			 		// card.
		  			 		if(UiController.iUiController.iCardNameStr.size()>0){
		  			 			if(iWhichControl == INBOX_CTL_MORE_DOWN)
		  			 				addCommands(INBOX);
		  			 			else {
		  			 				UiController.iUiController.iPreviewMessageId = 0;
		  			 				UiController.iUiController.iOp = 0;
		  			 				goBack();
		  			 			}
		  			 		}else{
		  			 			if(0 < UiController.iUiController.iCardNameStr.size() && 
		  			 					UiController.iUiController.iCardNameStr.elementAt(UiController.iUiController.iCardNameStr.size()-1).toString().startsWith("goto:card/name/"))
		  			 				UiController.iUiController.iCardNameStr.removeElementAt(UiController.iUiController.iCardNameStr.size()-1);
		  			 			// Without a stack, focus returns to the list, and the No Entry
		  			 			// label is re-centred when nothing is stored.
		  			 			iWhichControl = INBOX_CTL_MESSAGE_LIST;
		  			 			addCommands(INBOX);
		  			 			if(0 == iInboxData.iItemCount){
		  			 				iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
		  			 				iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
		  			 						((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
		  			 				iLevel.setActive(true);
		  			 			}
		  			 		}
		  			 		AllDisplays.iSelf.showConfirmation("Action Canceled!", 
		  			 				null, "Ok", UiController.iUiController.getWidth()-60);
		  			 		break;
		  			 	case 18:
		  			 	case 19:
		  			 		iCurrState = 2;
		  			 		callPaint();
		  			 		break;
		  			 	default:
		  				 	goBackToInboxList();
	  				 	 	break;
		  			 }
		  			 
		  			 callPaint();
		  			 return;
		  		 }
		  		 // Any other label is ignored while a confirmation is pending.
		  		 return;
		  	 }
		  	 //Evaluating commands
			 if(aMenuCommand.equals("Compose new message"))
			 	{
				UiController.iUiController.iFwdText = null;
				UiController.iUiController.nextScreen(6, null);
				return;
			 }
			 // Records a back-history entry "IBX#currUi#currSubUi" before leaving. goBack later
			 // recognises the IBX prefix and comes back to this list.
			 if(aMenuCommand.equals("Send Free MMS")){
				   StringBuffer history = new StringBuffer("IBX");
				   history.append('#');
				   history.append(UiController.iUiController.iCurrUi);
				   history.append('#');
				   history.append(UiController.iUiController.iCurrSubUi);
				   UiController.iUiController.iCurrDisplayName = history.toString();
				   UiController.iUiController.updateBackHistory((byte)1);
				   UiController.iUiController.nextScreen(3, new Byte((byte)23));
				   return;				   
		   }			 
			 if(aMenuCommand.equals("Home")){
					// Clears bit 0x10 of iAgentUpdateInfo before going to screen 0.
					UiController.iUiController.iAgentUpdateInfo=(UiController.iUiController.iAgentUpdateInfo & ~0x10);
					UiController.iUiController.nextScreen(0,null);
					return;
		   }
		   	 if(aMenuCommand.equals("Get Blocked list"))
			 {
		   		sendQuickRequest(7, null);
				return;
			 }
			 if(aMenuCommand.equals("Get my bookmarked messages")){
				sendQuickRequest(6, null);
				return;
			}
			if(aMenuCommand.equals("Clear InBox"))
			{
				delMessages(true);
				return;
			}
			if(aMenuCommand.equals("Go to chat window")){
				if(UiController.iUiController.isChatActive){
					UiController.iUiController.nextScreen(15,null);
					return;
				}
				else{
					AllDisplays.iSelf.showConfirmation("No chat window started yet.", 
		                     null, "Ok", UiController.iUiController.iScreenWidth-60);
					callPaint();
					return;
				}
			}
			// Submit sends the entered tag together with the selected message id as a save
			// request. An empty or blank tag keeps the entry box open and shows a prompt.
			if(aMenuCommand.equals("Submit")){
				String tag = iFileNameBox.getText();
				if(0 == tag.trim().length())
				{
					AllDisplays.iSelf.showConfirmation("Enter tag", 
		                     null, "Ok", UiController.iUiController.getWidth()-60);
					return;// no need to proceeds
				}
				// iWhichControl is reset before addCommands, because addCommands returns early
				// while it still equals INBOX_TAG_ENTRY.
				iWhichControl = INBOX_CTL_MESSAGE_LIST;
				iFileNameBox = null;
				iTextMode = null;
				addCommands(iWhichBox);
				AllDisplays.iSelf.iSingleTabTitle = "Inbox";
				sendQuickRequest(5,tag);
				backToInbox(iWhichControl);
				return;
			}
			// The sender field has the form "name;..."; only the part before ';' is compared with
			// the two built-in sender names, which have no user behind them.
			if(aMenuCommand.equals("Add as friend")){
				iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2;
				String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if(selContact!=null && selContact.indexOf(';')!=-1)
					selContact = selContact.substring(0, selContact.indexOf(";"));
				if(selContact.equals("RockeTalk")
						|| selContact.equals("RockeTalk Contests")){
					AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				sendQuickRequest(3,null);
				return;
			}
			if(aMenuCommand.equals("Set as bookmark")){
				iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2;
				String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if(selContact!=null && selContact.indexOf(';')!=-1)
					selContact = selContact.substring(0, selContact.indexOf(";"));
				if(selContact.equals("RockeTalk")
						|| selContact.equals("RockeTalk Contests")){
					AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				sendQuickRequest(2,null);
				return;
			}
			
			 // Exit from the file name TextBox restores the canvas and clears the download flags.
			 // It then returns to the list if the list is still active and no RTML page is open;
			 // otherwise it walks back through the card history.
			 if(aMenuCommand.equals("Exit")){
				if(INBOX_FILE_SELECTOR == iWhichControl){
					fileNameBox=null;
					UiController.iUiController.setDisplayToCurrent();
					UiController.iUiController.iDownloadTophone = false;
					UiController.iUiController.iPreviewMessageId = 0;
					UiController.iUiController.iOp = 0;
					
					if(iMessageList.isActive() && !UiController.iUiController.iIsRTMLOpen){
						iWhichControl = INBOX_CTL_MESSAGE_LIST;
			     		iCurrState = 2;
			     		callPaint();
			     		addCommands(INBOX);
			     		return;
					}
					 
					if(UiController.iUiController.iCardNameStr.size()>0){
						// State 8 with a Loading animation covers the time gotoScreenNameHandler
						// takes to rebuild the previous card.
						iCurrState = 8;
						AllDisplays.iSelf.iDefaultVoicePlay = false;
				  		UiController.iUiController.startAnimation("Loading",true);
				  		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
				  		addCommands(4);
						callPaint();
						String backHistory = UiController.iUiController.updateBackHistory((byte)2);
						stopAnimation();
						MessageDetailForm.iOpenType = 0;
						UiController.iUiController.gotoScreenNameHandler(backHistory,null,null,null,0);
						return;
					}
				}
				return;
			}
			// Back leaves tag entry for the list. Otherwise it pops back history when there is
			// any, with iAddToBackHistory off so the return itself is not recorded, or goes to
			// screen 0.
			if(aMenuCommand.equals("Back")){
				if(INBOX_TAG_ENTRY == iWhichControl){
					iWhichControl = INBOX_CTL_MESSAGE_LIST;
					iFileNameBox = null;
					iTextMode = null;
					addCommands(INBOX_CTL_MESSAGE_LIST);
					AllDisplays.iSelf.iSingleTabTitle = "Inbox";	
					callPaint();
					backToInbox(INBOX_CTL_MESSAGE_LIST);
					return;
				}
				if(UiController.iUiController.iCardNameStr.size()>0){
					AllDisplays.iSelf.iDefaultVoicePlay = false;
					
					// Returning to screen 0 also clears bit 0x10 of iAgentUpdateInfo, as Home
					// does.
					if(UiController.iUiController.iPrevUi == 0 )
					UiController.iUiController.iAgentUpdateInfo=(UiController.iUiController.iAgentUpdateInfo & ~0x10);
					UiController.iUiController.iAddToBackHistory=false;
					goBack();
					UiController.iUiController.iAddToBackHistory=true;
					return;
				}else{
					if(UiController.iUiController.iCardNameStr.size()>0){
						UiController.iUiController.iCardNameStr.removeAllElements();
					}
					UiController.iUiController.nextScreen(0,null);
					return;
				}
				
			}
			
			//Handling New commands
			if (iMessageList == null)
			{
				return;
			}
			
			//Commands matching when messagelist is active or Not
			if(!iMessageList.isActive() && iWhichControl == INBOX_CTL_MESSAGE_LIST){ 
				AllDisplays.iSelf.showConfirmation("No message selected", 
	                     null, "Ok", UiController.iUiController.getWidth()-60);
				return;
			}
			
			// From the list, Reply composes directly; with the detail form open, the form builds
			// the reply itself.
			if (aMenuCommand.equals("Reply")){
                UiController.iUiController.iFwdText = null;
                if(iWhichControl == INBOX_CTL_MESSAGE_LIST)
                	replyMessage(false, null, null);
                else if(iMessageDetailUi != null)
				    iMessageDetailUi.commandCalled("Reply",null);
                return;
			}
			if (aMenuCommand.equals("Reply all")){
                UiController.iUiController.iFwdText = null;
                replyMessage(true, null, null);
                return;
			}
			// Delete reads the id from the list row data rather than from the table, then asks for
			// confirmation. The actual send happens on Yes.
			if(aMenuCommand.equals("Delete"))
			{
				iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2; 
				iInboxData.iSelMsgID = ((Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex())).intValue();
				delMessages(false);
				return;
			}
			
			if(aMenuCommand.equals("Forward")){
				forwardMessage();
				return;
			}
			
			// User's profile records the current screen in back history, then requests profile
			// frame 12 with request type 1, so the sender name travels as the id string.
			if(aMenuCommand.equals("User's profile")){
				if(!checkIfNormalUserMessage((byte)0))
			 		 return; 
				String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if(selContact!=null && selContact.indexOf(';')!=-1)
					selContact = selContact.substring(0, selContact.indexOf(";"));
				if(selContact.equals("RockeTalk")
						|| selContact.equals("RockeTalk Contests")){
					AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,	
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				StringBuffer history = new StringBuffer(UiController.iUiController.getUIName(UiController.iUiController.iCurrUi, 0));
				history.append('#');
				history.append(UiController.iUiController.iCurrUi);
				history.append('#');
				history.append(UiController.iUiController.iCurrSubUi);
				UiController.iUiController.iCurrDisplayName = history.toString();
				UiController.iUiController.updateBackHistory((byte)1);
				history = null;
				sendGetPayloadRequest(12,selContact.trim(),0x01);
				return;
			}
			
			// Report is refused when bit 1 of the message's DRM flags is set, the same bit that
			// blocks forwarding. Otherwise it asks for confirmation in state 42.
			if(aMenuCommand.equals("Report message")){
				 try{
					 iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2;
					 iInboxData.iSelMsgID = ((Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex())).intValue();
					 int drmForSelMsg = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
					 if((drmForSelMsg & 1) <= 0){
						  iCurrState = 42;
						  AllDisplays.iSelf.showConfirmation("Are you sure you want to report this message?",
	                              "Yes", "No", UiController.iUiController.getWidth()-60);
						  return;
					  }else{
						  AllDisplays.iSelf.showConfirmation("You cannot Report this message!", 
	                                     null, "Ok", UiController.iUiController.getWidth()-60);
						  return;
					  }
				 }catch(Exception err){}
				return;
			}
			
			// Block sender uses alert type 1, so a refusal shows the blocking wording.
			if(aMenuCommand.equals("Block sender")){
				if(!checkIfNormalUserMessage((byte)1))
			 		 return; 
				String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if(selContact!=null && selContact.indexOf(';')!=-1)
					selContact = selContact.substring(0, selContact.indexOf(";"));
				if(selContact.equals("RockeTalk")
						|| selContact.equals("RockeTalk Contests")){
					AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,	
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				sendQuickRequest(4, null);
				return;
			}
			
			// Saving a bookmark opens the tag entry box through SaveBookmark, which repeats the
			// same sender checks.
			if (aMenuCommand.equals("Save Message as Bookmark"))
        	{
				if(!checkIfNormalUserMessage((byte)0))
			 		 return; 
				String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if(selContact!=null && selContact.indexOf(';')!=-1)
					selContact = selContact.substring(0, selContact.indexOf(";"));
				if(selContact.equals("RockeTalk")
						|| selContact.equals("RockeTalk Contests")){
					AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,	
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				iInboxData.iSelMenuIndex = iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex;
				SaveBookmark();
				return;
        	}
			// From the list, Save fetches or reuses the payload and then opens the file name box.
			// From the file name box, Save writes the files.
			if (aMenuCommand.equals("Save") || aMenuCommand.equals("Save Voice") || aMenuCommand.equals("Save to Phone")){
				// MIDlet.checkPermission returns 0 when file writing is denied. In that case the
				// user is told how to allow it and nothing is saved.
				if(UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write")==0) {
					iCurrState = 2;
					AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature." , 
							" ", "Ok", UiController.iUiController.getWidth()-60);
					iCurrState = 2;
					callPaint();
					return;
				}
				
				if(UiController.iUiController.iDownloadTophone==false && !iMessageList.isActive())
				{
					AllDisplays.iSelf.showConfirmation("No message selected", 
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}
				
				if(INBOX_CTL_MESSAGE_LIST == iWhichControl)
				{
					
					iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2;
					// Field 10 is the payload type bitmap. At least one of the bits drawn as voice
					// (0x01), video (0x40) or picture (0x04) must be set, which matches what
					// saveUserData can write.
					int bitmap = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)10)).intValue();
					// DRM bit 4 forbids saving the content.
					int drmForSelMsg = getDRMForCurrent();
					if((drmForSelMsg & 4) > 0){
						AllDisplays.iSelf.showConfirmation("You cannot save contents of this message!", 
								null, "Ok", UiController.iUiController.getWidth()-60);
						return;
					}
					
					boolean isContentPresent = false;
					
					if(0 != (bitmap & 0x01))
					{
						isContentPresent = true;
					}
					else if(0 != (bitmap & 0x40))
					{
						isContentPresent = true;
					}
					else if(0 != (bitmap & 0x04))
					{
						isContentPresent = true;
					}
					
					if(!isContentPresent)
					{
						AllDisplays.iSelf.showConfirmation("Sorry, no photos, videos or audio content available for save to phone" , 
								null, "Ok", UiController.iUiController.getWidth()-60);
						return;
					}
					
					iInboxData.iSelMsgID = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)1)).intValue();
					// The cached payload is reused only for the same message id; a different id
					// reloads it from local storage.
					if((iExtraPayLoadData ==  null) || (iInboxData.iSelMsgID!=iExtraPayloadMsgId))
					{
						iExtraPayLoadData = iInboxData.getPayload(iInboxData.iSelMsgID);
						iExtraPayloadMsgId = iInboxData.iSelMsgID;
					}
					
					// No stored payload, or one with an empty type bitmap, means the content must
					// come from the server. Frame 34 is requested in state 14, and its reply opens
					// the chooser.
					if((null == iExtraPayLoadData) || (iExtraPayLoadData!=null && iExtraPayLoadData.iPayloadTypeBitmap==0))
					{
						iCurrState = 14;
						addCommands(4);
						startAnimation("Loading");
						sendGetPayloadRequest(34,null,0);
					}
					else{
						if(null != iExtraPayLoadData)
						{
							startFileChooser();
						}
						else{
							iExtraPayLoadData = null;
							return;
						}
					}
				}
				else if(INBOX_FILE_SELECTOR  == iWhichControl){
					saveUserData(false);
				}
				return;
			}
			return;  
		}catch(Exception ex) {
		}
		return;
	}

	/**
	 * Also sets iSelMenuIndex from the selected row. Returns false and shows a notice when DRM bit
	 * 0x80 is set, or when the sender name (before ';') contains "a:", "g:", "im:", one of the
	 * built-in names, or a '<'. The last two tests together reject every name with '<', because
	 * any "a:" after it already matches the first test. The notice strips the name at '<' and uses
	 * the blocking wording for alert type 1 and the profile wording otherwise.
	 */
	private boolean checkIfNormalUserMessage(byte aAlertType) throws Exception{
		iInboxData.iSelMenuIndex = iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex;
		String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
		int drmForSelMsg = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
		if((drmForSelMsg & 0x80) > 0){
			 AllDisplays.iSelf.showConfirmation("Sorry, there is no profile of this user.", 
                     null, "Ok", UiController.iUiController.getWidth()-60);
			  return false;
		  }
		if(selContact!=null)
			selContact = selContact.substring(0, selContact.indexOf(";"));
		if((-1 < selContact.indexOf("a:"))//agent.
					|| (-1 < selContact.indexOf("g:"))			//group
					|| (-1 < selContact.indexOf("im:"))
					|| (-1 < selContact.indexOf("RockeTalk Contests"))
					|| (-1 < selContact.indexOf("RockeTalk"))
					|| ((selContact.indexOf('<') != -1) && (selContact.indexOf("a:", selContact.indexOf('<')) == -1))){
			if(selContact.indexOf('<') != -1)
				selContact = selContact.substring(0, selContact.indexOf("<"));
			String alertText;
			switch (aAlertType) {
			case 1:// case for blocked user
				alertText = createAlertMessage("Sorry, ", selContact, "is an automatic RockeTalk function. This function cannot be blocked or reported.");
				break;
	
			default:// to catch 0 = user profile
				alertText = createAlertMessage("Sorry, ", selContact, "is an automatic RockeTalk function. None of the sender details exist for this sender.");
				break;
			}
			AllDisplays.iSelf.showConfirmation(alertText, 
					null, "Ok", UiController.iUiController.getWidth()-60);
			return false;
		}
		return true;
	}

	/**
	 * Picks the row icon for a message index from the field 12 notification bits, checked in
	 * priority order. Bit 0x01 gives the media icon; bits 0x40, 0x80, 0x100, 0x200 and 0x400 each
	 * pick one frame of the imimages strip; otherwise the unread or read set is chosen by bit 1 of
	 * field 5. A reply/forward overlay is then applied from UiController.iReplyFwdFlag[index] bits
	 * 2 and 4, so that array is indexed by message index, not by row.
	 */
	private Image getImageForIndexInList(int index)
		throws Exception
	{
		Image img = null;
		//set icon on base of notification
		int imImageWidth = iIMImage.getWidth() / 10;
		int imImageHeight = iIMImage.getHeight();
		
		
		int notification = ((Integer)iInboxData.getField(index, (byte)12)).intValue();
		if ((notification & 0x01) > 0)
		{
			img = iMediaImage;
		}
		else if ((notification & 0x40) > 0)
		{
			img = Image.createImage(iIMImage, 4 * imImageWidth, 0, imImageWidth, imImageHeight, 0);
		}
		else if ((notification & 0x80) > 0)
		{
			img = Image.createImage(iIMImage, 0, 0, imImageWidth, imImageHeight, 0);
		}
		else if ((notification & 0x100) > 0)
		{
			img = Image.createImage(iIMImage, 2 * imImageWidth, 0, imImageWidth, imImageHeight, 0);
		}
		else if ((notification & 0x200) > 0)
		{
			img = Image.createImage(iIMImage, 8 * imImageWidth, 0, imImageWidth, imImageHeight, 0);
		}
		else if ((notification & 0x400) > 0)
		{
			img = Image.createImage(iIMImage, 6 * imImageWidth, 0, imImageWidth, imImageHeight, 0);
		}
		
		else if(0 < (((Integer)iInboxData.getField(index, (byte)5)).intValue() & 1))
		{
			// Notification bits 2 or 4 select the rocket icon, which takes priority over chat
			// (0x2000) and buzz (0x800). Bit 1 of field 5 marks the message unread; playMessage
			// clears it when the message is opened.
			if(0 < (((2&notification)> 0 || (4&notification)>0)?1:0))
			{
				 img = Image.createImage("/icons/rocket.png"); 
			}else{
				if((notification & 0x2000) > 0)
				{ 
					img = iChatUnreadImage; 
				}else{
					if ((notification & 0x800) > 0 )
					{
						img = iBuzzUnread;
					} else {
						img = iUnreadImage;
					}
				}
			}
		} else{
			if(0 < (((2&notification)> 0 || (4&notification)>0)?1:0))
			{
				 img = Image.createImage("/icons/rocket.png"); 
			}else{
				if((notification & 0x2000) > 0)
				{  
					img = iChatUnreadImage; 
				}else{
					if ((notification & 0x800) > 0 )
					{
						img = iBuzzRead;
					} else {
						img = iReadImage;
					}
				}
			}
		}
		
    	// A flag value of 6 (both bits) gives the combined reply-forward overlay. With neither bit
    	// set, the base icon is returned unchanged.
    	if(0 < (2&UiController.iUiController.iReplyFwdFlag[index]) && 0 < (4&UiController.iUiController.iReplyFwdFlag[index]) )
		{
    		if(0 < (((2&notification)> 0 || (4&notification)>0)?1:0))
			{
    			img = Image.createImage("/icons/rep_fwd_rocket.png");
			}else{
				if((notification & 0x2000) > 0)
				{
					img = Image.createImage("/icons/chat_reply_forward.png");
				}else{
					// Ordinary messages get the reply and forward marks merged onto the base icon;
					// rocket and chat messages use prebuilt combined images instead.
					img = UiController.iUiController.getMergedImage(img, iReplyImage);
					img = UiController.iUiController.getMergedImage(img, iForwardImage);
				}
			}
		}else if(0 < (2&UiController.iUiController.iReplyFwdFlag[index]))
		{		
			if(0 < (((2&notification)> 0 || (4&notification)>0)?1:0))
			{
				img = Image.createImage("/icons/reply_rocket.png");
			}else{
				if((notification & 0x2000) > 0)
				{
					img = Image.createImage("/icons/chat_reply.png");
				}else{
					img = UiController.iUiController.getMergedImage(img, iReplyImage);
				}
			}
		}else if(0 < (4&UiController.iUiController.iReplyFwdFlag[index]))
		{	
			if(0 < (((2&notification)> 0 || (4&notification)>0)?1:0))
			{
				img = Image.createImage("/icons/forward_rocket.png");
			}else{
				if((notification & 0x2000) > 0)
				{
					img = Image.createImage("/icons/chat_forward.png");
				}else{
					img = UiController.iUiController.getMergedImage(img, iForwardImage);
				}
			}
		}
    	
    	int msgId = ((Integer)iInboxData.getField(index, (byte)1)).intValue();
    	StringBuffer tempStr = new StringBuffer();
		tempStr.append(msgId);
		
		return img;
	}

	/**
	 * Rebuilds the list from storage. The images are nulled so init loads them fresh, and the top
	 * entry of the card-name stack is popped.
	 */
	private void goBackToInboxList() {
		// reset everything
			iCurrState = INBOX;
			iWhichBox = INBOX;
			iUnreadImage = null;
			iChatUnreadImage = null;
			iReadImage = null;
			iReplyImage = null;
			iForwardImage = null;
			iVoiceImage = null;
			iVideoImage = null;
			iTextImage = null;
			iPicImage = null;
			iMediaImage = null;
			iIMImage = null;			
			UiController.iUiController.iFromInbox = false;
			init();
			
			if(UiController.iUiController.iCardNameStr.size()>0)
						UiController.iUiController.iCardNameStr.removeElementAt(UiController.iUiController.iCardNameStr.size()-1);
	}

	/**
	 * Opens the platform file name box. The default name comes from iSaveDownload during a
	 * download to phone, otherwise from the sender field. If building the box throws, the canvas
	 * is restored and the user is sent back. Only on success does iWhichControl become
	 * INBOX_FILE_SELECTOR, which later routes Save to saveUserData.
	 */
	public void startFileChooser()
	{
		try
		{
			String defaultName;
			
			if(UiController.iUiController.iDownloadTophone && (UiController.iUiController.iSaveDownload != null ))
				defaultName = UiController.iUiController.iSaveDownload;
			else
				defaultName = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
			
			fileSelection(defaultName);
		}
		catch(Exception ex)
		{
			UiController.iUiController.setDisplayToCurrent();
			if(UiController.iUiController.iCardNameStr.size()>0)
			{
				goBack();
			}
			callPaint();
			return;
		}
		
		iWhichControl = INBOX_FILE_SELECTOR;
	}

	/**
	 * TextBox commands carry the same labels as menu items, so the same label matching handles
	 * them.
	 */
	public void commandAction(Command c, Displayable display){
		commandCalled(c.getLabel(),display);
	}
	
	/**
	 * Sends a text command to a server agent about the selected message. val picks the command: 2
	 * CreateBkmrk, 3 Invite, 4 BlockUser, 5 SaveMessage with tag aParam, 6 GetSavedMessages, 7
	 * ShowBlockedUsers, 9 reportUser. Commands about a user take the sender name before ';' and
	 * are refused for names containing "a:", "g:" or "m:". iCurrState is set to 2 on every path
	 * except that refusal and an unknown val, which both return early.
	 */
	private void sendQuickRequest(int val, String aParam){
		try{
			iInboxData.iSelMenuIndex = iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex;
			StringBuffer messageID = null;
			String selDest=null;
			switch(val){
			case 5:
				messageID = new StringBuffer();
				messageID.append(((Integer)iInboxData.getField(iInboxData.iSelMenuIndex,(byte)1)).intValue());
				break;
			case 6:
			case 7:
				
				break;
			default:
				selDest = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
				if (selDest != null)
					selDest = new String(selDest.substring(0,selDest.indexOf(';')).trim().getBytes("UTF-8"));
				if((selDest.indexOf("a:")== -1) && (selDest.indexOf("g:")== -1) && (selDest.indexOf("m:")== -1)){
					break;
				}
				AllDisplays.iSelf.showConfirmation("Request Can't be sent to Non-existent user!", 
                                  null, "Ok", UiController.iUiController.getWidth()-60);
				return;
			}
			StringBuffer text=new StringBuffer();
			String dest= null;
			switch(val){
			case 9:
				// Each body has the form Command::Key##value, for example BlockUser::User##bob for
				// val 4.
				text.append("reportUser::reportee##");
				text.append(selDest);
				dest = new String("Report User<a:yankprofile>".getBytes("UTF-8"));
				break;
			case 2:
				text.append("CreateBkmrk::User##");
				text.append(selDest);
				dest = new String("Friend Manager<a:friendmgr>".getBytes("UTF-8")); 
				break;
			case 3: 
				text.append("Invite::User##");
				text.append(selDest);
				dest = new String("Friend Manager<a:friendmgr>".getBytes("UTF-8")); 
				break;
			case 4:
				text.append("BlockUser::User##");
				text.append(selDest);
				dest = new String("User Manager<a:usermgr>".getBytes("UTF-8"));
				break;
			case 5:
				text.append("SaveMessage::Messageid##");
				text.append(messageID.toString());
	        	text.append("::Tag##");
	        	text.append(aParam);
				dest = new String("Message Manager<a:messagemgr>".getBytes("UTF-8")); 
				break;
			case 6:
				text.append("GetSavedMessages");
				dest = new String("Message Manager<a:messagemgr>".getBytes("UTF-8")); 
				break;
			case 7:
				text.append("ShowBlockedUsers");
				dest = new String("User Manager<a:usermgr>".getBytes("UTF-8")); 
				break;
		    default:
		    	text = null;
		    	return ;
			}
			
			if(CoreController.iSelf.sendNewTextMessage(dest, text.toString(), true)){
				switch(val){
				// After a saved-message request, every visible icon is redrawn (row i shows
				// message iCurrIndex + i/2). Control then falls through to the shared
				// confirmation.
				case 5:
					 for(int i = 0; i < iMessageList.getItemCount(); i += 2)
					 {
						iMessageList.insertIconAt(i, getImageForIndexInList(iInboxData.iCurrIndex+i/2));
					 }
					 iMessageList.callPaint();
					 
				default:
					AllDisplays.iSelf.showConfirmation("You will get confirmation in your inbox. Meanwhile feel free to browse around!", 
                                     null, "Ok", UiController.iUiController.getWidth()-60);
					break;
				}
			}
			text = null;
			messageID = null;
		}catch(Exception ex){
		}
		iCurrState = 2;
	}

	/**
	 * Releases the detail form, icons and cached payload, clears the softbar middle text, and
	 * closes the list through the controller.
	 */
	public void close() {
        if(null != iMessageDetailUi)
        {
            iMessageDetailUi.cleanUp();
            iMessageDetailUi = null;
        }
        iUnreadImage = null;
        iReadImage = null;
        iReplyImage = null;
        iForwardImage = null;
        iVoiceImage = null;
        iVideoImage = null;
        iTextImage = null;
        iPicImage = null;
        iExtraPayLoadData = null;
        iMediaImage = null;
        iIMImage = null;
        AllDisplays.iSelf.setSoftbarMiddleText(null);
        try
		{
			UiController.iUiController.closeOtsItem(iMessageList);
		}
		catch(Exception ex)
		{
		}
    }

	/**
	 * A running animation covers the whole screen. Otherwise the background is drawn, followed by
	 * the detail form, the tag entry box with its mode label, or the list controls.
	 */
	public void paint(Graphics g)
	{
		if(null != UiController.iUiController.iAnimation)
		{
			UiController.iUiController.iAnimation.paint(g);
			return;
		}
		drawBG(g);
		
		switch(iWhichControl)
		{
		case OPEN_MESSAGE:
			{
				if(null != iMessageDetailUi)
				{
					iMessageDetailUi.paint(g);
				}
				break;
			}
		case INBOX_TAG_ENTRY:
			{
				iFileNameBox.paint(g);
				iTextMode.paint(g);
				break;
			}
		default:
			{
				drawControls(g);
			}
		}
	}
	
	/**
	 * aKeyType 1 is a press and 3 a repeat. The fire key (-5) is dropped while a payload or
	 * request is pending (states 14 and 16). Repeats reach the tag box for digits, for the code
	 * -100 sent by WildCharTyped, and for -8, left and right; on the list they repeat up and down.
	 */
	public void keyEvent(int aKeyCode, int aKeyType) {
		if(aKeyCode == -5 && (iCurrState== 16 || iCurrState == 14))
			return;
		switch(aKeyType)
		{
		case 1://press
			{
				if(iWhichControl == OPEN_MESSAGE && null != iMessageDetailUi)
					iMessageDetailUi.keyPressed(aKeyCode);
				else
					keyPressed(aKeyCode);
				break;
			}
		case 3://repeated
			{
				switch(iWhichControl)
				{
				case OPEN_MESSAGE:
					{
						if(null != iMessageDetailUi)
							iMessageDetailUi.keyRepeated(aKeyCode);
						break;
					}
				case INBOX_TAG_ENTRY:
					{
						switch(aKeyCode)
						{
						case -100:
						case 48:
						case 49:
						case 50:
						case 51:
						case 52:
						case 53:
						case 54:
						case 55:
						case 56:
						case 57:
							{
								// Typing into an empty box swaps the Submit/Back menu for one that
								// also offers Clear; emptying it again swaps back.
								if(0 == iFileNameBox.getTextLength())
									addCommands(6);
								iFileNameBox.keyRepeated(aKeyCode);
								break;
							}
						case -8:
							{
								iFileNameBox.keyPressed(aKeyCode);
								if(0 == iFileNameBox.getTextLength())
									addCommands(5);
								break;
							}
						case -3:
						case -4:
							{
									iFileNameBox.keyPressed(aKeyCode);
									break;
							}	
						}
						break;
					}
				default:
					{
						switch(aKeyCode)
						{
						case -1:
						case -2:
							{
								keyPressed(aKeyCode);
								break;
							}
						}
					}
				}
				break;
			}
		}
		
	}

	/**
	 * Builds the soft menu for a command set. INBOX gives the full message menu when the list has
	 * items and a short one otherwise. Set 4 gives Cancel only, for waits. Sets 5 and 6 are the
	 * tag entry menus without and with Clear, and 7 gives two blank labels. Nothing is shown while
	 * the file box or tag box has control, and the detail form builds its own menu.
	 */
	private synchronized void addCommands(int aWhichCmd)
	{
		String[] commandArr= null;
		byte[][] style =  (byte[][])null;
		switch (aWhichCmd)
		{
		case INBOX:
			{
				if(INBOX_FILE_SELECTOR == iWhichControl ||
						INBOX_TAG_ENTRY == iWhichControl)
					return;
				else
				if(OPEN_MESSAGE == iWhichControl)
				{
					if(null != iMessageDetailUi)
						iMessageDetailUi.addCommands(3);			 
					break;
				}
				else
				{
					// The full menu needs an active list with at least one row.
					if(iMessageList.isActive() && iMessageList.getItemCount()!=0){
                        commandArr = new String[21];
                        style = new byte[21][2];
						commandArr[0] = "Reply all";
						commandArr[1] = "Reply";
						commandArr[2] = "Compose new message";
						commandArr[3] = "Send Free MMS";
						commandArr[4] = "Forward";
						commandArr[5] = "Go to chat window";
						commandArr[6] = "Saving Options";
						commandArr[7] = "Sender's Option";
						commandArr[8] = "Blocking options";
						commandArr[9] = "Clear InBox";
						commandArr[10] = "Delete";
						commandArr[11] = "Home";
						commandArr[12] = "Back";
                        commandArr[13] = "Save Message as Bookmark";
                        commandArr[14] = "Get my bookmarked messages";
                        commandArr[15] = "Save to Phone";
                        commandArr[16] = "User's profile";
                        commandArr[17] = "Add as friend";
                        commandArr[18] = "Set as bookmark";
                        commandArr[19] = "Block sender";
                        commandArr[20] = "Report message";
                        // Rows 13 to 20 are submenu items. Each style row holds 1 and the index of
                        // its group entry: 13–15 point at Saving Options (6), 16–18 at Sender's
                        // Option (7), and 19–20 at Blocking options (8).
                        style[13][0]=1;
                        style[13][1]=6;
                        style[14][0]=1;
                        style[14][1]=6;
                        style[15][0]=1;
                        style[15][1]=6;
                        style[16][0]=1;
                        style[16][1]=7;
                        style[17][0]=1;
                        style[17][1]=7;
                        style[18][0]=1;
                        style[18][1]=7;
                        style[19][0]=1;
                        style[19][1]=8;
                        style[20][0]=1;
                        style[20][1]=8;
                        
                    }else{
						commandArr = new String[6];
						commandArr[0] = "Get my bookmarked messages";
						commandArr[1] = "Compose new message";		
						commandArr[2] = "Send Free MMS";
						commandArr[3] = "Go to chat window";
						commandArr[4] = "Home";
						commandArr[5] = "Back";
					}
				}
				break;
			}
			case 4:
				commandArr = new String[1];
				commandArr[0] = "Cancel";
				break;
			case 5:
				commandArr = new String[2];
				commandArr[0] = "Submit";
				commandArr[1] = "Back";
				break;
			case 6:
				commandArr = new String[3];
				commandArr[0] = "Submit";
				commandArr[1] = "Back";
				commandArr[2] = "Clear";
				break;
			case 7:
				commandArr = new String[2];
				commandArr[0] = "";
				commandArr[1] = "";
				break;
			// Unknown sets pass a null array with null styles.
			default:
				break;
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArr, this,style);
	}
	
	/**
	 * Entry point when the screen is shown. aObj may be a Byte box type; a Vector whose first
	 * element is a Byte box type and whose optional second element is a card name; or a String
	 * message id used to route straight to a message. The inbox is rebuilt with init. Then
	 * OPEN_MESSAGE opens a message (from the routed id, or from the preview id or selected row
	 * when there is none), and SHOW_MESSAGE plays UiController.iPayloadData. Any Throwable is
	 * swallowed.
	 */
	public void activate(Object aObj) 
	{		
		try
		{
			byte box_Type = INBOX;
			String openMsgID=null;
			iWhichBox = INBOX;
			// State 1 holds until init finishes and sets 2; if init fails, the state stays 1 and
			// the key handlers stay inactive.
			iCurrState = 1;
			
			if(aObj != null)
			{
				if(aObj instanceof Byte)
				{
					box_Type = ((Byte)aObj).byteValue();
					switch(box_Type)
					{
					case INBOX:
					case OPEN_MESSAGE:
						{
							AllDisplays.iSelf.setSoftbarMiddleText(null);
							iWhichBox = INBOX;
							break;
						}
					case SHOW_MESSAGE:
						{					
							iWhichBox = SHOW_MESSAGE;
							break;
						}
					}
				}
				else if(aObj instanceof Vector)
				{
					Vector v = (Vector)aObj;
					if(0 < v.size())
					{
						box_Type = ((Byte)v.elementAt(0)).byteValue();
						iWhichBox = box_Type;
						if(OPEN_MESSAGE == box_Type)//safety purpose
							iWhichBox = INBOX;
					}
					if(1 < v.size()) {
						iOpeningCardName = (String) v.elementAt(1);
					}
					
					v = null;
				}
				else if(aObj instanceof String) //for global routing
				{	
					iWhichBox = INBOX;
					box_Type = OPEN_MESSAGE;
					openMsgID = (String)aObj;
				}	
			}
			
			// SHOW_MESSAGE skips init and plays its payload directly.
			switch(iWhichBox) {
				case INBOX:
				case INBOX_CTL_VIEW_SCREEN:
					init();
					break;
			}
			if(OPEN_MESSAGE == box_Type)
			{
				handleFireKey(openMsgID);
			}
			else if(SHOW_MESSAGE == box_Type) 
        	{
            	playMessage(UiController.iUiController.iPayloadData, null);
            	return;
        	}
       		callPaint();
			return;
		}
		catch(Throwable ex)
		{
		}
		
	}
	
	/**
	 * Media events restart the refresh and, when a message is open, go to the detail form.
	 */
	public void mediaHandler(int aEvent)
	{
		CoreController.iSelf.startRefresh();
		if(iWhichControl == OPEN_MESSAGE)
			iMessageDetailUi.mediaHandler(aEvent);
	}

	//------------------------------------------------------------------------//
	//Following methods are written specific to this class
	//------------------------------------------------------------------------//
	
	private void init() {
		// Loads the icons and builds the list, scroll bar and No Entry label, then reads inbox_tbl
		// into a fresh InboxTblObject and fills the list through activateBox. iLeftMessageCount is
		// the server total minus the number of stored messages. The controller's control list is
		// cleared first, so these three controls replace whatever was registered before. Failures
		// are swallowed.
		try {
			Image strImage = Image.createImage("/icons/med_str.png");
			// med_str.png has seven equal frames; frames 3 to 6 become the voice, text, picture
			// and video marks.
			int w = strImage.getWidth()/7;
			int h = strImage.getHeight(); 
			iVoiceImage = Image.createImage(strImage, 3*w, 0, w,h, 0);
			iTextImage = Image.createImage(strImage, 4*w, 0, w,h, 0);
			iPicImage = Image.createImage(strImage, 5*w, 0, w,h, 0);
			iVideoImage = Image.createImage(strImage, 6*w, 0, w,h, 0);
			strImage = null;
			strImage = Image.createImage("/icons/messages.png");
			// messages.png holds unread, read and media frames side by side; buzzIcon.png below
			// holds an unread and a read frame.
			w = strImage.getWidth()/3;
			h = strImage.getHeight();
			iUnreadImage = Image.createImage(strImage, 0*w, 0, w,h, 0);
			iReadImage = Image.createImage(strImage, 1*w, 0, w,h, 0);
			iMediaImage = Image.createImage(strImage, 2*w, 0, w,h, 0);
			iReplyImage = Image.createImage("/icons/reply.png");
			iForwardImage = Image.createImage("/icons/forward.png");
			iIMImage = Image.createImage("/icons/imimages.png");
			iChatUnreadImage = Image.createImage("/icons/chat.png");
			strImage = Image.createImage("/icons/buzzIcon.png");
			w = strImage.getWidth()/2;
			h = strImage.getHeight();
			iBuzzUnread = Image.createImage(strImage, 0*w, 0, w,h, 0);
			iBuzzRead = Image.createImage(strImage, 1*w, 0, w,h, 0);
			
			AllDisplays.iSelf.iSingleTabTitle = "Inbox";
			iWhichControl =INBOX_CTL_MESSAGE_LIST;
			iInboxData = new InboxTblObject((byte)1);
			// Reads from index 0, the start of inbox_tbl.
			iInboxData.getRecords("inbox_tbl", 0);
			iInboxData.iLeftMessageCount = (UiController.iUiController.iTotInboxMsgAtServer - iInboxData.iItemCount);
			UiController.iUiController.iControlList.removeAllElements();
			Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			iWhichControl = INBOX_CTL_MESSAGE_LIST;
			iMessageList = new OtsListBoxCtl(this);
			iMessageList.setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
			// The list spans the screen below the banner, leaving 6 pixels on the right for the
			// scroll bar.
			iMessageList.setDimention(0, AllDisplays.iSelf.getBannerHeight(),UiController.iUiController.iScreenWidth - 6, UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight());
			iMessageList.setSelectionColor(0xDCDCDC, 0xFFFFFF);
			iMessageList.setNonSelectionColor(0xFFFFFF, 0x000000);
			
			UiController.iUiController.iControlList.addElement(iMessageList);
			
			if(null != iUnreadImage)
			{
				int itemHeight = 0;
				// The item height is the larger of the font height and the icon height, so both
				// fit in a row.
				if(iMessageList.getFont().getHeight() > iUnreadImage.getHeight())
					itemHeight = iMessageList.getFont().getHeight();
				else
					itemHeight = iUnreadImage.getHeight();
				
				iMessageList.setItemHeight(itemHeight);
				// Counts the rows that fit and keeps the count even. Example: 300 pixels with
				// 40-pixel rows gives 7; the 20 spare pixels are spread over 6 rows as 3 extra
				// pixels of margin each, and the list shrinks to 240 pixels.
				INBOX_MAX_DISPLAY_COUNT = (byte)(iMessageList.getHeight()/ iMessageList.getItemHeight());
				if(0 != (INBOX_MAX_DISPLAY_COUNT % 2))
				{
					int height = (iMessageList.getHeight() - (INBOX_MAX_DISPLAY_COUNT * iMessageList.getItemHeight()));
					INBOX_MAX_DISPLAY_COUNT--;
					height = height / INBOX_MAX_DISPLAY_COUNT;
					iMessageList.setVerticalMargin(iMessageList.getVerticalMargin() + height);
				}
				iMessageList.setHeight(INBOX_MAX_DISPLAY_COUNT * iMessageList.getItemHeight());
			}
			// Selection moves two rows at a time, so both rows of a message are highlighted
			// together.
			iMessageList.setNumberOfContiguousSelection(MESSAGE_IN_LINE);
	        iScrollBar = new OtsScrollBar(this);
	        iScrollBar.setDimention(UiController.iUiController.iScreenWidth - 6, iMessageList.getPosY(), 6 , iMessageList.getHeight());
			UiController.iUiController.iControlList.addElement(iScrollBar);
			// No Entry -start
			iLevel = new OtsLevelCtl(this);
			iLevel.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL);
			iLevel.setParameter("No Entry!", 0, (byte)3,false,false,true );
			// The label is centred using the bold small font built above.
			int xPos = ((UiController.iUiController.iScreenWidth/2) - (font.stringWidth(iLevel.getText())/2));
			int yPos = ((UiController.iUiController.iScreenHeight/2) - (font.getHeight()/2));
			iLevel.setPosition(xPos, yPos);
			// No Entry -end
			UiController.iUiController.iControlList.addElement(iLevel);
			
			activateBox(iWhichBox);
			iCurrState = 2;
		}
		catch(Throwable ex)
		{
		}
	}
		
	
	/**
	 * Dispatches a key press on the list screen. Fire, up, down, left/right and star go to their
	 * handlers; digits, -100 and '#' feed the tag box; -8 edits the tag box or deletes the
	 * selected message from the list. Digits are ignored while a request is pending (state 16).
	 * Exceptions are swallowed.
	 */
	private void keyPressed(int aKeyCode)
	{
		try
		{
			UiController.iUiController.stopTicker();
			switch(aKeyCode)
			{
			
			case -5:
				{
					keyFirePressed();
					break;
				}
			case 35:
			case -100:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				{
					if(iCurrState== 16)//ignore key presses  while processing
						return;
					// In tag entry, '#' switches the input mode and updates the mode label; other
					// keys type into the box and toggle Clear in the menu.
					if(INBOX_TAG_ENTRY == iWhichControl)
					{
							
							switch (aKeyCode) {
							case 35: //Char Shifter
									iFileNameBox.keyPressed(aKeyCode);
									iTextMode.setText(iFileNameBox.getModeString());
									callPaint();
								break;

							default:
									iFileNameBox.keyPressed(aKeyCode);
									
									if(0 == iFileNameBox.getTextLength())
										addCommands(5);
									else
										addCommands(6);
								break;
							}
					}

					// '#' on the list jumps to the last page, except while returning through back
					// history (state 8).
					if(iWhichControl ==INBOX_CTL_MESSAGE_LIST &&
						aKeyCode == 35 && iCurrState!=8) {
						keyPoundPreesedOnInbox();
					}
					break;
				}
			case -2:
				{
					keyDownPressed();
					break;
				}
			case -1:
				{
					keyUpPressed();
					break;
				}
			
			case -8:
				{
					if(INBOX_TAG_ENTRY == iWhichControl)
					{
						iFileNameBox.keyPressed(aKeyCode);
						if(0 == iFileNameBox.getTextLength())
							addCommands(5);
					}
					if(iWhichControl == INBOX_CTL_MESSAGE_LIST)
					{
						commandCalled("Delete", null);
					}
					break;
				}
			case -3:
			case -4:
				{
						keyLeftRightPressed(aKeyCode);
						break;
				}
			case 42:
				{
					keyStarPressed();
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Returns the field 11 DRM flags of iSelMenuIndex, or -1 when the row cannot be read.
	 */
	public int getdrmForSelMsg(){
		int retVal = -1;
		try{
			retVal = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
		}catch(Exception ex){}
		return retVal;
	}
	
	public int getiWhichControl(){
		return iWhichControl;
	}
	
	/**
	 * Returns the recipients field of the selected message with ',' turned into ';'. When the
	 * recipients are just the user, it returns the sender name instead. Example: recipients "me"
	 * for user me and sender "bob;x" give "bob".
	 */
	public String replyTo(){
		String retVal=null;
		try{
			iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2; 
			String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
			if(selContact != null)
				selContact = selContact.substring(0, selContact.indexOf(";"));//name
			retVal = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)3)).trim().replace(',', ';');
			   if(UiController.iUiController.iSettingInfo.iUserName.equalsIgnoreCase(retVal))
				   retVal = selContact;
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Acts only in the idle state. On the list it moves up one message; from the Prev label below
	 * the list it returns focus to the list, or shows No Entry when the inbox is empty.
	 */
	private void keyUpPressed()
    {
		if(iCurrState != 2)
			return;
		switch(iWhichControl)
		{
			case INBOX_CTL_MESSAGE_LIST:
			{
				keyUpPressedMessageList(MESSAGE_IN_LINE);
				return;
			}
			case INBOX_CTL_MORE_DOWN:
			{
				iLevel.setActive(false);
				iWhichControl = INBOX_CTL_MESSAGE_LIST;
				iMessageList.setFocus(true);
				if(0 == iInboxData.iItemCount)
				{
					iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
					iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
							((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
					iLevel.setActive(true);
				}
				break;
			}
		}
		callPaint();		
    }
	
	/**
	 * Moves the selection up aDec rows when the top row is not reached; otherwise it scrolls the
	 * window. The scroll bar position is iCurrIndex plus half the row rounded up, plus 1, so row 4
	 * or row 3 with iCurrIndex 10 both give 13.
	 */
	private void keyUpPressedMessageList(int aDec)
    {
        int menuCurID = iMessageList.getSelItemIndex();
        if(menuCurID >= aDec)
        {
        	menuCurID = menuCurID - aDec;
            iMessageList.setSel(menuCurID);
            iScrollBar.updateScrollBarPointer((byte)2,
            		iInboxData.iCurrIndex + ((0==(menuCurID%2))?(menuCurID/2):((menuCurID/2)+1)) + 1
            		);
        }
        else
        {
        	scrollUpFromActualList();
        }
    }
	
	/**
	 * Acts only in the idle state. On the list it moves down one message. From the Next label
	 * above the list it gives focus back to the list, or shows No Entry when empty. Tag entry
	 * ignores down.
	 */
	private void keyDownPressed()
    {
        if(iCurrState != 2)
        {
        	return;
        }
        
        switch(iWhichControl)
        {
			case INBOX_CTL_MESSAGE_LIST:
				keyDownPressedMessageList(MESSAGE_IN_LINE);
				return;
				
			case INBOX_CTL_MORE_UP:
				iLevel.setActive(false);
				iWhichControl = INBOX_CTL_MESSAGE_LIST;
				if(0 == iInboxData.iItemCount)
				{
					iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
					iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
							((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
					iLevel.setActive(true);
				}
				else
				{
					iMessageList.setFocus(true);
				}
				break;
			case INBOX_TAG_ENTRY:
				return;
        }
        callPaint();
    }
	
	/**
	 * Moves down aDec rows while the target row exists on screen; otherwise it scrolls. An empty
	 * inbox always goes to scrolling, which offers Prev only when the server holds more.
	 */
	private void keyDownPressedMessageList(int aDec)
    {
        int menuItemCount = iMessageList.getItemCount();
        int menuCurID = iMessageList.getSelItemIndex();
        if(0 < iInboxData.iItemCount && (menuCurID+aDec) < menuItemCount)
        {
            menuCurID = menuCurID+aDec;
            iMessageList.setSel(menuCurID);
            iScrollBar.updateScrollBarPointer((byte)1,
            		iInboxData.iCurrIndex + ((0==(menuCurID%2))?(menuCurID/2):((menuCurID/2)+1)) + 1
            		);
        }
        else
        {
        	scrollDownFromActualList();
        }
    }
	
	/**
	 * Left and right only reach the tag box, and only in the idle state.
	 */
	private void keyLeftRightPressed(int aKeyCode) {
		if(iCurrState != 2)
			return;
		switch(iWhichControl)
		{
			case INBOX_TAG_ENTRY:
				iFileNameBox.keyPressed(aKeyCode);
			default:
	        	break;
		}
	 }
	
	/**
	 * Fire opens the selected message. On the Next/Prev label, it asks the server for more in that
	 * direction: 1 for the Prev label below, 2 for the Next label above.
	 */
	private void keyFirePressed()
	{
		if(iCurrState != 2)
			return;
		switch(iWhichControl)
		{
			case INBOX_CTL_MESSAGE_LIST:
			{
				keyFirePressedMessageList();
				break;
			}	
			case INBOX_CTL_MORE_DOWN:
			{
				sendGetMoreRequest(1);
				break;
			}	
			case INBOX_CTL_MORE_UP:
			{
				sendGetMoreRequest(2);
				break;
			}	
		}
	}
	
	/**
	 * Opens a message. It picks the id (the preview id, the routed id string, or the selected
	 * row), enters loading state 14 with Cancel, then finds the payload (the agent store,
	 * iExtraPayLoadData for the same id, or local storage). It either plays that payload or
	 * requests it from the server with frame 5. A routed id has the form prefix:sender:id, so
	 * "x:bob:42" gives sender "bob" and id 42. A row whose field 10 bitmap is 0 has nothing to
	 * open.
	 */
	private void handleFireKey(String aMessageID)
	{
		PayloadData payLoadData = null;
		String sender = null;
		AllDisplays.iSelf.iDefaultVoicePlay = true;
		if(UiController.iUiController.iCurrAgentName != null){
			UiController.iUiController.iCurrAgentName = null;
		}
		try
		{
			UiController.iUiController.iCurrAgent = null;
			// A non-zero preview id comes from outside the list and skips the back-history entry
			// made by addInboxUI.
			if(UiController.iUiController.iPreviewMessageId != 0){
				iInboxData.iSelMsgID = UiController.iUiController.iPreviewMessageId;//not from mail box
			} else {
				UiController.iUiController.iFromInbox = true;
				if(null!=aMessageID)//split message ID;
				{
					String msgID = aMessageID.substring(aMessageID.lastIndexOf(':')+1);
					iInboxData.iSelMsgID = Integer.parseInt(msgID);
					sender = aMessageID.substring(aMessageID.indexOf(':')+1, aMessageID.lastIndexOf(':'));
				}
				else
				{
					iInboxData.iSelMenuIndex = iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex;
					iInboxData.iSelMsgID = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)1)).intValue();
					int checkContent = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)10)).intValue();
					if(checkContent == 0){
						AllDisplays.iSelf.showConfirmation("Sorry! No content available!!", 
                                null, "Ok", UiController.iUiController.getWidth()-60);
						return;
					}
				}
				addInboxUI();
			}
			
			// State 14, with only Cancel on the menu, lets the user abort while the payload is
			// being found or fetched.
			iCurrState = 14;
			addCommands(4);
			startAnimation("Loading");
			
			// With an agent key, the payload comes from the agent's store. It falls back to the
			// sync table when the RTML engine has cache look-up enabled. Either way the current
			// card becomes the back-history entry.
			if(UiController.iUiController.iKeyForAgent != null && UiController.iUiController.iKeyForAgent.length() > 0){
				UiController.iUiController.iFromInbox = false;
				payLoadData = new PayloadData();
				if(UiController.iUiController.iCurrAgent != null)
					UiController.iUiController.getPayloadOfAgent(payLoadData,UiController.iUiController.iCurrAgent, UiController.iUiController.iKeyForAgent);

				if(0 == payLoadData.iPayloadTypeBitmap && iMessageDetailUi !=null && iMessageDetailUi.iRtmlEngine!=null && iMessageDetailUi.iRtmlEngine.IsCacheLookUpEnabled()){
					UiController.iUiController.getPayloadOfAgent(payLoadData,"synctable",UiController.iUiController.iKeyForAgent);

				}
				if(0 != payLoadData.iPayloadTypeBitmap){
					UiController.iUiController.iKeyForAgent = null;
					if(UiController.iUiController.iCurrCardName!=null){
						UiController.iUiController.updateBackHistory((byte)1);
						UiController.iUiController.iCurrDisplayName = UiController.iUiController.iCurrCardName;
					}else
						UiController.iUiController.updateBackHistory((byte)1);
				}else{
					if(UiController.iUiController.iCurrCardName!=null){
						UiController.iUiController.iCurrDisplayName = UiController.iUiController.iCurrCardName;
						UiController.iUiController.updateBackHistory((byte)1);
					}else
						UiController.iUiController.updateBackHistory((byte)1);
				}
				
			}else{
				// Reuses the payload cached by a save of the same message.
				if(iInboxData.iSelMsgID == iExtraPayloadMsgId)
					payLoadData = iExtraPayLoadData;
				else{
					if(UiController.iUiController.iCurrDisplayName!=null)
						UiController.iUiController.updateBackHistory((byte)1);
					payLoadData = iInboxData.getPayload(iInboxData.iSelMsgID);
				}
			}

			// Proceeds only with a payload that has a non-zero type bitmap; anything else is
			// fetched from the server.
			if(null != payLoadData && (null == payLoadData || 0 != payLoadData.iPayloadTypeBitmap))
			{
				try
				{
					String aFrom = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
					aFrom  = aFrom.substring(0, aFrom.indexOf(";")).trim();
					int notification = ((Integer)iInboxData.getField(iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex, (byte)12)).intValue();
					// Notification bit 0x2000 sends the message to the chat screen (15) when no
					// chat is running. It seeds a ChatData with the sender and passes the payload
					// to ChatUI. If a chat is already running, the message opens like any other.
					if((notification & 0x2000) > 0){	
						if(!UiController.iUiController.isChatActive){
							UiController.iUiController.iChatData = new ChatData();
							UiController.iUiController.iChatData.setiChatReplierName(aFrom);
							UiController.iUiController.iChatData.setiChatWindowWidth(UiController.iUiController.iScreenWidth - 9);
							stopAnimation();
							UiController.iUiController.iAddToBackHistory=false;
							UiController.iUiController.nextScreen(15,aFrom);
							UiController.iUiController.iAddToBackHistory=true;
							if(UiController.iUiController.iCurrUi == 15){
								UiController.iUiController.iChatData.setMsgIDForPayload(iInboxData.iSelMsgID);
								((ChatUI)UiController.iUiController.iCurrUiScreen).receiveController(payLoadData,0);
							}
						} else {
							stopAnimation();
							playMessage(payLoadData, sender);
							callPaint();
						}
					} else {
						stopAnimation();
						playMessage(payLoadData,sender);
						callPaint();
					}
				}
				catch(Exception e)
				{
					// Any failure while playing is reported as a speaker problem, and the inbox
					// menu is restored.
					stopAnimation();
					addCommands(iWhichBox);
					AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!" , 
							null, "Ok", UiController.iUiController.getWidth()-60);
				}		
				
			}
			else
			{
				//download payload from server and play
				if(UiController.iUiController.iCurrAgentName != null){
					UiController.iUiController.iCurrAgentName = null;
				}
				// The card name is dropped before the download request.
				iOpeningCardName = null;
				sendGetPayloadRequest(5,null, 0);
			}
		}
		catch(Throwable ex)
		{
			payLoadData = null;
			stopAnimation();
			callPaint();
		}
	}
		
	/**
	 * Fire on the list opens a message only when the list is active and idle. It marks the open as
	 * coming from the list, so the message is marked read.
	 */
	private void keyFirePressedMessageList()
	{
		if(!iMessageList.isActive() || !(iCurrState == 2))
			return;
		iFromMessageList = true;
		handleFireKey(null);
		return;
	}


	/**
	 * Creates the MessageDetailForm for a payload and hands control to it. When opened from the
	 * list in the inbox, it first marks the message read (field 5 set to 0), stores the received
	 * bitmap in field 10, writes the record back, and greys both rows with a fresh icon; this
	 * happens only when the status was non-zero or the bitmap changed. The sender comes from
	 * aFrom, the grid preview or the table, and the id is appended once to messageIDString.
	 */
	private void playMessage(PayloadData aPayloadData, String aFrom) throws Throwable
	{
		stopAnimation();
		String from=null;	
		if(aFrom != null){
			// A routed open puts the payload into iPayload and uses the given sender.
			iInboxData.iPayload = new Vector();
			iInboxData.iPayload.addElement(aPayloadData);
			from = aFrom;
		}else if(iWhichBox == INBOX && UiController.iUiController.iPreviewMessageId == 0 && iFromMessageList)
		{
			int status = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)5)).intValue();
			int bitmap = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)10)).intValue();
			if(status > 0 || aPayloadData.iPayloadTypeBitmap != bitmap){
				iInboxData.updateField(iInboxData.iSelMenuIndex, new Integer(0), (byte)5);
				iInboxData.updateField(iInboxData.iSelMenuIndex, new Integer(aPayloadData.iPayloadTypeBitmap), (byte)10);
				iInboxData.iPayload = new Vector();
				iInboxData.iPayload.addElement(aPayloadData);
				iInboxData.updateMessage(iInboxData.iSelMsgID, iInboxData.iSelMenuIndex, "inbox_tbl", false);
				iInboxData.iPayload.removeAllElements();
				// Both rows of the message are greyed; the second row only when the selection is
				// not the last row.
				iMessageList.changeTextColorAt(iMessageList.getSelItemIndex(),0x646363);
				if(iMessageList.getSelItemIndex() != iMessageList.getItemCount()-1)
					iMessageList.changeTextColorAt(iMessageList.getSelItemIndex()+1,0x646363);
				iMessageList.insertIconAt(iMessageList.getSelItemIndex(),getImageForIndexInList(iInboxData.iSelMenuIndex));
			}
		}
		iCurrState = 2;
		if(iWhichBox== INBOX)
		{
			if(null == from)
			{
				if( UiController.iUiController.iPreviewMessageId != 0){
					from = GridUI.messageFrom;
				} else {
					from = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
					from = from.substring(0, from.indexOf(';')).trim();
				}
			}
			if(iMessageDetailUi != null)
				iMessageDetailUi = null;
			iWhichControl = OPEN_MESSAGE;
			UiController.iUiController.iPreviewMessageId = 0;
			UiController.iUiController.iOp = 0;
			AllDisplays.iSelf.iDefaultVoicePlay = true;
			iMessageDetailUi = new MessageDetailForm(this, aPayloadData, (String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)3),from);
			if(!UiController.iUiController.iIsRTMLOpen){
				UiController.iUiController.recordScreenStatistics("OPN", true,true);
			}
			callPaint();
			// When the RTML engine has text in a text box, the menu gains Clear.
			if(iMessageDetailUi.iRtmlEngine != null && iMessageDetailUi.iRtmlEngine.isTextInTextBox())
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Home","Back","Clear"},this,(byte[][])null);
			
			// Example: opening message 12 and then 7 leaves "12;7"; opening 7 a second time adds
			// nothing.
			if(null == messageIDString) {
				messageIDString = new StringBuffer();		
				messageIDString.append(iInboxData.iSelMsgID);
			}else{
				StringBuffer currentMessageId = new StringBuffer();
				currentMessageId.append(iInboxData.iSelMsgID);
				if(-1 == messageIDString.toString().indexOf(currentMessageId.toString()))
				{
	        		messageIDString.append(';');
					messageIDString.append(currentMessageId.toString());
				}
				currentMessageId = null;
			}
		}
		else if(SHOW_MESSAGE == iWhichBox)
		{
			from = GridUI.messageFrom;
			if(iMessageDetailUi != null)
				iMessageDetailUi = null;
			iWhichControl = OPEN_MESSAGE;
			// Right after registration, the form is titled with a fixed welcome sender.
			if(UiController.iUiController.fromRegistration){
				AllDisplays.iSelf.iDefaultVoicePlay = true;
				iMessageDetailUi = new MessageDetailForm(this, aPayloadData, null,"Welcome to RT");
			}else{
				iMessageDetailUi = new MessageDetailForm(this, aPayloadData, null,from);
			}
			return;
		}
		else
		{
			from = (String)iMessageList.getSelItemText();
			if(iMessageDetailUi != null)
				iMessageDetailUi = null;	
			iWhichControl = OPEN_MESSAGE;
			iMessageDetailUi = new MessageDetailForm(this, aPayloadData, from.trim(),null);
		}
		
	}
	
	/**
	 * Shows the inbox menu unless a message is open.
	 */
	private void setBoxCommands()
	{
	
		if(iWhichControl != OPEN_MESSAGE)
		{
			addCommands(INBOX);
		}
        
	}
	
    /**
     * Fills the list for the box and resets the scroll bar to the first record. For INBOX it also
     * sets sub-screen 1 and the tab title.
     */
    private void activateBox(int aWhichBox) throws Exception
    {
    	iWhichBox = aWhichBox;
	        switch(aWhichBox)
	        {
	        case INBOX:
	        {
	        	UiController.iUiController.iCurrSubUi = 1;
	        	AllDisplays.iSelf.iSingleTabTitle = "Inbox";
	        	break;
	        }
	        }
	        createMessageList();
	        iScrollBar.updateScrollBarPointer((byte)3, 1);
	        iScrollBar.calculatePtsHeight();
	        setBoxCommands();
    }
    
    /**
     * Deactivates the list for the duration of the animation; stopAnimation reactivates it only
     * when messages exist.
     */
    private void startAnimation(String aText)
	{
		iMessageList.setActive(false);
		UiController.iUiController.startAnimation(aText, true);
		callPaint();
	}
	
	/**
	 * Always returns to idle state 2, including when called after a failure.
	 */
	private void stopAnimation()
	{
		UiController.iUiController.stopAnimation();
		if(iMessageList != null && iInboxData.iItemCount > 0)
		{
			iMessageList.setActive(true);
		}
		iCurrState = 2;
	}
    
    /**
     * Builds the visible window from iInboxData starting at iCurrIndex. For message i of the
     * window, row 2i is the sender with markers and row 2i+1 is the field 4 text with payload
     * icons on the right. Both rows share one colour: black when status bit 1 is set, grey
     * otherwise. At most INBOX_MAX_DISPLAY_COUNT rows are filled. An empty window clears the list,
     * hides the scroll bar and places the No Entry label.
     */
    private synchronized void createMessageList() throws Exception
    {
    	int totCount = 0;
    	int maxDisplayCount = 0;
    	int currIndex = 0;
    	int endIndex = 0;
    	int id = 0;
    	int status = 0;
    	int size = 0;
    	
        iLevel.setActive(false);

    	//-------------------------- Create list To set in View----------------------
    	if(iWhichBox ==INBOX)
    	{
    		currIndex = iInboxData.iCurrIndex;
   			// Example: iCurrIndex 10, iEndIndex 30 and 6 rows give a size of 40 capped to 6, so
   			// messages 10, 11 and 12 are shown.
   			size = (iInboxData.iEndIndex - currIndex);
   			size = size*2;
   			if(size > INBOX_MAX_DISPLAY_COUNT)
   				size = INBOX_MAX_DISPLAY_COUNT;
   			endIndex = iInboxData.iEndIndex;
   			totCount = iInboxData.iItemCount*2;
   			// The number of messages that fit is half the row count, rounded up if the row count
   			// is odd.
   			maxDisplayCount = INBOX_MAX_DISPLAY_COUNT/2;
   			if(0 != (INBOX_MAX_DISPLAY_COUNT % 2))
   				maxDisplayCount++;
    	}
    	
    	String[] itemList = new String[size];
    	Object[] iconList = new Object[size];
    	int[] colorList = new int[size];
    	Object[] dataList = new Object[size];
    	Object[] multimediaImage = new Object[size];
    	
    	int index = 0;
    	String temp;
    	boolean check = false;
    	int addedCtr = 0;
    	for(;currIndex < endIndex && addedCtr < maxDisplayCount;currIndex++){
    		temp = ((String)iInboxData.getField(currIndex, (byte)2));
    		StringBuffer tempStr;
    		
    		//agent names are shown without the address part
    		if((temp.indexOf('<')!=-1) && (temp.indexOf("a:",temp.indexOf('<')) != -1))
    			tempStr = new StringBuffer(temp.substring(0, temp.indexOf('<')).trim());
    		else
    			tempStr = new StringBuffer(temp.substring(0, temp.indexOf(';')).trim());
			
	    	int notification = ((Integer)iInboxData.getField(currIndex, (byte)12)).intValue();
	    	// Notification bits 0x10 and 0x20 add the saved-message and auto-reply markers.
	    	if((notification & 0x10) >0 )
	    	{
	    		tempStr.append("(Saved Message)");
	    	}
	    	if((notification & 0x20) >0 )
	    	{
	    		tempStr.append(" (Auto reply)");
	    	}
	    	int bitmap = ((Integer)iInboxData.getField(currIndex, (byte)10)).intValue();
    		StringBuffer tempStr1 = new StringBuffer((((String)iInboxData.getField(currIndex, (byte)3))));
    		temp = tempStr1.toString();
    		// Group recipients ("g:" or "G:") or several recipients (';' or ',') are shown in
    		// brackets after the sender.
    		if((-1 < temp.indexOf("g:")) || (-1 < temp.indexOf("G:")))
    		{
    			  tempStr.append('(');
    			  tempStr.append(tempStr1.toString());
    			  tempStr.append(')');
			}
			else if((temp.indexOf(';') != -1) || (temp.indexOf(',') != -1))
			{
				   tempStr.append('(');
				   tempStr.append(temp.trim());
				   tempStr.append(')');
			}
	    	
	    	tempStr1 = new StringBuffer(((String)iInboxData.getField(currIndex, (byte)4)));
	    	id = ((Integer)iInboxData.getField(currIndex, (byte)1)).intValue();
			status = ((Integer)iInboxData.getField(currIndex, (byte)5)).intValue();
			
			// check guards the second row, which is filled only while it still fits inside the
			// display count.
			if(index + 1 < INBOX_MAX_DISPLAY_COUNT)
				check = true;
			
			itemList[index] = tempStr.toString();
			
			if(check)
				itemList[index + 1] = tempStr1.toString();
			
			tempStr = null;
			
			if(iWhichBox == INBOX)
			{
				iconList[index] = getImageForIndexInList(currIndex);
				if(check){
					iconList[index + 1] = null;
					multimediaImage[index + 1] = setMessageAttributeImage(bitmap);
				}
			}
			if((status & 1) > 0)
			{
				colorList[index] = 0x000000;
			}else
			{
				colorList[index] = 0x646363;
			}
			
			if(check)
				colorList[index + 1] = colorList[index];
				
			// Only the first row carries the message id; the second row's data stays null.
			dataList[index] = new Integer(id); 
			
			index +=2;
			addedCtr++;
			check = false;
    	}
    	//============================Set Data in the list===============================
    	if(index == 0){
    		iMessageList.setData(null);
    		iMessageList.setActive(false);
    		iScrollBar.setActive(false);
    		iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
			iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
					((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
    		return;
    	}
    	iScrollBar.setActive(true);
    	// The total is counted in messages, which is half the total row count.
    	iScrollBar.setTotalRecordCount(totCount/2);
        iMessageList.reset();
        iMessageList.setItemTextArray(itemList);
        iMessageList.setIconArray(iconList);
        iMessageList.setData(dataList);
        iMessageList.setRightListArray(multimediaImage,(byte)2);
        iMessageList.setSelectionColor(0xDCDCDC, 0xC90F0F);
        iMessageList.setBkColor(0xFFFFFF);
        iMessageList.setActive(true);
        setBoxCommands();
        
        if(INBOX_CTL_MESSAGE_LIST == iWhichControl)
        	iMessageList.setFocus(true);
    		        
    }
    
	/**
	 * Sends a frame of type aFramType. aType 0 asks for the payload of iSelMsgID, with op
	 * UiController.iOp (or 1 when it is 0) and any pending extra command. aType 1 asks for the
	 * item named by aUser, with op UiController.iOp or 0x20, and starts the loading animation
	 * itself. A return of 0 means queued and sets state 16. Other return values undo the loading
	 * state and show Network busy; for aType 0 they also go back or reactivate the list first.
	 */
	protected void sendGetPayloadRequest(int aFramType,String aUser,int aType){
		try {
			OutboxTblObject newRequest = new OutboxTblObject(1);
			newRequest.iOp[0] = aFramType;
			int ret;
			switch(aType){
			case 0:
			  if(UiController.iUiController.iOp > 0)
				newRequest.iMessageOp = UiController.iUiController.iOp;
			  else
				newRequest.iMessageOp = 1;
			  
			  newRequest.iMessageId = iInboxData.iSelMsgID;
			  // The extra command is used once and then cleared, whether or not the send succeeds.
			  if(UiController.iUiController.iExtraCommand!=null){
				  newRequest.iExtraCommand = UiController.iUiController.iExtraCommand;
			  }
			  UiController.iUiController.iExtraCommand = null;
				ret = CoreController.iSelf.sendToTransport(newRequest);
				if(ret == 0){
					iCurrState = 16;
				}else{
					stopAnimation();
					if(UiController.iUiController.iCardNameStr.size()>0)
						goBack();
					else{
			   			  iMessageList.setActive(true);
			   			  addCommands(iWhichBox);
					}
					if(-2 == ret)
						AllDisplays.iSelf.showConfirmation("Network busy !", 
		                           null, "Ok", UiController.iUiController.getWidth()-60);
					else
						AllDisplays.iSelf.showConfirmation("Network busy !",
		                           null, "Ok", UiController.iUiController.getWidth()-60);
				}
				break;
			case 1:
				// Profile requests leave focus on the list.
				iWhichControl = 1;
				if(UiController.iUiController.iOp > 0)
					newRequest.iMessageOp = UiController.iUiController.iOp;
				else
					newRequest.iMessageOp = 0x20;
				newRequest.iMessageIDString = aUser;
					
				ret = CoreController.iSelf.sendToTransport(newRequest);
				if(ret == 0){
					addCommands(4);
					startAnimation("Loading");
					callPaint();
					iCurrState = 16;
				}else{
					if(-2 == ret){
						if(UiController.iUiController.iCardNameStr.size()>0)
							goBack();
						AllDisplays.iSelf.showConfirmation("Network busy !", 
                                   null, "Ok", UiController.iUiController.getWidth()-60);
					}
					else{
						if(UiController.iUiController.iCardNameStr.size()>0)
							goBack();
						return ;
					}
				}
				break;
			default:
				return;
			}
		}catch(Exception ex){
			stopAnimation();
			addCommands(iWhichBox);
		}
	}
    
	/**
	 * Marks the selected message as replied (bit 2 of iReplyFwdFlag at its message index) and
	 * rebuilds the list so the reply overlay appears. Indices outside 0 to 199 are not marked.
	 */
	public void makeIconForQTReply()
    {
    	try
    	{
    		iInboxData.iSelMsgID = ((Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex())).intValue();
            UiController.iUiController.iSelectedMessageIndex = (iMessageList.getSelItemIndex()/2) + iInboxData.iCurrIndex;
    		UiController.iUiController.iMessageId = iInboxData.iSelMsgID;
			UiController.iUiController.iInboxOp = 8;
			if(0 != UiController.iUiController.iMessageId)
			{
				int index = UiController.iUiController.iSelectedMessageIndex;
				if(8 == UiController.iUiController.iInboxOp && index > -1 && index < 200)
				{
					UiController.iUiController.iReplyFwdFlag[index] |= 2;
				}
			}
			iCurrState = 2;
			iWhichControl = 1;
			addCommands(1);
			createMessageList();
			AllDisplays.iSelf.iSingleTabTitle = "Inbox";
			UiController.iUiController.resetSelContacts();
			UiController.iUiController.iAddToBackHistory=false;
            callPaint();
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
	
	/**
	 * Requests up to 50 more messages next to the selected one, in direction aDir (1 below, 2
	 * above). When the list is empty, the anchor is the top or bottom id that sendDelMessage saved
	 * when the last stored message was deleted. Only a queued request (return 0) starts loading
	 * state 16; any other result leaves the screen unchanged.
	 */
	private void sendGetMoreRequest(int aDir)
	{
	    try
        {
	    	int ret=0;
            OutboxTblObject newRequest = new OutboxTblObject(1,6,5);
            newRequest.iDirectionMore = aDir;
            newRequest.iReturnCount = 50;
            Integer msgId = (Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex());
            if(null != msgId)
            {
            	newRequest.iMessageId = msgId.intValue();
            }
            else if(0 < UiController.iUiController.iTopMessageIdForAllDelete && 2 == aDir)
            {
            	newRequest.iMessageId = UiController.iUiController.iTopMessageIdForAllDelete;
            }
            else if(0 < UiController.iUiController.iBottomMessageIdForAllDelete && 1 == aDir)
            {
            	newRequest.iMessageId = UiController.iUiController.iBottomMessageIdForAllDelete;
            }
            ret  =  CoreController.iSelf.sendToTransport(newRequest);
		  	if(ret == 0){
		  		iLevel.setActive(false);
		  		addCommands(4);
				startAnimation("Loading");
				callPaint();
				iCurrState = 16;
		  		}
	     } catch(Exception ex){
			stopAnimation();
	     }
	    
	}
	
	/**
	 * Prepares the compose screen (6) for a reply to the selected message; it is refused when DRM
	 * bit 2 is set. A plain reply addresses the sender. Reply all takes the recipients field (or
	 * aTo) with ',' turned into ';', drops blank entries, then appends the sender unless the
	 * sender is the user or already listed. Example: recipients "bob,me", user me and sender alice
	 * give "bob;me;alice".
	 */
	protected void replyMessage(boolean aIsReplyToAll,String aFrom, String aTo)
	{
		try
		{
            iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2; 
			int drmForSelMsg = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
			int notiSelMsg = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)12)).intValue();
	        int notification = ((Integer)iInboxData.getField(iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex, (byte)12)).intValue();

            String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
			if(selContact != null)
				selContact = selContact.substring(0, selContact.indexOf(";"));//name
			if(selContact.indexOf('<') != -1)	
				selContact = selContact.substring(0, selContact.indexOf("<"));	
			if((drmForSelMsg & 2) > 0){
				String alertText = createAlertMessage("Sorry, messages from ", selContact, "  cannot be replied to.");
				AllDisplays.iSelf.showConfirmation(alertText, 
                                   null, "Ok", UiController.iUiController.getWidth()-60);
				  return;
			  }
			
            iInboxData.iSelMsgID = ((Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex())).intValue();
            UiController.iUiController.iMessageId = iInboxData.iSelMsgID;
            UiController.iUiController.iInboxOp = 8;

            //flush any content for compose screen if exists
            UiController.iUiController.resetMessageContent();
            
            int index = 0;
            String from=null;
            if(null == aFrom)
            {
                index = iInboxData.iSelMenuIndex;
                UiController.iUiController.iNumberToReply = from = ((String)iInboxData.getField(index, (byte)2));
                from = from.substring(0, from.indexOf(';')).trim();
            }
            else {
                UiController.iUiController.iNumberToReply = aFrom;
                from = aFrom;
            }
            StringBuffer recipients = new StringBuffer();
            // Reply all shows a loading animation with Cancel while the recipients are built;
            // stopAnimation below ends it.
            if(aIsReplyToAll)
            {
            	startAnimation("Loading");
        		addCommands(4);
            	if(null == aTo)
            	{
            		UiController.iUiController.iNumberToReply = ((String)iInboxData.getField(index, (byte)3)).trim().replace(',', ';');
            	}
            	else
            	{
            		UiController.iUiController.iNumberToReply = aTo;
            	}
            	
                String[] strArray = UiController.iUiController.split(UiController.iUiController.iNumberToReply, ";");
                for(int i = 0 ; i < strArray.length ; i++)
                {
                    if(null != strArray[i] && strArray[i].trim().length() > 0)
                    {
                        // The user's own name is dropped only when it is the sole recipient.
                        if(!(UiController.iUiController.iSettingInfo.iUserName.equalsIgnoreCase(strArray[i]) && strArray.length == 1))
    	                {
    	                	recipients.append(strArray[i]);
    	                	recipients.append(';');
    	                }
                    }
                }
                
                if(!UiController.iUiController.iSettingInfo.iUserName.equalsIgnoreCase(from))
                {
                    if(recipients.toString().length() > 0)
                    {
                    	if(!checkForDuplicacy(recipients, from))
                    	{
                    		// Notification bit 4 keeps only the part of the sender before '<'.
                    		if((notification & 4) > 0){
                    			recipients.append(from.substring(0,from.indexOf('<')));
                    		}else
                    			recipients.append(from);
                    	}
                    	UiController.iUiController.iNumberToReply = recipients.toString();
                    	recipients = null;
                    }
                    else
                    {
                        UiController.iUiController.iNumberToReply = from;
                    }
                }
            }else{
            	
    	    	UiController.iUiController.iNumberToReply = from;
            }
            
            UiController.iUiController.iFwdText = null;
            iCurrState = 1;
            UiController.iUiController.iSelectedMessageIndex = (iMessageList.getSelItemIndex()/2) + iInboxData.iCurrIndex;
            stopAnimation();
            // Notification bit 2 opens compose with argument 2 and the sender preselected.
            if((notiSelMsg & 2) > 0){
            	UiController.iUiController.iSelNumberText = from;
            	UiController.iUiController.nextScreen(6,new Integer(2));
            }else
            	UiController.iUiController.nextScreen(6,null);
        }
        catch(Exception ex)
        {
        }
	}
	
	/**
	 * Case-insensitive check whether str equals one of the ';'-separated names in buff.
	 */
	private boolean checkForDuplicacy(StringBuffer buff, String str){
		boolean bool = false;
		String[] contacts = UiController.iUiController.split(buff.toString(), ";");
		for(int i=0;i<contacts.length;i++){
			if(contacts[i].equalsIgnoreCase(str)){
				return true;
			}
		}
		return bool;
	}

	/**
	 * Builds the right-hand icon strip of a message's second row from the payload bitmap: voice
	 * 0x01, video 0x40, text 0x02 or 0x200, picture 0x04, appended in that order. Example: 0x45
	 * gives voice, video and picture. A bitmap of 0 or less returns null.
	 */
	private Image setMessageAttributeImage(int aBitmap)
	{
		Image img = null;
		if(0 < aBitmap)
		{
			if(0 < (aBitmap & 0x01))
				img = iVoiceImage;
			if(0 < (aBitmap & 0x40))
				img = UiController.iUiController.getAppendedImage(img, iVideoImage);
			if(0 < (aBitmap & 0x02) || 0 < (aBitmap & 0x200))
				img = UiController.iUiController.getAppendedImage(img, iTextImage);
			if(0 < (aBitmap & 0x04))
				img = UiController.iUiController.getAppendedImage(img, iPicImage);
		}
		return img;
	}
	
	/**
	 * Opens compose to forward the selected message, with op 6 and no recipients. It is refused
	 * when DRM bit 1 is set and does nothing when the inbox is empty.
	 */
	protected void forwardMessage()
	{
		int temp;
    	temp = iInboxData.iItemCount;
    	if(temp > 0)
        {
        	try
            {
        		iInboxData.iSelMenuIndex = iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2; 
        		String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
    			if(selContact != null)
    				selContact = selContact.substring(0, selContact.indexOf(";"));//name
    			if(selContact.indexOf('<') != -1)	
    				selContact = selContact.substring(0, selContact.indexOf("<"));	
    			int drmForSelMsg = ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
    			if((drmForSelMsg & 1) > 0){
					String alertText = createAlertMessage("Sorry, messages from ", selContact, "cannot be forwarded.");
					AllDisplays.iSelf.showConfirmation(alertText, 
	                                   null, "Ok", UiController.iUiController.getWidth()-60);
					  return;
				  }
    			
    			
            	iInboxData.iSelMsgID = ((Integer)iMessageList.getDataByIndex(iMessageList.getSelItemIndex())).intValue();
				
	            UiController.iUiController.iMessageId = iInboxData.iSelMsgID;
	            
	            //flush any content for compose screen if exists
	            UiController.iUiController.resetMessageContent();
	            
	            UiController.iUiController.iInboxOp = 6;
				UiController.iUiController.iFwdText = "Forwarded msg attached";
				UiController.iUiController.iNumberToReply = null;
				UiController.iUiController.iSelectedMessageIndex = (iMessageList.getSelItemIndex()/2) + iInboxData.iCurrIndex;
	            UiController.iUiController.nextScreen(6,null);
			}
            catch(Exception ex)
            {
            }
        }
	}
	
	/**
	 * Only asks for confirmation. It sets state 18 (one message) or 19 (all, counted from the
	 * server total) and shows Yes/Cancel; the Yes branch of commandCalled then calls
	 * sendDelMessage.
	 */
	private void delMessages(boolean aIsDelAll)
	{
		StringBuffer buff = new StringBuffer();
		if(!aIsDelAll)
        {
			iCurrState = 18;
            buff.append("Delete");
            buff.append(' ');
			buff.append(1);
			buff.append(' ');
			buff.append("messages(s) permanently?");
			buff.append('?');
    		buff.append("\n\n\n");
			buff.append("Messages once deleted cannot be retrieved!");
			AllDisplays.iSelf.showConfirmation(buff.toString(), 
                                "Yes", "Cancel", UiController.iUiController.getWidth()-60);
        }
        else
        {
        	buff.append("Do you want to delete all ");
			buff.append(UiController.iUiController.iTotInboxMsgAtServer);
			buff.append(' ');
			buff.append("messages(s) permanently?");
			
			iCurrState = 19;
			AllDisplays.iSelf.showConfirmation(buff.toString(), 
                               "Yes", "Cancel", UiController.iUiController.getWidth()-60);
        }
		buff = null;
	}
	
	
	/**
	 * Sends the delete for state 18 (iSelMsgID) or state 19 (everything, anchored on
	 * getTopMessageId), then updates local data when the send was queued. A return of -4 means the
	 * outbox is full; other non-zero values show Network busy. It always ends in state 2.
	 */
	protected void sendDelMessage()
    {
    	int ret = -1;
    	try
        {
    		OutboxTblObject newRequest = null;
    		if(iCurrState == 18)
            {
    			newRequest = new OutboxTblObject(1,7,31);
                StringBuffer temp = new StringBuffer();
   				temp.append(iInboxData.iSelMsgID);
    			newRequest.iMessageIDString = temp.toString();
	    		temp = null;
            }
            else if(19 == iCurrState)
            {
	            newRequest = new OutboxTblObject(1,8,9);
	            newRequest.iMessageId = iInboxData.getTopMessageId("inbox_tbl");
            }
    		else
    		{
    			iCurrState = 2;
    			return;
    		}
            ret = CoreController.iSelf.sendToTransport(newRequest);
            switch(ret)
            {
	            case -4:
	            {
	            	iCurrState = 2;
	    			AllDisplays.iSelf.showConfirmation("Your outbox is full. Please wait for sometime or you can clear your outbox.\n" +
                		"Do you want to clear outbox?", null, "OK", UiController.iUiController.getWidth()-60);
	    			break;
	            }
	            case 0:
	            {
	            	String[] ids = null;
	    			StringBuffer buff = new StringBuffer();
					
					buff.append(iInboxData.iSelMsgID);
					ids = new String[1];
					ids[0] = buff.toString();
					buff = null;
					
		            int deletedCount = 0;
		            
		            // A single delete removes the record found through
		            // InboxTblObject.iInboxTableId, then the in-memory entry. It shifts
		            // iReplyFwdFlag left so the flags stay aligned with message indices: deleting
		            // index 1 of [a,b,c,d] leaves [a,c,d,0].
		            if(iCurrState == 18)
		            {
		            	deletedCount = ids.length;
		            	addCommands(4);
		            	startAnimation("Processing");
		            	int recordId = 0;
		            	Integer messageId = null;
                        Integer recId = null;
		            	// Before the last stored message goes, its id is kept as both top and
		            	// bottom, so sendGetMoreRequest still has an anchor.
		            	if(deletedCount == iInboxData.iItemCount)
		            	{
		            		UiController.iUiController.iTopMessageIdForAllDelete = ((Integer)iInboxData.getField(0,(byte)1)).intValue();
		            		UiController.iUiController.iBottomMessageIdForAllDelete = ((Integer)iInboxData.getField(iInboxData.iEndIndex - 1,(byte)1)).intValue();
		            	}
		            	
		            	for(int i = 0; i < deletedCount; i++)
		            	{
		            		messageId = new Integer(Integer.parseInt(ids[i]));
                            recId = (Integer)InboxTblObject.iInboxTableId.get(messageId);
                            if(null != recId)
                            {
                            	recordId = recId.intValue();
                                iInboxData.deleteRecords(recordId);
                            }
                            recordId = iInboxData.iMessageId.indexOf(messageId);
                            
                            if(-1 != recordId && recordId < iInboxData.iMessageId.size())
                            {
		            			iInboxData.deleteAt(recordId);
		            			for(int k = recordId+1; k < UiController.iUiController.iReplyFwdFlag.length; k++ )
		            				UiController.iUiController.iReplyFwdFlag[k-1] = UiController.iUiController.iReplyFwdFlag[k];
	            				UiController.iUiController.iReplyFwdFlag[UiController.iUiController.iReplyFwdFlag.length-1] = 0;
	                    	}
		            	}
		            	stopAnimation();
		            	addCommands(iWhichBox);
		            	callPaint();
		            }
		            else if(iCurrState == 19)
		            {
			            // Delete all wipes the payloads, the inbox_tbl store, the id map and the
			            // server counts.
			            iInboxData.deleteAllMessagePayload();
	                    CoreController.iSelf.deleteRecordStore("inbox_tbl");
                        UiController.iUiController.iTotInboxMsgAtServer = 0;
                        iInboxData.iLeftMessageCount = 0;
                        InboxTblObject.iInboxTableId.clear();
                        iInboxData.reset();
                        iLevel.setTextColor(0);// setting back to black
		            }
		            
		            // An empty inbox shows No Entry and the short menu.
		            if(iInboxData.iItemCount == 0)
		            {
                        iMessageList.setData(null);
		    			iMessageList.setActive(false);
                        iMessageList.setFocus(false);
                        iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
                        iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
        						((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
                        iLevel.setActive(true);
		    			iScrollBar.setActive(false);
		    			setBoxCommands();
		    			UiController.iUiController.iTotInboxMsgAtServer -= deletedCount;
		    			break;
		    		}
	                UiController.iUiController.iTotInboxMsgAtServer -= deletedCount;
					iScrollBar.setTotalRecordCount(iInboxData.iItemCount);
					
					// Keeps the selection at the same message position, clamped to the last
					// message. Example: row 8 (message 4) in a window that now holds 3 messages
					// moves to row 4.
					int index = iMessageList.getSelItemIndex()/2;
					
					createMessageList();
					
					int count = iMessageList.getItemCount()/2;
					if(index >= count)
					{
						index = count - 1;
					}
					iMessageList.setSel(index * 2);
	            	break;
	            }
	            default:
	            {
	            	iCurrState = 2;
	    			AllDisplays.iSelf.showConfirmation("Network busy !", 
                               null, "Ok", UiController.iUiController.getWidth()-60);
	            }
            }
        }
        catch(Exception ex)
        {
        	iCurrState = 2;
        }
        iCurrState = 2;
    }
	
	/**
	 * Notification of response when network event has occured
	 * 
	 */
	public void TransportNotification(ResponseObject aResponse)
	{
		// Without an error, upgrade notices just end the loading state, and all other replies go
		// to handleServerResponse. A connection error is acted on only while waiting (14 or 16):
		// the flags are reset, a focused Next/Prev label gives way to the list, and the user is
		// sent back or shown the inbox menu.
		try
		{
			if(aResponse.iError == 0) //No Error occur
			{
				if(aResponse.iUpgradeType > 0)
				{
					stopAnimation();
					callPaint();
					return;
				}
				// Profile replies (op 12) stop the animation before they are handled.
				if(12 == aResponse.iSentOp)
				{
					stopAnimation();
				}
				
				handleServerResponse(aResponse);
			}
			else if(iCurrState == 16 || iCurrState ==14) //stop all animation if Connection dies in between
			{
				UiController.iUiController.iPreviewMessageId = 0;
				UiController.iUiController.iOp = 0;
				stopAnimation();
   			 	if(INBOX_CTL_MORE_UP == iWhichControl || INBOX_CTL_MORE_DOWN == iWhichControl)
   			 	{
   			 		iLevel.setActive(false);
   			 		iWhichControl = INBOX_CTL_MESSAGE_LIST;
   			 		
   			 	}
   			 	if(UiController.iUiController.iCardNameStr.size()>0){
   			 		UiController.iUiController.iRecordStat= false;
   			 		goBack();
   			 		UiController.iUiController.iRecordStat= true;
   			 	}else{
   			 		resetControllerData();
   			 		addCommands(INBOX);
   			 	}
   			 	AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.", 
                                   null, "Ok", UiController.iUiController.getWidth()-60);
			}
		}
		catch(Throwable ex)
		{
		}
	}
	
	//handler methods for updating object for response
	private void handleServerResponse(ResponseObject aResponse) throws Throwable
	{
		// Routes by response code. Codes 1, 6, 7, 8 and 11 are successes, handled per sent op.
		// Code 2 is a failure that matters only for ops 5, 6, 12 and 34. Code 4 leaves for screen
		// 1. Any other code restores the list menu when the list has focus.
		switch(aResponse.iResponseCode)
		{
			case 1:
			case 6:
			case 7:
			case 8:		
			case 11:
			{
				handleReponseSuccess(aResponse);
				break;
			}
			case 2:
			{
					switch(aResponse.iSentOp)
					{
						case 5:
						case 6:
					    case 12:
					    case 34:
						{
													
							stopAnimation();
							if(UiController.iUiController.iCardNameStr.size()>0){
								iCurrState = 8;
								AllDisplays.iSelf.iDefaultVoicePlay = false;
						  		UiController.iUiController.startAnimation("Loading",true);
						  		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
						  		addCommands(4);
								callPaint();
								stopAnimation();
								String backHistory = UiController.iUiController.updateBackHistory((byte)2);
								int screen = 0;
								// Back-history entries look like name#screen#sub, and the screen
								// number lies between the first and last '#', so "X#3#0" gives 3.
								// Entries without '#' or containing "gm:" go through the screen
								// name handler.
								if(backHistory.indexOf('#')!=-1 && backHistory.indexOf("gm:")==-1)
								{
									screen = Integer.parseInt(backHistory.substring(backHistory.indexOf('#')+1,backHistory.lastIndexOf('#')));
									if(screen!=4) //cant back to inbox that screen
										UiController.iUiController.nextScreen(screen, null);
									else
									{
										addCommands(iWhichBox);
										callPaint();
									}
								}
								else
								{
									UiController.iUiController.iRecordStat = false;
									UiController.iUiController.gotoScreenNameHandler(backHistory,null,null,null,0); 
									UiController.iUiController.iRecordStat = true;
								}	
							}else{
								addCommands(iWhichBox);
								callPaint();
							}
				  		 	resetControllerData();
							AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.", 
                                   null, "Ok", UiController.iUiController.getWidth()-60);
							break;
						}
					}
				break;
			}
			case 4:
			{
				UiController.iUiController.nextScreen(1,null);
				break;
			}
			default:
			{
				if(INBOX_CTL_MESSAGE_LIST == iWhichControl)
				{
					iWhichControl = INBOX_CTL_MESSAGE_LIST;
					stopAnimation();
					addCommands(iWhichBox);
					callPaint();
				}
			}
		}
	}
	
	/**
	 * Clears the preview, download-to-phone and op flags shared with UiController.
	 */
	private void resetControllerData()
	{
		UiController.iUiController.iPreviewMessageId = 0;
  		UiController.iUiController.iDownloadTophone = false;
  		UiController.iUiController.iOp = 0;
	}
	
	/**
	 * Handles a success by sent op. Ops 1, 7, 8 and 10 deliver new messages. Op 2 reloads the
	 * table and redraws if idle on the list. Op 12 stores agent messages and then falls through to
	 * op 5, which opens the downloaded payload. Op 6 adds more messages. Op 34 is the payload for
	 * saving and is used only while state 16 is waiting.
	 */
	private void handleReponseSuccess(ResponseObject aResponse) throws Throwable
	{
		switch(aResponse.iSentOp)
		{
			case 1:
			case 7:
			case 8:
			case 10:
			{
				handleDelResponse(aResponse);
				break;
			}
			case 2:
			{
				
				iInboxData = new InboxTblObject((byte)1);
				iInboxData.getRecords("inbox_tbl",0);
				iInboxData.iLeftMessageCount = (UiController.iUiController.iTotInboxMsgAtServer - iInboxData.iItemCount);
				if(iWhichControl == INBOX_CTL_MESSAGE_LIST && 2 == iCurrState)
				{
					createMessageList();
					addCommands(iWhichBox);
				}
				break;
			}
            case 12:
			{
				InboxTblObject inbox = (InboxTblObject)aResponse.iData;
				if(null != inbox && 0 < inbox.iItemCount)
				{
					inbox.addAgentMessage(aResponse, 2,true,0,inbox.iItemCount);
				}
				
			}
			case 5:
			{
				handleGetPayloadResponse(aResponse);
				
				if(UiController.iUiController.iCurrCardName!=null){
					UiController.iUiController.iCurrDisplayName=UiController.iUiController.iCurrCardName;
				}
				break;
			}
			
			case 6:
			{
				handleMoreResponse(aResponse);
				break;
			}
			case 34:
			{
				if(16 != iCurrState)
					break;	
				stopAnimation();
				InboxTblObject inboxData = (InboxTblObject)aResponse.iData;
				if(inboxData == null || inboxData.iItemCount==0){
					AllDisplays.iSelf.showConfirmation("Sorry, no photos, videos or audio content available for save to phone" , 
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
				}else{
					iExtraPayLoadData = (PayloadData) inboxData.iPayload.elementAt(0);
					// The fetched payload is cached under the selected id, so the chooser and the
					// save use it.
					iExtraPayloadMsgId = iInboxData.iSelMsgID;
					startFileChooser();
				}
				break;
			}
		}
	}
	
	/**
	 * Merges a page of older or newer messages into iInboxData, rebuilds the list and restores the
	 * selected row. It is ignored unless state 16 is waiting. Below the list (Prev), records are
	 * first written into free space when the store holds fewer than 50, then added with mode 1;
	 * above the list, they are added with mode 2.
	 */
	private void handleMoreResponse(ResponseObject aResponse)  throws Throwable
	{
		if(16 != iCurrState)
			return;
		
		stopAnimation();
		InboxTblObject inboxData = (InboxTblObject)aResponse.iData;
		if(inboxData != null && inboxData.iItemCount!=0)
		{
			int index = 0;
			if(iInboxData.iItemCount > 0)
				index = iMessageList.getSelItemIndex();
			try
            {
                
                if(iWhichControl == INBOX_CTL_MORE_DOWN)
                {
                    int recordCount = CoreController.iSelf.getRecordCount("inbox_tbl");
                	if(-1 != recordCount && recordCount < 50)
                    {
                		inboxData.addToBlankSpaceInInbox("inbox_tbl");
                    }
                	iInboxData.addFields(inboxData, 1, 0, inboxData.iItemCount);
                }
                else
                {
                	iInboxData.addFields(inboxData,2, 0, inboxData.iItemCount);
                }
                iWhichControl = INBOX_CTL_MESSAGE_LIST;
				createMessageList();
				iScrollBar.setTotalRecordCount(iInboxData.iItemCount);
				iScrollBar.calculatePtsHeight();
				// The row selected before the merge is selected again in the rebuilt list.
				iMessageList.setSel(index);
		        iScrollBar.updateScrollBarPointer((byte)1,iInboxData.iCurrIndex + index + 1);
            }
            catch(Throwable ex)
            {
            }
		} else{
				iWhichControl = INBOX_CTL_MESSAGE_LIST;
				AllDisplays.iSelf.showConfirmation("No more message found!", 
                      null, "Ok", UiController.iUiController.getWidth()-60);
		}
		addCommands(INBOX);
		callPaint();
	}
	
	/**
	 * Takes the first payload of the reply. Agent and sync-cached replies are stored as agent
	 * messages unless the payload is being downloaded to the phone. Opens from the list cache the
	 * payload, mark the message read and redraw its rows. A payload with content then opens the
	 * chooser (download to phone) or the detail form. Without content, the user is sent back or to
	 * the previous screen and told nothing is available.
	 */
	private void handleGetPayloadResponse(ResponseObject aResponse)
	{
		try
		{
    		InboxTblObject inboxData = (InboxTblObject)aResponse.iData;
			PayloadData payloadData = null;
			if(inboxData!=null && inboxData.iItemCount!=0)
			{
				try
		    	{
				if((iMessageDetailUi != null && iMessageDetailUi.iRtmlEngine != null && iMessageDetailUi.iRtmlEngine.isCachingOfSyncDataEnabled())
						|| (UiController.iUiController.iKeyForAgent != null)){
					if(!UiController.iUiController.iDownloadTophone)
						inboxData.addAgentMessage(aResponse, 2,true,0,inboxData.iItemCount);
					UiController.iUiController.iKeyForAgent = null;
					payloadData = (PayloadData)inboxData.iPayload.elementAt(0);
					iInboxData.iPayload= inboxData.iPayload;
					if(UiController.iUiController.iDownloadTophone){
						iExtraPayLoadData = payloadData;
					}
				}else if(iFromMessageList){
					payloadData = (PayloadData)inboxData.iPayload.elementAt(0);
					// Profile replies (op 12) are not written back as read.
					if(12 != aResponse.iSentOp)
					{
						iExtraPayloadMsgId = iInboxData.iSelMsgID;
						iExtraPayLoadData = payloadData;
						iInboxData.iPayload = inboxData.iPayload;
						iInboxData.updateField(iInboxData.iSelMenuIndex, new Integer(0), (byte)5);
						iInboxData.updateMessage(iInboxData.iSelMsgID, iInboxData.iSelMenuIndex, "inbox_tbl", true);
						iMessageList.changeTextColorAt(iMessageList.getSelItemIndex(),0x646363);
						if(iMessageList.getSelItemIndex() != iMessageList.getItemCount()-1)
							iMessageList.changeTextColorAt(iMessageList.getSelItemIndex()+1,0x646363);
						iMessageList.insertIconAt(iMessageList.getSelItemIndex(),getImageForIndexInList(iInboxData.iSelMenuIndex));
					}
				}else if(payloadData == null){
					payloadData = (PayloadData)inboxData.iPayload.elementAt(0);
				}
		    	}catch(Throwable th){
				}
		    	try{
		    		iInboxData.iPayload = new Vector();
					stopAnimation();
					if(null != payloadData && 0 != payloadData.iPayloadTypeBitmap)
					{
						if(UiController.iUiController.iDownloadTophone){
							startFileChooser();
							iCurrState = 2;
							return;
						}
						playMessage(payloadData, null);
						callPaint();
						return;
					}
				if(UiController.iUiController.iCardNameStr.size()>0){
					iCurrState = 8;
					AllDisplays.iSelf.iDefaultVoicePlay = false;
			  		UiController.iUiController.startAnimation("Loading",true);
			  		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
			  		addCommands(4);
					callPaint();
					stopAnimation();
					goBack();
				}else{
					if(UiController.iUiController.iCardNameStr.size()>0)
						UiController.iUiController.iCardNameStr.removeAllElements();
					UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
				}
		            UiController.iUiController.iExtraCommand = null;
					
			 		UiController.iUiController.iPreviewMessageId = 0;
					UiController.iUiController.iSaveDownload=null;		
					UiController.iUiController.iDownloadTophone=false;
			 		AllDisplays.iSelf.showConfirmation("Sorry! No content available!!", 
                       null, "Ok", UiController.iUiController.getWidth()-60);
				}
				catch(Throwable th)
				{
					stopAnimation();
					UiController.iUiController.iPreviewMessageId = 0;
					UiController.iUiController.iOp = 0;
					AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!" , 
							null, "Ok", UiController.iUiController.getWidth()-60);
				}
				addCommands(INBOX);
				callPaint();
				return;
			}
			else
			{
				stopAnimation();
				UiController.iUiController.iPreviewMessageId = 0;
				UiController.iUiController.iOp = 0;
				if(UiController.iUiController.iCardNameStr.size()>0){
					iCurrState = 8;
					AllDisplays.iSelf.iDefaultVoicePlay = false;
			  		UiController.iUiController.startAnimation("Loading",true);
			  		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
			  		addCommands(4);
					callPaint();
					stopAnimation();
					goBack();
					AllDisplays.iSelf.showConfirmation("Sorry, no photos, videos or audio content available for save to phone" , 
							null, "Ok", UiController.iUiController.getWidth()-60);
					return;
					
				}else{
					AllDisplays.iSelf.showConfirmation("Sorry, no photos, videos or audio content available for save to phone" , 
	                     null, "Ok", UiController.iUiController.getWidth()-60);
				}
				addCommands(INBOX);
				callPaint();
				return;
			}
		}
		catch (Exception ex)
		{
			stopAnimation();
		}
			
	}

	/**
	 * Stores the new message at position pos of inboxData in inbox_tbl. When the first loaded id
	 * equals the top stored id read before the write, it also adds the message to iInboxData and
	 * the list. Returns -1 for a duplicate id or a failed write, and 0 otherwise.
	 * iTopMessageIdInDB is raised to the highest id seen, even for duplicates.
	 */
	private int UpdateListAndDB(ResponseObject aResponse,InboxTblObject inboxData,int pos,int count) throws Throwable
	{
		int msgId = ((Integer)inboxData.getField(pos, (byte)1)).intValue();
		if(msgId > UiController.iUiController.iTopMessageIdInDB)
			UiController.iUiController.iTopMessageIdInDB = msgId;
		if(iInboxData.isMessageIdExists(msgId) || inboxData.isMessageIdExistInDB("inbox_tbl", msgId))
			return -1;
        int topIdInDb = iInboxData.getTopMessageId("inbox_tbl");
		int ret = inboxData.addRecords(aResponse,"inbox_tbl",pos,1);
		if(0 != ret)
		{
        	AllDisplays.iSelf.showConfirmation("Low Memory on the disk.Please close other application if active!", 
                     null, "Ok", UiController.iUiController.getWidth()-60);
        	return -1;
		}
		UiController.iUiController.resetNewReplyFwdDataForNewMessage(1);
		Integer intObj = (Integer)iInboxData.getField(0, (byte)1);
		int idd=0;
		if(intObj != null)
			idd = intObj.intValue();
		if(iMessageList != null)
		{
			if(topIdInDb == idd)
			{
				iInboxData.addFields(inboxData,2, pos, 1);
				int index = iMessageList.getSelItemIndex();
				// When scrolled down, the window index moves by count so the same messages stay in
				// view. At the top, the list is rebuilt and the selection moves down with its
				// message, unless it is on the last message.
				if(0 < iInboxData.iCurrIndex)
				{
					iInboxData.iCurrIndex = iInboxData.iCurrIndex + count;
					if(100 == iInboxData.iCurrIndex + iMessageList.getItemCount())
						createMessageList();
				}
				else
				{
					createMessageList();
				}
				if(1 == iWhichBox)
				{
					if(0 >= iInboxData.iCurrIndex && ((index != iMessageList.getItemCount()-1) && (index != iMessageList.getItemCount()-2)) )
						iMessageList.setSel(index + count*2);
					else
						iMessageList.setSel(index);
					iScrollBar.updateScrollBarPointer((byte)1,
							iInboxData.iCurrIndex + iMessageList.getSelItemIndex()/2 + 1
                		);
				}
			}
			// The selected index follows its message and is capped at 99.
			if(iInboxData.iSelMenuIndex+count < 100)
				iInboxData.iSelMenuIndex += count;
			else
				iInboxData.iSelMenuIndex = 99;
		}
		UiController.iUiController.iTotInboxMsgAtServer += count;
		// When idle, the ticker is restarted for the new message.
		if(2 == iCurrState)
		{
			UiController.iUiController.stopTicker();
			UiController.iUiController.startTicker(this,null,5,0);
		}
		return 0;
	}
	
	/**
	 * Processes delivered messages newer than iTopMessageIdInDB. DRM bit 0x40 marks agent
	 * messages: they blink the sender on the grid, are stored as agent messages and, when an open
	 * detail view shows that agent's card, replace its content. Other messages get a sound and are
	 * then stored through UpdateListAndDB. A buzz (0x800) plays its voice when the throttle, media
	 * and screen allow; otherwise a plain message plays one alert tone per batch, and messages
	 * with bits 2 or 4 each play tone 5.
	 */
	private void handleDelResponse(ResponseObject aResponse) throws Throwable
	{
		InboxTblObject inboxData = (InboxTblObject)aResponse.iData;
		boolean active = false;
		String from;
		// Below 500 KB of free memory, a garbage collection is requested before storing.
		if(Runtime.getRuntime().freeMemory() < 500*1024)
		{
			System.gc();
		}
        if(null != inboxData && 0 < inboxData.iItemCount)
    	{
        	if(iMessageList != null){active = iMessageList.isActive();}

        	for(int pos = 0; pos < inboxData.iItemCount; pos++)
        	{
				int msgId = ((Integer)inboxData.getField(pos, (byte)1)).intValue();
				if(msgId > UiController.iUiController.iTopMessageIdInDB)
				{
					if(0 < (0x40 & ((Integer)inboxData.getField(pos,(byte)11)).intValue()))
					{
	        			from = ((String)inboxData.getField(pos, (byte)2));
						from  = from.substring(0, from.indexOf(";")).trim();
	        			UiController.iUiController.updateInfoForBlinkOnGrid(from);
	        			from = null;
	        			inboxData.addAgentMessage(aResponse, 1,false,pos,1);
	        			
	        			UiController.iUiController.iTopMessageIdInDB = ((Integer)inboxData.getField(pos, (byte)1)).intValue();
	        			if(5 == iWhichControl && 0 < UiController.iUiController.iCardNameStr.size())
	        			{
	        				from = ((String)inboxData.getField(0, (byte)2));
	        				from  = from.substring(0, from.indexOf(';')).trim();
	        				if(-1 != from.indexOf('<') && -1 != from.indexOf('>'))
	        				{
	        			         // Example: a sender "Bot<a:x> ;x" gives "a:x" here, which is
	        			         // compared with the first card name.
	        			         from  = from.substring(from.indexOf('<')+1, from.indexOf('>'));
	        			         if(from.equals(UiController.iUiController.iCardNameStr.elementAt(0)))
	        			         {
			        				 //refresh new message received
	        			        	 iMessageDetailUi.cleanUp();
			        				 UiController.iUiController.iPayloadData = null;
	        			        	 UiController.iUiController.iPayloadData = (PayloadData)inboxData.iPayload.elementAt(0);
			        				 iWhichBox = SHOW_MESSAGE;
			        				 AllDisplays.iSelf.iDefaultVoicePlay = false;
                            		 playMessage(UiController.iUiController.iPayloadData, null);
			        				 callPaint();
	        			         }
	        				}
	        			}
				
					}
					else
					{
						if(null == iInboxData)
	        			{
							iInboxData = new InboxTblObject((byte)1);
							iInboxData.getRecords("inbox_tbl",0);
	        			}

		        		if(iCurrState == 2 && !active)
		        		{
		        			setBoxCommands();
		        		}
		        		
		        		int notification = ((Integer)inboxData.getField(pos, (byte)12)).intValue();
		        		// Example: with iBuzzTime[1] = 30, a buzz arriving 20 seconds after the
		        		// last one fails the time test and gets the ordinary alert tone instead.
		        		if ((notification & 0x800) >0 
		        				&& (UiController.iUiController.iBuzzPlayTime == 0 || 
		        						((System.currentTimeMillis() - UiController.iUiController.iBuzzPlayTime)>=(UiController.iUiController.iBuzzTime[1]*1000)))){
            				if((UiController.iUiController.getMEDIA_STATE() == -1)
            						&& (UiController.iUiController.iCurrState != 48)
											&& (UiController.iUiController.iCurrUi != 3 || 
													(((ContactUi)UiController.iUiController.iCurrUiScreen).getICurrScreen() != -11 
														&& ((ContactUi)UiController.iUiController.iCurrUiScreen).getICurrScreen() != 21))){
            					UiController.iUiController.iBuzzFrom = (String)inboxData.getField(pos, (byte)2);
    							if(UiController.iUiController.iBuzzFrom.indexOf(";") != -1)
    								UiController.iUiController.iBuzzFrom = UiController.iUiController.iBuzzFrom.substring(0, UiController.iUiController.iBuzzFrom.indexOf(";")).trim();
            					UiController.iUiController.iBuzzCommunityFrom = (String)inboxData.getField(pos, (byte)3);
                				UiController.iUiController.iBuzzData = ((PayloadData)inboxData.iPayload.elementAt(pos)).iVoice[0];
            					
            					UiController.iUiController.iBuzzPlayTime = System.currentTimeMillis();
            					UiController.iUiController.iCurrState = 43;
            					UiController.iUiController.iIsBuzzPlaying = true;
            					UiController.iUiController.iMedia.startPlaying(UiController.iUiController.iBuzzData,
            							UiController.iUiController.getVoiceCodec(((PayloadData)inboxData.iPayload.elementAt(pos)).iVoiceType[0]),8000,16,1);
            					
            					callPaint();
            				}
		        		}else if((2&notification) <= 0 && (4&notification) <= 0){
		                	if(inboxData.iItemCount > 1 && pos+1 == inboxData.iItemCount)
		                		UiController.iUiController.iMedia.playSimpleTone(UiController.iUiController.iSettingInfo.iAlertMode);
		                	else if(inboxData.iItemCount == 1)
	                			UiController.iUiController.iMedia.playSimpleTone(UiController.iUiController.iSettingInfo.iAlertMode);
		                }else{
		                	UiController.iUiController.iMedia.playSimpleTone(5);
		                }
		        		UpdateListAndDB(aResponse,inboxData,pos,1);
					}
				}
			}
    	}
	}
	
	/**
	 * Moves the window up one message. At the top, it offers a focused "Next(n)" label for the
	 * messages the server holds above, where n is the server total minus (messages left below plus
	 * stored messages). Example: 100 - (40 + 50) gives Next(10).
	 */
	private void scrollUpFromActualList()
	{
		if(iInboxData.iCurrIndex > 0)
		{
			iInboxData.iCurrIndex--;
            try
            {
                createMessageList();
                iMessageList.callPaint();
                iScrollBar.updateScrollBarPointer((byte)2,
                                  iInboxData.iCurrIndex+1
                                                   );
            }
            catch(Exception ex)
            {
            }
		}
		else
		{
			int count = 0;
			count = (UiController.iUiController.iTotInboxMsgAtServer - (iInboxData.iLeftMessageCount + iInboxData.iItemCount));
			if(count > 0)
			{
				StringBuffer nextText = new StringBuffer("Next");
		        nextText.append('(');
		        nextText.append(count);
		        nextText.append(')');
				iLevel.setParameter(nextText.toString(), 0, (byte)3,true,true,true );
				iLevel.setColor(0, 0, 0xFFAC00, 0xA69FA4);
		    	iLevel.setFocus(true);
		    	int yPos = (AllDisplays.iSelf.getBannerHeight());
				iLevel.setDimention(0, yPos, UiController.iUiController.iScreenWidth, iLevel.getFont().getHeight());
				iWhichControl = INBOX_CTL_MORE_UP;
				iMessageList.setFocus(false);
			}
        	callPaint();
		}
	}
	
	/**
	 * Moves the window down one message while stored messages remain below, keeping the selection
	 * on the last visible message. At the end, it offers "Prev(n)" at the bottom when the server
	 * has n more messages below; the next fire key fetches them.
	 */
	private void scrollDownFromActualList()
	{
		int menuCurID = iMessageList.getSelItemIndex()/2;
        int menuItemCount = iMessageList.getItemCount();
        int inboxCount = iInboxData.iItemCount;
        if(iInboxData.iCurrIndex + menuCurID < inboxCount - 1)
        {
        	iInboxData.iCurrIndex++;
            try
            {
                createMessageList();
                iMessageList.setSel(menuItemCount - 2);
                iScrollBar.updateScrollBarPointer((byte)1,
                		iInboxData.iCurrIndex + menuCurID + 1
                    			 );
            }
            catch(Exception ex)
            {
            }
        }
        else
        {        	
        	if(iInboxData.iLeftMessageCount > 0)
        	{
        		StringBuffer prevText = new StringBuffer("Prev");
		        prevText.append('(');
		        prevText.append(iInboxData.iLeftMessageCount);
		        prevText.append(')');
		        iLevel.setParameter(prevText.toString(), 0, (byte)3,true,true,true );
				iLevel.setColor(0, 0, 0xFFAC00, 0xA69FA4);
		    	iLevel.setFocus(true);
		    	int yPos = (UiController.iUiController.iScreenHeight - iLevel.getFont().getHeight() -2);
				iLevel.setDimention(0, yPos, UiController.iUiController.iScreenWidth, iLevel.getFont().getHeight());
				iWhichControl = INBOX_CTL_MORE_DOWN;
        	}
        	callPaint();
        }
	}
	
	/**
	 * Jumps to the last page: the window start becomes the stored count minus the visible
	 * messages, and the last message is selected. Example: 30 stored and 3 visible give 30 - 3 - 1
	 * = 26, incremented to 27, showing messages 27 to 29. The Prev label is then offered when the
	 * server holds more.
	 */
	public void keyPoundPreesedOnInbox(){
		int menuCurID = iMessageList.getItemCount()/2 ;
        int menuItemCount = iMessageList.getItemCount();
        int inboxCount = iInboxData.iItemCount;
        iInboxData.iCurrIndex = iInboxData.iItemCount - menuCurID - 1 ;
        
        if(iWhichControl != INBOX_CTL_MORE_DOWN){
		    ++iInboxData.iCurrIndex;
		    try{
		        createMessageList();
		        iMessageList.setSel(menuItemCount - 2);
		        iScrollBar.updateScrollBarPointer((byte)1,
		        		iInboxData.iCurrIndex + menuCurID + 1
		            			 );
		    }catch(Exception ex){
		    }
		 }
        
		if(iInboxData.iLeftMessageCount > 0){
			StringBuffer prevText = new StringBuffer("Prev");
		       prevText.append('(');
		       prevText.append(iInboxData.iLeftMessageCount);
		       prevText.append(')');
		       iLevel.setParameter(prevText.toString(), 0, (byte)3,true,true,true );
				iLevel.setColor(0, 0, 0xFFAC00, 0xA69FA4);
		    	iLevel.setFocus(true);
		    	int yPos = (UiController.iUiController.iScreenHeight - iLevel.getFont().getHeight() -2);
				iLevel.setDimention(0, yPos, UiController.iUiController.iScreenWidth, iLevel.getFont().getHeight());
				iMessageList.setFocus(false);
				iWhichControl = INBOX_CTL_MORE_DOWN;
			}
		callPaint();
	}
	
	/**
	 * Returns the DRM flags (field 11) of iSelMenuIndex; callers must set that index first.
	 */
	protected int getDRMForCurrent() throws Exception
	{
		return ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)11)).intValue();
	}
	
	/**
	 * Returns the notification flags (field 12) of iSelMenuIndex, with the same precondition.
	 */
	protected int getNotificationForCurrent() throws Exception
	{
		return ((Integer)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)12)).intValue();
	}
	
	/**
	 * Outside the list controls, '*' goes to the tag box (control 8) or to the detail form. On an
	 * active list, it reloads inbox_tbl and returns to the first message with a reset scroll bar;
	 * an inactive list only repaints.
	 */
	private void keyStarPressed() throws Exception
	{
		if(1 != iWhichBox || !(INBOX_CTL_MESSAGE_LIST == iWhichControl || INBOX_CTL_MORE_DOWN == iWhichControl || INBOX_CTL_MORE_UP== iWhichControl ))
		{
			if(8 == iWhichControl)
				AllDisplays.iSelf.keyStarPressedOnText(iFileNameBox);
			else
				iMessageDetailUi.keyPressed(42);
			return;
		}
		if(iMessageList.isActive())
		{	        	
			iInboxData = new InboxTblObject((byte)1);
			iInboxData.getRecords("inbox_tbl",0);
			iInboxData.iLeftMessageCount = (UiController.iUiController.iTotInboxMsgAtServer - iInboxData.iItemCount);
			iInboxData.iCurrIndex = 0;
			iMessageList.setSel(0);
			iLevel.setActive(false);
			iWhichControl = INBOX_CTL_MESSAGE_LIST;
			createMessageList();
			iScrollBar.updateScrollBarPointer((byte)3, 0);
		}
		callPaint();
       
    }
	
	/**
	 * Opens a platform TextBox with a default file name. The name is the sender part before ';'
	 * and '<', trimmed and cut to 20 characters, lowercased, with every character other than a–z
	 * and 0–9 replaced by '_'. Example: "Bob Smith;x" gives "bob_smith".
	 */
	public void fileSelection(String aFileName) throws Exception
	{
		String defaultName = aFileName;
		if(defaultName.indexOf(';')>0)
			defaultName = defaultName.substring(0,defaultName.indexOf(';'));
		if(0 < defaultName.indexOf('<'))
			defaultName = defaultName.substring(0,defaultName.indexOf('<'));
		defaultName = defaultName.trim();
		if(defaultName != null && defaultName.length() > 20 )
			defaultName = defaultName.substring(0,20);
		fileNameBox =  new TextBox("Save File As",null,20,1048576);
		if(defaultName != null && defaultName.length()>0)
        {
        	if(defaultName.length() > 20)
        		defaultName = defaultName.substring(0,20);
            StringBuffer buff = new StringBuffer();
            for(int i = 0 ; i < defaultName.length() ; i++)
            {
                char ch = defaultName.toLowerCase().charAt(i) ;
            
                if((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9'))
                    buff.append(ch);
                else
                    buff.append('_');
	        }
            fileNameBox.setString(buff.toString());
            buff = null;
        }
        fileNameBox.addCommand(COMMAND_SAVE);
        fileNameBox.addCommand(COMMAND_EXIT);
        fileNameBox.setCommandListener(this);				
        UiController.iUiController.iDisplay.setCurrent(fileNameBox);
	}
	
	/**
	 * Writes the cached payload to the fileconn.dir.music, photos and videos directories, using
	 * the name from the box after ValidFileName. Voice gets .wav for voice type 5, else .amr. Each
	 * picture i gets _i and .gif when its first three bytes read GIF, else .jpg. Each video i gets
	 * _i and .mp4 for type 10, else .3gp. A null directory property returns false at once.
	 * Afterwards it goes back, shows the outcome in the box, and schedules the display change
	 * after two seconds.
	 */
	private boolean saveUserData(boolean aSkipExistTest)
    {
        boolean retVal = true;
        String picPath = null;
        DBOperation dbOp = DBOperation.getInstance();
        StringBuffer fileName = new StringBuffer();
        byte[] data = null;
        String userfileName= ValidFileName(fileNameBox.getString());
        if(0 < (iExtraPayLoadData.iPayloadTypeBitmap & 0x01))
        {
            picPath = System.getProperty("fileconn.dir.music");
            if(null == picPath)
            {
                data = null;
                fileName = null;
                return false;
            }
            fileName.append(picPath);
            fileName.append(userfileName);
            
            switch(iExtraPayLoadData.iVoiceType[0])
            {
				case 5:
				{
					fileName.append(".wav");
					break;
				}
				default:
				{
					fileName.append(".amr");
					break;
				}
            }
            if(null != iExtraPayLoadData.iVoice && null != iExtraPayLoadData.iVoice[0])
            {
            	data = iExtraPayLoadData.iVoice[0];
                if(0 != dbOp.writeToFile(fileName.toString(), data))
                {
                    retVal = false;
                }
            }
        }
        fileName.delete(0,fileName.length());
        StringBuffer buffer1 = new StringBuffer();
        if(0 < (iExtraPayLoadData.iPayloadTypeBitmap & 0x04))
        {
    	   picPath = System.getProperty("fileconn.dir.photos");
           if(null == picPath)
           {
               data = null;
               fileName = null;
        	   return false;
           }
	       
		   fileName = new StringBuffer(picPath);
		   if(fileNameBox!=null)
			   fileName.append(userfileName);
		   else
			   fileName.append(UiController.iUiController.iSaveDownload);
           if(null  != iExtraPayLoadData.iPic)
           {
        	   byte[][] picData = iExtraPayLoadData.iPic;
               buffer1 = new StringBuffer();
               byte[] mime = new byte[3];
               String mimeType=null;
               for(int i = 0; i < picData.length; i++)
               {
                   buffer1.append(fileName.toString());
                   buffer1.append('_');
                   buffer1.append(i);
                   // Only the first three bytes are compared, so each picture must hold at least
                   // three bytes.
                   System.arraycopy(picData[i], 0, mime, 0, 3);
                   mimeType = new String(mime);
                   if(mimeType.equals("GIF"))
                	   buffer1.append(".gif");
                   else
                	   buffer1.append(".jpg");
                   if(0 != dbOp.writeToFile(buffer1.toString(), picData[i]))
                	   retVal = false;
                   mimeType = null;
                   buffer1.delete(0,buffer1.length());
               }
               picData = null;
           }
        }
        buffer1.delete(0,buffer1.length());
        fileName.delete(0,fileName.length());
        if(0 < (iExtraPayLoadData.iPayloadTypeBitmap & 0x40))
        {
            picPath = System.getProperty("fileconn.dir.videos");
            if(null == picPath)
            {
                data = null;
                fileName = null;
                return false;
            }
            fileName.append(picPath);
            fileName.append(userfileName);
            for(int i = 0; i < iExtraPayLoadData.iVideo.length; i++)
            {
                buffer1.append(fileName.toString());
                buffer1.append('_');
                buffer1.append(i);
                switch(iExtraPayLoadData.iVideoType[i])
                {
					case 10:
					{
						buffer1.append(".mp4");
						break;
					}
					default:
					{
						buffer1.append(".3gp");
						break;
					}
                }
                if(0 != dbOp.writeToFile(buffer1.toString(), iExtraPayLoadData.iVideo[i]))
                {
                    retVal = false;
                }
                buffer1.delete(0,buffer1.length());
            }
        }
		data = null;
		fileName = null;
		buffer1 = null;
		MessageDetailForm.iOpenType = 0;
		//after saving go back to where the save started
		if(UiController.iUiController.iCardNameStr.size()>1){
			
			// With more than one card in the stack, the save returns through back history;
			// otherwise the inbox list regains control.
			iCurrState = 8;
			AllDisplays.iSelf.iDefaultVoicePlay = false;
	  		UiController.iUiController.startAnimation("Loading",true);
	  		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
	  		addCommands(4);
			callPaint();
			String backHistory = UiController.iUiController.updateBackHistory((byte)2);
			stopAnimation();
			UiController.iUiController.gotoScreenNameHandler(backHistory,null,null,null,0);
		}else{
			iWhichControl = INBOX_CTL_MESSAGE_LIST;
			iCurrState = 2;
			addCommands(INBOX);
		}
		UiController.iUiController.iDownloadTophone = false;
		UiController.iUiController.iPreviewMessageId = 0;
		UiController.iUiController.iOp = 0;
    	iExtraPayLoadData = null;
    	fileNameBox.removeCommand(COMMAND_SAVE);
        fileNameBox.removeCommand(COMMAND_EXIT);
        // The box gets new constraints and is reused as a status message until the timer fires.
        fileNameBox.setConstraints(131072);
		if(retVal)
			fileNameBox.setChars("Operation Complete!".toCharArray(), 0, "Operation Complete!".length());
		else
			fileNameBox.setChars("Operation Failed!".toCharArray(), 0, "Operation Failed!".length());
        fileName = null;
        // After 2000 ms, OtsSchedularTask calls executeTask with BACK_TO_UI_AFTER_FILE_SAVE, which
        // shows the canvas again.
        Timer timerForOprationComplete = new Timer();
    	timerForOprationComplete.schedule(new OtsSchedularTask(this, new Byte(BACK_TO_UI_AFTER_FILE_SAVE)), 2000L);
    	iCurrState = 2;
        return retVal;
    }
    
    /**
     * Returns control to aWhichControl in the idle state, reactivates the list when messages
     * exist, and restores the inbox menu.
     */
    protected void backToInbox(int aWhichControl) throws Exception
    {
       iCurrState = 2;
       iWhichControl = aWhichControl;
 	   iFromMessageList = false;
       switch(iWhichBox)
       {
           case INBOX:
           {
                AllDisplays.iSelf.iSingleTabTitle = "Inbox";
				if(0 < iInboxData.iItemCount)
				{
	            	iMessageList.setActive(true);
					iMessageList.setFocus(true);
				}
               break;
           }
       }
       setBoxCommands();
       UiController.iUiController.callPaint();
       
    }
    
    public int getBox() 
    {
        return iWhichBox;
    }
    
    /**
     * While a note is shown, idle state 2 becomes 3, so the key handlers that require 2 do
     * nothing; closing the note restores 2.
     */
    public void noteCallback(boolean aNoteActiveStatus)
    {
    	if(aNoteActiveStatus)
        {
            if(2 == iCurrState)
                iCurrState = 3;
        }
        else
        {
        	if(3 == iCurrState)
                iCurrState = 2;
        }
    }
    
    /**
     * When a message is open, the detail form's status is reported instead of iCurrState.
     */
    public int getUIState()
    {
    	if(iWhichControl == OPEN_MESSAGE && null != iMessageDetailUi)
    		return iMessageDetailUi.getUIStatus();
    	else
    		return iCurrState;
    }
    
    /**
     * Closing the menu while the Next/Prev label has focus returns focus to the list, showing No
     * Entry if the inbox is empty.
     */
    public void menuStatusChanged(boolean aNewStatus)
    {
    	if(iWhichControl == OPEN_MESSAGE && null != iMessageDetailUi)
    	{
    		iMessageDetailUi.menuStatusChanged(aNewStatus);
    		
    	}
    	else if(false == aNewStatus && (INBOX_CTL_MORE_UP == iWhichControl 
    			|| INBOX_CTL_MORE_DOWN == iWhichControl ))
        {
    		iLevel.setActive(false);
    		if(0 == iInboxData.iItemCount)
    		{
    			iLevel.setParameter("No Entry!", 0, (byte)3, true, false, false);
    			iLevel.setDimention(((UiController.iUiController.iScreenWidth/2) - (iLevel.getFont().stringWidth(iLevel.getText())/2)), 
						((UiController.iUiController.iScreenHeight/2) - (iLevel.getFont().getHeight()/2)), 0, 0);
    			iLevel.setActive(true);
    		}
            iWhichControl = INBOX_CTL_MESSAGE_LIST;
        }
    }
	/**
	 * Pushes "uiName#currUi#0" onto back history when the user is registered and the screen has a
	 * UI name, so goBack can return here after a message opened from the list closes.
	 */
	private void addInboxUI() { //to push UI Name as a history to set main menu
		String uiID = UiController.iUiController.getUIName(UiController.iUiController.iCurrUi, 0);
		StringBuffer history = new StringBuffer();
		if(CoreController.iSelf.isRegistered() && uiID != null){
			history.append(uiID);
			history.append('#');
			history.append(UiController.iUiController.iCurrUi);
			history.append('#');
			history.append('0');
			UiController.iUiController.iPrevDisplayName = "";
			UiController.iUiController.iCurrDisplayName = history.toString();
			UiController.iUiController.updateBackHistory((byte)1);
			history = null;
		}
	}

	/**
	 * Pops back history. An entry with '#' and no "gm:" names a screen: "IBX" entries return to
	 * this list, and others call nextScreen with the number between the first and last '#' and a
	 * Byte of the text after the last '#', so "X#3#2" gives screen 3 with 2. Other entries go to
	 * the screen name handler. Parse failures are ignored.
	 */
	public void goBack() {
		String backHistory = UiController.iUiController.updateBackHistory((byte)2);
		if(backHistory.indexOf('#')!=-1 && backHistory.indexOf("gm:")==-1){
		try{
			if(backHistory.startsWith("IBX"))
				backToInbox(1);
			else
				UiController.iUiController.nextScreen(Integer.parseInt(backHistory.substring(backHistory.indexOf('#')+1,backHistory.lastIndexOf('#'))),
						new Byte(Byte.parseByte(backHistory.substring(backHistory.lastIndexOf('#')+1))));
		}
		catch(Exception ex)
		{
			
		}
		}else{
			UiController.iUiController.gotoScreenNameHandler(backHistory,null,null,null,0);

		}
	
	}
	/**
	 * Delivers the code -100 as a key press, which keyPressed treats like a digit.
	 */
	public void WildCharTyped() {
		keyEvent(-100, 1);
	}
	
	/**
	 * Joins the prefix, the name, a space and the suffix: ("Sorry, ", "bob", "cannot be
	 * forwarded.") gives "Sorry, bob cannot be forwarded."
	 */
	private String createAlertMessage(String prefix, String addStr, String suffix) {
		StringBuffer buf = new StringBuffer(prefix).append(addStr);
		buf.append(' ');
		buf.append(suffix);
		return buf.toString();
	}

	/**
	 * Only the after-save task code is handled; other codes are ignored.
	 */
	public void executeTask(Object aParam) {
		int task = ((Byte)aParam).byteValue();
		switch(task){
		case BACK_TO_UI_AFTER_FILE_SAVE:
			UiController.iUiController.setDisplayToCurrent();
	        callPaint();
			break;
		}
	}

	/**
	 * Keeps spaces, digits and ASCII letters and turns every other character into '_', so
	 * "my.pic-1" becomes "my_pic_1". An empty name is replaced by hour_minute_second
	 * date_month_year from the current time; Calendar.MONTH counts from 0.
	 */
	private String ValidFileName(String fileName){
		String retStr=null;
		if(fileName.equals(""))
		{
			Date d= new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			StringBuffer buffer=new StringBuffer();
			buffer.append(c.get(Calendar.HOUR_OF_DAY));
			buffer.append("_");
			buffer.append(c.get(Calendar.MINUTE));
			buffer.append("_");
			buffer.append(c.get(Calendar.SECOND));
			buffer.append(" ");
			buffer.append(c.get(Calendar.DATE));
			buffer.append("_");
			buffer.append(c.get(Calendar.MONTH));
			buffer.append("_");
			buffer.append(c.get(Calendar.YEAR));
			return buffer.toString();
		}
		char character;
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<fileName.length();i++)
		{
			character=fileName.charAt(i);
			if(character!=' ' && ((character<=47) || (character>=58)) && ((character<=64) || (character>=91)) &&
					((character<=96) || (character>=123)))
				buffer.append("_");
			else
				buffer.append(character);
		}
		retStr= buffer.toString();
		buffer=null;
		return retStr;
	}
	
	/**
	 * Lets other screens set the shared state directly.
	 */
	public void setUIState(byte aState) {
		iCurrState = aState;	
	}
	/**
	 * Opens the in-screen tag entry box for saving the selected message, after the same sender
	 * checks as the menu. Submit then sends the tag through sendQuickRequest(5).
	 */
	protected void SaveBookmark() {
		try
		{
			if(!checkIfNormalUserMessage((byte)0))
		         return; 
			String selContact = ((String)iInboxData.getField(iInboxData.iSelMenuIndex, (byte)2));
			if(selContact != null && selContact.indexOf(';')!=-1)
				selContact = selContact.substring(0, selContact.indexOf(";"));
			if( selContact.equals("RockeTalk")
					|| selContact.equals("RockeTalk Contests")){
				AllDisplays.iSelf.showConfirmation("Sorry, "+selContact+"is an automatic RockeTalk function. None of the sender details exist for this sender." ,	
						null, "Ok", UiController.iUiController.getWidth()-60);
				return;
			}
			iInboxData.iSelMenuIndex = iMessageList.getSelItemIndex()/2 + iInboxData.iCurrIndex;
	    	iFileNameBox = new OtsTextBoxCtl(this, null, 30, 0);
			iFileNameBox.setDimention(10, UiController.iUiController.iScreenHeight/2, UiController.iUiController.iScreenWidth-20 , iFileNameBox.getHeight());//to set the size
			iFileNameBox.setFocus(true);
			iTextMode = new OtsLevelCtl(this);
			iTextMode.setParameter(iFileNameBox.getModeString(),0,(byte)1,true,false,false);
	    	iTextMode.setPosition(UiController.iUiController.iScreenWidth - iTextMode.getFont().stringWidth(iTextMode.getText()), AllDisplays.iSelf.getBannerHeight());
	    	AllDisplays.iSelf.iSingleTabTitle = "Enter tag";
			iWhichControl = INBOX_TAG_ENTRY;
			addCommands(5);
			callPaint();

		}catch(Exception ex) {}
	}

	/**
	 * Network state 7 carries status text for the running animation; other states are ignored.
	 */
	public void networkStateChanged(int aNewState, String aStr)
    {
   	 switch(aNewState)
   	 {
   	 case 7:
   	  if(UiController.iUiController.iAnimation != null)
   	  {
   		UiController.iUiController.iAnimation.updateAnimation(aStr);
   		UiController.iUiController.iAnimation.callPaint();
   	  }
   	  break;
   	 default:
   	  break;
   	 }
    }
	
}//END OF CLASS
