/*
 * Draws a scrollable list control in three styles: plain rows, underlined text links or rounded
 * buttons. It moves a selection through the list with the up and down keys or with multi-tap digit
 * keys. Item text, optional left icons, optional right-hand text or images, per-row colours and
 * attached data are kept in parallel arrays indexed by row, and iStartIndex..iEndIndex marks the
 * inclusive window of rows that get drawn. When the selected row's text is wider than the space
 * beside its icons, validateAndStartHorScroll starts a timer. Each tick of that timer comes back
 * through executeTask, advances the row's start-character offset in scrollHorizontal and repaints
 * just that row. Setting the item text recomputes the window itself, but a change of item height,
 * margin or icons reaches the window only at the next setDimention or setHeight.
 */
package control;

import core.UiController;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.UiNotifier;

/**
 * Implements the scheduler listener so that timer tasks can call back into executeTask with a Byte
 * task code.
 */
public class OtsListBoxCtl extends OtsItemCtl implements OtsSchedularListener{
	/**
	 * Period in milliseconds between horizontal-scroll ticks, once the first delay of 1000 ms has
	 * passed.
	 */
	private final int LIST_ITEM_SCROLL_DURATION = 150;
	/**
	 * Values for iRightListType: with TEXT each right-hand entry is cast to String and drawn
	 * right-aligned, and with IMAGE it is cast to Image.
	 */
	public  static final byte RIGHT_LIST_TEXT = 1;
	public  static final byte RIGHT_LIST_IMAGE = 2;
	/**
	 * Also added to icon and right-entry widths when the per-row margins are computed.
	 */
	private final int HOR_MIN_MARGINE = 4;//Horizontal Margin around the text and icon in each Item 
	//Item color properties
	private int iSelTextColor;
	private int iUnSelTextColor;
	/**
	 * When set, gives each row's text colour by index and overrides both the selected and the
	 * unselected text colours.
	 */
	private int[] iTextColorArray;
	/**
	 * Optional per-row background colours. In the button style they replace the unselected fill.
	 * In the plain style they are set after the selection colour, so they decide the highlight
	 * fill.
	 */
	public  int[] iBgColorArray;
	private int iSelBgColor=0xcccccc;    
	private int iUnSelBgColor=0xffffff;

    private String[] iItemList;
    /**
     * Left-hand icons by row, typed Object but cast to Image wherever they are drawn or measured;
     * row 0's icon also sets the default row height.
     */
    private Object[] iIconList;
    /**
     * Radio state by row: insertIconAt marks a row true when its new icon is radio icon 0, and
     * getSelRadioButtonIndex reports the first true row.
     */
    private boolean[] iCheckedListArray;//Used for Radio Lists:
    private Image[]  iRadioIconArray;
    /**
     * Right-hand entries by row, each a String or an Image according to iRightListType.
     */
    private Object[] iRightList;
    private Object[]  iData;//List of data linked to each item
    private byte   iRightListType;
    
    //Horizontal Scrolling properties array 
    private int[]    iItemStartCharIndex;
    /**
     * 0 means the text offset is advancing, and 1 means the text has run out and the offset is
     * waiting to jump back to the start.
     */
    private int[]    iHScrollDir; //Horizontal scroll direction of each item
    //Horizontal Left/Right margin required for each item depending on the icon and right info Displayed
    private int[]    iHorLeftMargin; //Left Item Horizontal Margin
    private int[]    iHorRightMargin;//Right Item Horizontal Margin
    
	/**
	 * Padding above and below each row, so a row occupies the item height plus twice this value.
	 */
	private int iVerticalMargin=2;
	/**
	 * setSel counts these rows when deciding whether to slide the window, and a value of 2
	 * switches plain painting to a two-row band.
	 */
	private int iNoOfRowSelection=1;//No. of rows selectable at a time (Avaiable for normal list)
	
	//Horizontal scrolling parameters
	private java.util.Timer iTimer;// To handle horizontal scrolling of the Text
	/**
	 * Timer for the pixel-by-pixel SCROLL_DOWN task; key handling and executeTask cancel it and
	 * drop the reference.
	 */
	private java.util.Timer iListScrollTimer;    
	/**
	 * Remaining scroll ticks to idle before the horizontal scroll changes phase; a value of 5
	 * gives a pause of five periods.
	 */
	private int iCtrToWait;   
	private OtsScrollBar iScrollBar;
	
	//Used for List to keep track which items are visible
	private int iStartIndex;
	private int iEndIndex;
	private int iCurrIndex;
	private int iDisplayCount;
    private String[] iSecondaryText;
    private String[] iLabelTextArray;
    private boolean enableSelectedColor=false;    
	private int iItemHeight;    
	/**
	 * During paintNormalList, the top of the row being painted plus the margin; executeTask moves
	 * it 2 pixels per SCROLL_DOWN tick toward iEndYPos.
	 */
	private int iStartYPos;
	private int iEndYPos;
    /**
     * Task code for executeTask; any other code, such as the 2 used by the horizontal timer, runs
     * a horizontal scroll step instead.
     */
    private final byte SCROLL_DOWN = 1;
    /**
     * 0 selects the plain list, 1 the underlined text links and 2 the buttons; any other value
     * paints only the scroll bar.
     */
    private int iListType;
    /**
     * A value of 2 draws the selected plain row as a double outline rather than as a filled bar.
     */
    private int iSelectionType;

