package core;

import static core.AppDriver.key;
import static core.AppDriver.keys;
import static core.AppDriver.waitFor;
import static core.ContactsTest.LEFT;
import static core.LoginTest.DOWN;
import static core.LoginTest.FIRE;
import static core.LoginTest.LEFT_SOFT;
import static core.LoginTest.RIGHT;
import static core.LoginTest.RIGHT_SOFT;
import static core.LoginTest.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.InboxTblObject;
import util.PayloadData;

/**
 * Chat, rocket and buzz between hana on this phone and ivan on another. The tests run
 * in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

	/**
	 * Set in test1A and read by the tests after it. Names sort capitals first, so test1A runs
	 * before test1b and test1c.
	 */
	static int iIvan;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	/** The notification bits of the last message that ivan's phone gets. */
	static int lastNotification() throws Exception {
		// A fetch by ivan's phone, whose newest message is last in the list; an answer with no
		// messages fails here.
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		return ((Integer) got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue();
	}

	@Test
	public void test1AcceptAChatAndAnswerWithTextAndVoice() throws Exception {
		iIvan = AppDriver.registerElsewhere("ivan");
		// hana must exist before this phone can log in as her.
		AppDriver.registerElsewhere("hana");
		ContactsTest.loginAs("hana");
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "CHATTYPE=1,", "hi hana");
		CoreController.iSelf.sendRefresh(); // what the refresh timer does
		waitFor("You have received a chat message from ivan. Do you want to chat with ivan?");
		key(LEFT_SOFT); // Yes
		waitFor("ivan: hi hana", "Close Chat");
		keys("hello", FIRE);
		waitFor("Me: hello");
		// Time for the message to reach the server before ivan's phone asks.
		Thread.sleep(2000);
		// Only bit 0x2000 is checked; other bits may be set.
		assertEquals(0x2000, lastNotification() & 0x2000);
		keys(DOWN, DOWN, FIRE); // Record Voice
		waitFor("Recording...");
		Thread.sleep(1000);
		key(FIRE); // Stop
		waitFor("sec", "Send");
		key(RIGHT_SOFT);
		waitFor("Me: hello", "Click to Play Voice");
		Thread.sleep(2000);
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		// 1 is voice alone, the bit elsewhere sets for voice.
		assertEquals(new Integer(1), got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP));
		assertEquals(new Integer(0x2000), got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION));
		// No text, so the payload is voice alone.
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "CHATTYPE=1,", null, silentVoice(), null);
		CoreController.iSelf.sendRefresh();
		waitFor("ivan: Click to Play Voice");
	}

	@Test
	public void test1bSendAPhotoAndViewBothFromTheHistory() throws Exception {
		Thread.sleep(3000); // ivan's voice plays as it comes
		keys(RIGHT, FIRE, FIRE); // Add Photo, Open Camera
		waitFor("Click");
		key(FIRE);
		waitFor("Photo Added: 1");
		key(RIGHT_SOFT); // Send
		waitFor("Me:", "Click to view image");
		Thread.sleep(2000);
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		// 4 is the picture bit alone.
		assertEquals(new Integer(4), got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP));
		keys(DOWN, DOWN, FIRE); // the text box, the history's last line: the photo just sent
		waitFor("Press any key to close");
		key(FIRE);
		byte[] picture = Files.readAllBytes(Paths.get("src/main/resources/icons/chat.png"));
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "CHATTYPE=1,", null, null, picture);
		CoreController.iSelf.sendRefresh();
		waitFor("Back"); // shown as it comes
		key(RIGHT_SOFT);
		waitFor("ivan:", "Close Chat");
		key(FIRE); // fetched again with frame 5 op 1
		waitFor("Back");
		key(RIGHT_SOFT);
		waitFor("Close Chat");
	}

	@Test
	public void test1cSmileyDraftKeptThroughTheInboxAndTheImMenu() throws Exception {
		keys("ok");
		InboxTest.menu(2); // Add smiley
		key(FIRE); // :)
		waitFor("ok:)");
		InboxTest.menu(1); // Go To Inbox
		waitFor("Inbox");
		key(RIGHT_SOFT);
		waitFor("hana (online)");
		keys(UP, UP, UP, LEFT, LEFT, DOWN, DOWN, RIGHT, FIRE); // IM+
		waitFor("RockeTalk Chat", "Send Free MMS", "IM Messengers");
		key(FIRE); // the open chat, its draft kept
		waitFor("ok:)", "Clear");
		key(FIRE); // Send
		// This also matches "Me: ok:)", as the search is by substring.
		waitFor("Me: ok");
		Thread.sleep(2000);
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		// The smiley is sent in the text, as typed.
		assertEquals("ok:)", new String(((PayloadData) got.iPayload.lastElement()).iText[0], "UTF-8"));
		key(RIGHT_SOFT); // Close Chat
		waitFor("Send Free MMS");
		keys(DOWN, FIRE);
		waitFor("Contacts", "Hal");
		keys(RIGHT_SOFT, DOWN, FIRE);
		waitFor("Messenger Settings", "Yahoo");
		keys(RIGHT_SOFT, RIGHT_SOFT);
		waitFor("hana (online)");
	}

	@Test
	public void test2LaunchARocketGetTheReplyAndWait() throws Exception {
		// Short enough for the timer to bring ivan's reply within waitForRefresh's 10 seconds.
		CoreController.iSelf.iRefreshPeriod = 2; // the refresh timer's period, seconds
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Play Rocket Launch
		waitFor("Feeling lucky?");
		key(FIRE); // Record
		waitFor("Recording..");
		Thread.sleep(1000);
		key(FIRE); // Stop
		waitFor("Play", "Send");
		key(RIGHT_SOFT); // Send
		waitFor("hana (online)", "Rocket sent!");
		Thread.sleep(2000);
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		int last = got.iItemCount - 1;
		assertEquals("Rocket<a:Rocket>;Rocket", got.getField(last, InboxTblObject.INBOX_FIELD_NAME)); // anonymous
		assertEquals(0x02, ((Integer) got.getField(last, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue() & 0x02);
		// The reply names the message id of the rocket from ivan's fetch.
		AppDriver.elsewhere(iIvan, 1, 8, "DESTPHONECOUNT=Rocket<a:Rocket>,MESSAGEID="
				+ got.getField(last, InboxTblObject.INBOX_FIELD_MSG_ID) + ",", "CHATTYPE=2,", "nice rocket");
		waitForRefresh(); // the timer, off while the rocket was recorded, is on again
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Play Rocket Launch again
		// The app refuses a second launch right after the first.
		waitFor("You just used this feature. Please try again after 2 minutes!");
		Thread.sleep(4000);
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=Rocket<a:Rocket>,", "", null, silentVoice(), null);
		CoreController.iSelf.sendRefresh(); // ivan's rocket comes to hana, the only other one online
		Thread.sleep(3000);
		keys(UP, UP, UP, LEFT, LEFT, DOWN, RIGHT, FIRE); // the inbox: the reply and the rocket, from no one known
		waitFor("Inbox", "Rocket");
		InboxTest.menu(1); // Reply to the rocket
		waitFor("Rocket<a:Rocket>");
		keys("thanks", FIRE);
		InboxTest.sent();
		assertEquals(0x04, lastNotification() & 0x04);
		InboxTest.leave("hana");
	}

	/** Waits for the refresh timer to bring a message into the inbox. */
	static void waitForRefresh() throws Exception {
		// Counted before the wait; 40 checks 250 ms apart give the timer 10 seconds.
		int inbox = CoreController.iSelf.getRecordCount("inbox_tbl");
		for (int i = 0; i < 40 && CoreController.iSelf.getRecordCount("inbox_tbl") == inbox; i++) {
			Thread.sleep(250);
		}
		assertTrue(CoreController.iSelf.getRecordCount("inbox_tbl") > inbox);
	}

	/** A second of silent AMR. */
	static byte[] silentVoice() throws Exception {
		// A 6-byte "#!AMR\n" header, then 50 frames of 13 bytes, 656 bytes in all. Each frame is a
		// header byte followed by zeros, and 50 AMR frames of 20 ms make one second.
		byte[] voice = new byte[6 + 50 * 13];
		System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, voice, 0, 6);
		for (int i = 6; i < voice.length; i += 13) {
			voice[i] = 0x04;
		}
		return voice;
	}

	@Test
	public void test3HearABuzz() throws Exception {
		CoreController.iSelf.stopRefresh(); // off, as when the app starts
		LoginTest.login("hana", "pwd", false); // the refresh timer runs without Remember Password too
		waitFor("hana (online)");
		CoreController.iSelf.iRefreshPeriod = 2;
		CoreController.iSelf.sendRefresh(); // an exchange: the next refresh comes after the new period
		Thread.sleep(1000);
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "EXTRA=Buzz,", null, silentVoice(), null);
		// Two waits: the first while the buzz plays, the second after it ends.
		waitFor("FRIEND BUZZ", "From : ", "ivan", "Stop"); // playing
		waitFor("FRIEND BUZZ", "Play"); // played to its end
		key(RIGHT_SOFT); // Exit
		waitFor("hana (online)");
		LoginTest.logOff();
	}
}
