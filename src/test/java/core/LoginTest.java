package core;

import static core.AppDriver.key;
import static core.AppDriver.keys;
import static core.AppDriver.screen;
import static core.AppDriver.waitFor;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.RocketalkServer;

/**
 * Start, registration, login, log off and exit.
 * The tests run in order, each from the login page.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

	/**
	 * Codes that key() and keys() send for the arrow, fire, soft and Clear keys; keys() also takes
	 * strings, which it types.
	 */
	static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start(); // the splash tests the connection (answered 2), then shows the login page
	}

	/**
	 * Eight Clears empty a field of up to eight characters, which is enough for every name and
	 * password used here.
	 */
	static void clear() throws Exception {
		for (int i = 0; i < 8; i++) {
			key(CLEAR);
		}
	}

	/** Opens the login page anew (through Registration and Back): its text editor starts clean. */
	static void freshLoginPage() throws Exception {
		openRegistration();
		keys(DOWN, RIGHT_SOFT); // off the name field, whose right soft key is Clear: Back
		waitFor("New User? Click here");
	}

	static void login(String aName, String aPassword) throws Exception {
		login(aName, aPassword, true);
	}

	static void login(String aName, String aPassword, boolean aRemember) throws Exception {
		freshLoginPage();
		// Four Ups bring the focus to the name field at the top of the page.
		keys(UP, UP, UP, UP);
		clear();
		keys(aName, DOWN);
		clear();
		// Two Downs from the password reach the Remember Password box.
		keys(aPassword, DOWN, DOWN);
		if (!aRemember) {
			key(FIRE); // Remember Password, ticked at first
		}
		// Callers wait for whatever the login brings up: the grid, an alert or a prompt.
		keys(DOWN, FIRE);
	}

	static void openRegistration() throws Exception {
		keys(UP, UP, UP, UP, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor("Create your RockeTalk username");
	}

	/**
	 * Moves down to the drop-down whose list shows aMark and picks the item aDowns below
	 * its first; a Down may only scroll the page, so a list opened too early is closed.
	 */
	static void pick(String aMark, int aDowns) throws Exception {
		for (int i = 0; i < 3; i++) {
			keys(DOWN, FIRE);
			String shown = screen();
			if (shown.indexOf(aMark) >= 0) {
				for (int d = 0; d < aDowns; d++) {
					key(DOWN);
				}
				key(FIRE);
				return;
			}
			if (shown.indexOf("Cancel") >= 0) {
				key(RIGHT_SOFT);
			}
		}
		fail("no drop-down shows " + aMark);
	}

	/** Registers aName (password "pwd") from the login page, and skips to the grid. */
	static void register(String aName) throws Exception {
		openRegistration();
		clear();
		// From the name field, one Down is Check Availability and the next is the password field.
		keys(aName, DOWN, DOWN, "pwd", DOWN);
		// A fixed walk through the rest of the form, which holds only while the fields keep their
		// order.
		keys(FIRE, DOWN, DOWN, DOWN, DOWN, FIRE, RIGHT, FIRE, DOWN, DOWN, FIRE, RIGHT, FIRE, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		keys(DOWN, "9876543210");
		pick("Afghanistan", 20); // India
		pick("Female", 0); // Male
		key(LEFT_SOFT); // Submit
		waitFor("What's on Rocketalk");
		key(RIGHT_SOFT); // Next: the profile
		waitFor("Voice Record");
		key(RIGHT_SOFT); // Skip: the rocket launch page
		waitFor("Feeling lucky?");
		key(RIGHT_SOFT); // Cancel
		waitFor("Do you want to search for friends on RockeTalk?");
		key(RIGHT_SOFT); // No
		waitFor(aName + " (online)");
	}

	static void logOff() throws Exception {
		keys(LEFT_SOFT, UP, FIRE);
		waitFor("Select yes to logout");
		key(LEFT_SOFT);
		waitFor("New User? Click here");
	}

	@Test
	public void test1About() throws Exception {
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
		waitFor("RockeTalk version 6.0.3");
		// The pause lets the alert close and the login page come back, since the next test starts
		// there.
		Thread.sleep(4000);
	}

	@Test
	public void test2CheckANameAndGoBack() throws Exception {
		openRegistration();
		clear(); // the name field keeps the last name entered
		keys(DOWN, FIRE); // Check Availability with no name
		waitFor("Please enter user name!");
		// Lets the alert close before Up reaches the name field.
		Thread.sleep(4000);
		keys(UP, "beta", DOWN, FIRE);
		waitFor("ID Available");
		Thread.sleep(4000);
		key(RIGHT_SOFT); // Back
		waitFor("New User? Click here");
	}

	@Test
	public void test3RegisterSeeFriendsAndLogOff() throws Exception {
		// Tests 4 to 8 rely on alpha with password pwd, so this test must run before them.
		register("alpha");
		keys(DOWN, FIRE); // the friends tile: a new user has none
		waitFor("Friends", "No Entry!");
		key(RIGHT_SOFT);
		waitFor("alpha (online)");
		logOff();
	}

	@Test
	public void test4ATakenNameGetsSuggestions() throws Exception {
		openRegistration();
		clear();
		// alpha is taken since test3, so the answer lists suggestions.
		keys("alpha", DOWN, FIRE);
		waitFor("Sorry, this username is not available.", "alpha1", "alpha2", "alpha3");
		Thread.sleep(1500); // the list gets its commands after it shows
		keys(FIRE, LEFT_SOFT); // take the first one
		waitFor("alpha1");
		key(RIGHT_SOFT);
		waitFor("New User? Click here");
	}

	@Test
	public void test5LoginFailures() throws Exception {
		login("alpha", "bad");
		waitFor("Sorry, the RockeTalk ID & password combination is incorrect");
		Thread.sleep(4000);
		// gamma is never registered.
		login("gamma", "pwd");
		waitFor("is not registered! Do you want to register?");
		key(RIGHT_SOFT); // No
		waitFor("New User? Click here");
	}

	@Test
	public void test6LoginAsInvisible() throws Exception {
		freshLoginPage();
		keys(UP, UP, UP, UP);
		clear();
		keys("alpha", DOWN);
		clear();
		keys("pwd", LEFT_SOFT, FIRE); // Options, Log in as invisible
		waitFor("Log in as invisible?");
		key(LEFT_SOFT);
		waitFor("alpha (Invisible)");
		logOff();
	}

	@Test
	public void test7CancelALogin() throws Exception {
		ServerSocket silent = new ServerSocket(0); // a server that never answers
		String port = System.getProperty("http.proxyPort");
		// Requests go through the proxy port, so the login waits on silent until it is cancelled.
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			login("alpha", "pwd");
			waitFor("The leader in social networking.", "Cancel"); // the request waits
			key(RIGHT_SOFT);
			waitFor("Action Canceled!");
		} finally {
			// Later tests reach the usual server again.
			System.setProperty("http.proxyPort", port);
			silent.close();
		}
		Thread.sleep(4000);
	}

	/**
	 * NAME_ASCENDING runs this after test7CancelALogin, because C sorts before S.
	 */
	@Test
	public void test7SessionEndedGoesBackToLogin() throws Exception {
		login("alpha", "pwd");
		waitFor("alpha (online)");
		Thread.sleep(2000);
		RocketalkServer restarted = new RocketalkServer(0); // knows no session: answers 4
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(restarted.getPort()));
		try {
			keys(DOWN, DOWN, DOWN, FIRE); // the notification bar
			waitFor("New User? Click here");
		} finally {
			System.setProperty("http.proxyPort", port);
			restarted.stop();
		}
	}

	/**
	 * This test is last by name, so it may leave the application closed when it ends.
	 */
	@Test
	public void test8ExitThenLogInByItself() throws Exception {
		login("alpha", "pwd"); // with Remember Password ticked
		waitFor("alpha (online)");
		Thread.sleep(2000);
		key(RIGHT_SOFT); // Exit
		waitFor("Select 'Yes' to exit the application!");
		key(LEFT_SOFT);
		waitFor("Exiting");
		Thread.sleep(3000);
		AppDriver.launch(); // the next start logs in with the remembered password
		waitFor("alpha (online)");
		Thread.sleep(2000);
		logOff();
		keys(LEFT_SOFT, DOWN, DOWN, DOWN, DOWN, FIRE); // Exit from the login page
		waitFor("Select 'Yes' to exit the application!");
		key(LEFT_SOFT);
	}
}
