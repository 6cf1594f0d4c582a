/*
 * Drives the instant-messenger part of the UI across three working screens: a per-service settings
 * list, a sign-in form for one service, and a paged list of buddies read from the "messenger"
 * record store. activate picks the first screen. Key events and menu labels then flow through
 * keyPressed and commandCalled, which build protocol text or transport frames and hand them to
 * CoreController. Replies come back through TransportNotification, which stops the Loading
 * animation, updates the shared IMDATA status arrays and redraws whichever screen iCurrentScreen
 * names. iCurrState gates input: only state 2 accepts keys and most commands, 8 marks a pending
 * network request and 3 a note on screen.
 */
package ui;

import control.OtsItemCtl;
import control.OtsLevelCtl;
import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsScrollBar;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import util.InboxTblObject;
import util.OutboxTblObject;
import util.ResponseObject;

/**
 * Implements both listener kinds: commandAction receives LCDUI commands from the status-message
 * TextBox, while commandCalled receives menu and soft-key labels as plain strings.
 */
public class MessengerUi extends UiNotifier implements CommandListener, CustomCommandListener, OtsSchedularListener
{

	/**
	 * Values held by iCurrentScreen and iPrevScreen, where -1 (set in the constructor) means no
	 * screen yet; keyPadPressed tests the literal 3, which equals SCREEN_AUTHENTICATION.
	 */
	public static final byte SCREEN_BUDDY_LIST = 0;
	public static final byte SCREEN_RT_NOT_LOGGED_IN = 1;
	public static final byte SCREEN_CONFIGURE = 2;
	public static final byte SCREEN_AUTHENTICATION = 3;

	/**
	 * Display names indexed by the IM_ constants; the order must match IM_YAHOO to IM_ICQ and the
	 * icon pairs cut in loadMessengerImages.
	 */
	public final static String MESSENGER_NAME[] = {
			"Yahoo", "GoogleTalk", "MSN", "AOL", "ICQ" };

	/**
	 * Statistics keys recorded when a service's sign-in form opens, indexed the same way as
	 * MESSENGER_NAME.
	 */
	public static final String STAT_NAME[] = {
			"IMS_Y",	/*Yahoo*/
			"IMS_G",	/*GoogleTalk*/
			"IMS_M",	/*MSN*/
			"IMS_A",	/*AOL*/
			"IMS_I",	/*ICQ*/
	};
	/**
	 * Service names put into requests to the server and into sign-out frames, again indexed by the
	 * IM_ constants.
	 */
	public final static String MESSENGER_NAME_FOR_SERVER[] = {
			"yahoo", "google_talk", "hotmail", "AOL", "ICQ" };

	/**
	 * Labels that getStatusValue maps to the codes 1, 5, 3 and 4, in that order.
	 */
	private final String[] STATUS = { "Online", "Invisible", "Away", "Busy" };

	/**
	 * Buddy status codes produced only by createIMBuddyList; they sit above the account codes 1 to
	 * 9 handled by getStatusText, and getImageForIMMember matches both ranges in one switch.
	 */
	public static final byte BERIGHTBACK = 10;
	public static final byte ONPHONE = 11;
	public static final byte OUTTOLUNCH = 12;
	public static final byte DONOTDISTURB = 13;
	public static final byte TALKTOME = 14;
	public static final byte CUSTOM = 15;
	public static final byte UNKNOWN = 16;
	/**
	 * Snapshot of IMDATA.iStatusValue taken in activate and after each detected change;
	 * TransportNotification compares against it to decide whether the menu or settings rows need
	 * rebuilding. One entry per IM_ constant.
	 */
	private byte[] iLocalStatusValue = new byte[5];

	public final static byte IM_YAHOO = 0;
	public final static byte IM_GTALK = 1;
	public final static byte IM_MSN = 2;
	public final static byte IM_AOL = 3;
	public final static byte IM_ICQ = 4;
	public final static byte IM_MAX = 5;

	/**
	 * Focus slots on the sign-in form: CTL_0 the username box, CTL_1 the password box, CTL_2 the
	 * option list. CTL_0 also tells shrinkArrayToSize to allocate a String array.
	 */
	private final byte CTL_0 = 0;
	private final byte CTL_1 = 1;
	private final byte CTL_2 = 2;

	/**
	 * Task id that executeTask accepts to rebuild the current buddy page.
	 */
	private final byte REFRESH_BUDDY_LIST = 2;

	/**
	 * Bitmask of the sign-in form options, bit i for option row i; bit 0 is Auto-login and is
	 * stored into IMDATA.iCheckBoxData on Sign in.
	 */
	private byte iCheckBoxStatus;

	/**
	 * UI state: 1 while a screen is being built, 2 ready for input, 3 while a note is shown (see
	 * noteCallback), 8 while waiting for a transport reply (see sendReqeustForData).
	 */
	private byte iCurrState;
	private byte iCurrentScreen;
	private byte iPrevScreen;
	private byte iCurrentControl;
	/**
	 * Service index of the open sign-in form or of a pending sign-out; -1 means a sign-out of all
	 * services.
	 */
	private int iCurrentPageID;

	/**
	 * Rows per buddy page; starts at 7 and is replaced by the list's display count when the buddy
	 * list control is first built.
	 */
	private byte MAX_BUDDIES_COUNT;
	/**
	 * False while the buddy list shows offline friends from a server reply instead of the stored
	 * online list; Back then restores the online list.
	 */
	private boolean iIsShowingOnline;

	private OtsListBoxCtl iMessengerList;
	private OtsListBoxCtl iCheckBoxList;
	private OtsListBoxCtl iIMBuddyList;
	private OtsScrollBar iIMBuddyScrollBar;
	private OtsTextBoxCtl iTextBox1;
	private OtsTextBoxCtl iTextBox2;
	private OtsItemCtl iFocusedItem;
	private OtsLevelCtl iTextMode;
	private OtsLevelCtl iInfoLabel;

	/**
	 * Icons cut from one strip into ten slices: for service index i, slot i*2 is the online icon
	 * and i*2+1 the offline one. iIMMessengerImages holds nine further status icons from a second
	 * strip.
	 */
	private Image iMessengerImages[];
	private Image iIMMessengerImages[];
	private Image iSelImage;
	private Image iUnSel;

	/**
	 * Records behind the buddy list; iCurrIndex is the record shown in the first row and iEndIndex
	 * the number of records the paging runs to.
	 */
	private InboxTblObject iIMBuddyInfo;

	/**
	 * Native LCDUI text box for typing a custom status message; its Done and Cancel commands
	 * arrive in commandAction.
	 */
	private TextBox iTextBox;

	/**
	 * Both screen fields start at -1 so the Back logic sees no previous screen.
	 */
	public MessengerUi()
	{
		iCurrentScreen = iPrevScreen = -1;

		MAX_BUDDIES_COUNT = 7;

		iIsShowingOnline = true;
	}

	/**
	 * Releases each control and image and nulls every reference; the screen builders test these
	 * fields for null, so after close they recreate their controls from scratch.
	 */
	public void close()
	{
		/*Set all the controls to null
		 * as soon as the current screen
		 * is removed*/
		if(null != iMessengerList)
		{
			iMessengerList.close();
		}
		if(null != iCheckBoxList)
		{
			iCheckBoxList.close();
		}
		if(null != iIMBuddyList)
		{
			iIMBuddyList.close();
		}
		if(null != iIMBuddyScrollBar)
		{
			iIMBuddyScrollBar.close();
		}
		if(null != iTextBox1)
		{
			iTextBox1.close();
		}
		if(null != iTextBox2)
		{
			iTextBox2.close();
		}
		if(null != iInfoLabel)
		{
			iInfoLabel.close();
		}
		if(null != iMessengerImages)
		{
			for (int i = 0; i < iMessengerImages.length; i++)
			{
				iMessengerImages[i] = null;
			}
		}
		if(null != iIMBuddyInfo)
		{
			iIMBuddyInfo.close();
		}

		iMessengerList = null;
		iCheckBoxList = null;
		iIMBuddyList = null;
		iIMBuddyScrollBar = null;
		iTextBox1 = null;
		iTextBox2 = null;
		iInfoLabel = null;
		iMessengerImages = null;
		iSelImage = null;
		iUnSel = null;
		iIMBuddyInfo = null;
		iTextBox = null;
	}

	/**
	 * Entry point when the section is shown. aObj may be a Byte naming SCREEN_BUDDY_LIST or
	 * SCREEN_CONFIGURE; any other Byte value leaves the screen unchanged, and every exception is
	 * swallowed.
	 */
	public void activate(Object aObj)
	{
		try
		{
			// Taking the snapshot first means the first TransportNotification compares against the
			// statuses as they were on entry.
			System.arraycopy(CoreController.iSelf.IMDATA.iStatusValue, 0, iLocalStatusValue, 0, 5);

			iTextMode = new OtsLevelCtl(this);
			iTextMode.setParameter("ABC", 0, (byte) 1, true, false, false);
			iTextMode.setPosition(UiController.iUiController.iScreenWidth
					- iTextMode.getWidth(), AllDisplays.iSelf.getBannerHeight());

			iTextMode.setActive(true);

			// Until the core is registered only a waiting label and Back are offered; state 2 lets
			// Back work, and SCREEN_RT_NOT_LOGGED_IN makes Back go to screen 0.
			if(!CoreController.iSelf.isRegistered())
			{
				/*We need to show alert if we are not logged in
				 * to our interface*/

				iInfoLabel = new OtsLevelCtl(this);
				iInfoLabel.setDimention(10, UiController.iUiController.iScreenHeight / 2, UiController.iUiController.iScreenWidth - 20, UiController.iUiController.iScreenHeight / 2);
				iInfoLabel.setFont(0, 1, 8);
				iInfoLabel.setParam("Please wait till RockeTalk gets logged in!", 0, (byte) 3, true, false, false);

				UiController.iUiController.iControlList.removeAllElements();
				UiController.iUiController.iControlList.addElement(iInfoLabel);

				addCommands(7);
				callPaint();
				iCurrState = 2;
				iCurrentScreen = SCREEN_RT_NOT_LOGGED_IN;

				return;
			}
			// Without a Byte argument, stored buddies are shown when any service is online and the
			// store has records; otherwise the settings screen is shown.
			if((null == aObj) || !(aObj instanceof Byte))
			{
				if(CoreController.iSelf.IMDATA.isAnyIMOnline())
				{
					loadBuddiesFromDB();

					if((null != iIMBuddyInfo) && (0 < iIMBuddyInfo.iItemCount))
					{
						/*There is something in the DB and we should show
						 * this instead of config screen*/

						showBuddiesList();
					}
					// Both entry paths reset the core's refresh counter and period in the same way
					// before starting the periodic refresh.
					CoreController.iSelf.iIMCtr = 0;
					CoreController.iSelf.iRefreshPeriod = 5;
					CoreController.iSelf.startRefresh();
				}
				// Reached when no records were loaded, whether or not any service is online.
				if((null == iIMBuddyInfo) || (0 == iIMBuddyInfo.iItemCount))
				{
					showConfigurationScreen();
				}
				return;
			}
			byte screen_Name = (Byte) aObj;
			switch (screen_Name)
			{
			case SCREEN_BUDDY_LIST:
				/*Show the buddies only if some IM is signed in*/
				if(CoreController.iSelf.IMDATA.isAnyIMOnline())
				{
					loadBuddiesFromDB();

					if((null != iIMBuddyInfo) && (0 < iIMBuddyInfo.iItemCount))
					{
						showBuddiesList();
					}
					else
					{
						showConfigurationScreen();
					}
					CoreController.iSelf.iIMCtr = 0;
					CoreController.iSelf.iRefreshPeriod = 5;
					CoreController.iSelf.startRefresh();
				}
				else
				{
					showConfigurationScreen();
				}
				break;
			case SCREEN_CONFIGURE:
				showConfigurationScreen();
				break;
			}
		}
		catch(Throwable ex)
		{
		}
	}

