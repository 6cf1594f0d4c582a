package rtml;

import control.ImageScaleNotifier;
import control.OtsItemCtl;
import control.OtsListBoxCtl;
import control.OtsTextBoxCtl;
import core.UiController;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AllDisplays;

import util.OtsVideo;

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier {

	// containers for cards, fonts and images
	private Vector iCardDataObjArray; 
	private Vector iFontDataObjArray;
	private Vector iImageDataObjArray;
	private Vector iFontArray; // fonts used for drawing input text
	
	OtsTextBoxCtl iTextInputControl;
	private Vector iImageData; // raw image data, used for gif playback
	private int iCardDataStartOffset;
	private byte iCaptionOption;
	private int iControlRectY; //iY - dimension of the RTML on display
	private int iControlRectWidth; // width of the RTML on display
	
	public OtsListBoxCtl iMenuList;
	public boolean iShowScrollBar;
	private int iGifImageId;//which image id is been displayed

	private OtsVideo iGifPlayer;

	private String iTextData;


	
	
	int renderDataTemp(Graphics gc, TRect rect, RocketalkRTMLCardData currCard, boolean aShowSelected) {
		int rectDrawOffset = 8 ; // vertical offset of background rectangles

		int count;
		boolean isSelected = false;
		int topYOffset;
		topYOffset = currCard.getTopYOffsetOfStartIndexComponent();
		
		//component control variables
		String iSelCaption = null;
		int iSelCaptionX=0, iSelCaptionY=0;
		boolean iDrawCaption=false;
		Font iSelCaptionFont=null;
		
		Font font = null;
		Vector array = currCard.getUIDataArrayPointer();
		int loopStartIndex = currCard.getStartIndex();
		int loopEndIndex = currCard.getEndIndex();
		
		try {
			
	// correcting endindex. sometimes endindex ends up in one line, 
	// but entire line is not part of this page. so this will make sure
	// entire line is drawn.
			int lineNo = ((RocketalkRTMLUIData) array.elementAt(loopEndIndex)).iBelongsToLineId;
			int subLineNo = ((RocketalkRTMLUIData) array.elementAt(loopEndIndex)).iBelongsToSubLineId;
			int loop=0;
			for(loop=loopEndIndex+1; loop < array.size() && ((RocketalkRTMLUIData) array.elementAt(loop)).iBelongsToLineId == lineNo && ((RocketalkRTMLUIData) array.elementAt(loop)).iBelongsToSubLineId == subLineNo; loop++) {
			}
			loopEndIndex = loop - 1;
			
			int xPos,YPos;
			xPos = rect.rectX;
			YPos = rect.rectY;
			
			int leftMargin = ((rect.rectWidth * currCard.iCardAttribute.iLeftMarginePercent) /100);
			xPos = xPos + leftMargin; //default x is based on left margin of card
			YPos = YPos - topYOffset;
			RocketalkRTMLUIData currData = (RocketalkRTMLUIData) array.elementAt(loopStartIndex); 
			int prevLineNo = currData.iBelongsToLineId;	  
			int prevSubLineNo = currData.iBelongsToSubLineId;

			int maxHeight = -1;
			int currIdx = currCard.getCurrentIndex() - iCardDataStartOffset;
			if(currIdx < 0) {
				currIdx = 0;
			}
			currData = (RocketalkRTMLUIData) array.elementAt(currIdx);
		  	int componentId = currData.iComponentId;
		  	int currIdxLineNo = currData.iBelongsToLineId;
		  	
			int x=xPos; // this is going to be start x, once line-list is done.
			int y = YPos;

			String captionBuf = null;
			
			maxHeight = getMaxHeightForCurrentLine(loopStartIndex, array, false);
			for(int i = loopStartIndex; i <= loopEndIndex; i++) {
				currData = (RocketalkRTMLUIData) array.elementAt(i); // this is per component...
				recordStat(currCard, currData);
				captionBuf = null;
				if(currData.iBelongsToLineId != prevLineNo || currData.iBelongsToSubLineId != prevSubLineNo) {
					
					//new line encountered. take care of new co-ordinates
					YPos = YPos + maxHeight;
					maxHeight = getMaxHeightForCurrentLine(i, array, false);
					prevLineNo = currData.iBelongsToLineId;
					prevSubLineNo = currData.iBelongsToSubLineId;
					x=xPos;
					y=YPos;
							
				}
				
				boolean isDrawRect = true;
				//now drawing to be done..
				
				int align=0; 
				
				if(currCard.getCurrentIndex() - iCardDataStartOffset < 0) {
					currIdx = 0;
				}
				if(i == currIdx || (currData.iBelongsToLineId == currIdxLineNo && currData.iComponentId == componentId)) {
				//this is the current selected component
					if(iIsFocus) {
						isSelected = true;
						if(!aShowSelected) {
							isSelected = false;
						}
					}
				} 
				//always do these calculations no matter what
				int origYForEachDraw=y; 
				int iCurrFontId = currData.iFontId;
				if(iCurrFontId != -1) {
					align = ((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).getTextAlignment(); // get alignment
				}
				if(0 != align) {
					x = leftMargin + currData.iAlignmentOffset;
				} else { 
					x = x + currData.iAlignmentOffset;
				}
				currData.iX = x; 
				currData.iY = y;
				 
				byte location;
				switch(currData.iContentProperty) {
					// text components
					case 1:
					case 3:
						font = setCustomFont(gc, iCurrFontId);
						setCustomColor(gc, currCard.iCardAttribute.iTextColor);
						
						if(iCurrFontId != -1) {
							setCustomColor(gc, ((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).getFontBGColor());
							if(isSelected) {
								if(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).isDrawBGRect()) {
									gc.fillRect(x, y+rectDrawOffset,  getWidthOfComponent(currData), font.getHeight()+10-rectDrawOffset);
								}
							} else {
								if(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).isDrawBGRect()) {
									gc.fillRect(x, y+rectDrawOffset,  getWidthOfComponent(currData), font.getHeight()+10-rectDrawOffset);
								}
							}
							setCustomColor(gc, ((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).getFontColor());
						}
						
						y = y + font.getHeight() + 5;
						gc.drawString(currData.getTextToDisplay(), x, y-3, Graphics.BASELINE|Graphics.LEFT);
						x = x + getWidthOfComponent(currData); //no need to alter y co-ordinates
						y = origYForEachDraw;
						
						break;
					// image components
					case 2:
					case 6:
					case 8:
					case 10:
					Image bitmap=null;
					bitmap = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageBitmap();
					align = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageAlignment();
					location = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iImageLocation;
					String caption = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageCaption();
					if (caption == null) {
						caption = "";
					}
					int componentHeight = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getComponentHeight();
					int componentWidth = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getComponentWidth();
					componentWidth = componentWidth+10;
					if (0 != location) {
						x = leftMargin + currData.iAlignmentOffset;
					}
					y = y + ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageVerticalSpace() / 2 + 10;
					x += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageHorizontalSpace() / 2;
					int bottomAlignOffset = 0;
					bottomAlignOffset = maxHeight - componentHeight ;
					// alignment 2 places the image at the bottom of the line
					if (align == 2) {
						y += bottomAlignOffset;
					}
					
					//first check whether text needs to be resized or not.
					font = setCustomFont(gc, iCurrFontId);
					int widthInpixels = font.stringWidth(caption); //new width
					captionBuf = caption;
					if(null == captionBuf) {
						return -1;
					}
					if(!isSelected)	{
						// if caption is larger, truncate it and add "." 
						if(componentWidth < widthInpixels) {
							count = textCount(font, caption, componentWidth);
							if(count < caption.length()) {
								// truncate image caption
								if (count == 0) {
									caption=caption.substring(0,1);
								} else {
									caption=caption.substring(0,count);
								}
								if(count > 1) {
									caption=caption.substring(0,count-1);
									caption = captionBuf = caption + ".";
								}
							}
						}
					}
					
					// we are taking image bitmap. if there's no such image... then don't do anything.
					
					//these variable will keep track of Sub-image and display sub image relatively to this image
					
					int origX = x;
					int imageY = y;
					int captionY = y;
					if(null != bitmap) {
						
						// start caption part.
						if (caption.length() > 0) { // ignore whatever could be y
							captionY = y+bitmap.getHeight();
							imageY = y;
							if(null != ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageStr) {
								if (0 == ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageLocation) { // topcenter
									imageY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageMargine * 2;
									imageY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImgHeight;
									
									captionY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageMargine * 2;
									captionY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImgHeight;
								} else if (1 == ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageLocation) {
									captionY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageMargine * 2;
									captionY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImgHeight;
								}
							}
						} else {
							if(null != ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageStr) {
								if (0 == ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageLocation) { // topcenter
									imageY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageMargine * 2;
									imageY += ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImgHeight;
								}
							}
						}
						// end caption part.
						y = imageY;
						x = origX;
							
						if(isSelected) {
							boolean isImageDrawn = false;
							//Menu List Check
							if(null != iMenuList && null != iGifPlayer) {
								stopGifPlayer(false);
							} else if (((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iIsGif && iIsFocus) {
								if(y + bitmap.getHeight() < UiController.iUiController.iScreenHeight) {
									if(iGifImageId != ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId()) {
										//Image Changed in Same Rtml
										stopGifPlayer(true);
									}
									if (y <= AllDisplays.iSelf.getBannerHeight()) {
										isImageDrawn = false;
										stopGifPlayer(true);
									} else if( null == iGifPlayer) {
										try {
											iGifImageId = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId();
											iGifPlayer = new OtsVideo();
											iGifPlayer.setDimension(x,y,bitmap.getWidth(), bitmap.getHeight());
											iGifPlayer.playVideoWithBinaryData(null, (byte[])iImageData.elementAt(((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId()-1), "image/gif",false);
											isImageDrawn = true;
										} catch (Throwable th) {
											isImageDrawn = false;
											iGifPlayer.stopVideoPlayRecord();
										}
									} else if(iGifPlayer.getYPos() != y) {
										try {
											stopGifPlayer(false);
											
											iGifPlayer.setDimension(x,y,bitmap.getWidth(), bitmap.getHeight());
											iGifPlayer.playVideoWithBinaryData(null, (byte[])iImageData.elementAt(((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId()-1), "image/gif",false);
											isImageDrawn = true;
										} catch (Throwable th) {
											isImageDrawn = false;
											iGifPlayer.stopVideoPlayRecord();
										}
									}
								}
							}
							
							if(null != ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageStr) {
								TRect imageRect = new TRect(x,y,bitmap.getWidth(),bitmap.getHeight());
								//x, y and bitmap helps in positioning the sub images correctly.
								drawSubIconsAroundTheImage(gc, imageRect, currData, ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageLocation, isSelected);
							} else if(!isImageDrawn){
								//draw the still image when the gif player is not showing it
								if(((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId()>-1 ) {
									gc.drawImage(bitmap, x, y, Graphics.TOP|Graphics.LEFT);
								}
							}
						} else if(null != ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageStr) {
							
							TRect imageRect = new TRect(x,y,bitmap.getWidth(),bitmap.getHeight());
							//x, y and bitmap helps in positioning the sub images correctly.
							drawSubIconsAroundTheImage(gc, imageRect, currData, 
									((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).iSubImageLocation
									, isSelected);
						} else {
							if(((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageDataId()>-1 ) {
								gc.drawImage(bitmap, x, y, Graphics.TOP|Graphics.LEFT);
								
							}
						}
														
						if(caption.length() > 0) {					
							// and it will also ignore y-coordinates of its sub-image.
							y = captionY;
							x = origX;

							font = setCustomFont(gc, iCurrFontId);
							
							if(isSelected && componentId == currData.iComponentId &&
										(currData.iContentProperty == 8 
												|| currData.iContentProperty == 6)) {
								setCustomColor(gc, currCard.iCardAttribute.iLinkBgColor);
								widthInpixels = font.stringWidth(caption); //new width
								isDrawRect = false;
							}
							setCustomColor(gc, currCard.iCardAttribute.iTextColor);
							
							if(isDrawRect) {
								if(iCurrFontId != -1) {
									int color = ((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).getFontBGColor();
									setCustomColor(gc, color);
									widthInpixels = font.stringWidth(caption); //new width
									gc.fillRect(x-1, y+rectDrawOffset,  widthInpixels+2, font.getHeight());
								}
							}
							if(isSelected) {
								setCustomColor(gc, currCard.iCardAttribute.iLinkTextColor);
							} else {
								setCustomColor(gc, currCard.iCardAttribute.iTextColor);
							}
							
							y = y + font.getHeight();
							gc.setFont(font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
							componentWidth = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getComponentWidth();
							componentWidth -= ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageHorizontalSpace();
							
							
							if(isSelected || iCaptionOption == 2) {
								if(font.stringWidth(caption) < componentWidth) { // this component width has been reduced by horiz space.
									x = x+(componentWidth-font.stringWidth(caption))/2;
								}
							}

							if (isSelected) {								
								//selected caption is drawn after all components
								iSelCaption = caption;	
								iSelCaptionX = x;
								iSelCaptionY = y;
								iDrawCaption = true;
								iSelCaptionFont = font;
							}else {
								gc.drawString(caption, x+bitmap.getWidth()/2, y, Graphics.BASELINE|Graphics.HCENTER);
							}
							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
						}
					}
					
						if(isSelected 
								&& (currData.iContentProperty == 6 
										|| currData.iContentProperty == 8)
								&& componentId == currData.iComponentId) {

							setCustomColor(gc, currCard.iCardAttribute.iLinkBgColor);
						    //Drawing bounding border of component
							gc.drawRect(origX-3, imageY-3, bitmap.getWidth()+5, bitmap.getHeight()+5);
							gc.drawRect(origX-2, imageY-2, bitmap.getWidth()+3, bitmap.getHeight()+3);
							isDrawRect = false;
						}
						
						y = origYForEachDraw;
						x = origX;
						x = x-((RocketalkRTMLImageData)iImageDataObjArray.elementAt(currData.iImageId)).getImageHorizontalSpace() / 2;
						x = x + getWidthOfComponent(currData);
					
					break;	
					
					// links, strings and buttons
					case 4:
					case 5:
					case 7:
					{
						String linkStr = currData.getTextToDisplay();
						boolean iSButton = false;
						font = setCustomFont(gc, iCurrFontId);
					    
						if(linkStr.startsWith("<Button>")){
							
							linkStr = linkStr.substring(linkStr.indexOf("<Button>")+"<Button>".length());
						
							iSButton = true;
							
							y=y-10;
							gc.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
						}
						
						if(isSelected && componentId == currData.iComponentId) {
							if(iSButton){
								//Draw Round Rectangle
								setCustomColor(gc, 0xFFAC00);//Button Background color.
								gc.fillRoundRect((int) ((iControlRectWidth - font.stringWidth(linkStr) - 20) / 2),
										y+rectDrawOffset-2,
										font.stringWidth(linkStr) + 20,font.getHeight()+4, 20, 20);
								
								setCustomColor(gc, 0x000000);//Button Border color.
								gc.drawRoundRect((int)((iControlRectWidth - font.stringWidth(linkStr) - 20) / 2), 
										y+rectDrawOffset-2,
										font.stringWidth(linkStr) + 20,font.getHeight()+4, 20,20);								
							}else{
								setCustomColor(gc, currCard.iCardAttribute.iLinkBgColor);
								
								gc.fillRect(x-1, y+rectDrawOffset-1,  getWidthOfComponent(currData), font.getHeight()+3);
								isDrawRect = false;
							}
						}else if(iSButton){
							//Draw Round Rectangle
							setCustomColor(gc, 0xA69FA4);//Button Background color.
							gc.fillRoundRect((int) ((iControlRectWidth - font.stringWidth(linkStr) - 20) / 2),
									y+rectDrawOffset-2,
									font.stringWidth(linkStr) + 20,font.getHeight()+4, 20, 20);
							
							setCustomColor(gc, 0x000000);//Button Border color.
							gc.drawRoundRect((int)((iControlRectWidth - font.stringWidth(linkStr) - 20) / 2), 
									y+rectDrawOffset-2,
									font.stringWidth(linkStr) + 20,font.getHeight()+4, 20,20);
						}

						if(isSelected) {
							setCustomColor(gc, currCard.iCardAttribute.iLinkTextColor);
						} else {
							setCustomColor(gc, currData.iUnselectedLinkTextColor);
						}
						
						if(isSelected) {
							if(isDrawRect && !iSButton) {
									int color = ((RocketalkRTMLFontData)iFontDataObjArray.elementAt(iCurrFontId)).getFontBGColor();
									setCustomColor(gc, color);
									gc.fillRect(x, y+rectDrawOffset+3, getWidthOfComponent(currData),  font.getHeight()+10-rectDrawOffset);
							}
						
							int iLinkTextColor = currCard.iCardAttribute.iLinkTextColor;
						} 
						if(!isSelected) {
							setCustomColor(gc, currData.iUnselectedLinkTextColor);
						}
						
								y = y + font.getHeight() + 5;
								if(iSButton){
									if(isSelected) {
										gc.setColor(0x000000);
									} else {
										gc.setColor(0x000000);
									}
									gc.drawString(linkStr, iControlRectWidth/2, y, Graphics.BASELINE|Graphics.HCENTER);
								}
								else{
							gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL));
									gc.drawString(linkStr, x, y, Graphics.BASELINE|Graphics.LEFT);
								}
								
							if(isSelected) {
								gc.setFont(font);
							} else {
								gc.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
							}
							
							x = x + getWidthOfComponent(currData); 
							y = origYForEachDraw;
						break;
					}
				    // input controls
				    case 9:
				    {
				    	origYForEachDraw=y;
				    	y = y+2;
				    	currData.iPointX = x;
					    currData.iPointY = y;
					    
					    RocketalkRTMLInputData input = (RocketalkRTMLInputData) currData.iObjPointer;
				    	if(null == input) {
				    		break;
				    	}
					    if(null != input.iActualText) {
					    	input.iActualText = input.iActualText.trim();
					    }
					    
					    /**
					     * Draw text box or drop down box as per its type
					     */

						location = (byte) input.iControlLocation;
					    if(0 != location) { 
							x = leftMargin + currData.iAlignmentOffset;
						}
				 
						font = (Font) iFontArray.elementAt(0);
					    gc.setFont(font);
					    if(input.iInputControlType == 3) {
					    	// drop down box

							if(input.iControlRectWidth == 0 && input.iActualText != null && input.iActualText.length() > 0) {
								input.iControlRectWidth = font.stringWidth(input.iActualText)+input.iImageRefForDropArrow.getWidth()+2;
							}
					    	
					    	//always draw white rectangle
					    	gc.setColor(0xFFFFFF);
					    	gc.fillRect(x, y, input.iControlRectWidth, input.iControlRectHeight+2);
					    	
					    	//draw orange rectangle if this is focus
					    	if(isSelected) {
					    		gc.setColor(0xFFAC00);
						    	gc.fillRect(x, y, input.iControlRectWidth, input.iControlRectHeight+2);
					    	}
					    	
					    	gc.setColor(0);
					    	gc.drawRect(x, y, input.iControlRectWidth, input.iControlRectHeight+2);

					    	//draw text
					    	
							if(null != input.iActualText && input.iActualText.length() > 0) {
								if(isSelected) {
									gc.setColor(0xC90F0F); //text
								} else {
									gc.setColor(0);
								}
								String tempInputTextDisplay[] = null;
								if(font.stringWidth(input.iActualText) > input.iControlRectWidth) {
							    	tempInputTextDisplay = UiController.iUiController.breakStringToLines(input.iActualText, font, input.iControlRectWidth);
							    }
							    if(null != tempInputTextDisplay) {
									gc.drawString(tempInputTextDisplay[0], x+2, y+font.getHeight(), Graphics.BASELINE|Graphics.LEFT);
								} else {
									gc.drawString(input.iActualText, x+2, y+font.getHeight(), Graphics.BASELINE|Graphics.LEFT);
								}
								tempInputTextDisplay = null;
							}
							//draw image
							gc.drawImage(input.iImageRefForDropArrow, x+input.iControlRectWidth-input.iImageRefForDropArrow.getWidth()+1, currData.iPointY, Graphics.TOP|Graphics.LEFT);
					    } else {
					    	//the focused text input is drawn by a text box control
					    	if (isSelected) {
					    		if(null == iTextInputControl) {
					    			if(input.iInputControlType == 1) {
					    				
						    			//max chars will be used to initialize the control (if mentioned)
							    		if(input.iMaxChar > 0) {
						    				iTextInputControl = new OtsTextBoxCtl(iParent,null,input.iMaxChar,1);
							    		} else {
							    			iTextInputControl = new OtsTextBoxCtl(iParent,null,1000,1);
							    		}
						    		} else if(input.iInputControlType == 2) {
							    		
				    					//max chars will be used to initialize the control  (if mentioned)
								    	if(input.iMaxChar > 0) {
								    		iTextInputControl = new OtsTextBoxCtl(iParent,null,input.iMaxChar,3);
								    	} else {
								    		iTextInputControl = new OtsTextBoxCtl(iParent,null,1000,3);
								    	}
						    		} else {
						    			//text mode input
						    			//max chars will be used to initialize the control (if mentioned)
							    		if(input.iMaxChar > 0) {
							    			iTextInputControl = new OtsTextBoxCtl(iParent,null,input.iMaxChar,0);
							    		} else {
							    			iTextInputControl = new OtsTextBoxCtl(iParent,null,1000,0);
							    		}
						    		}
						    		iTextInputControl.setDimention(x, y, input.iControlRectWidth, input.iControlRectHeight+2 );
						    		iTextInputControl.setActive(true);
						    		iTextInputControl.setFocus(true);
							    
							    	//set text if needed (where default value is available)
							    	if(input.iActualText != null && input.iActualText.length() > 0) {
							    		boolean drawText = true;
							    		if( input.iInputControlType == 0
								    			&& input.iInitialValueBehaviour == 1
								    			&& input.iInitialValue != null
								    			&& input.iActualText != null
								    			&& input.iInitialValue.equals(input.iActualText)) {
								    		drawText = false;
								    	}
							    		if(drawText) {
							    			iTextInputControl.setText(input.iActualText);
							    		}
							    	}
					    		} else {
					    			iTextInputControl.setDimention(x, y, input.iControlRectWidth, input.iControlRectHeight+2 );
					    		}

					    		input.iControlRectX = x;
						    	input.iControlRectY = y;
					    	    iTextInputControl.paint(gc);
					    	    
					    	    if(input.iInputControlType != 1) {
									//draw mode char
					    	    	gc.setColor(0xFFFFFF);
					    	    	gc.fillRect(x+input.iControlRectWidth-iTextInputControl.getFont().stringWidth(iTextInputControl.getModeString())-4, y-iTextInputControl.getFont().getHeight()-2, 
					    	    			iTextInputControl.getFont().stringWidth(iTextInputControl.getModeString())+2,iTextInputControl.getFont().getHeight());
					    	    	
					    	    	gc.setColor(0xFF9F00);
									gc.drawRect(x+input.iControlRectWidth-iTextInputControl.getFont().stringWidth(iTextInputControl.getModeString())-4, y-iTextInputControl.getFont().getHeight()-2, 
											iTextInputControl.getFont().stringWidth(iTextInputControl.getModeString())+2,iTextInputControl.getFont().getHeight());
										gc.setColor(0);
										gc.drawString(iTextInputControl.getModeString(), (x+ input.iControlRectWidth)-iTextInputControl.getFont().stringWidth(iTextInputControl.getModeString())-2, y-iTextInputControl.getFont().getHeight()-2, 0);
				    		}
					    	
					    } else {
					    	gc.setColor(0xFFFFFF);
					    	gc.fillRect(x, y, input.iControlRectWidth, input.iControlRectHeight);
					    	gc.setColor(0);
					    	gc.drawRect(x, y, input.iControlRectWidth, input.iControlRectHeight);
						    
							if(null != input.iActualText && input.iActualText.length() > 0) {
								String tempInputTextDisplay[] = null;
								if(font.stringWidth(input.iActualText) > input.iControlRectWidth) {
							    	tempInputTextDisplay = UiController.iUiController.breakStringToLines(input.iActualText, font, input.iControlRectWidth);
							    }
							    iTextData = input.iActualText;
							    if(input.iInputControlType == 2) {
									// draw one "*" per character of the password
							    	iTextData = "";
							    	for(int ii = 0; ii < input.iActualText.length(); ii++) {
							    		iTextData += "*";
							    	}
							    	gc.drawString(iTextData, x+3, y+font.getHeight()-1, Graphics.BASELINE|Graphics.LEFT);
							    	iTextData = null;
							    } else if(null != tempInputTextDisplay) {
									gc.drawString(tempInputTextDisplay[0], x+3, y+font.getHeight()-1, Graphics.BASELINE|Graphics.LEFT);
								} else {
									gc.drawString(input.iActualText, x+3, y+font.getHeight()-1, Graphics.BASELINE|Graphics.LEFT);
								}
								tempInputTextDisplay = null;
							} else {
								iTextData = null;
							}
					    }

					    }
						x = x + getWidthOfComponent(currData);
						y = origYForEachDraw;
				    	break;
					}
					
				    // embedded cards
				    case 11:
				    case 12:
				    	
				    	//if name is null... then we can't do anything.
				    	if(null == currData.iEmbeddedCardName) break;
				    	
						int cardIndex = getThisCardIndexInArray(currData.iEmbeddedCardName);
						if(-1 == cardIndex) {
							//so this card doesn't exists yet.. parse and create it
							
							cardIndex =  processEmbeddedRTMLCard(currData, true);
						}
						if(0 <= cardIndex) {
							RocketalkRTMLCardData cardData = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt(cardIndex));
							currData.iEmbeddedCardName = ((RocketalkRTMLCardData)(iCardDataObjArray.elementAt(cardIndex))).iCardName;
							
							TRect rtmlRect = new TRect(x,y, cardData.iCardControlRectWidth, cardData.iCardControlRectHeight);
							gc.setClip(x,y,cardData.iCardControlRectWidth,cardData.iCardControlRectHeight);
							renderDataTemp(gc, rtmlRect, cardData, isSelected);
							gc.setClip(0,0,UiController.iUiController.iScreenWidth, UiController.iUiController.getHeight());
							
							
							x = x+  getWidthOfComponent(currData);
						}
						break;
				}
				isSelected = false;
			} //end of for loop
			
			//the selected image caption is drawn last so it stays on top
			
			if(iDrawCaption)
			{
				int strWidth = iSelCaptionFont.stringWidth(iSelCaption);
				if(iSelCaptionX + strWidth > rect.rectWidth - 10)
				{
					iSelCaptionX -= (iSelCaptionX+strWidth)-(rect.rectWidth-10);
				}
				
				setCustomColor(gc, currCard.iCardAttribute.iLinkBgColor);
				
				gc.fillRoundRect(iSelCaptionX - 2,
						iSelCaptionY + 5 - iSelCaptionFont.getHeight(),
						strWidth + 4,
						iSelCaptionFont.getHeight(), 5, 5);
				
				setCustomColor(gc, currCard.iCardAttribute.iLinkTextColor);
				gc.setFont(iSelCaptionFont);			
				gc.drawString(iSelCaption, iSelCaptionX, 
						iSelCaptionY - iSelCaptionFont.getHeight() + 4, Graphics.TOP|Graphics.LEFT);	
				
				iDrawCaption = false;				
			}

			if(iShowScrollBar && currCard.iCardType == 0) {
				float scrollBarAvail = (float) currCard.iTotalHeightOfCard / (float)currCard.iCardControlRectHeight;
				int SEW = (3* currCard.iCardControlRectWidth)/100;
				
				if(scrollBarAvail > 1) {
					//draw a small rect. if greater than 1 page
					int aSCROLL_BAR_HEIGHT = (currCard.iCardControlRectHeight * currCard.iCardControlRectHeight)/currCard.iTotalHeightOfCard;
					currData = (RocketalkRTMLUIData) array.elementAt(loopStartIndex);
			    	int currentPosOfRTML = currData.iActualYPosInWholeUIList + currCard.getTopYOffsetOfStartIndexComponent();
		    	   	int relativePos = (currentPosOfRTML * currCard.iCardControlRectHeight) / currCard.iTotalHeightOfCard;
		    	    gc.setColor(0x7D7D7D);
					gc.drawRect(rect.rectX + (currCard.iCardControlRectWidth-SEW), iControlRectY,
						    		 SEW-1, currCard.iCardControlRectHeight);
					
					gc.setColor( 0x575656 );
					
					gc.fillRect(currCard.iCardControlRectWidth - SEW + 1, 
								relativePos + iControlRectY,
								SEW-2, aSCROLL_BAR_HEIGHT);
				}
			} 
			
			//Draw Menu
			if(iMenuList != null) {
				iMenuList.paint(gc);
			}
			captionBuf = null;
		}
		catch (Exception e) {
			// drawing errors are ignored
		}
		return 0;
	}

	
}
