/*
 * Holds a menu's item list and the list box that shows it; the menu counts as active only while a
 * list box is attached and reports itself active.
 */
package rtml;

import control.OtsListBoxCtl;

import java.util.Vector;

public class RocketalkRTMLMenuData
{

	public Vector iMenuItemObjArray =new Vector();//RocketalkRTMLMenuItemData
	public OtsListBoxCtl  iListBox;
	public Vector iListItem;
	public Vector iData;

	public void keyPressed(int aKeycode)
	{
		switch (aKeycode)
		{
		default:
			return;
		}
	}


	/**
	 * Returns false when no list box is attached instead of calling it.
	 */
	boolean isMenuActive()
	{
	   if( iListBox != null)
		   return iListBox.isActive();
	   else
		   return false;
	}


	void getDestinationAndCommandTextIfAvailable(String actionItem)
	{
		// to be implemented.
		iListBox.getSelItemIndex();

	}

}
