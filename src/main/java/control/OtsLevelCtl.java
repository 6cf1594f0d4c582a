/*
 * Draws a text label as a rounded background box, as a button, or as scrolling multi-line text
 * with a scroll bar. setParam wraps the text with the controller's breakStringToLines.
 * setDimention adds the scroll bar only if iAllLines already exists, so it must run after setParam
 * for scrolling to be set up; when the lines overflow the height, only iNoOfLines of them are
 * shown. The up and down keys then move iStartLine and the scroll bar pointer. On an InboxUi
 * screen with iIsRTMLOpen false, text goes through paintTextWithSmily, which replaces smiley codes
 * with images from EmotIconUI.
 */
package control;

import core.UiController;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.EmotIconUI;
import ui.InboxUi;
import ui.UiNotifier;

public class OtsLevelCtl extends OtsItemCtl {

    /**
	 * alignment values: 1=LEFT 2=RIGHT 3=MIDDLE
	 */
	public static final byte LEFT=1;
	/**
	 * Values for iAlignment; paint uses them to place the left edge of the text inside the box.
	 */
	public static final byte RIGHT=2;
	public static final byte MIDDLE=3;
    
	private String iLabelText;
	private int iTextColor= 0x0;
	private int iUnSelTextColor = 0x0;
	private int iUnSelBgColor = 0xa69fa4;
	byte iAlignment=LEFT;
	private boolean iDrawBg;
	private boolean iIsButton;
    Font iRightFont;
	
	
	boolean iHorDir;
	int iCtrToWait;
	/**
	 * Created by setDimention only when the lines overflow the height; otherwise it stays null,
	 * and paint and keyPressed check for that.
	 */
	public OtsScrollBar iTextScrollBar = null;
	
	/**
	 * Number of lines drawn at once; paint draws the lines from iStartLine up to iStartLine +
	 * iNoOfLines.
	 */
	public int iNoOfLines=1;
	private String[] iAllLines;
	/**
	 * Index of the first visible line; keyPressed keeps it between 0 and iAllLines.length -
	 * iNoOfLines.
	 */
	private  int iStartLine=0; 
	private boolean iMultiLines;
	private boolean insertSmily = false, iMultipleTabs;
	
   Vector smilyPosInText;
   
