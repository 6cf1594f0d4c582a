package core;

import control.OtsSchedularListener;
import control.OtsSchedularTask;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import network.OtsTransport;

import util.Frame;
import util.OutboxTblObject;
import util.ResponseObject;
import util.SettingTblObject;

/**
 * Core of the client: sends every request through the transport (messages through
 * the outbox), polls the server, and hands each response, parsed, to the UI.
 */
public class CoreController implements OtsSchedularListener {

	/**
	 * Set by the constructor, so it refers to the last CoreController built.
	 */
	public static CoreController iSelf;

	public OtsTransport iTransport;
	public IMData IMDATA = new IMData();
	public int iTransId;
	public int iRefreshPeriod; // seconds, 0 = off
	public int iIMCtr;
	public int iClientId;
	public int iUserId;
	public String iBuddyTimeStamp = "0000-00-00 00:00:00";
	public String iGroupTimeStamp = "0000-00-00 00:00:00";
	public long iNextUpgradeDuration;

	/**
	 * executeTask tells the tasks apart with ==, so these exact instances mark the kind, not their
	 * values.
	 */
	private static final Integer TASK_REFRESH = new Integer(1);
	private static final Integer TASK_RESPONSE = new Integer(2);

	private RocketalkApp iParent;
	/**
	 * Starts true. While false, direct requests are refused with -2 and sendNext sends nothing;
	 * outbox messages are still stored.
	 */
	private boolean iNetActive = true;
	private boolean iRefreshOn;
	// one thread runs the responses and the refresh, one after the other
	private Timer iTimer = new Timer();
	private OtsSchedularTask iRefreshTask;
	/**
	 * Filled by enqueueResponse and emptied one element per TASK_RESPONSE task, oldest first.
	 */
	private Vector iResponses = new Vector(2, 2);
	// direct requests waiting for the network
	private Vector iPending = new Vector(2, 2);

