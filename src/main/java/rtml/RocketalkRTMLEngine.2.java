package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;
import java.util.Vector;
import ui.ContactUi;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier
{
	private int iCurrCard;
	private Vector iCardDataObjArray;
	private Vector iMenuDataObj;
	OtsTextBoxCtl iTextInputControl;
	String IQUERY;
	String IHREF;
	private int iIsAlertFromMenu;


public int getDestinationAndCommandTextIfAvailable(StringBuffer aDestination, StringBuffer aCommandText, StringBuffer aURL, boolean[] forSMS, int[] aAlertId, int[] aOp, StringBuffer sSuccessEvent, boolean aOverrideConfirmation)
	{
		RocketalkRTMLCardData card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		Vector UIDataArray = card.getUIDataArrayPointer();
		RocketalkRTMLUIData data = (RocketalkRTMLUIData)UIDataArray.elementAt(card.getCurrentIndex());
		RocketalkRTMLInputData input = null;
		String rtmlRow = "";
		int index = 0;
		switch(data.iContentProperty)
		{
		case 4:
		case 5:
		case 6:
		case 12:
			break;
		case 7:
		case 8:
			return handleMenuFireKey(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
		case 9:
			input = (RocketalkRTMLInputData)data.iObjPointer;
			if(3 == input.iInputControlType)//Spinner 
			{
				if((-1 != data.iListMenuId)&&(data.iListMenuId < iMenuDataObj.size()))
				{
					RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId);
					if((null != menu.iListBox)&&(menu.iListBox.isActive() == true))
					{
						RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData)menu.iMenuItemObjArray.elementAt(menu.iListBox.getSelItemIndex());
						String listText  = menuItem.getMenuDisplayItem();
						if(null!=input.iActualText)
						{
							input.iActualText = null;
						}
						input.iActualText = listText;
					}
					closeAllMenus();
					callPaint();
				}
				else
				{
					createDropDownItemList(data);
					calculateMenuRect();
				}
			}
			else //textbox
			{
				if(null== iTextInputControl)
				{
					if(1== input.iInputControlType)
					{
						if(input.iMaxChar > 0)
							iTextInputControl = new OtsTextBoxCtl(iParent, null, input.iMaxChar, 1);
						else
							iTextInputControl = new OtsTextBoxCtl(iParent, null, 1000, 1);
					}
					else
					{
						if(input.iMaxChar > 0)
							iTextInputControl = new OtsTextBoxCtl(iParent, null, input.iMaxChar, 0);
						else
							iTextInputControl = new OtsTextBoxCtl(iParent, null, 1000, 0);
					}

					iTextInputControl.setDimention(input.iControlRectX,
								  input.iControlRectY,
							    	  input.iControlRectWidth,
								  input.iControlRectHeight);
					iTextInputControl.setActive(true);
					iTextInputControl.setFocus(true);
				}
				else
				{
					updateInputObjectDisplayAndReleaseTextBox(data);
				}
			}

			return -1;

		case 10:
			boolean isMultipleSelect = false;
			input = (RocketalkRTMLInputData)data.iObjPointer;
			if(5 == input.iInputControlType)
			{
				if(input.iIsSelected > 0)
				{
					input.iIsSelected = 0;
				}
				else
				{
					input.iIsSelected = 1;
				}

				callPaint();
			}
			else
			{
				if(input.iIsSelected <= 0)// if not already selected
				{
					RocketalkRTMLUIData tempUIData = null;
					RocketalkRTMLInputData tempInput = null;

					for(int i=0; i<UIDataArray.size(); i++)
					{
						tempUIData = (RocketalkRTMLUIData)UIDataArray.elementAt(i);

						if(tempUIData.iContentProperty == 10)
						{
							tempInput = (RocketalkRTMLInputData)tempUIData.iObjPointer;
							if(tempInput.iScopeName != null && input.iScopeName != null)
							{
								if((tempInput.iScopeName).equalsIgnoreCase(input.iScopeName) )
								{
									if(tempInput.iIsSelected > 0)
									{
										tempInput.iIsSelected = 0;
									}
								}
							}
						}
					}

					input.iIsSelected = 1;
					callPaint();
				}
			}

			return -1;

		case 11:
			if(isLinkAvailableInEmbeddedCard(data) == true)
			{
			   int cardIdx = getThisCardIndexInArray(data.iEmbeddedCardName);
			   data = (RocketalkRTMLUIData)((RocketalkRTMLCardData)iCardDataObjArray.elementAt(cardIdx)).getUIDataArrayPointer().elementAt(((RocketalkRTMLCardData)iCardDataObjArray.elementAt(cardIdx)).getCurrentIndex());
			   break;
			}
			else
			{
				return -1;
			}
		default:
			return -1;
		}

			if(data.iSucessEvent != null)
			{
				sSuccessEvent.append(data.iSucessEvent);
			}

			if(data.iStatObj !=null && data.iStatObj.iClickStr != null)
			{
				UiController.iUiController.recordScreenStatistics(new StringBuffer().append("::").append(data.iStatObj.iClickStr).toString(), false, false);
			}

			StringBuffer requiredCommand = new StringBuffer();
			if(data.iSubstitution > 0)
			{
				if(getCurrentCardDataObj().iCommands == null)
				{
				rtmlRow = data.getListItemParam();
				}
				else
				{
					getAlertTextFromAlertId(getCurrentCardDataObj(), data.iSubstitution, requiredCommand, false);
					String tempListParam = requiredCommand.toString();

					Vector paramArray = null;
					Vector paramValueArray = null;

					paramArray = new Vector(10);
					if (null == paramArray)             
					   return -1;

					paramValueArray = new Vector(10);
					if (null == paramValueArray)
					{
						paramArray.removeAllElements();
						return -1;
					}

					String aRTML = data.getListItemParam();

					parseScriptParam(paramArray, paramValueArray, new StringBuffer(aRTML), '^');
					int idx = -1;
					for(int ctr = paramArray.size() - 1; ctr >= 0; --ctr)
					{
						String value = (String)paramValueArray.elementAt(ctr);
						String dollarParam = (String)paramArray.elementAt(ctr);
						idx = tempListParam.indexOf(dollarParam);
						while(idx >= 0)
						{
							tempListParam = CoreController.iSelf.replaceString(new StringBuffer(tempListParam), dollarParam, value, idx);
							idx = tempListParam.indexOf(dollarParam);
						}
					}

					rtmlRow = tempListParam;
				}
			}
			else
			{
				rtmlRow = data.getListItemParam();
			}
			
		if(IQUERY!=null){
			IQUERY = null;
		}
		if(IHREF!=null){
			IHREF = null;
		}
		if(data.iQuery!=null){
			IQUERY = data.iQuery;
		}
		IHREF = rtmlRow;
		return HandleLink(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
				
	}
private String replaceAtAnyPlace(String org,String toReplace,String replaceWith)
	{
	
		StringBuffer temp=new StringBuffer();
		int index=-1;
		index=org.indexOf(toReplace);
		if(index!=-1)
		{
			if(index>0)
			{
		
		 		temp.append(org.substring(0,index));
		 		temp.append(replaceWith);
		 		temp.append(org.substring(index+toReplace.length()));
		 
	 		}
  	
    		else if(index==0)
    		{
	  		temp.append(replaceWith);
	  		temp.append(org.substring(toReplace.length()));
    		}
    	return temp.toString();
    	}
return null;
}
int createDropDownItemList(RocketalkRTMLUIData aData)
{	
	RocketalkRTMLInputData input = (RocketalkRTMLInputData)((RocketalkRTMLInputData)aData.iObjPointer);
	RocketalkRTMLMenuData menu = new RocketalkRTMLMenuData();


	if(input.iListItems!=null)
	{
		// items are separated by '^'
		String lItems = input.iListItems;
		for(int i=0; lItems.length() >0 ; i++)
		{
			String val;
			int indx  =lItems.indexOf('^');
			if(indx>0)
			{
				val = lItems.substring(0, indx); 
				if(indx+1>=lItems.length()){
					lItems="";
				}else{
					lItems= lItems.substring(indx+1);
				}			
			}
			else
			{
				val = lItems;
				lItems= "";
			}		

			RocketalkRTMLMenuItemData menuItem = new RocketalkRTMLMenuItemData();
			menuItem.setMenuDisplayItem(val);
			menu.iMenuItemObjArray.addElement(menuItem);
		}	
	}
	else
	{	
		StringBuffer itemText = new StringBuffer();
		int incrementCounter = 1;
		//grab increment range					
		if(input.iListRange != -1)
		{
			incrementCounter = input.iListRange;
		}
		for(int i=input.iListStart; i<=input.iListEnd; i+= incrementCounter)
		{
			itemText.append(i);
			// show each item as a range when a range step is given
			if (input.iListRange != -1)
			{
				itemText.append("-");
				itemText.append(((i + incrementCounter) - 1));
			}		
			RocketalkRTMLMenuItemData menuItem = new RocketalkRTMLMenuItemData();										
			String val = itemText.toString();

			itemText.delete(0,itemText.length());
			menuItem.setMenuDisplayItem(val);
			menu.iMenuItemObjArray.addElement(menuItem);
		}
	}	
	if(menu.iMenuItemObjArray.size()==1 && input.iListItems != null){
		CheckAndFillIfAnyListExistsOnClient(input.iListItems, menu);
	}

	iMenuDataObj.addElement(menu);	
	aData.iListMenuId = iMenuDataObj.size()-1;	
	
	return 0;
}
private void CheckAndFillIfAnyListExistsOnClient(String iListItems, RocketalkRTMLMenuData menu) {
	menu.iMenuItemObjArray.removeAllElements();
if(iListItems.equalsIgnoreCase("Country"))
{
			for (int i = 0 ; i<ContactUi.COUNTRY_LIST.length;i++){
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=ContactUi.COUNTRY_LIST[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
}
else if(iListItems.equalsIgnoreCase("State"))
{
			for (int i = 0 ; i<UiController.STATE_INDIA.length;i++)
			{
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=UiController.STATE_INDIA[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
			
}			
else if (iListItems.equalsIgnoreCase("CATEG"))
{
			for (int i = 0 ; i<ContactUi.CATEGORY_UNDER_GROUP.length;i++)
			{
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=ContactUi.CATEGORY_UNDER_GROUP[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
}
else if(iListItems.equalsIgnoreCase("DAY"))
{
	String[] dd = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18"
	, "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
	for (int i = 0 ; i<dd.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = dd[i];
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}
else if(iListItems.equalsIgnoreCase("MONTH"))
{
	String[] mm = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	for (int i = 0 ; i<mm.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = mm[i];
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}
else if(iListItems.equalsIgnoreCase("YEAR"))
{
	int[] yyyy= new int[70+1];
	yyyy[0] = 2000;
	for (int i = 69; i >= 0; i--){
		yyyy[70-i] = yyyy[(70-i)-1] - 1;
	}
	for (int i = 0 ; i<yyyy.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = new StringBuffer().append("").append(yyyy[i]).toString();
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}

}
private int handleMenuFireKey(StringBuffer aDestination, StringBuffer aCommandText, boolean[] forSMS, int[] aAlertId, int[] aOp, boolean aOverrideConfirmation)
{
	
	RocketalkRTMLCardData card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
	Vector UIDataArray = card.getUIDataArrayPointer();
	RocketalkRTMLUIData data = (RocketalkRTMLUIData)UIDataArray.elementAt(card.getCurrentIndex());
	if(-1 == data.iListMenuId)
	{
		return -1;
	}

	if((null != iMenuDataObj)&&(data.iListMenuId < iMenuDataObj.size()))
	{
		RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId);

		String listParam = data.getListItemParam();

		if((null != menu.iListBox)&&(menu.iListBox.isActive() == true))
		{
			menu.iListBox.getSelItemIndex();

			//MultiLevelMenu
			RocketalkRTMLMenuData currMenuObj = menu;
			RocketalkRTMLMenuData prevMenuObj = menu;
			//iterate through the menu stack to find the correct menu item location
			while((null != currMenuObj)&&(null != currMenuObj.iListBox)&&(currMenuObj.iListBox.isActive() == true))
			{
				prevMenuObj = currMenuObj;
				RocketalkRTMLMenuItemData menuItemObj = (RocketalkRTMLMenuItemData)prevMenuObj.iMenuItemObjArray.elementAt(prevMenuObj.iListBox.getSelItemIndex());
				currMenuObj = menuItemObj.iSubMenu;
			}

			RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData)((RocketalkRTMLMenuItemData)prevMenuObj.iMenuItemObjArray.elementAt(prevMenuObj.iListBox.getSelItemIndex()));

			String rtmlRow = "";
			String destination = "msgto:";
			String dollarParam = "$param";
			if(menuItem.iSubstitute > 0 && listParam != null)
			{
				if(getCurrentCardDataObj().iCommands == null && listParam.length() == 0)
				{
					rtmlRow = menuItem.getMenuItemUrl();
				}
				else if(listParam.length() > 0)
				{
					// replace $param in the list param by the menu item url
					int idx = listParam.indexOf("$param");
					if(idx == -1){
						rtmlRow = menuItem.getMenuItemUrl();
					}else{
						rtmlRow = replaceAtAnyPlace(listParam,"$param",menuItem.iMenuUrl);
						
					}

				}
				else
				{
					StringBuffer requiredCommand = new StringBuffer();
					getAlertTextFromAlertId(getCurrentCardDataObj(), menuItem.iSubstitute, requiredCommand, false);
					String tempListParam = requiredCommand.toString();

					Vector paramArray = null;
					Vector paramValueArray = null;

					paramArray = new Vector(10);
					if (null == paramArray)   
						return -1;

					paramValueArray = new Vector(10);
					if (null == paramValueArray)
					{
						paramArray.removeAllElements();
						return -1;
					}

					String aRTML = menuItem.getMenuItemUrl();
					parseScriptParam(paramArray, paramValueArray, new StringBuffer(aRTML), '^');
					String value = "";
					int idx = -1;
					for(int ctr = paramArray.size() - 1; ctr >= 0; --ctr)
					{
						value = (String)paramValueArray.elementAt(ctr);
						dollarParam = (String)paramArray.elementAt(ctr);
						idx = tempListParam.indexOf(dollarParam);
						while(idx >= 0)
						{
							tempListParam = CoreController.iSelf.replaceString(new StringBuffer(tempListParam), dollarParam, value, idx);
							idx = tempListParam.indexOf(dollarParam);
						}
					}

					rtmlRow = tempListParam;
				}
			}
			else
			{
				rtmlRow = menuItem.getMenuItemUrl();
			}


			if(null != menuItem.iClickStr)
			{
				UiController.iUiController.recordScreenStatistics(new StringBuffer().append("::").append(menuItem.iClickStr).toString(), false, false);
			}


			
			if(IQUERY!=null){
				IQUERY = null;
			}
			
			if(IHREF!=null){				
				IHREF = null;
			}
			
			if(menuItem.iQuery!=null){				
				IQUERY = menuItem.iQuery;
			}
			
			IHREF = rtmlRow;
			iIsAlertFromMenu = 1;
			if(data.iAlert!=null){
				data.iAlert = null;
			}
			if(menuItem.iAlert!=null){
				data.iAlert=menuItem.iAlert;
			}
			
			data.iLinkActionBitmaps = menuItem.iLinkActionBitmaps;
			closeAllMenus();
			return HandleLink(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
		}
		else
		{
			int ret = calculateMenuRect();
			if(ret != 0)
			{
				return -1;
			}
		}
	}

	return -1;
}
}
