/*
 * Implements the message compose screen. It lays out recipients, text and an option list for
 * voice, camera and gallery attachments, then validates the content and sends it as an
 * OutboxTblObject through CoreController.sendToTransport. Soft-key labels arrive in commandCalled
 * and keys arrive in keyEvent. Both are routed by two fields: iCurrState holds the numeric mode,
 * with 2 idle, 5 recording, 12 playing, 8 sending and 3 confirmation pending, and iWhichControl
 * holds the focused control id. The same class also drives a separate rocket page with its own
 * painting and a timer-driven progress bar, a Post mode selected by a Vector argument, and a
 * welcome-message mode selected by a String argument. Draft content is carried across screens in
 * UiController fields: storeNumberAndContent writes them and init reads and clears them, so
 * activate must run before any key or command handling.
 */
package ui;

import control.FileSelectionNotfier;
import control.OtsDropDown;
import control.OtsImageCtl;
import control.OtsItemCtl;
import control.OtsLevelCtl;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import util.ClientProperty;
import util.DBOperation;
import util.Flags;
import util.OtsVideo;
import util.OutboxTblObject;
import util.ResponseObject;
import util.VideoListener;

public class VoiceToVoice extends UiNotifier implements CommandListener,FileSelectionNotfier,CustomCommandListener,VideoListener,OtsSchedularListener
{
	/**
	 * Row indexes of the voice, camera and gallery entries in iOptionListbox. They are not final
	 * because init renumbers CAMERA_POS and PIC_POSE when some of the feature flags are off,
	 * keeping each index equal to the row that really holds that entry.
	 */
	private byte VOICE_POSE=0;
	private byte CAMERA_POS=1;
	private byte PIC_POSE=2;
	/**
	 * Values stored in iWhichControl to say which control has focus. The literal 35 is also used
	 * in several switches for the image control.
	 */
	private final byte VOICE_CTL_NUMBER_TEXTBOX =2;
	private final byte VOICE_CTL_TEXT=4;
	private final byte VOICE_CTL_CONTENT_MENU=5;
	private final byte VOICE_CTL_CONTENT_SUBMENU=6;
	private final byte VOICE_CTL_FILE_CHOOSER=7;
	private final byte VOICE_CTL_TO_LINK=8;
	private final byte VOICE_CTL_PHOTO_CAPTURE=9;
	private final byte VOICE_CTL_VIDEO_CAPTURE=10;
	private final byte TAG_TEXT=11;
	private final byte CATEGORY=12;
	
	/**
	 * Return codes of getFileType, chosen by file extension. Any other path gives -1.
	 */
	private final byte FILE_TYPE_VIDEO=1;
	private final byte FILE_TYPE_PICTURE=2;
	private final byte FILE_TYPE_AMR=3;

	/**
	 * iCurrPage value meaning the rocket page is shown. It switches paint, keyFirePressed,
	 * mediaHandler and stopMedia to their rocket branches.
	 */
	private final byte PAGE_SEND_ROCKET=20;
	
	/**
	 * Set when Send is pressed while voice or video is still recording. Once the recording is
	 * collected, in mediaHandler or videoEvent, the flag is cleared and the send is replayed.
	 */
	private boolean iIsSendKey;
	public byte iWhichControl;
	private byte iPrevControl;
	/**
	 * Static, so the value outlives the instance until close resets it. keyUpDownPressed,
	 * keyLeftRightPressed, keyPadPressed and keyClrPressed only act when it is 2. Other values
	 * seen here: 1 while init builds the layout, 3 for a pending Yes/No prompt, 5 recording, 7
	 * recording timeout prompt, 8 sending, 12 playing, 27 and 28 stopped record and play, 39 video
	 * recording, 47 outbox-full prompt.
	 */
	public static byte iCurrState;
	public static byte iCurrPage;
	
	/**
	 * Recorded voice buffer; null means no voice. mediaHandler discards buffers shorter than 500
	 * bytes so that tiny recordings count as none.
	 */
	private byte[] iVoice;	
	/**
	 * Attached file paths held in fixed 12-slot arrays. The matching counters give the number of
	 * filled slots from index 0.
	 */
	private String[] iGalleryMedia;
	private String[] iCameraMedia;	
	private byte iTotalGalleryMedia;
	private byte iTotalCameraMedia;
	private OtsItemCtl iFocusedItem;	
	private OtsLevelCtl iOperationType;
	private OtsTextBoxCtl iNumberTextBox;
	private OtsTextBoxCtl iTagTextBox;
	private OtsDropDown iCategoryOption;
	private OtsDropDown iPostTo;
	private OtsTextBoxCtl iTextMsgBox;
	private OtsListBoxCtl iListbox;
	private OtsListBoxCtl iOptionListbox;
	private OtsLevelCtl iToLink;
	private OtsLevelCtl iAutoResponseText;
	private OtsImageCtl iImageControl;	
	private OtsVideo iCamera;
	private OtsFileChooser iFileChooser;
	private long startTime;
	private Object iInitialArgument;
	private byte iContentDRM;
	private String[] iDestSMSContacts;
	private String[] iDestOtherContacts;
	public boolean iAddWelMsg;
	private String iCommunityName;
	/**
	 * Byte totals of the attached camera and gallery files. Their sum is capped at 256000 by
	 * attachNewPicture and sets the video recording limit.
	 */
	private int iCameraFilesDataSize;
	private int iGalleryFilesDataSize;
	/**
	 * Category ids parallel to the category drop-down items. sendMessage uses the drop-down's
	 * selected index to pick the id that fills $subcategoryid.
	 */
	private Integer [] iCategoryIds;
	private boolean iIsPostActive;
	private final byte VERTICAL_MARGIN=3;
	/**
	 * Timers for the recording timeout and the progress animation. Each is cancelled through
	 * cancelTimer and the result is stored back into the field.
	 */
	public Timer iRecordingTimer;
	public Timer iAnimationTimer;	
	/**
	 * Recording limit in seconds, turned into 30000 ms for the timeout task.
	 */
	private final int VOICE_RECORDING_TIME=30;
	/**
	 * Task ids wrapped in a Byte for OtsSchedularTask and dispatched in executeTask on the timer
	 * thread.
	 */
	private final byte TASK_RECORD_TIMOUT=1;
	private final byte TASK_RECORDING=2;
	private final byte TASK_PLAY_TIMOUT=3;
	public static int PLAY_ROCKET = 1;
	public static int ROCKET_REPLY = 2;
	
	private Image iVoiceTest;
	private Image iVoiceButton;
	/**
	 * Rocket page help text, already wrapped by breakStringToLines to the screen width minus 10
	 * px. paint draws one entry per line.
	 */
	private String[] iRocketMessageStr;
	/**
	 * Message type taken from an Integer activate argument. Any value other than 2 or 3 opens the
	 * rocket page. Types 2, 3 and 4 lock the recipient field.
	 */
	private int iMessageType;
	
    /**
     * Central soft-key dispatcher, keyed by the label text. The first block runs only in idle
     * state 2 and covers editing commands. The later blocks run for any state and handle labels
     * whose meaning depends on the mode, such as Stop, Yes and No. A label not returned from the
     * first block can also reach the later checks: Back in state 2 falls through to the final Back
     * test, which returns. Any exception is swallowed, so a failed command leaves state as it was
     * at the point of failure.
     */
    public void commandCalled(String label, Displayable dis)
    {	
    	try {
    		
    		if(2 == iCurrState)
    		{
    			// Saves the draft into UiController before leaving for screen 14, so that init can
    			// rebuild the fields on return. The back-history flag is cleared only for the
    			// duration of the jump.
    			if(label.equals("Smiley"))	    		
    			{
    				storeNumberAndContent();
                    UiController.iUiController.iAddToBackHistory = false;
                    UiController.iUiController.nextScreen(14, null);
                    UiController.iUiController.iAddToBackHistory = true;
    			}
                // In idle state, Continue has three meanings. From the file chooser it returns to
                // the option list. From photo capture it resets to idle with the option list
                // focused. Otherwise it discards the voice and restores the record prompt on the
                // voice row.
                if(label.equals("Continue"))
                {
                	if(iWhichControl==VOICE_CTL_FILE_CHOOSER)
                		iWhichControl=VOICE_CTL_CONTENT_MENU;
                	else if(iWhichControl==VOICE_CTL_PHOTO_CAPTURE)
                	{
                		iCurrState=2;
                		iWhichControl=VOICE_CTL_CONTENT_MENU;
                		addAppropriateCommand();
    					callPaint();
                	}
                	else
                	{	
                		UiController.iUiController.iMedia.iMediaState = 2;
    					iCurrState= 2;
                		iVoice = null;                		
    					iOptionListbox.insertItemAt(VOICE_POSE, "Click to start recording");
                	}
    				addAppropriateCommand();
    				callPaint();
                    return;
                }
                // Ok only ends handling in welcome-message mode. In other modes it falls through
                // to the later checks, none of which match it.
                if(label.equals("Ok"))
                {
                	if(iAddWelMsg)
                		return;
                }
                else if(label.equals("Post"))
                {
                	if(validateToSendMessage())
                		sendMessage(null);
                	return;
                }
                else if(label.equals("Exit"))
                {
                	UiController.iUiController.closeApp();
                }
                else if(label.equals("Quit"))
                {
                	UiController.iUiController.closeApp();
                }
                else if(label.equals("Close"))
                {
                	if(VOICE_CTL_CONTENT_SUBMENU ==iWhichControl)
                	{
                		deactivateList();
                		iWhichControl = VOICE_CTL_CONTENT_MENU;
    					addAppropriateCommand();
        				callPaint();
        				return;
                	}                	
                }
                else if(label.equals("Send") || label.equals("Done"))
               	{
                	// On the rocket page, a voice recording is required before the general
                	// validation runs.
                	if(iCurrPage==PAGE_SEND_ROCKET && iVoice == null)
                	{
                	     AllDisplays.iSelf.showConfirmation("Please Record voice to send rocket message!",null,"Ok",UiController.iUiController.getWidth()-60);
                	     return;
                	}
                	if(validateToSendMessage())
                        sendMessage(null);
               	}
                else if(label.equals("Re-Record"))
               	{
    				iAnimationTimer = cancelTimer(iAnimationTimer);
    				iRecordingTimer = cancelTimer(iRecordingTimer);
                	iVoice = null;
                	iCurrState = 2;
                	startRocketRecording();
               		iProgressBarX = 0;
               	}	
                else if(label.equals("Cancel")|| label.equals("Skip"))
               	{
                	if (VOICE_CTL_VIDEO_CAPTURE == iWhichControl || VOICE_CTL_PHOTO_CAPTURE == iWhichControl)
                	{
                		iCamera.clean(); 
                		iWhichControl = VOICE_CTL_CONTENT_MENU;
            			AllDisplays.iSelf.setSoftbarMiddleText(null);
        				addAppropriateCommand();
        				callPaint();
                    	return;
                	}
                	if(iAddWelMsg)
    				{
    					if(UiController.iUiController.iFromInbox)
    					{
    						Vector v = new Vector(2);
    						v.addElement(new Byte((byte)15));
    						// activate prefixed the name with "a:communitymgr:". Cutting after the
    						// last ':' restores the bare name, e.g. "a:communitymgr:club" becomes
    						// "club".
    						iCommunityName = iCommunityName.substring(iCommunityName.lastIndexOf(':')+1);
    						v.addElement(iCommunityName);
    						UiController.iUiController.nextScreen(3,v);
    						iCommunityName = null;
    						v = null;
    						return;
    					}
    					UiController.iUiController.iAddToBackHistory = false;
    					UiController.iUiController.nextScreen(3,new Byte((byte)2));
    					UiController.iUiController.iAddToBackHistory = true;
    					return;
    				}
    				
    				if(checkForMessageCancel())
    				{
    					AllDisplays.iSelf.showConfirmation("The contents of this message will be lost. Are you sure you want to cancel?","Yes","No",UiController.iUiController.getWidth()-60);
    					iCurrState=3;
    		            return;
    				}
    				if(UiController.iUiController.fromRegistration)
    				{
    					UiController.iUiController.iSelNumberText = null;
    					UiController.iUiController.nextScreen(0, null);
    					callPaint();
    					return;
    				}
	                if(UiController.iUiController.iCardNameStr.size() > 0)
	            	{
	            		AllDisplays.iSelf.setSoftbarMiddleText(null);
	            		AllDisplays.iSelf.setSubTabText(null);
	            		AllDisplays.iSelf.iDefaultVoicePlay = false;
	            		UiController.iUiController.iAddToBackHistory = false;
	            		iCurrPage = 0;
	            		UiController.iUiController.iSelNumberText = null;
	            		UiController.iUiController.iFwdText = null;
	            		goBack();
                        UiController.iUiController.iAddToBackHistory = true;
	            		UiController.iUiController.resetMessageContent();
	            		UiController.iUiController.iMessageId = 0;
	            		callPaint();
	            		return;
	            	}
	                if(UiController.iUiController.iCardNameStr.size() > 0)
	                	UiController.iUiController.iCardNameStr.removeAllElements();
	                AllDisplays.iSelf.setSoftbarMiddleText(null);
	                // Routing back: previous UI 6 goes to screen 4 and 3 goes to screen 3. A
	                // pending profile sync goes to screen 3 only when the screen before that was
	                // 3. Otherwise screen 0.
	                if(UiController.iUiController.iPrevUi == 6)
	                {
	                	UiController.iUiController.nextScreen(4,null);
	                }
	                else if(3 == UiController.iUiController.iPrevUi)
	                {
	                	UiController.iUiController.nextScreen(3,null);
	                }
	                else if(UiController.iUiController.iSyncProfile)
	                {
	                	UiController.iUiController.iSyncProfile = false;
	                	if(UiController.iUiController.iPrevToPrevUi==3)
	                		UiController.iUiController.nextScreen(3,null);
	                }
	                else
	                {
	                	UiController.iUiController.nextScreen(0,null);
	                }
		            // Shared draft fields are cleared after navigation, so the next compose starts
		            // empty.
		            UiController.iUiController.resetMessageContent();
					UiController.iUiController.iFwdText = null;
					UiController.iUiController.iSelNumberText = null;
					UiController.iUiController.iObject = null;
					UiController.iUiController.iInboxOp=0;
                }
                else if(label.equals("1"))
               	{
                	if (VOICE_CTL_VIDEO_CAPTURE == iWhichControl || VOICE_CTL_PHOTO_CAPTURE == iWhichControl)
                	{
                		iCamera.clean(); 
               			iCurrState = 2;
                		iWhichControl = VOICE_CTL_CONTENT_MENU;
            			AllDisplays.iSelf.setSoftbarMiddleText(null);
        				addAppropriateCommand();
        				callPaint();
                    	return;
                	}
                	if(iAddWelMsg)
    				{
    					if(UiController.iUiController.iFromInbox)
    					{
    						Vector v = new Vector(2);
    						v.addElement(new Byte((byte)15));
    						iCommunityName = iCommunityName.substring(iCommunityName.lastIndexOf(':')+1);
    						v.addElement(iCommunityName);
    						UiController.iUiController.nextScreen(3,v);
    						iCommunityName = null;
    						v = null;
    						return;
    					}
        	    		UiController.iUiController.nextScreen(3,new Byte((byte)2));
    					return;
    				}
    				
    				if(checkForMessageCancel())
    				{
    					AllDisplays.iSelf.showConfirmation("The contents of this message will be lost. Are you sure you want to cancel?","Yes ","No",UiController.iUiController.getWidth()-60);
    					iCurrState=3;
    		            return;
    				}    		            
            		
	                if(UiController.iUiController.iCardNameStr.size() > 0)
	            	{
	            		UiController.iUiController.iAddToBackHistory = false;
	            		AllDisplays.iSelf.setSoftbarMiddleText(null);
	            		AllDisplays.iSelf.setSubTabText(null);
	            		AllDisplays.iSelf.iDefaultVoicePlay = false;
	            		UiController.iUiController.iAddToBackHistory = false;                            		
	            		goBack();
                        UiController.iUiController.iAddToBackHistory = true;
	            		UiController.iUiController.resetMessageContent();
	            		UiController.iUiController.iMessageId = 0;
	            		UiController.iUiController.resetSelContacts();
	            		UiController.iUiController.iSelectedContacts = null;
	            		callPaint();
	            	}
		            else
	            	{
	            		if(UiController.iUiController.iCardNameStr.size() > 0)
							UiController.iUiController.iCardNameStr.removeAllElements();
						AllDisplays.iSelf.setSoftbarMiddleText(null);
					
						if(UiController.iUiController.iPrevUi == 6)
						{
							UiController.iUiController.nextScreen(4,null);
                        }
						else if(3 == UiController.iUiController.iPrevUi)
						{
							UiController.iUiController.nextScreen(3,null);
						}
	                    else if(UiController.iUiController.iSyncProfile)
	                    {
	                    	UiController.iUiController.iSyncProfile = false;
	                    	if(UiController.iUiController.iPrevToPrevUi==3)
	                    		UiController.iUiController.nextScreen(3,null);
	                    }
	                    else
	                    {
	                    	UiController.iUiController.nextScreen(0,null);
	                    }
	                 }
		            UiController.iUiController.resetMessageContent();
					UiController.iUiController.iFwdText = null;
					UiController.iUiController.iSelNumberText = null;
					UiController.iUiController.iObject = null;
					UiController.iUiController.iInboxOp=0;
                }
                else if(label.equals("Back"))
                {
                	// Closes the image control and returns to the option list. The control
                	// reference is dropped, so it must be recreated before it is shown again.
                	if (35 == iWhichControl)
                	{
    					iCurrState = 2;
                		iWhichControl = VOICE_CTL_CONTENT_MENU;
                		iImageControl.close();
                		iImageControl = null;
    					addAppropriateCommand();
    					callPaint();
    					return;
                	}
                	else if(dis instanceof Form) {
                		UiController.iUiController.setDisplayToCurrent();
                		addAppropriateCommand();
                		callPaint();
                	}                	
                }
               	else if (label.equals("Video"))
               	{
               		startCamera((byte)2);
               	}
               	else if (label.equals("Photo"))
               	{
               		startCamera((byte)1);
               	}
               	else if(label.equals("Select"))
               	{
               		keyFirePressed();
               	}
             }
    		else if(label.equals("Send"))
    		{
    			switch (iCurrState)
    			{
    				case 5:
    					iIsSendKey = true;
    					stopMedia((byte)27);
    					break;
    				case 39:
    					iCamera.stopAndCommitVideoRecording();
    					iIsSendKey = true;
    					break;
    				default:
    					break;
    			}
    		}
	                          
    		// Continue from the timeout prompt (state 7) or a stopped recording (27) keeps the
    		// take. The row label uses the fixed 30 second limit, since the recording ran to the
    		// timeout.
    		if(label.equals("Continue") && (iCurrState == 7 || iCurrState == 27))
    		{
    			StringBuffer voiceTag = new StringBuffer();
    			voiceTag.append(30);
    			voiceTag.append(" sec ");
    			voiceTag.append("Recorded");				
    			iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
    			voiceTag = null;
    			iCurrState = 2;
    			addAppropriateCommand();
    			callPaint();
    		}
    		// Re-Record after idle state is only valid from the timeout prompt states 7 and 27.
    		if(label.equals("Re-Record"))
    		{
    			if(iCurrState != 27 && iCurrState != 7)
    				return;    		
    			iCurrState = 2;
    			startRecording();
    			return;
    		}
    		if(label.equals("Back"))
    		{
    			// While sending (state 8), Back cancels the transport operation and returns to
    			// idle through stopAnimation.
    			if(8 == iCurrState)
    			{
    				CoreController.iSelf.cancelOperation();
    				stopAnimation();
    				callPaint();
    			}
    			return;
    		}
    		// Stop is a soft-key alias for the fire key in the recording, playing and video
    		// states. keyFirePressed applies the debounce and stops the media.
    		if(label.equals("Stop"))
    		{
    			switch (iCurrState)
				{					
					case 5:
					case 12:
					case 39:
					case 40:
						keyFirePressed();
						return;
					
					default:
						return;
				}        		
    		}
    		// Confirmation from the "1" branch. It resets only when the cancel prompt (state 3) is
    		// showing, then routes like Cancel.
    		if(label.equals("Yes "))
    		{ 
    			if(iCurrState == 3)
    			{    		
    				iCurrState = 2;
					if(VOICE_CTL_VIDEO_CAPTURE == iWhichControl || VOICE_CTL_PHOTO_CAPTURE == iWhichControl)
					{
						iCamera.clean();
						iWhichControl = VOICE_CTL_CONTENT_MENU;
						AllDisplays.iSelf.setSoftbarMiddleText(null);
						addAppropriateCommand();
						callPaint();
						return;
					}    		            
					if(UiController.iUiController.iCardNameStr.size() > 0)
			    	{
						UiController.iUiController.iSelectedContacts = null;
			    		UiController.iUiController.iAddToBackHistory = false;
			    		AllDisplays.iSelf.setSoftbarMiddleText(null);
			    		AllDisplays.iSelf.setSubTabText(null);	    		
			    		goBack();
                        UiController.iUiController.iAddToBackHistory = true;
			    		UiController.iUiController.resetMessageContent();
			    		UiController.iUiController.iMessageId = 0;
			    		callPaint();
			    	}
    				else
    				{
    					AllDisplays.iSelf.setSoftbarMiddleText(null); 
    					AllDisplays.iSelf.setSubTabText(null);
						if(UiController.iUiController.iPrevUi == 6)
						{
							UiController.iUiController.nextScreen(4,null);
                        }
						else if(3 == UiController.iUiController.iPrevUi)
						{
							UiController.iUiController.nextScreen(3,null);
						}
	                    else if(UiController.iUiController.iSyncProfile)
	                    {
	                    	UiController.iUiController.iSyncProfile = false;
	                    	if(UiController.iUiController.iPrevToPrevUi==3)
	                    		UiController.iUiController.nextScreen(3,null);
	                    }
	                    else
		    			UiController.iUiController.nextScreen(0,null);
			    	}    				
    				UiController.iUiController.resetMessageContent();
    				UiController.iUiController.iFwdText = null;
    				UiController.iUiController.iInboxOp=0;
    				UiController.iUiController.iSelNumberText = null;
    				UiController.iUiController.iObject = null;
    			}  
    			return;
    		}
    		// State 47 is the outbox-full question from sendMessage. Yes deletes the whole
    		// outbox_tbl record store. State returns to 2 whether or not the delete succeeds.
    		if(label.equals("Yes"))
    		{
    			if(iCurrState == 47)
    			{
    				try
    	    		{
    					RecordStore.deleteRecordStore("outbox_tbl");
    	    			iCurrState = 2;
    	    			return;
    	    		}
    	    		catch (Exception err){
    	    			iCurrState = 2; 
    	    			return;
    	    		}
    			}
    			// Confirms discarding the draft asked for by Cancel. It also leaves the rocket
    			// page so the next activation does not reopen it.
    			if(iCurrState == 3)
    			{    		
    				iCurrState = 2;           			
    				if(VOICE_CTL_VIDEO_CAPTURE == iWhichControl || VOICE_CTL_PHOTO_CAPTURE == iWhichControl)
    				{
    					iCamera.clean();
    					iWhichControl = VOICE_CTL_CONTENT_MENU;
    					AllDisplays.iSelf.setSoftbarMiddleText(null);
    					addAppropriateCommand();
    					callPaint();
    					return;
    				} 
    				if(iCurrPage==PAGE_SEND_ROCKET)
    					iCurrPage=0;
    				if(UiController.iUiController.fromRegistration) 
    			     {
    			    	UiController.iUiController.nextScreen(0, null);
    			    	callPaint();
    			        return;                    
    			     }
    	    		if(UiController.iUiController.iCardNameStr.size() > 0)
    		    	{
    	    			UiController.iUiController.iSelectedContacts = null;
    		    		UiController.iUiController.iAddToBackHistory = false;
    		    		UiController.iUiController.iSelNumberText = null;
    		    		UiController.iUiController.iFwdText = null;
    		    		AllDisplays.iSelf.setSoftbarMiddleText(null);
    		    		AllDisplays.iSelf.setSubTabText(null);                            		
    		    		goBack();
    		    		UiController.iUiController.iAddToBackHistory = true;
    		    		UiController.iUiController.resetMessageContent();
    		    		UiController.iUiController.iMessageId = 0;
    		    		UiController.iUiController.resetSelContacts();
    		    		callPaint();
    		    	}
    		    	else
    				{
    					AllDisplays.iSelf.setSoftbarMiddleText(null);
    					AllDisplays.iSelf.setSubTabText(null);
    					if(UiController.iUiController.iPrevUi == 6)
						{
							UiController.iUiController.nextScreen(4,null);
	                    }
						else if(3 == UiController.iUiController.iPrevUi)
						{
							UiController.iUiController.nextScreen(3,null);
						}
    					else if(UiController.iUiController.iSyncProfile)
	                    {
	                    	UiController.iUiController.iSyncProfile = false;
	                    	if(UiController.iUiController.iPrevToPrevUi==3)
	                    		UiController.iUiController.nextScreen(3,null);
	                    }
		    			else
    		    			UiController.iUiController.nextScreen(0,null);
				    }
    				
    				UiController.iUiController.resetMessageContent();
    				UiController.iUiController.iFwdText = null;
    				UiController.iUiController.iInboxOp=0;
    				UiController.iUiController.iSelNumberText = null;
    				UiController.iUiController.iObject = null;
    			}  
    			return;
    		}
    		// Declining either pending question only returns to idle. The draft and outbox stay
    		// untouched.
    		if(label.equals("No"))
    		{		    			
    			if(iCurrState == 47 || iCurrState == 3)
    				iCurrState = 2;
    			return;
    		}
    	} catch (Exception e) {;}
    }
	
