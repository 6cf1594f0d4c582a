/*
 * One entry of the parse state for an open tag: its type, font, image, menu and UI object ids,
 * list numbering counters, menu pointers, link query, alert and action data, and sizes. The
 * constructor sets the ids to -1 so unset ones can be told apart from id 0, and starts sub-list
 * numbering at 1.
 */
package rtml;

class TagStack
{
	byte             iTagType;
	byte             iTagPart;     // Part Of multipleTranlationIfRequired
	int              iFontId;
	int              iImageId;
	int              iMenuId;
	int              iListIdxType;
	int              iListStart;                                  //The start list Id is required for auto numbering 1, 2 , 3 alpha
	int              iSubListItemStart;
	int              iListCurrCtr;
	int              iUIDataObjId;
	RocketalkRTMLMenuData         iMenuPtr;
	RocketalkRTMLMenuItemData     iMenuItemPtr;
	String           iParam;                                                   //Intermediate string
	boolean          iIsCacheAsCategory;
	int              iOptionalId;
	int              iHeight;
	int              iWidth;
	String           iQuery;
	String           iViewId;
	String           iClickId;
	public Object iObjPointer;                                    //Optional or a member of the Rest
	String           iAlert;
	byte             iActionBitmaps;
    String           iTextOverCursor;
	String           iConfirmationAlert;
	int              iSub                                        = 0;
	/**
	 * 0xFF matches the unselected link color defaults in RocketalkRTMLUIData and
	 * RocketalkRTMLBodyData.
	 */
	int              iUnselectedLinkTextColor	                     = 0xFF;
	boolean          iIsUpdateUnselectedLnkColor;

	public TagStack()
	{
		// All the variables are reset
		iFontId = -1;
		iImageId = -1;
		iMenuId = -1;
		iUIDataObjId = -1;

		iOptionalId = -1;
		iSubListItemStart = 1;
		iTextOverCursor  = null;
		iAlert                         = null;
		iActionBitmaps =0;

		iUnselectedLinkTextColor	                     = 0xFF;
	    iIsUpdateUnselectedLnkColor =false;
		
	}

	public void setParam(String aStr)
	{
		iParam = aStr;
	}

	/**
	 * Returns an empty string when no param was set, so callers need not test for null.
	 */
	protected String getParam()
	{
		if (iParam != null)
			return iParam;
		else
			return "";
	}
}
