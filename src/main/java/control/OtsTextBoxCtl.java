package control;

import core.UiController;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import ui.UiNotifier;

/**
 * Text box control that allows the user to enter and edit text with the numeric keypad. The text box has various types of constraints set on it. 
 * Following <I><B>Constants</B></I> are used to define the type 
 * <b><i>"OtsTextBoxCtl.UPPER"</i></b> 	: Text box character case uppercase A - Z
 * <b><i>"OtsTextBoxCtl.LOWER"</i></b> 	: Text box character case lowercase a - z
 * <b><i>"OtsTextBoxCtl.TEXT_TYPE_NUMERIC"</i></b>  	: Text box constraint allows all decimal digits 0 to 9.
 * <b><i>"OtsTextBoxCtl.TEXT_TYPE_ANY"	</i></b> 	: Text box constraint allows any type of characters
 * <b><i>"OtsTextBoxCtl.TEXT_TYPE_PASSWORD"</i></b>  	: Text box constraint allows any type of character but the characters are masked **** on the screen of the text box.
 * <B>The component allows the user to enter text as a string.</B> "" (empty string) can be contained in the text box. The editing 
 * component supports character based navigation and deletion (by Backspace Key). 
 */

public class OtsTextBoxCtl extends OtsItemCtl implements OtsSchedularListener, CommandListener{
	// CONSTANTS FOR OtsTextBoxCtl
	/**
     * <b><i>"TEXT_TYPE_ANY"</i></b>: Text box constraint allows any type of characters. 
     */
    public static final int TEXT_TYPE_ANY 			= 0;
    /**
     * <b><i>"TEXT_TYPE_NUMERIC"</i></b>: Text box constraint allows all decimal digits 0 to 9. 
     */
    public static final int TEXT_TYPE_NUMERIC 		= 1;
    /**
     * <b><i>"TEXT_TYPE_ALPHABET"</i></b>: Alphabetic text box type. 
     */
    public static final int TEXT_TYPE_ALPHABET 		= 2;
    /**
     * <b><i>"TEXT_TYPE_PASSWORD"</i></b>: Text box constraint sensitive information such as 
     * password or PIN, where each character is entered will be masked. 
     */
    public static final int TEXT_TYPE_PASSWORD 		= 3;
    /**
     * <b><i>"UPPER"</i></b>: Text box enters uppercase 
     * characters. 
     */
    public static final int UPPER 			    = 0;
    /**
     * <b><i>"LOWER"</i></b>: Text box enters lowercase 
     * characters. 
     */
    public static final int LOWER 			    = 1;
 
    
    
    // CONSTANTS FOR INTERNAL USE
    private static final byte RIGHT_MARGIN 		= 4;
    /**
     * Multi-tap window in milliseconds. A second press of the same key within it cycles the last
     * character, and in password mode the newest character stays visible this long before it is
     * masked.
     */
    private static final int KEY_TIME_OUT		= 950;
	
    private int iTextColor;
    private int iContentType 					= TEXT_TYPE_ANY;
    /**
     * Active keypad mode, toggled by the pound key. For password boxes it keeps its TEXT_TYPE_ANY
     * initializer, so letters can be typed there.
     */
    private int iTempContentType 				= TEXT_TYPE_ANY;
    private StringBuffer iInputBuffer;
    private int iCharCase						= LOWER;
    private int iPrevKey;
    private int iCharIndex;
    private long iStartTime;
    private int iTextLimit						= 100;
    private String iLabel;
    private char iLastCharForPassWord			= '\u0167';
    private Timer iTimer;
    final byte TASK_CHANGE_PASS_CHAR			= 1;
    
    /** Text to be displayed if no text has been entered by user. */
    private String iIdleText;
    /** The start index (of text) to be displayed on the screen. */
    private int iStartIndex;
    /** The end index of text which is currently displayed on the screen. */
    private int iEndIndex;
    /** The index position of the caret (blinking curser). */
    private int iCurrIndex;
    private boolean iIsSmileyEnabled;
	private final Command   COMMAND_DONE = new Command("Done", Command.OK, 0);
	private boolean iUnEditable;
    
	/**
	 * After close the buffer is null, so any later call that reads the text throws.
	 */
	public void close(){
		if(null != iTimer){
			iTimer.cancel();
		}
		iTimer = null;
		iInputBuffer = null;
	}
	

	
	public void setunEditable() {		
		this.iUnEditable = true;
	}


	
	public boolean getunEditable() {
		return iUnEditable;
	}



