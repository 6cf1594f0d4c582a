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
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.DBOperation;
import util.InboxTblObject;
import util.PayloadData;

/**
 * The grid's agent pages in RTML, built by the stand-in from its data:
 * uma on this phone, vic on another. The tests run in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GridAgentPagesTest {

	static int iVic;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	/** On the grid, Fire on tile aTile (0 What's Hot, 1 My Page, 4 Inbox, 6 Media Gallery, 8 Fun Zone). */
	static void tile(int aTile) throws Exception {
		keys(UP, UP, UP, LEFT, LEFT);
		for (int i = 0; i < aTile / 3; i++) {
			key(DOWN);
		}
		for (int i = 0; i < aTile % 3; i++) {
			key(RIGHT);
		}
		key(FIRE);
	}

	@Test
	public void test1WhatsHotRatingAndAskingAgain() throws Exception {
		iVic = AppDriver.registerElsewhere("vic");
		AppDriver.registerElsewhere("uma", "9876500007");
		ContactsTest.loginAs("uma");
		Thread.sleep(3000); // the pages come with the answer to the app's request after login
		tile(0);
		waitFor("What's Hot", "Hot RockeTalkers", "uma online", "vic online");
		keys(DOWN, DOWN, DOWN, FIRE); // Rate vic: the page's menu
		waitFor("5 stars", "3 stars", "1 stars");
		key(FIRE);
		waitFor("Your rating has been submitted.");
		Thread.sleep(4000);
		key(LEFT_SOFT); // Home
		tile(0);
		waitFor("vic online, 5.0 stars (1)");
		// a new user; on a phone with no page kept the tile offers to ask again
		AppDriver.registerElsewhere("wes");
		key(RIGHT_SOFT);
		RecordStore.deleteRecordStore("featureuser");
		tile(0);
		waitFor("Downloading contents.", "click here");
		key(FIRE); // "click here", the first link
		waitFor("You will get confirmation in your inbox.");
		Thread.sleep(4000);
		key(LEFT_SOFT);
		tile(0);
		waitFor("wes online", "vic online, 5.0 stars (1)");
		key(RIGHT_SOFT);
		assertTrue(AppDriver.iServer.statistics("uma").size() > 0); // asked for by ACK## after login
	}

	@Test
	public void test2MyPageStatusFormVoiceAndPictures() throws Exception {
		tile(1);
		waitFor("My Page", "uma", "Gender: Male", "Inbox:", "Set your status");
		keys(DOWN, DOWN); // Set your status
		AppDriver.pcKey(KeyEvent.VK_F5, 0); // * : the first link, Friends
		key(FIRE);
		waitFor("Friends", "Contacts");
		key(RIGHT_SOFT); // Back: the page
		waitFor("My Page", "Set your status");
		AppDriver.pcKey(KeyEvent.VK_F4, 0); // # : the next link, Inbox
		AppDriver.pcKey(KeyEvent.VK_F4, 0); // Set your status
		key(FIRE); // the page's second card
		waitFor("Status:", "Mood:", "Away");
		keys(DOWN, DOWN, DOWN, DOWN, FIRE); // Save with no status
		waitFor("Please enter your status");
		Thread.sleep(3500);
		keys(UP, UP, UP, UP, "flying", DOWN, FIRE); // the status, the mood's list
		waitFor("Happy", "Bored");
		keys(DOWN, FIRE, DOWN, DOWN, FIRE, DOWN, FIRE); // Happy, Away, Save
		waitFor("Save your status?");
		key(LEFT_SOFT);
		waitFor("You will get confirmation in your inbox.");
		Thread.sleep(4000);
		keys(DOWN, FIRE); // Back: the first card
		waitFor("Set your status");
		key(LEFT_SOFT);
		tile(1);
		waitFor("Status: flying (Happy)");
		key(RIGHT_SOFT);
		// Away: the status answers vic's message
		AppDriver.elsewhere(iVic, 1, 7, "DESTPHONECOUNT=uma,", "", "hi");
		InboxTblObject got = CoreTest.messages(iVic, 6, 1, "MESSAGEID=999,", "DIRECTION=1,COUNT=1,"); // the newest
		got = CoreTest.messages(iVic, 5, 1, "MESSAGEID=" + got.getField(got.iItemCount - 1,
				InboxTblObject.INBOX_FIELD_MSG_ID) + ",", "");
		assertEquals("flying", new String(((PayloadData) got.iPayload.elementAt(0)).iText[0], "UTF-8"));
	}

	@Test
	public void test3MediaGalleryPostAndOpen() throws Exception {
		tile(6);
		waitFor("RockeTalk Media", "Photos (0)", "Fun (0)", "Post your media");
		keys(DOWN, DOWN, DOWN, DOWN, FIRE); // the Post page, the categories from the gallery's card
		waitFor("Tag:", "Photos (0)");
		key(LEFT_SOFT);
		waitFor("Please add a tag");
		Thread.sleep(3500);
		keys("sunset", DOWN, DOWN, DOWN, DOWN, FIRE); // Click Photo/Video
		waitFor("Click");
		key(FIRE);
		waitFor("Media:1 File(s)");
		key(LEFT_SOFT);
		waitFor("Your media will be posted in relevant category shortly!!");
		Thread.sleep(4000);
		key(LEFT_SOFT);
		tile(6);
		waitFor("Photos (1)");
		keys(DOWN, FIRE); // goto:card/name/Photos
		waitFor("sunset", "by uma");
		key(FIRE); // gm: the post, asked for by its id, shown with its picture
		waitFor("uma", "Home", "Back", "[picture]");
		key(RIGHT_SOFT); // back to the Photos card
		waitFor("sunset", "by uma", "Save");
		key(LEFT_SOFT); // Home
		waitFor("uma (online)");
	}

	@Test
	public void test4FunZoneNotificationsTickerAndHelp() throws Exception {
		AppDriver.elsewhere(iVic, 1, 7, "DESTPHONECOUNT=RockeTalk Media<a:MediaStuffMgr>,", "",
				"PostMedia::subcat##4::tag##joke::text##a pilot walks into a bar");
		AppDriver.elsewhere(iVic, 1, 7, "DESTPHONECOUNT=Community Manager<a:communitymgr>,", "",
				"CreateCommunity::name##gliders::category##Sports");
		LoginTest.logOff(); // a new login asks for the pages again
		ContactsTest.loginAs("uma");
		Thread.sleep(3000);
		tile(8);
		waitFor("Fun Zone", "gliders (1 members)", "joke by vic", "sunset by uma");
		key(FIRE); // joke, the newest post: an SMS, then the media store
		waitFor("Thank you for requesting joke");
		assertTrue(new String(Files.readAllBytes(new File("target/app-home/sms.txt").toPath()), "UTF-8")
				.indexOf("sms://9876500007 joke") >= 0);
		Thread.sleep(4000);
		keys(DOWN, DOWN, FIRE); // join gliders, confirmed first
		waitFor("Join this community?");
		key(LEFT_SOFT);
		waitFor("You will get confirmation in your inbox.");
		Thread.sleep(4000);
		// the ticker, the notification bar
		keys(LEFT_SOFT, UP, UP, UP, LEFT, LEFT);
		AppDriver.registerElsewhere("xia");
		CoreController.iSelf.sendRefresh();
		waitFor("xia joined RockeTalk!");
		AppDriver.elsewhere(iVic, 1, 7, "DESTPHONECOUNT=Friend Manager<a:friendmgr>,", "", "Invite::User##uma");
		CoreController.iSelf.sendRefresh();
		waitFor("1 friend request(s) for you");
		keys(DOWN, DOWN, DOWN, FIRE);
		waitFor("vic wants to add you as a friend.", "Accept");
		key(FIRE);
		Thread.sleep(3000);
		InboxTblObject got = CoreTest.messages(iVic, 10, 4, "", "");
		assertTrue(((String) got.getField(got.iItemCount - 1, (byte) 2)).startsWith("Friend Manager"));
		// RockeTalk Help answers with a page whose links open the app's screens
		keys(LEFT_SOFT);
		InboxTest.menu(7);
		waitFor("To:", "RockeTalk Help");
		keys("help", FIRE);
		waitFor("uma (online)");
		Thread.sleep(3000);
		tile(4);
		waitFor("RockeTalk Help");
		key(FIRE);
		waitFor("RockeTalkers", "Find friends", "Call RockeTalk");
		key(FIRE);
		waitFor("Search");
		key(RIGHT_SOFT); // back to the inbox, and the grid
		waitFor("Media Store", "Community Manager");
		key(RIGHT_SOFT);
		waitFor("uma (online)");
		LoginTest.logOff();
	}

	@Test
	public void test5PageLargerThanOneRecord() throws Exception {
		// a page of over 200 KB is kept in parts, stored and then stored again under its card
		DBOperation db = DBOperation.getInstance();
		Random random = new Random(5);
		for (int i = 0; i < 2; i++) {
			byte[] page = new byte[450 * 1024];
			random.nextBytes(page);
			db.appendRecord((byte) 2, "bigpages", page, "vic", true, false);
			assertArrayEquals(page, db.getRecordFromDBForRecId("bigpages", db.checkIfRecordAvailable("bigpages", "vic"), true));
		}
	}
}
