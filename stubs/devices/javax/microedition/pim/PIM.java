/*
 * Stand-in for the phone's JSR-75 PIM: the phone book. MicroEmulator has no PIM. This one
 * has one contact list, "Contacts", read from the text file that the system property
 * pim.contacts.file names: one contact a line, fields split by ';', the name first, then
 * phone numbers, and e-mail addresses (the fields with an '@'). Without the file there is
 * no contact list.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	private static final String LIST_NAME = "Contacts";

	private static PIM iSelf;

	public static PIM getInstance() {
		if (iSelf == null) {
			iSelf = new PIM() {
			};
		}
		return iSelf;
	}

	private static String file() {
		String file = System.getProperty("pim.contacts.file");
		return file != null && new java.io.File(file).isFile() ? file : null;
	}

	public String[] listPIMLists(int aType) {
		return aType == CONTACT_LIST && file() != null ? new String[] { LIST_NAME } : new String[0];
	}

	/**
	 * aMode is neither checked nor used, so the list can only be read whatever mode is asked; a
	 * JSR-75 list opened WRITE_ONLY or READ_WRITE can be changed.
	 */
	public PIMList openPIMList(int aType, int aMode, String aName) throws PIMException {
		String file = file();
		if (aType != CONTACT_LIST || !LIST_NAME.equals(aName) || file == null) {
			throw new PIMException("no list " + aName);
		}
		final Vector items = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					if (line.trim().length() > 0) {
						items.addElement(new PhoneBookEntry(line));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		// This list offers only items(), with no close and no way to add or remove entries, unlike
		// the JSR-75 PIMList.
		return new PIMList() {
			public Enumeration items() {
				return items.elements();
			}
		};
	}

	/** Writes the entry as a vCard 2.1. */
	public void toSerialFormat(PIMItem aItem, OutputStream aOut, String aEncoding, String aFormat)
			throws PIMException, UnsupportedEncodingException {
		// aFormat is ignored, and only the name, phones and e-mails are written, always as vCard
		// 2.1; JSR-75 rejects a format that supportedSerialFormats does not name.
		StringBuffer card = new StringBuffer("BEGIN:VCARD\nVERSION:2.1\n");
		String[] name = aItem.getStringArray(Contact.NAME, 0);
		card.append("N:").append(name[Contact.NAME_FAMILY]).append(';').append(name[Contact.NAME_GIVEN]).append('\n');
		PhoneBookEntry entry = (PhoneBookEntry) aItem;
		for (int i = 0; i < entry.iPhones.size(); i++) {
			card.append("TEL;VOICE:").append(entry.iPhones.elementAt(i)).append('\n');
		}
		for (int i = 0; i < entry.iEmails.size(); i++) {
			card.append("EMAIL:").append(entry.iEmails.elementAt(i)).append('\n');
		}
		try {
			aOut.write(card.append("END:VCARD\n").toString().getBytes(aEncoding));
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
	}
}

/** One line of the contacts file. */
class PhoneBookEntry implements Contact {
	final String[] iName = new String[5];
	final Vector iPhones = new Vector();
	final Vector iEmails = new Vector();

	PhoneBookEntry(String aLine) {
		String[] fields = aLine.split(";");
		String name = fields[0].trim();
		int space = name.indexOf(' ');
		iName[NAME_GIVEN] = space < 0 ? name : name.substring(0, space);
		iName[NAME_FAMILY] = space < 0 ? null : name.substring(space + 1);
		for (int i = 1; i < fields.length; i++) {
			String field = fields[i].trim();
			if (field.length() > 0) {
				(field.indexOf('@') < 0 ? iPhones : iEmails).addElement(field);
			}
		}
	}

	public int[] getFields() {
		int[] fields = new int[1 + (iPhones.isEmpty() ? 0 : 1) + (iEmails.isEmpty() ? 0 : 1)];
		fields[0] = NAME;
		if (!iPhones.isEmpty()) {
			fields[1] = TEL;
		}
		if (!iEmails.isEmpty()) {
			fields[fields.length - 1] = EMAIL;
		}
		return fields;
	}

	public String[] getStringArray(int aField, int aIndex) {
		if (aField != NAME || aIndex != 0) {
			throw new IndexOutOfBoundsException("no value " + aField + "/" + aIndex);
		}
		return (String[]) iName.clone();
	}

	public String getString(int aField, int aIndex) {
		Vector values = aField == TEL ? iPhones : aField == EMAIL ? iEmails : null;
		if (values == null || aIndex >= values.size()) {
			throw new IndexOutOfBoundsException("no value " + aField + "/" + aIndex);
		}
		return (String) values.elementAt(aIndex);
	}
}
