/*
 * Drives the running app's singletons directly, with no keys, to check the rules beneath the
 * screens: how Frame builds a request frame, how parseResponse fills a ResponseObject and shared
 * settings, which record stores deleteAllRecords clears, and how replaceString works. Each class
 * first starts the MIDlet through AppDriver, because Frame.iSelf, CoreController.iSelf and
 * UiController.iUiController exist only once it runs. The response helper writes the answer byte
 * by byte, so the parsing tests depend on its field order.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import util.Frame;
import util.InboxTblObject;
import util.OutboxTblObject;
import util.ResponseObject;

/** The rules under the jobs: frames, response parsing, record stores, text replacement. */
public class CoreTest {

	@BeforeClass
	public static void start() throws Exception {
		AppDriver.start();
	}

	@Test
	public void requestFrameCarriesTypeOpAndEscapedScript() throws Exception {
		// The constructor's op, 1, differs from the header's OPERATION=9, so the asserts below
		// show which of the two the frame carries.
		OutboxTblObject request = new OutboxTblObject(1, 2, 1);
		StringBuffer script = new StringBuffer();
		Frame.append(script, "PASSWORD", "a,b%c");
		Frame.append(script, "INVISIBLE", "0");
		request.iScript[0] = script.toString();
		request.iHeader[0] = "TIME=1,OPERATION=9,";
		byte[] frame = Frame.iSelf.parseScriptAndCreateOtsFrame(request);
		// The first four bytes hold the frame's whole length, and bytes 8 and 9 hold the type and
		// the op.
		assertEquals(frame.length, CoreController.iSelf.bytesToInt(frame, 0, 4));
		assertEquals(2, frame[8]);
		assertEquals(9, frame[9]); // the op as written in the header, since the outbox keeps no other
		// After framing, the script holds only the PASSWORD pair, with its comma escaped as %2C
		// and its percent sign as %25, and parseValues turns it back into the raw text.
		assertEquals("PASSWORD=a%2Cb%25c,", request.iScript[0]);
		assertEquals("a,b%c", Frame.parseValues(request.iScript[0]).get("PASSWORD"));
	}

