package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsTextBoxCtl;
import core.UiController;
import java.util.Vector;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {
    private Vector iCardDataObjArray;
    private int iCurrCard;
    String IHREF;
    String IQUERY;
    OtsTextBoxCtl iTextInputControl;
    String iQueryResult;
    public String GetValueForThisParamOrScope(String aParam) {
        RocketalkRTMLCardData lFirstCard = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector iUIDataArray = lFirstCard.getUIDataArrayPointer();
        for (int i = 0; i < iUIDataArray.size(); i++) {
            RocketalkRTMLUIData lUIData = (RocketalkRTMLUIData) iUIDataArray.elementAt(i);
            // 9: input control
            if (lUIData.iContentProperty == 9) {
                RocketalkRTMLInputData data = (RocketalkRTMLInputData) lUIData.iObjPointer;
                if (data.iControlName.equals(aParam)) {
                    if (iTextInputControl != null) {
                        TRect iRect = new TRect(data.iControlRectX, data.iControlRectY,
                        data.iControlRectWidth, data.iControlRectHeight);
                        TRect iTextBoxRect = new TRect(iTextInputControl.getPosX(), iTextInputControl.getPosY(),
                        iTextInputControl.getWidth(), iTextInputControl.getHeight());
                        if (iRect.equals(iTextBoxRect)) {
                            if (data.iActualText != null) {
                                data.iActualText=null;
                            }
                            data.iActualText = iTextInputControl.getText().trim();
                            if (data.iInputControlType == 0 &&
                            data.iInitialValueBehaviour == 1 &&
                            data.iInitialValue != null && data.iActualText != null) {
                                if (data.iInitialValue.equals(data.iActualText)) {
                                    return null;
                                }
                            }
                        }
                        if (data.iActualText != null) {
                            return data.iActualText;
                        } else {
                            return null;
                        }
                    } else if (data.iActualText != null) {
                        return data.iActualText;
                    } else {
                        return null;
                    }
                }
            }
            // 10: list item
            else if (lUIData.iContentProperty == 10) {
                RocketalkRTMLInputData data;
                RocketalkRTMLInputData tempdata;
                data=(RocketalkRTMLInputData)lUIData.iObjPointer;
                String lScope = data.iScopeName;
                if (data.iControlName.equals(aParam)) {
                    tempdata = null;
                    for(int newi=i;newi<iUIDataArray.size();newi++) {
                        lUIData = (RocketalkRTMLUIData)iUIDataArray.elementAt(newi);
                        if (lUIData.iContentProperty != 10) {
                            continue;
                        }
                        tempdata=(RocketalkRTMLInputData) lUIData.iObjPointer;
                        if (tempdata !=null) {
                            if (lScope.equals(tempdata.iScopeName)) {
                                if (tempdata.iIsSelected == 1) {
                                    return tempdata.iListItems;
                                }
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    public int getVoicePlayBehaviourOnCurrentCard() {
        return getCurrentCardDataObj().iVoiceControl;
    }
    boolean getReplayBehaviourOnCurrentCard() {
        return getCurrentCardDataObj().iReplay;
    }
    int getVoicePlayCounterOnCurrentCard() {
        return getCurrentCardDataObj().iVoicePlayCtr;
    }
    int HandleLink(StringBuffer aDestination,StringBuffer aCommandText,boolean[] forSMS,int[] aAlertId,int[] aOp,boolean aOverrideConfirmation) {
        //Result is 0 if a destination or command was resolved, else -1
        //Result is -111 if a confirmation alert is shown for the current link
        StringBuffer lDestination = aDestination;
        StringBuffer lCommandText = aCommandText;
        RocketalkRTMLUIData lUIData,link;
        RocketalkRTMLInputData input;
        RocketalkRTMLCardData lCardData = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector iUIDataArray = lCardData.getUIDataArrayPointer();
        link  = (RocketalkRTMLUIData)iUIDataArray.elementAt(lCardData.getCurrentIndex());
        int index = 0;
        String iTemp = null;
        String iLocalQuery = IHREF;

         if(IQUERY!=null) {
         if (!EXECUTE_QUERY(iTemp,IQUERY,lCardData))
          return -1;
         }
         if (iQueryResult != null) {
            iQueryResult = null;
         }

        iTemp = iLocalQuery;
        //Replace Query
        for (int i = 0; i < iUIDataArray.size(); i++) {
            input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) iUIDataArray.
                    elementAt(i)).iObjPointer;
            if (((RocketalkRTMLUIData) iUIDataArray.elementAt(i)).iContentProperty ==
                    9) {
                //Get The Input
                StringBuffer iControlName = new StringBuffer("$");
                iControlName.append(input.iControlName);
                String iString;
                boolean usesDefault = true;

                index = iTemp.indexOf(iControlName.toString());

                if ((input.iInitialValueBehaviour == 1) &&
                (input.iInitialValue != null) && (input.iActualText != null)) {
                    if (input.iInitialValue.equals(input.iActualText)) {
                        usesDefault = false; //text still holds the initial value, don't substitute it
                    }
                }

                iString = iTemp;
                int offset = 0 ;
                while (index != -1) {
                    index += offset;
                    if (input.iActualText != null && usesDefault) {
                        iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(),
                                input.iActualText);
                    }
                    iString = iTemp;
                    if (input.iActualText != null && usesDefault) {
                        iString = iString.substring(index + input.iActualText.length());
                        offset = index + input.iActualText.length();
                    } else {
                        iString = iString.substring(index + iControlName.length());
                        offset = index + iControlName.length();
                    }
                    index = iString.indexOf(iControlName.toString());
                }
                iControlName=null;

         }
        else if (((RocketalkRTMLUIData) iUIDataArray.elementAt(i)).iContentProperty ==
        10) {
        //Get The Input
        StringBuffer iControlName = new StringBuffer("$");
        iControlName.append(input.iControlName);
        String iString;
        RocketalkRTMLInputData tempdata = null;
        iString = null;

        index = iTemp.indexOf(iControlName.toString());
        String lScope = input.iScopeName;
        if (index != -1) {
            for(int lIndex=i;lIndex<iUIDataArray.size();lIndex++) {
                lUIData = (RocketalkRTMLUIData)iUIDataArray.elementAt(lIndex);
                if (lUIData.iContentProperty != 10)
                    continue;
                    tempdata=(RocketalkRTMLInputData) ((RocketalkRTMLUIData) iUIDataArray.
                    elementAt(lIndex)).iObjPointer;
                    if (tempdata != null) {
                        if (lScope.equalsIgnoreCase(tempdata.iScopeName)) {
                            if (tempdata.iIsSelected > 0) {
                                if (iString != null)
                                    iString = new StringBuffer(iString).append("|").append(tempdata.
                                    iListItems).toString();
                                else {
                                    iString = tempdata.iListItems;
                                    if (input.iInputControlType == 4)
                                        break; //only the first selected item to be considered
                                }
                            }
                        }

                    }
            }
         if (iString != null) {
            iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(), iString);
         }
         else if (tempdata != null && tempdata.iListItems != null)
             iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(), tempdata.iListItems);
        }
        iControlName=null;
    }

        }

        iLocalQuery = iTemp;
        iQueryResult = iLocalQuery;
        iLocalQuery = null;

        link  = (RocketalkRTMLUIData)iUIDataArray.elementAt(lCardData.getCurrentIndex());
    //There may be a confirmation alert attached to the link
        if (link.iConfirmationAlert != null && !aOverrideConfirmation) {
            StringBuffer requiredAlert = new StringBuffer();
            int requiredSeq = 0;
            String seq = link.iConfirmationAlert;
            requiredSeq = Integer.parseInt(seq);

           getAlertTextFromAlertId(lCardData,requiredSeq,requiredAlert,true);
           COMMAND_HANDLER_ALERT(requiredAlert.toString(),true);
           return -111;
        }

        String lTemp = "msgto:";
        index = iTemp.indexOf(lTemp);
        if (index != -1) {
            iTemp = iTemp.substring(index + lTemp.toString().length());
            index = iTemp.indexOf('?');
            if (index != -1) {
                lTemp = iTemp.substring(0, index);
                //OK now there may be a request for closing the parent menu
                lTemp = iTemp.substring(0, index);
                if (lTemp.equalsIgnoreCase("CLOSE")){
                    closeAllMenus();
                    callPaint();
                    return 0;
                }


                iTemp = iTemp.substring(index + 1);
                String lExpr = "text=";
                String lExprAlert = ",alert=";
                index = iTemp.indexOf(lExpr);
                if (index != -1) {
                    String lCommand;
                    int tempIndex = iTemp.indexOf(lExprAlert);
                    if (tempIndex == -1){
                        lCommand = iTemp.substring(index + lExpr.length());
                        iTemp = iTemp.substring(index + lExpr.length());
                    }
                    else{
                        iTemp = iTemp.substring(index + lExpr.length());
                        tempIndex = iTemp.indexOf(lExprAlert);
                        lCommand = iTemp.substring(0,tempIndex);
                        iTemp = iTemp.substring(tempIndex + lExprAlert.length());
                        int id = Integer.parseInt(iTemp);
                        aAlertId[0] = id;
                    }
                    lDestination.append(lTemp);
                    lCommandText.append(lCommand);
                    return 0;
                }

            }
            return -1;
        }

        lTemp = "smsto:";
        index = iTemp.indexOf(lTemp);
        if (index != -1) {
            forSMS[0] = true;
            iTemp = iTemp.substring(index + lTemp.toString().length());
            index = iTemp.indexOf('?');
            if (index != -1) {
                lTemp = iTemp.substring(0, index);
                iTemp = iTemp.substring(index + 1);
                String lExpr = "text=";
                index = iTemp.indexOf(lExpr);

                lDestination.append(lTemp);
                lCommandText.append(iTemp);
                return 0;
            } else
                return -1;
        }

       lTemp = "tel:";
       if (iTemp.startsWith(lTemp)) {
           aDestination.delete(0,aDestination.length());
           aDestination.append(iTemp);
           return 0;
       }

       lTemp = "gm:";
       String lOp="op=";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           String agent = iTemp.substring(index + lTemp.toString().length());
           lTemp = ",com=";
           String lCom = null;
           int lIndex = iTemp.indexOf(lTemp);
           if(lIndex != -1) {
               lCom = iTemp.substring(lIndex+lTemp.length());
               iTemp = iTemp.substring(0,lIndex);
               lDestination.append(lCom);
           }

           if (iTemp.indexOf(":") != -1)
              lTemp  = iTemp.substring(0,iTemp.indexOf(":"));
           if(iTemp.indexOf(lOp) != -1 && iTemp.indexOf((','))!=-1) {
                   String[] temp = UiController.iUiController.split(iTemp,",");
                   if(temp.length>1) {
                       agent = temp[0].substring(temp[0].indexOf(":")+1);
                       aOp[0] = Integer.parseInt(temp[1].substring(temp[1].indexOf(lOp) + lOp.length()));
                   }
            }

           lCommandText.append(agent);
           forSMS[1] = true;
           StringBuffer buf = new StringBuffer("gm:");
           buf.append(agent);
           buf.append(',');
           buf.append(aOp[0]);

           if (lCom !=null && lCom.length() > 0) {
               buf.append(',');
               buf.append(lCom);
               lCom=null;
           }
           UiController.iUiController.iKeyForAgent = buf.toString();
           buf = null;
           return 0;
       }

       lTemp = "dm:";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           String agent = iTemp.substring(index + lTemp.toString().length());
           lTemp = ",com=";
           String lCom = null;
           int lIndex = iTemp.indexOf(lTemp);
           if(lIndex != -1) {
            lCom = iTemp.substring(lIndex+lTemp.length());
            iTemp = iTemp.substring(0,lIndex);
            lDestination.append(lCom);
           }

           if (iTemp.indexOf(":") != -1)
              lTemp  = iTemp.substring(0,iTemp.indexOf(":"));

            if(iTemp.indexOf(lOp) !=-1 && iTemp.indexOf((','))!=-1) {
                   String[] temp = UiController.iUiController.split(iTemp,",");
                    if(temp.length>1) {
                       agent = temp[0].substring(temp[0].indexOf(":")+1);
                       aOp[0] = Integer.parseInt(temp[1].substring(temp[1].indexOf(lOp) + lOp.length()));
                   }
            }
           lCommandText.append(agent);
           forSMS[1] = true;
           StringBuffer buf = new StringBuffer("dm:");
           buf.append(agent);
           buf.append(',');
           buf.append(aOp[0]);

           if (lCom != null && lCom.length() > 0) {
            buf.append(',');
            buf.append(lCom);
            lCom=null;
           }
           UiController.iUiController.iKeyForAgent = buf.toString();
           UiController.iUiController.iDownloadTophone = true;
           buf = null;
           return 0;

       }

       lTemp = "http:";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           if (iTemp.indexOf('\"') == 0)
               iTemp = iTemp.substring(1);
            String iUrl = "iurl:";
            int iurlIndex = iTemp.indexOf(iUrl);
            if (iurlIndex == 0) {
                iTemp = iTemp.substring(iUrl.length());
            }
           index = iTemp.indexOf("::");
           String tempsms = "";
           if (index != -1) {
                tempsms=iTemp.substring(index + 2);
                iTemp = iTemp.substring(0,index);
           }
           UiController.iUiController.platFormRequest(iTemp);
           if (tempsms.length() > 0) {
               forSMS[1] = true;
               aAlertId[0] = -1;
               String tempText = ";text=";
               index = tempsms.indexOf(tempText);
               if (index != -1) {
                   String sms = tempsms.substring(0,index);
                   sms = sms.substring(5);
                   lDestination.append(sms);
                   lCommandText.append(tempsms.substring(index + tempText.length()));
                   return 0;
               }
               return -1;
           }
           return -1;
       }

         handleURL(new StringBuffer(iTemp));
         return -1;
    }

}
