package rtml;

import control.ImageScaleNotifier;
import control.OtsImageCtl;
import control.OtsItemCtl;
import control.OtsTextBoxCtl;
import java.util.Vector;
import javax.microedition.lcdui.Image;

import util.OtsVideo;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {

    private int 					iCurrCard;
    private int 					iPrevCard;
    private Vector 					iControlArray;
    private Vector 					iCardDataObjArray;
    private Vector 					iImageDataObjArray;
    private Vector 					iImageData;
    private OtsImageCtl 			iImageConverter;
    private int 					iImageIdxToProcess;
    private int 					iTotalImageProcessed;

    private RocketalkRTMLParser 	iParser;
    private int 					iCardDataStartOffset;
    private int 					iControlRectX;
    private int 					iControlRectY;
    private int 					iControlRectWidth;
    private boolean 				iIsCancelled; //call once cancelled the controller

    int							iCurrentCategoryCardIndex;
    private OtsVideo iGifPlayer;
    OtsTextBoxCtl iTextInputControl;

    public void stopGifPlayer(boolean aClear) {
        if (null != iGifPlayer) {
            iGifPlayer.stopVideoPlayRecord();
        }

        if (aClear) {
            iGifPlayer = null;
        }
    }

    public void close() {
        stopGifPlayer(true);

        if (null != iImageConverter) {
            iImageConverter.close();
        }
        iImageConverter = null;
    }

    public void setActive(boolean aIsActive) {
        super.setActive(aIsActive);
        stopGifPlayer(true);
    }

    //INofication for image conversion operation complete,now the image needed to be added to cardData Object
    public void imageOperationComplete(Image img) {
        if (iIsCancelled) {
            return;
        }

        RocketalkRTMLImageData imageObj = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(iImageIdxToProcess);
        iTotalImageProcessed = iImageIdxToProcess + 1;
        imageObj.setImageBitmap(img); //given by converter
        imageObj.setIsProcessed(true);
        imageObj.setBitmapOwnership(true);

        byte[] mime = new byte[3];
        System.arraycopy((byte[]) iImageData.elementAt(imageObj.getImageDataId() - 1), 0, mime, 0, 3);
        String mimeType = new String(mime);

        if (mimeType.equals("GIF")) {
            imageObj.iIsGif = true;
        }

        reProcessAllUIObjsContainingThisImageId(iImageIdxToProcess);

        iImageIdxToProcess++;

        Image localImage = null;
        int[] widthAndHeight = new int[2];

        if (iTotalImageProcessed < iImageDataObjArray.size() && !imageObj.isProcessed()) { //images exist for processing
            imageObj = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(iImageIdxToProcess);

            int imageIndex = imageObj.getImageDataId() - 1;

            byte[] tempArray = (byte[]) iImageData.elementAt(imageIndex);
            localImage = Image.createImage(tempArray, 0, tempArray.length); //no open needed
            checkForHeightAndWidthOfImage(imageObj, localImage, widthAndHeight);

            if (null != iImageConverter) {
                iImageConverter.scaleImageToDimention(localImage, widthAndHeight[0], widthAndHeight[1], this);
            }
        } else {
            processAllImages();
        }
    }

//parse the matched UIObjects or the objects having this parant line ID

    private int reProcessAllUIObjsContainingThisImageId(int aImageIdxToProcess) {
        int startIdx, endIdx, ctr = 0;
        int[] currStartIdx, currEndIdx;
        currStartIdx = new int[1];
        currEndIdx = new int[1];
        Vector UIDataArray = null;
        int size1 = iCardDataObjArray.size();
        int size2 = 0;
        int i, j = 0;

        for (ctr = 0; ctr < size1; ctr++) {
            UIDataArray = ((RocketalkRTMLCardData) iCardDataObjArray.
                    elementAt(ctr)).getUIDataArrayPointer();
            size2 = UIDataArray.size();

            for (i = 0; i < size2; i++) {
                if (((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iImageId == aImageIdxToProcess) {
                    startIdx = 0;
                    endIdx = 0;
                    currStartIdx = new int[1];
                    currEndIdx = new int[1];

                    getStartAndEndIndexOfParentLineId(i, UIDataArray, currStartIdx, currEndIdx);
                    startIdx = currStartIdx[0];
                    endIdx = currEndIdx[0];

                    for (j = startIdx; j <= endIdx; j++) {
                        ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iBelongsToSubLineId = 0;

                        if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 11 ||
                                ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 12) {
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectX = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectY = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectWidth = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectHeight = 0;
                            int embedCardIdx = getThisCardIndexInArray(((RocketalkRTMLUIData) UIDataArray.
                                    elementAt(j)).iEmbeddedCardName);

                            if (embedCardIdx > -1) {
                                if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbeddedCardName != null) {
                                    ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                            iEmbeddedCardName = null;
                                }
                                RocketalkRTMLCardData tempCard = (RocketalkRTMLCardData) (iCardDataObjArray.
                                        elementAt(embedCardIdx));
                                iCardDataObjArray.removeElementAt(embedCardIdx);
                                tempCard = null;

                                if (embedCardIdx < ctr) {
                                    ctr--;
                                }
                            }
                        }
                    }

                    int leftMargin = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardAttribute.iLeftMarginePercent *
                            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardControlRectWidth / 100;
                    int rightMargin = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardAttribute.iRightMarginePercent *
                            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardControlRectWidth / 100;

                    performWrappingOfRelatedObjects(ctr, startIdx, UIDataArray,
                            leftMargin, rightMargin, true);

                    currStartIdx = new int[1];
                    currEndIdx = new int[1];
                    getStartAndEndIndexOfParentLineId(i, UIDataArray, currStartIdx, currEndIdx);
                    startIdx = currStartIdx[0];
                    endIdx = currEndIdx[0];

                    for (j = startIdx; j <= endIdx; j++) {
                        if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 11 ||
                                ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 12) {
                            int embedCardIdx = getThisCardIndexInArray(((RocketalkRTMLUIData) UIDataArray.
                                    elementAt(j)).iEmbeddedCardName);

                            if (embedCardIdx == -1) {
                                embedCardIdx = processEmbeddedRTMLCard((RocketalkRTMLUIData) UIDataArray.elementAt(j),true);
                                iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData) iCardDataObjArray.
                                        elementAt(ctr)).getUIDataArrayPointer();

                                if (embedCardIdx >= 0) {
                                    if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbeddedCardName != null) {
                                        ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                                iEmbeddedCardName = null;
                                    }

                                    ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                            iEmbeddedCardName = ((RocketalkRTMLCardData) iCardDataObjArray.
                                                    elementAt(embedCardIdx)).iCardName;
                                }
                            }
                        }
                    }

                    //skip past the line that has just been processed
                    i = endIdx + 1;
                }
            }
        }

        crawlerProcessIndexInfoAndDraw((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard),true);

        return 0;
    }

    int checkIfThisImageObjectExists(RocketalkRTMLImageData aImageObj) {
        int isSimilarImageFound = -1;
        RocketalkRTMLImageData imgData;

        for (int i = 0; i < iImageDataObjArray.size(); i++) {
            imgData = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(i);

            if (aImageObj.getImageDataId() == imgData.getImageDataId()
                    && aImageObj.getPercentageHeight() == imgData.getPercentageHeight()
                    && aImageObj.getPercentageWidth() == imgData.getPercentageWidth()
                    && aImageObj.getImageAlignment() == imgData.getImageAlignment()
                    && aImageObj.iImageLocation == imgData.iImageLocation
                    && aImageObj.getImageHorizontalSpace() == imgData.getImageHorizontalSpace()
                    && aImageObj.getImageVerticalSpace() == imgData.getImageVerticalSpace()) {
                if ((aImageObj.getImageCaption().length() == 0 && imgData.getImageCaption().length() == 0)
                        || (aImageObj.getImageCaption().length() == imgData.getImageCaption().length() &&
                        aImageObj.getImageCaption().indexOf(imgData.getImageCaption()) == 0)) {
                    isSimilarImageFound = i;
                    break;
                }
            }
        }

        if (isSimilarImageFound != -1) {
            return isSimilarImageFound;
        }

        return -1;
    }

    public int getCurrentCard() {
        return iCurrCard;
    }

    public int getImageCount() {
        return iImageData.size();
    }

    public boolean isImageAvailableForSlideShow() {
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size() == 0) {
            return false;
        }
        return true;
    }

    public boolean getSlideShowImageDesArrayPointer(Vector aImageDataArray) {
        int j=0;
        int loop=((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size();
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size() == 0) {
            return false;
        }

        for ( j = 0; j < loop; j++) {
            aImageDataArray.addElement(iImageData.elementAt(((Integer) (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.elementAt(j))).intValue() - 1));
        }

        return true;
    }

    void populateActualYPosInWholeUIList(int aCardIndex, boolean aIsPopulate) {
        if (aIsPopulate == false) {
            return;
        }

        RocketalkRTMLCardData aCard = null;
        Vector UIDataArray = null;

        int idx = 0, retVal = 0;
        int actualYPosInWholeUIList = 0;
        aCard = (RocketalkRTMLCardData) (RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex);
        UIDataArray = aCard.getUIDataArrayPointer();

        aCard.iTotalHeightOfCard = 0;

        int maxHeight = 0;
        idx = 0;
        int loop=UIDataArray.size();

        while (idx < loop) {
            populateActualYPosInWholeUIListForTheCurrentLine(idx, UIDataArray, actualYPosInWholeUIList);

            maxHeight = getMaxHeightForCurrentLine(idx, UIDataArray, false);
            actualYPosInWholeUIList += maxHeight;
            aCard.iTotalHeightOfCard += maxHeight;
            retVal = moveUIDataObjIndexToNextLine(idx, UIDataArray);
            if (retVal >= 0) {
                idx = retVal;
            } else {
                break;
            }
        }
    }

    void populateActualYPosInWholeUIListForTheCurrentLine(int aIdx, Vector aUIDataArray, int aYPos) {
        int index = aIdx - 1;
        int loop=0;

        while (index >= 0) {
            if (((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(aIdx)).iBelongsToLineId != ((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(index)).iBelongsToLineId ||
                    ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(aIdx)).iBelongsToSubLineId != ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(index)).iBelongsToSubLineId) {
                index++;

                break;
            }
            index--;
        }

        if (index == -1) {
            index = 0;
        }
        loop=aUIDataArray.size();
        while (index < loop) {
            if (((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(aIdx)).iBelongsToLineId == ((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(index)).iBelongsToLineId &&
                    ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(aIdx)).iBelongsToSubLineId == ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(index)).iBelongsToSubLineId) {
                ((RocketalkRTMLUIData) aUIDataArray.elementAt(index)).iActualYPosInWholeUIList = aYPos;
                index++;
            } else {
                break;
            }
        }
    }

// draw point generation for key based navigation support

    public int calculateDrawPointForComponent(int aIndex) {
        int xPos = 0;
        int YPos = 0;
        int prevLineNo = 0;
        int prevSubLineNo = 0;

        int maxHeight = 0;

        RocketalkRTMLCardData currCard = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        int topYOffset = currCard.getTopYOffsetOfStartIndexComponent();
        RocketalkRTMLUIData currData = null;
        Vector array = currCard.getUIDataArrayPointer();
        xPos = iControlRectX;
        YPos = iControlRectY;
        xPos += ((iControlRectWidth * currCard.iCardAttribute.iLeftMarginePercent) / 100);
        YPos -= topYOffset;

        // first we are taking the particulars of the first line
        currData = (RocketalkRTMLUIData) array.elementAt(0);
        prevLineNo = currData.iBelongsToLineId;
        prevSubLineNo = currData.iBelongsToSubLineId;
        maxHeight = -1;

        //find offset for true start index
        int currIdx = currCard.getCurrentIndex() - iCardDataStartOffset;
        if (currIdx < 0) {
            currIdx = 0;
        }

        currData = (RocketalkRTMLUIData) array.elementAt(currIdx);

        int y = YPos;
        maxHeight = getMaxHeightForCurrentLine(0, array, false);

        for (int i = 0; i < array.size(); i++) {
            currData = (RocketalkRTMLUIData) array.elementAt(i);

            if (currData.iBelongsToLineId != prevLineNo || currData.iBelongsToSubLineId != prevSubLineNo) {
                YPos += maxHeight;
                maxHeight = getMaxHeightForCurrentLine(i, array, false);

                prevLineNo = currData.iBelongsToLineId;
                prevSubLineNo = currData.iBelongsToSubLineId;
                y = YPos;

            }
            if (aIndex == i) {
                return y;
            }
        }
        return -1;
    }

    public String getCurrentCardName() {
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iCardName != null) {
            return ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iCardName;
        }
        return "";
    }

    public String getCurrentCategoryCardName() {
        if (iCurrentCategoryCardIndex != -1) {
            if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrentCategoryCardIndex)).iCardName != null) {
                return ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrentCategoryCardIndex)).iCardName;
            }
        }
        return "";
    }

    // find the input object with this name in the UIDataArray list of the current card

    public RocketalkRTMLUIData getUIObject(String aObjName) {
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);

        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLInputData input;

        for (int i = 0; i < UIDataArray.size(); i++) {
            if ((((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iContentProperty == 9) ||
                    (((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iContentProperty == 10)) {
                input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iObjPointer;
                if (input.iControlName.equalsIgnoreCase(aObjName)) {
                    return (RocketalkRTMLUIData) UIDataArray.elementAt(i);
                }
            }
        }
        return null;
    }

    public void updateAndPaintRTML(String aStr, int aType) {
        switch (aType) {

            case 2: {

                //update the current input state selected/deselected
                ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 0;

                ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = null; //drop down combo or input text


                break;
            }

            default:

                if (isThisInputObjSelected("country") == true) {
                    if (aStr.equalsIgnoreCase("India") == true) {
                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 3;

                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = "Select"; //drop down combo or input text

                    } else //this is generic selection
                    {
                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 0;

                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = null; //drop down combo or input text
                    }
                }

        }
    }

    public boolean isThisInputObjSelected(String aObName) {

        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);

        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLInputData input;

        if (((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex())).iContentProperty == 9) {
            input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex())).iObjPointer;
            if (input.iControlName.equalsIgnoreCase(aObName)) {
                return true;
            }
        }

        return false;
    }

    void updateBGColor(int aColor)
    {
        for (int i = 0; i < iCardDataObjArray.size(); i++) {
            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(i)).iCardAttribute.iBgColor = aColor;
        }
    }

    //indicating the key based navigation is needed or not
    public void setShowSelected(boolean aOption, boolean aIsRedrawScreenAlso) {

        if (iIsFocus == aOption) {
            return;
        }

        setFocus(aOption);
        if (aIsRedrawScreenAlso) {
            callPaint();
        }
    }

    public String getSelectedItemDisplayedText(String set) {
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLUIData data = ((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex()));

        if (set != null) {
            data.setTextToDisplay(set);
            return null;
        }

        if (data.iImageId >= 0 && (data.iContentProperty == 6 ||
                data.iContentProperty == 8 ||
                data.iContentProperty == 10)) {
            return (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(data.iImageId)).getImageCaption());
        }

        return data.getTextToDisplay();
    }

    public boolean isCardAvailable(String aCardName) {
        String cardName = null;
        for (int z = 0; z < iCardDataObjArray.size(); z++) {
            cardName = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(z)).iCardName;
            if (null != cardName && cardName.equalsIgnoreCase(aCardName)) {
                return true;
            }
        }
        return false;
    }

    public int gotoPreviousCard() {

        if (iControlArray.size() > 0) {
            closeAllMenus();
        }

        int history = -1;
        int card = iCurrCard;
        byte val = 1;

        for (int i = 0; i < val; i++) {
            if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(card)).getPreviousCardPointer() != -1) {
                history = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(card)).getPreviousCardPointer();
                card = history;
            }
        }

        if (history != -1) {
            if (iPrevCard == -1 || iCurrCard == 0) {
                return -1;
            }

            history++;
            gotoCard(history, false);

            if (iTextInputControl != null) {
                iTextInputControl.setText("");
            }

            return 0;
        } else {
            return -1;
        }
    }

    public RocketalkRTMLCardData getCurrentCardDataObj() {
        if (iCardDataObjArray.size() == 0) {
            return null;
        }
        return (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
    }
}
