package core;

import ui.MessengerUi;

/**
 * The user's accounts on the five IM networks, in the index order of MessengerUi's
 * IM_* constants, with their statuses (MessengerUi's status values).
 */
public class IMData {

	/**
	 * Indexed by status value. Values outside the array fall back to entry 0.
	 */
	private static final String[] STATUS_TEXT = { "offline", "online", "offline", "away", "busy",
			"invisible", "logging in", "username or password incorrect", "login interrupted",
			"not logged in" };

	public byte[] iStatusValue = new byte[MessengerUi.IM_MAX];
	public String[] iUserNames = new String[MessengerUi.IM_MAX];
	public String[] iPasswords = new String[MessengerUi.IM_MAX];
	public String[] iCustomMessages = new String[MessengerUi.IM_MAX];
	public byte[] iCheckBoxData = new byte[MessengerUi.IM_MAX];

	// the statuses last shown, and those changed since
	private byte[] iShownStatus = new byte[MessengerUi.IM_MAX];
	private boolean[] iChanged = new boolean[MessengerUi.IM_MAX];

	public IMData() {
		reset();
	}

	public void reset() {
		for (int i = 0; i < MessengerUi.IM_MAX; i++) {
			// Every network starts at 2 ("offline"), and the shown statuses are equal, so no
			// change is reported at start.
			iStatusValue[i] = iShownStatus[i] = 2;
			iUserNames[i] = iPasswords[i] = iCustomMessages[i] = "";
			iCheckBoxData[i] = 0;
			iChanged[i] = false;
		}
	}

	public boolean isOnline(int aIM) {
		byte status = iStatusValue[aIM];
		// Online, away, busy and invisible all count as online.
		return status == 1 || status == 3 || status == 4 || status == 5;
	}

	public boolean isAnyIMOnline() {
		for (int i = 0; i < MessengerUi.IM_MAX; i++) {
			if (isOnline(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the statuses as they are now as shown, so that the user's own change
	 * is not reported as news.
	 */
	public void copyNewLocalStatus() {
		System.arraycopy(iStatusValue, 0, iShownStatus, 0, MessengerUi.IM_MAX);
	}

	/**
	 * Compares, then takes the current statuses as shown, so each change is reported once. Call
	 * getTickerText afterwards, because it reads iChanged.
	 */
	public boolean isStatusChangedForTicker() {
		boolean changed = false;
		for (int i = 0; i < MessengerUi.IM_MAX; i++) {
			iChanged[i] = iShownStatus[i] != iStatusValue[i];
			changed |= iChanged[i];
		}
		copyNewLocalStatus();
		return changed;
	}

	public String getTickerText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < MessengerUi.IM_MAX; i++) {
			if (iChanged[i]) {
				int status = iStatusValue[i];
				// E.g. "X online, Y away", one entry per changed network.
				text.append(text.length() > 0 ? ", " : "").append(MessengerUi.MESSENGER_NAME[i]).append(' ')
						.append(STATUS_TEXT[status >= 0 && status < STATUS_TEXT.length ? status : 0]);
			}
		}
		return text.toString();
	}
}
