/*
 * Runs the settings screens: a home list, a profile page with picture and voice attachments, a
 * location page, a native birthday date form, and markup-rendered pages for extended profile, app
 * settings, account settings and auto-reply. Key events and soft-key labels arrive through
 * keyEvent, commandAction and commandCalled and are dispatched on iCurrPage and on the focus code
 * iWhichControl. Each edit is compared with the working record iCurrSettingInfo, and every changed
 * field sets a bit in iSettingLocalBitmap. On save, the set bits become a "::Key##value" text
 * request or a record send through CoreController, and TransportNotification handles the replies
 * by rebuilding screens from the shared UiController setting record. iCurrState gates input: 2 is
 * idle, 8 waits for the network, 5 is recording, 7 is a timed-out recording and 12 is playback.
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
import control.OtsScrollBar;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rtml.RocketalkRTMLEngine;

import util.ClientProperty;
import util.DBOperation;
import util.InboxTblObject;
import util.OtsVideo;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;
import util.SettingTblObject;
import util.VideoListener;

/**
 * Implements command, file-selection, timer-task and video listener interfaces, so soft keys, file
 * picks, the recording timeout and camera failures all call back into this one object and share
 * its instance fields; the callbacks rely on iCurrState and iWhichControl to tell which flow is
 * active.
 */
public class SettingForm extends UiNotifier implements CommandListener,FileSelectionNotfier, CustomCommandListener, OtsSchedularListener, VideoListener{
	/**
	 * iDropDown1 is rebuilt for each page: it is the gender list on the profile page, the country
	 * list on the location page and the on/off list on the community page, so its meaning depends
	 * on iCurrPage.
	 */
	private OtsDropDown iDropDown1;
	private OtsDropDown iDropDown2;
	private OtsDropDown iDropDown3;
	private OtsDropDown iDropDown4;
	private OtsDropDown iDropDown5;
	
	/**
	 * iTextBox1 is the name box on the profile page, the zip box on the location page and the
	 * email box on the email page; iTextBox2 holds a free-text state on the location page,
	 * iTextBox5 the address and iTextBox6 the city.
	 */
	private OtsTextBoxCtl iTextBox1;
	private OtsTextBoxCtl iTextBox2;
	private OtsTextBoxCtl iTextBox3;
	private OtsTextBoxCtl iTextBox4;
	private OtsTextBoxCtl iTextBox5;
	private OtsTextBoxCtl iTextBox6;
	
	private OtsScrollBar iScrollBar;
	/**
	 * Label array recreated by each page builder; on the profile page index 2 is not a caption but
	 * the focusable birthday value, whose text feeds checkForBasicProfileChanges.
	 */
	private OtsLevelCtl[] iLevelCtl;
	/**
	 * Changed only through setCurrentFocus, which first clears focus on the previous item, so at
	 * most one item managed here shows focus.
	 */
	private OtsItemCtl iFocusedItem;
	/**
	 * Small input-mode label in the top-right corner; setCurrentFocus shows it with the box's mode
	 * string when a text box gains focus and hides it otherwise.
	 */
	private OtsLevelCtl iTextMode;
	private OtsListBoxCtl iListBox1;
	private Form iForm;
	private Image iUnSelected;
	private Image iSelected;
	/**
	 * Popup menu that is opened over the Picture and Voice rows of the profile page; while it is
	 * open iWhichControl is 1.
	 */
	private OtsListBoxCtl  iOptionListbox;
	private OtsImageCtl iImageControl;
	private OtsFileChooser iFileChooser;
	/**
	 * Holds the timer that fires TASK_RECORD_TIMEOUT after 30000 ms of recording; stopMedia
	 * cancels it when a recording is stopped by hand.
	 */
	private Timer timerFor30SecRecLimit;
	private byte iControlStartPoint;
	
	/**
	 * Focus codes are the characters '1' to '9' (49 to 57), so they never collide with the raw
	 * values 1, 3 and 4 that iWhichControl also takes for the popup list, the file chooser and the
	 * image control.
	 */
	private final byte CTL_0 = '1';
	private final byte CTL_1 = '2';
	private final byte CTL_2 = '3';
	private final byte CTL_3 = '4';
	private final byte CTL_4 = '5';
	private final byte CTL_5 = '6';
	private final byte CTL_6 = '7';
	private final byte CTL_7 = '8';
	private final byte CTL_8 = '9';
	/**
	 * While iWhichControl holds this code the camera viewfinder is showing, and keyPressed accepts
	 * only the fire key (-5) to take a snapshot.
	 */
	private final byte VOICE_CTL_PHOTO_CAPTURE = ':';
	/**
	 * Page codes are characters; the public ones are passed boxed as a Byte into activate. Some
	 * code assigns raw numbers instead, e.g. 79 is 'O' (PAGE_BIRTHDAY) and 76 is 'L'
	 * (PAGE_BASE_SETTING).
	 */
	public static final byte PAGE_EXTENDED = 'F';
	public static final byte PAGE_APP_SETTING = 'G';
	public static final byte PAGE_ACC_SETTING = 'H';
	private final byte PAGE_CHANGE_PASS = 'I';
	public static final byte PAGE_PREFERENCE = 'J';
	public static final byte PAGE_SKIN_CHANGE = 'K';
	public static final byte PAGE_BASE_SETTING = 'L';
	private final byte PAGE_ADDRESS = 'M';
	private final byte PAGE_MAIN = 'N';
	private final byte PAGE_BIRTHDAY = 'O';
	private final byte PAGE_EMAIL_CONFIRMATION = 'P';
	private final byte PAGE_GUEST_ERROR = 'Q';
	private final byte PAGE_COMMUNITY_MSG_STATUS = 'R';
		
	/**
	 * Used only to build the "30 sec Recorded" label; the timer itself is scheduled with the
	 * literal 30000 ms in startRecording.
	 */
	private final int VOICE_RECORDING_TIME = 30; // 30 seconds
  	/**
  	 * Boxed into a Byte for OtsSchedularTask and handed back to executeTask, which then calls
  	 * progressCompleted.
  	 */
  	private final byte TASK_RECORD_TIMEOUT = 1;
	
	/**
	 * Working copy of the settings: form values are compared with it, changed values are written
	 * into it, and the senders read it when building requests.
	 */
	private SettingTblObject iCurrSettingInfo;
	private Command iDone = new Command("Done", Command.ITEM, 1);
	private Command iCancel	= new Command("Cancel", Command.BACK, 1);
	/**
	 * Recorded or downloaded voice clip; null means the profile has no voice, which
	 * checkForBasicProfileChanges compares against the record's iVoice.
	 */
	private byte[] iVoice;
	/**
	 * File paths of attached pictures, at most 5 slots, filled in order; iTotalPicture counts the
	 * used slots and totalPicLength sums their sizes.
	 */
	private String [] iPictureAttachment;
	
	/**
	 * iPrevPage is captured by each page builder before it overwrites iCurrPage; the skin-change
	 * Cancel path reads it to decide where to return.
	 */
	private int iCurrPage;
	private int iPrevPage;
	/**
	 * Public UI state read through getUIState; 2 is idle and is the only state in which
	 * commandCalled's main branch runs, 8 blocks all keys in keyPressed, and noteCallback moves 2
	 * to 3 and back while a note is shown.
	 */
	public int iCurrState = 2;
	
	/**
	 * One bit per changed field. Extended-profile saves use bits 1 to 256 for their own fields,
	 * while profile updates use 4, 16, 32, 64, 128, 256, 0x800, 0x2000, 0x4000, 0x8000, 0x10000,
	 * 0x40000, 0x80000 (voice), 0x100000 (pictures), 0x200000 and 0x400000; bit 2 marks a pending
	 * password change.
	 */
	private int iSettingLocalBitmap;
	private int iTotalPicture;
	
	/**
	 * Focus or mode code: one of CTL_0..CTL_8, 1 for the popup list, 3 for the file chooser, 4 for
	 * the image control, or VOICE_CTL_PHOTO_CAPTURE for the camera.
	 */
	private byte iWhichControl;
	/**
	 * Set when recording starts; the Stop path ignores a fire press that comes less than 500 ms
	 * later.
	 */
	private long iStartTime;
	/**
	 * Auto-reply checkbox state, 0 or 1; showScreen seeds it from the stored flag and a fire press
	 * on the preference page toggles it.
	 */
	private int iVarOne;
	/**
	 * Saved as the volume level by updateLocalSetting; it stays at 10 here because nothing in this
	 * class changes it.
	 */
	private int icounterValue = 10;
	private int iMaxSoundBars=10;
	private int iMaxHeight=100;
	private int iBarHeight;
	private int iStartYPos;
	private boolean iShowVolBar;
	private boolean iSelectBar;
	private final byte SETTING_CTL_CONTENT_SUBMENU=1;
	private final byte SETTING_CTL_FILE_CHOOSER=3;
	private final byte SETTING_CTL_PRIVIEW=4;
	private final byte PIC_POSE=0;
	private final byte VOICE_POSE=1;
	private final byte LOCATION_POSE=3;
	private String iEmail;
	private String iPhone;
	RocketalkRTMLEngine iRtmlEngine;
	/**
	 * Set when activate opens the profile page straight from registration, using the in-memory
	 * record instead of a server fetch.
	 */
	private boolean iDirectFromRegistration;
	/**
	 * Running byte total of attached pictures, checked against the 250 KB (256000 byte) limit in
	 * fileSelected and refilled from downloaded pictures in TransportNotification.
	 */
	int totalPicLength = 0;

	/**
	 * Camera wrapper for photo capture; startCamera releases any previous instance before creating
	 * a new one, and each capture or cancel path calls clean on it.
	 */
	private OtsVideo iCamera;
	
	/**
	 * Constructor
	 */
	public SettingForm() {
		
	}
	
	/**
	 * Drops references to controls, attachments and the working record, and also clears the voice
	 * and picture buffers on the shared setting record so they are not kept after the screen
	 * closes.
	 */
	public void close(){
		iUnSelected = null;
		iSelected = null;
		iTextMode = null;
		iForm = null;
		iPictureAttachment = null;
		iCurrSettingInfo = null;
		iDone = null;
		iCancel = null;
		iOptionListbox = null;
		iImageControl = null;
		iFileChooser = null;
		iScrollBar = null;
		iVoice = null;
		UiController.iUiController.iSettingInfo.iVoice = null;
		UiController.iUiController.iSettingInfo.iPic = null;

	}
		
	/**
	 * Reads the alert and refresh dropdowns from the markup engine, maps them onto
	 * iCurrSettingInfo, pushes the values into CoreController and the shared record, persists
	 * them, then starts or stops the refresh cycle. It throws through to commandCalled, whose
	 * catch then skips the "Saved" confirmation.
	 */
	private void updateLocalSetting() throws Exception{
		String value;
		value=iRtmlEngine.GetValueForThisParamOrScope("alert");
		// Any value other than "Silence", null included, gives alert mode 1.
		if(value!=null && value.equalsIgnoreCase("Silence"))
			iCurrSettingInfo.iAlertMode =0;
		else
			iCurrSettingInfo.iAlertMode =1;
		value=iRtmlEngine.GetValueForThisParamOrScope("refresh");
		if(value!=null)
		{
		// Only the first character is checked: "3 min" starts with "3" and gives 180 seconds, and
		// anything not starting with 1 to 4, such as "5 min", gives 300. A null value leaves the
		// previously stored period.
		if(value.startsWith("1"))
			iCurrSettingInfo.iRefresh = 60;
		else if(value.startsWith("2"))
			iCurrSettingInfo.iRefresh =120;
		else if(value.startsWith("3"))
			iCurrSettingInfo.iRefresh =180;
		else if(value.startsWith("4"))
			iCurrSettingInfo.iRefresh =240;
		else 
			iCurrSettingInfo.iRefresh =300;
		}
		// CoreController receives the new period here; startRefresh or stopRefresh below then act
		// on it.
		CoreController.iSelf.iRefreshPeriod = iCurrSettingInfo.iRefresh;
		UiController.iUiController.iSettingInfo.iAlertMode = iCurrSettingInfo.iAlertMode;
		UiController.iUiController.iSettingInfo.iVolumeLevel = (byte)icounterValue;
		UiController.iUiController.iSettingInfo.iRefresh = iCurrSettingInfo.iRefresh;
		// Persists the working record, which now holds the new alert mode and period.
		iCurrSettingInfo.updateRecords();
		// A positive period restarts polling and 0, which only a stored record can supply since
		// the dropdown mapping never yields it, stops it; a negative value changes nothing.
		if (iCurrSettingInfo.iRefresh > 0)
			CoreController.iSelf.startRefresh();
        else if (0 == iCurrSettingInfo.iRefresh)
     	   CoreController.iSelf.stopRefresh();
		iSelectBar=false;
	}
	