	/**
	 * Queues a one-record frame with the given op and frame type, plus optional extra text such as
	 * a server service name or "ALL". On success it switches to state 8 with only Back on offer
	 * and adds the animation to the control list so it draws with the screen. On a non-zero
	 * transport result it shows a busy notice and returns false, leaving the state unchanged.
	 */
	private boolean sendReqeustForData(int aMessageOP, int aFrameType, String aDataIfNeeded)
	{
		/*Now make the request frame*/
		OutboxTblObject newRequest = new OutboxTblObject(
				1/* Number of records */, aFrameType, aMessageOP);
		if(null != aDataIfNeeded)
		{
			newRequest.iExtraCommand = aDataIfNeeded;
		}
		int ret = CoreController.iSelf.sendToTransport(newRequest);
		if(0 == ret)
		{
			/*Request has been sent successfully
			 * now start the animation and wait
			 * for data to come from network*/

			addCommands(7);
			iCurrState = 8;
			UiController.iUiController.startAnimation("Loading", true);
			UiController.iUiController.iControlList.addElement(UiController.iUiController.iAnimation);
			callPaint();
			return true;
		}
		AllDisplays.iSelf.showConfirmation("Network busy !", null, "Ok", UiController.iUiController.getWidth() - 60);
		return false;
	}

