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

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.InboxTblObject;
import util.PayloadData;

/**
 * IM messengers through the stand-in's IM gateway: nia on this phone signs in to Yahoo as niay; oto on
 * another phone is signed in to Yahoo as otoy. The tests run in order from the login page and end there.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImMessengersTest {

	/**
	 * oto's phone, as returned by registerElsewhere.
	 */
	static int iOto;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	/** Grid › IM+ › IM Messengers. */
	static void openMessengers() throws Exception {
		// From tile 0, two rows down and one column right is tile 7, IM+.
		keys(UP, UP, UP, LEFT, LEFT, DOWN, DOWN, RIGHT, FIRE);
		waitFor("IM Messengers");
		keys(DOWN, DOWN, FIRE);
	}

	/** The newest message that oto's phone gets, with its payload. */
	static InboxTblObject otoGets() throws Exception {
		// Lists oto's messages, then fetches the newest by id; this needs at least one message.
		InboxTblObject got = CoreTest.messages(iOto, 10, 4, "", "");
		return CoreTest.messages(iOto, 5, 1, "MESSAGEID=" + got.getField(got.iItemCount - 1,
				InboxTblObject.INBOX_FIELD_MSG_ID) + ",", "");
	}

	@Test
	public void test1SignInSeeBuddiesMessageAndInvite() throws Exception {
		iOto = AppDriver.registerElsewhere("oto");
		AppDriver.registerElsewhere("nia");
		// oto signs in as otoy before nia does, so otoy is among nia's online buddies.
		AppDriver.elsewhere(iOto, 1, 7, "DESTPHONECOUNT=IMSErver<a:IMServer>,", "", "Configure::IMType##yahoo"
				+ "::IMUserId##otoy::password##secret::autoLogIn##false::rememberMe##false::status##Online");
		ContactsTest.loginAs("nia");
		openMessengers();
		waitFor("Messenger Settings", "Yahoo", "GoogleTalk", "ICQ");
		key(FIRE);
		waitFor("Yahoo Sign in", "Username", "Auto-login");
		key(LEFT_SOFT); // Sign in, with nothing
		waitFor("Please Enter Username/Password!");
		// The alert must time out before typing.
		Thread.sleep(3000);
		keys("niay", DOWN, "pw", DOWN, FIRE, LEFT_SOFT); // Auto-login (and remember me) on, Sign in
		waitFor("niay (Online)", "Login in to Yahoo may take just a few moments.");
		Thread.sleep(3000);
		key(FIRE);
		waitFor("Online buddies", "otoy");
		InboxTest.menu(1); // Invite to RockeTalk
		waitFor("Your invite has been sent.");
		Thread.sleep(3000);
		InboxTblObject got = otoGets();
		// The invite comes from nia.
		assertEquals("nia;nia", got.getField(0, InboxTblObject.INBOX_FIELD_NAME));
		assertTrue(new String(((PayloadData) got.iPayload.elementAt(0)).iText[0], "UTF-8").indexOf(
				"invites you on RockeTalk") > 0);
		key(FIRE); // message otoy: text only
		waitFor("Compose Message", "otoy(Yahoo)");
		keys("hi", FIRE);
		waitFor("Online buddies");
		Thread.sleep(3000);
		got = otoGets();
		assertEquals("hi", new String(((PayloadData) got.iPayload.elementAt(0)).iText[0], "UTF-8"));
		// Only bit 0x40 of the notification field is checked.
		assertEquals(0x40, ((Integer) got.getField(0, InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION)).intValue() & 0x40);
	}

	@Test
	public void test2OfflineFriendsAndSignOut() throws Exception {
		InboxTest.menu(0, 0); // View offline friends › Yahoo
		waitFor("No offline friends");
		Thread.sleep(3000);
		AppDriver.elsewhere(iOto, 38, 47, "", "EXTRA=yahoo,", null); // oto signs out
		InboxTest.menu(0, 1); // View offline friends › All messengers
		waitFor("Offline Friends", "otoy");
		key(RIGHT_SOFT);
		waitFor("Online buddies");
		InboxTest.menu(3, 1); // Sign out › All messengers
		waitFor("Messenger Settings", "Yahoo");
		// Signing out of all messengers leaves no IM account online.
		assertTrue(!CoreController.iSelf.IMDATA.isAnyIMOnline());
		key(RIGHT_SOFT);
		waitFor("nia (online)");
		LoginTest.logOff();
	}

	@Test
	public void test3RememberedAccountsSignInToAll() throws Exception {
		CoreController.iSelf.IMDATA.reset(); // as on a phone where the app starts anew
		ContactsTest.loginAs("nia");
		Thread.sleep(3000); // the IM settings come after the login
		// Remember me was on in test1, so the user name comes back with the login.
		assertEquals("niay", CoreController.iSelf.IMDATA.iUserNames[0]);
		openMessengers();
		waitFor("Messenger Settings", "Yahoo");
		InboxTest.menu(1); // Sign in to all messengers
		waitFor("niay (Online)");
		Thread.sleep(3000);
		keys(RIGHT_SOFT, RIGHT_SOFT);
		waitFor("nia (online)");
		LoginTest.logOff();
	}
}