	/**
	 * Inherited from OtsItemCtl<p>
	 * @param g Graphics object in which UiComp draws itself
	 */
	public void paint(Graphics g) {
		if (!iIsActive) {
			return;
		}
		String str = getValue();
		// A zero end index means the visible window is unset, so it is rebuilt from the start of
		// the text with the cursor at 0.
		if (iEndIndex == 0) {
			iEndIndex = textCount(getValue(), iDx - 4, iFont, false);
			iCurrIndex = 0;
		}
		int yPos = iY;
		if (iLabel != null && iLabel.length() > 0) {
			g.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
			g.setColor(0x000000);
			g.drawString(iLabel, iX, iY, Graphics.TOP | Graphics.LEFT);
			yPos += iFont.getHeight();
		}

		g.setFont(iFont);

		// first fill the text box with background color.       
		g.setColor(iBgColor);
		g.fillRect(iX, yPos, iDx, iDy);   
		// draw the border
		if(iUnEditable){
			g.setColor(0xa9a9a9);		
		}else{
			g.setColor(0x000000);		
		}
		g.drawRect(iX, yPos, iDx, iDy);


		if(iUnEditable){
			g.setColor(0xa9a9a9);		
		}else{
			g.setColor(iTextColor);		
		}
		
		int cursorX;
		if (TEXT_TYPE_PASSWORD != iContentType) {
			g.drawString(str.substring(iStartIndex, iEndIndex), iX + 3, yPos, Graphics.TOP | Graphics.LEFT);
			cursorX = iX + iFont.stringWidth(str.substring(iStartIndex, iCurrIndex))
					+ 3;
		} else {
			// Password text is drawn as one star per visible character except the last. That last
			// character is the one just typed, until the mask timer turns it into '*'.
			StringBuffer stars = new StringBuffer();
			int len = str.substring(iStartIndex, iEndIndex).length();
			for (int p = 0; p < len - 1; p++) {
				stars.append('*');
			}
			if ('\u0167' != iLastCharForPassWord) {
				stars.append(iLastCharForPassWord);
			}
			g.drawString(stars.toString(), iX + 3, yPos,
					Graphics.TOP | Graphics.LEFT);
			// In password mode the cursor always sits after the last drawn character, since left
			// and right moves are ignored there.
			cursorX = iX + iFont.stringWidth(stars.toString()) + 3;
			stars = null;
		}
		if (iIsFocus) {
			g.setColor(0xff9f00);
			g.drawLine(iX + iDx - 1, yPos + 2, iX + iDx - 1, yPos + iDy - 2);
			g.drawLine(iX + iDx - 2, yPos + 3, iX + iDx - 2, yPos + iDy - 2);
			g.drawLine(iX + 2, yPos + iDy - 1, iX + iDx - 2, yPos + iDy - 1);
			g.drawLine(iX + 3, yPos + iDy - 2, iX + iDx - 2, yPos + iDy - 2);

			g.setColor(0x000000);
			g.drawLine(cursorX, yPos + 2, cursorX, yPos + iFont.getHeight());
		} else if (null != iIdleText && 0 == str.length()) {
			// The idle hint appears only when the box is unfocused and empty. It is clipped to the
			// characters that fit the box width.
			g.setColor(0xcccccc);
			cursorX = textCount(iIdleText, iDx - RIGHT_MARGIN, iFont, false);
			g.drawString(iIdleText.substring(0, cursorX), iX + 3,
					yPos, Graphics.TOP | Graphics.LEFT);
		}
	}
    
   
   
   /** Inherited from OtsComponent
    * <p>
    *  Called when a key is held down.
    * <p>
    * @param aKeyCode Key code of the event.
    */
    public void keyRepeated(int aKeyCode) {
    	// Holding a digit key deletes the character before the cursor and inserts the digit
    	// itself, whatever the mode. There is no iTextLimit check on this path.
    	if(aKeyCode >= Canvas.KEY_NUM0 && aKeyCode <= Canvas.KEY_NUM9 )
    	{
    		deleteChar();
    		processForNumeric(aKeyCode);
    	}
    	else
    		keyPressed(aKeyCode);
    	callPaint();
    }
    
