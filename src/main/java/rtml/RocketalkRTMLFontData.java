/*
 * Holds one text style: color, background color, size, alignment, height and whether a background
 * rectangle is drawn. The size starts at the default of 3, and the component height is the font
 * height plus a fixed margin.
 */
package rtml;

public class RocketalkRTMLFontData
{
    private        final byte VERTICAL_MARGIN       = 4;
    private        final byte DEFAULT_FONT_SIZE     = 0x3;
    private        int   iFontColor;
    private        int   iSize;
    private        byte  iAlign;
    private        int   iFontBGColor;
    private        int   iFontHeight;
    private        boolean iIsDrawFontBgRect;

    RocketalkRTMLFontData()
    {
        iSize = DEFAULT_FONT_SIZE;
    }

    //========= Constructors End   =====================

    public void setFontColor(int aColor)
    {
        iFontColor    =aColor;
    }

    public void setFontBGColor(int aColor)
    {
        iFontBGColor  =aColor;
    }

    /**
     * Only stores the flag; isDrawBGRect reads it back.
     */
    public void SetFontBGBehaviour(boolean aOption)
    {
      iIsDrawFontBgRect = aOption;
    }

    public void setFontSize(int aSize)
    {
        iSize  = aSize;
    }

    public void setTextAlignment(byte aAlignment)
    {
        iAlign = aAlignment;
    }

    public void setFontHeight(int aHeight)
    {
        iFontHeight = aHeight;
    }

    int getFontColor()
    {
        return iFontColor;
    }

    int getFontBGColor()
    {
        return iFontBGColor;
    }

    int getFontSize()
    {
        return iSize;
    }

    byte getTextAlignment()
    {
        return iAlign;
    }

    int getFontHeight()
    {
       return iFontHeight;
    }

   /**
    * Adds the fixed margin of 4 to the font height; a font height of 14 gives 18, and before
    * setFontHeight is called the result is just 4.
    */
   int getComponentHeight()
   {
       int height = 0;
       height += iFontHeight;
       height += VERTICAL_MARGIN;

       return height;
   }

   public boolean isDrawBGRect()
   {
     return iIsDrawFontBgRect;
   }
}
