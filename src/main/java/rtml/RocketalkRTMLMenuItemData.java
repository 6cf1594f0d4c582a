/*
 * One menu entry: display text, URL, query, click and alert strings, link action flags and an
 * optional sub-menu. The getters return an empty string in place of null, and the setters return 0
 * unconditionally.
 */
package rtml;

import java.util.Vector;

public class RocketalkRTMLMenuItemData
{

	int 	iFontId;
	Vector	iMenuItemObjArray;
	RocketalkRTMLMenuData	iSubMenu;
	String        iMenuDisplayItem;
	String        iMenuUrl;
	String        iQuery;
	String        iClickStr;
	public String iAlert;
	byte          iLinkActionBitmaps;
	int           iSubstitute	                    = 0;					   // Records whether the Url is substituted
	
	RocketalkRTMLMenuItemData()
	{

	}

	int setMenuDisplayItem(String aStr)
	{
		iMenuDisplayItem = aStr;
		return 0;
	}

	int setMenuItemUrl(String aStr)
	{
		iMenuUrl = aStr;
		return 0;
	}

	/**
	 * Callers can test the result for an empty string and never see null.
	 */
	String getMenuItemUrl()
	{
		if (iMenuUrl != null)
			return iMenuUrl;
		else
			return "";
	}

	String getMenuDisplayItem()
	{
		if (iMenuDisplayItem != null)
			return iMenuDisplayItem;
		else
				return "";
	}


}