    /**
     * Inherited from OtsComponent <p>
     * Called when a key is pressed.
     * @param aKeyCode Key code of the event.
     */
    public void keyPressed(int aKeyCode) {
        boolean flag = false;
        int textLength = getValue().length();
                 
        if( aKeyCode >= Canvas.KEY_NUM0 && aKeyCode <= Canvas.KEY_NUM9) {
            // At the limit a digit is still accepted if it repeats the previous key within
            // KEY_TIME_OUT. Multi-tap then replaces the last character instead of adding one, so
            // with a limit of 10 the length stays 10.
            if(
            	textLength < iTextLimit || (iPrevKey == aKeyCode && textLength == iTextLimit
            								&& System.currentTimeMillis() - iStartTime < KEY_TIME_OUT)
            )
            {
                handleKeyPad(aKeyCode);
                flag = true;
            }
        } 
        else if (-8 == aKeyCode) {
        	// Any pending reveal is cancelled so the deleted character cannot be shown again.
        	// Whatever remains is drawn fully masked, or nothing is drawn if this deletes the only
        	// character.
        	if(TEXT_TYPE_PASSWORD == iContentType){
				if(null != iTimer){
					iTimer.cancel();
					iTimer = null;
				}
				int len = iInputBuffer.length();
				if(len > 0){
					iLastCharForPassWord = '*';
				}
				if(len == 1){
					iLastCharForPassWord = '\u0167';
				}
            }
            deleteChar();
            flag = true;
        } else if(Canvas.KEY_POUND == aKeyCode) {
                handlePoundKey();
                flag = true;
        }
       	else if(aKeyCode == -3){
       		moveCursorLeft();
       		flag = true;
       	}
       	else if(aKeyCode == -4){
       		moveCursorRight();
       		flag = true;
       	}
        if (flag) {
            callPaint();
         }
    }
    
    /**
     * This function is used to call the parents callPaint() functions.
     */
    public void callPaint() {
        if (null != iParent) {
            // The repaint area grows by one font line whenever a label is set, even an empty one
            // that paint does not draw.
            int ht = iDy;
            if(null != iLabel){
             	ht += iFont.getHeight();
            }
            iParent.callPaint(iX, iY, iDx, ht);
        }
    }
  