   int totalSmilyFound;
   private Vector combinedLine;

private int[][] pos;

/**
 * Set by deactivate; when the label is not focused, it gives a grey background 0xdcdcdc and grey
 * text and outline 0xa9a9a9.
 */
private boolean iIsInactive=false;
	public void close() {

	}

	
	/**
	 * Draws the background, the border and the text of the label, either as
	 * a single line or as the visible part of several lines.
	 */
	 public void paint(Graphics g){
		// An inactive item draws nothing at all.
		if (!iIsActive)
			return;

		int x = iX,  y = iY,  dx = 0,dy = 0;
		// With no size set, the box fits the text: its width plus 2 by one font height.
		if (iDx > 0 && iDy > 0) {
			dx = iDx;
			dy = iDy;

		} else {
			dx = iFont.stringWidth(iLabelText) + 2;
			dy = iFont.getHeight();
		}
		if (iDrawBg) {
			
			// The tab gradient is painted first, so the rounded fill below draws over it.
			if(iMultipleTabs)
				UiController.iUiController.fillGradient(g, x, iY, dx, dy+2, 0x00fb6e4d, 0x00fa0e00);
			// Focus takes precedence over inactive, and inactive over the plain unselected color;
			// the same order is used again for the text color.
			if (iIsFocus){
				
				g.setColor(iBgColor);
				

			}else if(iIsInactive)
					g.setColor(0xdcdcdc);
				else
				g.setColor(iUnSelBgColor);
				// Non-buttons get a rounded outline after the fill; buttons are only filled.
				if (!iIsButton){
					
					if (iIsFocus)
					g.fillRoundRect(x, iY, dx, dy, 25, 25);
					else
						g.fillRoundRect(x, iY, dx, dy, 25, 25);
					if(iIsInactive)
					g.setColor(0xa9a9a9);
					else
					g.setColor(0x0);	
					g.drawRoundRect(x, iY, dx, dy,25,25);
				}	else
					g.fillRoundRect(x, iY, dx, dy, 25, 25);
		}

				if (iIsBorder) {
					g.setColor(iBorderColor);
					g.drawRoundRect(x, iY, dx, dy,25,25);
				}
				if (iIsFocus)
				g.setColor(iTextColor);
			else if(iIsInactive)
					g.setColor(0xa9a9a9);
				else
					g.setColor(iUnSelTextColor);	
				g.setFont(iFont);
				
				// Places single-line text; for MIDDLE with dx 100 and a text width of 40, x = iX +
				// 50 - 20 = iX + 30.
				if (iAlignment == MIDDLE)
					x = x + dx / 2 - (iFont.stringWidth(iLabelText))/2;
				else if (iAlignment == RIGHT)
					x =x + dx -iFont.stringWidth(iLabelText);
				
				
				
			// In multi-line mode each line is aligned on its own against iX and iDx, and the text
			// color is forced to black.
			if(iMultiLines)
				{
				if(null!=iAllLines)	{
					int yPos=y+iFont.getBaselinePosition();
					g.setColor(0x0);
						for(int i=iStartLine;i<iNoOfLines+iStartLine;i++){
							switch (iAlignment) {
							case LEFT:
								x=iX;
								break;
							case RIGHT:
								x=  iX+iDx-iFont.stringWidth(iAllLines[i]);
								break;	
							case MIDDLE:
								x=iX+(iDx-iFont.stringWidth(iAllLines[i]))/2;
								break;
							default:
								break;
							}
							if((UiController.iUiController.iCurrUiScreen instanceof InboxUi) && (!UiController.iUiController.iIsRTMLOpen)){
								 paintTextWithSmily(g, iAllLines[i],x,yPos);
							 }
							 else { 
								 
								g.drawString(iAllLines[i],x,yPos, Graphics.BASELINE
												| Graphics.LEFT);
							}
							
							yPos+=iFont.getHeight();
						}
						if (null != iTextScrollBar){
							iTextScrollBar.paint(g);
						}
					}
				}
			else  {	
				 // With a fixed height, the text is centered vertically; for iDy 30, a font height
				 // of 14 and a baseline of 11, the baseline sits at y + 8 + 11 = y + 19.
				 if (iDy >0){
					 
					
					if((UiController.iUiController.iCurrUiScreen instanceof InboxUi)&& (!UiController.iUiController.iIsRTMLOpen)){
						paintTextWithSmily(g, iLabelText, x, y + (iDy-iFont.getHeight())/2 +iFont.getBaselinePosition());
					 }


					else
						{
						g.drawString(iLabelText, x, y+ (iDy-iFont.getHeight())/2 +iFont.getBaselinePosition(), Graphics.BASELINE
                             | Graphics.LEFT);

						}
				}
				
				else if ((UiController.iUiController.iCurrUiScreen instanceof InboxUi)&& (!UiController.iUiController.iIsRTMLOpen)) {
					
					paintTextWithSmily(g, iLabelText, x, y +iFont.getBaselinePosition());
						
						
					}
				else{ 
					int tmpY = y;
					g.drawString(iLabelText, x, tmpY +iFont.getBaselinePosition(), Graphics.BASELINE
							| Graphics.LEFT);
				}
		
				}
			
				}	
		
	public void setInsertSmily(boolean val){
		insertSmily=val;
	}
	/**
	 * 
	 * @param aMultipleTabs
	 * <br> If true, the background is drawn with a gradient under the tab
	 */
	public void setMultipleTabs(boolean aMultipleTabs) {
		iMultipleTabs = aMultipleTabs;
		
	}
	public boolean getInsertSmily(){
		return insertSmily ;
	}
		
