/*
 * Draws and drives the soft-key bar, an optional top title bar, a cascading options menu, a
 * character and smiley picker and a modal confirmation box, all laid over whatever screen
 * UiController currently shows. The owning canvas calls paint and forwards keys to keyEvent, which
 * offers each key to the active overlay first and then to the soft keys and menu, and returns
 * whether it was consumed. Screens register commands through
 * addCommandsForMenuAndSubmenuWithStyle, which stores the labels and a parallel level/position
 * table that the submenu lookups scan. The mode byte iDisplayBytes and the open-level index
 * iIsServiceMenuOn are the shared state read by every paint and key path. A Timer can close an
 * Ok-only confirmation on its own through executeTask.
 */
package ui;

import control.OtsListBoxCtl;
import control.OtsSchedularListener;
import control.OtsSchedularTask;
import control.OtsScrollBar;
import control.OtsTextBoxCtl;

import core.CoreController;
import core.UiController;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements OtsSchedularListener so the auto-close task scheduled by showConfirmation can reach
 * executeTask.
 */
public class AllDisplays implements OtsSchedularListener {

	/**
	 * Command labels in registration order; row i of iCommandStyle describes entry i, so this
	 * array needs at least as many entries as the style table has rows.
	 */
	private String iCommandStringArray[];
	// [0] = level;
	// [1] = pos_on_level;
	private byte [][] iCommandStyle;
	/**
	 * Left soft-key label; set to "Options" when there are more than two top-level commands, which
	 * makes the left key open the menu instead of firing a command.
	 */
	private String iMenuStr;
	/**
	 * Right soft-key label; an empty string makes the right key a consumed no-op, and "Clear" is
	 * turned into a -8 key press on the current screen instead of a command.
	 */
	public String iBackStr;
	private String iMiddleStr;
	/**
	 * -1 while the options menu is closed; otherwise the index in iServiceMenu of the deepest open
	 * level, and levels 0 through this value are painted.
	 */
	public byte iIsServiceMenuOn = -1;
	/**
	 * One list control per menu level, indexed by level; sized to the deepest level in the style
	 * table plus one, with deeper lists created on first use by openSubmenu.
	 */
	private OtsListBoxCtl[] iServiceMenu;
	/**
	 * Scroll bar beside the level-0 list only; submenu levels never update it.
	 */
	private OtsScrollBar iServiceMenuScrollBar;
	
	/**
	 * Receives every command chosen from the soft keys, the menu or a confirmation box.
	 */
	private CustomCommandListener iCommandCaller;
	/**
	 * Picker column count, recomputed on each paint of the picker and reused by the key handler
	 * for row moves, so the picker must have been painted once before its keys arrive.
	 */
	private int iWildCountW; 
	/**
	 * Linear index of the highlighted picker cell; when smileys are on, 0 to 8 are smileys and the
	 * wild characters follow.
	 */
	private int iWildCharPos;
	/**
	 * Text box that receives the picked character or smiley text, set by keyStarPressedOnText.
	 */
	private OtsTextBoxCtl iTextToInsertWildChar;
	
	/**
	 * Values of iDisplayBytes; 0 means no overlay.
	 */
	public final static byte WILD_CHARD_CHARS 		= 	0x01;
	public final static byte CONFIRMATION_SCREEN	= 	0x02;
	
	/**
	 * Current overlay mode: 0, WILD_CHARD_CHARS or CONFIRMATION_SCREEN; both painting and key
	 * handling switch on it.
	 */
	public byte iDisplayBytes;
	
	/**
	 * Replaced by each showConfirmation call, with the small system font or the caller's font.
	 */
	public Font iConfirmationAlertFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Message text already broken into lines that fit confirmationBoxWidth.
	 */
	private String iMessageForConfirmation[];
	/**
	 * Labels for the confirmation's keys; either may be null, and which ones are set decides where
	 * they are drawn and what select does.
	 */
	private String iConfirmationLSK;
	private String iConfirmationRSK;
	/**
	 * Arrow shown next to menu items that have children; stays null if loading fails in the
	 * constructor.
	 */
	private Image iRightArrowImg;
	
	public boolean iDefaultVoicePlay;
	
	/**
	 * Set by the constructor to the most recently created instance.
	 */
	public static AllDisplays iSelf;
	/**
	 * Title for the top bar; null hides the top bar entirely.
	 */
	public String iSingleTabTitle;
	
	/**
	 * Anchor point of the right-aligned sub-tab text, set through setSubTextPosition.
	 */
	private int iSubTextX;
	private int iSubTextY;
	
	/**
	 * Starts empty so the title-bar paint always has a string to draw.
	 */
	private String iSubTabText = "";
	
	/**
	 * Box width given to showConfirmation, also used to wrap the message.
	 */
	private int confirmationBoxWidth;
	
	public AllDisplays()
	{
		iSelf = this;
		try 
		{
			// Created before the icon load, so an IOException from the image inside the same try
			// still leaves the scroll bar set up.
			iServiceMenuScrollBar = new OtsScrollBar(null);
			iServiceMenuScrollBar.setActive(true);
			iRightArrowImg = Image.createImage("/icons/forward.png");
		} catch (IOException e) {}
	}

	/**
	 * Soft bar, menus and title are painted before the overlay, so the picker or confirmation box
	 * lands on top of them.
	 */
	public void paint(Graphics g) {
		paintHeaderFooter(g);
		paintAllDisplaybles(g);
	}
	
