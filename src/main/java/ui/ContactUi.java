/*
 * Runs the contacts screen as a small state machine over sub-screens. activate decodes the
 * requested sub-screen, and show rebuilds the control list for it: a list from a record table, the
 * phonebook or the last search, or an RTML form. Key presses and menu labels both end up in
 * commandCalled, which dispatches on the label and the current sub-screen. Pickers record in
 * iPickFor the form they fill, and handBack writes the ticked addresses into that form or into
 * UiController's selected contacts. Server searches go out through CoreController.sendToTransport
 * and return through TransportNotification while iCurrState is 8.
 */
package ui;

import control.OtsLevelCtl;
import control.OtsListBoxCtl;

import core.CoreController;
import core.UiController;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import rtml.RocketalkRTMLEngine;

import util.ChatData;
import util.ContactInfo;
import util.InboxTblObject;
import util.OutboxTblObject;
import util.PayloadData;
import util.RTPhoneContact;
import util.ResponseObject;
import util.SelectedContact;
import util.TextData;

/**
 * Contacts screen (UiController.CONTACT_UI_ID): friends, phone contacts and communities,
 * the pickers that hand recipients back to Compose, user and community search, finding
 * friends from the phonebook, invites, buzz and quick talk. Each sub-screen is entered
 * with its id as a Byte (Vector {id, community} for the community pages), also from the
 * back history.
 */
public class ContactUi extends UiNotifier implements CustomCommandListener {

	/**
	 * Entry 0 is a placeholder: getValue reports a chosen "Select" as an empty string, so a search
	 * with no country sends an empty Country field.
	 */
	public static String[] COUNTRY_LIST = { "Select", "Afghanistan", "Argentina", "Australia", "Austria",
			"Bangladesh", "Belgium", "Brazil", "Canada", "Chile", "China", "Colombia", "Denmark", "Egypt",
			"Finland", "France", "Germany", "Greece", "Hong Kong", "Hungary", "India", "Indonesia", "Iran",
			"Iraq", "Ireland", "Israel", "Italy", "Japan", "Kenya", "Malaysia", "Mexico", "Nepal",
			"Netherlands", "New Zealand", "Nigeria", "Norway", "Pakistan", "Philippines", "Poland",
			"Portugal", "Russia", "Saudi Arabia", "Singapore", "South Africa", "South Korea", "Spain",
			"Sri Lanka", "Sweden", "Switzerland", "Thailand", "Turkey", "United Arab Emirates",
			"United Kingdom", "United States", "Vietnam", "Other" };

	/**
	 * Entry 0 is again a placeholder, so Create in submit rejects a category still reading
	 * "Select", because getValue returns it as empty.
	 */
	public static String[] CATEGORY_UNDER_GROUP = { "Select", TextData.ACTIVITIES, TextData.ALUMINI_SCHOOL,
			TextData.ARTS_ENTERTAINMENT, TextData.AUTOMOTIVE, TextData.BUSINESS, TextData.CITIES_NEGHBR,
			TextData.COMPUTER_INTERNET, TextData.COUNTRIES_REGIONAL, TextData.CULTURE_COMMUNTY,
			TextData.FAMILY_HOME, TextData.FASHION_BEAUTY, TextData.FOOD_DRINK, TextData.GAMES,
			TextData.GAY_LESB, TextData.GOV_POLITICS, TextData.HEALTH_WELLNESS, TextData.HOBBIES_CRAFT,
			TextData.INDIVISUALS, TextData.MUSIC, TextData.PETS_ANIMALS, TextData.POLITICS,
			TextData.RECRTION_SPORTS, TextData.RELIGION_BELIEF, TextData.ROMANCE_RELATIONSHIP,
			TextData.SCHOOL_EDU, TextData.SCIENCE_HIST, TextData.TRAVEL };

	/**
	 * Ids 0, 1 and 2 are the three tabs; keyEvent cycles through them with "% 3", so they must
	 * stay consecutive from zero.
	 */
	public static final byte SCREEN_FRIENDS = 0;
	public static final byte SCREEN_PHONEBOOK = 1;
	public static final byte SCREEN_COMMUNITIES = 2;
	public static final byte SCREEN_FIND_RT_FRIENDS = 3;
	public static final byte SCREEN_SEARCH = 4;
	public static final byte SCREEN_SEARCH_RESULT = 6;
	public static final byte SCREEN_INVITE = 8;
	public static final byte SCREEN_FIND_COMM_SYNC = 12;
	public static final byte SCREEN_CREATE_COMM = 13;
	public static final byte SCREEN_ADD_MEMBERS = 15;
	public static final byte SCREEN_SHARE_COMM = 19;
	public static final byte SCREEN_ADD_WELCOME = 20;
	public static final byte SCREEN_BUZZ = 21;
	public static final byte SCREEN_ONLINE_USERS = 22;
	public static final byte SCREEN_FREE_MMS = 23;
	public static final byte SCREEN_CHAT = 24;
	public static final byte SCREEN_SEARCH_AFTER_REG = 27;
	public static final byte SCREEN_SHARE_PHONE = 95;
	public static final byte SCREEN_PICK_FRIENDS = 98;
	/**
	 * Negative ids fall outside the 0 to 2 tab range, so show draws no tabs for them.
	 */
	public static final byte SCREEN_FIND_COMM = -2;
	public static final byte SCREEN_QUICK_TALK = -11;

	/**
	 * Caps the ticks in select and also sizes the SelectedContact array that handBack allocates,
	 * so a full selection always fits that array.
	 */
	private static final int MAX_SELECTION = 100;

	/**
	 * The inputs named name, description and category are the ones submit reads back through
	 * getValue when Create is chosen.
	 */
	private static final String RTML_CREATE_COMM = "<rtml version=\"1.50\"><body><card><font size=\"4\">Name</font><\\br>"
			+ "<input  name=\"name\" maxlen=\"30\" location=\"left\"  iva=\"1\"></input><\\br><font size=\"4\">"
			+ TextData.DESCRIPTION_STAR + "</font><\\br><input  name=\"description\" maxlen=\"100\" location=\"left\"  iva=\"1\">"
			+ "</input><\\br><font size=\"4\">" + TextData.CATEGORY + "</font><\\br><input name=\"category\" inival=\"select\" "
			+ "iva=\"0\" location=\"left\" type=\"dropdown\" ddlist=\"CATEG\"></input></card></body></rtml>";