	public CoreController(RocketalkApp aParent) {
		iSelf = this;
		iParent = aParent;
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so nothing may be refreshed or enqueued
	 * after this.
	 */
	void close() {
		stopRefresh();
		iTimer.cancel();
		if (iTransport != null) {
			iTransport.close();
		}
	}

	/**
	 * @return the number of records of the store, 0 if it does not exist, -1 on error
	 */
	public int getRecordCount(String aStoreName) {
		RecordStore rs = null;
		try {
			// false: a missing store is not created but raises RecordStoreNotFoundException, which
			// gives 0.
			rs = RecordStore.openRecordStore(aStoreName, false);
			return rs.getNumRecords();
		} catch (RecordStoreNotFoundException ex) {
			return 0;
		} catch (Exception ex) {
			return -1;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Any failure is ignored, including a store that does not exist.
	 */
	public void deleteRecordStore(String aStoreName) {
		try {
			RecordStore.deleteRecordStore(aStoreName);
		} catch (Exception ex) {
		}
	}

	/**
	 * Deletes the stores of the previous user; the device's own stores stay.
	 */
	public void deleteAllRecords() {
		// listRecordStores gives null when there are no stores, which the loop condition covers.
		String[] stores = RecordStore.listRecordStores();
		for (int i = 0; stores != null && i < stores.length; i++) {
			if (!stores[i].equals("login_invisible_tbl") && !stores[i].equals("unq_no_tbl")) {
				deleteRecordStore(stores[i]);
			}
		}
	}

	public boolean isRegistered() {
		return iParent.isRegisterd();
	}

	/**
	 * Sends a request. Messages (frame types 1, 7, 8) are queued in the outbox and
	 * sent from there; the others go straight to the transport.
	 *
	 * @return 0 if accepted, -2 if the network is inactive, -4 if the outbox is full
	 */
	public synchronized int sendToTransport(OutboxTblObject aRequest) {
		// The transaction id is taken before the header is built, because the header carries it.
		// The first one is 1.
		aRequest.iIdList[0] = ++iTransId;
		StringBuffer header = new StringBuffer();
		Frame.append(header, "TIME", String.valueOf(System.currentTimeMillis()));
		Frame.append(header, "OPERATION", String.valueOf(aRequest.iMessageOp));
		Frame.append(header, "TRANSACTIONID", String.valueOf(aRequest.iIdList[0]));
		Frame.append(header, "MESSAGEID", String.valueOf(aRequest.iMessageId));
		if (aRequest.iDestContacts != null) {
			StringBuffer dest = new StringBuffer();
			for (int i = 0; i < aRequest.iDestContacts.length; i++) {
				// Joined with ';', e.g. {"a", "b"} gives "a;b".
				dest.append(i > 0 ? ";" : "").append(aRequest.iDestContacts[i]);
			}
			Frame.append(header, "DESTPHONECOUNT", dest);
		}
		aRequest.iHeader[0] = header.toString();
		StringBuffer script = new StringBuffer();
		if (aRequest.iRequestInfo instanceof SettingTblObject) {
			SettingTblObject info = (SettingTblObject) aRequest.iRequestInfo;
			Frame.append(script, "USERNAME", info.iUserName);
			Frame.append(script, "PASSWORD", info.iPasswd);
			Frame.append(script, "NEWPASSWORD", info.iCarrier);
			Frame.append(script, "BIRTHDATE", info.iBirthDate);
			Frame.append(script, "GENDER", String.valueOf(info.iGender));
			Frame.append(script, "MOBILE", info.iNumber0);
			Frame.append(script, "COUNTRY", info.iCountry);
			Frame.append(script, "EMAIL", info.iEmail);
		}
		Frame.append(script, "INVISIBLE", String.valueOf(aRequest.iLoginAsInvisible));
		Frame.append(script, "MESSAGEIDS", aRequest.iMessageIDString);
		Frame.append(script, "DIRECTION", String.valueOf(aRequest.iDirectionMore));
		Frame.append(script, "COUNT", String.valueOf(aRequest.iReturnCount));
		Frame.append(script, "EXTRA", aRequest.iExtraCommand);
		Frame.append(script, "CHATTYPE", String.valueOf(aRequest.iChatMessageType));
		aRequest.iScript[0] = script.toString();

		int frameType = aRequest.iOp[0];
		// Only these frame types go through the outbox and survive a failed send; all others are
		// queued in memory.
		if (frameType == 1 || frameType == 7 || frameType == 8) {
			int ret;
			try {
				ret = aRequest.addRecords("outbox_tbl");
			} catch (Throwable th) {
				// Any failure of the store is reported as -11, and nothing is sent.
				ret = -11;
			}
			if (ret == 0) {
				sendNext(true);
			}
			return ret;
		}
		// Direct requests are refused when offline, while outbox messages above are kept for
		// later.
		if (!iNetActive) {
			return -2;
		}
		// sendNext may send it at once, or leave it queued until the transport is free.
		iPending.addElement(aRequest);
		sendNext(true);
		return 0;
	}

	/**
	 * Sends the next request if the network is free: a waiting request first,
	 * else, if aWithOutbox, the oldest of the outbox.
	 *
	 * @return true if one was sent
	 */
	private synchronized boolean sendNext(boolean aWithOutbox) {
		// Only one request at a time: a busy transport leaves everything queued.
		if (!iNetActive || iTransport.isBusy()) {
			return false;
		}
		// Waiting direct requests go before the outbox.
		if (iPending.size() > 0) {
			iTransport.putRequest((OutboxTblObject) iPending.firstElement());
			iPending.removeElementAt(0);
		} else if (aWithOutbox && getRecordCount("outbox_tbl") > 0) {
			iTransport.putRequest(null);
		} else {
			return false;
		}
		iTransport.sendRequest();
		return true;
	}

	/**
	 * Queues a text message (an agent command or plain text) to one or more
	 * destinations separated by ';'.
	 */
	public boolean sendNewTextMessage(String aDest, String aText, boolean aUserAction) {
		try {
			OutboxTblObject request = new OutboxTblObject(1, 1, 7);
			// UTF-8 bytes. A null text or encoding failure ends in the catch and returns false.
			request.iPayloadData.iText[0] = aText.getBytes("UTF-8");
			request.iPayloadData.iTextType[0] = 1;
			// Bit 2 goes with iText. The voice sender sets bit 1 for iVoice.
			request.iPayloadData.iPayloadTypeBitmap |= 2;
			request.iDestContacts = UiController.iUiController.split(aDest, ";");
			return sendToTransport(request) == 0;
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean sendSMS(String aNumber, String aText) {
		MessageConnection conn = null;
		try {
			// Any failure, including the platform refusing SMS, gives false. The connection is
			// closed in every case.
			conn = (MessageConnection) Connector.open("sms://" + aNumber);
			TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(aText);
			conn.send(message);
			return true;
		} catch (Throwable th) {
			return false;
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Sends what waits in the outbox, or else asks the server for what is new.
	 */
	public synchronized void sendRefresh() {
		// The outbox is tried first. The refresh request goes only if nothing was sent and the
		// transport is idle and active.
		if (isRegistered() && !sendNext(true) && iNetActive && !iTransport.isBusy()) {
			sendToTransport(new OutboxTblObject(1, 10, 4));
		}
	}

	/**
	 * Polls the server every iRefreshPeriod seconds after the last exchange.
	 */
	public void startRefresh() {
		iRefreshOn = true;
		scheduleRefresh();
	}

	public void stopRefresh() {
		iRefreshOn = false;
		cancelTimer();
	}

	private synchronized void scheduleRefresh() {
		// Cancelling first keeps at most one refresh task pending.
		cancelTimer();
		if (iRefreshOn && iNetActive && iRefreshPeriod > 0) {
			iRefreshTask = new OtsSchedularTask(this, TASK_REFRESH);
			// Seconds to milliseconds in long arithmetic, e.g. 30 gives 30000.
			iTimer.schedule(iRefreshTask, iRefreshPeriod * 1000L);
		}
	}

	public void setNetActive(boolean aActive) {
		iNetActive = aActive;
	}

	public void stopNetworkActivity() {
		// The flag is cleared first, so no callback sends again while the operation is cancelled.
		iNetActive = false;
		cancelTimer();
		cancelOperation();
	}

	public void cancelOperation() {
		// Only the in-memory requests are dropped; outbox records stay in the store.
		iPending.removeAllElements();
		iTransport.cancelOperation();
	}

	/**
	 * Cancels the pending refresh: there is network activity already.
	 */
	public synchronized void cancelTimer() {
		if (iRefreshTask != null) {
			iRefreshTask.cancel();
		}
		iRefreshTask = null;
	}

	/**
	 * Takes a response from the transport; it is handled on CoreController's own
	 * thread, since the transport is still busy here.
	 */
	public void enqueueResponse(ResponseObject aRes) {
		if (aRes.iSentOp == 1 || aRes.iSentOp == 7 || aRes.iSentOp == 8) {
			try {
				// answered, or failed once too often: out of the outbox
				iTransport.iRequestObject.deleteRecord("outbox_tbl",
						aRes.iError == 0 ? -1 : OutboxTblObject.MAX_RETRY_COUNT);
			} catch (Exception ex) {
			}
		}
		iResponses.addElement(aRes);
		// Runs on the timer's single thread, so a response is never handled while a refresh runs.
		iTimer.schedule(new OtsSchedularTask(this, TASK_RESPONSE), 1);
	}

	public void executeTask(Object aParam) {
		// Compared by identity with the constant instance.
		if (TASK_REFRESH == aParam) {
			iIMCtr++;
			sendRefresh();
			return;
		}
		// Waits up to 500 × 10 ms = 5 s for the transport to go idle, then handles the response
		// anyway.
		for (int i = 0; i < 500 && iTransport.isBusy(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
		}
		ResponseObject res = (ResponseObject) iResponses.firstElement();
		iResponses.removeElementAt(0);
		try {
			// Only error-free responses are parsed, but the UI is notified of every response.
			if (res.iError == 0) {
				Frame.iSelf.parseResponse(res);
			}
			if (res.iSentOp == 2 && res.iRecordCountForIMSetting > 0) { // the server keeps IM accounts
				sendToTransport(new OutboxTblObject(1, 29, 29));
			}
			UiController.iUiController.TransportNotification(res);
		} catch (Throwable th) {
		}
		// after a failure the outbox waits for the next refresh
		if (!sendNext(res.iError == 0)) {
			// Nothing more was sent, so polling restarts counting from this exchange.
			scheduleRefresh();
		}
	}

	public int bytesToInt(byte[] aBuf, int aOffset, int aLen) {
		int value = 0;
		for (int i = 0; i < aLen; i++) {
			// Big-endian, e.g. {0x01, 0x02} gives 258. More than 4 bytes shifts the first ones
			// out.
			value = (value << 8) | (aBuf[aOffset + i] & 0xFF);
		}
		return value;
	}

	public int getColor(int aRed, int aGreen, int aBlue) {
		// Each part is masked to 8 bits, e.g. (255, 128, 0) gives 0xFF8000.
		return ((aRed & 0xFF) << 16) | ((aGreen & 0xFF) << 8) | (aBlue & 0xFF);
	}

	/**
	 * Replaces every aFind at or after aFrom by aReplace.
	 */
	public String replaceString(StringBuffer aBuf, String aFind, String aReplace, int aFrom) {
		String text = aBuf.toString();
		// aBuf is rewritten in place. With no match it is left as it was.
		int idx = text.indexOf(aFind, aFrom);
		while (idx >= 0) {
			aBuf.delete(0, aBuf.length());
			aBuf.append(text.substring(0, idx)).append(aReplace).append(text.substring(idx + aFind.length()));
			text = aBuf.toString();
			// The search resumes after the inserted text, so a replacement that contains aFind is
			// not replaced again. E.g. "-" to "--" turns "a-b" into "a--b".
			idx = text.indexOf(aFind, idx + aReplace.length());
		}
		return text;
	}

	/**
	 * @param aDuration a media duration in microseconds
	 * @return the whole seconds as text
	 */
	public String time2String(long aDuration) {
		// Integer division truncates, e.g. 2500000 gives "2".
		return String.valueOf(aDuration / 1000000);
	}
}
