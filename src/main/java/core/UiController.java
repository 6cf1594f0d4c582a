package core;

import control.OtsAnimation;
import control.OtsImageCtl;
import control.OtsItemCtl;
import control.OtsLevelCtl;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsTicker;

import engine.HttpEngine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AllDisplays;
import ui.ChatUI;
import ui.ContactUi;
import ui.CustomCommandListener;
import ui.EmotIconUI;
import ui.ErrorForm;
import ui.GridUI;
import ui.InboxUi;
import ui.MessageDetailForm;
import ui.MessengerUi;
import ui.SettingForm;
import ui.SplashUi;
import ui.UiNotifier;
import ui.VoiceToVoice;

import util.ChatData;
import util.ClientProperty;
import util.ContactInfo;
import util.DBOperation;
import util.InboxTblObject;
import util.OtsMedia;
import util.OtsVideo;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;
import util.SelectedContact;
import util.SettingTblObject;

/**
 * The Class UiController.
 */
public class UiController extends Canvas implements CommandListener,
		OtsSchedularListener {

	/** Id for Grid UI. */
	static public final byte GRID_UI_ID = 0;
	
	/** Id for Splash UI. */
	static public final byte SPLASH_UI_ID = 1;
	
	/** Id for COntatct UI. */
	static public final byte CONTACT_UI_ID = 3;
	
	/** Id for Inbox UI. */
	static public final byte INBOX_UI_ID = 4;
	
	/** Id for VTOV UI. */
	static public final byte VTOV_UI_ID = 6;
	
	/** Id for Setting UI. */
	static public final byte SETTING_UI_ID = 7;
	
	/** Id for Messenger UI. */
	static public final byte MESSENGER_UI = 13;
	
	/** Id for Emoticon UI. */
	static public final byte EMOTICON_UI = 14;
	
	/** Id for Chat UI. */
	static public final byte CHAT_UI_ID = 15;
	
	/** Screen Width. */
	public final int iScreenWidth;
    
    /** Screen height. */
    public final int iScreenHeight;
    
    /** Screen full height. */
    public final int iScreenFullHeight;
	
	/** Media object. */
	public OtsMedia iMedia;
	
	/** The i exit app. */
	public byte iExitApp;
	
	/** Action ID for Log Off. */
	static public final byte ACTION_LOG_OFF = 1;
	
	/** Action ID for Exit. */
	static public final byte ACTION_EXIT = 2;
	
	/** The previous displayable. */
	public Displayable iPrevDisplay;
	
	/** The Display object. */
	public Display iDisplay;
	
	/** The instance. */
	static public UiController iUiController = null;
	
	/** The Control list vector. */
	public Vector iControlList = new Vector();

	/** The parent application. */
	public RocketalkApp iParent;

	/** The i curr ui screen. */
	public UiNotifier iCurrUiScreen;

	/** The i curr ui. */
	public byte iCurrUi;

	/** The i curr sub ui. */
	public byte iCurrSubUi;
	
	/** The i prev ui. */
	public byte iPrevUi;

	/** The i prev sub ui. */
	public byte iPrevSubUi;

	/** The Setting information object. */
	public SettingTblObject iSettingInfo;

	/** The Recipient phone number. */
	public String iSelNumberText;

	/** The Text message. */
	public String iTextMessage;

	/** The Voice message. */
	public byte[] iVoiceMessage;

	/** The Captured Camera Media files. */
	public String[] iCameraMedia;

	/** The Received Media Gallery files. */
	public String[] iGalleryMedia;

	/** The Total size of received media gallery files. */
	public int iGalleryFilesDataSize;

	/** The Total size of captured media files. */
	public int iCameraFilesDataSize;

	/** The Voice-To-Voice message type. */
	public int iV2VMessageType;

	/** The Selected contacts. */
	public SelectedContact[] iSelectedContacts;
	
	/** The Destination count. */
	public int iDestCount;

	/** The Total inbox message at server. */
	public int iTotInboxMsgAtServer;

	/** The Buddy information object. */
	public InboxTblObject iBuddyInfo;

	/** The Group information object. */
	public InboxTblObject iGroupInfo;

	/** The IM buddy information object. */
	public InboxTblObject iIMBuddyInfo;
	
	/** The I total buddy count at server. */
	public int iTotBuddyCountAtServer;
	
	/** The I total community count at server. */
	public int iTotGroupCountAtServer;

	/** The Number to reply. */
	public String iNumberToReply;
	
	/** The Inbox Operation. */
	public int iInboxOp;
	
	/** The Message Id. */
	public int iMessageId;
	
	/** The Forwarded Text. */
	public String iFwdText;
	
	/** The Previous user Id. */
	public String iPrevUserId;

	/** The Animation item. */
	public OtsAnimation iAnimation; 

	/** The Ticker item. */
	private OtsTicker iTicker;
	
	/** The voice recorded time string. */
	public String iVoiceRecordedTimeString;

	/** The top message Id in DB. */
	public int iTopMessageIdInDB;
	
	/** Upload Attached Media State. */
	public boolean uploadMedia;

	/** The group detail. */
	public String groupDetail;

	/** The Local Agent table. */
	public Hashtable iAgentTable = new Hashtable();
	
	/** The preview message Id. */
	public int iPreviewMessageId;
	
	/** The Extra command. */
	public String iExtraCommand;
	
	/** The Operation Id. */
	public int iOp;
	
	/** The I drop down list. */
	public OtsListBoxCtl iDropDownList;
	
	/** The Current cursor position of Text box. */
	public int currentCursorPosOfTextBox;

	/** The contacts uploaded. */
	public  boolean contactsUploaded = false; 
	/** The max reply frwd buffer. */
	final public int MAX_REPLY_FWD_BUFFER = 200;

	/** The reply frwd flag. */
	public byte iReplyFwdFlag[] = new byte[MAX_REPLY_FWD_BUFFER];

	/** The selected message index. */
	public int iSelectedMessageIndex = -1;

	/** The Top message Id for Bulk Delete. */
	public int iTopMessageIdForAllDelete; 

	/** The Bottom message Id for Buld Delete. */
	public int iBottomMessageIdForAllDelete; 

	/** The Rocketalk Media Payload object. */
	public PayloadData iPayloadData;

	/** The Alert timer. */
	private Timer iAlertTimer;

	/** The Timer. */
	private Timer timer;

	/** The I is list on. */
	public boolean iIsListOn;

	/** The I object. */
	public Object iObject;

	/** The Card Name and title vector. */
	public Vector iCardNameStr = new Vector();

	/** The Chat data object. */
	public ChatData iChatData;

	/** The Chat window status. */
	public boolean isChatActive;

	/** The Ticker Text. */
	public String iTickerMessage = "    TalkWave - When text is not enough, "
		+ "have fun with your friends with Voice, Pictures & Videos.";

	/** The i download tophone. */
	public boolean iDownloadTophone;

	/** The i save download. */
	public String iSaveDownload;

	/** The Current Agent. */
	public String iCurrAgentName;

	/** The I sync profile. */
	public boolean iSyncProfile;

	/** The Previous to Previous UI. */
	public int iPrevToPrevUi;

	/** The Current Agent Name. */
	public String iCurrAgent;

	/** The Agent Key. */
	public String iKeyForAgent;

	/** The RTML open. */
	public boolean iIsRTMLOpen;

	/** The Current card name. */
	public String iCurrCardName;

	/** The Current Display name. */
	public String iCurrDisplayName;

	/** The Previous Display name. */
	public String iPrevDisplayName;

	/** The Add to back history status. */
	public boolean iAddToBackHistory= true;
	
	/** From Inbox Status from UI. */
	public boolean iFromInbox;
	
	/** The String for Test Print. */
	public String testPrint = "";

	/** The Agent Update Info. */
	public int iAgentUpdateInfo = 0x0;

	/** The Record stat. */
	public StringBuffer iRecordStatStr = new StringBuffer ("");

	/** The iRecord Stat status. */
	public boolean iRecordStat = true;
	
	/** The Static Statistics Status. */
	private boolean iStaticStatOn = true;

	/** The Smiley selected. */
	public String smilySelected;
	
	/** The Categories */
	public String[] iCategories;
	
	/** The Category Ids. */
	public Integer[] iCategoryIds;
	
	/** The Current State. */
	public byte iCurrState;
	
	/** The From number/Community id. */
	public String iChatFrom;
	
	/** The Buzz From User Id. */
	public String iBuzzFrom;

	/** The Buzz From Community Id (if exists). */
	public String iBuzzCommunityFrom;

	/** The buzz time intervals in seconds. */
	public int [] iBuzzTime = new int[] {60, 60};
	
	/** The rocket time intervals in seconds. */
	public int [] iRocketTime = new int[] {60, 60};
	
	/** The Notification Message. */
	public String iNotificationMessage; 

	/** The servers URL List. */
	public String URLFromServer[] = new String[] {ClientProperty.iSelf.iWebAddress, 
												ClientProperty.iSelf.iFallBackWebAddress};

	/** The from registration for fetching URL from server. */
	public boolean fromRegistration = false;
	
	/** The last Buzz played time. */
	public long iBuzzPlayTime = 0;
	
	/** The time when Buzz was sent. */
	public long iBuzzSentTime;
	
	/** The Unique Id used for Buzz/Rocket. */
	public String iUniqueID;
	
	/** The Hashtable of Friends and the time when the buzz was played. */
	public Hashtable iFrndBuzzTimes;
	
	/** The time when Rocket was sent. */
	public long iRocketSentTime;
	
	/** Whether the Buzz is played or not. */
	public boolean iIsBuzzPlaying;
	
	/** The Buzz data to play. */
	public byte [] iBuzzData;
	
	/** The OtsItemCtl which is present in focus. */
	public OtsItemCtl iItemInFocus;

	/** The Media State (none, audio, video or record). */
	public int MEDIA_STATE = -1;
	
	/** The selected option. */
	public byte iSelected = 0;

	/** This value will be used for Time when key is pressed or held. */
	public long QT_TIME_KEY_PRESSED;

	/** The QT counter. */
	public int QTCounter;

	/** The QT voice data. */
	public byte[] QTVoiceData;

	/** The QT timer. */
	public Timer QTTimer;
	
	/** Whether the user logged in as invisible. */
	public boolean iLoginAsInvisible;

	/** The index of selected button: 0 for yes and 1 for No. */
	public int iSelectedButton;
	
	/** Whether hideNotify has been called. */
	public boolean iIsHideNotify;
	
	
	/** The i total contacts. */
	public int iTotalContacts;
	
	/** The Check type id for userid. */
	public static final byte CHECK_TYPE_USERID = 0;
	
	/** The Check type for community id. */
	public static final byte CHECK_TYPE_COMMUNITY = 1;
	
	/** The Check tag for Posting. */
	public static final byte CHECK_TAG_POST = 2;
	
	
	/**The Static array for the Indian States.*/
	public static String[] STATE_INDIA ={"Andaman and Nicobar Islands",
		"Andhra Pradesh",
		"Arunachal Pradesh",
		"Assam",
		"Bihar",
		"Chandigarh",
		"Chhattisgarh",
		"Dadra and Nagar Haveli",
		"Daman and Diu",
		"Goa",
		"Gujarat",
		"Haryana",
		"Himachal Pradesh",
		"Jammu and Kashmir",
		"Jharkhand",
		"Karnataka",
		"Kerala",
		"Lakshadweep",
		"Madhya Pradesh",
		"Maharastra",
		"Manipur",
		"Meghalaya",
		"Mizoram",
		"Nagaland",
		"New Delhi",
		"Orissa",
		"Pondicherry",
		"Punjab",
		"Rajasthan",
		"Sikkim",
		"Tamil Nadu",
		"Tripura",
		"Uttaranchal",
		"Uttar Pradesh",
		"West Bengal"	
};
	
/**The Searched Object.*/
	public InboxTblObject iSearchResult;
	
/**The Vector to keep the RedTick Contact Objects.*/
	public Vector RTPhoneContactVector;

/**The invisible alert state.*/
	public byte iInvisibleAlert;
	
/**The Variable to understand the search type.*/
	public boolean iDirectSearchForm;
	
	/**
	 * Instantiates a new ui controller.
	 * 
	 * @param aParent
	 *            the parent
	 * @param aDisplay
	 *            the a display
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public UiController(RocketalkApp aParent,Display aDisplay) throws Exception {
		iDisplay = aDisplay;
		iParent = aParent;
		iUiController = this;
		// Full screen mode is set before the size is read, so width and height cover the whole
		// display.
		this.setFullScreenMode(true);
		iScreenWidth = getWidth();
		// The usable height leaves one medium system font line at the bottom. Bottom tickers and
		// the buzz box are placed inside it.
		iScreenHeight = getHeight() - Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight();
		iScreenFullHeight = getHeight();
		new AllDisplays();
	}

	

	/**
	 * Next screen.
	 * 
	 * @param aNextScreenId
	 *            the ID for screen to be shown
	 * 
	 * @param aObj
	 *            the parameter to be passed to the new UI
	 */
	public void nextScreen(int aNextScreenId, Object aObj) {
		try {
			// Only a screen that is being replaced is reset and closed, and its controls cleared.
			// On the first call there is none.
			if (this.iCurrUiScreen != null) {
				AllDisplays.iSelf.reset();
				iItemInFocus = null;
				this.iCurrUiScreen.close();
				// 0x7D000 is 512000 bytes. Collection is asked for only when free memory drops
				// below that.
				if(Runtime.getRuntime().freeMemory() < 0x7D000){
					System.gc();
				}
				this.iControlList.removeAllElements();
			}
			// Previous ids are taken from the current ones before the new id is stored. The
			// history entry below describes the screen being left.
			this.iPrevUi = this.iCurrUi;
			this.iPrevSubUi = this.iCurrSubUi;
			this.iCurrUi = (byte) aNextScreenId;
			String uiID = getUIName(iPrevUi,iPrevSubUi);
			// A history entry is added only when moving to a higher screen id while registered,
			// outside RTML, with iAddToBackHistory set. Leaving the messenger screen (13) is also
			// recorded whatever the target id.
			if((this.iCurrUi != this.iPrevUi && CoreController.iSelf.isRegistered() && uiID != null && iAddToBackHistory && !iIsRTMLOpen && this.iCurrUi > this.iPrevUi)||
			(iPrevUi == 13 && iAddToBackHistory && uiID != null)){
				switch(this.iPrevSubUi){
				default:
					// The entry format is "NAME#ui#sub", for example "IBX#4#1".
					// gotoScreenNameHandler reads the ui id between the first and last '#' and the
					// sub id after the last '#'.
					StringBuffer history = new StringBuffer(uiID);
					history.append('#');
					history.append(iPrevUi);
					history.append('#');
					// Messenger entries always record sub screen 0.
					if(uiID.equalsIgnoreCase("IMS"))
						history.append(0);
					else
						history.append(iPrevSubUi);
					this.iCurrDisplayName = history.toString();
					updateBackHistory((byte)1);
					// A card name, when set, replaces the screen entry as the current display name
					// once the history has been updated.
					if(this.iCurrCardName != null)
						this.iCurrDisplayName = this.iCurrCardName;
					if(this.iCurrAgent != null)
						this.iCurrAgent = null;
					history = null;
					break;
				}

			}

			// The new screen is created before iCurrSubUi changes. An unknown id gives null, and
			// then activate is skipped.
			this.iCurrUiScreen = this.createUi(this.iCurrUi);
			// Only a Byte argument sets the sub screen. Other arguments keep the sub id from the
			// previous screen.
			if (aObj != null && aObj instanceof Byte) {
				this.iCurrSubUi = ((Byte) aObj).byteValue();
			}
			// Screen statistics are recorded once registered. The grid (id 0) is recorded even
			// before registration.
			if(iRecordStat && (CoreController.iSelf.isRegistered() || iCurrUi == 0)){
				recordScreenStatistics(getUIName(iCurrUi,iCurrSubUi),true, true);
			}

			// The inbox remembers the screen it was opened from.
			if (this.iCurrUi == INBOX_UI_ID) {
				this.iPrevToPrevUi = iPrevUi;
			}
			if (iCurrUiScreen != null) {
				iCurrUiScreen.activate(aObj);
			}
		}catch(Exception ex){ /*Do Nothing*/}

	}

	/**
	 * Creates the user status string.
	 * 
	 * @param font the font
	 * @return the string
	 */
	public String createUserStatusString(Font font){
		String tempStatusString;

		if (iParent.isRegisterd()){
			if(UiController.iUiController.iLoginAsInvisible)
				tempStatusString = "(Invisible)";
			else
				tempStatusString = "(online)";
		}
		else if(3 < CoreController.iSelf.iTransport.iRetryCount) {
			// After more than 3 transport retries the status is offline whatever the network
			// state.
			tempStatusString = "(offline)";
		}	
		else
			switch(CoreController.iSelf.iTransport.iNetState){
			case 3:
				tempStatusString = "(offline)";
				break;
			case 6:
				tempStatusString = "(logging)";
				break;
			default:
				tempStatusString = "(connecting)";
				break;
			}

		String name = "";
		try{
			// The stored name is turned into bytes with the platform default encoding and then
			// read back as UTF-8.
			if(null != this.iSettingInfo.iUserName)
				name = new String(iSettingInfo.iUserName.getBytes(), "UTF-8");
		}catch(UnsupportedEncodingException uee){
		}	// do nothing
		StringBuffer nameAndStatus = new StringBuffer();
		// The name is truncated to the screen width minus the status text and a 25-pixel
		// allowance.
		int width = iScreenWidth - (font.stringWidth(tempStatusString) + 25);
		nameAndStatus.append(this.stringMappingSingleLine(font, name, width));
		nameAndStatus.append(' ');		
		nameAndStatus.append(tempStatusString);
		return nameAndStatus.toString();
	}

	/**
	 * Hide notify.
	 */
	public void hideNotify() {
		iIsHideNotify = true;
		if (iCurrUiScreen != null) {
			iCurrUiScreen.hideNotify();
		}
	}

	/**
	 * Show notify.
	 */
	public void showNotify() {
		iIsHideNotify = false;
		if (iCurrUiScreen != null) {	
			try{
				// Coming back to the front turns the network back on and asks for a refresh, but
				// only when registered. Failures here do not stop the screen's own showNotify.
				if(CoreController.iSelf.isRegistered()){
					CoreController.iSelf.setNetActive(true);
					CoreController.iSelf.sendRefresh();		
				}
			}catch(Exception ex){}
			iCurrUiScreen.showNotify();
		}
	}
	
	/**
	 * Adds the frnd buzz times.
	 * 
	 * @param afrnd
	 *            the assigned value to afrnd
	 */
	public void addFrndBuzzTimes(String afrnd) {
		Long time  =  new Long(System.currentTimeMillis()/1000);
		// The first time is kept. Adding again for the same friend does not restart the interval.
		if(!iFrndBuzzTimes.containsKey(afrnd)){
			iFrndBuzzTimes.put(afrnd, time);
		}
	}

	/**
	 * Delete frnd buzz times.
	 * 
	 * @param afrnd
	 *            the assigned value to afrnd
	 */
	public void deleteFrndBuzzTimes(String afrnd) {
		if(iFrndBuzzTimes.containsKey(afrnd)){
			iFrndBuzzTimes.remove(afrnd);
		}
	}

	/** 
	 * Check frnd buzz times.
	 *
	 * @param afrnd
	 *            the assigned value to afrnd
	 * @return true, if successful
	 */
	public boolean checkFrndBuzzTimes(String afrnd) {
		// The stored time is in seconds, and the interval is compared in whole minutes. Example:
		// stored at 1000 s, now 1100 s, iBuzzTime[1] = 60. That gives 100/60 = 1 >= 60/60 = 1, so
		// the entry is removed and true is returned.
		boolean retVal = false;
		if(iFrndBuzzTimes.containsKey(afrnd)){
			Long time = (Long)iFrndBuzzTimes.get(afrnd);
			long time2 = System.currentTimeMillis()/1000;
			boolean timeDiff = ((time2 - time)/60) >= (iBuzzTime[1]/60)?true:false;
			if (timeDiff){
				deleteFrndBuzzTimes(afrnd);
				retVal = true;
			}
			else
				retVal  = false;
		}else{
			// A friend with no entry counts as allowed. Checking does not record a time;
			// addFrndBuzzTimes does that.
			retVal = true;
		}

		return retVal;
	}

	/**
	 * String mapping single line.
	 * 
	 * @param aFont
	 *            the font
	 * @param aVariableString
	 *            the a variable string
	 * @param aWidth
	 *            the a width
	 * 
	 * @return the string
	 */
	public String stringMappingSingleLine(Font aFont,String aVariableString,int aWidth) {
		// A null string maps to "" so callers can append the result directly.
		if(null == aVariableString)
			return "";
		int stringWidth = aFont.stringWidth(aVariableString);
		StringBuffer tempStringBuff = new StringBuffer(aVariableString);
		int i,j;
		// A string narrower than aWidth is returned unchanged. Equal width counts as too wide.
		if(aWidth <= stringWidth){
			j = (tempStringBuff.length()/2);
			// The target width is lowered by the width of "..." minus 2 pixels. Example: aWidth
			// 100 and "..." 12 wide leave 90 pixels for the text.
			for(i = 0,aWidth = (aWidth -(aFont.stringWidth("...") - 2)),stringWidth = aFont.stringWidth(aVariableString),
			aVariableString = new String(aVariableString);i<j;++i){
				if(aWidth >= stringWidth){
					tempStringBuff = new StringBuffer(aVariableString);
					tempStringBuff.append("...");
					aVariableString = null;
					break;
				}else{
					// Two characters are dropped per pass. There are at most half as many passes
					// as the string has characters. If it still does not fit, the original string
					// is returned without "...".
					aVariableString = aVariableString.substring(0,aVariableString.length() - 2);
					stringWidth = aFont.stringWidth(aVariableString);
				}
			}
			j = i = 0;	
			aVariableString = null;
			aFont = null;
		}


		return tempStringBuff.toString();
	}


	

	/**
	 * Stop Media call stopPlaying or just change iCurrstate.
	 */
	public void mediaHandler(int aEvent) {
		// State 43 is the buzz overlay. Event -27 only redraws its Play/Stop label. -28 stops the
		// media and goes back to state 2, even if stopping fails.
		if (iCurrState == 43) {
			if(aEvent == -27){
				iIsBuzzPlaying = false;
				callPaint();
			}
			if(aEvent == -28) {
				try {
					iMedia.stopMedia();
					iCurrState = 2;
					iBuzzFrom = null;
					iBuzzCommunityFrom = null;
					callPaint();
				} catch (Throwable err) {
					AllDisplays.iSelf.showConfirmation("Exception - Unable to Stop Media", null, 
							"Ok", iScreenWidth - 60);
					iCurrState = 2;
					iBuzzFrom = null;
					iBuzzCommunityFrom = null;
					callPaint();
				}
			}
		} else if (iCurrUiScreen != null && iCurrState != 43) {
			iCurrUiScreen.mediaHandler(aEvent);
		}
	}


	/**
	 * Call paint.
	 * 
	 * @param x
	 *            the horizontal position from where to start repaint
	 * @param y
	 *            the vertical position from where to start repaint
	 * @param dx
	 *            the horizontal width for repaint
	 * @param dy
	 *            the vertical height for repaint
	 */
	public void callPaint(int x, int y, int dx, int dy) {
		this.repaint(x, y, dx, dy);

	}

	/**
	 * Call paint. For complete upper layer repaint
	 */
	public void callPaint() {
		// Pending repaints are served first, then a full repaint is queued.
		this.serviceRepaints();
		this.repaint();
	}

	/**
	 * Close app.
	 */
	public void closeApp() {
		OutboxTblObject out = new OutboxTblObject();	
		if (null != iChatData) {
			iChatData.close();
		}
		iChatData = null;
		isChatActive = false;
		// Pending outgoing requests other than voice-to-voice ones are dropped before the app
		// stops.
		out.deleteAllRequestExceptVTOV();
		iParent.midpStop();

	}


	/**
	 * Checks whether the application is registered.
	 * 
	 * @return true, if registered
	 */
	public boolean isRegisterd() {
		return iParent.isRegisterd();
	}
	/**
	 * Creates the ui.
	 * 
	 * @param aUiId the a ui id
	 * @return the UI notifier
	 * 
	 * @throws Exception the exception
	 */
	private UiNotifier createUi(int aUiId) throws Exception {
		UiNotifier ui = null;
		switch (aUiId) {
		case CHAT_UI_ID:
			ui  = new ChatUI();
			break;
		case GRID_UI_ID:
			ui = new GridUI();
			break;

		case SPLASH_UI_ID:
			ui = new SplashUi();
			break;
		
		case CONTACT_UI_ID:
			ui = new ContactUi();
			break;
		case INBOX_UI_ID:
			ui = new InboxUi();
			break;
		case VTOV_UI_ID:
			ui = new VoiceToVoice();
			break;
		case SETTING_UI_ID:
			ui = new SettingForm();
			break;
		case MESSENGER_UI:
			ui = new MessengerUi();
			break;
		case EMOTICON_UI:
			ui = new EmotIconUI();
			break;
		default:
			break;
		}
		return ui;
	}

	/**
	 * Paint method.
	 * 
	 * @param graphics
	 *            the graphics
	 */
	protected void paint(Graphics graphics) {
		try {
			if (iCurrUiScreen != null) {
				iCurrUiScreen.paint(graphics);
			}
			// The shared overlay is painted over the screen, and the buzz or rocket box over both.
			AllDisplays.iSelf.paint(graphics);

			if (iCurrState == 43) {
				drawBuzz(graphics);
			}else if (iCurrState == 46) {	
				drawRocket(graphics);
			}

		}catch(Exception ex){/*Do Nothing*/}
	}

	/**
	 * Check Key strokes
	 * 
	 * @param aKeyCode
	 *            the a key code
	 * @param aKeyType
	 *            the a key type
	 * 
	 * @return true, if successful
	 */
	public boolean keyEvent(int aKeyCode, int aKeyType) {
		boolean isKeyConsumed = false;
		switch (aKeyType) {
		case 1:
			switch (aKeyCode) {
			case -7:
			case -5:
				this.mediaHandler(-28);
				isKeyConsumed = true;
				break;
			}

		}
		return isKeyConsumed;
	}

	/**
	 * Check Key strokes
	 * 
	 * @param aKeyCode
	 *            the a key code
	 */
	protected synchronized void keyPressed(int aKeyCode) {
		try {
			// In state 43 (buzz) or 48 (chat prompt) the keys go only to that prompt. Keys other
			// than -5, -6 and -7 are ignored.
			if (iCurrState == 43 ||  
					iCurrState == 48) {
				switch (aKeyCode) {
				case -7: // Exit
					if (iCurrState == 48) {
						iCurrState = 2;
						AllDisplays.iSelf.iDisplayBytes = 0;
						iChatData.close();
						iChatData = null;
						callPaint();			
						break;
					}
					if (iIsBuzzPlaying){
						iMedia.stopMedia();
					}
					iBuzzFrom = null;
					iBuzzCommunityFrom = null;
					iIsBuzzPlaying = false;
					iBuzzData = null;
					iCurrState = 2;
					callPaint();
					break;

				case -6:  // Reply
					if (iCurrState == 48) {
						iCurrState = 2;
						AllDisplays.iSelf.iDisplayBytes = 0;
						// The chat screen opens without a history entry. It gets the sender
						// string, so the sub screen does not change.
						this.iAddToBackHistory = false;
						this.nextScreen(UiController.CHAT_UI_ID, iChatFrom);
						this.iAddToBackHistory = true;
						iChatFrom = null;
						break;
					}
					// A community buzz is answered to its community id, any other buzz to the
					// sender.
					if(iBuzzCommunityFrom != null && (iBuzzCommunityFrom.indexOf("g:") != -1 || iBuzzCommunityFrom.indexOf("G:") != -1) )
						iSelNumberText = iBuzzCommunityFrom;
					else
						iSelNumberText = iBuzzFrom;
					if (iIsBuzzPlaying){
						iMedia.stopMedia();
					}
					iBuzzFrom = null;
					iBuzzCommunityFrom = null;
					iIsBuzzPlaying = false;
					iBuzzData = null;
					iCurrState = 2;
					this.nextScreen(6, null);
					break;
				case -5: // Play/ Stop
					if (iIsBuzzPlaying){
						iMedia.stopMedia();
						iIsBuzzPlaying = false;
					}
					else{
						// Play goes back to state 43 even without buzz data, so the overlay stays
						// up.
						if(iBuzzData != null)
							iMedia.startPlaying(iBuzzData,
									ClientProperty.iSelf.iPlayEncoding, 8000, 16, 1);
						iCurrState = 43;
						iIsBuzzPlaying = true;
					}
					callPaint();
					break;
				}
				return;
			}
			// Overlays get the key first. If they handle it, the screen never sees it.
			if (AllDisplays.iSelf.keyEvent(aKeyCode, 1)) {
				return;
			}
			if (iCurrUiScreen != null) {
				iCurrUiScreen.keyEvent(aKeyCode, 1);
			}
		} catch (Throwable ex) {
			// Out of memory only triggers collection. Other errors drop the key event.
			if( ex instanceof OutOfMemoryError ) {
				System.gc();
			}
		}
	}

	/**
	 * Key Released
	 * 
	 * @param aKeyCode
	 *            the a key code
	 */
	protected void keyReleased(int aKeyCode) {
		try {
			if (iCurrUiScreen != null) {
				iCurrUiScreen.keyEvent(aKeyCode, 2);
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Key Repeated
	 * 
	 * @param aKeyCode
	 *            the a key code
	 */
	protected void keyRepeated(int aKeyCode) {
		try {
			if (AllDisplays.iSelf.keyEvent(aKeyCode, 3)) {
				return;
			}
			if(-7 == aKeyCode) {
				// a held "Clear" soft key acts as a repeated backspace
				if(null != AllDisplays.iSelf.iBackStr && AllDisplays.iSelf.iBackStr.equals("Clear"))
					iCurrUiScreen.keyEvent(-8, 3);
				return;
			}
			
			if (iCurrUiScreen != null)
				iCurrUiScreen.keyEvent(aKeyCode, 3);
		} catch (OutOfMemoryError me) {
			System.gc();
		} catch (Throwable ex) {}
	}



	/**
	 * Tokenizer to split the text using defined delimiter sequence
	 * 
	 * @param str
	 *            the text
	 * @param sep
	 *            the delimiter
	 * 
	 * @return the string[]
	 */
	public String[] split(String str, String sep) {
		// Splits on the whole separator, not on single characters, and trims each piece. Example:
		// "a :: b::" gives "a" and "b". A separator at the very end adds no empty last piece, but
		// a separator at the start gives an empty first piece.
		Vector v = new Vector();
		int offset = str.indexOf(sep);
		int sepLen = sep.length();
		while (offset != -1) {
			v.addElement(str.substring(0, offset).trim());
			// Stops when the separator ends the string, so no trailing empty element is added.
			if (str.length() <= offset + sepLen) {
				str = null; // make GC do its work
				break;
			}
			str = str.substring(offset + sepLen);
			offset = str.indexOf(sep);
		}
		if (str != null && str.length() > 0)
			v.addElement(str.trim());
		String[] array = new String[v.size()];
		v.copyInto(array);
		return array;
	}

	/**
	 * Function to reset all selected contacts.
	 */
	public void resetSelContacts() {
		// The slots stay allocated. Only their contents are cleared and the count set to 0.
		if (null != iSelectedContacts) {
			for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
				iSelectedContacts[ctr].iContact = null;
				iSelectedContacts[ctr].iRecID = -1;
				iSelectedContacts[ctr].iSubID = -1;
			}
		}
		iDestCount = 0;
	}

	/**
	 * Function to check availability of particular record in selected contact
	 * list.
	 * 
	 * @param aRecId
	 *            the a record id
	 * 
	 * @return true, if successful
	 */
	public boolean checkRecId(int aRecId) {
		if(iSelectedContacts == null)
			return false;
		for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
			if (iSelectedContacts[ctr].iRecID == aRecId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check record and sub ID.
	 * 
	 * @param aRecId
	 *            the a rec id
	 * @param aSubID
	 *            the a sub id
	 * 
	 * @return true, if successful
	 */
	public boolean checkRecAndSubId(int aRecId, int aSubID) {
		try{
			if (null == iSelectedContacts) {
				return false;
			}
			for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
				if (iSelectedContacts[ctr].iRecID == aRecId 
						&& iSelectedContacts[ctr].iSubID == aSubID) {
					return true;
				}
			}
		}catch(Exception ex){return false;} 
		return false;
	}

	/**
	 * Sets the rec and sub id.
	 * 
	 * @param index
	 *            the index
	 * @param recID
	 *            the rec id
	 * @param subID
	 *            the sub id
	 * @param paramRecordID
	 *            the record id
	 */
	public void setRecAndSubId(int index, int recID, int subID,int paramRecordID) {
		if (null != this.iSelectedContacts && index < iSelectedContacts.length) {
			iSelectedContacts[index].iRecID = recID;
			iSelectedContacts[index].iSubID = subID;
			iSelectedContacts[index].iRecordID = paramRecordID;
		}
		else

			return;
	}
	
	/**
	 * Sets the rec and sub id.
	 * 
	 * @param index
	 *            the index
	 * @param recID
	 *            the rec id
	 * @param subID
	 *            the sub id
	 */
	
	public void setRecAndSubId(int index, int recID, int subID) {
		if (null != iSelectedContacts && index < iSelectedContacts.length) {
			iSelectedContacts[index].iRecID = recID;
			iSelectedContacts[index].iSubID = subID;
	}
		else

			return;
	}
	

	/**
	 * Removes the from selected contacts.
	 * 
	 * @param aIndex
	 *            the a index
	 * 
	 */
	public void removeFromSelectedContacts(int aIndex) {
		if (null != iSelectedContacts && aIndex < iSelectedContacts.length
				&& 0 <= aIndex) {
			// The slot is cleared but not removed, so the other slots keep their indexes.
			iSelectedContacts[aIndex].iContact = null;
			setRecAndSubId(aIndex, -1, -1);
			if (0 < iDestCount) {
				iDestCount--;
			}
		} else
			return;
	}

	/**
	 * Check is contact available.
	 * 
	 * @param aContact
	 *            the a contact
	 * 
	 * @return the int
	 */
	public int checkIsContactAvailable(String aContact) {
		if(iSelectedContacts == null)
			return -1;
		for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
			if (null != iSelectedContacts[ctr].iContact
					&& iSelectedContacts[ctr].iContact.equals(aContact)) {
				return ctr;
			}
		}
		return -1;
	}

	/**
	 * Adds the contact to dest info.
	 * 
	 * @param aContact
	 *            the a contact
	 * 
	 * @return the int
	 */
	public int addContactToDestInfo(String aContact) {
		if(iSelectedContacts == null)
			return -1;
		// Fills the first free slot and counts it. When every slot is taken, -1 is returned and
		// the count is unchanged.
		for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
			if (null == iSelectedContacts[ctr].iContact) {
				iSelectedContacts[ctr].iContact = aContact;
				iDestCount++;
				return ctr;
			}
		}
		return -1;
	}

	/**
	 * Gets the selected contact.
	 * 
	 * @return the selected contact
	 */
	public String getSelectedContact() {
		if(iSelectedContacts == null)
			return "";
		// Gives the selected contacts as a ';' list, leaving out any already in iNumberToReply
		// (case-insensitive). The count check also puts ';' after the last kept contact. Example:
		// contacts "a" and "b" with no reply list give "a;b;".
		int destCtr = iDestCount;
		StringBuffer retStr = new StringBuffer();
		for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
			boolean check = false;
			String tempContacts = (iNumberToReply != null) ? iNumberToReply
					.trim() : "";
			String contact = iSelectedContacts[ctr].iContact;

			/*
			 * To check the destination number is exist in the ReplyTo number
			 * field Or not
			 */
			if (null != contact) {
				check = true;
				String tempsubContact = null;
				// Reply numbers are compared one ';'-separated entry at a time.
				while (tempContacts.length() > 0) {
					int index;
					if( -1 == (index = tempContacts.indexOf(";"))) {
						tempsubContact = tempContacts;

					}else {
						tempsubContact = tempContacts.substring(0, index );

					}
					if (contact.equalsIgnoreCase(tempsubContact)){
						check = false;
						break;
					} else {
						if( index > 0 ) {
							tempContacts = tempContacts.substring(index + 1);
						}else {
							tempContacts = "";
						}
					}
				}
				if (check) {
					retStr.append(iSelectedContacts[ctr].iContact);
					if (1 <= destCtr) {
						retStr.append(';');
					}
				}
				--destCtr;
			}
		}
		return retStr.toString();
	}

	/**
	 * Gets the selected contacts Record Id's.
	 * 
	 * on success : RecordId(Other than -1 or -2)
	 * on Failure : a) -2 when RecordId not found in the array
	 * 				b) -1 on Failure or when paramUserNme is empty("")
	 * 
	 * @param paramUserName
	 *            userName whose recordId to find 
	 * @return Record Ids
	 */
	public int getSelectedContactAttributes(String paramUserName) {
		// paramUserName must not be null. It returns the record id of the first match, -1 when
		// nothing is selected or the name is empty, and -2 when no slot matches.
		if(iSelectedContacts == null || paramUserName.equals(""))
			return -1;
		int destCtr = iDestCount;
		for (int ctr = 0; ctr < iSelectedContacts.length; ctr++) {
			String contact = iSelectedContacts[ctr].iContact;

			if (null != contact) {
				if(contact.equals(paramUserName))
					return iSelectedContacts[ctr].iRecordID;
				else if(destCtr > 1)
					--destCtr;
			}
		}
		return -2;
	}

	/**
	 * Close ots Item.
	 * 
	 * @param obj
	 *            the assigned value to obj
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public void closeOtsItem(OtsItemCtl obj) throws Exception {
		if (null != obj)
			obj.close();
		// This clears only the parameter. The caller's reference still points to the closed item.
		obj = null;
	}

	/**
	 * Update setting information.
	 */
	public void updateSetting() {
		if (iSettingInfo != null) { 
			// Stored data is reset only while the splash screen is shown. Settings and contacts
			// are always rebuilt then, and the inbox, buddy, group and messenger data only when
			// the user changes.
			if (iCurrUi == SPLASH_UI_ID) {
				CoreController.iSelf.deleteRecordStore("setting_tbl");
				CoreController.iSelf.deleteRecordStore("contact_tbl");
				ContactInfo.TOTAL_AVAILABLE_CONTACTS = -1;
				ContactInfo.iCountLoadingDone = 0;
				iTotalContacts =0;
				if ((UiController.iUiController.iPrevUserId != null) && !((UiController.iUiController.iPrevUserId)
						.equalsIgnoreCase(UiController.iUiController.iSettingInfo.iUserName))){
					iReplyFwdFlag = new byte[MAX_REPLY_FWD_BUFFER];
					InboxTblObject.iInboxTableId.clear();
					InboxTblObject.iBuddyTableId.clear();
					InboxTblObject.iGroupTableId.clear();
					InboxTblObject.iIMTableId.clear();
					CoreController.iSelf.deleteAllRecords();
					// Alert mode 1, refresh 120 and volume 10 are the defaults given to a new
					// user.
					iSettingInfo.iAlertMode = 1;
					iSettingInfo.iRefresh = 120;
					iSettingInfo.iVolumeLevel = 10;
				}
				try {
					iSettingInfo.updateRecords();
				} catch (Exception ex) {}
			}
		}
		// iSettingInfo must be set when this method is called, since it is read here
		// unconditionally.
		iUiController.iPrevUserId = iSettingInfo.iUserName;

	}

	/**
	 * Show alert.
	 * 
	 * @param aAlertText
	 *            the a alert text
	 * @param aAlertType
	 *            the a alert type
	 * @param aDuration
	 *            the a duration
	 */
	public void showAlert(String aAlertText, AlertType aAlertType, int aDuration) {
		// Alerts are shown only while the current screen reports UI state 2. Any other state drops
		// the alert.
		if (null != aAlertText && iCurrUiScreen.getUIState() == 2) {
			iPrevDisplay = iDisplay.getCurrent();
			Alert alert = new Alert("Alert", aAlertText, null, aAlertType);
			// Durations under 3000 ms are raised to 3000. Example: 1000 becomes 3000. -2 is kept
			// and no timer is started, so only Dismiss closes that alert.
			if (aDuration < 3000 && aDuration != -2) {
				aDuration = 3000;
			}
			iCurrUiScreen.noteCallback(true);
			alert.setTimeout(aDuration);
			alert.addCommand(Alert.DISMISS_COMMAND);
			alert.setCommandListener(this);
			iDisplay.setCurrent(alert);
			// When the timer fires, it runs executeTask with the same Byte 5 that Dismiss sends,
			// so both close the alert the same way.
			if (aDuration != -2) {
				iAlertTimer = new Timer();
				iAlertTimer.schedule(new OtsSchedularTask(this, new Byte(
						(byte) 5)), aDuration);
			}
		}
	}

	/**
	 * Show appropriate alert. 
	 * 
	 * @param aIndex
	 *            Index of alert text array
	 */
	public void showAppropriateAlert(int aIndex) {
		String alertText;
		switch (aIndex) {
		case 1:
			alertText = "You will get a notification in your inbox when this page is refreshed!";
			break;
		case 2:
			alertText = "This profile will be delivered to your inbox shortly. Meanwhile, please feel free to browse!";
			break;		
		case 3:
			alertText = "This page will be delivered to your inbox shortly. Meanwhile, please feel free to browse!";
			break;	
		case 4:
			alertText = "This media will be delivered to your inbox shortly. Meanwhile, please feel free to browse!";
			break;	
		case 5:
			alertText = "This download will be delivered to your inbox shortly. Meanwhile, please feel free to browse!";
			break;	
		case 6:
			alertText = "Your media will be posted in the relevant category shortly. Please be patient, this may take upto 24 hours!";
			break;	
		case 7:
			alertText = "Your invite has been sent to this user. His/Her response will be delivered in your inbox shortly!";
			break;	
		case 8:
			alertText = "This message has been saved. You can get it again in your inbox by clicking on 'Inbox options' and 'Get saved messages'.";
			break;	
		case 9:
			alertText = "This user has been added to your friend's list. You can now see his/her online/offline status!";
			break;	
		case 10:
			alertText = "Your request has been sent. You will get confirmation in your inbox.";
			break;	
		case 11:
			alertText = "Thank you for submitting this information. We will get in touch with you shortly!";
			break;	
		case 12:
			alertText = "Your opinion has been submitted. You will get a poll result soon in your inbox. Thank you for your participation!";
			break;	
		case 13:
			alertText = "Your invite has been sent to this user. His/Her response will be delivered in your inbox shortly!";
			break;	
		// Any index other than 1 to 13 gives the general confirmation text.
		default:
			alertText = "You will get confirmation in your inbox. Meanwhile feel free to browse around!";
			break; 
		}

		AllDisplays.iSelf.showConfirmation(alertText, null, "Ok", iScreenWidth - 60);
		alertText = null;
	}

	/**
	 * Start ticker.
	 * 
	 * @param aParent
	 *            the a parent
	 * @param aMsg
	 *            the a msg
	 * @param type
	 *            the type
	 * @param yPos
	 *            the vertical position used for type 0
	 */
	public void startTicker(UiNotifier aParent, String aMsg, int type, int yPos) {
		// A ticker showing the wrong-login text is never replaced by a new ticker.
		if (null != iTicker) {
			/*If error then not stop ticker*/
			String imTickerText = iTicker.getTickerText();
			if(null != imTickerText && -1 != imTickerText.indexOf("username or password incorrect"))
				return;
			stopTicker();
		}
		iTicker = new OtsTicker(aParent);
		iTicker.setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		switch (type) {
		case 0:
			iTicker.setTickerText(iTickerMessage);
			iTicker.setDimention(0, yPos, iScreenWidth, iTicker.getHeight());
			iTicker.setBkColor(0xffffff);
			break;
		case 3:
			aMsg = "You have new chat message!";
			break;
		case 5:
			if (INBOX_UI_ID == iUiController.iCurrUi
					&& 1 == ((InboxUi) iUiController.iCurrUiScreen)
					.getBox()) {
				iTicker.setTickerText("New messages available! Press * to go on top.");
			} else
				iTicker.setTickerText("New messages in your InBox!");
			iTicker.setBkColor(0xfeb72f);
			break;
		}
		// Types 1, 2 and 3 fall through to 5 and get the bottom position inside the usable height.
		// Type 0 keeps the yPos given above.
		switch(type) {
		case 0:
			break;
		case 1:
		case 2:
		case 3:
			iTicker.setTickerText(aMsg);
			iTicker.setTickerTextColor(0xffffff);
			iTicker.setBkColor(0x0000ff);
		case 5:
			iTicker.setDimention(0, iScreenHeight - iTicker.getHeight(),
					iScreenWidth, iTicker.getHeight());
			break;
		}
		iControlList.addElement(iTicker);
		iTicker.setActive(true);
	}

	/**
	 * Stop ticker.
	 */
	public void stopTicker() {
		if (null != this.iControlList && null != this.iTicker) {
			this.iTicker.setActive(false);
			this.iControlList.removeElement(this.iTicker);
			callPaint();
			this.iTicker = null;
		} else {
			return;
		}
	}

	/**
	 * Start animation.
	 * 
	 * @param aText
	 *            the a text
	 * @param aClearScreen
	 *            the a clear screen
	 */
	public void startAnimation(String aText, boolean aClearScreen) {
		// The ticker is stopped with the animation, so the two never run together.
		this.stopAnimation();
		this.stopTicker();
		this.iAnimation = new OtsAnimation(iCurrUiScreen, aText);
		this.iAnimation.setPosition((iScreenWidth - this.iAnimation.getWidth()) / 2,
				iScreenHeight / 2);
		this.iAnimation.setActive(true, aClearScreen);
	}

	/**
	 * Stop animation.
	 */
	public void stopAnimation() {
		if (null != this.iAnimation) {
			if (null != this.iControlList) {
				this.iControlList.removeElement(this.iAnimation);
			}
			this.iAnimation.setActive(false);
			this.iAnimation.close();
			this.iAnimation = null;
		}
	}

	/** Stub for draw rocket animation. */
	public void drawRocket(Graphics g) {
	}

	/**
	 * Draw buzz.
	 * 
	 * @param g Graphics object.
	 */
	public void drawBuzz(Graphics g) {
		
		
	    int confirmationBoxWidth = iScreenWidth - 60;
		// A 240 x 320 translucent layer is drawn over the screen at 0,0 behind the box.
		Image img = Image.createImage(240, 320);
		if (img != null) {
			g.drawRGB(AllDisplays.iSelf.makeTransparentImage(img, false),0,240,0,0,240,320,true);
		}
		final int VMARGIN = 2;
		/*
		 * Break the sender name into lines which fit into the
		 * confirmation box beside the "From : " label
		 */
		String str = null;
		if(iBuzzCommunityFrom != null && (iBuzzCommunityFrom.indexOf("g:") != -1 || iBuzzCommunityFrom.indexOf("G:") != -1) )
			str = new StringBuffer().append(iBuzzFrom).append(" ").append("(").append(iBuzzCommunityFrom).append(")").toString();
		else
			str = iBuzzFrom;
		// Sender lines must fit beside the "From : " label inside a box 60 pixels narrower than
		// the screen.
		String[] str2 = breakStringToLines(str,
				Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,Font.SIZE_MEDIUM), confirmationBoxWidth
				- (14 + g.getFont().stringWidth("From : ")));

		// Heights use the font g has on entry, before the small bold font is set below. Example
		// with a 16-pixel font and one name line: the box is 1+16+2+32+2+16+2+2 = 73 pixels.
		int messageHeight = ((1 + str2.length) * g.getFont().getHeight());

		/*
		 * Compute the height of the confirmation box The fixed height +
		 * Computed Height
		 */
		int totalHeight = 1 + g.getFont().getHeight() + VMARGIN
		+ messageHeight + VMARGIN + g.getFont().getHeight()
		+ 2 + VMARGIN;

		/*
		 * Computer Message Box left position and top position by using it total
		 * height and width
		 */
		int x = (iScreenWidth - confirmationBoxWidth) / 2;
		int y = (iScreenHeight - totalHeight) / 2;

		int yPos = y;

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));

		g.setColor(0xffffff);
		// Setting color white to the message box
		// and fill the color into the rectangle area
		g.fillRect(x, y, confirmationBoxWidth, totalHeight);
		/* Adding the gradient to the Menu headings */
		iUiController.fillGradient(g, x, y, confirmationBoxWidth,
				g.getFont().getHeight(), 0xfa0e00, 0xfb6e4d);
		iUiController.fillGradient(g, x, y + totalHeight
				- g.getFont().getHeight(), confirmationBoxWidth,
				g.getFont().getHeight(), 0xfb6e4d, 0xfa0e00);

		Image alerticon = null;
     	try {
	        alerticon = Image
     	    .createImage("/icons/med_str.png");
	        // The icon image holds 7 equal frames. A slice one frame wide is taken from x 45.
	        int w = alerticon.getWidth()/7;
	        int h = alerticon.getHeight();
	        alerticon = Image.createImage(alerticon,45,0,w,h,0);
   		} catch (Exception ex) {
   		}	

		g.drawImage(alerticon, x+2, y+1, Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0x0);
		String title = null;
		if(iBuzzCommunityFrom != null && (iBuzzCommunityFrom.indexOf("g:") != -1 || iBuzzCommunityFrom.indexOf("G:") != -1) )
			title = "COMMUNITY BUZZ";
		else
			title = "FRIEND BUZZ";
		g.drawString(title, x + alerticon.getWidth() + 6, y, Graphics.TOP | Graphics.LEFT);
		
		g.drawString("Reply", x+2, y+totalHeight-g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
	
		if (iIsBuzzPlaying) {
			g.drawString("Stop", x+confirmationBoxWidth/2, y+totalHeight-g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
		}else {
			g.drawString("Play", x+confirmationBoxWidth/2, y+totalHeight-g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
			
		}
		
		// Exit is right-aligned 2 pixels inside the box's right edge.
		g.drawString("Exit", x+iScreenWidth - 60 -2, y+totalHeight-g.getFont().getHeight(), Graphics.TOP | Graphics.RIGHT);
		
		yPos += g.getFont().getHeight() + VMARGIN;
		yPos += (2 * VMARGIN);
		if (str2.length > 1) {
			for (int i = 0; i < str2.length; ++i) {
				if(i == 0){
					final String aHText = "From : ";
					g.drawString(aHText, x+2,yPos, Graphics.TOP | Graphics.LEFT);
				}
				g.drawString(str2[i], x + (2 + g.getFont().stringWidth("From : ")), yPos, Graphics.TOP | Graphics.LEFT);
				if (i != str2.length - 1)
					yPos += g.getFont().getHeight() + VMARGIN;
			}
		} else {
			// A single-line sender is drawn half a line lower than the first of several lines.
			g.drawString("From : " + str, x+2, yPos+(g.getFont().getHeight()/2), Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Inits the tab.
	 * 
	 * @param iWhichTab
	 *            the which tab
	 * @param aParent
	 *            the a parent
	 * @param tabTexts
	 *            the tab texts
	 * @return the ots level ctl[]
	 */
	public OtsLevelCtl[] initTab(int iWhichTab, UiNotifier aParent,
			String[] tabTexts) {
		int totalTabs = tabTexts.length;
		OtsLevelCtl imgTabs[] = null;
		try {
			imgTabs = new OtsLevelCtl[totalTabs];
			int dx = 0;
			int yPos = 0;
			int xPos = 0, width = 00;
			int height = 0;

			height = AllDisplays.iSelf.getBannerHeight();

			// The focused tab takes half the screen width and the others share the other half.
			// Example: width 240 and 3 tabs give 120 for the focused tab and 60 each for the
			// others.
			if (1 < totalTabs) {
				yPos = 0;
				dx = iScreenWidth / 2 / (totalTabs - 1);
				AllDisplays.iSelf.iSingleTabTitle = null;
			}
			if (1 < totalTabs) {
				for (int i = 0; i < totalTabs; ++i) {
					imgTabs[i] = new OtsLevelCtl(aParent);
					imgTabs[i].setFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
							Font.SIZE_SMALL);
					if (i == iWhichTab) {
						width = (iScreenWidth / 2);
						imgTabs[i].setFocus(true);
					} else
						width = dx;

					imgTabs[i].setBorder(true, 0);
					imgTabs[i].setColor(0x000000, 0x000000, 0xffac00, 0xa69fa4);
					imgTabs[i].setParameter(stringMappingSingleLine(
							imgTabs[i].getFont(), tabTexts[i], width - 4), 0,
							(byte) 3, true, true, true);
					imgTabs[i].setDimention(xPos, yPos, width, height);
					xPos += width;
					imgTabs[i].setBorder(true, 0);
					imgTabs[i].setMultipleTabs(true);
					// Tabs go at the front of the control list, in order.
					iControlList.insertElementAt(imgTabs[i],i);
				}
			} 
			// With one tab no controls are built, and an array holding one null is returned.
			return (imgTabs);
		} catch (Exception ex) {
		}
		return (null);
	}

	/**
	 * Display Upgrade screen 
	 * 
	 * @param aResponse to derive upgrade messaging data. 
	 * 
	 */
	private void displayUpgradeScreen(ResponseObject aResponse){
		
		// Upgrade type 0 means no upgrade. Network activity is stopped before any upgrade form
		// opens.
		if(aResponse.iUpgradeType == 0)
			return;
		ErrorForm errForm = null;
		CoreController.iSelf.stopNetworkActivity();
		// Type 2 opens form mode 3 and type 1 opens mode 4, both with the URL. Any other type
		// opens a plain form with no URL.
		if(aResponse.iUpgradeType == 2)
			errForm = new ErrorForm(this, 3,
										"New upgrade available!",iDisplay.getCurrent());
		else if(aResponse.iUpgradeType == 1)
			errForm = new ErrorForm(this, 4, 
										"New upgrade available!", iDisplay.getCurrent());
		else
			new ErrorForm(this, "New upgrade available!");
		if(errForm != null)
			errForm.iUrl = aResponse.iUrl;		
		
	}
	
	/**
	 * Transport notification.
	 * 
	 * @param aResponse
	 *            the assigned value to aResponse
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public void TransportNotification(ResponseObject aResponse) throws Exception {
		try {
		// Same 512000-byte free-memory threshold as in nextScreen.
		if (Runtime.getRuntime().freeMemory() < 0x7D000) {
			System.gc();
		}
		InboxTblObject inboxData = (InboxTblObject) aResponse.iData;

		// While the inbox is shown, messages are only routed to chat or the ticker here. This
		// branch returns early, so the storage and tone code further down does not run for it.
		if (iCurrUi == INBOX_UI_ID) { // INBOX_UI handling
				if (inboxData != null) {
					for (int pos = 0; pos < inboxData.iItemCount; pos++) {

						String aFrom = ((String) inboxData.getField(pos,
								(byte) 2)).toString();
						int notification = ((Integer) inboxData.getField(pos,(byte) 12)).intValue();

						// Ticker manager messages update the ticker text. A new one also becomes
						// the top message id when its id is not stored yet.
						if(aFrom.indexOf("a:tickermgr") != -1){
							if(!inboxData.isMessageIdExistInDB("inbox_tbl", ((Integer) inboxData.getField(pos,(byte) 1)).intValue()))
								iTopMessageIdInDB = ((Integer) inboxData.getField(pos,(byte) 1)).intValue();
							getTickerMessageAndUpdate(inboxData,pos);
						}

						// Messages with notification bit 0x800, 2 or 4 are skipped here.
						if ( 0 < (notification & 0x800)
								|| 0 < (notification & 2)
								|| 0 < (notification & 4))
						{
							continue;
						}
						else if(0 < (notification & 0x2000)){
							// Chat messages (bit 0x2000) must have a ';' in the sender field.
							// Without it the substring throws, the outer handler stops the
							// animation, and the other messages in this response are not handled.
							aFrom = aFrom.substring(0, aFrom.indexOf(";")).trim();
							if(isChatActive){
								if ((0 == (notification & 0x20))
									&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom)) {

									if(UiController.iUiController.iCurrUi == UiController.CHAT_UI_ID)
										((ChatUI)iUiController.iCurrUiScreen).receiveController(aResponse,pos);
									else {
										if (iUiController.iCurrUi == UiController.INBOX_UI_ID
												&& (iTopMessageIdInDB >= this.iChatData.getTopMsgID()))
											this.iChatData.receiveManager(aResponse, pos, -1);
										iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
									}
								}
							}else if (iCurrState != 48 // so that it doesn't start a new one
									&& iUiController.iChatData == null){
								// A chat prompt is started only when the update did not come from
								// op 6, no media is busy, the compose screen is not in state 7,
								// and the contact screen is not on sub screen -11 or 21.
								if ((aResponse.iSentOp != 6) 
										&& (UiController.iUiController.getMEDIA_STATE() == -1) 
										&& !(iUiController.iCurrUi == VTOV_UI_ID && 
												((VoiceToVoice)iUiController.iCurrUiScreen).getICurrstate() == 7) 
												&& !(iUiController.iCurrUi == UiController.CONTACT_UI_ID && 
														(((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == -11 
																||((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == 21))) {
									// The first message is kept in the new ChatData before the
									// user answers, so accepting the chat shows it.
									iChatFrom = aFrom;
									iUiController.iChatData = new ChatData();
									iUiController.iChatData.setiChatReplierName(aFrom);
									iUiController.iChatData.setiChatWindowWidth(iUiController.iScreenWidth - 9);
									iChatData.receiveManager(aResponse, pos, -1);
									AllDisplays.iSelf.showConfirmation("You have received a chat message from '"
											+ aFrom + "'" + ". Do you want to chat with "+ "'"+ aFrom+ "'"	+ "?", "Yes", "No", iUiController.iScreenWidth - 60);
									// State 48 makes keyPressed treat Exit and Reply as answers to
									// this chat prompt.
									iCurrState = 48;
									iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
									}
							}else if(iChatData != null && (0 == (notification & 0x20))
										&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom)) {
								iChatData.receiveManager(aResponse, pos, -1);
								iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
								}

							}
						
						else if (isChatActive){
							// A sender without ';' is compared as it stands.
							if(aFrom != null && aFrom.indexOf(";") != -1)
								aFrom = aFrom.substring(0,aFrom.indexOf(";")).trim();
							String commName = (String)inboxData.getField(pos,(byte) 3);
							if ((commName == null || ((commName.indexOf("g:") == -1) 
									&& (commName.indexOf("G:") == -1))) && (0 == (notification & 0x20))
									&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom))
							{
								if(UiController.iUiController.iCurrUi == UiController.CHAT_UI_ID)
									((ChatUI)iUiController.iCurrUiScreen).receiveController(aResponse,pos);
								else {
									this.iChatData.receiveManager(aResponse, pos, -1);
									iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
								}
								
							}
						}else if (iChatData != null && !isChatActive && (0 == (notification & 0x20))
								&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom))
						{
							iChatData.receiveManager(aResponse, pos, -1);
							iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
						}

					}
				}
				// Op 2 carries a login response when the response code is 1, 6, 7, 8 or 11. Any
				// other op only refreshes the buddy, group and messenger tables.
				if (2 != aResponse.iSentOp) {
					updateBuddyAndGroup(aResponse);
				}else {
					switch(aResponse.iResponseCode) {
					case 1:
					case 6:	
					case 7:
					case 8:	
					case 11:	
						handleLoginResponse(aResponse);
						break;
					}
				}
			
			if (null != aResponse.iClientCtl && 0 < aResponse.iClientCtl.length())
				parseAndSetStat(aResponse.iClientCtl);
			// The inbox screen gets the response after routing and statistics, and the upgrade
			// check runs last.
			iCurrUiScreen.TransportNotification(aResponse);
			//Display Upgrade Screen.
			displayUpgradeScreen(aResponse);
			return;
		}
		// Responses with an error skip all processing and go straight to the current screen and
		// the upgrade check.
		if (0 == aResponse.iError) {
			switch (aResponse.iResponseCode) {
			case 1:
			case 6:
			case 7:
			case 8:	
			case 11:	
				switch (aResponse.iSentOp) {
				case 1:
				case 6:
				case 7:
				case 8:
				case 10:
				
					if (iParent.isRegisterd()) {
						// The top id is raised to the highest message id in the response before
						// any message is handled.
						if (aResponse.iMessageCount > 0 && inboxData != null && inboxData.iItemCount > 0) {
							int notification = 0;
							for (int pos = 0; pos < inboxData.iItemCount; pos++) {
								int msgId =((Integer) inboxData.getField(pos, (byte) 1)).intValue();
								if(msgId > iTopMessageIdInDB)
									iTopMessageIdInDB = msgId;

								int drmForSelMsg = ((Integer) inboxData.getField(pos,(byte) 11)).intValue();
								String aFrom = ((String) inboxData.getField(pos, (byte) 2));
								// This sender must contain ';'. Otherwise the substring throws and
								// the outer handler ends processing.
								aFrom = aFrom.substring(0,aFrom.indexOf(";")).trim();
								
								// Field 11 with bit 0x40 marks agent content. It is stored as
								// agent data or ticker text, not as an inbox message, and the grid
								// is told which agent to mark.
								if(0 < (drmForSelMsg & 0x40)){
									if(aFrom.indexOf("a:tickermgr") != -1)
										getTickerMessageAndUpdate(inboxData,pos);
									else {
										inboxData.addAgentMessage(aResponse, 1, false, pos, 1);
										updateInfoForBlinkOnGrid(aFrom);
										}
									continue;
								}
								// On the splash screen messages are stored with no tone, ticker or
								// chat handling.
								switch (iCurrUi) {
								case SPLASH_UI_ID:
									break;

								default:
									notification = ((Integer) inboxData.getField(pos,(byte) 12)).intValue();

									if ( 0 >= (notification & 0x800)
											&& 0 >= (notification & 2)
											&& 0 >= (notification & 4)) {
										if(0 < (notification & 0x2000)){
											if (isChatActive) {
												if ((0 == (notification & 0x20))
													&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom)) {
													if(UiController.iUiController.iCurrUi == UiController.CHAT_UI_ID)
														((ChatUI)iUiController.iCurrUiScreen).receiveController(aResponse,pos);
													else{
														this.iChatData.receiveManager(aResponse, pos, -1);
														iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
													}
												}
											}else if (iCurrState != 48 // so that it doesn't start a new one
													&& iUiController.iChatData == null){
												// Same chat-prompt conditions as in the inbox
												// branch, except that iFromInbox is checked instead
												// of the sent op.
												if (!iFromInbox 
														&& (UiController.iUiController.getMEDIA_STATE() == -1) 
														&& !(iUiController.iCurrUi == VTOV_UI_ID && 
																((VoiceToVoice)iUiController.iCurrUiScreen).getICurrstate() == 7) 
																&& !(iUiController.iCurrUi == UiController.CONTACT_UI_ID && 
																		(((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == -11 
																				||((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == 21))) {
													iChatFrom = aFrom;
													iUiController.iChatData = new ChatData();
													iUiController.iChatData.setiChatReplierName(aFrom);
													iUiController.iChatData.setiChatWindowWidth(iUiController.iScreenWidth - 9);
													iChatData.receiveManager(aResponse, pos, -1);
													AllDisplays.iSelf.showConfirmation("You have received a chat message from "
														+ aFrom + ". Do you want to chat with "
														+ aFrom + "?", "Yes", "No", iUiController.iScreenWidth - 60);
													iCurrState = 48;
													iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
												}
											}else if(iChatData != null && (0 == (notification & 0x20))
													&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom)) {
												iChatData.receiveManager(aResponse, pos, -1);
												iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
											}

										}
										else if(isChatActive){
											String commName = (String)inboxData.getField(pos,(byte) 3);
											if ((commName == null || ((commName.indexOf("g:") == -1)
													&& (commName.indexOf("G:") == -1))) && (0 == (notification & 0x20))
													&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom))
											{
												if(UiController.iUiController.iCurrUi == UiController.CHAT_UI_ID)
													((ChatUI)iUiController.iCurrUiScreen).receiveController(aResponse,pos);
												else {
													this.iChatData.receiveManager(aResponse, pos, -1);
													iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
												}
											}
										}else if(iChatData != null && !isChatActive && (0 == (notification & 0x20))
												&& iChatData.iChatReplierName.equalsIgnoreCase(aFrom)) {
											this.iChatData.receiveManager(aResponse, pos, -1);
											iAgentUpdateInfo = iAgentUpdateInfo | 0x40;
										}
									}

									// a buzz is played only if the previous one is older than the buzz interval
									if ((notification & 0x800) > 0 && (iBuzzPlayTime == 0 || (System.currentTimeMillis() - iUiController.iBuzzPlayTime)
											>= iUiController.iBuzzTime[1] * 1000)) {
										// The buzz sender is the part before ';'. The community
										// field is kept as it is, so reply and title can tell a
										// community buzz by "g:" or "G:".
										iBuzzFrom = (String)inboxData.getField(pos,(byte) 2);
										if(iBuzzFrom.indexOf(";") != -1)
											iBuzzFrom = iBuzzFrom.substring(0,iBuzzFrom.indexOf(";")).trim();
										iBuzzCommunityFrom = (String)inboxData.getField(pos,(byte) 3);
										// The buzz overlay and sound start only when no media is
										// busy, no chat prompt is open, and the contact screen is
										// not on sub screen -11 or 21. The play time is set only
										// here, so a buzz skipped here can still play on a later
										// message.
										if(UiController.iUiController.getMEDIA_STATE() == -1 && !(iCurrState == 48) &&
												!(iUiController.iCurrUi == UiController.CONTACT_UI_ID && 
														(((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == -11 
																||((ContactUi)iUiController.iCurrUiScreen).getICurrScreen() == 21)))
										{
											// Only the first voice item of the payload is played.
											// Its type picks the codec.
											iBuzzData = ((PayloadData)inboxData.iPayload.elementAt(pos)).iVoice[0];
											iBuzzPlayTime = System.currentTimeMillis();
											iCurrState = 43;
											iIsBuzzPlaying = true;
											iMedia.startPlaying(iBuzzData,
													getVoiceCodec(((PayloadData)inboxData.iPayload.
															elementAt(pos)).iVoiceType[0]),
															8000, 16, 1);
											callPaint();
										}
										// This leaves the switch, so a buzz plays no tone and
										// starts no ticker. The message is still stored below.
										break;
									}

									// For normal messages the tone plays once per response: on the
									// last message when there are several, or on the only one.
									// Messages with bit 2 or 4 play tone 5 each time.
									if(0 >= (notification & 2) && 0 >= (notification & 4)){
										if(inboxData.iItemCount > 1 && (pos+1 == inboxData.iItemCount) )
											iMedia.playSimpleTone(this.iSettingInfo.iAlertMode);
										else if(inboxData.iItemCount == 1 )
											iMedia.playSimpleTone(this.iSettingInfo.iAlertMode);
									}
									else{
										iMedia.playSimpleTone(5);
									}

									// The new-message ticker is not shown on the chat or grid
									// screens.
									if (iCurrUi != CHAT_UI_ID  && iCurrUi != GRID_UI_ID) {
										stopTicker();
										startTicker(iCurrUiScreen, null, 5, 0);
									}
									iAgentUpdateInfo = iAgentUpdateInfo | 0x10;
									break;
								}

								// Messages already stored by id are not added again. This keeps
								// the reply/forward flags and the server count from shifting twice
								// for the same message.
								if(!inboxData.isMessageIdExistInDB("inbox_tbl", msgId)){
									inboxData.addRecords(aResponse,"inbox_tbl",pos, 1);
									resetNewReplyFwdDataForNewMessage(1);
									iTotInboxMsgAtServer++;
									iAgentUpdateInfo = iAgentUpdateInfo | 0x10;
								}
							}
							inboxData = null;
						}

						updateBuddyAndGroup(aResponse);

						// Buddy and group headers are rebuffered only while the contact screen is
						// shown, and messenger headers only on the messenger screen.
						if (aResponse.iBuddy != null && iCurrUi==CONTACT_UI_ID) {
							iBuddyInfo = new InboxTblObject((byte) 2);
							iBuddyInfo.addGroupFields(aResponse.iBuddy);
						}
						if (aResponse.iGroup != null && iCurrUi==CONTACT_UI_ID) {
							iGroupInfo = new InboxTblObject((byte) 3);
							iGroupInfo.addGroupFields(aResponse.iGroup);
						}
						if (aResponse.iIMBuddy != null && iCurrUi==MESSENGER_UI) {
							iIMBuddyInfo = new InboxTblObject((byte) 4);
							iIMBuddyInfo.addGroupFields(aResponse.iIMBuddy);
						}
						
						if (null != aResponse.iClientCtl && 0 < aResponse.iClientCtl.length())
							parseAndSetStat(aResponse.iClientCtl);

						if(CoreController.iSelf.IMDATA.isStatusChangedForTicker()){
							startTicker(iCurrUiScreen,CoreController.iSelf.IMDATA.getTickerText(),1,0);
							iAgentUpdateInfo = iAgentUpdateInfo | 0x20;
						}

					}
					break;
				case 2:
				case 22:
				
					handleLoginResponse(aResponse);
					// Buddy, group and messenger headers are buffered only when "remember me" is
					// set.
					if (null != this.iSettingInfo && (this.iSettingInfo).iIsRemembered){
						// if remember me then only save the data table objects
						if( null != aResponse.iBuddy){ // this is header
							iBuddyInfo = new InboxTblObject((byte) 2);
							iBuddyInfo.addGroupFields(aResponse.iBuddy);
						}
						if( null != aResponse.iGroup) { // this is header
							iGroupInfo = new InboxTblObject((byte) 3);
							iGroupInfo.addGroupFields(aResponse.iGroup);
						}
						if (aResponse.iIMBuddy != null) {
							iIMBuddyInfo = new InboxTblObject((byte) 4);
							iIMBuddyInfo.addGroupFields(aResponse.iIMBuddy);
						}
					}
					// Periodic refresh starts only after the login data has been stored.
					CoreController.iSelf.startRefresh();
					break;
				default:
					break;
				}
				break;
			case 4:
				// Response code 4 logs the user out and drops "remember me". It returns to the
				// splash screen unless that screen is already shown.
				if (SPLASH_UI_ID != iCurrUi) {
					SettingTblObject iSettingInfo = this.iSettingInfo;
					iParent.iIsRegisterd = false;
					iSettingInfo.iIsRemembered = false;
					nextScreen(SPLASH_UI_ID, null);
				}
				break;
			default:
				break;
			}
		}

		iCurrUiScreen.TransportNotification(aResponse);
		//Display Upgrade Screen.
		displayUpgradeScreen(aResponse);
		}catch(OutOfMemoryError e){
		// Out of memory only triggers collection. Any other failure stops the progress animation
		// so the screen is not left waiting.
		System.gc();
		}catch(Throwable e){stopAnimation();}
	}

	/**
	 * Gets the voice codec name for a voice type.
	 * 
	 * @param aCodecType the voice type
	 * @return the codec name
	 */
	public String getVoiceCodec(byte aCodecType) {
		String Codec = null;
		// Only type 5 maps to "x-wav". Every other type, including unknown ones, is played as
		// "amr".
		switch(aCodecType){
			case 5:
				Codec = "x-wav";
				break;
			default:
				Codec = "amr";
				break;
		}
		return Codec;
	}
	
	/**
	 * Parses the and set stat.
	 * 
	 * @param aStr the a str
	 */
	private void parseAndSetStat(String aStr) {
		// Control text is a list of "KEY##value" entries separated by "::". Example:
		// "ST##0::BUZZOUT##120" turns static statistics off and sets iBuzzTime[1] to 120.
		String []stats = { "ST","ACK","BUZZIN##","BUZZOUT##","ROCKETIN##","ROCKETOUT##","NFY##","USEIP1##","USEIP2##"};
		String []statClt = split(aStr,"::");
		for(int i = 0;i < statClt.length;++i) {
			// Keys are matched by substring in the order of the stats array, and the first match
			// wins. Any entry that contains "ST" anywhere goes to the first branch.
			if(statClt[i].indexOf(stats[0]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				//set Static Statistics On
				if(tempStr.equals("0"))
					iStaticStatOn = false;
				else
					iStaticStatOn = true;
			}else if(statClt[i].indexOf(stats[1]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				// Acknowledged statistics are added to the buffer. The buffer is cleared only when
				// the send succeeds; otherwise the data is kept for the next attempt.
				if(iRecordStatStr.length() > 0)
					iRecordStatStr.append('^');
				iRecordStatStr.append(new StringBuffer().append("::").append(tempStr).toString());
				if(CoreController.iSelf.sendNewTextMessage("STAT<a:userstatistics>",iRecordStatStr.toString(),false))
					iRecordStatStr.delete(0, iRecordStatStr.length());
			}else if(statClt[i].indexOf(stats[2]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				// Interval values must be decimal integers. A non-numeric value throws out of this
				// method and the remaining entries are not read.
				iBuzzTime[0] = Integer.parseInt(tempStr);
			}else if(statClt[i].indexOf(stats[3]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				iBuzzTime[1] = Integer.parseInt(tempStr);
			}else if(statClt[i].indexOf(stats[4]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				iRocketTime[0] = Integer.parseInt(tempStr);
			}else if(statClt[i].indexOf(stats[5]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				iRocketTime[1] = Integer.parseInt(tempStr);
			}else if(statClt[i].indexOf(stats[6]) != -1 && statClt[i].length() > 0) {
				iNotificationMessage = statClt[i].substring(statClt[i].indexOf("##")+2);
				// the ticker bar exists on the grid only
				if((iCurrUi == GRID_UI_ID) && (((GridUI)iCurrUiScreen).getICurrPage() != 12)
						&& (((GridUI)iCurrUiScreen).getICurrPage() != 13)) {
					stopTicker();
					startTicker(iCurrUiScreen,iNotificationMessage,1,0);		
					callPaint();
				}
			}else if(statClt[i].indexOf(stats[7]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				// An empty value keeps the current URL, but the engine is still told about it.
				URLFromServer[0] = (tempStr != null && tempStr.length() > 0) ? tempStr: URLFromServer[0];
				HttpEngine.getInstance().changePrimaryURL(URLFromServer[0]);
			}else if(statClt[i].indexOf(stats[8]) != -1) {
				String tempStr = statClt[i].substring(statClt[i].indexOf("##")+2);
				URLFromServer[1] = (tempStr != null && tempStr.length() > 0) ? tempStr: URLFromServer[1];
				HttpEngine.getInstance().changeSecondaryURL(URLFromServer[1]);
			}else
				continue;
		}
	}

	/**
	 * Reads the ticker text from the payload of a message and shows it on the grid.
	 * 
	 * @param aInboxData
	 *            the a inbox data
	 * @param pos position of message in the paylaod Object.
	 */
	private void getTickerMessageAndUpdate(InboxTblObject aInboxData, int pos) {
				try {
					
					// Field 10 is a payload bitmap. Bit 2 marks a text payload, the same bit
					// getPayloadOfAgent sets for text.
					int bitmap = ((Integer)aInboxData.getField(pos,(byte) 10)).intValue() ;
					
					if ( (bitmap & 2) > 0 ) {
						PayloadData payLoad = (PayloadData)aInboxData.iPayload.elementAt(pos);
						iTickerMessage = new String(payLoad.iText[0],0,payLoad.iText[0].length,"UTF-8");
						if (iCurrUi == GRID_UI_ID && ((GridUI)iCurrUiScreen).getICurrPage() != 12
								&& ((GridUI)iCurrUiScreen).getICurrPage() != 13) {
							stopTicker();
							// The ticker is placed below two banner heights. It is shown only on
							// the grid, and not on grid pages 12 and 13.
							startTicker(iCurrUiScreen,iTickerMessage,0,2*AllDisplays.iSelf.getBannerHeight());		
							callPaint();
						}
					} 
				}catch(Exception ex){/*Do Nothing*/}
			}

	/**
	 * Called from TransportNotification.
	 * To handle the Login Response.
	 * 
	 * @param aResponse the a response
	 * 
	 * @throws Throwable the throwable
	 */
	private void handleLoginResponse(ResponseObject aResponse) throws Throwable{
		InboxTblObject inboxData = (InboxTblObject)aResponse.iData;

		// A login by a different user resets the server message count. Otherwise the previous
		// count stays until it is replaced below.
		if((UiController.iUiController.iPrevUserId != null) && !((UiController.iUiController.iPrevUserId)
				.equalsIgnoreCase(UiController.iUiController.iSettingInfo.iUserName)))
			iTotInboxMsgAtServer = 0;
		// A login right after registration keeps the server count and does not store the inbox.
		if(!UiController.iUiController.fromRegistration)
			iTotInboxMsgAtServer = aResponse.iMessageCount;	
		/*
		 * Save the updated setting record
		 */
		updateSetting();

		// Method to trigger Setting/Agent Request at back end.
		this.sendAgentRequest();

		setRegistered(true);

		// The transaction id continues from the larger of the last stored outbox id and the
		// server's last id.
		CoreController.iSelf.iTransId = OutboxTblObject.getLastTransId("outbox_tbl");
		if(CoreController.iSelf.iTransId < aResponse.iLastTranId)
			CoreController.iSelf.iTransId = aResponse.iLastTranId;

		if (null != inboxData) {
			int tempInt = inboxData.getTopMessageId("inbox_tbl");
			// This reads the last item as the top id, so a non-null inbox here must have at least
			// one item.
			int topIdInBuff = ((Integer)inboxData.getField(inboxData.iItemCount - 1,(byte) 1)).intValue();

			// The local inbox is wiped and rebuilt when its top id differs from the response, or
			// when the response holds more items than are stored. Reply/forward flags and payloads
			// go with it.
			if(topIdInBuff != tempInt || inboxData.iItemCount > CoreController.iSelf.getRecordCount("inbox_tbl")) {
				iReplyFwdFlag = new byte[MAX_REPLY_FWD_BUFFER];			
				inboxData.deleteAllMessagePayload();
				InboxTblObject.iInboxTableId.clear();
				CoreController.iSelf.deleteRecordStore("inbox_tbl");
				if(!UiController.iUiController.fromRegistration)
					inboxData.addRecords(aResponse,"inbox_tbl",0, inboxData.iItemCount);			
			}
			// Update to Top ID even if fromRegistration is set to true.
			iTopMessageIdInDB = inboxData.getTopMessageId("inbox_tbl");
			int val = inboxData.getTopMessageIdFromAgents("agent_tbl");
			iTopMessageIdInDB = (iTopMessageIdInDB < val) ? val : iTopMessageIdInDB;	
			}

		//Re-create Buddy table, group Table if not null
		if (aResponse.iBuddy != null) {
			InboxTblObject.iBuddyTableId.clear();
			CoreController.iSelf.deleteRecordStore("buddy_tbl");
			aResponse.iBuddy.addRecords(aResponse, "buddy_tbl", 0, aResponse.iBuddy.iItemCount);
		}else{
			iBuddyInfo = null;
		}

		if (aResponse.iGroup != null) {
			InboxTblObject.iGroupTableId.clear();
			CoreController.iSelf.deleteRecordStore("group_tbl");
			aResponse.iGroup.addRecords(aResponse, "group_tbl", 0, aResponse.iGroup.iItemCount);
		}else{
			iGroupInfo = null;
		}
		
		// The messenger table is cleared on every login, even when the response brings no
		// messenger buddies.
		InboxTblObject.iIMTableId.clear();
		CoreController.iSelf.deleteRecordStore("messenger");
		if (aResponse.iIMBuddy != null) {
			aResponse.iIMBuddy.addRecords(aResponse, "messenger", 0, aResponse.iIMBuddy.iItemCount);
		}else{
			iIMBuddyInfo = null;
		}

	}

	/**
	 * Update Buddy Table.
	 * 
	 * @param aResponse
	 *            the a response
	 */
	private void updateBuddyAndGroup(ResponseObject aResponse) {
		int tempInt = 0;
		int topIdInBuff = 0;
		Integer intObj = null;
		try {
			// The stored buddy table is replaced only when the response did not come from op 6,
			// and the buffered header's first id matches its top id or nothing is buffered.
			if (null != aResponse.iBuddy) {
				if (null != iBuddyInfo) {				
					tempInt = iBuddyInfo.getTopId();
					intObj = (Integer) iBuddyInfo.getField(0,(byte) 1);
					topIdInBuff = (null != intObj) ? intObj.intValue() : 0 ;
				}

				if((6 != aResponse.iSentOp) 
						&& (topIdInBuff == tempInt || null == iBuddyInfo)){

					InboxTblObject.iBuddyTableId.clear();
					CoreController.iSelf.deleteRecordStore("buddy_tbl");
					aResponse.iBuddy.addRecords(aResponse, "buddy_tbl", 0, aResponse.iBuddy.iItemCount);
				}}else if((null == aResponse.iBuddy) && 0 == iTotBuddyCountAtServer) {
					InboxTblObject.iBuddyTableId.clear();
					CoreController.iSelf.deleteRecordStore("buddy_tbl");
				}

			if (null != aResponse.iGroup) {

				if (null != iGroupInfo ) {
					tempInt = iGroupInfo.getTopId();
					intObj = (Integer) iGroupInfo.getField(0,(byte) 1);
					topIdInBuff = (null != intObj) ? intObj.intValue() : 0 ;
				}

				if((6 != aResponse.iSentOp) && (topIdInBuff == tempInt || null == iGroupInfo)){

					InboxTblObject.iGroupTableId.clear();
					CoreController.iSelf.deleteRecordStore("group_tbl");
					aResponse.iGroup.addRecords(aResponse, "group_tbl", 0, aResponse.iGroup.iItemCount);
				}
			}else if((null == aResponse.iGroup) && 0 == iTotGroupCountAtServer) {
				iGroupInfo = null;
				InboxTblObject.iGroupTableId.clear();
				CoreController.iSelf.deleteRecordStore("group_tbl");
			}

			if (null != aResponse.iIMBuddy) {

				if (null != iIMBuddyInfo ) {					
					tempInt = iIMBuddyInfo.getTopId();
					intObj = (Integer) iIMBuddyInfo.getField(0,(byte) 1);
					topIdInBuff = (null != intObj) ? intObj.intValue() : 0 ;
				}

				// Messenger buddies are replaced whenever the response has them, whatever the ids.
				InboxTblObject.iIMTableId.clear();
				CoreController.iSelf.deleteRecordStore("messenger");
				aResponse.iIMBuddy.addRecords(aResponse, "messenger", 0, aResponse.iIMBuddy.iItemCount);
			}else{
				iIMBuddyInfo = null;
			}
		} catch(Throwable th) {}
	}

	/**
	 * Send log off request.
	 * 
	 * @param aExitType
	 *            the a exit type
	 */
	public void sendLogOffRequest(int aExitType) {
		OutboxTblObject newRequest = new OutboxTblObject(
				1, 21,
		4);
		CoreController.iSelf.setNetActive(true);
		newRequest.iRequestInfo = iSettingInfo;
		// The controller is made current before the animation starts so the progress can be seen.
		setDisplayToCurrent();

		AllDisplays.iSelf.setSoftbarMiddleText(null);

		if (ACTION_LOG_OFF == aExitType) {
			startAnimation("Logging Out", true);
		} else if (ACTION_EXIT == aExitType) {
			startAnimation("Exiting", true);
		}
		// startAnimation does not add the animation to the control list, so it is added here.
		iControlList.addElement(iAnimation);
		callPaint();
		int errType = CoreController.iSelf.sendToTransport(newRequest);
		// A return of 0 means the request was handed over. The menu then offers only "Cancel", and
		// on the grid the grid handles it.
		if (0 == errType) {
			CustomCommandListener listener = null;
			if (iCurrUiScreen instanceof GridUI) {
				listener = (GridUI) iCurrUiScreen;
			}
			AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] {"Cancel"},
					listener, (byte[][]) null);
		} else {
			stopAnimation();
			this.iSettingInfo.iIsRemembered = false;

			// On failure, iExitApp, not aExitType, decides between the splash screen and closing
			// the app.
			if (1 == iExitApp) {
				this.nextScreen(SPLASH_UI_ID, null);
			} else if (2 == iExitApp) {
				closeApp();
			}
		}
	}

	private String[] insertStringToArray(String[] str , String newStr,
			int aPos) {
		// A null newStr returns null, not the original array.
		if (null == newStr)
			return null;
		Vector v = new Vector(0, 1);

		if (null != str) {
			for (int i = 0; i < str.length; ++i) {
				v.addElement(str[i]);
			}
		}

		// -1 appends. Any other position inserts there and must be between 0 and the array length.
		if (-1 == aPos)
			v.addElement(newStr);
		else
			v.insertElementAt(newStr, aPos);

		String[] tempStr = new String[v.size()];
		v.copyInto(tempStr);
		v = null;
		return tempStr;
	}

	public final String[] updateStateForCountry(String country){
		String[] stateString=null;
		String Select = "Select";
				if (country.equalsIgnoreCase("India")) {
					stateString = UiController.STATE_INDIA;
				} else {
					stateString=new String[0];
				}
		// "Select" always comes first. Example: "India" gives "Select" plus 35 states. Any other
		// country gives only "Select".
		stateString = insertStringToArray(stateString, Select, 0);
		return stateString;
    }
	
	public void resetNewReplyFwdDataForNewMessage(int count){
		int i = 0;
		// Shifts the reply/forward flags one slot toward the end and drops the last one. For count
		// 1, flags 0..198 move to 1..199, the old flag 199 is lost, and index 0 is cleared for the
		// new message. The source range shrinks as count grows, but each element still moves by
		// one slot only.
		for(i = (MAX_REPLY_FWD_BUFFER - count - 1); i > -1; i--)
			iReplyFwdFlag[i+1] = iReplyFwdFlag[i];
		for(i = 0; i < count; i++)
			iReplyFwdFlag[i] =0;
		// A selected index of -1 means nothing is selected and stays -1. Any other index moves
		// down by count, so it stays on the same message now that a newer one sits on top.
		if(-1 != iSelectedMessageIndex)
			iSelectedMessageIndex += count;
	}

	/**
	 * Text Brakeup in to Strings of Width with length.
	 * 
	 * 
	 * @return the string[]
	 */

	public String[] breakStringToLines(String aText, Font aFont, int width) {
		// Splits text into lines no wider than width. Breaks fall at spaces where possible, and
		// the space stays at the end of the earlier line. A word too long for a line is cut
		// between characters. Empty text gives one empty line, not an empty array.
		StringBuffer oneLiner = new StringBuffer();
		StringBuffer spacer = new StringBuffer();
		Vector finalString = new Vector(0, 1);
		int lengh = aText.length();
		StringBuffer temp = new StringBuffer();
		char[] charArr;
		boolean flag = false;
		int[][] smilyPosArray = OtsLevelCtl.parseTextForSmily(aText);

		for (int loop = 0; loop < lengh; loop++) {
			char ch = aText.charAt(loop);
			switch (ch) {
			// Each '\r' and each '\n' ends a line by itself. "a\r\nb" therefore gives "a", "" and
			// "b".
			case '\n': // as we have seen '\n' and '\r' both happening for line changew
			case '\r':
				spacer.append(oneLiner.toString());
				finalString.addElement(spacer.toString());
				oneLiner.delete(0, oneLiner.length());
				spacer.delete(0, spacer.length());
				continue;
			case ' ':
				oneLiner.append(ch);
				spacer.append(oneLiner.toString());
				oneLiner.delete(0, oneLiner.length());
				break;
			default:
				oneLiner.append(ch);
			}
			
			temp.append(spacer.toString());
			temp.append(oneLiner.toString());

			charArr = temp.toString().toCharArray();
			// The width test covers the words already placed plus the word being built. This finds
			// the overflow at the character that causes it.
			if (aFont.charsWidth(charArr, 0, charArr.length) > width) {
				// When there are completed words, they go out as a line and the current partial
				// word carries over to the next line.
				if(0 < spacer.length()) {
					finalString.addElement(spacer.toString());
					spacer.delete(0, spacer.length());
				}else {
					if (null != smilyPosArray) {
						// do not split a smiley across two lines
						for (int i = 0; i < smilyPosArray.length
								&& smilyPosArray[i][0] < loop; i++) {
							// An overflow one or two characters into a smiley would cut it in
							// half. The partial smiley characters are removed so the smiley can
							// start fresh on the next line.
							if (smilyPosArray[i][0] == (loop-2)
									|| smilyPosArray[i][0] == (loop-1)) {

								flag = true;

								if (smilyPosArray[i][0] == (loop-2)) {
									oneLiner.deleteCharAt(oneLiner.length() - 1);
									oneLiner.deleteCharAt(oneLiner.length() - 1);
									oneLiner.deleteCharAt(oneLiner.length() - 1);
								}

								if (smilyPosArray[i][0] == (loop-1)) {
									oneLiner.deleteCharAt(oneLiner.length() - 1);
									oneLiner.deleteCharAt(oneLiner.length() - 1);
								}

								// Moves loop back so that, after the for loop's ++, the next
								// character read is the first character of the smiley. Example:
								// smiley at 10 with overflow at 12 sets loop to 9.
								loop = loop - ((loop - smilyPosArray[i][0]) + 1);
								break;
							}
						}
					}


					// Without a smiley, the overflowing character is taken off this line and
					// starts the next one.
					if (0 < oneLiner.length() && !flag)
						oneLiner.deleteCharAt(oneLiner.length() - 1);

					finalString.addElement(oneLiner.toString());
					oneLiner.delete(0, oneLiner.length());

					if (!flag)
						oneLiner.append(ch);
					flag = false;
				}
			}
			temp.delete(0, temp.length());
			charArr = null;
		}

		temp.append(spacer.toString());
		temp.append(oneLiner.toString());

		// The remaining word and any finished words make up the last line. Nothing is added when
		// both are empty.
		if (0 < oneLiner.length()) {
			finalString.addElement(temp.toString());
		} else if (0 < spacer.length()) {
			finalString.addElement(temp.toString());
		}

		String[] finalStr;
		temp = null;
		spacer = null;
		oneLiner = null;
		if (0 < finalString.size()) {
			finalStr = new String[finalString.size()];
			finalString.copyInto(finalStr);
		} else {
			finalStr = new String[1];
			finalStr[0] = "";
		}

		return finalStr;
	}

	/**
	 * Sets the registered. Set/Reset Registration Status
	 * 
	 * @param aNewStatus
	 *            the new registered
	 */
	public void setRegistered(boolean aNewStatus) {
		iParent.iIsRegisterd = aNewStatus;
	}

	/**
	 * Sends <a: funstuff>, <a: featureuser>, <a: MediaStuffMgr> and <a: mypagemgr>
	 * agent requests to back end after successful login.
	 */

	private void sendAgentRequest() {
		try {
			StringBuffer dest = new StringBuffer();
			// Destinations are four agents joined by ';'. The body lists each agent's stored
			// timestamp so the server can send only newer content.
			dest.append(new String(("GetFunStuff<a:funstuff>").getBytes("UTF-8")));
			dest.append(';');
			dest.append(new String(("Hot RockeTalker!<a:featureuser>").getBytes("UTF-8")));
			dest.append(';');
			dest.append(new String(("RockeTalk Media<a:MediaStuffMgr>").getBytes("UTF-8")));
			dest.append(';');
			dest.append(new String(("My Page<a:mypagemgr>").getBytes("UTF-8")));

			InboxTblObject inbox = new InboxTblObject((byte) 1);
			inbox.getAgentData("agent_tbl");
			int length = inbox.iName.size();
			String name = null;
			String currAgent = null;
			int index = -1;
			String timeStamp = "0000-00-00 00:00:00";
			// Example body: "PrimaryCommand::funstuff##<time>::featureuser##<time>...". An agent
			// with no stored record gets the all-zero default time.
			StringBuffer buff = new StringBuffer("PrimaryCommand::");

			String[] agents = split(dest.toString(), ";");
			for (int i = 0; i < agents.length; i++) {
				timeStamp = "0000-00-00 00:00:00";
				currAgent = agents[i];
				currAgent = currAgent.substring(currAgent.indexOf('<') + 1,
						currAgent.indexOf('>'));

				for (int loop=0;loop<length;loop++) {
					name = (String)inbox.iName.elementAt(loop);
					// Stored agent names may look like "title<a:name>;...". Only the part between
					// '<' and '>' before the first ';' is compared.
					index = name.indexOf(';');
					if (-1 != index) {
						name = name.substring(0, index);
						index = name.indexOf('<');
						if (-1 != index) {
							name = name.substring(index + 1,name.indexOf('>'));
						}
					}

					name = new String(name.getBytes("UTF-8"));
					if (name.equals(currAgent)) {
						timeStamp = (String)inbox.iReceivingTime.elementAt(loop);
						break;
					}
				}

				if ( 0 < i ) {
					buff.append("::");
				}
				buff.append(currAgent);
				buff.append("##");
				buff.append(timeStamp);
			}

			if(CoreController.iSelf.sendNewTextMessage(dest.toString(),buff.toString(), false)) {}
			buff = null;
			timeStamp = null;
			agents = null;
			currAgent = null;
		} catch (Throwable ex) {
		}
	}

	/**
	 * Records the screen statics.
	 * 
	 * @param aStr the a str
	 */
	public void recordScreenStatistics(String aStr,boolean aSep,boolean aStatic) {

		// Static entries are dropped while the server has turned static statistics off with
		// "ST##0".
		if(aStatic && !iStaticStatOn)
			return;

		int recCount = 0;
		if(null == iRecordStatStr || null == aStr)
			return;
		else if(aStr != null && aStr.length() == 0)
			return;
		// Entries are separated by '^'. Once the buffer holds 15, a send is tried before the new
		// entry is added, and the buffer is cleared only if the send succeeds.
		if(aSep && iRecordStatStr.length() > 0) {
			recCount = split(iRecordStatStr.toString(),"^").length;
			if(recCount == 15 &&
					CoreController.iSelf.sendNewTextMessage("STAT<a:userstatistics>",iRecordStatStr.toString(),false))
				iRecordStatStr.delete(0, iRecordStatStr.length());
			if(iRecordStatStr.length() > 0)
				iRecordStatStr.append('^');
		}

		iRecordStatStr.append(aStr);

	}

	/**
	 * Resets the message content for MessengerUI and VToV.
	 */
	public void resetMessageContent() {
		iTextMessage = null;
		iVoiceMessage = null;
		iCameraMedia = null;
		iGalleryMedia = null;
	}

	/**
	 * Removes the string from the array.
	 * 
	 * @param aArray
	 *            the a arrey
	 * 
	 * @param aPos
	 *            position
	 * 
	 * @return new array after deleting.
	 */
	public String[] removeStringFromArray(String[] aArray, int aPos) {
		if (null == aArray)
			return null;
		Vector arr = new Vector(0, 1);
		for (int i = 0; i < aArray.length; ++i) {
			if (aPos == i)
				continue;
			arr.addElement(aArray[i]);
		}

		String[] result = new String[arr.size()];
		arr.copyInto(result);
		return result;
	}

	/**
	 * Is string available in array.
	 * 
	 * @param arr
	 *            the arr
	 * 
	 * @param aStr
	 *            the a str
	 * 
	 * @return the int
	 */
	public int isStringAvailableInArray(String[] arr, String aStr) {
		int retVal = -1;
		if (null == arr || null == aStr)
			return -1;

		for (int i = 0; i < arr.length; ++i) {
			if (null != arr[i] && arr[i].equalsIgnoreCase(aStr)) {
				retVal = i;
				break;
			}
		}

		return retVal;
	}

	/**
	 * Sets the display to current.
	 */
	public void setDisplayToCurrent() {
		iDisplay.setCurrent(iUiController);
		this.setFullScreenMode(true);
	}

	/**
	 * Command action.
	 * 
	 * @param command
	 *            the assigned value to command
	 * @param displayable
	 *            the assigned value to displayable
	 * 
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
	 *      javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command.equals(Alert.DISMISS_COMMAND)) {

			this.executeTask(new Byte((byte) 5));
		}
	}

	/**
	 * Execute task.
	 * 
	 * @param aParam
	 *            the a param
	 */
	public void executeTask(Object aParam) {
		// Every value takes the default path. The alert timer is cancelled and the display saved
		// by showAlert is restored.
		switch (((Byte) aParam).byteValue()) {
		default:
			if (null != iAlertTimer) {
				iAlertTimer.cancel();
			}
			iAlertTimer = null;
			iDisplay.setCurrent(iPrevDisplay);
			if (iPrevDisplay.equals(UiController.iUiController)) {
				this.setFullScreenMode(true);
			}
			iCurrUiScreen.noteCallback(false);
			callPaint();
			break;
		}
	}

	/**
	 * Gets the merged image.
	 * 
	 * @param aImg1
	 *            the a img1
	 * 
	 * @param aImg2
	 *            the a img2
	 * 
	 * @return the merged image
	 */
	public Image getMergedImage(Image aImg1, Image aImg2) {
		if (null == aImg1)
			return null;
		else if (null == aImg2)
			return aImg1;

		// The result has aImg1's size, and any part of aImg2 outside it is cut off.
		Image local = Image.createImage(aImg1.getWidth(), aImg1.getHeight());
		Graphics g = local.getGraphics();
		g.drawImage(aImg1, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(aImg2, 0, 0, Graphics.TOP | Graphics.LEFT);
		return local;
	}

	/**
	 * Gets the appended image. 
	 * 
	 * @param aImage1 the a image1
	 * 
	 * @param aImage2 the a image2
	 * 
	 * @return the appended image
	 */
	public Image getAppendedImage(Image aImage1, Image aImage2) {
		if (null == aImage1 && null == aImage2) {
			return null;
		}
		int width = 0;
		int height = 0;
		int xPox = 0;
		if (null != aImage1) {
			width = aImage1.getWidth();
			height = aImage1.getHeight();
		}
		if (null != aImage2) {
			// The images sit side by side. The width is their sum and the height the taller of the
			// two.
			width += aImage2.getWidth();
			if (aImage2.getHeight() > height) {
				height = aImage2.getHeight();
			}
		}

		Image localImage = Image.createImage(width, height);
		Graphics g = localImage.getGraphics();
		if (null != aImage1) {
			g.drawImage(aImage1, xPox, 0, Graphics.TOP | Graphics.LEFT);
			xPox += aImage1.getWidth();
		}
		if (null != aImage2) {
			g.drawImage(aImage2, xPox, 0, Graphics.TOP | Graphics.LEFT);
		}
		return localImage;
	}

	/**
	 * Handles a goto command from the rtml parser by opening the named screen,
	 * or the agent / sync table card for it.
	 * 
	 * @param aSName
	 *            screen Name
	 * @param aParameter
	 *            parameters
	 * @param aCategory
	 *            Category
	 * @param aCategoryIds
	 *            Category Ids
	 * @param id
	 *            id
	 */
	public void gotoScreenNameHandler(String aSName, String[] aParameter,String[] aCategory,Integer[] aCategoryIds,int id) {
		String keyForAgnet = null;

		// The current agent name survives only the voice-play and slideshow commands, which act on
		// the message already open.
		if( !aSName.equalsIgnoreCase("PV") && !aSName.equalsIgnoreCase("slideshow"))
			iCurrAgentName = null;
		try {
			// Screen names are matched by prefix, so more specific names must be tested first.
			// "FindCommunitiesSync" comes before "FindCommunities" for that reason.
			if (aSName.startsWith("Compose")) {
				if (null != aParameter) {
					resetSelContacts();
					// A share without a marker just clears the message and opens compose with the
					// parameters. The other share kinds open contact sub screens 95, 19 or 98,
					// with the parameters in iObject.
					if(aSName.endsWith("/share")) {
						iSelNumberText = null;
						iFwdText = "Forwarded msg attached";
						resetMessageContent();
					}else if(aSName.endsWith("/esshare")) {
						iSelNumberText = null;
						resetMessageContent();
						iFwdText = "Forwarded msg attached";
						iObject = aParameter;
						UiController.iUiController.nextScreen(CONTACT_UI_ID, new Byte((byte) 95));
						return;
					}else if(aSName.endsWith("/cshare")) {
						iSelNumberText = null;
						resetMessageContent();
						iFwdText = "Forwarded msg attached";
						iObject = aParameter;
						UiController.iUiController.nextScreen(CONTACT_UI_ID, new Byte((byte) 19));
						return;	
					}else if(aSName.endsWith("/rtshare")) {
						iSelNumberText = null;
						resetMessageContent();
						iFwdText = "Forwarded msg attached";
						iObject = aParameter;
						UiController.iUiController.nextScreen(CONTACT_UI_ID, new Byte((byte) 98));
						return;
					}else if(aSName.endsWith("/forward") || aSName.endsWith("/esforward") 
							|| aSName.endsWith("/cforward") || aSName.endsWith("/rtforward") ){
						// A message id of 0 or below keeps the one already set.
						if (id>0) {
							iMessageId = id;
						}
						iInboxOp = 6;
						iFwdText = "Forwarded msg attached";	
					}else {
						// Reads "destination=", "textbox=" and "msgid=" pairs. A "/reply" name
						// with an id switches to inbox op 8. "msgid" must be a decimal integer, or
						// the whole command is dropped.
						for (int i = 0; i < aParameter.length; i++) {
							if (null == aParameter[i]) {
								continue;
							} else if (aParameter[i]
							                      .startsWith("destination=")) {
								iSelNumberText = aParameter[i].substring("destination=".length());
							} else if (aParameter[i]
							                      .startsWith("textbox=")) {
								iTextMessage = aParameter[i].substring("textbox=".length());
							} else if (aParameter[i]
							                      .startsWith("msgid=")) {
								iMessageId = Integer.parseInt(aParameter[i].substring("msgid=".length()));
								// following will work as reply
								if (aSName
										.endsWith("/reply")) {
									iInboxOp = 8;
								} 
							}
						}
						// Plain compose opens with null, so only the fields set above carry the
						// data.
						aParameter = null;
					}
				}
				this.nextScreen(VTOV_UI_ID, aParameter);
				callPaint();
			} else if (aSName.startsWith("Post")) {
				// "Post" opens compose only when parameters are given. The Vector carries
				// parameters, categories and category ids in that order.
				if (null != aParameter) {
					for (int i = 0; i < aParameter.length; i++) {
						if (null == aParameter[i]) {
							continue;
						} else if (aParameter[i]
						                      .startsWith("destination=")) {
							iSelNumberText = aParameter[i]
							                            .substring("destination="
							                            		.length());
							break;
						}
					}

				Vector v = new Vector(3);
				v.addElement(aParameter);
				v.addElement(aCategory);
				v.addElement(aCategoryIds);
				this.nextScreen(VTOV_UI_ID, v);
				}
			} else if (aSName.startsWith("InBox")) {
				iIsRTMLOpen = false;
				iCurrSubUi = 1;
				this.nextScreen(INBOX_UI_ID, null);
			}else if (aSName.startsWith("AWM")) {
				iIsRTMLOpen = false;
				if (null != aParameter) {
					if (aParameter[0].startsWith("destination="))  {
						iSelNumberText = aParameter[0].substring("destination=".length());

					}
				}
				Vector v = new Vector(1);
				v.addElement(new Byte((byte) 20));
				v.addElement(iSelNumberText);
				// Back history is switched off for this one screen change only.
				iAddToBackHistory = false;
				this.nextScreen(CONTACT_UI_ID, v);
				iAddToBackHistory= true;
			}else if (aSName.startsWith("AMTC")) {
				iIsRTMLOpen = false;
				if (null != aParameter) {
					if (aParameter[0].startsWith("destination="))  {
						iSelNumberText = aParameter[0].substring("destination=".length());
					}
				}
				Vector v = new Vector(1);

				v.addElement(new Byte((byte) 15));
				v.addElement(iSelNumberText);
				iAddToBackHistory = false;
				this.nextScreen(CONTACT_UI_ID, v);
				iAddToBackHistory = true;
			} else if (aSName.startsWith("Buddy")) {
				iIsRTMLOpen = false;
				if(iCurrAgentName != null)
					iCurrAgentName = null;
				this.nextScreen(CONTACT_UI_ID,null);
			} else if ( aSName.startsWith("PhoneContacts") ) {
				if ( aSName.endsWith("Invite") ) {
					this.nextScreen(CONTACT_UI_ID, new Byte((byte) 8));
				} else if ( aSName.endsWith("PhoneContacts") ) {
					this.nextScreen(CONTACT_UI_ID, new Byte((byte) 23));
				}
			} else if (aSName.startsWith("Communities")) {
				iCurrSubUi = 0;
				this.nextScreen(CONTACT_UI_ID, new Byte((byte) 2));
			} else if (aSName.startsWith("FindBuddy")) {
				iIsRTMLOpen = false;
				this.nextScreen(CONTACT_UI_ID, new Byte(
						(byte) 22));
			} else if (aSName.startsWith("FindCommunitiesSync")) {
				// Sync and community-search screens are opened without adding a history entry.
				this.iAddToBackHistory = false;
				this.nextScreen(CONTACT_UI_ID, new Byte(
						(byte) 12));
				this.iAddToBackHistory = true;
			} else if (aSName.startsWith("FindCommunities")) {
				this.iAddToBackHistory = false;
				this.nextScreen(CONTACT_UI_ID, new Byte(
						(byte) -2));
				this.iAddToBackHistory = true;
			} else if (aSName.startsWith("Grid")) {
				this.nextScreen(GRID_UI_ID, null);
			} else if (aSName.startsWith("CreateCommunity")) {
				this.iAddToBackHistory = false;
				this.nextScreen(CONTACT_UI_ID, new Byte(
						(byte) 13));
				this.iAddToBackHistory = true;
			} else if (aSName.startsWith("Settings")) {
				this.nextScreen(SETTING_UI_ID, null);
			} else if (aSName.startsWith("BP")) {
				this.nextScreen(SETTING_UI_ID, new Byte((byte) 76));

			} else if (aSName.startsWith("ExtP")) {
				this.nextScreen(SETTING_UI_ID, new Byte((byte) 70));
			} else if (aSName.startsWith("AppS")) {
				this.nextScreen(SETTING_UI_ID, new Byte((byte) 71));
			} else if (aSName.startsWith("Accp")) {
				this.nextScreen(SETTING_UI_ID, new Byte(
						(byte) 74));
			} else if (aSName.startsWith("AccS")) {
				// The history must not be empty here. A "Sign-Up" entry on top keeps account
				// settings out of the history.
				String str = (String)iCardNameStr.elementAt(iCardNameStr.size() - 1);
				if(str.startsWith("Sign-Up"))
					iAddToBackHistory = false;
				this.nextScreen(SETTING_UI_ID, new Byte((byte) 72));
				if(!iAddToBackHistory)
					iAddToBackHistory = true;
			}else if (aSName.startsWith("slideshow")) {
				// Slideshow and voice play need the open message detail of the chat screen or,
				// otherwise, the inbox screen.
				if(iCurrUiScreen instanceof ChatUI)
					((ChatUI)iCurrUiScreen).iMessageDetailForm.startSlideShow((byte) 1);
				else
					((InboxUi) iCurrUiScreen).iMessageDetailUi.startSlideShow((byte) 1);
			} else if (aSName.startsWith("PV")) {
				AllDisplays.iSelf.iDefaultVoicePlay = true;
				if(iCurrUiScreen instanceof ChatUI)
					((ChatUI)iCurrUiScreen).iMessageDetailForm.startVoicePlaying();
				else
					((InboxUi) iCurrUiScreen).iMessageDetailUi.startVoicePlaying();
			} else {
				// For "gm:" names the whole name is the key. For other names the key is the part
				// after the last '#'.
				if (aSName.indexOf('#') != -1 && aSName.indexOf("gm:") != -1)
					keyForAgnet = aSName;
				else if (aSName.indexOf('#') != -1) {
					keyForAgnet = aSName.substring(aSName.lastIndexOf('#') + 1);
				}

				PayloadData payloadData = new PayloadData();
				String agent = null;
				if (-1 != aSName.indexOf("a:MediaStuffMgr")) {
					this.getPayloadOfAgent(payloadData, "MediaStuffMgr",
							keyForAgnet);
					agent = "Media Gallery";
				} else if (-1 != aSName.indexOf("a:funstuff")) {
					this.getPayloadOfAgent(payloadData, "funstuff", keyForAgnet);
					agent = "Fun Zone";
				} else if (-1 != aSName.indexOf("a:mypagemgr")) {
					AllDisplays.iSelf.iDefaultVoicePlay = false;
					this.getPayloadOfAgent(payloadData, "mypagemgr",
							keyForAgnet);
					agent = "My Page<a:mypagemgr>";
				} else if (-1 != aSName.indexOf("a:featureuser")) {
					this.getPayloadOfAgent(payloadData, "featureuser",
							keyForAgnet);
					agent = "What's Hot";
				}
				String CardName = null;
				// When no agent matched, or the agent had no stored data, the name is looked up in
				// the sync table. The part after the last '/' is the card name.
				if (0 == payloadData.iPayloadTypeBitmap) {
					keyForAgnet = aSName;
					int slashIndex = aSName.indexOf('/');
					if (-1 != slashIndex) {
						CardName = aSName.substring(aSName.lastIndexOf('/') + 1);
						keyForAgnet = aSName.substring(0,aSName.lastIndexOf('/'));
					}
					if( keyForAgnet  != null )
						this.getPayloadOfAgent(payloadData, "synctable", keyForAgnet);
				} else {
					MessageDetailForm.iOpenType = 0;
				}
				//because some links are not directly found on sync 
				//they point to upper layer linking. So traverse back though the categories
				//to find the proper linking.
				if (0 == payloadData.iPayloadTypeBitmap) {
					// A name not found in the sync table walks back through the history, popping
					// entries until one resolves.
					boolean dataFound = false;
					while(!dataFound) {
						aSName = this
						.updateBackHistory((byte) 2);
						if (null != aSName) {
							// An entry with '#' and no "gm:" is a screen entry such as "IBX#4#1".
							// It reopens screen 4 with sub screen 1, and nothing else runs.
							if (aSName.indexOf('#') != -1 && aSName.indexOf("gm:") == -1
								) {
								this.nextScreen(Integer.parseInt(aSName
										.substring(aSName.indexOf('#') + 1,
												aSName.lastIndexOf('#'))),
										new Byte(Byte.parseByte(aSName
												.substring(aSName
														.lastIndexOf('#') + 1))));
								dataFound = true;
								return;
							} else if (-1 < aSName.lastIndexOf('/')
									|| -1 != aSName.indexOf("a:")
									|| aSName.indexOf("gm:") != -1) {

								if (aSName.indexOf('#') != -1 && aSName.indexOf("gm:") != -1)
									keyForAgnet = aSName;
								else if (aSName.indexOf('#') != -1) {
									keyForAgnet = aSName.substring(aSName
											.lastIndexOf('#') + 1);
								}
								// Other entries are looked up in the sync table by their key. The
								// walk stops at the first one with data or when the history is
								// empty.
								getPayloadOfAgent(payloadData,"synctable", keyForAgnet);
								if (0 < payloadData.iPayloadTypeBitmap) {
									dataFound = true;
									break;
								}
							}
						} else {
							// back history is exhausted
							break;
						}
					}
				}
				// The sender label is the agent's display name, or the part of the key or name
				// before '@' or, failing that, before '#'.
				this.iPayloadData = payloadData;
				if(agent != null)
					GridUI.messageFrom = agent;
				else if(keyForAgnet != null && keyForAgnet.indexOf('@')> 0)
					GridUI.messageFrom = keyForAgnet.substring(0, keyForAgnet.indexOf('@'));
				else if(aSName != null && aSName.indexOf('@')> 0)
					GridUI.messageFrom = aSName.substring(0, aSName.indexOf('@'));
				else if(keyForAgnet != null && keyForAgnet.indexOf('#')> 0)
					GridUI.messageFrom = keyForAgnet.substring(0, keyForAgnet.indexOf('#'));
				Vector v = new Vector();
				v.addElement(new Byte((byte) 4));
				// The inbox gets sub screen 4 and the part after the first '/' as the card name,
				// or the whole name when there is no '/'.
				int slashIndex = aSName.indexOf('/');
				if (-1 != slashIndex) {
					CardName = aSName.substring(slashIndex + 1);
					v.addElement(CardName);
				}else
					v.addElement(aSName);
				this.nextScreen(INBOX_UI_ID, v);
				callPaint();
			}

		} catch (Exception ex) {}
	}
	public void getPayloadOfAgent(
			PayloadData payloadData,String table,String aAgentKey){
		try {
			DBOperation iDBOp = DBOperation.getInstance();
			byte[] data = null;
			int recID = -1;
			int i = 0;
			// Only agent tables change the current agent. Sync table lookups leave iCurrAgent and
			// iCurrAgentName as they were.
			if(!table.equalsIgnoreCase("synctable")){
				this.iCurrAgent = table;
				this.iCurrAgentName = new StringBuffer().append("a:").append(table).toString();
			}

			//Check for the record in the Agent Table
			recID = iDBOp.checkIfRecordAvailable(table, aAgentKey);
			// Record ids of 0 or below are treated as not found, so no read is attempted.
			if(recID > 0)
				data = iDBOp.getRecordFromDBForRecId(table, recID,true);
			// With a key but no stored record, the method returns and leaves the bitmap unchanged.
			// The caller treats a bitmap of 0 as "not found" and goes on to the sync table or the
			// back history.
			if(aAgentKey != null && data == null) {	
				return;
			}
			if (null != data) {

				// Record layout: three blocks for voice, text and picture, then six ints that are
				// skipped, then an RTML block. Each block is an int count, then for each item an
				// int length, that many bytes and a type byte. The type byte is read only when the
				// length is above 0, so a zero-length item has no type byte.
				ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
				DataInputStream dataIn = new DataInputStream(byteIn);

				// voice payload
				int count = dataIn.readInt();
				if(0 < count) {
					payloadData.iPayloadTypeBitmap |= 1;
					payloadData.iVoice =  new byte[count][]; 
					payloadData.iVoiceType = new byte[count];
					for(i = 0; i < count; ++i) {
						int len = dataIn.readInt();
						if(0 < len) {
							payloadData.iVoice[i] = new byte[len];
							dataIn.read(payloadData.iVoice[i],0,len);
							payloadData.iVoiceType[i] = dataIn.readByte(); 
						}
					}
				}

				count = dataIn.readInt();
				if(0 < count) {
					payloadData.iPayloadTypeBitmap |= 2;
					payloadData.iText =  new byte[count][]; 
					payloadData.iTextType = new byte[count];
					for(i = 0; i < count; ++i) {
						int len = dataIn.readInt();
						if(0 < len) {
							payloadData.iText[i] = new byte[len];
							dataIn.read(payloadData.iText[i],0,len);
							payloadData.iTextType[i] = dataIn.readByte(); 
						}
					}
				}

				count = dataIn.readInt();
				if(0 < count) {
					payloadData.iPayloadTypeBitmap |= 4;
					payloadData.iPic = new byte[count][];
					payloadData.iPicType = new byte[count];
					for(i = 0; i < count; ++i) {
						int len = dataIn.readInt();
						if(0 < len) {
							payloadData.iPic[i] = new byte[len];
							dataIn.read(payloadData.iPic[i],0,len);
							payloadData.iPicType[i] = dataIn.readByte(); 
						}
					}
				}	
				// These six ints sit between the picture block and the RTML block. They must still
				// be read so the stream lines up with the RTML count.
				dataIn.readInt();dataIn.readInt();dataIn.readInt();dataIn.readInt();dataIn.readInt();dataIn.readInt();
				// rtml payload
				count = dataIn.readInt();
				if(0 < count) {
					payloadData.iPayloadTypeBitmap |= 0x200;
					payloadData.iRTML = new byte[count][];
					payloadData.iRTMLType = new byte[count];
					for(i = 0; i < count; ++i) {
						int len = dataIn.readInt();
						if(0 < len) {
							payloadData.iRTML[i] = new byte[len];
							dataIn.read(payloadData.iRTML[i],0,len) ;
							payloadData.iRTMLType[i] = dataIn.readByte(); 
						}
					}
				}
				dataIn.close();
				byteIn.close();
			}
			else{//No data found in synctable or agent cache
				String agentFriendlyName = null;
				StringBuffer buffer = new StringBuffer(); 
				buffer.append("<rtml version=\"1.50\"><card bgcolor=rgb(240,230,140) size=1 text=rgb(255,0,0)><\\br>");
				buffer.append("<font size=4 color=rgb(240,0,0) align=center>Downloading contents.</font><\\br>");
				if(table.equalsIgnoreCase("MediaStuffMgr")){
					buffer.append("Store your media here, or just browse through media posted by others on a public forum!");
					agentFriendlyName = new String("RockeTalk Media<a:MediaStuffMgr>".getBytes("UTF-8"));
				}else if(table.equalsIgnoreCase("mypagemgr")){
					buffer.append("Check out your profile, edit your photo, voice and other settings from here\u2026");
					agentFriendlyName = new String("My Page<a:mypagemgr>".getBytes("UTF-8"));
				}
				else if(table.equalsIgnoreCase("funstuff")){
					buffer.append("Store your media here, or just browse through media posted by others on a public forum!");
					agentFriendlyName = new String("GetFunStuff<a:funstuff>".getBytes("UTF-8"));
				}else if(table.equalsIgnoreCase("featureuser")){
					buffer.append("On this page you will see all that is hot on TalkWave! Be sure to come back and check often.");
					agentFriendlyName = new String("Hot RockeTalker!<a:featureuser>".getBytes("UTF-8"));
				}
				if(!table.equalsIgnoreCase("synctable")) {
				buffer.append("<\\br>Have you been waiting long?<\\br>"
						+"<font color=rgb(0,0,255)><a href=\"msgto:").append(agentFriendlyName).append("?text=PrimaryCommand\">"
								+"click here</a></font> to request this page again!<\\br>" +
								"Meanwhile, find friends using <a href=\"goto:screen/FindBuddy\">search!</a></card></rtml>");
				// 512 is the same RTML bit (0x200) as above, so the placeholder card is shown like
				// stored RTML. For "synctable" no placeholder is built and the bitmap stays as it
				// was.
				payloadData.iPayloadTypeBitmap = 512;
				payloadData.iRTML = new byte[1][0];
				payloadData.iRTML[0] = buffer.toString().getBytes("UTF-8");
				}
			}
		} catch(Throwable th) {
			// Any read or decode failure clears the whole bitmap, even for blocks that were
			// already filled. Callers then take this as "no data".
			payloadData.iPayloadTypeBitmap = 0;
		} 
	}


	public String getUIName(int aIndex, int aPrevSubUIIndex){

		// Screens and contact sub screens not listed give "", not null.
		String name = "";
		switch (aIndex) {
		case GRID_UI_ID:
			name = "GRID";
			break;
		case INBOX_UI_ID:
			name = "IBX";
			break;
		case CONTACT_UI_ID:
			switch (aPrevSubUIIndex){
			case 6:
				name = "SRCH_B";
				break;
			case 0:
			case 98:
				name =  "BUD";
				break;
			case 1:
				name =  "PBK";
				break;					
			default:
				break;
			}
			break;

		case VTOV_UI_ID:
			name = "CMPS";
			break;

		case MESSENGER_UI:
			name = "IMS";
			break;
		}
		return name;
	}

	public String updateBackHistory(byte type) {
		String tempStr = null; 
		int size = 0;
		switch(type) {
		case 1:
			// The current name is added only when it is not already in the history, or when it
			// holds "gm:". It is also not added when it equals the top entry.
			if (!isCurrPagaAvailableInHistory() || iCurrDisplayName.indexOf("gm:") != -1) {
				if(null == iCurrDisplayName)
					break;
				size = iCardNameStr.size()-1;
				if( size >= 0)
					iPrevDisplayName = (String) iCardNameStr.elementAt(size);
				if (null != iPrevDisplayName ) {
					if (!iPrevDisplayName.equals(iCurrDisplayName)) {
						iCardNameStr.addElement(iCurrDisplayName);
					} else if(iPrevDisplayName.equals(iCurrDisplayName)) {
						if( size < 0)
							iCardNameStr.addElement(iCurrDisplayName);
					}
				} else {
					iCardNameStr.addElement(iCurrDisplayName);
				}
			}
			break;		
		case 2:
			// Removes and returns the top entry and makes it current. An empty history returns
			// null and leaves the current name unchanged.
			if ((size = iCardNameStr.size()) > 0) {
				tempStr = (String) iCardNameStr.elementAt(--size);
				iCurrDisplayName=tempStr;
				iCardNameStr.removeElementAt(size);
			}
			break;
		}
		return tempStr;
	}
	
	public boolean isValidDestination(String aRTID) {
		char ch = '\0';
		int length = aRTID.length();
		for(int i = 0; i < length; ++i) {
			char prevChar = ch;
			ch = aRTID.charAt(i);

			// Only the listed characters are rejected. Letters, ';', ',', '.', '@' and spaces
			// pass, and an empty id is valid.
			switch( ch ) {
			case '!': case '"': case '#': case '$':
			case '%': case '&': case '\'': case '*':
			case '+': case '/': case '=': case '?':
			case '[': case '\\': case ']': case '^':
			case '{': case '|': case '}': case '~':
			case '\u00a1':
			case '\u00a3':
			case '\u00a4':
			case '\u00a5':
			case '\u00a7':
			case '\u00bf':
			case '\u20ac':
				return false;
			// Example: "bob2" is valid, but "2bob" and "amy;7x" are not.
			case '0':case '1':case '2':case '3':case '4':
			case '5':case '6':case '7':case '8':case '9':
				// a digit may neither start the id nor follow a separator
				if (0 == i || ';' == prevChar || ',' == prevChar)
					return false;
				break;
			}
		}
		return true;
	}
	
	public boolean isValidID(String aRTID,byte aCheckType) {
		char ch = '\0';
		int length = aRTID.length();
		// An empty id is invalid, and the first character must be an ASCII letter.
		if( 0 >= length)
			return false;
		int ifirstCharValue = aRTID.charAt(0);
		
		if (!((ifirstCharValue >= 'a' && ifirstCharValue <= 'z') || (ifirstCharValue >= 'A' && ifirstCharValue <= 'Z')))
			return false;
		
		for(int i = 0; i < length; ++i) {
			char prevChar = ch;
			ch = aRTID.charAt(i);
			
			// For posting tags only the first character is checked. Any tag of two or more
			// characters that starts with a letter is accepted.
			if(aCheckType == CHECK_TAG_POST) {
				if((i == 0 && (ch == '.' || ch == ' ')))
					return false;
				else if( i> 0 )
					return true;
			}
			
			switch( ch ) {
			case ' ':
				// spaces are allowed in community ids
				if(aCheckType == CHECK_TYPE_COMMUNITY)
					break;
				return false;
			case '!': case '"': case '#': case '$':
			case '%': case '&': case '\'': case '(': case ')':
			case '*': case '+': case ',': case '-': case '/':
			case ':': case ';': case '<': case '=': case '>':
			case '?': case '@':
			case '[': case '\\': case ']': case '^':
			case '{': case '|': case '}': case '~':
			case '\u00a1':
			case '\u00a3':
			case '\u00a4':
			case '\u00a5':
			case '\u00a7':
			case '\u00bf':
			case '\u20ac':
				return false;
			case '.':
			case '0':case '1':case '2':case '3':case '4':
			case '5':case '6':case '7':case '8':case '9':
				// a dot or digit may neither start the id nor follow a separator
				if (0 == i || ';' == prevChar || ',' == prevChar)
					return false;
				break;
			}
		}
		return true;
	}
	
	public boolean isValidMobileNumber(String amobno) {
		int len  ;
		char ch;
		if(amobno == null)
			return false;
		if( 0 >= (len = amobno.length()))
			return false;
		// The trimmed length must be 10 to 16. Spaces are also rejected below, so surrounding
		// spaces make the number invalid.
		if(amobno.trim().length()<10 || amobno.trim().length()>16){
			return false;
		}
		
		for(int i = 0; i < len; i++ ) {	
			ch = amobno.charAt(i);
			
			// Punctuation, including '+' and '-', is rejected. Letters are not checked.
			switch( ch ) {
			case ' ': case '!': case '"': case '#': case '$':
			case '%': case '&': case '\'': case '(': case ')':
			case '*': case '+': case ',': case '-': case '.': case '/':
			case ':': case ';': case '<': case '=': case '>':
			case '?': case '@':
			case '[': case '\\': case ']': case '^': case '_':
			case '{': case '|': case '}': case '~':
			case '\u00a1':
			case '\u00a3':
			case '\u00a4':
			case '\u00a5':
			case '\u00a7':
			case '\u00bf':
			case '\u20ac':
				return false;
			}
		}
		return true;
	}

		private boolean isCurrPagaAvailableInHistory() {
		boolean available = false;
		int size = 0;
		String cardStr = null;
		if ((size = iCardNameStr.size()) > 0) {
			// The loop stops above index 0, so the oldest entry is never compared.
			for (int i = --size; i > 0; --i) {
				cardStr = ((String) iCardNameStr.elementAt(i));
				if (cardStr.equals(iCurrDisplayName)) {
					available = true;
					break;
				}
			}
		}
		return available;
	}
	
	public void updateInfoForBlinkOnGrid(String aAgentName) {
		// Each agent sets its own grid bit in iAgentUpdateInfo: 1, 2, 4 or 8.
		if ( aAgentName.indexOf("a:featureuser") != -1) {
			iAgentUpdateInfo |= 1;
		} else if (aAgentName.indexOf("a:mypagemgr") != -1 ) {
			iAgentUpdateInfo |= 2;
		} else if (aAgentName.indexOf("a:MediaStuffMgr") != -1 ) {
			iAgentUpdateInfo |= 4;
		} else if (aAgentName.indexOf("a:funstuff") != -1 ) {
			iAgentUpdateInfo |= 8;
		}
	}
	
	public void resetData(){
	    iSyncProfile=false;
    	iCurrAgentName=null;
    	iCurrAgent = null;
    	iFromInbox = false;
    	iCurrCardName=null;
    	iIsRTMLOpen = false;
    	iSaveDownload = null;
    	iPrevToPrevUi = 0 ;      
    	iKeyForAgent = null;
    	iCurrDisplayName = null;
    	iPrevDisplayName = null;
    	iAddToBackHistory = true;

    }

	public void platFormRequest(String aUrl){
		 	
				try{
				// Collected statistics are sent before an http URL is opened and cleared only if
				// the send succeeds. The midlet stops right after the request.
				if(iRecordStatStr.length() > 0 && aUrl.startsWith("http://")
									 				&& CoreController.iSelf.sendNewTextMessage("STAT<a:userstatistics>",
									 													 		iRecordStatStr.toString(),false))
													iRecordStatStr.delete(0, iRecordStatStr.length());
				iParent.platformRequest(aUrl);
				iParent.midpStop();
				}catch(Exception cnf){
				}
	}

	/**
	 * Fill gradient.
	 *
	 * @param g the graidhent
	 * @param x the x
	 * @param y the y
	 * @param dx the dx
	 * @param dy the dy
	 * @param aSrcColor the a src color
	 * @param aDestColor the a dest color
	 */
	public void fillGradient(Graphics g, int x, int y, int dx, int dy,
			int aSrcColor, int aDestColor) {
		float percent = 0;
		for (int i = 0; i < dy; i++) {
			// The percent is an integer before it becomes a float. Example: dy 16 and row 8 give
			// 50.
			percent = (i * 100) / dy;
			g.setColor(getFadedColor(aSrcColor, aDestColor, percent));
			g.fillRect(x,y + i,dx,1);
		}

	}
	
	/**
	 * 
	 * Fill RoundedGradient.
	 * 
	 * @param g the graidhent
	 * @param x the x
	 * @param y the y
	 * @param dx the dx
	 * @param dy the dy
	 * @param aSrcColor the a src color
	 * @param aDestColor the a dest color
	 */
	public void fillRoundGradient(Graphics g, int x, int y, int dx, int dy,
			int aSrcColor, int aDestColor) {
		float percent = 0;
		for (int i = 0; i < dy; i++) {
			percent = (i * 100) / dy;
			g.setColor(getFadedColor(aSrcColor, aDestColor, percent));
			g.fillRoundRect(x,y + i,dx,1,10,10);
		}

	}


	/**
	 * Gets the faded color.
	 * 
	 * @param aSrcColor the a src color
	 * @param aDestColor the a dest color
	 * @param percent the percent
	 * @return the faded color
	 */
	private int getFadedColor(int aSrcColor, int aDestColor, float percent) {
		int r1 = (aSrcColor >> 16) & 0xFF;
		int g1 = (aSrcColor >> 8) & 0xFF;
		int b1 = aSrcColor & 0xFF;

		int r2 = (aDestColor >> 16) & 0xFF;
		int g2 = (aDestColor >> 8) & 0xFF;
		int b2 = (aDestColor) & 0xFF;
		// Each channel is interpolated linearly from source to destination. Example: 0xfa0e00 to
		// 0xfb6e4d at 50 gives 0xfa3e26.
		int rr = (int) ((float) r1 - ((r1 - r2) * percent) / 100);
		int gg = (int) ((float) g1 - ((g1 - g2) * percent) / 100);
		int bb = (int) ((float) b1 - ((b1 - b2) * percent) / 100);
		return ((rr & 0xff) << 16) + ((gg & 0xff) << 8) + (bb & 0xff);
	}
	
	/**
	 * Adds String to Array
	 * 
	 * @param str Array to be updated.
	 * @param newStr String to be added to Array.
	 */
	public String[] addStringToArray(String[] str, String newStr) {
		if (null == newStr)
			return null;
		Vector v = new Vector(0, 1);

		if (null != str) {
			for (int i = 0; i < str.length; ++i) {
				v.addElement(str[i]);
			}
		}
		v.addElement(newStr);

		String[] tempStr = new String[v.size()];
		v.copyInto(tempStr);
		v = null;
		return tempStr;
	}
	
	/**
	 * Finds whether a video is recording, a video is playing or
	 * audio is busy, and stores the result in MEDIA_STATE.
	 * 
	 * @return the media state: -1 none, 1 audio, 2 video, 3 record
	 */
	public int getMEDIA_STATE()	{
		
		//Media state is None if nothing is happening. -1 for None
		MEDIA_STATE = -1;
		int state;
		OtsVideo avideo = null;
		// On the compose screen only the camera is checked: any non-zero state gives 3. The
		// focused video and the audio player are not checked there.
		if (UiController.iUiController.iCurrUi == VTOV_UI_ID) {
			avideo = ((VoiceToVoice) iCurrUiScreen).getICamera();
			 if(avideo != null) {
				state = avideo.getICurrState();
						if (state != 0)
							 MEDIA_STATE = 3;
						else
							MEDIA_STATE = -1;
			}
			 avideo = null;
		} else if (UiController.iUiController.iItemInFocus != null &&
				MEDIA_STATE == -1) {
				if (UiController.iUiController.iItemInFocus instanceof OtsImageCtl) {

					avideo = ((OtsImageCtl)(UiController.iUiController.
					iItemInFocus)).getIVideoPlayer();
					if (avideo != null) {
					state = avideo.getICurrState();
					if (state != 0)
						 MEDIA_STATE = 2;
					else
						MEDIA_STATE = -1;
				}
				avideo = null;
			}
		//Checks for the audio options, VTOV, Messanger, Inbox
		} else if (UiController.iUiController.iMedia !=null &&
					MEDIA_STATE == -1) {

				state = UiController.iUiController.iMedia.getState();
				// Player states 4, 6 and 7 count as busy audio (1). Any other state leaves -1.
				if (state != 4 && state != 6 && state != 7) {
					MEDIA_STATE = -1;
				} else
					MEDIA_STATE = 1;
		}

		return MEDIA_STATE;
	}

	public boolean checkDuplicate(String[] aStringArray,String aString){
		int foundCount = 0;
		// Elements must not be null. A match anywhere returns true.
		for(int i=0; i<aStringArray.length; i++){
			if(aStringArray[i].equals(aString)){
				foundCount++;
			}
		}
		if(foundCount > 0){
			return true;
		}
		return false;
	}
}