	/**
	 * 1 while show is building, 2 when shown and taking keys, 3 while an alert covers it
	 * (noteCallback), 7 while phone contacts load, 8 while a search or profile reply is awaited.
	 */
	private int iCurrState;
	private byte iCurrScreen;
	/** The rows shown: friends, communities, phone contacts or search results. */
	private InboxTblObject iData;
	private OtsListBoxCtl iList;
	private RocketalkRTMLEngine iRtmlEngine;
	private ContactInfo iContactInfo;
	/** Each row's address, and for phone contacts its record id. */
	private Vector iIds = new Vector();
	/**
	 * For rows read from a table this holds the row's index in iData, which is why commandCalled
	 * passes it to getField; for phone contacts it holds the record id.
	 */
	private Vector iRecIds = new Vector();
	/**
	 * One flag per list row. It is set only on multi-select lists, except that the share-community
	 * picker builds it briefly to hand back a single row.
	 */
	private boolean[] iChecked;
	/**
	 * Both icons are cut from the two halves of one image the first time a multi-select list is
	 * shown, then reused: the left half marks a ticked row.
	 */
	private Image iSel;
	private Image iUnSel;
	/**
	 * Recomputed on every activate from the previous UI, so back knows whether a picker should
	 * return to the VTOV_UI_ID screen.
	 */
	private boolean iFromCompose;
	/** The form that a picker fills (SCREEN_ADD_MEMBERS or SCREEN_INVITE), else 0. */
	private byte iPickFor;
	/**
	 * The screen a search was started from, kept because show(SCREEN_SEARCH_RESULT) overwrites
	 * iCurrScreen; back uses it to return to the search form.
	 */
	private byte iSearchFrom;
	/**
	 * Set from activate's Vector or by communityCommand, then used by the Add form and by
	 * addWelcomeMessage.
	 */
	private String iCommunity;
	/**
	 * A one-shot value that withValue consumes and clears, so it fills only the next form shown.
	 */
	private String iFormValue;
	/**
	 * The friend that buzz and quick talk record for, set by voice before those pages open.
	 */
	private String iFriend;

	/**
	 * A Byte picks the sub-screen, and a Vector {Byte, String} also names the community; anything
	 * else, null included, opens the friends tab.
	 */
	public void activate(Object aItem) {
		byte screen = SCREEN_FRIENDS;
		if (aItem instanceof Byte) {
			screen = ((Byte) aItem).byteValue();
		} else if (aItem instanceof Vector) {
			screen = ((Byte) ((Vector) aItem).elementAt(0)).byteValue();
			iCommunity = (String) ((Vector) aItem).elementAt(1);
		}
		iFromCompose = UiController.iUiController.iPrevUi == UiController.VTOV_UI_ID;
		// The welcome message goes straight to another screen, so the current controls are not
		// rebuilt.
		if (screen == SCREEN_ADD_WELCOME) {
			addWelcomeMessage();
			return;
		}
		show(screen);
	}

	/**
	 * close runs first, and iContactInfo is cleared with state 1, so a late contactLoadingDone
	 * from an earlier phonebook load returns without drawing.
	 */
	private void show(byte aScreen) {
		close();
		iContactInfo = null;
		iCurrState = 1;
		iCurrScreen = aScreen;
		// Publishes the sub-screen so UiController knows which one is up.
		UiController.iUiController.iCurrSubUi = aScreen;
		UiController.iUiController.iControlList.removeAllElements();
		iList = null;
		iRtmlEngine = null;
		iChecked = null;
		// Clearing the id vectors keeps rows of the previous list from lining up with the new one.
		iIds.removeAllElements();
		iRecIds.removeAllElements();
		// Tabs appear only on the three tab screens and not while picking, since a picker reuses
		// the friends and phonebook ids.
		if (aScreen >= SCREEN_FRIENDS && aScreen <= SCREEN_COMMUNITIES && iPickFor == 0) {
			UiController.iUiController.initTab(aScreen, this, new String[] { TextData.BUDDY, TextData.PHONE_CONTACTS,
					TextData.COMMUNITY });
		}
		switch (aScreen) {
		// These lists come from the phonebook, which loads asynchronously; their rows are built in
		// contactLoadingDone.
		case SCREEN_PHONEBOOK:
		case SCREEN_FREE_MMS:
		case SCREEN_SHARE_PHONE:
		case SCREEN_SEARCH_AFTER_REG:
			loadPhoneContacts();
			return;
		case SCREEN_FIND_RT_FRIENDS:
			showForm(TextData.FIND_BUDDY, TextData.IMPT_CONTACT_SEVER_SYNC, new String[] { "Yes", "No" });
			return;
		case SCREEN_COMMUNITIES:
		case SCREEN_SHARE_COMM:
			iData = readTable("group_tbl", InboxTblObject.GROUP_LIST);
			// An empty communities tab shows a help page offering find and create, while an empty
			// share picker shows the empty-list label.
			if (iData.iItemCount == 0 && aScreen == SCREEN_COMMUNITIES) {
				showForm(null, TextData.DEF_COMM_SCREEN, new String[] { TextData.FIND_COMM, TextData.CREATE_COMM, "Back" });
			} else {
				showList(aScreen == SCREEN_SHARE_COMM ? TextData.MY_COMMUNITIES : null, TextData.NO_ENTRY);
			}
			return;
		case SCREEN_SEARCH_RESULT:
			iData = UiController.iUiController.iSearchResult;
			showList(TextData.SEARCH, TextData.NO_SEARCH_ALERT);
			return;
		// A canned search with Status##Online and no form behind it; TransportNotification falls
		// back to friends if it fails.
		case SCREEN_ONLINE_USERS:
			UiController.iUiController.iDirectSearchForm = false;
			search(0x40, "Status##Online");
			return;
		case SCREEN_SEARCH:
			showForm(TextData.FIND_BUDDY, TextData.SEARCH_RTML, new String[] { TextData.SEARCH, "Back" });
			return;
		case SCREEN_FIND_COMM:
		case SCREEN_FIND_COMM_SYNC:
			showForm(TextData.FIND_COMM, TextData.RTML_FIND_COMM, new String[] { TextData.SEARCH, "Back" });
			return;
		case SCREEN_CREATE_COMM:
			showForm(TextData.CREATE_COMM, RTML_CREATE_COMM, new String[] { "Create", "Back" });
			return;
		case SCREEN_ADD_MEMBERS:
			// Both forms take any contacts a picker just returned through withValue.
			showForm(TextData.ADD_MEM_TO_COMM, withValue(TextData.RTML_ADD_MEM), new String[] { "Add", "Back" });
			return;
		case SCREEN_INVITE:
			showForm(TextData.INVITE_TO_RT, withValue(TextData.RTML_INVITE), new String[] { "Send Invite", "Back" });
			return;
		case SCREEN_BUZZ:
		case SCREEN_QUICK_TALK:
			showVoice();
			return;
		default:
			// The default covers friends, the chat picker (online rows only, see showList) and the
			// friends picker.
			iData = readTable("buddy_tbl", InboxTblObject.BUDDY_LIST);
			showList(aScreen == SCREEN_CHAT ? TextData.ONLINE_BUDDY : aScreen == SCREEN_PICK_FRIENDS
					? TextData.ROCKETALK_FRIENDS : null, aScreen == SCREEN_CHAT ? TextData.NO_ONLINE_FRNDS : TextData.NO_ENTRY);
		}
	}

