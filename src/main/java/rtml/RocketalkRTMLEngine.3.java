package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsListBoxCtl;
import control.OtsScrollBar;
import core.UiController;
import java.util.Vector;

import ui.AllDisplays;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {

    @Override
    public void setFocus(boolean aIsFocus) {
        super.setFocus(aIsFocus);
        if (!aIsFocus) {
            stopGifPlayer(true);
        }
    }

    /**
     * Handles an RTML link: records screen history, then follows "goto:" card
     * or screen/agent targets. Returns 0 for handled links, -99 after switching
     * screens and -1 otherwise.
     */
    public int handleURL(StringBuffer aRtml) {
        closeAllMenus();
        String historyName = null;
        String localSring = aRtml.toString();
        int index = 0;
        boolean recordHistory = true;
        if (localSring.indexOf("slideshow") == -1 && localSring.indexOf("/PV") == -1 && isRecordingHistoryOfScreenEnabled()) {
            if (UiController.iUiController.iCurrAgentName != null) {
                String tempStr = localSring.substring(localSring.lastIndexOf('/') + 1);
                StringBuffer buff = new StringBuffer(UiController.iUiController.iCurrAgentName);
                buff.append('/');
                buff.append(tempStr);
                historyName = buff.toString();
                buff = null;
            } else if (!(UiController.iUiController.iCurrCardName == null || UiController.iUiController.iCurrCardName.startsWith("null"))) {
                UiController.iUiController.iCurrDisplayName = UiController.iUiController.iCurrCardName;
            }
            if (UiController.iUiController.iCurrDisplayName != null && localSring.indexOf("support@mail.example") == -1 && UiController.iUiController.iAddToBackHistory) {
                UiController.iUiController.updateBackHistory((byte) 1);
            }
            if (localSring.indexOf("goto:agent") != -1) {
                UiController.iUiController.iCurrDisplayName = localSring.substring(localSring.indexOf('/') + 1);
            } else if (localSring.indexOf("goto:screen") == -1 && localSring.indexOf("Post") == -1 && historyName != null && localSring.indexOf("support@mail.example") == -1) {
                UiController.iUiController.iCurrDisplayName = historyName;
            }
        }
        String urlType = "http:";
        index = localSring.indexOf(urlType);
        if (index != -1) {
            String param = "";
            param = aRtml.toString();
            if (param != null) {
                param = null;
            }
            return 0;
        }
        urlType = "goto:";
        index = localSring.indexOf(urlType);
        if (index != -1) {
            String gotoCardName = "goto:card/name/";
            String gotoCardNumber = "goto:card/number/";
            String gotoCardRelative = "goto:card/relative/";
            String gotoCardHistory = "goto:card/history/";
            String gotoScreen = "goto:screen/";
            String gotoAgent = "goto:agent/";
            index = localSring.indexOf(gotoCardName);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardName.length()));
                RocketalkRTMLCardData card = null;
                String cardNameText = aRtml.toString();
                if (cardNameText == null) {
                    return -1;
                }
                String wantedName = cardNameText;
                int size = this.iCardDataObjArray.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    card = (RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(i);
                    if (card.iCardName != null) {
                        String candidateName = card.iCardName;
                        candidateName = candidateName.trim();
                        if (wantedName.equalsIgnoreCase(candidateName)) {
                            // card numbers are 1-based
                            gotoCard(i + 1, recordHistory);
                            break;
                        }
                    }
                    i++;
                }
                if (cardNameText != null) {
                    cardNameText = null;
                }
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardNumber);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardNumber.length()));
                gotoCard(Integer.parseInt(aRtml.toString()), recordHistory);
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardHistory);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardHistory.length()));
                int val = Integer.parseInt(aRtml.toString());
                int history = -1;
                int card = this.iCurrCard;
                int i = 0;
                while (i < val) {
                    if (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(card)).getPreviousCardPointer() != -1) {
                        history = ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(card)).getPreviousCardPointer();
                        card = history;
                    }
                    i++;
                }
                if (history != -1) {
                    gotoCard(history + 1, false);
                }
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardRelative);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardRelative.length()));
                String sign = aRtml.toString().substring(0, 1);
                localSring = aRtml.toString();
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(1));
                int val = Integer.parseInt(aRtml.toString());
                int nextCard = val;
                if (sign.indexOf("-") == 0) {
                    nextCard = (this.iCurrCard + 1) - val;
                } else {
                    nextCard = this.iCurrCard + 1 + val;
                }
                gotoCard(nextCard, recordHistory);
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardHistory);
            if (index != -1) {
                return 0;
            }
            index = localSring.indexOf(gotoScreen);
            if (index == -1) {
                index = localSring.indexOf(gotoAgent);
            }
            if (index != -1) {
                int idx = localSring.indexOf(gotoScreen);
                aRtml.delete(0, aRtml.length());
                if (idx != -1) {
                    aRtml.append(localSring.substring(index + gotoScreen.length()));
                } else {
                    aRtml.append(localSring.substring(index + gotoAgent.length()));
                }
                String screenAttSep = "?";
                String attributeSep = ",";
                String attValSep = "=";
                String destination = "destination";
                String textbox = "textbox";
                String permission = "perm";
                String defSubCatId = "defid";
                String slideShowId = "imgId";
                String msgid = "msgid";
                int perm = 0;
                int dId = 0;
                String messageId = "msgid";
                String contentBitmap = "cbit";
                String screenName = "";
                String destVal = "";
                String textboxVal = "";
                String[] args = null;
                localSring = aRtml.toString();
                index = localSring.indexOf("?");
                Vector paramArray = null;
                Vector paramValueArray = null;
                Vector catArray = null;
                Vector catValueArray = null;
                String[] categories = null;
                Integer[] categoryIds = null;
                if (index == -1) {
                    screenName = localSring;
                } else {
                    screenName = localSring.substring(0, index);
                    aRtml.delete(0, aRtml.length());
                    aRtml.append(localSring.substring(index + 1));
                    paramArray = new Vector(10);
                    if (null == paramArray) {
                        return -1;
                    }
                    paramValueArray = new Vector(10);
                    if (null == paramValueArray) {
                        paramArray.removeAllElements();
                        return -1;
                    }
                    parseScriptParam(paramArray, paramValueArray, aRtml, ',');
                    if (paramArray.size() != paramValueArray.size()) {
                        paramArray.removeAllElements();
                        paramValueArray.removeAllElements();
                        return -1;
                    }
                    String param = "";
                    String value = "";
                    args = new String[paramArray.size()];
                    StringBuffer buffer3 = new StringBuffer();
                    for (int i = 0; i < paramArray.size(); i++) {
                        param = (String) paramArray.elementAt(i);
                        value = (String) paramValueArray.elementAt(i);
                        if (param.equals(slideShowId)) {
                            ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.removeAllElements();
                            String idString = value;
                            int indx = idString.lastIndexOf(59);
                            if (indx == idString.length() - 1) {
                                idString = idString.substring(0, indx);
                            }
                            String[] picids = UiController.iUiController.split(idString, ";");
                            int imgIndx = 0;
                            for (int j = 0; j < picids.length; j++) {
                                imgIndx = Integer.parseInt(picids[j]);
                                if (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.indexOf(new Integer(imgIndx)) == -1) {
                                    ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.addElement(new Integer(imgIndx));
                                }
                            }
                        } else if (param.equals(messageId)) {
                            dId = Integer.parseInt(value);
                        } else if (param.equals(destination)) {
                            // "Shown Name<actualName>;..." entries: remember the mapping, keep only shown names
                            int rightIndex = -1;
                            StringBuffer dests = new StringBuffer();
                            if (value.indexOf("<") != -1 && UiController.iUiController.iAgentTable != null) {
                                String[] destinations = null;
                                if (value.indexOf(";") != -1) {
                                    destinations = UiController.iUiController.split(value, ";");
                                } else {
                                    destinations = new String[1];
                                    destinations[0] = value;
                                }
                                for (int l = 0; l < destinations.length; l++) {
                                    rightIndex = destinations[l].indexOf(62);
                                    if (-1 < rightIndex) {
                                        String actualName = destinations[l].substring(destinations[l].indexOf("<") + 1, rightIndex);
                                        String showName = destinations[l].substring(0, destinations[l].indexOf(60));
                                        if (!UiController.iUiController.iAgentTable.containsKey(actualName) || !UiController.iUiController.iAgentTable.contains(showName)) {
                                            UiController.iUiController.iAgentTable.put(actualName, showName);
                                        }
                                        dests.append(showName);
                                        if (l < destinations.length - 1) {
                                            dests.append(';');
                                        }
                                    }
                                }
                                value = dests.toString();
                                destinations = null;
                                dests = null;
                            }
                        }
                        buffer3.append(param);
                        buffer3.append('=');
                        buffer3.append(value);
                        args[i] = buffer3.toString();
                        buffer3.delete(0, buffer3.length());
                    }
                    buffer3 = null;
                }
                if (screenName.equals("Post")) {
                    if (this.iAvailableCategories == null || (this.iAvailableCategories != null && this.iAvailableCategories.isEmpty())) {
                        categories = new String[1];
                        categoryIds = new Integer[1];
                        categories[0] = "Others";
                        categoryIds[0] = new Integer(0);
                    } else if (this.iAvailableCategories != null && this.iAvailableCategories.size() > 0) {
                        categories = new String[this.iAvailableCategories.size()];
                        categoryIds = new Integer[this.iCategoryIds.size()];
                        this.iAvailableCategories.copyInto(categories);
                        this.iCategoryIds.copyInto(categoryIds);
                    }
                }
                String strTemp = ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iCategoryList;
                if (strTemp != null) {
                    catArray = new Vector();
                    catValueArray = new Vector();
                    parseScriptParam(catArray, catValueArray, new StringBuffer(strTemp), ',');
                    if (catArray.size() != catValueArray.size()) {
                        return -1;
                    }
                    categories = new String[catArray.size()];
                    categoryIds = new Integer[catValueArray.size()];
                    catArray.copyInto(categories);
                    for (int i = 0; i < catValueArray.size(); i++) {
                        categoryIds[i] = new Integer(Integer.parseInt((String) catValueArray.elementAt(i)));
                    }
                    catArray = null;
                    catValueArray = null;
                }
                switchToScreen(screenName, args, categories, categoryIds, dId);
                return -99;
            }
        }
        if (!(localSring.indexOf("slideshow") != -1 || localSring.indexOf("/PV") != -1 || localSring.startsWith("PV"))) {
            UiController.iUiController.iCurrCardName = getCurrentCardName();
        }
        return -1;
    }

    private void switchToScreen(String ascreenName, String[] aArgument, String[] aAvailableCategories, Integer[] aCategoryIds, int id) {
        UiController.iUiController.gotoScreenNameHandler(ascreenName, aArgument, aAvailableCategories, aCategoryIds, id);
    }

    private int iCurrCard;
    private Vector iControlArray;
    private Vector iCardDataObjArray;
    private Vector iMenuDataObj;
    private int iCardDataStartOffset;
    private int iControlRectX;
    private int iControlRectWidth;
    public OtsListBoxCtl iMenuList;
    Vector iAvailableCategories;
    Vector iCategoryIds;

    /**
     * Builds the list box for the focused component's menu and places it
     * below or above the component, depending on the free space.
     */
    private int calculateMenuRect() {
        int leftMargin = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int compWH = 0;
        int compH = 0;
        int posX = 0;
        int spaceOnTop = 0;
        int spaceOnBottom = 0;
        int maxH = 0;
        int isDisplayDownward = 0;
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard);
        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLUIData data = (RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex());
        int currIdx = card.getCurrentIndex() - this.iCardDataStartOffset;
        posX = ((RocketalkRTMLUIData) UIDataArray.elementAt(currIdx)).iX;
        y = ((RocketalkRTMLUIData) UIDataArray.elementAt(currIdx)).iY;
        posX -= card.iCardControlRectX;
        y -= card.iCardControlRectY;
        w = card.iCardControlRectWidth - 0;
        h = card.iCardControlRectHeight;
        compH = getMaxHeightForCurrentComponent(data);
        leftMargin = (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iCardAttribute.iLeftMarginePercent * card.iCardControlRectWidth) / 100;
        compWH = card.iCardControlRectWidth - leftMargin;
        RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData) this.iMenuDataObj.elementAt(data.iListMenuId);
        if (menu.iListBox != null) {
            menu.iListBox.reset();
            menu.iListBox = null;
        }
        if (menu.iListItem != null) {
            menu.iListItem.removeAllElements();
            menu.iListItem = null;
        }
        if (menu.iData != null) {
            menu.iData.removeAllElements();
            menu.iData = null;
        }
        menu.iListItem = new Vector(10);
        menu.iData = new Vector();
        menu.iListBox = new OtsListBoxCtl(this.iParent);
        int minWidth = -1;
        int maxWidth = -1;
        int listSize = menu.iMenuItemObjArray.size();
        for (int i = 0; i < listSize; i++) {
            RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData) ((RocketalkRTMLMenuItemData) menu.iMenuItemObjArray.elementAt(i));
            menu.iListItem.addElement(menuItem.getMenuDisplayItem());
            int tempWidth = menu.iListBox.getFont().stringWidth(menuItem.getMenuDisplayItem());
            menu.iData.addElement(new Integer(0));
            if (minWidth == -1) {
                minWidth = tempWidth;
            } else if (minWidth > tempWidth) {
                minWidth = tempWidth;
            }
            if (maxWidth == -1) {
                maxWidth = tempWidth;
            } else if (maxWidth < tempWidth) {
                maxWidth = tempWidth;
            }
        }
        maxWidth += 10 + (card.iCardControlRectWidth * 3) / 100;
        minWidth = maxWidth / 2;
        if (minWidth > compWH) {
            minWidth = compWH - 1;
        }
        spaceOnTop = (y - card.iCardControlRectY) - 1;
        if (data.iContentProperty == 8) {
            spaceOnTop += getMaxHeightForCurrentComponent(data);
        }
        spaceOnBottom = h - ((card.iCardControlRectY + y) + getMaxHeightForCurrentComponent(data));
        maxH = menu.iListBox.oneRowHeight() * menu.iListItem.size();
        int totalListWidth = 0;
        int rowHeightOfList = menu.iListBox.oneRowHeight();
        if (spaceOnTop <= spaceOnBottom) {
            if (spaceOnBottom < maxH) {
                maxH = spaceOnBottom;
            }
            isDisplayDownward = 1;
        } else if (spaceOnTop < maxH) {
            maxH = spaceOnTop;
        }
        int leftWidth = w - posX;
        if (leftWidth < maxWidth) {
            if (maxWidth < w) {
                posX = w - maxWidth;
                totalListWidth = minWidth;
            } else if (leftWidth < minWidth) {
                totalListWidth = minWidth;
                posX = w - totalListWidth;
            } else {
                totalListWidth = leftWidth;
            }
        } else {
            totalListWidth = maxWidth;
        }
        totalListWidth -= (card.iCardControlRectWidth * 3) / 100;
        if (data.iContentProperty == 9) {
            RocketalkRTMLInputData input = (RocketalkRTMLInputData) data.iObjPointer;
            totalListWidth = input.iControlRectWidth;
        }
        // round the list height down to whole rows
        maxH = (maxH / rowHeightOfList) * rowHeightOfList;
        if (isDisplayDownward != 0) {
            int newY = y + getMaxHeightForCurrentComponent(data);
            if (newY < AllDisplays.iSelf.getBannerHeight()) {
                newY += AllDisplays.iSelf.getBannerHeight();
            }
            if (posX + this.iControlRectX + maxWidth >= this.iControlRectWidth) {
                int newX = (posX - (((posX + this.iControlRectX) + maxWidth) - this.iControlRectWidth)) - 4;
                menu.iListBox.setDimention(newX < 0 ? 0 : newX, newY, maxWidth, maxH);
            } else {
                menu.iListBox.setDimention((posX + this.iControlRectX) + 0 < 0 ? 0 : posX + this.iControlRectX + 0, newY, totalListWidth + 5, maxH);
            }
        } else {
            if (data.iContentProperty == 8) {
                data.iY += compH;
                if (data.iY > h) {
                    data.iY -= data.iY - h;
                }
            }
            if (posX + this.iControlRectX + maxWidth >= this.iControlRectWidth) {
                int newX = (posX - (((posX + this.iControlRectX) + maxWidth) - this.iControlRectWidth)) - 10;
                if (newX <= 0) {
                    newX = posX;
                    maxWidth = this.iControlRectWidth - (newX * 2);
                }
                menu.iListBox.setDimention(newX < 0 ? 0 : newX, data.iY - maxH, maxWidth + 6, maxH);
            } else {
                menu.iListBox.setDimention((posX + this.iControlRectX) + 0 < 0 ? 0 : posX + this.iControlRectX + 0, data.iY - maxH, maxWidth + 10, maxH);
            }
        }
        String[] menuArray = new String[menu.iListItem.size()];
        menu.iListItem.copyInto(menuArray);
        menu.iListBox.setItemTextArray(menuArray);
        menu.iListBox.setBkColor(10919844);
        menu.iListBox.setSelectionColor(16777215, 13176591);
        menu.iListBox.setNonSelectionColor(10919844, 0);
        menu.iListBox.setBorder(true, 0);
        menu.iListBox.setFocus(true);
        menu.iListBox.setActive(true);
        if (menu.iListBox.getDisplayCount() < menuArray.length) {
            OtsScrollBar scroll = new OtsScrollBar(this.iParent);
            scroll.setDimention((menu.iListBox.getPosX() + menu.iListBox.getWidth()) - 6, menu.iListBox.getPosY(), 6, menu.iListBox.getHeight());
            scroll.setActive(true);
            scroll.setTotalRecordCount(menuArray.length);
            menu.iListBox.setScrollBar(scroll);
        }
        this.iControlArray.addElement(menu.iListBox);
        this.iMenuList = menu.iListBox;
        callPaint();
        return 0;
    }
}