	/**
	 * LCDUI entry point, forwarding the command label so soft keys and real Commands share one
	 * dispatcher.
	 */
	public void commandAction(Command c,Displayable d)
	{
		commandCalled(c.getLabel(),d);
	}
	
	/**
	 * Synchronized because it is reached both from key handlers and from timer tasks in
	 * executeTask. Sets the new state before stopping the media, so a media callback that runs
	 * during stopMedia sees 27 or 28. The rocket page stops both timers; the normal page cancels
	 * only the recording timer, and only for a recording stop (27).
	 */
	private synchronized void stopMedia(byte aState)
	{
		iCurrState = aState;
		UiController.iUiController.iMedia.stopMedia();
		if(iOptionListbox!=null)
			iOptionListbox.enableSelectedColorChange(false);
		if(iCurrPage==PAGE_SEND_ROCKET)
		{
			iAnimationTimer = cancelTimer(iAnimationTimer);
			iRecordingTimer = cancelTimer(iRecordingTimer);
			return;
		}
		if(27==aState)
			iRecordingTimer = cancelTimer(iRecordingTimer);
	}
	
	/**
	 * Copies the draft into UiController before leaving the screen. Commas become ';' so the
	 * destination count splits correctly, e.g. "111,222" becomes "111;222" with iDestCount 2. It
	 * needs iTextMsgBox, iNumberTextBox and iOptionListbox, so it only works on the compose layout
	 * built by init.
	 */
	private void storeNumberAndContent()
	{
		UiController.iUiController.iTextMessage = iTextMsgBox.getEncodedText();
		UiController.iUiController.currentCursorPosOfTextBox = iTextMsgBox.getCursorPos();
		String tempStr = iNumberTextBox.getEncodedText();
		tempStr = tempStr.replace(',',';');			
		UiController.iUiController.iSelNumberText =	tempStr;
		UiController.iUiController.iDestCount = UiController.iUiController.split(tempStr, ";").length;
		UiController.iUiController.iVoiceMessage = iVoice;		
		UiController.iUiController.iGalleryMedia = iGalleryMedia;
		UiController.iUiController.iV2VMessageType = iMessageType;
		UiController.iUiController.iGalleryFilesDataSize = iGalleryFilesDataSize;
		
		UiController.iUiController.iCameraFilesDataSize = iCameraFilesDataSize;
		UiController.iUiController.iCameraMedia = iCameraMedia;		
		UiController.iUiController.iObject = iInitialArgument;
		UiController.iUiController.iVoiceRecordedTimeString = iOptionListbox.getItemByIndex(VOICE_POSE);
	}
	/**
	 * Releases controls and resets the static state and page to 0. This keeps a later instance
	 * from inheriting rocket mode or a mid-operation state.
	 */
	public void close()
	{
		resetContent();			
		iFocusedItem = null;
		iOperationType = null;
		iNumberTextBox = null;
		iTextMsgBox = null;
		iListbox = null;
		iOptionListbox = null;
		iAutoResponseText = null;
		iImageControl = null;
		iFileChooser = null;
		iInitialArgument = null;
		iCurrState = 0;
		iCurrPage=0;
		if(null != iCamera)
			iCamera.clean();
		iCamera = null;
		iCameraMedia = null;
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		AllDisplays.iSelf.setSubTabText(null);
		try
		{
			UiController.iUiController.closeOtsItem(iListbox);
		}
		catch (Exception ex) {;}		
	}
	
	/**
	 * The rocket page is drawn by hand. It shows text, the centred rocket image, the wrapped help
	 * lines and a 180 px rounded bar at x=30, plus a record button centred on x=28+iProgressBarX.
	 * With iProgressBarX 90, the red fill spans 90 px from x=32 and the button centre sits at
	 * x=118. A status line follows for recording (5) or playing (12).
	 */
	public void paint(Graphics g)
	{
		drawBG(g);
		// Rocket launch screen
		if(iCurrPage==PAGE_SEND_ROCKET)
		{     
			g.setColor(0x00000000);
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			int yPos = AllDisplays.iSelf.getBannerHeight() + 5;
	        g.drawString("Feeling lucky?", UiController.iUiController.iScreenWidth/2, yPos, Graphics.TOP | Graphics.HCENTER);
			yPos += g.getFont().getHeight() + 2;
	        g.drawString("Record your voice and launch it!", UiController.iUiController.iScreenWidth/2, yPos, Graphics.TOP | Graphics.HCENTER);
			yPos += g.getFont().getHeight() + 10;
			g.drawImage(iVoiceTest, (UiController.iUiController.iScreenWidth-iVoiceTest.getWidth())/2, yPos,0);
			yPos += iVoiceTest.getHeight() + 5;
			for(int i = 0;i<iRocketMessageStr.length;i++)
			{
				g.drawString(iRocketMessageStr[i], 5, yPos,Graphics.TOP|Graphics.LEFT);
				yPos += g.getFont().getHeight() + 2;
			}
			yPos += g.getFont().getHeight();
			g.setColor(0x00DCDCDC);
			g.fillRoundRect(30, yPos, 180, 15, 10, 10);
			g.setColor(0x00385D8A);
			g.drawRoundRect(30, yPos, 180, 15, 10, 10);
			g.drawRoundRect(31, yPos + 1, 178, 13, 10, 10);

			if(iProgressBarX == 0)
				g.drawImage(iVoiceButton,(28 - iVoiceButton.getWidth()/2),(yPos - 2),0);
			else
			{
				g.setColor(0x00FD5F3C);
				g.fillRoundRect(32, yPos + 2, iProgressBarX, 12, 10, 10);
				g.drawImage(iVoiceButton,(28 + iProgressBarX - iVoiceButton.getWidth()/2),(yPos - 2),0);
			}
			
			yPos += iVoiceButton.getHeight()+10;
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
			if(iCurrState == 5)
			{
		        g.drawString("Recording..", UiController.iUiController.iScreenWidth/2, yPos - 2, Graphics.TOP | Graphics.HCENTER);
			
			}
			if(iCurrState == 12)
			{
				g.setColor(0x00008000);
		        g.drawString("Playing..", UiController.iUiController.iScreenWidth/2, yPos - 2, Graphics.TOP | Graphics.HCENTER);				
			}
			return;
		}
		// The file chooser paints the whole screen. The camera modes draw only the background
		// here. 35 draws the image control. All other controls go through drawControls.
		switch (iWhichControl) 
		{
			case VOICE_CTL_FILE_CHOOSER:
				iFileChooser.paint(g);
				return;
			case VOICE_CTL_PHOTO_CAPTURE:
			case VOICE_CTL_VIDEO_CAPTURE:
				break;
			case 35:
				iImageControl.paint(g);
				break;
			default:
				drawControls(g);
				return;
		}
	}

	/**
	 * Key type 1 is a press and type 3 a repeat; every other type is ignored.
	 */
	public void keyEvent(int aKeyCode,int aKeyType)
	{
		switch (aKeyType)
		{
			case 1:
				keyPressed(aKeyCode);
				break;
				
			case 3:
				keyRepeated(aKeyCode);
				break;

			default:
				break;
		}
	}
	
	/**
	 * Maps a command-set id to soft-key labels. Id -1 installs one empty label to blank the keys
	 * while recording or playing. Sets 11, 13 and 14 swap Cancel and Clear depending on whether
	 * the focused text box holds text. Ids without a case pass a null array.
	 */
	private void addCommands(int aWhichCmd)
	{
		String []commandArray=null;
		byte[][] style = (byte[][])null;
		switch (aWhichCmd)
		{
			case -1:
				commandArray = new String[1];
				commandArray[0] = "";	
				break;

			case 1:
				commandArray = new String[2];
				commandArray[0] = "Send";
				commandArray[1] = "Cancel";
				break;

			case 2:
				commandArray = new String[2];
				commandArray[0] = "Send";
				commandArray[1] = "Back";				
				break;

			case 3:
				commandArray = new String[1];
				commandArray[0] = "Stop";
				break;
				
			case 4:
				commandArray = new String[1];
				commandArray[0] = "Close";	
				break;

			case 5:
				commandArray = new String[1];
				commandArray[0] = "Back";
				break;				
				
			case 6:
				commandArray = new String[2];
				commandArray[0] = "Send";
				commandArray[1] = "Clear";
				break;

			case 8:
				commandArray = new String[2];
				commandArray[0] = "Video";
				commandArray[1] = "Cancel";
				break;

			case 9:
				commandArray = new String[2];
				commandArray[0] = "Photo";
				commandArray[1] = "Cancel";
				break;
				
			case 10:
				commandArray = new String[1];
				commandArray[0] = "Stop";
				break;

			case 11:
				commandArray = new String[2];
				commandArray[0] = "Done";
				commandArray[1] = "Cancel";
				if(VOICE_CTL_TEXT==iWhichControl && 0<iTextMsgBox.getTextLength())
					commandArray[1] = "Clear";
				break;
				
			case 12:
				commandArray = new String[2];
				commandArray[0] = "Done";
				commandArray[1] = "Clear";
				break;

			case 13:
				commandArray = new String[2];
				commandArray[0] = "Post";
				commandArray[1] = "Cancel";
				
				if(VOICE_CTL_TEXT==iWhichControl && 0<iTextMsgBox.getTextLength()
						|| TAG_TEXT == iWhichControl && 0<iTagTextBox.getTextLength())
				{
					commandArray[1] = "Clear";
				}
				break;				

			case 14:
				commandArray = new String[2];
				commandArray[0] = "Smiley";
				commandArray[1] = "Clear";
				if((VOICE_CTL_TEXT == iWhichControl) && (iTextMsgBox.getTextLength() <= 0))
				{
					commandArray[1] = "Cancel";
				}	
				break;

			case 15:
				commandArray = new String[2];
				commandArray[0] = "Done";
				commandArray[1] = "Skip";
				break;

			case 16:
				commandArray = new String[2];
				commandArray[0] = "Done";
				commandArray[1] = "Skip";
				break;

		default:
			break;
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArray, this, style);
	}
	