	/* (non-Javadoc)
	 * @see ui.CustomCommandListener#commandCalled(java.lang.String, javax.microedition.lcdui.Displayable)
	 */
	public void commandCalled(String aCommandLabel, Displayable aDisplayable) {
		// Dispatches soft-key labels. In idle state 2 the first branch handles page-specific
		// labels; otherwise only the voice and network-wait labels at the end apply. Any
		// exception, such as a null value from the markup engine, ends the command through the
		// empty catch with no message.
		try {
			if(2 == iCurrState){
				// In iWhichControl 3 (file chooser) "Continue" only restores the profile commands;
				// otherwise it accepts a timed-out recording and labels it as the full 30 seconds.
				if(aCommandLabel.equals("Continue")){
					/* Continue, From the record voice time up Alert */
					if(3  == iWhichControl) {
						iWhichControl = CTL_0;
						addCommands(1);
						return;
					}
					StringBuffer voiceTag = new StringBuffer();
			    	voiceTag.append(VOICE_RECORDING_TIME);
			    	voiceTag.append(" sec ");
			    	voiceTag.append("Recorded");
					iListBox1.insertItemAt(1 , voiceTag.toString());
					voiceTag = null;
					iCurrState = 2;
					iWhichControl = CTL_0;
					addCommands(1);
					callPaint();
					return;
				}
				else if(aCommandLabel.equals("Re-Record")){
					startRecording();
					return;
				}
				else if(aCommandLabel.equals("Check Upgrade")){
					// A nonzero return from sendToTransport is treated as "not queued": the state
					// stays idle and a busy message is shown.
					OutboxTblObject newRequest = new OutboxTblObject(1, 23, 20);
		            int ret = CoreController.iSelf.sendToTransport(newRequest);
		            if(0 != ret){
		            	iCurrState = 2;
		            	newRequest = null;
		            	AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok", UiController.iUiController.getWidth() - 60 );	
		            	return;
		            }
		            // State 8 makes keyPressed ignore keys until TransportNotification stops the
		            // animation and resets the state.
		            iCurrState = 8;
		            startAnimation("Checking");
		          return;
				}
				
				else if(aCommandLabel.equals("Done")){
					switch(iCurrPage){
						case PAGE_BIRTHDAY:{
							// The birthday form is built with one DateField, appended at index 0.
							DateField date = (DateField)iForm.get(0);
							long time=date.getDate().getTime();
							// A date in the future is rejected before any text conversion.
							if(time>System.currentTimeMillis()){
								AllDisplays.iSelf.showConfirmation("Please enter valid birthday", null, "Ok",UiController.iUiController.getWidth()-60);
								return ;
							}
							// The date text is converted to dd/mm/yyyy and the year is read from
							// index 6 onward, e.g. "05/03/1990" gives 1990; a failed conversion
							// returns "00/00/0000", whose year 0 is rejected by the next check.
							String birthday=convertToDDMMYYYY(date.getDate().toString());
							int year=Integer.valueOf(birthday.substring(6,birthday.length())).intValue();
							if(year<=1900){
								AllDisplays.iSelf.showConfirmation("Please enter valid birthday", null, "Ok",UiController.iUiController.getWidth()-60);
								return ;
							}
							// Only the label changes here; checkForBasicProfileChanges picks the
							// new text up and sets the birthday bit when the profile is saved.
							iLevelCtl[2].setText(birthday);
							iCurrPage = PAGE_BASE_SETTING;
							date = null;
							// Switches the display back from the native Form to the canvas that
							// paints this screen.
							UiController.iUiController.setDisplayToCurrent();
							callPaint();
							return;
						}
						default:
							return;
					}
				}
				else if(aCommandLabel.equals("Yes")){
					// Answer to the "save basic profile changes?" prompt raised from the About me
					// row: the pending profile update is sent, then the extended profile is
					// fetched with frame type 33.
					sendUpdateProfileRequest();
					sendGetProfileRequest(10,(byte)33);
					return;
				}
				else if(aCommandLabel.equals("No")){
					// Declining discards every pending change flag before the extended profile is
					// fetched.
					iSettingLocalBitmap = 0;
					sendGetProfileRequest(10,(byte)33);
					return;
				}
				else if(aCommandLabel.equals("Save")){
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					totalPicLength = 0;
					String text = null;
					String matchingText = null;
					
					switch(iCurrPage){
					case PAGE_EXTENDED:
						// Rebuilds the bitmap from scratch by comparing every extended field with
						// the working record.
						checkForExtendedProfileChanges();
						 if(0 != iSettingLocalBitmap){
							 // sendExtendedProfUpdateRequest clears each bit as it serializes it;
							 // it returns false only when an exception occurs, and the user then
							 // stays on the page.
							 if(!sendExtendedProfUpdateRequest()) return;
						 }
						// During registration the flow continues to the basic profile fetch (frame
						// type 4); otherwise it returns to the home list with its second row
						// selected.
						if(UiController.iUiController.fromRegistration)
							sendGetProfileRequest(2,(byte)4);
						else
							init_HomeScreen(1);
						return;					
					case PAGE_APP_SETTING:
						// If updateLocalSetting throws, the outer catch skips the confirmation and
						// the return to the home list.
						updateLocalSetting();
						AllDisplays.iSelf.showConfirmation("RockeTalk Settings Saved!!", null, "Ok",UiController.iUiController.getWidth()-60);
						init_HomeScreen(1);
						return ;
					case PAGE_ACC_SETTING:
						// The account markup has two cards; "chngpwd" is the password card, and
						// saving on it validates and stages the password without sending anything.
						if(iRtmlEngine.getCurrentCardName().equalsIgnoreCase("chngpwd")){
							text = iRtmlEngine.GetValueForThisParamOrScope("oldp");
							// Only an empty non-null value is rejected; a null value passes this
							// check.
							if(text!=null && text.trim().length()==0){
								AllDisplays.iSelf.showConfirmation("Please enter old password!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							text = iRtmlEngine.GetValueForThisParamOrScope("newp");
							if(text!=null && text.trim().length()==0){
								AllDisplays.iSelf.showConfirmation("Please enter new password!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							text = iRtmlEngine.GetValueForThisParamOrScope("confp");
							if(text!=null && text.trim().length()==0){
								AllDisplays.iSelf.showConfirmation("Please re-enter new  password!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							text = iRtmlEngine.GetValueForThisParamOrScope("oldp");
							// The old password is compared with the password held on the shared
							// setting record, after trimming.
							if(text!=null && !UiController.iUiController.iSettingInfo.iPasswd.equals(text.trim())){
								AllDisplays.iSelf.showConfirmation("Please enter correct password!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							String text2 = iRtmlEngine.GetValueForThisParamOrScope("newp");
							text = iRtmlEngine.GetValueForThisParamOrScope("confp");
							if(!text2.equals(text)){
								AllDisplays.iSelf.showConfirmation("New  password  mismatch!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							// The new password is staged in iCarrier with bit 2;
							// TransportNotification copies it into iPasswd only after the server
							// accepts the account update (sent op 3).
							if(text!=null && text.trim().length()>0){
								iCurrSettingInfo.iCarrier=text;
								iSettingLocalBitmap |= 2;
							}
							// Returns to the main account card so that the real send happens on
							// the next Save there, once the bitmap is nonzero.
							showScreen(PAGE_ACC_SETTING);
							callPaint();
							if(iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox())
								addCommands(2);
							callPaint();
							return;
						}
						text = iRtmlEngine.GetValueForThisParamOrScope("email");
						if(text!=null){
							// The text is re-decoded from platform-default bytes as UTF-8 only for
							// validation; the stored value is the original text.
							matchingText = new String(text.getBytes(), "UTF-8" );
							if(text!=null && text.trim().length()>0 && !IsEmailValid(matchingText) ){
								AllDisplays.iSelf.showConfirmation("Please insert a valid email!", null,"Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							// Bit 0x800 marks the email as changed; the same check is repeated for
							// the mobile number with bit 0x100.
							if( ((null == iCurrSettingInfo.iEmail) || (null != iCurrSettingInfo.iEmail && !text.equals(iCurrSettingInfo.iEmail)))) {
								iSettingLocalBitmap |= 0x800;
								iCurrSettingInfo.iEmail = text;
							}
						}
						text = iRtmlEngine.GetValueForThisParamOrScope("mobile");
						if(text!=null ){
							// Fewer than 10 characters are rejected; the upper bound of 16 comes
							// from the input's maxlen in the account markup.
							if(text.length()<10){
								AllDisplays.iSelf.showConfirmation("Please enter 10-16 digit mobile number!", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							if(((null == iCurrSettingInfo.iNumber0) || (null != iCurrSettingInfo.iNumber0 && !text.equals(iCurrSettingInfo.iNumber0)))) {
								iSettingLocalBitmap |= 0x100;
								iCurrSettingInfo.iNumber0 = text;
							}
						}
						// sendAccUpdateRequest sends the whole record object, so here the bitmap
						// only decides whether anything needs sending.
						if(0 != iSettingLocalBitmap){
							sendAccUpdateRequest();
							return;
						}
						init_HomeScreen(2);
						return;
					case PAGE_CHANGE_PASS:
						// Text-box version of the password card's checks: each box must be
						// non-empty, the old password must match the stored one, and the two new
						// entries must be equal.
						if((iTextBox1.getTextLength() == 0)){
							AllDisplays.iSelf.showConfirmation("Please enter old password!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						if(iTextBox2.getTextLength() == 0){
							AllDisplays.iSelf.showConfirmation("Please enter new password!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						if(iTextBox3.getTextLength() == 0){
							AllDisplays.iSelf.showConfirmation("Please re-enter new  password!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						if(!UiController.iUiController.iSettingInfo.iPasswd.equals(iTextBox1.getText().trim())){
							AllDisplays.iSelf.showConfirmation("Please enter correct password!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						if(!(iTextBox2.getText().equals(iTextBox3.getText()))){
							AllDisplays.iSelf.showConfirmation("New  password  mismatch!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						iCurrSettingInfo.iCarrier=iTextBox2.getText();
						iSettingLocalBitmap |= 2;
						showScreen(PAGE_ACC_SETTING);
						return;
				    case PAGE_PREFERENCE:{
				    	// value stays -1 when the markup has no "copyto" input (the preference
				    	// markup built in showScreen has none), so the switch below then changes
				    	// nothing.
				    	int value = -1;
				    	text = iRtmlEngine.GetValueForThisParamOrScope("copyto");
				    	
				    	if(text!=null){
				    		if(text.equals("Never"))
				    			value =0;
				    		else if(text.equals("Always"))
				    			value =1;
				    		else
				    			value =2;
				    			
				    	}
				    	// Maps the copy choice onto iCopyMsgTo and iNotify: "Never" gives 0 and 16
				    	// unless notify bit 0x10 is already set; "Always" gives 2 and 2. Bit
				    	// 0x2000 marks delivery and 0x4000 marks copy-target changes.
				    	switch(value){
						case 0:
							if(0 < (iCurrSettingInfo.iNotify & 0x10)) break;
							iCurrSettingInfo.iCopyMsgTo=0;
							iCurrSettingInfo.iNotify=16;
							iSettingLocalBitmap |= 0x2000;
							iSettingLocalBitmap |= 0x4000;
						break;
						case 1:
							iCurrSettingInfo.iCopyMsgTo=2;
							iCurrSettingInfo.iNotify=2;
							iSettingLocalBitmap |= 0x2000;
							iSettingLocalBitmap |= 0x4000;
						break;
						case 2:
							// For any other choice: when copy bit 2 is clear, only the notify
							// value is forced to 2, skipped if bit 2 is already set; otherwise
							// copying is turned off as well.
							if(0 == (iCurrSettingInfo.iCopyMsgTo & 2)){
								if(0 < (iCurrSettingInfo.iNotify & 2)) break;
								iCurrSettingInfo.iNotify=2;
								iSettingLocalBitmap |= 0x2000;
								break;
							}
							iCurrSettingInfo.iCopyMsgTo=0;
							iCurrSettingInfo.iNotify=2;
							iSettingLocalBitmap |= 0x2000;
							iSettingLocalBitmap |= 0x4000;
							break;
				    	}
				    	text = iRtmlEngine.GetValueForThisParamOrScope("autoreply");
						// Compares the checkbox (iVarOne) with the stored flag: turning off sets
						// bit 0x40000; turning on requires non-blank text; staying on flags only a
						// changed text.
						if( iCurrSettingInfo.iAutoReply && 0 == iVarOne ){
							iCurrSettingInfo.iAutoReply = false;
							iSettingLocalBitmap |= 0x40000;
							
						}
						else if( !iCurrSettingInfo.iAutoReply && 1 ==iVarOne ){
							if(null == text || (null != text && 0 == text.trim().length())){
								AllDisplays.iSelf.showConfirmation("Enter Auto Reply Text", null, "Ok",UiController.iUiController.getWidth()-60);
								return;
							}
							iCurrSettingInfo.iAutoReply = true;
							iCurrSettingInfo.iAutoReplyText = text;
							iSettingLocalBitmap |= 0x40000;
						}
						else if(iCurrSettingInfo.iAutoReply && 1 ==iVarOne){
							// The text must differ from the stored reply, or be non-empty when
							// none is stored; a blank replacement is rejected with a prompt.
							if((null == iCurrSettingInfo.iAutoReplyText && 0 < text.length())|| (null != iCurrSettingInfo.iAutoReplyText && text!=null && !text.equals(iCurrSettingInfo.iAutoReplyText))){
								if(text!=null && 0 == text.trim().length() ){
									AllDisplays.iSelf.showConfirmation("Enter Auto Reply Text", null, "Ok",UiController.iUiController.getWidth()-60);
									return;
								}
								iCurrSettingInfo.iAutoReply = true;
								iCurrSettingInfo.iAutoReplyText = text;
								iSettingLocalBitmap |= 0x40000;
							}
						}
						// Only sends when at least one bit is set; a failed send leaves the user
						// on the page with the flags intact.
						if(0 != iSettingLocalBitmap && !sendUpdateProfileRequest()) return;
						
						init_HomeScreen(3);
						return;
				    }
					case PAGE_SKIN_CHANGE:
						// On the skin page Save behaves exactly like pressing the fire key.
						keyPressed(-5);
						return;
				    case PAGE_BASE_SETTING:
				    	// Adds name, birthday, gender, voice and picture flags to whatever the
				    	// location page already set, so both pages are saved by this one send.
				    	checkForBasicProfileChanges();
						if(0 == (iSettingLocalBitmap & 0x100000)){
						}
						if(0 != iSettingLocalBitmap && !sendUpdateProfileRequest()) return;
						if(UiController.iUiController.fromRegistration){
							// Registration continues to the PLAY_ROCKET screen only if more than
							// iRocketTime[1] seconds have passed since iRocketSentTime; otherwise
							// the wait is shown in whole minutes, e.g. 600 seconds shows 10.
							if((System.currentTimeMillis()-UiController.iUiController.iRocketSentTime) > (UiController.iUiController.iRocketTime[1] * 1000)){
								UiController.iUiController.iSelNumberText = "Rocket<a:Rocket>";
								UiController.iUiController.nextScreen(6, new Integer(VoiceToVoice.PLAY_ROCKET));
							}
							else
								AllDisplays.iSelf.showConfirmation("You just used this feature. Please try again after "+(UiController.iUiController.iRocketTime[1]/60) + " minutes!", null, "Ok", UiController.iUiController.iScreenWidth- 60 );	
							return;
						}
						init_HomeScreen(0);
						return;
					case PAGE_ADDRESS:{
						// Address, city and zip only overwrite stored values when the trimmed text
						// is non-empty and differs, so clearing a box never clears the stored
						// field.
						text = iTextBox5.getText().trim();
						if( 0 < text.length() && ((null == iCurrSettingInfo.iAddress) || (null != iCurrSettingInfo.iAddress && !text.equals(iCurrSettingInfo.iAddress))) )  {
									if( 0 == text.length() ) text = " ";
									iCurrSettingInfo.iAddress = text;
									iSettingLocalBitmap |= 0x200000;
						}
						text = iTextBox6.getText().trim();
						if( 0 < text.length() && ((null == iCurrSettingInfo.iCity) || (null != iCurrSettingInfo.iCity && !text.equals(iCurrSettingInfo.iCity))) )  {
								if( 0 == text.length() ) text = " ";
								iCurrSettingInfo.iCity = text;
								iSettingLocalBitmap |= 0x400000;
						}
						text = iTextBox1.getText().trim();
						if( 0 < text.length() && ((null == iCurrSettingInfo.iZip) || (null != iCurrSettingInfo.iZip && !text.equals(iCurrSettingInfo.iZip))) )  {
								if( 0 == text.length() ) text = " ";
								iCurrSettingInfo.iZip = text;
								iSettingLocalBitmap |= 0x80;
						}
						// A country must be chosen; for India a state must also be picked from the
						// dropdown, while other countries take free text from iTextBox2.
						if(iDropDown1.getDropDownText(true).equals("Select")){
							AllDisplays.iSelf.showConfirmation("Select Country!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						String selectedState = null;
						if(!iDropDown1.getDropDownText(true).equals("India")){
							selectedState = iTextBox2.getText().trim();
						}
						if( iDropDown1.getDropDownText(true).equals("India") &&
								(iDropDown2.getDropDownText(true).equals("Select"))){
							AllDisplays.iSelf.showConfirmation("Select State!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						
						// The comparison uses getDropDownText(true) while the stored value comes
						// from getDropDownText(false); bit 0x20 marks the country and 0x40 the
						// state.
						if( ((null == iCurrSettingInfo.iCountry) || (null != iCurrSettingInfo.iCountry && !iDropDown1.getDropDownText(true).equals(iCurrSettingInfo.iCountry))) )  {
									iCurrSettingInfo.iCountry = iDropDown1.getDropDownText(false);
									iSettingLocalBitmap |= 0x20;
						}
						if(iDropDown1.getDropDownText(true).equals("India")){
							if( ((null == iCurrSettingInfo.iState) || (null != iCurrSettingInfo.iState && !iDropDown2.getDropDownText(true).equals(iCurrSettingInfo.iState))) )  {
								iCurrSettingInfo.iState = iDropDown2.getDropDownText(false);
								iSettingLocalBitmap |= 0x40;
							}
						}
						else{
							if( ((null == iCurrSettingInfo.iState) || (null != iCurrSettingInfo.iCountry &&  !iTextBox2.getText().trim().equals(iCurrSettingInfo.iState))) )  {
									iCurrSettingInfo.iState = iTextBox2.getText().trim();
									iSettingLocalBitmap |= 0x40;
							}
						}
						
						// The location page only records changes; it rebuilds the profile page
						// with the list focused, and the flags are sent by the profile page's
						// Save.
						iCurrPage = PAGE_BASE_SETTING;
						String country=iDropDown1.getDropDownText(true);
						init_BasicProfileScreen(0);
						iLevelCtl[5].setText(country);
						callPaint();
						return;
					}
					case PAGE_MAIN:
						// Save on the home list simply leaves to screen 0.
						UiController.iUiController.nextScreen(0, null);
						return;
					case PAGE_EMAIL_CONFIRMATION:	
						// Email page: the address must pass IsEmailValid, a change sets bit 0x800,
						// and a profile update is sent before returning to the home list.
						text = iTextBox1.getText();
						matchingText = new String(text.getBytes(), "UTF-8" );
						if(!IsEmailValid(matchingText)){
							AllDisplays.iSelf.showConfirmation("Please insert a valid email!", null, "Ok",UiController.iUiController.getWidth()-60);
							return;
						}
						if(((null == iCurrSettingInfo.iEmail) || (null != iCurrSettingInfo.iEmail && !text.equals(iCurrSettingInfo.iEmail)))) {
								iSettingLocalBitmap |= 0x800;
								iCurrSettingInfo.iEmail = text;
						}
						if(0 != iSettingLocalBitmap && !sendUpdateProfileRequest()) return;
						init_HomeScreen(4);
						return;
					default:
						return;
					}
				}
				else if(aCommandLabel.equals("Skip")){
						// Skip during registration applies the same PLAY_ROCKET cooldown rule as
						// Save on the profile page.
						if(UiController.iUiController.fromRegistration){
							if((System.currentTimeMillis()-UiController.iUiController.iRocketSentTime) > (UiController.iUiController.iRocketTime[1] * 1000)){
								UiController.iUiController.iSelNumberText = "Rocket<a:Rocket>";
								UiController.iUiController.nextScreen(6, new Integer(VoiceToVoice.PLAY_ROCKET));
							}
							else
								AllDisplays.iSelf.showConfirmation("You just used this feature. Please try again after "+(UiController.iUiController.iRocketTime[1]/60) + " minutes!", null, "Ok", UiController.iUiController.iScreenWidth- 60 );	
							return;
						}
						// Outside registration, Skip only acts when the previous UI was 1, going
						// to screen 0; otherwise it does nothing.
						if(1 == UiController.iUiController.iPrevUi){
							UiController.iUiController.nextScreen(0, null);
							return;
						}
				}
				else if(aCommandLabel.equals("Cancel")){
					// Cancel first closes the camera or an open markup menu; only when neither is
					// active does it leave the page.
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					// Cancelling the viewfinder releases the camera and restores the profile
					// commands and focus code.
					if(iWhichControl == VOICE_CTL_PHOTO_CAPTURE){
						iCamera.clean();
						iCurrState = 2;
						AllDisplays.iSelf.setSoftbarMiddleText(null);
						addCommands(1);
						iWhichControl = CTL_0;
						callPaint();
						return;
					}
					// With a markup menu open, Cancel only closes the menu and stays on the page.
					if(iRtmlEngine!=null && iRtmlEngine.iMenuList!=null && iRtmlEngine.iMenuList.isActive()){
						iRtmlEngine.closeAllMenus();
						addCommands(1);
						callPaint();
						return;
					}
					switch(iCurrPage){
						case PAGE_EXTENDED:
							// Coming from previous UI 1 returns to the profile page with the
							// picture count kept as the focus argument; otherwise both
							// registration branches fetch the basic profile with frame type 4.
							if(1 == UiController.iUiController.iPrevUi){
								init_BasicProfileScreen(iTotalPicture);
								return;
							}
							if(UiController.iUiController.fromRegistration)
								sendGetProfileRequest(2,(byte)4);
							else 
								sendGetProfileRequest(2,(byte)4);
							return;
						case PAGE_APP_SETTING:
							init_HomeScreen(1);
							return;
						case PAGE_CHANGE_PASS:
							showScreen(PAGE_ACC_SETTING);
							return;
						case PAGE_ACC_SETTING:
							if(iRtmlEngine.getCurrentCardName().equalsIgnoreCase("chngpwd")){
								showScreen(PAGE_ACC_SETTING);
								callPaint();
								return;
							}
							init_HomeScreen(2);
							return;
						case PAGE_PREFERENCE:
							init_HomeScreen(3);
							return;
						case PAGE_SKIN_CHANGE:
							// A remembered previous page takes priority; only the
							// application-settings and home pages are handled, and any other value
							// just returns.
							if(0 != iPrevPage){
								switch(iPrevPage){
									case PAGE_APP_SETTING:
										showScreen(PAGE_APP_SETTING);
									break;
									case PAGE_MAIN:
										init_HomeScreen(4);
									break;
								}
								return;
							}
							// Previous UI 0 returns to that screen; otherwise the home list opens
							// with row 4 selected.
							if(0 == UiController.iUiController.iPrevUi){
								UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
								return;
							}
							init_HomeScreen(4);
							return;
						case PAGE_BASE_SETTING:
							// With the option popup open (code 1) Cancel closes it and restores
							// the profile commands, leaving focus on the list (CTL_0).
							if(1 == iWhichControl){
								deactivateList();
								iWhichControl = CTL_4;
								addCommands(1);
								iWhichControl = CTL_0;
								return;
							}
							init_HomeScreen(0);
							return;
						case PAGE_ADDRESS:
							init_BasicProfileScreen(0);
							return;
						case PAGE_EMAIL_CONFIRMATION:
							showScreen(PAGE_PREFERENCE);
							return;
						case PAGE_BIRTHDAY:
							// 76 is 'L' (PAGE_BASE_SETTING): leaving the date form returns to the
							// profile page without changing the birthday label.
							iCurrPage=76;
							UiController.iUiController.setDisplayToCurrent();
							break;
					}
				}
				else if(aCommandLabel.equals("Select")){
					// On the profile page Select acts only while the option popup is open; on
					// other pages it confirms an open markup menu by forwarding the fire key (-5).
					switch(iCurrPage){
					case PAGE_BASE_SETTING:
						if(1 == iWhichControl){
							keyFirePressedOnVoicePage(-5);
						}
						return;
					default:
						if(iRtmlEngine!=null && iRtmlEngine.iMenuList!=null && iRtmlEngine.iMenuList.isActive()){
							iRtmlEngine.keyPressed(-5);
							addCommands(1);
						}
						return;
					}
				}
				else if(aCommandLabel.equals("Back")){				
					switch(iCurrPage){
					case PAGE_BASE_SETTING:
						// Back on the profile page acts only in image-control mode (4), returning
						// focus to CTL_4.
						if(4 == iWhichControl){
							iWhichControl = CTL_4;
							addCommands(1);
							callPaint();
						}
						return;
					case PAGE_MAIN:
						// A non-empty history is unwound: an entry with '#' and no "gm:" carries a
						// screen id between its first and last '#' and a byte after the last, e.g.
						// "x#3#5" opens screen 3 with Byte 5; any other entry goes to
						// gotoScreenNameHandler.
						if(0 < UiController.iUiController.iCardNameStr.size()){
							iCurrState = 16;
			 				startAnimation("Loading");
			 				AllDisplays.iSelf.iDefaultVoicePlay = false;
							String lastscreenName = UiController.iUiController.updateBackHistory((byte)2);
							if(lastscreenName.indexOf((char)35)!=-1 && lastscreenName.indexOf("gm:") ==-1  ){
								UiController.iUiController.nextScreen(Integer.parseInt(lastscreenName.substring(lastscreenName.indexOf((char)35)+1,lastscreenName.lastIndexOf((char)35))),new Byte(Byte.parseByte(lastscreenName.substring(lastscreenName.lastIndexOf((char)35)+1))));
							}
							else
							  	UiController.iUiController.gotoScreenNameHandler(lastscreenName, null,null, null, 0);
							stopAnimation();
							return; 				
						}
						// Without history, previous UI 1 goes to screen 0 and any other value goes
						// back to that previous UI.
						if(1 == UiController.iUiController.iPrevUi){
							UiController.iUiController.nextScreen(0, null);
							return;
						}
						UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
						return;
					default:
						return;
					}
				}
			
				// Any other label is ignored in idle state.
				return ;
	        }
			/*relates to voice operation*/
			if(aCommandLabel.equals("Continue")){
				// Continue outside idle state is accepted only in state 7, set by
				// progressCompleted after the 30 second timeout.
				if(7 != iCurrState) 
					return;
				
				StringBuffer voiceTag = new StringBuffer();
		    	voiceTag.append(VOICE_RECORDING_TIME);
		    	voiceTag.append(" sec ");
		    	voiceTag.append("Recorded");
		    	iListBox1.insertItemAt(1 , voiceTag.toString());
		    	voiceTag = null;
				iCurrState = 2;
				addCommands(1);
				callPaint();
				return;
			}
			else if(aCommandLabel.equals("Re-Record")){
				if(7 != iCurrState) 
					return;
				startRecording();
				return;
			}
			else if(aCommandLabel.equals("Cancel")){
				// Cancel outside idle state only acts while waiting for the network (state 8): it
				// cancels the pending operation and restores the commands of the current page.
				if(8 != iCurrState) 
					return;
				AllDisplays.iSelf.iDefaultVoicePlay = false;
				CoreController.iSelf.cancelOperation();
				stopAnimation();				
				iCurrState = 2;
				switch(iCurrPage){
					case PAGE_EXTENDED:
						addCommands(1);
						break;
					case PAGE_ACC_SETTING:
						addCommands(2);
						break;
					case PAGE_BASE_SETTING:
						addCommands(1);
						break;
					case PAGE_MAIN:
						addCommands(0);
						break;
				default:
						// On pages not listed above the history is unwound as in Back, but the
						// screen id is opened without the byte parameter.
						if(UiController.iUiController.iCardNameStr.size() > 0){
							String lastscreenName = UiController.iUiController.updateBackHistory((byte)2);
							if(lastscreenName.indexOf((char)35)!=-1 && lastscreenName.indexOf("gm:") ==-1 ){ 
								UiController.iUiController.nextScreen(Integer.parseInt(lastscreenName.substring(lastscreenName.indexOf((char)35)+1,lastscreenName.lastIndexOf((char)35))),null);
						 	}
							else
							 UiController.iUiController.gotoScreenNameHandler(lastscreenName, null,null, null, 0);
						}
						else 
							UiController.iUiController.nextScreen(0, null);
						break;		
				}
				callPaint();
				AllDisplays.iSelf.showConfirmation("Action Canceled!", null, "Ok",UiController.iUiController.getWidth()-60);
				return;
			}
			else if(aCommandLabel.equals("Stop")){
					// Stop is the middle soft key during recording or playback; the voice-row fire
					// handler decides from iCurrState what to stop.
					keyFirePressedOnVoicePage(-5);
					return;
			}

		} catch (Exception e) {}
	}

	public void commandAction(Command aCommand, Displayable aDisplayable) {
		// Native Form commands, such as Done and Cancel on the birthday form, are routed by label
		// into the same dispatcher.
		commandCalled(aCommand.getLabel(), aDisplayable);
	}


	/** (non-Javadoc)
	 * @see control.FileSelectionNotfier#fileSelected(boolean, java.lang.String, int)
	 */
	public void fileSelected(boolean aIsCanceled, String aSelFilePath, int aFileSize) {
		// Each outcome starts by restoring idle state, profile commands and list focus. A file is
		// rejected when it alone exceeds 256000 bytes or would push the total past it, e.g. 200000
		// already attached plus 60000 gives 260000 and is refused.
		iCurrState = 2;
		addCommands(1);
		AllDisplays.iSelf.iSingleTabTitle = "Profile";
		iWhichControl = CTL_0;


		// A cancelled chooser only repaints the restored profile page.
		if(aIsCanceled){
			callPaint();		
			return;
		}

		if(aFileSize > (1024*250)){
			AllDisplays.iSelf.showConfirmation("Sorry you have reached the limit of 250 KB!", null, "Ok", UiController.iUiController.getWidth() - 60 );	
			return; 
		}
		if( (1024*250) < totalPicLength +  aFileSize){
			AllDisplays.iSelf.showConfirmation("Sorry you have reached the limit of 250 KB!", null, "Ok", UiController.iUiController.getWidth() - 60 );	
			return;
		}

		// The path array is created only when the count is zero, so after a Clear (which nulls the
		// array and zeroes the count) attaching starts from a fresh five-slot array.
		if(0 == iTotalPicture) iPictureAttachment = new String[5];
		// A sixth picture is not stored, yet the label below is still refreshed with the unchanged
		// count of 5.
		if(iTotalPicture + 1 <= 5){
			// The same path cannot be attached twice; the check is by exact path string.
			if( -1 !=  UiController.iUiController.isStringAvailableInArray(iPictureAttachment, aSelFilePath)){
				AllDisplays.iSelf.showConfirmation("Image already attached", null, "Ok", UiController.iUiController.getWidth() - 60 );	
				return;
			}
			iPictureAttachment[iTotalPicture] = aSelFilePath;
			iTotalPicture++;
			totalPicLength +=  aFileSize;
		}
		StringBuffer buff = new StringBuffer("Pictures: ");
		buff.append(iTotalPicture);
		buff.append(" File(s)");
		iListBox1.insertItemAt(0 , buff.toString());
		iListBox1.setFocus(true);
		buff = null;
		callPaint();
	}


	/**
	 * Entry point for this screen. It rebuilds the working record from storage and opens the page
	 * named by an optional Byte; pages that need server data are shown only when
	 * TransportNotification handles the reply.
	 */
	public void activate(Object aObj) {
		
		try {
			// Clearing the shared control list first means nothing from the previous screen is
			// painted or receives keys.
			UiController.iUiController.iControlList.removeAllElements();
			iCurrSettingInfo = new SettingTblObject();
			iCurrSettingInfo.getRecords();
			// The password is taken from the shared setting record and is later used by the
			// password checks and by the op-3 reply handling.
			iCurrSettingInfo.iPasswd = UiController.iUiController.iSettingInfo.iPasswd;
			// The input-mode label is created once here and reused by every page builder.
			iTextMode = new OtsLevelCtl(this);
			iTextMode.setFont(0, 1, 8);
			iTextMode.setParameter("ABC",0,(byte)1,true,false,false);
			iTextMode.setPosition(UiController.iUiController.iScreenWidth  - iTextMode.getFont().stringWidth("ABC")-5, AllDisplays.iSelf.getBannerHeight());
			
			if(null != aObj && aObj instanceof  Byte){
				int task = ((Byte)aObj).byteValue();
				switch(task){
					case PAGE_EXTENDED:
										sendGetProfileRequest(10,(byte)33);	
										break;
					case PAGE_APP_SETTING:
										showScreen(PAGE_APP_SETTING);
										break;
					case PAGE_ACC_SETTING:
										sendGetProfileRequest(11,(byte)32);	
										break;
					case PAGE_PREFERENCE:
										sendGetProfileRequest(12,(byte)31);	
										break;
					case PAGE_SKIN_CHANGE:
										init_HomeScreen(0);
										break;
					case PAGE_BASE_SETTING:
										// From registration the profile page opens from an
										// in-memory copy of the shared record, including its
										// voice, without a network fetch.
										if(UiController.iUiController.fromRegistration)
										{
											iDirectFromRegistration = true;
											iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
											iVoice = iCurrSettingInfo.iVoice;
											init_BasicProfileScreen(0);
										}
										else
											sendGetProfileRequest(2,(byte)4);	
										break;
					default:
										init_HomeScreen(0);
										break;
				}
				return;
			}
			
			// No or non-Byte argument opens the home list.
			init_HomeScreen(0);
		}
		catch (Exception e) {}
	}

	/**
	 * Maps a command-set code onto soft-key labels. -1 yields a single empty label, which hides
	 * the commands while recording or playing. Code 1 depends on registration and the page.
	 * Unlisted codes such as 7 leave the array null, and null is passed on as is.
	 */
	private void addCommands(int aType)  {
		String [] commandArray = null;
		switch(aType){
			case -2: commandArray = new String[]{"Cancel"};break;
			case -1: commandArray = new String[]{""};break;
			case 0: commandArray = new String[]{"Check Upgrade","Back"};break;
			case 1:{
					// On the profile page during registration, Skip replaces Cancel so the user
					// can leave without saving.
					if(UiController.iUiController.fromRegistration && iCurrPage== PAGE_BASE_SETTING)
						commandArray = new String[]{"Save","Skip"};
					else
						commandArray = new String[]{"Save","Cancel"};break;
					}
			case 2: commandArray = new String[]{"Save", "Clear"};break;
			case 3: commandArray = new String[]{"Select","Cancel"};break;
			case 4: commandArray = new String[]{"Stop"};break;
			case 5: commandArray = new String[]{"Back"};break;
			case 6: commandArray = new String[]{"Save","Skip"};break;
			case 8: commandArray = new String[]{"Cancel"};break;
			case 9: commandArray = new String[]{"Save","Cancel"};break;
			
		}

		// Installs the labels with this object as listener, so every soft key returns through
		// commandCalled.
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArray, this, (byte[][])null);
	}
	

	
	/**
	 * While an animation is active it is the only thing drawn; otherwise the background is drawn,
	 * then the image control (4) or file chooser (3) alone, or the controls.
	 */
	public void paint(Graphics g) {
		if(null != UiController.iUiController.iAnimation){
			UiController.iUiController.iAnimation.paint(g);
			return;
		}
		drawBG(g);
		if(4 == iWhichControl){
			iImageControl.paint(g) ;
			return;
		}

		if(3 == iWhichControl){
			iFileChooser.paint(g);
			return;
		}

		drawControls(g);

	}

	/**
	 * Clears the previous clip before starting so that mediaHandler stores only the new buffer.
	 */
	private void startRecording() {
		try {
			iVoice = null;
			// 0 means recording started; -25 produces no message, and every other failure resets
			// focus and shows an error.
			int ret = UiController.iUiController.iMedia.startRecording("audio");
			iStartTime = System.currentTimeMillis();
			if (ret == 0) {
				addCommands(-1);
				AllDisplays.iSelf.setSoftbarMiddleText("Stop");
				iListBox1.insertItemAt(1, "Recording...");
				timerFor30SecRecLimit = new Timer();
				// Timeout task delivered through executeTask after 30000 ms; progressCompleted
				// then stops the recording if it is still in state 5.
				timerFor30SecRecLimit.schedule(new OtsSchedularTask(this, new Byte(TASK_RECORD_TIMEOUT)), 30000);	
				iCurrState = 5;
			} else if(ret != 0 && ret != -25){
				// A failure other than -25 returns focus to the list and shows the disk-space and
				// permission message.
				iWhichControl = CTL_0;
				AllDisplays.iSelf.showConfirmation( "Error! May be your disk space is low! Or permissions is set to not allowed!", null, "Ok", UiController.iUiController.getWidth() - 60 );
			}
		} catch (Exception e) {}
	}

	/**
	 * Plays the current clip with the configured encoding and the fixed arguments 8000, 16 and 1.
	 * On success the commands are hidden, "Stop" is shown and state 12 is set; with no clip
	 * nothing happens. The focus code returns to CTL_0 in every case.
	 */
	private void startPlaying() {
		try {
			if(iVoice != null){
			int ret = UiController.iUiController.iMedia.startPlaying(iVoice,ClientProperty.iSelf.iPlayEncoding,8000,16,1);
			if(ret==0){
			addCommands(-1);
			AllDisplays.iSelf.setSoftbarMiddleText("Stop");
			iListBox1.insertItemAt(1, "Playing...");
			iCurrState = 12;}
			else
				AllDisplays.iSelf.showConfirmation("Sorry, cannot play voice. Speakers may be used by another application or your phone may be in silent mode!", null,"Ok",UiController.iUiController.getWidth()-60);
			}
		} catch (Exception ex) {}
		iWhichControl = CTL_0;
	}

	/**
	 * Serializes each set extended-profile bit, from lowest to highest, as "::Name##value" after
	 * the "UpdateExtendedProfile" prefix, then sends the text to the user-manager contact. For
	 * example, 0x21 appends Releationstatus (bit 0) and then Interests (bit 5).
	 */
	private boolean sendExtendedProfUpdateRequest() {
		StringBuffer bufferText;
		try {
			bufferText = new StringBuffer("UpdateExtendedProfile");
			int bitmapOffSet = 0;
			// Each pass clears the bit it examined, so the loop ends after the highest set bit,
			// leaving iSettingLocalBitmap at 0 on return.
			while(iSettingLocalBitmap > 0) {
				// The masked value equals the bit's own value, or 0 when the bit is clear, and 0
				// matches no case.
				switch ( iSettingLocalBitmap & 1 << bitmapOffSet ) {
						case 1: bufferText.append( "::Releationstatus##");
																   bufferText.append(iCurrSettingInfo.iRelationShipStatus);
																   break;
						case 2: bufferText.append( "::SexOrientation##" );
     											  	 			 bufferText.append(iCurrSettingInfo.iSexualOrientation);
     											  	 			 break;
						case 4: bufferText.append( "::Lokingfor##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iLookingFor);
     									  		     			  break;
						case 8: bufferText.append("::Education##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iEducation);
     									  		     			  break;
						case 16: bufferText.append( "::Occupation##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iOccupation);
     									  		     			  break;
						case 32: 	 bufferText.append("::Interests##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iInterest);
     									  		     			  break;
						case 64: bufferText.append("::Favmovies##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iFavMovie);
     									  		     			  break;
						case 128: bufferText.append("::Favmusic##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iFavMusic);
     									  		     			  break;
						case 256: bufferText.append("::Language##" );
     									  		     			  bufferText.append(iCurrSettingInfo.iLanguage);
     									  		     			  break;
						}
					iSettingLocalBitmap  &= ~(1 << bitmapOffSet);
					bitmapOffSet++;
				}

				// The confirmation appears only when sendNewTextMessage returns true; a false
				// return still makes this method return true.
				if (CoreController.iSelf.sendNewTextMessage(
						new String("User Manager<a:usermgr>".getBytes("UTF-8")), bufferText.toString(), true)) {
					AllDisplays.iSelf.showConfirmation("Your changes have been updated. You will get a confirmation message shortly!",null , "Ok",UiController.iUiController.getWidth()-60);
				}
			} catch (Exception ex) {
				// Only an exception, for example during encoding, reports failure to the caller.
				return false;
			}
			bufferText = null;
		return true;
	}
	

	/**
	 * Queues a fetch with the given operation and frame type, attaching the shared setting record.
	 * The frame types used here (4, 14, 31, 32, 33) are the sent-op values that
	 * TransportNotification handles.
	 */
	private void sendGetProfileRequest(int aOperation, byte aFramType){
		try{
			OutboxTblObject newRequest = new OutboxTblObject(1,aFramType, aOperation);
			newRequest.iRequestInfo = UiController.iUiController.iSettingInfo;
			int ret = CoreController.iSelf.sendToTransport(newRequest);
			// If the request cannot be queued, the screen either unwinds one history step, briefly
			// showing a loading animation with Cancel, or falls back to the home list.
			if(0 != ret ){
				AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok", UiController.iUiController.getWidth() - 60 );
				if(UiController.iUiController.iCardNameStr.size() > 0){
	    			AllDisplays.iSelf.setSoftbarMiddleText(null);
	    			iCurrState =8;
	    			UiController.iUiController.startAnimation("Loading", true);
			    	UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
	    			addCommands(8);
	    			callPaint();
					String lastscreenName = UiController.iUiController.updateBackHistory((byte)2);
					stopAnimation();
					UiController.iUiController.gotoScreenNameHandler(lastscreenName, null,null, null, 0);
					return;
	    		}
				init_HomeScreen(0);
				return;
			}
			// State 8 and the animation last until TransportNotification stops the animation.
			iCurrState = 8;
			startAnimation("Loading");
		}catch(Exception ex){}

	}
	  
	/**
	 * Builds an "UpdateSettings" text of "::Key##value" pairs from the set bits, adds voice and
	 * picture payloads, and queues it for the user-manager contact. It returns true only when it
	 * is queued, e.g. bits 0x10004 give "UpdateSettings::FirstName##...::BirthDay##...".
	 */
	private boolean sendUpdateProfileRequest() {
		try {
			StringBuffer text = new StringBuffer("UpdateSettings");
			int bitmapOffSet = 0;
			// The loop clears bits in a copy so that the voice and picture bits can still be
			// tested on iSettingLocalBitmap after it.
			int localSetting = iSettingLocalBitmap;
			while(localSetting > 0) {
				switch ( localSetting & 1 << bitmapOffSet ) {
				
					case 4: text.append( "::FirstName##" );
					  	 						 text.append(iCurrSettingInfo.iFirstName);
					  	 						 break;
					case 16: text.append( "::Gender##" );
											      if ( 1 == iCurrSettingInfo.iGender ) text.append('M');
						 						  else  text.append('F');
					  	  					      break;
					case 32: text.append(  "::Country##" );
						 						   text.append(iCurrSettingInfo.iCountry);
						 						   break;
					case 64: text.append(  "::State##" );
						 						 text.append(iCurrSettingInfo.iState);
						 						 break;
					case 128: text.append( "::Zip##" );
						   					   text.append(iCurrSettingInfo.iZip);
						   					   break;
					case 256: text.append( "::MobilePhone##" );
												  text.append(iCurrSettingInfo.iNumber0);
												  break;
					case 2048:  text.append(  "::Email##" );
												  text.append(iCurrSettingInfo.iEmail);
												  break;
					case 8192: text.append(  "::DeliveryPref##" );
												  text.append(iCurrSettingInfo.iNotify);
												  break;
					case 16384: text.append(  "::CopyMessageTo##" );
													text.append(iCurrSettingInfo.iCopyMsgTo);
												  	break;
					case 32768: text.append(  "::CommunityMessage##" );
															  text.append(iCurrSettingInfo.iCommunityMsgPref);
															  break;
					case 65536: text.append(  "::BirthDay##" );
													text.append(iCurrSettingInfo.iBirthDate);
													break;
					// Auto-reply writes both the ON/OFF value and the text, even when only the
					// flag changed.
					case 262144: if(iCurrSettingInfo.iAutoReply)
															text.append(  "::AutoResponseValue##ON::AutoResponseText##");
													   else
															text.append(  "::AutoResponseValue##OFF::AutoResponseText##");
													    text.append(iCurrSettingInfo.iAutoReplyText);
													    break;
					case 2097152: text.append(  "::Address##" );
												   text.append(iCurrSettingInfo.iAddress);
												   break;
					case 4194304: text.append(  "::City##" );
												text.append(iCurrSettingInfo.iCity);
												break;			  	 							  																
				}
				localSetting &= ~(1 << bitmapOffSet);
				bitmapOffSet++;
			}
			
			OutboxTblObject newRequest = new OutboxTblObject(1,1, 7);
			// Voice bit: a clip is attached as voice payload type 4, or, when the clip was
			// removed, "::VOICE##0" is added to the text.
			if(0 < (iSettingLocalBitmap & 0x80000)) {
				if(iVoice != null){
					newRequest.iPayloadData.iVoiceType[0] = 4;
					newRequest.iPayloadData.iVoice[0] = iVoice;
					newRequest.iPayloadData.iPayloadTypeBitmap |= 1; 
				}
				else if(iVoice==null){
					text.append(  "::VOICE##0");
				}
			}
			
			// Picture bit: with no paths the text gets "::PicDeleted##t"; otherwise each picture
			// entry holds the bytes of its file path string, each typed 1.
			if(0 < (iSettingLocalBitmap & 0x100000)) {
				if(null == iPictureAttachment){
					text.append(  "::PicDeleted##t");
				}
				else{
					newRequest.iPayloadData.iPic = new byte[iTotalPicture][];
					newRequest.iPayloadData.iPicType = new byte[iTotalPicture];
					// Copying stops at the first empty slot or after iTotalPicture entries.
					for(int i=0; i < iTotalPicture && null != iPictureAttachment[i]; i++){		
						newRequest.iPayloadData.iPicType[i] = 1;
						newRequest.iPayloadData.iPic[i] = iPictureAttachment[i].getBytes();
					}
					newRequest.iPayloadData.iPayloadTypeBitmap |= 4;
				}
			}
			// The text always travels as text payload type 1, after the voice and picture parts
			// have been added.
			newRequest.iPayloadData.iText[0] = text.toString().getBytes();
			newRequest.iPayloadData.iTextType[0] = 1;
			newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
			text = null;
			newRequest.iDestContacts = new String[]{new String("User Manager<a:usermgr>".getBytes("UTF-8"))};
			int ret = CoreController.iSelf.sendToTransport(newRequest);
			// The bitmap is not cleared here; it is reset when a later profile fetch is answered
			// or when the user declines saving.
			if(ret == 0){
				iCurrState = 2;
				AllDisplays.iSelf.showConfirmation("Your changes have been updated. You will get a confirmation message shortly!", null, "Ok",UiController.iUiController.getWidth() - 60);
				
				return true;
			}
			AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok",UiController.iUiController.getWidth() - 60);
			return false;
		}catch (Exception ex) {
			iCurrState = 2;
			return false;
		}
	}
	
	 /**
	  * Handles fire on the profile list's Picture (row 0) and Voice (row 1) rows, or inside the
	  * option popup opened over them (code 1), and forwards keys to the file chooser in mode 3.
	  */
	 private void keyFirePressedOnVoicePage(int aKeyCode) {
		String command = null;
		int x=0;
		if (iWhichControl == CTL_0 || 1 == iWhichControl) {
			x = iListBox1.getSelItemIndex();
			switch (x) {
			case 0: {
				// With the picture popup open, the chosen text is read before the popup is reset,
				// then used to start the camera, open the gallery, clear all pictures or go back.
				if(1 == iWhichControl){
					x = iOptionListbox.getSelItemIndex();
					command = iOptionListbox.getSelItemText();
					deactivateList();
					addCommands(1);
					if(command.equals("Open Phone Camera")){
						startCamera((byte)1);
						callPaint();
						return;
					}
					if(command.equals("Open Phone Gallery")){
						createFileExplorerScreen();
						callPaint();
						return;
					}

					// Clear resets the count, byte total and path array together, so fileSelected
					// starts a new array on the next pick.
					if(command.equals("Clear")){
						StringBuffer tagValue = new StringBuffer("Max 5 pics.");
						tagValue.append(' ');
						tagValue.append("(up to 250 KB)");
						iListBox1.insertItemAt(0 , tagValue.toString());
						iListBox1.setFocus(true);
						tagValue = null;
						iTotalPicture = 0;
						totalPicLength = 0;
						iPictureAttachment = null;
						iCurrState = 2;
						iWhichControl = CTL_0;
						callPaint();
						return;
					}
					if(command.equals("Back")){
						iCurrState = 2;
						iWhichControl = CTL_0;
						callPaint();
					}
					return;
				}	
				// The popup depends on the picture count: under 5 offers camera, gallery, Clear
				// and Back; exactly 5 offers only Clear and Back; none offers camera, gallery and
				// Back. Its height is one row per entry.
				x = UiController.iUiController.iScreenWidth / 4;
				int height = 0;
				if(0 < iTotalPicture ){
					if(iTotalPicture + 1 <= 5 ){
						height = 4 * iOptionListbox.oneRowHeight() ;
						createList(iOptionListbox, new String[]{"Open Phone Camera","Open Phone Gallery","Clear","Back"},x , UiController.iUiController.iScreenWidth / 2 + 30,iListBox1.getPosY() + (iListBox1.oneRowHeight() / 2), height,0);
					}
					else {
						height = 2 * iOptionListbox.oneRowHeight() ;
						createList(iOptionListbox, new String[]{"Clear","Back"},x , UiController.iUiController.iScreenWidth / 2 + 30,iListBox1.getPosY() + (iListBox1.oneRowHeight() / 2), height,0);
					}
				}
				else{
					height = 3 * iOptionListbox.oneRowHeight() ;
					createList(iOptionListbox, new String[]{"Open Phone Camera","Open Phone Gallery","Back"},x , UiController.iUiController.iScreenWidth / 2 ,iListBox1.getPosY() + (iListBox1.oneRowHeight() / 2), height,0);
				}
				// Code 1 routes up, down and fire to the popup until it is closed.
				iWhichControl = 1;
				iOptionListbox.setFocus(true);
				addCommands(3);
				callPaint();
				break;
			}
			case 1:
				// With the voice popup open, the option is taken by index: 0 plays, 1 clears the
				// clip, 2 re-records and 3 goes back, matching the "Play, Clear, Re-record, Back"
				// order built below.
				if (iCurrState == 2 && iWhichControl == 1) {
					x = iOptionListbox.getSelItemIndex();
					deactivateList();
					addCommands(1);
					if (x == 0) {
						startPlaying();
						callPaint();
						return;
					}
					if (x == 1) {
						iVoice = null;
					    StringBuffer buff = new StringBuffer("Voice Record(30 Sec.)");
						iListBox1.insertItemAt(1, buff.toString());
						iCurrState = 2;
						iWhichControl = CTL_0;
						callPaint();
						return;
					}
					if (x == 2) {
						startRecording();
						callPaint();
						return;
					}
					if (x == 3) {
						iCurrState = 2;
						iWhichControl = CTL_0;
						callPaint();					      
					}
					return;
				}
				// State 12 is playback; stopping it sets state 28, which mediaHandler does not
				// treat as a finished recording.
				if (iCurrState == 12) {
					stopMedia((byte) 28);
					addCommands(1);
					return;
				}
				// In idle state, an existing clip opens the voice popup; with no clip, recording
				// starts directly.
				if (iCurrState == 2) {
					if (iVoice != null) {
						x=UiController.iUiController.iScreenWidth/4;
						int height=4 * iOptionListbox.oneRowHeight();
						createList(iOptionListbox, new String[]{"Play","Clear","Re-record","Back"},x,iOptionListbox.getFont().stringWidth("Re-record")+30,iListBox1.getPosY() + iListBox1.oneRowHeight(),height,0);
						iWhichControl = 1;
						iOptionListbox.setFocus(true);
						iOptionListbox.setActive(true);
						addCommands(3);
						callPaint();
						return;
					}
					startRecording();
					callPaint();
					return;
				}
				// State 5 is recording; a press within 500 ms of the start is ignored, otherwise
				// state 27 is set and the timeout timer is cancelled by stopMedia.
				if (iCurrState == 5) {
					try {
						long endTime = System.currentTimeMillis();
						if( endTime - iStartTime >= 500 ) {
							iWhichControl = CTL_0;
							stopMedia((byte) 27);
							return;
						}					
					} catch (Throwable e) {}
				}
				break;
			}
		}
		else if(3 == iWhichControl){
			// In file-chooser mode every key goes to the chooser, which reports back through
			// fileSelected.
			iFileChooser.keyPressed(aKeyCode);
			return;
		}
	}
	
	 /**
	  * Handles held keys: left and right (-3, -4) reach the focused item, up and down (-1, -2)
	  * repeat as presses, digits and -100 type into the markup engine or focused box, and -8
	  * repeats deletion. Soft keys switch between Save/Clear (2) and Save/Cancel (1) as text
	  * appears or empties.
	  */
	 private void keyRepeated(int aKeyCode) throws Exception{
		switch (aKeyCode) {
			case -3:	
			case -4:
				switch(iCurrPage){
					case PAGE_EXTENDED:
					case PAGE_ACC_SETTING:
					case PAGE_CHANGE_PASS:
					case PAGE_PREFERENCE:
					case PAGE_BASE_SETTING:
					case PAGE_EMAIL_CONFIRMATION:
						iFocusedItem.keyRepeated(aKeyCode);
						return;
				}
				return;
			case -2:
			case -1:
				keyPressed(aKeyCode);
				return;
			case -100:
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// On markup pages the commands follow the engine: Save/Clear while an input field
				// is active and holds text, otherwise Save/Cancel.
				switch(iCurrPage){
					case PAGE_EXTENDED:
					case PAGE_ACC_SETTING:
					case PAGE_CHANGE_PASS:
						if(iRtmlEngine!=null)
							iRtmlEngine.keyRepeated(aKeyCode);
						callPaint();
						if(iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox())
							addCommands(2);
						else
							addCommands(1);
						callPaint();
						return;
					case PAGE_PREFERENCE:
					case PAGE_BASE_SETTING:
					case PAGE_EMAIL_CONFIRMATION:
					case PAGE_ADDRESS:
						// The commands switch to Save/Clear before the key reaches an empty box,
						// anticipating the first typed character.
						if(iFocusedItem instanceof OtsTextBoxCtl && 0 == ((OtsTextBoxCtl)iFocusedItem).getTextLength() ) addCommands(2);
						iFocusedItem.keyRepeated(aKeyCode);
						return;
				}
				return;
			// After a repeated -8 empties the box, the commands fall back to Save/Cancel.
			case -8:
					switch(iCurrPage){
						case PAGE_EXTENDED:
						case PAGE_ACC_SETTING:
						case PAGE_CHANGE_PASS:
						case PAGE_PREFERENCE:
						case PAGE_BASE_SETTING:
						case PAGE_EMAIL_CONFIRMATION:
							iFocusedItem.keyRepeated(aKeyCode);
							if(iFocusedItem instanceof OtsTextBoxCtl && 0 == ((OtsTextBoxCtl)iFocusedItem).getTextLength() ) addCommands(1);
							return;
					}
			
			return;	
		}
	}

	 /**
	  * Type 1 is a press and 3 a repeat; other types are ignored, and exceptions from the handlers
	  * are swallowed here.
	  */
	 public void keyEvent(int aKey,int aType){
		 try{
			 if(1==aType)
				 keyPressed(aKey);
			 else if(3==aType)
				 keyRepeated(aKey);
		 }
		 catch(Exception ex) {}
	 }

	 /**
	  * Home list keys: fire opens the selected row: 0 fetches the profile (frame type 4), 1 shows
	  * app settings locally, 2 fetches the account (32), 3 the preferences (31) and 5 the
	  * community setting (14).
	  */
	 private void key_MAIN_PAGE(int aKeyCode) {
		try {
			switch (aKeyCode) {
				case -5:
					switch(iListBox1.getSelItemIndex()){
						case 0: sendGetProfileRequest(2,(byte)4);
														break;
						case 1:		  
															UiController.iUiController.iControlList.removeAllElements();
															showScreen(PAGE_APP_SETTING);
															break;
						case 2:    sendGetProfileRequest(11,(byte)32);
														break;
						case 3: sendGetProfileRequest(12,(byte)31);
														break;
						case 5: sendGetProfileRequest(11,(byte)14);
															break;
					}
					break;
				// Down wraps from the last row to the first; up stops at the first row.
				case -2:
					if(iListBox1.getSelItemIndex() == iListBox1.getItemCount() - 1)
					 	iListBox1.setSel(0);
					else iListBox1.keyPressed(aKeyCode);
				break;
			   case -1:
					if(0 != iListBox1.getSelItemIndex()) iListBox1.keyPressed(aKeyCode);
				break;
			}
		} catch (Exception ex) {}
	}
	 
	 /**
	  * Location page keys. Down moves through country (CTL_0), address (CTL_1), city (CTL_2),
	  * state (CTL_3) and zip (CTL_4), then back to country; up goes the other way. The state
	  * control is a dropdown for "India" or "Select" and the free-text iTextBox2 otherwise.
	  */
	 private void key_AddreassPage(int aKeyCode) throws Exception{
		switch( aKeyCode ){
			case -100:
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				// Digits and -100 go to the focused field, and any text switches the commands to
				// Save/Clear.
				switch(iWhichControl){
					case CTL_0:{
						iDropDown1.keyEvent(aKeyCode);
						break;
					}
					
					case CTL_1:{
						iTextBox5.keyPressed(aKeyCode);
						if(0 < iTextBox5.getTextLength())addCommands(2);
						break;
					}
					case CTL_2:{
						iTextBox6.keyPressed(aKeyCode);
						if(0 < iTextBox6.getTextLength())addCommands(2);
						break;
					}
					case CTL_3: {
						if(iDropDown1.getDropDownText(true).equals("India")||iDropDown1.getDropDownText(true).equals("Select")){
							iDropDown2.keyEvent(aKeyCode);
							break;	
						}
						else{
							iTextBox2.keyPressed(aKeyCode);
							if(iTextBox2.getTextLength()>0)addCommands(2);
							else addCommands(1);
							break;	
						}
					}
					case CTL_4:{
						iTextBox1.keyPressed(aKeyCode);
						if(0 < iTextBox1.getTextLength())addCommands(2);
						break;
					}
				}
			return;
			
			case -8: 
				switch(iWhichControl){
					case CTL_0:{
						iDropDown1.keyEvent(aKeyCode);
						break;
					}
					
					case CTL_1:{
						iTextBox5.keyPressed(aKeyCode);
						if(0 < iTextBox5.getTextLength())addCommands(2);
						else addCommands(1);
						break;
					}
					case CTL_2:{
						iTextBox6.keyPressed(aKeyCode);
						if(0 < iTextBox6.getTextLength())addCommands(2);
						else addCommands(1);
						break;
					}
					case CTL_3: {
						if(iDropDown1.getDropDownText(false).equals("India")||iDropDown1.getDropDownText(false).equals("Select"))
							break;
						else{
							iTextBox2.keyPressed(aKeyCode);
							if(iTextBox2.getTextLength()>0)addCommands(2);
							else addCommands(1);
							break;
						}
					}
					case CTL_4:{
						iTextBox1.keyPressed(aKeyCode);
						if(0 < iTextBox1.getTextLength())addCommands(2);
						else addCommands(1);
						break;
					}
				}
			return;
			
			case -1: 
				switch(iWhichControl){
					case CTL_0:{
						// A dropdown's keyEvent returning true means it used the key itself, so
						// focus does not move.
						if(iDropDown1.keyEvent(aKeyCode))break;
						setCurrentFocus(iTextBox1, CTL_4);
						if(0 == iTextBox1.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}
					
					case CTL_1:{
						setCurrentFocus(iDropDown1, CTL_0);
						addCommands(1);
					break;
					}
					case CTL_2:{
						setCurrentFocus(iTextBox5, CTL_1);
						if(0 == iTextBox5.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}
					case CTL_3: {
						if(iDropDown2.keyEvent(aKeyCode))break;
						setCurrentFocus(iTextBox6, CTL_2);
						if(0 == iTextBox6.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}
					case CTL_4:{
						if(iDropDown1.getDropDownText(true).equals("India")||iDropDown1.getDropDownText(true).equals("Select")){
								setCurrentFocus(iDropDown2, CTL_3);
								addCommands(1);
							break;
						}
						setCurrentFocus(iTextBox2,CTL_3);
						if(0 < iTextBox2.getTextLength())addCommands(2);
						else addCommands(1);
						break;
					}
				}
				callPaint();
			break;
			// Fire on the country list swaps slot 9 of the control list between iTextBox2 and
			// iDropDown2. Slot 9 is the state control in the order init_AddressPage adds them:
			// mode label 0, five labels 1 to 5, city 6, address 7, zip 8, state 9 and country 10.
			case -5: 
				switch(iWhichControl){
					case CTL_0:{
						iDropDown1.keyEvent(aKeyCode);
						String currentFormCountry = iDropDown1.getDropDownText(true);
						// Choosing a country other than India or Select clears the state text
						// before the text box is put in place.
						if(!iDropDown1.getDropDownText(true).equals("India") && !iDropDown1.getDropDownText(true).equals("Select")){
							iTextBox2.setText("");
							UiController.iUiController.iControlList.removeElementAt(9);
							UiController.iUiController.iControlList.insertElementAt(iTextBox2,9);	
							callPaint();
							break;
						}
						UiController.iUiController.iControlList.removeElementAt(9);
						UiController.iUiController.iControlList.insertElementAt(iDropDown2,9);
						// The state dropdown is refilled for the chosen country with its first
						// entry selected.
						iDropDown2.setItemArray(UiController.iUiController.updateStateForCountry(currentFormCountry),0);
						callPaint();
						break;
					}
					case CTL_3: {
						if(!iDropDown1.getDropDownText(true).equals("India") && !iDropDown1.getDropDownText(true).equals("Select")){
							iTextBox5.keyPressed(aKeyCode);
							break;
						}
						iDropDown2.keyEvent(aKeyCode);
						break;
					}
					default:
							break;
					}
				callPaint();
				break;
			case -2:
			     	switch(iWhichControl){
					case CTL_0:{
						if(iDropDown1.keyEvent(aKeyCode))break;
						setCurrentFocus(iTextBox5, CTL_1);
						if(0 == iTextBox5.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}

					case CTL_1:{
						setCurrentFocus(iTextBox6, CTL_2);
						if(0 == iTextBox6.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}
					case CTL_2:{
						if(iDropDown1.getDropDownText(true).equals("India")||iDropDown1.getDropDownText(true).equals("Select")){
							setCurrentFocus(iDropDown2, CTL_3);
							addCommands(1);
							break;
						}
						setCurrentFocus(iTextBox2, CTL_3);
						if(iTextBox2.getTextLength()==0){
							addCommands(1);
						}
						else
							addCommands(7);
						break;
					}
					case CTL_3: {
						if(iDropDown2.keyEvent(aKeyCode))break;
						setCurrentFocus(iTextBox1, CTL_4);
						if(0 == iTextBox1.getTextLength())addCommands(1);
						else addCommands(2);
						break;
					}
					case CTL_4:{
						setCurrentFocus(iDropDown1, CTL_0);
						addCommands(1);
						break;
					}
				}
				callPaint();
			break;
			case -3:
			case -4:
				switch(iWhichControl){
					case CTL_1:iTextBox5.keyPressed(aKeyCode);break;
					case CTL_2:iTextBox6.keyPressed(aKeyCode);break;
					case CTL_3:if(!iDropDown1.getDropDownText(true).equals("India")&&!iDropDown1.getDropDownText(true).equals("Select")) iTextBox2.keyPressed(aKeyCode);
					break;
					case CTL_4:iTextBox1.keyPressed(aKeyCode);break;
					default: break;
				}
			break;
			// '#' switches the focused box's input mode and shows the new mode string.
			case '#':
				if(iFocusedItem!= null && iFocusedItem instanceof OtsTextBoxCtl){
					iFocusedItem.keyPressed(aKeyCode);
					iTextMode.setText(((OtsTextBoxCtl)iFocusedItem).getModeString());
				}
				callPaint();
				break;
			default:
		}
	}

	 /**
	  * Opens a native Form with one date field, pre-filled from the stored dd/mm/yyyy birthday or
	  * else from today's date, with Done and Cancel handled by commandCalled.
	  */
	 private void init_BirthDay_Page(){
			iPrevPage = iCurrPage;
			iForm=new Form("Birthday");
			 DateField birthDay = new DateField("Date", DateField.DATE);
			 // Date.toString text, converted below into dd/mm/yyyy so that both sources split the
			 // same way on "/".
			 String dateString=Calendar.getInstance().getTime().toString();
			 String[] date;

			 if(null!=iCurrSettingInfo.iBirthDate)
				 date=UiController.iUiController.split(iCurrSettingInfo.iBirthDate, "/");
			 else
				 date=UiController.iUiController.split(convertToDDMMYYYY(dateString),"/");

			 Calendar cal = Calendar.getInstance();
			 cal.set(Calendar.YEAR,0);
			 cal.set(Calendar.MONTH,0);
			 cal.set(Calendar.DAY_OF_MONTH,0);

			 Date d1=new Date();
			 try{
		       // Calendar months are zero-based, so "05/03/1990" sets day 5, month index 2 (March)
		       // and year 1990. On any parse error d1 keeps the current time.
		       cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(date[0]));
		       cal.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
		       cal.set(Calendar.YEAR,Integer.parseInt(date[2]));
			   d1=new Date(cal.getTime().getTime());
			 }catch(Exception ex){}

			 birthDay.setDate(d1);
			 iForm.append(birthDay);
			 iForm.addCommand(iDone);
			 iForm.addCommand(iCancel);
			 iForm.setCommandListener(this);
			 // 79 is 'O' (PAGE_BIRTHDAY), the page code that commandCalled's Done and Cancel
			 // branches match.
			 iCurrPage=79;
			 iCurrState=2;
			 UiController.iUiController.iDisplay.setCurrent(iForm);

		}
	 /**
	  * Profile page keys. Down cycles list (CTL_0) → name (CTL_1) → gender (CTL_2) → birthday
	  * (CTL_3) → list row 0, and up goes the other way; up from list row 0 reaches the birthday
	  * and down from the last list row reaches the name. Input is ignored unless the state is 2.
	  */
	 private void key_Basic_Setting(int aKeyCode) throws UnsupportedEncodingException {
		 				switch( aKeyCode ){
		 					case '0':
		 					case '1':
		 					case '2':
		 					case '3':
		 					case '4':
		 					case '5':
		 					case '6':
		 					case '7':
		 					case '8':
		 					case '9':
		 					case -100: {
		 							// Typing only reaches the name box; other focus codes ignore
		 							// digits.
		 							if( 2 != iCurrState ) return;
		 							switch(iWhichControl){
		 							                    case CTL_1:
		 							                    	if(0== iTextBox1.getTextLength()){
		 							                    		addCommands(2);
		 							                    		
		 							                    	}
		 							                    	iTextBox1.keyPressed(aKeyCode);
		 							                    break;
		 							                    default:;
		 							                    }
		 							break;
		 					}
		 					
		 					case -8:{
		 								if( 2 != iCurrState ) return;
		 								switch(iWhichControl){
		 								                    case CTL_1:
		 								                    	iTextBox1.keyPressed(aKeyCode);
		 								                    	 if(0== iTextBox1.getTextLength()){
		 									                    		addCommands(1);
		 									                    		
		 									                    	}
		 								                    break;
		 								                    default:;
		 								}
		 								break;
		 		               }
		 					// Fire depends on focus: popup or chooser keys are forwarded, list
		 					// rows 0 and 1 open picture or voice handling, the gender list
		 					// toggles, and the birthday opens the date form.
		 					case -5: switch(iWhichControl){
		 							case 1: /* Voice dropdown list.*/
		 								keyFirePressedOnVoicePage( aKeyCode );
		 							break;
		 							case 3:
		 								iFileChooser.keyPressed(aKeyCode);
		 							break;
		 							case CTL_0:
		 								switch(iListBox1.getSelItemIndex()){
		 									case 0:
		 									case 1:
		 										keyFirePressedOnVoicePage(aKeyCode);
		 									break;
		 									// About me asks whether to save pending basic changes
		 									// first (answered by "Yes"/"No" in commandCalled), or
		 									// fetches the extended profile directly when none are
		 									// pending.
		 									case 2:
		 										checkForBasicProfileChanges();
		 										if(iSettingLocalBitmap > 0)
		 											AllDisplays.iSelf.showConfirmation("Do you want to save basic profile changes?", "Yes", "No", UiController.iUiController.iScreenWidth - 60);
		 										else
		 											sendGetProfileRequest(10,(byte)33);
		 									return;
		 									// Changes are recorded into the bitmap before opening
		 									// the location page, so they survive until the profile
		 									// page's Save.
		 									case 3:
		 										checkForBasicProfileChanges();
		 										init_AddressPage();
		 									break;
		 								}
		 							break;
		 							case CTL_2:
		 								iDropDown1.keyEvent(aKeyCode);
		 								callPaint();
		 							break;
		 							case CTL_3:
		 								init_BirthDay_Page();
		 							break;
		 		}
		 					break;
		 					case -4:
		 					case -3:{
		 							if( 2 != iCurrState ) return;
		 							switch(iWhichControl){
		 								
		 							case 4: if(null != iImageControl) iImageControl.keyPressed(aKeyCode); 	
		 							break;
		 							case CTL_1: iTextBox1.keyPressed(aKeyCode);
		 							break;
		 							}
		 								break;
		 					}
		 							
		 					case -1: 	if( 2 != iCurrState ) return;
		 					        	switch(iWhichControl){
		 										case 1: /* Voice dropdown list.*/
		 											iOptionListbox.keyPressed( aKeyCode );
		 										break;
		 										case 3:
		 											iFileChooser.keyPressed(aKeyCode);
		 										break;
		 										case CTL_0:
		 											// The birthday label shows focus with background
		 											// 0xffac00 and returns to 0xa69fa4 when focus
		 											// leaves.
		 											if(0 == iListBox1.getSelItemIndex()){
		 												setCurrentFocus(iLevelCtl[2], CTL_3);
		 												iLevelCtl[2].setTextColor(0);
		 	 											iLevelCtl[2].setBkColor(0xffac00);
		 											}
		 											else iListBox1.keyPressed(aKeyCode);
		 										break;
		 										case CTL_1: //Name
		 											setCurrentFocus(iListBox1, CTL_0);
		 											iListBox1.setSel(iListBox1.getItemCount() - 1);
		 											iControlStartPoint = 1;
		 											addCommands(1);
		 										break;
		 										case CTL_2://Gender
		 											if(iDropDown1.keyEvent(aKeyCode)) break;
		 											setCurrentFocus(iTextBox1, CTL_1);
		 											if(1 == UiController.iUiController.iPrevUi ){
		 												if(0 == iTextBox1.getTextLength()) addCommands(6);
		 												else addCommands(2);
		 												break;
		 											}
		 											if(0 == iTextBox1.getTextLength()) addCommands(1);
		 											else addCommands(2);
		 										break;
		 										case CTL_3://Birthday
		 											iLevelCtl[2].setTextColor(0);
		 											iLevelCtl[2].setBkColor(0xa69fa4);
		 											setCurrentFocus(iDropDown1, CTL_2);
		 											iControlStartPoint = 0;
		 										break;
		 								}
		 								// The scroll pointer is derived from the focus code, e.g.
		 								// CTL_2 gives 2 - 0 + 1 = 3 positions counted from CTL_0.
		 								iScrollBar.updateScrollBarPointer((byte) 1 , iWhichControl - CTL_0 + 1) ;
		 								callPaint();
		 					break;
		 					case -2: 	if( 2 != iCurrState ) return;
		 							    switch(iWhichControl){
		 							case 1:
		 								iOptionListbox.keyPressed(aKeyCode);
		 							break;
		 							case 3:iFileChooser.keyPressed(aKeyCode);break;
		 							case CTL_0: 
		 								// Leaving the list downward from its last row focuses the
		 								// name; coming from previous UI 1 with an empty name shows
		 								// Save/Skip (6).
		 								if(iListBox1.getSelItemIndex() == iListBox1.getItemCount() - 1){
		 									setCurrentFocus(iTextBox1, CTL_1);
		 									iControlStartPoint = 0;
		 									if(1 == UiController.iUiController.iPrevUi ){
		 											if(0 == iTextBox1.getTextLength()) addCommands(6);
		 												else addCommands(2);
		 												break;
		 									}
		 									if(0 == iTextBox1.getTextLength()) addCommands(1);
		 									else addCommands(2);
		 								}
									 else iListBox1.keyPressed(aKeyCode);
		 							break;
		 							case CTL_1: //Name
		 								iLevelCtl[2].setTextColor(0);
		 								iLevelCtl[2].setBkColor(0xa69fa4);
		 								setCurrentFocus(iDropDown1,CTL_2);
		 								addCommands(1);
		 							break;
		 							case CTL_2://Gender
		 								if(iDropDown1.keyEvent(aKeyCode)) break;
		 								setCurrentFocus(iLevelCtl[2],CTL_3);
		 								iLevelCtl[2].setBkColor(0xffac00);
		 	 							iLevelCtl[2].setTextColor(0);
		 								iControlStartPoint = 1;
		 							break;
		 							case CTL_3: //Birthday
		 									iLevelCtl[2].setTextColor(0);
		 									iLevelCtl[2].setBkColor(0xa69fa4);
		 									setCurrentFocus(iListBox1, CTL_0);
		 									iListBox1.setSel( 0 );
		 							break;
		 							}
		 								iScrollBar.updateScrollBarPointer((byte) 1 , iWhichControl - CTL_0 + 1) ;
		 								callPaint();
		 					break;
		 					
		 					// 42 is '*', handled only when the name box is focused.
		 					case 42:
		 							if( 2 != iCurrState ) return;
		 							if(CTL_1 != iWhichControl) break;
		 							AllDisplays.iSelf.keyStarPressedOnText(iTextBox1);
		 					break;
		 					case '#':
		 							if( 2 != iCurrState ) return;
		 							if(CTL_1 == iWhichControl){
		 								iTextBox1.keyPressed(aKeyCode);
		 							}
		 							iTextMode.setText(iTextBox1.getModeString());
		 					callPaint();
		 					break;
		 				}
		 			}

	/**
	 * Stacks the items from the banner at x = 5, then spreads the leftover height so that each
	 * label/field pair shifts down together. For example, height 320, banner 40 and ten 20-pixel
	 * items leave 80, divided by 10/2+2 = 7 to give 11, so items 0 and 1 move 11, items 2 and 3
	 * move 22, and so on.
	 */
	private void setPositionForControls(OtsItemCtl[] aItems){
		if( null == aItems ) return;

		// Both loops stop at the first null slot.
		int yPos = AllDisplays.iSelf.getBannerHeight();
		for(int i=0; i < aItems.length && null != aItems[i]; i++){
			aItems[i].setPosition( 5, yPos );
			yPos += aItems[i].getHeight(); 
		}

		int height = 0;

		height = UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight();
		for(int i=0; i < aItems.length && null != aItems[i]; i++){
			height -= aItems[i].getHeight(); 
		}
		// The divisor uses the full array length, null slots included; if the items overflow the
		// screen the leftover is negative and the pairs move upward.
		height /= aItems.length/2 + 2;
		// A leftover that divides to 0 is replaced by 4 so pairs still get some spacing.
		if(height == 0) height = 4; 
		for(int i=0; i < aItems.length && null != aItems[i]; i++){
			aItems[i].setPosition( aItems[i].getPosX(), aItems[i].getPosY() + ( i/2 + 1) * height ); 
			aItems[i].setActive(true);
		}

	}
		 
	/**
	 * Central key handler: ignores keys while waiting for the network, handles camera capture,
	 * stops the ticker and dispatches by page.
	 */
	private void keyPressed(int aKeyCode) throws Exception{

	if(iCurrState == 8) return;

	 // In viewfinder mode only fire is handled. It writes the snapshot as "<photo root><current
	 // ms>.jpg" and passes it to fileSelected; the finally block always releases the camera and
	 // restores the profile commands.
	 if(iWhichControl == VOICE_CTL_PHOTO_CAPTURE){
				if(aKeyCode != -5) return;
				try{
					byte[] data = iCamera.getSnapShot();
					if(null == data){
						AllDisplays.iSelf.showConfirmation("Error! May be your disk space is low! Or permissions is set to not allowed!", null, "Ok", UiController.iUiController.getWidth() - 60 );
						return;
					}
					DBOperation dbop = DBOperation.getInstance();
					StringBuffer buff = new StringBuffer(DBOperation.iRootPhotoPath);
					buff.append(System.currentTimeMillis());
					buff.append(".jpg");
					String str = buff.toString();
					buff = null;
					// Any writeToFile result other than -22 is treated as written and the file is
					// attached.
					if(dbop.writeToFile(str, data) != -22)
						fileSelected(false, str, data.length);
					data = null;
				}
				catch(SecurityException sex){
					AllDisplays.iSelf.showConfirmation("Permission set to not allowed, so you will not be able to use this feature. Exit and try again and press yes next time to allow. Or continue without this feature.", null, "Ok", UiController.iUiController.getWidth() - 60 );	
				}
				catch(Exception ex){
				}
				finally{
					iCamera.clean();
					iCurrState = 2;
					iWhichControl = CTL_0;
					AllDisplays.iSelf.setSoftbarMiddleText(null);
					addCommands(1);
				}
		
				callPaint();
				return;
			   }
		UiController.iUiController.stopTicker();
		switch(iCurrPage){
			// Typed email and mobile are cached before the key is handled, so showScreen can
			// restore them when returning from the password card; control then falls through to
			// the shared markup handling.
			case PAGE_ACC_SETTING:
				if(iRtmlEngine!=null &&
						!iRtmlEngine.getCurrentCardName().equalsIgnoreCase("chngpwd")){
					iEmail=iRtmlEngine.GetValueForThisParamOrScope("email");
					iPhone=iRtmlEngine.GetValueForThisParamOrScope("mobile");
				}
				UiController.iUiController.iAddToBackHistory = false;
			case PAGE_EXTENDED:
			case PAGE_APP_SETTING:
				if(iRtmlEngine!=null)
				iRtmlEngine.keyPressed(aKeyCode);
				// While a markup menu is open the commands are Select/Cancel, and the Select and
				// Cancel branches of commandCalled act on it.
				if(iRtmlEngine.iMenuList!=null && iRtmlEngine.iMenuList.isActive()){
					AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Select","Cancel"},this,(byte[][]) null);
					callPaint();
					return;
				}
				callPaint();
				if(iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox())
					addCommands(2);
				else
					addCommands(1);
				callPaint();
				return;
				case PAGE_PREFERENCE:
					iRtmlEngine.keyPressed(aKeyCode);
					if(iRtmlEngine.iMenuList!=null && iRtmlEngine.iMenuList.isActive()){
						AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[]{"Select","Cancel"},this,(byte[][]) null);
						callPaint();
						return;
					}
					// Fire toggles the auto-reply state: it becomes 1 only when the "auto" value
					// is present and it was 0; every other fire press sets it to 0.
					if(aKeyCode==-5){
						String autoValue= iRtmlEngine.GetValueForThisParamOrScope("auto");
						if( autoValue!=null && iVarOne == 0) iVarOne = 1;
						else iVarOne = 0;
					}
					else{
						callPaint();
						if(iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox())
							addCommands(2);
						else
							addCommands(1);
					}
					break;
			case PAGE_BASE_SETTING: {
										key_Basic_Setting( aKeyCode);
										break;
								}
			// Location and home list keys are only handled in idle state.
			case PAGE_ADDRESS:
					if( 2 == iCurrState ){
						key_AddreassPage(aKeyCode);
					}
			break;
			case PAGE_MAIN:
						if(2 == iCurrState)
							key_MAIN_PAGE(aKeyCode);
			break;
			// Email page: digits type into the box, -8 deletes and may reset the commands, '#'
			// switches input mode and 42 ('*') goes to the shared star handler.
			case PAGE_EMAIL_CONFIRMATION:
					switch( aKeyCode ){
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
					case -100: 	{
						if(0 != iTextBox1.getTextLength()) addCommands(2);
						iTextBox1.keyPressed(aKeyCode);
					break;
					}
					
					case -8:{
						 iTextBox1.keyPressed(aKeyCode);
						 if(0 == iTextBox1.getTextLength()) addCommands(1);
					break;
					}
	
					case -3:
					case -4:
					{
						iTextBox1.keyPressed(aKeyCode);
						break;	
					}
					case '#': { iTextBox1.keyPressed(aKeyCode);
								iTextMode.setText(iTextBox1.getModeString());
								callPaint();
							    break;
					}
					case 42:
						        AllDisplays.iSelf.keyStarPressedOnText(iTextBox1);
					break;
				}
				break;
			// Community page: up, down and fire all go to the on/off dropdown.
			case PAGE_COMMUNITY_MSG_STATUS:
				switch(aKeyCode){
				case -1:
				case -2:
				case -5:
					iDropDown1.keyEvent(aKeyCode);
					callPaint();
					break;
				}
				break;
		}
	}
	
	/**
	 * Hides and empties the option popup; callers read the selection before calling this.
	 */
	private void deactivateList() {
		iOptionListbox.setActive(false);
		iOptionListbox.reset();
	}
		
	/**
	 * Resets and reloads a list with new items and shows it with a border. The parameters come in
	 * the order x, dx, y, dy but are passed to setDimention as x, y, dx, dy.
	 */
	private void createList(OtsListBoxCtl aListbox, String[] menu, int x, int dx,
			int y, int dy, int type) {
		try {
			aListbox.reset();
			aListbox.setItemTextArray(menu);
			aListbox.setDimention(x, y, dx, dy);
			aListbox.setListType(type);
			aListbox.setActive(true);
			aListbox.setBorder(true, 0);
		} catch (Exception e) {}
	}
	
	/**
	 * Stores the new state before stopping the media: 27 marks a stopped recording, which
	 * mediaHandler uses to fetch the buffer, and 28 a stopped playback. Only 27 also cancels the
	 * 30 second timer.
	 */
	private  void stopMedia(byte aState){
		iCurrState = aState;
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		UiController.iUiController.iMedia.stopMedia();
		if(27 == aState)
			timerFor30SecRecLimit = cancelTimer(timerFor30SecRecLimit);
	}
	
	/**
	 * Mode 3 is set before the chooser starts, so paint and keys go to it; a security failure or
	 * any other Throwable returns focus to the list with a message.
	 */
	private void createFileExplorerScreen(){
		try{
			iWhichControl = 3;
			iFileChooser = new OtsFileChooser(this);
			iFileChooser.startFileChooser();
		}catch(SecurityException ex){
			iWhichControl = CTL_0;
			AllDisplays.iSelf.showConfirmation("Please check application security", null, "Ok", UiController.iUiController.getWidth() - 60 );
		}catch(Throwable ex){
			iWhichControl = CTL_0;
			AllDisplays.iSelf.showConfirmation("File attach error", null, "Ok", UiController.iUiController.getWidth() - 60 );
		}
	}
	

	/**
	 * Media callbacks: -12 delivers a finished recording and releases its buffer; 0 signals the
	 * end of recording or playback; any other event releases the buffer and reports a failed
	 * recording. The voice row is relabelled with the clip's duration or the default text.
	 */
	public void mediaHandler(int aEvent) {
	StringBuffer voiceTag = null;
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		try {
			switch (aEvent) {
			case -12:{
					iVoice = UiController.iUiController.iMedia.getRecordBuffer();
					UiController.iUiController.iMedia.releaseBuffer();
					iWhichControl = CTL_0;
					iCurrState = 2;
					// A nonzero duration becomes "<time> sec Recorded"; zero keeps the default
					// recording label.
					long duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding,iVoice);
					if(0 != duration){
						voiceTag = new StringBuffer(CoreController.iSelf.time2String(duration));
				    	voiceTag.append(" sec ");
				    	voiceTag.append("Recorded");
					}
					else{
						voiceTag = new StringBuffer("Voice");
						voiceTag.append("Voice Record(30 Sec.)");
					}
					iListBox1.insertItemAt(1 , voiceTag.toString());
					voiceTag = null;
					} break;
			case 0:{
					// The buffer is fetched only after a stopped (27) or timed-out (7) recording;
					// after playback (28) the existing clip stays.
					if(iCurrState == 27 || 7 == iCurrState) iVoice = UiController.iUiController.iMedia.getRecordBuffer();
					long dura = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding, iVoice);
					if(0 != dura){
						voiceTag = new StringBuffer(CoreController.iSelf.time2String(dura));
				    	voiceTag.append(" sec ");
				    	voiceTag.append("Recorded");						    	
					}
					else{
						voiceTag = new StringBuffer("Voice");
						voiceTag.append("Voice Record(30 Sec.)");						    	
					}
					iListBox1.insertItemAt(1 , voiceTag.toString());
					voiceTag = null;
					// State 7 is kept so that Continue and Re-Record from the timeout prompt
					// remain valid.
					if(7 != iCurrState) iCurrState = 2;
					iWhichControl = CTL_0;
				} break;
			default:
				UiController.iUiController.iMedia.releaseBuffer();
				AllDisplays.iSelf.showConfirmation("Recording failed, make sure your phone is not in Silent profile", null, "Ok", UiController.iUiController.getWidth() - 60 );
				break;
			}
		} catch (Exception e) {
			// On an exception the commands and repaint below are skipped.
			return;
		}
		addCommands(1);
		callPaint();
	}
	 
	/**
	 * Runs when the recording timer fires. If recording is still running it is stopped as 27 and
	 * the Re-Record/Continue prompt is shown, with state 7 set after stopMedia; any other state
	 * just returns to idle.
	 */
	public void progressCompleted() {
		
		if(iCurrState == 5) {
			stopMedia((byte)27);
			AllDisplays.iSelf.showConfirmation("Recording timeout! You can continue with this recording or clear and re-record.", "Re-Record", "Continue", UiController.iUiController.getWidth() - 60 );
			iCurrState = 7;
		}else{
			iCurrState = 2;
			callPaint();
		}
	}
	 
	 
	 /**
	  * Handles server replies by sent op: 3 is the account update, 4 the basic profile, 14
	  * community, 23 upgrade check, 31 preferences, 32 account and 33 the extended profile. For
	  * these ops the animation stops and the state returns to idle first.
	  */
	 public void TransportNotification(ResponseObject aResponse) {
		 try{
			SettingTblObject tempConfig = null;
			switch(aResponse.iSentOp) {
				case 3:
				case 4:
				case 14:
				case 23:
				case 31:
				case 32:
				case 33:	stopAnimation();
						iCurrState = 2;
			}	
			// A transport error leads to a per-op fallback: Save/Clear with a failure message for
			// 3, the home list for fetches, or the upgrade commands for 23.
			if(0 != aResponse.iError) {
				switch(aResponse.iSentOp){
					case 3: addCommands(2);
							callPaint();
							AllDisplays.iSelf.showConfirmation("Updation Failed! Try after some time", null, "Ok", UiController.iUiController.getWidth() - 60 );
							return;
					case 4:
					case 14:
					case 31:
					case 32:
					case 33: init_HomeScreen(0);
													AllDisplays.iSelf.showConfirmation("Retreiving failed!", null, "Ok", UiController.iUiController.getWidth() - 60 );
													return;
					case 23: addCommands(0);
											 callPaint();
					  						 AllDisplays.iSelf.showConfirmation("No upgrade available", null, "Ok", UiController.iUiController.getWidth() - 60 );
					}
					return;
			}
			
			switch( aResponse.iResponseCode ){
				case 1:
					switch (aResponse.iSentOp)
					{
					// The staged password in iCarrier becomes the stored password only after this
					// accepted reply, and only when it is non-empty and different.
					case 3:if(null != iCurrSettingInfo.iCarrier && 
											 !iCurrSettingInfo.iPasswd.equals(
											 iCurrSettingInfo.iCarrier) && 0 < iCurrSettingInfo.iCarrier.length()){
									 		 iCurrSettingInfo.iPasswd = iCurrSettingInfo.iCarrier;
									 		 iCurrSettingInfo.updateRecords();
									 }
									 init_HomeScreen(3);
									 AllDisplays.iSelf.showConfirmation("Updation completed.", null, "Ok", UiController.iUiController.getWidth() - 60 );
									 return;
					case 4:{
						// Server data comes in through a fresh copy of the shared record, while
						// initLocals carries over the device-only refresh, remember, alert and
						// volume values from the old working copy.
						tempConfig = iCurrSettingInfo;
						iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
						initLocals(iCurrSettingInfo, tempConfig);
						iVoice=null;
						iPictureAttachment = null;
						iTotalPicture = 0;
						totalPicLength = 0;
						PayloadData payload=null;
						// Only the first payload is used, and from it the first voice clip.
						InboxTblObject inboxdata=(InboxTblObject)aResponse.iData;
						if( null != inboxdata && null != inboxdata.iPayload && 0 < inboxdata.iPayload.size()) 
							payload = (PayloadData)inboxdata.iPayload.elementAt(0);
						if(null != payload && null != payload.iVoice ){
							iCurrSettingInfo.iVoice = iVoice = payload.iVoice[0];
						}
						if( null != payload && payload.iPic != null){
							int length = payload.iPic.length;
			    			DBOperation dbop = DBOperation.getInstance();
			    			// Downloaded pictures are written as "<photo
			    			// root><index>_Pro_pic.jpg", e.g. index 0 gives "0_Pro_pic.jpg";
			    			// checkForBasicProfileChanges treats paths with this suffix as already
			    			// on the server.
			    			String initPhotoName = "_Pro_pic.jpg";
			    			StringBuffer buff = new StringBuffer();
			    			iPictureAttachment = new String[5];
		    				for(int i=0; i < length; i++){
			    				buff.append(DBOperation.iRootPhotoPath);
			    				buff.append(i);
			    				buff.append(initPhotoName);
			    				dbop.writeToFile(buff.toString(), payload.iPic[i]);
			    				totalPicLength += payload.iPic[i].length;
			    				iPictureAttachment[i] = buff.toString();
			    				buff.delete(0, buff.length());
			    			}
		    				buff = null;
		    				iTotalPicture = length;
		    				// The record's picture array has one empty slot per downloaded
		    				// picture; its length is the server count that change detection
		    				// compares with iTotalPicture.
		    				iCurrSettingInfo.iPic = new byte[length][];
						}
						// All flags are cleared so the freshly loaded profile starts with no
						// pending changes.
						iSettingLocalBitmap = 0;
						init_BasicProfileScreen(0);
						return;
					}
					case 14:
						tempConfig = iCurrSettingInfo;
						iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
						initLocals(iCurrSettingInfo, tempConfig);
						iSettingLocalBitmap = 0;
						UiController.iUiController.iControlList.removeAllElements();										
						init_CommunityPage();
						return;
					// Op 23 with upgrade type 0 reports that no upgrade exists; other upgrade
					// types only restore the commands.
					case 23 :
								addCommands(0);
								callPaint();
								if(0 ==aResponse.iUpgradeType){
									AllDisplays.iSelf.showConfirmation("No upgrade available", null, "Ok", UiController.iUiController.getWidth() - 60 );
									return;
								}
						return;
					case 31 :tempConfig = iCurrSettingInfo;
								iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
								initLocals(iCurrSettingInfo, tempConfig);
								iSettingLocalBitmap = 0;
								UiController.iUiController.iControlList.removeAllElements();
								showScreen(PAGE_PREFERENCE);
								return;
					case 32: 
								tempConfig = iCurrSettingInfo;
								// The staged password is cleared on the shared record before
								// copying, so a fresh account page starts with nothing pending.
								UiController.iUiController.iSettingInfo.iCarrier=null;
								iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
								initLocals(iCurrSettingInfo, tempConfig);
								iSettingLocalBitmap = 0;
								UiController.iUiController.iControlList.removeAllElements();
								showScreen(PAGE_ACC_SETTING);
								return;
					case 33: 								
							   	tempConfig = iCurrSettingInfo;
							   	iCurrSettingInfo = new SettingTblObject(UiController.iUiController.iSettingInfo);
							   	initLocals(iCurrSettingInfo, tempConfig);
							   	iSettingLocalBitmap = 0;
							   	UiController.iUiController.iControlList.removeAllElements();
							   	showScreen(PAGE_EXTENDED);
							   	return;
					default:
						return;
					}
				// Response code 4 reports a wrong ID and password combination; codes 7 and 8 only
				// restore the upgrade commands.
				case 4:
						addCommands(0);
						callPaint();
						AllDisplays.iSelf.showConfirmation("Sorry, the RockeTalk ID & password combination is incorrect", null, "Ok", UiController.iUiController.getWidth() - 60 );
						return;
				case 7:
				case 8:
						addCommands(0);
						callPaint();
						return;
				default:
						switch(aResponse.iSentOp){
							case 3:
									addCommands(2);
									callPaint();
									AllDisplays.iSelf.showConfirmation("Updation Failed! Try after some time", null, "Ok", UiController.iUiController.getWidth() - 60 );
									return;
							case 4:
							case 14:
							case 31:
							case 32:
							case 33: init_HomeScreen(0);
									AllDisplays.iSelf.showConfirmation("Retreiving failed!", null, "Ok", UiController.iUiController.getWidth() - 60 );
									return;
							case 23: addCommands(0);
									   callPaint();
									   AllDisplays.iSelf.showConfirmation("No upgrade available", null, "Ok", UiController.iUiController.getWidth() - 60 );
									   return;
						}
						return;
			}
		}catch(java.lang.Throwable thr){
			// Any Throwable during handling falls back by op; for profile fetches during
			// registration the current page is redrawn instead of the home list.
			switch(aResponse.iSentOp){
				case 3:	addCommands(2);
						callPaint();
						AllDisplays.iSelf.showConfirmation("Updation Failed! Try after some time", null, "Ok", UiController.iUiController.getWidth() - 60 );
						break;
				case 4:
				case 14:
				case 31:
				case 32:
				case 33:
									if(UiController.iUiController.fromRegistration)
										showScreen(iCurrPage);
									else
										init_HomeScreen(0);
									AllDisplays.iSelf.showConfirmation("Retreiving failed!", null, "Ok", UiController.iUiController.getWidth() - 60 );
									break;
				case 23:
										addCommands(0);
										callPaint();
										AllDisplays.iSelf.showConfirmation("No upgrade available", null, "Ok", UiController.iUiController.getWidth() - 60 );
										break;
			}
			return;
		}
	}
	 
	 /**
	  * Builds the profile page: a four-row list (Picture, Voice, About me, Add Location details)
	  * whose first rows show attachment status, then name, gender and birthday. It registers the
	  * controls and focuses the one given by the argument, 0 to 3.
	  */
	 private void init_BasicProfileScreen(int aWhichSelectableControl) throws UnsupportedEncodingException{
		 iPrevPage = iCurrPage;
		 UiController.iUiController.iControlList.removeAllElements();
	     AllDisplays.iSelf.iSingleTabTitle = "Profile";
		 int xPos = 10 ;
		 int VERTICAL_MARG = 4;
		 int yPos = AllDisplays.iSelf.getBannerHeight() + 4 * VERTICAL_MARG;


		 iListBox1 = new OtsListBoxCtl(this);
		 iListBox1.setFont(0, 1, 8);
		 iListBox1.setListType(2);
		 iListBox1.setActive(true);
		 // Row text is then updated through insertItemAt: row 1 shows the voice duration, row 0
		 // the picture count or the 250 KB limit, and row 3 the stored country when one exists.
		 iListBox1.setItemTextArray(new String[]{"Picture","Voice","About me","Add Location details"});
		 StringBuffer tagValue = null;
		 long duration = UiController.iUiController.iMedia.getDuration(ClientProperty.iSelf.iPlayEncoding,iVoice);
		 if(0 != duration){
			 	tagValue = new StringBuffer(CoreController.iSelf.time2String(duration));
			 	tagValue.append(" sec ");
			 	tagValue.append("Recorded");	
		 }
		 else{
			 tagValue = new StringBuffer();
			 tagValue.append("Voice Record(30 Sec.)");
		 }
		 
		 iListBox1.insertItemAt(1, tagValue.toString());
		 tagValue.delete(0, tagValue.length());
		 if(0 < iTotalPicture){
			 tagValue.append("Pictures: ");
			 tagValue.append(iTotalPicture);
			 tagValue.append(" File(s)"); 
		 }
		 else{
			tagValue.append("Max 5 pics.");
			tagValue.append(' ');
			tagValue.append("(up to 250 KB)");
		 }
		 iListBox1.insertItemAt(0 , tagValue.toString());
		 if(null!=iCurrSettingInfo.iCountry){
			iListBox1.insertItemAt(3 , new String(iCurrSettingInfo.iCountry.getBytes( ), "UTF-8" ));
		 }
		 tagValue = null;

		 // The list is four rows tall, and the labels below start after four rows plus three
		 // margins.
		 int height = 4 * iListBox1.oneRowHeight(); 
		 iListBox1.setDimention(xPos, yPos, UiController.iUiController.iScreenWidth - 2 * xPos - 6, height);  
		 iListBox1.setVerticalMargin(VERTICAL_MARG);
		 iListBox1.setItemHeight(iListBox1.oneRowHeight() - VERTICAL_MARG);
		 yPos +=4 *  iListBox1.oneRowHeight() + 3 * VERTICAL_MARG;	
		 iLevelCtl = new OtsLevelCtl[6];
		 iLevelCtl[0] = createLabel("Name");
		 iLevelCtl[0].setPosition(xPos , yPos);
		 yPos += iLevelCtl[0].getHeight() + VERTICAL_MARG/2;
		 
		 iTextBox1 = new OtsTextBoxCtl(this, null,50,0);
		 iTextBox1.setDimention(xPos, yPos, UiController.iUiController.iScreenWidth - 2 * xPos - 6,  iTextBox1.getFont().getHeight() + 2);
		 if(null != iCurrSettingInfo.iFirstName)
			 iTextBox1.setText(new String(iCurrSettingInfo.iFirstName.getBytes( ), "UTF-8" ));
		 yPos += iTextBox1.getHeight() + VERTICAL_MARG; 
		 iLevelCtl[3] = createLabel("Gender");
		 iLevelCtl[3].setPosition(xPos , yPos);
		 yPos += iLevelCtl[3].getHeight() + VERTICAL_MARG/2;
		 
		 iDropDown1 = new OtsDropDown(this, this);
		 iDropDown1.setDimention( xPos, yPos, UiController.iUiController.iScreenWidth - 2 *xPos - 6,  iDropDown1.getMinimumHeight() );
		// Gender 1 selects Male and 2 Female, while 0 or less defaults to Male;
		// checkForBasicProfileChanges stores the index plus 1.
		int whichToSelect = 0;
		if(iCurrSettingInfo.iGender > 0)
			whichToSelect = iCurrSettingInfo.iGender - 1;
		iDropDown1.setItemArray(new String[]{"Male", "Female"}, whichToSelect);
		 yPos += iDropDown1.getHeight() + VERTICAL_MARG; 
		 
		 iLevelCtl[1] = createLabel("Birthday");
		 iLevelCtl[1].setPosition(xPos , yPos);
		 yPos += iLevelCtl[1].getHeight() + VERTICAL_MARG/2;
		 iLevelCtl[2]=new OtsLevelCtl(this);
		 iLevelCtl[2].setDimention(xPos, yPos, UiController.iUiController.iScreenWidth - 2 * xPos - 6, iListBox1.oneRowHeight() - VERTICAL_MARG);
		 iLevelCtl[2].setParam("dd/mm/yyyy", 0,(byte)3,true,true,true,true);
		 iLevelCtl[2].setBkColor(0xa69fa4);
		 // The stored "00/00/0000" placeholder shows as "dd/mm/yyyy", which
		 // checkForBasicProfileChanges never saves as a birthday.
		 if (null != iCurrSettingInfo.iBirthDate && 0 < iCurrSettingInfo.iBirthDate.trim( ).length()){
			if(iCurrSettingInfo.iBirthDate.equalsIgnoreCase("00/00/0000"))
			 iLevelCtl[2].setText("dd/mm/yyyy");
			else
			 iLevelCtl[2].setText(new String(iCurrSettingInfo.iBirthDate.getBytes( ), "UTF-8" ));
		 }
		iScrollBar = new OtsScrollBar(this);
		iScrollBar.setParam(5, true);
		
         // The popup list is created here but stays inactive until keyFirePressedOnVoicePage fills
         // and shows it.
         iOptionListbox = new OtsListBoxCtl(this);
         iOptionListbox.setSelectionColor(0xFFFFFF,0xc90f0f);
         iOptionListbox.setNonSelectionColor(0xa69fa4, 0);
         iOptionListbox.setBkColor(0xa69fa4);
         		// Registration order defines the control list; iLevelCtl[4] and iLevelCtl[5] are
         		// not added on this page.
         		UiController.iUiController.iControlList.addElement(iTextMode);		                 
                UiController.iUiController.iControlList.addElement(iListBox1);
                UiController.iUiController.iControlList.addElement(iLevelCtl[0]);
                UiController.iUiController.iControlList.addElement(iTextBox1);
                UiController.iUiController.iControlList.addElement(iLevelCtl[3]);//Gender
                UiController.iUiController.iControlList.addElement(iDropDown1);
                UiController.iUiController.iControlList.addElement(iLevelCtl[1]);
                UiController.iUiController.iControlList.addElement(iLevelCtl[2]);
                UiController.iUiController.iControlList.addElement(iOptionListbox);
     iCurrPage = PAGE_BASE_SETTING;
     
     // 0 focuses the list, 1 the name, 2 gender and 3 the birthday label; other values leave focus
     // unchanged.
     switch(aWhichSelectableControl){
	     case 0: setCurrentFocus(iListBox1 , CTL_0);
	     		 addCommands(1);
	     		 break;
	     case 1: //name
	     		 setCurrentFocus(iTextBox1 , CTL_1);
	     		 if(iTextBox1.getText().equals(""))
	     			 addCommands(1);
	     		 else
	     		 addCommands(2);
	     		 break;		
	     case 2: setCurrentFocus(iDropDown1, CTL_2);
	     		 addCommands(1);
	     		 break;
    	 case 3: //birthday
    		 	 setCurrentFocus(iLevelCtl[2], CTL_3);
    			 iLevelCtl[2].setBkColor(0xffac00);
    			 iLevelCtl[2].setTextColor(0);
    			 addCommands(1);
    			 break;
	    	 default:
	    		 break;
     }
     iScrollBar.setDimention(UiController.iUiController.iScreenWidth - 6, AllDisplays.iSelf.getBannerHeight(), 6,
    			UiController.iUiController.iScreenHeight	- AllDisplays.iSelf.getBannerHeight());
    		iScrollBar.updateScrollBarPointer((byte) 1, aWhichSelectableControl + 1);
    		iCurrState = 2;
    		UiController.iUiController.recordScreenStatistics("SETT_B",true,true);
		 callPaint();
	 }

	 
	 /**
	  * Builds a markup page in a fresh engine filling the area below the banner, fills its inputs
	  * from the working record, chooses the commands and registers the engine as the only control.
	  */
	 private void showScreen(int aPage) {
		 UiController.iUiController.iControlList.removeAllElements();
	     iPrevPage = iCurrPage; 
		 	iRtmlEngine= new RocketalkRTMLEngine(this);
			iRtmlEngine.setVisibleRect(0,AllDisplays.iSelf.getBannerHeight(),UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight-AllDisplays.iSelf.getBannerHeight());
			iRtmlEngine.iShowScrollBar = true;
			iRtmlEngine.setFocus(true);
			iRtmlEngine.setActive(true);
		 iCurrPage = aPage;
		 
		 switch(aPage){
		 // The extended-profile markup defines dropdowns for language, relationship, orientation,
		 // looking-for and education and text inputs for the rest; stored values replace the
		 // defaults only when present, and blank dropdown values are skipped.
		 case PAGE_EXTENDED:
			    	 		 AllDisplays.iSelf.iSingleTabTitle = "About Me";
			    	 			iRtmlEngine.setNewData("<rtml version=\"1.50\"><card><font size=\"4\">Conversation Language</font><\\br><input name=\"lang\" location=\"left\" inival=\"English\" iva=\"1\" type=\"dropdown\" ddlist=\"Amharic^Arabic^Assamese^Azerbaijani^Bengali^Bhojpuri^Burmese^Cantonese^Cebuano^Czech^Dutch^English^Filipino^French^Fula^Gan^Garhwali^German^Greek^Gujarati^Hakka^Hausa^Hindi^Hungarian^Igbo^Indonesian^Italian^Japanese^Javanese^Kannada^Kashmiri^Khmer^Konkani^Korean^Kurdish^Lao^Madurese^Maithili^Malagasy^Malay^Malayalam^Mandarin^Marathi^Min^Nepali^Oriya^Oromo^Pashto^Persian^Polish^Portuguese^Punjabi^Rajasthani^Romanian^Russian^Serbo-Croatian^Shona^Sindhi^Sinhalese^Somali^Spanish^Sundanese^Tamazight (Berber)^Tamil^Telugu^Thai^Turkish^Ukrainian^Uzbek^Vietnamese^Wu^Yoruba^Zhuang\"></input><\\br><font size=\"4\">Relationship Status</font><\\br><input name=\"relation\" location=\"left\" inival=\"No Answer\"  iva=\"1\" type=\"dropdown\" ddlist=\"No Answer^Single^Committed^Married^Open Relationship^Open Marriage\"></input><\\br><font size=\"4\">Sexual Orientation</font><\\br><input name=\"sex\" location=\"left\" inival=\"No Answer\" iva=\"1\" type=\"dropdown\" ddlist=\"No Answer^Straight^Gay^Lesbian^Bi-sexual^Experimental\"></input><\\br><font size=\"4\">Looking For</font><\\br><input name=\"looking\" location=\"left\" inival=\"No Answer\" iva=\"0\" type=\"dropdown\" ddlist=\"No Answer^Love^Friendship^Dating^Marriage^Networking^Just Pure Fun\"></input><\\br><font size=\"4\">Education</font><\\br><input name=\"edu\"  location=\"left\" inival=\"No Answer\" iva=\"1\" type=\"dropdown\" ddlist=\"No Answer^Elementary^High School^Bachelors Degree^Masters Degree^PHD^Post Doctoral\"></input><\\br><font size=\"4\">Occupation</font><\\br><input name=\"occu\" location=\"left\" maxlen=\"200\" iva=\"1\"></input><\\br><font size=\"4\">Interests</font><\\br><input name=\"intrest\"  location=\"left\"  maxlen=\"500\" iva=\"1\"></input><\\br><font size=\"4\">Favourite Movies</font><\\br><input name=\"fmov\" location=\"left\" maxlen=\"200\" iva=\"1\"></input><\\br><font size=\"4\">Favourite Music</font><\\br><input name=\"fmus\" location=\"left\" maxlen=\"200\" iva=\"1\"></input><\\br></card></rtml>" , (byte[][])null);
				    		if(iCurrSettingInfo.iLanguage!=null && iCurrSettingInfo.iLanguage.trim().length()>0)
				    			iRtmlEngine.setValueForThisParamOrScope("lang", iCurrSettingInfo.iLanguage);
				    		if(iCurrSettingInfo.iRelationShipStatus !=null && iCurrSettingInfo.iRelationShipStatus.trim().length()>0)
				    			iRtmlEngine.setValueForThisParamOrScope("relation", iCurrSettingInfo.iRelationShipStatus);
				    		if(iCurrSettingInfo.iSexualOrientation !=null && iCurrSettingInfo.iSexualOrientation.trim().length()>0)
				    			iRtmlEngine.setValueForThisParamOrScope("sex", iCurrSettingInfo.iSexualOrientation);
				    		if(iCurrSettingInfo.iLookingFor !=null && iCurrSettingInfo.iLookingFor.trim().length()>0)
				    			iRtmlEngine.setValueForThisParamOrScope("looking", iCurrSettingInfo.iLookingFor);
				    		if(iCurrSettingInfo.iEducation!=null && iCurrSettingInfo.iEducation.trim().length()>0)
				    			iRtmlEngine.setValueForThisParamOrScope("edu", iCurrSettingInfo.iEducation);
				    		if(iCurrSettingInfo.iOccupation!=null)
				    			iRtmlEngine.setValueForThisParamOrScope("occu", iCurrSettingInfo.iOccupation);
				    		if(iCurrSettingInfo.iInterest!=null)
				    			iRtmlEngine.setValueForThisParamOrScope("intrest", iCurrSettingInfo.iInterest);
				    		if(iCurrSettingInfo.iFavMovie !=null)
				    			iRtmlEngine.setValueForThisParamOrScope("fmov", iCurrSettingInfo.iFavMovie);
				    		if(iCurrSettingInfo.iFavMusic !=null)
				    			iRtmlEngine.setValueForThisParamOrScope("fmus", iCurrSettingInfo.iFavMusic);
							UiController.iUiController.recordScreenStatistics("SETT_EX",true,true);
		 break;
		 case PAGE_APP_SETTING:
				AllDisplays.iSelf.iSingleTabTitle = "RockeTalk Settings";
				iRtmlEngine.setNewData("<rtml version=\"1.50\"><card><text>Alert Sounds</text><\\br><input type=\"dropdown\" name=\"alert\" location=\"left\" iva=\"1\" inival=\" Ringing\" ddlist=\"Silence^Ringing\"></input><\\br>Check New Message Every<\\br><input type=\"dropdown\" name=\"refresh\" location=\"left\" iva=\"1\" inival=\"2 min\" ddlist=\"1 min^2 min^3 min^4 min^5 min\"></input><\\br></card></rtml>" , (byte[][])null);
				// Alert mode 0 shows "Silence" and anything else "Ringing"; refresh 60, 180, 240
				// and 300 map to their minutes and any other value, 120 included, shows "2 min".
				if(iCurrSettingInfo.iAlertMode == 0)
					iRtmlEngine.setValueForThisParamOrScope("alert", "Silence");
				else
					iRtmlEngine.setValueForThisParamOrScope("alert", "Ringing");
				if(iCurrSettingInfo.iRefresh == 60)
					iRtmlEngine.setValueForThisParamOrScope("refresh", "1 min");
				else if(iCurrSettingInfo.iRefresh == 180)
					iRtmlEngine.setValueForThisParamOrScope("refresh", "3 min");
				else if(iCurrSettingInfo.iRefresh == 240)
					iRtmlEngine.setValueForThisParamOrScope("refresh", "4 min");
				else if(iCurrSettingInfo.iRefresh == 300)
					iRtmlEngine.setValueForThisParamOrScope("refresh", "5 min");
				else
					iRtmlEngine.setValueForThisParamOrScope("refresh", "2 min");
				UiController.iUiController.recordScreenStatistics("SETT_APP",true,true);
		 break;
		 case PAGE_ACC_SETTING:
				AllDisplays.iSelf.iSingleTabTitle = "Account Settings";
				iRtmlEngine.setNewData("<rtml version=\"1.50\"><card><text>Email ID</text><\\br><input name=\"email\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br><text> Mobile Number</text><\\br><input type=\"numeric\" name=\"mobile\" maxlen=\"16\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br><\\br><font size=\"3\" align=center><a href=\"goto:card/name/chngpwd\"><Button>  Change Password  </a></font><\\br></card><card name=\"chngpwd\" bgimg=\"pict/1\"><text>Old Password</text><\\br><input name=\"oldp\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br><text>New Password</text><\\br><input name=\"newp\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br><text>Confirm Password</text><\\br><input name=\"confp\" location=\"left\" iva=\"1\" inival=\"\"></input></card></rtml>" , (byte[][])null);
				// Values typed before visiting the password card win over stored ones, so
				// returning from that card keeps unsaved edits.
				if(iEmail != null)
					iRtmlEngine.setValueForThisParamOrScope("email", iEmail);
				else if(iCurrSettingInfo.iEmail != null)
					iRtmlEngine.setValueForThisParamOrScope("email", iCurrSettingInfo.iEmail);
				if(iPhone != null)
					iRtmlEngine.setValueForThisParamOrScope("mobile", iPhone);
				else if(iCurrSettingInfo.iNumber0 != null)
					iRtmlEngine.setValueForThisParamOrScope("mobile", iCurrSettingInfo.iNumber0);
				UiController.iUiController.recordScreenStatistics("SETT_ACC",true,true);
		 break;
		 case PAGE_PREFERENCE:
				AllDisplays.iSelf.iSingleTabTitle = "Inbox/Auto Response";
				iRtmlEngine.setNewData("<rtml version=\"1.50\"><card><input type=\"checkbox\" scope=\"g\" param=\"auto\" name=\"auto\" issel=\"1\"></input><text> Auto Reply</text><\\br>Enter Auto-reply text <\\br><input name=\"autoreply\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br></card></rtml>" , (byte[][])null);
				// The checkbox and iVarOne start from the stored flag; stored text equal to "null"
				// in any letter case is treated as absent.
				if(iCurrSettingInfo.iAutoReply)
					iVarOne = 1;
				else
					iVarOne = 0;
				iRtmlEngine.setSelected("auto", iCurrSettingInfo.iAutoReply);
				if(iCurrSettingInfo.iAutoReply && null != iCurrSettingInfo.iAutoReplyText
						&& !iCurrSettingInfo.iAutoReplyText.equalsIgnoreCase("null"))
					iRtmlEngine.setValueForThisParamOrScope("autoreply", iCurrSettingInfo.iAutoReplyText);
				UiController.iUiController.recordScreenStatistics("SETT_IBX",true,true);
		 break;
		 default:
		 break;
	 }
		 // Account with a stored email and preferences with stored reply text get Save/Clear;
		 // preferences without text get Save/Cancel (9); other pages get code 1.
		 if(iCurrPage == PAGE_ACC_SETTING && iCurrSettingInfo.iEmail !=null)
			 addCommands(2);
		 else if(iCurrPage==PAGE_PREFERENCE){
			 if(null!=iCurrSettingInfo.iAutoReplyText && iCurrSettingInfo.iAutoReplyText.trim().length()>0
					 && !iCurrSettingInfo.iAutoReplyText.equalsIgnoreCase("null"))
			 	addCommands(2);
			 else
				addCommands(9);
		 }
		 else
		 addCommands(1);
		 iCurrState = 2;
		 // The engine is added last, after the control list was cleared at the start, so it alone
		 // is painted and receives keys.
		 UiController.iUiController.iControlList.addElement(iRtmlEngine);
		 callPaint();
	 }	
	 
	 /**
	  * Shows the home list with the given row selected, clears the cached email and phone, drops
	  * the voice and picture attachments (also on the shared record) and installs the Check
	  * Upgrade/Back commands.
	  */
	 private void init_HomeScreen(int aSelected) {
		 iShowVolBar = false;
		 iPrevPage=iCurrPage;
		 iPhone=null;
		 iEmail=null;

			try{
				String[] settingOptions ={
						"Profile - Voice,Photo",
						"RockeTalk Settings",
						"Account Settings",
						"Inbox/Auto Response"};
			int verticalMargin =6;
			
			int height =0; 
			UiController.iUiController.iControlList.removeAllElements();
			AllDisplays.iSelf.iSingleTabTitle = "Settings";

			iListBox1 = new OtsListBoxCtl(this);
			iListBox1.setFont(0, 0, 0);
			iListBox1.setListType(2);
			iListBox1.setVerticalMargin(verticalMargin);
			iListBox1.setActive(true);
			iListBox1.setFocus(true);
			// The list area is eight rows tall although it holds four entries.
			height = 8 * iListBox1.oneRowHeight(); 
			iListBox1.setDimention(5, 2* AllDisplays.iSelf.getBannerHeight(), UiController.iUiController.iScreenWidth - 10 , height);
			iListBox1.setItemTextArray(settingOptions);
			iListBox1.setItemHeight(iListBox1.oneRowHeight());
			iListBox1.setSel(aSelected);
			UiController.iUiController.iControlList.addElement(iListBox1);
			iCurrPage = PAGE_MAIN;
			iWhichControl = CTL_0;
			iVoice =null;
			iPictureAttachment = null;
			iTotalPicture = 0;
			UiController.iUiController.iSettingInfo.iVoice = null;
			UiController.iUiController.iSettingInfo.iPic = null;
			iCurrState = 2;
			addCommands(0);
			UiController.iUiController.recordScreenStatistics("SETT",true,true);
			callPaint();			
		}
		catch(Exception ex){
		}
		 
	 }

	  
	 /**
	  * Community page: a single on/off dropdown where preference 1 selects "Turn On", 2 "Turn Off"
	  * and 0 also "Turn On".
	  */
	 private void init_CommunityPage(){
	     iPrevPage = iCurrPage;
	   	 UiController.iUiController.iControlList.removeAllElements();
	     AllDisplays.iSelf.iSingleTabTitle = "Turn community message";
		 iDropDown1 = new OtsDropDown(this, this);
		 iDropDown1.setLabel("Turn community message", 0);
		 iDropDown1.setDimention( 4, AllDisplays.iSelf.getBannerHeight() + 20,UiController.iUiController.iScreenWidth - 4 * 2, iDropDown1.getMinimumHeight());
		 iDropDown1.setItemArray( new String[]{"Turn On", "Turn Off"}, 
				 				 iCurrSettingInfo.iCommunityMsgPref > 0 ? 
				                 iCurrSettingInfo.iCommunityMsgPref - 1 : iCurrSettingInfo.iCommunityMsgPref);
		 iDropDown1.setFocus(true);
		 UiController.iUiController.iControlList.addElement(iDropDown1);
	     iCurrPage = PAGE_COMMUNITY_MSG_STATUS;
	     iCurrState = 2;
	     addCommands(1);
	     
		 callPaint();
	 }
	 
	 /**
	  * Builds the location page: country, address, city, state (dropdown or text) and zip, each
	  * under a label. It starts focused on the country with Save/Cancel (9).
	  */
	 private void init_AddressPage() throws UnsupportedEncodingException {
		 iPrevPage = iCurrPage;	
		 UiController.iUiController.iControlList.removeAllElements();
		 AllDisplays.iSelf.iSingleTabTitle = "Location";
		 OtsItemCtl[] controls = null;
		 int yPos = AllDisplays.iSelf.getBannerHeight();
		 iLevelCtl = new OtsLevelCtl[5];
		 iLevelCtl[0] = createLabel("Country");
		 iDropDown1 = new OtsDropDown(this, this);
		 iDropDown1.setDimention( 4, yPos, UiController.iUiController.iScreenWidth - 10, iDropDown1.getMinimumHeight());
		 int index=0;
		 // A country not found in the list gives -1 and is clamped to the first entry, as is the
		 // state index below.
		 if(null!=iCurrSettingInfo.iCountry){
			 index=UiController.iUiController.isStringAvailableInArray(ContactUi.COUNTRY_LIST,new String(iCurrSettingInfo.iCountry.getBytes( ), "UTF-8" ));
		 }
		if(index<0) index=0;
		 iDropDown1.setItemArray(ContactUi.COUNTRY_LIST,index);
		 iDropDown1.setActive(true);
		 iDropDown1.setFocus(true);
		 

		 iLevelCtl[3] = createLabel("Address");
		 iTextBox5 = new OtsTextBoxCtl(this, null,150,0 );
		 iTextBox5.setDimention(2, yPos, UiController.iUiController.iScreenWidth - 10,  iTextBox5.getFont().getHeight() * 2 + 2);
		 if(null != iCurrSettingInfo.iAddress)
			 iTextBox5.setText(new String(iCurrSettingInfo.iAddress.getBytes( ), "UTF-8" ));
		 iTextBox5.setActive(true);
		
		 
		 iLevelCtl[4] = createLabel("City");
		 iTextBox6 = new OtsTextBoxCtl(this, null,50,0 );
		 iTextBox6.setDimention(2, yPos, UiController.iUiController.iScreenWidth - 10,  iTextBox6.getFont().getHeight() * 2 + 2);
		 if(null != iCurrSettingInfo.iCity)
			 iTextBox6.setText(new String(iCurrSettingInfo.iCity.getBytes( ), "UTF-8" ));
		 iTextBox6.setActive(true);
		 
		 iLevelCtl[1] = createLabel("State");
		 iTextBox2 = new OtsTextBoxCtl(this, null,50,0 );
		 iTextBox2.setDimention(4, yPos, UiController.iUiController.iScreenWidth - 10,  iTextBox6.getFont().getHeight() * 1 + 2);
		 if(null!=iCurrSettingInfo.iState && iCurrSettingInfo.iState.trim().length()>0)
			 iTextBox2.setText(iCurrSettingInfo.iState);
		 else
			 iTextBox2.setText("");
		 
		 // The state dropdown is filled from the list for whatever country is selected after the
		 // lookup above.
		 iDropDown2 = new OtsDropDown(this, this);
		 iDropDown2.setDimention( 4, yPos, UiController.iUiController.iScreenWidth - 10, iDropDown2.getMinimumHeight());
		 index=0;
		 	if(null!=iCurrSettingInfo.iCountry && null!=iCurrSettingInfo.iState){
		 		index=UiController.iUiController.isStringAvailableInArray(UiController.iUiController.updateStateForCountry(iDropDown1.getDropDownText(true)),new String(iCurrSettingInfo.iState.getBytes( ), "UTF-8" ));
		 	}
		 	if(index<0) index=0;
		 iDropDown2.setItemArray(UiController.iUiController.updateStateForCountry(iDropDown1.getDropDownText(true)),index);
		 iDropDown2.setActive(true);
		
		 iLevelCtl[2] = createLabel("Pin/Zip ");
		 iTextBox1 = new OtsTextBoxCtl(this, null,15,1 );
		 iTextBox1.setDimention(2, yPos, UiController.iUiController.iScreenWidth - 10,  iTextBox1.getFont().getHeight() + 2);
		 if(null != iCurrSettingInfo.iZip)
			 iTextBox1.setText(new String(iCurrSettingInfo.iZip.getBytes( ), "UTF-8" ));
		 iTextBox1.setActive(true);
		 
		 controls = new OtsItemCtl[10];
		 controls[0] = iLevelCtl[0];
		 controls[1] = iDropDown1;
		 controls[2] = iLevelCtl[3];
		 controls[3] = iTextBox5;
		 controls[4] = iLevelCtl[4];
		 controls[5] = iTextBox6;	
		 controls[6] = iLevelCtl[1];
		 controls[7] = iDropDown2;
		 controls[8] = iLevelCtl[2];
		 controls[9] = iTextBox1;
		 
		 iTextMode.setPosition(UiController.iUiController.iScreenWidth  - iTextMode.getFont().stringWidth("ABC")-5, AllDisplays.iSelf.getBannerHeight());							  
		 iTextMode.setActive(true);
		 // The list is cleared again and refilled so that the state control lands at slot 9, the
		 // index the key handler and menuStatusChanged swap.
		 UiController.iUiController.iControlList.removeAllElements();
		 UiController.iUiController.iControlList.addElement(iTextMode);
		 UiController.iUiController.iControlList.addElement(iLevelCtl[0]);
		 UiController.iUiController.iControlList.addElement(iLevelCtl[1]);
		 UiController.iUiController.iControlList.addElement(iLevelCtl[2]);
		 UiController.iUiController.iControlList.addElement(iLevelCtl[3]);
		 UiController.iUiController.iControlList.addElement(iLevelCtl[4]);
		 UiController.iUiController.iControlList.addElement(iTextBox6);
		 UiController.iUiController.iControlList.addElement(iTextBox5);
		 UiController.iUiController.iControlList.addElement(iTextBox1);
		 // A stored country other than India or empty uses the free-text state box; otherwise the
		 // dropdown.
		 if(iCurrSettingInfo.iCountry!=null
				 && !(iCurrSettingInfo.iCountry.equals("India"))
				 	&&!iCurrSettingInfo.iCountry.equals(""))
			 UiController.iUiController.iControlList.addElement(iTextBox2);
		 else UiController.iUiController.iControlList.addElement(iDropDown2);
		 UiController.iUiController.iControlList.addElement(iDropDown1);
		 // Positions are computed twice, once with the dropdown and once with the text box in slot
		 // 7, so both possible state controls share the same place.
		 setPositionForControls(controls);
		 
		 controls[7] = iTextBox2;
		 setPositionForControls(controls);
		 
		 setCurrentFocus(iDropDown1, CTL_0);
		 iCurrPage = PAGE_ADDRESS;
		 iCurrState = 2;
		 controls = null;
		 addCommands(9);
		 UiController.iUiController.recordScreenStatistics("SETT_B_L",true,true);
		 callPaint();
	 }
	 
	 /**
	  * Moves focus and records the focus code. A null item changes nothing, not even the code, and
	  * the mode label is shown only for text boxes.
	  */
	 private void setCurrentFocus(OtsItemCtl aItem, byte aWhichControl) {
		if( null == aItem ) return ;
		if( null != iFocusedItem ) iFocusedItem.setFocus(false);
		iFocusedItem = aItem;
		aItem.setFocus(true);
		if( aItem instanceof OtsTextBoxCtl ){
			iTextMode.setActive(true);
			iTextMode.setText(((OtsTextBoxCtl)aItem).getModeString());
		}
		else iTextMode.setActive(false);
		iWhichControl = aWhichControl;
	 }
	 
	 /**
	  * Adds change bits for the profile page without clearing earlier ones, so flags set on the
	  * location page stay pending. Name and birthday are compared as text, gender as index plus 1,
	  * voice by presence and byte length, and pictures by count and by paths not ending in
	  * "_Pro_pic.jpg".
	  */
	 private void checkForBasicProfileChanges() throws UnsupportedEncodingException {
		 String text = iTextBox1.getText();
		 if(0 <  text.length() && (null == iCurrSettingInfo.iFirstName || 
				 (null != iCurrSettingInfo.iFirstName && !text.equals(iCurrSettingInfo.iFirstName)))) {
			 iCurrSettingInfo.iFirstName = text;
			 iSettingLocalBitmap |= 4;
		 }
		// The birthday is flagged whenever it differs from the stored one, unless it is still the
		// "dd/mm/yyyy" placeholder.
		text = iLevelCtl[2].getText();
			 
		if((null == iCurrSettingInfo.iBirthDate|| 
				(null != iCurrSettingInfo.iBirthDate && !text.equals(iCurrSettingInfo.iBirthDate))) &&
					!text.equals("dd/mm/yyyy")) {
			iCurrSettingInfo.iBirthDate = text;
			iSettingLocalBitmap |= 0x10000;
		}
		if( iCurrSettingInfo.iGender != (iDropDown1.getSelectedIndex() + 1)){
			iCurrSettingInfo.iGender = iDropDown1.getSelectedIndex() + 1;
			iSettingLocalBitmap |= 0x10;
		}
		
		// Clips of equal length count as unchanged, since only presence and length are compared.
		if(((null != iCurrSettingInfo.iVoice )&& (null == iVoice)) || ((null == iCurrSettingInfo.iVoice )&& (null != iVoice)) || ((null != iCurrSettingInfo.iVoice) && (null != iVoice) && (iVoice.length != iCurrSettingInfo.iVoice.length)) ) iSettingLocalBitmap |=  0x80000;
		if(null == iCurrSettingInfo.iPic && 0 < iTotalPicture) iSettingLocalBitmap |=  0x100000;
		// Pictures count as changed when added to an empty server set, when all were removed, when
		// any newly attached path exists, or when the count differs, e.g. 2 on the server plus one
		// gallery file gives one new path and sets 0x100000.
		if((null == iCurrSettingInfo.iPic && 0 < iTotalPicture) || 
		(null != iCurrSettingInfo.iPic && 0 == iTotalPicture))  iSettingLocalBitmap |= 0x100000;
		else if(null != iCurrSettingInfo.iPic && null != iPictureAttachment){
				int newAttachCount = 0;
				for(int i = 0; i < iPictureAttachment.length; i++) if(null != iPictureAttachment[i] && !iPictureAttachment[i].endsWith("_Pro_pic.jpg")) newAttachCount++;
				if(0 < newAttachCount || iTotalPicture != iCurrSettingInfo.iPic.length) iSettingLocalBitmap |= 0x100000;
		}
		
	}	
	 
	 /**
	  * Rebuilds the extended-profile bits from zero by comparing each markup value with the
	  * working record, writing changed values into it. The bits 1 to 0x100 match the cases in
	  * sendExtendedProfUpdateRequest.
	  */
	 private void checkForExtendedProfileChanges() throws UnsupportedEncodingException{
		 iSettingLocalBitmap = 0;
		 
		 String text = iRtmlEngine.GetValueForThisParamOrScope("relation");
		 if( text!=null && ((null == iCurrSettingInfo.iRelationShipStatus|| (null != iCurrSettingInfo.iRelationShipStatus && !text.equals(iCurrSettingInfo.iRelationShipStatus))))) {
			 iCurrSettingInfo.iRelationShipStatus = text;
			 iSettingLocalBitmap |= 1;
		 }
		 text = iRtmlEngine.GetValueForThisParamOrScope("sex");
		 if( text!=null && ((null == iCurrSettingInfo.iSexualOrientation|| (null != iCurrSettingInfo.iSexualOrientation && !text.equals(iCurrSettingInfo.iSexualOrientation))))) {
			 iCurrSettingInfo.iSexualOrientation = text;
			 iSettingLocalBitmap |= 2;
		 }
			text = iRtmlEngine.GetValueForThisParamOrScope("looking");
		 if( text!=null && ((null == iCurrSettingInfo.iLookingFor|| (null != iCurrSettingInfo.iLookingFor && !text.equals(iCurrSettingInfo.iLookingFor))))) {
			 	iCurrSettingInfo.iLookingFor = text;
			 	iSettingLocalBitmap |= 4;
		 }	 
		 text = iRtmlEngine.GetValueForThisParamOrScope("edu");
		 if( text!=null && ((null == iCurrSettingInfo.iEducation|| (null != iCurrSettingInfo.iEducation && !text.equals(iCurrSettingInfo.iEducation))))) {
			 	iCurrSettingInfo.iEducation = text;
			 	iSettingLocalBitmap |= 8;
		 }
			text = iRtmlEngine.GetValueForThisParamOrScope("occu");
			// Free-text fields with no stored value are flagged only when the new text is
			// non-blank, while a change to an existing value is always flagged.
			if(text!=null && ( (null == iCurrSettingInfo.iOccupation && 0 < text.trim().length()|| (null != iCurrSettingInfo.iOccupation && !text.equals(iCurrSettingInfo.iOccupation))))) {
					iCurrSettingInfo.iOccupation = text;
					iSettingLocalBitmap |= 0x10;
				}
			text= iRtmlEngine.GetValueForThisParamOrScope("intrest");
			if(text!=null && ((null == iCurrSettingInfo.iInterest && 0 < text.trim().length() || (null != iCurrSettingInfo.iInterest && !text.equals(iCurrSettingInfo.iInterest))))) {
				 iCurrSettingInfo.iInterest = text;
				 iSettingLocalBitmap |= 0x20;
				}
			text = iRtmlEngine.GetValueForThisParamOrScope("fmov");
			if(text!=null && ((null == iCurrSettingInfo.iFavMovie && 0 < text.trim().length() || (null != iCurrSettingInfo.iFavMovie && !text.equals(iCurrSettingInfo.iFavMovie))))) {
				 iCurrSettingInfo.iFavMovie = text;
				 iSettingLocalBitmap |= 0x40;
				}
			text = iRtmlEngine.GetValueForThisParamOrScope("fmus");
			if(text!=null && ((null == iCurrSettingInfo.iFavMusic && 0 < text.trim().length() || (null != iCurrSettingInfo.iFavMusic && !text.equals(iCurrSettingInfo.iFavMusic)))))  {
				 iCurrSettingInfo.iFavMusic = text;
				 iSettingLocalBitmap |= 0x80;
				}
			text = iRtmlEngine.GetValueForThisParamOrScope("lang");
			if(text!=null && ((null == iCurrSettingInfo.iLanguage|| (null != iCurrSettingInfo.iLanguage && !text.equals(iCurrSettingInfo.iLanguage))))) {
				 iCurrSettingInfo.iLanguage = text;
				 iSettingLocalBitmap |= 0x100;
				}
				text = null;
		}
	 
	 /**
	  * Queues the whole working record as an account update (sent op 3). If queued, it becomes the
	  * shared record at once, before the reply, and the screen waits in state 8; otherwise a busy
	  * message is shown.
	  */
	 private void sendAccUpdateRequest() {
		 try {
			 OutboxTblObject newRequest = new OutboxTblObject(1,3, 3);
			 newRequest.iRequestInfo = iCurrSettingInfo;
			 
		     int ret = CoreController.iSelf.sendToTransport(newRequest);
		     if(ret == 0){
		    	 UiController.iUiController.iSettingInfo = iCurrSettingInfo;
		    	 iCurrState = 8;
		    	 startAnimation("Updating");
		    	 return;
		     }
		     
		     AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok", UiController.iUiController.getWidth() - 60 );
		     iCurrState = 2;
		 } catch (Exception ex) {}
		 
		 
	}
	 
	
	/**
	 * Turns Date.toString text into dd/mm/yyyy. For "Tue Mar 05 10:15:00 GMT 1990", the part
	 * between the first space and the colon is "Mar 05 10", whose middle word gives "05"; the
	 * second word gives "Mar" (3) and the last word "1990", so the result is "05/03/1990". Any
	 * exception yields "00/00/0000".
	 */
	private String convertToDDMMYYYY(String data) {
		try{
			String date = null;
			String month = null;
			String year = null;
			int index = -1;
			date = data.substring(data.indexOf(" ") + 1, data.indexOf(":"));
			date = date.substring(date.indexOf(" ") + 1, date.lastIndexOf(' '));	
			month = data.substring(data.indexOf(" ") + 1, data.indexOf(" ", data.indexOf(" ") + 1));
			year = data.substring(data.lastIndexOf(' ') + 1);
			StringBuffer newDate = new StringBuffer();
			// Single-digit days and months get a leading zero.
			if(date.length() > 1)
				newDate.append(date);
			else newDate.append('0').append(date);
			newDate.append('/');
			index = returnIndexForMonth(month);
			if(index != -1 && index < 10) newDate.append('0');
			newDate.append(index);
			newDate.append('/');
			newDate.append(year);
			date = null;
			month = null;
			year = null;
			return newDate.toString();
		}catch(Exception ex){}
		
		return "00/00/0000";
	}
	 
	 public boolean IsEmailValid(String aEmail)
	 {
	    aEmail   = aEmail.trim( );

	    int offset = aEmail.indexOf('@');

	    if (offset <= 0) return false;

	    int length = aEmail.length( );
	  
	    // email may not end in @
	    if (length == offset + 1) return false;
	  
	    // now cut out everything before the @
	    aEmail = aEmail.substring(offset + 1);
	  
	    // . can not be the first character
	    if (aEmail.charAt(0)=='.') return false;
	  
	    // a second @ skips the domain check
	    offset = aEmail.indexOf('@');
	  
	    if (offset < 0)
	    {
	      // search for .
	      offset = aEmail.indexOf('.');
	    
	      if ((offset < 0) || (offset == 0)) return false;

	      length = aEmail.length( );
	    
	      // and email may not end on .
	      if (length == offset + 1) return false;
	    }
	    return true;
	 }
		        
	 /**
	  * Returns the 1-based month for a three-letter English name in any letter case, e.g. "mar"
	  * gives 3, or -1 when none matches.
	  */
	 private int returnIndexForMonth(String month) {
		String[] monthArray = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		for(int i = 0; i < monthArray.length; i++){
			if(month.equalsIgnoreCase(monthArray[i]))
				return i + 1;
		}
		return -1;
	 }
	 
	 /**
	  * Creates an unfocusable caption label; callers position it themselves.
	  */
	 private OtsLevelCtl createLabel(String aText){
		OtsLevelCtl level = new OtsLevelCtl(this);
		level.setParameter(aText, 0, (byte)1, true, false, false);
		return level;
	}
	 
	 /**
	  * A wildcard character arrives as key code -100 through the normal press path, where it is
	  * handled like a digit.
	  */
	 public void WildCharTyped(){
		 keyEvent(-100,1);
	 }
	 
	 
	 /**
	  * Deletes the downloaded profile picture files, named by index exactly as
	  * TransportNotification writes them, for as many entries as the record's picture array holds.
	  */
	 private void deleteProfilePics(){
		if(null != iCurrSettingInfo.iPic){
			StringBuffer buff = new StringBuffer();
			int length = iCurrSettingInfo.iPic.length;
			DBOperation dbop = DBOperation.getInstance();
			for(int i = 0; i < length; i++){
				buff.append(DBOperation.iRootPhotoPath);
				buff.append(i);
				buff.append("_Pro_pic.jpg");
				dbop.delete((byte)1,buff.toString());
				buff.delete(0, buff.length());
			}
			buff = null;
		}
	 }
	 
	 /**
	  * Adds the shared animation to the control list and sets the Cancel command (8); while the
	  * animation exists, paint draws only it.
	  */
	 private void startAnimation(String aMessage){
		UiController.iUiController.startAnimation(aMessage, true);
		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
		addCommands(8);
		callPaint();
	 }
	 
	 private void stopAnimation(){
		UiController.iUiController.stopAnimation();
	 }
	 
	 /**
	  * Copies only the device-local preferences, which server replies do not carry.
	  */
	 private void initLocals(SettingTblObject aTarget, SettingTblObject aSource){
		 aTarget.iRefresh = aSource.iRefresh;
		 aTarget.iIsRemembered = aSource.iIsRemembered;
		 aTarget.iAlertMode = aSource.iAlertMode;
		 aTarget.iVolumeLevel = aSource.iVolumeLevel;
	 }
	
	 /**
	  * A note appearing moves idle (2) to 3, so commandCalled's main branch stops acting, and its
	  * closing moves 3 back to 2; other states are left alone.
	  */
	 public void noteCallback(boolean aNoteActiveStatus) {
        if(aNoteActiveStatus) {
               if(2 == iCurrState)
                  iCurrState = 3;
     
        }else{
               if(3 == iCurrState)
                   iCurrState = 2;
        }
     
	 }
	 
	 public int getUIState() {
	        return iCurrState;
	 }
	 
	 /**
	  * Called from the timer task; only TASK_RECORD_TIMEOUT is recognised, and it leads to
	  * progressCompleted.
	  */
	 public void executeTask(Object aParam){
		 
		switch( ((Byte)aParam).byteValue() ){
			case TASK_RECORD_TIMEOUT: progressCompleted();break;
		}
	 }
	 
	 /**
	  * When the country dropdown's menu opens or closes on the location page, slot 9 is swapped
	  * only if it holds the wrong kind of state control, and the state text is cleared when the
	  * text box comes back.
	  */
	 public void menuStatusChanged(boolean aNewStatus){
			if(iCurrPage == PAGE_ADDRESS && iFocusedItem == iDropDown1){
				String currentFormCountry = iDropDown1.getDropDownText(true);
				if(iDropDown1.getDropDownText(true).equals("India")||iDropDown1.getDropDownText(true).equals("Select")){
					 if(UiController.iUiController.iControlList.elementAt(9) instanceof OtsTextBoxCtl){
						UiController.iUiController.iControlList.removeElementAt(9);
						UiController.iUiController.iControlList.insertElementAt(iDropDown2,9);
						iDropDown2.setItemArray(UiController.iUiController.updateStateForCountry(currentFormCountry),0);
						callPaint();
					 }
				}
				else{
					if(UiController.iUiController.iControlList.elementAt(9) instanceof OtsDropDown){
						iTextBox2.setText("");
						UiController.iUiController.iControlList.removeElementAt(9);
						UiController.iUiController.iControlList.insertElementAt(iTextBox2,9);
						callPaint();
					}
				}
			}
		}
	 
	 private void startCamera(byte aCameraType) {
		 // A permission result of 0 is treated as denied: a message explains how to allow file
		 // writes and focus returns to the list.
		 if(UiController.iUiController.iParent.checkPermission("javax.microedition.io.Connector.file.write") == 0){
			AllDisplays.iSelf.showConfirmation("Permission set to not allowed! To use this feature, Exit application and open options -> Application access -> Data access -> Add and edit data -> \"Then Select Ask every time\". \nOr press \"Continue\" to go without this feature.", null,"Ok", UiController.iUiController.getWidth() - 60 );	
			iCurrState = 2;
			iWhichControl = CTL_0;
			callPaint();
			return;
		}
		// Any earlier camera is released before a new one is created full-screen.
		if(null != iCamera)iCamera.clean();
		iCamera = null;
		iCamera = new OtsVideo();
		iCamera.setDimension(0, 0, UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight);
		// A nonzero start result leaves the page idle without entering capture mode.
		int retval = iCamera.startCamera(this,aCameraType);
		if(retval != 0){
			iCurrState = 2;
			return;
		}
		// Only camera type 1 enters capture mode, showing "Click" and Cancel; keyPressed then
		// takes the snapshot on fire.
		switch(aCameraType){
			case 1: 
					AllDisplays.iSelf.setSoftbarMiddleText("Click");
					addCommands(8);
	 				iWhichControl = VOICE_CTL_PHOTO_CAPTURE;
					break;
		} 
	 	callPaint();
	 }
	 
	 /**
	  * Event 6 is treated as the camera failing: recording or playback stops, the profile commands
	  * return and a low memory or battery message is shown.
	  */
	 public void videoEvent(byte aEvent, Object aEventData) {
		switch(aEvent){
			case 6 : iCurrState = 2;
					 AllDisplays.iSelf.setSoftbarMiddleText(null);
					 addCommands(1);
					 if(iCamera != null)iCamera.stopVideoPlayRecord();
					 AllDisplays.iSelf.showConfirmation("Sorry, your camera is not accessible due to low memory or low battery! So charge your phone and re-start the application.", null, "Ok", UiController.iUiController.getWidth() - 60 );
					 callPaint();
					 break;
		}
	 }
	
}
