/*
 * Turns RTML markup text into the layout records the engine draws: UI data records, image entries,
 * menus and font ids, appended to public vectors that must be assigned before parsing, since
 * nothing here creates them. parseThisRTML splits the input on iSep, and parseThisLine then walks
 * each piece, alternating between plain text runs and the tags that checkAndReturnNearestTag
 * finds. An opening tag pushes a TagStack entry at index 0 of iStack and a closing tag must match
 * that entry and pop it, so iStack always lists the open tags innermost first. Each text run
 * becomes one record through analyzeStackAndProcessString, which reads the tags open around it,
 * while tag attributes go into the stack entry or straight into image, input, font and menu
 * objects. The parent engine splits attribute text, looks up cached icons, deduplicates images and
 * stores fonts; every step returns ErrNone (0) or -1, and a -1 that reaches parseThisLine ends the
 * whole parse.
 */
package rtml;

import core.CoreController;
import core.UiController;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Keeps per-parse state in its fields, so one instance handles one RTML string at a time.
 * parseThisRTML resets the counters and the tag stack but not the output vectors, which keep
 * accumulating across calls until the owner replaces or clears them.
 */
public class RocketalkRTMLParser
{
    /**
     * Indent, in spaces, added for each list-item nesting level beyond the first when
     * analyzeStackAndProcessString sets iAlignmentOffset.
     */
    private final byte  NO_OF_SPACES_IN_TAB = 2;
    /**
     * Spaces written between a list index marker such as "3." and the item text; 2 + 3 gives 5.
     */
    private final byte  NO_OF_SPACE_FOR_INDEX = NO_OF_SPACES_IN_TAB + 3;

    /**
     * Tag type codes. Each equals the position of its tag in iTagsList because the constructor
     * passes the loop counter to setTagType, so the order of the prefix arrays there must keep
     * matching these values.
     */
    private final byte  TagText = 0;
    private final byte  TagFont = 1;
    private final byte  TagImage = 2;
    private final byte  TagAnchor = 3;
    private final byte  TagList = 4;
    private final byte  TagListItems = 5;
    /**
     * Menu items share iListItemLevel with list items, so both count as one nesting depth.
     */
    private final byte  TagMenuItems = 6;
    private final byte  TagLine = 7;
    /**
     * Text inside an input tag is accepted only as the label of a radio button or checkbox.
     */
    private final byte  TagInput = 8;
    /**
     * Embedded RTML is the last entry of iTagsList, which splitStringOnSeparator relies on when it
     * keeps separators inside such elements from splitting a line.
     */
    private final byte  TagEmbeddRtml = 9;
    

    /**
     * Engine that owns this parser; it supplies attribute splitting (parseScriptParam), cached
     * icon ids, image objects and deduplication, font storage, category lists and the current
     * card.
     */
    private RocketalkRTMLEngine parent;
    
    /**
     * Tags currently open, innermost at index 0: every opening tag is inserted at 0 and every
     * closing tag checks and removes element 0.
     */
    private Vector iStack;
    /**
     * The ten Tag descriptors built in the constructor, searched in order by
     * checkAndReturnNearestTag.
     */
    private Vector iTagsList;    
    
    /**
     * Output vectors filled during parsing. UI data records refer to image entries by their
     * position in iImageArrayPointer, and list records refer to menus by their position in
     * iMenuArrayPointer, so entries must not be reordered while records point at them.
     */
    public Vector iImageArrayPointer;
    public Vector iMenuArrayPointer;
    public Vector iUIDataArrayPointer;
    public Vector iFontArray;
    public Vector iNoShowIdArrayPointer;
    public Vector iFontDataArrayPointer;
    
    /**
     * Number of attributed font tags still open; a closing font tag pops the stack only while this
     * is above 0, which keeps attribute-less font tags, which push nothing, balanced.
     */
    private int iFontLevel;
    private int iImageLevel;
    /**
     * Nesting depth of open list items and menu items; list item text uses it for indentation and
     * to start a new line when nested.
     */
    private int iListItemLevel;
    /**
     * Line and component counters stamped on every UI data record; each separator piece advances
     * the line and restarts the component number at 1.
     */
    private int iCurrentLineNumber;
    private int iComponentNumber;
    
    /**
     * Success code returned by every step; failures return -1.
     */
    private final byte  ErrNone = 0;
   
    
    /**
     * Numbering styles kept in TagStack.iListIdxType: none, letters such as "a)", or numbers such
     * as "1.".
     */
    private final int ListNone = 0;
    private final int ListAlpha = 1;
    private final int ListNumeric = 2;
    
    private final byte ATTRIBUTE_ARRAY_GRANULARITY = 20;
    /**
     * Card being parsed: source of default text, background and link colors, of the image id
     * offset for external cards and of the slide show id list.
     */
    private RocketalkRTMLCardData iProcessedCard;
    
    /**
     * Separator that splits the input into lines; it starts as a single space and can be changed
     * through setSeperator.
     */
    private String iSep;
    /**
     * Pixels added to a font height to get the height of one input line.
     */
    private final int VERTICAL_MARGIN = 2;
    /**
     * Pixels added to a computed input width when more than three characters are requested.
     */
    private final int HORIZONTAL_MARGIN_FR_TXT_DEF_WIDTH = 4;
    private final int DEFAULT_SCROLLBAR_WIDTH = 4;
    /**
     * Percentage of the card control width added for the arrow of a dropdown input.
     */
    private final int ARROW_WIDTH_IN_PIXELS = 7;
    private final int DEFAULT_FONT_SIZE = 4;
    
    private final int ImageTypeMask = 0;
    private final int ImageTypeOverlay = 1;
    
    /**
     * Builds the ten tag descriptors. Every tag is paired, starts with its prefix and has '>'
     * stored as start suffix, though the anchor, list item and menu item handlers look for a quote
     * followed by '>' when attributes are present.
     */
    public RocketalkRTMLParser(RocketalkRTMLEngine aParent)
    {
        // With the single-space default the input is split at every space unless setSeperator is
        // called first.
        iSep = " ";
        parent = aParent;
        //now initialise the valid tags
        iTagsList = new Vector();
        iStack = new Vector();
        // Parallel arrays: position i gives tag type i. "<list" comes before "<li" so that, when
        // both match at the same offset, the list tag wins the tie in checkAndReturnNearestTag.
        String[] tagStartPrefixes ={ "<text","<font","<img", "<a","<list", "<li","<mi","<line","<input","<embrtml"};
        String[] tagEndStrings = {"</text>","</font>","</img>", "</a>","</list>","</li>","</mi>","</line>","</input>","</embrtml>"};
        Tag tempTag;
        for(int i = 0; i < tagStartPrefixes.length;i++)
        {
            tempTag = new Tag();
            tempTag.setTagStartPrefix(tagStartPrefixes[i]);
            tempTag.setTagStartSuffix(">");            
            tempTag.setTagEnd(tagEndStrings[i]);            
            // Only the text tag is marked as not holding attributes; parseGenericTagAttributes
            // still reads text attributes when they are present.
            if( i > 0)
            tempTag.canContainAttributes(true);
            else
            tempTag.canContainAttributes(false);
            tempTag.setPairedOption(true);
            tempTag.setTagType((byte)i);
            iTagsList.addElement(tempTag);
            tempTag = null;
        }
    }
    
    
    /**
     * Parses aRTML for aCard, appending results to the output vectors, and returns ErrNone or -1.
     * The input is split on iSep first and each piece counts as one line. Parsing stops at the
     * first piece that fails, and it also fails when any tag that pushed a stack entry is still
     * open at the end; in both cases the records appended so far stay in the vectors.
     */
    public int parseThisRTML(String aRTML,RocketalkRTMLCardData aCard)
    {
        String rtml = aRTML;
        iProcessedCard = aCard;
        // Clearing the stack drops tags left open by an earlier failed parse, so they cannot
        // affect this one.
        iStack.removeAllElements();
        
        Vector rtmlList = new Vector();
        if(null == rtmlList)
            return -1;
        // With iSep " " and input "ab cd" this yields the two lines "ab" and "cd".
        splitStringOnSeparator(rtmlList,rtml,iSep);
        
        // Counters restart on every call; line numbers effectively start at 1 because
        // incrementLineNumber runs before each piece is parsed.
        iListItemLevel = 0;
        iImageLevel = 0;
        iFontLevel = 0;
        iCurrentLineNumber = 0;
        iComponentNumber = 1;
        int i = 0;
        int size = rtmlList.size();
        while(i < size)
        {
            //increment the current line number
            incrementLineNumber();
            //reset the iComponentNumber
            iComponentNumber = 1;
            // An error from any piece ends the parse at once, leaving later pieces unread.
            if(ErrNone != parseThisLine((String)(rtmlList.elementAt(i))))
            {
                return -1;
            }   
            i++;
        }
        
        //walk up the stack to check whether all the tags have been closed
        if(iStack.size() > 0)
        {
            // A tag still on the stack was opened but never closed, so the parse fails even though
            // records were already added.
            return -1;
        }
        
        
        return ErrNone;
    }
    /**
     * Moves to the next line and restarts component numbering; also called in the middle of a line
     * for nested list items so each nested item gets its own line.
     */
    private void incrementLineNumber()
    {
        iCurrentLineNumber++;
        //reset the iComponentNumber
        iComponentNumber = 1;
    }
    
    /**
     * Consumes one line from left to right. Each pass asks checkAndReturnNearestTag for the
     * earliest start or end tag: text before it, or the whole rest when there is none, becomes a
     * text record, while a tag at offset 0 goes to the tag handlers, which cut it from the buffer.
     * Example: "x<font size=\"3\">y</font>" gives the text "x", the font start, the text "y", then
     * the font end. Returns the first error a handler reports.
     */
    private int parseThisLine(String aRTMLLine)
    {
        // The buffer is shared with the tag handlers, which remove the consumed tag from its
        // front; the loop ends when the buffer is empty.
        StringBuffer rtmlLine = new StringBuffer(aRTMLLine);
        
        Tag [] tagType = new Tag[1];
        int index = 0;
        int error = ErrNone;
        //now get the substring before parsing the current tag etc.
        //set this text to the UIObj
        String localStr = "";
        while(rtmlLine.toString().length() > 0)
        {
            index = checkAndReturnNearestTag(rtmlLine.toString(),tagType);
            // index -1 means no tag is left in the line; index above 0 means plain text precedes
            // the next tag.
            if((-1 == index) || (index > 0))
            {
                String subStr;  
                if(-1 == index)
                {
                    // No tag left: the whole remainder is text and the buffer is emptied, which
                    // ends the loop after this pass.
                    subStr = rtmlLine.toString();
                    rtmlLine.delete(0, rtmlLine.length());
                    rtmlLine.append("");
                }
                else
                {
                    // Text up to the tag is cut off; the tag stays at the front of the buffer for
                    // the next pass.
                    localStr = rtmlLine.toString();
                    subStr = localStr.substring(0,index);
                    rtmlLine.delete(0, rtmlLine.length());
                    rtmlLine.append(localStr.substring(index));
                }
                //add this subString to the vector
                if(iStack.size() == 0)
                {
                    // Outside every tag the run becomes a plain text record, content property 1,
                    // stamped with the current line and the next component number, without going
                    // through analyzeStackAndProcessString.
                    RocketalkRTMLUIData obj = new RocketalkRTMLUIData();
                    if(null == obj)
                        return -1;
                    obj.iBelongsToLineId = iCurrentLineNumber;
                    obj.iComponentId = iComponentNumber;
                    iComponentNumber++;
                    obj.iContentProperty = 1;
                    error = obj.setTextToDisplay(subStr);
                    iUIDataArrayPointer.addElement(obj);
                    continue;
                }
                // Inside open tags the stack decides what kind of record the text becomes.
                error = analyzeStackAndProcessString(subStr);
                if(ErrNone != error)
                    return error;
            }
            else if(0 == index)
            {
                // Tag at offset 0: the handler for its type parses it and cuts it from the buffer,
                // so the next pass starts after the tag.
                error = parseAndProcessRTMLTagAttributes(rtmlLine,tagType[0]);
				if(ErrNone != error)
                {
                    return error;
                }
            }
        }
        return ErrNone;
    }
    
    /*Anchor can have lots of attributes image text color*/
    /* the terminating char = \"> */
    
