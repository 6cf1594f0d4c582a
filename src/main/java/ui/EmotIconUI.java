/*
 * Shows a grid of emoticons cut from one strip image and lets the user move a selection box with
 * the arrow keys. On Select or fire, it inserts the chosen code into the shared message text at
 * the saved cursor position and returns to the previous screen. Each key event updates the
 * selected index and then calls callPaint, which redraws the whole grid and the box. The grid
 * layout is recomputed on every createScreen, and the navigation code divides by
 * smileyCountPerRow, so a paint must run before any arrow key is handled. Codes, images and cell
 * size are static, shared by all instances and cleared by close.
 */
package ui;

import core.UiController;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EmotIconUI extends UiNotifier implements CustomCommandListener {

	/**
	 * Pixel size of one emoticon slice, set by getSmilyImageArray. The width is the strip width
	 * divided by the code count, and the height is the full strip height.
	 */
	private static int smileyWidth;
	private static int smileyHeight;
	
	/**
	 * Top-left corner of the grid: createScreen sets x to 1 and y to one pixel below the banner.
	 */
	int startX; 
	int startY ;
	/**
	 * Cells per row, computed in createScreen as (screen width - 6) / (smileyWidth + 8); it stays
	 * 0 until the first createScreen.
	 */
	int smileyCountPerRow;
	
	
	// total no of rows of the smiley table
	int rows;
	/**
	 * Number of emoticon codes, fixed at construction from getSmilyCodeArray, which holds 9
	 * entries.
	 */
	int totalsmiley;
	
	
	public static byte iCurrState;
	
	/**
	 * Set true by an arrow key and false by any other key or by hideNotify; paint draws the same
	 * screen in both cases.
	 */
	private boolean traversingON = false;
	/**
	 * Index into smilyCodes of the boxed emoticon, -1 until the first createScreen moves it to 0.
	 * prevSelectedSmily holds the index whose box is erased on the next paint.
	 */
	private int   currentSelectedSmily = -1;
	private int   prevSelectedSmily = -1;
	
	/**
	 * Codes in the same order as the slices of the strip image, so code i is shown by image i.
	 */
	public static String[] smilyCodes;	
	public static Vector imgArray;
	
	
	public EmotIconUI(){
		
		smilyCodes    =   getSmilyCodeArray();
		totalsmiley=smilyCodes.length;
		
		
	}//Constructor
	
	
	/**
	 * Back and Select both end by returning to the previous screen; Select first inserts the
	 * chosen code. The screen switches to a loading state with a Cancel-only command bar.
	 * iAddToBackHistory is held false around nextScreen so this return is not added to the
	 * history. Any exception is swallowed.
	 */
	public void commandCalled(String aLabel, Displayable aDisplay) {
		try{
			
			if(aLabel.equals("Back")){
				UiController.iUiController.iAddToBackHistory = false;
				iCurrState = 8;
				addCommands(2);			
				UiController.iUiController.startAnimation("Loading", true);
				
				callPaint();
				if(UiController.iUiController.iV2VMessageType == 2 || UiController.iUiController.iV2VMessageType == 3 || UiController.iUiController.iV2VMessageType == 4)
				{
					// For message types 2, 3 and 4, the type is passed on to the previous screen
					// and then reset to -1; any other type returns with null data.
					UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi,new Integer(UiController.iUiController.iV2VMessageType));
					UiController.iUiController.iV2VMessageType = -1;
				}
				else
		    		UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
				UiController.iUiController.iAddToBackHistory = true;
							
				
			}//back 
			else if(aLabel.equals("Select")){
				UiController.iUiController.smilySelected = smilyCodes[currentSelectedSmily] ;
				
				// Splits the message at the saved cursor and puts the code between the two halves,
				// so "Hi there" with cursor 2 and ":)" becomes "Hi:) there". A cursor outside
				// 0..length makes substring throw, and the catch below swallows that.
				UiController.iUiController.iTextMessage = new StringBuffer().append(UiController.iUiController.iTextMessage.substring(0, UiController.iUiController.currentCursorPosOfTextBox)).append(UiController.iUiController.smilySelected).append(UiController.iUiController.iTextMessage.substring(UiController.iUiController.currentCursorPosOfTextBox,UiController.iUiController.iTextMessage.length())).toString();
				UiController.iUiController.iAddToBackHistory = false;
				iCurrState = 8;
				addCommands(2);			
				UiController.iUiController.startAnimation("Loading", true);
				
				callPaint();
				if(UiController.iUiController.iV2VMessageType == 2 || UiController.iUiController.iV2VMessageType == 3 || UiController.iUiController.iV2VMessageType == 4)
				{
					UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi,new Integer(UiController.iUiController.iV2VMessageType));
					UiController.iUiController.iV2VMessageType = -1;
				}
				else
		    		UiController.iUiController.nextScreen(UiController.iUiController.iPrevUi, null);
				UiController.iUiController.iAddToBackHistory = true;
			}//select
		}catch(Exception ex){}
	}
	
    
    /**
     * Runs when the screen is shown: sets the tab title, stops any running animation, installs
     * Select and Back, and paints.
     */
    public void activate(Object aData) {
    	
		AllDisplays.iSelf.iSingleTabTitle = "EmotIcons";
		UiController.iUiController.stopAnimation();
        addCommands(1);
		
		callPaint();
	}//

	public int getUIState(){ 
        return 2; 
	}

	/** 
     * Called by controller to inform that the user is looking at the notification 
     * @param aNoteActiveStatus true if note is active, false otherwise 
     */ 
    public void noteCallback(boolean aNoteActiveStatus){
    	
    }

    /**
     * Clears the shared statics, so the next instance reloads the codes in its constructor and the
     * images on its first paint.
     */
    public void close() {
		nullifyStaticVariables();
	}//
	
	
	public static void nullifyStaticVariables()
    {
        smileyWidth = 0;        smileyHeight =0;   smilyCodes= null;  imgArray=null;
       
    } 
	
	/**
	 * A new array is built on each call, so a caller may change the result without affecting later
	 * calls.
	 */
	public static String[] getSmilyCodeArray(){
		
		String[] arr = {":)" , ";)", ":P", ":(", ":D", ":-*", ":-O",":<", ":-("};
		return arr;
	}
	
	/**
	 * Returns -1 once nullifyStaticVariables has cleared the codes.
	 */
	public static int getTotalSmily(){
		
		if(null!=smilyCodes)
			return smilyCodes.length;
		else
		 return -1;
		
	}//
	

	/**
	 * Loads the strip image and cuts it into equal-width slices, one per code, storing them in
	 * imgArray and also returning that vector. For a 144-pixel strip and 9 codes, each slice is 16
	 * pixels wide and slice i starts at x = 16*i. Any exception, including a missing resource,
	 * returns null.
	 */
	public static Object getSmilyImageArray(boolean allImages,int[] selectedSmily){
		
		Object retVal = null;
		try{
		Image img  = Image.createImage("/icons/smiley.png");
		int tempTotalSmily = getTotalSmily();
		
		smileyWidth  = img.getWidth()/tempTotalSmily ;//assuming all images are same size and arranged horizontally..
		smileyHeight = img.getHeight();
		
		imgArray = new Vector(tempTotalSmily);
			
		for (int i = 0; i < tempTotalSmily; i++)
		{
			imgArray.addElement(Image.createImage(img, (i * smileyWidth), 0, smileyWidth, smileyHeight, 0));
		}//for
		
		retVal = imgArray;
		
		}catch(Exception ex){retVal = null;}
		
		return retVal;
	}//getSmilyImageArray
		
		
	
	/**
	 * Case 1 gives the browsing commands. Case 2 leaves the left command empty and offers only
	 * Cancel while the screen is being left. Any other value passes a null array to the command
	 * bar.
	 */
	private void addCommands(int aCase)
	{
		String[] commandArray = null;
				
		switch (aCase)
		{		
			case 1:				
				commandArray = new String[]{ "Select", "Back"};
				break;
				
			case 2:				
				commandArray = new String[]{ "", "Cancel"};
				
				break;
			
		}//switch
		
		AllDisplays.iSelf.addCommandsForMenuAndSubmenuWithStyle(commandArray, this, (byte[][]) null);
		
	}//addCommands
	
	
	
	
	
	
	/** 
     * A key has been processed for this screen.  This method is called from UiController.  UiController 
     * will have already set the last used key on this screen that can be retrieved if needed. 
     * 
     * @param aKeyCode the key pressed as defined UiController 
     * @param aKeyType 1 for pressed, 3 for repeated
     */ 
    public void keyEvent(int aKeyCode, int aKeyType){
    	
    	// Only pressed (1) and repeated (3) are dispatched, and repeated does nothing here. Every
    	// call ends in a repaint, whatever the key.
    	switch(aKeyType){ 
        case 1: // pressed
            keyPressed(aKeyCode); 
            break; 
         
        case 3: // repeated
            keyRepeated(aKeyCode); 
            break; 
        } 
    	
    	callPaint();
    	
    }
    
    
    
    /**
	 * A key has been pressed on this screen.  The value is passed in so that subclasses can
	 * manage navigation. 
	 *  
	 * @param int aKeyCode 
	 */
	private void keyPressed(int aKeyCode){
		UiController.iUiController.stopTicker();
		
		traversingON = false;
		
		
		switch (aKeyCode)
		{
		 // Fire inserts the boxed code the same way Select does, then uses the Back path only to
		 // leave the screen, so the code is inserted once.
		 case -5: // fire

			      UiController.iUiController.smilySelected = smilyCodes[currentSelectedSmily] ;
					
					UiController.iUiController.iTextMessage = new StringBuffer().append(UiController.iUiController.iTextMessage.substring(0, UiController.iUiController.currentCursorPosOfTextBox)).append(UiController.iUiController.smilySelected).append(UiController.iUiController.iTextMessage.substring(UiController.iUiController.currentCursorPosOfTextBox,UiController.iUiController.iTextMessage.length())).toString();
				
				
					commandCalled("Back",null);
			
			break;
				
		  case -1: // up
		  case -3: // left
		  case -4: // right
		  case -2: // down
			  
			  traversingON = true;
			  traverseSmily(aKeyCode);
				break;
		}//switch
	}//keyPressed
	
	
	private  void traverseSmily(int aKeyCode)
	{
		
		
		
		switch(aKeyCode)
		{
		case -4: // right
			setNextCurrentSelection(aKeyCode);
			break;
		case -3: // left
			setNextCurrentSelection(aKeyCode);
			break;
		case -2: // down
			setNextCurrentSelection(aKeyCode);
			break;
		case -1: // up
			setNextCurrentSelection(aKeyCode);
			break;
			
		}//switch
		
		
		
	}//
	
	/**
	 * The grid is filled row by row with smileyCountPerRow columns, and the last row is shorter
	 * when the count does not divide evenly. Right and left step through the indexes in order and
	 * wrap between the first and last emoticon.
	 */
	private void setNextCurrentSelection(int aKeyCode)
	{
		int r=0; int c=0;
		switch(aKeyCode)
		{
		case -4: // right
					
					r = currentSelectedSmily/smileyCountPerRow;
					c = currentSelectedSmily%smileyCountPerRow;
				
					if(r>=0 && currentSelectedSmily < (totalsmiley-1))
					{
						
						prevSelectedSmily = currentSelectedSmily; 
						currentSelectedSmily = currentSelectedSmily+1;
					
					}
					else if(currentSelectedSmily==(totalsmiley-1))
					{
						
						prevSelectedSmily = currentSelectedSmily; 
						currentSelectedSmily = 0;
					
					}//else if					
					
					break;
					
		case -3: // left
								
								
								r = currentSelectedSmily/smileyCountPerRow;
								   c = currentSelectedSmily%smileyCountPerRow;
							
								if(currentSelectedSmily ==0  )
								{
									prevSelectedSmily =currentSelectedSmily;
									currentSelectedSmily = totalsmiley-1;
									
								}
								else 
								{
									
									
									prevSelectedSmily = currentSelectedSmily;
									currentSelectedSmily = currentSelectedSmily-1; 
								
									
								}//else if
								
								break;
								
			
		case -1: // up
			
			
			
			r = currentSelectedSmily/smileyCountPerRow;
			   c = currentSelectedSmily%smileyCountPerRow;
			
			
			// Up from any row below the first moves one row up. From the first row it wraps to the
			// same column in the bottom row, or in the row above it when a short last row lacks
			// that column. With 9 emoticons, 7 per row and 2 rows, up from index 1 goes to 8,
			// while up from index 5 adds 7*(2-2) = 0 and stays at 5.
			if(r<=(rows-1) && r>0)
			{
			      
				  
					prevSelectedSmily = currentSelectedSmily;
					currentSelectedSmily = currentSelectedSmily-smileyCountPerRow;
					
					
				
				
			
			}
			else if(r==0)
			{  
				
				
				
					prevSelectedSmily = currentSelectedSmily;
					
					
					if(totalsmiley%smileyCountPerRow!=0 && c>(totalsmiley%smileyCountPerRow-1) )
					{
						currentSelectedSmily = currentSelectedSmily+(smileyCountPerRow*(rows-2));
						
						
					}
					else
					{
							
							currentSelectedSmily = currentSelectedSmily+(smileyCountPerRow*(rows-1));	
							
						
					}//else if
					
			     
			}//else if
			 break;
						
			case -2: // down
			
			
				
				r = currentSelectedSmily/smileyCountPerRow;
				c = currentSelectedSmily%smileyCountPerRow;
				
			
				
				
				// Down moves one row down, except from the second-to-last row into a column the
				// short last row lacks, where it goes back up to the top row. From the last row it
				// goes to index 0. With 9 emoticons and 7 per row, down from 1 goes to 8, down
				// from 5 stays at 5 (5 - 7*0), and down from 8 returns to 0.
				if(r>=0 && r<rows-1)
				{   
				    
					prevSelectedSmily = currentSelectedSmily; 
					
					if(totalsmiley%smileyCountPerRow!=0 && c>(totalsmiley%smileyCountPerRow-1) && (r==(rows-2)))
					{   
						
						currentSelectedSmily = currentSelectedSmily-smileyCountPerRow*(rows-2);
						
						
					
					}
					else
					{
						
						currentSelectedSmily = currentSelectedSmily+smileyCountPerRow; 	
					
					}//else if
				
				
				
				
				}
				else if(r==(rows-1))
				{   
					prevSelectedSmily = currentSelectedSmily;
					currentSelectedSmily = 0;
				
				}//else if
				
				
		     break;
		}//switch
		
		
		
	}//setNextCurrentSelection
	
	
	
	/**
	 * A key has been held (same as holding an arrow) on this screen.  For the given UiController
	 * key code process the value in a way specific to the screen manager.
	 *  
	 * @param aKeyCode the key being repeated as defined in UiController 
	 */ 
    private void keyRepeated(int aKeyCode) 
    { 
    }
    
    /**
     * Draws the grid, then the loading animation on top when one exists; this is how the loading
     * state set on exit becomes visible.
     */
    public void paint(Graphics g)
    { 
    	
   	     if(!traversingON){
   	    	
   	    	
   	    	createScreen(g); 
   	    	
   	    	
   	     }//if
   	     else{
   	    	 createScreen(g);
   	    	 
   	     }//else
   	     
   	     
   	     
   	     if(null!=UiController.iUiController.iAnimation) 
    	 	UiController.iUiController.iAnimation.paint(g);
   	     
    	
    }//paint
    
    
    
    
    
    
    
    public void hideNotify(){
		traversingON = false;
	}
    
    
    
    /**
	 *  UTILITIES
	 */

    
	private void paintSelectionRectangle(Graphics g)
	{	
	
		int x;
		int y;
		
			// clear the previous selection in white
			g.setColor(0xFFFFFF);
			
				// Cells are squares with side smileyWidth + 8, so the box for index i sits at
				// column i % smileyCountPerRow and row i / smileyCountPerRow from the grid origin.
				// Drawing the old box in white erases it before the new box is drawn in black.
				x = (startX+(smileyWidth+8)*(prevSelectedSmily%smileyCountPerRow));
				y = (startY+(smileyWidth+8)*(prevSelectedSmily/smileyCountPerRow));
				
				
				g.drawRect(x,y,smileyWidth+8,smileyWidth+8);
			
			

				g.setColor(0x000000);
			
				
				
				x = (startX+(smileyWidth+8)*(currentSelectedSmily%smileyCountPerRow));
				y = (startY+(smileyWidth+8)*(currentSelectedSmily/smileyCountPerRow));
				
				g.drawRect(x,y,smileyWidth+8,smileyWidth+8);
			
	}//paintSelectionRectangle()	
	
	
