package core;

import static core.AppDriver.key;
import static core.AppDriver.keys;
import static core.AppDriver.waitFor;
import static core.LoginTest.DOWN;
import static core.LoginTest.FIRE;
import static core.LoginTest.LEFT_SOFT;
import static core.LoginTest.RIGHT;
import static core.LoginTest.RIGHT_SOFT;
import static core.LoginTest.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Messages between two users on one server stand-in:
 * ann and ben, registered from another phone, take turns on this one. The tests run in order from the login page
 * and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InboxTest {

	// the inbox's Options menu, and its sub-menus
	static final int REPLY = 1, FORWARD = 4, SAVING = 6, SENDER = 7, BLOCKING = 8, CLEAR_INBOX = 9, DELETE = 10;

	static int iAnn;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	/** Chooses an entry of the Options menu, or of its sub-menu. */
	static void menu(int aEntry, int... aSubEntry) throws Exception {
		// LEFT_SOFT opens Options, aEntry counts DOWNs from the top, and RIGHT opens the sub-menu.
		// Only aSubEntry[0] is used. menu(SAVING, 2) is six DOWNs, RIGHT, two DOWNs and Fire.
		key(LEFT_SOFT);
		for (int i = 0; i < aEntry; i++) {
			key(DOWN);
		}
		if (aSubEntry.length > 0) {
			key(RIGHT);
			for (int i = 0; i < aSubEntry[0]; i++) {
				key(DOWN);
			}
		}
		key(FIRE);
	}

	/** Logs aName in and opens the inbox from the grid. */
	static void openInboxAs(String aName) throws Exception {
		// Users registered on the other phone have the password pwd.
		LoginTest.login(aName, "pwd");
		waitFor(aName + " (online)");
		keys(DOWN, RIGHT, FIRE);
		waitFor("Inbox");
	}

	@Test
	public void test1SendTextVoiceAndPicture() throws Exception {
		// ann's phone, used in test3 to send her profile picture.
		iAnn = AppDriver.registerElsewhere("ann");
		AppDriver.registerElsewhere("ben");
		openInboxAs("ben");
		keys(LEFT_SOFT, DOWN, FIRE); // Compose new message
		waitFor("Compose Message");
		keys(DOWN, DOWN, "hello", DOWN, LEFT_SOFT); // the text, then Send from the voice item
		// Send checks for recipients first; the text stays for the retry.
		waitFor("You must specify some recipients for message!");
		Thread.sleep(4000);
		keys(UP, UP, "ann", DOWN, DOWN, FIRE); // To, then record
		Thread.sleep(2000);
		key(FIRE);
		waitFor("2 sec Click for options");
		keys(DOWN, FIRE, FIRE); // a photo
		waitFor("Media:1 File(s)");
		key(LEFT_SOFT);
		sent();
		// Nothing is left unsent once Compose is done.
		assertEquals(0, CoreController.iSelf.getRecordCount("outbox_tbl"));
		leave("ben");
	}

	/** Waits until Compose is back at the inbox and its "Sending" is over. */
	static void sent() throws Exception {
		waitFor("Inbox");
		// Sending gets a fixed three seconds.
		Thread.sleep(3000);
	}

	/** From the inbox back to the grid, and log off. */
	static void leave(String aName) throws Exception {
		key(RIGHT_SOFT);
		waitFor(aName + " (online)");
		LoginTest.logOff();
	}

	@Test
	public void test2OpenPlayReplyForwardDelete() throws Exception {
		openInboxAs("ann");
		waitFor("ben");
		key(FIRE); // open it: its payload comes now
		waitFor("hello", "View Slideshow(1 files)", "Play Voice");
		keys(DOWN, FIRE);
		waitFor("Playing");
		// Up to 50 polls of 100 ms, five seconds in all, for the two-second voice to end.
		for (int i = 0; i < 50 && AppDriver.screen().indexOf("Playing") >= 0; i++) {
			Thread.sleep(100); // the two seconds of voice
		}
		assertTrue(AppDriver.screen().indexOf("Playing") < 0);
		key(RIGHT_SOFT);
		waitFor("Inbox");
		menu(REPLY);
		waitFor("Compose Message", "ben");
		keys("thanks", FIRE); // Send
		sent();
		menu(FORWARD);
		waitFor("Forwarded msg attached");
		keys(DOWN, "ann", LEFT_SOFT); // to herself
		sent();
		waitFor("ann"); // the forward arrives with the answer
		menu(SAVING, 2); // Save to Phone, under the name it asks for
		Thread.sleep(2000);
		AppDriver.command("Save");
		waitFor("Inbox");
		File home = new File("target/app-home/.microemulator/filesystem/c");
		// Either name counts as the saved voice.
		assertTrue(new File(home, "music/ann.amr").length() > 0 || new File(home, "music/ben.amr").length() > 0);
		Thread.sleep(3000);
		menu(DELETE);
		waitFor("Yes");
		key(LEFT_SOFT);
		Thread.sleep(2000);
		// One message is left after the delete.
		assertEquals(1, CoreController.iSelf.getRecordCount("inbox_tbl"));
		leave("ann");
	}

	@Test
	public void test3SenderAndSavingOptions() throws Exception {
		openInboxAs("ben");
		waitFor("ann");
		// ann sets a profile picture from her phone; it shows above her profile page.
		AppDriver.elsewhere(iAnn, 1, 7, "DESTPHONECOUNT=User Manager<a:usermgr>,", "", "UpdateSettings", null,
				Files.readAllBytes(Paths.get("src/main/resources/icons/chat.png"))); // a profile picture
		menu(SENDER, 0); // User's profile: a page built from ann's registration, its picture above it
		waitFor("Country: India", "Mobile: 9876543210", "[picture]");
		key(RIGHT_SOFT);
		waitFor("Inbox");
		menu(SENDER, 1); // Add as friend
		waitFor("You will get confirmation in your inbox.");
		waitFor("Friend Manager");
		Thread.sleep(3000);
		menu(SENDER, 2); // Set as bookmark
		waitFor("You will get confirmation in your inbox.");
		Thread.sleep(4000);
		menu(BLOCKING, 0); // Block sender
		waitFor("You will get confirmation in your inbox.");
		waitFor("User Manager");
		Thread.sleep(3000);
		menu(SAVING, 0); // Save Message as Bookmark, with a tag
		waitFor("Enter tag");
		keys("fun", LEFT_SOFT, FIRE); // Options, Submit
		waitFor("Message Manager");
		Thread.sleep(4000);
		menu(SAVING, 1); // Get my bookmarked messages: the saved one comes back
		waitFor("You will get confirmation in your inbox.");
		Thread.sleep(4000);
		menu(BLOCKING, 1); // Report message
		waitFor("Are you sure you want to report this message?");
		key(LEFT_SOFT);
		waitFor("Report Abuse");
		Thread.sleep(4000);
		menu(CLEAR_INBOX);
		waitFor("Yes");
		key(LEFT_SOFT);
		// An empty inbox shows "No Entry!".
		waitFor("No Entry!");
		leave("ben");
	}
}