	private void paintHeaderFooter(Graphics g) {
		// With neither soft label set, nothing in this method is drawn, including the open menu
		// and the title bar.
		if (null == iBackStr && null == iMenuStr)
			return;
		
		// On screen 15 the current screen is cast to ChatUI, and in its state 14 the whole header
		// and footer are skipped.
		if ((15 == UiController.iUiController.iCurrUi) &&
			(14 == ((ChatUI) UiController.iUiController.iCurrUiScreen).getUIState()))
		{
			return;
		}
		
		// The footer strip starts at y = iScreenHeight and is one default-font line high, the same
		// height getBannerHeight reports.
		UiController.iUiController.fillGradient(
						g, 0, UiController.iUiController.iScreenHeight, 
						UiController.iUiController.iScreenWidth, 
						Font.getDefaultFont().getHeight(), 
						16477773, 16387584); 
		
		g.setColor(16777215);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		
		// While the menu is open or the picker is up (mode 1), fixed Select and Cancel labels
		// replace the registered ones, matching how the menu and the picker treat the left and
		// right soft keys.
		if ((-1 < iIsServiceMenuOn) || (1 == iDisplayBytes))
		{
			g.drawString("Select", 2, UiController.iUiController.iScreenHeight, Graphics.TOP | Graphics.LEFT);
			g.drawString("Cancel", UiController.iUiController.iScreenWidth - 2, UiController.iUiController.iScreenHeight, Graphics.TOP | Graphics.RIGHT);
		}
		else
		{
			if (null != iMenuStr)
				g.drawString(iMenuStr, 2, UiController.iUiController.iScreenHeight, Graphics.TOP | Graphics.LEFT);
			if (null != iBackStr)
				g.drawString(iBackStr, UiController.iUiController.iScreenWidth - 2, UiController.iUiController.iScreenHeight, Graphics.TOP | Graphics.RIGHT);
			if (null != iMiddleStr)
				g.drawString(iMiddleStr, UiController.iUiController.iScreenWidth / 2, UiController.iUiController.iScreenHeight, Graphics.TOP | Graphics.HCENTER);
		}
			
		// Lists are painted from level 0 upward so each submenu is drawn over its parent.
		if (-1 < iIsServiceMenuOn)
		{
			iServiceMenuScrollBar.paint(g);
			for (int i = 0; i < iIsServiceMenuOn + 1; i++)
			{
				iServiceMenu[i].paint(g);
			}
		}
		
		//SINGLE TAB VIEW
		if ((15 == UiController.iUiController.iCurrUi) &&
				((15 != ((ChatUI) UiController.iUiController.iCurrUiScreen).getUIState()) &&
					(13 != ((ChatUI) UiController.iUiController.iCurrUiScreen).getUIState())		
				)
		)
		{
			return;
		}
		
		if(null == iSingleTabTitle)
		{
			return;
		}
			UiController.iUiController.fillGradient(
					g, 
					0, 
					0, 
					UiController.iUiController.iScreenWidth, 
					Font.getDefaultFont().getHeight(), 
					16477773, 
					16387584			
			);
		
		g.setColor(16777215);
		
		// While an animation is set, the fixed application name replaces the tab title.
		if(null != UiController.iUiController.iAnimation)
		{
			g.drawString("RockeTalk", UiController.iUiController.iScreenWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
		}
		else
		{
			g.drawString(iSingleTabTitle, UiController.iUiController.iScreenWidth/2, 0, Graphics.TOP | Graphics.HCENTER);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		// Drawn with its right edge on the point set by setSubTextPosition.
		g.drawString(iSubTabText, iSubTextX, iSubTextY, Graphics.TOP | Graphics.RIGHT);
		
		// Icons are loaded again on every paint and load failures only drop the icon. On screen 0
		// the current screen is cast to GridUI and the invisible icon shows only on its pages 12
		// and 13; elsewhere it needs a registered user.
		if(0 == UiController.iUiController.iCurrUi)
		{
			try
			{
				g.drawImage(Image.createImage("/icons/home_tab.png"), 20, 0, Graphics.TOP | Graphics.LEFT);
				if(UiController.iUiController.iLoginAsInvisible && 
						(((GridUI)UiController.iUiController.iCurrUiScreen).getICurrPage() == 12 || ((GridUI)UiController.iUiController.iCurrUiScreen).getICurrPage() == 13))
				{
					g.drawImage(Image.createImage("/icons/invisible.png"), UiController.iUiController.iScreenWidth - 2, 0, Graphics.TOP | Graphics.RIGHT);
				}
			} catch(Exception e) {}
		}
		else if(CoreController.iSelf.isRegistered() && UiController.iUiController.iLoginAsInvisible)
		{
			try
			{
				g.drawImage(Image.createImage("/icons/invisible.png"), UiController.iUiController.iScreenWidth - 2, 0, Graphics.TOP | Graphics.RIGHT);
			} catch(Exception e) {}
		}
	}
	
	/**
	 * Marks the menu closed without repainting or calling menuStatusChanged.
	 */
	public void reset() {
		iIsServiceMenuOn = -1;
	}
	
	/**
	 * Repaints only the footer strip below iScreenHeight, one medium-font line high.
	 */
	public void repaintSoftBar() {
		UiController.iUiController.repaint(0, UiController.iUiController.iScreenHeight, UiController.iUiController.iScreenWidth, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight());
	}


	/**
	 * A press (type 1) goes to the overlay first and reaches the soft keys and menu only if the
	 * overlay did not take it. On release (type 3), only up (-1) and down (-2) are passed on, and
	 * only while the menu is open.
	 */
	public boolean keyEvent(int aKeyCode, int aKeyType) {
		boolean isKeyConsumed = false;
		
		switch (aKeyType)
		{
			// key pressed
			case 1:
				isKeyConsumed = handleKeyForDisplaybles(aKeyCode);
				if (!isKeyConsumed)
				{
					isKeyConsumed = handleKeyForMenu(aKeyCode);
				}
				break;
			// key released
			case 3:
				if ((-1 < iIsServiceMenuOn) && ((-1 == aKeyCode) || (-2 == aKeyCode)))
				{
					isKeyConsumed = handleKeyForMenu(aKeyCode);
				}
				break;
			default:
				break;	
		}
		return isKeyConsumed;
	}
	
	/**
	 * Draws the overlay chosen by iDisplayBytes; mode 0 draws nothing.
	 */
	private void paintAllDisplaybles(Graphics g)
	{
		switch (iDisplayBytes)
		{
			case WILD_CHARD_CHARS:
				
				// Cell count, grown by 9 smiley cells when the focused text box has smileys
				// enabled; handleKeyForDisplaybles repeats the same test so both agree on the
				// count.
				int charSmileyLength= OtsTextBoxCtl.WildChars.length;
				int smileyWidth	= 0;
				int smileyHeight = 0;
				Vector imgArray	= null;
				
				if ((UiController.iUiController.iItemInFocus instanceof OtsTextBoxCtl) &&
					(((OtsTextBoxCtl)UiController.iUiController.iItemInFocus).isIIsSmileyEnabled()))
				{
					// 9 smileys are shown before the wild chars
					charSmileyLength = OtsTextBoxCtl.WildChars.length + 9; 
					try {
						// The strip is cut into 9 equal-width frames; a 90-pixel-wide strip gives
						// 10-pixel frames starting at x 0, 10, and so on up to 80.
						Image img = Image.createImage ("/icons/smiley.png");
						int tempTotalSmily = 9;
						smileyWidth = img.getWidth () / tempTotalSmily;
						smileyHeight = img.getHeight ();
						imgArray = new Vector (tempTotalSmily);
						for (int i = 0; i < tempTotalSmily; i++) {
							imgArray.addElement (Image.createImage (img, i * smileyWidth, 0, smileyWidth, smileyHeight, 0));
						}
					} catch (Exception e) {
					}
				}
				
				byte loop = 0;
				g.setFont(Font.getDefaultFont());
				// Cells are one 'W' plus 4 pixels wide and one line plus 2 high, both passed
				// through a byte cast. A 10-pixel 'W' gives width 14, and a 240-pixel screen then
				// holds 240 / 14 = 17 columns.
				int width = (byte)(g.getFont().charWidth('W') + 4);
				int height = (byte)(g.getFont().getHeight() + 2);
				iWildCountW = (UiController.iUiController.iScreenWidth)/ (width);
				// Rows round up: 30 cells in 17 columns give 30 / 17 = 1, plus one for the
				// remainder 13, so 2 rows.
				byte countH = (byte)(charSmileyLength / iWildCountW);
				if (0 != charSmileyLength % iWildCountW)
				{
					countH++;
				}
				
				// The grid is centred horizontally, and its bottom edge sits at the screen height.
				int xPos = (UiController.iUiController.iScreenWidth - width*iWildCountW) / 2;
				int yPos = UiController.iUiController.iScreenHeight - height * countH - 1;
				g.setColor(16777215);
				// The white background starts one pixel lower than yPos, where the grid lines
				// begin.
				g.fillRect((UiController.iUiController.iScreenWidth - width*iWildCountW) / 2, UiController.iUiController.iScreenHeight - countH * height, width*iWildCountW, countH * height);
				g.setColor(0);

				//y lines
				for (loop = 0; loop < countH; loop++)
				{
					g.drawLine(xPos, yPos + loop*height, 
							   xPos + width*iWildCountW, yPos + loop * height);
				}
				
				//x lines
				for (loop = 0; loop < iWildCountW + 1; loop++)
				{
					g.drawLine(xPos + loop*(width), yPos, 
							xPos + loop*(width), yPos + countH * height);
				}
				
				g.drawRect((UiController.iUiController.iScreenWidth - width*iWildCountW) / 2 - 1, UiController.iUiController.iScreenHeight - countH * height - 2, width*iWildCountW, countH * height + 1);
				
				//Select Char
				g.setColor(14474460);
				// The highlight goes in column pos % columns and row pos / columns; with 17
				// columns, position 20 is column 3, row 1.
				g.fillRect(xPos + 1 + 
						   ((iWildCharPos % iWildCountW) * (width)),
						   yPos + ((iWildCharPos / iWildCountW) * height) + 1,
						   width - 1, 
						   height - 1);
				
				//Draw Text
				g.setColor(0);
				int x = xPos + 3;
				for (loop = 0; loop < charSmileyLength; loop++)
				{	
					// With smileys on, the first 9 cells draw frames 4 pixels down and later cells
					// index WildChars shifted back by 9; without smileys the position indexes
					// WildChars directly.
					if(loop < 9 && 
							charSmileyLength == OtsTextBoxCtl.WildChars.length + 9)
					{
						g.drawImage((Image)(imgArray.elementAt(loop)), x, yPos + 4, Graphics.TOP | Graphics.LEFT);
					}
					else if(charSmileyLength == OtsTextBoxCtl.WildChars.length + 9)
					{
						g.drawChar(OtsTextBoxCtl.WildChars[loop - 9], x, yPos, Graphics.TOP | Graphics.LEFT);
					}
					else
					{
						g.drawChar(OtsTextBoxCtl.WildChars[loop], x, yPos, Graphics.TOP | Graphics.LEFT);
					}
					
					// After the last column of a row, x returns to the left edge and the drawing
					// row moves down by one cell height plus a pixel.
					if (loop % iWildCountW == iWildCountW - 1)
					{
						x = xPos + 3;
						yPos += height + 1;
					}
					else
					{
						x += width;
					}
				}
				break;
			case CONFIRMATION_SCREEN:
				// Dims the screen and footer behind the box.
				drawTransparentImage(g);
				
				final int HMARGIN = 2;
				final int VMARGIN = 2;
				
				// A one-line message is given two lines of space; longer messages use their own
				// line count.
				int messageHeight = (iMessageForConfirmation.length==1?iMessageForConfirmation.length+1:iMessageForConfirmation.length) 
										* (iConfirmationAlertFont.getHeight());
				
				// Box height is the title line, the message, the footer line and eight pixels of
				// margins; with a 12-pixel font and 3 lines this is 12 + 2 + 36 + 2 + 12 + 8 = 72.
				int totalHeight = 	iConfirmationAlertFont.getHeight()		
									+ VMARGIN
									+ messageHeight
									+ VMARGIN
									+ iConfirmationAlertFont.getHeight() 
									+ (4 * VMARGIN); 
									
				// The box is centred both ways on the screen.
				x = (UiController.iUiController.iScreenWidth - confirmationBoxWidth)/2;
				int y = (UiController.iUiController.iScreenHeight -	totalHeight) / 2;
				
				yPos = y;
				
				g.setFont(Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.setColor(16777215);
				g.fillRect(x, y, confirmationBoxWidth, totalHeight);
				g.setColor(2263842);
				g.drawRect(x-1, y-1, confirmationBoxWidth+1, totalHeight+1);
				
				g.setColor(5548523);
				UiController.iUiController.fillGradient(
						g, x, y, 
						confirmationBoxWidth, 
						g.getFont().getHeight(), 
						16387584, 16477773);
				
				UiController.iUiController.fillGradient(
						g, x, 
						y + totalHeight	- g.getFont().getHeight(), 
						confirmationBoxWidth, 
						g.getFont().getHeight(), 
						16477773, 16387584);
				
				g.setColor(0);
				g.setFont(iConfirmationAlertFont);
				// Title is drawn one pixel above the box top, inside the upper gradient band.
				g.drawString ("RockeTalk", UiController.iUiController.iScreenWidth / 2, y - 1, Graphics.TOP | Graphics.HCENTER);
				
				// A lone label, whether left or right, is right-aligned; with both set, the left
				// label goes left and the right label goes right.
				if (CONFIRMATION_SCREEN == iDisplayBytes)
				{
					if (null == iConfirmationLSK && null != iConfirmationRSK)
					{
							g.drawString(
									iConfirmationRSK, 
									x + confirmationBoxWidth - HMARGIN, 
									y + totalHeight	- g.getFont().getHeight(), 
									Graphics.TOP | Graphics.RIGHT);
					}
					else if (null != iConfirmationLSK && null == iConfirmationRSK)
					{
							g.drawString(
									iConfirmationLSK, 
									x + confirmationBoxWidth - HMARGIN, 
									y + totalHeight	- g.getFont().getHeight(), 
									Graphics.TOP | Graphics.RIGHT);
					}
					else
					{
						if (null != iConfirmationLSK)
							g.drawString(
									iConfirmationLSK, 
									x + HMARGIN, 
									y + totalHeight	- g.getFont().getHeight(), 
									Graphics.TOP | Graphics.LEFT);
						
						if (null != iConfirmationRSK)
							g.drawString(
									iConfirmationRSK, 
									x + confirmationBoxWidth - HMARGIN, 
									y + totalHeight	- g.getFont().getHeight(), 
									Graphics.TOP | Graphics.RIGHT);
					}
				}
				
				//Text
				yPos += g.getFont().getHeight () + VMARGIN;
				
				// Message lines start one bold line plus a margin below the box top; the last line
				// does not advance yPos.
				if (null != iMessageForConfirmation)
				{
					g.setColor(0);
					g.setFont(iConfirmationAlertFont);
					for (int i = 0; i < iMessageForConfirmation.length; i++)
					{
						g.drawString(iMessageForConfirmation[i], x + HMARGIN, yPos, Graphics.TOP | Graphics.LEFT);
						if (i != iMessageForConfirmation.length - 1)
							yPos += g.getFont().getHeight ();
					}
				}
				break;
		}
	}

	/**
	 * Covers the screen plus the footer strip with the translucent image from
	 * makeTransparentImage; nothing is drawn when that returns null.
	 */
	public void drawTransparentImage(Graphics g)
	{
				
		Image img = Image.createImage(UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight + getBannerHeight());
		if (img != null)
		{
			int[] rgb = makeTransparentImage (img, false);
			if (rgb != null)
			{
				g.drawRGB(rgb, 0, UiController.iUiController.iScreenWidth, 0, 0, UiController.iUiController.iScreenWidth, UiController.iUiController.iScreenHeight + getBannerHeight(), true);
			}
		}
	}

	/**
	 * Fills aImg with black, as a rounded rectangle or a canvas-sized rectangle, then sets the
	 * alpha of every pixel that has non-zero alpha to two thirds of the parent's alpha level. For
	 * a level of 255 the alpha becomes 170, so a black pixel becomes 0xAA000000. Returns null when
	 * the level is below 2, or on OutOfMemoryError or any exception.
	 */
	public int[] makeTransparentImage(Image aImg, boolean isRoundRect)
	{
		try
		{
			int alpha = UiController.iUiController.iParent.getAlphaLevel();
			if (alpha < 2)
			{
				return null;
			}
			alpha = 2 * alpha / 3;

			Graphics img_g = aImg.getGraphics();
			img_g.setColor(0);
			if (isRoundRect)
			{
				img_g.fillRoundRect(0, 0, aImg.getWidth(), aImg.getHeight(), 10, 10);
			} else
			{
				img_g.fillRect(0, 0, UiController.iUiController.getWidth(), UiController.iUiController.getHeight());
			}
			img_g = null;

			int[] rgb = new int[aImg.getWidth() * aImg.getHeight()];
			aImg.getRGB(rgb, 0, aImg.getWidth(), 0, 0, aImg.getWidth(), aImg.getHeight());

			for (int i = 0; i < rgb.length; i++)
			{

				int pixelAlpha = (rgb[i] >> 24) & 0xff;

				if (pixelAlpha != 0)
				{
					int color = rgb[i] & 0x00FFFFFF;

					pixelAlpha = alpha;
					// The new alpha is placed in the top byte over the pixel's original RGB.
					pixelAlpha <<= 24;
					color += pixelAlpha;
					rgb[i] = color;
				}
			}

			return rgb;
		} catch (OutOfMemoryError oome)
		{
			return null;
		} catch (Exception ex)
		{
			return null; 
		}
	}
	
	/**
	 * Both overlays are modal: once either mode is active, every key returns true, even a key with
	 * no case here, and is followed by a repaint unless a case returns first.
	 */
	private boolean handleKeyForDisplaybles(int aKeyCode) {
		boolean isKeyConsumed = false;
		
		switch (iDisplayBytes)
		{
			case WILD_CHARD_CHARS:
				
				int charSmileyLength = OtsTextBoxCtl.WildChars.length;
				
				// This must use the same smiley test as the painter, or positions would map to
				// different cells from the ones drawn.
				if ((UiController.iUiController.iItemInFocus instanceof OtsTextBoxCtl) &&
						(((OtsTextBoxCtl)UiController.iUiController.iItemInFocus).isIIsSmileyEnabled()))
					{
					charSmileyLength = OtsTextBoxCtl.WildChars.length + 9; 				
					}
				
				switch (aKeyCode)
				{
					// right
					case -4:					
						// Right and left wrap around the whole cell list, not within a row: right
						// from the last cell goes to 0, left from 0 goes to the last.
						if (charSmileyLength - 1 == iWildCharPos)
						{
							iWildCharPos = 0;
						}
						else
						{
							iWildCharPos++;
						}
						break;
					// left
					case -3:
						if (0 == iWildCharPos)
						{
							iWildCharPos = charSmileyLength - 1;
						}
						else
						{
							iWildCharPos--;
						}
						break;
					// down
					case -2:
						// Up and down move a whole row only if the target cell exists; otherwise
						// the position stays.
						if (iWildCharPos + iWildCountW< charSmileyLength)
						{
							iWildCharPos = iWildCharPos + iWildCountW;
						}
						break;
					// up
					case -1:
						if (iWildCharPos - iWildCountW>= 0)
						{
							iWildCharPos = iWildCharPos - iWildCountW;
						}
						break;
					// -8, the right soft key and 42 (the character code of '*') close the picker
					// without inserting and reset the highlight to 0.
					case -8:
					case -7:
					case 42:
						iWildCharPos = 0;
						iDisplayBytes = 0;
						UiController.iUiController.callPaint();
						return true;
					// Left soft key and select insert the highlighted cell.
					case -6:
					case -5:
						if((9 > iWildCharPos) 
								&& (charSmileyLength == OtsTextBoxCtl.WildChars.length + 9))
						{
							// Indexed by positions 0 to 8 and spliced in at the cursor, so "hi"
							// with the cursor at 1 and position 0 becomes "h:)i".
							String[] smileyTexts = {":)", ";)", ":P", ":(", ":D", ":-*", ":-O", ":<", ":-("};
							int curpos = iTextToInsertWildChar.getCursorPos();
							String str = iTextToInsertWildChar.getText();
							str = str.substring(0, curpos) + smileyTexts[iWildCharPos] + 
										str.substring(curpos, str.length());
							iTextToInsertWildChar.setText(str);
						}
						else if(charSmileyLength == OtsTextBoxCtl.WildChars.length + 9)
						{
							iTextToInsertWildChar.insetAtCurrentPos(OtsTextBoxCtl.WildChars[iWildCharPos - 9]);
						}
						else
						{
							iTextToInsertWildChar.insetAtCurrentPos(OtsTextBoxCtl.WildChars[iWildCharPos]);
						}
						// The screen is told a character was typed, then the picker closes and the
						// full screen repaints.
						UiController.iUiController.iCurrUiScreen.WildCharTyped();
						iWildCharPos = 0;
						iDisplayBytes = 0;
						UiController.iUiController.callPaint();
						return true;
				}
				
				// Only the grid band at the bottom is repainted, using the same row count and line
				// height as the painter.
				byte countH = (byte)(charSmileyLength / iWildCountW);
				if (0 != charSmileyLength % iWildCountW)
				{
					countH++;
				}
				
				int height = Font.getDefaultFont().getHeight() + 2;
				UiController.iUiController.callPaint(0, UiController.iUiController.iScreenHeight - countH * height - 2, UiController.iUiController.iScreenWidth, countH * height + 2);
				isKeyConsumed = true;
				break;
			case CONFIRMATION_SCREEN:				
				switch (aKeyCode)
				{
					// left soft key
					case -6:
						// The mode is cleared before acting, so a confirmation opened from inside
						// commandCalled stays up. Exit or Quit closes the app, Clear Outbox
						// deletes the outbox_tbl record store, and any other label goes to the
						// listener.
						if (null != iConfirmationLSK)
						{
							iDisplayBytes = 0;
							if(iConfirmationLSK.equals("Exit") || iConfirmationLSK.equals("Quit"))
							{
								UiController.iUiController.closeApp();
							}
							else if (iConfirmationLSK.equals("Clear Outbox"))
							{
								CoreController.iSelf.deleteRecordStore("outbox_tbl");
							}
							else
							{
								iCommandCaller.commandCalled(iConfirmationLSK, null);
							}
						}
						break;
					// right soft key
					case -7:
						if (null != iConfirmationRSK)
						{
							if(iConfirmationRSK.equals("Exit") || iConfirmationRSK.equals("Quit"))
							{
								UiController.iUiController.closeApp();
							}
							else if (iConfirmationRSK.equals("Ok"))
							{
								// An Ok right key calls menuStatusChanged(false), closes the box,
								// cancels any pending auto-close, then returns early because
								// _closeConfirmationScreen already repaints.
								UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);								
								_closeConfirmationScreen();
								if (null != iCloseConfTimer)
								{
									iCloseConfTimer.cancel();
									iCloseConfTimer = null;
								}
								return true;
							}
							else
							{
								iDisplayBytes = 0;
								iCommandCaller.commandCalled(iConfirmationRSK, null);
							}
						}
						break;
					// select key
					case -5:
						// Select acts on the left label when both are set, otherwise on the only
						// label; a box with no labels just repaints.
						if (null != iConfirmationLSK && null != iConfirmationRSK)
						{
							if(iConfirmationLSK.equals("Exit") || iConfirmationLSK.equals("Quit"))
							{
								UiController.iUiController.closeApp();
							}
							else if (iConfirmationLSK.equals("Clear Outbox"))
							{
								iDisplayBytes = 0;
								CoreController.iSelf.deleteRecordStore("outbox_tbl");
							}
							else if (iConfirmationLSK.equals("Ok"))
							{
								_closeConfirmationScreen();
								return true;
							}
							else
							{
								iDisplayBytes = 0;
								iCommandCaller.commandCalled(iConfirmationLSK, null);
							}
							
						}
						else if (null == iConfirmationLSK && null != iConfirmationRSK)
						{
							if(iConfirmationRSK.equals("Exit") || iConfirmationRSK.equals("Quit"))
							{
								UiController.iUiController.closeApp();
							}
							else if (iConfirmationRSK.equals("Ok"))
							{
								_closeConfirmationScreen();
								if (null != iCloseConfTimer)
								{
									iCloseConfTimer.cancel();
									iCloseConfTimer = null;
								}
								return true;
							}
							else
							{
								iDisplayBytes = 0;
								iCommandCaller.commandCalled(iConfirmationRSK, null);
							}
						}
						
						// A separate if, but its condition excludes both branches above, so at
						// most one label is acted on per select press.
						if (null != iConfirmationLSK && null == iConfirmationRSK)
						{
							if(iConfirmationLSK.equals("Exit") || iConfirmationLSK.equals("Quit"))
							{
								UiController.iUiController.closeApp();
							}
							else if (iConfirmationLSK.equals("Ok"))
							{
								_closeConfirmationScreen();
								if (null != iCloseConfTimer)
								{
									iCloseConfTimer.cancel();
									iCloseConfTimer = null;
								}
								return true;
							}
							else
							{
								iDisplayBytes = 0;
								iCommandCaller.commandCalled(iConfirmationLSK, null);
							}
						}
						break;
				}
				UiController.iUiController.callPaint();
				isKeyConsumed = true;
				break;
		}
		return isKeyConsumed;
	}

	/**
	 * Pending auto-close of an Ok-only confirmation; cancelled and cleared when a new confirmation
	 * opens or Ok is pressed.
	 */
	private Timer iCloseConfTimer;
	/**
	 * Task code, boxed as a Byte, that showConfirmation gives to OtsSchedularTask and executeTask
	 * reads back.
	 */
	private final byte CLOSE_CINFIRMATION	 	= 	1;
	/**
	 * Runs the scheduled task, and aParam must be a Byte. Closing here does what pressing Ok does,
	 * except that the timer is not cancelled or cleared.
	 */
	public void executeTask(Object aParam) {
		byte task = ((Byte)aParam).byteValue();
		
		switch (task)
		{
			case CLOSE_CINFIRMATION:
				UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);
				_closeConfirmationScreen();
				break;
		}
	}
	
	/**
	 * Soft keys are always handled here; other keys only act while the menu is open, and then
	 * every key is consumed. A consumed key repaints the whole screen if the menu ended up closed,
	 * otherwise the area from just above the deepest open list down to the bottom.
	 */
	private boolean handleKeyForMenu(int aKeyCode) {
		boolean ret = false;
		String command = null;
		// left soft key
		if (-6 == aKeyCode)
		{
			if (-1 < iIsServiceMenuOn)
			{
				// An item has a submenu when some style row has the next level and a position
				// equal to the selected index; only the index on the current level is used, not
				// the path through parent levels.
				if (0 < getCountOfItemsForSubmenuLevelAndPosition(iIsServiceMenuOn + 1, iServiceMenu[iIsServiceMenuOn].getSelItemIndex()))
				{
					//open submenu
					openSubmenu();
				}
				else
				{
					command = iServiceMenu[iIsServiceMenuOn].getSelItemText();
					iServiceMenuScrollBar.updateScrollBarPointer((byte) 3, 1);
					iIsServiceMenuOn = -1;
					UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);
					if (null != iCommandCaller)
						iCommandCaller.commandCalled(command, UiController.iUiController.iDisplay.getCurrent());
				}
				ret = true;
			}
			else
			{
				if (null != iMenuStr)
				{
					// Options refreshes the screen's items, then opens level 0 with the first item
					// selected; any other left label is fired directly as a command.
					if (iMenuStr.equals("Options"))
					{
						UiController.iUiController.iCurrUiScreen.updateMenuItems();
						iIsServiceMenuOn = 0;
						iServiceMenu[0].setSel(0);
						UiController.iUiController.iCurrUiScreen.menuStatusChanged(true);
					}
					else
					{
						iCommandCaller.commandCalled(iMenuStr, UiController.iUiController.iDisplay.getCurrent());
						if (UiController.iUiController.iCurrUiScreen instanceof SettingForm)
						{
							((SettingForm)UiController.iUiController.iCurrUiScreen).menuStatusChanged(true);
						}
					}
					ret = true;
				}
				else
				{
					ret = false;
				}
			}
		}
		// right soft key
		else if (-7 == aKeyCode)
		{
			// Right key while the menu is open closes every level at once and resets level 0 to
			// its first item; it does not fire the back command.
			if (-1 < iIsServiceMenuOn)
			{
				iServiceMenu[0].setSel(0);
				iServiceMenuScrollBar.updateScrollBarPointer((byte) 1, 1);
				iIsServiceMenuOn = -1;
				UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);
				ret = true;
			}
			else
			{
				if (null != iBackStr)
				{
					command = iBackStr;
					// An empty back label still consumes the key but does nothing, returning
					// before any repaint.
					if (0 == command.length())
					{
						return true;
					}
					if(command.equals("Clear"))
					{
						// Clear is forwarded to the screen as a -8 key press (type 1) instead of
						// going to the listener.
						UiController.iUiController.iCurrUiScreen.keyEvent(-8, 1);
					}
					else if (null != iCommandCaller)
					{
						iCommandCaller.commandCalled(command, UiController.iUiController.iDisplay.getCurrent());
					}
					ret = true;
				}
				else
				{
					ret = false;
				}
			}
		}
		else
		{
			if (-1 < iIsServiceMenuOn)
			{
				switch (aKeyCode)
				{
					// -8 closes every level like the right key does, but without moving the scroll
					// bar.
					case -8:
						if (-1 < iIsServiceMenuOn)
						{
							iServiceMenu[0].setSel(0);
							iIsServiceMenuOn = -1;
						}
						UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);
						break;
					case -4:
						openSubmenu();
						break;
					case -3:
						closeSubmenu();
						break;
					case -2:
					case -1:
						// Down on the last item wraps to the first and Up on the first wraps to
						// the last; other moves are left to the list. On level 0 the scroll-bar
						// pointer follows as the 1-based item number.
						if (((-2 ==  aKeyCode) && (iServiceMenu[iIsServiceMenuOn].getSelItemIndex() == iServiceMenu[iIsServiceMenuOn].getItemCount() - 1))
								)
						{
							iServiceMenu[iIsServiceMenuOn].setSel(0);
							if (0 == iIsServiceMenuOn)
							{
								iServiceMenuScrollBar.updateScrollBarPointer((byte) 3, 1);
							}
						}
						else if (((-1 ==  aKeyCode) && (iServiceMenu[iIsServiceMenuOn].getSelItemIndex() == 0))
								)
						{
							iServiceMenu[iIsServiceMenuOn].setSel(iServiceMenu[iIsServiceMenuOn].getItemCount() - 1);
							if (0 == iIsServiceMenuOn)
							{
								iServiceMenuScrollBar.updateScrollBarPointer((byte) 1, iServiceMenu[iIsServiceMenuOn].getSelItemIndex() + 1);
							}
						}
						else
						{
							iServiceMenu[iIsServiceMenuOn].keyPressed(aKeyCode);
							if (0 == iIsServiceMenuOn)
							{
								iServiceMenuScrollBar.updateScrollBarPointer((byte) 1, iServiceMenu[iIsServiceMenuOn].getSelItemIndex() + 1);
							}
						}
								
						break;
					// Select behaves like the left soft key: it opens a submenu or fires the item
					// and closes the menu.
					case -5:
						if (0 < getCountOfItemsForSubmenuLevelAndPosition(iIsServiceMenuOn + 1, iServiceMenu[iIsServiceMenuOn].getSelItemIndex()))
						{
							openSubmenu();
						}
						else
						{
							command = iServiceMenu[iIsServiceMenuOn].getSelItemText();
							iServiceMenuScrollBar.updateScrollBarPointer((byte) 3, 1);
							
							iIsServiceMenuOn = -1;
							UiController.iUiController.iCurrUiScreen.menuStatusChanged(false);
							
							if (null != iCommandCaller)
								iCommandCaller.commandCalled(command, UiController.iUiController.iDisplay.getCurrent());
						}
						break;
				}
				ret = true;
			}
		}
				
		if (ret)
		{
			if (-1 == iIsServiceMenuOn)
			{
				UiController.iUiController.callPaint();
			}
			else
			{
				// Region runs from 2 pixels above the deepest open list's top to the bottom of the
				// canvas.
				UiController.iUiController.callPaint(0, iServiceMenu[iIsServiceMenuOn].getPosY() - 2, UiController.iUiController.iScreenWidth, UiController.iUiController.getHeight() - iServiceMenu[iIsServiceMenuOn].getPosY() + 2);
			}
		}
		return ret;
	}
	
	/**
	 * Returns the selected item text of menu level aParentIndex, or an empty string past the last
	 * level.
	 */
	public String getParentMenuText(int aParentIndex) {
		if (aParentIndex >= iServiceMenu.length)
		{
			return "";
		}
		
		return iServiceMenu[aParentIndex].getSelItemText();
	}

	public String[] getCommandArray() {
		return iCommandStringArray;
	}
	
	public byte[][] getCommandStyle() {
		return iCommandStyle;
	}
	
	public void setSoftbarMiddleText(String aMiddle)
	{
		iMiddleStr = aMiddle;
	}
	
	/**
	 * Does nothing on level 0, so Left at the top level keeps the menu open. The closing list's
	 * area is repainted before the level drops, because that area is read from the list; after
	 * that, paint stops at the parent level.
	 */
	private void closeSubmenu()
	{
		if (1 > iIsServiceMenuOn)
			return;
		
		UiController.iUiController.callPaint(0, iServiceMenu[iIsServiceMenuOn].getPosY() - 2, UiController.iUiController.iScreenWidth, UiController.iUiController.getHeight() - iServiceMenu[iIsServiceMenuOn].getPosY() + 2);
		iIsServiceMenuOn--;
		iServiceMenu[iIsServiceMenuOn].setFocus(true);
	}

	/**
	 * Opens the selected item's children one level deeper, or does nothing when it has none. The
	 * new list sits three quarters across its parent, at the selected row's height, and is shifted
	 * left or up to stay on screen. A parent at y 100 with row 3 selected, row 1 first visible and
	 * rows 18 pixels high puts the submenu at y 136.
	 */
	private void openSubmenu() {
		Vector imgVector = new Vector();
		String[] commands = getSubmenuitemsForSubmenuLevelAndPosition(iIsServiceMenuOn + 1, iServiceMenu[iIsServiceMenuOn].getSelItemIndex(), imgVector);
		if ((null != commands) && (0 < commands.length))
		{
			int xPos = 0;
			// getMaxWidthMenu already adds 6, so this is the text width plus 14 in all; a width
			// beyond the screen falls back to three quarters of the screen plus 12.
			int menuWidth = getMaxWidthMenu(commands, iServiceMenu[iIsServiceMenuOn].getFont()) + 6 + 2;
			if (menuWidth > UiController.iUiController.iScreenWidth)
				menuWidth = UiController.iUiController.iScreenWidth * 3 / 4 + 12;
			int menuHeight = 0;

			xPos = iServiceMenu[iIsServiceMenuOn].getWidth() * 3 / 4;
			
			if (xPos + menuWidth > UiController.iUiController.iScreenWidth)
			{
				xPos = UiController.iUiController.iScreenWidth - menuWidth - 12;
			}
			
			int count = iServiceMenu[iIsServiceMenuOn].getSelItemIndex() - iServiceMenu[iIsServiceMenuOn].getStartingIndex();
			
			int yPos = iServiceMenu[iIsServiceMenuOn].getPosY() + count * (iServiceMenu[iIsServiceMenuOn].getFont().getHeight() + 2 * iServiceMenu[iIsServiceMenuOn].getVerticalMargin());
			
			// Pre-increment: the open level moves down before the list is fetched, and the list
			// for that level is created on first use.
			if (null == iServiceMenu[++iIsServiceMenuOn])
			{
				iServiceMenu[iIsServiceMenuOn] = new OtsListBoxCtl(UiController.iUiController.iCurrUiScreen);
			}		
			
			// at most 5 items are visible at once
			count = commands.length;
			if (5 < commands.length)
			{
				count = 5;
			}
			
			menuHeight = count * (iServiceMenu[iIsServiceMenuOn].getFont().getHeight() + 2 * iServiceMenu[iIsServiceMenuOn].getVerticalMargin());
			
			setMenuItem(iServiceMenu[iIsServiceMenuOn]);
				
			// Moved up so its bottom ends at the screen height.
			if (yPos + menuHeight >= UiController.iUiController.iScreenHeight)
			{
				yPos = UiController.iUiController.iScreenHeight - menuHeight;
			}
			
			iServiceMenu[iIsServiceMenuOn].setDimention(xPos, yPos, menuWidth, menuHeight);
			iServiceMenu[iIsServiceMenuOn].setItemTextArray(commands);
			iServiceMenu[iIsServiceMenuOn].setActive(true);		
			// One image per item, the arrow or null as filled in by the submenu lookup.
			Image[] img = new Image[imgVector.size()];
			imgVector.copyInto(img);
			imgVector = null;
			iServiceMenu[iIsServiceMenuOn].setRightListArray(img, (byte) 2);
		}
	}
			
	/**
	 * Common look and focus for every menu level's list.
	 */
	private void setMenuItem(OtsListBoxCtl aList)
	{
		setMenuColors(aList);
		aList.setBorder(true, 0);
		aList.setFocus(true);
		aList.setActive(true);
	}
	private void setMenuColors(OtsListBoxCtl aList)
	{
		aList.setSelectionColor(16777215, 13176591);
		aList.setNonSelectionColor(10919844, 0);
		aList.setBkColor(10919844);
	}
	/**
	 * Collects, in registration order, the labels whose style row matches aLevel and aPosition,
	 * and adds one entry per label to aImgArr: the arrow if that label has children on the next
	 * level at the position equal to its index in this result, null otherwise. Returns null when
	 * no style table is set.
	 */
	private String[] getSubmenuitemsForSubmenuLevelAndPosition(int aLevel, int aPosition, Vector aImgArr) 
	{
		String str = "";
		
		if (null == iCommandStyle)
		{
			return null;
		}
		
		String[] items = null;
		Vector v = new Vector (0, 1);
		for (int i = 0; i < iCommandStyle.length; i++)
		{
			if ((aLevel == iCommandStyle[i][0]) && (aPosition == iCommandStyle[i][1]))
			{
				v.addElement(iCommandStringArray[i]);
			}
		}
		
		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			if (0 < getCountOfItemsForSubmenuLevelAndPosition(aLevel + 1, i))
			{
				aImgArr.addElement(iRightArrowImg);
			}
			else
			{
				str = ((String)v.elementAt(i));
				aImgArr.addElement(null);
			}
		}
		
		items = new String[size];
		v.copyInto(items);
		v = null;
		return items;
	}
	
	/**
	 * Counts the style rows matching the level and position; 0 when no style table is set.
	 */
	private int getCountOfItemsForSubmenuLevelAndPosition(int aLevel, int aPosition) {
		if (null == iCommandStyle)
		{
			return 0;
		}
		
		int count = 0;
		for (int i = 0; i < iCommandStyle.length; i++)
		{
			if ((aLevel == iCommandStyle[i][0]) && (aPosition == iCommandStyle[i][1]))
			{
				count++;
			}
		}		
		
		return count;
	}

	/**
	 * Opens the picker for the given text box; the highlight keeps its current value, which every
	 * close path resets to 0.
	 */
	public void keyStarPressedOnText(OtsTextBoxCtl aTextToInsertWildChar) {
		iDisplayBytes = WILD_CHARD_CHARS;
		iTextToInsertWildChar = aTextToInsertWildChar;
		UiController.iUiController.callPaint();
	}
	
	/**
	 * Shows a modal box with the text wrapped to aWidth and up to two key labels. It is ignored
	 * for null text or while the current GridUI is in state 15, and any earlier auto-close timer
	 * is cancelled first. With no left label, the fixed outbox-full message gets Clear Outbox and
	 * No labels, and a lone Ok right label closes itself after 3000 ms; a null left label
	 * therefore needs a non-null right label.
	 */
	public void showConfirmation(String aText, String aConfirmationLSK, String aConfirmationRSK, int aWidth)
	{
		if(null == aText)
		{
			return;
		}
		if ((UiController.iUiController.iCurrUiScreen instanceof GridUI) &&
				(15 == ((GridUI) UiController.iUiController.iCurrUiScreen).getUIState()))
		{
			return;
		}
		confirmationBoxWidth = aWidth;
		if (null != iCloseConfTimer)
		{
			iCloseConfTimer.cancel();
			iCloseConfTimer = null;
		}
		iConfirmationAlertFont = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		iMessageForConfirmation = UiController.iUiController.breakStringToLines(aText, iConfirmationAlertFont, aWidth);
		iDisplayBytes = CONFIRMATION_SCREEN;
		iConfirmationLSK = aConfirmationLSK;
		iConfirmationRSK = aConfirmationRSK;
		
		if (aConfirmationLSK == null && aText.equals("Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?"))
		{
			iConfirmationLSK = "Clear Outbox";
			iConfirmationRSK = "No";
		}
		else if(aConfirmationLSK == null && aConfirmationRSK.equals("Ok"))
		{
			if (null != iCloseConfTimer)
			{
				iCloseConfTimer.cancel();
				iCloseConfTimer = null;
			}
			iCloseConfTimer = new Timer();
			// Fires once after 3 seconds, with this listener and the Byte task code that
			// executeTask expects.
			iCloseConfTimer.schedule(new OtsSchedularTask(this, new Byte(CLOSE_CINFIRMATION)), 3000);
		}
		UiController.iUiController.callPaint();
	}
	
	/**
	 * Same as the four-argument form, except that the message is wrapped and drawn in aFont
	 * instead of the small system font.
	 */
	public void showConfirmation(String aText, String aConfirmationLSK, String aConfirmationRSK, int aWidth, Font aFont)
	{
		if(null == aText)
		{
			return;
		}
		if ((UiController.iUiController.iCurrUiScreen instanceof GridUI) && 
				(15 == ((GridUI) UiController.iUiController.iCurrUiScreen).getUIState()))
		{
			return;
		}
		confirmationBoxWidth = aWidth;
		if (null != iCloseConfTimer)
		{
			iCloseConfTimer.cancel();
			iCloseConfTimer = null;
		}
		iConfirmationAlertFont = aFont;
		iMessageForConfirmation = UiController.iUiController.breakStringToLines(aText, aFont, aWidth);
		iDisplayBytes = CONFIRMATION_SCREEN;
		iConfirmationLSK = aConfirmationLSK;
		iConfirmationRSK = aConfirmationRSK;
		
		if (aConfirmationLSK == null && aText.equals("Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?"))
		{
			iConfirmationLSK = "Clear Outbox";
			iConfirmationRSK = "No";
		}
		else if(aConfirmationLSK == null && aConfirmationRSK.equals("Ok"))
		{
			if (null != iCloseConfTimer)
			{
				iCloseConfTimer.cancel();
				iCloseConfTimer = null;
			}
			iCloseConfTimer = new Timer();
			iCloseConfTimer.schedule(new OtsSchedularTask(this, new Byte(CLOSE_CINFIRMATION)), 3000);
		}
		UiController.iUiController.callPaint();
	}
	
	/**
	 * Hides whichever overlay is up, not only confirmations, and repaints fully; a pending timer
	 * is left for the caller to cancel.
	 */
	public void _closeConfirmationScreen()
	{
		iDisplayBytes = 0;
		UiController.iUiController.callPaint();
	}
	/**
	 * Drops the commands, listener, labels and menu lists; with iServiceMenu null, the next
	 * registration of more than two top-level commands allocates new list controls.
	 */
	public void removeAllCommands() {
		iCommandStringArray = null;
		iCommandCaller = null;
		iMenuStr = null;
		iBackStr = null;
		iMiddleStr = null;
		iServiceMenu = null;
	}
	

	/**
	 * Width of the widest label plus 6 pixels; menuStr needs at least one entry, since entry 0
	 * seeds the maximum.
	 */
	private int getMaxWidthMenu(String[] menuStr, Font font)
	{
		int maxWidth = font.stringWidth(menuStr[0]);
		int width = 0;
		for (int i = 1; i < menuStr.length; i++)
		{
			width = font.stringWidth(menuStr[i]);
			if (width > maxWidth)
			{
				maxWidth = width;
			}
		}
		return maxWidth + 6;
	}
	
	/**
	 * Registers commands for the current screen; ignored while the menu is open or when aCommand
	 * or aCommandCaller is null. With a style table only the level 0, position 0 rows are
	 * top-level, otherwise every command is. One top-level command becomes the back label, two
	 * become menu and back, and more become an Options menu of all but the last, which becomes
	 * back. An empty top-level list throws IllegalArgumentException after the arrays are already
	 * stored.
	 */
	public synchronized void addCommandsForMenuAndSubmenuWithStyle (
			String[] aCommand, CustomCommandListener aCommandCaller, byte [][]aStyle) throws IllegalArgumentException {
		if ((null != aCommand) && (null != aCommandCaller) && (-1 >= iIsServiceMenuOn))
		{
			String[] command;
			int maxlist = 0;
			String str = "";
			iCommandStringArray = null;
			iCommandStringArray = aCommand;
			iCommandCaller = aCommandCaller;
			iCommandStyle = null;
			iCommandStyle = aStyle;
			
			Vector imgVector = null;
			
			if (null != aStyle)
			{
				imgVector = new Vector();
				command = getSubmenuitemsForSubmenuLevelAndPosition(0, 0, imgVector);
				
				// maxlist becomes the deepest level in the table, which sets how many list
				// controls iServiceMenu needs.
				for (int i = 0; i < aStyle.length; i++)
				{
					if (maxlist < aStyle[i][0])
					{
						maxlist = aStyle[i][0];
					}
				}
			}
			else
			{
				imgVector = new Vector();
				command = aCommand;
				for (int i = 0; i < command.length; i++)
				{
					str = command[i];
					imgVector.addElement(null);
				}
			}
			
			if (0 == command.length)
				throw new IllegalArgumentException("Invalid submenu");
			
			iBackStr = null;
			iMenuStr = null;
			//check the command string length and then execute
			if(1 == command.length)
			{
				iBackStr = command[0];
			}
			else if(2 == command.length)
			{
				iMenuStr = command[0];
				iBackStr = command [1];
			}
			else if(2 < command.length)
			{
				// The level array is only reallocated when it is missing or too short, so existing
				// lists are reused for a shallower table.
				if((null == iServiceMenu) || (((maxlist + 1) > iServiceMenu.length)))
				{
					iServiceMenu = new OtsListBoxCtl[maxlist + 1];
					iServiceMenu[0] = new OtsListBoxCtl (UiController.iUiController.iCurrUiScreen);
					setMenuItem(iServiceMenu[0]);
				}
				
				Vector v = new Vector (0, 1);
				iMenuStr = "Options";
				iBackStr = command [command.length - 1];
				for (int i = 0; i < command.length - 1; i++)
					v.addElement(command[i]);
				
				command = null;
				command = new String[v.size()];
				v.copyInto(command);
				v = null;
								
				// Widest label plus 12, plus the arrow width whenever a style table produced any
				// image entries, capped at four fifths of the screen minus 6.
				int menuWidth = getMaxWidthMenu(command, iServiceMenu[0].getFont()) + 6;
				if (null != aStyle)
				{
					if (0 < imgVector.size())
					{
						menuWidth += iRightArrowImg.getWidth();
					}
				}
				
				if (menuWidth > UiController.iUiController.iScreenWidth * 4 / 5)
				{
					menuWidth = UiController.iUiController.iScreenWidth * 4 / 5 - 6;
				}
				
				// Five rows high unless there are fewer items, placed at x 0 with its bottom at
				// iScreenHeight.
				int menuHeight = 5 * (iServiceMenu[0].getFont().getHeight() + 2 * iServiceMenu[0].getVerticalMargin());
				if (command.length < 5)
				{
					menuHeight = command.length * (iServiceMenu[0].getFont().getHeight() + 2 * iServiceMenu[0].getVerticalMargin());
				}
				
				iServiceMenu[0].setDimention(0, UiController.iUiController.iScreenHeight - menuHeight, menuWidth, menuHeight);
				iServiceMenu[0].setItemTextArray(command);
				
				// Drops the image entry of the last top-level command, which became the back
				// label, so the images line up with the menu items.
				if (0 < imgVector.size())
				{
					imgVector.setSize(imgVector.size() - 1);
				}
				Image[] img = new Image[imgVector.size()];
				imgVector.copyInto(img);
				imgVector = null;
				iServiceMenu[0].setRightListArray(img, (byte) 2);
				
				iServiceMenuScrollBar.setTotalRecordCount(command.length);
				// Scroll bar 6 pixels wide just right of the menu, reaching one pixel beyond it at
				// top and bottom.
				iServiceMenuScrollBar.setDimention(iServiceMenu[0].getPosX() + menuWidth,  iServiceMenu[0].getPosY() - 1, 6, iServiceMenu[0].getHeight() + 2);
			}
			repaintSoftBar();
		}
	}
	
	/**
	 * A null text is stored as an empty string.
	 */
	public void setSubTabText(String aSubTabText)
	{
		if(null !=aSubTabText)
		{
			iSubTabText = aSubTabText;
		}
		else
		{
			iSubTabText = "";
		}
	}
	
	public void setSubTextPosition(int x, int y)
	{
		iSubTextX = x;
		iSubTextY = y;
	}
	
	/**
	 * One default-font line: the height of the footer strip and the extra height the dimming
	 * overlay covers below iScreenHeight.
	 */
	public int getBannerHeight()
	{
		return Font.getDefaultFont().getHeight();
	}
}
