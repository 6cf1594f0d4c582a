/*
 * Stand-in for the phone's JSR-75 PIM: the phone book. MicroEmulator has no PIM;
 * this one holds no contact list.
 */
package javax.microedition.pim;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	private static PIM iSelf;

	public static PIM getInstance() {
		if (iSelf == null) {
			iSelf = new PIM() {
			};
		}
		return iSelf;
	}

	public String[] listPIMLists(int aType) {
		return new String[0];
	}

	public PIMList openPIMList(int aType, int aMode, String aName) throws PIMException {
		throw new PIMException("no list " + aName);
	}

	public void toSerialFormat(PIMItem aItem, OutputStream aOut, String aEncoding, String aFormat)
			throws PIMException, UnsupportedEncodingException {
		throw new PIMException("no list");
	}
}
