package util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import core.CoreController;
import core.IMData;
import core.UiController;

/**
 * Builds the request frame that OtsTransport sends, and reads the response frame
 * back into a ResponseObject. All numbers are big-endian (DataOutputStream), UTF is
 * writeUTF (2-byte length + modified UTF-8).
 *
 * Request:
 * <pre>
 *  int  total length of the frame, these 4 bytes included
 *  int  transaction id (iIdList[0])
 *  byte frame type (iOp[0])                   } HttpEngine's Request-Type header
 *  byte message op (OPERATION in the header)  }
 *  int  user id, int client id (CoreController.iUserId / iClientId, 0 before login)
 *  UTF  source number, UTF client version (ClientProperty)
 *  UTF  header (iHeader[0]) and UTF script (iScript[0]): KEY=VALUE, entries
 *  int  payload bitmap, then the payload block (below)
 * </pre>
 * CoreController.sendToTransport writes the request's parameters into the header
 * (OPERATION, TRANSACTIONID, DESTPHONECOUNT=a;b, MESSAGEID, TIME) and the script (the
 * user's USERNAME, PASSWORD, NEWPASSWORD, BIRTHDATE, GENDER, MOBILE, COUNTRY, EMAIL,
 * and INVISIBLE, MESSAGEIDS, DIRECTION, COUNT, EXTRA, CHATTYPE), since only they survive
 * the outbox. In a value ',' is written %2C and '%' is written %25.
 * Frame type 12 asks for a page: a user's profile (op 0x20, MESSAGEIDS = the user), or
 * a search whose answer is the buddy list (op 0x40 users, op 0x42 the users whose mobile
 * or e-mail the uploaded phonebook holds) or the community list (op 0x41); EXTRA holds
 * the criteria "Key##value::..." or the phonebook's RTPhoneContact entries. A message
 * with EXTRA=Buzz is a buzz (notification 0x800 on delivery).
 * Settings: frame types 4 (op 2), 33 (op 10), 32 (op 11), 31 (op 12) and 14 read the
 * profile, "About me", the account and the preferences into the response's keys below (4
 * with a message holding the profile's voice and pictures); 3 (op 3) sets EMAIL, MOBILE
 * and NEWPASSWORD, answered 4 when PASSWORD is wrong; 23 (op 20) checks for an upgrade:
 * UPGRADE 0 none, 1 compulsory, 2 optional, with its URL.
 * IM: messages to IMSErver<a:IMServer> sign in ("Configure::...") and set the status; frame
 * 38 op 47 signs out and 37 op 45 lists the offline IM friends, EXTRA the network or ALL.
 * Agents: messages to an agent (Name<a:agent>) carry its command as text; the pages of the grid's
 * agents (featureuser, mypagemgr, MediaStuffMgr, funstuff) and ticker texts (a:tickermgr) come
 * back as messages with DRM bit 0x40, the page in the RTML slot. Frame type 12 op 56 asks for the
 * notification page; 5 and 34 with op 3 ask for a gallery post's media (MESSAGEID = the post).
 * <p>
 * Payload block (the layout of InboxTblObject.writeAttachment): ten slots in the bit
 * order of the payload bitmap, voice (1), text (2), picture (4), three empty, video
 * (0x40), two empty, RTML (0x200); each slot is int count, then count times
 * (int length, the bytes, byte type).
 * <p>
 * Response:
 * <pre>
 *  int  total length, int transaction id, byte frame type, byte response code
 *  UTF  KEY=VALUE, entries: USERID, CLIENTID, LASTTRANID, MSGCOUNT, UPGRADE, URL,
 *       SUGGEST (a::b::c), CTL (the client-control string: intervals, NFY##, ACK##), BUDDYTOTAL, GROUPTOTAL, IMSETTING
 *       (1: the server keeps IM accounts, which the app then asks for with frame 29 op 29),
 *       IMSTATUS (the five IM statuses, a;b;c;d;e), IMUSER, IMPASSWORD, IMCHECK (the five IM
 *       accounts' names, passwords and check-box bits, a;b;c;d;e), and the user's profile as far as sent:
 *       MOBILE, FIRSTNAME, EMAIL, ADDRESS, CITY, STATE, COUNTRY, ZIP, BIRTHDATE, GENDER,
 *       AUTOREPLY (1/0), AUTOREPLYTEXT, NOTIFY, COPYMSGTO, COMMUNITYMSG, OFFLINEPREF, LANGUAGE,
 *       RELATIONSHIP, ORIENTATION, LOOKINGFOR, EDUCATION, OCCUPATION, INTEREST, FAVMOVIE, FAVMUSIC
 *  int  messages, each: int id, UTF sender ("name;..."), UTF recipients, UTF time,
 *       int status, int DRM bits, int notification bits, int payload bitmap,
 *       boolean payload follows, [payload block]          (0 messages: iData is null)
 *  int  buddies (-1: no list), each: int id, UTF name, UTF id, UTF status, UTF DRM, UTF notification
 *  int  communities (-1: no list), each: int id, UTF name, UTF id, UTF status
 *  int  IM buddies (-1: no list), each: int id, UTF name, UTF IM id, UTF status, UTF custom message
 * </pre>
 */