	/**
	 * Draws textLine with every smiley code replaced by its image.
	 * Smiley codes are found with indexOf().
	 * @param g
	 * @param textLine
	 * @param x,y
	 */
	
	
	public void paintTextWithSmily(Graphics g,String textLine,int x,int y){
		// One row per match: start index in the text, pixel width of the code, index of the code,
		// and code length; there is room for 30 rows.
		int smilyPosInText[][]=new int[30][4];
		String substr2 = null;
		int count = -1;
	    int searchPos = 0;
	    
	  
	    
	    
		// The smiley images are loaded once into EmotIconUI.imgArray; any exception while loading
		// is ignored.
		try {
			if(EmotIconUI.imgArray==null){
				EmotIconUI.imgArray = (Vector)EmotIconUI.getSmilyImageArray(true, null);
			}
		}
		catch(Exception e){
		}
		EmotIconUI.smilyCodes = EmotIconUI.getSmilyCodeArray();
		// Rebuilt on each call as the display order of pieces: text Strings mixed with Image
		// objects.
		combinedLine = new Vector(1,1);
		for(int i=0;i<EmotIconUI.smilyCodes.length;i++){
				searchPos = 0;
				// Finds each occurrence of a code and resumes the search after the match; a -1
				// result ends the loop through the while condition, and the search also stops once
				// the next start reaches the last character.
				while(searchPos != -1){
					searchPos = textLine.indexOf(EmotIconUI.smilyCodes[i], searchPos);
					
					if(searchPos == -1)continue;
					count++;
					
					smilyPosInText[count][0] = searchPos;
					smilyPosInText[count][1] = iFont.stringWidth(EmotIconUI.smilyCodes[i]);
					smilyPosInText[count][2] = i;
					smilyPosInText[count][3] = EmotIconUI.smilyCodes[i].length();
					searchPos = searchPos+EmotIconUI.smilyCodes[i].length();
					
					if(searchPos >= textLine.length()-1)break;
				}
				
		}
			
		// sort the found smileys by their position in the text
		for(int i=0;i<=count;i++){
			   // Swaps all four columns together, so each row stays intact while the rows are
			   // ordered by start index.
			   for(int j=i;j<=count;j++){
				   if(smilyPosInText[i][0]>smilyPosInText[j][0]){
					   int temp=0;
					   temp=smilyPosInText[j][0];smilyPosInText[j][0]=smilyPosInText[i][0];smilyPosInText[i][0]=temp;
					   temp=smilyPosInText[j][1];smilyPosInText[j][1]=smilyPosInText[i][1];smilyPosInText[i][1]=temp;
					   temp=smilyPosInText[j][2];smilyPosInText[j][2]=smilyPosInText[i][2];smilyPosInText[i][2]=temp;
					   temp=smilyPosInText[j][3];smilyPosInText[j][3]=smilyPosInText[i][3];smilyPosInText[i][3]=temp;
				   }
			   }
		}
		String substr = null;
		// Cuts the line into the text before the first smiley, the text between consecutive
		// smileys and the text after the last one, skipping empty pieces. For example, "hi :) yo"
		// with ":)" at index 3 gives "hi ", the image, " yo".
		if(count>=0){
			for(int i=0;i<=count;i++){
				  if(i==0){
					  substr = textLine.substring(0,smilyPosInText[i][0]);
					  if(i==count){
						  substr2 = textLine.substring(smilyPosInText[i][0]+smilyPosInText[i][3],textLine.length()); 
					  }
				  }
				  else if(i==count){
					  substr = textLine.substring(((smilyPosInText[i-1][0])+smilyPosInText[i-1][3]),smilyPosInText[i][0]);
					  if((smilyPosInText[i][0]+smilyPosInText[i][3])<textLine.length())
						substr2 = textLine.substring(smilyPosInText[i][0]+smilyPosInText[i][3],textLine.length());  
				  }
				  else{
					  substr = textLine.substring(((smilyPosInText[i-1][0])+smilyPosInText[i-1][3]),smilyPosInText[i][0]);
				  }
				  if(substr!=null && !(substr.equals("")))combinedLine.addElement(substr);
				  combinedLine.addElement(EmotIconUI.imgArray.elementAt(smilyPosInText[i][2]));
				  
				  if(i == count && substr2!=null && !(substr2.equals("")))combinedLine.addElement(substr2);
				  
				  substr2 = null;
				  substr = null;
			  }
		}
		else{
			// With no match, the whole line is a single piece.
			combinedLine.addElement(textLine);
		}
		Object ob;
		Enumeration e = combinedLine.elements();
		int newx = x;
		int newy = y;
		
		// Draws the pieces left to right: strings on baseline y, and images bottom-aligned at y +
		// 2 with a 1 px gap; x advances by each piece's width.
		while(e.hasMoreElements()){
			ob = e.nextElement();
			if(ob instanceof String){
				g.drawString((String)ob,newx,y,Graphics.BASELINE
						| Graphics.LEFT);
				newx+=iFont.stringWidth((String)ob);
			}
			else{
				g.drawImage((Image)ob,newx+1,newy+2,Graphics.BOTTOM|Graphics.LEFT);
				newx+=((Image)ob).getWidth()+1;
			}
		}
		
	}
	