    private int parseAndProcessRTMLTagAttributes(StringBuffer aRtmlLine, Tag aTagType)
    {
        if((null == aTagType) || (aRtmlLine.toString().length() == 0))
            return -1;
        
        int error = ErrNone;
       
        byte tagType = aTagType.getTagType();
        switch(tagType)
        {
            case TagText: //can contain attributes..ignore for time being
            case TagImage:
            case TagInput:
            case TagEmbeddRtml:
            {
                error = parseGenericTagAttributes(aRtmlLine,aTagType);
                break;
            }
            case TagFont:
            {
                error = parseAndProcessFontTagAttributes(aRtmlLine,aTagType);
                break;
            }
            
            case TagAnchor:
            {
                error = parseAndProcessAnchorTagAttributes(aRtmlLine,aTagType);
                break;
            }
            
            case TagList:
            {
                error = parseAndProcessListTagAttributes(aRtmlLine,aTagType);
                break;
            }
            
            case TagListItems:
            {
                error = parseAndProcessListItemsTagAttributes(aRtmlLine,aTagType);
                break;
            }
            
            case TagMenuItems:
            {
                error = parseAndProcessMenuItemsTagAttributes(aRtmlLine,aTagType);
                break;
            }
            
            default:
            {
                break;
            }
        }
        return error;
    }
    
    
    /**
     * Handles start and end of the text, image, input and embedded RTML tags. A start tag pushes a
     * TagStack entry before reading attributes, so the attribute processors can write into element
     * 0; the tag ends at the first '>' in the line, so attribute values cannot contain '>'. An end
     * tag must sit at offset 0 and match the type of the innermost open tag, which it pops.
     */
    int parseGenericTagAttributes(StringBuffer rtmlLine,Tag aTagType)
    {
        String aRtmlLine = rtmlLine.toString();
        
        String compareStr ;
        int index = 0;
        int index2 = 0;
        TagStack tagStackObj;
        Vector paramArray = null;
        Vector paramValueArray = null;
        int error = ErrNone;
        int listType = ListNone;
        int listStart = 1;
        if(null == aTagType)
            return -1;
        
        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        String localStr = aTagType.getTagStartSuffix();
                        
        index = aRtmlLine.indexOf(compareStr);
        // The start prefix is at offset 0 only for a start tag; a closing tag such as "</img>"
        // does not contain "<img" and takes the else branch.
        if(index == 0)
        {  
            tagStackObj = new TagStack();
            if(null == tagStackObj)
                return -1;
           
            tagStackObj.iTagType = aTagType.getTagType();
            // Pushed before the attributes are read because the process methods below write into
            // iStack element 0.
            iStack.insertElementAt(tagStackObj,0);
            // processEmbeddRtmlTagAttributes zeroes these again; for an attribute-less embedded
            // tag this is the only reset.
            if(aTagType.getTagType() == TagEmbeddRtml)
            {
                ((TagStack)iStack.elementAt(0)).iHeight = 0;
                ((TagStack)iStack.elementAt(0)).iWidth = 0;
            }
            //check for the terminating char
            index2 = aRtmlLine.indexOf(localStr);
            if(index2 == -1)
            {
                return -1;
            }
            // '>' right after the prefix, as in "<text>", means no attributes, so only the tag is
            // stripped and no attribute processor runs; an image tag without attributes therefore
            // adds no image record.
            if(index + compareStr.length()  == index2)
            {
                //this condition is when an attribute less tag has been encountered
                //strip off this tag and add it to the stack
                aRtmlLine = aRtmlLine.substring(index2 + 1);
                rtmlLine.delete(0,rtmlLine.length());
                rtmlLine.append(aRtmlLine);
            }
            else //this tag contains attributes
            {
                //start processing the attributes
                //get the attribute string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                String aSubRtml = ((aRtmlLine.substring(index + compareStr.length() ,index2))).trim();
                
                //remove this string from local
                aRtmlLine  = aRtmlLine.substring(index2 + 1);
                // The attribute text between prefix and '>' has been taken out and trimmed; the
                // buffer now holds only what follows the '>'.
                rtmlLine.delete(0,rtmlLine.length());
                rtmlLine.append(aRtmlLine);
                               
                //remove this from the main aRTML
                paramArray = new Vector(20);
                if(null == paramArray)
                {
                    return -1;
                }
                paramValueArray = new Vector(20);
                if(null == paramValueArray)
                {
                    paramArray.removeAllElements();
                    return -1;
                }
                // parent splits the attribute text into parallel name and value vectors; a length
                // mismatch is treated as malformed attributes.
                parent.parseScriptParam(paramArray,paramValueArray,aSubRtml,false);
                if(paramArray.size() != paramValueArray.size())
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
                
               // Only a failure from the embedded RTML processor ends this method with -1; the
               // results of the text, image and input processors stay in error while the method
               // goes on to return ErrNone.
               switch(aTagType.getTagType())
               {   
                    case TagText:
                    {
                        error = processTextTagAttributes(paramArray,paramValueArray);
                        break;
                    }
                    
                    case TagImage:
                    {
                        error = processImageTagAttributes(paramArray,paramValueArray);
                        break;
                    }
                    case TagInput:
                    {
                        error  = processInputTagAttributes(paramArray,paramValueArray);
                        break;
                    }
                    case TagEmbeddRtml:
                    {
                        error = processEmbeddRtmlTagAttributes(paramArray,paramValueArray);
                        if(ErrNone != error)
                        {
                            paramArray.removeAllElements();
                            paramValueArray.removeAllElements();
                            return -1;
                        }
                        break;
                    }
               }
                
               paramArray.removeAllElements();
               paramValueArray.removeAllElements();
            }
        }
        else //it has the close tag or some unnecessary attributes/strings have been given 
        {
            if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
                return -1;
            //pop of the element if any from the stack and use them
            compareStr = aTagType.getTagEnd();
            //first contains this entry in the paramArray
            index = aRtmlLine.indexOf(compareStr);
            if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
                return -1;
            //now strip off this portion of the string
            if(aRtmlLine.length() <= compareStr.length())
            {
                aRtmlLine = "";
                rtmlLine.delete(0,rtmlLine.length());
                rtmlLine.append(aRtmlLine);
            }
            else
            {
                aRtmlLine = aRtmlLine.substring(compareStr.length());
                rtmlLine.delete(0,rtmlLine.length());
                rtmlLine.append(aRtmlLine);
            }
          
            //pop out the first element from the stack 
            tagStackObj =  null;
            if(iStack.size() <= 0)
                return -1;
            tagStackObj =  (TagStack)iStack.elementAt(0);
            
            // The closing tag must match the innermost open tag: "<text><img a=\"1\"></text>"
            // fails here because the image entry is on top.
            if(tagStackObj.iTagType != aTagType.getTagType())
                return -1;
            tagStackObj = null;
            if(iStack.size() <= 0)
                return -1;
            iStack.removeElementAt(0);
            
        }
        
   
        
        return ErrNone;
    }

    /**
     * Loads the built-in icons into parent.iCachedImages in this order: seven equal slices of
     * /icons/med_str.png, /icons/combo.png, the two 16x16 halves of /icons/radiobox.png and the
     * two 14x14 halves of /icons/radio.png, twelve images in all. Ids from
     * getImageIdForCachedImage are used throughout as one-based positions in this vector. Any
     * exception is swallowed, leaving the vector with whatever was added before it.
     */
    void initCachedImages()
    {
        try{
            parent.iCachedImages= new Vector(11);
             Image img = Image.createImage("/icons/med_str.png");
             Image chkBox = Image.createImage("/icons/radio.png");
             Image radioButton = Image.createImage("/icons/radiobox.png");
             // Each slice is a seventh of the strip: a strip 72 pixels wide gives slices 10 pixels
             // wide at x = 0, 10, ..., 60, and the last 2 pixels are not used.
             int w = img.getWidth()/7;
             int h = img.getHeight();
             for(int i=0; i<7; i++)
                parent.iCachedImages.addElement(Image.createImage(img, i*w, 0, w, h, 0));
             parent.iCachedImages.addElement(Image.createImage("/icons/combo.png"));
             // Transform 0 is Sprite.TRANS_NONE, so each region is copied without rotation or
             // mirroring.
             parent.iCachedImages.addElement(Image.createImage(radioButton, 0, 0, 16, 16, 0));
             parent.iCachedImages.addElement(Image.createImage(radioButton, 16, 0, 16, 16, 0));
             parent.iCachedImages.addElement(Image.createImage(chkBox, 0,0, 14, 14, 0));
             parent.iCachedImages.addElement(Image.createImage(chkBox, 14,0,14 , 14, 0));
             img = null; chkBox = null; radioButton = null;
        }catch(Exception err){}
    }

    /**
     * Turns the attributes of an image start tag into an image entry plus a UI record with content
     * property 2, or 6 inside a link and 8 inside a list item, and ties the stack top to both. A
     * src under "msg:0/pict/" uses cached icons and returns early; any other src ends in a numeric
     * image id, optionally followed by a mask or overlay id. Images that are neither top nor
     * bottom aligned are deduplicated through parent.checkIfThisImageObjectExists, the others are
     * always appended. Returns -1 for a src without '/', an unknown icon name or an open tag that
     * cannot hold an image.
     */
    int processImageTagAttributes(Vector paramArray,Vector paramValueArray) 
    {
        // Cached icons are loaded on the first image tag that needs them.
        if(parent.iCachedImages == null)
            initCachedImages();
        int error = ErrNone;
        int index = 0;
        int index2 = 0;
        byte val = 0;
        RocketalkRTMLImageData imageData =  null;
        
      
        imageData = parent.getImageObject();
        
        int i = 0;
        int isCacheImage = -1;
        int size = paramArray.size();
        String src = "src";
        String height = "height";
        String width = "width";
        String align = "align";
        String vspace = "vspace";
        String hspace = "hspace";
        String location = "location";
        String overlay = "ovr_lay";
        String imageDrawOffset = "IDO";
        String topImageBorderDrawOffset = "TIBDO";
        String bottomImageBorderDrawOffset = "BIBDO";
        String subImg = "subimg";
        String subloc = "subloc";
        String advName = "vid";
        String discardImageProportion = "ovrideratio";
       
        
        // Attribute names are matched as substrings with indexOf, so the tests run in the order
        // written and the first matching branch wins.
        for(i = 0;i < size;i++)
        {
           String param = (String)paramArray.elementAt(i);
           String value = (String)paramValueArray.elementAt(i);
          
           // error first holds the position of the last '/', used below to cut the path off the id
           // part; a src without any '/' fails.
           if(param.indexOf(src) != -1)
           {
            error =  value.lastIndexOf('/');
            if(error == -1)
                return -1;
            
            String cacheImage = "msg:0/pict/";
            // Cached-icon path: the names after the prefix, separated by '/', each become an
            // image. Example: "msg:0/pict/A/B/" loses its trailing '/' and yields "A" and then
            // "B", two image entries and two UI records, while only the first is recorded on the
            // stack top.
            isCacheImage = value.indexOf(cacheImage);
            if(isCacheImage != -1) // this image has to taken from the cacheimage script
            {
                String tempValue = value;
                index = tempValue.indexOf(cacheImage);
                String idString = tempValue.substring(index + cacheImage.length());
                int indx = idString.lastIndexOf('/');
                if(indx == (idString.length()-1))//it is the last char
                {
                    idString = idString.substring(0,indx);
                }
                indx = -1;
                String vall = "";
                int imgVal = 0;
                boolean imageInserted = false;
                // The attribute index i is reused as a counter below; this branch always ends with
                // a return, so attributes after src are not read and parent.imageEncountered is
                // not called for cached icons.
                i = 0;
                while(idString.length() > 0)
                {
                    indx = idString.indexOf('/');
                    imgVal = 0;
                    if(indx > 0)
                    {
                        vall = idString.substring(0,indx);
                        // Rejects an empty name after a '/', as in "A//" once the single trailing
                        // slash was stripped.
                        if((indx + 1) >= idString.length())
                        {
                            return -1;
                        }
                        idString = idString.substring(indx + 1);
                        byte imgIndx = 0;
                        imgVal = parent.getImageIdForCachedImage(vall);
                        if(imgVal == -1)
                        {
                            return -1;
                        }
                    }// the end of images in this list 
                    else
                    {
                        byte imgIndx = 0;
                        vall =  idString;
                        imgVal = parent.getImageIdForCachedImage(vall);
                        if(imgVal == -1)
                        {
                            return -1;
                        }
                        idString = "";
                    }
                    if(imageData == null)
                        imageData = parent.getImageObject();
                    // The data id is the one-based cache position plus parent.getImageCount(); the
                    // bitmap comes from cache position imgVal - 1.
                    imageData.setImageDataId(imgVal + parent.getImageCount());
                    
                    if((imgVal - 1) < 0)
                    {
                        imageData  = null;
                        return -1;
                    }
                    imageData.setImageBitmap((Image)parent.iCachedImages.elementAt(imgVal - 1));
                    imageData.setIsProcessed(true);  // this is a flag to show that the image has already been loaded into the memory
                    // Icons that are neither top (4) nor bottom (2) aligned are forced to bottom
                    // and deduplicated: a match leaves the existing entry's index in error,
                    // otherwise the entry is appended and error becomes its index. Top or bottom
                    // aligned icons are appended without the check.
                    if((4 != imageData.iImageAlignment) && (2 != imageData.iImageAlignment))
                    {
                        imageData.setImageAlignment((byte)2);
                        error = parent.checkIfThisImageObjectExists(imageData);
                        if(-1 == error)
                        {
                            iImageArrayPointer.addElement(imageData);
                            error = iImageArrayPointer.size() - 1;
                            imageData  = null;
                        }
                        else
                        {
                            imageData = null;
                        }
                    }
                    else
                    {
                        iImageArrayPointer.addElement(imageData);
                        error = iImageArrayPointer.size() - 1;
                    }
                                    
                    // error now holds the icon's index in iImageArrayPointer, which the UI record
                    // stores as iImageId.
                    RocketalkRTMLUIData uiDataObj = new RocketalkRTMLUIData();
                    uiDataObj.iContentProperty = 2;
                    uiDataObj.iImageId = error;
                    uiDataObj.iBelongsToLineId = iCurrentLineNumber;
                    uiDataObj.iComponentId = iComponentNumber;
                                        
                    //iterate through the tag stack
                    for(i = 1;i < iStack.size();i++)
                    {
                        int tagType = ((TagStack)iStack.elementAt(i)).iTagType;
                        switch(tagType)
                        {
                            case TagImage:
                            {
                                break;
                            }
                            case TagFont:
                            {
                                uiDataObj.iFontId = ((TagStack)iStack.elementAt(i)).iFontId;
                                break;
                            }
                            case TagList:
                            {
                                break;
                            }
                            case TagListItems:
                            {
                                break;
                            }
                            case TagAnchor:
                            {
                                uiDataObj.iContentProperty = 6;
                                uiDataObj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
                                uiDataObj.iConfirmationAlert = ((TagStack)iStack.elementAt(i)).iConfirmationAlert;
                                ((TagStack)iStack.elementAt(i)).iAlert = null;                                
                                break;
                            }
                            default:
                            {
                                return -1;
                            }
                        }
                    }
                    
                    // Caption height follows the record's font; when no font tag is open the value
                    // 5 is passed to getHeightOfThisFont instead.
                    if(uiDataObj.iFontId == -1)
                    {
                        ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iCaptionHeight  = parent.getHeightOfThisFont(5);
                    }
                    else
                    {
                            ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iCaptionHeight     = parent.getHeightOfThisFont(uiDataObj.iFontId);
                    }
                    //now since the image has been seen add it to the tag stack
                    iUIDataArrayPointer.addElement(uiDataObj);
                    // Only the first icon of the list is tied to the stack top, so caption text
                    // inside the tag attaches to that one, and iComponentNumber advances once for
                    // the whole list.
                    if(!imageInserted)
                    {
                        ((TagStack)iStack.elementAt(0)).iUIDataObjId = iUIDataArrayPointer.size() - 1;
                        ((TagStack)iStack.elementAt(0)).iOptionalId = iComponentNumber;
                        ((TagStack)iStack.elementAt(0)).iImageId = uiDataObj.iImageId;
                        iComponentNumber++;
                                        
                        ((TagStack)iStack.elementAt(0)).iTagType = TagImage;
                        iImageLevel++;
                        imageInserted = true;
                    }
                    vall = null;
                    i++;
                }
                return ErrNone;
             }
   
               //check for the id --this is used for the mask images 
              //value contains -id in this case..density is not required get the mask id from this
              value = value.substring(error + 1);
              int mskIdx = -1;
              int matchType = 0;
              // Ids of one or two characters cannot carry a mask. A '-' not at the start separates
              // image id and mask id (matchType 1); a leading '-' makes '@' the separator instead,
              // and that form sets iMaskImageType to 1.
              if(value.length() > 2)
              {
                  //check for the mask image
                  mskIdx = value.indexOf('-');
                  if(mskIdx == 0)//the dafult
                  {
                    mskIdx = value.indexOf('@'); //check for the overlay
                    matchType = 2;
                  }
                  else
                  {
                      matchType = 1;
                  }
              }
              RocketalkRTMLImageData mskImageData = null;
              // Example with a card offset of 0: "12-5" creates a mask entry with id 5 and leaves
              // "12" as the image id. The mask entry is deduplicated like the image, and its index
              // in iImageArrayPointer goes into iMaskImageDataId.
              if(mskIdx != -1)
              {
                    //pick up the src
                    String mskIdxPtr = value.substring(mskIdx + 1);
                    value = value.substring(0,mskIdx);
                    mskImageData = parent.getImageObject();
                    byte tempIdx = (byte)mskIdx;
                    // The parsed mask id passes through a byte, so it must lie within -128..127; a
                    // larger value wraps, 200 becoming -56.
                    tempIdx = (byte)(Integer.parseInt(mskIdxPtr));
                    mskIdx = tempIdx;
                    mskIdx = mskIdx + iProcessedCard.iImageOffsetForExternalCard;
                    if(matchType == 2)
                        mskImageData.iMaskImageType = 1;
                    mskImageData.setImageDataId(mskIdx);
                    
                    mskIdx = parent.checkIfThisImageObjectExists(mskImageData);
                    
                    if(-1 == mskIdx)
                    {
                        iImageArrayPointer.addElement(mskImageData);
                        mskIdx = iImageArrayPointer.size() - 1;
                    }
                    else
                    {
                            mskImageData = null;
                    }
                    
                    imageData.iMaskImageDataId = mskIdx;
               }    
               boolean isChar = true;
               // The image id is parsed only when the text starts with a digit; otherwise val
               // keeps its current value, which starts at 0, before the card offset is added in
               // byte arithmetic, so the sum must also stay within -128..127.
               if(Character.isDigit(value.charAt(0)))
                   isChar = false;
               if(isChar == false)//it has density
               {
                   val = (byte)Integer.parseInt(value);
               }
               val = (byte)(val + iProcessedCard.iImageOffsetForExternalCard);
               imageData.setImageDataId(val);
           }
           else if(param.indexOf(overlay) == -1)////the default value
           {
                   if(param.indexOf(height) != -1)
                   {
                       //get the value = it should be in percentage
                       val = (byte)(Integer.parseInt(value));
                       imageData.setPercentageHeight(val);
                   }
                   else if(param.indexOf(height) != -1)
                   {
                         //get the value = it should be in percentage
                         val = (byte)(Integer.parseInt(value));
                         imageData.setPercentageHeight(val);
                   }
                   
                   else if(param.indexOf(subImg) != -1)
                   {
                           //get the img id
                           
                           imageData.iSubImageStr = value;
                           //check whether this refers to the file name or cached image
                           String idString = value;
                           int indx = idString.indexOf('/');
                           String vall;
                           if(indx > 0)
                           {
                                vall = idString.substring(0,indx);
                           }
                           else
                           {
                               vall = idString;
                           }
                           int imgVal = 0;
                           imgVal = parent.getImageIdForCachedImage(vall);
                           if(imgVal == -1)
                           {
                                return -1;
                           }
                           
                           imageData.iSubImgWidth = ((Image)parent.iCachedImages.elementAt(imgVal -1)).getWidth();
                           imageData.iSubImgHeight= ((Image)parent.iCachedImages.elementAt(imgVal -1)).getHeight();
                          
                   }
                   else if(param.indexOf(subloc) != -1)
                   {
                           String subImgLoc = value;
                   }
                   
                    else if(param.indexOf(align) != -1)
                   {
                       if(value.indexOf("top") == 0)//it is top
                       {
                           imageData.setImageAlignment((byte)4);
                       }
                       else if(value.indexOf("middle") == 0)//it is middle
                       {
                           imageData.setImageAlignment((byte)1);
                       }
                       else if(value.indexOf("bottom") == 0)//it is bottom
                       {
                           imageData.setImageAlignment((byte)2);
                       }
                       else if(value.indexOf("left") == 0)//it is left
                       {
                           imageData.setImageAlignment((byte)3);
                       }
                       else if(value.indexOf("right") == 0)//it is right
                       {
                           imageData.setImageAlignment((byte)0);
                       }
                   }
                   else if(param.indexOf(location) != -1)
                   {
                     if(value.indexOf("center") == 0)// center location
                     {
                        imageData.iImageLocation = 2;
                      }
                     else if(value.indexOf("left") == 0)
                     {
                        imageData.iImageLocation = 1;
                     }
                     else if(value.indexOf("right") == 0)// right location
                     {
                        imageData.iImageLocation = 3;
                     }
                   }
                   else if(param.indexOf(vspace) != -1)
                   {
                            val = (byte)(Integer.parseInt(value));
                            imageData.setImageVerticalSpace(val);
                   }
                   else if(param.indexOf(hspace) != -1)
                   {
                            val = (byte)(Integer.parseInt(value));
                            imageData.setImageHorizontalSpace(val);
                   }
                   
                   else if(param.indexOf(width) != -1)
                   {
                           //get the value = it should be in percentage
                           val = (byte)(Integer.parseInt(value));
                           imageData.setPercentageWidth(val);
                   }
                   else if(param.indexOf(imageDrawOffset) != -1)
                   {
                        val = (byte)(Integer.parseInt(value));
                        imageData.iDrawOffsetForImage =  val;
                   }
                   else if(param.indexOf(topImageBorderDrawOffset) != -1)
                   {
                        val = (byte)(Integer.parseInt(value));
                        imageData.iTopOffsetForImageBorderDraw = val;

                   }
                   else if(param.indexOf(bottomImageBorderDrawOffset) != -1)
                   {
                        val = (byte)(Integer.parseInt(value));
                        imageData.iBottomOffsetForImageBorderDraw = val;
                   }                   
                   else if(param.indexOf(advName) == 0)
                   {
                        ((TagStack)iStack.elementAt(0)).iViewId = value;
                   }
                   else if(param.indexOf(discardImageProportion) != -1)
                   {
                       val = (byte)(Integer.parseInt(value));
                       if(val > 0)
                            imageData.iDiscardImageProportion = true;
                       
                   }
            }
       }
       // Same split as for cached icons, without forcing the alignment: a duplicate keeps its
       // place in the vector and only receives this tag's mask id.
       if((4 != imageData.iImageAlignment) && (2 != imageData.iImageAlignment))
       {
            error = parent.checkIfThisImageObjectExists(imageData);
            
            if(-1 == error)
            {
                iImageArrayPointer.addElement(imageData);
                error = iImageArrayPointer.size() - 1;
            }
            else
            {
                //this has to be copied
                ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iMaskImageDataId = imageData.iMaskImageDataId;
                imageData =null;
            }
        }
        else
        {
            iImageArrayPointer.addElement(imageData);
            error = iImageArrayPointer.size() - 1;
        }
        // The record starts with the card's unselected link color and content property 2; the open
        // tags below can change both.
        RocketalkRTMLUIData uiDataObj = new RocketalkRTMLUIData();
        uiDataObj.iUnselectedLinkTextColor = iProcessedCard.iCardAttribute.iLinkUnselTextColor;
        uiDataObj.iContentProperty = 2;
        uiDataObj.iImageId = error;
        uiDataObj.iBelongsToLineId = iCurrentLineNumber;
        uiDataObj.iComponentId = iComponentNumber;
        
        //iterate through the tag stack
        size = iStack.size();
        // Walks the whole stack, the image entry at 0 included. Each TagFont entry overwrites
        // iFontId, so with nested fonts the outermost is kept. Inside a list item the image is
        // forced to bottom alignment and the record becomes 8; inside an anchor it becomes 6 and
        // takes the link's parameter, query, confirmation text and action bits. An open input,
        // embedded RTML, line or menu item tag fails the image.
        for(i = 0;i < size;i++)
        {
            int tagType = ((TagStack)iStack.elementAt(i)).iTagType;
            switch(tagType)
            {
                case TagText:
                case TagImage:
                {
                    uiDataObj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),uiDataObj.iStatObj);
                    break;
                }
                case TagFont:
                {
                    uiDataObj.iFontId = ((TagStack)iStack.elementAt(i)).iFontId;
                    break;
                }
                
                case TagList:
                {
                    break;
                }
                case TagListItems:
                {
                    ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iImageAlignment = 2;
                    uiDataObj.iContentProperty = 8;
                    uiDataObj.iListMenuId = ((TagStack)iStack.elementAt(i)).iMenuId;
                    uiDataObj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
                    break;
                }
                case TagAnchor:
                {
                    uiDataObj.iContentProperty = 6;
                    uiDataObj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
                    
                    uiDataObj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),uiDataObj.iStatObj);
                                                            
