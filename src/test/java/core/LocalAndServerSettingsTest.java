package core;

import static core.AppDriver.key;
import static core.AppDriver.keys;
import static core.AppDriver.waitFor;
import static core.LoginTest.DOWN;
import static core.LoginTest.FIRE;
import static core.LoginTest.LEFT_SOFT;
import static core.LoginTest.RIGHT_SOFT;
import static core.LoginTest.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.ClientProperty;
import util.InboxTblObject;
import util.PayloadData;

/**
 * Settings: kim on this phone, her pages read from and saved to the stand-in; lea on
 * another phone sees kim's profile and gets her auto-reply. The tests run in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LocalAndServerSettingsTest {

	/**
	 * Handle of lea's phone. It is set in test1 and used again in test4 to fetch what the server
	 * delivers to lea.
	 */
	static int iLea;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	@AfterClass
	public static void noUpgrade() {
		AppDriver.iServer.iNewestVersion = null;
	}

	/** Grid › Options › Settings. */
	static void openSettings() throws Exception {
		// Entry 4 of the grid's Options menu; the grid must be showing with its menu closed.
		InboxTest.menu(4);
		waitFor("Profile - Voice,Photo", "Account Settings", "Inbox/Auto Response");
	}

	/** Waits for a form of the phone's own (not the app's canvas) with aTitle. */
	static Form form(String aTitle) throws Exception {
		// Polls a hundred times at 100 ms, about ten seconds in all. Both the type and the title
		// must match, so a form with another title that is still on screen is passed over.
		for (int i = 0; i < 100; i++) {
			Displayable shown = UiController.iUiController.iDisplay.getCurrent();
			if (shown instanceof Form && aTitle.equals(shown.getTitle())) {
				return (Form) shown;
			}
			Thread.sleep(100);
		}
		// An AssertionError makes JUnit report a failure rather than an error.
		throw new AssertionError("no form " + aTitle);
	}

	@Test
	public void test1ProfileWithPictureVoiceNameGenderLocation() throws Exception {
		iLea = AppDriver.registerElsewhere("lea");
		AppDriver.registerElsewhere("kim", "9876512345");
		ContactsTest.loginAs("kim");
		openSettings();
		key(FIRE); // Profile: read from the stand-in
		waitFor("India", "Male", "05/03/1995", "Max 5 pics. (up to 250 KB)");
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE); // Birthday
		((DateField) form("Birthday").get(0)).setDate(new Date(System.currentTimeMillis() + 86400000L));
		AppDriver.command("Done");
		waitFor("Please enter valid birthday");
		Thread.sleep(3000);
		Calendar birthday = Calendar.getInstance();
		// Noon on 15 June 1990; the profile then shows it day first, as 15/06/1990.
		birthday.set(1990, Calendar.JUNE, 15, 12, 0);
		((DateField) form("Birthday").get(0)).setDate(birthday.getTime());
		AppDriver.command("Done");
		waitFor("15/06/1990");
		keys(UP, UP, UP, UP, UP, UP, FIRE, FIRE, FIRE); // Pictures › Open Phone Camera › Click
		waitFor("Pictures: 1 File(s)");
		keys(DOWN, FIRE); // Voice: record
		waitFor("Recording...");
		Thread.sleep(1000);
		key(FIRE);
		waitFor("Recorded");
		keys(DOWN, DOWN, FIRE); // Location
		waitFor("Country", "State", "Pin/Zip");
		// Saving the location with no state chosen must be refused first.
		key(LEFT_SOFT);
		waitFor("Select State!");
		Thread.sleep(3000);
		keys(DOWN, DOWN, DOWN, FIRE, DOWN, FIRE, UP, "pune", DOWN, LEFT_SOFT); // the first state, City
		waitFor("Name", "Gender"); // the profile page anew
		keys(DOWN, DOWN, DOWN, DOWN, "kimmy", DOWN, FIRE, DOWN, FIRE, LEFT_SOFT); // Name, Gender: Female, Save
		waitFor("Your changes have been updated. You will get a confirmation message shortly!");
		Thread.sleep(3000);
		key(FIRE); // read again
		waitFor("kimmy", "Female", "15/06/1990", "Pictures: 1 File(s)", "Recorded");
		// Fetches kim's profile page as lea would see it. Its RTML must carry every field saved
		// above, the state being the first in the list.
		InboxTblObject page = CoreTest.messages(iLea, 12, 0x20, "", "MESSAGEIDS=kim,"); // User's profile, seen by lea
		String rtml = new String(((PayloadData) page.iPayload.elementAt(0)).iRTML[0], "UTF-8");
		assertTrue(rtml, rtml.indexOf("Firstname: kimmy") > 0 && rtml.indexOf("Gender: Female") > 0
				&& rtml.indexOf("City: pune") > 0 && rtml.indexOf("State: Andaman and Nicobar Islands") > 0);
		assertEquals(new Integer(0x205), page.getField(0, InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP));
		key(RIGHT_SOFT); // Cancel
		waitFor("Profile - Voice,Photo");
	}

	@Test
	public void test2AboutMeAndTheRefreshInterval() throws Exception {
		keys(FIRE); // Profile
		waitFor("kimmy");
		keys(DOWN, DOWN, FIRE); // About me
		waitFor("Conversation Language", "Occupation");
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, "pilot", DOWN, LEFT_SOFT);
		waitFor("Your changes have been updated. You will get a confirmation message shortly!");
		Thread.sleep(3000);
		keys(UP, FIRE); // Profile
		waitFor("kimmy");
		keys(DOWN, DOWN, FIRE);
		waitFor("pilot");
		key(RIGHT_SOFT); // Cancel: the profile, then Settings
		waitFor("kimmy");
		key(RIGHT_SOFT);
		waitFor("Profile - Voice,Photo");
		keys(UP, UP, UP, DOWN, FIRE); // RockeTalk Settings
		waitFor("Alert Sounds", "Check New Message Every", "2 min");
		// Moves four entries down from "2 min" to "5 min"; the app keeps the period in seconds, so
		// 5 min becomes 300.
		LoginTest.pick("2 min", 4); // 5 min
		key(LEFT_SOFT);
		waitFor("RockeTalk Settings Saved!!");
		assertEquals(300, CoreController.iSelf.iRefreshPeriod);
		Thread.sleep(3000);
	}

	@Test
	public void test3AccountAndPassword() throws Exception {
		keys(UP, UP, UP, DOWN, DOWN, FIRE); // Account Settings
		waitFor("Email ID", "9876512345", "Change Password");
		keys("abc", LEFT_SOFT);
		waitFor("Please insert a valid email!");
		Thread.sleep(3000);
		// Clears the "abc" that the email check refused, and leaves the email empty.
		LoginTest.clear();
		key(DOWN); // Mobile Number
		LoginTest.clear();
		LoginTest.clear();
		keys("9876500099", DOWN, FIRE); // Change Password
		waitFor("Old Password", "Confirm Password");
		// A wrong old password with matching new ones must be refused before the mismatch check is
		// reached.
		keys("bad", DOWN, "new", DOWN, "new", LEFT_SOFT);
		waitFor("Please enter correct password!");
		Thread.sleep(3000);
		keys(UP, UP);
		LoginTest.clear();
		keys("pwd", DOWN, DOWN);
		LoginTest.clear();
		// "now" against "new" in the first new-password field must give the mismatch message.
		keys("now", LEFT_SOFT);
		waitFor("New password mismatch!");
		Thread.sleep(3000);
		LoginTest.clear();
		keys("new", LEFT_SOFT);
		waitFor("Email ID", "Change Password");
		key(LEFT_SOFT);
		waitFor("Updation completed.");
		Thread.sleep(3000);
		key(RIGHT_SOFT);
		waitFor("kim (online)");
		LoginTest.logOff();
		LoginTest.login("kim", "pwd");
		waitFor("Sorry, the RockeTalk ID & password combination is incorrect");
		Thread.sleep(4000);
		LoginTest.login("kim", "new");
		waitFor("kim (online)");
	}

	@Test
	public void test4AccountKeptAndAutoReply() throws Exception {
		openSettings();
		keys(DOWN, DOWN, FIRE); // Account Settings, as saved
		waitFor("Email ID", "9876500099");
		// Saving with nothing changed must go straight back to Settings.
		key(LEFT_SOFT); // Save, nothing changed
		waitFor("Profile - Voice,Photo");
		keys(DOWN, FIRE); // Inbox/Auto Response
		waitFor("Auto Reply", "Enter Auto-reply text");
		// Turns auto-reply on and saves with no text, which must be refused.
		keys(UP, FIRE, LEFT_SOFT); // on, without text
		waitFor("Enter Auto Reply Text");
		Thread.sleep(3000);
		keys(DOWN, "away", LEFT_SOFT);
		waitFor("Your changes have been updated. You will get a confirmation message shortly!");
		Thread.sleep(3000);
		InboxTblObject got = CoreTest.messages(iLea, 1, 7, "DESTPHONECOUNT=kim,", "");
		int last = got.iItemCount - 1; // the newest; tickers may come before it
		assertEquals("kim<kim>;kim", got.getField(last, InboxTblObject.INBOX_FIELD_NAME));
		assertEquals(new Integer(0x20), got.getField(last, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION));
		got = CoreTest.messages(iLea, 5, 1, "MESSAGEID=" + got.getField(last, InboxTblObject.INBOX_FIELD_MSG_ID) + ",", "");
		assertEquals("away", new String(((PayloadData) got.iPayload.elementAt(0)).iText[0], "UTF-8"));
	}

	@Test
	public void test5UpgradeCheckAndClientInfo() throws Exception {
		key(LEFT_SOFT); // Check Upgrade
		waitFor("No upgrade available");
		Thread.sleep(3000);
		AppDriver.iServer.iNewestVersion = "RT_LITE_J2ME_S40_240x320_v6_0_4";
		key(LEFT_SOFT);
		form("ChatApp Update"); // optional: Ignore / Update
		AppDriver.command("Ignore");
		waitFor("Profile - Voice,Photo");
		key(RIGHT_SOFT);
		waitFor("kim (online)");
		LoginTest.logOff();
		// Holding the call key for 4200 ms on the login page opens the Client Info form.
		AppDriver.pcKey(KeyEvent.VK_F3, 4200); // the call key, held for over four seconds
		Form info = form("Client Info");
		((TextField) info.get(2)).setString("RT_LITE_J2ME_S40_240x320_v6_1_0");
		AppDriver.command("Ok");
		try {
			LoginTest.login("kim", "new");
			waitFor("kim (online)");
			Thread.sleep(3000); // My Page, with kim's picture now
			GridAgentPagesTest.tile(1);
			waitFor("My Page", "Slide show", "[picture]");
			key(RIGHT_SOFT);
			waitFor("kim (online)");
			openSettings();
			key(LEFT_SOFT);
			waitFor("No upgrade available");
		} finally {
			// Runs even when the login or a check fails, so later classes report the client
			// version set here.
			ClientProperty.iSelf.iClientVer = "RT_LITE_J2ME_S40_240x320_v6_0_3";
		}
		Thread.sleep(3000);
		key(RIGHT_SOFT);
		waitFor("kim (online)");
		LoginTest.logOff();
	}
}