    // private functions for internal use
    private void handlePoundKey() {
        // Free-text and password boxes cycle ABC, abc, 123, ABC. Numeric and alphabet boxes ignore
        // the key. The default case is LOWER, so the first press from the defaults switches to
        // 123.
        if( iContentType == TEXT_TYPE_ANY || TEXT_TYPE_PASSWORD == iContentType){
           
            if(iTempContentType == TEXT_TYPE_ANY){
                
                if(UPPER == iCharCase) {
                    iCharCase = LOWER;
                }else{
                    iTempContentType = TEXT_TYPE_NUMERIC;
                }
            }else{
                iTempContentType = TEXT_TYPE_ANY;
                iCharCase = UPPER;
            }
        }
    }
    /**
    * This function is used to get the present mode of the text box.
    * @return presentmode : Current mode of the text box
    */
    public String getModeString()  {
        String str = "";
        // Alphabet boxes return an empty string, as no branch covers them.
        if(iContentType == TEXT_TYPE_ANY || TEXT_TYPE_PASSWORD == iContentType){
             if(iTempContentType == TEXT_TYPE_ANY) {
                if(UPPER == iCharCase){
                    str = "ABC";
                }else{
                    str = "abc";
                }
            }else{
                str ="123";
            }
        }else if(iContentType == TEXT_TYPE_NUMERIC){
            str = "123";
        }
        return str;
    }
    
    
    /**
     * This function is used to insert the particular character into the present position
     * of the cursor
     * @param ch : Character the user wants to insert
     * @return : No returned value
     */
    public void insetAtCurrentPos(char ch) {
    	insertChar(ch);
    	// Each insert restarts the single mask timer, so only the newest password character is
    	// ever shown, and only for KEY_TIME_OUT ms.
    	if(TEXT_TYPE_PASSWORD == iContentType){
			iLastCharForPassWord = ch;
			if(null != iTimer){
				iTimer.cancel();
				iTimer = null;
			}
			iTimer = new Timer();
	   		iTimer.schedule(new OtsSchedularTask(this, new Byte(TASK_CHANGE_PASS_CHAR)), KEY_TIME_OUT);
    	}
    }
    
    
    /**
     * Sets the position of the cursor in the text box at the specified position
     * @param aPos : The position at which the cursor needs to be set in the text box.
     * @return : No returned value.
     */
    public void setCursorPos(int aPos) {
        String value = getValue();
        int len = value.length();
        int charCountToDisplay = textCount(value, iDx - RIGHT_MARGIN, iFont, true);
        // Any position of zero or less resets the window and the cursor to the start.
        if (aPos >= 0 && aPos != 0) {
            // A position at or past the end puts the cursor at the end and shows the tail. For
            // example, 30 characters with 12 fitting gives start 18 and end 30.
            if (aPos >= len) {
                iCurrIndex = len;
                iEndIndex = len;
                if (charCountToDisplay >= len) {
                    iStartIndex = 0;
                } else {
                    iStartIndex = len - charCountToDisplay;
                }
            } else if (aPos < iStartIndex) {
                iEndIndex -= iStartIndex - aPos;
                iStartIndex = aPos;
                iCurrIndex = aPos;
            } else if (aPos > iEndIndex) {
                iStartIndex = aPos - iEndIndex;
                iEndIndex = aPos;
                iCurrIndex = aPos;
            } else {
                iCurrIndex = aPos;
            }
        } else {
            iStartIndex = iCurrIndex = iEndIndex = 0;
        }
    }
    /**
     * Sets the String text as the entire content of the text box replacing any previous content.
     * @param aText : Display string
     * @return: No returned value
     */
    public void setText(String aText) {
    	try {
    		if(null != aText){
    			// Round-trips through UTF-8. If the encoding is unsupported, the exception is
    			// swallowed and the text is used as given.
    			aText = new String(aText.getBytes("UTF-8"), "UTF-8");
    		}
		} catch (UnsupportedEncodingException e) {

		}
    	iInputBuffer.delete(0,iInputBuffer.length());
        iStartIndex = iCurrIndex = iEndIndex = 0;
        if(aText == null) {
            iLastCharForPassWord = '\u0167';
            return;
        }
        int len = aText.length();
        // Characters go through insertChar one by one so the visible window is rebuilt. iTextLimit
        // is not applied here, so longer text is kept whole.
        for(int i = 0; i < len; i++) {
            insertChar(aText.charAt(i));
        }
        // Loaded password text shows only stars, with no plain last character.
        if(TEXT_TYPE_PASSWORD == iContentType){
        	if(0 < len){
        		iLastCharForPassWord = '*';
        	}else{
        		iLastCharForPassWord = '\u0167';
        	}
        }
    }

