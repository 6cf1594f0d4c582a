/*
 * A combo-box control: a text box shows the current item beside an arrow image, and the select key
 * opens a list of all items below it, or above it when there is no room. The list, the iIsListOn
 * flag and the control list live in UiController.iUiController and are shared, so building a new
 * drop-down closes any earlier list. On opening, the screen's soft commands are saved and replaced
 * by Select and Cancel, and this object becomes their listener; choosing or cancelling restores
 * the saved commands. setItemArray must be called before the list is opened, since opening reads
 * iContentList.
 */
package control;

import core.UiController;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AllDisplays;
import ui.CustomCommandListener;
import ui.UiNotifier;

public class OtsDropDown extends OtsItemCtl implements
	CustomCommandListener {

    private OtsTextBoxCtl iTextBox;
    private Image iDropDownImage;
    /**
     * Screen height, the lower limit that the opened list must fit above.
     */
    private final int MAX_HEIGHT = UiController.iUiController.iScreenHeight;
    /**
     * Commands that were on screen before the list opened, kept so they can be put back when it
     * closes.
     */
    private String[] iCurrentCommand;
    private byte[][] iCurrentCommandStyle;
    private CustomCommandListener iCommandListener;
    private String iLabel;
    private int iTextColor;
    private String[] iContentList;
    private int iCurrentSelection;
    private OtsScrollBar iScrollBar;

    public OtsDropDown(UiNotifier aParent,
	    CustomCommandListener aCommandListener) {
	iParent = aParent;
	iIsActive = true;
	iCommandListener = aCommandListener;
	iTextBox = new OtsTextBoxCtl(aParent, null, 1000, 0);
        
	// Only one list is held in the shared slot, so the earlier one is closed before being
	// replaced.
	if (null != UiController.iUiController.iDropDownList)
	    UiController.iUiController.iDropDownList.close();
	UiController.iUiController.iDropDownList = null;
	
	UiController.iUiController.iDropDownList = new OtsListBoxCtl(aParent);
	UiController.iUiController.iDropDownList.setSelectionColor(0xffffff,	0xc90f0f);
	UiController.iUiController.iDropDownList.setNonSelectionColor(0xa69fa4, 0x000000);
	UiController.iUiController.iDropDownList.setBkColor(0xa69fa4);
	UiController.iUiController.iDropDownList.setBorder(true, 0x0000);
	UiController.iUiController.iDropDownList.setFocus(true);
	try {
	    // If loading fails, iDropDownImage stays null and paint leaves out the arrow.
	    iDropDownImage = Image.createImage("/icons/combo.png");
	} catch (IOException ex) {
	}
	iTextBox.setDimention(0, 0, 0, 0);
	setFocus( false);
    }

    public void close() {
	if (null != iTextBox)
	    iTextBox.close();
	iTextBox = null;
	iDropDownImage = null;
	iLabel = null;
   
	if (null != UiController.iUiController.iDropDownList)
	    UiController.iUiController.iDropDownList.close();
	UiController.iUiController.iDropDownList = null;
    }

    public void paint(Graphics g) {
	if(!iIsActive)
            return;
        
	int yPos = iY;
	if (null != iLabel) {
	    g.setColor(iTextColor);
	    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	    g.drawString(iLabel, iX, iY, Graphics.LEFT | Graphics.TOP);
	    // The box is drawn below the label, offset by one iFont height plus 5 px.
	    yPos += iFont.getHeight() + 5;
	}

	iTextBox.paint(g);

	// The arrow is right-aligned inside the box and centred vertically; with iDy 20 and an image
	// 10 px high it is drawn at yPos + 5.
	if (null != iDropDownImage)
	    g.drawImage(iDropDownImage, iX + iDx - iDropDownImage.getWidth(),
		    yPos +(iDy- iDropDownImage.getHeight())/2, Graphics.LEFT
			    | Graphics.TOP);
	
	g.setColor(iBorderColor);
	g.drawRect(iX,yPos, iDx, iDy);
    }

    public void setItemArray(String[] aItem, int aWhichSelected) {
	if (null == aItem)
	    return;
	iContentList = aItem;
	// aWhichSelected must be a valid index into aItem; only a null array is ignored.
	iTextBox.setText(aItem[aWhichSelected]);
	// Cursor at 0, so the start of the item text is the part shown.
	iTextBox.setCursorPos(0);
	iCurrentSelection = aWhichSelected;
    }

    public void setFocus(boolean aIsFocus) {
	this.iIsFocus = aIsFocus;
	if (aIsFocus) {
	    iTextBox.setBkColor(0xffac00);
	    iTextBox.setTextColor(0xc90f0f);
	} else {
	    iTextBox.setBkColor(0xa69fa4);
	    iTextBox.setTextColor(0x000000);
	}
    }

    public void setLabel(String aLabel, int aTextColor) {
	iLabel = aLabel;
	iTextColor = aTextColor;
	// The text box moves down by the label height, while iY stays as the top of the whole control.
	setControlsDimension(iX, iY + iFont.getHeight() + 5, iDx, iDy);
    }

    public void setDimention(int aX, int aY, int aDx, int aDy) {
	// iDy is the height of the box alone; getHeight adds the label space on top of it.
	super.setDimention(aX, aY, aDx, aDy);
	if (null != iLabel)
	    setControlsDimension(aX,aY + iFont.getHeight() + 5, aDx, aDy);
	else
	    setControlsDimension(aX, aY, aDx, aDy);
    }

    private void setControlsDimension(int aX, int aY, int aDx, int aDy) {
	// The text box is narrower by the arrow's width, so text does not run under the image.
	iTextBox.setDimention(aX, aY, aDx - iDropDownImage.getWidth(), aDy);
    }
    
    public void keyPressed(int aKeyCode)
    {
	keyEvent(aKeyCode);        
    }    
            
    public boolean keyEvent(int aKeyCode)
    {
	// Keys that fall through to the default case also count as handled; only navigation and digit
	// keys with the list closed return false.
	boolean retVal = true;    
	
	switch (aKeyCode)
	{
	    // cancel: close the list and restore the previous commands
	    case -8:{
		// Cancel with the list closed does nothing.
		if (UiController.iUiController.iIsListOn) 
                {
		    UiController.iUiController.iIsListOn = false;
                    UiController.iUiController.iDropDownList.setActive(false);
		    if (iScrollBar != null) {
			iScrollBar.setActive(false);
			UiController.iUiController.iControlList.removeElement(iScrollBar);
		    }
    
		    AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(iCurrentCommand,
			    iCommandListener, iCurrentCommandStyle);

		    if (null != iParent) {
			iParent.callPaint();
		    }
		}
	    }
	    break;

	    // select: take the chosen item, or open the list if it is closed
	    case -5:
            {
		// With the list open, select copies the highlighted index and text into this control, then
		// closes the list and scroll bar and restores the saved commands.
		if (UiController.iUiController.iIsListOn) {
		    iCurrentSelection = UiController.iUiController.iDropDownList
			    .getSelItemIndex();
		    UiController.iUiController.iIsListOn = false;
		    iTextBox.setText(UiController.iUiController.iDropDownList.getSelItemText());
		    iTextBox.setCursorPos(0);
		    UiController.iUiController.iDropDownList.setActive( false);
		    if (iScrollBar != null) {
			iScrollBar.setActive(false);
			UiController.iUiController.iControlList.removeElement(iScrollBar);
		    }
		    AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(iCurrentCommand,
			    iCommandListener, iCurrentCommandStyle);
		} else {
		    // Opening order: position the list first, then save the current commands before they
		    // are overwritten by Select and Cancel, or there would be nothing to restore.
		    calculateAndSetDimensionOfList();
		    UiController.iUiController.iIsListOn = true;
                    UiController.iUiController.iDropDownList.setActive( true);
		    iCurrentCommand = AllDisplays.iSelf.getCommandArray();
		    iCurrentCommandStyle = AllDisplays.iSelf.getCommandStyle();
		    // The list shows at most 4 rows (see calculateAndSetDimensionOfList), so a scroll bar
		    // is added only when there are more items.
		    if (iContentList.length > 4) {
			// Any earlier scroll bar is taken out of the control list so repeated openings don't
			// pile up bars.
			if (iScrollBar != null)
			    UiController.iUiController.iControlList
				    .removeElement(iScrollBar);
			iScrollBar = new OtsScrollBar(
				UiController.iUiController.iCurrUiScreen);
			iScrollBar.setParam(iContentList.length, true);
			iScrollBar.updateScrollBarPointer(
				(byte) 1,
				iCurrentSelection);
			iScrollBar.calculatePtsHeight();
			iScrollBar.setActive(true);
			// A 6 px wide bar along the right edge, starting under the box and as tall as the
			// list.
			iScrollBar.setDimention(
				iX+ iDx - 6,
				iY + iDy,
				6,
		UiController.iUiController.iDropDownList.getHeight());
			UiController.iUiController.iControlList.addElement(iScrollBar);
		    }
		    AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(
			    new String[] { "Select", "Cancel" }, this, null);
		}
	    }
	    break;

	    case -1:
	    case -2:
	    case Canvas.KEY_NUM1:
	    case Canvas.KEY_NUM2:
	    case Canvas.KEY_NUM3:
	    case Canvas.KEY_NUM4:
	    case Canvas.KEY_NUM5:
	    case Canvas.KEY_NUM6:
	    case Canvas.KEY_NUM7:
	    case Canvas.KEY_NUM8:
	    case Canvas.KEY_NUM9:
            {
            // While the list is open, these keys are passed to it and the scroll bar pointer is
            // updated from the list's selection.
            if(UiController.iUiController.iIsListOn) 
            {
                UiController.iUiController.iDropDownList.keyPressed(aKeyCode);
                if(iScrollBar != null && iScrollBar.isActive()) {
                    if (aKeyCode == -2) {
                        iScrollBar.updateScrollBarPointer((byte) 1
                            , (iCurrentSelection+ UiController.iUiController.iDropDownList.getSelItemIndex()+1));
                    }
                    else {
                        iScrollBar.updateScrollBarPointer((byte) 1
                            , (iCurrentSelection+ UiController.iUiController.iDropDownList.getSelItemIndex()+1));
                    }
                }
            }
            else
                retVal = false;
            }
	    break;
	    
	    default:
	    break;
	}
	return retVal;
    }

    public int getMinimumHeight() {
	// One font line plus 4 px of padding.
	return(iFont.getHeight() +4);
    }
    
    public String getDropDownText( boolean aForDisplay)
    {
	String value = iTextBox.getText();
	if( aForDisplay)
	{
	    try 
	    {
		// For display, the text's bytes in the platform default encoding are decoded again as
		// UTF-8; if UTF-8 is unsupported, the text is returned as read.
		value = new String(value.getBytes(), "UTF-8");
	    } catch (UnsupportedEncodingException ex) {
	    }
	}
	return value;
    }
    
    public int getSelectedIndex()
    {
	return iCurrentSelection;
    }

    public int getHeight()
    {
	int ht = iDy;
        if(null != iLabel)
            ht+= (iFont.getHeight()+5);
        return ht;
    }
    
    public void callPaint()
    {
        this.iParent.callPaint();
    }

    public void setPosition(int aX, int aY)
    {
	super.setPosition(aX, aY);
        // The text box sits below the label, as in setDimention.
        if (null != iLabel)
	    aY+= (iFont.getHeight()+5);
        iTextBox.setPosition(aX, aY);
    }
    
    private void calculateAndSetDimensionOfList()
    {
	// The visible rows are capped at 4.
	int count = 0;
	if( 4 < iContentList.length)
            count = 4;
	else
            count = iContentList.length;

	int fntHT = UiController.iUiController.iDropDownList.getFont().getHeight();
	int verticalMar=  UiController.iUiController.iDropDownList.getVerticalMargin();
	int yPos = iY+iDy;
        if (null != iLabel)
	    yPos+= (iFont.getHeight()+5);
        // Example: font height 14 and margin 2 give rows of 18 px; with 6 items, count is 4 and
        // the list is 72 px high, placed just under the box.
        UiController.iUiController.iDropDownList.setDimention(iX, yPos, iDx, count*(fntHT+2*verticalMar));
	UiController.iUiController.iDropDownList.setItemTextArray(iContentList);
        int height = UiController.iUiController.iDropDownList.getHeight();
	// While the list would cross the bottom of the screen, drop one row at a time: 72 becomes 54,
	// then 36, then 18, stopping at one row.
	for (int i = count; i > 1 && UiController.iUiController.iDropDownList.getPosY()
		+ height > MAX_HEIGHT; i--)
        {
	    height = (i - 1) * (fntHT + 2 * verticalMar);
        }
	UiController.iUiController.iDropDownList.setHeight(height);
	// When only one row or less fits below, the list is instead opened above the control at full
	// height, e.g. 72 px ending at iY.
	if (height <= fntHT + 2 * verticalMar)
        {
	    // not enough room below, open the list above the control
	    int y = iY - count * (fntHT + 2 * verticalMar);
	    int dY = count * (fntHT + 2 * verticalMar);
	    UiController.iUiController.iDropDownList.setDimention(iX, y, iDx, dY);
        }

	// Highlight the current item and register the list so it is painted and handled with the
	// screen's other controls.
	UiController.iUiController.iDropDownList.setSel(iCurrentSelection);
	UiController.iUiController.iControlList.addElement( UiController.iUiController.iDropDownList);
    }
    
    /**
     * Select and Cancel soft commands are turned into the same key codes the keypad uses, so both
     * paths share keyEvent.
     */
    public void commandCalled(String label, Displayable dis) {
	if (label.equals("Cancel")) {
	    keyEvent(-8);
	} else if (label.equals("Select")) {
	    keyEvent(-5);
	} 
    }
    
    public void setSel(int aWhich) {
	// Out-of-range indexes are ignored; iContentList must already be set.
	if (0 <= aWhich && aWhich < iContentList.length) {
	    iCurrentSelection = aWhich;
	    iTextBox.setText(iContentList[aWhich]);
	    iTextBox.setCursorPos(0);
	}
    }
}