public class Frame {

	public static Frame iSelf = new Frame();

	/**
	 * Creates the frame of a request from its header, script and payload.
	 *
	 * @param aRequest the request
	 * @return the frame, or null if it cannot be built
	 */
	public byte[] parseScriptAndCreateOtsFrame(OutboxTblObject aRequest) {
		try {
			String header = aRequest.iHeader[0] == null ? "" : aRequest.iHeader[0];
			String op = getValue(header, "OPERATION");
			ByteArrayOutputStreamUtil bytes = new ByteArrayOutputStreamUtil();
			DataOutputStream out = new DataOutputStream(bytes);
			// Placeholder for the total length. It is overwritten once the whole frame is known,
			// so nothing may be written before it.
			out.writeInt(0);
			out.writeInt(aRequest.iIdList[0]);
			out.writeByte(aRequest.iOp[0]);
			// An OPERATION entry in the header wins over iMessageOp. A non-numeric value throws
			// and ends in null.
			out.writeByte(op == null ? aRequest.iMessageOp : Integer.parseInt(op));
			out.writeInt(CoreController.iSelf.iUserId);
			out.writeInt(CoreController.iSelf.iClientId);
			out.writeUTF(ClientProperty.iSelf.iSrcNumber == null ? "" : ClientProperty.iSelf.iSrcNumber);
			out.writeUTF(ClientProperty.iSelf.iClientVer);
			out.writeUTF(header);
			out.writeUTF(aRequest.iScript[0] == null ? "" : aRequest.iScript[0]);
			PayloadData payload = aRequest.iPayloadData;
			out.writeInt(payload.iPayloadTypeBitmap);
			writeSlot(out, payload.iVoice, payload.iVoiceType);
			writeSlot(out, payload.iText, payload.iTextType);
			writeSlot(out, payload.iPic, payload.iPicType);
			// Slots 3 to 5 are always empty. The order of the ten slots must match the indexes
			// readPayload keeps (0, 1, 2, 6, 9).
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			writeSlot(out, payload.iVideo, payload.iVideoType);
			out.writeInt(0);
			out.writeInt(0);
			writeSlot(out, payload.iRTML, payload.iRTMLType);
			out.flush();
			byte[] frame = bytes.toByteArray();
			int len = frame.length;
			// Big-endian total length patched over the placeholder, these 4 bytes included. For
			// example, 300 bytes (0x12C) gives 0x00, 0x00, 0x01, 0x2C.
			frame[0] = (byte) (len >> 24);
			frame[1] = (byte) (len >> 16);
			frame[2] = (byte) (len >> 8);
			frame[3] = (byte) len;
			return frame;
		} catch (Exception ex) {
			// Any failure, such as a missing payload, a non-numeric OPERATION or a UTF string over
			// 65535 bytes, gives null instead of a partial frame.
			return null;
		}
	}