	/**
	 * A read that throws yields an empty table rather than an exception, so callers can always
	 * test iItemCount.
	 */
	private InboxTblObject readTable(String aTable, byte aType) {
		InboxTblObject table = new InboxTblObject(aType);
		try {
			table.getRecords(aTable, 0);
		} catch (Exception ex) {
			table.iItemCount = 0;
		}
		return table;
	}

	/**
	 * Any failure, a row of -1 included, gives "", so isOnline returns false and names come out
	 * blank instead of throwing.
	 */
	private String getField(int aPos, byte aField) {
		try {
			return (String) iData.getField(aPos, aField);
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * The status text is compared ignoring case.
	 */
	private boolean isOnline(int aPos) {
		return getField(aPos, InboxTblObject.INBOX_FIELD_STATUS).equalsIgnoreCase("online");
	}

	private boolean isCommunityList() {
		return iData != null && iData.iWhichOperation == InboxTblObject.GROUP_LIST;
	}

	/** Lists the rows of iData (the online ones only for the chat picker), or aEmpty. */
	private void showList(String aTitle, String aEmpty) {
		// iIds and iRecIds are filled in step with names, so list position p maps to iIds[p] and
		// to iData row iRecIds[p]. In the chat picker offline rows are skipped: with row 0 offline
		// and row 1 online, position 0 maps to row 1.
		Vector names = new Vector();
		for (int i = 0; iData != null && i < iData.iItemCount; i++) {
			if (iCurrScreen != SCREEN_CHAT || isOnline(i)) {
				String status = getField(i, InboxTblObject.INBOX_FIELD_STATUS);
				names.addElement(getField(i, InboxTblObject.INBOX_FIELD_NAME)
						+ (isCommunityList() ? "" : " (" + status.toLowerCase() + ")"));
				iIds.addElement(getField(i, InboxTblObject.INBOX_FIELD_NUMBER));
				iRecIds.addElement(new Integer(i));
			}
		}
		String[] rows = new String[names.size()];
		names.copyInto(rows);
		showRows(aTitle, rows, aEmpty);
	}

	/**
	 * With no rows, aEmpty is shown as a centred label and iList stays null, which addCommands and
	 * commandCalled use to tell the two apart.
	 */
	private void showRows(String aTitle, String[] aRows, String aEmpty) {
		if (aTitle != null) {
			AllDisplays.iSelf.iSingleTabTitle = aTitle;
		}
		int top = AllDisplays.iSelf.getBannerHeight();
		if (aRows.length > 0) {
			iList = new OtsListBoxCtl(this);
			iList.setSelectionColor(14474460, 0);
			iList.setNonSelectionColor(16777215, 0);
			iList.setDimention(0, top, UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight - top);
			iList.setItemTextArray(aRows);
			// Multi-select lists start with every row showing the unticked icon and every iChecked
			// flag false.
			if (isMultiSelect()) {
				iChecked = new boolean[aRows.length];
				try {
					if (iSel == null) {
						Image radio = Image.createImage("/icons/radio.png");
						iSel = Image.createImage(radio, 0, 0, radio.getWidth() / 2, radio.getHeight(), 0);
						iUnSel = Image.createImage(radio, radio.getWidth() / 2, 0, radio.getWidth() / 2, radio.getHeight(), 0);
					}
					Image[] icons = new Image[aRows.length];
					for (int i = 0; i < icons.length; i++) {
						icons[i] = iUnSel;
					}
					iList.setIconArray(icons);
				} catch (Exception ex) {
				}
			}
			iList.setActive(true);
			iList.setFocus(true);
			UiController.iUiController.iControlList.addElement(iList);
		} else {
			OtsLevelCtl label = new OtsLevelCtl(this);
			label.setDimention(10, UiController.iUiController.iScreenHeight / 2,
					UiController.iUiController.iScreenWidth - 20, UiController.iUiController.iScreenHeight / 2);
			label.setParam(aEmpty, 0, (byte) 3, true, false, false);
			UiController.iUiController.iControlList.addElement(label);
		}
		// The screen reaches state 2 only after the controls are in place, so keyEvent ignores
		// keys while it is being built.
		iCurrState = 2;
		addCommands();
		callPaint();
	}

	private boolean isMultiSelect() {
		return iCurrScreen == SCREEN_PICK_FRIENDS || iCurrScreen == SCREEN_PHONEBOOK || iCurrScreen == SCREEN_FREE_MMS
				|| iCurrScreen == SCREEN_SHARE_PHONE;
	}

	/**
	 * The soft menu depends on the screen: the phonebook tab offers free MMS and invite over the
	 * ticked contacts, other multi-select lists offer Done, and an empty list offers only Back.
	 */
	private void addCommands() {
		String[] commands;
		if (iList == null) {
			commands = new String[] { "Back" };
		} else if (isMultiSelect()) {
			commands = iPickFor != 0 || iCurrScreen != SCREEN_PHONEBOOK ? new String[] { "Done", "Back" }
					: new String[] { TextData.SEND_FREE_MMS, TextData.INVITE_TO_RT, "Back" };
		} else if (iCurrScreen == SCREEN_COMMUNITIES) {
			commands = new String[] { TextData.BROWSE_COMM_MSG, TextData.ADD_MEM, TextData.ADD_WEL_MSG,
					TextData.LEAVE_COMM, TextData.FIND_COMM, TextData.CREATE_COMM, "Back" };
		} else if (iCurrScreen == SCREEN_SEARCH_RESULT) {
			commands = isCommunityList() ? new String[] { TextData.SUBSCRIBE, "Back" } : new String[] {
					TextData.FRND_INVITE, TextData.VIEW_PROF, "Send Message", TextData.INVITE_TO_RT, "Back" };
		} else if (iCurrScreen == SCREEN_FRIENDS) {
			commands = new String[] { "Send Message", TextData.START_CHAT, TextData.VIEW_PROF, TextData.SEND_BUZZ,
					TextData.CONVR_MODE, "Back" };
		} else {
			commands = new String[] { "Select", "Back" };
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commands, this, (byte[][]) null);
	}

	/** An RTML page: one of TextData's forms, or a message page. */
	private void showForm(String aTitle, String aRtml, String[] aCommands) {
		if (aTitle != null) {
			AllDisplays.iSelf.iSingleTabTitle = aTitle;
		}
		int top = AllDisplays.iSelf.getBannerHeight();
		iRtmlEngine = new RocketalkRTMLEngine(this);
		iRtmlEngine.setVisibleRect(0, top, UiController.iUiController.iScreenWidth,
				UiController.iUiController.iScreenHeight - top);
		iRtmlEngine.iShowScrollBar = true;
		iRtmlEngine.setFocus(true);
		iRtmlEngine.setActive(true);
		iRtmlEngine.setNewData(aRtml, (byte[][]) null);
		UiController.iUiController.iControlList.addElement(iRtmlEngine);
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(aCommands, this, (byte[][]) null);
		iCurrState = 2;
		callPaint();
	}

	/** The form with the picked contacts in its box. */
	private String withValue(String aRtml) {
		String value = iFormValue;
		iFormValue = null;
		return value == null ? aRtml : CoreController.iSelf.replaceString(new StringBuffer(aRtml), "inival=\"\"></input>",
				"inival=\"" + value + "\"></input>", 0);
	}

	/**
	 * A missing value or "Select" becomes "", anything else is trimmed, so submit's checks can
	 * test the length.
	 */
	private String getValue(String aName) {
		String value = iRtmlEngine.GetValueForThisParamOrScope(aName);
		return value == null || value.equalsIgnoreCase("Select") ? "" : value.trim();
	}

	/** The buzz (21) and quick talk (-11) pages for iFriend. */
	private void showVoice() {
		if (iCurrScreen == SCREEN_BUZZ) {
			showRows(TextData.BUZZ_FRIEND + ": " + iFriend, new String[] { TextData.REC_BUZZ, TextData.SEND_DEF_BUZZ,
					TextData.PREVIEW_DEF_BUZZ }, null);
		} else {
			showRows(TextData.CONVR_MODE, new String[0], "Hold the select key to talk to " + iFriend
					+ ", release it to send.");
		}
	}

	/**
	 * State 7 with only Cancel shown; keyEvent still lets tab keys switch away while loading.
	 */
	private void loadPhoneContacts() {
		iCurrState = 7;
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { "Cancel" }, this, (byte[][]) null);
		UiController.iUiController.startAnimation(TextData.RETRIEV, true);
		UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
		callPaint();
		iContactInfo = new ContactInfo();
		iContactInfo.initialisePhoneContacts();
	}

	/**
	 * The loading flag is cleared first. The call is ignored if the screen was left or loading was
	 * cancelled, because show and close leave iContactInfo null or the state different.
	 */
	public void contactLoadingDone() {
		ContactInfo.CONTACT_LOADING_ON = false;
		if (iCurrState != 7 || iContactInfo == null) {
			return;
		}
		UiController.iUiController.stopAnimation();
		Vector names = iContactInfo.iName == null ? new Vector() : iContactInfo.iName;
		StringBuffer upload = new StringBuffer();
		Vector contacts = new Vector();
		Vector shown = new Vector();
		for (int i = 0; i < names.size(); i++) {
			try {
				int recId = ((Integer) iContactInfo.iContactIds.elementAt(i)).intValue();
				String[] info = iContactInfo.getContactInfo(recId);
				// An entry counts as a number when its number field is not blank and its name does
				// not end in "(Email)"; otherwise the e-mail field becomes the row's address.
				boolean number = info[1] != null && info[1].trim().length() > 0 && !info[0].endsWith("(Email)");
				iIds.addElement(number ? info[1].trim() : info[2].trim());
				iRecIds.addElement(new Integer(recId));
				shown.addElement(names.elementAt(i));
				RTPhoneContact contact = new RTPhoneContact(recId, info[0], number ? info[1].trim() : "", number ? ""
						: info[2].trim());
				contacts.addElement(contact);
				upload.append(contact.toString());
			} catch (Exception ex) {
			}
		}
		// After registration the contacts are not listed: the whole upload text goes out as the
		// 0x42 search, and the contact list is kept in UiController.
		if (iCurrScreen == SCREEN_SEARCH_AFTER_REG) {
			UiController.iUiController.RTPhoneContactVector = contacts;
			UiController.iUiController.contactsUploaded = true;
			search(0x42, upload.toString());
			return;
		}
		String[] rows = new String[shown.size()];
		shown.copyInto(rows);
		showRows(iCurrScreen == SCREEN_PHONEBOOK && iPickFor == 0 ? null : TextData.PHONE_CONTACTS, rows,
				TextData.NO_CONTACTS_TO_SEARCH); // the phonebook tab keeps its tabs
	}

	/** A search on the server: users (0x40), communities (0x41), users in the phonebook (0x42). */
	private void search(int aOp, String aCriteria) {
		// Frame type 12 is not 1, 7 or 8, so sendToTransport sends it directly instead of through
		// the outbox, and returns -2 when the network is inactive.
		OutboxTblObject request = new OutboxTblObject(1);
		request.iOp[0] = 12;
		request.iMessageOp = aOp;
		request.iExtraCommand = aCriteria;
		sendRequest(request, TextData.SEARCH);
	}

	/**
	 * Any nonzero result, such as -2 for an inactive network, leaves the state unchanged and only
	 * shows the busy alert.
	 */
	private void sendRequest(OutboxTblObject aRequest, String aText) {
		if (CoreController.iSelf.sendToTransport(aRequest) == 0) {
			iCurrState = 8;
			AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { "Cancel" }, this, (byte[][]) null);
			UiController.iUiController.startAnimation(aText, true);
			UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
			callPaint();
		} else {
			alert("Network busy !");
		}
	}