	/**
	 * Writes an answer in the field order parseResponse reads, so any change to that order must be
	 * made here as well.
	 */
	private static byte[] response(int aCode, String aValues, int aMessages, int aBuddies) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(1);
		out.writeByte(2);
		out.writeByte(aCode);
		out.writeUTF(aValues);
		out.writeInt(aMessages);
		for (int i = 1; i <= aMessages; i++) {
			out.writeInt(i);
			out.writeUTF("Friend Manager<a:friendmgr>;");
			out.writeUTF("alpha");
			out.writeUTF("2026-12-10 10:00:00");
			out.writeInt(1);
			out.writeInt(0x40);
			out.writeInt(0);
			out.writeInt(2);
			// Only message 2 writes true and a payload block after it, so the payload test expects
			// element 0 to have no text and element 1 to hold "hi".
			out.writeBoolean(i == 2);
			if (i == 2) {
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(2);
				out.write("hi".getBytes());
				out.writeByte(1);
				for (int slot = 2; slot < 10; slot++) {
					out.writeInt(0);
				}
			}
		}
		// A buddy count of 0 gives an empty list, which replaces the friends, and -1 leaves iBuddy
		// null, as the tests below assert.
		out.writeInt(aBuddies);
		out.writeInt(-1);
		out.writeInt(-1);
		return bytes.toByteArray();
	}

	@Test
	public void responseWithoutMessagesHasNoData() throws Exception {
		ResponseObject res = new ResponseObject();
		res.iResponseData = response(9, "SUGGEST=al1::al2::al3,MSGCOUNT=0,", 0, 0);
		Frame.iSelf.parseResponse(res);
		assertNull(res.iData); // the login takes the newest of the list, which must not be empty
		assertEquals(0, res.iBuddy.iItemCount); // an empty list replaces the friends
		assertNull(res.iGroup); // no list: keep what there is
		assertEquals("al1::al2::al3", res.iSuggestedNames);
	}

	@Test
	public void responseCarriesProfileAndIMStatuses() throws Exception {
		ResponseObject res = new ResponseObject();
		res.iResponseData = response(1, "FIRSTNAME=Al%2C B,AUTOREPLY=1,IMSTATUS=1;7;2;2;2,", 0, -1);
		Frame.iSelf.parseResponse(res);
		// parseResponse writes into the settings and IM state that every test in this JVM shares,
		// so the finally block restores them even when an assert fails.
		try {
			assertEquals("Al, B", UiController.iUiController.iSettingInfo.iFirstName);
			assertTrue(UiController.iUiController.iSettingInfo.iAutoReply);
			assertTrue(CoreController.iSelf.IMDATA.isOnline(0));
			assertTrue(CoreController.iSelf.IMDATA.isStatusChangedForTicker());
			assertEquals("Yahoo online, GoogleTalk username or password incorrect",
					CoreController.iSelf.IMDATA.getTickerText());
		} finally {
			UiController.iUiController.iSettingInfo.iFirstName = null;
			UiController.iUiController.iSettingInfo.iAutoReply = false;
			CoreController.iSelf.IMDATA.reset();
		}
	}

	@Test
	public void responseMessagesKeepTheirPayloadsInPlace() throws Exception {
		ResponseObject res = new ResponseObject();
		res.iResponseData = response(1, "MSGCOUNT=2,LASTTRANID=7,", 2, -1);
		Frame.iSelf.parseResponse(res);
		util.InboxTblObject data = (util.InboxTblObject) res.iData;
		assertEquals(2, data.iItemCount);
		assertEquals(2, data.iPayload.size());
		assertNull(((util.PayloadData) data.iPayload.elementAt(0)).iText);
		assertEquals("hi", new String(((util.PayloadData) data.iPayload.elementAt(1)).iText[0]));
		assertEquals(7, res.iLastTranId);
		assertNull(res.iBuddy);
	}

	@Test
	public void recordStoresOfTheDeviceOutliveAnotherUser() throws Exception {
		// A store that does not exist counts as 0 records, so no exception is raised.
		assertEquals(0, CoreController.iSelf.getRecordCount("no_such_tbl"));
		RecordStore rs = RecordStore.openRecordStore("buddy_tbl", true);
		// Adds a record so that the deletion has something to remove from buddy_tbl.
		rs.addRecord(new byte[1], 0, 1);
		rs.closeRecordStore();
		int invisible = CoreController.iSelf.getRecordCount("login_invisible_tbl");
		int device = CoreController.iSelf.getRecordCount("unq_no_tbl");
		CoreController.iSelf.deleteAllRecords();
		assertEquals(0, CoreController.iSelf.getRecordCount("buddy_tbl"));
		assertEquals(invisible, CoreController.iSelf.getRecordCount("login_invisible_tbl"));
		assertEquals(device, CoreController.iSelf.getRecordCount("unq_no_tbl"));
		// The counts must be above zero, so that equal counts show these stores were kept rather
		// than both being empty.
		assertTrue(invisible > 0 && device > 0);
	}

	@Test
	public void replaceStringReplacesEveryOneFromTheIndex() {
		CoreController core = CoreController.iSelf;
		assertEquals("a;b;c", core.replaceString(new StringBuffer("a\uff0cb\uff0cc"), "\uff0c", ";", 0));
		// Starting at index 1 skips the "$x" at index 0, so only the two later ones change: "$x
		// $y-$y".
		assertEquals("$x $y-$y", core.replaceString(new StringBuffer("$x $x-$x"), "$x", "$y", 1));
		assertEquals("none", core.replaceString(new StringBuffer("none"), "$tag", "t", 0));
	}

	/** What another phone, logged in as aClientId, gets back: the messages of the answer. */
	static InboxTblObject messages(int aClientId, int aType, int aOp, String aHeader, String aScript)
			throws Exception {
		// The request has no text. iData may be null when the answer carries no messages, as
		// responseWithoutMessagesHasNoData shows.
		ResponseObject answer = new ResponseObject();
		answer.iResponseData = AppDriver.elsewhere(aClientId, aType, aOp, aHeader, aScript, null);
		Frame.iSelf.parseResponse(answer);
		return (InboxTblObject) answer.iData;
	}
}
