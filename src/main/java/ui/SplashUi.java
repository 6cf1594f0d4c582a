/*
 * Runs the startup screens: a splash page that sends a connectivity test, login and registration
 * pages drawn by an RTML engine from markup built here, a username-suggestion overlay, a
 * voice-test page, and two native LCDUI forms. Input arrives through keyEvent, commandCalled
 * (soft-key menu labels) and commandAction (LCDUI commands). These handlers validate fields, copy
 * them into the shared UiController settings object and pass an OutboxTblObject to
 * CoreController's transport, setting iCurrState to 8 while an animation runs. Replies come back
 * through TransportNotification, which acts only while a request is pending and then moves to the
 * next screen, shows suggestions, or falls back to the login page or a WAP redirect. Most state
 * lives in singletons shared with the rest of the program (UiController, CoreController,
 * AllDisplays, ClientProperty), and paint reads iCurrState and iCurrPage to decide what to draw.
 */
package ui;

import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;
import core.UiController;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import rtml.RocketalkRTMLEngine;

import util.ClientProperty;
import util.InboxTblObject;
import util.OutboxTblObject;
import util.PayloadData;
import util.ResponseObject;
import util.SettingTblObject;

/**
 * This class created for Intial login scree of the application.
 * 
 */

public class SplashUi extends UiNotifier
		implements CommandListener, CustomCommandListener, OtsSchedularListener {

	/**
	 * Screen state. 1 while createLoginScreen builds the page, and paint draws nothing then. 2 is
	 * idle. 3 while a note is active (see noteCallback). 8 while a network request is pending,
	 * which blocks keyPressed and makes paint draw progress. TransportNotification also accepts 36
	 * as pending. mediaHandler uses 5, 12, 27 and 28.
	 */
	private int iCurrState;
	/**
	 * Progress captions picked by paint from the transport's net state: states 1, 2, 3 and 5 use
	 * index 0, state 6 uses index 1, and any other state uses index 2.
	 */
	private final String[] TEXTS = { "Connecting", "Logging", "Retrieving" };
	/**
	 * Set by activate for an automatic login with stored credentials. With frame type 2 this makes
	 * sendRegRequest jump straight to the main screen. keyFirePressed uses it only as a temporary
	 * holder for the checkbox state and clears it again.
	 */
	public boolean iCheckRemembered;
	private RocketalkRTMLEngine iRtmlEngine;
	/**
	 * Tracks the username check. 1 after a reset or failure, -1 once the login page is built, 4
	 * while a frame-type-25 availability request is pending (paint then draws only the animation),
	 * and 2 after the server reports the ID as available.
	 */
	private int iCheckAvailable = 1;
	private Image iRocketLogo;
	/**
	 * iPrevPage is written only in the network-error branch of TransportNotification, just before
	 * createLoginScreen overwrites iCurrPage, so that branch can still see which page was showing.
	 */
	private int iCurrPage, iPrevPage;
	private String iTempUserName;
	/**
	 * PAGE_SPLASH is negative, so it cannot clash with the positive page and form codes that
	 * iCurrPage also holds.
	 */
	public static final byte PAGE_SPLASH = -10;
	public static final byte PAGE_LOGIN = 1;
	private final byte PAGE_REGISTRATION = 2;
	/**
	 * FORM_CHEAT and PAGE_VOICE_TESTING share the value 4. While iCurrPage holds either one, the
	 * voice-testing branches in keyPressed and addAppropriateCommand apply.
	 */
	private final byte FORM_SMS = 3, FORM_CHEAT = 4;
	private final byte PAGE_VOICE_TESTING = 4, PAGE_WHATS_ON_RT = 5,
			PAGE_USER_SUGGETION = 101;
	/**
	 * Eight fields created for the client info form. commandAction reads them back by index on
	 * "Ok", so their order must match the order in createForm.
	 */
	TextField[] iTxtBox = null;
	Form iCheatForm;
	private Image iVoiceTest, iVoiceButton;
	/**
	 * Task codes wrapped in a Byte for OtsSchedularTask, which hands them back to executeTask.
	 */
	private final byte TASK_SPLASH_LOADING = 1, TASK_GOTO_LOGIN = 2,
			TASK_GOTO_WAP = 3;
	private int iProgressBarX;
	/**
	 * iTimer holds the 5-second WAP redirect timer scheduled in TransportNotification. stopMedia
	 * cancels both timers through cancelTimer and stores its result.
	 */
	public Timer iTimer, iRecording;
	private byte[] iVoice;
	private String iCheat = "";
	private Image iSel;
	private Image iUnsel;
	private OtsListBoxCtl iSuggestedList;
	/**
	 * Time at which key -10 went down. keyReleased compares it against 4000 ms.
	 */
	private long iKeyPressTime;
	/**
	 * Set from the "Log in as invisible" menu item. The following "Yes" then submits the login
	 * form through keyFirePressed. Cleared whenever that login fails validation or the send fails.
	 */
	private boolean iLoginAsInvisible;
	public MessageDetailForm iMessageDetailForm;

	public SplashUi() {

	}

	/**
	 * In this Method we are handling the Different command activation and
	 * Calling the Respective key activations according to navigation of the
	 * Pages or Screen.
	 */

	public void commandCalled(String aCommand, Displayable aScr) {
		// Every branch runs inside this try and exceptions are swallowed, so a failing command
		// leaves the screen as it was.
		try {

			/*
			 * Code to create About Rocketalk Screen
			 */

			if (aCommand.equalsIgnoreCase("About RockeTalk")) {
				// The version shown is the last five characters of iClientVer with underscores
				// turned into dots. For example, "app_1_2_3" gives "1.2.3". A shorter string makes
				// substring throw, and the outer catch absorbs that.
				StringBuffer buf = new StringBuffer("RockeTalk");
				buf.append(" version ");
				buf.append(ClientProperty.iSelf.iClientVer.substring(
						ClientProperty.iSelf.iClientVer.length() - 5).replace(
						'_', '.'));
				buf.append('\n');
				buf.append('\n');
				buf
						.append("This product includes TinyLine software developed by Sam Example (http://www.tinyline.com/).");
				AllDisplays.iSelf.showConfirmation(buf.toString(), null, "Ok",
						UiController.iUiController.getWidth() - 60);
			}
			if (aCommand.equalsIgnoreCase("RockeTalk Support")) {
				UiController.iUiController
						.platFormRequest("http://m.talkapp.example/support.php");
				return;
			}
			// Shown only on the "What's on" page (command set 12). It moves to UiController screen
			// 7 with parameter 76, the same target as Skip and Done.
			if (aCommand.equals("Next")) {
				UiController.iUiController.nextScreen(7,
						new Byte((byte) 76));
				return;
			}
			else if (aCommand.equals("Continue")) {
				// Opens the WAP address built from the distributor name, then restores the menu
				// that fits the current page and repaints.
				UiController.iUiController
						.platFormRequest("http://wap.talkapp.example/did/"
								+ ClientProperty.iSelf.iDistributorName
								+ "_wap");
				addAppropriateCommand();
				callPaint();
				return;
			}
			else if (aCommand.equals("Log in as invisible")) {
				// Only records the choice and asks for confirmation. The login itself is sent when
				// the user answers "Yes".
				iLoginAsInvisible = true;
				UiController.iUiController.iParent
						.setLoginInvisibleStatus(iLoginAsInvisible);
				AllDisplays.iSelf.showConfirmation(
						"Your friends will not be able to see you and "
								+ "you will not be visible in search results."
								+ "\n\nLog in as invisible?", "Yes", "Cancel",
						UiController.iUiController.getWidth() - 60);
			}
			else if (aCommand.equals("Retry")) {
				addAppropriateCommand();
				callPaint();
				return;
			} else if (aCommand.equals("Quit")) {
				UiController.iUiController.closeApp();
				return;
			}
			else if (aCommand.equals("Skip") || aCommand.equals("Done")) {
				// Skip and Done come from the voice-test page. Media and timers are stopped and
				// the state is reset to 2 before leaving for screen 7.
				stopMedia((byte) 2);
				AllDisplays.iSelf.setSoftbarMiddleText(null);
				UiController.iUiController.nextScreen(7,
						new Byte((byte) 76));
				return;
			} else if (aCommand.equals("Exit")) {
				// iExitApp = 2 marks the pending Yes/No dialog as an exit question, so "Yes" and
				// "No" can tell it apart from the "do you want to register?" prompt. Network
				// activity is halted before the user answers.
				UiController.iUiController.iExitApp = 2;
				CoreController.iSelf.stopNetworkActivity();
				AllDisplays.iSelf.showConfirmation(
						"Select 'Yes' to exit the application! ", "Yes", "No",
						UiController.iUiController.getWidth() - 60);
			} else if (aCommand.equals("Yes")) {
				// "Yes" is checked in this order: a pending invisible login first, then the exit
				// question, and otherwise the registration prompt raised by response code 10 in
				// TransportNotification.
				if (iLoginAsInvisible) {
					keyFirePressed();
				} else {
					if (2 == UiController.iUiController.iExitApp) {
						UiController.iUiController.closeApp();
					} else {
						createLoginScreen(PAGE_REGISTRATION, "Registration");
						callPaint();
					}
				}
				return;
			} else if (aCommand.equals("No")) {
				// Only the exit marker is cleared. Declining the registration prompt leaves the
				// login page as it is.
				if (2 == UiController.iUiController.iExitApp) {
					UiController.iUiController.iExitApp = 0;
				}
				return;
			} else if (aCommand.equals("Cancel")) {
				// While a request is pending, cancelling stops the network and the animation. On
				// the login page it also clears the remembered flag, so a later activate will not
				// log in automatically. On the registration page focus goes back to the engine.
				if (iCurrState == 8 || 36 == iCurrState) {
					CoreController.iSelf.stopNetworkActivity();
					stopAnimation();
					AllDisplays.iSelf.showConfirmation("Action Canceled!",
							null, "Ok",
							UiController.iUiController.getWidth() - 60);
					switch (iCurrPage) {
					case PAGE_LOGIN:
						UiController.iUiController.iSettingInfo.iIsRemembered = false;
						break;
					case PAGE_REGISTRATION:
						iRtmlEngine.setFocus(true);
						break;
					}
					addAppropriateCommand();
				} else if (iCurrPage == PAGE_REGISTRATION) {
					if (iRtmlEngine != null) {
						if (iRtmlEngine.iMenuList != null) {
							if (iRtmlEngine.iMenuList.isActive()) {
								iRtmlEngine.closeAllMenus();
								addAppropriateCommand();
							}
						}
					}
					return;
				} else if (iCurrPage == PAGE_USER_SUGGETION) {
					// Leaving the suggestion overlay goes back to the registration form and keeps
					// whatever username was typed.
					iCurrPage = PAGE_REGISTRATION;
					addAppropriateCommand();
				}
				else if (iCurrPage == PAGE_LOGIN) {
					iLoginAsInvisible = false;
					UiController.iUiController.iParent.
								setLoginInvisibleStatus(iLoginAsInvisible);
				}

				callPaint();
				return;
			} else if (aCommand.equals("Submit ")
					|| aCommand.equals("Submit")) {
				if (validateForReg(true)) {
					UiController.iUiController.iSettingInfo.iRefresh = 120;
					UiController.iUiController.iSettingInfo.iIsRemembered = true;
					// Re-decodes the username bytes as UTF-8. An UnsupportedEncodingException
					// would be absorbed by the outer catch before the request is sent.
					iTempUserName = new String(
							UiController.iUiController.iSettingInfo.iUserName
									.getBytes(), "UTF-8");
					// fromRegistration routes a later success reply (codes 1 or 6) in
					// TransportNotification to the post-registration path instead of the main
					// screen.
					UiController.iUiController.fromRegistration = true;
					// Registration request: frame type 22, message op 7, with the "Registering"
					// animation.
					sendRegRequest(22, 7, "Registering");
				}
			} else if (aCommand.startsWith("Help? SMS ")) {
				// Matched by prefix because the menu label carries the help number after this
				// text.
				createForm(FORM_SMS);

			} else if (aCommand.startsWith("Back")) {
				UiController.iUiController.fromRegistration = false;
				createLoginScreen(PAGE_LOGIN, "Login");
				callPaint();
				return;
			} else if (aCommand.startsWith("Select")) {
				if (iCurrPage == PAGE_USER_SUGGETION) {
					// Copies the chosen suggestion into the settings and into the RTML "name"
					// field, so the form and the later Submit both use it.
					UiController.iUiController.iSettingInfo.iUserName = iSuggestedList
							.getSelRadioButtonText();
					iCurrPage = PAGE_REGISTRATION;
					if (iRtmlEngine != null) {
						iRtmlEngine.setValueForThisParamOrScope("name",
								UiController.iUiController.iSettingInfo.iUserName);
					}
					addAppropriateCommand();
					callPaint();
				} else {
					// Any other Select behaves like the fire key.
					keyPressed(-5);
				}
				return;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Validating the Different parameter of Registration Screen before Sending
	 * to server.
	 * 
	 * @param aShowAlert
	 *            whether a failed check is reported to the user
	 */
	private boolean validateForReg(boolean aShowAlert) {
		/* validation code started */

		String textName = iRtmlEngine.GetValueForThisParamOrScope("name");
		// Checks run in a fixed order: name, password, day, month, year, day-in-month, country,
		// mobile, gender. The first failure shows its alert (when aShowAlert is true) and returns
		// false. Only full success replaces UiController.iSettingInfo. A null field value is
		// treated as empty.
		if (textName == null)
			textName = "";
		// The name must be non-blank after trimming and must pass isValidID in mode 0. The else
		// branch at the end picks which of the two messages to show.
		if ((textName.trim().length() != 0)
				&& UiController.iUiController.isValidID(textName, (byte) 0)) {

			String textPassword = iRtmlEngine
					.GetValueForThisParamOrScope("password");
			if (textPassword == null)
				textPassword = "";
			if (textPassword.trim().length() == 0) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation("Please Enter Password!",
							null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			}

			String dd = iRtmlEngine.GetValueForThisParamOrScope("bday1");
			int day;
			if (dd == null)
				dd = "";
			// "DD", "MM", "YYYY", "select" and "Select" are the initial values of the registration
			// dropdowns, so they mean nothing was chosen. A non-numeric value makes parseInt throw
			// NumberFormatException, which is not caught here and reaches the caller.
			if ((dd.trim().length() == 0) || (dd.equalsIgnoreCase("DD"))) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation(
							"Please select Date of birth!", null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			} else {
				day = Integer.parseInt(dd);
			}

			String mm = iRtmlEngine.GetValueForThisParamOrScope("bday2");
			int month;
			if (mm == null)
				mm = "";
			if ((mm.trim().length() == 0) || (mm.equalsIgnoreCase("MM"))) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation(
							"Please Select month for birthday!", null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			} else {
				month = Integer.parseInt(mm);
			}

			String yyyy = iRtmlEngine.GetValueForThisParamOrScope("bday3");
			int year;
			if (yyyy == null)
				yyyy = "";
			if ((yyyy.trim().length() == 0) || (yyyy.equalsIgnoreCase("YYYY"))) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation(
							"Please Select year for birthday!", null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			} else {
				year = Integer.parseInt(yyyy);
			}

			String error_msg = null;
			// The day is checked only against the month's length. February allows 29 when the year
			// divides by 4. For example, 29/02/2001 gives 2001 % 4 = 1, so day 29 > 28 and the
			// date is rejected. Months not listed accept any day the dropdown offers.
			switch (month) {
			case 2: // February
				if (year % 4 == 0) { // Leap
					if (day > 29) {
						error_msg = "Invalid Date, please select correct date.";
					}
				} else {
					if (day > 28) {
						error_msg = "Invalid Date, please select correct date.";
					}
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				if (day > 30) {
					error_msg = "Invalid Date, please select correct date.";
				}
				break;
			default: // Other months have 31 days
				break;
			}
			if (error_msg != null) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation(error_msg, null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			}

			String textCountry = iRtmlEngine
					.GetValueForThisParamOrScope("country");
			if (textCountry == null)
				textCountry = "";
			if ((textCountry.trim().length() == 0)
					|| (textCountry.equalsIgnoreCase("select"))) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation("Please Select Country!",
							null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			}

			String textMobileNumber = iRtmlEngine
					.GetValueForThisParamOrScope("mobile");
			if (textMobileNumber == null)
				textMobileNumber = "";
			if (textMobileNumber.trim().length() == 0) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation("Please enter mobile no!",
							null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
				return false;
			} else if (!((textMobileNumber.trim().length() >= 10) && (textMobileNumber
					.trim().length() <= 16))) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation(
							"Please enter 10-16 digit mobile number!", null,
							"Ok", UiController.iUiController.getWidth() - 60);
				}
				return false;
			} else if (!UiController.iUiController
					.isValidMobileNumber(textMobileNumber)) {
				if (aShowAlert) {
					AllDisplays.iSelf
							.showConfirmation(
									"Please enter valid mobile no., special characters are not allowed.",
									null, "Ok",
									UiController.iUiController.getWidth() - 60);
				}
				return false;
			}
			int iGenderSelected = 0;
			String sGenderSelected = iRtmlEngine
					.GetValueForThisParamOrScope("gender");
			// The substring checks run in sequence, so a later match overrides an earlier one.
			// indexOf is case-sensitive, so "Female" does not match "Male". The result stays 0,
			// and is rejected, when the value is null or still "Select".
			if (sGenderSelected != null) {
				if (sGenderSelected.indexOf("Male") != -1) {
					iGenderSelected = 1;
				}
				if (sGenderSelected.indexOf("Female") != -1) {
					iGenderSelected = 2;
				}
				if (sGenderSelected.indexOf("Others") != -1) {
					iGenderSelected = 3;
				}
			}
			if (iGenderSelected == 0) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation("Please select gender!",
							null, "Ok",
							UiController.iUiController.iScreenWidth - 60);
				}
				return false;
			}
			/* validation code ended */

			UiController.iUiController.iSettingInfo = new SettingTblObject();
			UiController.iUiController.iSettingInfo.iUserName = textName.trim();
			UiController.iUiController.iSettingInfo.iPasswd = textPassword
					.trim();
			// The birth date is joined from the raw dropdown strings as day/month/year, for
			// example "07", "03", "1990" gives "07/03/1990".
			UiController.iUiController.iSettingInfo.iBirthDate = new StringBuffer(
					dd).append("/").append(mm).append("/").append(yyyy)
					.toString();
			UiController.iUiController.iSettingInfo.iGender = iGenderSelected;
			UiController.iUiController.iSettingInfo.iNumber0 = textMobileNumber
					.trim();
			UiController.iUiController.iSettingInfo.iCountry = textCountry
					.trim();
			return true;
		} else {
			if (textName.trim().length() == 0) {
				if (aShowAlert) {
					AllDisplays.iSelf.showConfirmation("Please enter user name!",
							null, "Ok",
							UiController.iUiController.getWidth() - 60);
				}
			} else {
				if (aShowAlert) {
					AllDisplays
							.iSelf
							.showConfirmation(
									"Oops! Username should start with letter(a-z) "
											+ "and can have digits(0-9), underscores(_) and periods(.)",
									null, "Ok",
									UiController.iUiController.getWidth() - 60);
				}
			}
		}
		return false;
	}

	private void stopAnimation() {

		// Returning the state to 2 lets keyPressed handle keys again and lets paint draw the
		// controls instead of the progress screen.
		UiController.iUiController.stopAnimation();
		iCurrState = 2;
	}

	private void addCommands(int pageNo) {

		// Maps a set code (1 to 12) to soft-key menu labels. These labels are the strings
		// commandCalled compares against. A code outside 1 to 12 leaves the array null for
		// addCommandsForMenuAndSubmenuWithStyle.
		String[] commandArray = null;
		switch (pageNo) {
		case 1:
			commandArray = new String[] { "Log in as invisible",
					"Help? SMS +15550100123", "RockeTalk Support",
					"About RockeTalk", "Exit" };

			break;
		case 2:
			commandArray = new String[] { "Log in as invisible",
					"Help? SMS +15550100123", "RockeTalk Support",
					"About RockeTalk", "Exit", "Clear" };
			break;
		case 3:
			commandArray = new String[] { "Cancel" };
			break;
		case 4:
			commandArray = new String[] { "Submit ", "Back" };
			break;
		case 5:
			commandArray = new String[] { "Submit ", "Clear" };
			break;
		case 6:
			commandArray = new String[] { " " };
			break;
		case 7:
			commandArray = new String[] { "Re-test", "Done" };
			break;
		case 8:

			commandArray = new String[] { "Select", "Cancel" };
			break;
		case 9:
			commandArray = new String[] { "Done" };
			break;
		case 10:
			commandArray = new String[] { "Clear" };
			break;
		case 11:
			commandArray = new String[] { "Back" };
			break;
		case 12:
			commandArray = new String[] { "Next" };
			break;
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArray,
				this, (byte[][]) null);
	}

	/**
	 * Frame type and op pairs used in this class: 2/1 for login, 22/7 for registration and 25/9
	 * for the availability check. A null animation text is passed only for the automatic login
	 * from activate.
	 */
	private void sendRegRequest(int aFramType, int aMessageOp, String aAnimation) {
		try {
			CoreController.iSelf.iBuddyTimeStamp = "0000-00-00 00:00:00";
			CoreController.iSelf.iNextUpgradeDuration = System
					.currentTimeMillis();

			CoreController.iSelf.setNetActive(true);
			CoreController.iSelf.iRefreshPeriod = UiController.iUiController.iSettingInfo.iRefresh;

			// The source id is the username, '_', and the current GMT time in milliseconds, plus
			// ';' and the unique ID when one is set. For example, user "user1" at 123456 ms with
			// ID "XYZ" gives "user1_123456;XYZ".
			StringBuffer buff = new StringBuffer(
					UiController.iUiController.iSettingInfo.iUserName);
			buff.append('_');
			buff.append(Calendar.getInstance(TimeZone.getTimeZone("GMT"))
					.getTime().getTime());

			if (UiController.iUiController.iUniqueID != null
					&& UiController.iUiController.iUniqueID.length() > 0) {
				ClientProperty.iSelf.iSrcNumber = new StringBuffer(buff
						.toString()).append(';').append(
						UiController.iUiController.iUniqueID).toString();
			} else {
				ClientProperty.iSelf.iSrcNumber = buff.toString();
			}

			OutboxTblObject newRequest = new OutboxTblObject(
					1, aFramType, aMessageOp);
			newRequest.iRequestInfo = UiController.iUiController.iSettingInfo;

			if (iLoginAsInvisible) {
				newRequest.iLoginAsInvisible = 1;
			}

			int ret = CoreController.iSelf.sendToTransport(newRequest);
			// A non-zero return from sendToTransport means the request was not queued. The
			// invisible choice and the availability marker are reset, and iCurrState is left
			// unchanged.
			if (ret != 0) {
				if (iLoginAsInvisible) {
					iLoginAsInvisible = false;
				}
				iCheckAvailable = 1;
				AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having "
						+ "trouble getting connected. Please try again "
						+ "or try after some time.", null, "Ok",
						UiController.iUiController.getWidth() - 60);
				return;
			} else {
				// The automatic login goes to the main screen right away. iCurrState is not set to
				// 8 on this path, so TransportNotification ignores the later reply on this screen.
				if (iCheckRemembered && aFramType == 2) {
					UiController.iUiController.nextScreen(0, null);
					return;
				} else {
					if (aFramType == 25) {
						iCheckAvailable = 4;
					}
					// State 8 blocks keys and switches paint to the progress view. Command set 3
					// leaves only Cancel.
					iCurrState = 8;
					UiController.iUiController
							.startAnimation(aAnimation, false);
					addCommands(3);
					callPaint();
				}
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Sends a bare test frame (type -1, op -1) with source "test_" plus GMT milliseconds. The
	 * reply with response code 2 and iSentOp -1 is what TransportNotification turns into the login
	 * page. On a successful send only Exit is offered.
	 */
	private void connectionTest(String aAnimation) {
		try {
			CoreController.iSelf.setNetActive(true);

			StringBuffer buff = new StringBuffer("test");
			buff.append('_');
			buff.append(Calendar.getInstance(TimeZone.getTimeZone("GMT"))
					.getTime().getTime());
			ClientProperty.iSelf.iSrcNumber = buff.toString();

			OutboxTblObject newRequest = new OutboxTblObject(1, -1, -1);
			int ret = CoreController.iSelf.sendToTransport(newRequest);
			if (ret != 0) {
				AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having "
						+ "trouble getting connected. Please try again "
						+ "or try after some time.", null, "Ok",
						UiController.iUiController.iScreenWidth - 60);
				return;
			} else {
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(
						new String[] { "Exit" }, this, (byte[][]) null);
			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Called back by OtsSchedularTask with a Byte task code. In this class only TASK_GOTO_WAP is
	 * scheduled, 5 seconds after a network error. A parameter of another type fails the cast and
	 * the failure is swallowed.
	 */
	public void executeTask(Object aParam) {
		try {
			Byte flag = (Byte) aParam;
			switch (flag.byteValue()) {
			case TASK_SPLASH_LOADING:
				createLoginScreen(PAGE_LOGIN, "Login");
				callPaint();
				break;
			case TASK_GOTO_LOGIN:
				initAllParams();
				createLoginScreen(PAGE_LOGIN, "Login");
				callPaint();
				break;
			case TASK_GOTO_WAP:
				// The "redirecting" notice is closed and the screen repainted before the WAP
				// address is requested.
				AllDisplays.iSelf._closeConfirmationScreen();
				callPaint();
				UiController.iUiController
						.platFormRequest("http://wap.talkapp.example/did/"
								+ ClientProperty.iSelf.iDistributorName
								+ "_wap");
				addAppropriateCommand();
				callPaint();
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The new state is set before timers and playback are stopped, so callbacks arriving during
	 * the stop already see it.
	 */
	private synchronized void stopMedia(byte aState) {
		iCurrState = aState;
		iRecording = cancelTimer(iRecording);
		iTimer = cancelTimer(iTimer);
		UiController.iUiController.iMedia.stopMedia();
	}

	public void activate(Object aObj) {
		try {
			// Stored credentials log in at once unless an invisible login was requested. This path
			// returns before the logo is loaded.
			if (UiController.iUiController.iSettingInfo.iIsRemembered
					&& (!UiController.iUiController.iParent
							.getLoginInvisibleStatus())) {
				iCheckRemembered = true;
				sendRegRequest(2, 1, null);
				return;
			}

			iRocketLogo = Image.createImage("/icons/splash_logo.png");

			// A null argument or any Byte other than PAGE_SPLASH resets the session and shows the
			// login page. A non-Byte, non-null argument only loads the logo.
			if (aObj == null) {
				initAllParams();
				createLoginScreen(PAGE_LOGIN, "Login");
				callPaint();
				return;
			} else if (aObj instanceof Byte) {
				switch (((Byte) aObj).byteValue()) {
				case PAGE_SPLASH:
					// State 8 is set before the splash is built, so paint shows the logo, version
					// and animation while the connectivity test is pending.
					iCurrState = 8;
					UiController.iUiController.startAnimation(
							"Testing Connection", false);
					createSplashScreen();
					callPaint();
					break;
				default:
					initAllParams();
					createLoginScreen(PAGE_LOGIN, "Login");
					callPaint();
					break;
				}
				return;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the session related parameters.
	 * 
	 */

	private void initAllParams() {
		// Clears per-session data held by UiController and CoreController and stops network
		// activity. It runs before each fresh login page except the one built for
		// TASK_SPLASH_LOADING.
		UiController.iUiController.setRegistered(false);
		UiController.iUiController.iMessageId = 0;
		UiController.iUiController.iFwdText = null;
		UiController.iUiController.iSelNumberText = null;
		UiController.iUiController.iTextMessage = null;
		UiController.iUiController.iVoiceMessage = null;
		UiController.iUiController.iGalleryMedia = null;
		UiController.iUiController.iCameraMedia = null;
		UiController.iUiController.iTopMessageIdInDB = 0;
		UiController.iUiController.iCardNameStr.removeAllElements();
		CoreController.iSelf.iBuddyTimeStamp = "0000-00-00 00:00:00";
		CoreController.iSelf.iGroupTimeStamp = "0000-00-00 00:00:00";
		CoreController.iSelf.iClientId = 0;
		CoreController.iSelf.iUserId = 0;

		CoreController.iSelf.IMDATA.reset();
		CoreController.iSelf.stopNetworkActivity();
		AllDisplays.iSelf.setSoftbarMiddleText(null);
	}

	private void createSplashScreen() {
		AllDisplays.iSelf.iSingleTabTitle = "RockeTalk";
		// The test is sent before the state and page are set. If the send fails at once, the page
		// still ends as the splash with state 8.
		connectionTest("Connectivity Test");
		iCurrState = 8;
		iCurrPage = PAGE_SPLASH;
	}

	private void createLoginScreen(int page, String aStr) throws Exception {
		// Add the RTML Engine
		UiController.iUiController.iControlList.removeAllElements();
		AllDisplays.iSelf.iSingleTabTitle = aStr;
		int yPos = AllDisplays.iSelf.getBannerHeight();
		// State 1 makes paint skip drawing while the engine is replaced and filled. The method
		// sets state 2 once the markup is loaded.
		iCurrState = 1;
		StringBuffer buff = new StringBuffer();

		iRtmlEngine = new RocketalkRTMLEngine(this);

		iRtmlEngine.setVisibleRect(0, yPos,
				UiController.iUiController.iScreenWidth,
				UiController.iUiController.iScreenHeight - yPos);
		iRtmlEngine.iShowScrollBar = true;

		iRtmlEngine.setFocus(true);
		iRtmlEngine.setActive(true);

		// iCurrPage is set before the markup branch runs, because addAppropriateCommand inside it
		// dispatches on the page.
		iCurrPage = page;
		switch (page) {
		case PAGE_LOGIN:
			buff
					.append("<rtml version=\"1.50\"><body><card><font size=\"4\">Username:</font><\\br>"
							+ "<input  name=\"name\" maxlen=\"30\" location=\"left\"  iva=\"1\"  inival=");

			// A stored username is inserted as the initial value of the name field. Its presence
			// selects command set 2, which adds Clear; otherwise set 1 applies through
			// addAppropriateCommand.
			if (null != UiController.iUiController.iSettingInfo.iUserName
					&& 0 < UiController.iUiController.iSettingInfo.iUserName
							.length()) {
				iTempUserName = new String(
						UiController.iUiController.iSettingInfo.iUserName
								.getBytes(), "UTF-8");
				buff.append(iTempUserName);
				addCommands(2);
			} else
				addAppropriateCommand();

			buff
					.append("></input><\\br><font align=\"\"right\"></font><\\br><font size=\"4\">Password:</font>"
							+ "<\\br>"
							+ "<input type=\"secret\"  maxlen=\"30\" name=\"password\" location=\"left\"  iva=\"1\"></input>"
							+ "<\\br><font align=\"center\"><a href=\"\">Forgot Password?</a></font><\\br><input type=\"checkbox\" name=\"remember_pass\" scope=\"GEN\" param=\"remember\" location=\"left\" issel=\"1\"></input> Remember Password<\\br>"
							+ "<\\br>"
							+ "<font align=\"center\"><a href=\"\"><Button>Login</a></font><\\br><font align=\"center\"><a href=\"\"><Button>New User? Click here</a></font></card></body></rtml>");
			// -1 marks that no availability check belongs to the login page.
			iCheckAvailable = -1;
			break;
		case PAGE_REGISTRATION:
			buff
					.append("<rtml version=\"1.50\"><card smooth_scrl=\"smooth_scrl\"");
			buff
					.append(" name=\"REG\"><font align=\"center\">Create your RockeTalk username</font><\\br><font size=\"4\">Enter desired username:*</font>"
							+ "<\\br>"
							+ "<input  name=\"name\" maxlen=\"30\" location=\"left\"  iva=\"1\"  inival=");

			// A prefilled username offers Clear (set 10). An empty one offers Back (set 11) to the
			// login page.
			if (null != UiController.iUiController.iSettingInfo.iUserName
					&& 0 < UiController.iUiController.iSettingInfo.iUserName
							.length()) {
				iTempUserName = new String(
						UiController.iUiController.iSettingInfo.iUserName
								.getBytes(), "UTF-8");
				buff.append(iTempUserName);
				addCommands(10);
			} else {
				addCommands(11);
			}

			// The input names here (name, password, bday1 to bday3, mobile, country, gender) are
			// the keys validateForReg reads. The link texts "Check Availability" and "Submit" are
			// matched by prefix in keyFirePressed.
			buff
					.append("></input><\\br><font align=\"right\"><a href=\"goto:screen/checkavailability\">Check Availability</a></font>"
							+ "<\\br>"
							+ "<font size=\"4\">Choose a password:*</font>"
							+ "<\\br>"
							+ "<input type=\"secret\"  maxlen=\"30\" name=\"password\" location=\"left\" suggest=\"[please enter your password]\" iva=\"1\"></input>"
							+ "<\\br><font size=\"4\">Your date of birth*</font>"
							+ "<\\br>"
							+ "<input name=\"bday1\" maxlen=\"2\" width=\"%20\" type=\"dropdown\" inival=\"DD\" ddlist=\"DAY\"></input>"
							+ " <input name=\"bday2\" maxlen=\"2\" width=\"%20\" type=\"dropdown\" inival=\"MM\" ddlist=\"MONTH\"></input>"
							+ " <input name=\"bday3\" maxlen=\"4\" width=\"%28\" type=\"dropdown\" inival=\"YYYY\" ddlist=\"YEAR\"></input>"
							+ "<\\br><font size=\"4\">Mobile number(Will be verified):*</font>"
							+ "<\\br>"
							+ "<input name=\"mobile\"  type=\"numeric\" maxlen=\"16\" suggest=\"will be used for forgot password\" location=\"left\" iva=\"1\"></input>"
							+ "<\\br><font size=\"4\">Country:*</font>"
							+ "<\\br>"
							+ "<input name=\"country\" inival=\"select\" iva=\"0\" location=\"left\" type=\"dropdown\" ddlist=\"COUNTRY\"></input>"
							+ "<\\br><font size=\"4\">Gender:*</font>"
							+ "<\\br>"
							+ "<input name=\"gender\" maxlen=\"2\" width=\"%40\" type=\"dropdown\" inival=\"Select\" ddlist=\"Male^Female\"></input>"
							+ "<\\br><font align=\"center\"><a href=\"\">Submit</a></font>"
							+ "<\\br><font size=\"4\">By registering I agree to the RockeTalk terms of service. "
							+ "View </font><a href=\"http://m.talkapp.example/terms.php\">Terms of service</a>"
							+ "<\\br></card></rtml>");
			break;
		// Shown after a successful registration that returned no payload. Its only command, Next,
		// leads on to screen 7.
		case PAGE_WHATS_ON_RT:
			buff
					.append("<rtml version=\"1.50\">"
							+ "<card>"
							+ "<font size=\"3\"> Checkout:</font>"
							+ "<font size=\"3\" color=\"rgb(0,0,0)\"><\\br></font>"
							+ "<font size=\"2\""
							+ " color=\"rgb(0,0,0)\">Hot "
							+ "Rocketalkers,New Contests,"
							+ " Communities and more in What"
							+ "\ufffd"
							+ "s Hot "
							+ "Gallery with videos, audio "
							+ "And photos posted by other"
							+ " users. Lots more fun in FunZones!"
							+ "</font>" + "</card></rtml>");
			addCommands(12);
			break;
		}

		iRtmlEngine.setNewData(buff.toString(), (byte[][]) null);
		UiController.iUiController.iControlList.addElement(iRtmlEngine);
		// The state returns to 2 only after the engine holds its data and sits in the control
		// list.
		iCurrState = 2;
	}

	public void close() {
		// Closes and drops the animation that UiController shares between screens, so the next
		// startAnimation begins from nothing.
		if (UiController.iUiController.iAnimation != null)
			UiController.iUiController.iAnimation.close();
		UiController.iUiController.iAnimation = null;
	}

	public void paint(Graphics g) {
		try {

			// State 1 means createLoginScreen is replacing the engine, so nothing is drawn, not
			// even the background.
			if (iCurrState == 1)
				return;
			drawBG(g);
			// While an availability check is pending (iCheckAvailable 4), only the animation is
			// drawn over the background and the form is hidden.
			if (iCheckAvailable == 4 && iCurrState == 8) {

				if (UiController.iUiController.iAnimation != null)
					UiController.iUiController.iAnimation.paint(g);
			} else if (iCurrState == 8) {
				int imageH = 0;
				String textToShow = null;
				Font userFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
						Font.SIZE_MEDIUM);
				g.setColor(0x000000);
				g.setFont(userFont);

				// The logo's centre sits one logo height above the screen centre. For example, on
				// a 240x320 screen with a 60-pixel logo it is centred at (120, 100).
				int xPos = UiController.iUiController.iScreenWidth / 2;
				int yPos = UiController.iUiController.iScreenHeight / 2;

				// With no logo loaded (activate's automatic login path), drawImage throws
				// NullPointerException. This inner catch keeps the rest of the progress view
				// drawing, with imageH left at 0.
				try {
					g.drawImage(iRocketLogo, xPos, yPos
							- iRocketLogo.getHeight(), Graphics.HCENTER
							| Graphics.VCENTER);
					imageH = iRocketLogo.getHeight();
				} catch (Exception e) {

				}

				// The splash stacks version, animation and tagline downwards from the screen
				// centre, using the bold font height as the line step.
				if (iCurrPage == PAGE_SPLASH) {
					yPos += userFont.getHeight();
					g
							.drawString("RockeTalk V "
									+ ClientProperty.iSelf.iClientVer
											.substring(
													ClientProperty.iSelf.iClientVer
															.length() - 5)
											.replace('_', '.'),
									UiController.iUiController.iScreenWidth / 2,
									yPos, Graphics.HCENTER | Graphics.TOP);
					yPos += userFont.getHeight();
					if (UiController.iUiController.iAnimation != null) {
						UiController.iUiController.iAnimation.setPosition(
								(UiController.iUiController.iScreenWidth - UiController.iUiController.iAnimation
										.getWidth()) / 2, yPos);
						UiController.iUiController.iAnimation.setFont(
								Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
								Font.SIZE_SMALL);
						UiController.iUiController.iAnimation.paint(g);
					}
					yPos += 2 * userFont.getHeight();
					g.drawString("RockeTalk",
							UiController.iUiController.iScreenWidth / 2, yPos,
							Graphics.HCENTER | Graphics.TOP);
					yPos += userFont.getHeight();
					Font tmp = Font.getFont(Font.FACE_MONOSPACE,
							Font.STYLE_PLAIN, Font.SIZE_SMALL);
					g.setFont(tmp);
					g.drawString("The leader in social networking.",
							UiController.iUiController.iScreenWidth / 2, yPos,
							Graphics.HCENTER | Graphics.TOP);
				} else {

					// Above the progress animation, the username is drawn right-aligned under the
					// banner, shortened to the screen width and inset by the width of one 'i'.
					g
							.drawString(
									UiController.iUiController
											.stringMappingSingleLine(userFont,
													iTempUserName,
													UiController.iUiController.iScreenWidth),
									UiController.iUiController.iScreenWidth
											- userFont.charWidth('i'),
									AllDisplays.iSelf.getBannerHeight(),
									Graphics.RIGHT | Graphics.TOP);
					switch (CoreController.iSelf.iTransport.iNetState) {
					case 1:
					case 2:
					case 3:
					case 5:
						textToShow = TEXTS[0];
						break;
					case 6:
						textToShow = TEXTS[1];
						break;
					default:
						textToShow = TEXTS[2];
						break;
					}

					if (UiController.iUiController.iAnimation != null) {
						UiController.iUiController.iAnimation
								.setText(textToShow);
						UiController.iUiController.iAnimation.setPosition(
								(UiController.iUiController.iScreenWidth - UiController.iUiController.iAnimation
										.getWidth()) / 2, yPos);
						UiController.iUiController.iAnimation.paint(g);
					}

					// The tagline starts one and a half font heights below the animation. For
					// example, a 16-pixel font moves it down 24 pixels.
					yPos += userFont.getHeight() * 3 / 2;
					g.drawString("RockeTalk",
							UiController.iUiController.iScreenWidth / 2, yPos,
							Graphics.HCENTER | Graphics.TOP);
					yPos += userFont.getHeight();
					Font tmp = Font.getFont(Font.FACE_MONOSPACE,
							Font.STYLE_PLAIN, Font.SIZE_SMALL);
					g.setFont(tmp);
					g.drawString("The leader in social networking.",
							UiController.iUiController.iScreenWidth / 2, yPos,
							Graphics.HCENTER | Graphics.TOP);

				}

			} else {
				drawControls(g);
			}

			// Page overlays are drawn after the main content so they sit on top of it.
			switch (iCurrPage) {
			case PAGE_SPLASH:
				if (UiController.iUiController.iAnimation != null) {
					UiController.iUiController.iAnimation.setFont(
							Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
							Font.SIZE_SMALL);
					UiController.iUiController.iAnimation.paint(g);
				}
				break;
			case PAGE_USER_SUGGETION:
				AllDisplays.iSelf.drawTransparentImage(g);
				g.setColor(0xffffff);
				// The suggestion panel fills the lower half of the screen. Its list is placed by
				// TransportNotification, roughly inside this panel.
				g.fillRoundRect(0, UiController.iUiController.iScreenHeight / 2,
						UiController.iUiController.iScreenWidth,
						UiController.iUiController.iScreenHeight / 2 - 2, 10,
						10);
				g.setColor(0xff0000);
				g.drawRoundRect(0, UiController.iUiController.iScreenHeight / 2,
						UiController.iUiController.iScreenWidth,
						UiController.iUiController.iScreenHeight / 2 - 2, 10,
						10);

				g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
						Font.SIZE_SMALL));
				g.drawString("Sorry, this username is",
						UiController.iUiController.iScreenWidth / 2,
						UiController.iUiController.iScreenHeight / 2,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString("not available.",
						UiController.iUiController.iScreenWidth / 2,
						UiController.iUiController.iScreenHeight / 2 + 15,
						Graphics.HCENTER | Graphics.TOP);

				g.setColor(0);
				g.setFont(Font.getFont(Font.FACE_MONOSPACE,
						Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("You can try",
						UiController.iUiController.iScreenWidth / 2,
						UiController.iUiController.iScreenHeight / 2 + 30,
						Graphics.HCENTER | Graphics.TOP);
				g.drawString("Cancel for different username",
						UiController.iUiController.iScreenWidth / 2,
						UiController.iUiController.iScreenHeight
								- AllDisplays.iSelf.getBannerHeight(),
						Graphics.HCENTER | Graphics.TOP);
				if (iSuggestedList != null) {
					iSuggestedList.paint(g);
				}

				break;
			}
		} catch (Exception e) {
		}
	}

	public void keyEvent(int keyCode, int keyType) {

		// Key type 1 is a press, 2 a release and 3 a repeat. Any other type is ignored.
		switch (keyType) {
		case 2:
			keyReleased(keyCode);
			break;
		case 1:
			keyPressed(keyCode);
			break;
		case 3:
			keyRepeated(keyCode);
			break;
		}
	}

	private void keyPressed(int keyCode) {

		// No key reaches any page while a request is pending.
		if (iCurrState == 8)
			return;

		{
			if (iCurrPage == PAGE_USER_SUGGETION) {
				switch (keyCode) {
				// Fire moves the radio selection. The selected row gets iSel and the others
				// iUnsel. Only indices 0 to 2 are redrawn, matching the three-row list height.
				case -5:
					iSuggestedList.keyPressed(keyCode);
					switch (iSuggestedList.getSelItemIndex()) {
					case 0:
						iSuggestedList.insertIconAt(0, iSel);
						iSuggestedList.insertIconAt(1, iUnsel);
						iSuggestedList.insertIconAt(2, iUnsel);
						iSuggestedList.callPaint();
						break;
					case 1:
						iSuggestedList.insertIconAt(0, iUnsel);
						iSuggestedList.insertIconAt(1, iSel);
						iSuggestedList.insertIconAt(2, iUnsel);
						iSuggestedList.callPaint();
						break;
					case 2:
						iSuggestedList.insertIconAt(0, iUnsel);
						iSuggestedList.insertIconAt(1, iUnsel);
						iSuggestedList.insertIconAt(2, iSel);
						iSuggestedList.callPaint();
						break;
					}
					break;
				default:
					iSuggestedList.keyPressed(keyCode);
					callPaint();
					return;
				}
				return;
			}

			switch (keyCode) {
			// Holding this key for over four seconds opens the client info form.
			case -10:
				// Only the press time is recorded here. keyReleased opens the client info form if
				// the key was held for more than four seconds.
				iKeyPressTime = System.currentTimeMillis();
				break;
			case -5:
				// The fire action runs first. The registration page then refreshes its commands:
				// Select/Cancel while a dropdown is open, or Submit/Back once the whole form
				// validates.
				keyFirePressed();

				if (iCurrPage == PAGE_REGISTRATION) {
					if (iCurrState != 8) {
						if (iRtmlEngine.iMenuList != null) {
							if (iRtmlEngine.iMenuList.isActive()) {
								AllDisplays.iSelf
										.addCommandsForMenuAndSubmenuWithStyle(
												new String[] { "Select",
														"Cancel" }, this, (byte[][]) null);
								callPaint();
								return;
							}
						}
						if (validateForReg(false))
							addCommands(4);
					}
				}
				break;
			default:
				// On the voice-test page (and on the client info form, which shares its code),
				// other keys do nothing.
				if (PAGE_VOICE_TESTING == iCurrPage)
					return;
				if (iRtmlEngine != null) {
					// The key is forwarded to the RTML engine first, and the menu is then chosen
					// from the resulting focus. An active input with text gives Clear sets (2, 5
					// or 10), an empty one gives sets 1, 4 or 11, and no active input gives set 1
					// on login or, on registration, a set only when no menu list exists.
					iRtmlEngine.keyPressed(keyCode);
					callPaint();
					if (iRtmlEngine.isInputFieldActive()) {
						if (iRtmlEngine.isTextInTextBox()) {
							if (iCurrPage == PAGE_LOGIN) {
								addCommands(2);
							} else {
								if (validateForReg(false))
									addCommands(5);
								else
									addCommands(10);
							}
						} else {
							if (iCurrPage == PAGE_LOGIN) {
								addCommands(1);
							} else {
								if (validateForReg(false))
									addCommands(4);
								else {
									addCommands(11);
								}
							}
						}
					} else {
						// The "What's on" page keeps its Next command and skips the second
						// repaint.
						if (iCurrPage == PAGE_WHATS_ON_RT) {
							return;
						} else {
							if (iCurrPage == PAGE_LOGIN) {
								addCommands(1);
							} else {
								if (iRtmlEngine.iMenuList == null) {
									if (validateForReg(false))
										addCommands(4);
									else
										addCommands(11);
								}
							}
						}
					}
					callPaint();
				}
			}
		}
	}

	public void mediaHandler(int aEvent) {
		try {
			switch (aEvent) {
			case -19:
				// Event -19 only releases the media buffer and returns without repainting.
				UiController.iUiController.iMedia.releaseBuffer();
				return;
			case -12:
			case 0:
				// The end events (-12 or 0) are handled by state. Outside states 5 and 27, state
				// 12 stops playback and offers Play with Re-test/Done, and state 28 just returns
				// to idle. In states 5 or 27 the recorded buffer is kept in iVoice before release.
				if (iCurrState != 5
						&& iCurrState != 27) {
					if (iCurrState == 12) {
						iTimer = cancelTimer(iTimer);
						// stopMedia sets state 28 on the way, but the state is forced back to 2 a
						// few lines later.
						stopMedia((byte) 28);
						iProgressBarX = 0;
						AllDisplays.iSelf.setSoftbarMiddleText("Play");
						addCommands(7);
						iCurrState = 2;
						callPaint();
					} else if (iCurrState == 28) {
						iCurrState = 2;
					}
					return;
				} else {
					iVoice = UiController.iUiController.iMedia
							.getRecordBuffer();
					UiController.iUiController.iMedia.releaseBuffer();
					AllDisplays.iSelf.setSoftbarMiddleText("Play");
					addCommands(7);
					iCurrState = 2;
					callPaint();
					return;
				}
			// Any other event is reported as a recording failure after the buffer is released.
			default:
				UiController.iUiController.iMedia.releaseBuffer();
				AllDisplays.iSelf.showConfirmation("Recording failed,"
						+ " make sure your phone is not in Silent profile",
						null, "Ok", UiController.iUiController.getWidth() - 60);
				break;
			}
		} catch (Throwable ex) {
			// Any Throwable returns at once, so no repaint happens after a failure.
			return;
		}
		callPaint();
	}

	/**
	 * user press select softkey
	 */
	private void keyFirePressed() {
		try {
			String temp = "";
			if (iRtmlEngine != null) {
				// temp is the displayed text of the focused RTML item. It stays "" when no engine
				// exists.
				temp = iRtmlEngine.getSelectedItemDisplayedText(null);
			}
			switch (iCurrPage) {
			case PAGE_LOGIN:
				String textName;

				// A pending invisible login skips the check for the Login button, so confirming it
				// submits the form from whatever item has focus.
				if (iLoginAsInvisible || (temp != null)) {
					if (iLoginAsInvisible || temp.indexOf("Login") != -1) {

						textName = iRtmlEngine.GetValueForThisParamOrScope("name");
						if (textName == null)
							textName = "";

						if (textName.trim().length() != 0
								&& UiController.iUiController.isValidID(textName,
										(byte) 0)) {

							String textPassword = iRtmlEngine
									.GetValueForThisParamOrScope("password");
							if (textPassword == null)
								textPassword = "";

							if (textPassword.trim().length() == 0) {
								AllDisplays.iSelf
										.showConfirmation(
												"Please Enter Password!",
												null,
												"Ok",
												UiController.iUiController.getWidth() - 60);
								UiController.iUiController.iLoginAsInvisible = false;
								iLoginAsInvisible = false;
								return;
							}

							// A non-null checkbox value means "remember" is ticked.
							// iCheckRemembered is cleared right after copying it, so
							// sendRegRequest shows the animation instead of taking the
							// automatic-login shortcut.
							String rem = iRtmlEngine
									.GetValueForThisParamOrScope("remember_pass");
							if (rem == null)
								iCheckRemembered = false;
							else
								iCheckRemembered = true;

							UiController.iUiController.iSettingInfo.iIsRemembered = iCheckRemembered;
							iCheckRemembered = false;

							UiController.iUiController.iSettingInfo.iUserName = textName;
							iTempUserName = textName;

							UiController.iUiController.iSettingInfo.iPasswd = textPassword;
							sendRegRequest(2, 1, "Connecting");
						} else {
							if (textName.trim().length() == 0) {
								AllDisplays.iSelf.showConfirmation(
										"Please enter user name!", null, "Ok",
										UiController.iUiController.getWidth() - 60);
							} else {
								AllDisplays.iSelf
										.showConfirmation(
												"Please enter valid RockeTalk ID!",
												null,
												"Ok",
												UiController.iUiController.getWidth() - 60);
							}
							UiController.iUiController.iLoginAsInvisible = false;
							iLoginAsInvisible = false;
						}
						return;
					} else if (temp.equals("")) {
						iRtmlEngine.keyPressed(-5);
						String rem = iRtmlEngine
								.GetValueForThisParamOrScope("remember_pass");
						if (rem == null)
							iCheckRemembered = false;
						else
							iCheckRemembered = true;

						UiController.iUiController.iSettingInfo.iIsRemembered = iCheckRemembered;
						iCheckRemembered = false;
						return;
					} else if (temp.indexOf("Forgot Password") != -1) {
						UiController.iUiController
								.platFormRequest("http://m.talkapp.example/fpw");
						return;
					}

					// Any other focused text, which in this markup is the "New User?" button,
					// opens the registration page.
					createLoginScreen(PAGE_REGISTRATION, "Registration");

					callPaint();
				}
				break;

			case PAGE_REGISTRATION:
				if (temp != null) {
					// Sends the typed name as frame 25, op 9. sendRegRequest then sets
					// iCheckAvailable to 4, so paint shows only the animation until the reply.
					if (temp.startsWith("Check Availability")) {
						String textname;
						textName = iRtmlEngine
								.GetValueForThisParamOrScope("name");
						if (textName == null) {
							AllDisplays.iSelf
									.showConfirmation(
											"Please enter user name!",
											null,
											"Ok",
											UiController.iUiController.getWidth() - 60);
							return;

						}
						textname = textName;
						// Besides null and empty, the literal text "null" is also refused as a
						// username.
						if (textname != null
								&& !(textname.equalsIgnoreCase("null"))
								&& !(textname.equals(""))) {
							if (UiController.iUiController.isValidID(textName,
									(byte) 0)) {
								UiController.iUiController.iSettingInfo.iUserName = textName
										.trim();
								iTempUserName = textName;
								sendRegRequest(25, 9, "Checking");
							} else {
								AllDisplays.iSelf
										.showConfirmation(
												"Oops! Username should start with letter(a-z) and can have digits(0-9), underscores(_) and periods(.)",
												null,
												"Ok",
												UiController.iUiController.getWidth() - 60);
							}
							return;
						} else {
							AllDisplays.iSelf
									.showConfirmation(
											"Please enter user name!",
											null,
											"Ok",
											UiController.iUiController.getWidth() - 60);
						}
						return;
					} else if (temp.startsWith("Submit")) {
						commandCalled("Submit", null);
						return;
					}

				}
				// Other items take the fire key directly. If that opens an input field, the
				// current commands stay and the method returns.
				iRtmlEngine.keyPressed(-5);
				if (iRtmlEngine.isInputFieldActive())
					return;
				addAppropriateCommand();
				break;
			case PAGE_USER_SUGGETION:
				break;
			}
		} catch (Exception e) {
		}
	}

	private void keyRepeated(int aKeyCode) {
		switch (iCurrPage) {
		case PAGE_LOGIN:
		case PAGE_REGISTRATION:
			// Repeats reach the engine only on the login and registration pages.
			iRtmlEngine.keyRepeated(aKeyCode);
			break;

		}
	}

	private void keyReleased(int aKeyCode) {

		if (aKeyCode == -10) {
			// The key must be held strictly longer than 4000 ms. For example, press at 1000 and
			// release at 5500 gives 4500, which opens the form; exactly 4000 does not.
			if (System.currentTimeMillis() - iKeyPressTime > 4000L)
				createForm(FORM_CHEAT);
			return;
		}
	}

	public void testVoice() {
		try {
			// The engine is removed and set to null so the key and command branches that check
			// iRtmlEngine skip it on this page.
			UiController.iUiController.iControlList.removeElement(iRtmlEngine);
			iRtmlEngine = null;
			iCurrPage = PAGE_VOICE_TESTING;
			AllDisplays.iSelf.iSingleTabTitle = "Test Voice";
			iVoiceTest = Image.createImage("/icons/voiceTest.png");
			iVoiceButton = Image.createImage("/icons/recButton.png");
			AllDisplays.iSelf.setSoftbarMiddleText("Test");
			iCurrState = 2;
			AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(
					new String[] { "Skip" }, this, (byte[][]) null);
			callPaint();
		} catch (Exception e) {

		}
	}

	public void TransportNotification(ResponseObject aResponse) {

		// Replies are ignored unless a request is pending. Later notifications, or the reply to an
		// automatic login, fall through here.
		if (iCurrState != 8 && iCurrState != 36)
			return;
		try {
			iCurrState = 2;
			stopAnimation();
			if (aResponse.iError == 0) {
				switch (aResponse.iResponseCode) {
				case 2:
					// Response 2 with sent op -1 answers the connectivity test. The session is
					// reset and the login page is built.
					if (-1 == aResponse.iSentOp) {
						UiController.iUiController.fromRegistration = false;
						CoreController.iSelf.stopNetworkActivity();
						iCheckAvailable = 1;
						UiController.iUiController.iSettingInfo.iIsRemembered = false;
						CoreController.iSelf.iTransport.putRequest(null);
						addAppropriateCommand();
						initAllParams();
						createLoginScreen(PAGE_LOGIN, "Login");
						callPaint();
					}
					break;
				case 10:
					// Code 10 on a login (op 2) asks whether to register. On the availability
					// check it means the name is free, and iCheckAvailable becomes 2.
					if (2 == aResponse.iSentOp) {
						AllDisplays.iSelf.showConfirmation(
								" is not registered! "
										+ "Do you want to register?", "Yes",
								"No",
								UiController.iUiController.getWidth() - 60);
					} else {
						iCheckAvailable = 2;
						AllDisplays.iSelf.showConfirmation("ID Available",
								null, "Ok",
								UiController.iUiController.getWidth() - 60);
					}
					addAppropriateCommand();
					callPaint();
					break;
				case 4:
					CoreController.iSelf.stopNetworkActivity();
					UiController.iUiController.iSettingInfo.iIsRemembered = false;
					addAppropriateCommand();
					AllDisplays.iSelf.showConfirmation(
							"Sorry, the RockeTalk ID & password combination is"
									+ " incorrect", null, "Ok",
							UiController.iUiController.getWidth() - 60);
					break;
				case 7:
				case 8:
					break;
				case 1:
				case 6:
					// After registration, the first payload element goes to screen 4 with
					// parameter 4. Without a payload the "What's on" page is shown.
					if (UiController.iUiController.fromRegistration) {
						InboxTblObject inboxData = null;
						if (aResponse.iData != null)
							inboxData = (InboxTblObject) aResponse.iData;
						PayloadData payLoad = null;
						if (inboxData != null) {
							if (inboxData.iPayload != null
									&& inboxData.iPayload.size() > 0) {
								payLoad = ((PayloadData) inboxData.iPayload
										.elementAt(0));
							}
						}
						if (payLoad != null) {
							UiController.iUiController.iPayloadData = payLoad;
							UiController.iUiController.nextScreen(4,
									new Byte((byte) 4));
							callPaint();
							return;
						}
						createLoginScreen(PAGE_WHATS_ON_RT, "What's on Rocketalk");
						callPaint();
						return;
					}

					if (2 == aResponse.iSentOp) {
						// A confirmed invisible login is handed over to UiController before the
						// local flag is cleared.
						if (iLoginAsInvisible) {
							UiController.iUiController.iLoginAsInvisible = true;
							iLoginAsInvisible = false;
						}
						// The buzz-time table is replaced only when one already exists.
						if (UiController.iUiController.iFrndBuzzTimes != null) {
							UiController.iUiController.iFrndBuzzTimes = new Hashtable(
									3);
						}
						UiController.iUiController.iMedia
								.setVolume((byte) 100);
						// After a login, the "contact_tbl" record store is deleted before the main
						// screen opens. Any other successful op leads to the voice test, and
						// sendRefresh runs in both cases.
						CoreController.iSelf.deleteRecordStore("contact_tbl");
						UiController.iUiController.nextScreen(0, null);
					} else
						testVoice();
					CoreController.iSelf.sendRefresh();
					return;

				case 9:
					iCurrPage = PAGE_USER_SUGGETION;
					// Suggested names arrive joined by "::". For example, "a::b::c" becomes three
					// rows.
					String[] temp = UiController.iUiController.split(
							aResponse.iSuggestedNames, "::");
					// The radio strip image holds two frames side by side: the left half is the
					// selected icon and the right half the unselected one. For example, a 32-pixel
					// strip gives two 16-pixel icons.
					Image radio = Image.createImage("/icons/radiobox.png");
					iSel = Image.createImage(radio, 0, 0, radio.getWidth() / 2,
							radio.getHeight(), 0);
					iUnsel = Image.createImage(radio, radio.getWidth() / 2, 0,
							radio.getWidth() / 2, radio.getHeight(), 0);
					radio = null;

					iSuggestedList = new OtsListBoxCtl(this);
					iSuggestedList.setItemTextArray(temp);
					iSuggestedList.setSelectionColor(0xffac00, 0);
					iSuggestedList.setNonSelectionColor(0xa69fa4, 0);
					iSuggestedList.setBkColor(0xffffff);
					iSuggestedList.setFont(Font.FACE_SYSTEM,
							Font.STYLE_PLAIN, Font.SIZE_SMALL);
					iSuggestedList.setActive(true);
					iSuggestedList.setIconArray(new Image[] { iUnsel, iUnsel,
							iUnsel });
					iSuggestedList.setRadioIconArray(new Image[] { iSel, iUnsel });
					iSuggestedList.setDimention(
							1,
							UiController.iUiController.iScreenHeight * 3 / 4
									- 20,
							UiController.iUiController.iScreenWidth - 2,
							UiController.iUiController.iScreenHeight / 2
									- AllDisplays.iSelf.getBannerHeight() - 10);
					// The height passed to setDimention is replaced by exactly three rows, the
					// count keyPressed assumes when redrawing icons.
					iSuggestedList.setHeight(3 * iSuggestedList.oneRowHeight());

					iSuggestedList.setActive(true);
					iSuggestedList.setFocus(true);
					iSuggestedList.insertIconAt(0, iSel);
					addCommands(8);

					callPaint();
					break;
				default:
					// Any other response code resets the session and returns to the login page
					// with a connection error.
					UiController.iUiController.fromRegistration = false;
					CoreController.iSelf.stopNetworkActivity();
					iCheckAvailable = 1;
					UiController.iUiController.iSettingInfo.iIsRemembered = false;
					CoreController.iSelf.iTransport.putRequest(null);
					addAppropriateCommand();
					initAllParams();
					createLoginScreen(PAGE_LOGIN, "Login");
					AllDisplays.iSelf
							.showConfirmation(
									"Oops, RockeTalk is having trouble getting"
											+ " connected. Please try again or"
											+ " try after some time.", null,
									"Ok",
									UiController.iUiController.getWidth() - 60);
					break;
				}
			}

			else {
				// On a network error the user is sent from the splash, login
				// or registration page to the WAP version.

				UiController.iUiController.fromRegistration = false;
				CoreController.iSelf.stopNetworkActivity();
				iCheckAvailable = 1;
				UiController.iUiController.iSettingInfo.iIsRemembered = false;
				CoreController.iSelf.iTransport.putRequest(null);
				addAppropriateCommand();
				initAllParams();
				// The page is captured before createLoginScreen sets iCurrPage to PAGE_LOGIN. The
				// first test therefore depends only on iPrevPage being the splash.
				iPrevPage = iCurrPage;

				createLoginScreen(PAGE_LOGIN, "Login");

				if (iCurrPage == PAGE_LOGIN && iPrevPage == PAGE_SPLASH) {
					// Command set 6 holds a single blank label, and the notice has blank buttons,
					// so the user waits while the timer fires TASK_GOTO_WAP after 5000 ms.
					addCommands(6);

					AllDisplays.iSelf
							.showConfirmation(
									"Oops! There seems to be a problem with your "
											+ "network. Redirecting to our WAP lite version",
									" ", " ",
									UiController.iUiController.iScreenWidth - 10,
									Font.getFont(0, 0, 0));
					iTimer = new Timer();
					iTimer.schedule(new OtsSchedularTask(this, new Byte(
							TASK_GOTO_WAP)), 5000);
					return;
				} else if (iPrevPage == PAGE_LOGIN
						|| iPrevPage == PAGE_REGISTRATION
						|| iPrevPage == PAGE_SPLASH) {
					addCommands(6);
					AllDisplays.iSelf
							.showConfirmation(
									"Oops! There seems to be a problem with your "
											+ "network. Redirecting to our WAP lite version",
									" ", " ",
									UiController.iUiController.iScreenWidth - 10,
									Font.getFont(0, 0, 0));
					iTimer = new Timer();
					iTimer.schedule(new OtsSchedularTask(this, new Byte(
							TASK_GOTO_WAP)), 5000);
					return;
				} else {
					AllDisplays.iSelf
							.showConfirmation(
									"Oops, RockeTalk is having trouble getting"
											+ " connected. Please try again or"
											+ " try after some time.", null,
									"Ok",
									UiController.iUiController.getWidth() - 60);

				}
			}
			callPaint();
		} catch (Throwable e) {

			// Any failure while handling a reply resets the request state and shows the connection
			// error. initAllParams is not run on this path, so session data stays as it was.
			UiController.iUiController.fromRegistration = false;
			CoreController.iSelf.iTransport.putRequest(null);
			iCheckAvailable = 1;
			addAppropriateCommand();
			iCurrState = 2;
			callPaint();
			AllDisplays.iSelf.showConfirmation("Oops, RockeTalk is having "
					+ "trouble getting connected. Please try again "
					+ "or try after some time.", null, "Ok",
					UiController.iUiController.getWidth() - 60);
		}
	}

	private void addAppropriateCommand() {
		// Rebuilds the soft-key menu for the current page from the engine's focus and the form's
		// validity.
		switch (iCurrPage) {
		case PAGE_LOGIN:
			addCommands(1);
			break;
		case PAGE_REGISTRATION:
			// An active input gives set 5 (Submit, Clear) when it holds text and set 4 (Submit,
			// Back) otherwise. An open dropdown gives Back and returns early.
			if (iRtmlEngine.isInputFieldActive()) {
				if (iRtmlEngine.isTextInTextBox())
					addCommands(5);
				else
					addCommands(4);
				break;
			} else if (iRtmlEngine.iMenuList != null) {
				if (iRtmlEngine.iMenuList.isActive()) {
					addCommands(11);
					return;
				}
			}
			if (validateForReg(false))
				addCommands(4);
			else
				addCommands(11);

			break;
		case PAGE_VOICE_TESTING:
			// The voice page offers Re-test/Done only after a recording has been captured.
			if (iVoice != null) {
				addCommands(7);
			}
			break;
		}
	}

	public void WildCharTyped() {
		// Sends key -100 as a press. Outside the suggestion overlay this takes keyPressed's
		// default path, which forwards it to the RTML engine and refreshes the commands.
		keyEvent(-100, 1);
	}

	public void noteCallback(boolean aNoteActiveStatus) {
		// Only the idle state (2) and the note state (3) are swapped. Other states, such as a
		// pending request at 8, are left unchanged.
		if (aNoteActiveStatus) {
			if (2 == iCurrState)
				iCurrState = 3;
		} else if (3 == iCurrState) {
			iCurrState = 2;
		}
	}

	public int getUIState() {
		return iCurrState;
	}

	private void createForm(int type) {
		switch (type) {
		case FORM_SMS:
			// The help box allows up to 160 characters. iCurrPage takes the form code until
			// commandAction puts the login page back.
			TextBox tBox = new TextBox("To:+15550100123", "Help/Feedback",
					160, TextField.ANY);
			tBox.addCommand(new Command("Send", Command.OK, 1));
			tBox.addCommand(new Command("Cancel", Command.EXIT, 1));
			iCurrPage = type;
			tBox.setCommandListener(this);
			UiController.iUiController.iDisplay.setCurrent(tBox);
			break;
		case FORM_CHEAT:
			iCheat = "";
			iCheatForm = new Form("Client Info");
			// Each field is filled from ClientProperty in the same index order that commandAction
			// reads back on "Ok".
			iTxtBox = new TextField[8];
			iTxtBox[0] = new TextField("Main URL",
					ClientProperty.iSelf.iWebAddress, 100, TextField.ANY);
			iCheatForm.append(iTxtBox[0]);
			iTxtBox[1] = new TextField("FallBack URL",
					ClientProperty.iSelf.iFallBackWebAddress, 100,
					TextField.ANY);
			iCheatForm.append(iTxtBox[1]);
			iTxtBox[2] = new TextField("Client Version",
					ClientProperty.iSelf.iClientVer, 50, TextField.ANY);
			iCheatForm.append(iTxtBox[2]);
			iTxtBox[3] = new TextField("Platform",
					ClientProperty.iSelf.iPlatform, 100, TextField.ANY);
			iCheatForm.append(iTxtBox[3]);
			iTxtBox[4] = new TextField("Phone Model",
					ClientProperty.iSelf.iPhoneModel, 100, TextField.ANY);
			iCheatForm.append(iTxtBox[4]);
			iTxtBox[5] = new TextField("Vendor Name",
					ClientProperty.iSelf.iVendorName, 100, TextField.ANY);
			iCheatForm.append(iTxtBox[5]);
			iTxtBox[6] = new TextField("Distributor Name",
					ClientProperty.iSelf.iDistributorName, 100, TextField.ANY);
			iCheatForm.append(iTxtBox[6]);
			iTxtBox[7] = new TextField("IMEI", ClientProperty.iSelf.iIMEI, 100,
					TextField.ANY);
			iCheatForm.append(iTxtBox[7]);
			iCheatForm.addCommand(new Command("Ok", Command.OK, 1));
			iCheatForm.addCommand(new Command("Cancel", Command.EXIT, 1));
			iCurrPage = type;
			iCheatForm.setCommandListener(this);
			UiController.iUiController.iDisplay.setCurrent(iCheatForm);
			break;
		}
	}

	public void commandAction(Command cmd, Displayable disp) {
		String label = cmd.getLabel();
		// "Ok" exists only on the client info form. It resets the net state to 1 and writes every
		// field back into ClientProperty, so the next request uses the edited addresses and
		// identity values.
		if (label.equalsIgnoreCase("Ok")) {
			CoreController.iSelf.iTransport.iNetState = 1;
			ClientProperty.iSelf.iWebAddress = iTxtBox[0].getString();
			ClientProperty.iSelf.iFallBackWebAddress = iTxtBox[1].getString();
			ClientProperty.iSelf.iClientVer = iTxtBox[2].getString();
			ClientProperty.iSelf.iPlatform = iTxtBox[3].getString();
			ClientProperty.iSelf.iPhoneModel = iTxtBox[4].getString();
			ClientProperty.iSelf.iVendorName = iTxtBox[5].getString();
			ClientProperty.iSelf.iDistributorName = iTxtBox[6].getString();
			ClientProperty.iSelf.iIMEI = iTxtBox[7].getString();

		} else if (label.equalsIgnoreCase("Send")) {
			// "Send" comes only from the help TextBox, so the cast holds. The trimmed text goes by
			// SMS to the fixed help number.
			TextBox tBox = (TextBox) disp;
			CoreController.iSelf.sendSMS("+15550100123", tBox.getString()
					.trim());
		}
		// Every command, Cancel included, returns to the login page value and restores the main
		// display.
		iCurrPage = PAGE_LOGIN;
		UiController.iUiController.setDisplayToCurrent();
		callPaint();
	}
}