    //Keypad character selection parameters
    private int iPrevKey;
    private int iCharIndex;
    private long iCurrTime;
    private long iStartTime;
    /**
     * A repeat of the same key within this many milliseconds moves to the next character on that
     * key; a slower repeat starts over.
     */
    private final int KEY_TIME_OUT = 800;
    /**
     * Character rows for the digit keys, indexed by key code minus 48, so key 50 offers A, B, C
     * and 2.
     */
    private final char[][] CHARACTERS = {{' ', '0'}, {'.', '1', '@', ':', '-', '+', '_', '$', '%', '^', '*', '#'},
            {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'}, {'J', 'K', 'L', '5'},
            {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'}, {'W', 'X', 'Y', 'Z', '9'}};

    /**
     * Stops the horizontal-scroll timer and drops the row arrays, so the control holds no content
     * afterwards; colour settings and window indexes are left as they were.
     */
    public void close(){
    	if(iTimer != null){
    		iTimer.cancel();
    	}
    	iTimer = null;
    	iTextColorArray = null;
    	iBgColorArray = null;
    	iItemList = null;
    	iIconList = null;
    	iRightList = null;
    	iData = null;
    	iItemStartCharIndex = null;
    	iHScrollDir = null;
    	iHorLeftMargin = null; //Left Item Horizontal Margin
    	iHorRightMargin = null;//Right Item Horizontal Margin
        iRadioIconArray = null;
        iCheckedListArray=null;
    	
    }
	/**
	 * Paints nothing while inactive. Each style method sets its own font, so the caller's font is
	 * saved first and restored after the scroll bar has been drawn on top.
	 */
	public void paint(Graphics aGraphics){
		
		if(!iIsActive){
			return;
		}
		
		Font currFont = aGraphics.getFont();  				
		switch(iListType){
		case 0:
			paintNormalList(aGraphics);
			break;
		case 1:
			paintTextLink(aGraphics);
			break;
		case 2:
			paintButtonList(aGraphics);
			break;
		}
		
		if(iScrollBar != null){
			iScrollBar.paint(aGraphics);
		}
		
		aGraphics.setFont(currFont);
		
	}
	
    /**
     * Choosing the button style (2) also replaces all four selection colours with a fixed palette,
     * so setSelectionColor or setNonSelectionColor must be called afterwards to override them; the
     * other styles keep the current colours.
     */
    public void setListType(int listype){
        iListType=listype;
        if(2==listype){
            iUnSelBgColor=0xA69FA4;
            iUnSelTextColor=0x000000;
            iSelBgColor=0xFFAC00;
            iSelTextColor=0x000000;            
        }
    }
	/**
	 * When on, the focused button is filled with red instead of the selection colour.
	 */
	public void enableSelectedColorChange(boolean aparam){
	    enableSelectedColor = aparam;
	}
	/**
	 * Draws each row of the window as a rounded button of radius 25 with centred text, starting at
	 * the control's top edge and spaced by the item height plus twice the vertical margin. The row
	 * height comes from setItemHeight, or else it is the larger of row 0's icon height and the
	 * font height, and it is not stored. An exception inside a row abandons the rest of that row,
	 * and painting carries on with the next index.
	 */
	private void paintButtonList(Graphics aGraphics){
		int horRightMargin=0;
		int ctr;
		int charCountToDisplay=0;
		int yPos=iY;         
		Image icon = null;
		Object rightIcon =null;
		String str = null;
		String secondaryText=null;
		String LabelText=null;
		aGraphics.setColor(iBgColor);
		aGraphics.fillRect(iX,iY,iDx,iDy);
        aGraphics.setFont(iFont);

		int itemHeight;
		if(iItemHeight>0){
			itemHeight=iItemHeight;      
		}else{
				int height=0;
			if(null!=iIconList && null!=iIconList[0]){
                height=((Image)iIconList[0]).getHeight();
			}
			if(null!=iItemList && null!=iItemList[0] && height<iFont.getHeight()){                                                             
					height=iFont.getHeight();				
			}
			itemHeight=height;
		}                
		for(ctr=iStartIndex; ctr<=iEndIndex; ctr++){      
			try{   
				if(iIconList!=null && null!=iIconList[ctr]){                                       
					icon=(Image)iIconList[ctr];                      
				}                

				if( null!=iItemList
                    && null!=iItemList[ctr]){
					// Text is taken from the row's scroll offset, so a row that is scrolling
					// horizontally shows its later characters.
					int startIndex = iItemStartCharIndex[ctr];
					str = (iItemList[ctr]).substring(startIndex);
					if(iSecondaryText!=null){
					    secondaryText=iSecondaryText[ctr];    
					}
					if(iLabelTextArray!=null){
					    LabelText=iLabelTextArray[ctr];    
					}					
				}
				// The right reserve is the stored margin (entry width plus 4) plus another 4, or
				// just 4 when no margins were computed.
				if(iRightList!=null && null!=iRightList[ctr]){
					if(iHorRightMargin!=null){
						horRightMargin=iHorRightMargin[ctr]+HOR_MIN_MARGINE;
					}else{                           
						horRightMargin=HOR_MIN_MARGINE;
					}

					rightIcon=iRightList[ctr];
				}
				if(null!=str){
					// Width left for text is iDx minus the left reserve (icon width plus 4, or 4),
					// minus the right reserve, minus 8. For example, iDx 200, a 16-pixel icon and
					// a 20-pixel right text give 200 - (20 + 28) - 8 = 144.
					int val;
					if(null!=icon){
						val=icon.getWidth()+HOR_MIN_MARGINE;
					}else{
						val=HOR_MIN_MARGINE;
					}
					val+=horRightMargin;
                    charCountToDisplay=textCount(str,iDx-val-2*HOR_MIN_MARGINE, iFont,false);
				}
				if(null!=str){
					// Trims the text to the character count that textCount reported as fitting.
					str=str.substring(0,charCountToDisplay);
				}            
                            
				// Only the selected row gets the highlight, and only while the control has focus;
				// an unfocused list draws every row in the unselected colours.
				if(ctr==iCurrIndex && iIsFocus){                         
					aGraphics.setColor(iSelBgColor);
                    
					if(enableSelectedColor){
						aGraphics.setColor(0xff0000);
						aGraphics.fillRoundRect(iX,yPos, iDx, itemHeight,25,25);
					}else{                                                         
						aGraphics.fillRoundRect(iX,yPos, iDx, itemHeight,25,25);
					}
					if(icon!=null){
					    aGraphics.drawImage(icon, iX+HOR_MIN_MARGINE, yPos+((itemHeight-icon.getHeight())/2),20);                                   
					}
					
                	// Black outline on the selected button, drawn again in the border colour when
                	// the border is on.
                	aGraphics.setColor(0x0);
                	aGraphics.drawRoundRect(iX,yPos, iDx, itemHeight,25,25);    		 			
                	
                	if(iIsBorder){
                		aGraphics.setColor(iBorderColor);
                    	aGraphics.drawRoundRect(iX,yPos, iDx, itemHeight,25,25);    		 			
                	}
                        
					if(iTextColorArray!=null){
						aGraphics.setColor(iTextColorArray[ctr]);
													
					}else{
						aGraphics.setColor(iSelTextColor);						
					}                        
                                              
				}else{
					// Unselected buttons use the per-row background when one is given, else the
					// shared unselected colour.
					if( iBgColorArray==null){    
                			aGraphics.setColor(iUnSelBgColor);                                
                            }else{
                                    aGraphics.setColor(iBgColorArray[ctr]);                                 
                            }                            
					aGraphics.fillRoundRect(iX,yPos, iDx, itemHeight,25,25);
					if(icon!=null){
                        aGraphics.drawImage(icon, iX+HOR_MIN_MARGINE, yPos+((itemHeight-icon.getHeight())/2),20);                                  
					}			    		 			
                	aGraphics.setColor(iBorderColor);
                	aGraphics.drawRoundRect(iX,yPos, iDx, itemHeight,25,25);    		 			
                				                                                
					if(iTextColorArray!=null){
						aGraphics.setColor(iTextColorArray[ctr]);
													
					}else{
						aGraphics.setColor(iUnSelTextColor);						
					}                                                                 
				}    
				// Right-hand entries are anchored at their right edge, 4 pixels inside the
				// control; right-hand text is lifted by the vertical margin.
				if(null!=rightIcon){                                    
					switch(iRightListType){                                                   
					case RIGHT_LIST_TEXT:
						aGraphics.drawString((String)rightIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-iFont.getHeight())/2 ) - iVerticalMargin, Graphics.RIGHT|Graphics.TOP);
						break; 
					case RIGHT_LIST_IMAGE:
						aGraphics.drawImage((Image)rightIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-((Image)rightIcon).getHeight())/2), Graphics.RIGHT|Graphics.TOP);                                                        
						break;
					}           						
				}      
				if(null!=str){
				    // A non-empty label is drawn centred just above the button in the small system
				    // font. iFont is swapped and then restored because getItemHeight and the other
				    // methods read that field.
				    if(iLabelTextArray!=null && LabelText!=null && !(LabelText.equals(""))){
	                        Font lfont = iFont;
                        iFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
                        aGraphics.setFont(iFont);	                
                        aGraphics.drawString(LabelText,iX+(iDx-iFont.stringWidth(LabelText))/2+HOR_MIN_MARGINE,yPos-iFont.getHeight() , Graphics.LEFT|Graphics.TOP);                               
                        iFont = lfont;
                        aGraphics.setFont(lfont);
                    }
                                
                    // With a secondary-text array set, the main text is drawn in the medium font
                    // and lifted by half a font height when the row has secondary text. The
                    // secondary line is drawn in the small font, half a font height below centre.
                    // A row without secondary text keeps its main text centred.
                    if(iSecondaryText!=null){
                        Font sfont = iFont;
                        iFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
                        aGraphics.setFont(iFont);
                        if(secondaryText!=null){
                                aGraphics.drawString(str,iX+(iDx-iFont.stringWidth(str))/2+HOR_MIN_MARGINE,yPos-iFont.getHeight()/2+((itemHeight-iFont.getHeight())/2) , Graphics.LEFT|Graphics.TOP);
                        }else{
                                aGraphics.drawString(str,iX+(iDx-iFont.stringWidth(str))/2+HOR_MIN_MARGINE,yPos+((itemHeight-iFont.getHeight())/2)  , Graphics.LEFT|Graphics.TOP);
                        }
                        
                        iFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
                        aGraphics.setFont(iFont);
                        if(secondaryText!=null){
                            aGraphics.drawString(secondaryText,iX+(iDx-iFont.stringWidth(secondaryText))/2+HOR_MIN_MARGINE,yPos+iFont.getHeight()/2+((itemHeight-iFont.getHeight())/2), Graphics.LEFT|Graphics.TOP);
                        }                        
                        iFont = sfont;
                        aGraphics.setFont(iFont);
                    }else{                    
					// The horizontal position is (iDx - text width) / 2 plus 4, so centred text
					// sits 4 pixels right of the true centre.
					aGraphics.drawString(str,iX+(iDx-iFont.stringWidth(str))/2+HOR_MIN_MARGINE,yPos+((itemHeight-iFont.getHeight())/2), Graphics.LEFT|Graphics.TOP);
                    }                    
				}
				// The next row starts below this row's height and both of its margins.
				yPos+=itemHeight+2*iVerticalMargin;                                                
				// Text, icon and right entry are cleared so that a following row without them
				// draws none.
				str = null;
				icon = null;
				rightIcon = null;
			}catch(Exception ex){
				
			}                                
		
		}

	}    
	/**
	 * Draws the plain style: rows stacked from the top margin, each with an optional left icon,
	 * clipped text and right entry, plus a highlight on the selected row or rows. When no fixed
	 * item height is set, it computes one from row 0's icon and the font and stores it in
	 * iItemHeight, so later getItemHeight calls return that value plus the margins. iStartYPos
	 * tracks each row's top for the highlight drawing.
	 */
	private void paintNormalList(Graphics aGraphics){
		int ctr;
		int charCountToDisplay=0;
		Image icon = null;
		Object rightFirstIcon=null;
		String str = null;
        aGraphics.setColor(iBgColor);
        aGraphics.fillRect(iX,iY,iDx,iDy);        
        aGraphics.setFont(iFont);
        // Both positions begin one margin below the top; the highlight code subtracts the margin
        // again so that it covers the whole row slot.
        iStartYPos=iY+iVerticalMargin;        
        int yPos=iY+iVerticalMargin;            
		int itemHeight;
		int height=0;
		if(iItemHeight>0){
			itemHeight=iItemHeight;      
		}else{				
			if(null!=iIconList && null!=iIconList[0]){
				height=((Image)iIconList[0]).getHeight();
			}
			if(null!=iItemList && null!=iItemList[0] && height<iFont.getHeight()){                                                             
					height=iFont.getHeight();				
			}
			itemHeight=height;
			iItemHeight=height;
		}                
		for(ctr=iStartIndex; ctr<=iEndIndex; ctr++){      
			try{                                       
				// The left reserve is the stored icon margin plus 4 (icon width plus 8) when the
				// row has an icon and margins were computed; otherwise it is 4.
				int horLeftMargin=HOR_MIN_MARGINE,horRightMargin=HOR_MIN_MARGINE;
				if(iIconList!=null && null!=iIconList[ctr]){
					if(iHorLeftMargin!=null){
						horLeftMargin=iHorLeftMargin[ctr]+HOR_MIN_MARGINE;
					}
					icon=(Image)iIconList[ctr];                      
				}
				
				// Here the right reserve is the stored margin alone, without the extra 4 that the
				// button style adds.
				if(iRightList!=null && null!=iRightList[ctr]){
					if(iHorRightMargin!=null){
						horRightMargin=iHorRightMargin[ctr];
					}

					rightFirstIcon=iRightList[ctr];
				}
				int xPos=iX+horLeftMargin;
				if(null!=iItemList
                   && null!=iItemList[ctr]){
					int startIndex = iItemStartCharIndex[ctr];                    
					str = (iItemList[ctr]).substring(startIndex);
				}
				// With a right entry, the text width is iDx minus the icon width and the right
				// reserve; without one it is iDx minus 4, whatever the icon.
				if(null!=str && null!=rightFirstIcon){
					int val=0;
					if(null!=icon){
						val=icon.getWidth();
					}
					val+=horRightMargin;
					charCountToDisplay=textCount(str, iDx-val, iFont,false);
				}else if(null!=str){
					charCountToDisplay=textCount(str,iDx-HOR_MIN_MARGINE, iFont,false);
				}
				if(null!=str){
					str=str.substring(0,charCountToDisplay);
				}                          
                            
				// The selection colour is set first and then replaced by the row's own background
				// colour when a per-row array exists, so that array decides the highlight fill.
				if(ctr==iCurrIndex && iIsFocus){                                     
					aGraphics.setColor(iSelBgColor);
				}    		                         
				if(null!=iBgColorArray){
                			aGraphics.setColor(iBgColorArray[ctr]);                                
                                    
		} 
		
		// Highlight for the selected row: a double outline for selection type 2, a square fill in
		// two-row mode, otherwise a rounded fill. Each spans the row plus both margins.
		if(iIsFocus && ctr==iCurrIndex){
			if(iSelectionType==2){
				aGraphics.drawRoundRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin, 5, 5);
				aGraphics.drawRoundRect(iX-1,iStartYPos-iVerticalMargin-1, iDx+2,itemHeight + 2*iVerticalMargin + 2, 5, 5);
			}			
			else if(iNoOfRowSelection==2){
				aGraphics.fillRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin);                                
			}else{
				aGraphics.fillRoundRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin-1, 5, 5);
			}
			if(iIsBorder){
				aGraphics.setColor(0x0);
				aGraphics.drawRoundRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin-1,5,5);
			}
	        // Adds a black outline unless the controller's iCurrUi equals 4 or the selection type
	        // is 2.
	        if(UiController.iUiController.iCurrUi!=4&&iSelectionType!=2){
            	aGraphics.setColor(0x0);
            	aGraphics.drawRoundRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin - 1, 5, 5);	
        	}
		}else if(iIsFocus && ctr>iCurrIndex && ctr<=iCurrIndex+iNoOfRowSelection-1){
                	aGraphics.setColor(iSelBgColor);
                	aGraphics.fillRoundRect(iX,iStartYPos-iVerticalMargin, iDx,itemHeight + 2*iVerticalMargin,5,5);                        
                	aGraphics.setColor(0x0);   
                	aGraphics.drawRoundRect(iX,iStartYPos-itemHeight-3*iVerticalMargin, iDx,2*(itemHeight + 2*iVerticalMargin),5,5);
                                 		 			
		}else if(ctr%2!=0 && iNoOfRowSelection==2){            
            	aGraphics.setColor(0x0);    		 			
				aGraphics.drawLine(iX,iStartYPos+itemHeight+iVerticalMargin, iDx,iStartYPos+itemHeight+iVerticalMargin);
		}
                        
				if(ctr==iCurrIndex && iIsFocus){                         
					if(icon!=null){
                        // Icons sit 2 pixels in from the left edge and are centred vertically;
                        // anchor 20 is TOP|LEFT.
                        aGraphics.drawImage(icon, iX+2, yPos+((itemHeight-icon.getHeight())/2),20);                               
					}
					if(iTextColorArray!=null){
						aGraphics.setColor(iTextColorArray[ctr]);
													
					}else{
						aGraphics.setColor(iSelTextColor);						
					}
					if(null!=rightFirstIcon){                                    
						switch(iRightListType){                                                   
						case RIGHT_LIST_TEXT:
							aGraphics.drawString((String)rightFirstIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-iFont.getHeight())/2 ) - iVerticalMargin, Graphics.RIGHT|Graphics.TOP);
							break; 
						case RIGHT_LIST_IMAGE:
							aGraphics.drawImage((Image)rightFirstIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-((Image)rightFirstIcon).getHeight())/2), Graphics.RIGHT|Graphics.TOP);                                                        
							break;
						}           						
					}                             
				}else{                                                
					if(icon!=null){
                        aGraphics.drawImage(icon, iX+2, yPos+((itemHeight-icon.getHeight())/2),20);                          
					}
					if(iTextColorArray!=null){
						aGraphics.setColor(iTextColorArray[ctr]);
													
					}else if(iNoOfRowSelection==2&& ctr==iCurrIndex+1){
						aGraphics.setColor(iSelTextColor);
					}else{
						aGraphics.setColor(iUnSelTextColor);						
					}                                                                 
                                
					if(null!=rightFirstIcon){                                    
						switch(iRightListType){                                                   
						case RIGHT_LIST_TEXT:
							aGraphics.drawString((String)rightFirstIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-iFont.getHeight())/2) - iVerticalMargin, Graphics.RIGHT|Graphics.TOP);                                                        
							break; 
						case RIGHT_LIST_IMAGE:
							aGraphics.drawImage((Image)rightFirstIcon,iX+iDx-HOR_MIN_MARGINE,yPos+((itemHeight-((Image)rightFirstIcon).getHeight())/2), Graphics.RIGHT|Graphics.TOP);
							break;
						}           						
					}           
                                
				}    
				if(null!=str){
					// Text starts 2 pixels after the left reserve and is centred vertically within
					// the row.
					aGraphics.drawString(str,xPos+2,yPos+((itemHeight-iFont.getHeight())/2), Graphics.LEFT|Graphics.TOP);
				}
				yPos+=itemHeight+2*iVerticalMargin;                                                
                            	// iStartYPos follows yPos so that the next row's highlight is
                            	// drawn at that row's own slot.
                            	iStartYPos=yPos;
				icon = null;
				str = null;
				rightFirstIcon = null;
			}catch(Exception ex){
			}                                
		
		}
        // The border surrounds the whole control, one pixel outside its bounds.
        if(iIsBorder){
                aGraphics.setColor(iBorderColor);
                aGraphics.drawRect(iX-1,iY-1,iDx+1,iDy+1);
        }
		
	}

	/**
	 * Draws rows as centred, underlined small-font text links, starting at the control's top. The
	 * row height is the fixed item height or else that font's height. When focused, the selected
	 * row gets a box in the selection colour that starts 2 pixels left of the text and is 4 pixels
	 * wider than it.
	 */
	private void paintTextLink(Graphics aGraphics){

		int ctr;
		int charCountToDisplay=0;
		String str = null;
		aGraphics.setColor(iBgColor);
                aGraphics.fillRect(iX,iY,iDx,iDy);		
		int yPos=iY;
			Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
		aGraphics.setFont(font);                        
		int itemHeight=0;
		if(iItemHeight>0){
			itemHeight=iItemHeight;      
		}else{                
			itemHeight=aGraphics.getFont().getHeight();
		}
		for(ctr=iStartIndex; ctr<=iEndIndex; ctr++){      
			try{                                                         
				if(null!=iItemList
                   && null!=iItemList[ctr]){
					int startIndex = iItemStartCharIndex[ctr];                    
					str = (iItemList[ctr]).substring(startIndex);
				}
				if(null!=str){
					// Text is clipped with the link font rather than iFont, because the link font
					// is the one it is drawn with.
					charCountToDisplay=textCount(str,iDx-HOR_MIN_MARGINE, font,false);
				}
				if(null!=str){
					str=str.substring(0,charCountToDisplay);
				}                          
                
				if(ctr==iCurrIndex && iIsFocus){                         
					aGraphics.setColor(iSelBgColor);                                          
					aGraphics.fillRect(iX+(iDx-aGraphics.getFont().stringWidth(str))/2-2, yPos, aGraphics.getFont().stringWidth(str) + HOR_MIN_MARGINE,itemHeight + iVerticalMargin);
							aGraphics.setColor(iSelTextColor);                        
								}else{
									aGraphics.setColor(iUnSelTextColor);						
								}                                                                 
								if(null!=str){
									aGraphics.drawString(str,iX+(iDx-aGraphics.getFont().stringWidth(str))/2,yPos+(itemHeight-aGraphics.getFont().getHeight())/2, Graphics.LEFT|Graphics.TOP);
								}
								yPos+=itemHeight+2*iVerticalMargin;                                                
								str = null;
				}catch(Exception ex){
					
				}                                
				
			}
			
	}   

    /**
     * Handles down (-2), up (-1) and the digit keys 48 to 57. The arrow keys move the selection
     * inside the window, slide the window at its edges, or wrap around the list under the
     * conditions below. Each arrow press resets the old row's scroll offset and idle counter,
     * updates the scroll bar and repaints. Digit keys pick a character by multi-tap and jump to
     * the first item, searching from index 1, that starts with it.
     */
    public void keyPressed(int aKeyCode){
        

        // Whatever the list type, keys are ignored while the list has neither text nor icons.
        switch(iListType){
        	
        default:
        	if(iItemList == null && null == iIconList){
        		return;
        	}
        }
    
    	switch(aKeyCode){
    	case -2: //Down key 		
    		
            // The row being left shows its text from the start again.
            if(null!=iItemStartCharIndex
                && iCurrIndex<iItemStartCharIndex.length
                ){
            	iItemStartCharIndex[iCurrIndex] = 0;
            }                        
    		iCtrToWait = 0;
    		
    		// Moving within the window needs no change to the window.
    		if(iCurrIndex<iEndIndex){
    			iCurrIndex++;
    		}else if(iCurrIndex==iEndIndex && null!=iItemList
            		&& iEndIndex == (iItemList.length-1)
            		&& !UiController.iUiController.iIsListOn 
            		){    		
    			//Cycle through the list    			
    			iCurrIndex = 0;
    			// Wrapping to the top happens only when the last item is already the selected end
    			// row and the controller's iIsListOn is false. The window restarts at row 0 and
    			// ends at the last row that fits, or at the last item when there are fewer items
    			// than rows; for 12 items and 5 rows it becomes 0..4.
    			iStartIndex=0;
    			int itemCount=0;
    			if(null!=iItemList){
    				itemCount=iItemList.length;
    			}else if(null!=iIconList){
    				itemCount=iIconList.length;
    			}                
									                
    			if(itemCount<=iDisplayCount)
    				iEndIndex = itemCount-1;
				else
    				iEndIndex = (iDisplayCount-1);
				
                                    }else if(null!=iItemList&&iEndIndex<iItemList.length-1 || null!=iIconList && iEndIndex<iIconList.length-1 ){
    			// When more rows exist below, the window and the selection slide down together by
    			// one.
    			iStartIndex++;
    			iCurrIndex++;
    			iEndIndex++;
    		}
			// Any pending pixel scroll is dropped before iEndYPos is set to one item height below
			// the current iStartYPos.
			if( null!=iListScrollTimer){
						iListScrollTimer.cancel();
						iListScrollTimer=null;
					}	                                                    	 
    			iEndYPos=iStartYPos+iItemHeight;
    	        // Type 1 tells the scroll bar the move was downward; the scroll bar also receives
    	        // the 1-based selected index.
    	        updateScrollBarPointer((byte)1);
    			validateAndStartHorScroll();
    			callPaint();

    		break;
    		
    	case -1: //UP Key
    		
            if(null!=iItemStartCharIndex){
            	iItemStartCharIndex[iCurrIndex] = 0;    				    			
            }                        
    		iCtrToWait = 0;    		
    		// Up moves within the window. At the top row it wraps to iEndIndex only when the
    		// window already spans every item and iIsListOn is false; otherwise it slides the
    		// window up while rows remain above.
    		if(iCurrIndex>iStartIndex){
    			iCurrIndex--;				
    		}else if(iCurrIndex==iStartIndex && null!=iItemList
            		&& (iEndIndex-iStartIndex) == (iItemList.length-1)
            		&& !UiController.iUiController.iIsListOn 
            		){
    			//Cycle through the list
    			iCurrIndex = iEndIndex;
    			
    		}else if(iStartIndex>0){
    			iStartIndex--;
    			iCurrIndex--;
    			iEndIndex--;    			
    		}

	        // Type 2 tells the scroll bar the move was upward.
	        updateScrollBarPointer((byte)2);
			validateAndStartHorScroll();
			
    		callPaint();
    		
    		break;
    	case 48:
    	case 49:
    	case 50:
    	case 51:
    	case 52:
    	case 53:
    	case 54:
    	case 55:
    	case 56:
    	case 57:
            // Key code minus 48 gives the digit, so codes 48 to 57 index CHARACTERS directly. If
            // no item starts with the chosen character the selection stays where it is, though
            // setSel still repaints.
            char ch=handleKeyPad(aKeyCode);
    		setSel(returnCharIndex(ch));
    		break;
    	}    	
    }
    /**
     * Returns the index of the first item, from index 1 onward, whose first character equals the
     * given one, compared case-sensitively; otherwise returns the current index. Each item checked
     * must be non-null and non-empty, because charAt(0) is read on it.
     */
    private int returnCharIndex(char str){
        String chkStr=null;
        for(int i=1;i<iItemList.length;i++){
              chkStr=iItemList[i];
              if(str==chkStr.charAt(0)){
                    return i;
              }

        }
        return iCurrIndex;
    }       			          
    /**
     * Repeating the same key within KEY_TIME_OUT moves to the next character on that key, wrapping
     * after the last, and restarts the timing. A slow repeat or a different key returns the key's
     * first character. Pressing key 50 five times quickly gives A, B, C, 2, A.
     */
    private char handleKeyPad(int aKeyCode){        
        if(iPrevKey==aKeyCode){
        
                iCurrTime=System.currentTimeMillis();
                
                if((iCurrTime-iStartTime)<KEY_TIME_OUT){
                        if(iCharIndex<(CHARACTERS[aKeyCode-48]).length-1)
                            iCharIndex++;                        

                        else
                            iCharIndex=0;

                        iStartTime=System.currentTimeMillis();                            
                     }else{   
                        iCharIndex=0;       
                        iStartTime=System.currentTimeMillis();   
                     }
        }else{          
                iPrevKey=aKeyCode;                                      
                iStartTime=System.currentTimeMillis();   
                iCharIndex=0;
        }                            
		return CHARACTERS[aKeyCode-48][iCharIndex];
    }
    
	/**
	 * Losing focus stops horizontal scrolling; gaining focus checks whether the selected text
	 * needs to scroll.
	 */
	public void setFocus(boolean aNewFocus){
		iIsFocus = aNewFocus;
		if(!aNewFocus){
			cancelScrolling();
		}else{
			validateAndStartHorScroll();
		}
	}
	public void setSelectionType(int aType){
		iSelectionType = aType;
	}
    /**
     * Keeps its own two-slot array and copies the first two entries of the argument, which must
     * have at least two. Slot 0 is the icon that insertIconAt treats as checked.
     */
    public void setRadioIconArray(Image[] arr){
        if(iRadioIconArray==null){
            iRadioIconArray = new Image[2];
        }
    iRadioIconArray[0] = arr[0];    
    iRadioIconArray[1] = arr[1];    
    }	
	/**
	 * An inactive control paints nothing, so its scroll timer is stopped as well.
	 */
	public void setActive(boolean aActive){
		iIsActive = aActive;
		if(aActive){
			validateAndStartHorScroll();
		}else{
			cancelScrolling();
		}
		
	}
	/**
	 * Timer callback. SCROLL_DOWN moves iStartYPos down 2 pixels per tick and repaints until it
	 * reaches iEndYPos, then cancels its own timer. Any other code performs one horizontal scroll
	 * step and asks the parent to repaint only the selected row. That row's top is the
	 * window-relative index times the item height, so for row 3 in a window starting at 1 with
	 * 20-pixel rows it is iY + 40.
	 */
	public void executeTask(Object aParam){
		byte task=((Byte)aParam).byteValue();
		switch(task){
		case SCROLL_DOWN:                        
			if(iStartYPos<iEndYPos){                            
				iStartYPos+=2;
                                updateScrollBarPointer((byte)1);
				validateAndStartHorScroll();
				callPaint();                    
			}else{
				if( null!=iListScrollTimer){
					iListScrollTimer.cancel();
					iListScrollTimer=null;
				}                                
			}            
                        break;
                default:
				scrollHorizontal();                             
				int itemHeight = getItemHeight();
				iParent.callPaint(iX,iY+(iCurrIndex-iStartIndex)*itemHeight,iDx,itemHeight);
				break;
		}                
	}
	
	public OtsListBoxCtl(UiNotifier aParent){
		super();
		// The parent receives the partial repaint requests made during horizontal scrolling.
		iParent = aParent;
	}
	
	/**
	 * Changing the bounds recomputes how many rows fit and where the window ends; the window start
	 * and the selection are left as they were.
	 */
	public void setDimention(int aX, int aY, int aDx, int aDy){
		iX = aX;
		iY = aY;
		iDx = aDx;
		iDy = aDy;
		recalculateItemCounts();                
	}
	/**
	 * The number of rows that fit is the height divided by getItemHeight, which includes both
	 * margins; a height of 100 with 20-pixel rows gives 5. The window end becomes the last item
	 * when all items fit, else the row count minus 1. Nothing changes when the list has no items.
	 */
	private void recalculateItemCounts(){
		iDisplayCount = iDy/getItemHeight();
		int itemCount=0;
		
		if(iItemList != null || null!=iIconList){                
			if(null!=iItemList){
				itemCount=iItemList.length;
			}else if(null!=iIconList){
				itemCount=iIconList.length;
			}                
			
			if(itemCount<=iDisplayCount)
				iEndIndex = itemCount-1;
			else
				iEndIndex = (iDisplayCount-1);                        
		}                        
		
	}
	public int getDisplayCount(){
		return iDisplayCount;
	}
	
	/**
	 * Unlike recalculateItemCounts, this ignores icon height when no fixed item height is set and
	 * uses the font height plus margins instead. It also moves the window so the selected row is
	 * the last visible one where possible: with selection 7 and 5 rows, the window becomes 3..7.
	 */
	public void setHeight(int aHeight){
		iDy = aHeight;
		if(iItemHeight>0){
			iDisplayCount = iDy /(iItemHeight+2*iVerticalMargin);
		}else{
			iDisplayCount = iDy /(iFont.getHeight()+2*iVerticalMargin);                        
		}        
		int itemCount=0;
		
		if(iItemList != null || null!=iIconList){
			if(null!=iItemList){
				itemCount=iItemList.length;
			}else if(null!=iIconList){
				itemCount=iIconList.length;
			}                
			
			iStartIndex = iCurrIndex - iDisplayCount + 1;
			if(0 > iStartIndex)
				iStartIndex =0;		
			if(itemCount<=iDisplayCount)
				iEndIndex = iStartIndex + itemCount-1;
			else
				iEndIndex = iStartIndex + iDisplayCount -1;                        
		}
	}    
	/**
	 * Values of zero or less are ignored, and the previous count is kept.
	 */
	public void setNumberOfContiguousSelection(int aNoOfRowSelection){
		if(0<aNoOfRowSelection)
			iNoOfRowSelection = aNoOfRowSelection;
	}   
    
	/**
	 * Height of one text row with its margins, ignoring icons and any fixed item height.
	 */
	public int oneRowHeight(){
		return iFont.getHeight()+2*iVerticalMargin;    
	}
  
	public void setSelectionColor(int aBGColor,int aTextColor){
	    iSelBgColor = aBGColor;
	    iSelTextColor = aTextColor;
	}
	public void setNonSelectionColor(int aNotSelBGColor,int aNotSelTextColor){
	    iUnSelBgColor = aNotSelBGColor;
	    iUnSelTextColor = aNotSelTextColor;
	}    
	/**
	 * The array is kept by reference, so changeTextColorAt writes into the caller's array.
	 */
	public void setTextColorArray(int[] aTextColorArray){
		iTextColorArray = aTextColorArray;    
	}
	
	/**
	 * On an empty list, the string is first broken into lines for the small font and the screen
	 * width minus 6, and each line becomes its own item. Otherwise the string is inserted unbroken
	 * at aPos, or appended when aPos is -1 or past the end. An icon is inserted at the same place
	 * only when both an icon list and img exist. Scroll offsets are reallocated, so every row
	 * shows from its first character afterwards. The window is recomputed only on the first call.
	 */
	public void addItemInList(String aStr,Image img, int aPos){
		boolean forImage=false;
        String[] itemText= null;
        Image[] icons = null;
        itemText = UiController.iUiController.breakStringToLines(aStr, Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL), UiController.iUiController.iScreenWidth-6);
		if(iItemList ==null){
			iItemList = itemText;
			iStartIndex = 0;
			iCurrIndex = 0;
			recalculateItemCounts();
			iItemStartCharIndex = new int[itemText.length];
			return; 
		}
		// A new array one longer than the current list; the line-broken result from above is not
		// used on this path.
		itemText = new String[(iItemList.length+1)];
				
		if(iIconList != null && img !=null){
			forImage=true;
		}
		if(forImage){
			icons = new Image[(iIconList.length+1)];
		}
		// Append case: with 3 items, an aPos of 5 puts the new item at index 3.
		if(-1 == aPos || iItemList.length<=aPos ){
    			System.arraycopy(iItemList,0,itemText,0,iItemList.length);
			itemText[itemText.length-1] = aStr;   			
			if(forImage){
    				System.arraycopy(iIconList,0,icons,0,iIconList.length);
				icons[icons.length-1] = img;
			}
		}else{
			System.arraycopy(iItemList,0,itemText,0,aPos);
			if(forImage){
            	System.arraycopy(iIconList,0,icons,0,aPos);
            }

			itemText[aPos] = aStr;            	
			if(forImage){
				icons[aPos] = img;   
			}

			// Items from aPos onward shift up by one, so inserting at 1 into [a, b, c] gives [a,
			// new, b, c].
			System.arraycopy(iItemList, aPos, itemText, aPos+1, iItemList.length-aPos);   					 				
			if(forImage){
                System.arraycopy(iIconList, aPos, icons, aPos+1, iIconList.length-aPos);            
			}   				

		}            	
			
		iItemList = itemText;
        if(iItemStartCharIndex != null){
            iItemStartCharIndex = null;
        }
		iItemStartCharIndex = new int[itemText.length];
		if(forImage){
			iIconList = icons;
		}
		itemText = null;
		icons = null;
	}   	
    
    
	/**
	 * Null or empty arrays are ignored. A new array resets the selection and the window to the top
	 * and allocates fresh scroll offsets and directions. The radio-check array is replaced only
	 * when it is shorter than the new list, so existing checks survive when it is long enough.
	 */
	public void setItemTextArray(String[] aItemList){
		if(null==aItemList)
			return;		
		int itemCount = aItemList.length;
		if(itemCount <=0){
			return;
		}
		iItemList = aItemList;
		iStartIndex = 0;
		iCurrIndex = 0;
		recalculateItemCounts();
        if(iItemStartCharIndex != null){
            iItemStartCharIndex = null;
        }
		iItemStartCharIndex = new int[itemCount];
		if(iHScrollDir != null){
			iHScrollDir = null;
		}
		iHScrollDir = new int[itemCount];                
		
        if(iCheckedListArray == null || iCheckedListArray.length < aItemList.length){
            iCheckedListArray = new boolean[aItemList.length];
        }
    }    		
	/**
	 * Data objects are looked up by the same index as the rows, through getDataByIndex.
	 */
	public void setData(Object[] aData){
		iData = aData;    
	}
	
    /**
     * The array is stored even when null or empty, so passing null removes the right-hand entries;
     * the old margins and type are then left in place. Each non-null entry's right margin is its
     * text width in iFont, or its image width, plus 4, and null entries reserve 4. The type must
     * match the element class, because entries are cast according to it.
     */
    public void setRightListArray(Object[] aRightList, byte aRightFirstListType){
        iRightList = aRightList;
        if(aRightList == null){
            return;
        }
        int rightCount = aRightList.length;

        if(rightCount <=0){
            return;
        }
        iRightListType = aRightFirstListType;
        if(iHorRightMargin!=null){
            iHorRightMargin=null;
        }            
        iHorRightMargin = new int[rightCount];
        Image img=null;
        String str=null;
        for(int i=0; i<rightCount; i++){
            if(null!=iRightList[i]){
                switch(aRightFirstListType){
    	        case RIGHT_LIST_TEXT:
                    str = (String)iRightList[i];
                    if(str!=null){
                        iHorRightMargin[i] = iFont.stringWidth(str)+HOR_MIN_MARGINE;
                    }
                    break;
                case RIGHT_LIST_IMAGE:
                    img = (Image)iRightList[i];
                    if(img!=null){
                        iHorRightMargin[i] = img.getWidth()+HOR_MIN_MARGINE;
                    }
                    break;
                }
            }else{
                iHorRightMargin[i] = HOR_MIN_MARGINE;
            }                        
        }
            
    }
    /**
     * Ignores null or empty arrays. Stores the icons and resets the selection and window start to
     * row 0 without recomputing the window end. Each icon's width plus 4 becomes its left margin,
     * and rows with no icon keep 0.
     */
    public void setIconArray(Object[] aIconList){
        int iconCount=0;
        if(aIconList == null){
            return;
        }
        iconCount = aIconList.length;        
        if(iconCount <=0){
            return;
        }
        iIconList = aIconList;
        iStartIndex = 0;
        iCurrIndex = 0;
        if(iHorLeftMargin!=null){
            iHorLeftMargin=null;
        }            

        Image icon=null;
        iHorLeftMargin= new int[iconCount];
        for(int i=0; i<iconCount; i++){
            icon = (Image)iIconList[i];
            if(icon!=null){
                iHorLeftMargin[i] = icon.getWidth()+HOR_MIN_MARGINE;
            }                    
        }
    }
    /**
     * Replaces one icon when the index is in range. When radio icons are set, the row becomes
     * checked if the new icon is the same object as radio icon 0, and unchecked otherwise.
     */
    public void insertIconAt(int aIndex, Object aIcon){
        if(aIndex <0|| iIconList == null || aIndex >= iIconList.length){
            return;
        }
        iIconList[aIndex] = aIcon; 
        if(iRadioIconArray != null){
            if( (Image)aIcon == iRadioIconArray[0]){
                iCheckedListArray[aIndex] = true;
            }else{
                iCheckedListArray[aIndex] = false;                
            }
        }        
        
    }
	/**
	 * Replaces one row's text within bounds and needs an existing item list; the row's scroll
	 * offset is left as it is.
	 */
	public void insertItemAt(int aIndex, String aItem){
		if(aIndex <0 || aIndex >= iItemList.length){
			return;
		}
		iItemList[aIndex] = aItem;
	}
	
	/**
	 * Ignored when there is no colour array or when the index is out of range.
	 */
	public void changeTextColorAt(int aIndex, int aNewColor){
		if(iTextColorArray == null)
			return;
		if(aIndex <0 || aIndex >= iTextColorArray.length){
			return;
		}
		iTextColorArray[aIndex] = aNewColor;
	}
	/**
	 * Clamps the index to 0 or, when items exist, to the last item. It resets the old row's scroll
	 * offset and idle counter, then shifts the window so the selection and its contiguous rows
	 * fit. With start 0, end 4, 5 rows, a one-row selection and index 6, diff is 7, so the window
	 * moves by 2 to 2..6. Selecting above the window makes the selection the new start.
	 */
	public void setSel(int aCurrIndex){
        	
		if(null!=iItemStartCharIndex){
			iItemStartCharIndex[iCurrIndex] = 0;    				    			
		}                        
		iCtrToWait = 0;		
		if(aCurrIndex < 0){
			iCurrIndex = 0;
		}else if(null!=iItemList && aCurrIndex>(iItemList.length-1)){
			iCurrIndex = iItemList.length-1;
		}else
			iCurrIndex = aCurrIndex;			
		int diff = 0;		
		if(iCurrIndex > iStartIndex){
			diff = iCurrIndex-iStartIndex+iNoOfRowSelection;
			if(diff>iDisplayCount){
				int dx = diff - iDisplayCount;
				iStartIndex += dx;
				iEndIndex += dx;
			}
		}else if(iCurrIndex < iStartIndex){
			iStartIndex = iCurrIndex;
			iEndIndex = iStartIndex+iDisplayCount -1;
		}
        
	        updateScrollBarPointer((byte)1);
			validateAndStartHorScroll();			
    		callPaint();
        
        
	}
    
	/**
	 * Clears all row content and the data array, restores the vertical margin to 2, and leaves the
	 * control inactive, unfocused and borderless with scrolling stopped; colours, list type and
	 * window indexes are kept.
	 */
	public void reset(){
		iTextColorArray = null;
		iItemList = null;
		iIconList = null;
		iRightList = null;
		iData = null;
		iItemStartCharIndex = null;
		iHScrollDir = null;
		iHorLeftMargin = null; //Left Item Horizontal Margin
		iHorRightMargin = null;//Right Item Horizontal Margin
		iVerticalMargin = 2;
		iIsActive =false;
		iIsFocus = false;
        iIsBorder=false;
		cancelScrolling();
		
	}
	
	/**
	 * Returns null when there is no item list or when the selected row has no text.
	 */
	public String getSelItemText(){                
		if(( null!=iItemList
            && null!=iItemList[iCurrIndex])){
			return iItemList[iCurrIndex];
		}else
			return null;
	}
	public int getVerticalMargin(){
		return iVerticalMargin;
    }
	public int getSelItemIndex(){
		return iCurrIndex;
	}

    /**
     * Index of the first checked row, or -1 when none is checked; this needs the check array that
     * setItemTextArray creates.
     */
    public int getSelRadioButtonIndex(){
        for(int i=0; i< iCheckedListArray.length; i++){
            if(iCheckedListArray[i]){
                return i;
            }
        }
        return -1;
    }
    public String getSelRadioButtonText(){
            return iItemList[getSelRadioButtonIndex()];
    }
    
	/**
	 * Counts text items when present, otherwise icons, and returns 0 when there are neither.
	 */
	public int getItemCount(){
		if(null!=iItemList ){
			return iItemList.length;
		}else if(null!=iIconList){
			return iIconList.length;
		}else{
			return 0;
		}		
	}
	public int getStartingIndex(){
		return iStartIndex;
	}
	
	public String getItemByIndex(int aIndex){
		if(iItemList == null){
			return null;
		}
		if(aIndex <0 || aIndex >= iItemList.length){
			return null;
		}else{
			return iItemList[aIndex];
		}                
	}
	
	/**
	 * Returns null when no data is set or when the index lies outside the data array.
	 */
	public Object getDataByIndex(int aIndex){
		if(iData == null){
			return null;
		}
		if(aIndex <0 || aIndex >= iData.length){
			return null;
		}else{
			return iData[aIndex];
		}                
	}
    
	/**
	 * Affects row spacing, getItemHeight and, through it, the number of rows that fit at the next
	 * recalculation.
	 */
	public void setVerticalMargin(int aMargin){
		iVerticalMargin = aMargin;
	}    
    
	/**
	 * One tick of the selected row's text scroll. In phase 0 it waits out iCtrToWait ticks, then
	 * advances the start offset by one character per tick until the remaining text is empty. It
	 * then switches to phase 1 with a 5-tick pause, after which it returns the offset to 0 and
	 * phase 0 with another 5-tick pause. For "Hello" the shown text goes Hello, ello, llo, lo, o,
	 * empty, then back to Hello. Any exception, such as there being no selected text, ends the
	 * tick without effect.
	 */
	void scrollHorizontal(){
		try{
			int charCountToDisplay=0;            
			String selText = getSelItemText();
			int startIndex = iItemStartCharIndex[iCurrIndex];
			// The margins here are the stored icon and right widths, each already including 4, or
			// 4 each when those arrays are absent.
			int horMargin=0;
			if(iHorLeftMargin!=null){
				horMargin = iHorLeftMargin[iCurrIndex];
			}else{
				horMargin = HOR_MIN_MARGINE;
			}
			if(iHorRightMargin!=null){
				horMargin += iHorRightMargin[iCurrIndex];
			}else{
				horMargin += HOR_MIN_MARGINE;
			}
			String displayStr = selText.substring(startIndex);
			int displayStrLen = displayStr.length();
			charCountToDisplay=textCount(displayStr,iDx-horMargin, iFont,false);
                    
			if(iHScrollDir[iCurrIndex] == 0){                
				if(iCtrToWait == 0){                       	
					if(displayStrLen <= 0 ){
						iHScrollDir[iCurrIndex] = 1;						
						iCtrToWait = 5;
					}else{					
						iItemStartCharIndex[iCurrIndex] = startIndex+1;
					}
				}else{
					iCtrToWait--;
				}    			
			}else{
				if(iCtrToWait==0){
					iCtrToWait = 5;
					iHScrollDir[iCurrIndex] = 0;
					iItemStartCharIndex[iCurrIndex] =0;						
				}else
					iCtrToWait--;
			}
		}catch(Exception ex){

		}                    
	}
    
	/**
	 * Starts the horizontal-scroll timer when the selected text is wider than iDx minus the left
	 * and right margins. The first tick comes after 1000 ms and then every 150 ms with task code
	 * 2, and a running timer is reused. For text 180 pixels wide in a 176-pixel control with no
	 * margins set, 180 > 168, so scrolling starts. Any other outcome, including no selected text
	 * or an exception, stops scrolling.
	 */
	private void validateAndStartHorScroll(){
		String selText = null;
		int selTextW = 0;
		try{            
			selText = getSelItemText();
			if(selText != null){   
				selTextW = iFont.stringWidth(selText);
				int horMargin = 0;
				if(iHorLeftMargin!=null){
					horMargin = iHorLeftMargin[iCurrIndex];
				}else{
					horMargin = HOR_MIN_MARGINE;
				}
				if(null!=iHorRightMargin){
					horMargin += iHorRightMargin[iCurrIndex];
				}else{
					horMargin += HOR_MIN_MARGINE;
				}                
				if(selTextW > (iDx- horMargin)){
					if(iTimer == null){
						iTimer = new java.util.Timer();
						iTimer.schedule(new OtsSchedularTask(this,new Byte((byte)2)),1000,LIST_ITEM_SCROLL_DURATION);
					}
					return;
				}
			}
		}catch(Exception ex){

		}
		cancelScrolling();            
	}
	/**
	 * Only when a timer is running, this cancels it and puts the selected row's text back to its
	 * first character.
	 */
	private void cancelScrolling(){
		if(iTimer !=null){    		
			iTimer.cancel();
			iTimer = null;
	        if(null!=iItemStartCharIndex){
	            iItemStartCharIndex[iCurrIndex] = 0;		
	        }    	
		}
	}
	
	public void setScrollBar(OtsScrollBar aScrollBar){
		iScrollBar = aScrollBar;
	}
	
    public void setSecondaryText(String[] aText){
        iSecondaryText=aText;
    }
    public void setItemHeight(int aNewHeight){
    	iItemHeight = aNewHeight;
    }
    public void setLabelArray(String[] aLabelArr){
    	iLabelTextArray = aLabelArr;
    }
    /**
     * Slot height of one row including both margins: the fixed item height when set, else the
     * larger of row 0's icon height and the font height. A 16-pixel icon, a 14-pixel font and
     * margin 2 give 20.
     */
    public int getItemHeight(){
    	if(iItemHeight > 0){
    		return iItemHeight+2*iVerticalMargin;
    	}
		int height=0;
		if(null!=iIconList && null!=iIconList[0]){
            height = ((Image)iIconList[0]).getHeight();
		}
		if(height<iFont.getHeight())
    		height = iFont.getHeight();
		return height+2*iVerticalMargin;
    }

	/**
	 * Passes the 1-based selected index, so row 0 is reported as 1.
	 */
	private void updateScrollBarPointer(byte aType){
	    if(null!=iScrollBar){
			iScrollBar.updateScrollBarPointer(aType,iCurrIndex+1);
		}
	}	
    
}
