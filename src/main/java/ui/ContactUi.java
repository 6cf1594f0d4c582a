package ui;

import control.OtsLevelCtl;
import control.OtsListBoxCtl;

import core.UiController;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import util.ContactInfo;
import util.InboxTblObject;
import util.TextData;

/**
 * Contacts screen: the user's RockeTalk friends.
 */
public class ContactUi extends UiNotifier implements CustomCommandListener {

	public static String[] COUNTRY_LIST = { "Select", "Afghanistan", "Argentina", "Australia", "Austria",
			"Bangladesh", "Belgium", "Brazil", "Canada", "Chile", "China", "Colombia", "Denmark", "Egypt",
			"Finland", "France", "Germany", "Greece", "Hong Kong", "Hungary", "India", "Indonesia", "Iran",
			"Iraq", "Ireland", "Israel", "Italy", "Japan", "Kenya", "Malaysia", "Mexico", "Nepal",
			"Netherlands", "New Zealand", "Nigeria", "Norway", "Pakistan", "Philippines", "Poland",
			"Portugal", "Russia", "Saudi Arabia", "Singapore", "South Africa", "South Korea", "Spain",
			"Sri Lanka", "Sweden", "Switzerland", "Thailand", "Turkey", "United Arab Emirates",
			"United Kingdom", "United States", "Vietnam", "Other" };

	public static String[] CATEGORY_UNDER_GROUP = { "Select", TextData.ACTIVITIES, TextData.ALUMINI_SCHOOL,
			TextData.ARTS_ENTERTAINMENT, TextData.AUTOMOTIVE, TextData.BUSINESS, TextData.CITIES_NEGHBR,
			TextData.COMPUTER_INTERNET, TextData.COUNTRIES_REGIONAL, TextData.CULTURE_COMMUNTY,
			TextData.FAMILY_HOME, TextData.FASHION_BEAUTY, TextData.FOOD_DRINK, TextData.GAMES,
			TextData.GAY_LESB, TextData.GOV_POLITICS, TextData.HEALTH_WELLNESS, TextData.HOBBIES_CRAFT,
			TextData.INDIVISUALS, TextData.MUSIC, TextData.PETS_ANIMALS, TextData.POLITICS,
			TextData.RECRTION_SPORTS, TextData.RELIGION_BELIEF, TextData.ROMANCE_RELATIONSHIP,
			TextData.SCHOOL_EDU, TextData.SCIENCE_HIST, TextData.TRAVEL };

	public static final byte SCREEN_FRIENDS = 0;

	private int iCurrState;
	private byte iCurrScreen;
	private InboxTblObject iBuddyInfo;
	private OtsListBoxCtl iList;

	public void activate(Object aItem) {
		iCurrState = 1;
		iCurrScreen = SCREEN_FRIENDS;
		UiController.iUiController.iCurrSubUi = iCurrScreen;
		UiController.iUiController.iControlList.removeAllElements();
		AllDisplays.iSelf.iSingleTabTitle = "Friends";
		try {
			iBuddyInfo = new InboxTblObject(InboxTblObject.BUDDY_LIST);
			iBuddyInfo.getRecords("buddy_tbl", 0);
		} catch (Exception ex) {
			iBuddyInfo.iItemCount = 0;
		}
		if (iBuddyInfo.iItemCount > 0) {
			String[] names = new String[iBuddyInfo.iItemCount];
			for (int i = 0; i < names.length; i++) {
				names[i] = getField(i, InboxTblObject.INBOX_FIELD_NAME);
			}
			iList = new OtsListBoxCtl(this);
			iList.setSelectionColor(14474460, 0);
			iList.setNonSelectionColor(16777215, 0);
			iList.setDimention(0, AllDisplays.iSelf.getBannerHeight(), UiController.iUiController.iScreenWidth,
					UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight());
			iList.setItemTextArray(names);
			iList.setActive(true);
			iList.setFocus(true);
			UiController.iUiController.iControlList.addElement(iList);
			AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { "Send Message", "Back" }, this,
					(byte[][]) null);
		} else {
			iList = null;
			OtsLevelCtl label = new OtsLevelCtl(this);
			label.setDimention(10, UiController.iUiController.iScreenHeight / 2,
					UiController.iUiController.iScreenWidth - 20, UiController.iUiController.iScreenHeight / 2);
			label.setParam(TextData.NO_ENTRY, 0, (byte) 3, true, false, false);
			UiController.iUiController.iControlList.addElement(label);
			AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(new String[] { "Back" }, this, (byte[][]) null);
		}
		iCurrState = 2;
		callPaint();
	}

	private String getField(int aPos, byte aField) {
		try {
			return (String) iBuddyInfo.getField(aPos, aField);
		} catch (Exception ex) {
			return "";
		}
	}

	public void paint(Graphics aGraphics) {
		drawBG(aGraphics);
		drawControls(aGraphics);
	}

	public void keyEvent(int aKey, int aType) {
		if (aType != KEYTYPEPRESSED || iCurrState != 2 || iList == null) {
			return;
		}
		if (aKey == -5) {
			commandCalled("Send Message", null);
		} else {
			iList.keyPressed(aKey);
			callPaint();
		}
	}

	public void commandCalled(String aLabel, Displayable aDisplay) {
		if (aLabel.equals("Send Message")) {
			int pos = iList.getSelItemIndex();
			StringBuffer dest = new StringBuffer(getField(pos, InboxTblObject.INBOX_FIELD_NAME));
			dest.append('<').append(getField(pos, InboxTblObject.INBOX_FIELD_NUMBER)).append('>');
			UiController.iUiController.iSelNumberText = dest.toString();
			UiController.iUiController.nextScreen(UiController.VTOV_UI_ID, null);
		} else if (aLabel.equals("Back")) {
			goBack();
		}
	}

	private void goBack() {
		String str = UiController.iUiController.updateBackHistory((byte) 2);
		if (str.indexOf('#') != -1 && str.indexOf("gm:") == -1) {
			UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#') + 1,
					str.lastIndexOf('#'))), new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#') + 1))));
		} else {
			UiController.iUiController.gotoScreenNameHandler(str, null, null, null, 0);
		}
	}

	public int getICurrScreen() {
		return iCurrScreen;
	}

	public void contactLoadingDone() {
		ContactInfo.CONTACT_LOADING_ON = false;
	}

	public int getUIState() {
		return iCurrState;
	}

	public void noteCallback(boolean aIsAlert) {
		if (aIsAlert && iCurrState == 2) {
			iCurrState = 3;
		} else if (!aIsAlert && iCurrState == 3) {
			iCurrState = 2;
		}
	}
}