	/**
	 * Only replies to frame 12 count, and only while state 8 is waiting. Other responses carrying
	 * friends or communities redraw an idle list so it rereads its table.
	 */
	public void TransportNotification(ResponseObject aResponse) {
		if (iCurrState == 8 && aResponse.iSentOp == 12) {
			UiController.iUiController.stopAnimation();
			if (aResponse.iError != 0 || aResponse.iResponseCode != 1) {
				// The canned searches have no form to return to, so a failure drops them back to
				// the friends tab; form searches rebuild their form.
				show(iCurrScreen == SCREEN_ONLINE_USERS || iCurrScreen == SCREEN_SEARCH_AFTER_REG ? SCREEN_FRIENDS
						: iCurrScreen);
				alert("Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.");
			} else if (aResponse.iData != null) {
				showProfile(aResponse);
			} else {
				UiController.iUiController.iSearchResult = aResponse.iBuddy != null ? aResponse.iBuddy : aResponse.iGroup;
				// The origin is saved before show replaces iCurrScreen with the result screen.
				iSearchFrom = iCurrScreen;
				show(SCREEN_SEARCH_RESULT);
				if (iSearchFrom == SCREEN_SEARCH_AFTER_REG) {
					// iData now holds the result set just shown, so its item count is the number
					// of matches.
					alert((iData == null ? 0 : iData.iItemCount) + " of your contacts are on RockeTalk.");
				}
			}
		} else if (iCurrState == 2 && (aResponse.iBuddy != null || aResponse.iGroup != null)
				&& (iCurrScreen == SCREEN_FRIENDS || iCurrScreen == SCREEN_COMMUNITIES || iCurrScreen == SCREEN_CHAT)) {
			show(iCurrScreen);
		}
	}

