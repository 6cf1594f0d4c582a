package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;

import core.CoreController;
import core.UiController;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {

    private Vector iCardDataObjArray;

    private Vector iFontDataObjArray;

    private Vector iFontArray;

    private RocketalkRTMLBodyData iBodyAttribute;

    private RocketalkRTMLParser     iParser;


    public int textCount(Font aFont,
                                 String aStr,
                                 int    aWidth) {

        if (null != aFont && null != aStr) {

            int         strLen      = aStr.length();
            int         charCount   = 0;
            int         currWidth   = 0;
            int         sumWidth    = 0;

            for (int i = 0; i < strLen; i++) {

                currWidth = aFont.charWidth(aStr.charAt(i));
                if ((sumWidth + currWidth) > aWidth) {
                    break;
                }
                sumWidth += currWidth;
                charCount++;
            }

            return charCount;
        }
        return 0;
    }

    public int loadAllFonts() {

        Font font = null;

        if (iFontArray.size() > 0) {
            return 0;
        }

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_MEDIUM);
        iFontArray.addElement(font);

        // large fonts
        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_LARGE);
        iFontArray.addElement(font);
    
        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,  Font.SIZE_SMALL);
        iFontArray.addElement(font);
        
        return 0;
    }


    /**
     * This function will process the RTML file.
     * This will break the RTML file into bodyRTML and cardRTML.
     * bodyRTML is post processed, Its attribute are read.
     * the cardsRTML is splitted for each of the cards and stored in the
     * card vector.
     */
    public int processRTML(String                aRtml,
                                RocketalkRTMLCardData aReturningCard,
                                boolean               retAfterFirstCard) {

        String  rtml1 = aRtml;
        int     index = 0;
        int     index2= 0;
        String  cardSep = "</card>";

        // strip off <wml>  and </wml> Tags.
        index = rtml1.indexOf('>');
        if (-1 != index) {

            // strip off all before <wml> & <catalog> tag start
            rtml1 = rtml1.substring(index + 1);
        } else {
            // RTML does not have <html> start Tag.
            return index;
        }

        // strip off </wml> from the end.
        index = rtml1.lastIndexOf('<');
        if (-1 != index) {

            // strip off after the 0 to index.
            rtml1 = rtml1.substring(0, index);
        } else {
            // RTML does not have </wml> end Tag
            return index;
        }

        // strip off <Body> and </Body> tag and its content from RTML
        {
            String bodyTag = "<body";
            index = rtml1.indexOf(bodyTag);
            if ( -1 != index ) {

                // pick up data from the index of <body > to the index of > .
                // parse this for its attribiute already set in bodyobject.
                String aSubRtml = null;
                index2 = rtml1.indexOf(">");
                if ( index2 < index  ) {
                    return 0;
                }
                else if ( index2 == -1 ) {
                    return  index2 ;
                }

                if ( index + bodyTag.length() == index2 )  {
                    rtml1 = rtml1.substring(index2 + 1);
                    int index3 = rtml1.indexOf("</body>");
                    if ( -1 != index3 ) {
                        // strip only </Body>, cards should be out.
                        rtml1 = rtml1.substring(0, index3);
                    }
                }
                else {
                    int index3 = rtml1.indexOf("</body>");
                    if ( -1 != index3 ) {
                        // strip only </Body>, cards should be out.
                        rtml1 = rtml1.substring(0, index3);
                    }
                    int srartIndex =  (index + bodyTag.length());
                    int endIndex   =  (srartIndex +(index2 - (index + bodyTag.length())));
                    aSubRtml = rtml1.substring(srartIndex, endIndex);
                    parseAndProcessBodyAttributes(aSubRtml) ;
                    rtml1 = rtml1.substring(index2 + 1);
                }
            }
        }

        // Process all the cards
        // <CARD> and </CARD> and real content from RTML
        Vector rtmlList = new Vector(20);
        if (null == rtmlList) {
            return (-1);
        }
        {
            // Spliting the CardContecnt base on "</card> delimiter
            rtmlList = splitStringOnSeparator(rtml1, cardSep);
        }

        {
            RocketalkRTMLCardData tempCard = null;
            for (int i = 0; i < rtmlList.size(); i++) {

                // Getting the default card object.
                tempCard = getDefaultCardObject(false);
                if (null == tempCard ) {
                    rtmlList.removeAllElements();
                    rtmlList = null;

                    return (-1);
                }

                tempCard.setCardData(((String)rtmlList.elementAt(i)) + iParser.getSeperator());
                tempCard.setCardId(i);

                if (retAfterFirstCard) {
                    rtmlList.removeAllElements();
                    rtmlList = null;
                    aReturningCard = tempCard;
                    return 0;
                } else {
                    
                    iCardDataObjArray.addElement(tempCard);
                }
            }
        }

        return 0;
    }

    private Vector splitStringOnSeparator(String aScript, String aSeparator) {

        Vector   aParamArray = new Vector();
        String   data        = aScript;
        String   val         = "";

        String   separater   = aSeparator;
        int      sLen        = separater.length();

        while ((data.length()) > 0) {

            // find the next separator.
            int index = data.indexOf(separater);
            if (index != -1) {

                // picup whatever u have.
                String param = data.substring(0, index);

                if (param.length()  > 0) {
                    aParamArray.addElement(param);
                }
                else {
                    aParamArray.addElement(" ");
                }

                // continue as long as that is avaialble
                if (index + sLen < data.length()) {
                    data = data.substring(index + sLen);
                } else {
                    data = val;
                }
            }
            else {
                // either this is last param or previous one was not closed properly
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = data;
                aParamArray.addElement(param);
                data = "";
            }
        }
        return aParamArray;
    }



    private  int parseAndProcessBodyAttributes(String aSubRtml) {

        Vector          paramArray1    = new Vector(10);
        if (null == paramArray1) {
            return -1;
        }
        Vector          paramValueArray1   = new Vector(10);
        if (null == paramValueArray1) {
            paramArray1.removeAllElements();
            return -1;
        }

        // script parameters are splitted and put in Vector.
        Vector paramArray      = paramArray1;
        Vector paramValueArray = paramValueArray1;

        parseScriptParam(paramArray, paramValueArray, aSubRtml, false);
        if (paramArray.size() !=  paramValueArray.size() )     {
            paramArray.removeAllElements();
            paramArray = null;
            paramValueArray.removeAllElements();
            paramValueArray = null;
            return -1;
        }

        int r  = 0;
        int g  = 0;
        int b  = 0;

        String  bgcolor        = "bgcolor";
        String  link           = "link";
        String  text           = "text";
        String  leftmargin     = "leftmargin";
        String  rightmargin    = "leftmargin";
        String  bgimg          = "bgimg";
        String  colorStart     = "(" ;
        String  colorEnd       = ")" ;
        String  noSlideShow    = "NOSLIDESHOW"; // No slide Show if this attribute exist in body tag
        String  disableScrollBarColor = "dis_scroll_clr";
        String  ulnk    = "ulnk";

        int     idxStart = 0;
        int     idxEnd   = 0;

        for (int i = 0; i < paramArray.size() ; i++) {

            String param = (String) paramArray.elementAt(i);
            String value = (String) paramValueArray.elementAt(i);

            if ( param.indexOf(bgcolor) != -1 ) {
                //It means the tag is bgcolor=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iBgColor =
                    CoreController.iSelf.getColor(r, g, b);
            }

            else if ( param.indexOf(link)!= -1 ) {
                //It means the tag is link=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);
                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iLinkBgColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(ulnk)!= -1 ) {
                //ulnk=(255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);
                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iLinkUnselTextColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(disableScrollBarColor)!= -1 ) {
                //dis_scroll_clr=(255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);

                if ( -1 != idxEnd ) {
                    value = value.substring(0,idxEnd);
                }
                if ( -1 != idxStart )
                {
                    value = value.substring(idxStart + 1);
                }

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iDisabledScrollColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(text)!= -1 ) {
                //It means the tag is text=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iTextColor = CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(leftmargin)!=-1) {
                int uVal = 0;
                value = value.substring(1,(value.length() - 2) + 1);

                // This is the case left % , right %.
                // get the right %.
                if ( value.length() > 1 ) {
                    String rightValue = value.substring(1);
                    uVal = Integer.parseInt(rightValue);
                    iBodyAttribute.iRightMarginePercent = uVal;
                    value =  value.substring(0,1);
                }

                // This works for case left %
                uVal = Integer.parseInt(value);
                iBodyAttribute.iLeftMarginePercent = uVal;
            }
            else if ( param.indexOf(rightmargin)!= -1 ) {
                int uVal = 0;

                value = value.substring(1,(value.length() - 2));
                uVal = Integer.parseInt(value);
                iBodyAttribute.iRightMarginePercent = uVal;
            }
        }
        return 0;
    }


    RocketalkRTMLImageData getImageObject() {
        RocketalkRTMLImageData imageData = null;
        imageData = new RocketalkRTMLImageData();
        return imageData;
    }

    public void parseScriptParam(Vector       aParamArray,
                                 Vector       aParamValueArray,
                                 String       aScript,
                                 boolean      splittingAnchorTag) {

        String DATA = aScript;
        String tempStr = null;
        int index1 = 0;
        String locator = "=";

        while (DATA.length() > 1) {
            int index;
            if ( ! splittingAnchorTag ) {
                // find the next = .
                index = DATA.indexOf(locator);
            }
            else {
                // splitting of <a comm="<command>" ---> </a> tag into sub tag
                // CommandId="" Name="" alert="" description=""
                locator = "=\"";
                index = DATA.indexOf(locator);
            }
            if (index != -1) {

                // picup whatever u have.
                String param = DATA.substring(0, index).trim();
                aParamArray.addElement(param);
                DATA = DATA.substring(index + locator.length());
            }

            if ( ! splittingAnchorTag ) {
                // find the next = .
                index1 = DATA.indexOf(locator);
            }
            else {
                locator = "=\"";
                index1 = DATA.indexOf(locator);
            }
            if (index1 != -1) {

                tempStr = DATA.substring(0, index1);

                // If there is space , then what we have is a value
                index = tempStr.lastIndexOf(' ');
            }
            else {
                index = -1;
            }
            if (index != -1) {

                String param = DATA.substring(0, index);
                param = param.trim();

                int indexcomma = param.indexOf('\"');

                // strip off starting of value.
                if (-1 != indexcomma && indexcomma == 0) {
                    param = param.substring(indexcomma + 1);
                }

                indexcomma = param.lastIndexOf('\"');

                // strip off end of value.
                if (-1 != indexcomma && indexcomma == param.length()-1) {
                    param = param.substring(0, indexcomma).trim();
                }

                aParamValueArray.addElement(param);
                DATA = DATA.substring(index + 1);
            }
            else {
                // either this is last param or previous one was not closed properly?
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = DATA;

                int indexcomma = param.indexOf('\"');

                // strip off starting of value.
                if (-1 != indexcomma && indexcomma == 0) {
                    param = param.substring(indexcomma + 1);
                }

                indexcomma = param.lastIndexOf('\"');

                // strip off end of value.
                if (-1 != indexcomma && indexcomma == param.length()-1) {
                    param = param.substring(0, indexcomma);
                }

                aParamValueArray.addElement(param);
                DATA = DATA.substring(DATA.length());
            }
        }
    }

    void parseScriptParam(Vector       aParamArray,
                                 Vector       aParamValueArray,
                                 StringBuffer aScript,
                                 char         sep) {

        String data = aScript.toString();

        while (data.length() > 1) {

            // find the next = .
            int index = data.indexOf('=');
            if (index != -1) {

                // picup whatever u have.
                String param = data.substring(0, index).trim();
                aParamArray.addElement(param);
                data = data.substring(index + 1);
            }

            // find the next separator.
            index = data.indexOf(sep);
            if (index != -1) {

                String param = data.substring(0, index);
                aParamValueArray.addElement(param);
                data = data.substring(index + 1);
            }
            else {
                // either this is last param or previous one was not closed properly?
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = data;
                aParamValueArray.addElement(param);
                data = "";
            }
        }
    }

    /**
     * After splitting the RTML into separate cards, each card is processed here:
     * the card tag is stripped off and its attributes are read into the card.
     * Single card will be sent as argument.
     */
    public int processRTMLForCards(RocketalkRTMLCardData aObj) {

        String rtml1 = aObj.getCardData();

        //strip off <card> and </card> tag and its content from RTML
        int     index = 0;
        int     index2= 0;

        String  cardTagC ="<Card";
        String  cardTagS = "<card";
        index = rtml1.indexOf(cardTagC);
        if ( index == -1 ) {
            index = rtml1.indexOf(cardTagS);
        }

        if ( index != -1 ) {
            String aSubRtml = null;

            index2 = rtml1.indexOf(">");
            if ( index2 == -1  ) {
                return index2 ;
            }

            if ( index + cardTagC.length() == index2 )      {
                rtml1 = rtml1.substring(index2 + 1);
            }
            else {
                int len = 0;
                index2 = rtml1.indexOf("\">");  // user wanted the > to be included
                len = 2;
                if (index >= index2) {
                    index2 = rtml1.indexOf(">");
                    len = 1;
                    if (index >= index2) {
                        return -1;
                    }
                }
                else {
                    // Check if the )> sequence occurs first
                    int index3 = rtml1.indexOf(")>");
                    if ( index3 >= 0 && index3 < index2 ) {
                        // user wanted the ) only to be included
                        index2 = index3 + 1;
                        len = 1;
                    }
                }

                int srartIndex =  (index + cardTagC.length());
                int endIndex   =  (srartIndex +(index2 - (index + cardTagC.length())));
                aSubRtml = rtml1.substring(srartIndex, endIndex);
                parseAndProcessCardAttributes(aSubRtml, aObj) ;
                rtml1 = rtml1.substring(index2 + len);
            }
            aObj.setCardData(rtml1);
        }

        return 0;
    }

    private int parseAndProcessCardAttributes(String aSubRtml,
                                              RocketalkRTMLCardData aObj) {

        Vector          paramArray1    = new Vector(10);
        Vector          paramValueArray1   = new Vector(10);

        int idx = aSubRtml.indexOf("comm=\"");
        boolean splitAnchor = false;
        if ( idx >= 0 ) {
            splitAnchor = true;
        }
        parseScriptParam(paramArray1, paramValueArray1, aSubRtml, splitAnchor);
        if (paramArray1.size() !=  paramValueArray1.size() ) {

            paramArray1 = null;
            paramValueArray1 = null;

            return -1;
        }

        int r  = 0;
        int g  = 0;
        int b  = 0;
        String szNameC ="Name";
        String szNameS = "name";

        String[] tagVal = {
            szNameC,			//0
            szNameS,			//1
            "bgcolor",          //2
            "link",             //3
            "text",             //4
            "leftmargin",       //5
            "rightmargin",      //6
            "href",				//7
            "dis_scroll_clr",   //8
            "category",         //9
            "alert",            //10
            "sid",              //11
            "voice",
            "replay",
            "ulnk",
            "comm"
        };

        String  colorStart = "(" ;
        String  colorEnd   = ")" ;
        Vector paramArray      = paramArray1;
        Vector paramValueArray = paramValueArray1;

        if ( null != paramArray ) {

            for (int i = 0; i < paramArray.size() ; i++) {

                String param = (String) paramArray.elementAt(i);
                String value = (String) paramValueArray.elementAt(i);

                int idxStart = 0;
                int idxEnd = 0;

                if (param.indexOf(tagVal[0]) != -1) {
                    //It means the tag is Name="<name>",value =  "<name>"
                    // set the screen name
                    aObj.setCardName(value);
                }
                else if (param.indexOf(tagVal[11]) != -1) {
                    //sid="<sid>"
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iScreenStatName = value;
                }
                else if (param.indexOf(tagVal[1]) != -1) {
                    //It means the tag is name="<name>",value =  "<name>"
                    // set the screen name
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.setCardName(value);
                }
                else if ( param.indexOf(tagVal[2]) != -1 ) {
                    //It means the tag is bgcolor=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);
                    aObj.iCardAttribute.iBgColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[3]) != -1 ) {
                    //It means the tag is link=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);

                    aObj.iCardAttribute.iLinkBgColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[8]) != -1 ) {
                    //It means the tag is dis_scroll_clr=(int, int, int)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    if ( -1 != idxEnd ) {
                        value = value.substring(0,idxEnd);
                    }
                    if ( -1 != idxStart )
                    {
                        value = value.substring(idxStart + 1);
                    }
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);


                    aObj.iCardAttribute.iDisabledScrollColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if (param.indexOf(tagVal[4]) != -1) {
                    //It means the tag is text=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);

                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);
                    aObj.iCardAttribute.iTextColor = CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[5]) != -1) {
                    //leftmargin=/left%,right%/
                    int uVal = 0;

                    // This is the case left % , right %.
                    // get the right %.
                    if ( value.length() > 1 ) {
                        String rightValue = value.substring(1);
                        uVal = Integer.parseInt(rightValue);
                        aObj.iCardAttribute.iRightMarginePercent = uVal;
                        value =  value.substring(0,1);
                    }

                    // This works for case left %
                    uVal = Integer.parseInt(value);
                    aObj.iCardAttribute.iLeftMarginePercent = uVal;
                }
                else if ( param.indexOf(tagVal[6]) != -1 ) {
                    //rightmargin=/right%/
                    int uVal = 0;

                    value = value.substring(1,(value.length() - 2));
                    uVal = Integer.parseInt(value);
                    aObj.iCardAttribute.iRightMarginePercent = uVal;
                }
                else if (param.indexOf(tagVal[7]) != -1) {
                    // href="<name>",value =  "<XX>"
                    // reset the card Url
                    aObj.iCardUrl = null;
                }
                else if ( param.indexOf(tagVal[14]) != -1 ) {
                    //It means the tag is ulnk=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);

                    aObj.iCardAttribute.iLinkUnselTextColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if (param.indexOf(tagVal[9]) != -1) {
                    //It means the tag is category="<list>",value =  "<list>"
                    // set the category list
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iCategoryList = value;
                }
                else if (param.indexOf(tagVal[10]) != -1) {
                    //It means the tag is alert="<alerts>",value =  "<alerts>"
                    // set the alerts
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iAlerts = value;
                }
                else if (param.indexOf(tagVal[15]) != -1) {
                    //It means the tag is comm="<commands>",value =  "<commands>"
                    // set the commands
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iCommands = value;
                }
                else if (param.indexOf(tagVal[12]) != -1) {
                    int uVal = 0;
                    uVal = Integer.parseInt(value);
                    aObj.iVoiceControl = uVal;
                }
                else if (param.indexOf(tagVal[13]) != -1) {
                    aObj.iReplay = true;
                }
            }
        }

        return 0;
    }

    public int appendThisFontObjectIntoFontArray(RocketalkRTMLFontData aFontObj) {
        iFontDataObjArray.addElement(aFontObj);
        return iFontDataObjArray.size() - 1;
    }



    public int getHeightOfThisFont(int aSize) {

        // font size is starting from 1 , instead it starts from 0
        // so here does -1 , so that correct font can be choosen.
        // Also verify against the range.
        int           height = 0;
        if ( (--aSize) >= 0 && aSize < iFontArray.size() ) {
            Font font = (Font) iFontArray.elementAt(aSize);

            height += font.getHeight();
            height += 10;// including padding.
        }

        return height;
    }
}
