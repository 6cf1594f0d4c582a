package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.swing.JPanel;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import server.RocketalkServer;
import util.Frame;
import util.OutboxTblObject;

/**
 * Runs the MIDlet once per test JVM in MicroEmulator's headless host, against the
 * server stand-in on a free port (as the app's HTTP proxy), and drives it as a user:
 * keys in, the text painted on the screen out.
 */
public class AppDriver {

	/**
	 * Set once, by the first start(); a non-null value marks the app as running in this JVM.
	 */
	public static RocketalkServer iServer;
	/**
	 * The last screen painted, kept so that a failed waitFor can save it as a picture.
	 */
	private static J2SEMutableImage iScreen;
	/**
	 * Counts failed waits in this JVM and numbers their pictures 1.png, 2.png, and so on.
	 */
	private static int iFailures;

	public static synchronized void start() throws Exception {
		if (iServer != null) {
			return;
		}
		// Port 0 lets the system pick a free port; getPort() gives the one picked.
		iServer = new RocketalkServer(0);
		// The proxy is set before the MIDlet opens its first connection, so every request of the
		// app reaches this server, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(iServer.getPort()));
		// Set before any AWT class is used, as the headless flag is read only once.
		System.setProperty("java.awt.headless", "true");
		File home = new File("target/app-home");
		// A fresh home each run, so nothing left by an earlier run is seen.
		delete(home);
		// mkdirs also makes the parents; these are the folders the fileconn.dir properties below
		// point at.
		new File(home, ".microemulator/filesystem/c/photos").mkdirs();
		new File(home, ".microemulator/filesystem/c/videos").mkdirs();
		new File(home, ".microemulator/filesystem/c/music").mkdirs();
		// The folders above sit under this home, so it is set before launch.
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("fileconn.dir.photos", "file:///c/photos/");
		System.setProperty("fileconn.dir.videos", "file:///c/videos/");
		System.setProperty("fileconn.dir.music", "file:///c/music/");
		File contacts = new File(home, "contacts.txt"); // the phone book: fay's mobile, a number, an e-mail, both
		// One contact per line as name;mobile;email, where an empty field means none. Ann Lee has
		// both, so pickers list her twice, as (Mob) and (Email); Ivy appears only as (Email).
		Files.write(contacts.toPath(), "Fay;9876500001;\nHal;+15550100123;\nIvy;;ivy@example.com\nAnn Lee;9876500009;ann@example.com\n"
				.getBytes("UTF-8"));
		System.setProperty("pim.contacts.file", contacts.getAbsolutePath());
		launch();
		// Tests begin from the login page, so none starts before it is painted.
		waitFor("New User? Click here");
	}

	/** Starts the MIDlet, again after it has exited: its record stores stay. */
	public static void launch() {
		// --usesystemclassloader loads the MIDlet with the test's own classes, so tests reach its
		// statics (UiController.iUiController, CoreController.iSelf) directly. 240 by 320 is also
		// the size screen() paints into.
		Headless.main(new String[] { "--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
				"--device", "org/microemu/device/rocketalk/device.xml", "core.RocketalkApp" });
	}

	private static void delete(File aFile) {
		File[] files = aFile.listFiles();
		// listFiles is null for a plain file or a missing path, which ends the recursion; a failed
		// delete is ignored.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		aFile.delete();
	}

	/** Presses and releases keys: MIDP key codes, or digits and letters typed on the keypad. */
	public static void keys(Object... aKeys) throws Exception {
		for (int i = 0; i < aKeys.length; i++) {
			if (aKeys[i] instanceof String) {
				type((String) aKeys[i]);
			} else {
				// Anything that is not a String must be an Integer, or the cast throws.
				key(((Integer) aKeys[i]).intValue());
			}
		}
	}

	public static void key(int aCode) throws Exception {
		UiController.iUiController.keyPressed(aCode);
		UiController.iUiController.keyReleased(aCode);
		Thread.sleep(aCode == -5 ? 600 : 400); // the page's scrolling and focus settle
		screen(); // the display repaints after each key
	}