	/**
	 * Fills the response object from its frame.
	 *
	 * @param aResponse the response with iResponseData set
	 */
	public void parseResponse(ResponseObject aResponse) throws Exception {
		// The fixed part is 10 bytes: int length, int transaction id, byte type and byte code. A
		// frame no longer than that leaves the response unchanged.
		if (aResponse.iResponseData.length <= 10) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(aResponse.iResponseData));
		in.skip(10);
		// The KEY=VALUE, string starts right after the fixed part.
		Hashtable values = parseValues(in.readUTF());
		aResponse.iUserId = getInt(values, "USERID");
		aResponse.iLastTranId = getInt(values, "LASTTRANID");
		aResponse.iMessageCount = getInt(values, "MSGCOUNT");
		aResponse.iUpgradeType = getInt(values, "UPGRADE");
		aResponse.iRecordCountForIMSetting = getInt(values, "IMSETTING");
		aResponse.iUrl = (String) values.get("URL");
		aResponse.iSuggestedNames = (String) values.get("SUGGEST");
		aResponse.iClientCtl = (String) values.get("CTL");
		// The ids are replaced only when the server sends USERID. A missing CLIENTID then becomes
		// 0.
		if (values.containsKey("USERID")) {
			CoreController.iSelf.iUserId = aResponse.iUserId;
			CoreController.iSelf.iClientId = getInt(values, "CLIENTID");
		}
		if (values.containsKey("IMSTATUS")) {
			String[] status = UiController.iUiController.split((String) values.get("IMSTATUS"), ";");
			// Extra statuses beyond the array's size are ignored. A non-numeric status throws out
			// of parseResponse.
			for (int i = 0; i < status.length && i < CoreController.iSelf.IMDATA.iStatusValue.length; i++) {
				CoreController.iSelf.IMDATA.iStatusValue[i] = Byte.parseByte(status[i]);
			}
		}
		if (values.containsKey("IMUSER")) { // the IM settings (frame 29)
			IMData im = CoreController.iSelf.IMDATA;
			String[] users = UiController.iUiController.split((String) values.get("IMUSER"), ";");
			String[] passwords = UiController.iUiController.split((String) values.get("IMPASSWORD"), ";");
			String[] checks = UiController.iUiController.split((String) values.get("IMCHECK"), ";");
			// Stops at the shortest of the three lists and the array, so uneven lists fill only
			// their common prefix.
			for (int i = 0; i < users.length && i < passwords.length && i < checks.length && i < im.iUserNames.length; i++) {
				im.iUserNames[i] = users[i];
				im.iPasswords[i] = passwords[i];
				im.iCheckBoxData[i] = Byte.parseByte(checks[i]);
			}
		}
		SettingTblObject info = UiController.iUiController.iSettingInfo;
		// An absent key keeps the old value. A key sent with an empty value clears it.
		info.iNumber0 = getText(values, "MOBILE", info.iNumber0);
		info.iFirstName = getText(values, "FIRSTNAME", info.iFirstName);
		info.iEmail = getText(values, "EMAIL", info.iEmail);
		info.iAddress = getText(values, "ADDRESS", info.iAddress);
		info.iCity = getText(values, "CITY", info.iCity);
		info.iState = getText(values, "STATE", info.iState);
		info.iCountry = getText(values, "COUNTRY", info.iCountry);
		info.iZip = getText(values, "ZIP", info.iZip);
		info.iBirthDate = getText(values, "BIRTHDATE", info.iBirthDate);
		info.iAutoReplyText = getText(values, "AUTOREPLYTEXT", info.iAutoReplyText);
		info.iLanguage = getText(values, "LANGUAGE", info.iLanguage);
		info.iRelationShipStatus = getText(values, "RELATIONSHIP", info.iRelationShipStatus);
		info.iSexualOrientation = getText(values, "ORIENTATION", info.iSexualOrientation);
		info.iLookingFor = getText(values, "LOOKINGFOR", info.iLookingFor);
		info.iEducation = getText(values, "EDUCATION", info.iEducation);
		info.iOccupation = getText(values, "OCCUPATION", info.iOccupation);
		info.iInterest = getText(values, "INTEREST", info.iInterest);
		info.iFavMovie = getText(values, "FAVMOVIE", info.iFavMovie);
		info.iFavMusic = getText(values, "FAVMUSIC", info.iFavMusic);
		// Set only when sent, since getInt turns a missing key into 0.
		if (values.containsKey("GENDER")) {
			info.iGender = getInt(values, "GENDER");
		}
		if (values.containsKey("AUTOREPLY")) {
			info.iAutoReply = "1".equals(values.get("AUTOREPLY"));
		}
		// NOTIFY gates all four preferences. Any of the other three that is missing becomes 0.
		if (values.containsKey("NOTIFY")) {
			info.iNotify = getInt(values, "NOTIFY");
			info.iCopyMsgTo = getInt(values, "COPYMSGTO");
			info.iCommunityMsgPref = getInt(values, "COMMUNITYMSG");
			info.iDelPrefWhenOffline = getInt(values, "OFFLINEPREF");
		}
		if (values.containsKey("BUDDYTOTAL")) {
			UiController.iUiController.iTotBuddyCountAtServer = getInt(values, "BUDDYTOTAL");
			UiController.iUiController.iTotGroupCountAtServer = getInt(values, "GROUPTOTAL");
		}
		// The lists always come in this order: messages, buddies, communities, IM buddies.
		InboxTblObject messages = readList(in, InboxTblObject.INBOX);
		// A response with no messages leaves iData null.
		aResponse.iData = messages.iItemCount > 0 ? messages : null;
		aResponse.iBuddy = readList(in, InboxTblObject.BUDDY_LIST);
		aResponse.iGroup = readList(in, InboxTblObject.GROUP_LIST);
		aResponse.iIMBuddy = readList(in, InboxTblObject.IM_LIST);
	}

	private InboxTblObject readList(DataInputStream aIn, byte aType) throws Exception {
		int count = aIn.readInt();
		// -1 means no list was sent, and the result is null. A count of 0 gives an empty list.
		if (count < 0) {
			return null;
		}
		InboxTblObject list = new InboxTblObject(aType);
		boolean withPayload = false;
		for (int i = 0; i < count; i++) {
			// Id, name and number come first in every list type. The fields after them depend on
			// the type.
			list.appendField(new Integer(aIn.readInt()), InboxTblObject.INBOX_FIELD_MSG_ID);
			list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_NAME);
			list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_NUMBER);
			switch (aType) {
			case InboxTblObject.INBOX:
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_TIME);
				list.appendField(new Integer(aIn.readInt()), InboxTblObject.INBOX_FIELD_STATUS);
				list.appendField(new Integer(aIn.readInt()), InboxTblObject.INBOX_FIELD_MSG_DRM);
				list.appendField(new Integer(aIn.readInt()), InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION);
				int bitmap = aIn.readInt();
				list.appendField(new Integer(bitmap), InboxTblObject.INBOX_FIELD_PAYLOAD_BITMAP);
				PayloadData payload = new PayloadData();
				if (aIn.readBoolean()) {
					withPayload = true;
					payload.iPayloadTypeBitmap = bitmap;
					readPayload(aIn, payload);
				}
				// One PayloadData is added per message, even without a payload, so its index
				// matches the message's.
				list.iPayload.addElement(payload);
				break;
			case InboxTblObject.BUDDY_LIST:
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_STATUS);
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_MSG_DRM);
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_MSG_NOTIFICATION);
				break;
			case InboxTblObject.GROUP_LIST:
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_STATUS);
				break;
			case InboxTblObject.IM_LIST:
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_STATUS);
				list.appendField(aIn.readUTF(), InboxTblObject.INBOX_FIELD_EMAIL);
				break;
			}
		}
		list.iItemCount = count;
		// If no message carried a payload, the list holds no PayloadData at all.
		if (aType == InboxTblObject.INBOX && !withPayload) {
			list.iPayload.removeAllElements();
		}
		return list;
	}

	private void readPayload(DataInputStream aIn, PayloadData aPayload) throws Exception {
		// All ten slots must be read to keep the stream in place, but only voice, text, picture,
		// video and RTML are kept.
		byte[][][] data = new byte[10][][];
		byte[][] types = new byte[10][];
		for (int slot = 0; slot < 10; slot++) {
			int count = aIn.readInt();
			// A count of 0 or less leaves the slot null and reads nothing more for it.
			if (count > 0) {
				data[slot] = new byte[count][];
				types[slot] = new byte[count];
				for (int i = 0; i < count; i++) {
					// The length comes from the stream. A negative length throws out of
					// parseResponse.
					data[slot][i] = new byte[aIn.readInt()];
					aIn.readFully(data[slot][i]);
					types[slot][i] = aIn.readByte();
				}
			}
		}
		aPayload.iVoice = data[0];
		aPayload.iVoiceType = types[0];
		aPayload.iText = data[1];
		aPayload.iTextType = types[1];
		aPayload.iPic = data[2];
		aPayload.iPicType = types[2];
		aPayload.iVideo = data[6];
		aPayload.iVideoType = types[6];
		aPayload.iRTML = data[9];
		aPayload.iRTMLType = types[9];
	}

	private void writeSlot(DataOutputStream aOut, byte[][] aData, byte[] aType) throws Exception {
		int count = 0;
		// Counts entries up to the first null or the end of the array. Entries after a null are
		// not sent. aType needs at least as many entries as are counted.
		while (aData != null && count < aData.length && aData[count] != null) {
			count++;
		}
		aOut.writeInt(count);
		for (int i = 0; i < count; i++) {
			aOut.writeInt(aData[i].length);
			aOut.write(aData[i]);
			aOut.writeByte(aType[i]);
		}
	}

	/**
	 * Appends a KEY=VALUE, entry; null, empty and 0 values are left out.
	 */
	public static void append(StringBuffer aBuff, String aKey, Object aValue) {
		// A value of "0" is left out like null and empty, so the reader sees it as absent. getInt
		// still reads it as 0.
		if (aValue == null || aValue.toString().length() == 0 || aValue.toString().equals("0")) {
			return;
		}
		String value = aValue.toString();
		aBuff.append(aKey).append('=');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// ',' ends an entry and '%' starts an escape, so both are escaped. For example, 50%,x
			// is written 50%25%2Cx.
			if (c == ',') {
				aBuff.append("%2C");
			} else if (c == '%') {
				aBuff.append("%25");
			} else {
				aBuff.append(c);
			}
		}
		// Every entry, the last included, ends with ','. parseValues reads only entries followed
		// by one.
		aBuff.append(',');
	}

	/**
	 * Reads KEY=VALUE, entries into a table.
	 */
	public static Hashtable parseValues(String aEntries) {
		Hashtable values = new Hashtable();
		int start = 0;
		int end;
		// Text after the last comma is ignored.
		while ((end = aEntries.indexOf(',', start)) > 0) {
			String entry = aEntries.substring(start, end);
			int eq = entry.indexOf('=');
			// Entries with no '=' or an empty key are skipped. The value is everything after the
			// first '=', so it may itself hold '='.
			if (eq > 0) {
				// %2C is undone before %25, reversing the escapes written by append.
				String value = CoreController.iSelf.replaceString(new StringBuffer(entry.substring(eq + 1)), "%2C", ",", 0);
				values.put(entry.substring(0, eq), CoreController.iSelf.replaceString(new StringBuffer(value), "%25", "%", 0));
			}
			start = end + 1;
		}
		return values;
	}

	private static String getValue(String aEntries, String aKey) {
		return (String) parseValues(aEntries).get(aKey);
	}

	/**
	 * Returns aOld only when the key is absent, not when its value is empty.
	 */
	private static String getText(Hashtable aValues, String aKey, String aOld) {
		return aValues.containsKey(aKey) ? (String) aValues.get(aKey) : aOld;
	}

	private static int getInt(Hashtable aValues, String aKey) {
		String value = (String) aValues.get(aKey);
		// A missing key gives 0. A non-numeric value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
