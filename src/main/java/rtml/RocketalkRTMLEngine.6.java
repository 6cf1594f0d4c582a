package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import core.UiController;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier{


	private int iCurrCard;
	private Vector iCardDataObjArray;
	private Vector iFontDataObjArray;
	private Vector iImageDataObjArray;
	private Vector iFontArray;

	private int iControlRectX;
	private int iControlRectY;
	private int iControlRectWidth;
	private int iControlRectHeight;

    int iStatRecorded;

    private void recordStat(RocketalkRTMLCardData currCard, RocketalkRTMLUIData currData) {
    	boolean appendComma = true;
    	if(currCard.iScreenStatName != null) {
    		boolean recordStat = false;
    		StringBuffer statName = null;
    		
    		// 0: not recorded yet, 1: queued for recording
    		if(iStatRecorded == 0){
    			iStatRecorded = 1;
    			recordStat = true;
	    		statName = new StringBuffer(currCard.iScreenStatName);
	    	}
	    	
    		if(iStatRecorded == 1){ 
    			if(currData.iStatObj != null && currData.iStatObj.iStatStr != null) {
					if(currData.iStatObj.iIsRecordStat < currCard.iStatRecordCount) {
				        String posStat = currData.iStatObj.iStatStr;
	    				if(statName == null) {
	    					statName = new StringBuffer("::").append(posStat);
	    					appendComma = false;
	    				} else {
	    					statName.append("::");
	    					statName.append(posStat);
	    				}
	    				recordStat = true;
	    				currData.iStatObj.iIsRecordStat++;
	    			}
	    		}
	    	}
	    	
    		if(recordStat)
    			UiController.iUiController.recordScreenStatistics(statName.toString(), appendComma, false);
    		statName = null;
		}
    }
	
	private Font setCustomFont(Graphics gc, int aFontId){
		Font font = null;
		if(aFontId == -1){
			font = (Font)iFontArray.elementAt(2);
			gc.setFont(font);
		} else {
			font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(aFontId)).getFontSize()-1);
			gc.setFont(font);
		}
		return font;
	}

	private int getWidthOfComponent(RocketalkRTMLUIData aData)
	{
		Font font = null;
		RocketalkRTMLFontData fontData = null;
		int width;
		switch(aData.iContentProperty)
		{
		case 1:
		case 3:
		case 5:
		case 7:
			if(aData.iFontId != -1)
			{
				fontData = (RocketalkRTMLFontData)iFontDataObjArray.elementAt(aData.iFontId);
				font = (Font)iFontArray.elementAt(fontData.getFontSize()-1);
			}
			else
			{	
				font = (Font)iFontArray.elementAt(2);
			}
			return font.stringWidth(aData.getTextToDisplay());
		case 4:
			font = (Font)iFontArray.elementAt(iFontArray.size()-1);
			return font.stringWidth(aData.getTextToDisplay());
		
		case 9:
			width = ((RocketalkRTMLInputData)aData.iObjPointer).iControlRectWidth; 
			return width;
		case 11:
		case 12:
			width = aData.iEmbedRTMLRectWidth; 
			return width;
		
		}
		//Image component
		return ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(aData.iImageId)).getComponentWidth();
	}
	public void setCustomColor(Graphics g, int aRGB)
	{
		g.setColor(aRGB);
	}
	public void setVisibleRect(int iX, int iY, int dX, int dY)
	{
		iControlRectX = iX;
		iControlRectY = iY;
		iControlRectWidth = dX;
		iControlRectHeight  = dY;
	}

	private void getStartAndEndIndexOfLine(int aIdx, Vector aUIDataArray, int[] aStartIndex, int[] aEndIndex)
	{
		int index = aIdx-1;
		
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				index++;
				break;
			}
			index--;
		}
		if(index == -1)
			index = 0;
		aStartIndex[0] = index; 

		while(index<aUIDataArray.size())
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId &&
				((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				aEndIndex[0] = index;
				index++;
			}else{
				break;
			}
		}
	}

	private void getStartAndEndIndexOfParentLineId(int aIdx, Vector aUIDataArray, int[] aStartIndex, int[] aEndIndex)
	{
		int index = aIdx-1;
		
		int componentHeight = 0;
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId)
			{
				index++;
				break;
			}
			index--;
		}
		if(index == -1)
			index = 0;
		aStartIndex[0] = index; 

		while(index<aUIDataArray.size())
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId)
			{
				aEndIndex[0] = index;
				index++;
			}
			else
			{
				break;
			}
		}
	}
	
	public int crawlerProcessIndexInfoAndDraw(RocketalkRTMLCardData aUseThisCard, boolean invokePlotter)
	{
		RocketalkRTMLCardData aCard = aUseThisCard;
		Vector UIDataArray = null;
		int CEH = aCard.iCardControlRectHeight;
		int maxHeight = 0;
		int totalHeight = 0;
		int diff=0;
		int idx =0;
		int retVal = 0;
		int error = 0;

		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		totalHeight = aCard.getTopYOffsetOfStartIndexComponent()*-1;
                
		while(idx<UIDataArray.size()){
			maxHeight = getMaxHeightForCurrentLine(idx, UIDataArray, false);
			if(totalHeight<0){
				maxHeight += totalHeight;
				totalHeight = 0;
			}
			diff = CEH - totalHeight;
			if(maxHeight>=diff){
				aCard.setEndIndex(idx);
				if(invokePlotter)
				{
					error = invokePlotter();
				}
				return error;
			}
			retVal = moveUIDataObjIndexToNextLine(idx, UIDataArray);
			if(retVal>=0){
				idx = retVal;
				totalHeight += maxHeight;
			}else{
				aCard.setEndIndex(idx);
				if(invokePlotter)
				{
					error = invokePlotter();
				}
				return 0;
			}
		}
		return 0;
	}

	
	private int invokePlotter(){
		callPaint();
		return 0;
	}

	public int checkRemainingPartForRendering()
	{
		int CEH = iControlRectHeight;
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		int totalHeight = 0;
		int val, diff=0;
		int idx =0;
		int iEndIndex=0;

		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		iEndIndex  = aCard.getEndIndex();

		for(int i = idx; i <= iEndIndex;)
		{
			totalHeight+=getMaxHeightForCurrentLine(i, UIDataArray, false);
			val = moveUIDataObjIndexToNextLine(i, UIDataArray);
			if(val==-1)
			{
				i = iEndIndex+1;
			}else{
				i = val;
			}
		}
		diff = totalHeight - CEH;
		diff -= aCard.getTopYOffsetOfStartIndexComponent();
		if(diff<0)
			return 0;
		else
			return diff;
	}

	public int getMaxHeightForCurrentLine(int aIdx, Vector aUIDataArray, boolean aSkipEmbedObj)
	{
		int maxHeight = 0;
		int index = aIdx-1;
		
		int componentHeight = 0;
		Font font = null;
		RocketalkRTMLUIData uiData1, uiData2;
		while(index>=0)
		{
			uiData1 = (RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx);
			uiData2 = (RocketalkRTMLUIData)aUIDataArray.elementAt(index);
			if(uiData1.iBelongsToLineId!= uiData2.iBelongsToLineId ||
					uiData1.iBelongsToSubLineId!= uiData2.iBelongsToSubLineId)
			{
				index++;
				break;
			}
			index--;
		}
		if(index == -1)
			index = 0;

		while(index<aUIDataArray.size())
		{
			uiData1 = (RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx);
			uiData2 = (RocketalkRTMLUIData)aUIDataArray.elementAt(index);
			if(uiData1.iBelongsToLineId!=uiData2.iBelongsToLineId ||
				uiData1.iBelongsToSubLineId!=uiData2.iBelongsToSubLineId)
			{
				break;
			}
			else
			{
				if((uiData1.iContentProperty == 11 || uiData1.iContentProperty == 12) && aSkipEmbedObj)
				{
					index++;
					continue;
				}
				switch(uiData2.iContentProperty)
				{
				case 1:
				case 3:
				case 4:
				case 5:
				case 7:
					if(uiData2.iFontId != -1)
					{
						font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(uiData2.iFontId)).getFontSize()-1); 
					}else{
						font = (Font)iFontArray.elementAt(2);
					}
					componentHeight = font.getHeight();
					componentHeight += 10;
					break;
				
				case 9:
					componentHeight = uiData2.iEmbedRTMLRectHeight + 4;
					break;
				
				case 11:
				case 12:
					componentHeight = uiData2.iEmbedRTMLRectHeight;
					break;
				
				default:				
				componentHeight = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(uiData2.iImageId)).getComponentHeight();
				
				}
				if(componentHeight > maxHeight)
					maxHeight = componentHeight;
			}
			index++;
		}
		return maxHeight;
	}


	public int getMaxHeightForCurrentComponent(RocketalkRTMLUIData aUIData)
	{
		int componentHeight = 0;
		Font font = null;
		
			switch(aUIData.iContentProperty)
			{
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			
				if(aUIData.iFontId != -1)
				{
					font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(aUIData.iFontId)).getFontSize()-1); 
				}else{
					font = (Font)iFontArray.elementAt(2);
				}
				componentHeight = font.getHeight();
				componentHeight += 10;
				break;
			
			case 9:
				componentHeight = aUIData.iEmbedRTMLRectHeight + 4;
				break;	
			case 11:
			case 12:
				componentHeight = aUIData.iEmbedRTMLRectHeight;
				break;
			default:				
			componentHeight = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(aUIData.iImageId)).getImageHeight();
			}
		return componentHeight;
	}

	/////////////////////////////////////////////
	//returns the index of the first item on the next line, or -1 if there is none.
	/////////////////////////////////////////////
	public int moveUIDataObjIndexToNextLine(int aIdx, Vector aUIDataArray)
	{
		for(int index = aIdx; index<aUIDataArray.size(); index++)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				aIdx = index;
				return index;
			}
		}
		return -1;
	}

	public int moveUIDataObjIndexToPreviousLine(int[] aIdx, Vector aUIDataArray)
	{
		int index = aIdx[0];
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId &&
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToSubLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				index--;
			}else{
				aIdx[0] = index;
				/////////////////// Find start index ////////////////////
				/////////////////////////////////////////////////////////
				while(index>=0)
				{
					if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
							((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
					{
						break;
					}
					aIdx[0] = index;
					index--;
				}
				/////////////////////////////////////////////////////////
				return 0;
			}
		}
		return -1;
	}		

	
	public int crawlerLeft()
	{
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		RocketalkRTMLUIData data = null;
		
		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		int cIdx = aCard.getCurrentIndex();
		boolean IsLinkFound = false;
		
		int i, currStart = 0;
		int[] currStartIndex = new int[1];
		int[] currEndIndex = new int[1];
		getStartAndEndIndexOfParentLineId(cIdx, UIDataArray, currStartIndex, currEndIndex);
		currStart = currStartIndex[0];
		
		for(i = cIdx - 1; i>=currStart && IsLinkFound == false; i--)
		{
			data = (RocketalkRTMLUIData)(RocketalkRTMLUIData)UIDataArray.elementAt(i);
			switch(data.iContentProperty)
			{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				break;				
				case 11:
					if(isLinkAvailableInEmbeddedCard(data))
					{
						aCard.setCurrentIndex(i);
						IsLinkFound = true;
					}
				break;				
			}
		}

		if(IsLinkFound == true)
		{
			stopGifPlayer(true);
			callPaint();
			
		}
		return 0;
	}
	public int crawlerRight()
	{
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		RocketalkRTMLUIData data = null;
		
		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		int cIdx = aCard.getCurrentIndex();
		boolean IsLinkFound = false;
		
		int i, currEnd = 0;
		int[] currStartArray = new int[1];
		int[] currEndArray = new int[1];
		getStartAndEndIndexOfLine(cIdx, UIDataArray, currStartArray, currEndArray);
		currEnd = currEndArray[0];
		
		for(i = cIdx + 1; i<=currEnd && IsLinkFound == false; i++)
		{
			data = (RocketalkRTMLUIData)UIDataArray.elementAt(i);
			switch(data.iContentProperty)
			{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				break;				
				case 11:
					if(isLinkAvailableInEmbeddedCard(data))
					{
						aCard.setCurrentIndex(i);
						IsLinkFound = true;
					}
				break;				
			}
		}
		if(IsLinkFound == true)
		{
			stopGifPlayer(true);
			callPaint();
			
		}
		return 0;
	}

}
