/*
 * Shows one received message, from an inbox or a chat, as a full-screen detail view and handles
 * every command and key used on it. The constructor reads the payload type bitmap and stacks a
 * text control, an image control and an RTML engine downward from the banner, each starting where
 * the previous one ended, and may start voice playback at once. The iCurrState field drives
 * commands, keys and paint: playback moves it among 2, 12 and 37, a slide show sets 35, and
 * confirmation dialogs leave codes there that the later "Yes", "No" or "Cancel" handling reads.
 * Saving to the phone goes through a TextBox kept on the inbox UI, writes files through
 * DBOperation and returns to the view when a timer fires. Timers call back into executeTask with a
 * Byte code.
 */
package ui;

import control.OtsAnimation;
import control.OtsImageCtl;
import control.OtsLevelCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsScrollBar;

import core.CoreController;
import core.UiController;

import engine.HttpEngine;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import rtml.RocketalkRTMLEngine;

import util.DBOperation;
import util.OutboxTblObject;
import util.PayloadData;

/**
 * Receives LCDUI commands from the file name TextBox through commandAction, soft-key labels
 * through commandCalled, and timer callbacks through executeTask.
 */
public class MessageDetailForm implements CommandListener, OtsSchedularListener, CustomCommandListener
{
		
	/**
	 * Value of iOpenType for which addCommands offers only Home and Back.
	 */
	public static final byte OPEN_PROFILE = 1;
	/**
	 * Built only when text bit 2 is set and the combined picture-and-text card is not used.
	 */
	private OtsLevelCtl iTextMessage;
	private PayloadData iPayloadData;
	/**
	 * The constructor sets exactly one of iInboxUi and iChatUI, chosen by the parent's runtime
	 * type, and isChatMessage records which; handlers that use iInboxUi without a null check need
	 * an inbox parent.
	 */
	private InboxUi iInboxUi;
	private ChatUI iChatUI;
	private boolean  isChatMessage;
	// 2: detail view, 12: voice playing, 37: voice paused, 35: slide show
	private int iCurrState = 2;
	/**
	 * "Playing" animation drawn in the bottom-right voiceWidth by voiceHeight corner while voice
	 * plays.
	 */
	private OtsAnimation iAnimation;
	private String iTo,iFrom;
	/**
	 * Bit set of PICTURE_FAILED and VOICE_FAILED; the constructor turns it into one error dialog
	 * at its end.
	 */
	private int iOperationFailed = 0;
	private final byte PICTURE_FAILED = 1;
	private final byte VOICE_FAILED = 2;
	/**
	 * These three codes travel as a Byte through OtsSchedularTask and are dispatched in
	 * executeTask.
	 */
	private final byte GOBACK_INBOX = 3;
	private final byte SLIDE_SHOW = 4;
	private final byte BACK_TO_UI_AFTER_FILE_SAVE = 5;
	/**
	 * Shows the message's pictures or videos, and is also reused or created full-screen for the
	 * slide show.
	 */
	private OtsImageCtl iImageControl;
	protected OtsScrollBar iScrollBar;
	private Timer timer;
	/**
	 * Height of the bottom strip kept for the animation: small bold font height plus 16 pixels,
	 * for example 30 for a 14-pixel font; the constructor sets it to 0 when voice bit 1 is clear
	 * so no strip is reserved.
	 */
	private int voiceHeight = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL).getHeight() + 8 + 4 + 4;
	/**
	 * Twice the pixel width of "Playing" in the same font, so the animation label fits.
	 */
	private final int voiceWidth = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL).stringWidth("Playing") * 2;
	/**
	 * Destination held between sendRTMLRequest and the Yes or No answer to the browser dialog in
	 * state 21.
	 */
	private String iRequestString;
	public RocketalkRTMLEngine iRtmlEngine;
	/**
	 * Normal on-screen rectangle of the image control; startSlideShow copies it here before going
	 * full-screen and stopSlideShow restores it.
	 */
	private int iImageDimensionX,iImageDimensionY,iImageDimensionW,iImageDimensionH;
	/**
	 * Time of the last playback command; Stop, Pause and Play are ignored when less than
	 * VOICE_MIN_TIME has passed, and an ignored press restarts the window, so a Stop 500 ms after
	 * Play does nothing and pushes the window on.
	 */
	private long iStartTime;
	/**
	 * Content kind (1, 4 or 0x40) waiting for the overwrite answer while the state is 36.
	 */
	private int iSaveContentBitmap;
	/**
	 * Repeating slide show timer, cancelled through the parent in stopSlideShow.
	 */
	private Timer iTimer;
	private final long VOICE_MIN_TIME = 700;
	/**
    Type the detail view was opened with; when non-zero only the commands for that type are shown.
    */
	public static byte iOpenType = 0;
	/**
    Save command
    */
	private final Command COMMAND_SAVE = new Command("Save to phone", Command.SCREEN, 1);
	/**
    Exit command
    */
	private final Command COMMAND_EXIT = new Command("Exit", Command.EXIT, 1);
	/**
    OK command
    */
	private final Command COMMAND_OK  = new Command("Ok", Command.SCREEN, 1);
	/**
	 * Bytes delivered by networkAPINotification; "Save to phone" writes them instead of the
	 * message when iDirectDownloadDataType is set.
	 */
	private byte[] iDirectDownloadData;
	/**
	 * Type string of the downloaded bytes; while it is non-null paint skips the message controls.
	 */
	private StringBuffer iDirectDownloadDataType;
	/**
	 * Name typed in the TextBox; saveMessageVData reuses filename so a picture and its voice or
	 * video are saved under one name.
	 */
	private String filenameToSave;
	private String filename;
	/**
	 * Destination and command sent by networkAPINotification once download data arrives.
	 */
	private String[] iDownLoadInfo;
	
	
	/**
	 * Preconditions: aPayloadData is non-null and aParent is a ChatUI or an InboxUi; any other
	 * throwable ends in goBack and a "Message view error" dialog, and OutOfMemoryError gets its
	 * own message.
	 */
	public MessageDetailForm(Object aParent,PayloadData aPayloadData,String aTo,String aFrom)
	{
		try
		{
			// Without voice bit 1 no bottom strip is reserved, so controls below get the full
			// screen height.
			if(0 ==  (aPayloadData.iPayloadTypeBitmap & 1))
				voiceHeight = 0;
			iTo = aTo;
			iFrom = aFrom;
			if(aParent instanceof ChatUI )
			{
				iChatUI = (ChatUI) aParent;
				isChatMessage = true;
			}
			else
			{
				iInboxUi = (InboxUi)aParent;
			}
			// The inbox list is deactivated so it no longer takes the view's input.
			if(!isChatMessage && null != iInboxUi.iMessageList)
				iInboxUi.iMessageList.setActive(false);
			iPayloadData = aPayloadData;
			if(null!= aFrom && aFrom.indexOf('<') != -1)
			{
				aFrom = aFrom.substring(0,aFrom.indexOf('<'));
				aFrom =UiController.iUiController.stringMappingSingleLine(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM),aFrom, UiController.iUiController.iScreenWidth - 10);
			}
			Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
			// If the name is still wider than the screen it keeps screen width divided by the
			// width of 'm', minus 2, characters plus "..": a 176-pixel screen with an 11-pixel 'm'
			// keeps 14.
			if(null != aFrom && font.stringWidth(aFrom) > UiController.iUiController.iScreenWidth)
			{
				int charcount = UiController.iUiController.iScreenWidth / font.charWidth('m') - 2;
				aFrom =  (new StringBuffer()).append(aFrom.substring(0,charcount)).append("..").toString();
			}
			AllDisplays.iSelf.iSingleTabTitle = aFrom;
			// yPos starts under the banner and each control placed below advances it by its height
			// plus a gap.
			int yPos = AllDisplays.iSelf.getBannerHeight();
			boolean picTextCombined =  false;
			StringBuffer buff = null;
			// Taken when text bit 2 and picture bit 4 are set and video bit 0x40 is clear.
			if((iPayloadData.iPayloadTypeBitmap & 2) > 0 && (iPayloadData.iPayloadTypeBitmap & 4) > 0 && (iPayloadData.iPayloadTypeBitmap & 0x40) == 0)
			{
				// text with pictures is shown as a generated RTML card
				buff = new StringBuffer("<rtml version=\"1.50\"><card><\\br>");
				// Pictures are addressed by 1-based index, so for three pictures the slideshow
				// link carries imgId=1;2;3.
				buff.append("<img src=msgid/pict/1 location=center height=60 width=60 vspace=2></img>");
				buff.append("<\\br><font size=\"4\" color=\"rgb(139,26,26)\" align=\"center\"><a href=\"goto:screen/slideshow?imgId=");
				for(int i = 0; i < iPayloadData.iPic.length; ++i)
				{
					if(i > 0)
						buff.append(';');
					buff.append(i+1);
				} 
				buff.append("\"><text>View Slideshow(").append(iPayloadData.iPic.length).append(" files)</text></a></font><\\br>");
				// The Play Voice link is added only when voice bit 1 is set.
				if((iPayloadData.iPayloadTypeBitmap & 1) > 0)
				{
					buff.append("<font size=\"4\" color=\"rgb(139,26,26)\" align=\"center\">");
					buff.append("<a href=\"goto:screen/PV\"><text>Play Voice</text></a></font><\\br>");
				}
				// The message text is decoded as UTF-8 and placed unescaped in the card, so any
				// markup in it is parsed by the engine.
				buff.append(new String(iPayloadData.iText[0],0,iPayloadData.iText[0].length,"UTF-8"));
				buff.append("<\\br><\\br></card></rtml>");
				picTextCombined = true;
			}
			else if((iPayloadData.iPayloadTypeBitmap & 2) > 0)
			{
				// Reached with text bit 2 set when either picture bit 4 is clear or video bit 0x40
				// is set.
				if(isChatMessage)
				{
					iTextMessage = new OtsLevelCtl((ChatUI)aParent);
				}
				else
				{
					iTextMessage = new OtsLevelCtl(iInboxUi);
				}
				// The first size is 20 pixels narrower; the line count setParam returns then
				// decides the final height.
				iTextMessage.setDimention(1,yPos,UiController.iUiController.iScreenWidth - 20,UiController.iUiController.iScreenHeight - yPos  - voiceHeight - 2);
				int lines = iTextMessage.setParam(new String(iPayloadData.iText[0],0,iPayloadData.iText[0].length,"UTF-8"),0,(byte)1,true,false,false);
				// The control is capped at the space above the voice strip or shrunk to its lines,
				// for example 20 lines of 15 pixels are capped while 3 lines take 45 pixels.
				if( (lines * iTextMessage.getFont().getHeight()) > UiController.iUiController.iScreenHeight - yPos - voiceHeight - 2)
				{
					iTextMessage.setDimention(1,yPos,UiController.iUiController.iScreenWidth - 2,UiController.iUiController.iScreenHeight - yPos  - voiceHeight - 2);
				}
				else
				{
					iTextMessage.setDimention(1,yPos,UiController.iUiController.iScreenWidth - 2,((lines * iTextMessage.getFont().getHeight())));
				}
				// With pictures as well, the text is limited to two rows, and lines is forced to 2
				// even for one line so yPos always moves by two rows.
				if((iPayloadData.iPayloadTypeBitmap & 4) > 0)
				{
					if(lines > 2)
						iTextMessage.setNoOfLines(2);
					lines = 2;
					iTextMessage.setDimention(1,yPos,UiController.iUiController.iScreenWidth - 2,iTextMessage.getFont().getHeight()*lines);
				}
				yPos += (iTextMessage.getFont().getHeight() * lines) + 5; 
			} 
			
			// Video bit 0x40: the image control fills what is left above the voice strip, less a
			// 10-pixel margin.
			if(0 < (iPayloadData.iPayloadTypeBitmap & 0x40))
			{
				iImageDimensionW = UiController.iUiController.iScreenWidth - 4;
				iImageDimensionH = UiController.iUiController.iScreenHeight - yPos - voiceHeight - 10;
				if(isChatMessage)
				{
					iImageControl = new OtsImageCtl((ChatUI)aParent);
				}
				else
				{
					iImageControl = new OtsImageCtl(iInboxUi);
				}
				iImageControl.setParam(0,0,"/icons/jpg.png");
				// The control is centred, so a width of screen width minus 4 gives X = 2.
				iImageDimensionX = (UiController.iUiController.iScreenWidth - iImageDimensionW) / 2;
				iImageDimensionY = yPos;
				
				iImageControl.setDimention(iImageDimensionX,iImageDimensionY,iImageDimensionW,iImageDimensionH);
				if(0 < (4 & iPayloadData.iPayloadTypeBitmap))
				{
					int i;
					int count = 0;
					// Pictures come first and videos after them in one array, so 2 pictures and 1
					// video give 3 entries with the video at index 2.
					byte[][] data = new byte[iPayloadData.iPic.length + iPayloadData.iVideo.length][];
					for(i = 0; i < iPayloadData.iPic.length; ++i)
						data[count++] = iPayloadData.iPic[i];
					for(i = 0; i < iPayloadData.iVideo.length; ++i)
						data[count++] = iPayloadData.iVideo[i];
					iImageControl.setNewImageData(data);
				}
				else
					iImageControl.setNewImageData(iPayloadData.iVideo);
				yPos += iImageDimensionH + 5;
			}
			else if((iPayloadData.iPayloadTypeBitmap & 4) > 0 && (iPayloadData.iPayloadTypeBitmap & 2) == 0)
			{
				// Picture bit 4 set and text bit 2 clear.
				try
				{		
					boolean create = true;
					// For RTML messages the first 20 bytes of iRTML[0] decide: a version "1.0"
					// header gets a picture strip of 30 percent of the screen height, 96 pixels on
					// a 320-pixel screen, and any other RTML leaves pictures to the engine;
					// indexOf greater than 0 requires the header not to start at offset 0.
					if((iPayloadData.iPayloadTypeBitmap & 0x200) > 0)
					{
						String rtmlStart  = new String(iPayloadData.iRTML[0],0,20,"UTF-8");
						if(rtmlStart.indexOf("rtml version=\"1.0\"") > 0)
						{
							iImageDimensionH = UiController.iUiController.iScreenHeight * 30 / 100;
						}
						else
						{
							create = false;
						}
					}
					else if (isChatMessage)
					{
						// Chat views use the space down to the voice strip; inbox views keep 10
						// more pixels.
						iImageDimensionH = UiController.iUiController.iScreenHeight - yPos - voiceHeight;
					}
					else
					{
						iImageDimensionH = UiController.iUiController.iScreenHeight - yPos -  voiceHeight - 10;
					}
					if(create)
					{
						iImageDimensionW = UiController.iUiController.iScreenWidth - 4;
						if(isChatMessage)
						{
							iImageControl = new OtsImageCtl((ChatUI)aParent);
						}
						else
						{
							iImageControl = new OtsImageCtl(iInboxUi);
						}
						iImageControl.setParam(0,0,"/icons/jpg.png");
						iImageDimensionX = (UiController.iUiController.iScreenWidth - iImageDimensionW) / 2;
						iImageDimensionY = yPos;
						iImageControl.setDimention(iImageDimensionX,iImageDimensionY,iImageDimensionW,iImageDimensionH);
						iImageControl.setNewImageData(iPayloadData.iPic);
						yPos += iImageDimensionH + 5;
					}
				}
				catch(Throwable ex)
				{
					if(null != iPayloadData && null != iPayloadData.iPic)
					{
					}
					// Any failure here is recorded and reported after layout ends, without
					// stopping the rest of the view.
					iOperationFailed |= PICTURE_FAILED;
				}
			}
			
			// The engine is placed for RTML messages and for the generated picture-and-text card,
			// and takes everything from yPos to the bottom.
			if((iPayloadData.iPayloadTypeBitmap & 0x200) > 0 || picTextCombined)
			{
				if(isChatMessage)
				{
					iRtmlEngine = new RocketalkRTMLEngine((ChatUI)aParent);
				}
				else
				{
					iRtmlEngine = new RocketalkRTMLEngine(iInboxUi);
				}
				iRtmlEngine.setVisibleRect(0,yPos, UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight - yPos);
				// A card name stored on the inbox makes the engine open that card.
				if(!isChatMessage && null != iInboxUi.iOpeningCardName)
					iRtmlEngine.setNewOpeningCardName(iInboxUi.iOpeningCardName);
				iRtmlEngine.iShowScrollBar = true;
				int itemCount;
				if(picTextCombined)
					itemCount = iRtmlEngine.setNewData(buff.toString(),iPayloadData.iPic);
				else
					itemCount = iRtmlEngine.setNewData((new String(iPayloadData.iRTML[0],0,iPayloadData.iRTML[0].length,"UTF-8")),iPayloadData.iPic);
				
				iRtmlEngine.setFocus(true);
				// -1 from setNewData means the data could not be used: a dialog is shown,
				// GOBACK_INBOX fires after 2 seconds, and the constructor returns before adding
				// commands.
				if(itemCount == -1)
				{
					AllDisplays.iSelf.showConfirmation("Message is Corrupt!",null,"Ok",UiController.iUiController.getWidth() - 60);
					timer = new Timer();
					timer.schedule(new OtsSchedularTask((OtsSchedularListener)this,new Byte(GOBACK_INBOX)), 2000);
					return;
				}
				// The global RTML flag is read by addCommands and cleared by gotoInbox and goBack.
				UiController.iUiController.iIsRTMLOpen = true;
				// Voice in an RTML message plays at once only when default voice play is on and
				// the current card's voice play behaviour is non-zero.
				if((iPayloadData.iPayloadTypeBitmap & 1) > 0 && AllDisplays.iSelf.iDefaultVoicePlay)
				{
					iRtmlEngine.iIsVoiceAvailableInMessage = true;
					if(iRtmlEngine.getVoicePlayBehaviourOnCurrentCard() != 0)
					{
						iAnimation = new OtsAnimation(iInboxUi, "Playing");
						iAnimation.setDimention(UiController.iUiController.iScreenWidth - voiceWidth,UiController.iUiController.iScreenHeight - voiceHeight,voiceWidth,voiceHeight);
						startVoicePlaying();
					}
				}
				
			}
			else if((iPayloadData.iPayloadTypeBitmap & 1) > 0)
			{
				// For a non-RTML voice message the animation is always made so Play and Pause can
				// toggle it, but playback starts only with default voice play on.
				if(isChatMessage)
				{
					iAnimation = new OtsAnimation(iChatUI, "Playing");
				}
				else
				{
					iAnimation = new OtsAnimation(iInboxUi, "Playing");
				}
				iAnimation.setDimention(UiController.iUiController.iScreenWidth - voiceWidth,UiController.iUiController.iScreenHeight - voiceHeight,voiceWidth,voiceHeight);
				if(0 < (iPayloadData.iPayloadTypeBitmap & 1) && AllDisplays.iSelf.iDefaultVoicePlay)
					startVoicePlaying();
			}
			
			// After a successful start the state is 12 and startVoicePlaying has already installed
			// Pause and Stop.
			if(iCurrState != 12)
				addCommands(1);
			// Both bits give a combined message and a picture failure its own; a voice failure is
			// silent when the message also has RTML, text or pictures, and a voice-only message
			// goes back before the dialog shows.
			if(0 != iOperationFailed)
			{
				String errorMessage = null;
				if(0 < (1 & iOperationFailed) && 0 < (2 & iOperationFailed)) 
				{
					errorMessage = "Picture & voice retrieval failed!";
				}
				else if(0 < (1 & iOperationFailed))
				{
					errorMessage = "Picture retrieval failed!";
				}
				else if(0 < (2 & iOperationFailed))
				{
					if((iPayloadData.iPayloadTypeBitmap & 0x200) > 0) 
					{
						return;
					}
					else if ((iPayloadData.iPayloadTypeBitmap & 2) > 0)
					{
						return;
					}
					else if ((iPayloadData.iPayloadTypeBitmap & 4) > 0)
					{
						return;
					}
					else
					{
						errorMessage = "Voice retrieval failed!";
					}
					
					goBack(null);
				}	
				AllDisplays.iSelf.showConfirmation(errorMessage,null,"Ok",UiController.iUiController.getWidth() - 60);
				
			}
		}
		catch(OutOfMemoryError me)
		{
			goBack(null);
			AllDisplays.iSelf.showConfirmation("Oops, File size too large! Unable to play!!",null,"Ok",UiController.iUiController.getWidth() - 60);
			return;
		}
		catch(Throwable e)
		{
			goBack(null);
			AllDisplays.iSelf.showConfirmation("Message view error",null,"Ok",UiController.iUiController.getWidth() - 60);
			return;
		}
	}
	
	/**
	 * Builds the soft-key labels for one mode and hands them to AllDisplays with this as listener
	 * and a null style: 1 is the detail view, 2 playing, 4 paused, 6 typed text, and modes 3, 5, 7
	 * and 8 give fixed lists.
	 */
	void addCommands(int aWhichCmds) 
   {
		String[] cmdArray = null;
		byte[][] style = null;
		switch (aWhichCmds)
		{
			case 1: // message detail view
			{
				// A non-zero iOpenType returns early: OPEN_PROFILE gives Home and Back, and any
				// other value passes a null array.
				if(0 != iOpenType)
				{
					switch(iOpenType)
					{
						case OPEN_PROFILE:
							cmdArray =  new String[]{"Home","Back"}; 
							AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(cmdArray, this, style);
							return;
						default:
						
							AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(cmdArray, this, style);
							return;
					}
				}
				// Chats get Back; box 4 gets Select and Close while the RTML menu is open, Skip
				// during registration, else Home and Back; other boxes except 1 get Back.
				if(isChatMessage || iInboxUi.getBox() != 1)
				{
					if(isChatMessage)
					{
						cmdArray = new String[]{"Back"};
					}
					else if(4 == iInboxUi.getBox())
					{
						if( null != iRtmlEngine && null != iRtmlEngine.iMenuList && iRtmlEngine.iMenuList.isActive())
						{
							cmdArray = new String[]{"Select","Close"};
						}
						else if (UiController.iUiController.fromRegistration)
						{
							cmdArray =  new String[]{"Skip"}; 
						}
						else
							cmdArray = new String[]{"Home","Back"};
					}
					else
						cmdArray = new String[]{"Back"};
				}
				else
				{
					// Box 1 gets Close while the RTML menu is open, Home and Back for RTML
					// content, and otherwise the full nine-entry list.
					if ((null != iRtmlEngine) && (null != iRtmlEngine.iMenuList) && iRtmlEngine.iMenuList.isActive())
					{
						 cmdArray = new String[]{"Close"};
					}
					else
					{
						if((UiController.iUiController.iIsRTMLOpen && !UiController.iUiController.iFromInbox)||((iPayloadData.iPayloadTypeBitmap & 0x200) > 0))
							cmdArray = new String[]{"Home","Back"};
						else
						{
							cmdArray  = new String[]{"Reply all","Reply","Forward","Play audio","Save to phone","Save Message as Bookmark","Report message","Home","Back"};
							// The middle key shows "Play" only when voice is present and text and
							// picture are not both set: bitmap 1|2 gets it, 1|2|4 and any
							// voiceless bitmap do not.
							if((0 < (iPayloadData.iPayloadTypeBitmap & 1)) && (0 < (iPayloadData.iPayloadTypeBitmap & 2)) && (0 < (iPayloadData.iPayloadTypeBitmap & 4))|| (0 >= (iPayloadData.iPayloadTypeBitmap & 1)))
								;
							else
							{
								AllDisplays.iSelf.setSoftbarMiddleText("Play");
							}
						}
					}
				}
				break;
			}
			case 2: // voice playing
			{
				cmdArray = new String[]{"Pause","Stop"};
				break;
			}
			case 3:
			{
				cmdArray = new String[]{"Back"};
				break;
			}
			case 4: // voice paused
			{
				cmdArray = new String[]{"Play","Stop"};
				break;
			}
			case 5:
			{
				cmdArray = new String[]{" "};
				break;
			}	
			case 6: // text entered in an input field
			{
				cmdArray = new String[]{"Home","Back","Clear"};
				break;
			}	
			case 7:
			{
				// "Cancel" is handled in commandCalled, where state 16 also cancels the HTTP
				// download.
				cmdArray = new String[]{"Cancel"};
				break;
			}
			case 8:
			{
				cmdArray = new String[]{"Play audio","Back"};
				break;
			}
			
		}
		// A mode outside 1 to 8 leaves cmdArray null.
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(cmdArray, this, style);
	}
	
	/**
	 * Paints the view onto the parent's Graphics; controls are drawn in the order image, text,
	 * RTML, animation, so later ones cover earlier ones where they overlap.
	 */
	public void paint(Graphics G)
	{
		// In the slide show the whole display height is painted black with only the image and a
		// hint, and nothing else is drawn.
		if(35 == iCurrState)
		{
			G.setColor(0);
			G.fillRect(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.getHeight());
			iImageControl.paint(G);
			G.setColor(0xffffff);
			G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL));
			G.drawString("Press any key to close",UiController.iUiController.iScreenWidth / 2,UiController.iUiController.getHeight(),Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		drawBG(G);
		// While a download type is set the message controls are not painted, leaving the white
		// background.
		if(null == iDirectDownloadDataType)
		{
			if(null != iImageControl )
			{
				iImageControl.paint(G);
			}
			if(null != iTextMessage)
				iTextMessage.paint(G);
			if(null != iRtmlEngine )
			{
				iRtmlEngine.paint(G);
			}
			if( null != iAnimation )
			{
				iAnimation.paint(G);
			}
		}
		// The controller's shared animation is drawn only in state 16.
		if((null != UiController.iUiController.iAnimation) && (16 == iCurrState))
		{
			UiController.iUiController.iAnimation.paint(G);
		}  
		
	}
	
	/**
	 * Fills only down to iScreenHeight, leaving the area below it up to getHeight untouched.
	 */
	protected final void drawBG(Graphics g) { 
		
		g.setColor(0xffffff);
		g.fillRect(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight);
	}
	
	/**
	 * Starts voice playback, moving to state 12 on success; it is also called from the
	 * constructor, the "Play audio" command and key -5.
	 */
	public  void startVoicePlaying()
	{
		// A message without voice bit 1 only gets a dialog.
		if(0 == (iPayloadData.iPayloadTypeBitmap & 1))
		{
			
			AllDisplays.iSelf.showConfirmation("Oops! There is no voice available",null,"Ok",UiController.iUiController.getWidth() - 60);
			return;
		}	
		if(iCurrState == 12)
			return;
		// Pause and Stop are installed before playback starts, and only the strip from
		// iScreenHeight to getHeight is repainted.
		addCommands(2);
		if(isChatMessage)
		{
			iChatUI.callPaint(0,UiController.iUiController.iScreenHeight,UiController.iUiController.iScreenWidth, UiController.iUiController.getHeight() - UiController.iUiController.iScreenHeight);
		}
		else
		{
			iAnimation = new OtsAnimation(iInboxUi, "Playing");
			iAnimation.setDimention(UiController.iUiController.iScreenWidth - voiceWidth,UiController.iUiController.iScreenHeight - voiceHeight,voiceWidth,voiceHeight);
			iInboxUi.callPaint(0,UiController.iUiController.iScreenHeight,UiController.iUiController.iScreenWidth, UiController.iUiController.getHeight() - UiController.iUiController.iScreenHeight);
		}
		
		String codec = getVoiceCodec(iPayloadData.iVoiceType[0]);
		// The first voice item is played at 8000 Hz, 16 bits, one channel, with the codec from
		// getVoiceCodec.
		int ret = UiController.iUiController.iMedia.startPlaying(iPayloadData.iVoice[0],codec,8000,16,1);
		// The start time is taken before the result is known, so the 700 ms window also follows a
		// failed start.
		iStartTime = System.currentTimeMillis();
		if(ret == 0)
		{
			AllDisplays.iSelf.setSoftbarMiddleText(null);
			if( null != iAnimation )
			{
				iAnimation.setActive(true,false);
			}
			iCurrState = 12;
		}
		else
		{
			// A failed start restores the detail commands and sets VOICE_FAILED; the state stays
			// unchanged.
			AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!",null,"Ok",UiController.iUiController.getWidth() - 60);
			addCommands(1);
			iOperationFailed |= VOICE_FAILED;
			iAnimation.setActive(false,false);
		}
	}
	
	/**
	 * Leaves the view: cleanUp runs first, then box 4 goes to screen 4 for control 1 or to screen
	 * 0 with the current grid page, and other boxes go back through the inbox; exceptions are
	 * swallowed.
	 */
	private void gotoInbox(int aWhichControl)
	{
		try
		{
			cleanUp();
			iOpenType = 0;
			UiController.iUiController.iIsRTMLOpen = false;
			if(4 == iInboxUi.getBox())
			{
				if(aWhichControl == 1)
				{
					UiController.iUiController.nextScreen(4,null);
				}
				else
				{
					UiController.iUiController.nextScreen(0,new Byte(GridUI.iCurrPage));
					
				}
			}
			else
			{
				iInboxUi.backToInbox(aWhichControl);
			}
		}
		catch(Exception nex)
		{
			
		}
	}
	
	/**
	 * Releases the view: media is stopped only when the state is not 2, every control is closed,
	 * the player is deallocated and the payload and strings are dropped; handlers that read
	 * iPayloadData must not run after this, and an exception skips the remaining steps.
	 */
	public void cleanUp()
	{
		try
		{
			AllDisplays.iSelf.setSoftbarMiddleText(null);
			if(2 != iCurrState )
			{
				UiController.iUiController.iMedia.stopMedia();
				iAnimation.setActive(false, false);
			}
			if(null != iAnimation)
			{
				iAnimation.close();
				
			}
			if( null != iImageControl)
			{
				iImageControl.close();
				
			}
			if( null != iRtmlEngine)
			{
				iRtmlEngine.close();
				iRtmlEngine = null;
			}
			if(null != iTextMessage)
			{
				iTextMessage.close();
			}	
			UiController.iUiController.iMedia.deAllocateRecPlayer();
			iPayloadData = null;
			iTo = null;
			iFrom = null;
			iScrollBar = null;
			iRequestString = null;
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Dispatches a soft-key or TextBox label: Stop, Pause and Play are handled in any state behind
	 * the 700 ms debounce, Back during a slide show ends it, every other label is ignored while
	 * playing, and the rest compare against the state.
	 */
	public void commandCalled(String label, Displayable dis)
	{
		// Any command first stops image playback, or GIF playback in the engine.
		if(iImageControl != null){
			iImageControl.stopImagePlay();
		}else if(iRtmlEngine != null){
			iRtmlEngine.stopGifPlayer(false);
		}
		
		if(label.equals("Stop") )
		{
			
			long endTime = System.currentTimeMillis();
			// A press within 700 ms of the last playback command only restarts the window: Stop
			// 300 ms after Play is dropped.
			if(endTime - iStartTime < VOICE_MIN_TIME)
			{
				iStartTime = System.currentTimeMillis();
				return;
			}
			
			// Stopping from the playing state returns to detail commands in state 2.
			if(iCurrState == 12)
			{  
				iAnimation.setActive(false, false);
				UiController.iUiController.iMedia.stopMedia();
				iCurrState = 2;
				iStartTime = System.currentTimeMillis();
				addCommands(1);
				if(isChatMessage)
					iChatUI.callPaint();
				else
					iInboxUi.callPaint();
			}
			else if (iCurrState == 37)
			{
				// Stopping a paused voice-only message, bitmap exactly 1, leaves the view: the
				// registration flow goes to screen 7 with 76, otherwise goBack runs.
				if(iPayloadData.iPayloadTypeBitmap  == 1)
				{
					if(UiController.iUiController.fromRegistration)
					{
						AllDisplays.iSelf.setSoftbarMiddleText(null);
						UiController.iUiController.nextScreen(7,new Byte((byte)76));
						return;
					}
					else
						goBack(null);
				}
				else 
				{
					iCurrState = 2;
					
					
					// Same test as in mediaHandler: the middle key offers "Play" again only for
					// non-RTML voice messages that also have text, pictures or video.
					if(   (0 ==      	      (0x200 & iPayloadData.iPayloadTypeBitmap))
						   && (0 <           (iPayloadData.iPayloadTypeBitmap & 1))
						   && (         (0 < (iPayloadData.iPayloadTypeBitmap & 2))
							   || (0 < (iPayloadData.iPayloadTypeBitmap & 4))
							   || (0 < (iPayloadData.iPayloadTypeBitmap & 0x40))))
					{
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						
						AllDisplays.iSelf.repaintSoftBar();
					}
					else
					{
						AllDisplays.iSelf.repaintSoftBar();
					}
					addCommands(1);
					if(isChatMessage)
						iChatUI.callPaint();
					else
						iInboxUi.callPaint();
				}
				
				// Both paused cases then stop the media and the animation and restart the debounce
				// window.
				UiController.iUiController.iMedia.stopMedia();
				iAnimation.setActive(false, false);
				iStartTime = System.currentTimeMillis();
			}
			return;
		}
		if(label.equals("Pause"))
		{
			long endTime = System.currentTimeMillis();
			if(endTime - iStartTime < VOICE_MIN_TIME)
			{
				iStartTime = System.currentTimeMillis();
				return;
			}
			
			// Pause works only from state 12 and calls stopMedia with true, unlike Stop; Play
			// later resumes through playMedia.
			if(iCurrState == 12)
			{  
				iAnimation.setActive(false, false);
				iCurrState = 37;
				
				UiController.iUiController.iMedia.stopMedia(true);
				iStartTime = System.currentTimeMillis();
				
				
				addCommands(4);
				if(isChatMessage)
					iChatUI.callPaint();
				else
					iInboxUi.callPaint();
			}
			return;
		}
		if(label.equals("Play"))
		{
			long endTime = System.currentTimeMillis();
			if(endTime - iStartTime < VOICE_MIN_TIME)
			{
				iStartTime = System.currentTimeMillis();
				return;
			}
			
			// Resuming works only from the paused state 37 and returns to state 12 with Pause and
			// Stop.
			if(iCurrState == 37)
			{  
				iAnimation.setActive(true, false);
				UiController.iUiController.iMedia.playMedia();
				iStartTime = System.currentTimeMillis();
				iCurrState = 12;
				
				addCommands(2);
				if(isChatMessage)
					iChatUI.callPaint();
				else
					iInboxUi.callPaint();
			}
			return;
		}
		if(label.equals("Back") && 35 == iCurrState)
		{
			
			stopSlideShow();
			
			AllDisplays.iSelf.setSoftbarMiddleText(null);
			return;
		}
		
		// While voice is playing, labels other than Stop and Pause are ignored.
		if(iCurrState == 12)	
		{
			return;
		}
		else
			try
		{
			if(label.equals("Home"))
			{
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				
				UiController.iUiController.nextScreen(0,null);
				return;
			}
			if(label.equals("Save Message as Bookmark"))
			{
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				
				iInboxUi.SaveBookmark();
				return;
			}
			// Skip releases the player if playback is running or paused and goes to the same
			// registration screen as a finished voice-only message.
			if(label.equals("Skip"))
			{
				if(iCurrState == 37 || iCurrState == 12)
				{
					UiController.iUiController.iMedia.deAllocateRecPlayer();
					UiController.iUiController.iMedia.stopMedia();
					
				}
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				
				UiController.iUiController.nextScreen(7,new Byte((byte)76));
				return;
			}
			// In a chat the parent returns to state 2, drops its reference to this view and gets
			// its commands back before cleanUp.
			if(label.equals("Back"))
			{
				if(isChatMessage)
				{
					iChatUI.setState((byte)2);
					iChatUI.iMessageDetailForm = null;
					iChatUI.addCommandAfterMSGView();
					
					cleanUp();
					iChatUI.callPaint();
					return;
					
				}
				
				// With card history, goBack runs with history recording off so the return is not
				// itself recorded; with none, screen 0 opens with 11.
				if(UiController.iUiController.iCardNameStr.size() > 0)
				{
					if( null != iRtmlEngine)
					{
						iRtmlEngine.stopImageProcessing();
					}
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					
					UiController.iUiController.iAddToBackHistory = false;
					goBack(null);
					UiController.iUiController.iAddToBackHistory = true;
				}
				else
				{
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					
					UiController.iUiController.nextScreen(0,new Byte((byte)11));
				}
				return;
			}
			if(label.equals("Close"))
			{
				// Close forwards key -8, the same code keyRepeated sends to the engine; an input
				// field left empty gets "Back" on the back key.
				iRtmlEngine.keyPressed(-8);
				iOpenType = 0;
				if(iRtmlEngine.isInputFieldActive() && !iRtmlEngine.isTextInTextBox())
				{
					AllDisplays.iSelf.iBackStr = "Back";
					AllDisplays.iSelf.repaintSoftBar();
				}
				addCommands(1);
				iInboxUi.callPaint();
				return;
			}
			if(label.equals("Select"))
			{
				// Select behaves like a press of key -5.
				keyPressed(-5);
				return;
			}
			if(label.equals("Reply"))
			{
				iInboxUi.replyMessage(false, iFrom, iTo);
				return;
			}
			if(label.equals("Reply all"))
			{
				iInboxUi.replyMessage(true, iFrom, iTo);
				return;
			}
			if(label.equals("Play audio"))
			{
				if((iPayloadData.iPayloadTypeBitmap & 1) > 0)
				{
					startVoicePlaying();
				}
				else
				{
					if(iImageControl != null){
						iImageControl.stopImagePlay();
					}else if(iRtmlEngine != null){
						iRtmlEngine.stopGifPlayer(false);
					}
					AllDisplays.iSelf.showConfirmation("Oops! There is no voice available",null,"Ok",UiController.iUiController.getWidth() - 60);
				}
				return;
			}
			
			if(label.equals("Forward"))
			{
				iInboxUi.forwardMessage();
				return;
			}
			if(label.equals("Save to phone"))
			{
				// A write permission of 0 shows how to grant it; otherwise a download is saved
				// directly, DRM bit 4 refuses, state 2 asks for a file name and moves to 7, and
				// state 7 writes the files; errors are swallowed.
				try
				{
					
					if(UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write") == 0)
					{
						iCurrState = 2;
						
						AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature."," ","Ok",UiController.iUiController.getWidth() - 60);
						iCurrState = 2;
						UiController.iUiController.callPaint();
					}
					else if (null != iDirectDownloadDataType)
					{
						saveMessageContent(iDirectDownloadData,iDirectDownloadDataType.toString());
					}
					else if ((4 & iInboxUi.getDRMForCurrent()) > 0)
					{
						AllDisplays.iSelf.showConfirmation("You cannot save contents of this message!", null, "Ok", UiController.iUiController.getWidth() - 60);
					}
					else
					{
						if( 2 == iCurrState)
						{
							boolean isContentPresent = false;
							// Content is counted present when the bitmap is non-zero and any of
							// iPic, iVoice or iVideo is non-null.
							if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iPic))
							{
								isContentPresent = true;
								
							}
							else if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVoice))
							{
								isContentPresent = true;
								
							}
							else if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVideo))
							{
								isContentPresent = true;
							}
							
							if(isContentPresent)
							{
								saveConfirmation();
								iCurrState = 7;
							}
							else
							{
								AllDisplays.iSelf.showConfirmation("Sorry, no photos, videos or audio content available for save to phone",null,"Ok",UiController.iUiController.getWidth() - 60);
								
							}
						}
						else if(7 == iCurrState)
						{
							// The TextBox's "Save to phone" command lands here once the name was
							// asked for.
							saveMessageContent();
						}
					}
				}
				catch(Throwable th)
				{
					
				}
				return;
			}
			if(label.equals("Report message"))
			{
				// DRM bit 1 blocks reporting; otherwise state 42 waits for the answer to the
				// dialog.
				if((iInboxUi.getDRMForCurrent() & 1) > 0)
				{
					
					AllDisplays.iSelf.showConfirmation("You cannot forward this message!",null,"Ok",UiController.iUiController.getWidth() - 60);
					return;
				}
				iCurrState = 42;
				
				AllDisplays.iSelf.showConfirmation("Are you sure you want to report this message?","Yes","No",UiController.iUiController.getWidth() - 60);
				return;
			}
			if(label.equals("Exit"))
			{
				// Exit from the TextBox drops any download and, from state 7, returns to detail
				// state 2.
				iDirectDownloadData = null;
				iDirectDownloadDataType =null;
				UiController.iUiController.setDisplayToCurrent();
				if(7 == iCurrState)
				{
					
					iCurrState = 2;
					addCommands(1);
					iInboxUi.callPaint();
				}
				return;
			}
			if(label.equals("Yes"))
			{
				switch(iCurrState)
				{
					case 42:
					{
						// The report is a text message carrying the selected message id after
						// "ymsg::msgid##"; state returns to 2 only when sending succeeds.
						StringBuffer text = new StringBuffer("ymsg::msgid##");
						text.append(iInboxUi.iInboxData.iSelMsgID);
						if(CoreController.iSelf.sendNewTextMessage(new String("Report Abuse<a:rtmoderator>".getBytes("UTF-8")),text.toString(),true))
						{
							AllDisplays.iSelf.showConfirmation("You will get confirmation in your inbox. Meanwhile feel free to browse around!",null,"Ok",UiController.iUiController.getWidth() - 60);
							iCurrState = 2;
							
						}
						break;
					}
					case 21:
					{
						// State 21 is the browser dialog from sendRTMLRequest; the held
						// destination is passed to the platform request.
						iCurrState = 2;
						UiController.iUiController.platFormRequest(iRequestString);
						iRequestString = null;
						break;
					}
					case 18:
					{
						// Deleting sets the inbox's own state to 18 before sending and then leaves
						// for the inbox.
						InboxUi.iCurrState =  18;
						iInboxUi.sendDelMessage();
						iCurrState = 2;
						gotoInbox(1);
						break;
					}
					case 36:
					{
						// The overwrite answer re-runs the save with the existence test skipped:
						// voice and video through saveMessageVData, pictures through
						// saveMessagePicture.
						switch(iSaveContentBitmap)
						{
							case 1:
							case 0x40:
							{
								saveMessageVData(true,iSaveContentBitmap);
								break;
							}
							case 4:
							{
								saveMessagePicture(true);
								break;
							}
							
						}
						break;
						
					}
					case -111:
					{
						// State -111 was set when the RTML engine asked for confirmation; pressing
						// -5 again lets keyPressed repeat the action with the override.
						keyPressed(-5);
					}
				}
				
				return;
			}
			if(label.equals("No"))
			{
				switch(iCurrState)
				{
					case 36:
					{
						// Declining overwrite reopens the name box with the sender as default and
						// returns to state 7 so the next Save uses the new name.
						fileSelected(null);
						iCurrState = 7;
						break;
						
					}
					case 21:
					{
						iCurrState = 2;
						iRequestString = null;
						break;
					}
					case 18:
					case 42:
					{
						iCurrState = 2;
						break;
						
					}
					case -111:
					{
						iCurrState = 2;
						break;
					}
				}
				// After any "No" the engine's GIF playback resumes.
				if(iRtmlEngine != null)
				{
					iRtmlEngine.stopGifPlayer(true);
				}
				iInboxUi.callPaint();
				return;
			}
			if(label.equals("Cancel"))
			{
				// Only state 16 has extra work: the download is cancelled and its data dropped;
				// every state then returns to 2.
				switch(iCurrState)
				{
					case 16:
					{
						iDirectDownloadData = null;
						iDirectDownloadDataType = null;
						HttpEngine.getInstance().cancelDownload();
						if( null != iRtmlEngine )
							iRtmlEngine.setFocus(true);
						UiController.iUiController.stopAnimation();
						addCommands(1);
						break;
					}
				}
				iCurrState = 2;
				iInboxUi.callPaint();
				return;
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Navigates back to a target string, taking it from the back history when strVal is null;
	 * default voice play is turned off first, and the constructor reads that flag before
	 * auto-playing.
	 */
	private void goBack(String strVal)
	{
		AllDisplays.iSelf.iDefaultVoicePlay = false;
		String str = strVal;
		String agent = null;
		if(str == null)
		{
			
			str = UiController.iUiController.updateBackHistory((byte)2);
			
		}
		
		// "msgid:" targets open the message whose id follows the last ':'.
		if(str.startsWith("msgid:"))
		{
			String msgID = str.substring(str.lastIndexOf(':')+1);
			UiController.iUiController.nextScreen(4,new String(msgID));
		}
		else if(str.indexOf('#') != -1 && str.indexOf("gm:") == -1)
		{
			// A target with '#' but no "gm:" either clears card history and goes to the inbox when
			// it holds "IBX", or names a screen and a byte between its first and last '#'.
			if(str.indexOf("IBX") != -1)
			{
				
				UiController.iUiController.iCardNameStr.removeAllElements();
				UiController.iUiController.iCurrCardName = null;
				
				gotoInbox(1);
			}
			else 
			{
				UiController.iUiController.iCurrCardName = null;
				UiController.iUiController.iIsRTMLOpen = false;
				// For "x#5#3" this opens screen 5 with the Byte 3.
				UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#') + 1,str.lastIndexOf('#'))),new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#') +  1))));
				
			}
			return;
		}
		
		// Other targets read as agent/card; without '/' the agent stays null, equalsIgnoreCase
		// fails and the engine branch is skipped.
		if(str.indexOf('/') != -1)
			agent = str.substring(0,str.lastIndexOf('/'));
		// A card of the current agent that the engine holds is opened inside the engine, with
		// history and stat recording off during the jump.
		if(null != iRtmlEngine && null != UiController.iUiController.iCurrAgent && UiController.iUiController.iCurrAgent.equalsIgnoreCase(agent) && iRtmlEngine.isCardAvailable(str.substring(str.lastIndexOf('/') + 1)))
		{
			UiController.iUiController.iAddToBackHistory = false;
			UiController.iUiController.iRecordStat = false;
			iRtmlEngine.handleURL(new StringBuffer(new StringBuffer().append("goto:card/name/").append(str.substring(str.lastIndexOf('/') + 1)).toString()));
			UiController.iUiController.iAddToBackHistory = true;
			UiController.iUiController.iRecordStat = true;
		}
		else if(UiController.iUiController.iPrevUi == 3 && UiController.iUiController.iPrevSubUi != 12 &&  UiController.iUiController.iPrevSubUi != 1  && 4 == iInboxUi.getBox())
		{
			// Coming from screen 3, except sub screens 12 and 1, in box 4, returns to screen 3
			// with 0.
			UiController.iUiController.nextScreen(3,new Byte((byte)0));
			
		}
		else
		{
			// Any other target goes to the controller's screen name handler with stat recording
			// off.
			UiController.iUiController.iRecordStat = false;
			UiController.iUiController.gotoScreenNameHandler(str, null, null, null, 0);
			UiController.iUiController.iRecordStat = true;
		}
		
		
	}
	
	/**
	 * Receives commands from the file name TextBox; the save command's label is "Save to phone",
	 * so it reaches the same branch as the soft key.
	 */
	public void commandAction(Command c, Displayable d) 
	{
		String label = c.getLabel();
		// "Ok" only restores the application's current display.
		if(label.equals("Ok"))
		{
			UiController.iUiController.setDisplayToCurrent();
			return;
		}
		commandCalled(c.getLabel(), d);
	}
	
	/**
	 * Saves every content kind present, in the order pictures, voice, video, and returns the code
	 * of the last save; filename is cleared so the picture save takes the TextBox name and the
	 * later saves reuse it.
	 */
	private int saveMessageContent()
	{
		int retVal = 0;
		filename = null;
		if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iPic))
		{
			retVal = saveMessagePicture(false);
			// -111 means the typed name was empty; the TextBox stays so the user can enter one.
			if(retVal == -111)
				return retVal;
		}
		if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVoice))
		{
			retVal = saveMessageVData(false, 1);
		}
		if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVideo))
		{
			retVal = saveMessageVData(false, 64);
		}
		return retVal;
	}
	
	/**
	 * Rewrites the payload to describe only the downloaded item, then saves it; iPic is replaced
	 * by a new one-element array before the type is matched.
	 */
	private int saveMessageContent(byte[] data,String type)
	{
		int retVal = 0;
		filename = null;
		iPayloadData.iPic = new byte[1][1];
		// The lower-cased type is matched by substring: "image/JPEG" becomes bitmap 4, a type
		// naming 3gp, mpeg or mp4 becomes 0x40, wav or amr becomes 1, and any other type leaves
		// the bitmap unchanged.
		type  =  type.toLowerCase();
		if(type.indexOf("jpeg") == -1 && type.indexOf("jpg") == -1 )
		{
			if(type.indexOf("3gp") != -1 ||  type.indexOf("3gpp") != -1 || type.indexOf("mpeg") != -1 || type.indexOf("mp4") != -1)
			{
				iPayloadData.iPayloadTypeBitmap = 64;
				iPayloadData.iVideo[0] = data;
			} 
			else if(type.indexOf("wav") != -1 || type.indexOf("amr") != -1)
			{
				iPayloadData.iPayloadTypeBitmap = 1;
				iPayloadData.iVoice[0] = data;
			}
		}
		else
		{
			iPayloadData.iPayloadTypeBitmap = 4;
			iPayloadData.iPic[0] = data;
		}
		
		if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iPic))
		{
			iPayloadData.iPic[0] = data;
			retVal = saveMessagePicture(false);
		}
		else if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVoice))
		{
			retVal = saveMessageVData(false, 1);
		}
		else if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iVideo))
		{
			retVal = saveMessageVData(false, 64);
		}
		return retVal;
	}
	
	/**
	 * Writes each picture to the phone's photo folder and turns the TextBox into a status display;
	 * returns the last write's code, -1 without a photo folder or on an exception, and -111 for an
	 * empty name.
	 */
	private int saveMessagePicture(boolean aSkipExistTest)
	{
		int retVal = 0;
		try
		{
			// The photo folder comes from the fileconn.dir.photos system property; null means the
			// device reports none.
			String picPath = System.getProperty("fileconn.dir.photos");
			if(null == picPath)
				return -1;
			DBOperation dbOp = DBOperation.getInstance();
			// The state is set to 2 while the empty-name dialog is raised and then restored, so
			// the flow stays in state 7 for the next Save.
			if(iInboxUi.fileNameBox != null && 0 == iInboxUi.fileNameBox.getString().trim().length())
			{
				int state = iCurrState;
				iCurrState  = 2;
				AllDisplays.iSelf.showConfirmation("Please enter file name!",null,"Ok",UiController.iUiController.getWidth() - 60);
				iCurrState = state;
				return -111;
			}
			// The name is the photo folder plus the typed name, or plus the controller's
			// iSaveDownload without a TextBox.
			StringBuffer fileName = new StringBuffer(picPath);
			if(iInboxUi.fileNameBox != null)
			{
				filename = filenameToSave = iInboxUi.fileNameBox.getString();
				fileName.append(filenameToSave);
			}
			else
			{
				fileName.append(UiController.iUiController.iSaveDownload);
			}
			// The TextBox loses its commands and shows "Saving..." while files are written.
			iInboxUi.fileNameBox.removeCommand(COMMAND_SAVE);
			iInboxUi.fileNameBox.removeCommand(COMMAND_OK);
			iInboxUi.fileNameBox.removeCommand(COMMAND_EXIT);
			iInboxUi.fileNameBox.setTitle("Message");
			iInboxUi.fileNameBox.setChars("Saving...".toCharArray(),0,"Saving...".length());
			byte[][] picData = null;
			// RTML messages save the engine's slide show images; downloads and other messages save
			// the payload pictures.
			if(null != iRtmlEngine && null == iDirectDownloadDataType)
			{
				Vector img = new Vector();
				iRtmlEngine.getSlideShowImageDesArrayPointer(img);
				int size = img.size();
				picData = new byte[size][];
				for(int i = 0;i < size;++i)
				{
					picData[i] = (byte[])img.elementAt(i);
				}
				img = null;
			}
			else
			{
				picData = iPayloadData.iPic;
			}
			StringBuffer buffer = new StringBuffer();
			byte[] mime = new byte[3];
			String mimeType = null;
			// Each picture gets its index and an extension, so the name "ann" gives ann_0.jpg,
			// ann_1.gif and so on.
			for(int i = 0; i < picData.length;++i)
			{
				buffer.append(fileName.toString());
				buffer.append('_');
				buffer.append(i);
				// the first three bytes tell GIF data from JPEG data
				System.arraycopy(picData[i],0,mime,0,3);
				mimeType = new String(mime);
				if(mimeType.equals("GIF"))
					buffer.append(".gif");
				else
					buffer.append(".jpg");
				// Only the last write's code is kept, so the status text reflects the last
				// picture.
				retVal = dbOp.writeToFile(buffer.toString(),picData[i]);
				mimeType = null;
				buffer.delete(0,buffer.length());
			}
			picData = null;
			
			iInboxUi.fileNameBox.setConstraints(TextField.UNEDITABLE);
			// -22 and -1 from writeToFile count as failure.
			if(retVal == -22 || retVal == -1)
				iInboxUi.fileNameBox.setChars("Operation Failed!".toCharArray(),0,"Operation Failed!".length());
			else
				iInboxUi.fileNameBox.setChars("Operation Complete!".toCharArray(),0,"Operation Complete!".length());
			iDirectDownloadData = null;
			iDirectDownloadDataType = null;
			fileName = null;
			iCurrState = 2;
			addCommands(1);
			// After 3 seconds BACK_TO_UI_AFTER_FILE_SAVE brings the application display back.
			Timer timerForOprationComplete = new Timer();
			timerForOprationComplete.schedule(new OtsSchedularTask((OtsSchedularListener)this,new Byte(BACK_TO_UI_AFTER_FILE_SAVE)),3000);
			iCurrState = 2;
			return retVal;
		}
		catch(Exception ex)
		{
			iCurrState =  2;
			UiController.iUiController.setDisplayToCurrent();
			addCommands(1);
			iInboxUi.callPaint();
			
			return -1;
		}
	}
	
	/**
	 * Writes the voice or the videos to the phone's music or video folder, or asks to overwrite
	 * when the file exists; returns -1 without a folder, 0 when the overwrite dialog is raised,
	 * and otherwise the last write's code.
	 */
	private int saveMessageVData(boolean aSkipExistTest,int aBitmap)
	{
		int retVal = 0;
		String musicPath = System.getProperty("fileconn.dir.music");
		String videoPath = System.getProperty("fileconn.dir.videos");
		DBOperation dbOp = DBOperation.getInstance();
		StringBuffer fileName = new StringBuffer();
		// The name comes from a picture save in the same run first, then the trimmed TextBox text,
		// then the controller's iSaveDownload.
		if(iInboxUi.fileNameBox != null && filename!=null)
		{
			filenameToSave = filename;
		}
		else if(iInboxUi.fileNameBox != null && iInboxUi.fileNameBox.getString().trim().length()>0)
		{
			filenameToSave = iInboxUi.fileNameBox.getString().trim();
		}
		else if(UiController.iUiController.iSaveDownload != null)
		{
			filenameToSave = UiController.iUiController.iSaveDownload;
		}
		filename = filenameToSave;
		switch(aBitmap)
		{
			case 1:
			{
				
				if(null == musicPath)
					return -1;
				
				fileName.append(musicPath);
				fileName.append(filenameToSave);
				// Voice type 5, which getVoiceCodec plays as x-wav, is saved as .wav; every other
				// type as .amr.
				switch(iPayloadData.iVoiceType[0])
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
				break;
			}
			case 64:
			{
				if(null == videoPath)
					return -1;
				fileName.append(videoPath);
				// Video paths get their index and extension per item further down.
				fileName.append(filenameToSave);
				break;
			}
		}
		
		// The test checks fileName as built so far, which for video is the base name without index
		// or extension; a hit records the kind, sets state 36 and waits for Yes or No.
		if( !aSkipExistTest && dbOp.isFilePathExists(fileName.toString()))
		{
			iSaveContentBitmap = aBitmap;
			UiController.iUiController.setDisplayToCurrent();
			iCurrState =  36;
			AllDisplays.iSelf.showConfirmation("File already exists. Overwrite?","Yes","No",UiController.iUiController.getWidth() - 60);
			return 0;
		}
		// The TextBox is shown again as a status display while the data is written.
		UiController.iUiController.iDisplay.setCurrent(iInboxUi.fileNameBox);
		iInboxUi.fileNameBox.setTitle("Message");
		iInboxUi.fileNameBox.removeCommand(COMMAND_SAVE);
		iInboxUi.fileNameBox.removeCommand(COMMAND_OK);
		iInboxUi.fileNameBox.removeCommand(COMMAND_EXIT);
		iInboxUi.fileNameBox.setChars("Saving...".toCharArray(),0,"Saving...".length());
		addCommands(1);
		StringBuffer buffer;
		switch(aBitmap)
		{
			case 1:
			{
				if(null != iPayloadData && null != iPayloadData.iVoice){
					retVal = dbOp.writeToFile(fileName.toString(), iPayloadData.iVoice[0]);
				}
				break;
			}
			case 64:
			{
				if(null != iPayloadData && null != iPayloadData.iVideo){
					buffer = new StringBuffer();
					// Each video becomes name_i with .mp4 for video type 10 and .3gp otherwise, so
					// two videos give name_0.mp4 and name_1.3gp.
					for(int i= 0;i < iPayloadData.iVideo.length;++i)
					{
						buffer.append(fileName.toString());
						buffer.append('_');
						buffer.append(i);
						switch(iPayloadData.iVideoType[i])
						{
							case 10:
							{
								buffer.append(".mp4");
								break;
							}
							default:
							{
								buffer.append(".3gp");
								break;
							}
						}
						
						retVal = dbOp.writeToFile(buffer.toString(),iPayloadData.iVideo[i]);
						buffer.delete(0, buffer.length());
					}
					buffer = null;
				}
				break;
			}
		}
		// The status text follows the last write's code, with -22 or -1 meaning failure.
		iInboxUi.fileNameBox.setConstraints(TextField.UNEDITABLE);
		if(retVal == -22 || retVal == -1)
			iInboxUi.fileNameBox.setChars("Operation Failed!".toCharArray(),0,"Operation Failed!".length());
		else
			iInboxUi.fileNameBox.setChars("Operation Complete!".toCharArray(),0,"Operation Complete!".length());
		
		fileName = null;
		
		// The status stays for 3 seconds before the application display returns.
		Timer timerForOprationComplete = new Timer();
		timerForOprationComplete.schedule(new OtsSchedularTask((OtsSchedularListener)this,new Byte(BACK_TO_UI_AFTER_FILE_SAVE)),3000);
		iCurrState = 2;
		return retVal;
	}
	
	/**
	 * Called by the media layer when playback ends or stops; the event code is not examined.
	 */
	public void mediaHandler(int aEvent)
	{
		
		// During a pause only a repaint is done, keeping the state at 37.
		if(iCurrState == 37)
		{
			if(isChatMessage)
				iChatUI.callPaint();
			else
				iInboxUi.callPaint();
			return;
		}
		// The animation stops whenever playback had been running.
		if( iCurrState == 12 )
			iAnimation.setActive(false, false);
		
		// A voice-only message leaves the view when playback ends: registration goes to screen 7
		// with 76 and card history goes back; otherwise the view stays.
		if(iPayloadData.iPayloadTypeBitmap == 1)
		{
			AllDisplays.iSelf.iDefaultVoicePlay = false;
			if(UiController.iUiController.fromRegistration)
			{
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				UiController.iUiController.nextScreen(7,new Byte((byte)76));
				return;
			}
			if(UiController.iUiController.iCardNameStr.size() > 0)
			{
				goBack(null);
			}
		}
		else
		{
			// Other messages return to detail state 2 and may offer "Play" again under the same
			// test as Stop.
			iCurrState = 2;
			if(isChatMessage)
			{
				addCommands(1);
				iChatUI.callPaint();
			}
			else
			{
				iInboxUi.callPaint();
				addCommands(1);
			}
			if(   (0 ==      	  (0x200 & iPayloadData.iPayloadTypeBitmap))
			   && (0 <           (iPayloadData.iPayloadTypeBitmap & 1))
			   && (         (0 < (iPayloadData.iPayloadTypeBitmap & 2))
				   || (0 < (iPayloadData.iPayloadTypeBitmap & 4))
				   || (0 < (iPayloadData.iPayloadTypeBitmap & 0x40))))
			{
				AllDisplays.iSelf.setSoftbarMiddleText("Play");
				AllDisplays.iSelf.repaintSoftBar();
			}
			else
			{
				AllDisplays.iSelf.repaintSoftBar();
			}
			
		}
		
	}
	
	/**
	 * Handles a held key: -8 goes to the engine, -5, 35 and 42 are ignored, -4 to -1 repeat as
	 * presses, and others go to the engine's keyRepeated.
	 */
	public void keyRepeated(int aKeyCode)
	{
		
		switch(aKeyCode)
		{
			case -8:
				if(null != iRtmlEngine)
				{
					iRtmlEngine.keyPressed(aKeyCode);
					// An emptied input field puts "Back" on the back key.
					if(iRtmlEngine.isInputFieldActive() && ! iRtmlEngine.isTextInTextBox())
					{
						AllDisplays.iSelf.iBackStr = "Back";
						AllDisplays.iSelf.repaintSoftBar();
					}
				}
				break;
			case -5:
			case 35:
			case 42:
			{
				break;
			}
			case -4:
			case -3:
			case -2:
			case -1:
				keyPressed(aKeyCode);
				break;
			default:
				if( null != iRtmlEngine )
				{
					iRtmlEngine.keyRepeated(aKeyCode);
					// Text in the input field puts "Clear" on the back key.
					if( iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox() )
					{
						AllDisplays.iSelf.iBackStr = "Clear";
						AllDisplays.iSelf.repaintSoftBar();
					}
				}
				break;
		}
	}
	
	/**
	Handles key events.
	*/
	public void keyPressed(int aKeyCode)
	{
		// Handles a key press; any throwable is swallowed.
		try
		{
			switch(aKeyCode)
			{ 
				case -5:
				{
					// -5 while paused resumes playback with the same 700 ms debounce as the Play
					// command, repainting the inbox.
					if(iCurrState == 37)
					{
						long endTime = System.currentTimeMillis();
						if(endTime - iStartTime < VOICE_MIN_TIME)
						{
							iStartTime = System.currentTimeMillis();
							return;
						}
						
						if(iCurrState == 37)
						{
							iAnimation.setActive(true, false);
							UiController.iUiController.iMedia.playMedia();
							iStartTime = System.currentTimeMillis();
							iCurrState = 12;
							
							addCommands(2);
							iInboxUi.callPaint();
						} 
						return;
					}
					// In the slide show -5 ends it.
					if(35 == iCurrState)
					{
						stopSlideShow();
						return;
					}
					// With an engine and no voice playing, -5 asks the engine what the focused
					// item does: destination, command text, URL, SMS flags, alert index, operation
					// and event text.
					if(null != iRtmlEngine && iCurrState != 12)
					{
						boolean forSMS[] = new boolean[2];
						StringBuffer aDestination = new StringBuffer();
						StringBuffer aCommandText = new StringBuffer();
						StringBuffer aURL = new StringBuffer();
						int alert[] = new int[1];
						int op[] = new int[1];
						boolean forMenuOnly = false;
						StringBuffer sEventSuccess = new StringBuffer();
						try
						{
							
							int retVal;
							
							retVal = -1;
							
							if(iRtmlEngine.iMenuList != null && iRtmlEngine.iMenuList.isActive())
								forMenuOnly = true;
							boolean overrideConfirmation = false;
							// a confirmed action is repeated without asking again
							if(iCurrState == -111)
							{
								iCurrState = 2;
								overrideConfirmation = true;
							}
							retVal = iRtmlEngine.getDestinationAndCommandTextIfAvailable(aDestination,aCommandText,aURL,forSMS, alert,op,sEventSuccess,overrideConfirmation);
							// -99 means nothing to do.
							if(-99 == retVal)
							{
								return;
							}	
							// -77 needs file write permission, and a value of 0 raises the
							// permission dialog.
							if(-77 == retVal && UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write") == 0)
							{
								iCurrState = 2;
								
								AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature."," ","Ok",UiController.iUiController.getWidth() - 60);
								iCurrState = 2;
								UiController.iUiController.callPaint();
								return;
							}
							else if(-111 == retVal )
							{
								// -111 means the engine wants confirmation; the state waits for
								// Yes, which presses -5 again with the override on.
								iCurrState = -111;
								return;
							}
							iRtmlEngine.stopGifPlayer(true);
							if(iRtmlEngine.iMenuList != null && iRtmlEngine.iMenuList.isActive())
							{
								iOpenType = 0;
								addCommands(1);		
							}
							
							// A menu item without SMS flag and without alert is sent as a type-3
							// request, which confirms a rating.
							if(forMenuOnly && !forSMS[1] && alert[0] == 0)
							{	
								sendRTMLRequest(aDestination.toString(),aCommandText.toString(),3,alert[0]);
							}
							else if(forSMS[0])
							{
								// The SMS text is cut at the first ';' and then at "::":
								// "BUY::dest=abc;CODE" sends "BUY".
								if((aDestination.toString().length() > 0 &&  aCommandText.toString().length() > 0) || aDestination.toString().indexOf("http:") != -1 || aDestination.toString().indexOf("tel:") != -1)
								{	
									String strTemp  = aCommandText.toString();
									String text  = strTemp;
									if(strTemp.indexOf(';') != -1)
										strTemp = strTemp.substring(0,strTemp.indexOf(';'));
									if(strTemp.indexOf("::") != -1)
										strTemp = strTemp.substring(0,strTemp.indexOf("::"));
									if(false == CoreController.iSelf.sendSMS(aDestination.toString(),strTemp))
										AllDisplays.iSelf.showConfirmation("SMS sending failed!",null,"Ok",UiController.iUiController.getWidth() - 60);
									else
									{
										// After the SMS, a "dest=" command text is split: for
										// "BUY::dest=abc;CODE" the request goes to "abc" with
										// "CODE"; without "dest=" a type-2 request goes to the
										// fixed store destination.
										if( null != text && text.indexOf("dest=") != -1)
										{
											aDestination  = new StringBuffer();
											aCommandText = new StringBuffer();
											if(text.indexOf("::") != -1)
											{
												text = text.substring(text.indexOf("::")+2);
												
											}
											if(text.indexOf(';') != -1)
											{
												aCommandText.append(text.substring(text.indexOf(';') + 1));
												text = text.substring(0,text.indexOf(';'));
											}
											if(text.indexOf("dest=") != -1)
											{
												text = text.substring(text.indexOf("dest=") + 5);
												aDestination.append(text);
											}
											sendRTMLRequest(aDestination.toString(),aCommandText.toString(),1,alert[0]);
										}
										else
										{
											sendRTMLRequest("Media Store<a:MediaMgr>",aCommandText.toString(),2,alert[0]);
										}
									}
								}	
								return;
							}
							else if(forSMS[1])
							{ 
								// The second SMS flag starts a preview: the command text must be
								// an integer, and the destination, selected text and operation are
								// handed to the controller before the inbox is activated with 5.
								if(op[0] > 0)
									UiController.iUiController.iOp = (op[0]);
								UiController.iUiController.iExtraCommand = aDestination.toString();
								UiController.iUiController.iPreviewMessageId = Integer.parseInt(aCommandText.toString());
								UiController.iUiController.iSaveDownload = iRtmlEngine.getSelectedItemDisplayedText(null);
								UiController.iUiController.iRecordStat = false;
								if( null != iInboxUi)
								{
									iInboxUi.activate(new Byte((byte)(5)));
								}
								if(forMenuOnly)
								{
									forMenuOnly = false;
									iRtmlEngine.closeAllMenus();
								}
								UiController.iUiController.iRecordStat = true;
								return;
							}
							else
							{	
								// A plain request needs both destination and command, or a
								// destination with "http:" or "tel:"; without one, only an open
								// menu refreshes the commands.
								if((aDestination.toString().length() > 0 &&  aCommandText.toString().length() > 0) || aDestination.toString().indexOf("http:") != -1 || aDestination.toString().indexOf("tel:") != -1)
								{
									sendRTMLRequest(aDestination.toString(),aCommandText.toString(),1,alert[0]);
								}
								else
								{
									if( null == iRtmlEngine.iMenuList || !iRtmlEngine.iMenuList.isActive())
										return;
									addCommands(1);
									iInboxUi.callPaint();
								}
								
							}
							// Menus opened for the action are closed afterwards and the commands
							// rebuilt.
							if(forMenuOnly)
							{
								forMenuOnly = false;
								iRtmlEngine.closeAllMenus();
								iOpenType = 0;
								addCommands(1);
								iInboxUi.callPaint();
							}
							
							// Event text longer than one character is "show<actual>", for example
							// "Shop<shopagent>", mapping "shopagent" to "Shop" in the agent table
							// before screen 6 opens with "Shop".
							String temp = sEventSuccess.toString().trim();
							if(temp != null)
							{	
								if(temp.length() > 1)
								{
									String actualName;
									String showName;
									// "show name<actual name>" is recorded in the agent table
									int rightIndex = temp.indexOf('>');
									if(-1 < rightIndex)
									{
										actualName = temp.substring(temp.indexOf("<") +1,rightIndex);
										showName  = temp.substring(0,temp.indexOf('<'));
										// contains tests the table's values, so the entry is
										// skipped only when the key exists and the show name is a
										// value anywhere in the table.
										if(UiController.iUiController.iAgentTable.containsKey(actualName) && UiController.iUiController.iAgentTable.contains(showName))
											;
										else
										{
											UiController.iUiController.iAgentTable.put(actualName,showName);
										}
										temp = showName;
									}
									UiController.iUiController.iSelNumberText  = temp;
									
									UiController.iUiController.nextScreen(6,null);
								}
								else if(temp.length() == 1)
								{
									// a single digit is the number of back steps
									int i;
									String backStr = null;
									// With n between 1 and the history size, n entries are popped
									// and goBack gets the last one popped; otherwise goBack pops
									// one itself, so "2" with three entries returns two steps.
									int id = Integer.parseInt(temp);
									if(id > 0  &&  UiController.iUiController.iCardNameStr.size() >= id)
									{
										for(i = 0 ;i < id ;++i)
											backStr =  UiController.iUiController.updateBackHistory((byte)2);
									}
									goBack(backStr);
									
								}
							}
							
						}
						catch(Exception ex)
						{
							AllDisplays.iSelf.iDefaultVoicePlay = false;
						}
						finally
						{
							
							// Whatever the outcome, default voice play is turned off.
							aDestination = null;
							
							aCommandText = null;
							
							aURL = null;
							
							forSMS = null;
							
							alert = null;
							
							op = null;
							AllDisplays.iSelf.iDefaultVoicePlay = false;
							
						}
						
						
						return;
					}				
					// Without an engine in state 2, a video message whose current item has image
					// type 1, 2 or 3 gets the key; otherwise a voice message starts playing.
					if(iCurrState == 2)
					{
						if( (0x40 &  iPayloadData.iPayloadTypeBitmap) > 0 && null != iImageControl)
						{
							switch(iImageControl.getCurrentImageType())
							{
								case 1:
								case 2:
								case 3:
								{
									iImageControl.setFocusOnly(true);
									iImageControl.keyPressed(aKeyCode);
									return;
								}
							}
						}
						if((iPayloadData.iPayloadTypeBitmap & 1) > 0)
						{
							startVoicePlaying();
							return;
						}
					}
					return;
				}
				// -4 and -3 do nothing during playback; RTML messages in state 2 pass them to the
				// engine.
				case -4:
				case -3:
				{ 
					if(12 == iCurrState || iCurrState == 37)
						return;
					if((0x200 & iPayloadData.iPayloadTypeBitmap) > 0  && iRtmlEngine != null &&  2 == iCurrState)
					{
						iRtmlEngine.keyPressed(aKeyCode);
					}
					// Messages without pictures or video stop here; in the slide show the image
					// control takes the key and nothing else runs.
					if(0 >= (4 & iPayloadData.iPayloadTypeBitmap) && 0 >=  (0x40 & iPayloadData.iPayloadTypeBitmap))
						return ;
					else if(35 == iCurrState  && null != iImageControl)
					{
						iImageControl.keyPressed(aKeyCode);
						return;
					}
					else
					{
						if(null != iImageControl )
						{
							iImageControl.keyPressed(aKeyCode);
						}
						
						// A non-RTML voice message shows "Play" on the middle key again after the
						// image control moves.
						if(0 == (0x200 & iPayloadData.iPayloadTypeBitmap) && (1 & iPayloadData.iPayloadTypeBitmap) > 0)
							AllDisplays.iSelf.setSoftbarMiddleText("Play");
					}		
					return;
				}
				// -2 and -1 end the slide show; otherwise they act only in states 2, 12 and 37,
				// scrolling the engine or else the text control.
				case -2:
				case -1: 
				{
					if(35 == iCurrState)
					{
						stopSlideShow();
						return;
					}
					if(2 != iCurrState && 12 != iCurrState && 37 != iCurrState )
						return;
					if(null != iRtmlEngine)
					{
						iRtmlEngine.keyPressed(aKeyCode);
						iInboxUi.callPaint();
						// In state 2 the commands follow the engine's input field: typed text
						// gives Home, Back and Clear.
						if(2 == iCurrState)
						{
							if(iRtmlEngine.isTextInTextBox())
							{
								addCommands(6);
								return;
							}
							addCommands(1);
						}
						return;
					}
					if( null == iTextMessage)
						return;
					
					iTextMessage.keyPressed(aKeyCode);
					iInboxUi.callPaint();
					return;
				}
				case 42:
				{
					// 42 resumes GIF playback and passes the key to the engine.
					if(null != iRtmlEngine)
					{
						iRtmlEngine.stopGifPlayer(true);
						iRtmlEngine.keyPressed(aKeyCode);
					}
					return;
				}
				
				default:
				{
					// Any other key ends the slide show; otherwise the engine gets it unless voice
					// is playing.
					if(35 == iCurrState)
					{
						stopSlideShow();
						return;
					}
					if(null != iRtmlEngine && iCurrState != 12)
					{
						iRtmlEngine.keyPressed(aKeyCode);
						// An active input field gets mode 6 with text in it and mode 1 without;
						// outside it every key but 35 refreshes the detail commands.
						if(iRtmlEngine.isInputFieldActive())
						{
							if(iRtmlEngine.isTextInTextBox())
							{
								addCommands(6);	
							}
							else 
							{
								addCommands(1);
							}
							return;
							
						}
						if(35 != aKeyCode)
							addCommands(1);
						
						return;
					}
					return;
				}
			}
		}
		catch(Throwable th)
		{
			
		}
	}
	
	

	/**
	 * Runs on the java.util.Timer thread that fires the OtsSchedularTask, with the task code as a
	 * Byte.
	 */
	public void executeTask(Object aParam)
	{
		int task = ((Byte)aParam).byteValue();
		switch(task)
		{
			case GOBACK_INBOX:
				// Box 4 stays on the view when GOBACK_INBOX fires.
				if(4 != iInboxUi.getBox())
					gotoInbox(1);
				break;
			case SLIDE_SHOW:
				// Each slide show tick sends the image control -4, the same key stopSlideShow
				// sends, then repaints the parent.
				if(null != iImageControl )
					iImageControl.keyPressed(-4);
				if(iChatUI != null)
					iChatUI.callPaint();
				else
					iInboxUi.callPaint();
				break;
			case BACK_TO_UI_AFTER_FILE_SAVE:
				// After a file save the application display returns and the inbox repaints.
				UiController.iUiController.setDisplayToCurrent();
				iInboxUi.callPaint();
				break;
		}
	}
	 
	/**
	 * Sends an RTML action: type 1 shows the alert at aAlertIndex, 2 is a store request with a
	 * thank-you and a return to the inbox, 3 confirms a rating, and 4, used after a download,
	 * shows nothing.
	 */
	private void sendRTMLRequest(String aDestination, String aCommand,int type,int aAlertIndex)
	{
		try
		{
				 
			// An empty trimmed destination or an empty command ends here unless the destination
			// has "http:" or "tel:".
			if(((aDestination.trim().length() < 1 || aCommand.length() < 1)))
			{
				if(aDestination.indexOf("http:") == -1 && aDestination.indexOf("tel:") == -1)
				return;
			}	
			AllDisplays.iSelf.setSoftbarMiddleText(null);
			StringBuffer buffer = new StringBuffer();
			if(type == 2)
			{
				// Store requests put "MDInfo::ItemCode##" in front of the command.
				buffer.append("MDInfo::ItemCode##");
			}
			buffer.append(aCommand);
			
			iRequestString = aDestination;
			
			// "http:" destinations wait in state 21 for Yes, which passes them to the platform
			// request; "tel:" destinations go there at once.
			if(iRequestString.indexOf("http:") != -1)
			{ 
				iCurrState = 21;
				AllDisplays.iSelf.showConfirmation("This will open a seperate browser and application will exit ! Do you want to continue?","Yes","No",UiController.iUiController.getWidth() - 60);
				return;
			}	
			else if(iRequestString.indexOf("tel:") != -1)
			{
				UiController.iUiController.platFormRequest(iRequestString);
				return;
			}
			// Anything else goes to the outbox as a UTF-8 text message, text type 1 with text bit
			// 2 set, addressed to the destination.
			OutboxTblObject newRequest = new OutboxTblObject(1,1,8);
			newRequest.iPayloadData.iText[0] = buffer.toString().getBytes("UTF-8");
			newRequest.iPayloadData.iTextType[0] = 1;
			newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
			newRequest.iDestContacts = new String[]{aDestination};
			int ret =  CoreController.iSelf.sendToTransport(newRequest);
			if(ret == 0)
			{
				if(iRtmlEngine != null)
				{
					StringBuffer alert = new StringBuffer();
					// A server-driven alert from the engine replaces the type-specific message.
					iRtmlEngine.isAnyServerDrivenAlertAvailable(alert);
					if(alert != null && alert.toString().trim().length() > 0)
					{
						AllDisplays.iSelf.showConfirmation(alert.toString(),null,"Ok",UiController.iUiController.getWidth() - 60);
						alert = null;
						return;
					}
					
				}
				switch(type)
				{
					case 1:
						UiController.iUiController.showAppropriateAlert(aAlertIndex);	
						
						break;
					case 2:
					{
						// The command up to ';' is named, so "Song;123" gives "Thank you for
						// requesting  Song it will be deliverd to you Shortly".
						StringBuffer buff = new StringBuffer("Thank you for requesting ");
						buff.append(' ');
						if(aCommand.indexOf(';') != -1)
							buff.append(aCommand.substring(0,aCommand.indexOf(';')));
						else
							buff.append(aCommand);
						buff.append(' ');
						buff.append("it will be deliverd to you Shortly");
						AllDisplays.iSelf.showConfirmation(buff.toString(),null,"Ok",UiController.iUiController.getWidth() - 60);
						// After a store request GOBACK_INBOX fires after 3 seconds.
						timer = new Timer();
						
						timer.schedule(new OtsSchedularTask((OtsSchedularListener)this,new Byte(GOBACK_INBOX)), 3000);
						break;
					}
					case 3:
					{
						AllDisplays.iSelf.showConfirmation("Your rating has been submitted.",null,"Ok",UiController.iUiController.getWidth() - 60);
						break;
					}
				}
			}
			else if(ret == -4)
			{
				// -4 from the transport means the outbox is full; any other non-zero code resets
				// the state to 2.
				AllDisplays.iSelf.showConfirmation("Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?",null,"Ok",UiController.iUiController.getWidth() - 60);
				
			}
			else
			{
				AllDisplays.iSelf.showConfirmation("Network busy !",null,"Ok",UiController.iUiController.getWidth() - 60);		
				iCurrState = 2;
			}
			
		}
		catch(Exception ex)
		{
			iCurrState = 2;
		}
	}
	
	/**
	 * Starts a full-screen slide show; it needs a non-zero bitmap and non-null iPic, else a dialog
	 * is shown.
	 */
	public void startSlideShow(byte type)
	{
		if((0 < iPayloadData.iPayloadTypeBitmap) && (null != iPayloadData.iPic))
		{
			try
			{
				// A control is created only when none exists, holding the payload pictures for
				// type 0 or the engine's slide show images for type 1; an existing control keeps
				// its data.
				if(null == iImageControl)
				{
					if(isChatMessage)
					{
						iImageControl = new OtsImageCtl(iChatUI);
					}
					else
					{
						iImageControl = new OtsImageCtl(iInboxUi);
					}
					iImageControl.setParam(0,0,"/icons/jpg.png");
					iImageControl.setDimention(2,2, UiController.iUiController.iScreenWidth - 4, UiController.iUiController.getHeight() - 4);
					if( null != iRtmlEngine )
					{
						iRtmlEngine.setFocus(false);
					}
					// A type other than 0 or 1 leaves the new control without image data.
					if(type == 0)
						iImageControl.setNewImageData(iPayloadData.iPic);
					else if(type == 1)
					{
						int i;
						Vector img = new Vector();
						iRtmlEngine.getSlideShowImageDesArrayPointer(img);
						byte localPic[][] = new byte[img.size()][];
						for(i  = 0;  i < img.size();++i)
						{
							localPic[i] =  (byte[])img.elementAt(i);
						}
						iImageControl.setNewImageData(localPic);
						img =  null;
					}
				}
			}
			catch(Throwable ex)
			{
			}

			// The control's current rectangle is saved before going full-screen so stopSlideShow
			// can put it back.
			iImageControl.setBkColor(0);
			iImageDimensionX =  iImageControl.getPosX();
			iImageDimensionY  = iImageControl.getPosY();
			iImageDimensionW = iImageControl.getWidth();
			iImageDimensionH = iImageControl.getHeight();
			iImageControl.setActive(true);
			// State 35 makes paint draw only the slide show and sends keys to the image control.
			iCurrState = 35;
			iImageControl.setDimention(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.getHeight()); 
			
			// All commands are removed; keys close the slide show.
			AllDisplays.iSelf.removeAllCommands();
			
			if(isChatMessage)
			{
				iChatUI.callPaint();
			}
			else
			{
				iInboxUi.callPaint();
			}
			// advance the slide show every ten seconds
			iTimer = new Timer();
			iTimer.schedule(new OtsSchedularTask((OtsSchedularListener)this,new Byte(SLIDE_SHOW)), 10000,10000);
		}
		else
		{
			
			AllDisplays.iSelf.showConfirmation("Oops there is no picture in this message",null,"Ok",UiController.iUiController.getWidth() - 60);
		}
	}
	/**
	 * Ends the slide show: detail commands and state 2 return, the control's white background and
	 * rectangle are restored, and the slide show timer is cancelled through the parent.
	 */
	private void stopSlideShow()
	{
		addCommands(1);
		
		iCurrState = 2;
		iImageControl.setBkColor(0xffffff);
		iImageControl.setFocus(false);
		iImageControl.setBkColor(0xffffff);
		iImageControl.setDimention(iImageDimensionX,iImageDimensionY,iImageDimensionW,iImageDimensionH);
		iImageControl.keyPressed(-4);
		
		// The inbox returns a timer reference that replaces iTimer; the chat's result is not kept.
		if(isChatMessage)
		{
			iChatUI.cancelTimer(iTimer);
		}
		else
		{
			if(iInboxUi != null)
				iTimer = iInboxUi.cancelTimer(iTimer);
		}
		// With an engine the control existed only for the slide show, so it is closed and dropped
		// and the engine gets focus back.
		if(null != iRtmlEngine)
		{
			iRtmlEngine.setFocus(true);
			iImageControl.close();
			iImageControl = null;
		}
		
		// In box 4 one back history entry is popped.
		if(null != iInboxUi && 4 == iInboxUi.getBox())
		{
			UiController.iUiController.updateBackHistory((byte)2);
			
		}
		
		UiController.iUiController.callPaint();
	}
	/**
	 * Opens the "Save File As" TextBox with a default name and this as its listener, so Save and
	 * Exit come back through commandAction.
	 */
	public void fileSelected(String aFileName)
	{
		// Without a path the sender is used; with one, the part after the last '/' up to the last
		// '.' is used, so "/x/Song.mp3" gives "Song".
		String defaultName = iFrom;
		if(aFileName != null && aFileName.lastIndexOf('/')>-1)
		{
			aFileName = aFileName.substring(aFileName.lastIndexOf('/')+1);
			defaultName = aFileName.substring(0,aFileName.lastIndexOf('.'));
			aFileName.substring(aFileName.lastIndexOf('.')+1);
			if(null == aFileName)
			{
				AllDisplays.iSelf.showConfirmation("Message is Corrupt!",null,"Ok",UiController.iUiController.getWidth() - 60);
				return;
			}
		}
		
		// Text from '<' on is dropped when '<' is not the first character.
		if(0 < defaultName.indexOf('<'))
		{
			
			defaultName = defaultName.substring(0,defaultName.indexOf('<'));
		}
		// The box takes at most 20 characters.
		iInboxUi.fileNameBox = new TextBox("Save File As",null,20,TextField.INITIAL_CAPS_WORD);
		if ((defaultName != null) && (defaultName.length() > 0))
		{
			if(defaultName.length() > 20)
			{
				defaultName = defaultName.substring(0, 20);
			}
			
			// only lower-case letters and digits are kept in the suggested name
			StringBuffer buff = new StringBuffer();
			// The name is lower-cased and every other character becomes '_', so "Ann Lee" becomes
			// "ann_lee".
			for(int i = 0; i < defaultName.length();++i)
			{
				char ch  = defaultName.toLowerCase().charAt(i);
				if((ch >= 'a' && ch <= 'z') ||  (ch >= '0' && ch <= '9'))
					buff.append(ch);
				else
					buff.append('_');
			}
			iInboxUi.fileNameBox.setString(buff.toString());
			buff = null;
		}
		iInboxUi.fileNameBox.addCommand(COMMAND_SAVE);
		iInboxUi.fileNameBox.addCommand(COMMAND_EXIT);
		iInboxUi.fileNameBox.setCommandListener(this);
		// A pending download puts the view in state 7 so Exit returns it to state 2.
		if(null != iDirectDownloadDataType)
			iCurrState = 7;
		UiController.iUiController.iDisplay.setCurrent(iInboxUi.fileNameBox);
		
		
		
	}
	
	/**
	 * Opens the same TextBox as fileSelected, with the sender cut at '<' and at 20 characters but
	 * without character filtering.
	 */
	public void saveConfirmation() 
	{
		String defaultName = iFrom;
		
		if(0 < defaultName.indexOf('<'))
		{
			
			defaultName = defaultName.substring(0,defaultName.indexOf('<'));
		}
		if(defaultName != null && defaultName.length() >= 20)
		{
			defaultName = defaultName.substring(0,20);
		}
		iInboxUi.fileNameBox = new TextBox("Save File As",null,20,TextField.INITIAL_CAPS_WORD);
		if ((defaultName != null) && (defaultName.length() > 0))
		{
			iInboxUi.fileNameBox.setString(defaultName);
		}
		iInboxUi.fileNameBox.addCommand(COMMAND_SAVE);
		iInboxUi.fileNameBox.addCommand(COMMAND_EXIT);
		iInboxUi.fileNameBox.setCommandListener(this);
		UiController.iUiController.iDisplay.setCurrent(iInboxUi.fileNameBox);
	}
	
	/**
	 * Lets the parent read the state codes used in this view.
	 */
	public int getUIStatus()
	{
		return iCurrState;
	}
	
	/**
	 * Called when the menu opens or closes; opening stops animated images and closing resumes
	 * them, then the inbox repaints.
	 */
	public void menuStatusChanged(boolean aNewStatus)
	{
		if(aNewStatus)
		{
			// Playback stops on opening only when the display bytes value is 2 or the service menu
			// flag is 0; the image control loses focus in any case.
			if(AllDisplays.iSelf.iDisplayBytes == 2 || AllDisplays.iSelf.iIsServiceMenuOn == 0 )
			{
				if(null != iRtmlEngine ){
					iRtmlEngine.stopGifPlayer(false);
				}else if(null != iImageControl){
					iImageControl.stopImagePlay();
				}
			}
			if(null != iImageControl )
				iImageControl.setFocus(false);
		}
		else
		{
			if(null != iRtmlEngine ){
				iRtmlEngine.stopGifPlayer(true);
			}
			if(null != iImageControl )
				iImageControl.setFocus(true);
		}
		
		iInboxUi.callPaint();
	}
	
	/**
	 * Voice type 5 maps to "x-wav" and every other type to "amr", matching the extensions
	 * saveMessageVData uses.
	 */
	private String getVoiceCodec(byte aCodecType)
	{
		String Codec = null;
		switch(aCodecType)
		{
			case 5:
			{
				Codec = "x-wav";
				break;
			}
			default:
			{
				Codec = "amr";
				break;
			}
		}
		return Codec;
	}
	
	/**
	 * Called when a direct download finishes; iDownLoadInfo and iDirectDownloadDataType must be
	 * set before.
	 */
	public void networkAPINotification(int aRetCode,byte[] data)
	{
		iDirectDownloadData = data;
		if( null != iRtmlEngine )
			iRtmlEngine.setFocus(true);
		// Non-empty data is acknowledged with a type-4 request and the file name box opens with
		// the type string as its path.
		if((null != iDirectDownloadData) && (iDirectDownloadData.length > 0))
		{
			sendRTMLRequest(iDownLoadInfo[0],iDownLoadInfo[1],4,-1);
			UiController.iUiController.stopAnimation();
			fileSelected(iDirectDownloadDataType.toString());
			
		}
		else
		{
			// Null or empty data clears the download type and returns to detail state 2 with a
			// dialog.
			iDirectDownloadDataType = null;
			iCurrState = 2;
			UiController.iUiController.stopAnimation();
			addCommands(1);
			iInboxUi.callPaint();
			AllDisplays.iSelf.showConfirmation("Sorry! No content available!!",null,"Ok",UiController.iUiController.getWidth() - 60);
		}
	}
	
	/**
	 * Network state changes have no effect on this view.
	 */
	public void networkStateChanged(int aNewState)
	{
	}
}
