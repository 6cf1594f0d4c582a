package core;

import static core.AppDriver.command;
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

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs on the phone's devices, through the
 * stand-ins of stubs/devices. The tests run in order: SMS from the login page, then a
 * new user's grid and Compose; the last logs off.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DevicesTest {

	static File iPhotos = new File("target/app-home/.microemulator/filesystem/c/photos");

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	@Test
	public void test1HelpBySms() throws Exception {
		keys(LEFT_SOFT, DOWN, FIRE); // Help? SMS +15550100123
		((TextBox) UiController.iUiController.iDisplay.getCurrent()).setString("Help/Feedback: hello");
		command("Send");
		waitFor("New User? Click here");
		String sent = new String(Files.readAllBytes(new File("target/app-home/sms.txt").toPath()), "UTF-8");
		assertTrue(sent, sent.endsWith("sms://+15550100123 Help/Feedback: hello\n"));
	}

	@Test
	public void test2MuteAndUnmute() throws Exception {
		AppDriver.registerElsewhere("dora");
		ContactsTest.loginAs("dora");
		keys(LEFT_SOFT, DOWN, DOWN); // Options: Mute
		waitFor("Mute");
		key(FIRE);
		assertEquals(0, UiController.iUiController.iMedia.getVolume());
		keys(LEFT_SOFT, DOWN, DOWN);
		waitFor("Unmute");
		key(FIRE);
		assertEquals(100, UiController.iUiController.iMedia.getVolume());
	}

	@Test
	public void test3EmptyGallery() throws Exception {
		for (File each : iPhotos.listFiles()) { // another test's chat photo
			each.delete();
		}
		keys(DOWN, RIGHT, FIRE); // the inbox tile
		waitFor("Inbox");
		keys(LEFT_SOFT, DOWN, FIRE); // Compose new message
		waitFor("Compose Message", "Attach from Gallery");
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		waitFor("Select File", "No Entry!");
		key(RIGHT_SOFT); // Cancel
		waitFor("Attach from Gallery");
	}

	@Test
	public void test4RecordPreviewClearReRecord() throws Exception {
		keys(UP, UP, FIRE);
		waitFor("Recording");
		Thread.sleep(2000);
		key(FIRE); // Stop
		waitFor("2 sec Click for options");
		keys(FIRE, FIRE); // Preview
		waitFor("Playing...");
		waitFor("2 sec Recorded");
		keys(FIRE, DOWN, FIRE); // Clear
		waitFor("Click to start recording");
		key(FIRE);
		Thread.sleep(1000);
		key(FIRE);
		waitFor("1 sec Click for options");
		keys(FIRE, DOWN, DOWN, FIRE); // Re-record
		Thread.sleep(3000);
		key(FIRE);
		waitFor("3 sec Click for options");
	}

	@Test
	public void test5PhotoAndVideo() throws Exception {
		keys(DOWN, FIRE); // Click Photo/Video: the camera
		waitFor("Click");
		key(FIRE);
		waitFor("Media:1 File(s)");
		assertEquals(1, iPhotos.list().length);
		keys(FIRE, FIRE); // Add more: the camera again
		waitFor("Video");
		key(LEFT_SOFT); // Video
		waitFor("Record");
		key(FIRE);
		waitFor("Stop");
		Thread.sleep(1000);
		key(FIRE);
		waitFor("Media:2 File(s)");
		assertEquals(1, new File(iPhotos.getParentFile(), "videos").list().length);
	}

	/** Picks a file in the chooser from its top; the list follows the folder's order. */
	static void choose(String aFile) throws Exception {
		String[] lines = waitFor("Select File", aFile).split("\n");
		for (int i = 0; !lines[i].equals(aFile); i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	@Test
	public void test6AttachFromGallery() throws Exception {
		new FileOutputStream(new File(iPhotos, "broken.jpg")).close();
		Files.copy(new File("src/main/resources/icons/jpg.png").toPath(), new File(iPhotos, "beach.jpg").toPath());
		keys(DOWN, FIRE);
		choose("broken.jpg");
		waitFor("Can't read file! File may be corrupted or protected!");
		Thread.sleep(4000);
		key(RIGHT_SOFT); // Cancel the chooser, which stays on the broken file
		waitFor("Attach from Gallery");
		key(FIRE);
		choose("beach.jpg");
		waitFor("Media:1 File(s)");
		// a picture in the videos folder is read from there
		Files.copy(new File("src/main/resources/icons/jpg.png").toPath(), new File(iPhotos.getParentFile(), "videos/dune.jpg").toPath());
		keys(FIRE, FIRE); // Add more
		choose("dune.jpg");
		waitFor("Media:2 File(s)");
	}

	@Test
	public void test7TypeWithSmileyAndSpecialCharacter() throws Exception {
		keys(UP, UP, UP, "hi");
		AppDriver.pcKey(KeyEvent.VK_F4, 0); // # : the mode after abc
		waitFor("123");
		keys("1");
		AppDriver.pcKey(KeyEvent.VK_F4, 0);
		AppDriver.pcKey(KeyEvent.VK_F4, 0); // back to abc
		keys("w", LEFT_SOFT); // Smiley
		waitFor("EmotIcons");
		key(FIRE); // :)
		waitFor("hi1w:)");
		AppDriver.pcKey(KeyEvent.VK_F5, 0); // * : the first special character
		key(FIRE);
		waitFor("hi1w:).");
	}

	@Test
	public void test8CancelAndLogOff() throws Exception {
		keys(DOWN, RIGHT_SOFT);
		waitFor("Are you sure you want to cancel?");
		key(LEFT_SOFT);
		waitFor("Inbox");
		key(RIGHT_SOFT);
		waitFor("dora (online)");
		LoginTest.logOff();
	}
}