                    uiDataObj.iQuery = ((TagStack)iStack.elementAt(i)).iQuery;
                    ((TagStack)iStack.elementAt(i)).iClickId = null;
                    //this alert takes precedence      
                    if(((TagStack)iStack.elementAt(i)).iAlert != null)
                    {   
                    
                        // The anchor's alert is moved into iTextOverCursor and cleared on the
                        // stack entry, so only the first record inside the link receives it.
                        uiDataObj.iTextOverCursor = ((TagStack)iStack.elementAt(i)).iAlert;
                        ((TagStack)iStack.elementAt(i)).iAlert = null;
                    }
                    
                    
                    uiDataObj.iConfirmationAlert = ((TagStack)iStack.elementAt(i)).iConfirmationAlert;
                    ((TagStack)iStack.elementAt(i)).iAlert = null;
                    //take the action bitmaps
                    uiDataObj.iLinkActionBitmaps = ((TagStack)iStack.elementAt(i)).iActionBitmaps;
                     
                    break;
                }
                default:
                {
                        return -1;
                }
            }
        }
        if(uiDataObj.iFontId == -1)
        {
             ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iCaptionHeight  = parent.getHeightOfThisFont(5);
        }
        else
        {
                ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(error)).iCaptionHeight     = parent.getHeightOfThisFont(uiDataObj.iFontId);
        }
        
        //now since the image has been seen add it to the tag stack
       
       iUIDataArrayPointer.addElement(uiDataObj);
       ((TagStack)iStack.elementAt(0)).iUIDataObjId = iUIDataArrayPointer.size() - 1;
       ((TagStack)iStack.elementAt(0)).iOptionalId = iComponentNumber;
       
       ((TagStack)iStack.elementAt(0)).iImageId = uiDataObj.iImageId;
       // The stack top now points at this UI record and image index, which
       // analyzeStackAndProcessString uses to attach caption text; the component number moves past
       // the image.
       iComponentNumber++;
       ((TagStack)iStack.elementAt(0)).iTagType = TagImage;
       iImageLevel++;
       
       //inform the parent that an image has been encountered
       parent.imageEncountered(true);
       
       return ErrNone;
    }
    
    
     /**
      * Appends the pieces of aScript split on aSeparator to aParamArray, keeping separators that
      * fall inside an embedded RTML element in one piece. An empty piece is stored as " ", and a
      * separator at the very end adds no empty piece. Example with "|": "<embrtml>x|y</embrtml>|z"
      * gives "<embrtml>x|y</embrtml>" and "z"; "|a" gives " " and "a".
      */
     void splitStringOnSeparator(Vector aParamArray,String aScript,String aSeparator)
    {
        String DATA = aScript;
       
        String val = "";
        String separater = aSeparator;
        int index = 0;
        int sLen = separater.length();
        int embedTagStart = -1;
        int embedTagEnd = -1;
        int prevEmbedTagStart = -1;
        int prevEmbedTagEnd = -1;
        
        String param ="";
        String tempPtrForEmbedSrch = "";
        int prevLen = 0;
        
        while(DATA.length() > 0)
        {
            index = DATA.indexOf(separater);
            tempPtrForEmbedSrch = "";
            if(index != -1)
                tempPtrForEmbedSrch = DATA.substring(0, index);
            //separators inside an embedded rtml tag must not split the line
            String tagStart = ((Tag)iTagsList.elementAt(iTagsList.size() - 1)).getTagStartPrefix();
            // The embedded RTML start and end strings come from the last entry of iTagsList, found
            // by position.
            embedTagStart = DATA.indexOf(tagStart);
            String tagEnd = ((Tag)iTagsList.elementAt(iTagsList.size() - 1)).getTagEnd();
            String tempDATA = DATA;
            prevLen = 0;
            if(embedTagStart != -1)
            {
                // Steps through tempDATA past each end tag or separator lying after the embedded
                // start, and prevLen counts the characters skipped so the final index is relative
                // to DATA again. Trace for the example above: separator at 10, end tag at 12, so
                // 22 characters are skipped; the remaining "|z" has its separator at 0, which ends
                // the walk and gives index 22.
                while(tempDATA.length() > 0)
                {
                    index = tempDATA.indexOf(separater);
                    embedTagEnd = tempDATA.indexOf(tagEnd);
                    //check if this index lies in between the start of the embeded tag and the first separator
                    if(embedTagStart != -1 && embedTagStart < index)
                    {
                        if(embedTagEnd < index) //the tag contains a separator in between
                        {
                            prevLen += index;
                            tempDATA = tempDATA.substring(index);//remove the first part
                        }
                        else
                        {
                            prevLen += embedTagEnd + tagEnd.length();
                            tempDATA =  tempDATA.substring(embedTagEnd+tagEnd.length());
                        }
                    }
                    else
                    {
                        break; //first separator after embedded tag found...
                    }
                }
            }
            //add this because whether the first separator  or traversing by the tagEnd index shd be added
            index = index+prevLen;
            if(index != -1)
            {
                //make a substring and add to vector
                param = DATA.substring(0,index);
                // An empty piece between two separators is stored as " " so that each separator
                // still produces a line.
                if(param.length() > 0)
                    aParamArray.addElement(param);
                else 
                    aParamArray.addElement(" ");
                // A separator at the very end empties DATA, so no trailing empty piece is added.
                if((index +sLen) < DATA.length())
                    DATA = DATA.substring(index+sLen);
                else
                    DATA = val;
            }
            else
            {
                // No separator left: the rest of the text is the last piece.
                param = DATA;
                aParamArray.addElement(param);
                DATA = DATA.substring(DATA.length());
            }
            
        }
    }
    
        
    /**
     * Only vid is read for a text tag; it is stored as the view id of the stack top and moved into
     * the stat record of the first text run inside the tag.
     */
    private int processTextTagAttributes(Vector aParamArray,Vector aParamValueArray)
    {
	int i = 0;
        String advName = "vid";
        int index = 0;
        for(i = 0;i < aParamArray.size();i++)
        {
           String param = (String)aParamArray.elementAt(i);
           String value = (String)aParamValueArray.elementAt(i);
           if(param.indexOf(advName) == 0)
           {
                ((TagStack)iStack.elementAt(0)).iViewId = value;
           }
        }
        
        
        return ErrNone;
    }
    
    
       /**
        * Handles font start and end tags. A start tag with attributes builds a font data object
        * from the card colors, the font for its size and the color, bgcolor, size and align
        * attributes, stores it through parent.appendThisFontObjectIntoFontArray and pushes a
        * TagFont entry holding the returned id. A start tag without attributes is only stripped
        * and pushes nothing. The start tag ends at the first '>'.
        */
       private int parseAndProcessFontTagAttributes(StringBuffer aRtmlLine,Tag aTagType)
    {
        if(null == aTagType)
            return -1;
        //it is any font related tag
        
        String compareStr;
        //now check whether it is the start font tag or end font tag
        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        int index;
        String localStr = aRtmlLine.toString();
        index = localStr.indexOf(compareStr);
        if(index == 0) //the first tag has been seen
        {
            localStr = aRtmlLine.toString();
            int index2 = localStr.indexOf(aTagType.getTagStartSuffix());
            if(index2 == -1)
                return -1;
            //check whether the pointer has reached the terminating character
            if(index + compareStr.length() == index2) //no scriptParam here
            {
                //remove the first tag from the scriptParam
                //move the first pointer to the index2+1
                //this is the case no scriptParam values just the tag terminator
                localStr = aRtmlLine.toString();
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + 1));
            }
            else
            {
                //start processing the scriptParam
                //get the scriptParam string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                int startPos = index + compareStr.length();    
                // endPos works out to index2: with "<font" (5 characters) at 0 and '>' at 14, the
                // attribute text runs from position 5 to 13.
                int endPos = startPos + index2 - (index + compareStr.length());
                localStr = aRtmlLine.toString();
                String aSubRtml = localStr.substring(startPos,endPos);
                
                //remove this from the main aRTML
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + 1));
                
                Vector paramArray = new Vector();
                if(null == paramArray)
                    return -1;
                Vector paramValueArray = new Vector();
                if(null == paramValueArray)
                {
                    paramArray.removeAllElements();
                    return -1;
                }
                
                parent.parseScriptParam(paramArray,paramValueArray,aSubRtml,false);
                if(paramArray.size() != paramValueArray.size())
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
                RocketalkRTMLFontData fontData = new RocketalkRTMLFontData();                
                if(null == fontData)
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
                // Sizes 1 to 7 select iFontArray entries 0 to 6; the default size gives a starting
                // height that is taken again once the attributes are read.
                Font font = (Font)iFontArray.elementAt(fontData.getFontSize() - 1);
                fontData.setFontHeight(font.getHeight());
                fontData.setFontBGColor(iProcessedCard.iCardAttribute.iBgColor);
                fontData.setFontColor(iProcessedCard.iCardAttribute.iTextColor);
                //get the scriptParam array
                String color = "color";
                String bgcolor = "bgcolor";
                String size = "size";
                String align = "align";
                String colorStart = "(";
                String colorEnd = ")";
                
                int idxStart = 0;
                int idxEnd = 0;
                for(int i = 0;i < paramArray.size();i++)
                {
                   String param = (String)paramArray.elementAt(i);
                   String value = (String)paramValueArray.elementAt(i);
                   // The bgcolor exclusion is needed because "bgcolor" also contains "color".
                   if(param.indexOf(color) != -1&&param.indexOf(bgcolor) == -1)
                   {
                       //now the value str
                       idxStart = value.indexOf(colorStart);
                       idxEnd = value.indexOf(colorEnd);
                       value = value.substring(0,idxEnd);
                       value = value.substring(idxStart + 1);
                       //there should be three nubers in this divided by comma;
                       String[] breakArray = UiController.iUiController.split(value,",");
                       int r = Integer.parseInt(breakArray[0]);
                       int g = Integer.parseInt(breakArray[1]);
                       int b = Integer.parseInt(breakArray[2]);
                       fontData.setFontColor(CoreController.iSelf.getColor(r,g,b));
                   }
                   if(param.indexOf(bgcolor) != -1)
                   {
                       //now the value str
                       idxStart = value.indexOf(colorStart);
                       idxEnd = value.indexOf(colorEnd);
                       value = value.substring(0,idxEnd);
                       value = value.substring(idxStart + 1);
                       //there should be three nubers in this divided by comma;
                       String[] breakArray = UiController.iUiController.split(value,",");
                       int r = Integer.parseInt(breakArray[0]);
                       int g = Integer.parseInt(breakArray[1]);
                       int b = Integer.parseInt(breakArray[2]);
                       fontData.setFontBGColor(CoreController.iSelf.getColor(r,g,b));
                   }
                   if(param.indexOf(size) != -1)
                   {
                       int val = Integer.parseInt(value);
                       // Sizes outside 1..7 would index past the font array, so they fail the tag.
                       if(val < 1 || val > 7)
                       {
                            return -1;
                       }
                         
                       fontData.setFontSize(val);
                   }    
                   // Text alignment codes after removing surrounding double quotes: left 0, center
                   // 1, right 2.
                   if(param.indexOf(align) != -1)
                   {    
                        //strip the surrounding double quotes
                        index = value.indexOf('"');
                        if( -1 != index)
                        {
                            value = value.substring(index + 1);
                        }   
                        index = value.lastIndexOf('"');
                        if(-1 != index)
                        {
                            value = value.substring(0,index);
                        }
                        if(value.indexOf("left") == 0)//it is Left
                        {   
                            fontData.setTextAlignment((byte)0);
                          
                        }
                        else if(value.indexOf("center") == 0)
                        {
                            fontData.setTextAlignment((byte)1);
                        }
                    
                        else if(value.indexOf("right") == 0)
                        {
                            fontData.setTextAlignment((byte)2);
                        }
                   }
                }
                
                paramArray.removeAllElements();
                paramValueArray.removeAllElements();
                //move the font.. the font height could have changed
                font = (Font)iFontArray.elementAt(fontData.getFontSize() - 1);
                fontData.setFontHeight(font.getHeight());
                int error = parent.appendThisFontObjectIntoFontArray(fontData);
                //now make the tag stack and add this entry to it
                TagStack tagStackObj = new TagStack();
                if(null == tagStackObj)
                    return -1;
                tagStackObj.iFontId = error;
                tagStackObj.iTagType = TagFont;
                iStack.insertElementAt(tagStackObj,0);
                // Counts only font tags that pushed an entry; the end tag relies on this.
                iFontLevel++;
            }
        }
        else //it has the close tag or some unnecessary attributes/strings have been given 
        {
            if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
                return -1;
            //pop of the element if any from the stack and use them
            compareStr = aTagType.getTagEnd();
            //first contains this entry in the paramArray
            index = aRtmlLine.toString().indexOf(compareStr);
            if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
                return -1;
            //now strip off this portion of the string
            if(aRtmlLine.length() <= compareStr.length())
            {
                    aRtmlLine.delete(0,aRtmlLine.length());
                    aRtmlLine.append("");
            }
            else
            {
                    localStr = aRtmlLine.toString();
                    aRtmlLine.delete(0,aRtmlLine.length());
                    aRtmlLine.append(localStr.substring(compareStr.length()));
            }
            // With no attributed font open the end tag is just stripped, which pairs it with an
            // attribute-less start tag. Otherwise the top entry is popped only if it is a font;
            // any other top is left on the stack and the call still succeeds.
            if(0 == iFontLevel)
                return ErrNone;
            //pop out the first element from the stack 
            TagStack tagStackObj =  null;
            if(iStack.size() <= 0)
                return -1;
            tagStackObj =  (TagStack)iStack.elementAt(0);
            if(tagStackObj.iTagType == TagFont)
            {
                if(iStack.size() <= 0)
                    return -1;
                iStack.removeElementAt(0);
                iFontLevel--;
            }
        }
        return ErrNone;
    }
    
    /**
     * Handles anchor start and end tags. The start tag is closed by a quote followed by '>', not
     * by '>' alone, and its attributes are split here rather than by parent.parseScriptParam. A
     * start tag with attributes pushes a TagAnchor entry holding the link parameter, query, click
     * id, success event, alert, confirmation text, action bits, unselected link color and
     * substitution value; without attributes nothing is pushed.
     */
    private int parseAndProcessAnchorTagAttributes(StringBuffer aRtmlLine,Tag aTagType)
    {
        String compareStr;
        //now check whether it is the start anchor tag or end anchor tag
        if(null == aTagType)
            return -1;

        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        int index;
        String localStr = aRtmlLine.toString();
        index = localStr.indexOf(compareStr);
        if(index == 0) //the first tag has been seen
        {
            // Because the end is a quote followed by '>', a value may contain a bare '>' as long
            // as no quote comes right before it.
            String end =  "\">";
            localStr = aRtmlLine.toString();
            int index2 = localStr.indexOf(end);
            if(index2 == -1)
                return -1;
            //check whether the pointer has reached the terminating character
            if(index + compareStr.length() == index2) //no scriptParam here
            {
                //remove the first tag from the scriptParam
                //move the first pointer to the index2+1
                //this is the case no scriptParam values just the tag terminator
               
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + 1));
            }
            else
            {
                //start processing the scriptParam
                //get the scriptParam string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                localStr = aRtmlLine.toString();
                int startPos = index + compareStr.length();
                int endPos = startPos + index2 - (index + compareStr.length());
                // The attribute text runs from the prefix to the quote before '>', so its last
                // value has no closing quote.
                String aSubRtml = localStr.substring(startPos,endPos);
                //remove this from the main aRTML
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + end.length()));
                TagStack tagStackObj = new TagStack();
                if(null == tagStackObj)
                    return -1;
                tagStackObj.iTagType = TagAnchor;
                
                String DATA = aSubRtml;
                
                String locator = "=\"";
                String param = "";
                String value = "";
                
                int index1 = 0;
                boolean isCategory = false;
                String href = "href";
                String query = "query";
                String advClickName = "vid";
                String sucessEvent = "sevt";
                String alert = "alert";
                String cache = "cache";
                String recordHistory = "rechist";
                String cacheLookUp = "clu";
                
                String confirm = "conf";
                String ulnk = "ulnk";
                String colorStart = "(";
                String colorEnd = ")";
                String sub = "sub";
                int idxStart = 0;
                int idxEnd = 0;
                // Splits name="value" pairs: a name ends at '="', and a value ends at the last
                // space before the next '="', so values may contain spaces. Trace for ` href="x"
                // vid="v`: name href, value x" trimmed to x, then name vid, value v. A single
                // character left over at the top of the loop is dropped.
                while(DATA.length() > 1)
                {
                     index = DATA.indexOf(locator);
                     if(index != -1)
                     {
                       param = DATA.substring(0, index).trim();
                       DATA = DATA.substring(index + locator.length());
                     }
                     index1 = DATA.indexOf(locator);
                     if(index1 != -1)
                     {
                       String tempStr = DATA.substring(0,index1);
                       index = tempStr.lastIndexOf(' ');
                     }
                     else
                     index  = -1;

                     if(index != -1)
                     {
                       value = DATA.substring(0,index);
                       DATA = DATA.substring(index + 1 );
                     }
                     else
                     {
                       value = DATA;
                       DATA = DATA.substring(DATA.length());
                     }
                     // Removes one leading and one trailing double quote from the value.
                     int indexcomma = value.indexOf('"');

                     if(-1 != indexcomma&&indexcomma == 0)//some unwanted string
                     {   
                         //take the substring starting from the indexcomma + 1
                        value = value.substring(indexcomma + 1);
                     }
                
                     indexcomma = value.lastIndexOf('"');
                     if(-1 !=indexcomma && indexcomma == value.length() -1)
                     {
                        value = value.substring(0,indexcomma);
                     }
                     
                  if(param.indexOf(href) != -1)
                  {
                     String gotoCardName = "goto:card/name/";
                     String subId = "?subCat=";
                     String slideShowId = "?imgId=";
                     // A "goto:card/name/" link with "?subCat=" registers a category:
                     // "goto:card/name/X?subCat=7" adds 7 to parent.iCategoryIds and keeps
                     // "goto:card/name/X" as the value. Both category lists are emptied first when
                     // the current card is not the one they were built for.
                     if(value.indexOf(gotoCardName) != -1)
                     {
                         index = value.indexOf(subId);
                         if(-1 != index)//it has to be included in the subId list
                         {
                            if((null == parent.iAvailableCategories) || (null == parent.iCategoryIds))
                            {
                               parent.iAvailableCategories = new Vector(20);
                               parent.iCategoryIds = new Vector(20);
                               if((null == parent.iAvailableCategories) || (null == parent.iCategoryIds))
                               return -1;
                            }
                            if(parent.getCurrentCard() !=  parent.iCurrentCategoryCardIndex)
                            {
                                    parent.iCurrentCategoryCardIndex = parent.getCurrentCard();
                                    parent.iAvailableCategories.removeAllElements();
                                    parent.iCategoryIds.removeAllElements();
                            }
                            {
                                //add the category id to the categoryId vector
                                String catIdString = null;
                                catIdString = value.substring(index + subId.length());
                                int cId = 0;
                                // The text after "?subCat=" must be a plain integer, or parseInt
                                // throws NumberFormatException.
                                cId = Integer.parseInt(catIdString);
                                parent.iCategoryIds.addElement(new Integer(cId));
                                //get the id string
                                value = value.substring(0,index);
                                isCategory = true;
                             }
                           }
                    } 
                    // Slide show ids after "?imgId=" are separated by ';' with an optional
                    // trailing ';': "?imgId=3;5;3;" adds 3 and 5 to the card's slide show list
                    // once each. The value itself is stored unchanged.
                    if(value.indexOf(slideShowId) != -1)
                    {
                        String tempValue = value;
                        index = tempValue.indexOf(slideShowId);
                        int indx = -1;
                        String vall = "";
                        String idString = "";
                        idString = tempValue.substring(index + slideShowId.length());
                        indx = idString.lastIndexOf(';');
                        if(indx == (idString.length()-1))//it is the last char
                        {
                            idString = idString.substring(0,indx);
                        }
                        String[] picids =  UiController.iUiController.split(idString,";");
                        int imgIndx = 0;
                        for(int i=0;i<picids.length;i++)
                        {
                            imgIndx = Integer.parseInt(picids[i]);
                            if(iProcessedCard.iSlideShowArray.indexOf(new Integer(imgIndx)) == -1)
                            {
                                //do not add repeated image ids                    
                                iProcessedCard.iSlideShowArray.addElement(new Integer(imgIndx));
                            }
                        }
                    }
                     // The link target, after any category suffix was cut, becomes the stack
                     // entry's parameter.
                     tagStackObj.setParam(value);
                  }      
                  else if(param.indexOf(query) != -1)
                  {
                       tagStackObj.iQuery= value;
                  }
                  else if(param.indexOf(advClickName) == 0)
                  {
                    tagStackObj.iClickId = value;
                  }
                  else if(param.indexOf(sucessEvent) == 0  )
                  {
                        tagStackObj.iObjPointer = value;//the expression and the value could be separated by ;
                  }
                  else if(param.indexOf(alert) == 0)
                  {
                         tagStackObj.iAlert = value;
                  }
                 else if(param.indexOf(cache) == 0)
                 {
                       // Action bits: cache 1, rechist 2, clu 4. They are ORed, so flags combine:
                       // cache together with clu gives 5.
                       tagStackObj.iActionBitmaps |= 1;
                 }
                   else if(param.indexOf(recordHistory) == 0)
                   {      
                          tagStackObj.iActionBitmaps |= 2;
                   }
                   else if(param.indexOf(cacheLookUp) == 0)
                   {      
                          tagStackObj.iActionBitmaps |= 4;
                   }
                   
                   else if(param.indexOf(confirm) == 0)
                   {                
                          tagStackObj.iConfirmationAlert = value;
                   }
                   else if(param.indexOf(ulnk) == 0)
                   {
                       //now the value str
                       idxStart = value.indexOf(colorStart);
                       idxEnd = value.indexOf(colorEnd);
                       value = value.substring(0,idxEnd);
                       value = value.substring(idxStart + 1);
                       //there should be three nubers in this divided by comma;
                        String[] breakArray = UiController.iUiController.split(value,",");
                       int r = Integer.parseInt(breakArray[0]);
                       int g = Integer.parseInt(breakArray[1]);
                       int b = Integer.parseInt(breakArray[2]);
                       tagStackObj.iUnselectedLinkTextColor = CoreController.iSelf.getColor(r,g,b);
                       tagStackObj.iIsUpdateUnselectedLnkColor = true;
                   }          
                   else if(param.indexOf(sub) == 0)
                   {
                         int val = 0;
                         val = Integer.parseInt(value);
                         tagStackObj.iSub = val;
                   }             
                }/*end while*/
                if(null == tagStackObj)
                       return -1;
                tagStackObj.iTagType = TagAnchor;
                iStack.insertElementAt(tagStackObj,0);
                // Set after the push; the stack holds the same object, so later text runs still
                // see the flag.
                tagStackObj.iIsCacheAsCategory = isCategory;
            }
        }
        else //it has the close tag or some unnecessary attributes/strings have been given 
        {
            if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
                return -1;
            //pop of the element if any from the stack and use them
            compareStr = aTagType.getTagEnd();
            //first contains this entry in the paramArray
             
            localStr = aRtmlLine.toString();
           index = localStr.indexOf(compareStr);
            if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
                return -1;
            //now strip off this portion of the string
            if(localStr.length() <= compareStr.length())
            {
                   aRtmlLine.delete(0,aRtmlLine.length());
                   aRtmlLine.append("");
            }
            else
            {
                   aRtmlLine.delete(0,aRtmlLine.length());
                   aRtmlLine.append(localStr.substring(compareStr.length()));
                   
            }
           // An end tag with an empty stack is stripped and succeeds; with a non-empty stack the
           // top must be an anchor.
           if((iStack != null) && (iStack.size() > 0))
           {
            //pop out the first element from the stack 
               TagStack tagStackObj =  null;
               if(iStack.size() <= 0)
                   return -1;
               tagStackObj =  (TagStack)iStack.elementAt(0);
               if(tagStackObj.iTagType != TagAnchor)
                   return -1;
               iStack.removeElementAt(0);
           }
        }
        return ErrNone;
    }
    
    /**
     * Handles list start and end tags. A start tag creates a menu data object in iMenuArrayPointer
     * and pushes a TagList entry holding the numbering style, the next number and the menu; list
     * items and menu items inside find this entry by searching the stack. Without type the items
     * are not numbered, and without start numbering begins at 1.
     */
    private int parseAndProcessListTagAttributes(StringBuffer aRtmlLine,Tag aTagType)
    {
        if(null == aTagType)
            return -1;
        
        RocketalkRTMLMenuData menu;
        
        String compareStr;
        
        //now check whether it is the start list tag or end list tag
        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        int index;
        String localStr = aRtmlLine.toString();
        index = localStr.indexOf(compareStr);
        if(index == 0) //the first tag has been seen
        {
            int index2 = localStr.indexOf(aTagType.getTagStartSuffix());
            if(index2 == -1)
                return -1;
            int listType = ListNone;
            int listStart = 1;
            menu = new RocketalkRTMLMenuData();
            if(menu == null)
                return -1;
            //check whether the pointer has reached the terminating character
            if(index + compareStr.length() == index2) //no params here
            {
                //remove the first tag from the scriptParam
                //move the first pointer to the index2+1
                //this is the case no scriptParam values just the tag terminator
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + 1));
            }
            else
            {
                //start processing the scriptParam
                //get the scriptParam string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                String aSubRtml = localStr.substring(index + compareStr.length() ,index + compareStr.length() + index2 - (index + compareStr.length()) );
                //remove this from the main aRTML
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2 + 1));
                
                Vector paramArray = new Vector(20);
                if(null == paramArray)
                    return -1;
                Vector paramValueArray = new Vector(20);
                if(null == paramValueArray)
                    paramArray.removeAllElements();
                
                parent.parseScriptParam(paramArray,paramValueArray,aSubRtml,false);
                if(paramArray.size() != paramValueArray.size())
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
              
                if(null == menu)
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
                String type = "type";
                String start = "start";
                //get the scriptParam array
                int val = 0;
                iMenuArrayPointer.addElement(menu);
                for(int i = 0; i < paramArray.size(); i++)
                {
                    String param = (String)paramArray.elementAt(i);
                    String value = (String)paramValueArray.elementAt(i);
                    // Only the first character of type decides: a digit gives numbers ("1.",
                    // "2."), anything else gives letters ("a)", "b)").
                    if(param.indexOf(type) != -1)
                    {
                        //it can be a aplhabet or a number--check only for the first char
                        if(Character.isDigit(value.charAt(0)) == true)
                        {
                             listType = ListNumeric;
                        }
                        else
                        {
                            listType = ListAlpha;
                        }
                    }
                    if(param.indexOf(start) != -1)
                    {
                         val = Integer.parseInt(value);
                         listStart = val;
                    }
                }
                paramArray.removeAllElements();
                paramValueArray.removeAllElements();               
            }
            int menuId = iMenuArrayPointer.size();
            iMenuArrayPointer.addElement(menu);
            
            TagStack tagStackObj = new TagStack();
            if(null == tagStackObj)
                return -1;
            tagStackObj.iTagType = aTagType.getTagType();
            tagStackObj.iListIdxType = listType;
            // iListStart here is the next number to hand out; each list item directly under this
            // list copies it and then increments it, so start="3" numbers the items 3, 4, 5.
            tagStackObj.iListStart = listStart;
            tagStackObj.iMenuId = iMenuArrayPointer.size() - 1;
            tagStackObj.iMenuPtr = (RocketalkRTMLMenuData)iMenuArrayPointer.elementAt(tagStackObj.iMenuId);
            iStack.insertElementAt(tagStackObj,0);
        }
        else //it has the close tag or some unnecessary attributes/strings have been given 
        {
            if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
                return -1;
            //pop of the element if any from the stack and use them
            compareStr = aTagType.getTagEnd();
            //first contains this entry in the paramArray
            index = localStr.indexOf(compareStr);
            if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
                return -1;
            //now strip off this portion of the string
            if(localStr.length() <= compareStr.length())
            {
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append("");
            }
            else
            {
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(compareStr.length()));
                
            }
            //pop out the first element from the stack 
            TagStack tagStackObj =  null;
            if(iStack.size() <= 0)
                return -1;
            tagStackObj =  (TagStack)iStack.elementAt(0);
            // Only the innermost open tag can be closed.
            if(tagStackObj.iTagType != aTagType.getTagType())
                return -1;
            if(iStack.size() <= 0)
                return -1;
            iStack.removeElementAt(0);
            
        }
        return ErrNone;
    }
    
    
    
    /**
     * Handles list item start and end tags. A start tag needs a list or another list item
     * somewhere on the stack, and the nearest one decides its number, style and menu id.
     * Attributes may give a parameter, a view id and an unselected link color. A start tag always
     * pushes an entry and raises iListItemLevel; the end tag must match the top and lowers it.
     */
    private int parseAndProcessListItemsTagAttributes(StringBuffer aRtmlLine,Tag aTagType)
    {
        if(null == aTagType)
            return -1;
        String compareStr;
        //first act as if it is a start tag
        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        int index;
        String localStr = aRtmlLine.toString();
        index = localStr.indexOf(compareStr);
        if(index == 0) //the first tag has been seen
        {
            TagStack tagStackObj;
            //check whether the pointer has reached the terminating character
            int index2 = localStr.indexOf(aTagType.getTagStartSuffix());
            int firstPart = index + compareStr.length();
            tagStackObj = new TagStack();
            if(firstPart == index2) //no scriptParam here
            {
                //remove the first tag from the scriptParam
                //move the first pointer to the index2+1
                //this is the case no scriptParam values just the tag terminator
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2+1));
            }
            else
            {
                //start processing the scriptParam
                //get the scriptParam string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                index2 = localStr.indexOf("\">");
                int startPos = index + compareStr.length();    
                int endPos = startPos + index2 - (index + compareStr.length());
                String aSubRtml = localStr.substring(startPos,endPos);
                //remove this from the main aRTML
                aRtmlLine.delete(0,aRtmlLine.length());
                //to remove the special chars \" into account ++2
                aRtmlLine.append(localStr.substring(index2+2));
                Vector paramArray = new Vector(20);
                if(null == paramArray)
                    return -1;
                Vector paramValueArray = new Vector(20);
                if(null == paramValueArray)
                {
                    paramArray.removeAllElements();
                    return -1;
                }
                parent.parseScriptParam(paramArray,paramValueArray,aSubRtml,false);
                if(paramArray.size() != paramValueArray.size())
                {
                    paramArray.removeAllElements();
                    paramValueArray.removeAllElements();
                    return -1;
                }
               
                String paramAttr = "param";
                String advName = "vid";
                String ulnk = "ulnk";
                String colorStart = "(";
                String colorEnd = ")";
                int idxStart = 0;
                int idxEnd = 0;
                for(int i = 0;i < paramArray.size();i++)
                {
                   String param = (String)paramArray.elementAt(i);
                   String value = (String)paramValueArray.elementAt(i);
                   
                   if(param.indexOf(paramAttr) != -1)
                   {
                       tagStackObj.setParam(value);
                   }
                  else if(param.indexOf(advName) == 0)
                  {
                    tagStackObj.iViewId = value;
                  }
                   else if(param.indexOf(ulnk) == 0)
                   {
                       //now the value str
                       idxStart = value.indexOf(colorStart);
                       idxEnd = value.indexOf(colorEnd);
                       value = value.substring(0,idxEnd);
                       value = value.substring(idxStart + 1);
                       //there should be three nubers in this divided by comma;
                       String[] breakArray = UiController.iUiController.split(value,",");
                       int r = Integer.parseInt(breakArray[0]);
                       int g = Integer.parseInt(breakArray[1]);
                       int b = Integer.parseInt(breakArray[2]);
                       tagStackObj.iUnselectedLinkTextColor = CoreController.iSelf.getColor(r,g,b);
                       tagStackObj.iIsUpdateUnselectedLnkColor = true;
                   }  
                }
               paramArray.removeAllElements();
               paramValueArray.removeAllElements();
            }
            if(null == tagStackObj)
                return -1;
            tagStackObj.iTagType = aTagType.getTagType();
            //see whether there is some list present in the stack
            int tagFound = -1;
            int z;
            // Searches from the innermost tag outward and stops at the first list or list item.
            for(z = 0; z < iStack.size();z++)
            {
                if(TagList == ((TagStack)iStack.elementAt(z)).iTagType)//found a list tag
                {
                    tagFound = 0;
                    break;
                }
                if(TagListItems == ((TagStack)iStack.elementAt(z)).iTagType)//found a listItem tag
                {
                    tagFound = 1;
                    break;
                }
            }
            if(-1 == tagFound)
                return -1;
            //configure the list start idx 
            if(0 == tagFound)//i.e a list was found inthis case--first list items tag
            {
                // Direct child of a list: take the list's current number and advance it for the
                // next item.
                tagStackObj.iListStart = ((TagStack)iStack.elementAt(z)).iListStart;
                tagStackObj.iMenuId = ((TagStack)iStack.elementAt(z)).iMenuId;
                tagStackObj.iListIdxType = ((TagStack)iStack.elementAt(z)).iListIdxType;
                ((TagStack)iStack.elementAt(z)).iListStart++;
            }
            else if(1 == tagFound)//in this case the subItem List has to be contructed
            {
                //get the list start from the previous item
                tagStackObj.iListStart = ((TagStack)iStack.elementAt(z)).iSubListItemStart;
                tagStackObj.iListIdxType = ((TagStack)iStack.elementAt(z)).iListIdxType;
                ((TagStack)iStack.elementAt(z)).iSubListItemStart++;
                tagStackObj.iMenuId = ((TagStack)iStack.elementAt(z)).iMenuId;
            }
            iStack.insertElementAt(tagStackObj,0);
            iListItemLevel++;
            return ErrNone;
        }
        //this condition is when the list data encountered is preceeded by another tag
        if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
            return -1;
            //pop of the element if any from the stack and use them
        compareStr = aTagType.getTagEnd();
         //first contains this entry in the paramArray
        index = localStr.indexOf(compareStr);
        if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
            return -1;
        //now strip off this portion of the string
        if(localStr.length() <= compareStr.length())
        {
            aRtmlLine.delete(0,aRtmlLine.length());
            aRtmlLine.append("");
        }
        else
        {
            aRtmlLine.delete(0,aRtmlLine.length());
            aRtmlLine.append(localStr.substring(compareStr.length()));
        }
            //pop out the first element from the stack->
        TagStack tagStackObj =  (TagStack)iStack.elementAt(0);
        if(tagStackObj.iTagType != aTagType.getTagType())
        {   
            return -1;
        }
        if(iStack.size() <= 0)
            return -1;
        iStack.removeElementAt(0);
        iListItemLevel--;
        return ErrNone;
    }
    
    // /<MENUITEMS> accepts only a text ie enclosed between <MENUITEMS> & <MENUITEMS>
    private int parseAndProcessMenuItemsTagAttributes(StringBuffer aRtmlLine,Tag aTagType)
    {
        
        // Handles menu item start and end tags. A start tag must carry attributes, closed by a
        // quote followed by '>', and must sit under a list or another menu item. Under a list it
        // shares the list's menu; under a menu item it uses that item's submenu, created on first
        // use. The entry is pushed and iListItemLevel raised; the menu item itself is built when
        // its text arrives in analyzeStackAndProcessString.
        if(null == aTagType)
            return -1;
        String compareStr;
        //first act as if it is a start tag
        compareStr = aTagType.getTagStartPrefix();
        //first contains this entry in the scriptParam
        //strip the scriptParam starting string from the scriptParam
        int index;
        String localStr = aRtmlLine.toString();
        index = localStr.indexOf(compareStr);
        if(index == 0) //the first tag has been seen
        {
            //check whether the pointer has reached the terminating character
            String end = "\">";
            int index2 = localStr.indexOf(end);
            if(index2 == -1)
                return -1;
            if(index + compareStr.length() != index2)
            {
                //start processing the scriptParam
                //get the scriptParam string..i.e . between the pointers
                //now get substring starting from the index of first char and comprising of length specified
                String aSubRtml = localStr.substring(index + compareStr.toString().length() ,index + compareStr.length() + index2 - (index + compareStr.length()) );
                //remove this from the main aRTML
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2+end.length()));
                TagStack tagStackObj = new TagStack();
                if(null == tagStackObj)
                    return -1;
                tagStackObj.iTagType = aTagType.getTagType();
                String DATA = aSubRtml;
                String locator = "=\"";
                String param = "";
                String value = "";
                int index1 = 0;
                boolean isCategory = false;
                // Same name="value" splitting as in the anchor handler; menu items accept href,
                // query, vid as click id, alert, the cache, rechist and clu bits, and sub.
                while(DATA.length() > 1)
                {
                     index = DATA.indexOf(locator);
                     if(index != -1)
                     {
                       param = DATA.substring(0, index).trim();
                       DATA = DATA.substring(index + locator.length());
                     }
                     index1 = DATA.indexOf(locator);
                     if(index1 != -1)
                     {
                       String tempStr = DATA.substring(0,index1);
                       index = tempStr.lastIndexOf(' ');
                     }
                     else
                     index  = -1;
                     if(index != -1)
                     {
                       value = DATA.substring(0,index);
                       DATA = DATA.substring(index + 1 );
                     }
                     else
                     {
                       value = DATA;
                       DATA = DATA.substring(DATA.length());
                     }
                     int indexcomma = value.indexOf('"');
                     if(-1 != indexcomma && indexcomma == 0)//some unwanted string
                     {   
                         //take the substring starting from the indexcomma + 1
                         value = value.substring(indexcomma + 1);
                     }
               
                     indexcomma = value.lastIndexOf('"');
                     if(-1 != indexcomma && indexcomma == value.length() -1)
                     {
                        value = value.substring(0,indexcomma);
                     }
                    String href = "href";
                    String query = "query";
                    String advClickName = "vid";
                    String alert = "alert";
                    String cache = "cache";
                    String recordHistory = "rechist";
                    String cacheLookUp = "clu";
                    String sub = "sub";
                    if(param.indexOf(href) != -1)
                    {
                         String gotoCardName = "goto:card/name/";
                         String subId = "?subCat=";
                         String slideShowId = "?imgId=";
                         if(value.indexOf(gotoCardName) != -1)
                         {
                             index = value.indexOf(subId);
                             if(-1 != index)//it has to be included in the subId list
                             {
                                if((null == parent.iAvailableCategories) || (null == parent.iCategoryIds))
                                {
                                   parent.iAvailableCategories = new Vector(20);
                                   parent.iCategoryIds = new Vector(20);
                                   if((null == parent.iAvailableCategories) || (null == parent.iCategoryIds))
                                   return -1;
                                }
                                if(parent.getCurrentCard() !=  parent.iCurrentCategoryCardIndex)
                                {
                                        parent.iCurrentCategoryCardIndex = parent.getCurrentCard();
                                        parent.iAvailableCategories.removeAllElements();
                                        parent.iCategoryIds.removeAllElements();
                                }
                                String catIdString = null;
                                catIdString = value.substring(index + subId.length());
                                int cId = 0;
                                cId = Integer.parseInt(catIdString);
                                parent.iCategoryIds.addElement(new Integer(cId));
                              
                                //get the id string
                                value = value.substring(0,index);
                                isCategory = true;
                             }
                        } 
                       if(value.indexOf(slideShowId) != -1)
                       {
                           String tempValue = value;
                           index = tempValue.indexOf(slideShowId);
                           int indx = -1;
                           String vall = "";
                           String idString = "";
                           idString = tempValue.substring(index + slideShowId.length());
                           indx = idString.lastIndexOf(';');
                           if(indx == (idString.length()-1))//it is the last char
                           {
                               idString = idString.substring(0,indx);
                           }
                           String[] picids =  UiController.iUiController.split(idString,";");
                           int imgIndx = 0;
                           for(int i=0;i<picids.length;i++)
                           {
                               imgIndx = Integer.parseInt(picids[i]);
                               if(iProcessedCard.iSlideShowArray.indexOf(new Integer(imgIndx)) == -1)
                               {
                                   //do not add repeated image ids                    
                                   iProcessedCard.iSlideShowArray.addElement(new Integer(imgIndx));
                               }
                           }
                       }
                        tagStackObj.setParam(value);
                    }      
                    else if(param.indexOf(query) != -1)
                    {
                       tagStackObj.iQuery= value;
                    }
                    else if(param.indexOf(advClickName) == 0)
                    {
                            tagStackObj.iClickId = value;
                    }
                    else if(param.indexOf(alert) == 0)
                    {
                            tagStackObj.iAlert = value;
                    }
                    else if(param.indexOf(cache) == 0)
                    {
                         tagStackObj.iActionBitmaps |= 1;
                    }
                    else if(param.indexOf(recordHistory) == 0)
                    {      
                          tagStackObj.iActionBitmaps |= 2;
                    }
                    else if(param.indexOf(cacheLookUp) == 0)
                    {      
                          tagStackObj.iActionBitmaps |= 4;
                    }

                    else if(param.indexOf(sub) == 0)
                    {
                         int imgIndx = 0;
                         imgIndx = Integer.parseInt(value);
                         tagStackObj.iSub = imgIndx;
                    }
                }//end of the while
                int tagFound = -1;
                int z;
                for(z = 0; z < iStack.size();z++)
                {
                    if(TagList == ((TagStack)iStack.elementAt(z)).iTagType)
                    {
                        tagFound = 0;
                        break;
                    }
                    if(TagMenuItems == ((TagStack)iStack.elementAt(z)).iTagType)
                    {
                        tagFound = 1;
                        break;
                    }
                }
                if(-1 == tagFound) 
                return -1;
                // Under a list the item will be added to the list's own menu.
                if(0 == tagFound)
                {
                       if(((TagStack)iStack.elementAt(z)).iMenuPtr == null)
                           return -1;
                       tagStackObj.iMenuPtr = ((TagStack)iStack.elementAt(z)).iMenuPtr;
                }
                else if(1 == tagFound)
                {
                    if(((TagStack)iStack.elementAt(z)).iMenuPtr == null)
                    	return -1;
                    // The parent item has no menu item object yet, as when the nested tag comes
                    // before any of the parent's text, so an item with display text " " is created
                    // and added to the parent's menu to carry the submenu.
                    if(null == ((TagStack)iStack.elementAt(z)).iMenuItemPtr)
                    {
                        ((TagStack)iStack.elementAt(z)).iMenuItemPtr = new RocketalkRTMLMenuItemData();
                        if(null == ((TagStack)iStack.elementAt(z)).iMenuItemPtr)
                            return -1;
                        ((TagStack)iStack.elementAt(z)).iMenuItemPtr.setMenuDisplayItem(" ");
                        ((TagStack)iStack.elementAt(z)).iMenuPtr.iMenuItemObjArray.addElement(((TagStack)iStack.elementAt(z)).iMenuItemPtr);
                    }
                     //if this menu item has a submenu then create it 
            
                    if(((TagStack)iStack.elementAt(z)).iMenuItemPtr != null)
                    {
                        if(((TagStack)iStack.elementAt(z)).iMenuItemPtr.iSubMenu != null)
                        tagStackObj.iMenuPtr = ((TagStack)iStack.elementAt(z)).iMenuItemPtr.iSubMenu;
                        else
                        {
                            tagStackObj.iMenuPtr = new RocketalkRTMLMenuData();
                            if(null == tagStackObj.iMenuPtr)
                                return -1;
                            ((TagStack)iStack.elementAt(z)).iMenuItemPtr.iSubMenu = tagStackObj.iMenuPtr;
                        }
                    }
                }
                iStack.insertElementAt(tagStackObj,0);
                iListItemLevel++;
                
                return ErrNone;
            }
            else//just strip off the tag from aRtmlLine
            {
                // Without attributes the tag is only stripped and nothing is pushed.
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(index2+1));
                
            }
            
        }
        else //it has the close tag or some unnecessary attributes/strings have been given
        {
            if(aTagType.isPairedTag() == false) //if this tag is not a paired tag
                return -1;
            //pop of the element if any from the stack and use them
            compareStr = aTagType.getTagEnd();
            // first contains this entry in the paramArray
            index = localStr.indexOf(compareStr);
            if(index != 0) //it shd be 0 as the first tag in this string has to be this tag only 
                return -1;
            //now strip off this portion of the string
            if(localStr.length() <= compareStr.length())
            {
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append("");
            }
            else
            {
                aRtmlLine.delete(0,aRtmlLine.length());
                aRtmlLine.append(localStr.substring(compareStr.length()));
                
            }
            //pop out the first element from the stack 
            TagStack tagStackObj =  null;
            if(iStack.size() <= 0)
                return -1;
            tagStackObj =  (TagStack)iStack.elementAt(0);
            if(tagStackObj.iTagType != aTagType.getTagType())
            {
                return -1;
            }
            iStack.removeElementAt(0);
            iListItemLevel--;
        }
        return ErrNone;
    }
    
    //i.e aTagType is EMBEDDRTML
    private int processEmbeddRtmlTagAttributes(Vector aParamArray,Vector aParamValueArray)
    {
        // Reads height, width and vid for an embedded RTML start tag into the stack top. A value
        // containing '%' is a percentage of the current card's control rectangle, with its first
        // character dropped, so it must be written with '%' first: "%50" with a rectangle height
        // of 200 gives 100. Other values are pixels. Both pass through a byte, so the numbers must
        // lie within -128..127.
        int i = 0;
        int index = 0;
        byte val = 0;
        String height = "height";
        String width = "width";
        String scrollBar = "sb";
        String showBorder = "border";
        String loadCardAgent = "load";
        String advName = "vid";
        
        //reset the height and width before reading the attributes
        ((TagStack)iStack.elementAt(0)).iHeight = 0;
        ((TagStack)iStack.elementAt(0)).iWidth = 0;
        
        int size = aParamArray.size();
        for(i = 0;i < size;i++)
        {
           String param = (String)aParamArray.elementAt(i);
           String value = (String)aParamValueArray.elementAt(i);
           if(param.indexOf(height) != -1 || param.indexOf(width) != -1)
           {
                index = value.indexOf('%');
                int heightWidth = 0;
                if(index != -1) //it contains the percentage symbol
                {
                    //get the string 
                    value = value.substring(1);
                    //make this a digit
                    val = (byte)Integer.parseInt(value);
                    if(param.indexOf(height) != -1)//set height
                    {
                        heightWidth = (val * parent.getCurrentCardDataObj().iCardControlRectHeight)/100;
                    }
                    else
                    {
                        heightWidth = (val * parent.getCurrentCardDataObj().iCardControlRectWidth)/100;
                    }
                }
                else
                {
                    val = (byte)(Integer.parseInt(value));
                    heightWidth = val;
                }
                if(param.indexOf(height) != -1)
                {
                    ((TagStack)iStack.elementAt(0)).iHeight = heightWidth;
                }
                else
                {
                    ((TagStack)iStack.elementAt(0)).iWidth = heightWidth;
                }
           }
           else if(param.indexOf(advName) == 0)
           {
                ((TagStack)iStack.elementAt(0)).iViewId = value;
           }
          
        }
        return ErrNone;
    }
    
    /**
     * Builds an input control for an input start tag: a UI record with content property 9, or 10
     * for radio and checkbox, pointing at a new input data object filled from the attributes.
     * Every control needs a name, and radio and checkbox also need scope and a list of items. When
     * no size is given, the height comes from the line count and the width from wic.
     */
    int processInputTagAttributes(Vector aParamArray,Vector aParamValueArray) 
    {
        int i = 0;
        int index = 0;
        int val = 0;
       
        String name = "name";
        String type = "type";
        String maxlen = "maxlen";
        String minlen = "minlen";
        String inival = "inival";
        String inivalallowed = "iva";
        String height = "height";
        String width = "width";
        String noOfLinesPtr = "nlines";
        String widthInChars = "wic";
        String location = "location";
        
        //for the ddList
        String dropDownList = "ddlist";
        String listStart = "lstart";
        String listEnd = "lend";
        String lRange = "lrange";
        String isSel = "issel";
        String scope = "scope";
        String align = "align";
        String advName = "vid";
        
        String rof = "rof_ival";
			
	((TagStack)iStack.elementAt(0)).iHeight = 0;
    ((TagStack)iStack.elementAt(0)).iWidth = 0;
    
				  
    RocketalkRTMLUIData aUIObj = new RocketalkRTMLUIData();
    if(aUIObj == null)
        return -1;
    aUIObj.iContentProperty = 9;
    aUIObj.iBelongsToLineId = iCurrentLineNumber;
    // Post-increment: the record takes the current component number and the counter moves on.
    aUIObj.iComponentId = iComponentNumber++;
   
    RocketalkRTMLImageData imageData =  null;
    RocketalkRTMLInputData inputObj = new RocketalkRTMLInputData();
    if(inputObj == null)
        return -1;
    
    aUIObj.iObjPointer = inputObj;
    if(iUIDataArrayPointer  == null)
        return -1;
    // The record is appended before the attributes are read, so its index is size() - 1 when radio
    // and checkbox store it on the stack.
    iUIDataArrayPointer.addElement(aUIObj);
    
    int noOfLine = -1;
    int noOfChars = -1;
    int size = aParamArray.size();
    for(i = 0;i < size;i++)
    {
        String param = (String)aParamArray.elementAt(i);
        String value = (String)aParamValueArray.elementAt(i);
        
        // Sizes use the same "%N" form as embedded RTML but are parsed as int, so pixel sizes are
        // not limited to a byte.
        if(param.indexOf(height) != -1 || param.indexOf(width) != -1)
        {
            index = value.indexOf('%');
            int heightWidth = 0;
            if(index != -1) //it contains the percentage symbol
            {
                //get the string 
                value = value.substring(1);
                //make this a digit
                val = Integer.parseInt(value);
                if(param.indexOf(height) != -1)//set height
                {
                    heightWidth = (val * parent.getCurrentCardDataObj().iCardControlRectHeight)/100;
                }
                else
                {
                    heightWidth = (val * parent.getCurrentCardDataObj().iCardControlRectWidth)/100;
                }
            }
            else
            {
                val = Integer.parseInt(value);
                heightWidth = val;
            }
            if(param.indexOf(height) != -1)
            {
                inputObj.iControlRectHeight = heightWidth;
            }
            else
            {
                inputObj.iControlRectWidth = heightWidth;
            }
        }
        else if(param.indexOf(name) != -1)
        {
          inputObj.iControlName = value;
        }
        else if(param.indexOf(maxlen) != -1)
        {       
                val = Integer.parseInt(value);
                inputObj.iMaxChar = val;
        }
        else if(param.indexOf(minlen) != -1)
        {
                val = Integer.parseInt(value);
                inputObj.iMinChar = val;
        }
        else if(param.indexOf(minlen) != -1)
        {  
                val = Integer.parseInt(value);
                inputObj.iMinChar = val;
        }
        else if(param.indexOf(inival) != -1)
        {
                inputObj.iInitialValue = value;
                inputObj.iActualText = value;
        }
        else if(param.indexOf(inivalallowed) != -1)
        {
                val = Integer.parseInt(value);
                inputObj.iIsInitialValAllowed = val;
        }       
        else if(param.indexOf(type) != -1)
        {
                // Control types: text 0, num 1, secret 2, dropdown 3, radio 4, checkbox 5; the
                // value is matched by substring and the first match wins.
                if(value.indexOf("text") != -1)
                inputObj.iInputControlType = 0;
                else if(value.indexOf("num") != -1)
                inputObj.iInputControlType = 1;
                else if(value.indexOf("secret") != -1)
                inputObj.iInputControlType = 2;
                else if(value.indexOf("dropdown") != -1)
                {
                    inputObj.iInputControlType = 3;
					// The dropdown arrow is the cached icon named "DROPARROW", used as a one-based
					// position.
					int imgIdx = parent.getImageIdForCachedImage("DROPARROW");
                    if(parent.iCachedImages == null)
                        initCachedImages();
                    inputObj.iImageRefForDropArrow = (Image)parent.iCachedImages.elementAt(imgIdx - 1);
                }
                
                else if(value.indexOf("radio") != -1)
                {
                    // Radio and checkbox get an image entry with selected and unselected icon
                    // names, sized from the cached icon; the stack top records the UI record and
                    // image so the text inside the tag becomes their label.
                    inputObj.iInputControlType = 4;
                    aUIObj.iContentProperty = 10;
					imageData = parent.getImageObject();
					imageData.iSubImageStr = "rad";	
					imageData.iSubImageStr_UnSel = "rad_un";
					iImageArrayPointer.addElement(imageData);
        			aUIObj.iImageId = iImageArrayPointer.size()- 1;
        			                    
                    int imgIdx = parent.getImageIdForCachedImage("rad");
                    //now since the image has been seen add it to the tag stack
                    ((TagStack)iStack.elementAt(0)).iUIDataObjId = iUIDataArrayPointer.size() - 1;               
       				((TagStack)iStack.elementAt(0)).iImageId = aUIObj.iImageId;	
       							
                    if(parent.iCachedImages == null)
                        initCachedImages();
                    inputObj.iImageRefForDropArrow = (Image)parent.iCachedImages.elementAt(imgIdx - 1);
	                imageData.iSubImgWidth = inputObj.iImageRefForDropArrow.getWidth();
	                imageData.iSubImgHeight = inputObj.iImageRefForDropArrow.getHeight();               
                }
	            else if(value.indexOf("checkbox") != -1)
	            {
	            	inputObj.iInputControlType = 5;
					aUIObj.iContentProperty = 10;
					imageData = parent.getImageObject();
					imageData.iSubImageStr = "chk";	
					imageData.iSubImageStr_UnSel = "chk_un";
					iImageArrayPointer.addElement(imageData);
        			aUIObj.iImageId = iImageArrayPointer.size()- 1;
        			
        			int imgIdx = parent.getImageIdForCachedImage("chk");
                    //now since the image has been seen add it to the tag stack
                    ((TagStack)iStack.elementAt(0)).iUIDataObjId = iUIDataArrayPointer.size() - 1;               
       				((TagStack)iStack.elementAt(0)).iImageId = aUIObj.iImageId;	
       				  
                    if(parent.iCachedImages == null)
                        initCachedImages();
                    inputObj.iImageRefForDropArrow = (Image)parent.iCachedImages.elementAt(imgIdx - 1);
	                imageData.iSubImgWidth = inputObj.iImageRefForDropArrow.getWidth();
	                imageData.iSubImgHeight = inputObj.iImageRefForDropArrow.getHeight();                
	            }
        }        
        else if(param.indexOf(noOfLinesPtr) != -1)
        {                
                val = Integer.parseInt(value);
                if(val > 0)
                    noOfLine = val;
        }
        else if(param.indexOf(location) != -1)
        {          
                if(value.indexOf("center") == 0)// center location
                {
                inputObj.iControlLocation = 2;
                }
                else if(value.indexOf("left") == 0)
                {
                inputObj.iControlLocation = 1;
                }
                else if(value.indexOf("right") == 0)// right location
                {
                inputObj.iControlLocation = 3;
                }
        }
        else if(param.indexOf(widthInChars) != -1)
        {                
            val = Integer.parseInt(value);
            if(val > 0)
                noOfChars = val;
        }
        
        else if(param.indexOf(dropDownList) != -1)
        {  
                // ddlist and param both fill iListItems, so whichever comes later in the attribute
                // list wins; an empty param is ignored.
                inputObj.iListItems = value;
        }
        else if(param.indexOf(listStart) != -1)
        {
                val = Integer.parseInt(value);
                inputObj.iListStart = val;
        }
        else if(param.indexOf(listEnd) != -1)
        {
                val = Integer.parseInt(value);
                inputObj.iListEnd = val;
        }
        
        else if(param.indexOf(lRange) != -1)
        {
                val = Integer.parseInt(value);
                inputObj.iListRange = val;
        }
        else if(param.indexOf(isSel) != -1)
        {                
                val = Integer.parseInt(value);
                inputObj.iIsSelected = val;
        }
        else if(param.indexOf(scope) != -1)
        {                
                if(value.length() > 0)
                inputObj.iScopeName = value;
        }
        else if(param.indexOf(align) != -1)	// ascertain the alignment and set it to the image if present
        {
        	if(imageData != null)
        	{
        		if(value.indexOf("left") == 0)//it is Left
                {
                	imageData.setImageAlignment((byte)3);
              	}
                else if(value.indexOf("right") == 0)//it is right
                {
                	imageData.setImageAlignment((byte)0);
                }
                else if(value.indexOf("top") == 0)//it is top
                {
           			imageData.setImageAlignment((byte)4);
	            }
	            else if(value.indexOf("bottom") == 0)//it is bottom
                {
        	        imageData.setImageAlignment((byte)2);
            	 }
        	}        	
        }
        else if(param.indexOf("param") != -1)
        {                
                if(value.length() > 0)
                	inputObj.iListItems = value;
        }
        else if(param.indexOf(advName) == 0)
        {
            ((TagStack)iStack.elementAt(0)).iViewId = value;
        }
        
        else if(param.indexOf(rof) == 0)
        {
            val = Integer.parseInt(value);
            inputObj.iInitialValueBehaviour = val;  
        }
        
        
        
    }
    
 
    //set the location of the image if present
    if((imageData != null) && (inputObj != null))
    {
        // Radio and checkbox icons follow the control's location code: 1 left, 2 center, 3 right.
        if(inputObj.iControlLocation == 3)
        imageData.iImageLocation = 3;
        else if(inputObj.iControlLocation == 1)
        imageData.iImageLocation = 1;
        else if(inputObj.iControlLocation == 2)
            imageData.iImageLocation = 2;            
    }
         
    // A name is required for every input type.
    if(null == inputObj.iControlName)
    {
		return -1;    
    }
 
 	/*CAUTION: checkbox and radio button need both the scope and the list*/
	if((inputObj.iInputControlType == 5 ||inputObj.iInputControlType == 4) && ((inputObj.iScopeName == null) || (inputObj.iListItems == null) ))
	{
		return -1;
	}
 	
 	// The small proportional system font is the measuring font for every computed input size.
 	Font normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);		

	// get the height of one line
	int heightOfLine = normalFont.getHeight();
	// One line is that font's height plus 2 pixels of margin.
	heightOfLine = heightOfLine + VERTICAL_MARGIN /*Margins*/;
	
	// Without a height, nlines decides and defaults to 1; with a height the count is derived: a
	// font height of 12 gives 14-pixel lines, so a height of 45 gives 3 lines.
	if(inputObj.iControlRectHeight == 0)
	{
		if(noOfLine == -1)
			noOfLine = 1;
	}
	else
	{
		noOfLine = inputObj.iControlRectHeight/heightOfLine;
	}
			
 	/*If height and width is not there ..for text box or dropdown box and num box and secretbox calculate it by number of lines*/
	if(((inputObj.iControlRectHeight == 0) || (inputObj.iControlRectWidth == 0)) && (aUIObj.iContentProperty == 9))
	{				    		
   		// Only content property 9 (text, num, secret, dropdown) is sized here; radio and checkbox
   		// keep zero sizes when none were given.
   		if(inputObj.iControlRectHeight == 0)
   		{
 	  		inputObj.iControlRectHeight = heightOfLine * noOfLine;
 		}
        if(inputObj.iControlRectWidth == 0)
   		{
	   /*data type numbers have a different width dependending upon their length*/
		 	int w = 0;
	 		// Width from wic: up to 3 characters use the width of 'W' each, more use the width of
	 		// '0' each plus 4 pixels, so with a '0' width of 6, wic=10 gives 64. Without wic the
	 		// width stays 0.
	 		if(noOfChars != -1) /*if no of chars is not specified the width remains 0.*/
	 		{	
	 			if(inputObj.iInputControlType != 3)
	 			{
		 			if(noOfChars <= 3)
		 				w = normalFont.charWidth('W') * noOfChars;
		 			else
		 			{
		 				w = normalFont.charWidth('0') * noOfChars;
		 				w += HORIZONTAL_MARGIN_FR_TXT_DEF_WIDTH;
		 			}					
				}
				else
				{
					if(noOfChars <= 3) //
		 				w = normalFont.charWidth('W') * noOfChars;
		 			else
		 			{
		 				w = normalFont.charWidth('0') * noOfChars;
		 				w += HORIZONTAL_MARGIN_FR_TXT_DEF_WIDTH;
		 			}				
				}								
				// The dropdown adds 7% of the card control width: 240 adds 16, turning 64 into 80.
				if(inputObj.iInputControlType == 3)
				w += iProcessedCard.iCardControlRectWidth * ARROW_WIDTH_IN_PIXELS / 100;
				inputObj.iControlRectWidth = w;
		 }
		 }
	}
	inputObj.iNoOfLines = noOfLine;
	// The UI record copies the control's rectangle so layout can read it without the input data.
	aUIObj.iEmbedRTMLRectX = inputObj.iControlRectX;
    aUIObj.iEmbedRTMLRectY = inputObj.iControlRectY;
    aUIObj.iEmbedRTMLRectWidth = inputObj.iControlRectWidth;
    aUIObj.iEmbedRTMLRectHeight = inputObj.iControlRectHeight;
    aUIObj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(0), aUIObj.iStatObj);
    return ErrNone;
}
	
	/**
	 * Turns one text run into a UI record from the tags open around it, walking the stack from
	 * innermost to outermost so each tag can refine the content property. A font sets the font id
	 * once and turns 0 into 1, an anchor makes a link (0 or 1 into 4, 3 into 5, 11 into 12), a
	 * list item gives 7 and embedded RTML gives 11. Top or bottom aligned images take the run as
	 * their caption and menu items turn it into a menu entry; both return without adding a record.
	 * Combinations the switch does not accept return -1.
	 */
	private int analyzeStackAndProcessString(String aRTMLLine)
	{
		int error = ErrNone;
		//check if it is a list or RTML tag
		RocketalkRTMLUIData obj = new RocketalkRTMLUIData();
		if(null == obj)
		{
			return -1;
		}
		//set the links's unselected color from the card attributes
		obj.iUnselectedLinkTextColor = iProcessedCard.iCardAttribute.iLinkUnselTextColor;
                
		// Counts list or menu items already handled, so only the innermost one shapes the text and
		// the final text assignment is skipped.
		int ListOrMenuItemsProcessed = 0;
		int alignThisCaptionLeft = 0;
		for(int i = 0;i < iStack.size();i++)
		{
			byte tagType = ((TagStack)iStack.elementAt(i)).iTagType;
			switch(tagType)
			{
				case TagText:
				{
					/*Here the content property is forced to be text even if it was previously something else*/
					obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
					obj.iContentProperty = 1;    
					break;
				}
				case TagFont:
				{
					// Only the innermost font counts, since the walk meets it first.
					if(obj.iFontId != -1)
					break;
					obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
					obj.iFontId = ((TagStack)iStack.elementAt(i)).iFontId;
					if(obj.iContentProperty == 0)
					{
						//this is just font tag--so for time being this is a normal text
						obj.iContentProperty = 1;
					}
					break;
				}
				case TagImage:
				{				
					// When the entry just outside the image is a category anchor, the run is also
					// registered as a category name.
					if(i < iStack.size() -1 && ((TagStack)iStack.elementAt(i+1)).iIsCacheAsCategory)
					{
					parent.iAvailableCategories.addElement(aRTMLLine);
					}
					// Finds the image through the stack entry's UI record, whose iImageId indexes
					// iImageArrayPointer.
					byte align = ((RocketalkRTMLImageData)iImageArrayPointer.elementAt(((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iImageId)).getImageAlignment();
					if((4 != align) && (2 != align))
					{	
						if(3 == align)
						{
							alignThisCaptionLeft = 1;
						}
						obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
						// Caption beside a left, right or middle aligned image: the record becomes
						// an image caption (3), or a linked one (5) if an inner anchor already
						// made it 4. The decrement pairs with the increment after the loop, so in
						// the plain case the caption shares the image's component number N and the
						// counter stays at N+1.
						if((obj.iContentProperty == 0) || (obj.iContentProperty == 1))
						{
							//set it to be a simple image
							obj.iContentProperty = 3;
							obj.iComponentId = ((TagStack)iStack.elementAt(i)).iImageId;
							iComponentNumber--;
						}
						else if(obj.iContentProperty == 4)
						{
							obj.iContentProperty = 5;
							/*Here the list item properties shd already be set*/
							obj.iComponentId = ((TagStack)iStack.elementAt(i)).iImageId;
							iComponentNumber--;
						}
						else
						{
							obj = null;
							return -1;
						}
					}
					else
					{	
						((RocketalkRTMLImageData)iImageArrayPointer.elementAt(((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iImageId)).setImageCaption(aRTMLLine);
						// The image was appended last, so a match at the last index is the image
						// finding itself and counts as no duplicate. Otherwise the new entry is
						// removed and the UI record and stack entry are pointed at the earlier
						// equal image.
						error = ((parent.checkIfThisImageObjectExists((RocketalkRTMLImageData)iImageArrayPointer.elementAt(((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iImageId))));
						if(error == (iImageArrayPointer.size() - 1))
						{
							error = -1;
						}
						if(-1 != error)
						{
							iImageArrayPointer.removeElementAt(((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iImageId);
							((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iImageId = error;
							((TagStack)iStack.elementAt(i)).iImageId = error;
						}				
						obj = null;
						return ErrNone;
					}			
					break;
				}
				case TagList:
				{
					break;
				}
				case TagListItems:
				{
					// Only the innermost list item formats the text; outer ones are skipped once
					// one has run.
					if(ListOrMenuItemsProcessed > 0)
						break;
						if((obj.iContentProperty != 0) && (obj.iContentProperty != 1))
							return -1;
						obj.iContentProperty = 7;
							obj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
						
						// A nested list item starts a new line, which also restarts the component
						// number.
						if(iListItemLevel > 1)
							incrementLineNumber();
						
						if(((TagStack)iStack.elementAt(i)).iIsUpdateUnselectedLnkColor == true)
						obj.iUnselectedLinkTextColor = ((TagStack)iStack.elementAt(i)).iUnselectedLinkTextColor;
						
						//ascertain the alignment offset
						int len = 0;
						// Indent is 2 spaces per level beyond the first, so level 3 gives 4.
						int listLevel = iListItemLevel;
						listLevel--;
						len = (listLevel)*NO_OF_SPACES_IN_TAB;
						obj.iAlignmentOffset = len;
						len = aRTMLLine.length();
						len += NO_OF_SPACE_FOR_INDEX;
						StringBuffer ind = new StringBuffer();
						getIndex(ind,((TagStack)iStack.elementAt(i)).iListStart,(byte)(((TagStack)iStack.elementAt(i)).iListIdxType));
						len += ind.toString().length();
						
						StringBuffer temp = new StringBuffer(); 
						int space = 0;
						// Numbered or lettered items get the index marker and 5 spaces before the
						// text: numeric, number 3 and text "Go" give "3." followed by five spaces
						// and "Go".
						if(ListNone != ((TagStack)iStack.elementAt(i)).iListIdxType)
						{
							//means the list type is either alpha or Numeric
							if(ind.toString().length() > 0)
							temp.append(ind.toString());
							//add NO_OF_SPACE_FOR_INDEX spaces after this
							 space = NO_OF_SPACE_FOR_INDEX;
							 if(space > 0)
							 {
							 	for(int j = 0;j < space;j++)
								temp.append(' ');
							 }
							 temp.append(aRTMLLine);
						}
						else
						{
							temp.append(aRTMLLine);
						}
						
						ListOrMenuItemsProcessed++;
						/*Store this menu id in the list data*/
						obj.iListMenuId = ((TagStack)iStack.elementAt(i)).iMenuId;
						// The formatted text is set here; the generic text step after the loop is
						// skipped for list items.
						obj.setTextToDisplay(temp.toString());
						temp = null;
						obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
							break;
				}
				case TagAnchor:
				{
					if(((TagStack)iStack.elementAt(i)).iIsUpdateUnselectedLnkColor == true)
						obj.iUnselectedLinkTextColor = ((TagStack)iStack.elementAt(i)).iUnselectedLinkTextColor;
					
					// Any other property, such as 7 from an inner list item, fails the run.
					if((obj.iContentProperty == 0) || (obj.iContentProperty == 1))
					{
						obj.iContentProperty = 4;    
						obj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
					}
					else if((obj.iContentProperty == 3))
					{
						obj.iContentProperty = 5;
						obj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
					}
					else if((obj.iContentProperty == 11))
					{
						obj.iContentProperty = 12;
						obj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
					}
					
					else
					{
						obj = null;
						return -1;
					}
					//set this as the text over cursor information
					if(((TagStack)iStack.elementAt(i)).iTextOverCursor != null)
					{
						obj.iTextOverCursor = ((TagStack)iStack.elementAt(i)).iTextOverCursor;
						((TagStack)iStack.elementAt(i)).iTextOverCursor = null;
					}
					// The alert, query and success event are moved onto this record and cleared on
					// the stack entry, so only the first run inside the link carries them.
					obj.iAlert = ((TagStack)iStack.elementAt(i)).iAlert;
					((TagStack)iStack.elementAt(i)).iAlert = null;
					obj.iConfirmationAlert = ((TagStack)iStack.elementAt(i)).iConfirmationAlert;
					((TagStack)iStack.elementAt(i)).iAlert = null;
					obj.iLinkActionBitmaps = ((TagStack)iStack.elementAt(i)).iActionBitmaps;					
					//set the getparam-- basically iLoadCard for the Anchor tag
					obj.setListItemParam(((TagStack)iStack.elementAt(i)).getParam());
					// Link text with a font switches that font's background behaviour on through
					// SetFontBGBehaviour(true).
					if(obj.iFontId != -1)
					{
						((RocketalkRTMLFontData)iFontArray.elementAt(obj.iFontId)).SetFontBGBehaviour(true);
					}
					//now add the category name to the availbale vector
					if(((TagStack)iStack.elementAt(i)).iIsCacheAsCategory)
					{
						parent.iAvailableCategories.addElement(aRTMLLine);					
					}
					obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
					//set the query and the successString
					obj.iQuery = ((TagStack)iStack.elementAt(i)).iQuery;
					((TagStack)iStack.elementAt(i)).iQuery = null;
					if(((TagStack)iStack.elementAt(i)).iObjPointer != null)
					{
						obj.iSucessEvent  = (String)((TagStack)iStack.elementAt(i)).iObjPointer;
						((TagStack)iStack.elementAt(i)).iObjPointer = null;
					}
					obj.iSubstitution = ((TagStack)iStack.elementAt(i)).iSub;
					break;
				}
				case TagMenuItems://this is for the menu
				{
					//will be either the main menu or submenu
					if(ListOrMenuItemsProcessed > 0)
						break;
					RocketalkRTMLMenuData currentMenuObj = ((TagStack)iStack.elementAt(i)).iMenuPtr;
					if(null == currentMenuObj) 
						return -1;
					//make the menuItem Obj
					RocketalkRTMLMenuItemData menuItem;
					menuItem = null;
					menuItem = new RocketalkRTMLMenuItemData();
					if(null == menuItem)
						return -1;
					error = menuItem.setMenuDisplayItem(aRTMLLine);
					if(ErrNone == error)
					error = menuItem.setMenuItemUrl(((TagStack)iStack.elementAt(i)).getParam());
					
					if(ErrNone != error)
					{
						menuItem = null;
						return error;
					}
					menuItem.iSubstitute = ((TagStack)iStack.elementAt(i)).iSub;
					currentMenuObj.iMenuItemObjArray.addElement(menuItem);
					((TagStack)iStack.elementAt(i)).iMenuItemPtr = menuItem;
					
					obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
					return ErrNone;
				}
				case TagInput:
				{
					//text inside an input tag is only allowed for radio buttons and checkboxes
					if(((TagStack)iStack.elementAt(i)).iUIDataObjId > -1)
					{
						if(((RocketalkRTMLUIData)(iUIDataArrayPointer.elementAt(((TagStack)iStack.elementAt(i)).iUIDataObjId))).iContentProperty != 10)
							return -1;
					}
					break;
				}	
				case TagEmbeddRtml:
				{
					// Width and height were already resolved to pixels by
					// processEmbeddRtmlTagAttributes.
					obj.iStatObj = setViewAndClickIds((TagStack)iStack.elementAt(i),obj.iStatObj);
					obj.iEmbedRTMLRectHeight = ((TagStack)iStack.elementAt(i)).iHeight;
					obj.iEmbedRTMLRectWidth = ((TagStack)iStack.elementAt(i)).iWidth;
					obj.iContentProperty = 11;
					obj.setTextToDisplay(aRTMLLine);
					// A parameter on the stack entry replaces the run as display text and brings
					// an image id with it.
					if(((TagStack)iStack.elementAt(i)).iParam != null)
					{
						obj.setTextToDisplay(((TagStack)iStack.elementAt(i)).iParam);
						//the image id
						obj.iImageId = ((TagStack)iStack.elementAt(i)).iImageId;
					}
					break;
				}
				default:
				{
					return -1;
				}
			}
		}
	        // Every record added here gets the current line and the next component number.
	        obj.iBelongsToLineId = iCurrentLineNumber;
        	obj.iComponentId = iComponentNumber;
        	iComponentNumber++;
            // List items already set their formatted text, and embedded RTML records keep the text
            // chosen above.
            if((0 == ListOrMenuItemsProcessed) && (obj.iContentProperty != 11) && (obj.iContentProperty != 12))
		{
                    obj.setTextToDisplay(aRTMLLine);
            }
            
            // A caption for a left-aligned image is inserted before the last record, which is the
            // image's own record when the caption follows it: [.., image] becomes [.., caption,
            // image].
            if(alignThisCaptionLeft > 0)
            {
                int lastIdx = iUIDataArrayPointer.size() - 1;
                iUIDataArrayPointer.insertElementAt(obj,lastIdx);
            }
            else
            {
                iUIDataArrayPointer.addElement(obj);
            }
            
        return ErrNone;
    }
    

    /**
     * Moves the entry's view id into iStatStr and its click id into iClickStr, creating a
     * TStatRecords only when at least one is present, and clears both on the entry so each id is
     * used by one record only. Returns the given record unchanged, possibly null, when neither is
     * set.
     */
    private TStatRecords setViewAndClickIds(TagStack aStack, TStatRecords aStatObj)
    {
        if(aStack.iViewId == null && aStack.iClickId == null)
            return aStatObj;
            
        if(aStatObj == null)
            aStatObj = new TStatRecords();
        
        if(aStack.iViewId != null)
        {
            aStatObj.iStatStr = aStack.iViewId;
            aStack.iViewId = null;
        }
        if(aStack.iClickId != null)
        {
            aStatObj.iClickStr = aStack.iClickId;
            aStack.iClickId = null;
        }
        return aStatObj;
    }

	/**
	 * Appends a list index marker: numeric style gives the number and a dot, 3 giving "3."; any
	 * other style gives a letter from aIndex modulo 26, so 1 gives "a)", 25 gives "y)", 26 gives
	 * "z)" and 27 gives "a)" again.
	 */
	private void getIndex(StringBuffer idxStr,int aIndex,byte aListType)
	{
		if(ListNumeric == aListType)
		{
			StringBuffer num = new StringBuffer();
			num.append(aIndex);
			num.append(".");
			idxStr.append(num.toString());	
		}
		else
		{
			// Letter mode also serves ListNone, whose marker the caller does not use.
			int val = aIndex % 26;
			switch(val)
			{
				case 0:
				{
					idxStr.append("z)");
					break;
				}	
				case 1:
				{
					idxStr.append("a)");
					break;
				}
				case 2:
				{
					idxStr.append("b)");
					break;
				}
				case 3:
				{
					idxStr.append("c)");
					break;
				}
				case 4:
				{
					idxStr.append("d)");
					break;
				}
				case 5:
				{
					idxStr.append("e)");
					break;
				}
				case 6:
				{
					idxStr.append("f)");
					break;	
				}
				case 7:
				{
					idxStr.append("g)");
					break;	
				}
				case 8:
				{
					idxStr.append("h)");
					break;	
				}
				case 9:
				{
					idxStr.append("i)");
					break;	
				}
				case 10:
				{
					idxStr.append("j)");
					break;
				}
				case 11:
				{
					idxStr.append("k)");
					break;	
				}
				case 12:
				{
					idxStr.append("l)");
					break;	
				}
				case 13:
				{
					idxStr.append("m)");
					break;	
				}
				case 14:
				{
					idxStr.append("n)");
					break;	
				}
				case 15:
				{
					idxStr.append("o)");
					break;	
				}
				case 16:
				{
					idxStr.append("p)");
					break;	
				}
				case 17:
				{
					idxStr.append("q)");
					break;	
				}
				case 18:
				{
					idxStr.append("r)");
					break;	
				}
				case 19:
				{
					idxStr.append("s)");
					break;	
				}
				case 20:
				{
					idxStr.append("t)");
					break;	
				}
				case 21:
				{
					idxStr.append("u)");
					break;	
				}
				case 22:
				{
					idxStr.append("v)");
					break;	
				}
				case 23:
				{
					idxStr.append("w)");
					break;	
				}
				case 24:
				{
					idxStr.append("x)");
					break;	
				}
				case 25:
				{
					idxStr.append("y)");
					break;	
				}
        	}
    	}
    }

    /*returns -1 if there is no tag present*/
    
    private int checkAndReturnNearestTag(String aRtmlLine, Tag[] aTagObj)
    {   
        // Returns the offset of the earliest start prefix or end string in aRtmlLine, or -1, and
        // puts the matching Tag in aTagObj[0]. On a tie the earlier tag in iTagsList wins, so
        // "<list ..." is taken as a list rather than a list item. While embedded RTML or a text
        // tag is innermost only that tag is looked for, so other markup inside passes through as
        // text. With no match aTagObj[0] is the first tag and the caller ignores it.
        int aIndex = -1;
        aTagObj[0] = null;
        int nearestTagIndex = 0;
        String compareStr;
        int size = iTagsList.size();
        for(int i=0; i<size; i++)
        {
            aTagObj[0] = (Tag)iTagsList.elementAt(i);
            if((iStack.size() > 0) && (((TagStack)iStack.elementAt(0)).iTagType == TagEmbeddRtml) && (aTagObj[0].getTagType() != TagEmbeddRtml))
                continue;
            if((iStack.size() > 0) && (((TagStack)iStack.elementAt(0)).iTagType == TagText) && (aTagObj[0].getTagType() != TagText))
                continue;
            
            
            
            
            boolean checkForAnchorPrefix = true;
            if(aTagObj[0].getTagType() == TagAnchor)
            {
            	// An anchor anywhere on the stack, not only at the top, blocks a new anchor start,
            	// which is then read as text; the anchor end is still searched below.
            	for(int ctr = 0; ctr < iStack.size(); ctr++)
		        {
		            if(((TagStack)iStack.elementAt(ctr)).iTagType == TagAnchor) //Do not allow anchor tag nesting
		            {
		                checkForAnchorPrefix = false;
		                break;
		            }
		        }
            }

            //anchors are not nested: an anchor start inside an open anchor is ignored
            compareStr = aTagObj[0].getTagStartPrefix();
            String localStr = compareStr;
            int index = aRtmlLine.indexOf(localStr);
            if(index != -1)
            {
            	if(checkForAnchorPrefix)
            	{
                if(-1 == aIndex)
                {
                    aIndex = index;
                    nearestTagIndex = i;
                }
                else
                {
                    if(aIndex > index)
                    {
                        aIndex = index;
                        nearestTagIndex = i;
                    }
                }

                
            	}
            }
            // now see if this is a pairedTag and also check for the possible index of this tag and take the smallest one
           
            if(aTagObj[0].isPairedTag())
            {
                compareStr = aTagObj[0].getTagEnd();
                // End strings are searched too, so a text run also stops at a closing tag such as
                // "</a>".
                index = aRtmlLine.indexOf(compareStr);
                if(index != -1)
                {
                    if(-1 == aIndex)
                    {
                        aIndex = index;
                        nearestTagIndex = i;
                    }
                    else
                    {
                        if(aIndex > index)
                        {
                            aIndex = index;
                            nearestTagIndex = i;
                        }
                    }
                }
            }



        }
        aTagObj[0]  = (Tag)(iTagsList.elementAt(nearestTagIndex));
        return aIndex;
    }
    /**
     * Sets the separator used by the next parseThisRTML call; each piece between separators counts
     * as one line.
     */
    public void setSeperator(String separator )
    {
    	iSep = separator;
    }
    public String getSeperator()
    {
    	return iSep;
    }

 
}
