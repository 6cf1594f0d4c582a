package core;

import static core.AppDriver.key;
import static core.AppDriver.keys;
import static core.AppDriver.screen;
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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.InboxTblObject;

/**
 * The contacts screen with eve and gus taking turns on this phone
 * and fay on another: search, friends, profile, buzz, communities, the phonebook, invites and the pickers that
 * hand recipients to Compose. The tests run in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {

	static final int LEFT = -3;
	/**
	 * Set in test1 and read by the later tests, which run in name order.
	 */
	static int iFay, iEve, iGus;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	static void loginAs(String aName) throws Exception {
		LoginTest.login(aName, "pwd");
		waitFor(aName + " (online)");
	}

	@Test
	public void test1FindAFriendBecomeFriendsProfileBuzzChat() throws Exception {
		// fay's mobile is Fay's in the phone book written by AppDriver.start, so test3 finds
		// exactly one contact on RockeTalk. The others register with a number that is not in it.
		iFay = AppDriver.registerElsewhere("fay", "9876500001");
		iEve = AppDriver.registerElsewhere("eve");
		iGus = AppDriver.registerElsewhere("gus");
		loginAs("eve");
		keys(RIGHT, RIGHT, FIRE, DOWN, DOWN, FIRE); // Search, Advanced User Search
		waitFor("Age Group", "Username");
		// Six downs reach the Username field, then "fa" is typed as a prefix of fay.
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, "fa", LEFT_SOFT); // Username, Search
		waitFor("fay (online)");
		InboxTest.menu(0); // Add as friend
		waitFor("Your invite has been sent to this");
		// Time for the invite to reach the server before fay answers it.
		Thread.sleep(4000);
		// fay's phone accepts the invite through the friend manager, and the refresh then brings
		// the friends list.
		AppDriver.elsewhere(iFay, 1, 7, "DESTPHONECOUNT=Friend Manager<a:friendmgr>,", "", "Invite::User##eve");
		CoreController.iSelf.sendRefresh(); // what the refresh timer does: the answer brings the friends list
		Thread.sleep(2000);
		keys(RIGHT_SOFT, RIGHT_SOFT, RIGHT_SOFT); // the form, the search list, the grid
		keys(DOWN, LEFT, LEFT);
		key(FIRE);
		waitFor("fay (online)");
		InboxTest.menu(2); // View profile
		waitFor("Country: India");
		key(RIGHT_SOFT);
		waitFor("fay (online)");
		InboxTest.menu(3); // Send Buzz
		waitFor("Record your buzz", "Send default buzz");
		key(FIRE); // Record your buzz
		Thread.sleep(1000);
		key(FIRE); // stop and send it
		waitFor("Buzz sent to fay");
		Thread.sleep(4000);
		InboxTblObject buzz = CoreTest.messages(iFay, 10, 4, "", "");
		int last = buzz.iItemCount - 1;
		assertEquals(0x800, ((Integer) buzz.getField(last, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue() & 0x800);
		// The app refuses a second buzz right after the first.
		InboxTest.menu(3);
		waitFor("You just used this feature. Please try again after");
		Thread.sleep(4000);
		InboxTest.leave("eve");
	}

	@Test
	public void test2CreateCommunityAddMemberWelcomeMessage() throws Exception {
		loginAs("eve");
		keys(DOWN, RIGHT, RIGHT, FIRE); // Communities
		waitFor("You are not a member or owner of any communities!");
		InboxTest.menu(1); // Create new Community
		waitFor("Description*", "Category");
		// The name, then the description field.
		keys("hikers", DOWN, "walks");
		LoginTest.pick("Activities", 1);
		key(LEFT_SOFT);
		waitFor("The request to create community 'hikers' has been sent");
		Thread.sleep(4000);
		CoreController.iSelf.sendRefresh();
		waitFor("hikers");
		InboxTest.menu(1); // Invite to Community
		waitFor("Add from friends");
		keys("fay", LEFT_SOFT);
		waitFor("Invitation to join community 'hikers' has been sent");
		Thread.sleep(4000);
		InboxTest.menu(2); // Add Welcome Message: Compose writes to a:communitymgr:hikers
		waitFor("Add Welcome Message", "Click to start recording");
		keys("welcome", FIRE);
		Thread.sleep(3000);
		InboxTblObject fay = CoreTest.messages(iFay, 10, 4, "", ""); // added to the community
		assertEquals("Community Manager<a:communitymgr>;Community Manager", fay.getField(0, InboxTblObject.INBOX_FIELD_NAME));
		InboxTest.leave("eve");
	}

	@Test
	public void test3FindAndJoinCommunityFindFriendsInvite() throws Exception {
		loginAs("gus");
		keys(RIGHT, RIGHT, FIRE, DOWN, DOWN, DOWN, FIRE); // Search, Community Search
		waitFor("Enter owner's RockeTalk ID");
		keys("hik", LEFT_SOFT);
		waitFor("hikers");
		key(FIRE); // Subscribe
		waitFor("You will get confirmation in your inbox");
		Thread.sleep(4000);
		CoreController.iSelf.sendRefresh();
		Thread.sleep(2000);
		keys(RIGHT_SOFT, RIGHT_SOFT);
		keys(UP, UP, FIRE); // My Friends on RockeTalk
		waitFor("Some of your Friends may be on RockeTalk");
		key(LEFT_SOFT); // Yes
		// Only fay's number is in the phone book.
		waitFor("1 of your contacts are on RockeTalk.");
		Thread.sleep(4000);
		InboxTest.menu(3); // Invite to RockeTalk
		waitFor("Add From Phonebook Contacts");
		keys(DOWN, DOWN, FIRE);
		waitFor("Hal");
		keys(DOWN, FIRE, LEFT_SOFT); // Hal, Done
		key(LEFT_SOFT); // Send Invite
		waitFor("The invite to join RockeTalk has been sent!");
		Thread.sleep(4000);
		// The invite goes out as an SMS to Hal's number, its '+' kept, and is written to sms.txt
		// under the app's home.
		assertTrue(new String(Files.readAllBytes(new File("target/app-home/sms.txt").toPath()), "UTF-8")
				.indexOf("sms://+15550100123 gus invites you on RockeTalk") >= 0);
		keys(RIGHT_SOFT, DOWN, FIRE); // the grid, Communities: the one joined
		waitFor("hikers");
		key(LEFT); // the phone's contacts
		// Ann Lee is listed too; only these three are checked.
		waitFor("Ivy (Email)", "Hal (Mob)", "Fay (Mob)");
		keys(DOWN, FIRE); // Hal
		InboxTest.menu(0); // Send Free MMS
		waitFor("Compose Message", "+15550100123");
		key(RIGHT_SOFT); // Cancel
		waitFor("gus (online)");
		LoginTest.logOff();
	}

	@Test
	public void test4PickRecipientsChatAndFreeMms() throws Exception {
		// Each side accepts the other's invite, so eve and gus are friends before eve logs in.
		AppDriver.elsewhere(iEve, 1, 7, "DESTPHONECOUNT=Friend Manager<a:friendmgr>,", "", "Invite::User##gus");
		AppDriver.elsewhere(iGus, 1, 7, "DESTPHONECOUNT=Friend Manager<a:friendmgr>,", "", "Invite::User##eve");
		loginAs("eve");
		keys(DOWN, FIRE); // Friends
		waitFor("gus (online)", "fay (online)");
		key(FIRE); // Send Message to gus
		waitFor("Compose Message", "gus");
		keys(UP, UP, FIRE); // Click to add recipients
		waitFor("RockeTalk Friends");
		keys(DOWN, FIRE, LEFT_SOFT); // fay too, Done
		// The recipients field lists gus, then fay.
		waitFor("gus<gus>;fay");
		keys("hi all", FIRE); // the text box has the focus: Send
		Thread.sleep(3000);
		InboxTblObject fay = CoreTest.messages(iFay, 10, 4, "", "");
		InboxTblObject gus = CoreTest.messages(iGus, 10, 4, "", "");
		assertEquals("eve;eve", fay.getField(fay.iItemCount - 1, InboxTblObject.INBOX_FIELD_NAME));
		assertEquals("eve;eve", gus.getField(gus.iItemCount - 1, InboxTblObject.INBOX_FIELD_NAME));
		AppDriver.elsewhere(iFay, 21, 4, "", "", null); // fay logs off
		CoreController.iSelf.sendRefresh();
		Thread.sleep(2000);
		key(RIGHT_SOFT);
		keys(DOWN, RIGHT, FIRE); // IM+
		key(FIRE); // RockeTalk Chat
		waitFor("Online buddies", "gus (online)");
		// After the refresh, fay is logged off and so left out of the online buddies.
		assertTrue(screen().indexOf("fay") < 0);
		key(FIRE);
		waitFor("gus", "Close Chat");
		key(RIGHT_SOFT); // Close Chat: back to the picker
		waitFor("Online buddies");
		// At most three Backs, until the grid shows again.
		for (int i = 0; i < 3 && screen().indexOf("eve (online)") < 0; i++) {
			key(RIGHT_SOFT);
		}
		LoginTest.logOff();
	}

	@Test
	public void test5OnlineUsersQuickTalkAndSharePickers() throws Exception {
		loginAs("eve");
		keys(UP, UP, UP, LEFT, LEFT, RIGHT, RIGHT, FIRE, FIRE); // from the first tile: Search, Online Users
		waitFor("gus (online)");
		assertTrue(screen().indexOf("fay") < 0);
		keys(RIGHT_SOFT, RIGHT_SOFT, DOWN, LEFT, LEFT, FIRE); // the grid, Friends
		waitFor("gus (online)");
		InboxTest.menu(4); // Go to QuickChat
		waitFor("Hold the select key to talk to gus");
		// Pressed, held 1.5 s, then released; key() would release at once.
		UiController.iUiController.keyPressed(FIRE);
		Thread.sleep(1500);
		UiController.iUiController.keyReleased(FIRE);
		waitFor("Voice sent to gus");
		Thread.sleep(2000);
		InboxTblObject gus = CoreTest.messages(iGus, 10, 4, "", "");
		assertEquals(1, ((Integer) gus.getField(gus.iItemCount - 1, InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP)).intValue());
		keys(RIGHT_SOFT, RIGHT_SOFT); // the friends, the grid
		waitFor("eve (online)");
		// a page's share links
		UiController.iUiController.gotoScreenNameHandler("Compose/cshare", new String[] { "textbox=see this" }, null, null, 0);
		waitFor("My Communities", "hikers");
		key(FIRE);
		waitFor("Compose Message", "hikers");
		key(RIGHT_SOFT); // Cancel
		waitFor("eve (online)");
		UiController.iUiController.gotoScreenNameHandler("Compose/esshare", new String[] { "textbox=see this" }, null, null, 0);
		// Ann Lee's line has both a mobile and an e-mail, so she is listed twice.
		waitFor("Ivy (Email)", "Ann Lee (Mob)", "Ann Lee (Email)");
		keys(DOWN, DOWN, DOWN, DOWN, FIRE, LEFT_SOFT); // Ann Lee (Email), Done
		waitFor("Compose Message", "ann@example.com");
		InboxTest.leave("eve"); // Cancel, the grid
	}
}
