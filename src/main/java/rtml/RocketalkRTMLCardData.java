/*
 * Holds the state of one card: name, id, URL, raw markup, the range of UI components shown, scroll
 * and selection state, neighbouring-card pointers and static layout data. The constructor creates
 * empty component and slide-show lists and leaves voice control undefined. getUIDataArrayPointer
 * hands out the card's own component Vector, so callers fill and read that same list.
 */
package rtml;

import java.util.Vector;

public class RocketalkRTMLCardData
{

	public String iCardName;
	private int iCardId;
	public String iCardUrl;
	private String iCardData;



	/**
	 * Start, current and end are positions in the UI component list; no setter checks that they
	 * stay ordered or inside the list.
	 */
	private int iStartIndex;
	private int iCurrentIndex;
	private int iEndIndex;
	private int iTopYOffset;
	private int iCurrentHorizontalComponent; /*Added this field for horizontal move*/
	private boolean iIsActive;
	public boolean iIsProcessed;
	public Vector iSlideShowArray;
	public int iTotalHeightOfCard;
	public String iCategoryList;
	public RocketalkRTMLBodyData iCardAttribute=new RocketalkRTMLBodyData();
	private  Vector  iUIDataObjArray;
	/**
	 * Neighbouring cards are held as ints rather than object references.
	 */
	private int iPrevCard;
	private int iNextCard;

	//STATIC INFO
	int   iCardControlRectX;
	int   iCardControlRectY;
	int   iCardControlRectWidth;
	int   iCardControlRectHeight;
	int   iImageOffsetForExternalCard;
	int   iCardType;
	String iAlerts;
	String iCommands;
	int iStatRecordCount;
	String iScreenStatName;
	byte  iCardActionBitmaps;
	int iVoiceControl;
	int iVoicePlayCtr;
	boolean  iReplay;

	//========= Constructors Start =====================
	RocketalkRTMLCardData()
	{
		iUIDataObjArray	 = new Vector();
		iSlideShowArray  = new Vector();
		// Starting at -1 rather than 0 lets code tell an unset voice state from an explicit off.
		iVoiceControl =  RTMLCommonConstants.EVoiceControlUndefined;
		iVoicePlayCtr = 0;
		iReplay = false;
	}
	//========= Constructors End   =====================

	public void setCardName(String aStr)
	{
		iCardName = aStr;
	}

	public void setCardId(int aId)
	{
		iCardId = aId;
	}

	public void setCardData(String aRtml)
	{
		iCardData = aRtml;
	}


	public void setStartIndex(int aIndex)
	{
		iStartIndex = aIndex;
	}

	public void setCurrentIndex(int aIndex)
	{
		iCurrentIndex = aIndex;
	}

	public void setEndIndex(int aIndex)
	{
		iEndIndex = aIndex;
	}

	public void setTopYOffsetOfStartIndexComponent(int aYOffset)
	{
		iTopYOffset = aYOffset;
	}

	public void setCurrentHorizontalComponent(int aHorizontalComponent)
	{
		iCurrentHorizontalComponent = aHorizontalComponent;
	}

	public void setActive(boolean aOption)
	{
		iIsActive = aOption;
	}

	public void setPreviousCardPointer(int aPrev)
	{
		iPrevCard = aPrev;
	}

	public void setNextCardPointer(int aNext)
	{
		iNextCard = aNext;
	}

	public int getCardId()
	{
		return iCardId;
	}

	String getCardData()
	{
		return iCardData;
	}

	public int getStartIndex()
	{
		return iStartIndex;
	}

	public int getCurrentIndex()
	{
		return iCurrentIndex;
	}

	public int getEndIndex()
	{
		return iEndIndex;
	}

	public int getTopYOffsetOfStartIndexComponent()
	{
		return iTopYOffset;
	}

	public int getCurrentHorizontalComponent()
	{
		return iCurrentHorizontalComponent;
	}

	public boolean isActive()
	{
		return iIsActive;
	}

	public int getPreviousCardPointer()
	{
		return iPrevCard;
	}

	public int getNextCardPointer()
	{
		return iNextCard;
	}

	/**
	 * Returns the Vector the card itself holds, so changes made by the caller show up in the card.
	 */
	public Vector getUIDataArrayPointer()
	{
		return iUIDataObjArray ;
	}
}
