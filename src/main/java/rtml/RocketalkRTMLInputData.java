/*
 * Describes one input control: its type (text, numeric, secret, drop-down, radio or check box),
 * name, design-time and run-time rectangles, character limits, initial value and list range. The
 * size it reports for layout is the design-time rectangle's width and height.
 */
package rtml;

import javax.microedition.lcdui.Image;

public class RocketalkRTMLInputData
{

/**
 * Codes for iInitialValueBehaviour; an int field starts at 0, which equals ERemainsOnFocus.
 */
public  static final int ERemainsOnFocus = 0X00;
public  static final int ERemoveOnFocus  = 0X01;

public static final int InputControlText		 = 0x00; // input data type=text
public static final int InputControlNumeric		 = 0x01; //inputdata type=numeric
public static final int InputControlSecret		 = 0x02; //input data type=secret
public static final int InputControlDropDown	 = 0x03; //input data type=dropdown
public static final int InputControlRadio		 = 0x04; //input data type=radio button
public static final int InputControlCheckBox	 = 0x05; //input data type=checkbox

/**
 * Location codes 0 to 3 run None, Left, Middle, Right, the same order and values as the
 * ImageLocation constants in RTMLCommonConstants.
 */
public static final int ControlLocationNone      = 0;
public static final int ControlLocationLeft      = 1;
public static final int ControlLocationMiddle    = 2;
public static final int ControlLocationRight     = 3;


//input data type

	int iInputControlType;
	String iControlName;

	int iControlRectX;
	int iControlRectY;
	int iControlRectWidth;
	int iControlRectHeight;

	int iMinChar;
	int iMaxChar;

	int iUnSelectedBGColor; /*For Draw back BG*/

	String iInitialValue;
	int    iIsInitialValAllowed;
	int    iNoOfLines;

	int    iControlLocation;
	String iActualText;

	/**
	 * The run-time rectangle is kept apart from iControlRect; getComponentWidth and
	 * getComponentHeight read only the latter.
	 */
	int    iRunTimeControlRectX;
	int    iRunTimeControlRectY;
	int    iRunTimeControlRectWidth;
	int    iRunTimeControlRectHeight;
      String iListItems;
	int    iListStart;
	int    iListEnd;
public int iListRange = -1;
	public int iInitialValueBehaviour;
	Image  iImageRefForDropArrow;
	int    iIsSelected;                  // -1 when unselected

	String iScopeName;
	
public  void RocketalkRTMLInputData()
	{
		// Uses -1 to mark limits, list bounds and selection as not set, with a maximum of 2000
		// characters and one line.
		iIsInitialValAllowed = -1;
		iMaxChar = 2000;
		iMinChar = -1;
		iNoOfLines = 1;


		iListEnd = -1;
		iListStart = -1;
		iListRange = -1;
		iIsSelected = -1;
		iInitialValueBehaviour = ERemainsOnFocus;

	}

public int getComponentWidth()
	{
		return iControlRectWidth;
	}

public int getComponentHeight()
	{
		return iControlRectHeight;
	}
}
