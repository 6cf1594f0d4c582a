/*
 * Byte codes shared across the package for content kinds, image and text alignment, image
 * location, a default font size, link and card action flags, and voice play states. The action
 * flags are powers of two, so several can be combined in one byte with bitwise OR and tested with
 * AND.
 */
package rtml;

public class RTMLCommonConstants
{
       public static final byte ContentNone = 0;
       public static final byte ContentText = 1;
       public static final byte ContentImage = 2;
       public static final byte ContentCaptionText = 3;
       public static final byte ContentTextLink = 4;
       public static final byte ContentCaptionTextLink = 5;
       public static final byte ContentImageLink = 6;
       public static final byte ContentListItem = 7;
       
       public static final byte ContentListImageLink = 8;
       public static final byte ContentTextInput = 9;
       public static final byte ContentRadio_ChkBoxInput = 10;
       public static final byte ContentEmbedRTML = 11;
       public static final byte ContentEmbedLinkRTML = 12;

       /**
        * The image alignment values do not follow top-to-bottom order (right is 0, top is 4), so
        * compare against the named constants rather than ranges.
        */
       public static final byte ImageAlignTop        = 4; 
       public static final byte ImageAlignMiddle     = 1;
       public static final byte ImageAlignBottom     = 2;
       public static final byte ImageAlignLeft       = 3; 
       public static final byte ImageAlignRight      = 0;
                        
       public static final byte AlignLeft            = 0;
       public static final byte AlignCenter          = 1;
       public static final byte AlignRight           = 2;

       public static final byte  ImageLocationNone   = 0;
       public static final byte  ImageLocationLeft   = 1;
       public static final byte  ImageLocationMiddle = 2;
       public static final byte  ImageLocationRight  = 3;

       public static  final byte DEFAULT_FONT_SIZE    = 0x3;

       /**
        * Link action bits are 1, 2 and 4; for example 1 | 4 = 5 sets both do-not-cache and
        * do-not-check-cache.
        */
       public static final byte LinkAction_DoNotCache      = 1;
       public static final byte LinkAction_DoNotRecordHistory = 2;
       public static final byte LinkAction_DoNotCheckCache = 4;
       
       public static final byte CardAction_DoNotRecordHistory = 1;

       /**
        * -1 marks voice control as not yet set, apart from off (0) and on (1);
        * RocketalkRTMLCardData starts with this value.
        */
       public static final byte EVoiceControlUndefined  = -1;
       public static final byte EVoiceplayOFF  = 0;
       public static final byte EVoicePlayON   = 1;
}