	/** Presses the phone's button that the PC key aKey (KeyEvent.VK_*) presses, as the emulator's window does, for aHeld ms. */
	public static void pcKey(int aKey, long aHeld) throws Exception {
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		// The event only looks up the button by key code; the panel is never shown.
		J2SEButton button = J2SEDeviceButtonsHelper.getButton(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, aKey,
				KeyEvent.CHAR_UNDEFINED));
		input.buttonPressed(button, '\0');
		// The button stays down this long, so a long press can be told from a short one.
		Thread.sleep(aHeld);
		input.buttonReleased(button, '\0');
		Thread.sleep(400);
		screen();
	}

	/** Another phone registers aName (password "pwd") on the stand-in. @return its client id */
	public static int registerElsewhere(String aName) throws Exception {
		return registerElsewhere(aName, "9876543210");
	}

	public static int registerElsewhere(String aName, String aMobile) throws Exception {
		// Client id 0: the other phone is not logged in yet.
		byte[] answer = elsewhere(0, 22, 7, "", "USERNAME=" + aName + ",PASSWORD=pwd,BIRTHDATE=05/03/1995,GENDER=1,MOBILE="
				+ aMobile + ",COUNTRY=India,", null);
		// The answer's values start at byte 10, after a 4-byte length, a 4-byte int and two single
		// bytes, as in CoreTest.response.
		return Integer.parseInt((String) Frame.parseValues(new DataInputStream(new ByteArrayInputStream(answer, 10,
				answer.length)).readUTF()).get("CLIENTID"));
	}

	/** Another phone, logged in as aClientId, sends a request in the app's own frame. @return the answer */
	public static byte[] elsewhere(int aClientId, int aType, int aOp, String aHeader, String aScript, String aText)
			throws Exception {
		return elsewhere(aClientId, aType, aOp, aHeader, aScript, aText, null, null);
	}

	/** The same, with a voice (AMR) and a picture in the payload. */
	public static byte[] elsewhere(int aClientId, int aType, int aOp, String aHeader, String aScript, String aText,
			byte[] aVoice, byte[] aPicture) throws Exception {
		OutboxTblObject request = new OutboxTblObject(1, aType, aOp);
		request.iHeader[0] = "OPERATION=" + aOp + "," + aHeader;
		request.iScript[0] = aScript;
		// Text sets the bitmap with =, so it must come before voice (1) and picture (4), which are
		// or-ed in. Text alone gives 2, voice alone 1.
		if (aText != null) {
			request.iPayloadData.iText[0] = aText.getBytes("UTF-8");
			request.iPayloadData.iTextType[0] = 1;
			request.iPayloadData.iPayloadTypeBitmap = 2;
		}
		if (aVoice != null) {
			request.iPayloadData.iVoice[0] = aVoice;
			request.iPayloadData.iVoiceType[0] = 4;
			request.iPayloadData.iPayloadTypeBitmap |= 1;
		}
		if (aPicture != null) {
			request.iPayloadData.iPic[0] = aPicture;
			request.iPayloadData.iPicType[0] = 1;
			request.iPayloadData.iPayloadTypeBitmap |= 4;
		}
		byte[] frame;
		// The app's own Frame builds the frame and takes the client id from the controller. So
		// aClientId is swapped in and the phone's own id put back; code that also locks
		// CoreController.iSelf never sees the borrowed id.
		synchronized (CoreController.iSelf) {
			int clientId = CoreController.iSelf.iClientId;
			CoreController.iSelf.iClientId = aClientId;
			frame = Frame.iSelf.parseScriptAndCreateOtsFrame(request);
			CoreController.iSelf.iClientId = clientId;
		}
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + iServer.getPort() + "/im").openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(frame);
		assertEquals(200, http.getResponseCode());
		DataInputStream in = new DataInputStream(http.getInputStream());
		// The first int is the whole answer's length, itself included. Those 4 bytes stay zero and
		// the rest is read from index 4: a length of 50 reads 46 bytes into 4..49.
		byte[] answer = new byte[in.readInt()];
		in.readFully(answer, 4, answer.length - 4);
		in.close();
		return answer;
	}

	/** Chooses a command of the current form or text box, as its soft key would. */
	public static void command(String aLabel) throws Exception {
		Displayable shown = UiController.iUiController.iDisplay.getCurrent();
		// Displayable keeps its commands and listener private, so they are reached by reflection.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(shown);
		for (int i = 0; i < all.size(); i++) {
			Command command = (Command) all.elementAt(i);
			// Labels match exactly, and the first match is chosen.
			if (command.getLabel().equals(aLabel)) {
				((CommandListener) listener.invoke(shown)).commandAction(command, shown);
				return;
			}
		}
		fail("no command " + aLabel + " on " + shown);
	}

	/** Types text with the keypad's multi-tap, "abc" on 2, "def" on 3, ...; a digit is one press (numeric fields). */
	private static void type(String aText) throws Exception {
		// Entry k lists what key k gives, tap by tap. 'c' is third on "abc2", so it takes three
		// taps of 2; a space is one tap of 0. Capitals and punctuation are found on no key and are
		// skipped.
		String[] pad = { " 0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
		int previous = -1;
		for (int i = 0; i < aText.length(); i++) {
			for (int k = 0; k < pad.length; k++) {
				char c = aText.charAt(i);
				// A digit taps only its own key, once; a letter taps the key that holds it.
				int taps = Character.isDigit(c) ? (c == '0' + k ? 1 : 0) : pad[k].indexOf(c) + 1;
				if (taps > 0) {
					// Two letters on one key in a row, as in "hi", need a pause longer than the
					// 950 ms commit, or the second letter's taps would cycle the first.
					if (k == previous) {
						Thread.sleep(1500);
					}
					for (int t = 0; t < taps; t++) {
						// '0' + k is the MIDP key code of digit k (KEY_NUM0 is 48).
						UiController.iUiController.keyPressed('0' + k);
						UiController.iUiController.keyReleased('0' + k);
						screen();
					}
					previous = k;
				}
			}
		}
		Thread.sleep(2000); // the text box masks and commits the last letter 950 ms after it
	}

	/** @return the text painted on the screen now, and "[picture]" for each picture */
	public static synchronized String screen() {
		final StringBuffer text = new StringBuffer();
		// A fresh image each call, at the device's 240 by 320.
		J2SEMutableImage image = iScreen = new J2SEMutableImage(240, 320);
		Graphics g = new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image) {
			public void drawString(String aText, int aX, int aY, int aAnchor) {
				// One line per drawString call, in paint order, so a wrapped line arrives as
				// several.
				text.append(aText).append('\n');
				super.drawString(aText, aX, aY, aAnchor);
			}

			public void drawImage(javax.microedition.lcdui.Image aImage, int aX, int aY, int aAnchor) {
				if (aImage.getWidth() >= 64 && aImage.getHeight() >= 64) { // a picture, not an icon
					text.append("[picture]\n");
				}
				super.drawImage(aImage, aX, aY, aAnchor);
			}
		};
		synchronized (UiController.iUiController) { // not while a key is handled
			UiController.iUiController.paint(g);
		}
		return text.toString();
	}

	/** Waits until the screen shows each text, in any order. */
	public static String waitFor(String... aTexts) throws Exception {
		String shown = "";
		// 150 tries 100 ms apart, about 15 seconds before failing.
		for (int i = 0; i < 150; i++) {
			shown = screen();
			// lines wrapped on the screen are joined again
			String flat = shown.replaceAll("\\s+", " ");
			boolean all = true;
			for (int t = 0; t < aTexts.length; t++) {
				// Texts are matched against single spaces; with no texts given, any screen
				// matches.
				all &= flat.indexOf(aTexts[t]) >= 0;
			}
			if (all) {
				return shown;
			}
			Thread.sleep(100);
		}
		// iScreen is set, since screen() ran above.
		File picture = new File("target/screens/" + (++iFailures) + ".png");
		picture.getParentFile().mkdirs();
		ImageIO.write((BufferedImage) iScreen.getImage(), "png", picture);
		fail("the screen (" + picture + ") does not show " + Arrays.asList(aTexts) + ":\n" + shown);
		// fail throws, so this only satisfies the return type.
		return shown;
	}
}