	/**
	 * <br> Making Array with index of smileys
	 * @param textLine
	 * @return pairs of text position and smiley index sorted by position,
	 * or null if no smiley is found
	 */
	public static int[][] parseTextForSmily(String textLine){
		// Runs the same search as paintTextWithSmily, but collects "position,codeIndex" strings in
		// a Vector and then parses them into sorted int pairs; for "a:)b" with code 0 at index 1,
		// the result is {{1, 0}}.
		int searchPos = 0,count = 0;
		Vector smilyPosInText = new Vector(0,1);
	    String entry = null;
		EmotIconUI.smilyCodes = EmotIconUI.getSmilyCodeArray();
		
		for(int i=0;i<EmotIconUI.smilyCodes.length;i++){
			searchPos = 0;
				while(searchPos != -1){
					entry = null;
					searchPos=textLine.indexOf(EmotIconUI.smilyCodes[i], searchPos) ;	
					
					if(searchPos == -1)continue;
					count++;
					entry = searchPos+","+i;
					smilyPosInText.addElement(entry);
					searchPos = searchPos+EmotIconUI.smilyCodes[i].length();
					
					if(searchPos >= textLine.length()-1)break;
				}
		}
		
		int posArray[][] = new int[count][2];
		for(int i=0;i<count;i++){
			entry = null;
			entry = (String)smilyPosInText.elementAt(i);
			posArray[i][0] = searchPos = Integer.parseInt(entry.substring(0,entry.indexOf(",")));
			posArray[i][1] = Integer.parseInt(entry.substring(entry.indexOf(",")+1,entry.length()));
		}
		
		int temp0 = 0,temp1 = 0;
		for(int i=0;i<count;i++){
		   for(int j=i;j<count;j++){
			   if(posArray[i][0]>posArray[j][0]){
				   temp0 = posArray[j][0];temp1 = posArray[j][1];
				   posArray[j][0]=posArray[i][0];posArray[j][1]=posArray[i][1];
				   posArray[i][0]=temp0;posArray[i][1]=temp1;
			   }
		   }
		}
		
		smilyPosInText.removeAllElements();
		smilyPosInText = null;
		// No match gives null rather than an empty array.
		if(count == 0)posArray = null;
		return (count>0?posArray:null);
	}
	
	/**
	 ** @return How many lines text is formed
	 * if this function is used then no need to call  setNoOfLines();
	 */
	public int setParam(String aText,int aRgb,byte aAlign,boolean aIsActive,boolean aIsBorder,boolean aDrawBg){
		// Wraps to iDx - 4 using the width already set, which leaves room for the 4 px scroll bar.
		iAllLines=UiController.iUiController.breakStringToLines(aText, iFont, iDx-4);
		 // iMultiLines is only ever set to true here; a later single-line text does not clear it.
		 if(iAllLines.length>1)
		iMultiLines=true;	
		setParameter( aText, aRgb, aAlign, aIsActive, aIsBorder, aDrawBg);
		// At first every line is visible; setDimention may lower this count.
		iNoOfLines=iAllLines.length;
		return iAllLines.length;
	}
	
	
	/**
	 * @params aSelText - Text color when item is selected 
	 * @params aSelBg - BackGround Color when item is selected
	 * @params aUnSelText - Text color when item is unselected
	 * @params aUnSelBg - BackGround color when item is unselected
	 */
	public void setColor(int aSelText,int aUnSelText, int aSelBg, int aUnSelBg){
		iBgColor = aSelBg;
		iUnSelBgColor = aUnSelBg;
		iTextColor = aSelText;
		iUnSelTextColor = aUnSelText; 
	}
	public void deactivate(){
		iIsInactive=true;
	}

