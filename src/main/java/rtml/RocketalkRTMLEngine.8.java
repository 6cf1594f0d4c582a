package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsTextBoxCtl;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 *	Implementation of the RTML Engine.
 */
public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {

	/**
	 * vector that is used for containing the card data object(s)
	 */
	private Vector iCardDataObjArray;

	/**
	 * field that is used for contraning the font attribute of font used in the card(s)
	 */
	private Vector iFontDataObjArray;

	/**
	 * vector that is used to contain the whole image data block that is sent by the server for display purpose.
	 */
	private Vector iImageDataObjArray;

	/**
	 * field that is used to contain the menu's that are used by the card
	 */
	private Vector iMenuDataObj;

	/**
	 * field that is used to contain the various font used in the client
	 */
	private Vector iFontArray;

	/**
	 * flag telling whether the scroll bar is shown; its width is reserved while wrapping the object/item(s).
	 */
	public boolean iShowScrollBar;

	/**
	 * Object that is used for text input. This object should have the scrolling text box control
	 */
	OtsTextBoxCtl iTextInputControl;

	private String iTextData;

	/** This method will handle a set request
	 * @param aInInputControlRTMLUIData - RocketalkRTMLUIData [RTML input property].
	 * 	 */
	private void setTextData(RocketalkRTMLUIData aInInputControlRTMLUIData) {
		if (aInInputControlRTMLUIData.iContentProperty == 9) // check for the content property.
		{
			if (aInInputControlRTMLUIData.iObjPointer != null)
				if (((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iInputControlType == 0
						|| ((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iInputControlType == 1) // check for input type
					if (((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iActualText != null) // if some information is already present.
						iTextData = ((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iActualText;
		}
	}

	/** This fuction is called when the editor has finished processing the data.
	 * @param aInInputControlRTMLUIData - RocketalkRTMLUIData [RTML input property].
	 */
	void updateInputObjectDisplayAndReleaseTextBox(RocketalkRTMLUIData aInInputControlRTMLUIData) {
//			check whether the input is of text input type.
		if (aInInputControlRTMLUIData.iContentProperty == 9) {
			// obtain the current information that is typed by the user
			if (iTextInputControl != null) {
				String editorBuf = iTextInputControl.getText();

				// blank text is stored as no text.
				if (editorBuf != null) {
					 String editorPtr =editorBuf;
										   editorPtr = editorPtr.trim();
				 	if (editorPtr.length() == 0) {
						editorBuf = null;
						}
					}

			
				if (((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText != null
						) {
					((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText = null;
				}
					
				((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText = editorBuf;
				 editorBuf =null;

				//set the focus of the editor to false.
				iTextInputControl.setFocus(false);

				// Deactivate the text view editor.
				iTextInputControl.setActive(false);

				// dispose of the editor
				iTextInputControl = null;

				callPaint();
			}
		}
	}

	/**
	 * This method will check for the presence of link in embedde card recursively.
	 */
	boolean isLinkAvailableInEmbeddedCard(RocketalkRTMLUIData aInRTMLUIData) {
		if (aInRTMLUIData.iContentProperty == 11) {
			int cardIdx = getThisCardIndexInArray(aInRTMLUIData.iEmbeddedCardName);

			if (cardIdx <= -1) // this can happen when the card is not loaded yet.
				return false;

			int currUIDataIdx = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(cardIdx)).getCurrentIndex();
			Vector UIDataArray = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(cardIdx)).getUIDataArrayPointer();
			RocketalkRTMLUIData aSubUIData = (RocketalkRTMLUIData) UIDataArray.elementAt(currUIDataIdx);

			switch (aSubUIData.iContentProperty) {
				case 4: // simple link
				case 5: // colored link
				case 6: // image Link
				case 7: // downloadable link
				case 8: // single image link
				case 9: // input
				case 10: // Multiple image link

					return true;

				case 11:
					return isLinkAvailableInEmbeddedCard(aSubUIData);
			}
		}

		return false;
	}

	/** return the pointer to the font vector.
	 */

	private Vector getFontArrayPointer() {
		return iFontArray;
	}

	/** return the pointer to the image data object.
	 */

	private Vector getImageDataArrayPointer() {
		return iImageDataObjArray;
	}

	/** return the pointer to the menu array
	 */

	private Vector getMenuDataArrayPointer() {
		return iMenuDataObj;
	}

	/**
	 * This method does the wrapping of the UI data objects related to current card. i.e. perform the splitting of lines
	 * that needs to be displayed on the screen. and return success if all the object(s) of the current card can be
	 * formateed else fail.
	 */
	public int performWrappingOfUIObjects(RocketalkRTMLCardData aInCard) {
		int error = 0;
		Vector iUIDataArray = aInCard.getUIDataArrayPointer();
		int val;
		int leftMargin;
		int rightMargin;

		for (int i = 0; i < iUIDataArray.size();) {
			leftMargin = aInCard.iCardAttribute.iLeftMarginePercent * aInCard.iCardControlRectWidth / 100;
			rightMargin = aInCard.iCardAttribute.iRightMarginePercent * aInCard.iCardControlRectWidth / 100;

			val =
				performWrappingOfRelatedObjects(
					aInCard.getCardId(),
					i,
					iUIDataArray,
					leftMargin,
					rightMargin,
					false);

			if (val == -1) // -1 means erron in wrapping
					{
				return error;
			} else {
				i = val;
			}
		}

		// call to fill the actual line height values of various linkes that are available.
		populateActualYPosInWholeUIList(aInCard.getCardId(), true);

		return 0;
	}

	/** This method does the wrapping of the UI data objects related to current card. i.e. perform the splitting of lines
	 * that needs to be displayed on the screen. and return success if all the object(s) of the current card can be
	 * formated else fail.
	 * @param aCardIndex - int [index of the card].
	 * @param aIndex - int [index in the UIDataArray from which splitting need to be done].
	 * @param aUIDataArray - Vector [pointer to the vector array].
	 * @param aLeftOffset - int [left offset after which the object can be formated, if -1 then use the value from the cards].
	 * @param aRightOffset - int [Right offset before which the text need not to be formated, used when aLeftOffset is not -1].
	 * @param aIsPopulate - boolean
	 * @return int [index of the first object after the wrapped line]
	 *         return -1 [if strinig can not be accomodated in the left over space].
	 */
	public int performWrappingOfRelatedObjects(
		int aCardIndex,
		int aIndex,
		Vector aUIDataArray,
		int aLeftOffset,
		int aRightOffset,
		boolean aIsPopulate) {
		int lineNo = 0;
		int subLineNo = 0;
		RocketalkRTMLUIData UIData = null;
		int CEW = 0;
		int leftMargin = 0;
		int rightMargin = 0;
		int availableWidth = 0;
		int componentWidth = 0;
		int textCount = 0;
		int leftRightAlignImgCpWidth = 0;

		// Calculate the total available width here.
		int cardControlRectWidth = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardControlRectWidth;

		// To pad a small amount to align the objects properly.
		int cutOffPixel = (4 * cardControlRectWidth) / 100;

		int alignOffset = 0;

		if (aLeftOffset == -1) {
			leftMargin =
				((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardAttribute
					.iLeftMarginePercent
					* cardControlRectWidth / 100;
			rightMargin =
				((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardAttribute
					.iRightMarginePercent
					* cardControlRectWidth / 100;
		}

		else {
			leftMargin = aLeftOffset;
			rightMargin = aRightOffset;
		}

		CEW = cardControlRectWidth - leftMargin - rightMargin;
		if (iShowScrollBar)
			CEW -= (3 * cardControlRectWidth) / 100;
		int index = 0;

		if (CEW <= 0)
			return -1;

			// obtain the line no and subline no of the UIData.
		UIData = (RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex);
		lineNo = UIData.iBelongsToLineId;
		subLineNo = UIData.iBelongsToSubLineId;
		availableWidth = CEW;
		alignOffset = 0;

		for (;
			(aIndex < aUIDataArray.size())
				&& (lineNo == ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex)).iBelongsToLineId);
			aIndex++) {
			UIData = (RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex);

			if (7 != UIData.iContentProperty
				&& 8 != UIData.iContentProperty) {
				UIData.iAlignmentOffset = 0;
			}

			if (availableWidth == 0) {
				int subLineID = UIData.iBelongsToSubLineId;
				subLineID++;

				for (int k = aIndex;
					k < aUIDataArray.size()
						&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
							== UIData.iBelongsToLineId;
					k++) {
					((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
						subLineID;
				}
			}

			if (subLineNo != UIData.iBelongsToSubLineId) {
				subLineNo = UIData.iBelongsToSubLineId;
				availableWidth = CEW;
			}

			// obtain the text alignment of the font
			int align = 0;
			if (UIData.iFontId != -1)
				align = ((RocketalkRTMLFontData) iFontDataObjArray.elementAt(UIData.iFontId)).getTextAlignment();

			if (availableWidth == 0) {
				availableWidth = CEW;
			}

			switch (UIData.iContentProperty) {
				////////ContentProperty6 /* Image link */
				case 6 :
					////////ContentProperty8 /* Single Image link */
				case 8 :
					////////ContentProperty10 /* multiple Image link */
				case 10 :
				case 2 :
					alignOffset = 0;

					int location =
						((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId)).iImageLocation;

					componentWidth =
						((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getComponentWidth();

					if (UIData.iImageId > -1
						&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getImageAlignment()
							== 0)
						&& (aIndex < (aUIDataArray.size() - 1))
						&& (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty == 3
							|| ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
								== 5)) {
						leftRightAlignImgCpWidth =
							getWidthOfComponent((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1));
					}

					if (componentWidth > CEW)
						return -1;

					// Align the image object on the left.
					if (location == 1) {
						alignOffset = cutOffPixel / 2;

						// reduce the available width by the image.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					} else if (location == 3) {
						alignOffset = CEW - componentWidth;

						if (iShowScrollBar)
							alignOffset -= (3 * cardControlRectWidth) / 100;

						alignOffset -= cutOffPixel / 2;

						// reduce the available width by the image.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					} else if (location == 2) {
						alignOffset = (CEW - componentWidth) / 2;

						// reduce the available width as the image is centered by the object.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					}
					// In other cases there position on the same line is determined y alignment attribute
					else {
						// check for the space and difference in space available to the new line

						if (componentWidth > availableWidth) {
							UIData.iBelongsToSubLineId++;

							subLineNo = UIData.iBelongsToSubLineId;

							// increment the rest of the sub line id by one
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									UIData.iBelongsToSubLineId;
							}

							availableWidth = CEW - componentWidth;
						} else {
							availableWidth -= componentWidth;
						}

						if (location == 0) {
							if (1 == align) {
								int diff = CEW - componentWidth;
								alignOffset = diff / 2;

								availableWidth = CEW - componentWidth;
							} else if (2 == align) {
								availableWidth = CEW - componentWidth;
								alignOffset = availableWidth;
							}
						} else if (location == 1) {
							alignOffset = cutOffPixel;
							availableWidth = CEW;
						} else if (location == 3) {
							alignOffset = CEW - componentWidth;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						} else if (location == 2) {
							alignOffset = CEW / 2;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						}

						availableWidth -= alignOffset;

						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}

					break;

					// text and link content properties
				default :
					//			obtain the array and do some manipulaltion
					alignOffset = 0;
					// for determining the width of the following left/right aligned image.
					if (UIData.iImageId > -1
						&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getImageAlignment()
							== 3)
						&& ((aIndex < (aUIDataArray.size() - 1))
							&& (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
								== 2
								|| ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
									== 6
								|| (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
									== 10)))) {
						leftRightAlignImgCpWidth =
							((RocketalkRTMLImageData) iImageDataObjArray.elementAt(((RocketalkRTMLUIData) aUIDataArray
								.elementAt(aIndex + 1)).iImageId))
								.getComponentWidth();
					}

					String tmpPtr = UIData.getTextToDisplay();

					if (tmpPtr != null && tmpPtr.length() == 0) {
						aUIDataArray.removeElementAt(aIndex);
						UIData = null;
					} else {
						if (1 == align) {
							availableWidth = CEW;
						}

						textCount = textCount(UIData, availableWidth);

						// if no space is available to fit in the whole string, we need to insert a new line here.
						if (textCount <= 0) {
							if (availableWidth == CEW) {
								return -1;
							}

							availableWidth = CEW;

							UIData.iBelongsToSubLineId++;

							int subLineID = UIData.iBelongsToSubLineId;
							subLineID++;

							for (int k = aIndex;
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									subLineID;
							}

							//  			get text count	
							textCount = textCount(UIData, availableWidth);
						}

						if (tmpPtr.length() <= textCount) {
							componentWidth = getWidthOfComponent(UIData);
							availableWidth = availableWidth - componentWidth;
						} else {
							String temp = tmpPtr.substring(0, textCount);

							// now obtain the position of last white space.
							index = temp.lastIndexOf(' ');

							if (index == -1 || index == (tmpPtr.length() - 1)) {
								tmpPtr = tmpPtr.substring(textCount);
							} else {
								tmpPtr = tmpPtr.substring(index + 1);
								temp = temp.substring(0, index);
							}

							RocketalkRTMLUIData tempObj = new RocketalkRTMLUIData();
							tempObj.iContentProperty = UIData.iContentProperty;
							tempObj.setTextToDisplay(tmpPtr);
							tempObj.setListItemParam(UIData.getListItemParam());
							tempObj.iFontId = UIData.iFontId;
							tempObj.iListMenuId = UIData.iListMenuId;
							tempObj.iImageId = UIData.iImageId;
							tempObj.iBelongsToLineId = UIData.iBelongsToLineId;
							tempObj.iBelongsToSubLineId = UIData.iBelongsToSubLineId + 1;
							tempObj.iComponentId = UIData.iComponentId;
							tempObj.iUnselectedLinkTextColor = UIData.iUnselectedLinkTextColor;
							tempObj.iSubstitution = UIData.iSubstitution;
							UIData.setTextToDisplay(temp);

							// update the click related parameter
							copyClickIds(tempObj, UIData);

							tempObj.iConfirmationAlert = UIData.iConfirmationAlert;

							availableWidth = CEW;

							int insertionIndex = aIndex + 1;

							if (insertionIndex < aUIDataArray.size()) {
								aUIDataArray.insertElementAt(tempObj, insertionIndex);
							} else {
								aUIDataArray.addElement(tempObj);
							}

							// move the rest of the line to the sub line of the new object.
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									tempObj.iBelongsToSubLineId;

							}
						}

						if (1 == align) {
							int cWidth = getWidthOfComponent(UIData);
							int diff = CEW - cWidth;
							alignOffset = diff / 2;
							availableWidth = CEW - cWidth;
						} else if (2 == align) {
							componentWidth = getWidthOfComponent(UIData);
							availableWidth = CEW - componentWidth;

							if (iShowScrollBar) {
								availableWidth -= (3 * cardControlRectWidth) / 100;
							}

							alignOffset = availableWidth;
						} else if (UIData.iImageId > -1
							&& aIndex < aUIDataArray.size() - 1
							&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.getImageAlignment()
								== 3)
							&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.iImageLocation
								== 2
								|| (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
									.iImageLocation
									== 3))) {
							alignOffset = 0;

							if ((((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.iImageLocation
								== 3)) {
								alignOffset = getWidthOfComponent((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1));
								alignOffset = CEW - alignOffset;

								alignOffset -= cutOffPixel;
							} else if (
								(((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
									.iImageLocation
									== 2)) {
								alignOffset = CEW / 2; 
								alignOffset -= cutOffPixel;
							}
							alignOffset = alignOffset - (leftRightAlignImgCpWidth / 2) - componentWidth;
						}
						availableWidth -= alignOffset;

						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}
					break;

					//////RTMLEmbeddedCard Height
				case 11 :
					/////////RTMLEmbeddedCard RTML
				case 12 :

					//obtain the width of the component.
					if (UIData.iEmbedRTMLRectWidth == 0)
						UIData.iEmbedRTMLRectWidth = availableWidth;

					componentWidth = getWidthOfComponent(UIData);

					if (componentWidth > availableWidth) {
						UIData.iBelongsToSubLineId++;

						subLineNo = UIData.iBelongsToSubLineId;

						// increment the rest of the sub line id by one
						for (int k = (aIndex + 1);
							k < aUIDataArray.size()
								&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
									== UIData.iBelongsToLineId;
							k++) {
							((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
								UIData.iBelongsToSubLineId;
						}

						availableWidth = CEW - componentWidth;
					} else {
						availableWidth -= componentWidth;
					}

					break;

					/////RTMLContentInput
				case 9 :
					// calculate the content align offset.

					// initialize offset
					alignOffset = 0;
					// get input control location.
					location = ((RocketalkRTMLInputData) UIData.iObjPointer).iControlLocation;

					// get input control width.
					componentWidth = getWidthOfComponent(UIData);

					// check for the SBW and component width.
					if (componentWidth > CEW)
						return -1;// return -1 to denote the fail.

					if (((RocketalkRTMLInputData) UIData.iObjPointer).iControlRectWidth == 0) {
						((RocketalkRTMLInputData) UIData.iObjPointer).iControlRectWidth = availableWidth - (2 * (2 * CEW / 100));
					}

					// calculate the alignment offset and available width.
					if (location == 1) {
						alignOffset = cutOffPixel / 2;
						availableWidth = CEW;

						UIData.iAlignmentOffset = alignOffset;
					} else if (location == 3) {
						alignOffset = CEW - componentWidth;

						if (iShowScrollBar)
							alignOffset -= (3 * cardControlRectWidth) / 100;

						alignOffset -= cutOffPixel / 2;

						availableWidth = CEW;
						UIData.iAlignmentOffset = alignOffset;
					} else if (location == 2) {
						alignOffset = (CEW - componentWidth) / 2;

						availableWidth = CEW;
						UIData.iAlignmentOffset = alignOffset;
					}
					// In other cases there position on the same line is determined y alignment attribute
					else {
						// check for the space and difference in space available to the new line
						if (componentWidth > availableWidth) {
							UIData.iBelongsToSubLineId++;

							subLineNo = UIData.iBelongsToSubLineId;

							// increment the rest of the sub line id by one
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									UIData.iBelongsToSubLineId;
							}

							availableWidth = CEW - componentWidth;
						} else {
							availableWidth -= componentWidth;
							alignOffset = cutOffPixel / 2;
						}
						if (location == 0) {
							if (1 == align) {
								int diff = CEW - componentWidth;
								alignOffset = diff / 2;
								availableWidth = CEW - componentWidth;
							} else if (2 == align) {
								availableWidth = CEW - componentWidth;
								alignOffset = availableWidth;
							}
						} else if (location == 1) {
							alignOffset = cutOffPixel;
							availableWidth = CEW;
						} else if (location == 3) {
							alignOffset = CEW - componentWidth;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						} else if (location == 2) {
							alignOffset = CEW / 2;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						}

						availableWidth -= alignOffset;

						// safty catch
						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}
					break;
			}
		}

		// populate actual position list of each ui objects for scrolling and highlight.
		populateActualYPosInWholeUIList(aCardIndex, aIsPopulate);

		return aIndex;
	}

	/**
	 *Function returns the total chars of the object's text that can be fit in aWidthInPixels, or -1 for non text objects.
	 */
	public int textCount(RocketalkRTMLUIData aData, int aWidthInPixels) {
		int textCount = 0;
		Font font = null;
		RocketalkRTMLFontData fontData = null;
		int fontIndex = 0;

		switch (aData.iContentProperty) {
			case 1 : // text
			case 3 : // Multiple Link
			case 4 : // simple link
			case 5 : // colored link
			case 7 : // downloadable link
				// check for the font id and see the type of font.
				// if present the font of that size is used
				// else the default font is used.
				if (aData.iFontId != -1) {
					fontData = (RocketalkRTMLFontData) iFontDataObjArray.elementAt(aData.iFontId);
					fontIndex = fontData.getFontSize() - 1;
					font = (Font) iFontArray.elementAt(fontIndex);
				} else {
					font = (Font) iFontArray.elementAt(2);
				}

				textCount = textCount(font, aData.getTextToDisplay(), aWidthInPixels);
				return textCount;
			default :
				return -1;
		}
	}	
}
