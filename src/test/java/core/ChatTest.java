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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.InboxTblObject;

/**
 * Chat, rocket and buzz (J54, J59, J96, J97, J98, J119, J120, J125) between hana on this phone and ivan on another. The tests run
 * in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

	static int iIvan;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	/** The notification bits of the last message that ivan's phone gets. */
	static int lastNotification() throws Exception {
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		return ((Integer) got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue();
	}

	@Test
	public void test1AcceptAChatAndAnswerWithTextAndVoice() throws Exception {
		iIvan = AppDriver.registerElsewhere("ivan");
		AppDriver.registerElsewhere("hana");
		ContactsTest.loginAs("hana");
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "CHATTYPE=1,", "hi hana");
		CoreController.iSelf.sendRefresh(); // what the refresh timer does
		waitFor("You have received a chat message from ivan. Do you want to chat with ivan?");
		key(LEFT_SOFT); // Yes
		waitFor("ivan: hi hana", "Close Chat");
		keys("hello", FIRE);
		waitFor("Me: hello");
		Thread.sleep(2000);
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
		assertEquals(new Integer(1), got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP));
		assertEquals(new Integer(0x2000), got.getField(got.iItemCount - 1, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION));
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "CHATTYPE=1,", null, silentVoice());
		CoreController.iSelf.sendRefresh();
		waitFor("ivan: Click to Play Voice");
		key(RIGHT_SOFT); // Close Chat
		waitFor("hana (online)");
	}

	@Test
	public void test2LaunchARocketGetTheReplyAndWait() throws Exception {
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Play Rocket Launch
		waitFor("Feeling lucky?");
		key(FIRE); // Record
		waitFor("Recording..");
		Thread.sleep(1000);
		key(FIRE); // Stop
		waitFor("Play", "Send");
		key(RIGHT_SOFT); // Send
		waitFor("hana (online)");
		Thread.sleep(2000);
		InboxTblObject got = CoreTest.messages(iIvan, 10, 4, "", "");
		int last = got.iItemCount - 1;
		assertEquals("Rocket<a:Rocket>;Rocket", got.getField(last, InboxTblObject.INBOX_FIELD_NAME)); // anonymous
		assertEquals(0x02, ((Integer) got.getField(last, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue() & 0x02);
		AppDriver.elsewhere(iIvan, 1, 8, "DESTPHONECOUNT=Rocket<a:Rocket>,MESSAGEID="
				+ got.getField(last, InboxTblObject.INBOX_FIELD_MSG_ID) + ",", "CHATTYPE=2,", "nice rocket");
		CoreController.iSelf.sendRefresh();
		Thread.sleep(3000);
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE); // Play Rocket Launch again
		waitFor("You just used this feature. Please try again after 2 minutes!");
		Thread.sleep(4000);
		keys(UP, UP, UP, LEFT, LEFT, DOWN, RIGHT, FIRE); // the inbox: the reply, from no one known
		waitFor("Inbox", "Rocket");
		InboxTest.leave("hana");
	}

	/** A second of silent AMR. */
	static byte[] silentVoice() throws Exception {
		byte[] voice = new byte[6 + 50 * 13];
		System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, voice, 0, 6);
		for (int i = 6; i < voice.length; i += 13) {
			voice[i] = 0x04;
		}
		return voice;
	}

	@Test
	public void test3HearABuzz() throws Exception {
		ContactsTest.loginAs("hana");
		AppDriver.elsewhere(iIvan, 1, 7, "DESTPHONECOUNT=hana,", "EXTRA=Buzz,", null, silentVoice());
		CoreController.iSelf.sendRefresh();
		waitFor("FRIEND BUZZ", "From : ", "ivan", "Stop"); // playing
		waitFor("FRIEND BUZZ", "Play"); // played to its end
		key(RIGHT_SOFT); // Exit
		waitFor("hana (online)");
		LoginTest.logOff();
	}
}