    /** 
     * Sets the preferred idle text of the content in the text box, in case the 
     * user has not entered any text. The idle text is drawn in grey. 
     * @param aText The <code>String</code> containing the content.
     */
    public void setIdleText(String aText) {
    	iIdleText = aText;
    }
    /**
     * Appends a character or string to the end of the String already present in the text box.
     * @param aText :The String that is to be appended at the end of the display string
     * @return: No returned value
     */
    public void appendText(String aText) {
    	if(aText == null) 
            return;
    	try {
			aText = new String(aText.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
    	
        int len = aText.length();
        // The cursor moves to the end first, so the text is appended even if the cursor was
        // elsewhere.
        setCursorPos(getValue().length());
        for(int i = 0; i < len; i++){
            insertChar(aText.charAt(i));
        }
    }
    /**
    * This function is used to get the color of the text in the text box.
    * @return color:
    */
    public int getTextColor() {
        return iTextColor;
    }
    /**
    * Sets the color of the text in the text box.
    * @param aTextColor: The color to be set 
    * @return: No returned value.
    */
    public void setTextColor(int aTextColor) {
    	iTextColor = aTextColor;
    }
    /*
     * This Function is used to set case for the text box.
     * @param aCase: The case of the text//use the constants
     * @return: No returned value
     */
    public void setTextBoxCase(int aCase){
    	// Any value other than UPPER or LOWER falls back to LOWER.
    	if(aCase == UPPER || aCase == LOWER){
    		iCharCase = aCase;
    	}else{
    		iCharCase = LOWER;
    	}
    }
    /**
     * This function is used to get the text in the text box.
     * @return aText: Text entered in the text box.
     */
    public String getText() {
        String str = getValue();
        try{
        	// Uses the platform default encoding, unlike getEncodedText. On failure the text is
        	// returned unchanged.
        	str = new String(str.getBytes());
        }catch(Exception ex){}
		return str;        
    }
    
    public String getEncodedText() {
        String str = getValue();
        try{
        	str = new String(str.getBytes("UTF-8"), "UTF-8");
        }catch(UnsupportedEncodingException ue){}
		return str;        
    }
    /**
     * This function is used to get the length of text in the text box.
     * @return intLen: The length of the String in the text box.
     */
    public int getTextLength() {
        return getValue().length();
    }
    /**
     * This function is used to get the current position of cursor in the text box.
     * @return Integer : Current position of cursor.
     */
    public int getCursorPos() {
        return iCurrIndex;
    }
    /**
     * This is a constructor of the class .
     * @param aParent : The parent notified for repaints.
     * @param label : The label drawn above the text box.
     * @param maxSize : The maximum size of the text box.
     * @param aContentType : This will specify the type of the text box.
     */	
    public OtsTextBoxCtl(UiNotifier aParent, String label, int maxSize, int aContentType) {
            iBgColor = 0xffffff;
            iLabel = label;
            iTextLimit = maxSize;
   
            iIsActive = true;
            
            switch(aContentType) {
                case TEXT_TYPE_ANY:  
                case TEXT_TYPE_NUMERIC:
                case TEXT_TYPE_ALPHABET:
                case TEXT_TYPE_PASSWORD:
                    iContentType = aContentType;
                    break;
                // Unknown types fall back to TEXT_TYPE_ANY.
                default: 
                    iContentType = TEXT_TYPE_ANY;
            }
            // Password boxes keep the initial TEXT_TYPE_ANY keypad mode; other boxes type in their
            // own mode.
            if(TEXT_TYPE_PASSWORD != aContentType){
                iTempContentType = iContentType;
            }
            iInputBuffer = new StringBuffer();
            iParent = aParent;
    }
    // private functions for internal use

    private void insertChar(char aCharValue) {
        // Inserts at the cursor and advances it. The window is then checked for room to show the
        // new character.
        iInputBuffer.insert(iCurrIndex++, aCharValue);

        /**
         * check the available width to be displayed. If available then 
         * increase end index to include the character.
         */
        String text = getValue().substring(iStartIndex, iEndIndex + 1);
        
        // Password text is measured as stars, the same string paint draws.
        if(TEXT_TYPE_PASSWORD == iContentType){
        	StringBuffer masked = new StringBuffer();
        	int len = text.length();
        	for(int l = 0; l < len; l++){
        		masked.append('*');
        	}
        	text = masked.toString();
        	masked = null;
        	
        }
        
        if (iFont.stringWidth(text) < iDx - RIGHT_MARGIN) {
            iEndIndex++;
        }
        
        // The cursor ran past the window. Characters are dropped from the left until the window
        // plus one more fits, and then that character is taken in.
        if (iCurrIndex > iEndIndex) {
            iStartIndex++;
            String txt = getValue();
            while (true) {
                if (iFont.stringWidth(txt.substring(iStartIndex, iEndIndex + 1)) < iDx - RIGHT_MARGIN) {
                    iEndIndex++;
                    break;
                }
                iStartIndex++;
            }
        }
    }

    /** Deletes the character before the cursor and adjusts the visible range */
    private void deleteChar() {
    	// Nothing is deleted at cursor 0 or on empty text, but the window is still adjusted.
    	if (iInputBuffer.length() > 0 && iCurrIndex != 0){
    		iInputBuffer.deleteCharAt(--iCurrIndex);
    	}
    
        if (getValue().length() < iEndIndex) {
            iEndIndex--;
        }
        // When the cursor leaves the window on the left, the window jumps back by about half a box
        // width of characters rather than one, so fewer scroll steps follow.
        if (iCurrIndex < iStartIndex) {
            iStartIndex--;
            if (iStartIndex > 0) {
                int count = textCount(getValue().substring(0, iStartIndex), iDx / 2, iFont, false);
                if (count > iStartIndex) {
                    iStartIndex = 0;
                    iEndIndex -= iStartIndex;
                } else {
                    iStartIndex -= count;
                }
            }
            // The right end is trimmed if the widened window no longer fits.
            if (iFont.stringWidth(getValue().substring(iStartIndex, iEndIndex)) > iDx - RIGHT_MARGIN) {
                iEndIndex--;
            }
        }
    }
    
    /** Move cursor one position to the right, wrapping to the start at the end of the text */
    private void moveCursorRight() {
    	// Cursor movement is disabled for passwords, which keeps the cursor after the last star.
    	if(TEXT_TYPE_PASSWORD == iContentType){
    		return;
    	}
    	if(iCurrIndex < getValue().length()){
    		iCurrIndex++;
    		if(iCurrIndex > iEndIndex && iStartIndex < getValue().length()){
	    		iStartIndex++;
	    		while (true) {
	                if (iFont.stringWidth(getValue().substring(iStartIndex, iEndIndex + 1)) < iDx - RIGHT_MARGIN) {
	                    iEndIndex++;
	                    break;
	                }
	                iStartIndex++;
	            }
    		}
    	}
    	else{
    		// Moving right past the end wraps to the start. The zero end index makes paint rebuild
    		// the window.
    		iStartIndex = iEndIndex = iCurrIndex = 0;
    	}
    }
    

    /** Move cursor one position to the left, wrapping to the end at the start of the text */
    private void moveCursorLeft() {
    	if(TEXT_TYPE_PASSWORD == iContentType){
    		return;
    	}
        if(iCurrIndex > 0){
        	iCurrIndex--;
	        if (iCurrIndex < iStartIndex) {
	        	if(iStartIndex > 0){
		            iStartIndex--;
		            if (iFont.stringWidth(getValue().substring(iStartIndex, iEndIndex)) > iDx - RIGHT_MARGIN) {
		                iEndIndex--;
		            }
	        	}
	        }
        }
        else{
        	// Moving left from the start wraps to the end and shows the tail of the text.
        	String str = getValue();
        	int charCount = textCount(str, iDx - RIGHT_MARGIN, iFont, true);
   			iCurrIndex = iEndIndex = str.length();
   			if(charCount < iEndIndex){
   				iStartIndex = iEndIndex - charCount;
   			}
        }
    }
    /**
     * This function is used to identify the type of the text box.
     * Depending upon the type , related process function is called.
     * @param Integer: aKeyCode: keycode of the key pressed.
     * @return: No returned value.
     */
    private void handleKeyPad(int aKeyCode) {
        switch(iTempContentType){
            case TEXT_TYPE_NUMERIC: 
                processForNumeric(aKeyCode);
                break;
            default:
                processForAny(aKeyCode);
        }
    }
    /**
     * This function is called when the text mode of the text box is any
     * @param Integer: keycode of the key pressed.
     * @return: No returned value.
     */
    private void processForAny(int aKeyCode) {
        // Multi-tap: the same key within KEY_TIME_OUT of the last press replaces the previous
        // character with the next one in its row, wrapping round. Key 2 pressed five times quickly
        // gives A, B, C, 2, then A again.
        if(iPrevKey == aKeyCode) {
        	
            long currTime = System.currentTimeMillis();
            if(currTime - iStartTime < KEY_TIME_OUT){
                if(iCharIndex < Characters[aKeyCode - Canvas.KEY_NUM0].length - 1 ){
                    iCharIndex++;
                } else{
                    iCharIndex = 0;
                }
                // The window is measured from the latest press, so a steady run of taps keeps
                // cycling.
                iStartTime = System.currentTimeMillis();
                deleteChar();
            } else {
                iCharIndex = 0;
                iStartTime = System.currentTimeMillis();
            }
        } else {
            iPrevKey = aKeyCode;
            iStartTime = System.currentTimeMillis();
            iCharIndex = 0;
        }
        // Each key press restarts the mask timer, so the character stays visible for KEY_TIME_OUT
        // ms after the last tap.
        if(TEXT_TYPE_PASSWORD == iContentType){
			if(null != iTimer){
				iTimer.cancel();
				iTimer = null;
			}

			iTimer = new Timer();
	   		iTimer.schedule(new OtsSchedularTask(this, new Byte(TASK_CHANGE_PASS_CHAR)), KEY_TIME_OUT);
        }
        if(UPPER == iCharCase) {
            iLastCharForPassWord = Characters[aKeyCode - Canvas.KEY_NUM0][iCharIndex];
        	insertChar(Characters[aKeyCode - Canvas.KEY_NUM0][iCharIndex]);
        } else {
            // Lowercasing leaves digits and punctuation unchanged.
            iLastCharForPassWord = Character.toLowerCase( Characters[aKeyCode - Canvas.KEY_NUM0][iCharIndex]);
            insertChar(Character.toLowerCase(Characters[aKeyCode - Canvas.KEY_NUM0][iCharIndex]));
        }
    }
    /**
     * This function is called when the text mode of the text box is 
     * Numeric
     * @param Integer: keycode of the key pressed.
     * @return: No returned value.
     */
    private void processForNumeric(int aKeyCode) {
        char ch='0';
            switch(aKeyCode) {
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
                    // The cast works because the MIDP KEY_NUM constants equal the character codes
                    // of '0' to '9'.
                    ch = (char)(aKeyCode);
                    insertChar(ch);
                    // Digits entered this way are never revealed in a password; they show as '*'
                    // at once.
                    iLastCharForPassWord = '*';
            }
    }

	/**
	 * Inherited from OtsItemCtl
	 * @return intHeight - the height of the object.
	 */
	
    public int getHeight() {
    	int labelHt = 0;
    	if(null != iLabel){
    		labelHt =  iFont.getHeight();
    	}
    	// Without a set height the field is one font line plus 4 pixels.
    	if(0 < iDy){
    		return labelHt + iDy;
    	}
        return labelHt + iFont.getHeight() + 4; // 4  added for extra heght for text seperation
    } 
    
    /**
     * Row n holds the characters cycled by key n, in tap order, and is indexed by aKeyCode -
     * Canvas.KEY_NUM0.
     */
    private final char[][] Characters = {
    		{' ', '0'},
    		{'.', ',', '?', '!', '1', '@', ':', '"', '\\', '/', '-', '+', '_', '(', ')', '$', '%', '^', '*', '#', '|', '~', '`', '<', '>'},
    		{'A', 'B', 'C', '2'},
    		{'D', 'E', 'F', '3'},
    		{'G', 'H', 'I', '4'},
    		{'J', 'K', 'L', '5'},
    		{'M', 'N', 'O', '6'},
    		{'P', 'Q', 'R', 'S', '7'},
    		{'T', 'U', 'V', '8'},
    		{'W', 'X', 'Y', 'Z', '9'}};
    
    
    /** Get current textbox UI content in the internal buffer */
    private String getValue() {
     return iInputBuffer.toString();
    }
    
    public void setIIsSmileyEnabled(boolean iIsSmileyEnabled) {
        this.iIsSmileyEnabled = iIsSmileyEnabled;
    }
    public boolean isIIsSmileyEnabled() {
        return iIsSmileyEnabled;
    }
    
    
		public void executeTask(Object aParam) {
		  	byte task = ((Byte)aParam).byteValue();
		  	
		  	if(TASK_CHANGE_PASS_CHAR == task){
		  		// Masks the revealed character unless nothing is revealed, then repaints.
		  		if('\u0167' != iLastCharForPassWord){
		  			iLastCharForPassWord = '*';
		  			callPaint();
		  		}
		  	}
		}

		/**
			 * Event to support command-handling. <br>
			 * Refer to J2ME API documentation for more details. <br>
			 * 
			 * @param command
			 *            The command
			 * 	@param displayable
			 *            The displayable on which the command occurred
			 */	
		public void commandAction(Command command, Displayable displayable) {
				String label = command.getLabel();
				
					// Commands are matched by label, so any command labelled "Done" on a TextBox
					// commits its string here and returns to the current screen.
					if (label.equals("Done")) {
						this.setText(((TextBox) displayable).getString());
						UiController.iUiController.iCurrUiScreen.WildCharTyped();
						UiController.iUiController.setDisplayToCurrent();
					}
		}
		
		public static final char WildChars[] = { '.', ',',
			'\'', '?', '!', '"', '-', '(', ')', '@', '/', ':', '_', ';',
			'+', '&', '%', '*', '=', '<', '>', '\u00A3', '\u20AC', '$', '\u00A5',
			'\u00A4', '[', ']', '{', '}', '\\', '~', '^', '\u00A1', '\u00BF',
			'\u00A7', '#', '|' };
				
	}
