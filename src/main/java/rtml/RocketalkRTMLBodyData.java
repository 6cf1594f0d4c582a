/*
 * Default body colors, held as 0xRRGGBB ints, and margins for a card; each RocketalkRTMLCardData
 * builds one as its attribute set.
 */
package rtml;

public class RocketalkRTMLBodyData
{
    int  iBgColor				                        = 0xFFFFFF; //white
    int  iTextColor                                     = 0x000000; //black
    int  iLinkUnselTextColor                                  = 0xFF;
    int  iLinkBgColor                                   = 0xFF9F00; //orange
    int  iLinkTextColor                                 = 0x000000; //black
    int  iLeftMarginePercent                            = 2;
    int  iDisabledScrollColor                           = 0xC8C8C8; //gray
    /**
     * The right margin and image border fields have no initializer, so they start at 0.
     */
    int  iRightMarginePercent;
    int  iImageBorderSpacing;
    int  iImageBorderWidth;

}
