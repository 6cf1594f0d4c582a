/*
 * Loads the phone's PIM contacts on a timer thread and turns each contact into one or two entries,
 * tagged " (Mob)" or " (Email)". The entries are kept in a static staging vector sorted by
 * upper-cased name, then written to the "contact_tbl" record store. The contact screen is then
 * served parallel name and record-id lists, prefix search results and lookups of single or all
 * records. Control runs initialisePhoneContacts, then executeTask, then loadContactsFromPhone,
 * which uses addItemToContact and getRightPosition, then addContactToRecords and
 * readContactIdInSortedOrder. The static totals and progress count outlive instances, so a later
 * run can skip work already done.
 */
package util;

import control.OtsSchedularListener;
import control.OtsSchedularTask;

import core.CoreController;
import core.UiController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

import ui.AllDisplays;
import ui.ContactUi;

public class ContactInfo implements OtsSchedularListener {

	/**
	 * These three values match the element order of the array returned by getContactInfo.
	 */
	public static final byte POS_NAME = 0x00;

	public static final byte POS_NUMBER = 0x01;

	public static final byte POS_EMAIL = 0x02;

	//indexes of the currently displayed range
	public int iStartIndex;

	public int iCurrIndex;

	/**
	 * Exclusive upper bound of the range: it is set to the size of the full list or of the search
	 * result.
	 */
	public int iEndIndex;

	//display names as per sorted order
	public Vector iName;

	//mapping between displayed and actual records in RMS in sorted order
	public Vector iContactIds;

	/**
	 * Staging list of ContactInformationValue entries, kept sorted by upper-cased name. A
	 * cancelled load leaves it in place so the next load can continue. It is set to null once the
	 * entries are written to the store.
	 */
	private static Vector iContactInfoVector;

	//mapping between searched names and records in RMS in sorted order
	public Vector iSearchResultContactIds;

	/**
	 * Format name passed to PIM.toSerialFormat when a contact has no e-mail or telephone field.
	 */
	private final String V_CARD = "VCARD/2.1";

	// Count of contacts loading done
	public static int iCountLoadingDone;

	//Total contact info to be fetched
	public static int TOTAL_AVAILABLE_CONTACTS = -1;

	/**
	 * Checked before each PIM item in the loader loop. cancelLoading sets it, and
	 * initialisePhoneContacts clears it.
	 */
	private boolean iIsLoadingCanceled;

	private Timer tmr;

	/**
	 * Set by addItemToContact after an insert when the entry has a non-blank e-mail. The loader
	 * reads it to pick the name suffix and to decide whether to add a second, e-mail entry for the
	 * same item.
	 */
	private boolean isEmailAvailable = false;
	
	private boolean isMobileNumAvailable = false;
	
	/**
	 * Index where the most recent addItemToContact call inserted its entry, so the loader can
	 * remove that entry again if the item had no phone number.
	 */
	private int ContactInfoVectorPos = 0;

	//if true then contact loading is still on
	public static boolean CONTACT_LOADING_ON = false;

