package rtml;

/**
 * These content codes differ from the same-named constants in RTMLCommonConstants, 8 against 11
 * for example. Check iContentProperty against the set it was written with.
 */
public class RocketalkRTMLUIData
{
	public static final byte ContentEmbedRTML	                         = 8;
	public static final byte ContentEmbedLinkRTML	                     = 9;
	public static final byte ContentTextInput				             = 10; // Data for text Or number , secret Input Control
	public static final byte ContentRadio_ChkBoxInput					 = 11; // Data for both Radio and Checkbox

	int              iBelongsToLineId;
	int              iBelongsToSubLineId;

	int              iComponentId                                        = 1;
	byte             iContentProperty;
	String           iTextToDisplay;

	//Images: the component holds the image id and list menu id instead of the objects themselves
	int   			 iImageId 										    = -1;
	int   			 iFontId 										    = -1;
	int   			 iListId;
	int				 iAlignmentOffset;


	//Listitem ---------------------
	String   iListItemParam;
	/**
	 * -1 means the component belongs to no list menu.
	 */
	int   iListMenuId 									                =  -1;


	int   iX;
	int   iY;
	int   iActualYPosInWholeUIList;


	int   iEmbedRTMLRectX;
	int   iEmbedRTMLRectY;
	/**
	 * A zero size with a null card name means no embedded RTML.
	 */
	int   iEmbedRTMLRectWidth											= 0;
	int   iEmbedRTMLRectHeight											= 0;
	String iEmbeddedCardName 											=  null;

	// for statistics use
	String iQuery;
	int    iPointX;
	int    iPointY;
	Object iObjPointer;
	TStatRecords iStatObj;
	public String iSucessEvent;
	public String iTextOverCursor;
	public String iAlert;
	byte           iLinkActionBitmaps;
    public   String iConfirmationAlert;
    /**
     * Default unselected link colour 0xFF, which is blue in 0xRRGGBB.
     */
    int            iUnselectedLinkTextColor	                          = 0xFF;

	int    iSubstitution                                              = 0;                    //For Recording if Url is being substitute with Query or not

	/**
	 * Repeats the field defaults so a new component never carries an embed rectangle or card name.
	 */
	RocketalkRTMLUIData()
	{
	 iEmbedRTMLRectHeight =0;
	 iEmbedRTMLRectWidth  =0;
	 iEmbeddedCardName = null;
	}

	/**
	 * Always returns 0. A null string is stored as given.
	 */
	public int setTextToDisplay(String aStr)
	{
		iTextToDisplay = aStr;
		return 0;
	}

	////////////////The Functions implementations Start ///////////////

	public int setListItemParam(String aStr)
	{
		iListItemParam = aStr;
		return 0;
	}
	/**
	 * May return null. Unlike the menu item getters, this one substitutes no empty string.
	 */
	public String getTextToDisplay()
	{
		return iTextToDisplay;
	}

	public String  getListItemParam()
	{
		return iListItemParam;
	}

	////////////////The Functions implementations End ///////////////

}