	/**
	 * Replaces iIMBuddyInfo with a new table filled from the "messenger" store and records a
	 * statistics hit. Failures are swallowed after the assignment, so callers check iItemCount
	 * rather than expecting an exception.
	 */
	private void loadBuddiesFromDB()
	{
		try
		{
			iIMBuddyInfo = new InboxTblObject((byte) 4);
			iIMBuddyInfo.getRecords("messenger", 0);
			UiController.iUiController.recordScreenStatistics("IM", true, true);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Drops every buddy whose address starts with the prefix, e.g. "im:m:" after a sign-out from
	 * one service. With addresses A, M1, M2, B where only the M ones match, M1 at index 1 is
	 * deleted and the loop steps back so the shifted M2 is checked at index 1 again, leaving A and
	 * B. The loop bound is read afresh on each pass as deletions shrink the table.
	 */
	private synchronized void removeBuddiesUserLike(String aUserLike) throws Throwable
	{
		if(null == iIMBuddyInfo)
		{
			loadBuddiesFromDB();
		}
		/*We have all the buddies of all the IMs*/
		String imName;
		int count = iIMBuddyInfo.iItemCount;
		for (int l = 0; l < iIMBuddyInfo.iItemCount; l++)
		{
			imName = (String) iIMBuddyInfo.getField(l, (byte) 3);
			if(imName.startsWith(aUserLike))
			{
				/*Here aUserLike is the prefix of the IM type*/
				iIMBuddyInfo.deleteAt(l);
				l--;
			}
		}
		// The page bounds must follow the shorter list; a start row past the end would give an
		// empty page, so it resets to the top.
		iIMBuddyInfo.iEndIndex = iIMBuddyInfo.iItemCount;
		if(iIMBuddyInfo.iCurrIndex >= iIMBuddyInfo.iItemCount)
		{
			iIMBuddyInfo.iCurrIndex = 0;
		}
		/*We will save this to the new record store*/
		if(count > iIMBuddyInfo.iItemCount)
		{
			// The store is deleted and rewritten whole, and only when at least one record was
			// removed.
			CoreController.iSelf.deleteRecordStore("messenger");
			iIMBuddyInfo.addRecords(null, "messenger", 0, iIMBuddyInfo.iItemCount);
		}
	}

	/**
	 * Builds the buddy list, its scroll bar and an info label on first use, fills the current page
	 * and installs them as the only controls with menu set 4. iPrevScreen keeps the screen being
	 * left, so Back can return to settings.
	 */
	private void showBuddiesList()
	{
		iCurrState = 1;
		loadMessengerImages();
		try
		{
			AllDisplays.iSelf.iSingleTabTitle = "Online buddies";
			if(null == iIMBuddyInfo)
			{
				loadBuddiesFromDB();
			}
			if(null == iIMBuddyList)
			{
				iIMBuddyList = new OtsListBoxCtl(this);
				iIMBuddyList.setSelectionColor(14474460, 0);
				iIMBuddyList.setNonSelectionColor(16777215, 0);
				/*Now we need to check the icon height used
				 * to reset item height*/
				if(iMessengerImages[0].getHeight() < iIMBuddyList.getFont().getHeight())
				{
					// Row height is the larger of the font height and the icon height, so neither
					// is clipped.
					iIMBuddyList.setItemHeight(iIMBuddyList.getFont().getHeight());
				}
				else
				{
					iIMBuddyList.setItemHeight(iMessengerImages[0].getHeight());
				}
				// The list leaves a 6-pixel column on the right, where the scroll bar is placed at
				// the list's own top and height.
				iIMBuddyList.setDimention(0, AllDisplays.iSelf.getBannerHeight(), UiController.iUiController.iScreenWidth - 6, UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight());
				iIMBuddyScrollBar = new OtsScrollBar(this);
				iIMBuddyScrollBar.setDimention(UiController.iUiController.iScreenWidth - 6, iIMBuddyList.getPosY(), 6, iIMBuddyList.getHeight());
				// Page size follows how many rows actually fit, so the scrolling arithmetic uses
				// the real display count.
				MAX_BUDDIES_COUNT = (byte) iIMBuddyList.getDisplayCount();

				iInfoLabel = new OtsLevelCtl(this);
				iInfoLabel.setParameter(null, 0, (byte) 3, false, false, false);
			}
			createIMBuddyList();

			UiController.iUiController.iControlList.removeAllElements();
			UiController.iUiController.iControlList.addElement(iIMBuddyList);
			UiController.iUiController.iControlList.addElement(iIMBuddyScrollBar);
			UiController.iUiController.iControlList.addElement(iInfoLabel);

			addCommands(4);
		}
		catch(Exception ex)
		{
		}
		iPrevScreen = iCurrentScreen;
		iCurrState = 2;
		UiController.iUiController.stopAnimation();
		callPaint();
		iCurrentScreen = SCREEN_BUDDY_LIST;
	}

	/**
	 * Fills the list with one page of records starting at iIMBuddyInfo.iCurrIndex. Each row shows
	 * the name, with the custom message in brackets when present, carries field 1 as its data and
	 * a status icon on the right. Rows whose icon is null are skipped, so a page may hold fewer
	 * rows than records read. Exceptions are swallowed, leaving the list as it was.
	 */
	private void createIMBuddyList()
	{
		iInfoLabel.setActive(false);

		int index = 0;

		try
		{
			int startIndex,
			currIndex,
			tempInt,
			endIndex,
			displayCount;

			currIndex = startIndex = iIMBuddyInfo.iCurrIndex;
			
			// Rows to read is the smaller of the records left and the page size: with iCurrIndex
			// 3, iEndIndex 12 and MAX_BUDDIES_COUNT 7, 9 remain, so 7 rows are filled from records
			// 3 onward.
			tempInt = iIMBuddyInfo.iEndIndex - currIndex;
			endIndex = iIMBuddyInfo.iEndIndex;

			displayCount = 0;
			if(tempInt > MAX_BUDDIES_COUNT)
			{
				displayCount = MAX_BUDDIES_COUNT;
			}
			else
			{
				displayCount = tempInt;
			}

			String itemList[] = new String[displayCount];
			StringBuffer strbuf = new StringBuffer();
			byte MemStatus = -1;

			Object dataList[] = new Object[displayCount];
			Object rightFirstList[] = new Object[displayCount];

			String tempStr;
			int newIndex;
			String imName,
			customMsg;

			while(currIndex < endIndex)
			{
				if(index >= displayCount)
				{
					break;
				}
				newIndex = currIndex;
				tempStr = (String) iIMBuddyInfo.getField(newIndex, (byte) 5);
				MemStatus = -1;
				// Server status words map to the codes getImageForIMMember understands; matching
				// ignores case, and an unrecognised word counts as offline (2).
				if(tempStr.equalsIgnoreCase("online"))
				{
					MemStatus = (byte) 1;
				}
				else if(tempStr.equalsIgnoreCase("busy"))
				{
					MemStatus = (byte) 4;
				}
				else if(tempStr.equalsIgnoreCase("away")
						|| tempStr.equalsIgnoreCase("Idle")
						|| tempStr.equalsIgnoreCase("NotAtDesk"))
				{
					MemStatus = (byte) 3;
				}
				else if(tempStr.equalsIgnoreCase("berightback"))
				{
					MemStatus = (byte) 10;
				}
				else if(tempStr.equalsIgnoreCase("onphone"))
				{
					MemStatus = (byte) 11;
				}
				else if(tempStr.equalsIgnoreCase("outtolunch"))
				{
					MemStatus = (byte) 12;
				}
				else if(tempStr.equalsIgnoreCase("donotdisturb"))
				{
					MemStatus = (byte) 13;
				}
				else if(tempStr.equalsIgnoreCase("talktome"))
				{
					MemStatus = (byte) 14;
				}
				else if(tempStr.equalsIgnoreCase("custom"))
				{
					MemStatus = (byte) 15;
				}
				else if(tempStr.equalsIgnoreCase("invisible"))
				{
					MemStatus = (byte) 5;
				}
				else if(tempStr.equalsIgnoreCase("offline"))
				{
					MemStatus = (byte) 2;
				}
				else
				{
					MemStatus = (byte) 2;
				}
				if(-1 != MemStatus)
				{
					imName = (String) iIMBuddyInfo.getField(newIndex, (byte) 3);
					strbuf.append((String) iIMBuddyInfo.getField(newIndex, (byte) 2));
					customMsg = (String) iIMBuddyInfo.getField(newIndex, (byte) 6);
					if((customMsg).length() > 0)
					{
						strbuf.append("(");
						strbuf.append(customMsg);
						strbuf.append(")");
					}
					customMsg = null;
					itemList[index] = strbuf.toString();
					strbuf.delete(0, strbuf.length());
					dataList[index] = iIMBuddyInfo.getField(newIndex, (byte) 1);

					// A null icon means the address has no known service prefix; index is not
					// advanced, so the next record overwrites this slot.
					rightFirstList[index] = (Image) getImageForIMMember(imName,
							MemStatus);
					if(null != rightFirstList[index])
					{
						index++;
					}
				}
				currIndex++;
			}

			/*We do not need this object now*/
			strbuf = null;
			// Every record read was skipped, so the list and scroll bar are hidden and the message
			// label is centred by its text width and font height.
			if(0 == index)
			{
				/*We did not find a single buddy whose
				 * status we can show to the user.
				 * Hence, below we will show that there
				 * are no buddies online*/

				iIMBuddyList.setActive(false);
				iIMBuddyScrollBar.setActive(false);

				iInfoLabel.setText("No online friends");
				iInfoLabel.setActive(true);
				iInfoLabel.setDimention((UiController.iUiController.iScreenWidth / 2) - (iInfoLabel.getFont().stringWidth(iInfoLabel.getText()) / 2), (UiController.iUiController.iScreenHeight / 2) - (iInfoLabel.getFont().getHeight() / 2), 0, 0);

				return;
			}

			/*Check if there are more records then we can
			 * show at a time. If yes then we will set the
			 * scroll bar parameters.*/

			if(endIndex <= MAX_BUDDIES_COUNT)
			{
				/*This is the only case when the scroll
				 * bar should be deactivated*/
				iIMBuddyScrollBar.setActive(false);
			}
			else
			{
				// Reached only when the record count exceeds one page. The pointer is the 1-based
				// position of the selected record: with startIndex 5 and the third row (index 2)
				// selected, it is 8.
				iIMBuddyScrollBar.setParam(endIndex, true);
				iIMBuddyScrollBar.updateScrollBarPointer((byte) 1,
						startIndex + iIMBuddyList.getSelItemIndex() + 1);
				iIMBuddyScrollBar.calculatePtsHeight();
			}

			// Arrays are trimmed so the control gets exactly index rows; CTL_0 keeps the text
			// array a String array so the cast succeeds.
			if(index != itemList.length)
			{
				/*We have more allocated space but we shall
				 * show only "index" number of buddies.*/

				itemList = (String[]) shrinkArrayToSize(itemList, index,
						CTL_0);
				dataList = shrinkArrayToSize(dataList, index, CTL_1);
				rightFirstList = shrinkArrayToSize(rightFirstList, index, CTL_1);
			}
			// Old rows are cleared before the new arrays are set, and the list is reactivated in
			// case an earlier empty page disabled it.
			iIMBuddyList.reset();
			iIMBuddyList.setItemTextArray(itemList);
			if(rightFirstList != null)
				iIMBuddyList.setRightListArray(rightFirstList, (byte) 2);

			iIMBuddyList.setData(dataList);
			iIMBuddyList.setFocus(true);

			iIMBuddyList.setActive(true);
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Copies the first size elements into a new array, String[] when aClassType is CTL_0 and
	 * Object[] otherwise; returns null for size 0 or a null input.
	 */
	private Object[] shrinkArrayToSize(Object[] aArray, int size,
			int aClassType)
	{
		if((0 == size) || (null == aArray))
		{
			return null;
		}

		Object newArray[];
		switch (aClassType)
		{
		case CTL_0:
			newArray = new String[size];
			break;
		default:
			newArray = new Object[size];
			break;
		}
		System.arraycopy(aArray, 0, newArray, 0, size);
		return newArray;
	}

	/**
	 * Cuts both icon strips once; later calls return at once while iMessengerImages is set. Each
	 * slice is the strip width divided by the slot count, so a 200-pixel strip gives ten 20-pixel
	 * icons at x 0, 20, ..., 180. Both images load before either array is allocated, so a load
	 * failure leaves the arrays unset.
	 */
	private void loadMessengerImages()
	{
		if(null != iMessengerImages)
		{
			return;
		}
		try
		{
			int width,
			height;

			Image img = Image.createImage("/icons/imimages.png"),
			img1 = Image.createImage("/icons/imimagesextra.png");
			iMessengerImages = new Image[10];
			iIMMessengerImages = new Image[9];

			width = img.getWidth() / 10;
			height = img.getHeight();

			for (int i = 0; i < iMessengerImages.length; i++)
			{
				iMessengerImages[i] = Image.createImage(img, (width * i), 0,
						width, height, 0);
			}
			width = img1.getWidth() / 9;
			height = img1.getHeight();

			for (int i = 0; i < iIMMessengerImages.length; i++)
			{
				iIMMessengerImages[i] = Image.createImage(img1, (width * i), 0,
						width, height, 0);
			}
		}
		catch(IOException iox)
		{
		}
	}

	/**
	 * Shows the sign-in form for service aIMType with the stored name and password filled in. The
	 * controls are created once and reused, and laid out top-down: two text boxes one font line
	 * plus 4 pixels tall, then the option list sized to its rows.
	 */
	private void showAuthenticationAndOptionScreen(int aIMType, String aUserName, String aPassword, byte aChecks)
	{
		String optionItems[] = new String[] { "Auto-login" };
		Image checboxes[] = new Image[1];
		try
		{
			checboxes[0] = iUnSel;

			StringBuffer tabName = new StringBuffer(MESSENGER_NAME[aIMType]);
			tabName.append(' ');
			tabName.append("Sign in");
			AllDisplays.iSelf.iSingleTabTitle = tabName.toString();
			tabName = null;
			
			iCurrState = 1;
			if(null == iTextBox1)
			{
				iTextBox1 = new OtsTextBoxCtl(this, "Username", 64, 0);
				iTextBox2 = new OtsTextBoxCtl(this, "Password", 64, 3);
				iCheckBoxList = new OtsListBoxCtl(this);
				iCheckBoxList.setActive(true);
				iCheckBoxList.setSelectionColor(14474460, 0);
				iCheckBoxList.setNonSelectionColor(16777215, 0);
				iCheckBoxList.setItemTextArray(optionItems);
			}
			int yPos = AllDisplays.iSelf.getBannerHeight() + 10;
			iTextBox1.setDimention(10, yPos, UiController.iUiController.iScreenWidth - 20, iTextBox1.getFont().getHeight() + 4);
			yPos += iTextBox1.getHeight();

			iTextBox2.setDimention(10, yPos, UiController.iUiController.iScreenWidth - 20, iTextBox2.getFont().getHeight() + 4);
			yPos += iTextBox2.getHeight() + 2;

			iCheckBoxList.setDimention(10, yPos, UiController.iUiController.iScreenWidth - 11, iCheckBoxList.getItemCount() * iCheckBoxList.getItemHeight());
			yPos += iCheckBoxList.getHeight() + 2;

			iTextBox1.setText(aUserName);
			iTextBox2.setText(aPassword);
			iTextBox1.setCursorPos(0);
			iCheckBoxList.setIconArray(checboxes);
			// Bit i of aChecks marks option row i as selected; every row starts with the
			// unselected icon and set bits swap in the selected one.
			for (int i = 0; i < 3; i++)
			{
				if((aChecks & (1 << i)) > 0)
				{
					iCheckBoxList.insertIconAt(i, iSelImage);
				}
			}
			// The mask is kept so the toggles in keyPressed and the Sign in command work on the
			// same value.
			iCheckBoxStatus = aChecks;
			UiController.iUiController.iControlList.removeAllElements();
			UiController.iUiController.iControlList.addElement(iTextBox1);
			UiController.iUiController.iControlList.addElement(iTextBox2);
			UiController.iUiController.iControlList.addElement(iCheckBoxList);
			UiController.iUiController.iControlList.addElement(iTextMode);
			iCurrState = 2;
			setCurrentFocus(iTextBox1, CTL_0);

			iCurrentPageID = aIMType;
			iCurrentScreen = SCREEN_AUTHENTICATION;
			// The soft keys depend on the focused box: Sign in and Back while it is empty, Sign in
			// and Clear once it has text.
			addCommandOnKeypadPress();
			UiController.iUiController.recordScreenStatistics(STAT_NAME[aIMType], true, true);
			callPaint();
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Rebuilds the settings list, one row per service: the account name with status, plus custom
	 * message when signed in, or just the service name when no attempt is known. Each row gets a
	 * background colour, an online or offline icon and a right-hand radio icon when option bit 0
	 * is set. The selection survives the rebuild because it is read before the new arrays are set.
	 * Throws IOException when the radio icon cannot be loaded.
	 */
	private void showConfigurationScreen() throws IOException
	{
		iCurrState = 1;
		AllDisplays.iSelf.iSingleTabTitle = "Messenger Settings";
		Image images[] = new Image[IM_MAX],
		selectImages[] = new Image[IM_MAX];
		if(null == iSelImage)
		{
			// The radio strip holds two halves: the left is the selected mark and the right the
			// unselected one.
			Image radio = Image.createImage("/icons/radio.png");
			iSelImage = Image.createImage(radio, 0, 0, radio.getWidth() / 2, radio.getHeight(), 0);
			iUnSel = Image.createImage(radio, radio.getWidth() / 2, 0, radio.getWidth() / 2, radio.getHeight(), 0);
			radio = null;
		}
		loadMessengerImages();
		if(null == iMessengerList)
		{
			iMessengerList = new OtsListBoxCtl(this);
			iMessengerList.setListType(2);
			iMessengerList.setActive(true);
			iMessengerList.setBorder(true, 0);
			iMessengerList.setFont(0, 0, 0);
			iMessengerList.iBgColorArray = new int[IM_MAX];
			// Rows are one and a half text lines tall.
			iMessengerList.setItemHeight(iMessengerList.oneRowHeight() * 3 / 2);
			int height = IM_MAX * iMessengerList.getItemHeight();
			int ypos = AllDisplays.iSelf.getBannerHeight();
			// When all rows fit below the banner, the gap above the list is a sixth of the spare
			// height. With screen height 320, banner 40 and rows of 30, the list is 150 tall, the
			// spare height 130, ypos 21, the margin 10 and the list starts at y 61. Otherwise ypos
			// stays equal to the banner height.
			if(height <= UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight())
			{
				ypos = (UiController.iUiController.iScreenHeight - AllDisplays.iSelf.getBannerHeight() - height) / 6;
			}
			iMessengerList.setVerticalMargin(ypos / 2);
			iMessengerList.setDimention(5, AllDisplays.iSelf.getBannerHeight() + ypos, UiController.iUiController.iScreenWidth - 10, UiController.iUiController.iScreenHeight);
		}

		String arr[] = new String[IM_MAX];
		StringBuffer buff = new StringBuffer();

		for (int i = 0; i < IM_MAX; i++)
		{
			switch (CoreController.iSelf.IMDATA.iStatusValue[i])
			{
			// Codes 1, 3, 4 and 5 are signed-in states: name, status text, optional custom
			// message, the online colour and the even (online) icon.
			case 1:
			case 3:
			case 4:
			case 5:
				buff.append(CoreController.iSelf.IMDATA.iUserNames[i]);
				buff.append(" (");
				buff.append(getStatusText(CoreController.iSelf.IMDATA.iStatusValue[i]));
				if(0 < CoreController.iSelf.IMDATA.iCustomMessages[i].length())
				{
					buff.append(", ");
					buff.append(CoreController.iSelf.IMDATA.iCustomMessages[i]);
				}
				buff.append(')');
				iMessengerList.iBgColorArray[i] = 5805328;
				images[i] = iMessengerImages[i * 2];
				break;
			// Codes 6 to 9 are logging in, wrong credentials, interrupted and not logged in; 7 and
			// 8 get a separate warning colour, 6 and 9 the neutral one, and all four use the
			// offline icon.
			case 6:
			case 7:
			case 8:
			case 9:
				buff.append(CoreController.iSelf.IMDATA.iUserNames[i]);
				buff.append(" (");
				buff.append(getStatusText(CoreController.iSelf.IMDATA.iStatusValue[i]));
				buff.append(')');
				if(9 != CoreController.iSelf.IMDATA.iStatusValue[i] && 6 != CoreController.iSelf.IMDATA.iStatusValue[i])
				{
					/*There is an error and we are warning
					 * user about it, so the color is changed*/
					iMessengerList.iBgColorArray[i] = 16711680;
				}
				else
				{
					/*Otherwise we are simply asking user to login
					 * and so there is no need to change the color*/
					iMessengerList.iBgColorArray[i] = 10919844;
				}
				images[i] = iMessengerImages[i * 2 + 1];
				break;
			// Any other code, including 2 (offline), shows only the service name.
			default:
				buff.append(MESSENGER_NAME[i]);
				iMessengerList.iBgColorArray[i] = 10919844;
				images[i] = iMessengerImages[i * 2 + 1];
				break;
			}
			arr[i] = buff.toString();
			buff.delete(0, buff.length());
			if(0 < (CoreController.iSelf.IMDATA.iCheckBoxData[i] & 1))
			{
				selectImages[i] = iSelImage;
			}
			else
			{
				selectImages[i] = null;
			}
		}

		int sel = iMessengerList.getSelItemIndex();
		buff = null;
		iMessengerList.setItemTextArray(arr);
		iMessengerList.setIconArray(images);
		iMessengerList.setRightListArray(selectImages, (byte) 2);
		iMessengerList.setSel(sel);
		UiController.iUiController.iControlList.removeAllElements();
		UiController.iUiController.iControlList.addElement(iMessengerList);
		addCommands(1);
		setCurrentFocus(iMessengerList, CTL_0);
		iCurrState = 2;
		iPrevScreen = iCurrentScreen;
		iCurrentScreen = SCREEN_CONFIGURE;
		callPaint();
	}

	/**
	 * Moves focus from the previous item to aNewItem, either of which may be null, and records the
	 * slot. The text-mode indicator is shown only while a text box has focus and then shows that
	 * box's input mode.
	 */
	private void setCurrentFocus(OtsItemCtl aNewItem, byte aControlVal)
	{
		if(null != iFocusedItem)
		{
			iFocusedItem.setFocus(false);
		}
		iFocusedItem = aNewItem;
		if(null != iFocusedItem)
		{
			iFocusedItem.setFocus(true);
		}
		iCurrentControl = aControlVal;
		if(aNewItem instanceof OtsTextBoxCtl)
		{
			iTextMode.setActive(true);
			iTextMode.setText(((OtsTextBoxCtl) aNewItem).getModeString());
		}
		else
		{
			iTextMode.setActive(false);
		}
	}

	public void paint(Graphics g)
	{
		drawBG(g);
		drawControls(g);
	}

	/**
	 * Installs a soft-key menu by number: 1 settings, 2 and 3 the sign-in form with an empty or
	 * filled box, 4 buddy list, 6 offline friends, 7 Back only while waiting. Only set 4 passes a
	 * style table; the others pass null.
	 */
	private void addCommands(int aCommandType)
	{
		byte style[][] = null;
		String commands[] = null;

		switch (aCommandType)
		{
		case 1:
			commands = new String[] { "Sign in", "Sign in to all messengers",
					"Sign out", "Sign out of all messengers", "Home",
					"Back" };
			break;
		case 2:
			commands = new String[] { "Sign in", "Back" };
			break;
		case 3:
			commands = new String[] { "Sign in", "Clear" };
			break;
		case 4:
			// Set 4 is the five main commands followed by two copies of the online service names
			// plus All messengers, one copy for each submenu; commandCalled tells them apart by
			// the parent menu text, View offline friends or Sign out.
			Vector comm = new Vector(0, 1);
			comm.addElement("View offline friends");
			comm.addElement("Invite to RockeTalk");
			comm.addElement("Messenger Settings");
			comm.addElement("Sign out");
			comm.addElement("Back");

			Vector onlineIMs = new Vector(0, 1);
			for (int i = 0; i < IM_MAX; i++)
			{
				if(CoreController.iSelf.IMDATA.isOnline(i))
					onlineIMs.addElement(MESSENGER_NAME[i]);
			}
			int count = onlineIMs.size();
			if(0 < count)
			{
				onlineIMs.addElement("All messengers");
				count++;
				for (int i = 0; i < count; i++)
				{
					/*The IM list is repeated, once for each submenu*/
					onlineIMs.addElement(onlineIMs.elementAt(i));
				}

				// count becomes twice the submenu length. With two services online the tail is A,
				// B, All, A, B, All: count is 6, commands has 11 entries, rows 5 to 7 get style
				// {1,0} and rows 8 to 10 get {1,3}. With none online no rows follow the main five
				// and the style table stays all zero.
				count = onlineIMs.size();
				for (int i = 0; i < count; i++)
				{
					comm.addElement(onlineIMs.elementAt(i));
				}
			}
			commands = new String[comm.size()];
			comm.copyInto(commands);
			onlineIMs = null;
			comm = null;
			style = new byte[commands.length][2];
			for (int i = 0; i < count / 2; i++)
			{
				/*This count will give us how many IMs are there
				 * and so multiplity factor is 1/2*/
				style[5/*it is length of main commands*/ + i][0] = 1;
				style[5 + i][1] = 0;
			}
			for (int i = 5 + (count / 2), j = style.length; i < j; i++)
			{
				style[i][0] = 1;
				style[i][1] = 3;
			}
			break;
		case 6:
			commands = new String[] { "Compose Message", "Invite to RockeTalk",
					"Back" };
			break;
		case 7:
			commands = new String[] { "Back" };
			break;
		}
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commands, this, style);
	}

	/**
	 * Dispatches a menu or soft-key label; keyPressed also calls it with synthetic labels. In
	 * state 2 every label is handled, in other states only Back (which cancels a pending request
	 * in state 8) and the help label. Exceptions are swallowed.
	 */
	public void commandCalled(String label, Displayable dis)
	{
		try
		{
			int indexes[] = null;
			StringBuffer buff = null;
			if(2 == iCurrState)
			{
				if(label.equals("Back"))
				{
					// Back from the buddy list first leaves the offline view, then returns to
					// settings when the list was opened from there, and otherwise pops the back
					// history without adding to it, or goes to screen 0 when the history is empty.
					switch (iCurrentScreen)
					{
					case SCREEN_BUDDY_LIST:
						if(!iIsShowingOnline)
						{
							loadBuddiesFromDB();
							showBuddiesList();
							iIsShowingOnline = true;
						}
						else if(SCREEN_CONFIGURE == iPrevScreen)
						{
							showConfigurationScreen();
							iPrevScreen = -1;
						}
						else
						{
							if(UiController.iUiController.iCardNameStr.size() > 0)
							{
								UiController.iUiController.iAddToBackHistory = false;
								goBack();
								UiController.iUiController.iAddToBackHistory = true;
							}
							else
							{
								UiController.iUiController.nextScreen(0, null);
							}
						}
						break;
					case SCREEN_RT_NOT_LOGGED_IN:
						UiController.iUiController.nextScreen(0, null);
						return;
					case SCREEN_CONFIGURE:
						if(SCREEN_BUDDY_LIST == iPrevScreen)
						{
							if(CoreController.iSelf.IMDATA.isAnyIMOnline())
								showBuddiesList();
							else
								UiController.iUiController.nextScreen(0, null);

							iPrevScreen = -1;
						}
						else
						{
							// Settings reached other than from the buddy list go to screen 0 with
							// the Byte 13.
							UiController.iUiController.nextScreen(0, new Byte((byte) 13));
						}
						break;
					case SCREEN_AUTHENTICATION:
						/*We are showing the control list
						 * for a particular IM.*/
						showConfigurationScreen();
						break;
					}
				}
				else if(label.equals("Home"))
				{
					UiController.iUiController.nextScreen(0, null);
				}
				else if(label.equals("Sign in"))
				{
					indexes = new int[1];
					switch (iCurrentScreen)
					{
					case SCREEN_AUTHENTICATION:
						// Both boxes need non-blank text; the trimmed values and the option bits
						// then overwrite the stored account for this service.
						if((0 == iTextBox1.getText().trim().length()) || (0 == iTextBox2.getText().trim().length()))
						{
							AllDisplays.iSelf.showConfirmation("Please Enter Username/Password!", null, "Ok", UiController.iUiController.getWidth() - 60);
							return;
						}
						CoreController.iSelf.IMDATA.iUserNames[iCurrentPageID] = iTextBox1.getText().trim();
						CoreController.iSelf.IMDATA.iPasswords[iCurrentPageID] = iTextBox2.getText().trim();
						CoreController.iSelf.IMDATA.iCheckBoxData[iCurrentPageID] = iCheckBoxStatus;
						indexes[0] = iCurrentPageID;
						break;
					case SCREEN_CONFIGURE:
						indexes[0] = iMessengerList.getSelItemIndex();
						// An account with no stored name or password opens the sign-in form
						// instead of sending anything.
						if((0 == CoreController.iSelf.IMDATA.iUserNames[indexes[0]].length()) || (0 == CoreController.iSelf.IMDATA.iPasswords[indexes[0]].length()))
						{
							/*Account details are missing, so ask for them first*/
							showAuthenticationAndOptionScreen(indexes[0], CoreController.iSelf.IMDATA.iUserNames[indexes[0]], CoreController.iSelf.IMDATA.iPasswords[indexes[0]], CoreController.iSelf.IMDATA.iCheckBoxData[indexes[0]]);
							indexes = null;
							return;
						}
						break;
					}
					// The settings screen is redrawn before the notice so its rows show the
					// logging-in status that sendSignInRequest set.
					if(sendSignInRequest(indexes))
					{
						/*Now we have sent the reqeust for sign in so
						 * copy the status value to the local status value
						 * so that any network notification affect the
						 * screen if we are still showing the config dialog.*/
						CoreController.iSelf.IMDATA.copyNewLocalStatus();
						buff = new StringBuffer("Login in to ");
						switch (iCurrentScreen)
						{
						case SCREEN_CONFIGURE:
							buff.append(MESSENGER_NAME[iMessengerList.getSelItemIndex()]);
							break;
						case SCREEN_AUTHENTICATION:
							buff.append(MESSENGER_NAME[iCurrentPageID]);
							break;
						}
						buff.append(' ');
						buff.append("may take just a few moments. We will inform you the moment it is done!");
						showConfigurationScreen();
						AllDisplays.iSelf.showConfirmation(buff.toString(), null, "Ok", UiController.iUiController.getWidth() - 60);
					}
				}
				else if(label.equals("Sign in to all messengers"))
				{
					// All five indexes are listed; sendSignInRequest skips those without
					// credentials or already online.
					indexes = new int[IM_MAX];
					indexes[0] = IM_YAHOO;
					indexes[1] = IM_MSN;
					indexes[2] = IM_ICQ;
					indexes[3] = IM_GTALK;
					indexes[4] = IM_AOL;
					if(sendSignInRequest(indexes))
					{
						CoreController.iSelf.IMDATA.copyNewLocalStatus();
						buff = new StringBuffer("Login in to ");
						buff.append("Messenger");
						buff.append(' ');
						buff.append("may take just a few moments. We will inform you the moment it is done!");
						showConfigurationScreen();
						AllDisplays.iSelf.showConfirmation(buff.toString(), null, "Ok", UiController.iUiController.getWidth() - 60);
					}
				}
				else if(label.equals("Sign out"))
				{
					/*Sign out of one IM*/
					UiController.iUiController.iCurrSubUi = iCurrentScreen;
					// The service comes from the settings list selection. iCurrentPageID is set
					// only when the request was queued, so the op 38 reply resets the right
					// service; iCurrSubUi records the screen to return to if the request is
					// cancelled.
					byte imIndex = (byte) iMessengerList.getSelItemIndex();
					if(CoreController.iSelf.IMDATA.isOnline(imIndex))
					{
						if(sendReqeustForData(47, 38, MESSENGER_NAME_FOR_SERVER[imIndex]))
							iCurrentPageID = imIndex;
					}
				}
				else if(label.equals("Sign out of all messengers"))
				{
					/*Sign out of all the IMs*/
					UiController.iUiController.iCurrSubUi = iCurrentScreen;
					if(CoreController.iSelf.IMDATA.isAnyIMOnline())
					{
						// -1 tells the sign-out reply handler that every service was signed out.
						if(sendReqeustForData(47, 38, "ALL"))
							iCurrentPageID = -1;
					}
				}
				else if(label.equals("Account Settings"))
				{
					showAuthenticationAndOptionScreen(iMessengerList.getSelItemIndex(), CoreController.iSelf.IMDATA.iUserNames[iMessengerList.getSelItemIndex()], CoreController.iSelf.IMDATA.iPasswords[iMessengerList.getSelItemIndex()], CoreController.iSelf.IMDATA.iCheckBoxData[iMessengerList.getSelItemIndex()]);
				}
				else if(label.equals("Invite to RockeTalk"))
				{
					// Needs a visible buddy. The record index is the page start plus the selected
					// row; the invite goes as a text message to that buddy's address, headed by
					// the user's first name, or the user name when no first name is set.
					if(!iIMBuddyList.isActive())
					{
						/*There are no available buddies*/
						return;
					}

					/*This will go as message*/
					int index = iIMBuddyInfo.iCurrIndex + iIMBuddyList.getSelItemIndex();
					String chatterName = (String) iIMBuddyInfo.getField(index, (byte) 3);
					buff = new StringBuffer();
					if(null != UiController.iUiController.iSettingInfo)
					{
						if((null != UiController.iUiController.iSettingInfo.iFirstName) && (0 < UiController.iUiController.iSettingInfo.iFirstName.length()))
						{
							buff.append(new String(UiController.iUiController.iSettingInfo.iFirstName.getBytes(), "UTF-8"));
						}
						else
						{
							buff.append(new String(UiController.iUiController.iSettingInfo.iUserName.getBytes(), "UTF-8"));
						}
					}
					buff.append(' ');
					buff.append(" invites you on RockeTalk for Text, Voice & Video chat, share photos & download mobile content FREE, http://m.app.example/?ic=");
					buff.append(Math.abs(new Random(1000).nextInt()));
					if(CoreController.iSelf.sendNewTextMessage(chatterName, buff.toString(), true))
						AllDisplays.iSelf.showConfirmation("Your invite has been sent.", null, "Ok", UiController.iUiController.getWidth() - 60);
				}
				else if(label.equals("Messenger Settings"))
				{
					showConfigurationScreen();
				}
				else if(label.equals(MESSENGER_NAME[IM_YAHOO]) || label.equals(MESSENGER_NAME[IM_MSN]) || label.equals(MESSENGER_NAME[IM_ICQ]) || label.equals(MESSENGER_NAME[IM_GTALK]) || label.equals(MESSENGER_NAME[IM_AOL]))
				{
					/*Here we have to either go for removing
					 * the IM from the userdata or
					 * get its buddies from the server*/

					String parent = AllDisplays.iSelf.getParentMenuText(0);
					int imIndex = UiController.iUiController.isStringAvailableInArray(MESSENGER_NAME, label);
					if(-1 == imIndex)
					{
						return;
					}
					if(parent.equals("View offline friends"))
					{
						sendReqeustForData(45, 37, MESSENGER_NAME_FOR_SERVER[imIndex]);
						iCurrentPageID = imIndex;
					}
					else if(parent.equals("Sign out"))
					{
						if(CoreController.iSelf.IMDATA.isOnline(imIndex))
						{
							if(sendReqeustForData(47, 38, MESSENGER_NAME_FOR_SERVER[imIndex]))
								iCurrentPageID = imIndex;
						}
					}
				}
				else if(label.equals("All messengers"))
				{
					String parent = AllDisplays.iSelf.getParentMenuText(0);
					if(parent.equals("View offline friends"))
					{
						sendReqeustForData(45, 37, "ALL");
					}
					else if(parent.equals("Sign out"))
					{
						if(CoreController.iSelf.IMDATA.isAnyIMOnline())
						{
							if(sendReqeustForData(47, 38, "ALL"))
								iCurrentPageID = -1;
						}
					}
				}
				else if(label.equals("Compose Message"))
				{
					if(null == iIMBuddyInfo)
					{
						return;
					}

					int index = iIMBuddyInfo.iCurrIndex + iIMBuddyList.getSelItemIndex();
					String friendName = (String) iIMBuddyInfo.getField(index, (byte) 3);
					/*Register a readable name for the IM buddy
					 * before opening the compose screen*/

					String friendlyName = getFriendlyNameForCompose(friendName);
					if(!UiController.iUiController.iAgentTable.containsKey(friendName))
					{
						UiController.iUiController.iAgentTable.put(friendName, friendlyName);
					}
					UiController.iUiController.iSelNumberText = friendlyName;
					String chatterDetailsForComposeMessage[] = new String[] { "perm=2" };
					UiController.iUiController.nextScreen(6, chatterDetailsForComposeMessage);
				}
			}
			else
				/*these reqeusts have been used in else case such that
				 * they are not processed in network thread*/
				if(label.equals("Back"))
				{
					// Back while waiting cancels the core operation, then returns to the buddy
					// list if the request came from there and a service is still online with
					// stored buddies, and to settings otherwise.
					if(8 == iCurrState)
					{
						//Request came from transport
						CoreController.iSelf.cancelOperation();
						UiController.iUiController.stopAnimation();
						iCurrState = 2;
						/*This is used in case of offline and
						 * setting status levels*/
						if((UiController.iUiController.iCurrSubUi == SCREEN_BUDDY_LIST) && CoreController.iSelf.IMDATA.isAnyIMOnline())
						{
							loadBuddiesFromDB();
							if((null != iIMBuddyInfo) && (0 < iIMBuddyInfo.iItemCount))
							{
								/*We have been able to fetch
								 * some buddies from DB*/
								showBuddiesList();
							}
							else
							{
								showConfigurationScreen();
							}
						}
						else
						{
							showConfigurationScreen();
						}
					}
				}
				else if(label.equals("RockeTalk Help"))
				{
					// Adds a help agent entry before opening screen 6 for the help conversation.
					if(!UiController.iUiController.iAgentTable.contains("AG.HELP"))
					{
						UiController.iUiController.iAgentTable.put("a:help", "RockeTalk Help");
					}
					UiController.iUiController.iSelNumberText = "RockeTalk Help";
					UiController.iUiController.nextScreen(6, null);
				}

			indexes = null;
			buff = null;
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Pops a back-history entry and navigates by its form. "msgid:<id>" opens screen 4 with the
	 * text after the last colon. A string with '#' and no "gm:" is read as name#screen#arg, so
	 * "x#5#2" calls nextScreen(5, Byte 2). Anything else goes to the screen-name handler with
	 * statistics recording off for that jump.
	 */
	private void goBack()
	{
		String str = UiController.iUiController.updateBackHistory((byte) 2);
		if(str.startsWith("msgid:"))
		{
			//messagecenter
			String msgID = str.substring(str.lastIndexOf(':') + 1);
			UiController.iUiController.nextScreen(4, new String(msgID));
		}
		else if(str.indexOf('#') != -1 && (str.indexOf("gm:") == -1))
		{
			UiController.iUiController.nextScreen(Integer.parseInt(str.substring(str.indexOf('#') + 1, str.lastIndexOf('#'))), new Byte(Byte.parseByte(str.substring(str.lastIndexOf('#') + 1))));
		}
		else
		{
			/*Statistics are not recorded again for this screen*/
			UiController.iUiController.iRecordStat = false;
			UiController.iUiController.gotoScreenNameHandler(str, null, null, null, 0);
			UiController.iUiController.iRecordStat = true;
		}
	}

	/**
	 * Turns a buddy address into "name(service)". The prefix picks the service index, defaulting
	 * to 0 when none matches; the name is the text after the last colon, cut at the first '@'. For
	 * "im:m:bob@host" the result is "bob" followed by MESSENGER_NAME[2] in brackets.
	 */
	private String getFriendlyNameForCompose(String aActualName)
	{
		StringBuffer buff = new StringBuffer();

		byte IMIndex = 0;
		if(aActualName.startsWith("im:y:"))
		{
			IMIndex = 0;
		}
		else if(aActualName.startsWith("im:m:"))
		{
			IMIndex = 2;
		}
		else if(aActualName.startsWith("im:i:"))
		{
			IMIndex = 4;
		}
		else if(aActualName.startsWith("im:g:"))
		{
			IMIndex = 1;
		}
		else if(aActualName.startsWith("im:a:"))
		{
			IMIndex = 3;
		}
		/*V.IMP: Please note that it is assumed that
		 * there is no ":" in the screen name of the friend*/

		aActualName = aActualName.substring(aActualName.lastIndexOf(':') + 1);
		int index = aActualName.indexOf('@');
		if(-1 < index)
		{
			aActualName = aActualName.substring(0, index);
		}
		buff.append(aActualName);
		buff.append('(');
		buff.append(MESSENGER_NAME[IMIndex]);
		buff.append(')');
		return buff.toString();
	}

	/**
	 * Shows a native text box of at most 100 characters for a status message; Done and Cancel come
	 * back through commandAction.
	 */
	private void writeCustomStatus()
	{
		iTextBox = new TextBox("Write status message", "", 100, 0);
		iTextBox.addCommand(new Command("Done", 4, 1));
		iTextBox.addCommand(new Command("Cancel", 7, 1));
		iTextBox.setCommandListener(this);
		UiController.iUiController.iDisplay.setCurrent(iTextBox);
	}

	/**
	 * Sends an UpdateStatus text naming the service and the status word of its current code, e.g.
	 * UpdateStatus::IMType##<server name>::status##Away for code 3, and returns the result of
	 * sendNewTextMessage.
	 */
	private boolean sendUpdateStatusRequest(int aIMType) throws UnsupportedEncodingException
	{
		/*UpdateStatus::IMType##%IM::status##%status*/

		String UPDATE_TXT = "UpdateStatus::IMType##";

		StringBuffer message = new StringBuffer(UPDATE_TXT);
		message.append(MESSENGER_NAME_FOR_SERVER[aIMType]);
		message.append("::status##");
		message.append(getStatusText(CoreController.iSelf.IMDATA.iStatusValue[aIMType]));

		return ((message.length() > UPDATE_TXT.length()) ? CoreController.iSelf.sendNewTextMessage(new String("IMSErver<a:IMServer>".getBytes("UTF-8")), message.toString(), true) : false);
	}

	/**
	 * Sends sign in request to RT server for the given IMs.
	 * 
	 * @param aIMType indexes of the IMs to sign in to
	 * @throws UnsupportedEncodingException
	 */
	private boolean sendSignInRequest(int[] aIMType) throws UnsupportedEncodingException
	{
		// Returns false for null or empty input, and also when no listed service qualifies, in
		// which case nothing is sent.
		if((null == aIMType) || (0 == aIMType.length))
		{
			return false;
		}

		//Configure::IMType##<im>::IMUserId##<user>::password##<password>::autoLogIn##<bool>::rememberMe##<bool>::status##Online

		String CONFIGURE_MAIN = "Configure::";

		StringBuffer message = new StringBuffer(CONFIGURE_MAIN);
		for (int i = 0; i < aIMType.length; i++)
		{
			// A service qualifies only with a stored name and password and when not already
			// online. Each entry carries the name, the password and option bit 0 for both
			// autoLogIn and rememberMe, always with status Online; entries are joined by "#&".
			if((0 < CoreController.iSelf.IMDATA.iUserNames[aIMType[i]].length()) && (0 < CoreController.iSelf.IMDATA.iPasswords[aIMType[i]].length()) && (!CoreController.iSelf.IMDATA.isOnline(aIMType[i])))
			{
				message.append("IMType##");
				message.append(MESSENGER_NAME_FOR_SERVER[aIMType[i]]);
				message.append("::IMUserId##");
				message.append(CoreController.iSelf.IMDATA.iUserNames[aIMType[i]]);
				message.append("::password##");
				message.append(CoreController.iSelf.IMDATA.iPasswords[aIMType[i]]);
				message.append("::autoLogIn##");
				message.append((0 < (CoreController.iSelf.IMDATA.iCheckBoxData[aIMType[i]] & 1)) ? "true" : "false");
				message.append("::rememberMe##");
				message.append((0 < (CoreController.iSelf.IMDATA.iCheckBoxData[aIMType[i]] & 1)) ? "true" : "false");
				message.append("::status##Online");
				if(i < (aIMType.length - 1))
				{
					message.append("#&");
				}
				// Code 6 shows as logging in on the settings screen and makes select there show a
				// wait notice.
				CoreController.iSelf.IMDATA.iStatusValue[aIMType[i]] = 6;
			}
		}

		return ((message.length() > CONFIGURE_MAIN.length()) ? CoreController.iSelf.sendNewTextMessage(new String("IMSErver<a:IMServer>".getBytes("UTF-8")), message.toString(), true) : false);
	}

	/**
	 * Type 1 goes through keyPressed and its state check; type 3 is handled here without it. -8
	 * passes to a focused text box as a repeat and restores the Back label once it is empty, -4
	 * and -3 go to the focused control, -1 and -2 act as presses, and digits feed the focused text
	 * box.
	 */
	public void keyEvent(int aKey, int aType)
	{
		switch (aType)
		{
		case 1:
			keyPressed(aKey);
			break;
		case 3:
			switch (aKey)
			{
			case -8:
				if(iFocusedItem instanceof OtsTextBoxCtl)
				{
					OtsTextBoxCtl textbox = (OtsTextBoxCtl) iFocusedItem;
					textbox.keyRepeated(aKey);
					if(0 == textbox.getTextLength())
					{
						AllDisplays.iSelf.iBackStr = "Back";
						AllDisplays.iSelf.repaintSoftBar();
					}
				}
				break;
			case -4:
			case -3:
				if(null != iFocusedItem)
				{
					iFocusedItem.keyPressed(aKey);
				}
				break;
			case -2:
			case -1:
				keyPressed(aKey);
				break;
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
				if(iFocusedItem instanceof OtsTextBoxCtl)
				{
					OtsTextBoxCtl textbox = (OtsTextBoxCtl) iFocusedItem;
					if(0 == textbox.getTextLength())
					{
						/*This is first key stroke*/
						textbox.keyRepeated(aKey);
						// On the first character the soft keys switch from Back to Clear through
						// addCommandOnKeypadPress.
						addCommandOnKeypadPress();
					}
					else
					{
						textbox.keyRepeated(aKey);
					}
				}
				break;
			}
			break;
		}
	}

	/**
	 * Ignores keys unless the state is 2, then stops the ticker. Digits, '#', '*', -8, -4, -3 and
	 * -100 go to keyPadPressed; -5 acts on the current selection; -1 and -2 move up and down,
	 * paging the buddy list, moving in the settings list or cycling focus on the sign-in form.
	 */
	private void keyPressed(int aKey)
	{
		if(2 != iCurrState)
		{
			/*Control is not in focus or
			 * animation is running*/
			return;
		}

		UiController.iUiController.stopTicker();
		switch (aKey)
		{
		case -100:
		case -8:
		case -4:
		case -3:
		case 35:
		case 42:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			keyPadPressed(aKey);
			break;
		case -5:
			switch (iCurrentScreen)
			{
			case SCREEN_BUDDY_LIST:
				commandCalled("Compose Message", null);
				break;
			case SCREEN_CONFIGURE:
			{
				if(null == iMessengerList)
					return;
				int index = iMessengerList.getSelItemIndex();
				// Select on a settings row: signed-in codes open the buddy list, offline or failed
				// codes open the sign-in form, and code 6 shows a wait notice; any other code does
				// nothing.
				switch (CoreController.iSelf.IMDATA.iStatusValue[index])
				{
				case 1:
				case 3:
				case 4:
				case 5:
					showBuddiesList();
					break;
				case 2:
				case 7:
				case 8:
				case 9:
					showAuthenticationAndOptionScreen(index, CoreController.iSelf.IMDATA.iUserNames[index], CoreController.iSelf.IMDATA.iPasswords[index], CoreController.iSelf.IMDATA.iCheckBoxData[index]);
					break;
				case 6:
					StringBuffer buff = new StringBuffer("Logging in to ");
					buff.append(MESSENGER_NAME[index]);
					buff.append(", please wait till your IM buddies are retrieved!");
					AllDisplays.iSelf.showConfirmation(buff.toString(), null, "Ok", UiController.iUiController.getWidth() - 60);
					buff = null;
					break;
				}
				break;
			}
			case SCREEN_AUTHENTICATION:
				switch (iCurrentControl)
				{
				// Select in either text box signs in; in the option list it flips the selected
				// row's bit and icon, so a mask of 1 becomes 0 for row 0.
				case CTL_1:
				case CTL_0:
					commandCalled("Sign in", null);
					break;
				case CTL_2:
				{
					int index = iCheckBoxList.getSelItemIndex();
					boolean isOn = (0 < (iCheckBoxStatus & (1 << index)));
					if(isOn)
					{
						iCheckBoxList.insertIconAt(index, iUnSel);
					}
					else
					{
						iCheckBoxList.insertIconAt(index, iSelImage);
					}
					iCheckBoxStatus ^= (1 << index);
					break;
				}
				}
				break;
			}
			callPaint();
			break;
		case -2:
			switch (iCurrentScreen)
			{
			case SCREEN_BUDDY_LIST:
				scrollDownBuddyList();
				return;
			case SCREEN_CONFIGURE:
				iMessengerList.keyPressed(aKey);
				return;
			case SCREEN_AUTHENTICATION:
				// Down cycles username, password, options, username; up runs the other way, with
				// the option list leaving for the password box only from its first row.
				switch (iCurrentControl)
				{
				case CTL_0:
					setCurrentFocus(iTextBox2, CTL_1);
					addCommandOnKeypadPress();
					break;
				case CTL_1:
					iCheckBoxList.setSel(0);
					setCurrentFocus(iCheckBoxList, CTL_2);
					if(0 < iTextBox2.getTextLength())
					{
						// With password text present the menu becomes Sign in and Back, since no
						// text box has focus to clear.
						addCommands(2);
					}
					break;
				case CTL_2:
					setCurrentFocus(iTextBox1, CTL_0);
					break;
				}
				break;
			}
			callPaint();
			break;
		case -1:
			switch (iCurrentScreen)
			{
			case SCREEN_BUDDY_LIST:
				scrollUpBuddyList();
				return;
			case SCREEN_CONFIGURE:
				iMessengerList.keyPressed(aKey);
				return;
			case SCREEN_AUTHENTICATION:
				switch (iCurrentControl)
				{
				case CTL_0:
					iCheckBoxList.setSel(0);
					setCurrentFocus(iCheckBoxList, CTL_2);
					if(0 < iTextBox2.getTextLength())
					{
						addCommands(2);
					}
					break;
				case CTL_1:
					setCurrentFocus(iTextBox1, CTL_0);
					addCommandOnKeypadPress();
					break;
				case CTL_2:
					if(0 == iCheckBoxList.getSelItemIndex())
					{
						/*There is only one option so
						 * we do not need to check the
						 * validity of the selection of
						 * a single option*/
						setCurrentFocus(iTextBox2, CTL_1);
						if(0 < iTextBox2.getTextLength())
						{
							addCommands(3);
						}
					}
					else
					{
						iCheckBoxList.keyPressed(aKey);
					}
					break;
				}
				break;
			}
			callPaint();
			break;
		}
	}

	/**
	 * Moves the selection up within the page, or from the top row shifts the page start back one
	 * record and rebuilds; at the very first record nothing moves. The scroll bar pointer is then
	 * set from the page start plus the selected row, 1-based.
	 */
	private void scrollUpBuddyList()
	{
		int startIndex = iIMBuddyInfo.iCurrIndex;
		int currIndex = iIMBuddyInfo.iCurrIndex;
		int index = iIMBuddyList.getSelItemIndex();
		if(index > 0)
		{
			iIMBuddyList.keyPressed(-1);
		}
		else if(index == 0 && currIndex > 0)
		{
			/*Here we need to move the start index
			 * back by one*/
			currIndex--;
			startIndex = --iIMBuddyInfo.iCurrIndex;
			createIMBuddyList();
			iIMBuddyList.callPaint();
		}
		if(iIMBuddyScrollBar.isActive())
		{
			iIMBuddyScrollBar.updateScrollBarPointer((byte) 1,
					startIndex + iIMBuddyList.getSelItemIndex() + 1);
		}
	}

	/**
	 * Moves the selection down within the page, or from the last row moves the window by one
	 * record. With MAX_BUDDIES_COUNT 7 and endIndex 10: at iCurrIndex 0, 10 minus 0 exceeds 7, so
	 * the start becomes 1 and row 6 stays selected; at iCurrIndex 3, 3 plus 7 equals 10, so the
	 * window wraps to record 0 and row 0.
	 */
	private void scrollDownBuddyList()
	{
		int endIndex = iIMBuddyInfo.iEndIndex;
		int startIndex = iIMBuddyInfo.iCurrIndex;
		int index = iIMBuddyList.getSelItemIndex();
		if(index < MAX_BUDDIES_COUNT - 1)
		{
			// When the records fill exactly one page, the last row wraps to the first.
			if(iIMBuddyList.getSelItemIndex() == iIMBuddyList.getItemCount() - 1
					&&
					MAX_BUDDIES_COUNT == endIndex)
			{
				/*The last buddy is selected and all buddies
				 * fit on the screen, so wrap to the first item*/
				iIMBuddyList.setSel(0);
			}
			else
			{
				iIMBuddyList.keyPressed(-2);
			}
		}
		else
		{
			/*Here we need to move the start index
			 * forward by one*/
			if(endIndex - iIMBuddyInfo.iCurrIndex > MAX_BUDDIES_COUNT)
			{
				startIndex = ++iIMBuddyInfo.iCurrIndex;
				createIMBuddyList();
				iIMBuddyList.setSel(index);
			}
			else if(iIMBuddyInfo.iCurrIndex + MAX_BUDDIES_COUNT == endIndex)
			{
				/*The last buddy has been reached, so
				 * wrap to the first item*/
				iIMBuddyInfo.iCurrIndex = 0;
				startIndex = 0;
				createIMBuddyList();
				iIMBuddyList.setSel(0);
			}
			iIMBuddyList.callPaint();
		}
		if(iIMBuddyScrollBar.isActive())
		{
			iIMBuddyScrollBar.updateScrollBarPointer((byte) 1,
					startIndex + iIMBuddyList.getSelItemIndex() + 1);
		}
	}

	/**
	 * Picks a buddy's status icon by address prefix and code. The code is forced to 2 (offline)
	 * when the core is not registered or that service is not online. Each service groups the codes
	 * differently; an address without a known prefix, or code -1, gets null, which
	 * createIMBuddyList treats as a row to skip.
	 */
	private Image getImageForIMMember(String aIMName, byte aStatus)
	{
		Image img = null;
		if(!CoreController.iSelf.isRegistered())
		{
			aStatus = 2;
		}
		if(aIMName.startsWith("im:y:"))
		{
			if(!CoreController.iSelf.IMDATA.isOnline(IM_YAHOO))
			{
				aStatus = 2;
			}
			switch (aStatus)
			{
			case -1:
				break;
			case 3:
			case MessengerUi.BERIGHTBACK:
			case MessengerUi.OUTTOLUNCH:
				img = iIMMessengerImages[7];
				break;
			case 4:
			case MessengerUi.ONPHONE:
			case MessengerUi.DONOTDISTURB:
			case MessengerUi.TALKTOME:
				img = iIMMessengerImages[8];
				break;
			case 1:
				img = iMessengerImages[0];
				break;
			default:
				img = iMessengerImages[1];
				break;
			}
		}
		else if(aIMName.startsWith("im:m:"))
		{
			if(!CoreController.iSelf.IMDATA.isOnline(IM_MSN))
			{
				aStatus = 2;
			}
			switch (aStatus)
			{
			case -1:
				break;
			case 1:
			case MessengerUi.TALKTOME:
			case MessengerUi.CUSTOM:
				img = iMessengerImages[4];
				break;
			case 3:
			case MessengerUi.ONPHONE:
				img = iIMMessengerImages[1];
				break;
			case 4:
			case MessengerUi.DONOTDISTURB:
				img = iIMMessengerImages[0];
				break;
			default:
				img = iMessengerImages[5];
				break;
			}
		}
		else if(aIMName.startsWith("im:i:"))
		{
			if(!CoreController.iSelf.IMDATA.isOnline(IM_ICQ))
			{
				aStatus = 2;
			}
			switch (aStatus)
			{
			case -1:
				break;
			case 1:
			case MessengerUi.TALKTOME:
			case MessengerUi.CUSTOM:
				img = iMessengerImages[8];
				break;
			case 3:
			case 4:
			case MessengerUi.ONPHONE:
			case MessengerUi.OUTTOLUNCH:
			case MessengerUi.DONOTDISTURB:
			case MessengerUi.BERIGHTBACK:
				img = iIMMessengerImages[3];
				break;
			default:
				img = iMessengerImages[9];
				break;
			}
		}
		else if(aIMName.startsWith("im:g:"))
		{
			if(!CoreController.iSelf.IMDATA.isOnline(IM_GTALK))
			{
				aStatus = 2;
			}
			switch (aStatus)
			{
			case -1:
				break;
			case 1:
			case MessengerUi.CUSTOM:
				img = iIMMessengerImages[4];
				break;
			case 3:
			case 4:
				img = iIMMessengerImages[5];
				break;
			default:
				img = iIMMessengerImages[6];
				break;
			}
		}
		else if(aIMName.startsWith("im:a:"))
		{
			if(!CoreController.iSelf.IMDATA.isOnline(IM_AOL))
			{
				aStatus = 2;
			}
			switch (aStatus)
			{
			case -1:
				break;
			case 1:
			case MessengerUi.CUSTOM:
				img = iMessengerImages[6];
				break;
			case 3:
			case 4:
			case MessengerUi.BERIGHTBACK:
			case MessengerUi.ONPHONE:
			case MessengerUi.OUTTOLUNCH:
			case MessengerUi.DONOTDISTURB:
			case MessengerUi.TALKTOME:
				img = iIMMessengerImages[2];
				break;
			default:
				img = iMessengerImages[7];
				break;
			}
		}
		return img;
	}

	/**
	 * Applies a keypad key to the focused text box and does nothing when no text box has focus.
	 * -100 only refreshes the soft keys, -8 deletes and restores Back when the box empties, '#'
	 * changes input mode and updates the indicator, and '*' goes to keyStarPressedOnText only on
	 * screen 3, the sign-in form.
	 */
	private void keyPadPressed(int aKey)
	{
		OtsTextBoxCtl textbox = null;
		if(iFocusedItem instanceof OtsTextBoxCtl)
		{
			textbox = (OtsTextBoxCtl) iFocusedItem;
		}

		if(null != textbox)
		{
			switch (aKey)
			{
			case -100:
				addCommandOnKeypadPress();
				break;
			case -8:
				/*Clearing a pressed key*/
				textbox.keyPressed(aKey);
				if(0 == textbox.getTextLength())
				{
					AllDisplays.iSelf.iBackStr = "Back";
					AllDisplays.iSelf.repaintSoftBar();
				}
				break;
			case 35:
				textbox.keyPressed(aKey);
				iTextMode.setText(textbox.getModeString());
				callPaint();
				break;
			case 42:
				if(3 == iCurrentScreen)
				{
					AllDisplays.iSelf.keyStarPressedOnText(textbox);
				}
				break;
			default:
				// The first character switches the back soft key to Clear; -4 and -3 are ignored
				// on an empty box.
				if(0 == textbox.getTextLength())
				{
					if(-4 == aKey || -3 == aKey)
					{
						return;
					}
					textbox.keyPressed(aKey);
					AllDisplays.iSelf.iBackStr = "Clear";
					AllDisplays.iSelf.repaintSoftBar();
				}
				else
				{
					textbox.keyPressed(aKey);
					textbox.callPaint();
				}
				break;
			}
		}
	}

	/**
	 * Handles transport replies. Ops 37 and 38 count as synchronous, so only their failures reach
	 * handleError with an error shown. A non-zero iError or response code 2 is a failure, codes 1
	 * and 6 proceed and any other code is ignored; exceptions during handling also go to
	 * handleError.
	 */
	public void TransportNotification(ResponseObject aResponse)
	{
		boolean isSync = false;
		try
		{
			switch (aResponse.iSentOp)
			{
			case 37:
			case 38:
				isSync = true;
				break;
			}
			if(0 != aResponse.iError)
			{
				handleError(isSync);
				return;
			}
			switch (aResponse.iResponseCode)
			{
			case 2:
				handleError(isSync);
				return;
			case 1:
			case 6:
				break;
			default:
				return;
			}

			switch (aResponse.iSentOp)
			{
			// Ops 1 and 10 bring refreshed buddies and statuses. While the online view shows, the
			// table held by UiController replaces the local one but keeps the local page start,
			// and the page is rebuilt with the selected row kept when still in range, else row 0.
			case 1:
			case 10:
			{
				if((null != UiController.iUiController.iIMBuddyInfo) && iIsShowingOnline)
				{
					if(null != iIMBuddyInfo)
					{
						UiController.iUiController.iIMBuddyInfo.iCurrIndex = iIMBuddyInfo.iCurrIndex;
						iIMBuddyInfo = UiController.iUiController.iIMBuddyInfo;
						iIMBuddyInfo.iEndIndex = iIMBuddyInfo.iItemCount;
					}
					if(SCREEN_BUDDY_LIST == iCurrentScreen)
					{
						int index = iIMBuddyList.getSelItemIndex();
						executeTask(new Byte(REFRESH_BUDDY_LIST));
						if(index < iIMBuddyInfo.iItemCount)
						{
							iIMBuddyList.setSel(index);
						}
						else
						{
							iIMBuddyList.setSel(0);
						}
					}
				}
				// The local table is written back so UiController and this screen share the same
				// records.
				if((null != iIMBuddyInfo) && iIsShowingOnline)
				{
					UiController.iUiController.iIMBuddyInfo = iIMBuddyInfo;
				}
				// Only a change in any of the five status codes since the last snapshot rebuilds
				// the menu or the settings rows.
				boolean isStatusChanged = false;
				for (int i = 0; i < IM_MAX; i++)
				{
					if(iLocalStatusValue[i] != CoreController.iSelf.IMDATA.iStatusValue[i])
					{
						isStatusChanged = true;
						break;
					}
				}
				if(isStatusChanged)
				{
					/*Now we update the info*/
					System.arraycopy(CoreController.iSelf.IMDATA.iStatusValue, 0, iLocalStatusValue, 0, 5);
					switch (iCurrentScreen)
					{
					case SCREEN_BUDDY_LIST:
						addCommandOnKeypadPress();
						break;
					case SCREEN_CONFIGURE:
						showConfigurationScreen();
						break;
					}
				}
				break;
			}
			case 2:
				showConfigurationScreen();
				break;
			case 29:
				UiController.iUiController.stopAnimation();
				iCurrState = 2;
				showConfigurationScreen();
				break;
			// Offline friends: a non-null table replaces the displayed one and switches to the
			// offline view with menu set 6; a null table keeps the online list and restores menu
			// set 4 with a notice.
			case 37:
				/*Offline buddies have come*/
				UiController.iUiController.stopAnimation();
				iCurrState = 2;
				if(null != aResponse.iIMBuddy)
				{
					iIMBuddyInfo = aResponse.iIMBuddy;
					iIMBuddyInfo.iEndIndex = iIMBuddyInfo.iItemCount;
					iIsShowingOnline = false;
					AllDisplays.iSelf.iSingleTabTitle = "Offline Friends";
					createIMBuddyList();
					UiController.iUiController.recordScreenStatistics("OFFIM", true, true);
					addCommands(6);
				}
				else
				{
					/*Notify user*/
					AllDisplays.iSelf.showConfirmation(" No offline friends", null, "Ok", UiController.iUiController.getWidth() - 60);
					addCommands(4);
				}
				callPaint();
				break;
			// Sign-out result: every service, or the one in iCurrentPageID, is set to offline, and
			// accounts without auto-login lose name, password, message and options. For all
			// services the whole store is deleted; for one, only buddies with that service's
			// address prefix are removed.
			case 38:
				UiController.iUiController.stopAnimation();
				iCurrState = 2;
				if(-1 == iCurrentPageID)
				{
					/*It is about all messengers*/
					for (int i = 0; i < IM_MAX; i++)
					{
						CoreController.iSelf.IMDATA.iStatusValue[i] = 2;
						if(0 == (CoreController.iSelf.IMDATA.iCheckBoxData[i] & 1))
						{
							/*Auto-login is off, so forget the account data*/
							CoreController.iSelf.IMDATA.iUserNames[i] = "";
							CoreController.iSelf.IMDATA.iPasswords[i] = "";
							CoreController.iSelf.IMDATA.iCustomMessages[i] = "";
							CoreController.iSelf.IMDATA.iCheckBoxData[i] = 0;
						}
					}
					CoreController.iSelf.deleteRecordStore("messenger");
				}
				else if((-1 < iCurrentPageID) && (IM_MAX > iCurrentPageID))
				{
					String startTextOfIM = null;
					switch (iCurrentPageID)
					{
					case IM_YAHOO:
						startTextOfIM = "im:y:";
						break;
					case IM_GTALK:
						startTextOfIM = "im:g:";
						break;
					case IM_MSN:
						startTextOfIM = "im:m:";
						break;
					case IM_AOL:
						startTextOfIM = "im:a:";
						break;
					case IM_ICQ:
						startTextOfIM = "im:i:";
						break;
					default:
						startTextOfIM = "im:";
						break;
					}
					CoreController.iSelf.IMDATA.iStatusValue[iCurrentPageID] = 2;
					if(0 == (CoreController.iSelf.IMDATA.iCheckBoxData[iCurrentPageID] & 1))
					{
						/*Auto-login is off, so forget the account data*/
						CoreController.iSelf.IMDATA.iUserNames[iCurrentPageID] = "";
						CoreController.iSelf.IMDATA.iPasswords[iCurrentPageID] = "";
						CoreController.iSelf.IMDATA.iCustomMessages[iCurrentPageID] = "";
						CoreController.iSelf.IMDATA.iCheckBoxData[iCurrentPageID] = 0;
					}
					/*We need to delete the buddies of this type*/
					removeBuddiesUserLike(startTextOfIM);
				}

				// The buddy list stays when another service remains online; otherwise the settings
				// screen is shown.
				switch (iCurrentScreen)
				{
				case SCREEN_BUDDY_LIST:
					if(CoreController.iSelf.IMDATA.isAnyIMOnline())
					{
						createIMBuddyList();
						addCommands(4);
						callPaint();
					}
					else
					{
						/*No IM is signed in any more*/
						showConfigurationScreen();
					}
					break;
				case SCREEN_CONFIGURE:
					showConfigurationScreen();
					break;
				}
				break;
			}
		}
		catch(Throwable ex)
		{
			handleError(isSync);
		}
	}

	/**
	 * Only synchronous failures reach the user: the animation stops, input reopens in state 2, the
	 * soft keys for the current screen return and an error notice is shown. Other failures are
	 * dropped.
	 */
	private void handleError(boolean aIsSync)
	{
		/*Some error has been received for
		 * either a sync message or async*/

		if(aIsSync)
		{
			/*That means we have already shown
			 * something on screen. Hence, we
			 * need to show some error to the
			 * user also*/
			UiController.iUiController.stopAnimation();
			iCurrState = 2;
			addCommandOnKeypadPress();
			AllDisplays.iSelf.showConfirmation(
					"Oops, RockeTalk is having trouble getting connected. Please try again or try after some time.",
					null, "Ok", UiController.iUiController.getWidth() - 60);
			callPaint();
		}
	}

	/**
	 * Routes a wildcard entry through the -100 path, which only refreshes the soft keys.
	 */
	public void WildCharTyped()
	{
		keyPadPressed(-100);
	}

	/**
	 * Adds commands on soft button's on key press
	 */
	private void addCommandOnKeypadPress()
	{
		// Reinstalls the menu for the current screen; on the sign-in form set 2 is used when no
		// text box has focus or the focused box is empty, set 3 when it has text.
		OtsTextBoxCtl textbox = null;
		if(iFocusedItem instanceof OtsTextBoxCtl)
		{
			textbox = (OtsTextBoxCtl) iFocusedItem;
		}

		switch (iCurrentScreen)
		{
		case SCREEN_BUDDY_LIST:
			addCommands(4);
			break;
		case SCREEN_CONFIGURE:
			addCommands(1);
			break;
		case SCREEN_AUTHENTICATION:
			if((null == textbox) || (0 >= textbox.getTextLength()))
			{
				addCommands(2);
			}
			else
			{
				addCommands(3);
			}
			break;
		}
	}

	public int getUIState()
	{
		return iCurrState;
	}

	/**
	 * Switches only between states 2 and 3, so keys are ignored while a note is open and a note
	 * shown during a pending request leaves state 8 alone.
	 */
	public void noteCallback(boolean aNoteActiveStatus)
	{
		if(aNoteActiveStatus)
		{
			/*Block the controls while a note is shown*/
			if(2 == iCurrState)
			{
				iCurrState = 3;
			}
		}
		else
		{
			if(3 == iCurrState)
			{
				iCurrState = 2;
			}
		}
	}

	protected void setUiFocusStatus(boolean aFocusStatus)
	{
		/*Only the two list screens get the focus
		 * set individually*/

		switch (iCurrentScreen)
		{
		case SCREEN_BUDDY_LIST:
			iIMBuddyList.setFocus(aFocusStatus);
			break;
		case SCREEN_CONFIGURE:
			iMessengerList.setFocus(aFocusStatus);
			break;
		}
	}

	/**
	 * Done sends an update only when the trimmed text differs from the stored message of the
	 * service selected in the settings list, and stores the text and returns to settings only if
	 * sending succeeded. Cancel restores the previous display.
	 */
	public void commandAction(Command cmd, Displayable disp)
	{
		String label = cmd.getLabel();
		if(label.equals("Done"))
		{
			try
			{
				String txt = iTextBox.getString().trim();
				if(!txt.equals(CoreController.iSelf.IMDATA.iCustomMessages[iMessengerList.getSelItemIndex()]))
				{
					if(sendUpdateStatusRequest(iMessengerList.getSelItemIndex()))
					{
						UiController.iUiController.setDisplayToCurrent();
						CoreController.iSelf.IMDATA.iCustomMessages[iMessengerList.getSelItemIndex()] = txt;
						showConfigurationScreen();
					}
				}
			}
			catch(Exception ex)
			{
			}
		}
		else if(label.equals("Cancel"))
		{
			UiController.iUiController.setDisplayToCurrent();
		}
		callPaint();
	}

	/**
	 * Maps account status codes to text; 2 and any unlisted code read Offline, and codes 7 to 9
	 * are messages shown in a settings row.
	 */
	private String getStatusText(byte aStatusValue)
	{
		switch (aStatusValue)
		{
		case 1:
			return "Online";
		case 3:
			return "Away";
		case 4:
			return "Busy";
		case 5:
			return "Invisible";
		case 6:
			return "Logging";
		case 7:
			return "Incorrect username or password!";
		case 8:
			return "Login interrupted. Pls try again!";
		case 9:
			return "Not logged in!";
		default:
			return "Offline";
		}
	}

	/**
	 * Inverse of the STATUS labels: Online 1, Invisible 5, Away 3, Busy 4; null or any other text
	 * gives 2.
	 */
	private byte getStatusValue(String aStatusText)
	{
		if(null == aStatusText)
		{
			return 2;
		}
		else if(aStatusText.equals(STATUS[0]))
		{
			return 1;
		}
		else if(aStatusText.equals(STATUS[1]))
		{
			return 5;
		}
		else if(aStatusText.equals(STATUS[2]))
		{
			return 3;
		}
		else if(aStatusText.equals(STATUS[3]))
		{
			return 4;
		}
		return 2;
	}

	/**
	 * Extends iEndIndex to all records and rebuilds the current page; any other task value is
	 * ignored, and a non-Byte argument throws ClassCastException.
	 */
	public void executeTask(Object aParam)
	{
		int task = ((Byte) aParam).byteValue();
		switch (task)
		{
		case REFRESH_BUDDY_LIST:
		{
			if(REFRESH_BUDDY_LIST != task)
			{
				iIMBuddyInfo.iCurrIndex = 0;
			}
			iIMBuddyInfo.iEndIndex = iIMBuddyInfo.iItemCount;
			createIMBuddyList();
			if(REFRESH_BUDDY_LIST != task)
			{
				callPaint();
			}
		}
		break;
		}
	}

	/**
	 * When the network reports state 8 for op 38, the back soft-key label is blanked and redrawn.
	 */
	public void networkStateChanged(int aNewState, int aSentOp)
	{
		if((8 == aNewState) && (38 == aSentOp))
		{
			AllDisplays.iSelf.iBackStr = " ";
			AllDisplays.iSelf.repaintSoftBar();
		}
	}

}
