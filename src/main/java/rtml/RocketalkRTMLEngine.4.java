package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsListBoxCtl;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

import ui.AllDisplays;
import util.OutboxTblObject;

public class RocketalkRTMLEngine extends OtsItemCtl
		implements ImageScaleNotifier {
	private int iCurrCard;
	private Vector iCardDataObjArray;
	private RocketalkRTMLParser iParser;

	// Rendering Rectangles

	private int iControlRectX, iControlRectY, iControlRectWidth,
			iControlRectHeight;

	// RTML Menu vars
	public OtsListBoxCtl iMenuList;

	int iCurrentCategoryCardIndex;
	Vector iAvailableCategories;
	Vector iCategoryIds;

	OtsTextBoxCtl iTextInputControl;

	private String iTextData;

	int iStatRecorded;
	String sep;

	public boolean iIsVoiceAvailableInMessage;

	/**
	 * @param aNextCard
	 *            one-based index of the card to show
	 * @param recordHistory
	 *            Setting this flag to true maintains history
	 * @return 0 on success, -1 for an invalid card index, otherwise the
	 *         error of processing the card
	 */
	private int gotoCard(int aNextCard, boolean recordHistory) {
		int error = 0;
		aNextCard--;
		if (aNextCard < 0) {
			return -1;
		}
		if (aNextCard >= iCardDataObjArray.size()) {
			return -1;
		}

		// if it is the last category list then reset last category data
		if (aNextCard == iCurrentCategoryCardIndex) {
			if (iAvailableCategories != null) {
				if (iAvailableCategories.size() > 0) {
					iAvailableCategories.removeAllElements();
				}
			}

			if (iCategoryIds != null) {
				if (iCategoryIds.size() > 0) {
					iCategoryIds.removeAllElements();
				}
			}
		}

		resetCardData(iCurrCard);
		if (recordHistory) {
			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard))
					.setNextCardPointer(aNextCard);
			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aNextCard))
					.setPreviousCardPointer(iCurrCard);
		}
		iCurrCard = aNextCard;

		iStatRecorded = 0;

		((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iStatRecordCount++;

		if (!((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iIsProcessed) {
			if (null == iParser) {
				iParser = new RocketalkRTMLParser(this);
				iParser.setSeperator(sep);
			}
			iParser.iFontArray = getFontArrayPointer();
			iParser.iImageArrayPointer = getImageDataArrayPointer();
			iParser.iMenuArrayPointer = getMenuDataArrayPointer();
			iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard)).getUIDataArrayPointer();

			error = processRTMLForCards((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard));
			if (0 != error) {
				return error;
			}

			String rtml = ((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(iCurrCard)).getCardData();
			error = iParser
					.parseThisRTML(
							rtml,
							(RocketalkRTMLCardData) iCardDataObjArray
									.elementAt(iCurrCard));
			iParser = null;
			if (0 != error) {
				return error;
			}

			error = performWrappingOfUIObjects((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard));
			if (0 != error) {
				return error;
			}

			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iIsProcessed = true;

			crawler((byte) 0);
			processAllImages();
		} else {

			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iStatRecordCount++;

			crawlerProcessIndexInfoAndDraw((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard), true);
		}
		// This is where the voice is actually requested to be played
		if (recordHistory) {

			if (iIsVoiceAvailableInMessage == true) {
				if (1 == getVoicePlayBehaviourOnCurrentCard()) {

					if (getReplayBehaviourOnCurrentCard() == true) {
						// Replay on every hit
						// send goto:screen/name/PV so that engine plays it now
						// and here also increase the voice play counter

						StringBuffer cmd = new StringBuffer(
								"goto:screen/name/PV");

						getCurrentCardDataObj().iVoicePlayCtr++;

						handleURL(cmd);

					} else {
						// Replay not requested and voice is requested only
						// first time so check if already its been played?
						if (getVoicePlayCounterOnCurrentCard() == 0) {
							StringBuffer cmd = new StringBuffer(
									"goto:screen/name/PV");
							getCurrentCardDataObj().iVoicePlayCtr++;
							handleURL(cmd);
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Checks the current highlighted UIData component and returns whether input
	 * field is highlighted or not.
	 */
	public boolean isInputFieldActive() {
		
		RocketalkRTMLCardData aCard = ((RocketalkRTMLCardData) iCardDataObjArray
				.elementAt(iCurrCard));

		Vector UIDataArray = aCard.getUIDataArrayPointer();

		switch (((RocketalkRTMLUIData) UIDataArray.elementAt(aCard
				.getCurrentIndex())).iContentProperty) {
		case 9:

			RocketalkRTMLInputData input = ((RocketalkRTMLInputData) (((RocketalkRTMLUIData) (UIDataArray
					.elementAt(aCard.getCurrentIndex()))).iObjPointer));

			// enable/disable based on format
			switch (input.iInputControlType) {
			case 0:
			case 1:
			case 2:
				return true;

			default:
				return false;
			}

		default:
			return false;
		}
	}

	public boolean isTextInTextBox() {
		if (iTextInputControl != null
				&& iTextInputControl.getTextLength() > 0) {
			return true;
		}
		return false;
	}

	public void keyRepeated(int aKeyCode) {
		switch (aKeyCode) {

		case -3:
		case -4:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			}
			break;

		case -1:
		case -2:
			if (iMenuList != null && iMenuList.isActive() == true) {
				iMenuList.keyPressed(aKeyCode);
			} else {
				if (aKeyCode == -1) {
					crawlerUp();
				} else {
					crawler((byte) 4);
				}
			}

			break;

		case -8:

			break;

		default:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyRepeated(aKeyCode);
			}
			break;
		}
	}

	public void keyPressed(int aKeyCode) {

		switch (aKeyCode) {
		case -5:

			StringBuffer aDestination = new StringBuffer();
			StringBuffer aCommandText = new StringBuffer();
			boolean[] forSMS = new boolean[1];
			int[] alert = new int[1];
			int[] op = new int[1];
			boolean aOverrideConfirmation = false;
			alert[0] = 0;
			StringBuffer sEventSuccess = new StringBuffer();
			getDestinationAndCommandTextIfAvailable(aDestination, aCommandText,
					null, forSMS, alert, op, sEventSuccess,
					aOverrideConfirmation);
			if (aDestination.toString().startsWith("tel:")) {
				UiController.iUiController.platFormRequest(aDestination
						.toString());
				break;
			}

			if (forSMS[0]) {
				if (aDestination.toString().length() > 0
						&& aCommandText.toString().length() > 0) {
					// send only the text before ';' and "::"
					String strTemp = aCommandText.toString();
					if (strTemp.indexOf(';') != -1) {
						strTemp = strTemp.substring(0, strTemp.indexOf(';'));
					}
					if (strTemp.indexOf("::") != -1) {
						strTemp = strTemp.substring(0, strTemp.indexOf("::"));
					}
					if (!CoreController.iSelf.sendSMS(aDestination.toString(), strTemp)) {
						AllDisplays.iSelf.showConfirmation(
								"SMS sending failed!", null, "Ok",
								UiController.iUiController.getWidth() - 60);
					}
				}
				aDestination = null;
				aCommandText = null;
				forSMS = null;
				op = null;
				return;
			}

			// process it
			sendRTMLRequest(aDestination.toString(), aCommandText.toString());
			break;

		// -4
		case -4:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else {

				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						// no need to handle any event if the menu is
						// active
						return;
					}
				}
				crawler((byte) 2);
			}
			break;

		// -3
		case -3:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else {

				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						// no need to handle any event if the menu is
						// active
						return;

					}
				}
				crawler((byte) 1);
			}
			break;

		// -2
		case -2:
			iTextData = null;
			// If the phone keys are pressed when the menu list is visible
			// then action with appropriate link to be taken
			if (iMenuList != null) {
				if (iMenuList.isActive() == true) {
					iMenuList.keyPressed(aKeyCode);
					return;
				}
			}

			crawler((byte) 4);
			break;
		// -1
		case -1:
			iTextData = null;
			if (iMenuList != null) {
				if (iMenuList.isActive() == true) {
					iMenuList.keyPressed(aKeyCode);
					// no need to handle any event if the menu is active
					return;
				}
			}
			int retVal = crawler((byte) 3);
			if (retVal == -1) {
				return;
			}
			break;

		// *
		case 42:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				AllDisplays.iSelf.keyStarPressedOnText(iTextInputControl);
			} else {
				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						break;
					}
				}
				crawler((byte) 0);
			}
			break;

		case -8:
			if (null != iMenuList) {
				if (iMenuList.isActive() == true) {
					iMenuList.setActive(false);
					closeAllMenus();
					callPaint();
					break;
				}
			}
			// without an active menu it is handled like any other key

		default:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else if (iMenuList != null && iMenuList.isActive() == true) {
				iMenuList.keyPressed(aKeyCode);
			} else if (aKeyCode == 35) {
				// #
				crawlerDown(true);
			}
			break;
		}

		callPaint();
	}

	private void sendRTMLRequest(String aDestination, String aCommand) {
		try {
			
			if(aDestination.trim().length() < 1 || aCommand.length() < 1){
				return ;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(aCommand);
			OutboxTblObject newRequest = new OutboxTblObject(1);
			newRequest.iOp[0] = 1;
			newRequest.iMessageOp = 8;
			newRequest.iPayloadData.iText[0] = buffer.toString().getBytes("UTF-8");
			newRequest.iPayloadData.iTextType[0] = 1;
			newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
			newRequest.iDestContacts = new String[] { aDestination };
			
			int ret = CoreController.iSelf.sendToTransport(newRequest);
			if (ret == 0) {
				AllDisplays.iSelf.showConfirmation(
						"The verification code will be sent to the registered mobile number within a few moments! ",
						null, "Ok", UiController.iUiController
								.getWidth() - 60);
			} else if (ret == -4) {
				AllDisplays.iSelf.showConfirmation(
						"Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?",
						null, "Ok", UiController.iUiController
								.getWidth() - 60);
			} else {
				AllDisplays.iSelf.showConfirmation(
						"Network busy !", null, "Ok", UiController.iUiController
								.getWidth() - 60);
			}

			return;
		}catch (Exception e) {
		}
	}

	public int crawler(byte aEvent) {
		int error = 0;

		switch (aEvent) {
		case 0:
			error = crawlerInitialize(true, null);
			break;

		case 1:
			error = crawlerLeft();
			break;

		case 2:
			error = crawlerRight();
			break;

		case 3:
			error = crawlerUp();
			break;

		case 4:
			error = crawlerDown(false);
			break;

		default:
			break;

		}
		return error;
	}

	public int crawlerInitialize(boolean bool, RocketalkRTMLCardData aCardData) {

		int CEH;
		int currIdx = 0;
		boolean IsLinkFound = false;
		CEH = iControlRectHeight;

		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;

		if (aCardData != null) {
			aCard = aCardData;
		} else {
			aCard = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard));
		}

		// Set Start Index and End Index
		aCard.setStartIndex(currIdx);
		aCard.setEndIndex(currIdx);

		aCard.setCurrentIndex(0);

		aCard.setTopYOffsetOfStartIndexComponent(0);

		// Now try and get the current element pointer
		crawlerProcessIndexInfoAndDraw(aCard, false);

		currIdx = 0;
		aCard.getStartIndex();
		int endIdx = aCard.getEndIndex();

		int actualEndIdx = 0;
		int componentId = 0;

		UIDataArray = aCard.getUIDataArrayPointer();

		RocketalkRTMLUIData data = null;

		int dummyStart = 0;

		// look for the first selectable element up to the end of the line
		// holding endIdx
		int startIndex[] = new int[1];
		int endIndex[] = new int[1];
		getStartAndEndIndexOfLine(endIdx, UIDataArray, startIndex, endIndex);
		dummyStart = startIndex[0];
		actualEndIdx = endIndex[0];

		for (int i = currIdx; ((i <= actualEndIdx) && !IsLinkFound)
				&& (i < UIDataArray.size()); i++) {

			data = (RocketalkRTMLUIData) UIDataArray.elementAt(i);

			switch (data.iContentProperty) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				aCard.setCurrentIndex(i);
				IsLinkFound = true;
				break;
			case 11:
				if (isLinkAvailableInEmbeddedCard(data)) {
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				}
				break;

			default:
				break;
			}
		}

		callPaint();
		return 0;
	}

	public void callPaint() {
		UiController.iUiController.callPaint(iControlRectX, iControlRectY,
				iControlRectWidth, iControlRectHeight);
	}

	public void paint(Graphics gc) {

		RocketalkRTMLCardData card = getCurrentCardDataObj();
		TRect rect = new TRect(iControlRectX, iControlRectY, iControlRectWidth,
				iControlRectHeight);
		if (card != null) {
			renderDataTemp(gc, rect, card, true);
		}
	}
}
