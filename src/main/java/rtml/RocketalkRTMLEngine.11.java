package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import core.UiController;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AllDisplays;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier
{

    private Vector iCardDataObjArray;
    private int iCurrCard;
    private int iControlRectX, iControlRectY, iControlRectWidth, iControlRectHeight;
    int iCardIds;
    private RocketalkRTMLBodyData iBodyAttribute;
    private RocketalkRTMLParser iParser;
    RocketalkRTMLCardData iReferenceCardForQueryHandler;
    Vector iCachedImages;
    private Vector iImageDataObjArray;
    private Vector iFontDataObjArray;

    public void setSelected(String aStr, boolean aSel)
    {

        RocketalkRTMLInputData lInputData =
                (RocketalkRTMLInputData) getUIObject(aStr).iObjPointer;

        if (aSel)
        {
            lInputData.iIsSelected = 1;
        }
        else
        {
            lInputData.iIsSelected = 0;
        }
    }

    public void setValueForThisParamOrScope(String aParam, String aData)
    {
        RocketalkRTMLCardData iCurrCardData = (RocketalkRTMLCardData)
                                               iCardDataObjArray.
                                               elementAt(iCurrCard);

        Vector lUIDataArray = iCurrCardData.getUIDataArrayPointer();

        for (int lCount = 0; lCount < lUIDataArray.size(); lCount++)
        {
            RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                        lUIDataArray.elementAt(lCount);

            if (lData.iContentProperty == 9)
            {
                RocketalkRTMLInputData lInputData = (RocketalkRTMLInputData)
                        lData.iObjPointer;

                int lIndex = lInputData.iControlName.indexOf(aParam);
                if (lIndex == 0)
                {
                    lInputData.iActualText = aData;
                    break;
                }
            }
        }
    }

    public RocketalkRTMLCardData getDefaultCardObject(boolean aWithDefaultName)
    {
        RocketalkRTMLCardData lCardObj = null;

        lCardObj = new RocketalkRTMLCardData();

        // set the default control card rect here...
        lCardObj.iCardControlRectX = iControlRectX;
        lCardObj.iCardControlRectY = iControlRectY;
        lCardObj.iCardControlRectWidth =
                iControlRectWidth;
        lCardObj.iCardControlRectHeight =
                iControlRectHeight;

        if (null == lCardObj)
        {
            return null;
        }

        lCardObj.setCardId(iCardDataObjArray.size());
        // reset the body's attribute here.....
        lCardObj.iCardAttribute.iBgColor = iBodyAttribute.iBgColor;
        lCardObj.iCardAttribute.iLeftMarginePercent =
                iBodyAttribute.iLeftMarginePercent;
        lCardObj.iCardAttribute.iRightMarginePercent =
                iBodyAttribute.iRightMarginePercent;
        lCardObj.iCardAttribute.iLinkBgColor = iBodyAttribute.iLinkBgColor;
        lCardObj.iCardAttribute.iLinkTextColor =
                iBodyAttribute.iLinkTextColor;
        lCardObj.iCardAttribute.iTextColor = iBodyAttribute.iTextColor;
        lCardObj.iCardAttribute.iImageBorderSpacing =
                iBodyAttribute.iImageBorderSpacing;
        lCardObj.iCardAttribute.iImageBorderWidth =
                iBodyAttribute.iImageBorderWidth;
        // the card starts inactive
        lCardObj.setActive(false);

        // if a default name is requested then attach a generated card name
        if (aWithDefaultName)
        {
            StringBuffer lCardName = new StringBuffer("rtml_self_nm_");
            lCardName.append(iCardIds++);

            lCardObj.setCardName(lCardName.toString());

            lCardName = null;
        }

        return lCardObj;
    }

    public Vector getNoShowArrayPointer()
    {
        return ((RocketalkRTMLCardData) iCardDataObjArray.
                elementAt(iCurrCard)).iSlideShowArray;
    }

    public int processEmbeddedRTMLCard(RocketalkRTMLUIData aUIData,
                                        boolean aWrapObj)
    {

        int lErrCode;

        if ((aUIData.iContentProperty != 11) &&
            (aUIData.iContentProperty != 12))
        {
            return -1;
        }

        // allocate a card obj for embedding..
        RocketalkRTMLCardData lCardData = getDefaultCardObject(true);

        (lCardData).iCardType = 1;

        (lCardData).iImageOffsetForExternalCard =
                aUIData.iImageId;

        aUIData.iImageId = -1; //reset the aUIData so that no image gets
        //displayed in first phase of
        //the embedding...

        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        lCardData.setCardData(aUIData.getTextToDisplay());

        //add it to all the cards...
        iCardDataObjArray.addElement(lCardData);

        //Before parsing the rtml need to initialize parser with
        //proper parameters...

        iParser.iFontArray = getFontArrayPointer();
        iParser.iImageArrayPointer = getImageDataArrayPointer();
        iParser.iMenuArrayPointer = getMenuDataArrayPointer();
        iParser.iUIDataArrayPointer = lCardData.getUIDataArrayPointer();
        iParser.iNoShowIdArrayPointer = getNoShowArrayPointer();
        iParser.iFontDataArrayPointer = iFontDataObjArray;

        //Now process embedded data before parsing...
        lErrCode = processRTMLForCards(lCardData);

        if (lErrCode != 0)
        {
            return lErrCode;
        }

        //Now it is now ready for embedding
        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        //Any time some one gets the data he gets the processed data...
        String lEmbeddedData = lCardData.getCardData();

        // parse this rtml for current card...
        lErrCode = iParser.parseThisRTML(lEmbeddedData, lCardData);

        if (lErrCode != 0)
        {
            return lErrCode;
        }

        if (aWrapObj)
        {
            lErrCode = performWrappingOfUIObjects(lCardData);
        }
        if (lErrCode != 0)
        {
            return lErrCode;
        }

        aUIData.iEmbeddedCardName = lCardData.iCardName;

        if (aUIData.iEmbedRTMLRectHeight == 0 )
        	aUIData.iEmbedRTMLRectHeight = lCardData.iTotalHeightOfCard;

        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        lCardData.iIsProcessed = true;

        if (aWrapObj)
        {
            (this).crawlerInitialize(false, lCardData);
        }

        return lCardData.getCardId();
    }

    int getThisCardIndexInArray(String aCardName)
    {
        for (int lCount = 0;
             ((aCardName != null) &&
              (lCount < iCardDataObjArray.size())); lCount++)
        {
            if (((RocketalkRTMLCardData) iCardDataObjArray.
                 elementAt(lCount)).iCardName != null &&
                ((RocketalkRTMLCardData) iCardDataObjArray.
                 elementAt(lCount)).iCardName.equalsIgnoreCase(aCardName))
            {
                return lCount;
            }
        }

        return -1;
    }

    void drawSubIconsAroundTheImage(Graphics gc, TRect aRect,
                                    RocketalkRTMLUIData aData, int aLocation,
                                    boolean aIsSelectedComponent)
    {
        int xDelta = 0;
        int yDelta = 0;
        int xPoint = 0;
        int yPoint = 0;
        RocketalkRTMLImageData aImage =
                (RocketalkRTMLImageData) iImageDataObjArray.
                elementAt(aData.iImageId);

        int isSelected = 0;

        if (aData.iObjPointer != null)
        {
            if (((RocketalkRTMLInputData) aData.iObjPointer).iIsSelected >
                0)
            {
                isSelected = 1;
            }
        }

        if (aImage.getImageDataId() <= -1)
        {
            aRect.rectHeight = 0;
            aRect.rectWidth = 0;
        }

        if (1 == aLocation) //bottom
        {
            xDelta = aImage.iSubImgWidth;
            xPoint = aRect.rectX;
            yPoint = aRect.rectY + aImage.iSubImageMargine;
        }
        else if (0 == aLocation) //top
        {
            xDelta = aImage.iSubImgWidth;
            xPoint = aRect.rectX;
            yPoint = aRect.rectY - aImage.iSubImageMargine -
                     aImage.iSubImgHeight;
        }
        else if (2 == aLocation) //left
        {
            yDelta = aImage.iSubImgHeight;
            xPoint = aRect.rectX - aImage.iSubImageMargine -
                     aImage.iSubImgWidth;
            yPoint = aRect.rectY;
        }
        else if (3 == aLocation) //right
        {
            yDelta = aImage.iSubImgHeight;
            xPoint = aRect.rectX + aImage.iSubImageMargine;
            yPoint = aRect.rectY;
        }

        String lIconIdString = aImage.iSubImageStr;

        if (aData.iContentProperty == 10)
        {
            if (isSelected > 0)
            {
                lIconIdString = aImage.iSubImageStr;
            }
            else
            {
                lIconIdString = aImage.iSubImageStr_UnSel;
            }
        }

        int lSubImageCount = 0;
        int lImgVal = 0;

        while (lIconIdString.length() > 0)
        {
            // the icon string is a '/' separated list of sub-image names
            int lIndx = lIconIdString.indexOf('/');
            if (lIndx > 0)
            {
                String lToBeParsed = lIconIdString.substring(0, lIndx);

                if (((lIndx + 1) >= lIconIdString.length()))
                {
                    break;
                }

                lIconIdString =
                        lIconIdString.substring(lIndx + 1,
                        lIconIdString.length());

                // map the sub-image name to the id of the cached image
                lImgVal = getImageIdForCachedImage(lToBeParsed);
            }
            else
            {
                lImgVal = getImageIdForCachedImage(lIconIdString);
                lIconIdString = "";
            }

            lSubImageCount++;

            if (lImgVal == -1)
            {
                break;
            }
            if (iCachedImages != null)
            {
                Image lCachedImg = (Image) iCachedImages.
                                       elementAt(lImgVal - 1);

                gc.drawImage(lCachedImg, xPoint, yPoint - 4, gc.TOP | gc.LEFT);
            }
            // if the component is selected, draw a focus rectangle around the sub-icon
            if (aData.iContentProperty == 10 && aIsSelectedComponent)
            {
                RocketalkRTMLCardData lCard = this.getCurrentCardDataObj();

                if (null != lCard)
                {
                    // draw the focus rect of the selected object
                    gc.setColor(255);

                    gc.drawRect(xPoint - 2, yPoint - 6,
                                aImage.iSubImgWidth + 3,
                                aImage.iSubImgHeight + 3);
                }
            }

            xPoint = xPoint + xDelta;
            yPoint = yPoint + yDelta;
        }
    }

    int getImageIdForCachedImage(String aImgToBeMatched)
    {
        int lIdOfReqImg = 0;
        if (aImgToBeMatched.indexOf("VID") == 0)
        {
            lIdOfReqImg = 7;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("F") == 0)
        {
            lIdOfReqImg = 1;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("D") == 0)
        {
            lIdOfReqImg = 2;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("H") == 0)
        {
            lIdOfReqImg = 3;
        }

        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("V") == 0)
        {
            lIdOfReqImg = 4;
        }

        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("T") == 0)
        {
            lIdOfReqImg = 5;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("P") == 0)
        {
            lIdOfReqImg = 6;

        }
        else if (aImgToBeMatched.indexOf("DROPARROW") == 0)
        {
            lIdOfReqImg = 8;
        }
        else if (aImgToBeMatched.length() == 3 &&
                 aImgToBeMatched.indexOf("rad") == 0)
        {
            lIdOfReqImg = 9;

        }
        else if (aImgToBeMatched.length() == 6 &&
                 aImgToBeMatched.indexOf("rad_un") == 0)
        {
            lIdOfReqImg = 10;

        }
        else if (aImgToBeMatched.length() == 3 &&
                 aImgToBeMatched.indexOf("chk") == 0)
        {
            lIdOfReqImg = 11;

        }
        else if (aImgToBeMatched.length() == 6 &&
                 aImgToBeMatched.indexOf("chk_un") == 0)
        {
            lIdOfReqImg = 12;
        }
        else if (aImgToBeMatched.indexOf("1") == 0)
        {
            lIdOfReqImg = 13;
        }
        else if (aImgToBeMatched.indexOf("2") == 0)
        {
            lIdOfReqImg = 14;
        }
        else if (aImgToBeMatched.indexOf("3") == 0)
        {
            lIdOfReqImg = 15;
        }
        else
        {
            return -1;
        }
        return lIdOfReqImg;
    }

    boolean EXECUTE_QUERY(String aResult,
                          String aQueryStr,
                          RocketalkRTMLCardData aParent)
    {
        int lCount = 0;

        if ((aQueryStr == null) ||
            aParent == null)
        {
            return false;
        }

        String lQueryStr = aQueryStr;
        int lIndx = 0;
        iReferenceCardForQueryHandler = aParent;

        while (lQueryStr.length() > 0)
        {
            // each individual query string has to be tokenized and passed to the command handler..
            String lToBeParsed;
            lIndx = lQueryStr.indexOf(';');
            if (lIndx > 0)
            {
                lToBeParsed = lQueryStr.substring(0, lIndx);
                if ((lIndx + 1) >= lQueryStr.length())
                {
                    lQueryStr = "";
                }
                else
                {
                    lQueryStr = lQueryStr.substring(lIndx + 1);
                }

            }
            else
            {
                lToBeParsed = lQueryStr;
                lQueryStr = "";
            }

            if (!QUERY_COMMAND_HANDLER(lToBeParsed, false))
            {
                return false;
            }
            lCount++;
        }

        return true;
    }

    boolean QUERY_COMMAND_HANDLER(String lTokenStr, boolean aNonTimer)
    {
        // aNonTimer selects a Yes/No confirmation instead of an Ok alert

        int lIndx;
        int lType;

        if (lTokenStr.indexOf('!') == 0)
        {
            lType = 0;
        }
        else if (lTokenStr.indexOf('@') == 0)
        {
            lType = 1;
        }
        else if (lTokenStr.indexOf('*') == 0)
        {
            lType = 2;
        }
        else
        {
            return false;
        }

        String lAlertStr = "";

        // now retrieve the control name from the token
        lTokenStr = lTokenStr.substring(3);

        lIndx = lTokenStr.indexOf('?');

        if (lIndx != -1)
        {
            lAlertStr = lTokenStr.substring(lIndx + 1);
            lTokenStr = lTokenStr.substring(0, lIndx - 1);
        }
        else
        {
            lTokenStr = lTokenStr.substring(0, lTokenStr.length() - 1);
        }

        lIndx = lTokenStr.indexOf('.');
        RocketalkRTMLCardData lParent = iReferenceCardForQueryHandler;
        Vector lUIDataArray;
        RocketalkRTMLInputData lInputData;

        // a card-qualified control name is not handled; only a plain control name is searched
        if (lIndx == -1)
        {
            lUIDataArray = lParent.getUIDataArrayPointer();

            for (int lCount = 0; lCount < lUIDataArray.size(); lCount++)
            {

                RocketalkRTMLUIData lData = (RocketalkRTMLUIData) lUIDataArray.
                                            elementAt(lCount);

                String lActualText = null;
                if (lData.iContentProperty == 9)
                {
                    lInputData = (RocketalkRTMLInputData) lData.iObjPointer;
                    String lControlName = lInputData.iControlName;
                    // we have to search for control name...
                    if (!lControlName.equalsIgnoreCase(lTokenStr))
                    {
                        continue;
                    }

                    if (lInputData.iActualText != null)
                    {
                        lActualText = lInputData.iActualText;
                    }

                    if (lType == 0)
                    {
                        // the control passes when it holds some non-blank text
                        if (lActualText != null)
                        {
                            String lTestActualText = lActualText.trim();
                            //actual text is ultimately been trimmed
                            if (lTestActualText.length() == 0)
                            {
                                lActualText = null;
                            }
                        }
                        if (lActualText != null)
                        {
                            return true;
                        }
                    }
                    else
                    {
                        //is valid case - means the control i.e. number of chars to
                        //be evaluated...
                        if (lActualText != null)
                        {
                            if ((lActualText.indexOf("::") != -1) ||
                                (lActualText.indexOf("##") != -1) ||
                                (lActualText.indexOf("$") != -1))
                            {
                                COMMAND_HANDLER_ALERT(
                                        "'::' and '##' and '$' are not allowed!",
                                        aNonTimer);
                                return false;
                            }

                            int lNumOfChars = lActualText.length();
                            if (lInputData.iInitialValue != null)
                            {
                                String lIntialValStr = lInputData.iInitialValue;

                                // This condition gets fulfilled if the initial val
                                //is allowed and the actual str starts with the
                                //pre-added str.

                                String lTrimActualStr = lActualText.trim();

                                if ((lTrimActualStr.indexOf(
                                        lIntialValStr.trim()) == 0) &&
                                    (lInputData.iIsInitialValAllowed > 0))
                                {
                                    return true;
                                }
                            }
                            if (lInputData.iMinChar == -1)
                            {
                                return true;
                            }
                            if (lNumOfChars >= lInputData.iMinChar)
                            {
                                // it sufficies the condition.
                                return true;
                            }
                        }
                    }
                }
                else if (lData.iContentProperty == 10)
                {
                    lInputData = (RocketalkRTMLInputData) lData.iObjPointer;
                    String lControlName = lInputData.iControlName;
                    // we have to search for control name...
                    if (!lControlName.equalsIgnoreCase(lTokenStr))
                    {
                        continue;
                    }

                    String lGroupName = lInputData.iScopeName;

                    if (lInputData.iIsSelected > 0)
                    {
                        // is selected ....
                        return true;
                    }
                    for (int lInCount = lCount + 1;
                         lInCount < lUIDataArray.size(); lInCount++)
                    {
                        // search for objects with the same group..
                        // if found check for selection state
                        lInputData = (RocketalkRTMLInputData)
                                     (((RocketalkRTMLUIData)
                                       lUIDataArray.elementAt(lInCount)).
                                      iObjPointer);
                        if (((RocketalkRTMLUIData) (lUIDataArray.elementAt(
                                lInCount))).iContentProperty == 10 &&
                            lInputData.iScopeName.equalsIgnoreCase(lGroupName))
                        {
                            if (lInputData.iIsSelected > 0)
                            {
                                // is selected ....
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    continue;
                }
                if (lAlertStr.length() > 0)
                {
                    // call the display alert here....
                    if (lAlertStr.indexOf('*') == 0)
                    {
                        byte lAlertId;
                        String lParamValue;
                        lIndx = 0;
                        lParamValue = "";

                        lAlertStr = lAlertStr.substring(1);

                        lIndx = lAlertStr.indexOf('^');
                        // Use the Parameter Value..
                        if (lIndx != -1)
                        {
                            String lToBeParsed = lAlertStr.substring(0, lIndx);
                            lParamValue = lAlertStr.substring(lIndx + 1);

                            lAlertId = (byte) Integer.parseInt(lToBeParsed);
                        }
                        else
                        {
                            lAlertId = (byte) Integer.parseInt(lAlertStr);
                        }
                        if (iReferenceCardForQueryHandler.iAlerts != null)
                        {
                            // the card defines alerts, show the requested one

                            StringBuffer lRequiredAlert = new StringBuffer();
                            //now parse the complete alert str to get
                            // Alert type here....
                            getAlertTextFromAlertId(
                                    iReferenceCardForQueryHandler,
                                    lAlertId, lRequiredAlert, true);

                            lIndx = (lRequiredAlert.toString()).indexOf(
                                    "$param");

                            StringBuffer lReplacedStr = new StringBuffer();

                            if (lIndx != -1)
                            {
                                // replace the "$param" placeholder and what follows with the parameter value
                                if (lIndx > 0)
                                {
                                    lReplacedStr.append(lRequiredAlert.
                                            toString().substring(
                                            0, lIndx));
                                }
                                lReplacedStr.append(lParamValue);
                                lAlertStr = lReplacedStr.toString();
                            }
                            else
                            {
                                lAlertStr = lRequiredAlert.toString();
                            }

                            COMMAND_HANDLER_ALERT(
                                    lAlertStr, aNonTimer);

                            if (lReplacedStr != null)
                            {
                                lReplacedStr = null;
                            }

                        }
                        else
                        {
                            // the card defines no alerts, show the alert string itself
                            COMMAND_HANDLER_ALERT(lAlertStr, aNonTimer);
                        }
                    }
                    else
                    {
                        COMMAND_HANDLER_ALERT(lAlertStr, aNonTimer);
                    }
                    return false;
                }
            } //end for
        }
        return false;
    }

    void COMMAND_HANDLER_ALERT(String lAlert, boolean aNonTimer)
    {
        if (aNonTimer)
        {
        	AllDisplays.iSelf.showConfirmation(lAlert, "Yes", "No",
                    UiController.iUiController.getWidth() -
                    60);
        }
        else
        {
        	AllDisplays.iSelf.showConfirmation(lAlert, null, "Ok",
                    UiController.iUiController.getWidth() -
                    60);
        }
    }

    void copyClickIds(RocketalkRTMLUIData lInObj, RocketalkRTMLUIData lOutObj)
    {
        if (lOutObj.iStatObj != null)
        {
            lInObj.iStatObj = new TStatRecords();

            if (lOutObj.iStatObj.iClickStr != null)
            {
                lInObj.iStatObj.iClickStr = lOutObj.iStatObj.iClickStr;
            }
        }
    }

    public boolean IsCacheLookUpEnabled()
    {
        boolean lResult = true;
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 4) > 0)
        {
            return false;
        }

        return lResult;
    }

    public boolean isCachingOfSyncDataEnabled()
    {
        boolean lResult = true;
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 1) > 0)
        {
            return false;
        }

        return lResult;
    }

    public boolean isRecordingHistoryOfScreenEnabled()
    {
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        if ((lCard.iCardActionBitmaps & 1) > 0)
        {
            return false;
        }

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 2) > 0)
        {
            return false;
        }

        return true;
    }

    public void isAnyServerDrivenAlertAvailable(StringBuffer aAlert)
    {
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if (lData.iAlert != null)
        {
            aAlert.append(lData.iAlert);

            byte lAlertId = 0;

            lAlertId = (byte) Integer.parseInt(aAlert.toString());

            aAlert.append("");

            //now parse the complete str to get the equivalent
            //str
            getAlertTextFromAlertId(lCard, lAlertId, aAlert, true);
        }
    }

    void getAlertTextFromAlertId(RocketalkRTMLCardData aCard, int aAlertId,
                                 StringBuffer aFinalAlertText, boolean isAlert)
    {

        // need to get the command text according to the alert...
        String lString = null;
        if (isAlert)
        {
            lString = aCard.iAlerts;
        }
        else
        {
            lString = aCard.iCommands;
        }

        if (lString != null)
        {
            // the entries are separated by '^'
            int lIndx = 0;

            String lToBeParsed = lString;
            lIndx = lToBeParsed.indexOf('^');

            String lStr = lString;
            String lRequiredAlert;

            for (int lCount = 0;
                 lCount < lStr.length(); lCount++)
            {
                lIndx = lStr.indexOf('^');

                if (lIndx > 0)
                {
                    aFinalAlertText.delete(0, aFinalAlertText.length());
                    aFinalAlertText.append(lStr.substring(0, lIndx));

                    if ((lIndx + 1) >= lStr.length())
                    {
                        break;
                    }
                    lStr = lStr.substring(lIndx + 1);
                }
                else
                {
                    aFinalAlertText.delete(0, aFinalAlertText.length());
                    aFinalAlertText.append(lStr);
                    lStr = "";
                }

                if (lCount == (aAlertId - 1))
                {
                    break;
                }
            }
        }
    }
}
