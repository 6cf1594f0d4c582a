package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsListBoxCtl;
import core.UiController;
import java.util.Vector;
import javax.microedition.lcdui.Image;

import util.OtsVideo;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier
{
	private int iCurrCard;
	private Vector iControlArray;
	private Vector iCardDataObjArray;
	private Vector iImageDataObjArray;
	private Vector iMenuDataObj;
	private int iCardDataStartOffset;
	private int iControlRectY;
	private int iControlRectHeight;
	public OtsListBoxCtl iMenuList;
	private OtsVideo iGifPlayer;
	
	public int crawlerUp()
	{   	
		RocketalkRTMLCardData aCard = null;
		Vector              UIDataArray = null;           
		RocketalkRTMLUIData data = null;             
		int				  maxHeight  = 0; 
		int				  topYOffset = 0; 
		int                diff = 0;
		int				idx = 0;
		int              tempIdx = 0;
		int              isMoreLinesToRender = 0;
		int i = 0;
		int                 UnitsToScroll              = 25;            
		
		aCard = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt (iCurrCard));
		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		topYOffset = aCard.getTopYOffsetOfStartIndexComponent(); 
		
		tempIdx = idx;
		int[] tempIdxArr = new int[1];
		tempIdxArr[0] = tempIdx;
		isMoreLinesToRender = moveUIDataObjIndexToPreviousLine(tempIdxArr, UIDataArray);
		tempIdx = tempIdxArr[0];
		data = (RocketalkRTMLUIData)UIDataArray.elementAt(aCard.getCurrentIndex());
		if (7 != data.iContentProperty && 8 != data.iContentProperty &&
				(9 != data.iContentProperty ||
				((RocketalkRTMLInputData)data.iObjPointer).iInputControlType != 3) ||
				data.iListMenuId < 0 ||										/*value 0 is a legal value */
				data.iListMenuId >= iMenuDataObj.size() ||
				((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId)).iListBox == null ||
				!((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId)).iListBox.isActive())
		{
			updateInputObjectDisplayAndReleaseTextBox(data);
			
			int               sIdx = aCard.getStartIndex();
			int               cIdx = aCard.getCurrentIndex();
			boolean           IsLinkFound = false;
			int               currentLineParentNo = ((RocketalkRTMLUIData)UIDataArray.elementAt(cIdx)).iBelongsToLineId;
			int               currentHorizontalComponent = ((RocketalkRTMLUIData)UIDataArray.elementAt(cIdx)).iComponentId;
			int				currStart= 0;
			int[] currStartArray = new int[1];
			int[] currEndArray = new int[1];
			int   linkFoundAt             = -1;	
			int   linkIdx                 = 0;
			
			getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
			currStart = currStartArray[0];
			for (i = currStart - 1; i >= sIdx && IsLinkFound == false; i--)        
			{
				data = (RocketalkRTMLUIData)UIDataArray.elementAt (i);
				switch (data.iContentProperty)
				{
					case 11:
						if (!isLinkAvailableInEmbeddedCard (data))
						{
							break;
						}                        
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 12:
					{
						if (6 == data.iContentProperty)
						{
							Image ar = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt (data.iImageId)).getImageBitmap();
							UnitsToScroll = ar.getHeight();
							diff = UnitsToScroll - topYOffset;
							if(diff < maxHeight)
							{
								topYOffset =  maxHeight - diff;
								aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
							}else{
								aCard.setTopYOffsetOfStartIndexComponent(0);
							}
						}
						if ((currentLineParentNo != data.iBelongsToLineId ||
								 currentHorizontalComponent != data.iComponentId) &&
						    data.iY >= aCard.iCardControlRectY)
						{
							IsLinkFound = true;
							linkFoundAt = i;
						}
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			
			if (linkFoundAt != -1)
			{
				linkIdx = linkFoundAt - iCardDataStartOffset; 
				maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray, false);
				data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
				if(data.iY >= 0)
				{
					IsLinkFound = true;
					aCard.setCurrentIndex(linkFoundAt);
				}
				else
				{
					IsLinkFound = false;
					linkFoundAt = -1;
				}
			}
			else if (null != iGifPlayer)
			{
				if (isMoreLinesToRender == -1)
				{
					return -1;
				}
				stopGifPlayer(false);
				if (isMoreLinesToRender != -1)
				{
					UnitsToScroll = iGifPlayer.getHeight();
				}
			}
			if (IsLinkFound)
			{
				setTextData(data);
				stopGifPlayer(true);                  
				callPaint();                    
				return 0;
			}
			
			if (isMoreLinesToRender == 0)
			{                                       
				if (topYOffset < UnitsToScroll)
				{
					tempIdxArr = new int[1];
					tempIdxArr[0] = idx;
					moveUIDataObjIndexToPreviousLine(tempIdxArr, UIDataArray);
					idx = tempIdxArr[0];
					aCard.setStartIndex (idx);
					maxHeight = getMaxHeightForCurrentLine (idx, UIDataArray, false);
					diff = UnitsToScroll - topYOffset;
					if(((RocketalkRTMLUIData)UIDataArray.elementAt (idx)).iContentProperty == 6)
					{
						int imageDataobjIndex = ((RocketalkRTMLUIData)UIDataArray.elementAt (idx)).iImageId;
						if(((RocketalkRTMLImageData)iImageDataObjArray.elementAt (imageDataobjIndex)).iIsGif)
							diff = maxHeight + 1;
					}
					if(diff < maxHeight)
					{
						topYOffset =  maxHeight - diff;
						aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
					}else{
						aCard.setTopYOffsetOfStartIndexComponent(0);
					}
				}	
				else
				{
					topYOffset -= UnitsToScroll;	             
					if (topYOffset < 0)
					{
						topYOffset= 0;
					}
					aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
				}
				
				crawlerProcessIndexInfoAndDraw (aCard,true);                    
			}
			else
			{
				topYOffset -= UnitsToScroll;	      
				if (topYOffset < 0)
				{
					topYOffset= 0;
				}
				aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
				
				crawlerProcessIndexInfoAndDraw (aCard,true);
			}             
			
			sIdx = aCard.getStartIndex();
			cIdx = aCard.getCurrentIndex();
			currStart = 0;
			currStartArray[0] = 0;
			currEndArray[0] = 0;
			getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
			currStart = currStartArray[0];
			IsLinkFound = false;
			for (i = currStart - 1; i >= sIdx && IsLinkFound == false; i--)        
			{
				data = (RocketalkRTMLUIData)UIDataArray.elementAt (i);
				switch (data.iContentProperty)
				{
					case 11:
						if (!isLinkAvailableInEmbeddedCard (data))
						{
							break;
						}
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 12:
					{
						linkFoundAt = i;
						linkIdx = linkFoundAt - iCardDataStartOffset; 
						maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray, false);
						data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
						int retY = calculateDrawPointForComponent(linkIdx);
						if(retY == -1)
						{
							IsLinkFound = false;
							linkFoundAt = -1;
						}
						else if(retY >= 0)
						{
							IsLinkFound = true;
						}
						else
						{
							IsLinkFound = false;
							linkFoundAt = -1;
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			if (IsLinkFound)
			{
				setTextData(data);
				aCard.setCurrentIndex(linkFoundAt);
				stopGifPlayer(true);                  
				callPaint();  
				return 0;
			}
			UiController.iUiController.callPaint();
			return 0;
		}
		return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId));	
	}

	private int crawlerMenuDown(RocketalkRTMLMenuData aMenu)
	{
		OtsListBoxCtl	  	 		actionList = null;
		int					  		selIdx= 0;
		RocketalkRTMLMenuItemData    mItem = null;

		while (aMenu != null)
		{
			actionList = aMenu.iListBox;
			if (actionList == null || actionList.isActive() == false)
			{
				break;
			}
			selIdx = actionList.getSelItemIndex();
			
			mItem = (RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(selIdx));
			aMenu = mItem.iSubMenu;
		}
		return 0;
	}	
	
	private int crawlerMenuUp(RocketalkRTMLMenuData aMenu)
	{
		OtsListBoxCtl	  	 	actionList = null;
		OtsListBoxCtl			prevActionList = null;
		int					  	selIdx= 0;
		RocketalkRTMLMenuItemData	mItem = null;

		while (aMenu != null)
		{
			actionList = aMenu.iListBox;
			if (actionList == null || actionList.isActive() == false)
			{
				break;
			}
			prevActionList = actionList;
			selIdx = actionList.getSelItemIndex();
				
			mItem = (RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(selIdx));
			aMenu = mItem.iSubMenu;
		}
		return 0;
	}	
	
	public int closeAllMenus()
	{			
		RocketalkRTMLCardData 	   		card 	   = null;
		Vector                 	   		UIDataArray = null;           
		RocketalkRTMLUIData 	   		data        = null;
		RocketalkRTMLMenuData  aMenu       = null; 
		OtsListBoxCtl          menuList    = null; 
		
		iControlArray.removeAllElements();
		
		if (iCurrCard < 0 || iCurrCard >= iCardDataObjArray.size())
		{
			return 0;
		}
		
		card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt (iCurrCard);
		UIDataArray = card.getUIDataArrayPointer();
		data = (RocketalkRTMLUIData)(UIDataArray.elementAt  (card.getCurrentIndex()));

		if (data.iContentProperty != 7     && 
			data.iContentProperty != 8          &&
			(data.iContentProperty != 9     ||
			((RocketalkRTMLInputData)data.iObjPointer).iInputControlType != 3))
		{
			return 0;
		}

		if (data.iListMenuId < 0 || data.iListMenuId >= iMenuDataObj.size())
		{
			return 0;
		}

		if (data.iContentProperty == 9)
		{
			iMenuDataObj.removeElementAt (data.iListMenuId);
			data.iListMenuId = -1;
			if (iMenuList != null && iMenuList.isActive())
			{
				iMenuList.setActive(false);
				iMenuList = null;
			}
		}
		else
		{
			if (((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox != null && 
					((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
			{
				aMenu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId);
				while (aMenu != null)
					{
					menuList = aMenu.iListBox;
					aMenu.iListBox = null;
					if (menuList == null || menuList.isActive() == false)
					{
						break;
					}

					aMenu = ((RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(menuList.getSelItemIndex()))).iSubMenu;
					menuList.setActive(false);
					menuList = null;
					}
				
			}	
		}
		return 0;	
	}

	private boolean isMenuActive()
	{		
		if (iControlArray.size() > 0)
		{
			return true;
		}
		return false;
	}

    public int crawlerDown(boolean aIsPageDown)
    {     
        RocketalkRTMLCardData aCard = null;
        Vector              UIDataArray = null;             
        RocketalkRTMLUIData data = null;             
        int				  maxHeight  = 0; 
        int				  topYOffset = 0; 
        int				idx = 0;
        int				iEndIndex = 0;
        int              tempIdx = 0;
        int              isMoreLinesToRender = 0;
        int                 UnitsToScroll              = 25;         
        
        
            aCard = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt (iCurrCard));
            UIDataArray = aCard.getUIDataArrayPointer();
            idx = aCard.getStartIndex();
            iEndIndex = aCard.getEndIndex();
            topYOffset = aCard.getTopYOffsetOfStartIndexComponent(); 
            tempIdx = iEndIndex;
            isMoreLinesToRender = moveUIDataObjIndexToNextLine (tempIdx, UIDataArray);
            
            if (isMoreLinesToRender >= 0)
            {
                tempIdx = isMoreLinesToRender;
                isMoreLinesToRender = 0;
            }                    
            
            data = (RocketalkRTMLUIData)UIDataArray.elementAt (aCard.getCurrentIndex());
            if (7 != data.iContentProperty  &&
                8 != data.iContentProperty  &&
                (9 != data.iContentProperty   ||
                3 != ((RocketalkRTMLInputData)data.iObjPointer).iInputControlType) ||
                data.iListMenuId < 0 ||                                       /*value 0 is a legal value */
				data.iListMenuId >= iMenuDataObj.size() ||
				((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox == null ||
				!((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
            {    
                updateInputObjectDisplayAndReleaseTextBox(data);
            
                    int               cIdx = aCard.getCurrentIndex();
                    int               eIdx = aCard.getEndIndex();
                    boolean           IsLinkFound = false;
                    int               currentLineParentNo = ((RocketalkRTMLUIData)UIDataArray.elementAt (cIdx)).iBelongsToLineId;
                    int               currentHorizontalComponent = ((RocketalkRTMLUIData)UIDataArray.elementAt (cIdx)).iComponentId;
                    int				currEnd= 0;
                    int				dummyStart= 0;
                    int[] currStartArray = new int[1];
                    int[] currEndArray = new int[1];
                    getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
                    currEnd = currEndArray[0];
                    dummyStart = currEnd;
                    getStartAndEndIndexOfLine(eIdx,UIDataArray,currStartArray,currEndArray);
                    currEnd = currEndArray[0];
                    int   linkFoundAt             = -1;
                    int   linkLineId              = 0;
                    int   LinkSubLineId           = 0;
                    int   linkIdx                 = 0;    
                    for (int i = dummyStart + 1; i <= currEnd && IsLinkFound == false; i++)        
                    {
                        data= (RocketalkRTMLUIData)UIDataArray.elementAt (i);
                        switch (data.iContentProperty)
                        {
                            case 11:
                                if (!isLinkAvailableInEmbeddedCard (data))
                                {
                                    break;
                                }
                            case 7:
                            case 8:
                            {
                                if (data.iListMenuId >= 0 &&										/*value 0 is a legal value */
                                    data.iListMenuId < iMenuDataObj.size() &&
                                    ((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox != null &&
                                    ((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
                                {
                                    return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId));
                                }                                
                            }
                            case 4:
                            case 5:
                            case 6:
                            case 9:
                            case 10:
                            case 12:
                            {
                                if ((currentLineParentNo != data.iBelongsToLineId ||
                                        currentHorizontalComponent != data.iComponentId))
                                {
                                    if(linkFoundAt == -1)
                                    {
                                        IsLinkFound = true;
                                        linkFoundAt = i;
                                        linkLineId = data.iBelongsToLineId;
                                        LinkSubLineId = data.iBelongsToSubLineId;
                                    }   
                                    else
                                    {
                                        if (linkLineId == data.iBelongsToLineId &&
                                           LinkSubLineId == data.iBelongsToSubLineId &&
                                           currentHorizontalComponent == data.iComponentId)
                                        {
                                            //Multiple control in a same line                                        
                                            linkFoundAt = i;
                                            IsLinkFound = true;
                                            
                                        }                                   
                                    }
                                }
                                break;
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }    
                    
            if (linkFoundAt != -1 && aIsPageDown == false)
            {
                linkIdx = linkFoundAt - iCardDataStartOffset; 
                data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
                maxHeight = getMaxHeightForCurrentComponent (data);
                if(data.iY + maxHeight <= iControlRectHeight + iControlRectY)
                {
                    IsLinkFound = true;
                }
                else if(maxHeight <= iControlRectHeight)
                {                
                    IsLinkFound = false;
                    linkFoundAt = -1;
                }
            }
            
            if (IsLinkFound && aIsPageDown == false)		/*link found at in visible rectangle region */
            {
                setTextData(data);
                aCard.setCurrentIndex(linkFoundAt);
                stopGifPlayer(true);
                callPaint(); 
                
                return -1;
            }
            else
            {
                if (aIsPageDown == true)
                {                                                        
                    UnitsToScroll = iControlRectHeight - 30;                    
                    int leftHeight  = aCard.iTotalHeightOfCard - (((RocketalkRTMLUIData)UIDataArray.elementAt (aCard.getStartIndex())).iActualYPosInWholeUIList);
                    leftHeight -= aCard.getTopYOffsetOfStartIndexComponent();  
                    int invisibleUnits = leftHeight - UnitsToScroll;
                    if (invisibleUnits > 0 && invisibleUnits < UnitsToScroll)
                    {
                        UnitsToScroll = invisibleUnits;
                    }                    
                }                                                                                      
                stopGifPlayer(true);    /*If gif player is active, need to shutdown*/
                {                                                
                    if (isMoreLinesToRender == 0)           
                    {          
                        int UnitsRemainingToScroll = 0;
                        maxHeight  = getMaxHeightForCurrentLine (idx, UIDataArray, false);
                        UnitsRemainingToScroll  = UnitsToScroll;                    
                        while((topYOffset + UnitsRemainingToScroll) >= maxHeight)
                        {
                            int currIndex = moveUIDataObjIndexToNextLine(idx, UIDataArray);
                            if(currIndex >= 0)
                                idx =currIndex;
                            UnitsRemainingToScroll -= (maxHeight - topYOffset);
                            topYOffset = 0;
                            maxHeight  = getMaxHeightForCurrentLine (idx, UIDataArray, false);
                        }
                        topYOffset += UnitsRemainingToScroll;
                        
                        aCard.setStartIndex (idx);
                        if (aCard.getCurrentIndex() < idx)
                        {
                            aCard.setCurrentIndex(idx);
                        }
                        aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
                        crawlerProcessIndexInfoAndDraw(aCard,true);         
                    }
                    else
                    {    
                        int RemainingUnits = 0;
                        RemainingUnits = checkRemainingPartForRendering();
                        if (RemainingUnits > 0)
                        {
                            if (UnitsToScroll > RemainingUnits)
                            {
                                UnitsToScroll = RemainingUnits;
                            }
                        
                            topYOffset += UnitsToScroll;
                            aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
                
                            crawlerProcessIndexInfoAndDraw (aCard,true);                    
                        }
                    }
                }
                //Search and find the first available control in next visible screen
                cIdx = aCard.getCurrentIndex();
                eIdx = aCard.getEndIndex();
                IsLinkFound = false;
                currEnd = 0;
                dummyStart = 0;
                currStartArray[0] = 0;
                currEndArray[0] = 0;
                getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
                currEnd = currEndArray[0];
                dummyStart = currEnd;
                getStartAndEndIndexOfLine(eIdx,UIDataArray,currStartArray,currEndArray);
                currEnd = currEndArray[0];
                for (int i = dummyStart + 1; i <= currEnd && IsLinkFound == false; i++)        
                {
                    data= (RocketalkRTMLUIData)UIDataArray.elementAt (i);
                    switch (data.iContentProperty)
                    {
                       case 11:
                           if (!isLinkAvailableInEmbeddedCard (data))
                           {
                               break;
                           }
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        {
                            linkFoundAt = i;
                            linkIdx = linkFoundAt - iCardDataStartOffset; 
                            maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray,false);
                            data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
                            int retY = calculateDrawPointForComponent(linkIdx);
                            if(retY == -1)
                            {
                                IsLinkFound = false;
                                linkFoundAt = -1;
                            }
                            else if(retY + maxHeight <= iControlRectHeight + iControlRectY)
                            {
                                IsLinkFound = true;
                            }
                            else
                            {
                                IsLinkFound = false;
                                linkFoundAt = -1;
                            }
                            break;
                        }
                        
                        default:
                        {
                            break;
                        }
                    }
                }    
                if (IsLinkFound)
                {                
                    setTextData(data);
                    aCard.setCurrentIndex(linkFoundAt);
                    stopGifPlayer(true);
                    callPaint(); 
                    return 0;
                }                    
                return 0;
            }
            }
            return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId));
    }
}