	public void setUnSelectedBgColor(int aUnSelBg){
		iUnSelBgColor = aUnSelBg;
	}
	public void setUnSelectedTextColor(int aUnSelTextColor){
		iUnSelTextColor = aUnSelTextColor; 
	}
	/**
	 * 
	 * @param aText
	 * @param aRgb
	 * @param aAlign
	 * @param aIsActive
	 * @param aIsBorder
	 * @param aDrawBg
	 * @param aIsButton
	 */
	public void setParam(String aText,int aRgb,byte aAlign,boolean aIsActive,boolean aIsBorder,boolean aDrawBg,boolean aIsButton){
		
		iIsButton = aIsButton;
		setParameter( aText, aRgb, aAlign, aIsActive, aIsBorder, aDrawBg);
		
	}
	
	public void setParameter(String aText,int aRgb,byte aAlign,boolean aIsActive,boolean aIsBorder,boolean aDrawBg){
		

		iIsBorder = aIsBorder;
		iIsActive = aIsActive;
		setText(aText);
		iTextColor = aRgb;
		iAlignment = aAlign;
		iDrawBg = aDrawBg;
		
		
	}
	public void setDimention(int aX,int aY,int aDx,int aDy){
		super.setDimention(aX,aY,aDx,aDy);		
		// For 10 lines, a font height of 15 and aDy 60, 4 lines are visible. The bar is 4 px wide
		// at the right edge and has 10 - 4 + 1 = 7 positions, and the text width shrinks by 4.
		if (null!=iAllLines && aDy <iAllLines.length * iFont.getHeight()){
			iNoOfLines = aDy / iFont.getHeight();
			iTextScrollBar =new OtsScrollBar(iParent);
			
			iTextScrollBar.setParam(iAllLines.length, true);
			iTextScrollBar.setDimention(aX + aDx - 4, aY, 4, aDy);
			iTextScrollBar.setTotalRecordCount(iAllLines.length - iNoOfLines + 1);
		
			iDx -= 4;
		}		
	}
	public void setText(String aText) {
		this.iLabelText = aText;
	}

	public void setTextColor(int aRgb) {
		iTextColor = aRgb;
	}

	public String getText() {
		return iLabelText;
	}

	public OtsLevelCtl(UiNotifier aParent) {
		super();
		this.iParent = aParent;

	}

	
	
	public int getHeight() {
		// With no fixed size, the height and width follow the font and the text.
		return iDy > 0 ? iDy:iFont.getHeight();
	}
	
	public int getWidth() {
		return iDx > 0 ? iDx : iFont.stringWidth(this.iLabelText);
	}

	public void setFocus(boolean aFocus) {
		
		super.setFocus(aFocus);
	}
	public void setAlignment(byte aAlignment){
		this.iAlignment=aAlignment;
	}
	public int setNoOfLines(int noOfLines){
		this.iNoOfLines=noOfLines;
		return iNoOfLines;	
	}

	public void keyPressed(int aKeyCode) {
		
		switch(aKeyCode){
		// Down moves iStartLine one step at a time; the scroll bar gets the 1-based index
		// iStartLine + 1. iAllLines must already be set by setParam.
		case -2: // down key
			if(iStartLine<iAllLines.length-iNoOfLines){	
				iStartLine++;
				if (null != iTextScrollBar){
					iTextScrollBar.updateScrollBarPointer(OtsScrollBar.SCROLL_DOWN, iStartLine+1);
				}
			}
		break;
		case -1: // up key
			if(iStartLine>0){	
				iStartLine--;
				if (null != iTextScrollBar){
					iTextScrollBar.updateScrollBarPointer(OtsScrollBar.SCROLL_UP, iStartLine+1);
				}
			}
		break;
		
		}
		
	}
}