	/** The profile page that frame 12 brought, shown as the inbox shows pages. */
	private void showProfile(ResponseObject aResponse) {
		try {
			InboxTblObject page = (InboxTblObject) aResponse.iData;
			page.addAgentMessage(aResponse, 2, true, 0, page.iItemCount);
			UiController.iUiController.iPayloadData = (PayloadData) page.iPayload.elementAt(0);
			UiController.iUiController.iRecordStat = false;
			UiController.iUiController.iNotificationMessage = null;
			UiController.iUiController.nextScreen(UiController.INBOX_UI_ID, new Byte((byte) 4));
			UiController.iUiController.iRecordStat = true;
			UiController.iUiController.iAddToBackHistory = true;
			UiController.iUiController.iSyncProfile = true;
		} catch (Exception ex) {
			show(iCurrScreen);
		}
	}

	public void paint(Graphics aGraphics) {
		drawBG(aGraphics);
		drawControls(aGraphics);
	}

	/**
	 * Quick talk must see both the press and the release of the select key, so it is checked
	 * before the press-only filter below.
	 */
	public void keyEvent(int aKey, int aType) {
		if (iCurrScreen == SCREEN_QUICK_TALK && aKey == -5 && iCurrState == 2) {
			quickTalk(aType);
			return;
		}
		if (iRtmlEngine != null && aType == KEYTYPEREPEATED) {
			iRtmlEngine.keyRepeated(aKey);
			return;
		}
		if (aType != KEYTYPEPRESSED || (iCurrState != 2 && iCurrState != 7)) {
			return;
		}
		// Tab keys work in state 7 as well, so the user can leave a phonebook that is still
		// loading. Everything else needs state 2.
		if ((aKey == -3 || aKey == -4) && iCurrScreen >= SCREEN_FRIENDS && iCurrScreen <= SCREEN_COMMUNITIES
				&& iPickFor == 0) {
			// From tab 2, key -4 gives (2 + 1) % 3 = 0 and key -3 gives (2 + 2) % 3 = 1, so one
			// key steps forward and the other back.
			show((byte) ((iCurrScreen + (aKey == -4 ? 1 : 2)) % 3));
		} else if (iCurrState != 2) {
			return;
		} else if (iRtmlEngine != null) {
			formKey(aKey);
		} else if (iList != null && aKey == -5) {
			commandCalled("Select", null);
		} else if (iList != null) {
			iList.keyPressed(aKey);
			callPaint();
		}
	}