private void createScreen(Graphics g)
{
		
// Draw Background
		
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,UiController.iUiController.iScreenWidth,UiController.iUiController.iScreenHeight);
		
				
		int m = 0,k=0;
	
try{		
		// Images and layout are rebuilt on every paint, which also sets the size fields that the
		// layout below uses.
		imgArray = (Vector)getSmilyImageArray(true,null);
		
		
		int totalSpaceForSmileyTable;

		
		totalSpaceForSmileyTable = UiController.iUiController.iScreenWidth-6;
		startX = 1;
		startY = AllDisplays.iSelf.getBannerHeight()+1;
		// With a 176-pixel screen and 16-pixel slices, 170 / 24 = 7 cells per row, and 9 emoticons
		// need 9/7 + 1 = 2 rows.
		smileyCountPerRow   =  totalSpaceForSmileyTable/(smileyWidth+8);
		rows = (totalsmiley/smileyCountPerRow)+((totalsmiley%smileyCountPerRow) > 0 ? 1 : 0); 
		
		
		for (int i = 0; i < rows; i++)
		{
			
			if(rows==1)
			{
				m = totalsmiley;
			}
			else
			{
				
					// The last row holds the remainder, 9 - 7*1 = 2 in that example, and every
					// other row is full. k runs on across rows, so the images are drawn in code
					// order.
					if(i==(rows-1))
					{
						m =(totalsmiley - (smileyCountPerRow*i) );
						
					}
					else
					{
						m = smileyCountPerRow;
					
					}//if
			}//for
			
			
			
			for (int j = 0; j < m; j++)
			{
				// Each image is inset 4 pixels inside its cell to leave room for the selection
				// box. The vertical step uses smileyHeight + 8.
				g.drawImage((Image)imgArray.elementAt(k++),(4+startX+(((smileyWidth+8))*j)),(4+startY+(((smileyHeight+8))*i)),0);
		
			//4 is to add space for color square of size border b/w smileys		
			
			}//for
			

		}//for
		
		
	}catch(Exception ex){}
		
		
		// On the first paint both indexes are -1, so the selection starts at index 0, and the
		// erase step redraws that same cell before it is boxed.
		if(prevSelectedSmily==-1 || prevSelectedSmily == 0)
		{
			if(currentSelectedSmily<=0){ currentSelectedSmily = 0; prevSelectedSmily = 0 ; }
			paintSelectionRectangle(g);
			
			
		}//if
		else
		{
			
			paintSelectionRectangle(g);	
			
		}//else if
		
}//createScreen()

	
}//-------------------------------- EOC EmotIconUI ---------------------