	/**
	 * Chooses the screen mode from the argument. An Integer type other than 2 or 3 builds the
	 * rocket page and returns early. Any other argument falls through to the compose layout:
	 * UiController.iObject takes priority, a String[] is kept as template parameters, a String
	 * starts welcome mode for that community, and a Vector starts Post mode. init then builds the
	 * layout with the chosen category list and default index.
	 */
	public void activate(Object aObj)
	{
		  
        try
        {			
        	int i = 0;
        	String[] items = null;
        
        	// Rocket page setup. The help text is wrapped to the screen width minus 10 px and both
        	// images are loaded. A failed image load returns without any layout at all.
        	if(null != aObj && aObj instanceof Integer)
        	{
        		iMessageType = ((Integer)aObj).intValue();
        		if(iMessageType != 3 && iMessageType != 2)
        		{
        			try
        			{
    	                iRocketMessageStr = UiController.iUiController.breakStringToLines("If you are lucky, someone will send you a Rocket too. When you hear a Rocket sound, check your inbox, or try again later.",
    	                		Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL), (UiController.iUiController.iScreenWidth - 10));
        				iVoiceTest = Image.createImage("/icons/rocket.png");
        				iVoiceButton = Image.createImage("/icons/recButton.png");
        				AllDisplays.iSelf.setSoftbarMiddleText("Record");
        				iCurrState= 2;
        				iCurrPage=PAGE_SEND_ROCKET;
        				AllDisplays.iSelf.iSingleTabTitle="Rocket Launch";
        				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] {"Cancel"},this,(byte[][])null);
        				UiController.iUiController.recordScreenStatistics("::RL", false, true);
        				callPaint();
        				return;
        			}
        			catch (IOException ioex) 
        	        {	return;	}
        		}
        	}
        	
        	if(null!=UiController.iUiController.iObject)
            {
                iInitialArgument=UiController.iUiController.iObject;
            }
            else if(aObj instanceof String [])
            {
            	iInitialArgument = aObj;
            }
         	else if(aObj instanceof String)
            {
            	iAddWelMsg = true;
            	iCommunityName = (String)aObj;
            	iCommunityName = "a:communitymgr:".concat(iCommunityName);
            }
            else if(aObj instanceof Vector)
            {            		
            	// Post mode Vector layout: element 0 holds parameter strings, element 1 item names
            	// and element 2 category ids. Items {"A","B"} with ids {5,9} become
            	// {"Select","A","B"} and {-1,5,9}. A single item or id keeps the plain list, and a
            	// single id falls back to the default id array holding 0.
            	iInitialArgument=aObj;
        		Integer [] itemCategoryId= {new Integer((int)0)};
        		String [] aParameter = null;        		
            	int size = ((Vector)iInitialArgument).size();        		
            	if(0 < size)
            		aParameter = (String [])((Vector)iInitialArgument).elementAt(0); 
            	if(1 < size)
            	{
            		String [] passedItem = (String [])((Vector)iInitialArgument).elementAt(1);
            		if(1 < passedItem.length)
	        		{
	        			items = new String[passedItem.length + 1];
	        			items[0] = "Select";
	        			for(int k=0;k<passedItem.length;k++)
		        			items[k + 1] = passedItem[k];
	        		}
	            	if(2 < size)
	            	{
	            		Integer [] passedItemId = (Integer [])((Vector)iInitialArgument).elementAt(2);
	            		if(2 > passedItemId.length)
	            			iCategoryIds = itemCategoryId;
	            		else
	            		{
	            			itemCategoryId = new Integer[passedItemId.length + 1];
		            		itemCategoryId[0] = new Integer((int)(-1));        		
		            		for(int k=0;k<passedItemId.length;k++)
		            			itemCategoryId[k + 1] = passedItemId[k]; 
		            		iCategoryIds = itemCategoryId;
	            		}	            				            		
	            	}
            	}
            	if(null!=aParameter)
            	{
            		// Scans parameters up to the first null for "defid=". An empty value gives id
            		// 0. A match nulls aParameter, which marks that a default was found.
            		for(i = 0;i<aParameter.length && null != aParameter[i];i++)
	            	{
	            		if(aParameter[i].startsWith("defid="))
	            		{
	            			String str= aParameter[i].substring("defid=".length());
	            			if(str.length()<1)
	            				i = 0;
	            			else
	            				i = Integer.parseInt(str);
	            			aParameter = null;
	            			break;
	            		}
	            	}
            	}
            		
            	// No "defid=" entry was found, so the default id falls back to 0.
            	if(null != aParameter)
            	{
            		i = 0;
            		aParameter = null;
            	}            	
            	// Elements 1 and 2 are removed, leaving only the parameter array. sendMessage
            	// later reads that array as element 0.
            	if(1 < size)
            		((Vector)iInitialArgument).removeElementAt(1);
            	size = ((Vector)iInitialArgument).size(); 
            	if(1 < size)
            		((Vector)iInitialArgument).removeElementAt(1);
            	
            	// map the default category id to its index
            	if(null != iCategoryIds)
            	{
	            	for(int loop = 0; loop < iCategoryIds.length; loop++)
	            	{
	            		if(iCategoryIds[loop].intValue() == i )
	            		{
	            			i = loop;
	            			break;
	            		}
	            	}
            	}
            	
            	if(null == items || 0 > i || i >= items.length)
            		i = 0;            	
            	
				// The else branch caches the built list and ids in UiController, so a later Post
				// without items can reuse them.
				if(items != null && items.length == 1 && UiController.iUiController.iCategories!=null  && UiController.iUiController.iCategories.length>0)
				{
					items = UiController.iUiController.iCategories; 
					iCategoryIds = UiController.iUiController.iCategoryIds;
					i = 0;
				}
				else
				{
					UiController.iUiController.iCategories = items;
					UiController.iUiController.iCategoryIds = iCategoryIds;
				}
            	iCurrState=2;
        		iIsPostActive=true;        		
            }

            // The permission bitmap must be computed before init, since the text, voice and
            // attachment handlers check its bits.
            iContentDRM = checkPermissionForContentAdd();
	        init(items,i);
	        UiController.iUiController.stopAnimation();
	        iCurrState=2;
	        // The reply number has been consumed by init's number box, so it is cleared to keep it
	        // from filling the next compose.
	        if(UiController.iUiController.iNumberToReply != null)
	        {
	        	UiController.iUiController.iNumberToReply = null;
	        }
	        callPaint();
        }
        catch (Exception ex){}
	}
	
	/**
	 * Camera callbacks. Event 1 means video recording began, so the state becomes 39 and only Stop
	 * is offered. Event 3 carries the saved file path: a non-empty file is attached to the camera
	 * row, and the screen returns to the option list even on error. Event 6 reports the camera is
	 * unavailable and resets the screen.
	 */
	public void videoEvent(byte aEvent ,Object aEventData)
	{
		switch (aEvent) 
    	{
    		case 1:
    			iCurrState = 39;			
    			addCommands(10);
            	break;
    			
    		case 3:
    			if( aEventData instanceof String)
    			{
    				try
    				{
						boolean temp = OtsFileChooser.addNewFilePath((String)aEventData);
						if(temp) 
						{
							// A size of -1 or 0 means the file could not be measured or is empty,
							// so nothing is attached.
							int temp1 =  (int) DBOperation.getInstance().getSize((byte)1,(String)aEventData);
							if( (temp1 != -1)&&(temp1 != 0)) 
							{		
								attachNewPicture(CAMERA_POS, (String)aEventData, temp1);
							}
						}
						iCamera.clean();
    				}
    		    	catch(Exception ex) {;}
    		    	finally
    		    	{
    		    		iCurrState = 2;
    		    		iWhichControl = VOICE_CTL_CONTENT_MENU;
            			AllDisplays.iSelf.setSoftbarMiddleText(null);
        				addAppropriateCommand();
        				callPaint();
    		    	}
    				// Replays a Send pressed during video recording, now that the clip is attached
    				// and state is idle.
    				if(iIsSendKey)
                    {
                        iIsSendKey = false;
                        commandCalled("Send", null);
                    }
    			}
            	break;
            	
			case 6:	//camera not accessible
				
				iCurrState = 2;
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				iWhichControl = VOICE_CTL_CONTENT_MENU;				
				
	    		if(iAddWelMsg)
	    			addCommands(11);
	    		else
					addCommands(1);
				
				if( null != iCamera)
					iCamera.stopVideoPlayRecord();
				AllDisplays.iSelf.showConfirmation("Sorry, your camera is not accessible due to low memory or low battery! So charge your phone and re-start the application.",null,"Ok",UiController.iUiController.getWidth()-60);
				callPaint();
    			
    		    break;    			

			default:
				break;
    	}
	}   
	
	
	private int iProgressBarX;
	/**
	 * Media player and recorder callback. Event -19 only releases the buffer. Event -12 means the
	 * recording limit was hit. 0 means normal completion. Anything else is treated as a failure,
	 * except that a failure during playback just ends playback. The rocket page is handled first
	 * with its own soft keys and timer cleanup.
	 */
	public void mediaHandler(int aEvent)
	{	
		StringBuffer voiceTag = null;
		long duration;
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		CoreController.iSelf.startRefresh();
		if(iCurrPage==PAGE_SEND_ROCKET)
		{
			switch(aEvent)
			{
	        	case -19:
	        		UiController.iUiController.iMedia.releaseBuffer();
	        		return;
		        
				case -12:
				case 0:
					// A finished rocket recording takes the buffer, stops both timers and offers
					// Play, Re-Record, Cancel and Send.
					if(iCurrState==5 || iCurrState==27)
					{
						iAnimationTimer = cancelTimer(iAnimationTimer);
						iRecordingTimer = cancelTimer(iRecordingTimer);
	             		iVoice = UiController.iUiController.iMedia.getRecordBuffer();
	             		UiController.iUiController.iMedia.releaseBuffer();
	             		
						iCurrState=2;	
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Re-Record","Cancel","Send"},this,(byte[][])null);
					}
					else if(iCurrState==12)
					{
						iAnimationTimer = cancelTimer(iAnimationTimer);
						iRecordingTimer = cancelTimer(iRecordingTimer);			
	             		stopMedia((byte)28); 
						iProgressBarX = 0;
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Re-Record","Cancel","Send"},this,(byte[][])null);
						iCurrState=2;	
						callPaint();
						return;
					}
					else if(iCurrState==28)
					{
						iCurrState=2;
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Re-Record","Cancel","Send"},this,(byte[][])null);
					}
					callPaint();
					return;
				default:
					if(iCurrState==12)
					{
						iAnimationTimer = cancelTimer(iAnimationTimer);
						iRecordingTimer = cancelTimer(iRecordingTimer);
						stopMedia((byte)28); 
						iProgressBarX = 0;
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Re-Record","Cancel","Send"},this,(byte[][])null);
						iCurrState=2;
						callPaint();
						return;
					}
					UiController.iUiController.iMedia.releaseBuffer();
	                AllDisplays.iSelf.showConfirmation("Recording failed, make sure your phone is not in Silent profile",null,"Ok",UiController.iUiController.getWidth()-60);
					return;
			}
		}
		
		try
		{
            switch(aEvent)
			{
	        	case -19:
	        		UiController.iUiController.iMedia.releaseBuffer();
	    			return;
	        	case -12:
					// The limit was hit: the buffer is kept unless it is under 500 bytes. The row
					// shows its duration, then the timeout prompt is raised if recording was still
					// active.
					iVoice = UiController.iUiController.iMedia.getRecordBuffer();
					if(null!=iVoice && 500 > iVoice.length )
						iVoice = null;
					UiController.iUiController.iMedia.releaseBuffer();
					
					duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding ,iVoice);
                    if(0L != duration)
                    {                        
                        voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                        voiceTag.append(" sec ");
                        voiceTag.append("Recorded");
                    }
                    else
                        voiceTag = new StringBuffer("Click to start recording");
                    iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
                    voiceTag = null;
                    handleMediaOverflow();
                    return;
				case 0:
					// States other than 7 and 27 mean playback ended, so only the row label is
					// refreshed from the existing buffer.
					if(iCurrState != 27 && iCurrState != 7)
					{						
						if(null != iVoice && 500 > iVoice.length)
							iVoice = null;
						duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding ,iVoice);
                        if(0L != duration)
                        {
                            voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                            voiceTag.append(" sec ");
                            voiceTag.append("Recorded");
                        }
                        else
                            voiceTag = new StringBuffer("Click to start recording");
                        iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
                        voiceTag = null;
                        UiController.iUiController.iMedia.releaseBuffer();
					}
					else
					{
						// A user-stopped recording: the buffer is fetched and short takes are
						// dropped. A zero duration is taken as a failed recording and reported.
						iVoice = UiController.iUiController.iMedia.getRecordBuffer();
						if(null != iVoice && 500 > iVoice.length)
							iVoice = null;
						UiController.iUiController.iMedia.releaseBuffer();
						duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding ,iVoice);
						if(0L == duration)
						{
							iVoice = null;
							voiceTag = new StringBuffer("Click to start recording");
							iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
							iCurrState = 2;
							AllDisplays.iSelf.showConfirmation("Recording failed, make sure your phone is not in Silent profile",null,"Ok",UiController.iUiController.getWidth()-60);
							addCommands(1);
							callPaint();
							return;
						}
						voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
						voiceTag.append(" sec ");
						voiceTag.append("Click for options");
						iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
						voiceTag = null;
						// A Send pressed during recording is completed here. It returns only when
						// validation passes and the send starts.
						if(iIsSendKey)
						{
							iIsSendKey = false;
							if(27 == iCurrState)
								iCurrState = 2;
							if(null != iVoice && 44 > iVoice.length)
								iVoice = null;
							if(validateToSendMessage())
							{
								sendMessage(null);
								return;
							}
						}
					}
					// The timeout prompt state 7 is kept so its Re-Record and Continue answers
					// still apply.
					if(iCurrState != 7)
						iCurrState = 2;
					break;
					
				default:
					if(iCurrState==12)
					{
						duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding ,iVoice);
						if(0L != duration)
                        {                            
                            voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
                            voiceTag.append(" sec ");
                            voiceTag.append("Recorded");
                        }
						else
                            voiceTag = new StringBuffer("Click to start recording");
                        iOptionListbox.insertItemAt(VOICE_POSE, voiceTag.toString());
                        voiceTag = null;
                        UiController.iUiController.iMedia.releaseBuffer();
                        iCurrState = 2;
						addCommands(1);
						callPaint();
						return;
					}
					UiController.iUiController.iMedia.releaseBuffer();
	                AllDisplays.iSelf.showConfirmation("Recording failed, make sure your phone is not in Silent profile",null,"Ok",UiController.iUiController.getWidth()-60);
	                break;
			}
            // After the event, the soft keys are rebuilt for the focused control, unless a branch
            // already returned.
            addAppropriateCommand();
		}
		catch (Throwable ex)
		{
			return;
		}
		callPaint();
	}
	
	/**
	 * Shows the timeout question only while recording (5) or just stopped (27). State 7 is what
	 * the Re-Record and Continue branches of commandCalled test for.
	 */
	private void handleMediaOverflow()
	{
        if(iCurrState == 5 || iCurrState == 27)
        {
            AllDisplays.iSelf.showConfirmation("Recording timeout! You can continue with this recording or clear and re-record.","Re-Record","Continue",UiController.iUiController.getWidth()-60);
            iCurrState = 7; 
        }
	}
	
	/**
	 * Reached from the normal-page recording timeout task. It acts only if recording is still
	 * running, so a user stop that already ran does not produce a second prompt.
	 */
	private synchronized void progressCompleted()
	{
		if(iCurrState == 5)
		{
            try
            {
            	stopMedia((byte)27);
            }
            catch (Exception ex) {;}
			handleMediaOverflow();
		}
	}
	
	/**
	 * Drops voice, attachment arrays and text, and zeroes the attachment counters. The byte totals
	 * are left as they are.
	 */
	private void resetContent()
	{
		iVoice = null;
		iGalleryMedia = null;
		iCameraMedia = null;
		if(iTextMsgBox != null)
			iTextMsgBox.setText(null);
		iTotalGalleryMedia = 0;
		iTotalCameraMedia = 0;
	}
	
	/**
	 * Builds the layout top to bottom in one of three variants: welcome message, Post (recipient,
	 * tag, category) or compose (To link plus number box). Then come the shared operation label,
	 * message box and option list. Spare height is then spread among the controls, and initial
	 * focus is picked. Shared UiController draft fields are read once and cleared so they do not
	 * leak into a later compose.
	 */
	private void init(String[] aCategory , int aDefaultCategoryIndex) throws Exception
	{           
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		
		StringBuffer textToDisplay = null;
		String[] dests = null;
		
		try 
		{
			int xPos = 0;
			boolean isReply = false;
            int yPos = 0;
           
            iPrevControl = iWhichControl;
            iCurrState = 1;
            // The control list is rebuilt from scratch. Each branch below appends its controls in
            // drawing order.
            UiController.iUiController.iControlList.removeAllElements();
            Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
            xPos = 5;

            yPos = AllDisplays.iSelf.getBannerHeight();
            OtsLevelCtl toLabel = createNewLabel("To:", xPos, yPos);
			
			if(iAddWelMsg)
			{
				AllDisplays.iSelf.iSingleTabTitle="Add Welcome Message";
				OtsLevelCtl welcomeLabel = createNewLabel("Add Welcome Message", 2, 2 * AllDisplays.iSelf.getBannerHeight());
				UiController.iUiController.iControlList.addElement(welcomeLabel);
			}
			else if(iIsPostActive)
			{
				AllDisplays.iSelf.iSingleTabTitle="Post";
				xPos = font.stringWidth("Category:") + 3;
				// Post mode with several ';'-separated destinations offers them in a drop-down. A
				// single destination goes into an editable number box.
				if(null != UiController.iUiController.iSelNumberText && -1 != UiController.iUiController.iSelNumberText.indexOf(';'))
				{
					dests = UiController.iUiController.split(UiController.iUiController.iSelNumberText, ";");
					iPostTo = new OtsDropDown(this, this);
					iPostTo.setDimention(xPos, yPos, UiController.iUiController.iScreenWidth - xPos - 2, iPostTo.getMinimumHeight());
					iPostTo.setItemArray(dests, 0);
					iPostTo.setActive(true);
					yPos += 2 * iPostTo.getHeight() - 3;
				}
				else
				{
					iNumberTextBox = new OtsTextBoxCtl(this, null, 5000, 0);
					iNumberTextBox.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth - xPos - 2,iNumberTextBox.getHeight());
					iNumberTextBox.setText(UiController.iUiController.iSelNumberText);
					yPos += 2 * iNumberTextBox.getHeight() - 3;
				}
				
				UiController.iUiController.iSelNumberText = null;
				OtsLevelCtl tagLebel = createNewLabel("Tag: ",1 , yPos);
				iTagTextBox = new OtsTextBoxCtl(this, null, 1000, 0);
				iTagTextBox.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth - xPos - 2,iTagTextBox.getHeight());
				yPos += iTagTextBox.getHeight() + 12;
				OtsLevelCtl categoryLebel = createNewLabel("Category:", 1 , yPos);
				xPos = categoryLebel.getWidth() + 3;
				iCategoryOption = new OtsDropDown(this, this);
				iCategoryOption.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth - xPos - 2,iCategoryOption.getMinimumHeight());
				iCategoryOption.setItemArray(aCategory, aDefaultCategoryIndex);
				iCategoryOption.setActive(true);
				
				UiController.iUiController.iControlList.addElement(toLabel);
				
				if(null != iPostTo)
					UiController.iUiController.iControlList.addElement(iPostTo);
				else					
					UiController.iUiController.iControlList.addElement(iNumberTextBox);
				
				UiController.iUiController.iControlList.addElement(tagLebel);
				UiController.iUiController.iControlList.addElement(iTagTextBox);
				UiController.iUiController.iControlList.addElement(categoryLebel);
				UiController.iUiController.iControlList.addElement(iCategoryOption);
			}
			else
			{
				AllDisplays.iSelf.iSingleTabTitle="Compose Message";
				iToLink = new OtsLevelCtl(this);
				iToLink.setParameter("Click to add recipients", 0, (byte)3, true, false, true);
				iToLink.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth-2*xPos,iToLink.getFont().getHeight() + 5);
				iToLink.setColor(0, 0, 0x00FFAC00, 0x00A69FA4);
				
				yPos += iToLink.getHeight() + 9;
				toLabel.setPosition(xPos, yPos);
				xPos += iToLink.getFont().stringWidth("Sub: ");
			
				iNumberTextBox = new OtsTextBoxCtl(this, null, 5000, 0);
				iNumberTextBox.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth - xPos - 2,font.getHeight() + 2);
				// Types 2, 3 and 4 have fixed recipients: the To link is disabled and the number
				// box made read-only.
				if((iMessageType==2) || (iMessageType==3) || (iMessageType==4))
				{
					iToLink.deactivate();
					iNumberTextBox.setunEditable();
				}
				yPos = yPos - 6;				
				if(UiController.iUiController.iNumberToReply != null && UiController.iUiController.iNumberToReply.length() > 0)
				{
					isReply = true;
					iNumberTextBox.setText(UiController.iUiController.iNumberToReply);
				}
				else
				{
					// Merges earlier typed numbers with contacts picked from the address book. A
					// ';' separator is inserted only when needed, the picked contact is skipped if
					// checkDuplicate reports it, and a trailing ';' is trimmed. E.g. "111" plus
					// picked "bob" gives "111;bob".
					String getSelContact = UiController.iUiController.getSelectedContact();
					
					getSelContact = getFriendlyName(getSelContact);
					StringBuffer contact = new StringBuffer();
					if(getSelContact.length() > 0)
					{
						if(null != UiController.iUiController.iSelNumberText && UiController.iUiController.iSelNumberText.length() > 0)
						{
							contact.append(UiController.iUiController.iSelNumberText);
							if(UiController.iUiController.iSelNumberText.lastIndexOf(';') + 1 != UiController.iUiController.iSelNumberText.length())
								contact.append(';');
						}
						boolean noEarlierNumbers = UiController.iUiController.iSelNumberText == null;
						if(UiController.iUiController.iSelNumberText == null && getSelContact != null)
							UiController.iUiController.iSelNumberText = getSelContact;
						String[] tempiSelNumberText = UiController.iUiController.split(UiController.iUiController.iSelNumberText, ";");
						if(noEarlierNumbers || !UiController.iUiController.checkDuplicate(tempiSelNumberText, getSelContact))
							contact.append(getSelContact);
						getSelContact = contact.toString();
						if(getSelContact.lastIndexOf(';') == getSelContact.length() - 1)
							getSelContact = getSelContact.substring(0, getSelContact.lastIndexOf(';'));
						iNumberTextBox.setText(getSelContact);
						UiController.iUiController.resetSelContacts();
					}
					else
					{
						iNumberTextBox.setText(UiController.iUiController.iSelNumberText);
					}
					
				}
				iNumberTextBox.setCursorPos(iNumberTextBox.getTextLength());
				UiController.iUiController.iSelNumberText = null;
				UiController.iUiController.iControlList.addElement(iToLink);                             
				UiController.iUiController.iControlList.addElement(toLabel);
				UiController.iUiController.iControlList.addElement(iNumberTextBox);
			
				yPos += font.getHeight();
			}
            xPos = 10;
            String txt = "";
            if(null != UiController.iUiController.iFwdText)
            	txt = UiController.iUiController.iFwdText;
            
			iOperationType = createNewLabel(txt, xPos, yPos);

			xPos = 2;
			
			yPos = yPos + iOperationType.getHeight();
			iTextMsgBox = new OtsTextBoxCtl(this, null, 1000, 0);
			iTextMsgBox.setDimention(xPos,yPos,UiController.iUiController.iScreenWidth - 2 *xPos,2*font.getHeight() + 2);
			iTextMsgBox.setIdleText("Write message here ");
			iTextMsgBox.setText(UiController.iUiController.iTextMessage);
			UiController.iUiController.iTextMessage = null;
			
			yPos = yPos + iTextMsgBox.getHeight() + 6;
			iOptionListbox = new OtsListBoxCtl(this);
			iOptionListbox.setSelectionColor(0x00FFFFFF, 0x00C90F0F);
			iOptionListbox.setNonSelectionColor(0x00A69FA4,0);
			
			// Rows are added only for enabled features, and the position fields are renumbered to
			// match. Voice off with camera on gives CAMERA_POS 0 and PIC_POSE 1. Voice on with
			// camera off gives PIC_POSE 1. Both off gives PIC_POSE 0.
			Vector vector = new Vector(0,1);
			if (Flags.VOICE_RECORD)
				vector.addElement("Click to start recording");
			else
			{
				CAMERA_POS=0;
				PIC_POSE=1;
			}
			if (Flags.CAM_RECORD)
				vector.addElement("Click Photo/Video");
			else if (!Flags.VOICE_RECORD)
				{PIC_POSE=0;}
			else
				PIC_POSE=1;
			if (Flags.PIC_ATTACH)
				vector.addElement("Attach from Gallery");
			
			if(!vector.isEmpty())
			{
				String[]  arrr = new String[vector.size()];
				vector.copyInto(arrr);
				vector = null;
				createList(iOptionListbox,5,arrr,5,UiController.iUiController.iScreenWidth-10,yPos,arrr.length * iOptionListbox.oneRowHeight(),2);
				iOptionListbox.setItemHeight(iOptionListbox.oneRowHeight());
			}

			
			// Restores a voice stored by storeNumberAndContent before a screen change. A zero
			// duration shows the record prompt instead of a time.
			if(Flags.VOICE_RECORD && UiController.iUiController.iVoiceMessage != null)
			{
				StringBuffer tempStr = new StringBuffer();
				iVoice = UiController.iUiController.iVoiceMessage;
				UiController.iUiController.iVoiceMessage = null;
				long duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding ,iVoice);
                if(0L != duration)
                {                    
                    tempStr = new StringBuffer(CoreController.iSelf.time2String(duration));
                    tempStr.append(" sec ");
                    tempStr.append("Recorded");
                }
                else
                    tempStr = new StringBuffer("Record voice");
                iOptionListbox.insertItemAt(VOICE_POSE, tempStr.toString());                    
                tempStr = null;
			}
			// Compacts the saved camera paths into a fresh 12-slot array, skipping null holes, so
			// iTotalCameraMedia counts the filled slots from index 0.
			if (Flags.CAM_RECORD && UiController.iUiController.iCameraMedia != null)
			{
				iTotalCameraMedia = 0;
				iCameraMedia = new String[12];
				iCameraFilesDataSize = UiController.iUiController.iCameraFilesDataSize;
				for(int loop = 0; loop < UiController.iUiController.iCameraMedia.length; loop++)
				{
					if(UiController.iUiController.iCameraMedia[loop] != null)
					{
						iCameraMedia[iTotalCameraMedia] = UiController.iUiController.iCameraMedia[loop];
						iTotalCameraMedia++;
					}		
				}
				
				if(0 < iTotalCameraMedia)
				{
					textToDisplay = new StringBuffer("Media:");
					textToDisplay.append(iTotalCameraMedia);
					textToDisplay.append(" File(s)");
				}
				else
					textToDisplay = new StringBuffer("Open Camera");

				iOptionListbox.insertItemAt(CAMERA_POS, textToDisplay.toString());
				textToDisplay = null;
				UiController.iUiController.iCameraMedia = null;
			}
			// The camera byte total is cleared in UiController even when nothing was restored, so
			// a stale value cannot carry over.
			UiController.iUiController.iCameraFilesDataSize = 0;
			if (Flags.PIC_ATTACH && UiController.iUiController.iGalleryMedia != null)
			{
				iTotalGalleryMedia = 0;
				iGalleryMedia = new String[12];
				iGalleryFilesDataSize = UiController.iUiController.iGalleryFilesDataSize;
				for(int loop = 0; loop < UiController.iUiController.iGalleryMedia.length; loop++)
				{
					if(UiController.iUiController.iGalleryMedia[loop] != null)
					{
						iGalleryMedia[iTotalGalleryMedia] = UiController.iUiController.iGalleryMedia[loop];
						iTotalGalleryMedia++;
					}		
				}
				
				if(0 < iTotalGalleryMedia)
				{
					textToDisplay = new StringBuffer("Media:");
					textToDisplay.append(iTotalGalleryMedia);
					textToDisplay.append(" File(s)");
				}
				else
					textToDisplay = new StringBuffer("Attach from phone gallery");

				iOptionListbox.insertItemAt(PIC_POSE, textToDisplay.toString());
				textToDisplay = null;
				UiController.iUiController.iGalleryMedia = null;
				UiController.iUiController.iGalleryFilesDataSize = 0;
			}
			
			iListbox = new OtsListBoxCtl(this);
			iListbox.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
			iListbox.setSelectionColor(0x00FFFFFF, 0x00C90F0F);
			iListbox.setNonSelectionColor(0x00A69FA4,0);
			
			int Height=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL).getHeight();
			
			int numTextBoxHeight = 0;
			
            // The auto-reply label is shown as active only in compose mode with auto-reply
            // enabled. It is omitted entirely in welcome mode.
            if(!iAddWelMsg)
            {
            	iAutoResponseText = createNewLabel("Auto-reply [ON]", 0, 0);
                iAutoResponseText.setPosition((UiController.iUiController.iScreenWidth - iAutoResponseText.getFont().stringWidth("Auto-reply [ON]"))/2
                	,UiController.iUiController.iScreenHeight - iAutoResponseText.getFont().getHeight());
                if(!iIsPostActive && null != UiController.iUiController.iSettingInfo && UiController.iUiController.iSettingInfo.iAutoReply)
                {
                	iAutoResponseText.setActive(true);
                }
                else
                	iAutoResponseText.setActive(false);
                
                if(null!=iPostTo)
                    numTextBoxHeight = iPostTo.getHeight()+iAutoResponseText.getHeight();
                else
                    numTextBoxHeight = iNumberTextBox.getHeight() + iAutoResponseText.getHeight();
                
                UiController.iUiController.iControlList.addElement(iAutoResponseText);
            }
            // Spare height = screen minus banner, fixed control heights, list rows and one font
            // height. It is divided into 8 gaps, or 9 in Post mode. E.g. 320-30-40-15-30-60-15 =
            // 130, and 130/8 = 16 px.
            if(null !=iToLink)
                numTextBoxHeight += iToLink.getHeight();
            // spread the remaining vertical space between the controls
            if(iIsPostActive)
            	Height = (UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight() - numTextBoxHeight - iOperationType.getHeight() - iTextMsgBox.getHeight()  - iCategoryOption.getHeight()- iOptionListbox.getItemCount()*iOptionListbox.getItemHeight() - Height)/9;
            else
				Height = (UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight() - numTextBoxHeight - iOperationType.getHeight() - iTextMsgBox.getHeight()  - iOptionListbox.getItemCount()*iOptionListbox.getItemHeight() - Height)/8;

			// Controls lower down move by multiples of the gap, e.g. with 16 px the operation
			// label moves 48, the message box 64 and the list 80. Nothing moves when the space is
			// zero or negative.
			if(Height > 0)
			{
				if(!iAddWelMsg)
				{
					if(!iIsPostActive)
						iToLink.setPosition(iToLink.getPosX(), iToLink.getPosY() + Height);
					if(null != iPostTo)
					{
						toLabel.setPosition(toLabel.getPosX(), iPostTo.getPosY() + Height);
						iPostTo.setPosition(iPostTo.getPosX(), iPostTo.getPosY() + Height);
					}
					else
					{
						toLabel.setPosition(toLabel.getPosX(), toLabel.getPosY() + Height);
						iNumberTextBox.setPosition(iNumberTextBox.getPosX(), iNumberTextBox.getPosY() + Height);
					}
					AllDisplays.iSelf.setSubTextPosition(UiController.iUiController.iScreenWidth, 0);
				}
				else
					AllDisplays.iSelf.setSubTextPosition(UiController.iUiController.iScreenWidth, AllDisplays.iSelf.getBannerHeight());

				iOperationType.setPosition(iOperationType.getPosX(), iOperationType.getPosY() + 3*Height);
				iTextMsgBox.setPosition(iTextMsgBox.getPosX(), iTextMsgBox.getPosY() + 4*Height);
				iOptionListbox.setPosition(iOptionListbox.getPosX(), iOptionListbox.getPosY() + 5*Height);
				iOptionListbox.setVerticalMargin(Height);
			}

			UiController.iUiController.iControlList.addElement(iOperationType);
			UiController.iUiController.iControlList.addElement(iTextMsgBox);
			UiController.iUiController.iControlList.addElement(iOptionListbox);
			UiController.iUiController.iControlList.addElement(iListbox);

            // Initial focus: existing text goes to the message box; welcome mode goes to the
            // message box; Post goes to the destination drop-down or the tag; a known recipient
            // goes to the message box; otherwise the To link.
            if(iTextMsgBox != null && iTextMsgBox.getText().length() != 0)
            {
            	setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT);
            	AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
            	AllDisplays.iSelf.setSoftbarMiddleText("Send");
        	
            	callPaint();
                return;
            }
            if(iAddWelMsg)
            {
            	setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT);
                AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
            }
            else if(iIsPostActive)
            {
            	if(null != iPostTo)
            		setCurrentFocus(iPostTo , VOICE_CTL_TO_LINK);
            	else
            		setCurrentFocus(iTagTextBox , TAG_TEXT);
            	AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
            }
            else if(isReply || (iNumberTextBox.getText() != null && iNumberTextBox.getText().length() > 0))
			{
			
    			iWhichControl = VOICE_CTL_TEXT;
            	setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT );
    			AllDisplays.iSelf.setSoftbarMiddleText("Send");
                callPaint();
				isReply = false;
			}
			else
            	setCurrentFocus(iToLink , VOICE_CTL_TO_LINK);
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	/**
	 * Builds a bold small-font label at a fixed position. Callers add it to the control list
	 * themselves.
	 */
	private OtsLevelCtl createNewLabel(String aLabel,int xPos, int yPos)
	{
		OtsLevelCtl label = new OtsLevelCtl(this);
		label.setFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
		label.setParameter(aLabel, 0, (byte)1, true, false, false);
		label.setPosition(xPos,yPos);
		return label;
	}
	
	/**
	 * Routes a key press by code. 48 to 57 are digits, -100 comes from WildCharTyped, -8 is clear,
	 * -1 to -4 are arrows and -5 is fire. Star and pound act only in idle state on whichever text
	 * box has focus.
	 */
	private void keyPressed(int aKeyCode)
	{
		UiController.iUiController.stopTicker();
		
		switch (aKeyCode)
		{
			case 48:	//0-9
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case -100:
				keyPadPressed(aKeyCode);
				break;
			
			
			case -8:	//Backspace/Clr
				keyClrPressed(aKeyCode);
				break;

			case -4:	//RIGHT
			case -3:	//LEFT
				keyLeftRightPressed(aKeyCode);
				break;
			case -5:
				keyFirePressed();
				return;
				
			case -1:	//UP
			case -2:	//DOWN
				keyUpDownPressed(aKeyCode);
				break;

			case 42:	//STAR			
				if(2 != iCurrState)
					return;
				
				if(VOICE_CTL_NUMBER_TEXTBOX == iWhichControl)
				{
					AllDisplays.iSelf.keyStarPressedOnText(iNumberTextBox);
				}
				else if(VOICE_CTL_TEXT == iWhichControl)
				{
					AllDisplays.iSelf.keyStarPressedOnText(iTextMsgBox);
				}
				else if(TAG_TEXT == iWhichControl)
				{
					AllDisplays.iSelf.keyStarPressedOnText(iTagTextBox);
				}
				break;
				
			case 35:	//POUND
				if(2 != iCurrState)
					return;
				
				if(VOICE_CTL_NUMBER_TEXTBOX == iWhichControl)
				{
					iNumberTextBox.keyPressed(aKeyCode);
	        		AllDisplays.iSelf.setSubTabText(iNumberTextBox.getModeString());
	        		callPaint();
				}
				else if(VOICE_CTL_TEXT == iWhichControl)
				{
					iTextMsgBox.keyPressed(aKeyCode);
					AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
					callPaint();
				}
				else if(TAG_TEXT== iWhichControl)
				{
					iTagTextBox.keyPressed(aKeyCode);
					AllDisplays.iSelf.setSubTabText(iTagTextBox.getModeString());
					callPaint();
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Held keys. A held digit behaves like typing, with the soft keys switched on the first
	 * character. Holding clear on a non-empty number box wipes it in one go. Left and right
	 * repeats move the cursor in the number or message box.
	 */
	private void keyRepeated(int aKeyCode)
	{
		switch (aKeyCode)
		{
			case 48:	//0-9
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case -100:
				if( VOICE_CTL_NUMBER_TEXTBOX == iWhichControl )
            	{
					if(0 == iNumberTextBox.getTextLength())
					addCommands(6);
					iNumberTextBox.keyRepeated(aKeyCode);
            	}
                else if(VOICE_CTL_TEXT == iWhichControl )
            	{
            		if(0 == iTextMsgBox.getTextLength())
            		addCommands(14);
            		iTextMsgBox.keyRepeated(aKeyCode);
            	}
				else if(TAG_TEXT == iWhichControl)
				{
            		if(0 == iTagTextBox.getTextLength())
            		addCommands(13);
            		iTagTextBox.keyRepeated(aKeyCode);
				}
            	break;				
            	
			case -8:	//Backspace/Clr
				if(VOICE_CTL_NUMBER_TEXTBOX == iWhichControl && iNumberTextBox.getTextLength() > 0)
				{
					iNumberTextBox.setText(null);
					addCommands(1);
					callPaint();
				}
				else
					keyPressed(aKeyCode);
				break;
				
			case -1:	//UP
			case -2:	//DOWN				
				keyUpDownPressed(aKeyCode);
				break;

			case -4:
			case -3:
				if(VOICE_CTL_NUMBER_TEXTBOX == iWhichControl)
            	{
					iNumberTextBox.keyPressed(aKeyCode);
            	}
            	else if(VOICE_CTL_TEXT == iWhichControl)
            	{
            		iTextMsgBox.keyPressed(aKeyCode);
            	}
				break;
			default:
				break;
		}		
	}
	
	/**
	 * Up and down walk the focus between controls. Compose order is To link, number box, message
	 * box, option list. Post order is destination or tag, category, message box, option list.
	 * Welcome mode and fixed-recipient types skip the recipient controls. Open drop-downs consume
	 * the key first.
	 */
	private void keyUpDownPressed(int aKeyCode)
	{
		try
		{
			if(iCurrState != 2)
				return;
			int temp=0;
			switch (iWhichControl)
			{
				case VOICE_CTL_NUMBER_TEXTBOX: 
				if(aKeyCode == -1)
				{
					AllDisplays.iSelf.setSubTabText(null);
					setCurrentFocus(iToLink , VOICE_CTL_TO_LINK);
				}
				else 
				{
					setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT );
                    AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
					AllDisplays.iSelf.setSoftbarMiddleText("Send");
				}
				break;
				
				case VOICE_CTL_TEXT: 
					if(null != iNumberTextBox && !iNumberTextBox.getunEditable())
						AllDisplays.iSelf.setSoftbarMiddleText(null);
					if(aKeyCode == -1)
					{
						if(iIsPostActive)
						{
							setCurrentFocus(iCategoryOption , CATEGORY);
						}
						else if(!iAddWelMsg && iMessageType != 2 && iMessageType != 3)
		            	{
							setCurrentFocus(iNumberTextBox , VOICE_CTL_NUMBER_TEXTBOX);
							AllDisplays.iSelf.setSubTabText(iNumberTextBox.getModeString());
		            	}
					}
					else
					{
						AllDisplays.iSelf.setSubTabText(null);
						iOptionListbox.setSel(0);
						setCurrentFocus(iOptionListbox, VOICE_CTL_CONTENT_MENU);
						if(iMessageType == 3)
							AllDisplays.iSelf.setSoftbarMiddleText(null);
					}
					break;
					
				case VOICE_CTL_CONTENT_MENU:
					if(aKeyCode == -1)
					{
						temp = iOptionListbox.getSelItemIndex();
						if(temp == VOICE_POSE)
						{
							setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT);
							AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
							if(!iAddWelMsg)
								AllDisplays.iSelf.setSoftbarMiddleText("Send");
						}
						else
							iOptionListbox.keyPressed(aKeyCode);
					}
					else
					{							
						// Down stops at the last option row instead of wrapping.
						if(iOptionListbox.getSelItemIndex() < iOptionListbox.getItemCount() - 1)
							iOptionListbox.keyPressed(aKeyCode);
					}
					break;

				case VOICE_CTL_CONTENT_SUBMENU:
					iListbox.keyPressed(aKeyCode);
					break;

				case VOICE_CTL_FILE_CHOOSER:
						iFileChooser.keyPressed(aKeyCode);
					break;
					
				case VOICE_CTL_TO_LINK:
					if(null != iPostTo)
					{
						// When the drop-down uses the key, such as moving within its open list,
						// focus does not move.
						if(iPostTo.keyEvent(aKeyCode))
							break;
					}
						
					if(aKeyCode == -2)
					{
						if(iMessageType != 2 && iMessageType != 3)
						{
							if(null != iPostTo)
							{
								setCurrentFocus(iTagTextBox , TAG_TEXT);
								AllDisplays.iSelf.setSubTabText(iTagTextBox.getModeString());
							}
							else
							{
								setCurrentFocus(iNumberTextBox , VOICE_CTL_NUMBER_TEXTBOX);
								AllDisplays.iSelf.setSubTabText(iNumberTextBox.getModeString());
							}
							
						}
						else
						{
							setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT);
							AllDisplays.iSelf.setSubTabText(iTextMsgBox.getModeString());
							AllDisplays.iSelf.setSoftbarMiddleText("Send");
						}
					}
					break;
					
				case TAG_TEXT:
					if(aKeyCode == -2)
					{
						setCurrentFocus(iCategoryOption , CATEGORY);                               
					}
					else if(null != iPostTo && aKeyCode == -1)
					{
						setCurrentFocus(iPostTo  , VOICE_CTL_TO_LINK);
					}
					break;

				case CATEGORY:
					if(iCategoryOption.keyEvent(aKeyCode))
						break;
					if(aKeyCode == -1)
					{
						setCurrentFocus(iTagTextBox , TAG_TEXT);
						addCommands(13);
					}
					else
					{
						setCurrentFocus(iTextMsgBox , VOICE_CTL_TEXT);
						addCommands(13);
					}
	            	break;
	        	default:
	        		return;
			} 
			callPaint();
		}
		catch (Exception ex) {;}
	}

	/**
	 * Right from the To link jumps into the number box. In text boxes left and right move the
	 * cursor. All of it happens only in idle state.
	 */
	private void keyLeftRightPressed(int aKeyCode)
	{
		if(iCurrState != 2)
			return;
		
		switch(iWhichControl)
		{
			case VOICE_CTL_TO_LINK:
				if(aKeyCode == -4)
				{
					setCurrentFocus(iNumberTextBox , VOICE_CTL_NUMBER_TEXTBOX);
					AllDisplays.iSelf.setSubTabText(iNumberTextBox.getModeString());
				}
				break;
				
			case VOICE_CTL_CONTENT_MENU:    break;
			case VOICE_CTL_NUMBER_TEXTBOX:
			case VOICE_CTL_TEXT:
			case TAG_TEXT:
				iFocusedItem.keyPressed(aKeyCode);
				break;
				
			case 35:
				if( null != iImageControl)
					iImageControl.keyPressed(aKeyCode);
				break;
				
			default:	return;
		}
		callPaint();
	}
	
	/**
	 * Fire key handler. On the rocket page it toggles between record, stop, play and stop,
	 * ignoring presses within 800 ms of the last start. Elsewhere it accepts idle, playing and
	 * video states, and it stops voice recording after a 500 ms guard. It then acts on the focused
	 * control.
	 */
	private void keyFirePressed()
	{
		int x=0;
	
		if (iCurrPage==PAGE_SEND_ROCKET)
		{
			if((System.currentTimeMillis() - startTime) < 800)
				return;
			if(iVoice == null)
			{
				if(iCurrState == 5)
				{
					stopMedia((byte)27);
					return;
				}
				startRocketRecording();
				iProgressBarX = 0;
			}
			else
			{
				if(iCurrState == 12)
				{
					stopMedia((byte)28);
					return;
				}
				startRocketPlaying();
				iProgressBarX = 0;                
				// Playback uses a fixed-delay animation timer of 335 ms, while
				// startRocketRecording uses a fixed-rate one. 90 ticks of 2 px fill the 180 px bar
				// in about 30.15 s.
				iAnimationTimer = new Timer();
				iAnimationTimer.schedule((new OtsSchedularTask(this, new Byte((byte)TASK_RECORDING))),0L,335L);
			}
			
			return;
		}

		switch (iCurrState)		
		{
			case 2:
			case 12:
			case 40:
				break;
			case 5:
				
				long endTime = System.currentTimeMillis();
				if(( endTime - startTime)<500)
				{
					return;
				}
				
				try
				{
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					stopMedia((byte)27);	
				}
				catch (Exception ex) {;}
				return;
				
			case 39:
				endTime = System.currentTimeMillis();
				if(( endTime - startTime)<500)
					return;
				break;
				
			default:	return;
		}
		
		switch(iWhichControl)
    	{
    		case VOICE_CTL_TEXT:
    			commandCalled("Send",(Displayable)UiController.iUiController);
    			break;
    		case VOICE_CTL_CONTENT_MENU:
    		case VOICE_CTL_CONTENT_SUBMENU:
    			x = iOptionListbox.getSelItemIndex();
    			// On the voice row: an open submenu dispatches Preview (0), Clear (1) or Re-record
    			// (2). Otherwise fire stops recording or playback, opens the submenu when a voice
    			// exists, or starts recording.
    			if(Flags.VOICE_RECORD && VOICE_POSE==x)
    			{
    				if(VOICE_CTL_CONTENT_SUBMENU == iWhichControl)
        			{
    					x = iListbox.getSelItemIndex();
        				deactivateList();
    					
        				switch (x)
    					{
    						case 0:	//Preview
	    						startPlaying();	
	    						break;
	    						
	    					case 1: //Clear
	    						iVoice=null;
			                	iOptionListbox.insertItemAt(VOICE_POSE,"Click to start recording");
			                	addAppropriateCommand();
    		                    break;
    		                    
    						case 2:	//Re-record
    	                        startRecording();
    	                        break;

    						default:
    							break;
    					}
        			}
    				else if(iCurrState == 5 )
    				{
    					try
    					{
    						stopMedia((byte)27);
    						addCommands(1);
    					}
    					catch (Exception ex) {;}
    				}
    				else if(iCurrState == 12 )
					{
    					long endTime1 = System.currentTimeMillis();
    					if((endTime1 - startTime) < 500)
    					{
    						return;
    					}
						AllDisplays.iSelf.setSoftbarMiddleText(null);
						stopMedia((byte)28);						
					}
   					else if(iVoice != null)
   					{
   						// Centres a submenu 30 px wider than "Re-record". E.g. on a 240 px screen
   						// with a 60 px text width, x = (240-60-30)/2 = 75.
   						x = (UiController.iUiController.iScreenWidth - iOptionListbox.getFont().stringWidth("Re-record") - 30)/2;
   						createList(iListbox, VOICE_CTL_CONTENT_SUBMENU, new String[]{"Preview", "Clear", "Re-record"},
       						x, iOptionListbox.getFont().stringWidth("Re-record") + 30,
       						iOptionListbox.getPosY() - iOptionListbox.getFont().getHeight(),3 * iListbox.oneRowHeight(), 0);
       					iListbox.setBkColor(0x00A69FA4);
       					iListbox.setSelectionColor(0x00FFFFFF, 0x00C90F0F);	
       					iListbox.setNonSelectionColor(0x00A69FA4,0);
       					addCommands(4);
   					}
    				else
    					startRecording();
    			}    		
    			else if(Flags.CAM_RECORD && CAMERA_POS == x)
    			{
    				if(VOICE_CTL_CONTENT_SUBMENU == iWhichControl)
    				{
    					x = iListbox.getSelItemIndex();
        				deactivateList();
        				switch (x)
    					{
    						case 0:		startCamera((byte)1);       						
    							break;
    						
    						case 1:		iOptionListbox.insertItemAt(CAMERA_POS, "Click Photo/Video");
				                		iOptionListbox.callPaint();
		                				iTotalCameraMedia = 0;
		                				iCameraMedia = null;
				                		iCameraFilesDataSize = 0;
    									addAppropriateCommand();
    									break;

    						default:
    							break;
    					}
    				}
    				else if( 0 == iTotalCameraMedia)
    				{
    					startCamera((byte)1);
    				}
    				else    				
    					createSubMenu();
    			}
    			else if(Flags.PIC_ATTACH && PIC_POSE == x)
    			{
    				if(iWhichControl == VOICE_CTL_CONTENT_SUBMENU)
    				{
    					x = iListbox.getSelItemIndex();
        				deactivateList();
    					
        				switch (x)
    					{
    						case 0:	createFileExplorerScreen();	
    									break;
    									
    						case 1: iOptionListbox.insertItemAt(PIC_POSE, "Attach from Gallery");
				                		iOptionListbox.callPaint();
		                				iTotalGalleryMedia = 0;
		                				iGalleryMedia = null;
				                		iGalleryFilesDataSize = 0;
    									addAppropriateCommand();
    									break;

    						default:
    							break;
    					}
    				}
    				else if( 0 == iTotalGalleryMedia)
    				{
    					createFileExplorerScreen();
    				}
    				else    				
    					createSubMenu();
    			}
    			break;
    		
			case VOICE_CTL_TO_LINK:
				if(null != iPostTo)
					iPostTo.keyEvent(-5);
				else
				{
					storeNumberAndContent();
	                UiController.iUiController.nextScreen(3,new Byte((byte)98));
	                return;
				}
				break;    		
			
			case 35:
				iImageControl.keyPressed(-5);
				break;

			case VOICE_CTL_FILE_CHOOSER:
				iFileChooser.keyPressed(-5);
				break;
	    	case CATEGORY:
	    		iCategoryOption.keyEvent(-5);
	    		break;
	    	// Saves the snapshot under the photo root with a millisecond timestamp and ".jpg". It
	    	// attaches the file unless writeToFile returned -22. The finally block returns focus
	    	// to the option list even after a permission error.
	    	case VOICE_CTL_PHOTO_CAPTURE:
	    		try
	    		{
	    			byte [] data = iCamera.getSnapShot();
	    			if( null == data )
	    			{
	    				AllDisplays.iSelf.showConfirmation("Error! May be your disk space is low! Or permissions is set to not allowed!",null,"Ok",UiController.iUiController.getWidth()-60);
	    				return;
	    			}
	    			DBOperation dbop = DBOperation.getInstance();
	    			StringBuffer buff = new StringBuffer(DBOperation.iRootPhotoPath);
	    			buff.append(System.currentTimeMillis());
	    			buff.append(".jpg");
	    			String str = buff.toString();
	    			buff = null;
	    			int ret = dbop.writeToFile(str, data);
	    			if( -22 != ret)
		    				attachNewPicture(CAMERA_POS, str, data.length);
	    			data = null;
	    			iCamera.clean();
	            }
	            catch (SecurityException sex)
	    		{
	    			AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.",null,"Ok",UiController.iUiController.getWidth()-60);
	    		}
	    		catch (Exception ex) {;}
	    		finally
	    		{
	    			AllDisplays.iSelf.setSoftbarMiddleText(null);
	    			iWhichControl = VOICE_CTL_CONTENT_MENU;
	    			addAppropriateCommand();
	            }
	    		break;
	    	case VOICE_CTL_VIDEO_CAPTURE:
	    	
	    	{	    		
	    		// A second press during video recording commits the clip. The file then arrives
	    		// through videoEvent event 3.
	    		if( 39 == iCurrState )
	    		{
	    			boolean ret = iCamera.stopAndCommitVideoRecording();
	    			if(!ret)
	    			{
	    				AllDisplays.iSelf.showConfirmation("Error! May be your disk space is low! Or permissions is set to not allowed!",null,"Ok",UiController.iUiController.getWidth()-60);
	    	    		iWhichControl = VOICE_CTL_CONTENT_MENU;
	    	    		AllDisplays.iSelf.setSoftbarMiddleText(null);
	    				addCommands(1);	
			        	iCurrState = 2;
	    				callPaint();
	    			}
	    			return;
	    		}	    		
	    		String path = System.getProperty("fileconn.dir.videos");
	    		if(null == path)
	    		{
	    			path = DBOperation.iRootPhotoPath;    			
	    		}
    			StringBuffer buffer = new StringBuffer(path);
    			buffer.append(System.currentTimeMillis());
    			buffer.append(".3gp");
    			
    			// The recording cap is what is left of the 256000-byte budget. E.g. 100000 in
    			// gallery files plus 50000 from the camera leaves 106000.
    			iCamera.setRecordingLimit(256000 - iGalleryFilesDataSize - iCameraFilesDataSize);
    			boolean ret = iCamera.startVideoRecording(buffer.toString());
    			if( !ret )
    			{
    				AllDisplays.iSelf.showConfirmation("Error initializing camera, please try again or restart the application.",null,"Ok",UiController.iUiController.getWidth()-60);
    	    		iWhichControl = VOICE_CTL_CONTENT_MENU;
    	    		AllDisplays.iSelf.setSoftbarMiddleText(null);
    				addCommands(1);	
			        iCurrState = 2;
    				return;
    			}
    			startTime = System.currentTimeMillis();
    			AllDisplays.iSelf.setSoftbarMiddleText(null);
    			addCommands(10);
    			callPaint();
    		}
    		break;

	    	default:
	    		break;
    	}	
		callPaint();
	}
	/**
	 * Builds the "Add more" and "Clear" submenu. The remaining budget is shown in whole KB, e.g.
	 * (256000-100000-50000)/1024 = 103, and a negative figure shows as 0. The menu is placed one
	 * row above the selected option.
	 */
	private void createSubMenu()
	{
		StringBuffer buffer = new StringBuffer("Add more ");
		buffer.append(" (");
		int rest = (256000 - iGalleryFilesDataSize - iCameraFilesDataSize)/1024;
		buffer.append(0 > rest ? 0:rest);
		buffer.append(" KB ");
		buffer.append(')');
		String [] arr = {buffer.toString(), "Clear"};
		int xPos = (UiController.iUiController.iScreenWidth - iListbox.getFont().stringWidth(buffer.toString()) - 20 )/ 2;
		createList(iListbox,VOICE_CTL_CONTENT_SUBMENU,arr,xPos ,
			iListbox.getFont().stringWidth(buffer.toString()) + 20,
			iOptionListbox.getPosY() + iOptionListbox.getItemHeight() * (iOptionListbox.getSelItemIndex()- 1),
			arr.length * iListbox.oneRowHeight(),
			0);
		iListbox.setBkColor(0x00A69FA4);
		buffer = null;
		iListbox.setSelectionColor(0x00FFFFFF, 0x00C90F0F);	
		iListbox.setNonSelectionColor(0x00A69FA4,0);
		addCommands(4);
	}
	/**
	 * A file-write permission of 0 stops the camera with a notice. Both the picture bit (4) and
	 * the video bit (0x40) of iContentDRM must be set. Type 1 is photo and 2 video. Each mode's
	 * soft keys offer the other mode's label, so Video switches from photo capture and Photo from
	 * video.
	 */
	private void startCamera(byte aCameraType)
	{			
		if( 0 == UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write"))
		{
			iCurrState = 2;
			AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature.",null,"Ok",UiController.iUiController.getWidth()-60);
			iCurrState = 2;
			callPaint();
			return;
		}
		if (0 == (iContentDRM & 4) ||
		    0 == (iContentDRM & 0x40))
		{
			AllDisplays.iSelf.showConfirmation("You can not add Picture or video content in this message",null,"Ok",UiController.iUiController.getWidth()-60);
			return;
		}
		if(null != iCamera)
			iCamera.clean();
		iCamera = null;
		iCamera = new OtsVideo();
		iCamera.setDimension(0,0,UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight);
		int retval=iCamera.startCamera(this,aCameraType);
		if(retval!=0)
		{
			iCurrState = 2;
			return;
		}
		switch(aCameraType)
		{
			case 1://click picture
				AllDisplays.iSelf.setSoftbarMiddleText("Click");
				addCommands(8);
				iWhichControl = VOICE_CTL_PHOTO_CAPTURE;
				break;
			case 2://record video
				AllDisplays.iSelf.setSoftbarMiddleText("Record");
				addCommands(9);
				iWhichControl = VOICE_CTL_VIDEO_CAPTURE;
				break;
			default:
				break;
		}
		callPaint();
	}
	
	/**
	 * Applies the same picture and video permission test as the camera. Focus is set to the
	 * chooser before it opens, so fileSelected, or either catch, can put it back on the option
	 * list.
	 */
	private void createFileExplorerScreen()
	{
		if (0 == (iContentDRM & 4) ||
		    0 == (iContentDRM & 0x40))
		{
			AllDisplays.iSelf.showConfirmation("You can not add Picture or video content in this message",null,"Ok",UiController.iUiController.getWidth()-60);
			return;
		}
		try
		{
			iWhichControl = VOICE_CTL_FILE_CHOOSER;
			iFileChooser = new OtsFileChooser(this);
			iFileChooser.startFileChooser();
		}
		catch (SecurityException ex)
		{
			iWhichControl = VOICE_CTL_CONTENT_MENU;
			AllDisplays.iSelf.showConfirmation("Permission set to not allowed! Try again and press \"Yes\" next time to allow.",null,"Ok",UiController.iUiController.getWidth()-60);
		}
		catch (Exception ex)
		{
			iWhichControl = VOICE_CTL_CONTENT_MENU;
		}
	}	
	/**
	 * Digit keys in idle state. Typing in the message box needs bit 2 of iContentDRM, except in
	 * Post mode. Soft keys are refreshed after each key so that Clear or Cancel follows the text
	 * length.
	 */
	private void keyPadPressed(int aKeyCode)
	{
		if (iCurrState != 2)
			return;
		switch (iWhichControl)
		{
			case VOICE_CTL_NUMBER_TEXTBOX:
				if(0 == iNumberTextBox.getTextLength())
                	addCommands(6);
				iFocusedItem.keyPressed(aKeyCode);
				break;				
			
			case VOICE_CTL_TEXT:
				if(iIsPostActive)
				{
					iFocusedItem.keyPressed(aKeyCode);
					addCommands(13);
				}
				else
				{
					if(0 == (iContentDRM&2))
					{
						AllDisplays.iSelf.showConfirmation("You can not add text content in this message",null,"Ok",UiController.iUiController.getWidth()-60);
						break;
					}
					iFocusedItem.keyPressed(aKeyCode);
                    if(0 == iTextMsgBox.getTextLength())
                    {
	                   	if(iAddWelMsg)
		                	addCommands(15);
	                	else
	                		addCommands(14);
                    }
                    else
                    {
                    	if(iAddWelMsg)
							addCommands(12);
                    	else
                    		addCommands(14);
                    }
				}
            	break;
				
			case TAG_TEXT:
				iFocusedItem.keyPressed(aKeyCode);
				addCommands(13);
				break;
				
			default: break;
		}
	}
	
	/**
	 * Clear key in idle state. It deletes in the focused text box and refreshes soft keys. With a
	 * submenu open, it closes the submenu and restores the previous focus.
	 */
	private void keyClrPressed(int aKeyCode)
	{
		if(iCurrState != 2 )
			return;
		
		switch (iWhichControl)
		{
			case VOICE_CTL_NUMBER_TEXTBOX:
				iNumberTextBox.keyPressed(aKeyCode);
				
				if(0 == iNumberTextBox.getTextLength())
					addCommands(1);
				break;

			case VOICE_CTL_TEXT:
				iTextMsgBox.keyPressed(aKeyCode);
				if(iIsPostActive)
				{
					addCommands(13);
				}
				else if(0 == iTextMsgBox.getTextLength())
                {
                	if(iAddWelMsg)
                	{
                		if(UiController.iUiController.iFromInbox )
                		{
                			addCommands(15);
                		}
                		else 	
                		{ 	
                			addCommands(11);
                		}	
                	}
                	else 	
                	{	
                		addCommands(14);
                	}	
                }
                break;
                
			case VOICE_CTL_CONTENT_SUBMENU:				
				deactivateList();
				addAppropriateCommand();
				break;
				
			case TAG_TEXT:
				iTagTextBox.keyPressed(aKeyCode);
				addCommands(13);
				break;

			default: 
				break;
		}
		callPaint();
	}
	
	/**
	 * Sends immediately only when a voice is recorded and the number box holds a non-blank
	 * recipient. It needs iNumberTextBox to exist, so it does not fit the Post drop-down layout.
	 */
	private void keySendPressed()
	{
		if(iCurrState != 2 )
			return;
		
		switch (iWhichControl)
		{
			case VOICE_CTL_NUMBER_TEXTBOX:				
			case VOICE_CTL_TEXT:
			case VOICE_CTL_CONTENT_MENU:
				{
					if(0 == iNumberTextBox.getText().trim().length())
					{
						AllDisplays.iSelf.showConfirmation("Please insert a valid contact!",null,"Ok",UiController.iUiController.getWidth()-60);
						return;
					}
					if(null != iVoice )
					{
						iIsSendKey = false;
						sendMessage(null);
						return;
					}
				}
				break;
			default: 
				break;
		}
	}
	
	/**
	 * Checks run in order: recipients, tag present and valid, category chosen. Then a content
	 * bitmap is built (1 voice, 2 text, 4 attachments) and destination rules are applied. Every
	 * failure shows a notice and returns false. The destination is read from the number box, the
	 * rocket selection, the Post drop-down or the community name, in that order.
	 */
	private boolean validateToSendMessage() throws UnsupportedEncodingException
	{
		int bitmap = 0;
		String destination=null;
		String [] destins;
		
        if(iNumberTextBox != null && iNumberTextBox.getText().trim().length() == 0)
        {
            AllDisplays.iSelf.showConfirmation("You must specify some recipients for message!",null,"Ok",UiController.iUiController.getWidth()-60);
            return false;
        }
        if(iTagTextBox != null && iTagTextBox.getText().trim().length() == 0)
        {
        	AllDisplays.iSelf.showConfirmation("Please add a tag",null,"Ok",UiController.iUiController.getWidth()-60);			
			return false;
        }
        if(iTagTextBox != null 
        	&& iTagTextBox.getText().trim().length() > 0
        	&& !(UiController.iUiController.isValidID(iTagTextBox.getText(),(byte)2)))
		{
			AllDisplays.iSelf.showConfirmation("Oops! Tag should start with letter(a-z) and can have digits(0-9), underscores(_) and periods(.)",null,"Ok",UiController.iUiController.getWidth()-60);
			return false;
        }
        if(iCategoryOption != null && iCategoryOption.getDropDownText(true).trim().equalsIgnoreCase("Select"))
        {
        	AllDisplays.iSelf.showConfirmation("Select Category",null,"Ok",UiController.iUiController.getWidth()-60);
			return false;
        }
        
        
		if(null != iVoice)
			bitmap |= 1;
		if(iTextMsgBox != null && 0 < iTextMsgBox.getText().trim().length())
			bitmap |= 2;
		if(0 < iTotalCameraMedia || 0 < iTotalGalleryMedia)
			bitmap |= 4;
		if(null != iNumberTextBox)
			destination = iNumberTextBox.getEncodedText().replace(',',';');
		else if(iCurrPage==PAGE_SEND_ROCKET)
		{
			destination = UiController.iUiController.iSelNumberText;
		}
		else if(null != iPostTo)
		{
			destination = iPostTo.getDropDownText(true);
		}
		else
		{
			destination = iCommunityName;
		}
		StringBuffer buff = new StringBuffer(destination);
		// full-width comma is treated as a separator too
		String str = new String("\uff0c".getBytes("UTF-8"));
		destination = CoreController.iSelf.replaceString(buff,str,";", 0);
		destins = UiController.iUiController.split(destination, ";");
		for(int ll=0;ll<destins.length;ll++)			
		{
			if(0 == destins[ll].length())
				continue;
			if(!checkContactType(destins[ll]))
				;
		}
		
		if(null != iNumberTextBox)
			destination = getuserName(iNumberTextBox.getText());
		
		// System addresses ("a:") must be the only destination, e.g. "a:x;111" is refused.
		if(-1 != destination.indexOf("a:") && UiController.iUiController.split(destination, ";").length>1)
        {
            AllDisplays.iSelf.showConfirmation("Oops! You cannot send a message to the system and other users at the same time !",null,"Ok",UiController.iUiController.getWidth()-60);
            return false;
        } 
		int index = destination.indexOf("G:");
		// A second "G:" after the first means two communities, e.g. "G:a;G:b" is refused.
		if(-1 < index && destination.indexOf("G:", index+2) > 0)
        {
            AllDisplays.iSelf.showConfirmation("Oops! You cannot send a message to two communities at the same time !",null,"Ok",UiController.iUiController.getWidth()-60);
            return false;
        }
		
		if(-1 != destination.indexOf("a:communitymgr:") && 0 == bitmap)
		{
			iCurrState = 2;
			AllDisplays.iSelf.showConfirmation("Add Welcome Message",null,"Ok",UiController.iUiController.getWidth()-60);
			return false;
		}
		else if(destination.startsWith("m:") ||
				-1 != destination.indexOf("a:mypublicmedia") ||  
				-1 != destination.indexOf("a:myprivatemedia"))
		{
			if(iTextMsgBox.getText().trim().length() < 1)
			{
				iCurrState = 2;
				AllDisplays.iSelf.showConfirmation("Please enter description and attach voice / picture",null,"Ok",UiController.iUiController.getWidth()-60);
				return false;
			}
			else if (iVoice == null && iGalleryMedia == null && null == iCameraMedia)
			{
				iCurrState = 2;
				AllDisplays.iSelf.showConfirmation("Please add Voice/Piucture.",null,"Ok",UiController.iUiController.getWidth()-60);
				return false;
			}
		}
		// An empty message passes when a "textbox=" template supplies the text. Otherwise it is
		// refused, unless it goes to a single system address while iInboxOp is not 6, or comes
		// with iInboxOp 6 and has no system address. E.g. "111" with no content is refused unless
		// iInboxOp is 6.
		if(0 == bitmap )
		{
			
			if(null != iInitialArgument && iInitialArgument instanceof String [])
			{
				String [] args = (String [])iInitialArgument;
				for(int i = 0; i < args.length; i++)
	        	{
	        		if(args[i].startsWith("textbox="))
	        		{
	        			return true;
	        		}
	        	}
			}
			if(UiController.iUiController.iInboxOp!=6 && -1== destination.indexOf("a:") 
				|| (-1 != destination.indexOf(";") && -1 != destination.indexOf("a:")))
			{
				iCurrState = 2;
				AllDisplays.iSelf.showConfirmation("Please add some content to send.",null,"Ok",UiController.iUiController.getWidth()-60);
				return false;
			}
		}			
		return true;
	}
	
	/**
	 * Plays the recorded voice with the fixed arguments 8000, 16 and 1 and the configured
	 * encoding. On success the soft keys are blanked and Stop shown, and state becomes 12 until
	 * mediaHandler reports the end.
	 */
	private void startPlaying()
	{
		try
		{
			
			if(iVoice != null)
			{
            	int ret = UiController.iUiController.iMedia.startPlaying(iVoice,ClientProperty.iSelf.iPlayEncoding,8000,16,1);
            	startTime = System.currentTimeMillis();
                if(ret == 0)
                {                	
                	addCommands(-1);
                	AllDisplays.iSelf.setSoftbarMiddleText("Stop");
					iOptionListbox.insertItemAt(VOICE_POSE,"Playing...");
					iCurrState = 12;	               
                }
                else
                	AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!",null,"Ok",UiController.iUiController.getWidth()-60);
	        }
		    else
		    	AllDisplays.iSelf.showConfirmation("Oops! There is no voice available",null,"Ok",UiController.iUiController.getWidth()-60);
	    	
		}				
		catch (Exception ex) {;}
	}

    /**
     * Requires idle state. Page refresh is paused while recording and resumed only if recording
     * fails to start. Two timers start: the 335 ms fixed-rate bar animation and the 30000 ms
     * timeout.
     */
    private int startRocketRecording()
    {
        if(2 != iCurrState)
            return -1;
        try
        {
        	iVoice = null;
    		CoreController.iSelf.stopRefresh();
            int ret = UiController.iUiController.iMedia.startRecording("audio");
            
        	startTime = System.currentTimeMillis();
        	if(ret == 0)
            {   
        		AllDisplays.iSelf.setSoftbarMiddleText("Stop");
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{" "},this,(byte[][])null);
				iAnimationTimer = new Timer();
				iAnimationTimer.scheduleAtFixedRate((new OtsSchedularTask(this, new Byte((byte)TASK_RECORDING))),0L,335L);
				iRecordingTimer = new Timer();
            	iRecordingTimer.schedule((new OtsSchedularTask(this, new Byte((byte)TASK_RECORD_TIMOUT))),VOICE_RECORDING_TIME * 1000L);
				iCurrState = 5;
                return 0;
            }
            
            CoreController.iSelf.startRefresh();
            AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.",null,"Ok",UiController.iUiController.getWidth()-60);
        	iVoice = null;
        }
        catch (Exception ex) {;}
        return -1;
    }
    /**
     * Starts rocket playback only. keyFirePressed starts the bar animation timer after this
     * returns.
     */
    private void startRocketPlaying()
    {
        try
        {
            if(iVoice != null)
            {
                int ret = UiController.iUiController.iMedia.startPlaying(iVoice,ClientProperty.iSelf.iPlayEncoding,8000,16,1);
                startTime = System.currentTimeMillis();
                if(ret == 0)
                {                    
                	AllDisplays.iSelf.setSoftbarMiddleText("Stop");
                	AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{" "},this,(byte[][])null);
                    iCurrState = 12;                   
                }
                else
                    AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!",null,"Ok",UiController.iUiController.getWidth()-60);
            }
            else
                AllDisplays.iSelf.showConfirmation("Oops! There is no voice available",null,"Ok",UiController.iUiController.getWidth()-60);
            
        }
        catch (Exception ex) {;}
    }

	/**
	 * Bit 1 of iContentDRM must allow voice, and state must be idle. Refresh is paused during
	 * recording. The timeout task ends the take after 30 s through progressCompleted.
	 */
	private int startRecording()
    {
    	if ((0 == (iContentDRM & 1)))
    	{
			AllDisplays.iSelf.showConfirmation("You can not add Voice content in this message",null,"Ok",UiController.iUiController.getWidth()-60);
			return -1;
    	}
	
    	if(2 != iCurrState)
    		return -1;
    	
    	try
		{    		
    		iVoice = null;
    		CoreController.iSelf.stopRefresh();
    		int ret = UiController.iUiController.iMedia.startRecording("audio");
    		
    		startTime = System.currentTimeMillis();
            if(ret == 0)
            {             	
            	addCommands(-1);
				AllDisplays.iSelf.setSoftbarMiddleText("Stop");
				iOptionListbox.insertItemAt(VOICE_POSE,"Recording...");
				iRecordingTimer = new Timer();
            	iRecordingTimer.schedule((new OtsSchedularTask(this, new Byte((byte)TASK_RECORD_TIMOUT))),VOICE_RECORDING_TIME * 1000L);
				iOptionListbox.enableSelectedColorChange(true);
				iVoice=null;
				iCurrState = 5;
                return 0;
            }
            else if(ret != 0)
            {            	
                CoreController.iSelf.startRefresh();
                AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.",null,"Ok",UiController.iUiController.getWidth()-60);
            }
		}
		catch (Exception ex) {;}
		return -1;
    }
    
	/**
	 * Moves focus and records the old control id in iPrevControl for setSelPrevCtl. With a null
	 * control, the focused item is kept and only the id changes. Soft keys are always rebuilt for
	 * the new id.
	 */
	private void setCurrentFocus(OtsItemCtl aCurrentCtl , byte aNextControl)
	{
		if(iFocusedItem!=null)
			iFocusedItem.setFocus(false);
		if(aCurrentCtl!=null)
		{
			aCurrentCtl.setFocus(true);
			iFocusedItem = aCurrentCtl;
		}
		iPrevControl = iWhichControl;
		iWhichControl = aNextControl;
		addAppropriateCommand();
	}    
	
	/**
	 * Restores focus to the control saved before a submenu or chooser opened. setCurrentFocus is
	 * given null, so focus flags are then set by hand for the known ids.
	 */
	private void setSelPrevCtl()
	{
		OtsItemCtl ctl = null;
		iWhichControl = iPrevControl;		

		setCurrentFocus(null , iPrevControl);
		switch(iPrevControl)
		{
			case VOICE_CTL_NUMBER_TEXTBOX: 
					iNumberTextBox.setFocus(true);
					iFocusedItem = iNumberTextBox;
					break;
				
			case VOICE_CTL_TEXT: 
					iTextMsgBox.setFocus(true);
					iFocusedItem = iTextMsgBox;
					break;
					
			case VOICE_CTL_CONTENT_MENU: 
					iTextMsgBox.setFocus(false);
					iOptionListbox.setFocus(true);
					iFocusedItem = iOptionListbox;
					break;

			case VOICE_CTL_CONTENT_SUBMENU:
					iOptionListbox.setFocus(false);
					iListbox.setFocus(true);
					iFocusedItem = iListbox;
					break;

			default: 
				break;
		}
    }
	
	/**
	 * Resets and fills a list box at the given bounds. Focus moves to it for every id except the
	 * main option list (5), so building that list in init does not steal focus.
	 */
	private void createList(OtsListBoxCtl aListbox, int nextControlId, String[] menu, int x, int dx, int y, int dy,int type)
    {
        try
        {
        	aListbox.reset();
            aListbox.setItemTextArray(menu);
            aListbox.setDimention(x, y, dx, dy);
            aListbox.setListType(type);
            aListbox.setActive(true);
            
            if(nextControlId != VOICE_CTL_CONTENT_MENU)
            	setCurrentFocus(aListbox , (byte)nextControlId);
        	aListbox.setBorder(true,0);
		}
		catch (Exception ex)
		{
		}
	}	
	
	/**
	 * Hides and empties the submenu, then returns focus to the control that was active before it
	 * opened.
	 */
	private void deactivateList()
	{
		iListbox.setActive(false);
        iListbox.reset();
        setSelPrevCtl();
	}
	
	/**
	 * Builds and queues the outgoing request. iInboxOp becomes 7 for a new message (id 0). Voice,
	 * text and attachments each set a bit in iPayloadTypeBitmap. Destinations come from a
	 * "destination=" argument or the visible fields. The result of sendToTransport picks what
	 * happens next: -4 asks to clear the outbox, other non-zero codes report network busy, and 0
	 * resets the draft and navigates.
	 */
	private void sendMessage(String [] aDestOtherContacts)
    {
		try
		{			
			if(UiController.iUiController.iMessageId==0)
				UiController.iUiController.iInboxOp = 7;
			OutboxTblObject newRequest = new OutboxTblObject( 1 , 1 , UiController.iUiController.iInboxOp);			
			
			if(iVoice != null)
			{
				newRequest.iPayloadData.iVoiceType[0] = 4;
				newRequest.iPayloadData.iVoice[0] = iVoice;
				newRequest.iPayloadData.iPayloadTypeBitmap |= 1;
			}
			
			String Content = null;
			if(null != iInitialArgument)
			{
				if(iInitialArgument instanceof String [])
				{
					  // A "textbox=" template fills $destination and $textbox. E.g. "textbox=Hi
					  // $textbox to $destination" with text "yo" and recipient "111" gives "Hi yo
					  // to 111". Empty text becomes a single space.
					  String [] arg = (String [])iInitialArgument;
					  int l =0;
					  for(;l<arg.length;l++)
					  {
						  if(arg[l].startsWith("textbox="))
						  {
							  String dest = iNumberTextBox.getText();
							  dest = getuserName(dest);
							  dest = dest.replace(',',';');
							  if(dest.lastIndexOf(';') == dest.length()-1)
								  dest = dest.substring(0,dest.lastIndexOf(';'));
							  StringBuffer buff = new StringBuffer(arg[l].substring("textbox=".length()));
							  buff = new StringBuffer(CoreController.iSelf.replaceString(buff, "$destination", dest, 0));
							  dest = iTextMsgBox.getText();
							  if(dest!=null && dest.length()<1)
								  dest = " ";
							  Content = CoreController.iSelf.replaceString(buff,"$textbox",dest, 0);
							  break;
						  }
					  }
				}
				else if(iInitialArgument instanceof Vector)
				{
					// The Post template also fills $subcategoryid from the id parallel to the
					// selected category, and $tag from the tag box.
					String [] arg = (String [])((Vector)iInitialArgument).elementAt(0);
					for(int l =0;l<arg.length;l++)
					{
						if(arg[l].startsWith("textbox="))
						{
							 StringBuffer buff = new StringBuffer(arg[l].substring("textbox=".length()));
							 buff = new StringBuffer(CoreController.iSelf.replaceString(buff, "$subcategoryid", iCategoryIds[iCategoryOption.getSelectedIndex()].toString(), 0));
							 buff = new StringBuffer(CoreController.iSelf.replaceString(buff, "$tag", iTagTextBox.getText(), 0));
							 if(0 == iTextMsgBox.getText().trim().length())
								 Content = CoreController.iSelf.replaceString(buff, "$textbox", " ", 0); 
							 else
								Content = CoreController.iSelf.replaceString(buff,"$textbox", iTextMsgBox.getText(), 0);
							 break;
						}
					}
				}				
			}
			if( null != Content || iTextMsgBox != null && iTextMsgBox.getTextLength() > 0)
			{
				if(null != Content)
				{
					newRequest.iPayloadData.iText[0] = Content.getBytes();
				}
				else
				{	
					System.out.println(""+iTextMsgBox.getText());
					newRequest.iPayloadData.iText[0] = iTextMsgBox.getText().getBytes();
				}
				newRequest.iPayloadData.iTextType[0] = 1;
				newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
			}

			if (iGalleryMedia != null || null != iCameraMedia)
			{
				// A first pass counts pictures and videos so the payload arrays can be sized
				// exactly. A second pass fills them with the file paths as bytes. Videos get type
				// 9 for .3gp and 10 for .mp4, and pictures type 1.
				byte photoCount = 0;
				byte videoCount = 0;
				byte amrCount = 0;
				for (int loop = 0; loop < iTotalCameraMedia; loop++)
				{
					switch (getFileType(iCameraMedia[loop]))
					{
						case FILE_TYPE_VIDEO	: videoCount++; break;
						case FILE_TYPE_PICTURE	: photoCount++; break;
						case FILE_TYPE_AMR		: amrCount++; break; 
						default: break;
					}
				}
				for (int loop = 0; loop < iTotalGalleryMedia; loop++)
				{
					switch (getFileType(iGalleryMedia[loop]))
					{
						case FILE_TYPE_VIDEO	: videoCount++; break;
						case FILE_TYPE_PICTURE	: photoCount++; break;
						case FILE_TYPE_AMR		: amrCount++; break; 
						default: break;
					}
				}
				
				if (0 < photoCount)
				{
					newRequest.iPayloadData.iPic = new byte[photoCount][];
					newRequest.iPayloadData.iPicType = new byte[photoCount];
					newRequest.iPayloadData.iPayloadTypeBitmap |= 4;
				}
				if (0 < videoCount)
				{					
					newRequest.iPayloadData.iVideo = new byte[videoCount][];
					newRequest.iPayloadData.iVideoType = new byte[videoCount];
					newRequest.iPayloadData.iPayloadTypeBitmap |= 0x40;
				}

				photoCount = 0;
				videoCount = 0; // recycle counters
				
				for (int l = 0; l < iTotalCameraMedia; l++)
				{
					String fileName;
					switch (getFileType(iCameraMedia[l]))
					{
						case FILE_TYPE_VIDEO:
							fileName = iCameraMedia[l];
							if (fileName.endsWith(".3gp"))
								newRequest.iPayloadData.iVideoType[videoCount] = 9;
							else if (fileName.endsWith(".mp4"))
								newRequest.iPayloadData.iVideoType[videoCount] = 10;
							newRequest.iPayloadData.iVideo[videoCount++] = fileName.getBytes();
							break;
						case FILE_TYPE_PICTURE:
							newRequest.iPayloadData.iPicType[photoCount] = 1;
							newRequest.iPayloadData.iPic[photoCount++] = iCameraMedia[l].getBytes();
							break;
						default:
							break;
					}					
					fileName = null;
				}
				for (int l = 0; l < iTotalGalleryMedia; l++)
				{
					String fileName;
					switch (getFileType(iGalleryMedia[l]))
					{
						case FILE_TYPE_VIDEO:
							fileName = iGalleryMedia[l];
							if (fileName.endsWith(".3gp"))
								newRequest.iPayloadData.iVideoType[videoCount] = 9;
							else if (fileName.endsWith(".mp4"))
								newRequest.iPayloadData.iVideoType[videoCount] = 10;
							newRequest.iPayloadData.iVideo[videoCount++] = fileName.getBytes();
							break;
						case FILE_TYPE_PICTURE:
							newRequest.iPayloadData.iPicType[photoCount] = 1;
							newRequest.iPayloadData.iPic[photoCount++] = iGalleryMedia[l].getBytes();
							break;
						default:
							break;
					}					
					fileName = null;
				}				
			}
			// State 8 marks a send in progress, which Back and TransportNotification test. The
			// animation is added to the control list so it is drawn.
			iCurrState = 8;
			UiController.iUiController.startAnimation("Sending",true);										
			UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
			
			callPaint();
			if(null != iInitialArgument && iInitialArgument instanceof String [])
			{
				 String [] arg = (String [])iInitialArgument;
				 
				 for(int l =0;l<arg.length;l++)
				 {
					 if(arg[l].startsWith("destination="))
					 {
						 String destination =new String(arg[l].substring("destination=".length()).getBytes("UTF-8"));
						 destination = getuserName(destination);
						 newRequest.iDestContacts = new String[]{destination};
						 break;
					 }					 
				 }					  
					
			}
			// Without an explicit destination, the recipients come from the number box, the rocket
			// selection, the Post drop-down or the community name. They are normalised to ';'
			// separators and mapped to user names before splitting.
			if(null == newRequest.iDestContacts)
			{
				String dest = null;
				if(iNumberTextBox != null)					
					dest = iNumberTextBox.getText();
				else if(iCurrPage==PAGE_SEND_ROCKET)
				{
					dest = UiController.iUiController.iSelNumberText;
					if(iMessageType == 2)	
						newRequest.iChatMessageType = iMessageType;
					
				}
				else if(null != iPostTo)
				{
					dest = iPostTo.getDropDownText(true);
				}
				else if(null != iCommunityName)
				{
					dest = iCommunityName;
				}
				dest = dest.replace(',',';');
				StringBuffer buff = new StringBuffer(dest);
				String str = new String("\uff0c".getBytes("UTF-8"));
				dest = CoreController.iSelf.replaceString(buff,str,";", 0);
				buff = null;
				str = null;
				dest = getuserName(dest);				
				if(aDestOtherContacts == null)
					aDestOtherContacts = UiController.iUiController.split(dest, ";");
				newRequest.iDestContacts = aDestOtherContacts;
			}
			
			// A single recipient matching the active chat partner is marked as a chat server
			// message.
			if(UiController.iUiController.isChatActive && UiController.iUiController.iChatData != null && newRequest.iDestContacts.length ==1 && UiController.iUiController.iChatData.iChatReplierName.equals(newRequest.iDestContacts[0]))
				    newRequest.iChatMessageType = ChatUI.CHAT_SERVER_VAL;
			
			newRequest.iMessageId = UiController.iUiController.iMessageId;
			newRequest.iPayloadCount = 0;
			if(iMessageType == 2)	
				newRequest.iChatMessageType = iMessageType;
			
			int ret = CoreController.iSelf.sendToTransport(newRequest);			
			UiController.iUiController.iSelectedContacts =null;
            UiController.iUiController.iFwdText = null;   			
			if(0 != ret)
			{
				// -4 leaves state 47 so the Yes and No branches of commandCalled can clear the
				// outbox or keep it.
				if(-4 == ret)
				{
					stopAnimation();
                    iCurrState = 47;
                    AllDisplays.iSelf.showConfirmation("Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?","Yes","No",UiController.iUiController.getWidth()-60);                    
                    return;		
				}
				stopAnimation();            
	            AllDisplays.iSelf.showConfirmation("Network busy !",null,"Ok",UiController.iUiController.getWidth()-60);
	            return;
			}

			// A reply (iInboxOp 8) sets bit 2 of the original message's flag, and a forward (6)
			// sets bit 4. Only indexes 0 to 199 are touched.
			if(0 != UiController.iUiController.iMessageId)
			{
				int index = UiController.iUiController.iSelectedMessageIndex;
				if(8 == UiController.iUiController.iInboxOp)
				{
					if(index>-1 && index < 200)
						UiController.iUiController.iReplyFwdFlag[index] |= 2;
				}
				else if(6 == UiController.iUiController.iInboxOp)
				{
					if(index>-1 && index < 200)
						UiController.iUiController.iReplyFwdFlag[index] |= 4;
					UiController.iUiController.iInboxOp = 0;
				} 
			}
			boolean rocket = iCurrPage==PAGE_SEND_ROCKET; // the next screen's close() resets iCurrPage
			if(rocket)
			{
				UiController.iUiController.iRocketSentTime = System.currentTimeMillis();
				UiController.iUiController.iSelNumberText = null;
				iMessageType=0;
			}
			else
			{
				iMessageType=0;
				UiController.iUiController.iSelectedMessageIndex = -1;
				
				UiController.iUiController.iMessageId = 0;
				UiController.iUiController.iFwdText = null;
				UiController.iUiController.iSelNumberText = null;
				UiController.iUiController.iObject = null;
				iInitialArgument=null;
				iOperationType.setText("");
				iOptionListbox.insertItemAt(VOICE_POSE,"Record voice");
				if(Flags.CAM_RECORD)			
					iOptionListbox.insertItemAt(CAMERA_POS, "Open Camera");
				if (Flags.PIC_ATTACH)
					iOptionListbox.insertItemAt(PIC_POSE, "Attach from phone gallery");
				iOptionListbox.setBorder(false,0);
				if(iNumberTextBox!=null)
					iNumberTextBox.setBorder(false,0);
				iTextMsgBox.setBorder(false,0);
				UiController.iUiController.resetMessageContent();
				stopAnimation();
				setCurrentFocus(iToLink , VOICE_CTL_TO_LINK);
			}
			
			if(ret == 0)
			{
			    if(iNumberTextBox != null)
					iNumberTextBox.setText(null);
				AllDisplays.iSelf.setSubTabText(null);				
	        	resetContent();                 
	            byte x = iPrevControl;
	            // Community sends go to the community screen. A new welcome message first shows a
	            // confirmation and returns to the community list unless it was started from the
	            // inbox.
	            if(null!=iCommunityName)
	            {
	            	if(iAddWelMsg)
	    	    	{
	            		StringBuffer buff = new StringBuffer("The welcome message for community \n");
						buff.append(iCommunityName.substring(iCommunityName.lastIndexOf(':')+1 ));
						buff.append("' ");
						buff.append("has been added. You will get a confirmation message shortly!");
					    AllDisplays.iSelf.showConfirmation(buff.toString(),null,"Ok",UiController.iUiController.getWidth()-60);
					    iAddWelMsg=false;
					    buff = null;
	    	    		if(!UiController.iUiController.iFromInbox)
	    	    		{	
	            			UiController.iUiController.nextScreen(3,new Byte((byte)2));
	            			return;
	    	    		}
	    	    	}					
					Vector v = new Vector(2);
					v.addElement(new Byte((byte)15));
					iCommunityName = iCommunityName.substring(iCommunityName.lastIndexOf(':')+1 );
					v.addElement(iCommunityName);
					UiController.iUiController.nextScreen(3,v);
					iCommunityName = null;
					v = null;
					return;
	            }
	            else if(UiController.iUiController.fromRegistration)
	            {
	            	AllDisplays.iSelf.setSoftbarMiddleText(null);
	            	stopAnimation();
	            	UiController.iUiController.iSelNumberText = null;
	            	AllDisplays.iSelf.iDefaultVoicePlay = false;                	
            		UiController.iUiController.iAddToBackHistory = false;
            		UiController.iUiController.nextScreen(0,null);
            		UiController.iUiController.iAddToBackHistory = true;
            		callPaint();
            	}
	            else if(UiController.iUiController.iCardNameStr.size() > 0)
            	{
            		AllDisplays.iSelf.setSoftbarMiddleText(null);
            		stopAnimation();
            		AllDisplays.iSelf.iDefaultVoicePlay = false;
            		UiController.iUiController.iAddToBackHistory = false;
            		goBack();
            		UiController.iUiController.iAddToBackHistory = true;
            		callPaint();
            	}
	            else
            	{
            		if(UiController.iUiController.iCardNameStr.size() > 0)
						UiController.iUiController.iCardNameStr.removeAllElements();
					if(3 == UiController.iUiController.iPrevUi)
					{
						UiController.iUiController.nextScreen(3,null);
					}
					else if(UiController.iUiController.iSyncProfile)
	                {
	                	UiController.iUiController.iSyncProfile = false;
	                	if(UiController.iUiController.iPrevToPrevUi==3)
	                		UiController.iUiController.nextScreen(3,null);
	                }
	                else if(UiController.iUiController.iPrevUi != UiController.iUiController.iCurrUi)
						UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
            		else 
            		{
            			iPrevControl = x;
            			addCommands(1);
            		}
                }
                // The confirmation text follows the mode: Post, rocket or ordinary message. A
                // statistics event is recorded first.
                if(!UiController.iUiController.fromRegistration)
				{
					if(iIsPostActive)
					{
						UiController.iUiController.recordScreenStatistics("::MEDIA_PST", false, true);
						AllDisplays.iSelf.showConfirmation("Your media will be posted in relevant category shortly!!",null,"Ok",UiController.iUiController.getWidth()-60);							
					}
					else if(rocket)
					{
						UiController.iUiController.recordScreenStatistics("::MSG_SENT", false, true);
						AllDisplays.iSelf.showConfirmation("Rocket sent!",null,"Ok",UiController.iUiController.getWidth()-60);
					}
					else
					{
						UiController.iUiController.recordScreenStatistics("::MSG_SENT", false, true);
						AllDisplays.iSelf.showConfirmation("Message sent!",null,"Ok",UiController.iUiController.getWidth()-60);
					}
				}
                iCurrPage=0;                
				return;
			} 
			if(-24 != ret && -6 != ret && -19 != ret)
	        {
	           AllDisplays.iSelf.showConfirmation("Network busy !",null,"Ok",UiController.iUiController.getWidth()-60);
	        }
		}
		catch(Exception e) {
			stopAnimation();
	        }
    }
	/**
	 * Case-insensitive extension test, e.g. "CLIP.MP4" gives FILE_TYPE_VIDEO. A null path or an
	 * unknown extension gives -1.
	 */
	private byte getFileType(String aFilePath)
	{
		if (null == aFilePath)
			return -1;
		if (aFilePath.toLowerCase().endsWith(".3gp") ||
			aFilePath.toLowerCase().endsWith(".mp4"))
			return FILE_TYPE_VIDEO;
		else if (aFilePath.toLowerCase().endsWith(".jpg") ||
			aFilePath.toLowerCase().endsWith(".gif"))
			return FILE_TYPE_PICTURE;
		else if(aFilePath.toLowerCase().endsWith(".amr"))
			return FILE_TYPE_AMR;
		return -1;
	}
	/**
	 * Splits the recipients into phone numbers and other contacts using checkContactType. Both
	 * lists are stored in fields, and the result is true if any phone number was found.
	 */
	private boolean isMobileAvail(String dest)  throws UnsupportedEncodingException
    {
		String [] str = null;
		dest = getuserName(dest);
		dest = dest.replace(',',';');
		StringBuffer buff1 = new StringBuffer(dest);
		String str1 = new String("\uff0c".getBytes("UTF-8"));
		
		dest = CoreController.iSelf.replaceString(buff1,str1,";", 0);
		buff1 = null;
		str1 = null;
		str = UiController.iUiController.split(dest , ";");
		boolean isMobile = false;
		Vector vMobile = new Vector();
		Vector vOther = new Vector();
		for(int i=0; i<str.length; i++)
		{
			if(0 == str[i].length())
				continue;
			if(checkContactType(str[i]))
			{
				vMobile.addElement(str[i]);
				isMobile = true;
			}
			else
			{
				vOther.addElement(str[i]);
				continue;
			}
		}
		
		iDestOtherContacts = new String[vOther.size()];
		vOther.copyInto(iDestOtherContacts);
		
		iDestSMSContacts = new String[vMobile.size()];
		vMobile.copyInto(iDestSMSContacts);
		vMobile = null;
		vOther = null;
		return isMobile;        
	}
	
	// true when the contact is a phone number (digits and '+' only), false for e-mail addresses
	private boolean checkContactType(String aContact)
	{
		// A contact counts as a phone number only if every character is a digit or '+'. An address
		// with '@' and '.' both after position 0 is rejected at once. E.g. "+4412" gives true and
		// "ann smith" false.
		boolean type=true;
		if(0< aContact.indexOf('@') && 0< aContact.indexOf('.'))
			type = false;
		else 
		{
			for(int i=0;i<aContact.length();i++)
			{
				if( (aContact.charAt(i)>='0' && aContact.charAt(i)<='9') || aContact.charAt(i) == '+')
					continue;
				type = false;
				break;
			}
		}
		return type;
	}
	
	// maps user names to friendly names using the agent table
    private String getFriendlyName(String aUserName)
    {
    	// With a non-empty agent table, each ';'-separated user name is replaced by its friendly
    	// name when one exists. E.g. "u1;u2" with u1 mapped to "Ann" gives "Ann;u2". An empty
    	// table returns the input unchanged.
    	String[] uName = UiController.iUiController.split(aUserName, ";");
    	StringBuffer frndName = new StringBuffer();
    	String friendlyName = null;
    	if(UiController.iUiController.iAgentTable != null && UiController.iUiController.iAgentTable.size() > 0)
    	{
            for(int i = 0; i < uName.length; i++)
            {
                friendlyName = (String)UiController.iUiController.iAgentTable.get(uName[i]);
                if(friendlyName != null)
                {
                    if(0 < frndName.length())
                    	frndName.append(';');
                    frndName.append(friendlyName);
                }
                else
                {	
					if(0 < frndName.length())
						frndName.append(';');
					frndName.append(uName[i]);
				}
            }
    	}
    	else if(UiController.iUiController.iAgentTable != null && UiController.iUiController.iAgentTable.size() < 1)
    	{
    		return aUserName;
    	}    	    	
        return frndName.toString();
    }
    
    // maps friendly names back to "friendly<username>" entries using the agent table
	private String getuserName(String aFriendlyName)
    {
    	// Each friendly name is matched case-insensitively against the table values. A match
    	// becomes "Ann<u1>" and anything else is copied as is. Every entry is followed by ';', so
    	// "Ann;111" becomes "Ann<u1>;111;". The enumerations are restarted for each name. Callers
    	// trim the trailing ';' where needed.
    	StringBuffer aUserName = new StringBuffer();
    	try 
        {
      	   	String[] frndName = UiController.iUiController.split(aFriendlyName,";");
			Enumeration value = UiController.iUiController.iAgentTable.elements();
			Enumeration key = UiController.iUiController.iAgentTable.keys();
			String retStr = null;
			String uName = null;
			String name = null;
			for(int i = 0; i < frndName.length; i++) 
			{
				while(value.hasMoreElements()) 
				{
					uName = (String)key.nextElement();
					retStr = new String(((String)value.nextElement()).getBytes("UTF-8"));
					if(retStr.equalsIgnoreCase(frndName[i]))
					{
						name = uName;
						break;
					}
				}
				if (name == null)
				{
					name = frndName[i];
					aUserName.append(name);
				}
				else
				{	
	                aUserName.append(retStr);
	                aUserName.append('<');
	                aUserName.append(uName);
	                aUserName.append('>');
				}
				aUserName.append(';');
				if(value != null)
				{	
					name = null;
					value = UiController.iUiController.iAgentTable.elements();
					key = UiController.iUiController.iAgentTable.keys();
				}
			}
          }
          catch (Exception ex) {;}
    	  return aUserName.toString();
    }

	/**
	 * Stops the shared animation and returns to idle, ending a send or a cancelled operation.
	 */
	private void stopAnimation()
	{
		UiController.iUiController.stopAnimation();
        iCurrState = 2;
	}
	
	/**
	 * Transport callback. A response with iSentOp 21 in state 30 clears the remembered login and
	 * goes to screen 1. A success refreshes the auto-reply label. An error while sending returns
	 * focus to the To link with a connection notice.
	 */
	public void TransportNotification(ResponseObject aResponse)
	{
		try
		{
			if(30 == iCurrState && aResponse.iSentOp == 21)
			{
				stopAnimation();
				UiController.iUiController.iSettingInfo.iIsRemembered = false;
				UiController.iUiController.nextScreen(1,null);
				return;
			}
			if(aResponse.iError == 0)
			{
	            if(null != UiController.iUiController.iSettingInfo && 
	            		   UiController.iUiController.iSettingInfo.iAutoReply)
	            {
	            	if(null == iAutoResponseText)
	            	{
	            		iAutoResponseText = createNewLabel("Auto-reply [ON]", 0, 0);
	                    iAutoResponseText.setPosition((UiController.iUiController.iScreenWidth - iAutoResponseText.getFont().stringWidth("Auto-reply [ON]"))/2
	                    	,UiController.iUiController.iScreenHeight - iAutoResponseText.getFont().getHeight());
	            	}                
	                callPaint();
	            }			
		    }
		    else if(8 == iCurrState)
	        {
				stopAnimation();
	            iWhichControl = VOICE_CTL_TO_LINK;
		        addAppropriateCommand();
		        callPaint();
		        AllDisplays.iSelf.showConfirmation("Oops, VoxCourier is having trouble getting connected. Please try again or try after some time.",null,"Ok",UiController.iUiController.getWidth()-60);
	        }
		}
		catch (Throwable th) {;}
	}
	
	/**
	 * Chooser callback. The screen title for the current mode is restored and focus returns to the
	 * option list. A picked file is attached to the gallery row unless the chooser was cancelled.
	 */
	public void fileSelected(boolean aIsCanceled , String aSelFilePath , int aFileSize)
	{
		iWhichControl = VOICE_CTL_CONTENT_MENU;
		iFileChooser = null;
		if(iAddWelMsg)
			AllDisplays.iSelf.iSingleTabTitle="Add Welcome Message";
		else if(iIsPostActive)
			AllDisplays.iSelf.iSingleTabTitle="Post";
		else
			AllDisplays.iSelf.iSingleTabTitle="Compose Message";
		
		addAppropriateCommand();
		if(aIsCanceled)
		{
			callPaint();
			return;
		}			
		attachNewPicture(PIC_POSE, aSelFilePath, aFileSize);
		callPaint();
	}
	
	/**
	 * Adds a camera or gallery file. Any single file or total over 256000 bytes is refused, e.g.
	 * 200000 already used plus 60000 gives 260000 and is refused. Each kind holds at most 12
	 * paths, and a path already attached to either kind is refused. The row label then shows the
	 * new file count and the byte total grows.
	 */
	private void attachNewPicture(byte aPosition, String aFilePath, int aFileSize)
	{
		if(aFileSize > 256000)
		{
			AllDisplays.iSelf.showConfirmation("Sorry you have reached the limit of 250 KB!",null,"Ok",UiController.iUiController.getWidth()-60);
			return;
		}
		int totalLength = 	((iCameraFilesDataSize + iGalleryFilesDataSize) + aFileSize);
		if(totalLength > 256000)
		{
			AllDisplays.iSelf.showConfirmation("Sorry you have reached the limit of 250 KB!",null,"Ok",UiController.iUiController.getWidth()-60);
			return;
		}
		if (Flags.PIC_ATTACH && iGalleryMedia == null)
			iGalleryMedia = new String[12];
		if (Flags.CAM_RECORD && iCameraMedia == null)
			iCameraMedia = new String[12];
		
		byte totalMedia = PIC_POSE == aPosition?iTotalGalleryMedia:iTotalCameraMedia;
		if((totalMedia + 1) <= 12)
		{
			if(-1 != UiController.iUiController.isStringAvailableInArray(iGalleryMedia, aFilePath) || -1 != UiController.iUiController.isStringAvailableInArray(iCameraMedia, aFilePath))
			{
				AllDisplays.iSelf.showConfirmation("Image already attached",null,"Ok",UiController.iUiController.getWidth()-60);
				return;
			}
			if(Flags.CAM_RECORD && CAMERA_POS == aPosition)
			{
				iCameraMedia[totalMedia] = aFilePath;
				totalMedia++;
				iTotalCameraMedia = totalMedia;
			}
			else if(Flags.PIC_ATTACH && PIC_POSE == aPosition)
			{	
				iGalleryMedia[totalMedia] = aFilePath;
				totalMedia++;
				iTotalGalleryMedia = totalMedia;
			}
		}
		StringBuffer picString = new StringBuffer("Media:");
		picString.append(totalMedia);
		picString.append(" File(s)");
		iOptionListbox.insertItemAt(aPosition, picString.toString());
		
		if(Flags.CAM_RECORD && CAMERA_POS == aPosition)
			iCameraFilesDataSize += aFileSize;
		else if(Flags.PIC_ATTACH && PIC_POSE == aPosition)
			iGalleryFilesDataSize += aFileSize;
		picString = null;
	}
	
	/**
	 * Chooses the soft-key set: 13 always in Post mode, otherwise by focused control. An empty
	 * number box gets 1 (Send/Cancel) and a filled one 6 (Send/Clear); the submenu gets 4, the
	 * image control 5, the message box 14. Welcome mode uses 11, 12 or 15.
	 */
	private void addAppropriateCommand()
	{
		int commandType = 0;
		if(iIsPostActive)
		{
			commandType = 13;
		}
		else
		{
			switch(iWhichControl)
			{
				case VOICE_CTL_NUMBER_TEXTBOX:
					if(0 == iNumberTextBox.getTextLength())
						commandType = 1;
					else
						commandType = 6;
					break;
	
				case VOICE_CTL_CONTENT_SUBMENU:
					commandType = 4;
					break;
	
				case 35:
					commandType = 5;
					break;
	
				case VOICE_CTL_TEXT:					
					if(iAddWelMsg)
					{
						if(0 == iTextMsgBox.getTextLength())
						{	
							if(UiController.iUiController.iFromInbox)
								commandType = 15;
							else
								commandType = 11;
						}
						else
							commandType = 12;	
	        		}
					else
						commandType = 14;
					break;
	
				default:
					if(iAddWelMsg)
					{
						if(UiController.iUiController.iFromInbox)
							commandType = 15;
						else
							commandType = 11;
					}
					else
						commandType = 1;
					}
			}
		addCommands(commandType);
	}
	
	/**
	 * A wildcard character is fed in as key -100, which keyPressed sends down the digit path.
	 */
	public void WildCharTyped()
	{
		keyEvent(-100, 1);
	}
	
	/**
	 * Pauses key handling while a note is shown by moving idle state 2 to 3, and restores 2 when
	 * it closes. States that are mid-operation are not touched.
	 */
	public void noteCallback(boolean aNoteActiveStatus)
	{
		if(aNoteActiveStatus)
		{
			if(2 == iCurrState)
				iCurrState = 3;
		}
		else if(3 == iCurrState)
			iCurrState = 2;
	}
	
	public int getUIState()
    {
        return iCurrState;
    }
	
	/**
	 * Reads the content permission byte from a "perm=" argument. Bit 1 allows voice, 2 text, and 4
	 * with 0x40 pictures and video. E.g. "perm=3" allows voice and text only. Without the
	 * argument, or if parsing fails, 127 allows everything.
	 */
	private byte checkPermissionForContentAdd()
	{
		String[] args = null;
		String value;
		try
		{
	        if (null != iInitialArgument && 
	     		   iInitialArgument instanceof String[])
	        {
	     	  	args = (String [])iInitialArgument;
		               for(int l = 0; l < args.length; l++)
		               {
		            	   if (null == args[l])
		            		   break;
	            		   if (args[l].startsWith("perm="))
	            		   {
		       	       		value = args[l].substring("perm=".length());
		       	       		return Byte.parseByte(value);
	            		   }
		               }
	      	  	args = null;
	        }
		}
		catch (Exception ex)
		{
			return 127;
		}
        return 127;
	}
	
    /**
     * Pops the back history. "msgid:..." opens screen 4 for that message. A "#screen#arg" entry
     * without "gm:" is parsed, e.g. "x#3#2" calls nextScreen(3, Byte 2). Anything else is treated
     * as a screen name, with statistics recording paused.
     */
    private void goBack()
    {
    	String str = UiController.iUiController.updateBackHistory((byte)2);
        if(str.startsWith("msgid:"))
        {	
        	String msgID = str.substring(str.lastIndexOf(':')+ 1);
        	UiController.iUiController.nextScreen(4,new String(msgID));
        }	
        else if(str.indexOf('#') != -1 && str.indexOf("gm:") == -1)
        {
        	UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#') + 1,str.lastIndexOf('#'))), new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#') + 1))));
        }   
	    else	
        {
	    	UiController.iUiController.iRecordStat = false;
	    	UiController.iUiController.gotoScreenNameHandler(str,null,null,null,0);
	    	UiController.iUiController.iRecordStat = true;
	    }	
    }	
    /**
     * True when any text, voice or attachment would be lost, which triggers the cancel
     * confirmation.
     */
    private boolean checkForMessageCancel()
    {
	   if((iTextMsgBox != null && iTextMsgBox.getTextLength() > 0) ||
			iVoice != null || 0 < iTotalCameraMedia || 0 < iTotalGalleryMedia)
	   return true;
	   else
	       return false;
    }
    
    /**
     * Runs on the timer thread. A record timeout stops the rocket recording directly, or goes
     * through progressCompleted on the normal page. Each animation tick adds 2 px to the bar and
     * cancels the timer at 180. A play timeout stops playback and offers Play again.
     */
    public void executeTask(Object aParam)
    {
    	switch((Byte)aParam)
    	{ 
    		case TASK_RECORD_TIMOUT:
    			if(iCurrPage==PAGE_SEND_ROCKET)
            	{
					stopMedia((byte)27);
					return;
            	}
    			progressCompleted();
	        	break;
        	case TASK_RECORDING:
        		if(iProgressBarX < 180)
        		{
        			iProgressBarX += 2;
        		}
        		else
        		{
        			iAnimationTimer = cancelTimer(iAnimationTimer);
        		}
        		callPaint();
        		break;
    		case TASK_PLAY_TIMOUT:	//play completed
    			stopMedia((byte)28);
        		iProgressBarX = 0;
        		AllDisplays.iSelf.setSoftbarMiddleText("Play");
    			addCommands(7);
        		callPaint();
	        	break;
	        default:
	        	break;
    	}
    }
    
    public OtsVideo getICamera() {
    	return iCamera;
    }
    
    public byte getICurrstate() {
    	return iCurrState;
    }
}
