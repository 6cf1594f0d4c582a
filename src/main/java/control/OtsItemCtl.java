/*
 * Holds the shared state and defaults for custom drawn items: a pixel rectangle, colors, a font,
 * and active, border and focus flags that subclasses read when painting. The setters only store
 * values. Each subclass does its own drawing in paint(Graphics), and callPaint asks the parent
 * notifier to repaint just this item's rectangle. setFocus also records the focused item in the
 * shared UiController instance. The key and animation hooks do nothing by default, and textCount
 * measures how many characters of a string fit in a pixel width.
 */
package control;

import core.UiController;

import java.util.Timer;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ui.UiNotifier;

/**
 * Base class for the custom drawn widgets of the application.
 */
public abstract class OtsItemCtl extends CustomItem {

	/**
	 * Top-left corner of the item; iDx and iDy below hold its width and height in pixels.
	 */
	protected int iX;
	protected int iY;
	protected int iDx;
	protected int iDy;

	/**
	 * Colors are 0xRRGGBB values; the background defaults to white.
	 */
	protected int iBgColor = 0xffffff;

	protected int iBorderColor = 0;
	protected Font iFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	protected boolean iIsActive;
	protected boolean iIsBorder; // if true, draws border on item

	protected boolean iIsFocus;
	protected UiNotifier iParent;
	public void setDimention(int aX, int aY, int aDx, int aDy) {
		iX = aX;
		iY = aY;
		iDx = aDx;
		iDy = aDy;
		
		
	}

	public void setPosition(int aX, int aY) {
		iX = aX;
		iY = aY;
	}

	public void setFocus(boolean aIsFocus) {
		iIsFocus = aIsFocus;
		// Gaining focus makes this the controller's focused item; losing focus sets that field to
		// null, whichever item it held.
		if (aIsFocus)
			UiController.iUiController.iItemInFocus = this;
		else
			UiController.iUiController.iItemInFocus = null;
		
			 }

	public void setActive(boolean aIsActive) {
		iIsActive = aIsActive;
	}

	public void setBorder(boolean aIsBorder, int aBorderColor) {
		iIsBorder = aIsBorder;
		iBorderColor = aBorderColor;
	}

	public void setBkColor(int aBgColor) {
		iBgColor = aBgColor;
	}

	public void setBorderColor(int aBorderColor) {
		iBorderColor = aBorderColor;
	}

	public abstract void close();

	public abstract void paint(Graphics g);

	public void setFont(int face, int style, int size) {
		iFont = Font.getFont(face, style, size);
	}

	/**
	 * default implementation of function is empty, so that it is not
	 * forced to implement functions in each sub class
	 * 
	 * @param aKeyCode
	 */

	public void keyPressed(int aKeyCode){
		
	}

	public void keyReleased(int aKeyCode) {
	}

	public void keyRepeated(int aKeyCode) {
	}

	public void animate() {
	}

	public void callPaint() {
		// Repaints only this item's rectangle; with no parent, nothing is repainted.
		if (null != iParent)
			iParent.callPaint(iX, iY, iDx, iDy);
	}

	public boolean isActive() {
		return iIsActive;
	}

	public int getPosX() {
		return iX;
	}

	public int getPosY() {
		return iY;
	}

	public int getHeight() {
		return iDy;
	}

	public int getWidth() {
		return iDx;
	}

	public Font getFont() {
		return iFont;
	}

	public OtsItemCtl() {
		super("");
	}

	void scrollHorizontal() {

	}
	public int textCount(String aStr, int aWidth, Font aFont,
			boolean abackwards) {
		// Adds character widths from the start, or from the end when abackwards is true, and stops
		// before the first character that would exceed aWidth; with widths of 5 and aWidth 12, two
		// characters fit. A null font or string gives 0.
		if (aFont == null || aStr == null)
			return 0;
		int lCount = 0;
		int lWidth = 0;
		int lStrLen = aStr.length();
		if (abackwards) {
			for (int i = lStrLen - 1; i >= 0; i--) {
				int lCurrWidth = aFont.charWidth(aStr.charAt(i));
				if ((lWidth + lCurrWidth) > aWidth)
					return lCount - 0;
				lWidth += lCurrWidth;
				lCount++;
			}
		} else {
			for (int i = 0; i < lStrLen; i++) {
				int lCurrWidth = aFont.charWidth(aStr.charAt(i));
				if ((lWidth + lCurrWidth) > aWidth)
					break;
				lWidth += lCurrWidth;
				lCount++;
			}
		}
		return lCount;
	}
	protected int getMinContentHeight() {
		// Minimum size is 20 wide by 40 high, and the preferred-size methods below return the same
		// values.
		return 40;
	}
	protected int getMinContentWidth() {
		return 20;
	}
	protected int getPrefContentHeight(int width) {
		return getMinContentHeight();
	}

	protected int getPrefContentWidth(int height) {
		return getMinContentWidth();
	}
	protected void paint(Graphics g, int width, int height) {
	}

	
	protected final Timer cancelTimer(Timer aTimer) {
		if (null != aTimer) {
			aTimer.cancel();
			
		}
		// Always returns null, so a caller can cancel and clear a field in one step: t =
		// cancelTimer(t).
		return null;
	}
}