	/**
	 * Selecting one of the form's link texts opens a picker or submits the Add form; other keys go
	 * to the engine, and the soft keys are then recomputed.
	 */
	private void formKey(int aKey) {
		String text = aKey == -5 ? iRtmlEngine.getSelectedItemDisplayedText(null) : null;
		if (text != null && text.indexOf(TextData.ADD_FRM_CONTACT) != -1) {
			pick(SCREEN_PICK_FRIENDS);
		} else if (text != null && text.indexOf("Add From Phonebook") != -1) {
			pick(SCREEN_PHONEBOOK);
		} else if (text != null && text.indexOf("Search & Add") != -1) {
			commandCalled("Add", null);
		} else {
			iRtmlEngine.keyPressed(aKey);
			if (iCurrScreen == SCREEN_FIND_RT_FRIENDS || iCurrScreen == SCREEN_COMMUNITIES) {
				// these message pages keep their own commands
			} else if (iRtmlEngine.iMenuList != null && iRtmlEngine.iMenuList.isActive()) {
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { "Select", "Cancel" }, this,
						(byte[][]) null);
			} else if (iRtmlEngine.isInputFieldActive() && iRtmlEngine.isTextInTextBox()) {
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { formCommand(), "Clear" }, this,
						(byte[][]) null);
			} else {
				AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { formCommand(), "Back" }, this,
						(byte[][]) null);
			}
			callPaint();
		}
	}

	/**
	 * The search form and both find-community forms fall through to Search.
	 */
	private String formCommand() {
		switch (iCurrScreen) {
		case SCREEN_CREATE_COMM:
			return "Create";
		case SCREEN_ADD_MEMBERS:
			return "Add";
		case SCREEN_INVITE:
			return "Send Invite";
		}
		return TextData.SEARCH;
	}

	/** A picker that fills the form on this page. */
	private void pick(byte aScreen) {
		iPickFor = iCurrScreen;
		show(aScreen);
	}

	/**
	 * The row position, address and table row are computed once here. They are -1, null and -1
	 * when there is no list or no selection, and most commands then do nothing.
	 */
	public void commandCalled(String aLabel, Displayable aDisplay) {
		int pos = iList == null ? -1 : iList.getSelItemIndex();
		String id = pos < 0 || pos >= iIds.size() ? null : (String) iIds.elementAt(pos);
		int row = pos < 0 || pos >= iRecIds.size() ? -1 : ((Integer) iRecIds.elementAt(pos)).intValue();
		if (aLabel.equals("Back") || aLabel.equals("No")) {
			back();
		} else if (aLabel.equals("Cancel")) {
			// With a dropdown open, Cancel only closes it and refreshes the soft keys through
			// formKey.
			if (iRtmlEngine != null && iRtmlEngine.iMenuList != null && iRtmlEngine.iMenuList.isActive()) {
				iRtmlEngine.closeAllMenus();
				formKey(0);
				return;
			}
			if (iContactInfo != null) {
				iContactInfo.cancelLoading();
			}
			// Otherwise Cancel stops phonebook loading, drops CoreController's waiting requests
			// and the transport operation, then goes back.
			CoreController.iSelf.cancelOperation();
			UiController.iUiController.stopAnimation();
			back();
		} else if (aLabel.equals("Select") && iRtmlEngine != null) {
			formKey(-5);
		} else if (aLabel.equals("Select") || aLabel.equals(TextData.SUBSCRIBE)) {
			select(pos, id, row);
		} else if (aLabel.equals("Done") || aLabel.equals(TextData.SEND_FREE_MMS)) {
			handBack();
		} else if (aLabel.equals("Yes")) {
			show(SCREEN_SEARCH_AFTER_REG);
		} else if (aLabel.equals("Send Message") && id != null) {
			UiController.iUiController.iSelNumberText = getField(row, InboxTblObject.INBOX_FIELD_NAME) + '<' + id + '>';
			UiController.iUiController.nextScreen(UiController.VTOV_UI_ID, null);
		} else if (aLabel.equals(TextData.START_CHAT) && id != null) {
			startChat(id, isOnline(row));
		} else if (aLabel.equals(TextData.VIEW_PROF) && id != null) {
			OutboxTblObject request = new OutboxTblObject(1);
			request.iOp[0] = 12;
			request.iMessageOp = 0x20;
			request.iMessageIDString = id;
			sendRequest(request, "Loading");
		} else if (aLabel.equals(TextData.FRND_INVITE) && id != null) {
			if (CoreController.iSelf.sendNewTextMessage("Friend Manager<a:friendmgr>", "Invite::User##" + id, true)) {
				alert(TextData.ALERT_FRND_INVITE);
			}
		} else if ((aLabel.equals(TextData.SEND_BUZZ) || aLabel.equals(TextData.CONVR_MODE)) && id != null) {
			voice(aLabel, id, row);
		} else if (aLabel.equals(TextData.INVITE_TO_RT)) {
			// Inviting from the phonebook tab uses the ticked contacts; from anywhere else a null
			// list opens the invite form.
			iPickFor = 0;
			invite(iCurrScreen == SCREEN_PHONEBOOK ? checkedAddresses() : null);
		} else if (aLabel.equals(TextData.FIND_COMM)) {
			show(SCREEN_FIND_COMM);
		} else if (aLabel.equals(TextData.CREATE_COMM)) {
			show(SCREEN_CREATE_COMM);
		} else if (iCurrScreen == SCREEN_COMMUNITIES && id != null) {
			// Remaining labels on the communities tab are its community menu; aRole carries the
			// row's status field.
			communityCommand(aLabel, getField(row, InboxTblObject.INBOX_FIELD_NAME), id,
					getField(row, InboxTblObject.INBOX_FIELD_STATUS));
		} else if (iRtmlEngine != null) {
			submit(aLabel);
		}
	}

	/** Select (the middle key) on a row. */
	private void select(int aPos, String aId, int aRow) {
		if (iCurrScreen == SCREEN_BUZZ) {
			buzz(aPos);
		} else if (aId == null) {
			return;
		} else if (iChecked != null) {
			// With 100 rows ticked, ticking another only alerts, while unticking is always
			// allowed.
			if (!iChecked[aPos] && checkedAddresses().length >= MAX_SELECTION) {
				alert("You have already selected max contacts!");
				return;
			}
			iChecked[aPos] = !iChecked[aPos];
			iList.insertIconAt(aPos, iChecked[aPos] ? iSel : iUnSel);
			callPaint();
		} else if (iCurrScreen == SCREEN_SHARE_COMM) {
			// The share-community picker allows one pick: it builds iChecked holding only this row
			// and hands back at once.
			iChecked = new boolean[iIds.size()];
			iChecked[aPos] = true;
			handBack();
		} else if (iCurrScreen == SCREEN_CHAT) {
			startChat(aId, true);
		} else if (iCurrScreen == SCREEN_COMMUNITIES) {
			communityCommand(TextData.BROWSE_COMM_MSG, getField(aRow, InboxTblObject.INBOX_FIELD_NAME), aId, null);
		} else if (iCurrScreen == SCREEN_SEARCH_RESULT && isCommunityList()) {
			if (CoreController.iSelf.sendNewTextMessage(TextData.AG_COMMUNITY, "JoinCommunity::Community##"
					+ getField(aRow, InboxTblObject.INBOX_FIELD_NAME), true)) {
				alert(TextData.RECV_SHORTLY);
			}
		} else {
			// This re-enters commandCalled, which reads the selection again: search results open
			// the profile, friends open a message.
			commandCalled(iCurrScreen == SCREEN_SEARCH_RESULT ? TextData.VIEW_PROF : "Send Message", null);
		}
	}

	/**
	 * Addresses come out in list order, which is the order handBack walks iChecked.
	 */
	private String[] checkedAddresses() {
		Vector picked = new Vector();
		for (int i = 0; iChecked != null && i < iChecked.length; i++) {
			if (iChecked[i]) {
				picked.addElement(iIds.elementAt(i));
			}
		}
		String[] addresses = new String[picked.size()];
		picked.copyInto(addresses);
		return addresses;
	}

	/**
	 * Hands the picked contacts back: into the form that asked for them, or to Compose
	 * through UiController.iSelectedContacts.
	 */
	private void handBack() {
		String[] picked = checkedAddresses();
		if (picked.length == 0) {
			alert(TextData.SEL_CONTACT);
			return;
		}
		UiController ui = UiController.iUiController;
		// A form picker joins the addresses with ';' and rebuilds that form with them in its box.
		if (iPickFor != 0) {
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < picked.length; i++) {
				names.append(i > 0 ? ";" : "").append(picked[i]);
			}
			byte form = iPickFor;
			iPickFor = 0;
			iFormValue = names.toString();
			show(form);
			return;
		}
		// The array is allocated once and then reset on each hand-back.
		if (ui.iSelectedContacts == null) {
			ui.iSelectedContacts = new SelectedContact[MAX_SELECTION];
			for (int i = 0; i < MAX_SELECTION; i++) {
				ui.iSelectedContacts[i] = new SelectedContact();
			}
		}
		ui.resetSelContacts();
		// n advances only on ticked rows, so picked[n] is always the address of row i.
		for (int i = 0, n = 0; i < iChecked.length; i++) {
			if (iChecked[i]) {
				int at = ui.addContactToDestInfo(picked[n]);
				if (iContactInfo != null) { // a phone contact: its record, and which of its fields
					ui.setRecAndSubId(at, ((Integer) iRecIds.elementAt(i)).intValue(),
							picked[n].indexOf('@') > 0 ? ContactInfo.POS_EMAIL : ContactInfo.POS_NUMBER);
				}
				n++;
			}
		}
		// History recording is off during the switch, so the picker does not become a back target.
		ui.iAddToBackHistory = false;
		ui.nextScreen(UiController.VTOV_UI_ID, null);
		ui.iAddToBackHistory = true;
	}

	/**
	 * Only one chat may run: a different friend while a chat is active is refused, and chat data
	 * is created only when no chat is active.
	 */
	private void startChat(String aId, boolean aOnline) {
		UiController ui = UiController.iUiController;
		if (ui.isChatActive && ui.iChatData != null && !ui.iChatData.iChatReplierName.equalsIgnoreCase(aId)) {
			alert(TextData.ONLY_ONE_CHAT_ALERT);
		} else if (!aOnline) {
			alert(TextData.CHAT_ONLY_FRIENDS);
		} else {
			if (!ui.isChatActive) {
				ui.iChatData = new ChatData();
				ui.iChatData.setiChatReplierName(aId);
				ui.iChatData.setiChatWindowWidth(ui.iScreenWidth - 9);
			}
			ChatUI.FromChatOnGrid = iCurrScreen == SCREEN_CHAT;
			ui.nextScreen(UiController.CHAT_UI_ID, aId);
		}
	}

	/** Buzz or quick talk with a friend: online friends only, buzz once per interval. */
	private void voice(String aLabel, String aId, int aRow) {
		UiController ui = UiController.iUiController;
		if (ui.iFrndBuzzTimes == null) {
			ui.iFrndBuzzTimes = new java.util.Hashtable();
		}
		if (aId.startsWith("a:")) {
			alert(TextData.ALERT_BUZZ);
		} else if (!isOnline(aRow)) {
			alert(TextData.ALERT_BUZZ2);
		} else if (aLabel.equals(TextData.SEND_BUZZ) && !ui.checkFrndBuzzTimes(aId)) {
			alert(TextData.ALERT_BUZZ_TIME1 + Math.max(1, ui.iBuzzTime[1] / 60) + TextData.ALERT_BUZZ_TIME2);
		} else {
			iFriend = aId;
			show(aLabel.equals(TextData.SEND_BUZZ) ? SCREEN_BUZZ : SCREEN_QUICK_TALK);
		}
	}

	/** The buzz page's rows: record (select again to stop and send), the default buzz, its preview. */
	private void buzz(int aPos) {
		// Row 0 starts a recording on the first select and sends it on the second, row 1 sends the
		// bundled sample as voice type 5, and row 2 plays a tone. Any throwable ends in the
		// recording alert.
		try {
			UiController ui = UiController.iUiController;
			if (aPos == 0 && ui.iMedia.getState() != 4) { // 4: OtsMedia is recording
				if (ui.iMedia.startRecording("audio") == 0) {
					iList.insertItemAt(0, TextData.CLICK2RECORDBuZZFRIEND);
					AllDisplays.iSelf.setSoftbarMiddleText(TextData.SEND_BUZZ);
					callPaint();
				}
			} else if (aPos == 0) {
				sendVoice(stopRecording(), (byte) 4, "Buzz");
			} else if (aPos == 1) {
				InputStream in = getClass().getResourceAsStream("/audio/sample.wav");
				byte[] wav = new byte[in.available()];
				in.read(wav);
				in.close();
				sendVoice(wav, (byte) 5, "Buzz");
			} else {
				ui.iMedia.playSimpleTone(1);
			}
		} catch (Throwable th) {
			alert("Recording failed, make sure your phone is not in Silent profile");
		}
	}

	/**
	 * The buffer is taken before releaseBuffer runs.
	 */
	private byte[] stopRecording() throws Throwable {
		UiController.iUiController.iMedia.stopRecording();
		byte[] voice = UiController.iUiController.iMedia.getRecordBuffer();
		UiController.iUiController.iMedia.releaseBuffer();
		return voice;
	}

	/** Quick talk: recording while the select key is held, sent when it is released. */
	private void quickTalk(int aType) {
		UiController ui = UiController.iUiController;
		try {
			if (aType == KEYTYPEPRESSED && ui.iMedia.startRecording("audio") == 0) {
				ui.QT_TIME_KEY_PRESSED = System.currentTimeMillis();
				ui.startAnimation(TextData.RECD_VOICE, true);
				ui.iControlList.addElement(ui.iAnimation);
				callPaint();
			} else if (aType == KEYTYPERELEASED && ui.QT_TIME_KEY_PRESSED != 0) {
				ui.QT_TIME_KEY_PRESSED = 0;
				ui.stopAnimation();
				ui.QTVoiceData = stopRecording();
				ui.QTCounter++;
				sendVoice(ui.QTVoiceData, (byte) 4, null);
			}
		} catch (Throwable th) {
			ui.stopAnimation();
		}
	}

	/** A voice message to iFriend: a buzz when aExtra is "Buzz". */
	private void sendVoice(byte[] aVoice, byte aType, String aExtra) {
		OutboxTblObject request = new OutboxTblObject(1, 1, 7);
		request.iPayloadData.iVoice[0] = aVoice;
		request.iPayloadData.iVoiceType[0] = aType;
		request.iPayloadData.iPayloadTypeBitmap |= 1;
		request.iDestContacts = new String[] { iFriend };
		request.iExtraCommand = aExtra;
		if (CoreController.iSelf.sendToTransport(request) != 0) {
			alert("Network busy !");
		} else if (aExtra != null) {
			UiController.iUiController.addFrndBuzzTimes(iFriend);
			UiController.iUiController.iBuzzSentTime = System.currentTimeMillis();
			show(SCREEN_FRIENDS);
			alert("Buzz sent to " + iFriend);
		} else {
			AllDisplays.iSelf.iSingleTabTitle = "Voice sent to " + iFriend;
			callPaint();
		}
	}

	/**
	 * Only a community owner may add a welcome message, and an owner may not leave. From select
	 * aRole is null, but select only ever asks to browse.
	 */
	private void communityCommand(String aLabel, String aName, String aId, String aRole) {
		UiController ui = UiController.iUiController;
		if (aLabel.equals(TextData.BROWSE_COMM_MSG)) {
			ui.iSelNumberText = aName + '<' + aId + '>';
			ui.nextScreen(UiController.VTOV_UI_ID, null);
		} else if (aLabel.equals(TextData.ADD_MEM)) {
			iCommunity = aName;
			show(SCREEN_ADD_MEMBERS);
		} else if (aLabel.equals(TextData.ADD_WEL_MSG) && !TextData.OWN.equals(aRole)) {
			alert(TextData.ADMIN_CANT_PERFORM);
		} else if (aLabel.equals(TextData.ADD_WEL_MSG)) {
			iCommunity = aName;
			addWelcomeMessage();
		} else if (aLabel.equals(TextData.LEAVE_COMM) && TextData.OWN.equals(aRole)) {
			alert(TextData.OWNER_CANT_LEAVE);
		} else if (aLabel.equals(TextData.LEAVE_COMM)
				&& CoreController.iSelf.sendNewTextMessage(TextData.AG_COMMUNITY, "LeaveCommunity::Community##" + aName, true)) {
			alert(TextData.RECV_SHORTLY);
		}
	}

	/** Compose opened with the community's name writes its welcome message. */
	private void addWelcomeMessage() {
		UiController.iUiController.iObject = null;
		UiController.iUiController.iSelNumberText = null;
		UiController.iUiController.iAddToBackHistory = false; // Compose comes back to the communities itself
		UiController.iUiController.nextScreen(UiController.VTOV_UI_ID, iCommunity);
		UiController.iUiController.iAddToBackHistory = true;
	}

	/** The form's own command: search, create, add members, send invites. */
	private void submit(String aLabel) {
		if (aLabel.equals(TextData.SEARCH) && iCurrScreen == SCREEN_SEARCH) {
			UiController.iUiController.iDirectSearchForm = true;
			search(0x40, "Age##" + getValue("age") + "::Sex##" + getValue("sex") + "::Country##" + getValue("country")
					+ "::State##" + getValue("state") + "::Status##" + getValue("status") + "::Name##" + getValue("name")
					+ "::Username##" + getValue("username"));
		} else if (aLabel.equals(TextData.SEARCH)) {
			search(0x41, "Name##" + getValue("name") + "::Category##" + getValue("category") + "::Owner##"
					+ getValue("owner"));
		} else if (aLabel.equals("Create")) {
			String name = getValue("name");
			if (!UiController.iUiController.isValidID(name, UiController.CHECK_TYPE_COMMUNITY)) {
				alert(TextData.ENTER_COMM_NAME);
			} else if (getValue("description").length() == 0) {
				alert(TextData.ENTER_DESCRIPTION);
			} else if (getValue("category").length() == 0) {
				alert(TextData.SEL_CATEG);
			} else if (CoreController.iSelf.sendNewTextMessage(TextData.AG_COMMUNITY, "CreateCommunity::Name##" + name
					+ "::Description##" + getValue("description") + "::Category##" + getValue("category"), true)) {
				show(SCREEN_COMMUNITIES);
				alert(TextData.CREATE_COMM_1 + name + TextData.CREATE_COMM_2);
			}
		} else if (aLabel.equals("Add")) {
			String names = getValue("name");
			if (names.length() == 0) {
				alert(TextData.ENTER_MEM_NAME);
			} else if (CoreController.iSelf.sendNewTextMessage(TextData.AG_COMMUNITY, "AddMembers::Community##"
					+ iCommunity + "::Members##" + names, true)) {
				show(SCREEN_COMMUNITIES);
				alert(TextData.JOIN_COMM1 + iCommunity + TextData.JOIN_COMM2);
			}
		} else if (aLabel.equals("Send Invite")) {
			// Commas become ';' before the split, so "a,b;c" yields three addresses.
			invite(UiController.iUiController.split(getValue("name").replace(',', ';'), ";"));
		}
	}

	/**
	 * Invites phone numbers (by SMS) and e-mail addresses (by a message through the
	 * server) to RockeTalk; with none given, opens the invite page.
	 */
	private void invite(String[] aAddresses) {
		if (aAddresses == null) {
			show(SCREEN_INVITE);
			return;
		}
		UiController ui = UiController.iUiController;
		StringBuffer text = new StringBuffer();
		text.append(ui.iSettingInfo.iFirstName != null && ui.iSettingInfo.iFirstName.length() > 0
				? ui.iSettingInfo.iFirstName : ui.iSettingInfo.iUserName);
		text.append(TextData.INVT_TXT2).append(Math.abs(ui.iSettingInfo.iUserName.hashCode() % 100000));
		int sent = 0;
		for (int i = 0; i < aAddresses.length; i++) {
			String address = aAddresses[i].trim();
			if (address.length() == 0) {
				continue;
			} else if (address.indexOf('@') > 0 && address.indexOf('.') > 0) {
				CoreController.iSelf.sendNewTextMessage(address, text.toString(), true);
			} else if (ui.isValidMobileNumber(address.startsWith("+") ? address.substring(1) : address) && CoreController.iSelf.sendSMS(address, text.toString())) {
				sent++;
				continue;
			} else {
				alert(TextData.INVALID_CONTACT);
				return;
			}
			sent++;
		}
		// sent stays 0 only when every entry is blank.
		if (sent == 0) {
			alert(TextData.INVITE_VALID);
		} else {
			back();
			alert(TextData.INVITE_SEND_TXT);
		}
	}

	private void alert(String aText) {
		AllDisplays.iSelf.showConfirmation(aText, null, "Ok", UiController.iUiController.getWidth() - 60);
	}

	/** Back: a picker returns to Compose or its form, search results to their form, the rest through the history. */
	private void back() {
		if (iPickFor != 0) {
			byte form = iPickFor;
			iPickFor = 0;
			show(form);
		} else if (iCurrScreen == SCREEN_SEARCH_RESULT && (iSearchFrom == SCREEN_SEARCH || iSearchFrom == SCREEN_FIND_COMM
				|| iSearchFrom == SCREEN_FIND_COMM_SYNC)) {
			show(iSearchFrom);
		} else if (iCurrScreen == SCREEN_BUZZ || iCurrScreen == SCREEN_QUICK_TALK) {
			show(SCREEN_FRIENDS);
		} else if (iFromCompose && (isMultiSelect() || iCurrScreen == SCREEN_SHARE_COMM)) {
			UiController.iUiController.iAddToBackHistory = false;
			UiController.iUiController.nextScreen(UiController.VTOV_UI_ID, null);
			UiController.iUiController.iAddToBackHistory = true;
		} else {
			goBack();
		}
	}

	/**
	 * A null history entry leads to the grid. An entry with '#' and no "gm:" names the UI between
	 * its first and last '#' and the sub-screen after the last: "x#5#2" opens UI 5 with Byte 2.
	 */
	private void goBack() {
		String str = UiController.iUiController.updateBackHistory((byte) 2);
		UiController.iUiController.iAddToBackHistory = false;
		if (str == null) {
			UiController.iUiController.nextScreen(UiController.GRID_UI_ID, null);
		} else if (str.indexOf('#') != -1 && str.indexOf("gm:") == -1) {
			UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#') + 1,
					str.lastIndexOf('#'))), new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#') + 1))));
		} else {
			UiController.iUiController.gotoScreenNameHandler(str, null, null, null, 0);
		}
		UiController.iUiController.iAddToBackHistory = true;
	}

	/**
	 * show calls this too, so every screen change stops phonebook loading and the animation.
	 */
	public void close() {
		if (iContactInfo != null) {
			iContactInfo.cancelLoading();
		}
		ContactInfo.CONTACT_LOADING_ON = false;
		UiController.iUiController.stopAnimation();
	}

	public int getICurrScreen() {
		return iCurrScreen;
	}

	public int getUIState() {
		return iCurrState;
	}

	/**
	 * An alert moves state 2 to 3, so keyEvent ignores keys until it closes and the state returns
	 * to 2; other states are left alone.
	 */
	public void noteCallback(boolean aIsAlert) {
		if (aIsAlert && iCurrState == 2) {
			iCurrState = 3;
		} else if (!aIsAlert && iCurrState == 3) {
			iCurrState = 2;
		}
	}
}