	/************************************************************************************************
	 * addContactToRecords
	 */
	private int addContactToRecords() throws Exception {

		// Appends each staged entry as one record, in vector order. It returns 0 on success, -20
		// when the store is full, -19 on out-of-memory and -11 on any other failure. The store is
		// closed in every case.
		RecordStore recordstore = RecordStore.openRecordStore(
				"contact_tbl", true);
		RecordEnumeration recordEnum = null;
		int ret = 0;
		int count = iContactInfoVector.size();
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStreamUtil();
			DataOutputStream dataOutStream = new DataOutputStream(outputStream);
			for (int ctr = 0; ctr < count; ctr++) {
				writeContact((ContactInformationValue) iContactInfoVector
						.elementAt(ctr), dataOutStream);
				recordstore.addRecord(outputStream.toByteArray(), 0, outputStream
						.size());
				// Resetting the shared buffer makes each record hold only one contact's bytes
				// rather than all contacts written so far.
				outputStream.reset();
			}
			dataOutStream.close();
			outputStream.close();
		} catch (RecordStoreFullException rsf) {
			ret = -20;
		} catch (OutOfMemoryError me) {
			ret = -19;
		} catch (Throwable e) {
			ret = -11;
		}finally{
			try {
				if (null != recordstore) {
					recordstore.closeRecordStore();
				}
			} catch (RecordStoreException rs) {}
		}
		if (null != recordEnum) {
			recordEnum.destroy();
		}
		return ret;
	}
	/************************************************************************************************
	 * writeContact
	 */
	private void writeContact(final ContactInformationValue aValue,
			final DataOutputStream dataOutStream) throws IOException {

		// Writes the order name, phone, email that readContactInfo reads back. writeUTF rejects
		// null, which is why addItemToContact replaces a null phone or e-mail with "".
		dataOutStream.writeUTF(aValue.iNAME);
		dataOutStream.writeUTF(aValue.iPhNumber);
		dataOutStream.writeUTF(aValue.iEmail);
		dataOutStream.flush();
		return;
	}
	/************************************************************************************************
	 * readContactIdInSortedOrder
	 */
	private int readContactIdInSortedOrder() throws Throwable {

		// Reads only the name of each record and fills iContactIds (record ids) and iName (names)
		// so that equal positions belong to the same record. It then resets the displayed range to
		// the whole list. With an empty store, both vectors stay empty and the indexes keep their
		// old values. It returns -11 on an exception and 0 otherwise.
		RecordStore recordstore = RecordStore.openRecordStore(
				"contact_tbl", true);
		RecordEnumeration recordEnum = null;
		iContactIds = new Vector();
		iName = new Vector();
		try {
			int recCount = recordstore.getNumRecords();
			if (recCount > 0) {
				recordEnum = recordstore.enumerateRecords(null, null, false);
				byte[] inputRecord = null;
				int recId = 0;
				ContactInformationValue contactInfo = null;
				while (recordEnum.hasNextElement()) {
					recId = recordEnum.nextRecordId();
					inputRecord = recordstore.getRecord(recId);
					contactInfo = readContactInfo(inputRecord, false);

					iContactIds.addElement(new Integer(recId));
					iName.addElement(contactInfo.iNAME);
				}
				iStartIndex = iCurrIndex = 0;
				iEndIndex = iContactIds.size();
			}
		} catch (Exception ex) {
			return -11;
		} finally {
			if (null != recordEnum) {
				recordEnum.destroy();
			}
			if (null != recordstore) {
				recordstore.closeRecordStore();
			}
		}
		return 0;
	}


	/************************************************************************************************
	 * removeSearchedId
	 */
	public void removeSearchedId() {

		// Leaving search mode restores the end of the range to the full list length.
		iSearchResultContactIds = null;
		if(null!=iContactIds)
			iEndIndex = iContactIds.size();
	}
	/************************************************************************************************
	 * generateListOnSearchText
	 */
	public void generateListOnSearchText(String aSearchText) {

		// Case-insensitive prefix match. The result holds positions in iName and iContactIds, not
		// record ids. For example, with names "Ann (Mob)" and "Bob (Mob)", the search text "b"
		// yields [1]. The empty result vector is created before the null check, so with no list
		// loaded the search result is empty and the indexes are unchanged.
		iSearchResultContactIds = new Vector();
		aSearchText = aSearchText.toUpperCase();
		String tempStr = null;
		if(iContactIds == null)
		{
			return;
		}
		int count = iContactIds.size();
		for (int i = 0; i < count; i++) {

			tempStr = ((String) iName.elementAt(i)).toUpperCase();
			if (tempStr.startsWith(aSearchText) ) {
				iSearchResultContactIds.addElement(new Integer(i));
			}
		}
		iCurrIndex = 0;
		iEndIndex = iSearchResultContactIds.size();
	}

	/************************************************************************************************
	 * getContactInfo
	 */
	public String[] getContactInfo(final int aContactId) throws Exception {

		// aContactId is a record-store id. All three fields are read and returned as name, number,
		// email.
		RecordStore recordstore = RecordStore.openRecordStore(
				"contact_tbl", true);
		ContactInformationValue contactInfo = null;

		int recCount = recordstore.getNumRecords();
		if (recCount > 0) {

			contactInfo = readContactInfo(recordstore.getRecord(aContactId), true);
		}
		recordstore.closeRecordStore();
		return new String[] { contactInfo.iNAME, contactInfo.iPhNumber, contactInfo.iEmail };
	}

	public String[] getAllContact(int aContactId) throws Exception {

		RecordStore recordstore = RecordStore.openRecordStore(
				"contact_tbl", true);
		ContactInformationValue contactInfo = null;
		// aContactId is used as a record count, with records assumed to have ids 1 to n. They are
		// read from n down to 1, so for n = 3 allData[0] holds record 3 and allData[2] holds
		// record 1. Each entry has the form "name;phone;email".
		String[] allData = new String[aContactId];

		StringBuffer buff = new StringBuffer();

			for(int i = aContactId; i >= 1; i--)
			{
				contactInfo = readContactInfo(recordstore.getRecord(i), true);
				buff.append(contactInfo.iNAME).append(';').append(contactInfo.iPhNumber).append(';');
				// an empty e-mail is stored as a single space
				if (contactInfo.iEmail.length() == 0) {
					contactInfo.iEmail = " ";
					buff.append(" ");
				} else {
					buff.append(contactInfo.iEmail);
				}
				allData[aContactId - i] = buff.toString();
				buff.delete(0, buff.length());
			}
		recordstore.closeRecordStore();
		return allData;
	}

	/************************************************************************************************
	 * readContactInfo
	 */
	public ContactInformationValue readContactInfo(byte[] inputRecord, final boolean aIsReadAll) throws Exception {

		// When aIsReadAll is false, only the name is decoded and the phone and e-mail fields stay
		// null.
		ContactInformationValue contactInfo = new ContactInformationValue();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(inputRecord);
		DataInputStream inputDataStream = new DataInputStream(inputStream);

		contactInfo.iNAME = inputDataStream.readUTF();
		if (aIsReadAll) {

			contactInfo.iPhNumber = inputDataStream.readUTF();
			contactInfo.iEmail = inputDataStream.readUTF();
		}
		inputStream.close();
		inputDataStream.close();
		//Free space
		inputRecord = null;
		inputDataStream = null;
		return contactInfo;
	}
	/************************************************************************************************
	 * initialisePhoneContacts
	 */
	public void initialisePhoneContacts() {

		//Start loading of Contacts
		iIsLoadingCanceled = false;
		// Any earlier loader timer is cancelled first, so a restart does not run alongside a load
		// already in progress.
		if (null != tmr) {

			tmr.cancel();
		}
		tmr = null;
		tmr = new Timer();
		// A delay of 0 runs loadContactsFromPhone at once on the new Timer's background thread,
		// through executeTask.
		tmr.schedule(new OtsSchedularTask(this, null), 0);
	}
	/************************************************************************************************
	 * executeTask
	 */
	public void executeTask(Object aParam) {

		loadContactsFromPhone();
	}
	public int readTotalContactsCount()
	{
		int totalContact = 0;
		try
		{
			// Counts items across every contact list on the device. On a SecurityException it
			// shows a dialog, and on any failure it sets the static total to -1, but it still
			// returns the count reached so far.
			PIM pimInstance = PIM.getInstance();
			String[] pimAvailableList = pimInstance.listPIMLists(PIM.CONTACT_LIST);
			for (int i = 0; i < pimAvailableList.length; i++) {

				PIMList entryList = pimInstance.openPIMList(PIM.CONTACT_LIST,
						PIM.READ_ONLY, pimAvailableList[i]);
				Enumeration enume = entryList.items();
				while (enume.hasMoreElements()) {
					totalContact++;
					enume.nextElement();
				}
			}
		}catch(SecurityException se){
			TOTAL_AVAILABLE_CONTACTS = -1;
			AllDisplays.iSelf.showConfirmation("Unable to load Contacts.\nPlease check security settings.", null, "Ok"
					, UiController.iUiController.getWidth()-60);

		}catch(Throwable ex){TOTAL_AVAILABLE_CONTACTS = -1;}
		return totalContact;
	}
	/**************************************************************************************************
	* loadContactsFromPhone
	*/
	private void loadContactsFromPhone() {

		try {

			CONTACT_LOADING_ON = true;
			// The device is counted only when the total is still unknown (-1). The count is
			// mirrored into the UI controller for the progress text.
			if(-1 == TOTAL_AVAILABLE_CONTACTS){UiController.iUiController.iTotalContacts = TOTAL_AVAILABLE_CONTACTS = readTotalContactsCount();}
			if(0 == TOTAL_AVAILABLE_CONTACTS){
				if(null!=iContactInfoVector){iContactInfoVector=null;}
				// The screen is notified only when the current screen id is 3, the one cast to
				// ContactUi here.
				if(3 == UiController.iUiController.iCurrUi){((ContactUi)UiController.iUiController.iCurrUiScreen).contactLoadingDone();}
				return;
			}
			// This load already finished in an earlier run, so only the displayed lists are
			// rebuilt from the store.
			if(iCountLoadingDone == TOTAL_AVAILABLE_CONTACTS)
			{
				if(3 == UiController.iUiController.iCurrUi){
					readContactIdInSortedOrder();
					((ContactUi)UiController.iUiController.iCurrUiScreen).contactLoadingDone();
				}
				return;
			}


			if(0 == iCountLoadingDone)
			{
				// On a fresh start, a store that already holds exactly the expected number of
				// records is reused. A store with any other non-zero count is deleted and rebuilt.
				int contactInDB = CoreController.iSelf.getRecordCount("contact_tbl");if(TOTAL_AVAILABLE_CONTACTS==contactInDB){
					

					if(3 == UiController.iUiController.iCurrUi){
						readContactIdInSortedOrder();
						((ContactUi)UiController.iUiController.iCurrUiScreen).contactLoadingDone();
					}
					return;
				}
				if(0 < contactInDB){RecordStore.deleteRecordStore("contact_tbl");}
			}

			if(null == iContactInfoVector)
				iContactInfoVector = new Vector(0,1);
			PIM person = PIM.getInstance();
			String[] pimAvailableList = person.listPIMLists(PIM.CONTACT_LIST);
			// counter is the 1-based position of the current PIM item. Items at or below
			// iCountLoadingDone were handled by an earlier, cancelled run and are skipped.
			int counter = 1;
			for (int i = 0; i < pimAvailableList.length; i++) {

				PIMList entryList = person.openPIMList(PIM.CONTACT_LIST,
						PIM.READ_ONLY, pimAvailableList[i]);
				Enumeration enume = entryList.items();

				while (enume.hasMoreElements() && (!iIsLoadingCanceled)) {

					PIMItem item = (PIMItem) enume.nextElement();
					if(counter > iCountLoadingDone)
					{ 
						// read the mobile numbers 1st
						isEmailAvailable = false;
						int sizeBefore = iContactInfoVector.size();
						addItemToContact(item);// let the operation for Mobile number read automatically
						iCountLoadingDone++;
						// If the item had no phone number, the entry just inserted is removed and
						// the total is lowered. For example, an item with only an e-mail is first
						// added, then removed (total minus 1), then re-added by the e-mail pass
						// below (total plus 1), leaving one "(Email)" entry.
						if(!isMobileNumAvailable && iContactInfoVector.size() > sizeBefore && ContactInfoVectorPos < iContactInfoVector.size()){

							iContactInfoVector.removeElementAt(ContactInfoVectorPos);
							iCountLoadingDone--;
							UiController.iUiController.iTotalContacts = --TOTAL_AVAILABLE_CONTACTS;
						}

						// An item with both a phone and an e-mail yields two entries, such as "Ann
						// (Mob)" and "Ann (Email)", and raises the total by one.
						if(isEmailAvailable){//read the emailId only if available as there is not need to read email address twice if no Mobile number is available
							UiController.iUiController.iTotalContacts = ++TOTAL_AVAILABLE_CONTACTS;
							addItemToContact(item);
							iCountLoadingDone++;
							counter++;
						}
					}
					// Progress text reads like "5 Contacts of 40".
					if(null != UiController.iUiController.iAnimation){
						StringBuffer buffer = new StringBuffer("");
						buffer.append(iCountLoadingDone).append(" Contacts of ").append(TOTAL_AVAILABLE_CONTACTS);
						UiController.iUiController.iAnimation.updateAnimation(buffer.toString());
						buffer = null;
					}
					counter++;
				}
			}
			// After a cancel, the staging vector and counters are kept for the next
			// initialisePhoneContacts call. Otherwise the entries are persisted and the staging
			// vector is released.
			if (!iIsLoadingCanceled) {

				addContactToRecords();
				iContactInfoVector.removeAllElements();
				iContactInfoVector = null;

				if(3 == UiController.iUiController.iCurrUi){
					readContactIdInSortedOrder();
					((ContactUi)UiController.iUiController.iCurrUiScreen).contactLoadingDone();
				}
			}
		}catch(SecurityException se){
		}catch(Throwable ex){
		}
	}

	public void cancelLoading() {

		iIsLoadingCanceled = true;
	}

	private void addItemToContact(PIMItem newItem) throws Exception {

		// Builds at most one entry from the item and inserts it into the staging vector at its
		// sorted position. Telephone and e-mail take only the first value (index 0). All
		// exceptions end the call without inserting.
		ContactInformationValue infoValue = new ContactInformationValue();
		try {

			boolean shouldAdd = false;
			int[] fields = newItem.getFields();
			String str = null;
			String[] n = null;
			isMobileNumAvailable = false;
			for (int loop = 0; loop < fields.length; loop++) {

				switch (fields[loop]) {

				case 0:
				case 1:
				case 2:
				case Contact.FORMATTED_NAME:
				case Contact.NAME:
				case Contact.NICKNAME:{

					try {

						// The name is built only once per call, from given and family names. If
						// those are absent it falls back to other, prefix, suffix and then the
						// first telephone number. The suffix depends on isEmailAvailable as it
						// stood when the call began.
						if(null == infoValue.iNAME){

							String[] arr = newItem.getStringArray(Contact.NAME,
									0);
							StringBuffer name = new StringBuffer();
							if (null != arr[Contact.NAME_GIVEN])
								name.append(arr[Contact.NAME_GIVEN]);
							if (null != arr[Contact.NAME_FAMILY]){
								if (null != arr[Contact.NAME_GIVEN])
									name.append(' ');
								name.append(arr[Contact.NAME_FAMILY]);
							}
							if (0 == name.length()) {
								if (null != arr[Contact.NAME_OTHER])
									name.append(arr[Contact.NAME_OTHER]);
								else if (null != arr[Contact.NAME_PREFIX])
									name.append(arr[Contact.NAME_PREFIX]);
								else if (null != arr[Contact.NAME_SUFFIX])
									name.append(arr[Contact.NAME_SUFFIX]);
								if (0 == name.length())
									name.append(newItem
											.getString(Contact.TEL, 0));
							}
							str = name.toString();
							if(null != str){
								infoValue.iNAME = str;
								if(isEmailAvailable)
									infoValue.iNAME = infoValue.iNAME + " (Email)";
								else 
									infoValue.iNAME = infoValue.iNAME + " (Mob)";
							} else return;
						}
						break;
					}
					catch (Exception exception) {}
					break;
				}
				case Contact.EMAIL: {
					str = newItem.getString(fields[loop], 0);
					if(null != str) {
						infoValue.iEmail = str;
					}

					shouldAdd = true;
					break;
				}
				case Contact.TEL: {
					str = newItem.getString(fields[loop], 0);
					if(null != str){
						infoValue.iPhNumber = str;
						isMobileNumAvailable = true;
					} else {
						isMobileNumAvailable = false;
					}
					shouldAdd = true;
					break;
				}
				default:
					break;
				}
				str = null;
			}
			// With no e-mail or telephone field, the item is serialized as a vCard and scanned
			// line by line for "VOICE:". The loop jumps offset to each newline, and offset++ then
			// steps past it. The entry is accepted only if that line is shorter than 22
			// characters.
			if (!shouldAdd) {

				ByteArrayOutputStream baos = new ByteArrayOutputStreamUtil();
				PIM.getInstance().toSerialFormat(newItem, baos, "UTF-8", V_CARD);
				String vCard = new String(baos.toByteArray());
				baos.close();
				baos = null;
				String tmpStr = null;
				for (int offset = 0; vCard.indexOf('\n', offset) > -1; offset++) {

					tmpStr = vCard.substring(offset, offset = vCard.indexOf(
							'\n', offset));

					if (0 < tmpStr.indexOf("VOICE:")) {

						infoValue.iPhNumber = tmpStr.substring(tmpStr
								.indexOf("VOICE:")
								+ "VOICE:".length());
						if (22 > tmpStr.length()) {shouldAdd = true;break;}
					}
				}
			}
			// Null phone and e-mail become "" for writeUTF. A missing name falls back to the phone
			// number or the e-mail, and with neither the entry is dropped.
			if (shouldAdd) {

				if (null == infoValue.iPhNumber)
					infoValue.iPhNumber = "";
				if (null == infoValue.iEmail)
					infoValue.iEmail = "";
				if (null == infoValue.iNAME || 0 == infoValue.iNAME.length()) {
					if (0 < infoValue.iPhNumber.length()) 
						infoValue.iNAME = infoValue.iPhNumber + " (Mob)";
					else if (0 < infoValue.iEmail.length()) 
						infoValue.iNAME = infoValue.iEmail + " (Email)";
					else return;
				}
				int pos = 0;
				// getRightPosition needs a non-empty vector, so the first entry goes straight to
				// index 0.
				if (0 < iContactInfoVector.size()) pos = getRightPosition(infoValue);
				iContactInfoVector.insertElementAt(infoValue, pos);
				ContactInfoVectorPos = pos;
				
				if(infoValue.iEmail != null && infoValue.iEmail.trim().length() > 0)
					isEmailAvailable = true;
				else
					isEmailAvailable = false;
			}
			return;
		} catch (Exception ex) {
			return;
		}
	}
	/**
	 * Binary search on upper-cased names that returns the insertion index, placing a new name
	 * after any equal names. For example, with [ANN, BOB, DAN] and "Cat": mid 1 gives BOB < CAT,
	 * so low becomes 2; mid 2 gives DAN > CAT, the loop ends and the method returns 2.
	 */
	private int getRightPosition(ContactInformationValue aNewContact) {

		int low, high;
		low = 0; high = iContactInfoVector.size() - 1;

		int mid = (low) + ((high - low) / 2), result = ((ContactInformationValue) (iContactInfoVector
				.elementAt(mid))).iNAME.toUpperCase().compareTo(
						aNewContact.iNAME.toUpperCase());
		while (high > low) {

			if (result > 0) high = mid - 1;
			else low = mid + 1;
			mid = (low) + ((high - low) / 2);
			result = ((ContactInformationValue) (iContactInfoVector
					.elementAt(mid))).iNAME.toUpperCase().compareTo(
							aNewContact.iNAME.toUpperCase());
		}
		return (result > 0) ? low : (low + 1);
	}
}
