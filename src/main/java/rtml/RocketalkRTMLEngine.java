/*
 * Renders screens described in a markup language, called cards, inside one on-screen control, and
 * lets the user navigate and act on them with phone keys. setNewData removes the document header
 * and splits the rest into cards. It strips each card's tag into card attributes and hands the
 * card body to a parser, which fills the card's vector of UI items. The items are then wrapped
 * into lines and sub-lines, and the referenced images are scaled one at a time through an image
 * converter that reports back to imageOperationComplete. Key presses move a current index through
 * the card (the crawler methods), scroll by changing a start index and a top-Y offset, and open
 * drop-down list boxes; the fire key resolves the focused item's link through HandleLink and
 * handleURL into a destination and command text, a card jump or a screen switch. Cards, fonts,
 * images, raw image bytes and menus are kept in shared vectors, UI items hold indices into them,
 * and the parser is given these vectors before every parse.
 */
package rtml;

import control.ImageScaleNotifier;
import control.OtsImageCtl;
import control.OtsItemCtl;
import control.OtsListBoxCtl;
import control.OtsTextBoxCtl;
import core.UiController;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import ui.UiNotifier;

import util.OtsVideo;
import control.OtsScrollBar;
import core.CoreController;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import ui.AllDisplays;
import ui.ContactUi;
import util.OutboxTblObject;

/**
 * Implements ImageScaleNotifier so the image converter can hand each scaled bitmap back to
 * imageOperationComplete, which continues the one-at-a-time image chain.
 */
public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier
{
	
	/**
	 * ParseChunk has the same value the constructor puts into iParsingMode, so setNewData parses
	 * only the opening card up front. CaptionMiddle is the iCaptionOption value that makes
	 * renderDataTemp centre captions under images that are not selected.
	 */
	public final byte iImageAlignment = 0;
	private final byte ParseChunk  = 1;
	private final byte CaptionMiddle  = 2;

	/**
	 * These values match the case labels of crawler(): 0 resets the focus to the top of the card,
	 * 1 moves left, 2 moves right, 3 moves up and 4 moves down. keyPressed passes the literal
	 * bytes rather than these names.
	 */
	private final byte CrawlInitialize  = 0;
	private final byte CrawlLeft  = 1;
	private final byte CrawlRight  = 2;
	private final byte CrawlUp  = 3;
	private final byte CrawlDown  = 4;

	/**
	 * Zero-based index into iCardDataObjArray of the card shown. gotoCard and the goto:card links
	 * work with one-based card numbers and subtract one before storing the value here.
	 */
	private int iCurrCard;
	private int iPrevCard;
	/**
	 * Holds the list boxes opened by calculateMenuRect. closeAllMenus empties it, and isMenuActive
	 * and gotoPreviousCard test its size to see whether a list is showing.
	 */
	private Vector iControlArray;
	/**
	 * Every card of the document in markup order, followed by embedded cards that
	 * processEmbeddedRTMLCard appends later. The position in this vector is the zero-based card
	 * index used by gotoCard, history pointers and getThisCardIndexInArray.
	 */
	private Vector iCardDataObjArray;
	/**
	 * Font attribute objects. appendThisFontObjectIntoFontArray returns the position that UI items
	 * store as iFontId, and -1 in iFontId means the default font. resetCardData empties this
	 * vector.
	 */
	private Vector iFontDataObjArray;
	/**
	 * Image descriptors that UI items reference through iImageId. processAllImages and
	 * imageOperationComplete work through it in order, attaching the scaled bitmap to each entry.
	 */
	private Vector iImageDataObjArray;
	/**
	 * Menus referenced by UI items through iListMenuId. Drop-down menus for inputs are appended by
	 * createDropDownItemList and removed again by closeAllMenus.
	 */
	private Vector iMenuDataObj;
	/**
	 * Filled once by loadAllFonts with nine fonts. A font size n from the markup selects element
	 * n-1, and element 2 is the default used when an item has no font id.
	 */
	private Vector iFontArray;
	/**
	 * Raw image bytes in the order given to setNewData. Image data ids are one-based, so id 1 is
	 * element 0. The bytes are also kept for GIF playback and slide shows.
	 */
	private Vector iImageData;
	/**
	 * Scales images without blocking and calls imageOperationComplete when each one is done.
	 * setNewData creates it only when images are supplied, and close releases it.
	 */
	private OtsImageCtl iImageConverter;
	/**
	 * Position in iImageDataObjArray of the image being scaled. imageOperationComplete stores the
	 * bitmap it receives at this position, so the value must not change while a scale request is
	 * pending.
	 */
	private int  iImageIdxToProcess;
	private int iTotalImageProcessed;
	/**
	 * Body-level attributes read by parseAndProcessBodyAttributes. getDefaultCardObject copies
	 * them into every new card, so they must be parsed before the cards are created, which
	 * processRTML does.
	 */
	private RocketalkRTMLBodyData iBodyAttribute;
	/**
	 * Created per document by setNewData and dropped once image processing finds nothing left to
	 * scale or after gotoCard's parse. gotoCard and processEmbeddedRTMLCard create a new one when
	 * it is null.
	 */
	private RocketalkRTMLParser iParser;
	/**
	 * Subtracted from a card's current index wherever that index is turned into a position in the
	 * UI data vector.
	 */
	private int iCardDataStartOffset;
	/**
	 * Compared with ParseChunk in setNewData to decide whether only the opening card or every card
	 * from the opening card onward is parsed up front.
	 */
	private byte iParsingMode;
	/**
	 * Compared with 2 in renderDataTemp: at that value captions are centred under their image even
	 * when the image is not selected.
	 */
	private byte iCaptionOption;

	/**
	 * The control's area on screen, set by setVisibleRect. getDefaultCardObject copies it into
	 * each new card when the card is created, so setVisibleRect has to be called before
	 * setNewData.
	 */
	private int iControlRectX;
	private int iControlRectY;
	private int iControlRectWidth;
	private int iControlRectHeight;

	/**
	 * Success code that setNewData compares the results of processing, parsing and wrapping
	 * against.
	 */
	private final byte ErrNone = 0;
	private final int GRIDMODE_OFFSET = 4;
	private final byte DEFAULT_FONT_SIZE = 3;
	private final byte VERTICAL_MARGIN = 10;
	private final byte UNITS_TO_SCROLL = 25;
	private final byte ATTRIBUTE_ARRAY_GRANULARITY = 10;
	/**
	 * Set when images are discarded (resetCardData, stopImageProcessing) and cleared just before
	 * each scale request in processAllImages. While it is set, imageOperationComplete ignores a
	 * result that arrives for an image vector which has since been emptied.
	 */
	private boolean iIsCancelled;

	/**
	 * The list box currently shown for a menu or drop-down. While it is active, keyPressed and
	 * keyRepeated forward up, down and other keys to it, and renderDataTemp paints it last, over
	 * the card.
	 */
	public OtsListBoxCtl iMenuList;
	/**
	 * Card name that setNewData looks up case-insensitively to choose the first card shown. When
	 * it is null, empty or not found, card 0 is shown.
	 */
	public String iOpeningCardName;

	/**
	 * Index of the card whose category lists are kept. gotoCard empties iAvailableCategories and
	 * iCategoryIds when this card is entered.
	 */
	int iCurrentCategoryCardIndex;
	/**
	 * Category names and their ids as two parallel vectors. handleURL copies them into the arrays
	 * passed with a switch to the "Post" screen.
	 */
	Vector iAvailableCategories;
	Vector iCategoryIds;
	/**
	 * Small icons drawn by drawSubIconsAroundTheImage. getImageIdForCachedImage maps an icon name
	 * to a one-based position in this vector.
	 */
	Vector iCachedImages = null;

	private final byte DEFAULT_SCROLLBAR_WIDTH  = 3;
	float iXRatioY;
	float iScrollBarHeight;
	/**
	 * When true, performWrappingOfRelatedObjects reserves 3% of the card width for a scroll bar
	 * and renderDataTemp draws the bar on global cards taller than their area.
	 */
	public boolean iShowScrollBar;

	/**
	 * Image data id of the GIF being played, -1 when none. renderDataTemp compares it with the
	 * focused image and restarts the player when a different GIF gets the focus.
	 */
	private int iGifImageId = -1;
	/**
	 * Plays the focused GIF over its still image. It is stopped and dropped on focus loss,
	 * deactivation, focus moves and card changes, because it draws on its own rather than through
	 * paint.
	 */
	private OtsVideo iGifPlayer;

	private static final int anchorPoint =  20;
	/**
	 * Counter for generated card names "rtml_self_nm_<n>" in getDefaultCardObject(true). It only
	 * increases, so the names of embedded cards stay unique for the engine's life.
	 */
	int iCardIds;

	/**
	 * Values of a card's iCardType: processEmbeddedRTMLCard sets 1 on the cards it builds, and
	 * renderDataTemp draws the scroll bar only for cards of type 0.
	 */
	public final int CardGlobal = 0;
public final int CardEmbedded = 1;

	public final int ImageDataTypeJpeg  = 0;

	/**
	 * Match the aLocation values of drawSubIconsAroundTheImage: icons above, below, left of or
	 * right of the image.
	 */
	public final int SubImageLoc_TOP = 0;
	public final int SubImageLoc_BOTTOM = 1;
	public final int SubImageLoc_LEFT = 2;
	public final int SubImageLoc_RIGHT = 3;
	public final int iVerticalMargin = 4;

	boolean iImageTagEncountered;
	/**
	 * Editor for the focused text input. renderDataTemp or a fire key press creates it lazily, and
	 * updateInputObjectDisplayAndReleaseTextBox copies its text back into the input and drops it.
	 */
	OtsTextBoxCtl iTextInputControl;
	/**
	 * Card whose inputs QUERY_COMMAND_HANDLER searches. EXECUTE_QUERY sets it before running any
	 * command, and the alert texts are taken from this card too.
	 */
	RocketalkRTMLCardData iReferenceCardForQueryHandler;
	/**
	 * Link text after HandleLink has replaced the "$name" placeholders with input values.
	 */
	String iQueryResult;
	public final int Command_isempty = 0;
	public final int Command_validate = 1;
	public final int Command_alert = 2;

	private String iTextData;
	/**
	 * 0 until recordStat has queued the current card's screen statistic name, then 1. gotoCard
	 * resets it to 0 so each card visit reports the name once.
	 */
	int iStatRecorded = 0;

	/**
	 * Hand-over from getDestinationAndCommandTextIfAvailable and handleMenuFireKey to HandleLink:
	 * IQUERY is the validation query of the chosen item and IHREF its link text after any command
	 * substitution.
	 */
	String IQUERY = null, IHREF = null;

	/**
	 * Separator chosen by setNewData from the document header. processRTML appends it to each
	 * card's data, and it is given to every parser created later.
	 */
	String sep = "";
	private int iIsAlertFromMenu = 0;
	/**
	 * gotoCard requests voice playback through the PV screen link only while this is true.
	 */
	public boolean iIsVoiceAvailableInMessage = false;

	/**
	 * Allocates every shared vector and remembers the parent used for list boxes, editors and the
	 * converter. Any exception during allocation is swallowed.
	 */
	public RocketalkRTMLEngine(UiNotifier aParent)
	{
		super();
		try
		{
			iShowScrollBar = false;
			iParsingMode = 1;
			iImageData = new Vector();
			iCardDataObjArray = new Vector();
			iImageDataObjArray = new Vector();
			iFontArray = new Vector();
			iFontDataObjArray = new Vector();
			iMenuDataObj = new Vector();
			iControlArray = new Vector();				
			iBodyAttribute = new RocketalkRTMLBodyData();
			iCurrentCategoryCardIndex = -1;
			iOpeningCardName = null;
			iParent = aParent;
		}
		catch (Exception e)
		{			
		}
	}

	/**
	 * Drops every shared vector. Any later call that touches cards, images, fonts or menus throws
	 * NullPointerException, so this is only for an engine that will not be used again.
	 */
	public void destroyAllActiveOnjects()
	{
		iImageData = null;
		iCardDataObjArray = null;
		iImageDataObjArray = null;
		iFontArray = null;
		iFontDataObjArray = null;
		iMenuDataObj = null;
		iControlArray = null;
		iOpeningCardName = null;
	}

	/**
	 * Takes effect on the next setNewData, which looks the name up case-insensitively; null or an
	 * empty string opens card 0.
	 */
	public void setNewOpeningCardName(String aOpeningCardName)
	{
		iOpeningCardName = aOpeningCardName;
	}

	/**
	 * Loads a new document with its images and shows its opening card; returns 0 on success and -1
	 * on any failure. The steps are: strip the header and pick the line separator, store the image
	 * bytes, split the markup into cards, strip every card tag, then parse, wrap and resolve
	 * embedded cards from the opening card on, set the initial focus and start scaling images.
	 */
	public int setNewData(String aRtml, byte[][] aImgArray)
	{
		RocketalkRTMLCardData  CARD;
		int loop = 0;
		int error = 0;
		iImageIdxToProcess = 0;
		// loadAllFonts fills iFontArray only once, so repeated loads reuse the same fonts.
		// Clearing the image and card vectors invalidates every id from the previous document;
		// menus and font data objects are not cleared here.
		loadAllFonts();
		iImageData.removeAllElements();
		iCardDataObjArray.removeAllElements();
		iImageDataObjArray.removeAllElements();
		int index = 0;

		iParser = new RocketalkRTMLParser(this);
		if (null == iParser) return -1;
		//Check for separator according to the header.

		String version= "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

		// The XML declaration is cut off so the header test below starts on the markup itself.
		index = aRtml.indexOf(version);

		if(index != -1)
			aRtml = aRtml.substring(index + version.length());

		// A document that carries the versioned root tag uses "<br>" as separator, any other uses
		// the backslash form. The choice is kept in sep so parsers created later by gotoCard and
		// processEmbeddedRTMLCard split lines the same way.
		version = "<rtml version=\"1.0\">";
		index = aRtml.indexOf(version);

		if(index != -1)
		{
			sep="<br>";
			iParser.setSeperator(sep);
		}
		else
		{
			sep="<\\br>";
			iParser.setSeperator(sep);
		}
		// Substitute the bundled loading image for a pending picture
		if ( aRtml.indexOf("msg:110/pict/1")!= -1)
		{
			// When the markup refers to the pending-picture marker, the supplied images are
			// replaced by a single loading GIF read from the jar, so image id 1 then points at it.
			// If reading fails with an IOException the slot keeps its one-byte placeholder array.
			try{

				aImgArray = new byte[1][1];
				InputStream is = (getClass().getResourceAsStream("/icons/loading.gif"));
				aImgArray[0]= new byte[is.available()];
				is.read(aImgArray[0],0,aImgArray[0].length);
			}
			catch(IOException e ){  }

		}
		// Bytes are appended in the given order, so image id n maps to element n-1. A null entry
		// aborts the load with -1 after the earlier entries were already added. A converter is
		// created only when images exist; otherwise one from an earlier document, if any, stays in
		// place.
		if(aImgArray != null && aImgArray.length > 0)
		{
			for (loop = 0; loop < aImgArray.length; loop ++)
			{
				byte[] tempObj =null;

				tempObj = aImgArray[loop];
				if(null == tempObj)
					return -1;
				iImageData.addElement(tempObj);
			}
			iImageConverter = new OtsImageCtl(iParent);
		}
		RocketalkRTMLCardData dummyData = null;
		// Splits the document into one card per "</card>" chunk and appends them to
		// iCardDataObjArray; the card argument is not filled because retAfterFirstCard is false.
		error = processRTML(aRtml,dummyData,false);
		if (error != ErrNone)
			return -1;

		// Every card's tag is stripped and its attributes read now, before any parse, so card
		// names are available for the opening-card lookup and for goto:card links.
		for(int i =0;i<iCardDataObjArray.size();i++)
		{
			error = processRTMLForCards((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i));
			if (error != ErrNone)
				return -1;
		}

		// The opening card defaults to index 0. The first card whose name matches
		// iOpeningCardName, ignoring case, replaces it.
		int iFirstCardToProcess = 0;
		String cardName = null;
		if(iOpeningCardName != null && iOpeningCardName.length() > 0)
		{
			for(int z=0;z<iCardDataObjArray.size();z++)
			{
				cardName = ((RocketalkRTMLCardData)(iCardDataObjArray.elementAt(z))).iCardName;
				if ( (null != cardName) && (cardName.equalsIgnoreCase(iOpeningCardName)) )
				{
					iFirstCardToProcess = z;
					break;
				}
				cardName = null;
			}
		}

		if(error == ErrNone)
		{
			int maxCount = 0;
			// In mode 1 (the constructor's value) only the opening card is parsed now; the others
			// keep iIsProcessed false and gotoCard parses them on their first visit.
			if (iParsingMode == ParseChunk)
				maxCount = 1;
			else
				maxCount = iCardDataObjArray.size();

			// In chunk mode a document without any card gives maxCount 1 against size 0, so the
			// load fails with -1.
			if (maxCount > iCardDataObjArray.size())
				return -1;

			int processedCards = 0;
			int i = 0;
			// Cards are parsed from the opening card up to the end of the vector. Example: 5
			// cards, opening card 3 and a mode other than chunk give maxCount 5, but only cards 3
			// and 4 are parsed because i stops at the size; cards before the opening card wait for
			// gotoCard.
			for(i= iFirstCardToProcess,processedCards=0;processedCards < maxCount && i<iCardDataObjArray.size();i++,processedCards++)
			{
				iCurrCard = iFirstCardToProcess; // reset iCurrCard to first card when new data arrived.

				// The opening card's visit count is raised once; recordStat compares each item's
				// statistic count with it.
				if(iFirstCardToProcess == i)
					((RocketalkRTMLCardData)(iCardDataObjArray.elementAt(i))).iStatRecordCount++;

				// The parser gets the engine's shared vectors before each parse, so the fonts,
				// images and menus it creates land where the renderer looks them up by index.
				iParser.iFontArray =  getFontArrayPointer();
				iParser.iImageArrayPointer = getImageDataArrayPointer();
				iParser.iMenuArrayPointer = getMenuDataArrayPointer();
				iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i)).getUIDataArrayPointer();

				String rtml = ((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i)).getCardData();

				error = iParser.parseThisRTML(rtml, ((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i)));
				if (error != ErrNone)
				{
					return -1;
				}

				int embeddedCard = -1;
				// recompute the positioning of the UI objects
				error = performWrappingOfUIObjects ((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i));

				// For the opening card only, each embedded-card item (11 or 12) whose named card
				// does not exist yet is built into a new card appended to iCardDataObjArray.
				// processEmbeddedRTMLCard points the parser's UI vector at the new card, so it is
				// pointed back at this card before the loop reads its items again, and the new
				// card's generated name is stored on the item for later lookups.
				if (iFirstCardToProcess == i)
				{
					for(loop = 0; loop< (iParser.iUIDataArrayPointer).size(); loop ++)
					{
						if ( ((RocketalkRTMLUIData)(iParser.iUIDataArrayPointer.elementAt(loop))).iContentProperty == 11 || ((RocketalkRTMLUIData)(iParser.iUIDataArrayPointer.elementAt(loop))).iContentProperty == 12)
						{
							int cardIndex = -1;
							cardIndex = getThisCardIndexInArray(((RocketalkRTMLUIData)(iParser.iUIDataArrayPointer.elementAt(loop))).iEmbeddedCardName);
							if (cardIndex == -1)
							{
								embeddedCard = processEmbeddedRTMLCard(((RocketalkRTMLUIData)(iParser.iUIDataArrayPointer.elementAt(loop))),true);
								iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i)).getUIDataArrayPointer();
								if (embeddedCard >= 0)
								{
									CARD = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(embeddedCard);
									((RocketalkRTMLUIData)(iParser.iUIDataArrayPointer.elementAt(loop))).iEmbeddedCardName = CARD.iCardName;
								}
							}
							// error here still holds the wrapping result of this card; the
							// embedded card's own result only decides whether its name is stored.
							if (error != ErrNone)
								return error;
						}
					}
				}
				if (error != ErrNone)
				{
					return -1;
				}

				((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i)).iIsProcessed = true;
			}
			// After parsing, the focus goes to the first selectable item of the opening card and
			// image scaling starts. Images appear later, as each scale completes.
			iCurrCard = iFirstCardToProcess;
			crawler(CrawlInitialize);
			processAllImages();
		}
		return error;
	}

	/**
	 * Discards a card's parsed state so its next visit parses it again. The cancel flag is set
	 * first, so a scale result that arrives afterwards is ignored. The shared image and font data
	 * vectors are emptied too; every card's items index into them.
	 */
	public void resetCardData(int aCardIndex)
	{
		iIsCancelled = true;
		// Stop the gif player if running
		stopGifPlayer(true);
		RocketalkRTMLCardData currCard = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt(aCardIndex));
		Vector UIDataArray = currCard.getUIDataArrayPointer();
		if(iImageConverter != null)
			iImageConverter.stopScaling(true);
		UIDataArray.removeAllElements();
		currCard.iIsProcessed = false;
		// Remove Images
		iImageDataObjArray.removeAllElements();
		iFontDataObjArray.removeAllElements();
	}

	/**
	 * Stops GIF playback and pending scaling and drops every image descriptor. Bitmaps already
	 * drawn disappear on the next paint because the descriptors are gone.
	 */
	public void stopImageProcessing()
	{
		iIsCancelled = true;
		// Stop the gif player if running
		stopGifPlayer(true);
		if(iImageConverter != null)
			iImageConverter.stopScaling(true);
		iImageDataObjArray.removeAllElements();
	}

	/**
	 * Starts scaling the first image descriptor that still needs it and returns. The converter
	 * later calls imageOperationComplete, which stores the bitmap and moves the chain on, so
	 * images are handled one at a time in vector order. When no image needs scaling the parser
	 * reference is dropped.
	 */
	public int processAllImages()
	{
		iImageIdxToProcess = 0;
		// When less than about 500 KB are free, a collection is requested before another image is
		// decoded.
		if(Runtime.getRuntime().freeMemory() < 512000)
		{
			System.gc();
		}
		for( ;iImageIdxToProcess < iImageDataObjArray.size();)
		{
			RocketalkRTMLImageData imageObj = (RocketalkRTMLImageData)iImageDataObjArray.elementAt(iImageIdxToProcess);
			// Null entries, descriptors already processed, and descriptors whose one-based data id
			// has no bytes (id 0, a negative id or one past the end) are skipped.
			if(imageObj == null || (imageObj.isProcessed()))
			{
				iImageIdxToProcess++;
				continue;
			}
			int imageDataIdx = imageObj.getImageDataId() - 1;
			if(imageDataIdx < 0 || imageDataIdx >= iImageData.size())
			{
				iImageIdxToProcess++;
				continue;
			}
			byte[] tempArray =(byte[]) iImageData.elementAt(imageDataIdx);

			Image iTempBitmap = Image.createImage(tempArray, 0, tempArray.length);
			if(null == iTempBitmap)
				return -1;
			try
			{
				// A 32x32 default that checkForHeightAndWidthOfImage overwrites, except when it
				// computes a zero width or height, as described there.
				int widthAndHeight[] = new int[]{32,32};
				checkForHeightAndWidthOfImage(imageObj, iTempBitmap, widthAndHeight);
				// The cancel flag is cleared before the request so the coming result is accepted.
				iIsCancelled = false;
				if(iImageConverter != null)
					iImageConverter.stopScaling(false);
				// An image already at its target size is completed at once. imageOperationComplete
				// itself continues the chain, so returning here ends only this call.
				if(iTempBitmap.getWidth() == widthAndHeight[0] && iTempBitmap.getHeight() == widthAndHeight[1])
				{
					imageOperationComplete(iTempBitmap);
					return 0;
				}
				// The scale request returns at once; the result comes back through
				// imageOperationComplete. Any exception while preparing the request is swallowed
				// and 0 returned.
				iImageConverter.scaleImageToDimention(iTempBitmap, widthAndHeight[0],
					widthAndHeight[1], this);
				iTempBitmap = null;
			}
			catch (Exception e){}
			return 0;
		}
		iParser = null;
		return 0;
	}

	/**
	 * Writes the target width into aWidthHeight[0] and the height into aWidthHeight[1]. With
	 * iDiscardImageProportion and both percentages set, the size is a share of the screen and the
	 * aspect ratio is dropped. With both percentages set otherwise, the image is fitted into that
	 * share of the control area keeping its aspect ratio. With neither, the original size is kept.
	 */
	private void checkForHeightAndWidthOfImage(RocketalkRTMLImageData imgData, Image img, int aWidthHeight[])
	{
		int availableHeight = iControlRectHeight;
		int availableWidth = iControlRectWidth;
		// Example for the first case: a 240x320 screen with 50% width and 25% height gives 120x80,
		// which is also stored in the descriptor.
		if(imgData.iDiscardImageProportion && imgData.getPercentageWidth() > 0 && imgData.getPercentageHeight() > 0)
		{
			aWidthHeight[0] = (UiController.iUiController.iScreenWidth * imgData.getPercentageWidth())/100;
			aWidthHeight[1] = (UiController.iUiController.iScreenHeight * imgData.getPercentageHeight())/100;
			imgData.iImageWidth = aWidthHeight[0];
			imgData.iImageHeight = aWidthHeight[1];
			return;
		}
		else if(imgData.getPercentageWidth() > 0 && imgData.getPercentageHeight() > 0)
		{
			// get the image original height and width
			availableHeight = (availableHeight * imgData.getPercentageHeight()/100);
			// Example for the fitting case: a 200x300 control at 50%/50% allows 100x150. An 80x40
			// image is wider than tall, so percent = 100*100/80 = 125, width 100 and height
			// 40*125/100 = 50, which fits under 150 and is kept. Integer division may shave a
			// pixel off the scaled side.
			availableWidth = (availableWidth * imgData.getPercentageWidth()/100);
			int imageHeight = img.getHeight();
			int imageWidth  = img.getWidth();
			int percent = 0;
			// A taller image is fitted to the height first and shrunk again if its width then
			// exceeds the allowed width; a wider or square image goes the other way.
			if(imageHeight > imageWidth)
			{
				percent = (availableHeight * 100)/ imageHeight;
				imageHeight = availableHeight;
				imageWidth = (imageWidth * percent)/100;
				// check whether computed value is less than or equal to  availableWidth
				if(imageWidth > availableWidth)
				{
					percent = (availableWidth * 100)/ imageWidth;
					imageWidth = availableWidth;
					imageHeight = (imageHeight * percent)/100;
				}
			}
			else
			{
				percent = (availableWidth * 100)/ imageWidth;
				imageWidth = availableWidth;
				imageHeight = (imageHeight * percent)/100;
				// check whether computed value is less than or equal to  availableHeight
				if(imageHeight > availableHeight)
				{
					percent = (availableHeight * 100)/ imageHeight;
					imageHeight = availableHeight;
					imageWidth = (imageWidth * percent)/100;
				}
			}
			// A computed 0 for both sides falls back to the original size; a 0 for only one side
			// leaves whatever values the caller put into the array.
			if(imageWidth > 0 && imageHeight > 0)
			{
				aWidthHeight[0] = imageWidth;
				aWidthHeight[1] = imageHeight;
			}
			else if(imageWidth == 0 && imageHeight == 0 && img != null)
			{
				aWidthHeight[0] = img.getWidth();
				aWidthHeight[1] = img.getHeight();
			}
			return;
		}
		aWidthHeight[0] = img.getWidth();
		aWidthHeight[1] = img.getHeight();
		return;
	}

	/**
	 * Records whether the parser met an image tag; nothing in this class reads the flag.
	 */
	void imageEncountered(boolean aOption)
	{
		iImageTagEncountered = aOption;

	} // end of imageEncountered




/**
 * Acts on the fire key for the focused item of the current card. Links (4, 5, 6, 12) and embedded
 * cards with a selectable item (11) fall through to link resolution; menu items (7, 8) go to
 * handleMenuFireKey; inputs (9) toggle a drop-down list or the text editor, and selectable image
 * items (10) change selection, both returning -1. The resolved link text goes to IHREF and its
 * query to IQUERY, and HandleLink fills the output buffers and returns the final code.
 */
public int getDestinationAndCommandTextIfAvailable(StringBuffer aDestination, StringBuffer aCommandText, StringBuffer aURL, boolean[] forSMS, int[] aAlertId, int[] aOp, StringBuffer sSuccessEvent, boolean aOverrideConfirmation)
	{
		RocketalkRTMLCardData card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		Vector UIDataArray = card.getUIDataArrayPointer();
		RocketalkRTMLUIData data = (RocketalkRTMLUIData)UIDataArray.elementAt(card.getCurrentIndex());
		RocketalkRTMLInputData input = null;
		String rtmlRow = "";
		int index = 0;
		switch(data.iContentProperty)
		{
		case 4:
		case 5:
		case 6:
		case 12:
			break;
		case 7:
		case 8:
			return handleMenuFireKey(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
		case 9:
			input = (RocketalkRTMLInputData)data.iObjPointer;
			// Type 3 is a drop-down. The first fire creates a menu from the list definition and
			// shows it; a second fire while that list is active copies the chosen item's text into
			// the input, then closes the list.
			if(3 == input.iInputControlType)//Spinner 
			{
				// iListMenuId is -1 until a list is created. closeAllMenus removes the drop-down's
				// menu and sets it back to -1, so every opening builds the menu afresh.
				if((-1 != data.iListMenuId)&&(data.iListMenuId < iMenuDataObj.size()))
				{
					RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId);
					if((null != menu.iListBox)&&(menu.iListBox.isActive() == true))
					{
						RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData)menu.iMenuItemObjArray.elementAt(menu.iListBox.getSelItemIndex());
						String listText  = menuItem.getMenuDisplayItem();
						if(null!=input.iActualText)
						{
							input.iActualText = null;
						}
						input.iActualText = listText;
					}
					closeAllMenus();
					callPaint();
				}
				else
				{
					createDropDownItemList(data);
					calculateMenuRect();
				}
			}
			else //textbox
			{
				// Other input types use the editor. The first fire creates it on the input's
				// rectangle, with mode 1 for type 1 and mode 0 otherwise, and 1000 characters when
				// no maximum is given; a second fire copies the typed text into the input and
				// releases the editor.
				if(null== iTextInputControl)
				{
					if(1== input.iInputControlType)
					{
						if(input.iMaxChar > 0)
							iTextInputControl = new OtsTextBoxCtl(iParent, null, input.iMaxChar, 1);
						else
							iTextInputControl = new OtsTextBoxCtl(iParent, null, 1000, 1);
					}
					else
					{
						if(input.iMaxChar > 0)
							iTextInputControl = new OtsTextBoxCtl(iParent, null, input.iMaxChar, 0);
						else
							iTextInputControl = new OtsTextBoxCtl(iParent, null, 1000, 0);
					}

					iTextInputControl.setDimention(input.iControlRectX,
								  input.iControlRectY,
							    	  input.iControlRectWidth,
								  input.iControlRectHeight);
					iTextInputControl.setActive(true);
					iTextInputControl.setFocus(true);
				}
				else
				{
					updateInputObjectDisplayAndReleaseTextBox(data);
				}
			}

			return -1;

		case 10:
			boolean isMultipleSelect = false;
			input = (RocketalkRTMLInputData)data.iObjPointer;
			// Type 5 toggles on its own. Any other type is exclusive within its iScopeName:
			// selecting it clears every type-10 item of the same scope (compared ignoring case),
			// and firing an already selected one changes nothing.
			if(5 == input.iInputControlType)
			{
				if(input.iIsSelected > 0)
				{
					input.iIsSelected = 0;
				}
				else
				{
					input.iIsSelected = 1;
				}

				callPaint();
			}
			else
			{
				if(input.iIsSelected <= 0)// if not already selected
				{
					RocketalkRTMLUIData tempUIData = null;
					RocketalkRTMLInputData tempInput = null;

					for(int i=0; i<UIDataArray.size(); i++)
					{
						tempUIData = (RocketalkRTMLUIData)UIDataArray.elementAt(i);

						if(tempUIData.iContentProperty == 10)
						{
							tempInput = (RocketalkRTMLInputData)tempUIData.iObjPointer;
							if(tempInput.iScopeName != null && input.iScopeName != null)
							{
								if((tempInput.iScopeName).equalsIgnoreCase(input.iScopeName) )
								{
									if(tempInput.iIsSelected > 0)
									{
										tempInput.iIsSelected = 0;
									}
								}
							}
						}
					}

					input.iIsSelected = 1;
					callPaint();
				}
			}

			return -1;

		case 11:
			// For an embedded card that has a selectable current item, that item of the embedded
			// card takes the place of data, and link resolution continues with it.
			if(isLinkAvailableInEmbeddedCard(data) == true)
			{
			   int cardIdx = getThisCardIndexInArray(data.iEmbeddedCardName);
			   data = (RocketalkRTMLUIData)((RocketalkRTMLCardData)iCardDataObjArray.elementAt(cardIdx)).getUIDataArrayPointer().elementAt(((RocketalkRTMLCardData)iCardDataObjArray.elementAt(cardIdx)).getCurrentIndex());
			   break;
			}
			else
			{
				return -1;
			}
		default:
			return -1;
		}

			// The item's success event is handed to the caller before the link is resolved.
			if(data.iSucessEvent != null)
			{
				sSuccessEvent.append(data.iSucessEvent);
			}

			// A click statistic is reported as "::" followed by the item's click string.
			if(data.iStatObj !=null && data.iStatObj.iClickStr != null)
			{
				UiController.iUiController.recordScreenStatistics(new StringBuffer().append("::").append(data.iStatObj.iClickStr).toString(), false, false);
			}

			StringBuffer requiredCommand = new StringBuffer();
			// With iSubstitution above 0 and card commands present, entry iSubstitution of the
			// card's '^'-separated command list is a template. The item's list parameter holds
			// "name=value" pairs separated by '^', and each name found in the template is handed
			// to CoreController.replaceString together with its value until indexOf no longer
			// finds it. Without card commands the list parameter itself is the link.
			if(data.iSubstitution > 0)
			{
				if(getCurrentCardDataObj().iCommands == null)
				{
				rtmlRow = data.getListItemParam();
				}
				else
				{
					getAlertTextFromAlertId(getCurrentCardDataObj(), data.iSubstitution, requiredCommand, false);
					String tempListParam = requiredCommand.toString();

					Vector paramArray = null;
					Vector paramValueArray = null;

					paramArray = new Vector(10);
					if (null == paramArray)             
					   return -1;

					paramValueArray = new Vector(10);
					if (null == paramValueArray)
					{
						paramArray.removeAllElements();
						return -1;
					}

					String aRTML = data.getListItemParam();

					// Example: "$a=1^$b=2" splits into names "$a", "$b" and values "1", "2"; the
					// pairs are then applied from the last to the first.
					parseScriptParam(paramArray, paramValueArray, new StringBuffer(aRTML), '^');
					int idx = -1;
					for(int ctr = paramArray.size() - 1; ctr >= 0; --ctr)
					{
						String value = (String)paramValueArray.elementAt(ctr);
						String dollarParam = (String)paramArray.elementAt(ctr);
						idx = tempListParam.indexOf(dollarParam);
						while(idx >= 0)
						{
							tempListParam = CoreController.iSelf.replaceString(new StringBuffer(tempListParam), dollarParam, value, idx);
							idx = tempListParam.indexOf(dollarParam);
						}
					}

					rtmlRow = tempListParam;
				}
			}
			else
			{
				rtmlRow = data.getListItemParam();
			}
			
		// Both hand-over fields are reset, so a query from an earlier link is never reused;
		// HandleLink reads them.
		if(IQUERY!=null){
			IQUERY = null;
		}
		if(IHREF!=null){
			IHREF = null;
		}
		if(data.iQuery!=null){
			IQUERY = data.iQuery;
		}
		IHREF = rtmlRow;
		return HandleLink(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
				
	}
/**
 * Returns org with the first occurrence of toReplace replaced by replaceWith, or null when org
 * does not contain it. Example: ("a$pb$p", "$p", "X") gives "aXb$p".
 */
private String replaceAtAnyPlace(String org,String toReplace,String replaceWith)
	{
	
		StringBuffer temp=new StringBuffer();
		int index=-1;
		index=org.indexOf(toReplace);
		if(index!=-1)
		{
			if(index>0)
			{
		
		 		temp.append(org.substring(0,index));
		 		temp.append(replaceWith);
		 		temp.append(org.substring(index+toReplace.length()));
		 
	 		}
  	
    		else if(index==0)
    		{
	  		temp.append(replaceWith);
	  		temp.append(org.substring(toReplace.length()));
    		}
    	return temp.toString();
    	}
return null;
}
/**
 * Builds a new menu for a drop-down input, appends it to iMenuDataObj and stores its position in
 * the item's iListMenuId; returns 0. Items come from the input's '^'-separated iListItems, or else
 * from the numeric range iListStart..iListEnd.
 */
int createDropDownItemList(RocketalkRTMLUIData aData)
{	
	RocketalkRTMLInputData input = (RocketalkRTMLInputData)((RocketalkRTMLInputData)aData.iObjPointer);
	RocketalkRTMLMenuData menu = new RocketalkRTMLMenuData();


	if(input.iListItems!=null)
	{
		// items are separated by '^'
		String lItems = input.iListItems;
		// Items are cut at each '^' found after the first character; a '^' in the first position
		// is kept inside the item, so "a^^b" gives "a" and "^b".
		for(int i=0; lItems.length() >0 ; i++)
		{
			String val;
			int indx  =lItems.indexOf('^');
			if(indx>0)
			{
				val = lItems.substring(0, indx); 
				if(indx+1>=lItems.length()){
					lItems="";
				}else{
					lItems= lItems.substring(indx+1);
				}			
			}
			else
			{
				val = lItems;
				lItems= "";
			}		

			RocketalkRTMLMenuItemData menuItem = new RocketalkRTMLMenuItemData();
			menuItem.setMenuDisplayItem(val);
			menu.iMenuItemObjArray.addElement(menuItem);
		}	
	}
	else
	{	
		StringBuffer itemText = new StringBuffer();
		int incrementCounter = 1;
		//grab increment range					
		if(input.iListRange != -1)
		{
			incrementCounter = input.iListRange;
		}
		// Without a range step each number becomes an item; with step s each item shows
		// "i-(i+s-1)". Example: start 1, end 10, step 5 gives "1-5" and "6-10".
		for(int i=input.iListStart; i<=input.iListEnd; i+= incrementCounter)
		{
			itemText.append(i);
			// show each item as a range when a range step is given
			if (input.iListRange != -1)
			{
				itemText.append("-");
				itemText.append(((i + incrementCounter) - 1));
			}		
			RocketalkRTMLMenuItemData menuItem = new RocketalkRTMLMenuItemData();										
			String val = itemText.toString();

			itemText.delete(0,itemText.length());
			menuItem.setMenuDisplayItem(val);
			menu.iMenuItemObjArray.addElement(menuItem);
		}
	}	
	// A list with a single item is treated as the name of a built-in list.
	if(menu.iMenuItemObjArray.size()==1 && input.iListItems != null){
		CheckAndFillIfAnyListExistsOnClient(input.iListItems, menu);
	}

	iMenuDataObj.addElement(menu);	
	aData.iListMenuId = iMenuDataObj.size()-1;	
	
	return 0;
}
/**
 * Clears the menu, then fills it when the name equals one of the keywords Country, State, CATEG,
 * DAY, MONTH or YEAR, ignoring case.
 */
private void CheckAndFillIfAnyListExistsOnClient(String iListItems, RocketalkRTMLMenuData menu) {
	menu.iMenuItemObjArray.removeAllElements();
if(iListItems.equalsIgnoreCase("Country"))
{
			for (int i = 0 ; i<ContactUi.COUNTRY_LIST.length;i++){
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=ContactUi.COUNTRY_LIST[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
}
else if(iListItems.equalsIgnoreCase("State"))
{
			for (int i = 0 ; i<UiController.STATE_INDIA.length;i++)
			{
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=UiController.STATE_INDIA[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
			
}			
else if (iListItems.equalsIgnoreCase("CATEG"))
{
			for (int i = 0 ; i<ContactUi.CATEGORY_UNDER_GROUP.length;i++)
			{
				RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
				menuitem.iMenuDisplayItem=ContactUi.CATEGORY_UNDER_GROUP[i].toString();	
				menu.iMenuItemObjArray.addElement(menuitem);
			}
}
else if(iListItems.equalsIgnoreCase("DAY"))
{
	// DAY gives 31 two-digit entries and MONTH 12.
	String[] dd = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18"
	, "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
	for (int i = 0 ; i<dd.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = dd[i];
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}
else if(iListItems.equalsIgnoreCase("MONTH"))
{
	String[] mm = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	for (int i = 0 ; i<mm.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = mm[i];
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}
else if(iListItems.equalsIgnoreCase("YEAR"))
{
	// YEAR gives 71 entries, counting down by one from the value stored in yyyy[0].
	int[] yyyy= new int[70+1];
	yyyy[0] = 2000;
	for (int i = 69; i >= 0; i--){
		yyyy[70-i] = yyyy[(70-i)-1] - 1;
	}
	for (int i = 0 ; i<yyyy.length; i++)
	{
		RocketalkRTMLMenuItemData menuitem = new RocketalkRTMLMenuItemData();										
		menuitem.iMenuDisplayItem = new StringBuffer().append("").append(yyyy[i]).toString();
		menu.iMenuItemObjArray.addElement(menuitem);
	}
}

}
/**
 * Handles fire on a menu item (7 or 8). When its list box is not showing, the list is built and
 * shown and -1 returned. When it is showing, the selected entry of the deepest active sub-menu is
 * resolved to link text and passed to HandleLink. Returns -1 when the item has no menu.
 */
private int handleMenuFireKey(StringBuffer aDestination, StringBuffer aCommandText, boolean[] forSMS, int[] aAlertId, int[] aOp, boolean aOverrideConfirmation)
{
	
	RocketalkRTMLCardData card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
	Vector UIDataArray = card.getUIDataArrayPointer();
	RocketalkRTMLUIData data = (RocketalkRTMLUIData)UIDataArray.elementAt(card.getCurrentIndex());
	if(-1 == data.iListMenuId)
	{
		return -1;
	}

	// A menu index beyond the vector leaves the fire without effect.
	if((null != iMenuDataObj)&&(data.iListMenuId < iMenuDataObj.size()))
	{
		RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId);

		String listParam = data.getListItemParam();

		if((null != menu.iListBox)&&(menu.iListBox.isActive() == true))
		{
			menu.iListBox.getSelItemIndex();

			//MultiLevelMenu
			RocketalkRTMLMenuData currMenuObj = menu;
			// Walks down the chain of active list boxes along the selected entries; prevMenuObj
			// ends as the deepest menu whose list is active.
			RocketalkRTMLMenuData prevMenuObj = menu;
			//iterate through the menu stack to find the correct menu item location
			while((null != currMenuObj)&&(null != currMenuObj.iListBox)&&(currMenuObj.iListBox.isActive() == true))
			{
				prevMenuObj = currMenuObj;
				RocketalkRTMLMenuItemData menuItemObj = (RocketalkRTMLMenuItemData)prevMenuObj.iMenuItemObjArray.elementAt(prevMenuObj.iListBox.getSelItemIndex());
				currMenuObj = menuItemObj.iSubMenu;
			}

			RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData)((RocketalkRTMLMenuItemData)prevMenuObj.iMenuItemObjArray.elementAt(prevMenuObj.iListBox.getSelItemIndex()));

			String rtmlRow = "";
			String destination = "msgto:";
			String dollarParam = "$param";
			// Substitution rules. When the card has no commands and the list parameter is empty,
			// the entry's URL is the link. When the list parameter is not empty, its first
			// "$param" is replaced by the URL, for example "msgto:x?text=$param" with URL "abc"
			// gives "msgto:x?text=abc", and without "$param" the URL alone is used. When the
			// parameter is empty but the card has commands, the entry's substitution number
			// selects a command template that is filled from the URL's name=value pairs.
			if(menuItem.iSubstitute > 0 && listParam != null)
			{
				if(getCurrentCardDataObj().iCommands == null && listParam.length() == 0)
				{
					rtmlRow = menuItem.getMenuItemUrl();
				}
				else if(listParam.length() > 0)
				{
					// replace $param in the list param by the menu item url
					int idx = listParam.indexOf("$param");
					if(idx == -1){
						rtmlRow = menuItem.getMenuItemUrl();
					}else{
						rtmlRow = replaceAtAnyPlace(listParam,"$param",menuItem.iMenuUrl);
						
					}

				}
				else
				{
					StringBuffer requiredCommand = new StringBuffer();
					getAlertTextFromAlertId(getCurrentCardDataObj(), menuItem.iSubstitute, requiredCommand, false);
					String tempListParam = requiredCommand.toString();

					Vector paramArray = null;
					Vector paramValueArray = null;

					paramArray = new Vector(10);
					if (null == paramArray)   
						return -1;

					paramValueArray = new Vector(10);
					if (null == paramValueArray)
					{
						paramArray.removeAllElements();
						return -1;
					}

					String aRTML = menuItem.getMenuItemUrl();
					parseScriptParam(paramArray, paramValueArray, new StringBuffer(aRTML), '^');
					String value = "";
					int idx = -1;
					for(int ctr = paramArray.size() - 1; ctr >= 0; --ctr)
					{
						value = (String)paramValueArray.elementAt(ctr);
						dollarParam = (String)paramArray.elementAt(ctr);
						idx = tempListParam.indexOf(dollarParam);
						while(idx >= 0)
						{
							tempListParam = CoreController.iSelf.replaceString(new StringBuffer(tempListParam), dollarParam, value, idx);
							idx = tempListParam.indexOf(dollarParam);
						}
					}

					rtmlRow = tempListParam;
				}
			}
			else
			{
				rtmlRow = menuItem.getMenuItemUrl();
			}


			// A click statistic is reported for the chosen entry as "::" plus its click string.
			if(null != menuItem.iClickStr)
			{
				UiController.iUiController.recordScreenStatistics(new StringBuffer().append("::").append(menuItem.iClickStr).toString(), false, false);
			}


			
			if(IQUERY!=null){
				IQUERY = null;
			}
			
			if(IHREF!=null){				
				IHREF = null;
			}
			
			if(menuItem.iQuery!=null){				
				IQUERY = menuItem.iQuery;
			}
			
			IHREF = rtmlRow;
			// The chosen entry's alert and link-action bits are copied onto the focused item,
			// because HandleLink, IsCacheLookUpEnabled and the other bit tests read the focused
			// item rather than the entry.
			iIsAlertFromMenu = 1;
			if(data.iAlert!=null){
				data.iAlert = null;
			}
			if(menuItem.iAlert!=null){
				data.iAlert=menuItem.iAlert;
			}
			
			data.iLinkActionBitmaps = menuItem.iLinkActionBitmaps;
			// The lists are closed before the link is handled, so a screen switch does not leave
			// them open.
			closeAllMenus();
			return HandleLink(aDestination, aCommandText, forSMS, aAlertId, aOp, aOverrideConfirmation);
		}
		else
		{
			// Returns -1 when the list could not be built.
			int ret = calculateMenuRect();
			if(ret != 0)
			{
				return -1;
			}
		}
	}

	return -1;
}


    /**
     * Losing focus stops and drops the GIF player, which draws on its own and would otherwise keep
     * playing over other content.
     */
    @Override
    public void setFocus(boolean aIsFocus) {
        super.setFocus(aIsFocus);
        if (!aIsFocus) {
            stopGifPlayer(true);
        }
    }

    /**
     * Handles an RTML link: records screen history, then follows "goto:" card
     * or screen/agent targets. Returns 0 for handled links, -99 after switching
     * screens and -1 otherwise.
     */
    public int handleURL(StringBuffer aRtml) {
        // Open lists are closed first, because every path below either changes the card or the
        // screen.
        closeAllMenus();
        String historyName = null;
        String localSring = aRtml.toString();
        int index = 0;
        boolean recordHistory = true;
        // History is recorded unless the target is a slide show or contains "/PV", or the card or
        // focused item disables it. With an agent name set, the history name is the agent plus the
        // last path segment; for example agent "news" and "goto:card/name/sports" give
        // "news/sports".
        if (localSring.indexOf("slideshow") == -1 && localSring.indexOf("/PV") == -1 && isRecordingHistoryOfScreenEnabled()) {
            if (UiController.iUiController.iCurrAgentName != null) {
                String tempStr = localSring.substring(localSring.lastIndexOf('/') + 1);
                StringBuffer buff = new StringBuffer(UiController.iUiController.iCurrAgentName);
                buff.append('/');
                buff.append(tempStr);
                historyName = buff.toString();
                buff = null;
            } else if (!(UiController.iUiController.iCurrCardName == null || UiController.iUiController.iCurrCardName.startsWith("null"))) {
                UiController.iUiController.iCurrDisplayName = UiController.iUiController.iCurrCardName;
            }
            // The back history is extended only when a display name is known and UiController
            // allows additions.
            if (UiController.iUiController.iCurrDisplayName != null && localSring.indexOf("support@mail.example") == -1 && UiController.iUiController.iAddToBackHistory) {
                UiController.iUiController.updateBackHistory((byte) 1);
            }
            if (localSring.indexOf("goto:agent") != -1) {
                UiController.iUiController.iCurrDisplayName = localSring.substring(localSring.indexOf('/') + 1);
            } else if (localSring.indexOf("goto:screen") == -1 && localSring.indexOf("Post") == -1 && historyName != null && localSring.indexOf("support@mail.example") == -1) {
                UiController.iUiController.iCurrDisplayName = historyName;
            }
        }
        // Links containing "http:" are not followed here and report 0.
        String urlType = "http:";
        index = localSring.indexOf(urlType);
        if (index != -1) {
            String param = "";
            param = aRtml.toString();
            if (param != null) {
                param = null;
            }
            return 0;
        }
        urlType = "goto:";
        index = localSring.indexOf(urlType);
        if (index != -1) {
            String gotoCardName = "goto:card/name/";
            String gotoCardNumber = "goto:card/number/";
            String gotoCardRelative = "goto:card/relative/";
            String gotoCardHistory = "goto:card/history/";
            String gotoScreen = "goto:screen/";
            String gotoAgent = "goto:agent/";
            // Card by name: trimmed card names are compared ignoring case and the first match is
            // shown, recording history. An unknown name changes nothing. aRtml now holds only the
            // name, so the prefixes below are tested against it.
            index = localSring.indexOf(gotoCardName);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardName.length()));
                RocketalkRTMLCardData card = null;
                String cardNameText = aRtml.toString();
                if (cardNameText == null) {
                    return -1;
                }
                String wantedName = cardNameText;
                int size = this.iCardDataObjArray.size();
                int i = 0;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    card = (RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(i);
                    if (card.iCardName != null) {
                        String candidateName = card.iCardName;
                        candidateName = candidateName.trim();
                        if (wantedName.equalsIgnoreCase(candidateName)) {
                            // card numbers are 1-based
                            gotoCard(i + 1, recordHistory);
                            break;
                        }
                    }
                    i++;
                }
                if (cardNameText != null) {
                    cardNameText = null;
                }
            }
            // Card by number, one-based: "goto:card/number/3" shows the card at index 2. A value
            // that is not a number throws NumberFormatException to the caller.
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardNumber);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardNumber.length()));
                gotoCard(Integer.parseInt(aRtml.toString()), recordHistory);
            }
            localSring = aRtml.toString();
            // Steps back along the previous-card pointers without recording history. Example:
            // visits 0, 2, 5 with current 5 and "goto:card/history/2": 5 leads to 2 and 2 leads to
            // 0, so card index 0 (number 1) is shown. A step without a previous card keeps the
            // card it reached.
            index = localSring.indexOf(gotoCardHistory);
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardHistory.length()));
                int val = Integer.parseInt(aRtml.toString());
                int history = -1;
                int card = this.iCurrCard;
                int i = 0;
                while (i < val) {
                    if (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(card)).getPreviousCardPointer() != -1) {
                        history = ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(card)).getPreviousCardPointer();
                        card = history;
                    }
                    i++;
                }
                if (history != -1) {
                    gotoCard(history + 1, false);
                }
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardRelative);
            // Relative jump: the first character is the sign and the rest the distance. From index
            // 2 (number 3), "-1" gives number 2 and "+1" gives number 4; any sign other than '-'
            // counts as plus.
            if (index != -1) {
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(index + gotoCardRelative.length()));
                String sign = aRtml.toString().substring(0, 1);
                localSring = aRtml.toString();
                aRtml.delete(0, aRtml.length());
                aRtml.append(localSring.substring(1));
                int val = Integer.parseInt(aRtml.toString());
                int nextCard = val;
                if (sign.indexOf("-") == 0) {
                    nextCard = (this.iCurrCard + 1) - val;
                } else {
                    nextCard = this.iCurrCard + 1 + val;
                }
                gotoCard(nextCard, recordHistory);
            }
            localSring = aRtml.toString();
            index = localSring.indexOf(gotoCardHistory);
            if (index != -1) {
                return 0;
            }
            // Screen or agent switch: the text after the prefix is split at '?' into a screen name
            // and comma-separated name=value arguments. Example
            // "goto:screen/Post?destination=a,msgid=7" gives screen "Post", arguments
            // "destination=a" and "msgid=7", and message id 7.
            index = localSring.indexOf(gotoScreen);
            if (index == -1) {
                index = localSring.indexOf(gotoAgent);
            }
            if (index != -1) {
                int idx = localSring.indexOf(gotoScreen);
                aRtml.delete(0, aRtml.length());
                if (idx != -1) {
                    aRtml.append(localSring.substring(index + gotoScreen.length()));
                } else {
                    aRtml.append(localSring.substring(index + gotoAgent.length()));
                }
                String screenAttSep = "?";
                String attributeSep = ",";
                String attValSep = "=";
                String destination = "destination";
                String textbox = "textbox";
                String permission = "perm";
                String defSubCatId = "defid";
                String slideShowId = "imgId";
                String msgid = "msgid";
                int perm = 0;
                int dId = 0;
                String messageId = "msgid";
                String contentBitmap = "cbit";
                String screenName = "";
                String destVal = "";
                String textboxVal = "";
                String[] args = null;
                localSring = aRtml.toString();
                index = localSring.indexOf("?");
                Vector paramArray = null;
                Vector paramValueArray = null;
                Vector catArray = null;
                Vector catValueArray = null;
                String[] categories = null;
                Integer[] categoryIds = null;
                if (index == -1) {
                    screenName = localSring;
                } else {
                    screenName = localSring.substring(0, index);
                    aRtml.delete(0, aRtml.length());
                    aRtml.append(localSring.substring(index + 1));
                    paramArray = new Vector(10);
                    if (null == paramArray) {
                        return -1;
                    }
                    paramValueArray = new Vector(10);
                    if (null == paramValueArray) {
                        paramArray.removeAllElements();
                        return -1;
                    }
                    parseScriptParam(paramArray, paramValueArray, aRtml, ',');
                    // Unequal name and value counts reject the whole link with -1.
                    if (paramArray.size() != paramValueArray.size()) {
                        paramArray.removeAllElements();
                        paramValueArray.removeAllElements();
                        return -1;
                    }
                    String param = "";
                    String value = "";
                    args = new String[paramArray.size()];
                    StringBuffer buffer3 = new StringBuffer();
                    for (int i = 0; i < paramArray.size(); i++) {
                        param = (String) paramArray.elementAt(i);
                        value = (String) paramValueArray.elementAt(i);
                        // imgId replaces the current card's slide-show list with the ';'-separated
                        // one-based image ids; a trailing ';' is dropped and repeated ids are
                        // skipped. Example "3;1;3;" gives [3, 1].
                        if (param.equals(slideShowId)) {
                            ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.removeAllElements();
                            String idString = value;
                            int indx = idString.lastIndexOf(59);
                            if (indx == idString.length() - 1) {
                                idString = idString.substring(0, indx);
                            }
                            String[] picids = UiController.iUiController.split(idString, ";");
                            int imgIndx = 0;
                            for (int j = 0; j < picids.length; j++) {
                                imgIndx = Integer.parseInt(picids[j]);
                                if (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.indexOf(new Integer(imgIndx)) == -1) {
                                    ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iSlideShowArray.addElement(new Integer(imgIndx));
                                }
                            }
                        } else if (param.equals(messageId)) {
                            dId = Integer.parseInt(value);
                        } else if (param.equals(destination)) {
                            // "Shown Name<actualName>;..." entries: remember the mapping, keep only shown names
                            int rightIndex = -1;
                            // Example: "X<x1>;Y<y2>" stores x1 as X and y2 as Y in the agent table
                            // and passes "X;Y" on. Entries without a closing '>' are left out of
                            // the list.
                            StringBuffer dests = new StringBuffer();
                            if (value.indexOf("<") != -1 && UiController.iUiController.iAgentTable != null) {
                                String[] destinations = null;
                                if (value.indexOf(";") != -1) {
                                    destinations = UiController.iUiController.split(value, ";");
                                } else {
                                    destinations = new String[1];
                                    destinations[0] = value;
                                }
                                for (int l = 0; l < destinations.length; l++) {
                                    rightIndex = destinations[l].indexOf(62);
                                    if (-1 < rightIndex) {
                                        String actualName = destinations[l].substring(destinations[l].indexOf("<") + 1, rightIndex);
                                        String showName = destinations[l].substring(0, destinations[l].indexOf(60));
                                        if (!UiController.iUiController.iAgentTable.containsKey(actualName) || !UiController.iUiController.iAgentTable.contains(showName)) {
                                            UiController.iUiController.iAgentTable.put(actualName, showName);
                                        }
                                        dests.append(showName);
                                        if (l < destinations.length - 1) {
                                            dests.append(';');
                                        }
                                    }
                                }
                                value = dests.toString();
                                destinations = null;
                                dests = null;
                            }
                        }
                        // Every argument is passed as "name=value", with the destination already
                        // rewritten to shown names.
                        buffer3.append(param);
                        buffer3.append('=');
                        buffer3.append(value);
                        args[i] = buffer3.toString();
                        buffer3.delete(0, buffer3.length());
                    }
                    buffer3 = null;
                }
                // For the "Post" screen the stored category lists are passed, or a single "Others"
                // category with id 0 when none exist.
                if (screenName.equals("Post")) {
                    if (this.iAvailableCategories == null || (this.iAvailableCategories != null && this.iAvailableCategories.isEmpty())) {
                        categories = new String[1];
                        categoryIds = new Integer[1];
                        categories[0] = "Others";
                        categoryIds[0] = new Integer(0);
                    } else if (this.iAvailableCategories != null && this.iAvailableCategories.size() > 0) {
                        categories = new String[this.iAvailableCategories.size()];
                        categoryIds = new Integer[this.iCategoryIds.size()];
                        this.iAvailableCategories.copyInto(categories);
                        this.iCategoryIds.copyInto(categoryIds);
                    }
                }
                // A card's category attribute overrides those lists: "News=3,Sport=5" gives names
                // ["News", "Sport"] and ids [3, 5]. A value that is not a number throws
                // NumberFormatException.
                String strTemp = ((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iCategoryList;
                if (strTemp != null) {
                    catArray = new Vector();
                    catValueArray = new Vector();
                    parseScriptParam(catArray, catValueArray, new StringBuffer(strTemp), ',');
                    if (catArray.size() != catValueArray.size()) {
                        return -1;
                    }
                    categories = new String[catArray.size()];
                    categoryIds = new Integer[catValueArray.size()];
                    catArray.copyInto(categories);
                    for (int i = 0; i < catValueArray.size(); i++) {
                        categoryIds[i] = new Integer(Integer.parseInt((String) catValueArray.elementAt(i)));
                    }
                    catArray = null;
                    catValueArray = null;
                }
                // -99 tells callers that the screen was switched.
                switchToScreen(screenName, args, categories, categoryIds, dId);
                return -99;
            }
        }
        // The card name for the history is refreshed on every path that gets here, including after
        // a card jump, and -1 is returned.
        if (!(localSring.indexOf("slideshow") != -1 || localSring.indexOf("/PV") != -1 || localSring.startsWith("PV"))) {
            // an agent's card is named as DBOperation names it, "<agent>/<card>", for the history
            UiController.iUiController.iCurrCardName = UiController.iUiController.iCurrAgentName == null ? getCurrentCardName()
                    : UiController.iUiController.iCurrAgentName + '/' + getCurrentCardName();
        }
        return -1;
    }

    /**
     * Passes the screen name, arguments, categories and message id straight to UiController.
     */
    private void switchToScreen(String ascreenName, String[] aArgument, String[] aAvailableCategories, Integer[] aCategoryIds, int id) {
        UiController.iUiController.gotoScreenNameHandler(ascreenName, aArgument, aAvailableCategories, aCategoryIds, id);
    }


    /**
     * Builds the list box for the focused component's menu and places it
     * below or above the component, depending on the free space.
     */
    private int calculateMenuRect() {
        // Always returns 0; the list box is rebuilt from the menu items on every call.
        int leftMargin = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        int compWH = 0;
        int compH = 0;
        int posX = 0;
        int spaceOnTop = 0;
        int spaceOnBottom = 0;
        int maxH = 0;
        int isDisplayDownward = 0;
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard);
        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLUIData data = (RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex());
        // The focused item's drawn position is turned into coordinates relative to the card area.
        int currIdx = card.getCurrentIndex() - this.iCardDataStartOffset;
        posX = ((RocketalkRTMLUIData) UIDataArray.elementAt(currIdx)).iX;
        y = ((RocketalkRTMLUIData) UIDataArray.elementAt(currIdx)).iY;
        posX -= card.iCardControlRectX;
        y -= card.iCardControlRectY;
        w = card.iCardControlRectWidth - 0;
        h = card.iCardControlRectHeight;
        compH = getMaxHeightForCurrentComponent(data);
        leftMargin = (((RocketalkRTMLCardData) this.iCardDataObjArray.elementAt(this.iCurrCard)).iCardAttribute.iLeftMarginePercent * card.iCardControlRectWidth) / 100;
        compWH = card.iCardControlRectWidth - leftMargin;
        RocketalkRTMLMenuData menu = (RocketalkRTMLMenuData) this.iMenuDataObj.elementAt(data.iListMenuId);
        // Any earlier list box and item lists of this menu are discarded, so reopening never shows
        // stale entries.
        if (menu.iListBox != null) {
            menu.iListBox.reset();
            menu.iListBox = null;
        }
        if (menu.iListItem != null) {
            menu.iListItem.removeAllElements();
            menu.iListItem = null;
        }
        if (menu.iData != null) {
            menu.iData.removeAllElements();
            menu.iData = null;
        }
        menu.iListItem = new Vector(10);
        menu.iData = new Vector();
        menu.iListBox = new OtsListBoxCtl(this.iParent);
        int minWidth = -1;
        int maxWidth = -1;
        int listSize = menu.iMenuItemObjArray.size();
        // Finds the narrowest and widest entry text in the list box font.
        for (int i = 0; i < listSize; i++) {
            RocketalkRTMLMenuItemData menuItem = (RocketalkRTMLMenuItemData) ((RocketalkRTMLMenuItemData) menu.iMenuItemObjArray.elementAt(i));
            menu.iListItem.addElement(menuItem.getMenuDisplayItem());
            int tempWidth = menu.iListBox.getFont().stringWidth(menuItem.getMenuDisplayItem());
            menu.iData.addElement(new Integer(0));
            if (minWidth == -1) {
                minWidth = tempWidth;
            } else if (minWidth > tempWidth) {
                minWidth = tempWidth;
            }
            if (maxWidth == -1) {
                maxWidth = tempWidth;
            } else if (maxWidth < tempWidth) {
                maxWidth = tempWidth;
            }
        }
        // The widest entry is padded by 10 px plus 3% of the card width, and the minimum width is
        // half of that, capped just below the content width. Example: a 200 px card and a 60 px
        // entry give maxWidth 76 and minWidth 38.
        maxWidth += 10 + (card.iCardControlRectWidth * 3) / 100;
        minWidth = maxWidth / 2;
        if (minWidth > compWH) {
            minWidth = compWH - 1;
        }
        // Compares the room above and below the item. The list opens downward when the room below
        // is at least the room above, and its height is limited to the room on that side. Example:
        // 8 rows of 20 px need 160 px; with 100 px below and 60 above it opens downward with 100
        // px, that is 5 rows.
        spaceOnTop = (y - card.iCardControlRectY) - 1;
        if (data.iContentProperty == 8) {
            spaceOnTop += getMaxHeightForCurrentComponent(data);
        }
        spaceOnBottom = h - ((card.iCardControlRectY + y) + getMaxHeightForCurrentComponent(data));
        maxH = menu.iListBox.oneRowHeight() * menu.iListItem.size();
        int totalListWidth = 0;
        int rowHeightOfList = menu.iListBox.oneRowHeight();
        if (spaceOnTop <= spaceOnBottom) {
            if (spaceOnBottom < maxH) {
                maxH = spaceOnBottom;
            }
            isDisplayDownward = 1;
        } else if (spaceOnTop < maxH) {
            maxH = spaceOnTop;
        }
        // When the list would pass the right edge it is moved left or narrowed to fit.
        int leftWidth = w - posX;
        if (leftWidth < maxWidth) {
            if (maxWidth < w) {
                posX = w - maxWidth;
                totalListWidth = minWidth;
            } else if (leftWidth < minWidth) {
                totalListWidth = minWidth;
                posX = w - totalListWidth;
            } else {
                totalListWidth = leftWidth;
            }
        } else {
            totalListWidth = maxWidth;
        }
        // The 3% padding is taken off again; a drop-down input (9) uses its own control width
        // instead.
        totalListWidth -= (card.iCardControlRectWidth * 3) / 100;
        if (data.iContentProperty == 9) {
            RocketalkRTMLInputData input = (RocketalkRTMLInputData) data.iObjPointer;
            totalListWidth = input.iControlRectWidth;
        }
        // round the list height down to whole rows
        maxH = (maxH / rowHeightOfList) * rowHeightOfList;
        // Rounding keeps only whole rows: 110 px with 20 px rows becomes 100. A downward list
        // starts below the item and is pushed below the banner if it would begin inside it.
        if (isDisplayDownward != 0) {
            int newY = y + getMaxHeightForCurrentComponent(data);
            if (newY < AllDisplays.iSelf.getBannerHeight()) {
                newY += AllDisplays.iSelf.getBannerHeight();
            }
            // A list that would pass the control's right edge is shifted left by the overflow plus
            // 4 px, but never beyond x 0.
            if (posX + this.iControlRectX + maxWidth >= this.iControlRectWidth) {
                int newX = (posX - (((posX + this.iControlRectX) + maxWidth) - this.iControlRectWidth)) - 4;
                menu.iListBox.setDimention(newX < 0 ? 0 : newX, newY, maxWidth, maxH);
            } else {
                menu.iListBox.setDimention((posX + this.iControlRectX) + 0 < 0 ? 0 : posX + this.iControlRectX + 0, newY, totalListWidth + 5, maxH);
            }
        } else {
            // For an upward list of a type-8 item, the item's iY is moved down by its height,
            // limited to the card height, and the list ends there. renderDataTemp rewrites iY on
            // the next paint.
            if (data.iContentProperty == 8) {
                data.iY += compH;
                if (data.iY > h) {
                    data.iY -= data.iY - h;
                }
            }
            if (posX + this.iControlRectX + maxWidth >= this.iControlRectWidth) {
                int newX = (posX - (((posX + this.iControlRectX) + maxWidth) - this.iControlRectWidth)) - 10;
                if (newX <= 0) {
                    newX = posX;
                    maxWidth = this.iControlRectWidth - (newX * 2);
                }
                menu.iListBox.setDimention(newX < 0 ? 0 : newX, data.iY - maxH, maxWidth + 6, maxH);
            } else {
                menu.iListBox.setDimention((posX + this.iControlRectX) + 0 < 0 ? 0 : posX + this.iControlRectX + 0, data.iY - maxH, maxWidth + 10, maxH);
            }
        }
        String[] menuArray = new String[menu.iListItem.size()];
        menu.iListItem.copyInto(menuArray);
        menu.iListBox.setItemTextArray(menuArray);
        menu.iListBox.setBkColor(10919844);
        menu.iListBox.setSelectionColor(16777215, 13176591);
        menu.iListBox.setNonSelectionColor(10919844, 0);
        menu.iListBox.setBorder(true, 0);
        menu.iListBox.setFocus(true);
        menu.iListBox.setActive(true);
        // When not all entries fit, a 6 px scroll bar is attached along the right edge of the
        // list.
        if (menu.iListBox.getDisplayCount() < menuArray.length) {
            OtsScrollBar scroll = new OtsScrollBar(this.iParent);
            scroll.setDimention((menu.iListBox.getPosX() + menu.iListBox.getWidth()) - 6, menu.iListBox.getPosY(), 6, menu.iListBox.getHeight());
            scroll.setActive(true);
            scroll.setTotalRecordCount(menuArray.length);
            menu.iListBox.setScrollBar(scroll);
        }
        // The list is registered in iControlArray and becomes iMenuList, so key handlers forward
        // keys to it and renderDataTemp paints it over the card.
        this.iControlArray.addElement(menu.iListBox);
        this.iMenuList = menu.iListBox;
        callPaint();
        return 0;
    }


	// Rendering Rectangles


	// RTML Menu vars






	/**
	 * @param aNextCard
	 *            one-based index of the card to show
	 * @param recordHistory
	 *            Setting this flag to true maintains history
	 * @return 0 on success, -1 for an invalid card index, otherwise the
	 *         error of processing the card
	 */
	private int gotoCard(int aNextCard, boolean recordHistory) {
		// gotoCard: the card number is one-based and turned into an index; numbers outside
		// 1..count return -1 without changing anything.
		int error = 0;
		aNextCard--;
		if (aNextCard < 0) {
			return -1;
		}
		if (aNextCard >= iCardDataObjArray.size()) {
			return -1;
		}

		// if it is the last category list then reset last category data
		if (aNextCard == iCurrentCategoryCardIndex) {
			if (iAvailableCategories != null) {
				if (iAvailableCategories.size() > 0) {
					iAvailableCategories.removeAllElements();
				}
			}

			if (iCategoryIds != null) {
				if (iCategoryIds.size() > 0) {
					iCategoryIds.removeAllElements();
				}
			}
		}

		// The card being left loses its parsed items and iIsProcessed, so a later return parses it
		// again; the shared image and font data vectors are emptied as well.
		resetCardData(iCurrCard);
		// With history on, the two cards are linked both ways; history navigation passes false so
		// the existing chain is not overwritten.
		if (recordHistory) {
			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard))
					.setNextCardPointer(aNextCard);
			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aNextCard))
					.setPreviousCardPointer(iCurrCard);
		}
		iCurrCard = aNextCard;

		// The new card's screen statistic name will be reported again on its next paint.
		iStatRecorded = 0;

		((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iStatRecordCount++;

		// A card not parsed yet is prepared in full: a parser is created if needed with the saved
		// separator, the card tag is stripped, the body parsed and wrapped, the card marked
		// processed, the focus set to the first selectable item and image scaling started. An
		// error at any step is returned as is.
		if (!((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iIsProcessed) {
			if (null == iParser) {
				iParser = new RocketalkRTMLParser(this);
				iParser.setSeperator(sep);
			}
			iParser.iFontArray = getFontArrayPointer();
			iParser.iImageArrayPointer = getImageDataArrayPointer();
			iParser.iMenuArrayPointer = getMenuDataArrayPointer();
			iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard)).getUIDataArrayPointer();

			error = processRTMLForCards((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard));
			if (0 != error) {
				return error;
			}

			String rtml = ((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(iCurrCard)).getCardData();
			error = iParser
					.parseThisRTML(
							rtml,
							(RocketalkRTMLCardData) iCardDataObjArray
									.elementAt(iCurrCard));
			// The parser is dropped after its parse; the next user creates a new one.
			iParser = null;
			if (0 != error) {
				return error;
			}

			error = performWrappingOfUIObjects((RocketalkRTMLCardData) iCardDataObjArray
					.elementAt(aNextCard));
			if (0 != error) {
				return error;
			}

			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iIsProcessed = true;

			crawler((byte) 0);
			processAllImages();
		} else {

			((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iStatRecordCount++;

			// An already parsed card only gets its visible end index recomputed and a repaint.
			crawlerProcessIndexInfoAndDraw((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard), true);
		}
		// This is where the voice is actually requested to be played
		if (recordHistory) {

			// Voice playback is requested only on visits that record history, when the message has
			// voice and the card's voice attribute is 1. With replay it plays on every visit;
			// otherwise only while the card's play counter is still 0. Each request raises the
			// counter and goes through the PV screen link.
			if (iIsVoiceAvailableInMessage == true) {
				if (1 == getVoicePlayBehaviourOnCurrentCard()) {

					if (getReplayBehaviourOnCurrentCard() == true) {
						// Replay on every hit
						// send goto:screen/name/PV so that engine plays it now
						// and here also increase the voice play counter

						StringBuffer cmd = new StringBuffer(
								"goto:screen/name/PV");

						getCurrentCardDataObj().iVoicePlayCtr++;

						handleURL(cmd);

					} else {
						// Replay not requested and voice is requested only
						// first time so check if already its been played?
						if (getVoicePlayCounterOnCurrentCard() == 0) {
							StringBuffer cmd = new StringBuffer(
									"goto:screen/name/PV");
							getCurrentCardDataObj().iVoicePlayCtr++;
							handleURL(cmd);
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Checks the current highlighted UIData component and returns whether input
	 * field is highlighted or not.
	 */
	public boolean isInputFieldActive() {
		
		// Used by the key handlers to decide whether a key goes to the text editor.
		RocketalkRTMLCardData aCard = ((RocketalkRTMLCardData) iCardDataObjArray
				.elementAt(iCurrCard));

		Vector UIDataArray = aCard.getUIDataArrayPointer();

		switch (((RocketalkRTMLUIData) UIDataArray.elementAt(aCard
				.getCurrentIndex())).iContentProperty) {
		case 9:

			RocketalkRTMLInputData input = ((RocketalkRTMLInputData) (((RocketalkRTMLUIData) (UIDataArray
					.elementAt(aCard.getCurrentIndex()))).iObjPointer));

			// enable/disable based on format
			switch (input.iInputControlType) {
			// Types 0, 1 and 2 are edited in a text box; any other input type, such as the
			// drop-down (3), is not.
			case 0:
			case 1:
			case 2:
				return true;

			default:
				return false;
			}

		default:
			return false;
		}
	}

	/**
	 * True only while an editor exists and holds at least one character.
	 */
	public boolean isTextInTextBox() {
		if (iTextInputControl != null
				&& iTextInputControl.getTextLength() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Repeated keys: left and right repeats (-3, -4) go only to an active editor, up and down
	 * repeats (-1, -2) go to an open list or move the focus, -8 is ignored, and anything else goes
	 * to an active editor.
	 */
	public void keyRepeated(int aKeyCode) {
		switch (aKeyCode) {

		case -3:
		case -4:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			}
			break;

		case -1:
		case -2:
			if (iMenuList != null && iMenuList.isActive() == true) {
				iMenuList.keyPressed(aKeyCode);
			} else {
				if (aKeyCode == -1) {
					crawlerUp();
				} else {
					crawler((byte) 4);
				}
			}

			break;

		case -8:

			break;

		default:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyRepeated(aKeyCode);
			}
			break;
		}
	}

	/**
	 * Single key presses. Codes follow the cases below: -5 fire, -4 right, -3 left, -2 down, -1
	 * up, 42 star, -8 closes an open list, and 35 pages down. Every path that does not return
	 * early ends with a repaint.
	 */
	public void keyPressed(int aKeyCode) {

		switch (aKeyCode) {
		// Fire resolves the focused item. A "tel:" destination goes to the platform request. An
		// SMS link sends the command text up to the first ';' and then the first "::"; for example
		// "hello;x::y" sends "hello". Any other result is queued as a message by sendRTMLRequest.
		case -5:

			StringBuffer aDestination = new StringBuffer();
			StringBuffer aCommandText = new StringBuffer();
			boolean[] forSMS = new boolean[2];
			int[] alert = new int[1];
			int[] op = new int[1];
			boolean aOverrideConfirmation = false;
			alert[0] = 0;
			StringBuffer sEventSuccess = new StringBuffer();
			getDestinationAndCommandTextIfAvailable(aDestination, aCommandText,
					null, forSMS, alert, op, sEventSuccess,
					aOverrideConfirmation);
			if (aDestination.toString().startsWith("tel:")) {
				UiController.iUiController.platFormRequest(aDestination
						.toString());
				break;
			}

			if (forSMS[0]) {
				if (aDestination.toString().length() > 0
						&& aCommandText.toString().length() > 0) {
					// send only the text before ';' and "::"
					String strTemp = aCommandText.toString();
					if (strTemp.indexOf(';') != -1) {
						strTemp = strTemp.substring(0, strTemp.indexOf(';'));
					}
					if (strTemp.indexOf("::") != -1) {
						strTemp = strTemp.substring(0, strTemp.indexOf("::"));
					}
					if (!CoreController.iSelf.sendSMS(aDestination.toString(), strTemp)) {
						AllDisplays.iSelf.showConfirmation(
								"SMS sending failed!", null, "Ok",
								UiController.iUiController.getWidth() - 60);
					}
				}
				aDestination = null;
				aCommandText = null;
				forSMS = null;
				op = null;
				return;
			}

			// process it
			sendRTMLRequest(aDestination.toString(), aCommandText.toString());
			break;

		// -4
		case -4:
			// With an active editor, right and left go to the editor; otherwise they are ignored
			// while a list is open, or move the focus within the line.
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else {

				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						// no need to handle any event if the menu is
						// active
						return;
					}
				}
				crawler((byte) 2);
			}
			break;

		// -3
		case -3:
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else {

				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						// no need to handle any event if the menu is
						// active
						return;

					}
				}
				crawler((byte) 1);
			}
			break;

		// -2
		case -2:
			// Up and down clear iTextData and go to an open list; otherwise they move the focus or
			// scroll.
			iTextData = null;
			// If the phone keys are pressed when the menu list is visible
			// then action with appropriate link to be taken
			if (iMenuList != null) {
				if (iMenuList.isActive() == true) {
					iMenuList.keyPressed(aKeyCode);
					return;
				}
			}

			crawler((byte) 4);
			break;
		// -1
		case -1:
			iTextData = null;
			if (iMenuList != null) {
				if (iMenuList.isActive() == true) {
					iMenuList.keyPressed(aKeyCode);
					// no need to handle any event if the menu is active
					return;
				}
			}
			// -1 from crawler means the view is already at the top while a GIF plays, and the
			// repaint is skipped.
			int retVal = crawler((byte) 3);
			if (retVal == -1) {
				return;
			}
			break;

		// *
		case 42:
			// Star goes to AllDisplays while an editor is active; otherwise, unless a list is
			// open, the focus returns to the first selectable item.
			if (isInputFieldActive() == true && iTextInputControl != null) {
				AllDisplays.iSelf.keyStarPressedOnText(iTextInputControl);
			} else {
				if (iMenuList != null) {
					if (iMenuList.isActive() == true) {
						break;
					}
				}
				crawler((byte) 0);
			}
			break;

		// -8 closes an open list; without an active list it falls through to the default handling.
		case -8:
			if (null != iMenuList) {
				if (iMenuList.isActive() == true) {
					iMenuList.setActive(false);
					closeAllMenus();
					callPaint();
					break;
				}
			}
			// without an active menu it is handled like any other key

		default:
			// Other keys go to an active editor, then to an open list; only '#' (35) remains and
			// pages down.
			if (isInputFieldActive() == true && iTextInputControl != null) {
				iTextInputControl.keyPressed(aKeyCode);
			} else if (iMenuList != null && iMenuList.isActive() == true) {
				iMenuList.keyPressed(aKeyCode);
			} else if (aKeyCode == 35) {
				// #
				crawlerDown(true);
			}
			break;
		}

		callPaint();
	}

	/**
	 * Queues the command as a UTF-8 text message to the one destination and shows a dialog for the
	 * outcome: 0 confirms, -4 reports a full outbox, anything else reports the network as busy. A
	 * blank destination or an empty command does nothing, and any exception is swallowed.
	 */
	private void sendRTMLRequest(String aDestination, String aCommand) {
		try {
			
			if(aDestination.trim().length() < 1 || aCommand.length() < 1){
				return ;
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(aCommand);
			OutboxTblObject newRequest = new OutboxTblObject(1);
			newRequest.iOp[0] = 1;
			newRequest.iMessageOp = 8;
			newRequest.iPayloadData.iText[0] = buffer.toString().getBytes("UTF-8");
			newRequest.iPayloadData.iTextType[0] = 1;
			newRequest.iPayloadData.iPayloadTypeBitmap |= 2;
			newRequest.iDestContacts = new String[] { aDestination };
			
			int ret = CoreController.iSelf.sendToTransport(newRequest);
			if (ret == 0) {
				AllDisplays.iSelf.showConfirmation(
						"The verification code will be sent to the registered mobile number within a few moments! ",
						null, "Ok", UiController.iUiController
								.getWidth() - 60);
			} else if (ret == -4) {
				AllDisplays.iSelf.showConfirmation(
						"Your outbox is full. Please wait for sometime or you can clear your outbox.\nDo you want to clear outbox?",
						null, "Ok", UiController.iUiController
								.getWidth() - 60);
			} else {
				AllDisplays.iSelf.showConfirmation(
						"Network busy !", null, "Ok", UiController.iUiController
								.getWidth() - 60);
			}

			return;
		}catch (Exception e) {
		}
	}

	/**
	 * Dispatches a navigation event to the matching crawler method and returns its result; unknown
	 * events return 0.
	 */
	public int crawler(byte aEvent) {
		int error = 0;

		switch (aEvent) {
		case 0:
			error = crawlerInitialize(true, null);
			break;

		case 1:
			error = crawlerLeft();
			break;

		case 2:
			error = crawlerRight();
			break;

		case 3:
			error = crawlerUp();
			break;

		case 4:
			error = crawlerDown(false);
			break;

		default:
			break;

		}
		return error;
	}

	/**
	 * Resets a card to its top: start, end and current index 0 and no scroll offset. It then
	 * computes the last visible line without drawing and focuses the first item of type 4 to 9, or
	 * an embedded card with a selectable item, up to the end of that line. If none exists the
	 * focus stays on item 0. aCardData selects an embedded card; null means the current card.
	 */
	public int crawlerInitialize(boolean bool, RocketalkRTMLCardData aCardData) {

		int CEH;
		int currIdx = 0;
		boolean IsLinkFound = false;
		CEH = iControlRectHeight;

		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;

		if (aCardData != null) {
			aCard = aCardData;
		} else {
			aCard = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard));
		}

		// Set Start Index and End Index
		aCard.setStartIndex(currIdx);
		aCard.setEndIndex(currIdx);

		aCard.setCurrentIndex(0);

		aCard.setTopYOffsetOfStartIndexComponent(0);

		// Now try and get the current element pointer
		crawlerProcessIndexInfoAndDraw(aCard, false);

		currIdx = 0;
		aCard.getStartIndex();
		int endIdx = aCard.getEndIndex();

		int actualEndIdx = 0;
		int componentId = 0;

		UIDataArray = aCard.getUIDataArrayPointer();

		RocketalkRTMLUIData data = null;

		int dummyStart = 0;

		// look for the first selectable element up to the end of the line
		// holding endIdx
		int startIndex[] = new int[1];
		int endIndex[] = new int[1];
		// The search covers every item up to the end of the line that holds the last visible item,
		// so an item that is cut off at the bottom can still take the focus.
		getStartAndEndIndexOfLine(endIdx, UIDataArray, startIndex, endIndex);
		dummyStart = startIndex[0];
		actualEndIdx = endIndex[0];

		for (int i = currIdx; ((i <= actualEndIdx) && !IsLinkFound)
				&& (i < UIDataArray.size()); i++) {

			data = (RocketalkRTMLUIData) UIDataArray.elementAt(i);

			switch (data.iContentProperty) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				aCard.setCurrentIndex(i);
				IsLinkFound = true;
				break;
			case 11:
				if (isLinkAvailableInEmbeddedCard(data)) {
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				}
				break;

			default:
				break;
			}
		}

		callPaint();
		return 0;
	}

	/**
	 * Repaints only the control's own area.
	 */
	public void callPaint() {
		UiController.iUiController.callPaint(iControlRectX, iControlRectY,
				iControlRectWidth, iControlRectHeight);
	}

	/**
	 * Draws the current card into the control area; nothing is drawn when no card exists.
	 */
	public void paint(Graphics gc) {

		RocketalkRTMLCardData card = getCurrentCardDataObj();
		TRect rect = new TRect(iControlRectX, iControlRectY, iControlRectWidth,
				iControlRectHeight);
		if (card != null) {
			renderDataTemp(gc, rect, card, true);
		}
	}


	// containers for cards, fonts and images
 // fonts used for drawing input text
	
 // raw image data, used for gif playback
 //iY - dimension of the RTML on display
 // width of the RTML on display
	
//which image id is been displayed




	
	
	int renderDataTemp(Graphics gc, TRect rect, RocketalkRTMLCardData currCard, boolean aShowSelected) {
		// Draws one card's visible items, line by line from the start index to the end index, into
		// rect, and stores each item's drawn iX and iY, which calculateMenuRect and the crawlers
		// read. Embedded cards are drawn by a recursive call clipped to their area. The focused
		// component is highlighted only while the control has focus and aShowSelected is true. The
		// selected image caption, the scroll bar and an open list are drawn last. Exceptions are
		// swallowed, leaving the rest undrawn. Background rectangles start rectDrawOffset (8) px
		// below each line top.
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
			// The end index is moved to the last item of its line and sub-line; for example end
			// index 7 on a line holding items 6 to 9 draws through 9.
			for(loop=loopEndIndex+1; loop < array.size() && ((RocketalkRTMLUIData) array.elementAt(loop)).iBelongsToLineId == lineNo && ((RocketalkRTMLUIData) array.elementAt(loop)).iBelongsToSubLineId == subLineNo; loop++) {
			}
			loopEndIndex = loop - 1;
			
			int xPos,YPos;
			xPos = rect.rectX;
			YPos = rect.rectY;
			
			// x starts at the card's left margin percentage of the rect width. y starts above the
			// rect top by the scroll offset, so an offset of 12 hides the first 12 px of the first
			// line.
			int leftMargin = ((rect.rectWidth * currCard.iCardAttribute.iLeftMarginePercent) /100);
			xPos = xPos + leftMargin; //default x is based on left margin of card
			YPos = YPos - topYOffset;
			RocketalkRTMLUIData currData = (RocketalkRTMLUIData) array.elementAt(loopStartIndex); 
			int prevLineNo = currData.iBelongsToLineId;	  
			int prevSubLineNo = currData.iBelongsToSubLineId;

			int maxHeight = -1;
			// Every item on the focused item's line that shares its component id is highlighted
			// with it. Wrapping gives the pieces of a split text the same line and component id,
			// so a wrapped link lights up as one.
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
				// At each new line or sub-line, y moves down by the previous line's tallest item
				// and x returns to the margin.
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
				// With a non-zero font alignment, the item's wrapping offset counts from the left
				// margin; otherwise it is added to the running x.
				if(0 != align) {
					x = leftMargin + currData.iAlignmentOffset;
				} else { 
					x = x + currData.iAlignmentOffset;
				}
				// Stored every paint, so these positions are valid only for the items on screen
				// after the last paint.
				currData.iX = x; 
				currData.iY = y;
				 
				byte location;
				switch(currData.iContentProperty) {
					// text components
					case 1:
					case 3:
						// Text items: a font background rectangle is drawn when the font asks for
						// one, and the string's baseline sits at the line top plus the font height
						// plus 2 px.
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
					// Image items take bitmap, alignment, location, caption and sizes from the
					// descriptor at iImageId; the bitmap is null until scaling has finished.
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
					// The image moves down by half its vertical space plus 10 px and right by half
					// its horizontal space. Alignment 2 puts it at the bottom of the line; for
					// example a 60 px line and a 40 px component move it down 20 px.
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
					// An unselected caption wider than the component width plus 10 px is cut to
					// what fits, with its last kept character replaced by '.'. Example: if 5
					// characters of "Holiday" fit, "Holi." is drawn.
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
					// Icons placed above the image push both image and caption down by their
					// height plus twice the margin; icons placed below push only the caption down.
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
							
						// A selected, focused GIF that ends above the bottom of the screen is
						// played by the GIF player at its position. The player is restarted when
						// another GIF gets the focus or when the image moves, and stopped when the
						// image reaches the banner. While the player shows the image, the still
						// bitmap is not drawn.
						if(isSelected) {
							boolean isImageDrawn = false;
							//Menu List Check
							if(null != iMenuList && null != iGifPlayer) {
								// The player is stopped while a menu list exists.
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
							
							// Images with icons are drawn by drawSubIconsAroundTheImage rather
							// than directly; an image with data id -1 or below is not drawn.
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
														
						// The caption goes below the image in a small font. A selected caption is
						// only remembered here and drawn after all items so it lies on top; an
						// unselected one is centred under the bitmap.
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
					
						// A selected image link (6 or 8) gets a double border one and two pixels
						// outside the bitmap.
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
						
						// x moves on by the component width, minus the half horizontal space added
						// before drawing.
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
					    
						// Link text that starts with "<Button>" is drawn, without that prefix, as
						// a rounded button centred in the control and 10 px higher. Other links
						// get a filled highlight when selected and are drawn underlined in a small
						// font, using the item's own colour when not selected.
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
						
								// The baseline sits 5 px below the font height; the font is reset
								// afterwards so the next item starts from a known font.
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
				    	// Inputs start 2 px lower, and their top-left corner is stored in iPointX
				    	// and iPointY; the drop-down arrow is drawn at that y.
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
					    // A non-zero control location positions the input from the left margin by
					    // its wrapping offset.
					    if(0 != location) { 
							x = leftMargin + currData.iAlignmentOffset;
						}
				 
						font = (Font) iFontArray.elementAt(0);
					    gc.setFont(font);
					    // Drop-down: when no width is set, it is taken from the current text plus
					    // the arrow image. Text wider than the box is cut to the first line given
					    // by breakStringToLines.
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
					    		// The selected text input is drawn by the editor, which is created
					    		// on first paint with the maximum length (1000 when none is given)
					    		// and mode 1 for type 1, 3 for type 2 and 0 otherwise, and moved
					    		// to the input's position on every paint.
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
							    		// Existing text is loaded into the new editor, except for
							    		// a type-0 input with initial value behaviour 1 whose text
							    		// is still that initial value.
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
					    	    
					    	    // Except for type 1, a small box at the top right shows the
					    	    // editor's mode string.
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
					    	// An unselected input is drawn as a white box with its text; a
					    	// password input (type 2) shows one '*' per character.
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
				    	
						// An embedded card that does not exist yet is built here. It is drawn into
						// its own area with the clip limited to it, then the clip is reset to the
						// full screen. The item's selection state is passed on as aShowSelected.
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
				// The remembered selected caption is moved left if it would pass 10 px before the
				// rect's right edge, then drawn on a rounded background.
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

			// The scroll bar is shown only for global cards taller than their area, with a width
			// of 3% of the card width.
			if(iShowScrollBar && currCard.iCardType == 0) {
				float scrollBarAvail = (float) currCard.iTotalHeightOfCard / (float)currCard.iCardControlRectHeight;
				int SEW = (3* currCard.iCardControlRectWidth)/100;
				
				if(scrollBarAvail > 1) {
					//draw a small rect. if greater than 1 page
					int aSCROLL_BAR_HEIGHT = (currCard.iCardControlRectHeight * currCard.iCardControlRectHeight)/currCard.iTotalHeightOfCard;
					// Thumb size and position scale by area height over card height. Example: a
					// 200 px area on an 800 px card gives a 50 px thumb, and a first visible item
					// at y 400 with no offset places it 100 px down.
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
				// An open list is painted after the card so it covers the items under it.
				iMenuList.paint(gc);
			}
			captionBuf = null;
		}
		catch (Exception e) {
			// drawing errors are ignored
		}
		return 0;
	}

	






    /**
     * Reports screen statistics while drawing. The card's statistic name is queued once per visit.
     * After that, each drawn item with a statistic string whose own count is below the card's
     * visit count adds "::" plus that string and raises its count, so an item is reported once per
     * visit. Example: visit count 1 and item count 0 report the item and raise its count to 1, and
     * later paints skip it. Nothing is reported for cards without a statistic name.
     */
    private void recordStat(RocketalkRTMLCardData currCard, RocketalkRTMLUIData currData) {
    	boolean appendComma = true;
    	if(currCard.iScreenStatName != null) {
    		boolean recordStat = false;
    		StringBuffer statName = null;
    		
    		// 0: not recorded yet, 1: queued for recording
    		if(iStatRecorded == 0){
    			iStatRecorded = 1;
    			recordStat = true;
	    		statName = new StringBuffer(currCard.iScreenStatName);
	    	}
	    	
    		if(iStatRecorded == 1){ 
    			if(currData.iStatObj != null && currData.iStatObj.iStatStr != null) {
					// When only item statistics are reported, the text starts with "::" and
					// appendComma is false.
					if(currData.iStatObj.iIsRecordStat < currCard.iStatRecordCount) {
				        String posStat = currData.iStatObj.iStatStr;
	    				if(statName == null) {
	    					statName = new StringBuffer("::").append(posStat);
	    					appendComma = false;
	    				} else {
	    					statName.append("::");
	    					statName.append(posStat);
	    				}
	    				recordStat = true;
	    				currData.iStatObj.iIsRecordStat++;
	    			}
	    		}
	    	}
	    	
    		if(recordStat)
    			UiController.iUiController.recordScreenStatistics(statName.toString(), appendComma, false);
    		statName = null;
		}
    }
	
	/**
	 * Font id -1 selects the default element 2; otherwise font size n selects element n-1. The
	 * font is set on the graphics and returned.
	 */
	private Font setCustomFont(Graphics gc, int aFontId){
		Font font = null;
		if(aFontId == -1){
			font = (Font)iFontArray.elementAt(2);
			gc.setFont(font);
		} else {
			font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(aFontId)).getFontSize()-1);
			gc.setFont(font);
		}
		return font;
	}

	/**
	 * Width used for both wrapping and drawing: text types use their font; type 4 uses the last
	 * font, the underlined one it is drawn with; inputs use their control width; embedded cards
	 * their embed width; anything else its image component width.
	 */
	private int getWidthOfComponent(RocketalkRTMLUIData aData)
	{
		Font font = null;
		RocketalkRTMLFontData fontData = null;
		int width;
		switch(aData.iContentProperty)
		{
		case 1:
		case 3:
		case 5:
		case 7:
			if(aData.iFontId != -1)
			{
				fontData = (RocketalkRTMLFontData)iFontDataObjArray.elementAt(aData.iFontId);
				font = (Font)iFontArray.elementAt(fontData.getFontSize()-1);
			}
			else
			{	
				font = (Font)iFontArray.elementAt(2);
			}
			return font.stringWidth(aData.getTextToDisplay());
		case 4:
			font = (Font)iFontArray.elementAt(iFontArray.size()-1);
			return font.stringWidth(aData.getTextToDisplay());
		
		case 9:
			width = ((RocketalkRTMLInputData)aData.iObjPointer).iControlRectWidth; 
			return width;
		case 11:
		case 12:
			width = aData.iEmbedRTMLRectWidth; 
			return width;
		
		}
		//Image component
		return ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(aData.iImageId)).getComponentWidth();
	}
	public void setCustomColor(Graphics g, int aRGB)
	{
		g.setColor(aRGB);
	}
	/**
	 * Sets the control area. New cards copy it when they are created, so it must be set before
	 * setNewData.
	 */
	public void setVisibleRect(int iX, int iY, int dX, int dY)
	{
		iControlRectX = iX;
		iControlRectY = iY;
		iControlRectWidth = dX;
		iControlRectHeight  = dY;
	}

	/**
	 * Returns in the two arrays the first and last index of the run of items that share both line
	 * and sub-line with aIdx. Example: with ids (1,0) (1,0) (1,1) (1,1) (2,0) and aIdx 3, the
	 * start is 2 and the end is 3.
	 */
	private void getStartAndEndIndexOfLine(int aIdx, Vector aUIDataArray, int[] aStartIndex, int[] aEndIndex)
	{
		int index = aIdx-1;
		
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				index++;
				break;
			}
			index--;
		}
		// When the backward scan runs off the front, the run starts at index 0.
		if(index == -1)
			index = 0;
		aStartIndex[0] = index; 

		while(index<aUIDataArray.size())
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId &&
				((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				aEndIndex[0] = index;
				index++;
			}else{
				break;
			}
		}
	}

	/**
	 * Same as getStartAndEndIndexOfLine but ignores sub-lines, so all pieces of a wrapped line are
	 * included; with the ids above and aIdx 3 it gives 0 and 3.
	 */
	private void getStartAndEndIndexOfParentLineId(int aIdx, Vector aUIDataArray, int[] aStartIndex, int[] aEndIndex)
	{
		int index = aIdx-1;
		
		int componentHeight = 0;
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId)
			{
				index++;
				break;
			}
			index--;
		}
		if(index == -1)
			index = 0;
		aStartIndex[0] = index; 

		while(index<aUIDataArray.size())
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId)
			{
				aEndIndex[0] = index;
				index++;
			}
			else
			{
				break;
			}
		}
	}
	
	/**
	 * Computes the card's end index: starting at the start index, it adds line heights, with the
	 * first line shortened by the scroll offset, until a line no longer fits in the card height,
	 * and that line becomes the last visible one. Example: height 100, offset 10 and lines of 30,
	 * 40 and 50 px give 20, then 60, and the 50 px line meets the 40 px left, so it is the end
	 * line. With invokePlotter true the card is repainted.
	 */
	public int crawlerProcessIndexInfoAndDraw(RocketalkRTMLCardData aUseThisCard, boolean invokePlotter)
	{
		RocketalkRTMLCardData aCard = aUseThisCard;
		Vector UIDataArray = null;
		int CEH = aCard.iCardControlRectHeight;
		int maxHeight = 0;
		int totalHeight = 0;
		int diff=0;
		int idx =0;
		int retVal = 0;
		int error = 0;

		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		totalHeight = aCard.getTopYOffsetOfStartIndexComponent()*-1;
                
		while(idx<UIDataArray.size()){
			maxHeight = getMaxHeightForCurrentLine(idx, UIDataArray, false);
			if(totalHeight<0){
				maxHeight += totalHeight;
				totalHeight = 0;
			}
			diff = CEH - totalHeight;
			if(maxHeight>=diff){
				aCard.setEndIndex(idx);
				if(invokePlotter)
				{
					error = invokePlotter();
				}
				return error;
			}
			// At the last line of the card the end index is that line.
			retVal = moveUIDataObjIndexToNextLine(idx, UIDataArray);
			if(retVal>=0){
				idx = retVal;
				totalHeight += maxHeight;
			}else{
				aCard.setEndIndex(idx);
				if(invokePlotter)
				{
					error = invokePlotter();
				}
				return 0;
			}
		}
		return 0;
	}

	
	private int invokePlotter(){
		callPaint();
		return 0;
	}

	/**
	 * Returns how many pixels of the visible lines lie below the control area, 0 when none.
	 * Example: lines of 20, 60 and 50 px in a 100 px area with a 20 px offset leave 130 - 100 - 20
	 * = 10.
	 */
	public int checkRemainingPartForRendering()
	{
		int CEH = iControlRectHeight;
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		int totalHeight = 0;
		int val, diff=0;
		int idx =0;
		int iEndIndex=0;

		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		iEndIndex  = aCard.getEndIndex();

		for(int i = idx; i <= iEndIndex;)
		{
			totalHeight+=getMaxHeightForCurrentLine(i, UIDataArray, false);
			val = moveUIDataObjIndexToNextLine(i, UIDataArray);
			if(val==-1)
			{
				i = iEndIndex+1;
			}else{
				i = val;
			}
		}
		diff = totalHeight - CEH;
		diff -= aCard.getTopYOffsetOfStartIndexComponent();
		if(diff<0)
			return 0;
		else
			return diff;
	}

	/**
	 * Returns the height of the tallest item on the line and sub-line of aIdx. Text types count
	 * their font height plus 10 px, inputs their height plus 4, embedded cards their height, and
	 * images their component height.
	 */
	public int getMaxHeightForCurrentLine(int aIdx, Vector aUIDataArray, boolean aSkipEmbedObj)
	{
		int maxHeight = 0;
		int index = aIdx-1;
		
		int componentHeight = 0;
		Font font = null;
		RocketalkRTMLUIData uiData1, uiData2;
		while(index>=0)
		{
			uiData1 = (RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx);
			uiData2 = (RocketalkRTMLUIData)aUIDataArray.elementAt(index);
			if(uiData1.iBelongsToLineId!= uiData2.iBelongsToLineId ||
					uiData1.iBelongsToSubLineId!= uiData2.iBelongsToSubLineId)
			{
				index++;
				break;
			}
			index--;
		}
		if(index == -1)
			index = 0;

		while(index<aUIDataArray.size())
		{
			uiData1 = (RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx);
			uiData2 = (RocketalkRTMLUIData)aUIDataArray.elementAt(index);
			if(uiData1.iBelongsToLineId!=uiData2.iBelongsToLineId ||
				uiData1.iBelongsToSubLineId!=uiData2.iBelongsToSubLineId)
			{
				break;
			}
			else
			{
				// Callers in this class pass false.
				if((uiData1.iContentProperty == 11 || uiData1.iContentProperty == 12) && aSkipEmbedObj)
				{
					index++;
					continue;
				}
				switch(uiData2.iContentProperty)
				{
				case 1:
				case 3:
				case 4:
				case 5:
				case 7:
					if(uiData2.iFontId != -1)
					{
						font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(uiData2.iFontId)).getFontSize()-1); 
					}else{
						font = (Font)iFontArray.elementAt(2);
					}
					componentHeight = font.getHeight();
					componentHeight += 10;
					break;
				
				case 9:
					componentHeight = uiData2.iEmbedRTMLRectHeight + 4;
					break;
				
				case 11:
				case 12:
					componentHeight = uiData2.iEmbedRTMLRectHeight;
					break;
				
				default:				
				componentHeight = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(uiData2.iImageId)).getComponentHeight();
				
				}
				if(componentHeight > maxHeight)
					maxHeight = componentHeight;
			}
			index++;
		}
		return maxHeight;
	}


	/**
	 * Height of a single item, with the same rules as getMaxHeightForCurrentLine except that
	 * images count their image height instead of their component height.
	 */
	public int getMaxHeightForCurrentComponent(RocketalkRTMLUIData aUIData)
	{
		int componentHeight = 0;
		Font font = null;
		
			switch(aUIData.iContentProperty)
			{
			case 1:
			case 3:
			case 4:
			case 5:
			case 7:
			
				if(aUIData.iFontId != -1)
				{
					font = (Font)iFontArray.elementAt(((RocketalkRTMLFontData)iFontDataObjArray.elementAt(aUIData.iFontId)).getFontSize()-1); 
				}else{
					font = (Font)iFontArray.elementAt(2);
				}
				componentHeight = font.getHeight();
				componentHeight += 10;
				break;
			
			case 9:
				componentHeight = aUIData.iEmbedRTMLRectHeight + 4;
				break;	
			case 11:
			case 12:
				componentHeight = aUIData.iEmbedRTMLRectHeight;
				break;
			default:				
			componentHeight = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt(aUIData.iImageId)).getImageHeight();
			}
		return componentHeight;
	}

	/////////////////////////////////////////////
	//returns the index of the first item on the next line, or -1 if there is none.
	/////////////////////////////////////////////
	public int moveUIDataObjIndexToNextLine(int aIdx, Vector aUIDataArray)
	{
		// Example: ids (1,0) (1,0) (1,1) and aIdx 0 give 2.
		for(int index = aIdx; index<aUIDataArray.size(); index++)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx)).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				aIdx = index;
				return index;
			}
		}
		return -1;
	}

	/**
	 * Moves aIdx[0] to the first item of the previous line or sub-line and returns 0, or returns
	 * -1 without change when aIdx's line is the first. Example: ids (1,0) (1,0) (2,0) (2,0) and
	 * aIdx 3 end at 0.
	 */
	public int moveUIDataObjIndexToPreviousLine(int[] aIdx, Vector aUIDataArray)
	{
		int index = aIdx[0];
		while(index>=0)
		{
			if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId &&
					((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToSubLineId== ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
			{
				index--;
			}else{
				aIdx[0] = index;
				/////////////////// Find start index ////////////////////
				/////////////////////////////////////////////////////////
				while(index>=0)
				{
					if(((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToLineId ||
							((RocketalkRTMLUIData)aUIDataArray.elementAt(aIdx[0])).iBelongsToSubLineId!= ((RocketalkRTMLUIData)aUIDataArray.elementAt(index)).iBelongsToSubLineId)
					{
						break;
					}
					aIdx[0] = index;
					index--;
				}
				/////////////////////////////////////////////////////////
				return 0;
			}
		}
		return -1;
	}		

	
	/**
	 * Moves the focus to the nearest selectable item before the current one on the same line,
	 * across all its sub-lines; embedded cards count only with a selectable item. Always returns 0
	 * and repaints only when the focus moved.
	 */
	public int crawlerLeft()
	{
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		RocketalkRTMLUIData data = null;
		
		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		int cIdx = aCard.getCurrentIndex();
		boolean IsLinkFound = false;
		
		int i, currStart = 0;
		int[] currStartIndex = new int[1];
		int[] currEndIndex = new int[1];
		getStartAndEndIndexOfParentLineId(cIdx, UIDataArray, currStartIndex, currEndIndex);
		currStart = currStartIndex[0];
		
		for(i = cIdx - 1; i>=currStart && IsLinkFound == false; i--)
		{
			data = (RocketalkRTMLUIData)(RocketalkRTMLUIData)UIDataArray.elementAt(i);
			switch(data.iContentProperty)
			{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				break;				
				case 11:
					if(isLinkAvailableInEmbeddedCard(data))
					{
						aCard.setCurrentIndex(i);
						IsLinkFound = true;
					}
				break;				
			}
		}

		if(IsLinkFound == true)
		{
			stopGifPlayer(true);
			callPaint();
			
		}
		return 0;
	}
	/**
	 * Moves the focus to the nearest selectable item after the current one, but only within the
	 * current sub-line. Always returns 0.
	 */
	public int crawlerRight()
	{
		RocketalkRTMLCardData aCard = null;
		Vector UIDataArray = null;
		RocketalkRTMLUIData data = null;
		
		aCard = (RocketalkRTMLCardData)iCardDataObjArray.elementAt(iCurrCard);
		UIDataArray = aCard.getUIDataArrayPointer();
		int cIdx = aCard.getCurrentIndex();
		boolean IsLinkFound = false;
		
		int i, currEnd = 0;
		int[] currStartArray = new int[1];
		int[] currEndArray = new int[1];
		getStartAndEndIndexOfLine(cIdx, UIDataArray, currStartArray, currEndArray);
		currEnd = currEndArray[0];
		
		for(i = cIdx + 1; i<=currEnd && IsLinkFound == false; i++)
		{
			data = (RocketalkRTMLUIData)UIDataArray.elementAt(i);
			switch(data.iContentProperty)
			{
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 12:
					aCard.setCurrentIndex(i);
					IsLinkFound = true;
				break;				
				case 11:
					if(isLinkAvailableInEmbeddedCard(data))
					{
						aCard.setCurrentIndex(i);
						IsLinkFound = true;
					}
				break;				
			}
		}
		if(IsLinkFound == true)
		{
			stopGifPlayer(true);
			callPaint();
			
		}
		return 0;
	}


	
	/**
	 * Up key. When the focused item's list is open, the key is passed to crawlerMenuDown.
	 * Otherwise the editor text is committed, and the focus moves to a selectable item on an
	 * earlier visible line; when none exists the view scrolls up by 25 px and a selectable item is
	 * looked for again in the new visible range. Returns -1 only when a GIF plays and no earlier
	 * line exists.
	 */
	public int crawlerUp()
	{   	
		RocketalkRTMLCardData aCard = null;
		Vector              UIDataArray = null;           
		RocketalkRTMLUIData data = null;             
		int				  maxHeight  = 0; 
		int				  topYOffset = 0; 
		int                diff = 0;
		int				idx = 0;
		int              tempIdx = 0;
		int              isMoreLinesToRender = 0;
		int i = 0;
		int                 UnitsToScroll              = 25;            
		
		aCard = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt (iCurrCard));
		UIDataArray = aCard.getUIDataArrayPointer();
		idx = aCard.getStartIndex();
		topYOffset = aCard.getTopYOffsetOfStartIndexComponent(); 
		
		tempIdx = idx;
		int[] tempIdxArr = new int[1];
		tempIdxArr[0] = tempIdx;
		isMoreLinesToRender = moveUIDataObjIndexToPreviousLine(tempIdxArr, UIDataArray);
		tempIdx = tempIdxArr[0];
		data = (RocketalkRTMLUIData)UIDataArray.elementAt(aCard.getCurrentIndex());
		// The focused item's list is open only for types 7, 8 or a drop-down input whose menu
		// index is valid and whose list box is active.
		if (7 != data.iContentProperty && 8 != data.iContentProperty &&
				(9 != data.iContentProperty ||
				((RocketalkRTMLInputData)data.iObjPointer).iInputControlType != 3) ||
				data.iListMenuId < 0 ||										/*value 0 is a legal value */
				data.iListMenuId >= iMenuDataObj.size() ||
				((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId)).iListBox == null ||
				!((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId)).iListBox.isActive())
		{
			updateInputObjectDisplayAndReleaseTextBox(data);
			
			int               sIdx = aCard.getStartIndex();
			int               cIdx = aCard.getCurrentIndex();
			boolean           IsLinkFound = false;
			int               currentLineParentNo = ((RocketalkRTMLUIData)UIDataArray.elementAt(cIdx)).iBelongsToLineId;
			int               currentHorizontalComponent = ((RocketalkRTMLUIData)UIDataArray.elementAt(cIdx)).iComponentId;
			int				currStart= 0;
			int[] currStartArray = new int[1];
			int[] currEndArray = new int[1];
			int   linkFoundAt             = -1;	
			int   linkIdx                 = 0;
			
			getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
			currStart = currStartArray[0];
			// The first search checks lines between the start index and the current line, from
			// bottom to top, for an item on another line or component whose drawn iY is not above
			// the card top.
			for (i = currStart - 1; i >= sIdx && IsLinkFound == false; i--)        
			{
				data = (RocketalkRTMLUIData)UIDataArray.elementAt (i);
				switch (data.iContentProperty)
				{
					case 11:
						if (!isLinkAvailableInEmbeddedCard (data))
						{
							break;
						}                        
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 12:
					{
						if (6 == data.iContentProperty)
						{
							Image ar = ((RocketalkRTMLImageData)iImageDataObjArray.elementAt (data.iImageId)).getImageBitmap();
							UnitsToScroll = ar.getHeight();
							diff = UnitsToScroll - topYOffset;
							if(diff < maxHeight)
							{
								topYOffset =  maxHeight - diff;
								aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
							}else{
								aCard.setTopYOffsetOfStartIndexComponent(0);
							}
						}
						if ((currentLineParentNo != data.iBelongsToLineId ||
								 currentHorizontalComponent != data.iComponentId) &&
						    data.iY >= aCard.iCardControlRectY)
						{
							IsLinkFound = true;
							linkFoundAt = i;
						}
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			
			if (linkFoundAt != -1)
			{
				linkIdx = linkFoundAt - iCardDataStartOffset; 
				maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray, false);
				data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
				if(data.iY >= 0)
				{
					IsLinkFound = true;
					aCard.setCurrentIndex(linkFoundAt);
				}
				else
				{
					IsLinkFound = false;
					linkFoundAt = -1;
				}
			}
			else if (null != iGifPlayer)
			{
				// Without a found item, a playing GIF is stopped and the scroll step becomes the
				// player's height, unless no earlier line exists, which returns -1.
				if (isMoreLinesToRender == -1)
				{
					return -1;
				}
				stopGifPlayer(false);
				if (isMoreLinesToRender != -1)
				{
					UnitsToScroll = iGifPlayer.getHeight();
				}
			}
			if (IsLinkFound)
			{
				setTextData(data);
				stopGifPlayer(true);                  
				callPaint();                    
				return 0;
			}
			
			if (isMoreLinesToRender == 0)
			{                                       
				// When the offset is smaller than the step, the start index moves back one line
				// and the offset is set so the view moves up by the step. Example: offset 10, step
				// 25 and a previous line of 40 px give diff 15 and a new offset of 40 - 15 = 25. A
				// GIF image line is shown whole.
				if (topYOffset < UnitsToScroll)
				{
					tempIdxArr = new int[1];
					tempIdxArr[0] = idx;
					moveUIDataObjIndexToPreviousLine(tempIdxArr, UIDataArray);
					idx = tempIdxArr[0];
					aCard.setStartIndex (idx);
					maxHeight = getMaxHeightForCurrentLine (idx, UIDataArray, false);
					diff = UnitsToScroll - topYOffset;
					if(((RocketalkRTMLUIData)UIDataArray.elementAt (idx)).iContentProperty == 6)
					{
						int imageDataobjIndex = ((RocketalkRTMLUIData)UIDataArray.elementAt (idx)).iImageId;
						if(((RocketalkRTMLImageData)iImageDataObjArray.elementAt (imageDataobjIndex)).iIsGif)
							diff = maxHeight + 1;
					}
					if(diff < maxHeight)
					{
						topYOffset =  maxHeight - diff;
						aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
					}else{
						aCard.setTopYOffsetOfStartIndexComponent(0);
					}
				}	
				else
				{
					// Otherwise the offset shrinks by the step, not below 0.
					topYOffset -= UnitsToScroll;	             
					if (topYOffset < 0)
					{
						topYOffset= 0;
					}
					aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
				}
				
				crawlerProcessIndexInfoAndDraw (aCard,true);                    
			}
			else
			{
				topYOffset -= UnitsToScroll;	      
				if (topYOffset < 0)
				{
					topYOffset= 0;
				}
				aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
				
				crawlerProcessIndexInfoAndDraw (aCard,true);
			}             
			
			// After scrolling, the visible range is searched again and the first item whose
			// computed line top is at or below 0 takes the focus.
			sIdx = aCard.getStartIndex();
			cIdx = aCard.getCurrentIndex();
			currStart = 0;
			currStartArray[0] = 0;
			currEndArray[0] = 0;
			getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
			currStart = currStartArray[0];
			IsLinkFound = false;
			for (i = currStart - 1; i >= sIdx && IsLinkFound == false; i--)        
			{
				data = (RocketalkRTMLUIData)UIDataArray.elementAt (i);
				switch (data.iContentProperty)
				{
					case 11:
						if (!isLinkAvailableInEmbeddedCard (data))
						{
							break;
						}
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 12:
					{
						linkFoundAt = i;
						linkIdx = linkFoundAt - iCardDataStartOffset; 
						maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray, false);
						data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
						int retY = calculateDrawPointForComponent(linkIdx);
						if(retY == -1)
						{
							IsLinkFound = false;
							linkFoundAt = -1;
						}
						else if(retY >= 0)
						{
							IsLinkFound = true;
						}
						else
						{
							IsLinkFound = false;
							linkFoundAt = -1;
						}
						
						break;
					}
					
					default:
					{
						break;
					}
				}
			}
			if (IsLinkFound)
			{
				setTextData(data);
				aCard.setCurrentIndex(linkFoundAt);
				stopGifPlayer(true);                  
				callPaint();  
				return 0;
			}
			// When nothing can take the focus, the whole screen is repainted.
			UiController.iUiController.callPaint();
			return 0;
		}
		return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt(data.iListMenuId));	
	}

	/**
	 * Follows the selected entry of each active list box into its sub-menu until a menu without an
	 * active list box is reached; returns 0.
	 */
	private int crawlerMenuDown(RocketalkRTMLMenuData aMenu)
	{
		OtsListBoxCtl	  	 		actionList = null;
		int					  		selIdx= 0;
		RocketalkRTMLMenuItemData    mItem = null;

		while (aMenu != null)
		{
			actionList = aMenu.iListBox;
			if (actionList == null || actionList.isActive() == false)
			{
				break;
			}
			selIdx = actionList.getSelItemIndex();
			
			mItem = (RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(selIdx));
			aMenu = mItem.iSubMenu;
		}
		return 0;
	}	
	
	/**
	 * Walks the same chain as crawlerMenuDown; returns 0.
	 */
	private int crawlerMenuUp(RocketalkRTMLMenuData aMenu)
	{
		OtsListBoxCtl	  	 	actionList = null;
		OtsListBoxCtl			prevActionList = null;
		int					  	selIdx= 0;
		RocketalkRTMLMenuItemData	mItem = null;

		while (aMenu != null)
		{
			actionList = aMenu.iListBox;
			if (actionList == null || actionList.isActive() == false)
			{
				break;
			}
			prevActionList = actionList;
			selIdx = actionList.getSelItemIndex();
				
			mItem = (RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(selIdx));
			aMenu = mItem.iSubMenu;
		}
		return 0;
	}	
	
	/**
	 * Closes the lists of the focused item. For a drop-down input the whole menu is removed from
	 * iMenuDataObj, which shifts every later menu down one position, and its index is reset to -1.
	 * For menu items 7 and 8 the list boxes along the selected chain are detached and deactivated.
	 * Always returns 0.
	 */
	public int closeAllMenus()
	{			
		RocketalkRTMLCardData 	   		card 	   = null;
		Vector                 	   		UIDataArray = null;           
		RocketalkRTMLUIData 	   		data        = null;
		RocketalkRTMLMenuData  aMenu       = null; 
		OtsListBoxCtl          menuList    = null; 
		
		iControlArray.removeAllElements();
		
		// With no valid current card only the registered list boxes are forgotten.
		if (iCurrCard < 0 || iCurrCard >= iCardDataObjArray.size())
		{
			return 0;
		}
		
		card = (RocketalkRTMLCardData)iCardDataObjArray.elementAt (iCurrCard);
		UIDataArray = card.getUIDataArrayPointer();
		data = (RocketalkRTMLUIData)(UIDataArray.elementAt  (card.getCurrentIndex()));

		if (data.iContentProperty != 7     && 
			data.iContentProperty != 8          &&
			(data.iContentProperty != 9     ||
			((RocketalkRTMLInputData)data.iObjPointer).iInputControlType != 3))
		{
			return 0;
		}

		if (data.iListMenuId < 0 || data.iListMenuId >= iMenuDataObj.size())
		{
			return 0;
		}

		if (data.iContentProperty == 9)
		{
			iMenuDataObj.removeElementAt (data.iListMenuId);
			data.iListMenuId = -1;
			if (iMenuList != null && iMenuList.isActive())
			{
				iMenuList.setActive(false);
				iMenuList = null;
			}
		}
		else
		{
			if (((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox != null && 
					((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
			{
				aMenu = (RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId);
				while (aMenu != null)
					{
					menuList = aMenu.iListBox;
					aMenu.iListBox = null;
					if (menuList == null || menuList.isActive() == false)
					{
						break;
					}

					aMenu = ((RocketalkRTMLMenuItemData)(aMenu.iMenuItemObjArray.elementAt(menuList.getSelItemIndex()))).iSubMenu;
					menuList.setActive(false);
					menuList = null;
					}
				
			}	
		}
		return 0;	
	}

	/**
	 * A list is counted as open whenever iControlArray holds a list box.
	 */
	private boolean isMenuActive()
	{		
		if (iControlArray.size() > 0)
		{
			return true;
		}
		return false;
	}

    /**
     * Down key (aIsPageDown false) or page down ('#'). When the focused item's list is open the
     * key is passed to crawlerMenuDown. Otherwise the editor text is committed; on the down key
     * the first selectable item after the current line within the visible lines takes the focus if
     * it fits fully on screen, returning -1. Otherwise the view scrolls, and the first fully
     * visible selectable item below the current line takes the focus.
     */
    public int crawlerDown(boolean aIsPageDown)
    {     
        RocketalkRTMLCardData aCard = null;
        Vector              UIDataArray = null;             
        RocketalkRTMLUIData data = null;             
        int				  maxHeight  = 0; 
        int				  topYOffset = 0; 
        int				idx = 0;
        int				iEndIndex = 0;
        int              tempIdx = 0;
        int              isMoreLinesToRender = 0;
        int                 UnitsToScroll              = 25;         
        
        
            aCard = (RocketalkRTMLCardData)(iCardDataObjArray.elementAt (iCurrCard));
            UIDataArray = aCard.getUIDataArrayPointer();
            idx = aCard.getStartIndex();
            iEndIndex = aCard.getEndIndex();
            topYOffset = aCard.getTopYOffsetOfStartIndexComponent(); 
            tempIdx = iEndIndex;
            // isMoreLinesToRender becomes 0 when a line exists after the last visible one, and
            // stays -1 otherwise.
            isMoreLinesToRender = moveUIDataObjIndexToNextLine (tempIdx, UIDataArray);
            
            if (isMoreLinesToRender >= 0)
            {
                tempIdx = isMoreLinesToRender;
                isMoreLinesToRender = 0;
            }                    
            
            data = (RocketalkRTMLUIData)UIDataArray.elementAt (aCard.getCurrentIndex());
            if (7 != data.iContentProperty  &&
                8 != data.iContentProperty  &&
                (9 != data.iContentProperty   ||
                3 != ((RocketalkRTMLInputData)data.iObjPointer).iInputControlType) ||
                data.iListMenuId < 0 ||                                       /*value 0 is a legal value */
				data.iListMenuId >= iMenuDataObj.size() ||
				((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox == null ||
				!((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
            {    
                updateInputObjectDisplayAndReleaseTextBox(data);
            
                    int               cIdx = aCard.getCurrentIndex();
                    int               eIdx = aCard.getEndIndex();
                    boolean           IsLinkFound = false;
                    int               currentLineParentNo = ((RocketalkRTMLUIData)UIDataArray.elementAt (cIdx)).iBelongsToLineId;
                    int               currentHorizontalComponent = ((RocketalkRTMLUIData)UIDataArray.elementAt (cIdx)).iComponentId;
                    int				currEnd= 0;
                    int				dummyStart= 0;
                    int[] currStartArray = new int[1];
                    int[] currEndArray = new int[1];
                    // The search runs from the item after the current line's end to the end of the
                    // last visible line.
                    getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
                    currEnd = currEndArray[0];
                    dummyStart = currEnd;
                    getStartAndEndIndexOfLine(eIdx,UIDataArray,currStartArray,currEndArray);
                    currEnd = currEndArray[0];
                    int   linkFoundAt             = -1;
                    int   linkLineId              = 0;
                    int   LinkSubLineId           = 0;
                    int   linkIdx                 = 0;    
                    for (int i = dummyStart + 1; i <= currEnd && IsLinkFound == false; i++)        
                    {
                        data= (RocketalkRTMLUIData)UIDataArray.elementAt (i);
                        switch (data.iContentProperty)
                        {
                            case 11:
                                if (!isLinkAvailableInEmbeddedCard (data))
                                {
                                    break;
                                }
                            case 7:
                            case 8:
                            {
                                // A menu item on the way whose list is open gets the key instead.
                                if (data.iListMenuId >= 0 &&										/*value 0 is a legal value */
                                    data.iListMenuId < iMenuDataObj.size() &&
                                    ((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox != null &&
                                    ((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId)).iListBox.isActive())
                                {
                                    return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId));
                                }                                
                            }
                            case 4:
                            case 5:
                            case 6:
                            case 9:
                            case 10:
                            case 12:
                            {
                                if ((currentLineParentNo != data.iBelongsToLineId ||
                                        currentHorizontalComponent != data.iComponentId))
                                {
                                    if(linkFoundAt == -1)
                                    {
                                        IsLinkFound = true;
                                        linkFoundAt = i;
                                        linkLineId = data.iBelongsToLineId;
                                        LinkSubLineId = data.iBelongsToSubLineId;
                                    }   
                                    else
                                    {
                                        if (linkLineId == data.iBelongsToLineId &&
                                           LinkSubLineId == data.iBelongsToSubLineId &&
                                           currentHorizontalComponent == data.iComponentId)
                                        {
                                            //Multiple control in a same line                                        
                                            linkFoundAt = i;
                                            IsLinkFound = true;
                                            
                                        }                                   
                                    }
                                }
                                break;
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }    
                    
            // A found item counts only if its bottom is within the control area. An item that is
            // not taller than the area but reaches below it is dropped, and the view scrolls
            // instead; an item taller than the area takes the focus anyway.
            if (linkFoundAt != -1 && aIsPageDown == false)
            {
                linkIdx = linkFoundAt - iCardDataStartOffset; 
                data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
                maxHeight = getMaxHeightForCurrentComponent (data);
                if(data.iY + maxHeight <= iControlRectHeight + iControlRectY)
                {
                    IsLinkFound = true;
                }
                else if(maxHeight <= iControlRectHeight)
                {                
                    IsLinkFound = false;
                    linkFoundAt = -1;
                }
            }
            
            if (IsLinkFound && aIsPageDown == false)		/*link found at in visible rectangle region */
            {
                setTextData(data);
                aCard.setCurrentIndex(linkFoundAt);
                stopGifPlayer(true);
                callPaint(); 
                
                return -1;
            }
            else
            {
                if (aIsPageDown == true)
                {                                                        
                    // Page down scrolls by the area height less 30 px, reduced so the card's
                    // bottom ends at the bottom of the area. Example: a 300 px area gives 270;
                    // with 400 px left below the first visible item, 130 is scrolled.
                    UnitsToScroll = iControlRectHeight - 30;                    
                    int leftHeight  = aCard.iTotalHeightOfCard - (((RocketalkRTMLUIData)UIDataArray.elementAt (aCard.getStartIndex())).iActualYPosInWholeUIList);
                    leftHeight -= aCard.getTopYOffsetOfStartIndexComponent();  
                    int invisibleUnits = leftHeight - UnitsToScroll;
                    if (invisibleUnits > 0 && invisibleUnits < UnitsToScroll)
                    {
                        UnitsToScroll = invisibleUnits;
                    }                    
                }                                                                                      
                stopGifPlayer(true);    /*If gif player is active, need to shutdown*/
                {                                                
                    if (isMoreLinesToRender == 0)           
                    {          
                        int UnitsRemainingToScroll = 0;
                        maxHeight  = getMaxHeightForCurrentLine (idx, UIDataArray, false);
                        UnitsRemainingToScroll  = UnitsToScroll;                    
                        // Whole lines passed by the scroll advance the start index. Example:
                        // offset 10, step 25 and lines of 30 and 40 px: 35 passes the 30 px line,
                        // leaving 5, so the next line starts with offset 5.
                        while((topYOffset + UnitsRemainingToScroll) >= maxHeight)
                        {
                            int currIndex = moveUIDataObjIndexToNextLine(idx, UIDataArray);
                            if(currIndex >= 0)
                                idx =currIndex;
                            UnitsRemainingToScroll -= (maxHeight - topYOffset);
                            topYOffset = 0;
                            maxHeight  = getMaxHeightForCurrentLine (idx, UIDataArray, false);
                        }
                        topYOffset += UnitsRemainingToScroll;
                        
                        aCard.setStartIndex (idx);
                        // A focus that would be above the new start moves to the start index.
                        if (aCard.getCurrentIndex() < idx)
                        {
                            aCard.setCurrentIndex(idx);
                        }
                        aCard.setTopYOffsetOfStartIndexComponent(topYOffset);
                        crawlerProcessIndexInfoAndDraw(aCard,true);         
                    }
                    else
                    {    
                        // When the last line is already visible, the scroll is limited to the
                        // pixels still hidden below.
                        int RemainingUnits = 0;
                        RemainingUnits = checkRemainingPartForRendering();
                        if (RemainingUnits > 0)
                        {
                            if (UnitsToScroll > RemainingUnits)
                            {
                                UnitsToScroll = RemainingUnits;
                            }
                        
                            topYOffset += UnitsToScroll;
                            aCard.setTopYOffsetOfStartIndexComponent (topYOffset);
                
                            crawlerProcessIndexInfoAndDraw (aCard,true);                    
                        }
                    }
                }
                //Search and find the first available control in next visible screen
                cIdx = aCard.getCurrentIndex();
                // The focus search is repeated in the new visible range; only an item whose
                // computed line top plus line height stays within the area qualifies.
                eIdx = aCard.getEndIndex();
                IsLinkFound = false;
                currEnd = 0;
                dummyStart = 0;
                currStartArray[0] = 0;
                currEndArray[0] = 0;
                getStartAndEndIndexOfLine(cIdx,UIDataArray,currStartArray,currEndArray);
                currEnd = currEndArray[0];
                dummyStart = currEnd;
                getStartAndEndIndexOfLine(eIdx,UIDataArray,currStartArray,currEndArray);
                currEnd = currEndArray[0];
                for (int i = dummyStart + 1; i <= currEnd && IsLinkFound == false; i++)        
                {
                    data= (RocketalkRTMLUIData)UIDataArray.elementAt (i);
                    switch (data.iContentProperty)
                    {
                       case 11:
                           if (!isLinkAvailableInEmbeddedCard (data))
                           {
                               break;
                           }
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        {
                            linkFoundAt = i;
                            linkIdx = linkFoundAt - iCardDataStartOffset; 
                            maxHeight  = getMaxHeightForCurrentLine (linkFoundAt, UIDataArray,false);
                            data= (RocketalkRTMLUIData)UIDataArray.elementAt (linkIdx);
                            int retY = calculateDrawPointForComponent(linkIdx);
                            if(retY == -1)
                            {
                                IsLinkFound = false;
                                linkFoundAt = -1;
                            }
                            else if(retY + maxHeight <= iControlRectHeight + iControlRectY)
                            {
                                IsLinkFound = true;
                            }
                            else
                            {
                                IsLinkFound = false;
                                linkFoundAt = -1;
                            }
                            break;
                        }
                        
                        default:
                        {
                            break;
                        }
                    }
                }    
                if (IsLinkFound)
                {                
                    setTextData(data);
                    aCard.setCurrentIndex(linkFoundAt);
                    stopGifPlayer(true);
                    callPaint(); 
                    return 0;
                }                    
                return 0;
            }
            }
            // Reached only when the focused item's list is open.
            return crawlerMenuDown((RocketalkRTMLMenuData)iMenuDataObj.elementAt (data.iListMenuId));
    }


	/**
	 * vector that is used for containing the card data object(s)
	 */

	/**
	 * field that is used for contraning the font attribute of font used in the card(s)
	 */

	/**
	 * vector that is used to contain the whole image data block that is sent by the server for display purpose.
	 */

	/**
	 * field that is used to contain the menu's that are used by the card
	 */

	/**
	 * field that is used to contain the various font used in the client
	 */

	/**
	 * flag telling whether the scroll bar is shown; its width is reserved while wrapping the object/item(s).
	 */

	/**
	 * Object that is used for text input. This object should have the scrolling text box control
	 */


	/** This method will handle a set request
	 * @param aInInputControlRTMLUIData - RocketalkRTMLUIData [RTML input property].
	 * 	 */
	private void setTextData(RocketalkRTMLUIData aInInputControlRTMLUIData) {
		// iTextData takes the text only for input types 0 and 1 that already hold text; other
		// items leave it unchanged.
		if (aInInputControlRTMLUIData.iContentProperty == 9) // check for the content property.
		{
			if (aInInputControlRTMLUIData.iObjPointer != null)
				if (((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iInputControlType == 0
						|| ((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iInputControlType == 1) // check for input type
					if (((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iActualText != null) // if some information is already present.
						iTextData = ((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iActualText;
		}
	}

	/** This fuction is called when the editor has finished processing the data.
	 * @param aInInputControlRTMLUIData - RocketalkRTMLUIData [RTML input property].
	 */
	void updateInputObjectDisplayAndReleaseTextBox(RocketalkRTMLUIData aInInputControlRTMLUIData) {
//			check whether the input is of text input type.
		if (aInInputControlRTMLUIData.iContentProperty == 9) {
			// obtain the current information that is typed by the user
			if (iTextInputControl != null) {
				// The editor's text is read before the editor is released.
				String editorBuf = iTextInputControl.getText();

				// blank text is stored as no text.
				if (editorBuf != null) {
					 String editorPtr =editorBuf;
										   editorPtr = editorPtr.trim();
				 	// Text that is blank after trimming is stored as null, so validation treats it
				 	// as empty.
				 	if (editorPtr.length() == 0) {
						editorBuf = null;
						}
					}

			
				// a drop-down keeps its choice: the editor's text is that of the field it was opened on
				if (((RocketalkRTMLInputData) aInInputControlRTMLUIData.iObjPointer).iInputControlType
						!= RocketalkRTMLInputData.InputControlDropDown) {
				if (((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText != null
						) {
					((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText = null;
				}
					
				((RocketalkRTMLInputData) (aInInputControlRTMLUIData.iObjPointer)).iActualText = editorBuf;
				}
				 // The editor is dropped after focus and activity are cleared; the next focused
				 // text input gets a new one.
				 editorBuf =null;

				//set the focus of the editor to false.
				iTextInputControl.setFocus(false);

				// Deactivate the text view editor.
				iTextInputControl.setActive(false);

				// dispose of the editor
				iTextInputControl = null;

				callPaint();
			}
		}
	}

	/**
	 * This method will check for the presence of link in embedde card recursively.
	 */
	boolean isLinkAvailableInEmbeddedCard(RocketalkRTMLUIData aInRTMLUIData) {
		// Only type 11 is tested. Its embedded card's current item decides: types 4 to 10 are
		// selectable, a nested 11 is tested again, and anything else, including 12, is not.
		if (aInRTMLUIData.iContentProperty == 11) {
			int cardIdx = getThisCardIndexInArray(aInRTMLUIData.iEmbeddedCardName);

			if (cardIdx <= -1) // this can happen when the card is not loaded yet.
				return false;

			int currUIDataIdx = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(cardIdx)).getCurrentIndex();
			Vector UIDataArray = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(cardIdx)).getUIDataArrayPointer();
			RocketalkRTMLUIData aSubUIData = (RocketalkRTMLUIData) UIDataArray.elementAt(currUIDataIdx);

			switch (aSubUIData.iContentProperty) {
				case 4: // simple link
				case 5: // colored link
				case 6: // image Link
				case 7: // downloadable link
				case 8: // single image link
				case 9: // input
				case 10: // Multiple image link

					return true;

				case 11:
					return isLinkAvailableInEmbeddedCard(aSubUIData);
			}
		}

		return false;
	}

	/** return the pointer to the font vector.
	 */

	private Vector getFontArrayPointer() {
		return iFontArray;
	}

	/** return the pointer to the image data object.
	 */

	private Vector getImageDataArrayPointer() {
		return iImageDataObjArray;
	}

	/** return the pointer to the menu array
	 */

	private Vector getMenuDataArrayPointer() {
		return iMenuDataObj;
	}

	/**
	 * This method does the wrapping of the UI data objects related to current card. i.e. perform the splitting of lines
	 * that needs to be displayed on the screen. and return success if all the object(s) of the current card can be
	 * formateed else fail.
	 */
	public int performWrappingOfUIObjects(RocketalkRTMLCardData aInCard) {
		// Wraps one parent line at a time; performWrappingOfRelatedObjects returns the index of
		// the first item of the next line, which drives the loop. The vertical positions are
		// computed once all lines are wrapped.
		int error = 0;
		Vector iUIDataArray = aInCard.getUIDataArrayPointer();
		int val;
		int leftMargin;
		int rightMargin;

		for (int i = 0; i < iUIDataArray.size();) {
			leftMargin = aInCard.iCardAttribute.iLeftMarginePercent * aInCard.iCardControlRectWidth / 100;
			rightMargin = aInCard.iCardAttribute.iRightMarginePercent * aInCard.iCardControlRectWidth / 100;

			val =
				performWrappingOfRelatedObjects(
					aInCard.getCardId(),
					i,
					iUIDataArray,
					leftMargin,
					rightMargin,
					false);

			if (val == -1) // -1 means erron in wrapping
					{
				return error;
			} else {
				i = val;
			}
		}

		// call to fill the actual line height values of various linkes that are available.
		populateActualYPosInWholeUIList(aInCard.getCardId(), true);

		return 0;
	}

	/** This method does the wrapping of the UI data objects related to current card. i.e. perform the splitting of lines
	 * that needs to be displayed on the screen. and return success if all the object(s) of the current card can be
	 * formated else fail.
	 * @param aCardIndex - int [index of the card].
	 * @param aIndex - int [index in the UIDataArray from which splitting need to be done].
	 * @param aUIDataArray - Vector [pointer to the vector array].
	 * @param aLeftOffset - int [left offset after which the object can be formated, if -1 then use the value from the cards].
	 * @param aRightOffset - int [Right offset before which the text need not to be formated, used when aLeftOffset is not -1].
	 * @param aIsPopulate - boolean
	 * @return int [index of the first object after the wrapped line]
	 *         return -1 [if strinig can not be accomodated in the left over space].
	 */
	public int performWrappingOfRelatedObjects(
		int aCardIndex,
		int aIndex,
		Vector aUIDataArray,
		int aLeftOffset,
		int aRightOffset,
		boolean aIsPopulate) {
		// Content width example: a 200 px card with 5% margins on both sides and a scroll bar
		// gives 200 - 10 - 10 - 6 = 174; a width of 0 or less fails with -1. The padding
		// cutOffPixel is 4% of the card width, 8 px for 200 px.
		int lineNo = 0;
		int subLineNo = 0;
		RocketalkRTMLUIData UIData = null;
		int CEW = 0;
		int leftMargin = 0;
		int rightMargin = 0;
		int availableWidth = 0;
		int componentWidth = 0;
		int textCount = 0;
		int leftRightAlignImgCpWidth = 0;

		// Calculate the total available width here.
		int cardControlRectWidth = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardControlRectWidth;

		// To pad a small amount to align the objects properly.
		int cutOffPixel = (4 * cardControlRectWidth) / 100;

		int alignOffset = 0;

		// -1 as left offset means the card's own margin percentages are used.
		if (aLeftOffset == -1) {
			leftMargin =
				((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardAttribute
					.iLeftMarginePercent
					* cardControlRectWidth / 100;
			rightMargin =
				((RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex)).iCardAttribute
					.iRightMarginePercent
					* cardControlRectWidth / 100;
		}

		else {
			leftMargin = aLeftOffset;
			rightMargin = aRightOffset;
		}

		CEW = cardControlRectWidth - leftMargin - rightMargin;
		if (iShowScrollBar)
			CEW -= (3 * cardControlRectWidth) / 100;
		int index = 0;

		if (CEW <= 0)
			return -1;

			// obtain the line no and subline no of the UIData.
		UIData = (RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex);
		lineNo = UIData.iBelongsToLineId;
		subLineNo = UIData.iBelongsToSubLineId;
		availableWidth = CEW;
		alignOffset = 0;

		// Processes only the items of aIndex's parent line. Sub-line ids are raised as items
		// overflow, and the loop ends at the first item of another line, whose index is returned.
		for (;
			(aIndex < aUIDataArray.size())
				&& (lineNo == ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex)).iBelongsToLineId);
			aIndex++) {
			UIData = (RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex);

			// Alignment offsets start from 0 on every wrap, except for menu items 7 and 8.
			if (7 != UIData.iContentProperty
				&& 8 != UIData.iContentProperty) {
				UIData.iAlignmentOffset = 0;
			}

			// When a previous item used up the width exactly, this item and the rest of its line
			// move to the next sub-line.
			if (availableWidth == 0) {
				int subLineID = UIData.iBelongsToSubLineId;
				subLineID++;

				for (int k = aIndex;
					k < aUIDataArray.size()
						&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
							== UIData.iBelongsToLineId;
					k++) {
					((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
						subLineID;
				}
			}

			// A new sub-line starts with the full content width.
			if (subLineNo != UIData.iBelongsToSubLineId) {
				subLineNo = UIData.iBelongsToSubLineId;
				availableWidth = CEW;
			}

			// obtain the text alignment of the font
			int align = 0;
			if (UIData.iFontId != -1)
				align = ((RocketalkRTMLFontData) iFontDataObjArray.elementAt(UIData.iFontId)).getTextAlignment();

			if (availableWidth == 0) {
				availableWidth = CEW;
			}

			switch (UIData.iContentProperty) {
				////////ContentProperty6 /* Image link */
				case 6 :
					////////ContentProperty8 /* Single Image link */
				case 8 :
					////////ContentProperty10 /* multiple Image link */
				case 10 :
				case 2 :
					alignOffset = 0;

					// Image locations 1, 3 and 2 place the image at the left, right or centre.
					// Example with content width 174, an image 60 px wide and 8 px padding: left
					// gives offset 4 and leaves 110 px; centre gives offset 57 and leaves 57 px;
					// right gives 174 - 60 - 4 = 110, less 6 with a scroll bar.
					int location =
						((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId)).iImageLocation;

					componentWidth =
						((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getComponentWidth();

					if (UIData.iImageId > -1
						&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getImageAlignment()
							== 0)
						&& (aIndex < (aUIDataArray.size() - 1))
						&& (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty == 3
							|| ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
								== 5)) {
						leftRightAlignImgCpWidth =
							getWidthOfComponent((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1));
					}

					// An image wider than the content width fails the whole wrap with -1.
					if (componentWidth > CEW)
						return -1;

					// Align the image object on the left.
					if (location == 1) {
						alignOffset = cutOffPixel / 2;

						// reduce the available width by the image.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					} else if (location == 3) {
						alignOffset = CEW - componentWidth;

						if (iShowScrollBar)
							alignOffset -= (3 * cardControlRectWidth) / 100;

						alignOffset -= cutOffPixel / 2;

						// reduce the available width by the image.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					} else if (location == 2) {
						alignOffset = (CEW - componentWidth) / 2;

						// reduce the available width as the image is centered by the object.
						availableWidth = CEW - componentWidth;

						UIData.iAlignmentOffset = alignOffset;
						availableWidth -= alignOffset;
					}
					// In other cases there position on the same line is determined y alignment attribute
					else {
						// check for the space and difference in space available to the new line

						if (componentWidth > availableWidth) {
							// An inline image that does not fit starts a new sub-line, and the
							// rest of the line moves with it.
							UIData.iBelongsToSubLineId++;

							subLineNo = UIData.iBelongsToSubLineId;

							// increment the rest of the sub line id by one
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									UIData.iBelongsToSubLineId;
							}

							availableWidth = CEW - componentWidth;
						} else {
							availableWidth -= componentWidth;
						}

						// For inline images a centred font (1) centres them and a right-aligned
						// font (2) pushes them to the right edge.
						if (location == 0) {
							if (1 == align) {
								int diff = CEW - componentWidth;
								alignOffset = diff / 2;

								availableWidth = CEW - componentWidth;
							} else if (2 == align) {
								availableWidth = CEW - componentWidth;
								alignOffset = availableWidth;
							}
						} else if (location == 1) {
							alignOffset = cutOffPixel;
							availableWidth = CEW;
						} else if (location == 3) {
							alignOffset = CEW - componentWidth;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						} else if (location == 2) {
							alignOffset = CEW / 2;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						}

						availableWidth -= alignOffset;

						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}

					break;

					// text and link content properties
				default :
					//			obtain the array and do some manipulaltion
					alignOffset = 0;
					// for determining the width of the following left/right aligned image.
					if (UIData.iImageId > -1
						&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
							.getImageAlignment()
							== 3)
						&& ((aIndex < (aUIDataArray.size() - 1))
							&& (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
								== 2
								|| ((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
									== 6
								|| (((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1)).iContentProperty
									== 10)))) {
						// The width of a following image is kept for aligning this text next to
						// it.
						leftRightAlignImgCpWidth =
							((RocketalkRTMLImageData) iImageDataObjArray.elementAt(((RocketalkRTMLUIData) aUIDataArray
								.elementAt(aIndex + 1)).iImageId))
								.getComponentWidth();
					}

					String tmpPtr = UIData.getTextToDisplay();

					// Empty text items are removed from the vector.
					if (tmpPtr != null && tmpPtr.length() == 0) {
						aUIDataArray.removeElementAt(aIndex);
						UIData = null;
					} else {
						if (1 == align) {
							availableWidth = CEW;
						}

						// Counts how many characters fit in the remaining width. When none fit on
						// a fresh sub-line the wrap fails with -1; otherwise the item moves to a
						// later sub-line with the full width.
						textCount = textCount(UIData, availableWidth);

						// if no space is available to fit in the whole string, we need to insert a new line here.
						if (textCount <= 0) {
							if (availableWidth == CEW) {
								return -1;
							}

							availableWidth = CEW;

							UIData.iBelongsToSubLineId++;

							int subLineID = UIData.iBelongsToSubLineId;
							subLineID++;

							for (int k = aIndex;
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									subLineID;
							}

							//  			get text count	
							textCount = textCount(UIData, availableWidth);
						}

						// Text longer than what fits is split at the last space inside the fitting
						// part. Example: "hello big world" with 11 fitting characters keeps "hello
						// big" and moves "world" into a new item. Without a space the cut is at
						// the character count.
						if (tmpPtr.length() <= textCount) {
							componentWidth = getWidthOfComponent(UIData);
							availableWidth = availableWidth - componentWidth;
						} else {
							String temp = tmpPtr.substring(0, textCount);

							// now obtain the position of last white space.
							index = temp.lastIndexOf(' ');

							if (index == -1 || index == (tmpPtr.length() - 1)) {
								tmpPtr = tmpPtr.substring(textCount);
							} else {
								tmpPtr = tmpPtr.substring(index + 1);
								temp = temp.substring(0, index);
							}

							// The new item copies line, component, font, link parameter, menu,
							// image, colour and substitution, sits on the next sub-line, and is
							// inserted right after, so the loop wraps it next with the full width.
							RocketalkRTMLUIData tempObj = new RocketalkRTMLUIData();
							tempObj.iContentProperty = UIData.iContentProperty;
							tempObj.setTextToDisplay(tmpPtr);
							tempObj.setListItemParam(UIData.getListItemParam());
							tempObj.iFontId = UIData.iFontId;
							tempObj.iListMenuId = UIData.iListMenuId;
							tempObj.iImageId = UIData.iImageId;
							tempObj.iBelongsToLineId = UIData.iBelongsToLineId;
							tempObj.iBelongsToSubLineId = UIData.iBelongsToSubLineId + 1;
							tempObj.iComponentId = UIData.iComponentId;
							tempObj.iUnselectedLinkTextColor = UIData.iUnselectedLinkTextColor;
							tempObj.iSubstitution = UIData.iSubstitution;
							UIData.setTextToDisplay(temp);

							// update the click related parameter
							copyClickIds(tempObj, UIData);

							tempObj.iConfirmationAlert = UIData.iConfirmationAlert;

							availableWidth = CEW;

							int insertionIndex = aIndex + 1;

							if (insertionIndex < aUIDataArray.size()) {
								aUIDataArray.insertElementAt(tempObj, insertionIndex);
							} else {
								aUIDataArray.addElement(tempObj);
							}

							// move the rest of the line to the sub line of the new object.
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									tempObj.iBelongsToSubLineId;

							}
						}

						// A centred font centres the piece in the content width; a right-aligned
						// font pushes it to the right edge, minus the scroll bar width when shown.
						if (1 == align) {
							int cWidth = getWidthOfComponent(UIData);
							int diff = CEW - cWidth;
							alignOffset = diff / 2;
							availableWidth = CEW - cWidth;
						} else if (2 == align) {
							componentWidth = getWidthOfComponent(UIData);
							availableWidth = CEW - componentWidth;

							if (iShowScrollBar) {
								availableWidth -= (3 * cardControlRectWidth) / 100;
							}

							alignOffset = availableWidth;
						} else if (UIData.iImageId > -1
							&& aIndex < aUIDataArray.size() - 1
							&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.getImageAlignment()
								== 3)
							&& (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.iImageLocation
								== 2
								|| (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
									.iImageLocation
									== 3))) {
							// Text beside a right- or centre-placed image is shifted by half the
							// image's width and by its own width.
							alignOffset = 0;

							if ((((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
								.iImageLocation
								== 3)) {
								alignOffset = getWidthOfComponent((RocketalkRTMLUIData) aUIDataArray.elementAt(aIndex + 1));
								alignOffset = CEW - alignOffset;

								alignOffset -= cutOffPixel;
							} else if (
								(((RocketalkRTMLImageData) iImageDataObjArray.elementAt(UIData.iImageId))
									.iImageLocation
									== 2)) {
								alignOffset = CEW / 2; 
								alignOffset -= cutOffPixel;
							}
							alignOffset = alignOffset - (leftRightAlignImgCpWidth / 2) - componentWidth;
						}
						// Remaining width never goes below 0.
						availableWidth -= alignOffset;

						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}
					break;

					//////RTMLEmbeddedCard Height
				case 11 :
					/////////RTMLEmbeddedCard RTML
				case 12 :

					//obtain the width of the component.
					if (UIData.iEmbedRTMLRectWidth == 0)
						UIData.iEmbedRTMLRectWidth = availableWidth;

					componentWidth = getWidthOfComponent(UIData);

					// An embedded card without a width takes the remaining width; one wider than
					// that starts a new sub-line.
					if (componentWidth > availableWidth) {
						UIData.iBelongsToSubLineId++;

						subLineNo = UIData.iBelongsToSubLineId;

						// increment the rest of the sub line id by one
						for (int k = (aIndex + 1);
							k < aUIDataArray.size()
								&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
									== UIData.iBelongsToLineId;
							k++) {
							((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
								UIData.iBelongsToSubLineId;
						}

						availableWidth = CEW - componentWidth;
					} else {
						availableWidth -= componentWidth;
					}

					break;

					/////RTMLContentInput
				case 9 :
					// calculate the content align offset.

					// initialize offset
					alignOffset = 0;
					// get input control location.
					location = ((RocketalkRTMLInputData) UIData.iObjPointer).iControlLocation;

					// get input control width.
					componentWidth = getWidthOfComponent(UIData);

					// check for the SBW and component width.
					if (componentWidth > CEW)
						return -1;// return -1 to denote the fail.

					// An input without a width takes the remaining width minus twice 2% of the
					// content width, for example 174 - 6 = 168.
					if (((RocketalkRTMLInputData) UIData.iObjPointer).iControlRectWidth == 0) {
						((RocketalkRTMLInputData) UIData.iObjPointer).iControlRectWidth = availableWidth - (2 * (2 * CEW / 100));
					}

					// calculate the alignment offset and available width.
					if (location == 1) {
						// Inputs use the same left, right and centre placement as images; placed
						// inputs leave the next item the full width.
						alignOffset = cutOffPixel / 2;
						availableWidth = CEW;

						UIData.iAlignmentOffset = alignOffset;
					} else if (location == 3) {
						alignOffset = CEW - componentWidth;

						if (iShowScrollBar)
							alignOffset -= (3 * cardControlRectWidth) / 100;

						alignOffset -= cutOffPixel / 2;

						availableWidth = CEW;
						UIData.iAlignmentOffset = alignOffset;
					} else if (location == 2) {
						alignOffset = (CEW - componentWidth) / 2;

						availableWidth = CEW;
						UIData.iAlignmentOffset = alignOffset;
					}
					// In other cases there position on the same line is determined y alignment attribute
					else {
						// check for the space and difference in space available to the new line
						if (componentWidth > availableWidth) {
							UIData.iBelongsToSubLineId++;

							subLineNo = UIData.iBelongsToSubLineId;

							// increment the rest of the sub line id by one
							for (int k = (aIndex + 1);
								k < aUIDataArray.size()
									&& ((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToLineId
										== UIData.iBelongsToLineId;
								k++) {
								((RocketalkRTMLUIData) aUIDataArray.elementAt(k)).iBelongsToSubLineId =
									UIData.iBelongsToSubLineId;
							}

							availableWidth = CEW - componentWidth;
						} else {
							availableWidth -= componentWidth;
							// Inline inputs get half the padding as left offset when they fit.
							alignOffset = cutOffPixel / 2;
						}
						if (location == 0) {
							if (1 == align) {
								int diff = CEW - componentWidth;
								alignOffset = diff / 2;
								availableWidth = CEW - componentWidth;
							} else if (2 == align) {
								availableWidth = CEW - componentWidth;
								alignOffset = availableWidth;
							}
						} else if (location == 1) {
							alignOffset = cutOffPixel;
							availableWidth = CEW;
						} else if (location == 3) {
							alignOffset = CEW - componentWidth;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						} else if (location == 2) {
							alignOffset = CEW / 2;
							alignOffset -= cutOffPixel;
							availableWidth = CEW;
						}

						availableWidth -= alignOffset;

						// safty catch
						if (availableWidth < 0)
							availableWidth = 0;

						UIData.iAlignmentOffset += alignOffset;
					}
					break;
			}
		}

		// populate actual position list of each ui objects for scrolling and highlight.
		populateActualYPosInWholeUIList(aCardIndex, aIsPopulate);

		// The returned index is the first item of the next parent line, or the vector size after
		// the last line.
		return aIndex;
	}

	/**
	 *Function returns the total chars of the object's text that can be fit in aWidthInPixels, or -1 for non text objects.
	 */
	public int textCount(RocketalkRTMLUIData aData, int aWidthInPixels) {
		// Returns how many characters of a text item fit in aWidthInPixels in the item's font, or
		// -1 for items that are not text.
		int textCount = 0;
		Font font = null;
		RocketalkRTMLFontData fontData = null;
		int fontIndex = 0;

		switch (aData.iContentProperty) {
			case 1 : // text
			case 3 : // Multiple Link
			case 4 : // simple link
			case 5 : // colored link
			case 7 : // downloadable link
				// check for the font id and see the type of font.
				// if present the font of that size is used
				// else the default font is used.
				if (aData.iFontId != -1) {
					fontData = (RocketalkRTMLFontData) iFontDataObjArray.elementAt(aData.iFontId);
					fontIndex = fontData.getFontSize() - 1;
					font = (Font) iFontArray.elementAt(fontIndex);
				} else {
					font = (Font) iFontArray.elementAt(2);
				}

				textCount = textCount(font, aData.getTextToDisplay(), aWidthInPixels);
				return textCount;
			default :
				return -1;
		}
	}	








    /**
     * Counts leading characters whose summed widths stay within aWidth; for example 6 px
     * characters in 20 px give 3. Null font or string gives 0.
     */
    public int textCount(Font aFont,
                                 String aStr,
                                 int    aWidth) {

        if (null != aFont && null != aStr) {

            int         strLen      = aStr.length();
            int         charCount   = 0;
            int         currWidth   = 0;
            int         sumWidth    = 0;

            for (int i = 0; i < strLen; i++) {

                currWidth = aFont.charWidth(aStr.charAt(i));
                if ((sumWidth + currWidth) > aWidth) {
                    break;
                }
                sumWidth += currWidth;
                charCount++;
            }

            return charCount;
        }
        return 0;
    }

    /**
     * Runs once: the vector is filled only while empty. Sizes 1 to 3 are plain small, 4 bold
     * small, 5 plain medium, 6 bold medium, 7 plain large, 8 bold large and 9 underlined small,
     * which getWidthOfComponent uses as the last element.
     */
    public int loadAllFonts() {

        Font font = null;

        if (iFontArray.size() > 0) {
            return 0;
        }

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_SMALL);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_MEDIUM);
        iFontArray.addElement(font);

        // large fonts
        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        iFontArray.addElement(font);

        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_LARGE);
        iFontArray.addElement(font);
    
        font = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,  Font.SIZE_SMALL);
        iFontArray.addElement(font);
        
        return 0;
    }


    /**
     * This function will process the RTML file.
     * This will break the RTML file into bodyRTML and cardRTML.
     * bodyRTML is post processed, Its attribute are read.
     * the cardsRTML is splitted for each of the cards and stored in the
     * card vector.
     */
    public int processRTML(String                aRtml,
                                RocketalkRTMLCardData aReturningCard,
                                boolean               retAfterFirstCard) {

        // Requires iParser to exist, since each card's data gets the parser's separator appended;
        // setNewData creates the parser first. Returns -1 when the text has no '>' or '<'.
        String  rtml1 = aRtml;
        int     index = 0;
        int     index2= 0;
        String  cardSep = "</card>";

        // strip off <wml>  and </wml> Tags.
        index = rtml1.indexOf('>');
        // Everything up to and including the first '>' is dropped, which removes the root tag, and
        // everything from the last '<' on, which removes the closing root tag.
        if (-1 != index) {

            // strip off all before <wml> & <catalog> tag start
            rtml1 = rtml1.substring(index + 1);
        } else {
            // RTML does not have <html> start Tag.
            return index;
        }

        // strip off </wml> from the end.
        index = rtml1.lastIndexOf('<');
        if (-1 != index) {

            // strip off after the 0 to index.
            rtml1 = rtml1.substring(0, index);
        } else {
            // RTML does not have </wml> end Tag
            return index;
        }

        // strip off <Body> and </Body> tag and its content from RTML
        {
            // A bare "<body>" is just removed. A body tag with attributes has them parsed into
            // iBodyAttribute before any card is created, so every card inherits them. A first '>'
            // before "<body" returns 0 without creating cards.
            String bodyTag = "<body";
            index = rtml1.indexOf(bodyTag);
            if ( -1 != index ) {

                // pick up data from the index of <body > to the index of > .
                // parse this for its attribiute already set in bodyobject.
                String aSubRtml = null;
                index2 = rtml1.indexOf(">");
                if ( index2 < index  ) {
                    return 0;
                }
                else if ( index2 == -1 ) {
                    return  index2 ;
                }

                if ( index + bodyTag.length() == index2 )  {
                    rtml1 = rtml1.substring(index2 + 1);
                    int index3 = rtml1.indexOf("</body>");
                    if ( -1 != index3 ) {
                        // strip only </Body>, cards should be out.
                        rtml1 = rtml1.substring(0, index3);
                    }
                }
                else {
                    int index3 = rtml1.indexOf("</body>");
                    if ( -1 != index3 ) {
                        // strip only </Body>, cards should be out.
                        rtml1 = rtml1.substring(0, index3);
                    }
                    int srartIndex =  (index + bodyTag.length());
                    int endIndex   =  (srartIndex +(index2 - (index + bodyTag.length())));
                    aSubRtml = rtml1.substring(srartIndex, endIndex);
                    parseAndProcessBodyAttributes(aSubRtml) ;
                    rtml1 = rtml1.substring(index2 + 1);
                }
            }
        }

        // Process all the cards
        // <CARD> and </CARD> and real content from RTML
        Vector rtmlList = new Vector(20);
        if (null == rtmlList) {
            return (-1);
        }
        {
            // Spliting the CardContecnt base on "</card> delimiter
            rtmlList = splitStringOnSeparator(rtml1, cardSep);
        }

        {
            RocketalkRTMLCardData tempCard = null;
            // Each chunk becomes a card with the separator appended and its position as id.
            for (int i = 0; i < rtmlList.size(); i++) {

                // Getting the default card object.
                tempCard = getDefaultCardObject(false);
                if (null == tempCard ) {
                    rtmlList.removeAllElements();
                    rtmlList = null;

                    return (-1);
                }

                tempCard.setCardData(((String)rtmlList.elementAt(i)) + iParser.getSeperator());
                tempCard.setCardId(i);

                // With retAfterFirstCard true, only the first card is created, it is not added to
                // iCardDataObjArray, and the method returns 0.
                if (retAfterFirstCard) {
                    rtmlList.removeAllElements();
                    rtmlList = null;
                    aReturningCard = tempCard;
                    return 0;
                } else {
                    
                    iCardDataObjArray.addElement(tempCard);
                }
            }
        }

        return 0;
    }

    /**
     * Returns the pieces between separators; an empty piece becomes " ", and text after the last
     * separator becomes the last piece. Example: "a</card></card>b" gives "a", " " and "b";
     * "a</card>" gives only "a".
     */
    private Vector splitStringOnSeparator(String aScript, String aSeparator) {

        Vector   aParamArray = new Vector();
        String   data        = aScript;
        String   val         = "";

        String   separater   = aSeparator;
        int      sLen        = separater.length();

        while ((data.length()) > 0) {

            // find the next separator.
            int index = data.indexOf(separater);
            if (index != -1) {

                // picup whatever u have.
                String param = data.substring(0, index);

                if (param.length()  > 0) {
                    aParamArray.addElement(param);
                }
                else {
                    aParamArray.addElement(" ");
                }

                // continue as long as that is avaialble
                if (index + sLen < data.length()) {
                    data = data.substring(index + sLen);
                } else {
                    data = val;
                }
            }
            else {
                // either this is last param or previous one was not closed properly
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = data;
                aParamArray.addElement(param);
                data = "";
            }
        }
        return aParamArray;
    }



    /**
     * Reads body attributes such as bgcolor=(r,g,b), link, ulnk, dis_scroll_clr and text into
     * iBodyAttribute; each colour is split on commas and converted by CoreController.getColor.
     * Unequal name and value counts return -1; a malformed number throws NumberFormatException.
     */
    private  int parseAndProcessBodyAttributes(String aSubRtml) {

        Vector          paramArray1    = new Vector(10);
        if (null == paramArray1) {
            return -1;
        }
        Vector          paramValueArray1   = new Vector(10);
        if (null == paramValueArray1) {
            paramArray1.removeAllElements();
            return -1;
        }

        // script parameters are splitted and put in Vector.
        Vector paramArray      = paramArray1;
        Vector paramValueArray = paramValueArray1;

        parseScriptParam(paramArray, paramValueArray, aSubRtml, false);
        if (paramArray.size() !=  paramValueArray.size() )     {
            paramArray.removeAllElements();
            paramArray = null;
            paramValueArray.removeAllElements();
            paramValueArray = null;
            return -1;
        }

        int r  = 0;
        int g  = 0;
        int b  = 0;

        String  bgcolor        = "bgcolor";
        String  link           = "link";
        String  text           = "text";
        String  leftmargin     = "leftmargin";
        String  rightmargin    = "leftmargin";
        String  bgimg          = "bgimg";
        String  colorStart     = "(" ;
        String  colorEnd       = ")" ;
        String  noSlideShow    = "NOSLIDESHOW"; // No slide Show if this attribute exist in body tag
        String  disableScrollBarColor = "dis_scroll_clr";
        String  ulnk    = "ulnk";

        int     idxStart = 0;
        int     idxEnd   = 0;

        for (int i = 0; i < paramArray.size() ; i++) {

            String param = (String) paramArray.elementAt(i);
            String value = (String) paramValueArray.elementAt(i);

            // Names are matched by containment, so the order of these tests decides which
            // attribute a name counts as.
            if ( param.indexOf(bgcolor) != -1 ) {
                //It means the tag is bgcolor=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iBgColor =
                    CoreController.iSelf.getColor(r, g, b);
            }

            else if ( param.indexOf(link)!= -1 ) {
                //It means the tag is link=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);
                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iLinkBgColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(ulnk)!= -1 ) {
                //ulnk=(255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);
                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iLinkUnselTextColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(disableScrollBarColor)!= -1 ) {
                //dis_scroll_clr=(255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);

                if ( -1 != idxEnd ) {
                    value = value.substring(0,idxEnd);
                }
                if ( -1 != idxStart )
                {
                    value = value.substring(idxStart + 1);
                }

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iDisabledScrollColor =
                    CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(text)!= -1 ) {
                //It means the tag is text=(int, int, int),value =  (255,255,255)
                // split the R , G, B , extract the integer and store in canvas
                idxStart = value.indexOf(colorStart);
                idxEnd = value.indexOf(colorEnd);
                value = value.substring(0,idxEnd);
                value = value.substring(idxStart + 1);

                // Get all three r , g, b
                String[] breakArray = UiController.iUiController.split(value, ",");
                r = Integer.parseInt(breakArray[0]);
                g = Integer.parseInt(breakArray[1]);
                b = Integer.parseInt(breakArray[2]);
                iBodyAttribute.iTextColor = CoreController.iSelf.getColor(r, g, b);
            }
            else if ( param.indexOf(leftmargin)!=-1) {
                int uVal = 0;
                // The first and last characters of a margin value are dropped before its digits
                // are read; for example "(5)" sets a 5% left margin.
                value = value.substring(1,(value.length() - 2) + 1);

                // This is the case left % , right %.
                // get the right %.
                if ( value.length() > 1 ) {
                    String rightValue = value.substring(1);
                    uVal = Integer.parseInt(rightValue);
                    iBodyAttribute.iRightMarginePercent = uVal;
                    value =  value.substring(0,1);
                }

                // This works for case left %
                uVal = Integer.parseInt(value);
                iBodyAttribute.iLeftMarginePercent = uVal;
            }
            else if ( param.indexOf(rightmargin)!= -1 ) {
                int uVal = 0;

                value = value.substring(1,(value.length() - 2));
                uVal = Integer.parseInt(value);
                iBodyAttribute.iRightMarginePercent = uVal;
            }
        }
        return 0;
    }


    /**
     * Returns a new, empty image descriptor.
     */
    RocketalkRTMLImageData getImageObject() {
        RocketalkRTMLImageData imageData = null;
        imageData = new RocketalkRTMLImageData();
        return imageData;
    }

    /**
     * Splits an attribute list into parallel vectors of names and values. A value ends at the last
     * space before the next '=', and surrounding quotes are removed. With splittingAnchorTag the
     * separator is '="'. Example: a=1 b="x y" c=2 gives names a, b, c and values 1, x y, 2.
     */
    public void parseScriptParam(Vector       aParamArray,
                                 Vector       aParamValueArray,
                                 String       aScript,
                                 boolean      splittingAnchorTag) {

        String DATA = aScript;
        String tempStr = null;
        int index1 = 0;
        String locator = "=";

        while (DATA.length() > 1) {
            int index;
            if ( ! splittingAnchorTag ) {
                // find the next = .
                index = DATA.indexOf(locator);
            }
            else {
                // splitting of <a comm="<command>" ---> </a> tag into sub tag
                // CommandId="" Name="" alert="" description=""
                locator = "=\"";
                index = DATA.indexOf(locator);
            }
            // Without another '=', the rest of the text is the last value.
            if (index != -1) {

                // picup whatever u have.
                String param = DATA.substring(0, index).trim();
                aParamArray.addElement(param);
                DATA = DATA.substring(index + locator.length());
            }

            if ( ! splittingAnchorTag ) {
                // find the next = .
                index1 = DATA.indexOf(locator);
            }
            else {
                locator = "=\"";
                index1 = DATA.indexOf(locator);
            }
            if (index1 != -1) {

                tempStr = DATA.substring(0, index1);

                // If there is space , then what we have is a value
                index = tempStr.lastIndexOf(' ');
            }
            else {
                index = -1;
            }
            if (index != -1) {

                String param = DATA.substring(0, index);
                param = param.trim();

                int indexcomma = param.indexOf('\"');

                // strip off starting of value.
                if (-1 != indexcomma && indexcomma == 0) {
                    param = param.substring(indexcomma + 1);
                }

                indexcomma = param.lastIndexOf('\"');

                // strip off end of value.
                if (-1 != indexcomma && indexcomma == param.length()-1) {
                    param = param.substring(0, indexcomma).trim();
                }

                aParamValueArray.addElement(param);
                DATA = DATA.substring(index + 1);
            }
            else {
                // either this is last param or previous one was not closed properly?
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = DATA;

                int indexcomma = param.indexOf('\"');

                // strip off starting of value.
                if (-1 != indexcomma && indexcomma == 0) {
                    param = param.substring(indexcomma + 1);
                }

                indexcomma = param.lastIndexOf('\"');

                // strip off end of value.
                if (-1 != indexcomma && indexcomma == param.length()-1) {
                    param = param.substring(0, indexcomma);
                }

                aParamValueArray.addElement(param);
                DATA = DATA.substring(DATA.length());
            }
        }
    }

    /**
     * Splits "name=value" pairs joined by sep. Example with ',': "destination=a,msgid=7" gives
     * names destination, msgid and values a, 7. Text after the last separator is the last value.
     */
    void parseScriptParam(Vector       aParamArray,
                                 Vector       aParamValueArray,
                                 StringBuffer aScript,
                                 char         sep) {

        String data = aScript.toString();

        while (data.length() > 1) {

            // find the next = .
            int index = data.indexOf('=');
            if (index != -1) {

                // picup whatever u have.
                String param = data.substring(0, index).trim();
                aParamArray.addElement(param);
                data = data.substring(index + 1);
            }

            // find the next separator.
            index = data.indexOf(sep);
            if (index != -1) {

                String param = data.substring(0, index);
                aParamValueArray.addElement(param);
                data = data.substring(index + 1);
            }
            else {
                // either this is last param or previous one was not closed properly?
                // Since last param has no seperator.
                // take whatever you have and mark that as last param.

                String param = data;
                aParamValueArray.addElement(param);
                data = "";
            }
        }
    }

    /**
     * After splitting the RTML into separate cards, each card is processed here:
     * the card tag is stripped off and its attributes are read into the card.
     * Single card will be sent as argument.
     */
    public int processRTMLForCards(RocketalkRTMLCardData aObj) {

        // Strips the opening card tag from a card's data and reads its attributes into the card;
        // the rest becomes the card's data. Returns 0, or -1 when the tag has no end.
        String rtml1 = aObj.getCardData();

        //strip off <card> and </card> tag and its content from RTML
        int     index = 0;
        int     index2= 0;

        String  cardTagC ="<Card";
        String  cardTagS = "<card";
        // "<Card" is looked for first, then "<card"; both have the same length.
        index = rtml1.indexOf(cardTagC);
        if ( index == -1 ) {
            index = rtml1.indexOf(cardTagS);
        }

        if ( index != -1 ) {
            String aSubRtml = null;

            index2 = rtml1.indexOf(">");
            if ( index2 == -1  ) {
                return index2 ;
            }

            // A bare tag is removed up to its '>'.
            if ( index + cardTagC.length() == index2 )      {
                rtml1 = rtml1.substring(index2 + 1);
            }
            else {
                int len = 0;
                // The tag end is the first '"' followed by '>', unless ")>" comes earlier;
                // otherwise the first '>'. Example: <card name="home">body gives the attribute
                // text name="home without the closing quote, which parseScriptParam accepts, and
                // the data "body".
                index2 = rtml1.indexOf("\">");  // user wanted the > to be included
                len = 2;
                if (index >= index2) {
                    index2 = rtml1.indexOf(">");
                    len = 1;
                    if (index >= index2) {
                        return -1;
                    }
                }
                else {
                    // Check if the )> sequence occurs first
                    int index3 = rtml1.indexOf(")>");
                    if ( index3 >= 0 && index3 < index2 ) {
                        // user wanted the ) only to be included
                        index2 = index3 + 1;
                        len = 1;
                    }
                }

                int srartIndex =  (index + cardTagC.length());
                int endIndex   =  (srartIndex +(index2 - (index + cardTagC.length())));
                aSubRtml = rtml1.substring(srartIndex, endIndex);
                parseAndProcessCardAttributes(aSubRtml, aObj) ;
                rtml1 = rtml1.substring(index2 + len);
            }
            aObj.setCardData(rtml1);
        }

        return 0;
    }

    /**
     * Reads card attributes into the card: names, colours, margins, statistic name (sid), category
     * list, alert and command lists ('^'-separated, used by getAlertTextFromAlertId), voice
     * setting and replay flag. Values containing comm=" are split on '="'. Unequal counts return
     * -1.
     */
    private int parseAndProcessCardAttributes(String aSubRtml,
                                              RocketalkRTMLCardData aObj) {

        Vector          paramArray1    = new Vector(10);
        Vector          paramValueArray1   = new Vector(10);

        int idx = aSubRtml.indexOf("comm=\"");
        boolean splitAnchor = false;
        if ( idx >= 0 ) {
            splitAnchor = true;
        }
        parseScriptParam(paramArray1, paramValueArray1, aSubRtml, splitAnchor);
        if (paramArray1.size() !=  paramValueArray1.size() ) {

            paramArray1 = null;
            paramValueArray1 = null;

            return -1;
        }

        int r  = 0;
        int g  = 0;
        int b  = 0;
        String szNameC ="Name";
        String szNameS = "name";

        String[] tagVal = {
            szNameC,			//0
            szNameS,			//1
            "bgcolor",          //2
            "link",             //3
            "text",             //4
            "leftmargin",       //5
            "rightmargin",      //6
            "href",				//7
            "dis_scroll_clr",   //8
            "category",         //9
            "alert",            //10
            "sid",              //11
            "voice",
            "replay",
            "ulnk",
            "comm"
        };

        String  colorStart = "(" ;
        String  colorEnd   = ")" ;
        Vector paramArray      = paramArray1;
        Vector paramValueArray = paramValueArray1;

        if ( null != paramArray ) {

            for (int i = 0; i < paramArray.size() ; i++) {

                String param = (String) paramArray.elementAt(i);
                String value = (String) paramValueArray.elementAt(i);

                int idxStart = 0;
                int idxEnd = 0;

                // Names are matched by containment in a fixed order, so "Name" is tested before
                // the lowercase "name".
                if (param.indexOf(tagVal[0]) != -1) {
                    //It means the tag is Name="<name>",value =  "<name>"
                    // set the screen name
                    aObj.setCardName(value);
                }
                else if (param.indexOf(tagVal[11]) != -1) {
                    //sid="<sid>"
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    // sid is the screen statistic name that recordStat reports.
                    aObj.iScreenStatName = value;
                }
                else if (param.indexOf(tagVal[1]) != -1) {
                    //It means the tag is name="<name>",value =  "<name>"
                    // set the screen name
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.setCardName(value);
                }
                else if ( param.indexOf(tagVal[2]) != -1 ) {
                    //It means the tag is bgcolor=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);
                    aObj.iCardAttribute.iBgColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[3]) != -1 ) {
                    //It means the tag is link=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);

                    aObj.iCardAttribute.iLinkBgColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[8]) != -1 ) {
                    //It means the tag is dis_scroll_clr=(int, int, int)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    if ( -1 != idxEnd ) {
                        value = value.substring(0,idxEnd);
                    }
                    if ( -1 != idxStart )
                    {
                        value = value.substring(idxStart + 1);
                    }
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);


                    aObj.iCardAttribute.iDisabledScrollColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if (param.indexOf(tagVal[4]) != -1) {
                    //It means the tag is text=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);

                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);
                    aObj.iCardAttribute.iTextColor = CoreController.iSelf.getColor(r, g, b);
                }
                else if ( param.indexOf(tagVal[5]) != -1) {
                    //leftmargin=/left%,right%/
                    int uVal = 0;

                    // This is the case left % , right %.
                    // get the right %.
                    if ( value.length() > 1 ) {
                        String rightValue = value.substring(1);
                        uVal = Integer.parseInt(rightValue);
                        aObj.iCardAttribute.iRightMarginePercent = uVal;
                        value =  value.substring(0,1);
                    }

                    // This works for case left %
                    uVal = Integer.parseInt(value);
                    aObj.iCardAttribute.iLeftMarginePercent = uVal;
                }
                else if ( param.indexOf(tagVal[6]) != -1 ) {
                    //rightmargin=/right%/
                    int uVal = 0;

                    value = value.substring(1,(value.length() - 2));
                    uVal = Integer.parseInt(value);
                    aObj.iCardAttribute.iRightMarginePercent = uVal;
                }
                else if (param.indexOf(tagVal[7]) != -1) {
                    // href="<name>",value =  "<XX>"
                    // reset the card Url
                    aObj.iCardUrl = null;
                }
                else if ( param.indexOf(tagVal[14]) != -1 ) {
                    //It means the tag is ulnk=(int, int, int),value =  (255,255,255)
                    // split the R , G, B , extract the integer and store in canvas
                    idxStart = value.indexOf(colorStart);
                    idxEnd = value.indexOf(colorEnd);
                    value = value.substring(0,idxEnd);
                    value = value.substring(idxStart + 1);
                    // Get all three r , g, b
                    String[] breakArray = UiController.iUiController.split(value, ",");
                    r = Integer.parseInt(breakArray[0]);
                    g = Integer.parseInt(breakArray[1]);
                    b = Integer.parseInt(breakArray[2]);

                    aObj.iCardAttribute.iLinkUnselTextColor =
                        CoreController.iSelf.getColor(r, g, b);
                }
                else if (param.indexOf(tagVal[9]) != -1) {
                    //It means the tag is category="<list>",value =  "<list>"
                    // set the category list
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    // The category list is read by handleURL when switching screens.
                    aObj.iCategoryList = value;
                }
                else if (param.indexOf(tagVal[10]) != -1) {
                    //It means the tag is alert="<alerts>",value =  "<alerts>"
                    // set the alerts
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iAlerts = value;
                }
                else if (param.indexOf(tagVal[15]) != -1) {
                    //It means the tag is comm="<commands>",value =  "<commands>"
                    // set the commands
                    idxStart = value.lastIndexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(0, idxStart);
                    }
                    idxStart = value.indexOf('\"');
                    if ( -1 != idxStart ) {
                        value = value.substring(idxStart+1);
                    }
                    aObj.iCommands = value;
                }
                else if (param.indexOf(tagVal[12]) != -1) {
                    int uVal = 0;
                    uVal = Integer.parseInt(value);
                    aObj.iVoiceControl = uVal;
                }
                else if (param.indexOf(tagVal[13]) != -1) {
                    // The presence of replay alone sets the flag, whatever its value.
                    aObj.iReplay = true;
                }
            }
        }

        return 0;
    }

    /**
     * The returned position is what UI items store as iFontId.
     */
    public int appendThisFontObjectIntoFontArray(RocketalkRTMLFontData aFontObj) {
        iFontDataObjArray.addElement(aFontObj);
        return iFontDataObjArray.size() - 1;
    }



    /**
     * Sizes are one-based: size 5 gives the medium plain font's height plus 10 px of padding; a
     * size outside 1 to 9 gives 0.
     */
    public int getHeightOfThisFont(int aSize) {

        // font size is starting from 1 , instead it starts from 0
        // so here does -1 , so that correct font can be choosen.
        // Also verify against the range.
        int           height = 0;
        if ( (--aSize) >= 0 && aSize < iFontArray.size() ) {
            Font font = (Font) iFontArray.elementAt(aSize);

            height += font.getHeight();
            height += 10;// including padding.
        }

        return height;
    }



 //call once cancelled the controller


    public void stopGifPlayer(boolean aClear) {
        // With aClear false the player object is kept, so renderDataTemp can restart it at a new
        // position; with true it is dropped and a new one is created for the next GIF.
        if (null != iGifPlayer) {
            iGifPlayer.stopVideoPlayRecord();
        }

        if (aClear) {
            iGifPlayer = null;
        }
    }

    /**
     * Releases the GIF player and the image converter.
     */
    public void close() {
        stopGifPlayer(true);

        if (null != iImageConverter) {
            iImageConverter.close();
        }
        iImageConverter = null;
    }

    /**
     * Deactivation also stops and drops the GIF player.
     */
    public void setActive(boolean aIsActive) {
        super.setActive(aIsActive);
        stopGifPlayer(true);
    }

    //INofication for image conversion operation complete,now the image needed to be added to cardData Object
    public void imageOperationComplete(Image img) {
        // Results that arrive after images were discarded are ignored, so nothing is written into
        // an emptied vector.
        if (iIsCancelled) {
            return;
        }

        RocketalkRTMLImageData imageObj = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(iImageIdxToProcess);
        iTotalImageProcessed = iImageIdxToProcess + 1;
        imageObj.setImageBitmap(img); //given by converter
        imageObj.setIsProcessed(true);
        imageObj.setBitmapOwnership(true);

        // An image whose first three bytes read "GIF" is marked as GIF, and renderDataTemp plays
        // it when focused.
        byte[] mime = new byte[3];
        System.arraycopy((byte[]) iImageData.elementAt(imageObj.getImageDataId() - 1), 0, mime, 0, 3);
        String mimeType = new String(mime);

        if (mimeType.equals("GIF")) {
            imageObj.iIsGif = true;
        }

        // The now known size may change line heights and widths, so the lines holding this image
        // are wrapped again.
        reProcessAllUIObjsContainingThisImageId(iImageIdxToProcess);

        // Moves to the next entry; processAllImages then starts the next image still to be scaled,
        // or ends the chain when none remains.
        iImageIdxToProcess++;

        Image localImage = null;
        int[] widthAndHeight = new int[2];

        if (iTotalImageProcessed < iImageDataObjArray.size() && !imageObj.isProcessed()) { //images exist for processing
            imageObj = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(iImageIdxToProcess);

            int imageIndex = imageObj.getImageDataId() - 1;

            byte[] tempArray = (byte[]) iImageData.elementAt(imageIndex);
            localImage = Image.createImage(tempArray, 0, tempArray.length); //no open needed
            checkForHeightAndWidthOfImage(imageObj, localImage, widthAndHeight);

            if (null != iImageConverter) {
                iImageConverter.scaleImageToDimention(localImage, widthAndHeight[0], widthAndHeight[1], this);
            }
        } else {
            processAllImages();
        }
    }

//parse the matched UIObjects or the objects having this parant line ID

    private int reProcessAllUIObjsContainingThisImageId(int aImageIdxToProcess) {
        // For every card, each line holding an item with this image index is wrapped again. Its
        // sub-lines are reset to 0 and embedded cards on it are removed and rebuilt, since their
        // sizes depend on the layout. Then the rest of that line is skipped and finally the
        // current card's visible range is recomputed and repainted.
        int startIdx, endIdx, ctr = 0;
        int[] currStartIdx, currEndIdx;
        currStartIdx = new int[1];
        currEndIdx = new int[1];
        Vector UIDataArray = null;
        int size1 = iCardDataObjArray.size();
        int size2 = 0;
        int i, j = 0;

        for (ctr = 0; ctr < size1; ctr++) {
            UIDataArray = ((RocketalkRTMLCardData) iCardDataObjArray.
                    elementAt(ctr)).getUIDataArrayPointer();
            size2 = UIDataArray.size();

            for (i = 0; i < size2; i++) {
                if (((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iImageId == aImageIdxToProcess) {
                    startIdx = 0;
                    endIdx = 0;
                    currStartIdx = new int[1];
                    currEndIdx = new int[1];

                    getStartAndEndIndexOfParentLineId(i, UIDataArray, currStartIdx, currEndIdx);
                    startIdx = currStartIdx[0];
                    endIdx = currEndIdx[0];

                    for (j = startIdx; j <= endIdx; j++) {
                        ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iBelongsToSubLineId = 0;

                        if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 11 ||
                                ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 12) {
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectX = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectY = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectWidth = 0;
                            ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbedRTMLRectHeight = 0;
                            int embedCardIdx = getThisCardIndexInArray(((RocketalkRTMLUIData) UIDataArray.
                                    elementAt(j)).iEmbeddedCardName);

                            if (embedCardIdx > -1) {
                                if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbeddedCardName != null) {
                                    ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                            iEmbeddedCardName = null;
                                }
                                RocketalkRTMLCardData tempCard = (RocketalkRTMLCardData) (iCardDataObjArray.
                                        elementAt(embedCardIdx));
                                // Removing an embedded card shifts later cards; when the removed
                                // one lies before the card being processed, ctr is lowered so it
                                // still names the same card.
                                iCardDataObjArray.removeElementAt(embedCardIdx);
                                tempCard = null;

                                if (embedCardIdx < ctr) {
                                    ctr--;
                                }
                            }
                        }
                    }

                    int leftMargin = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardAttribute.iLeftMarginePercent *
                            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardControlRectWidth / 100;
                    int rightMargin = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardAttribute.iRightMarginePercent *
                            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(ctr)).iCardControlRectWidth / 100;

                    // aIsPopulate true recomputes the vertical positions of the whole card after
                    // this line.
                    performWrappingOfRelatedObjects(ctr, startIdx, UIDataArray,
                            leftMargin, rightMargin, true);

                    currStartIdx = new int[1];
                    currEndIdx = new int[1];
                    getStartAndEndIndexOfParentLineId(i, UIDataArray, currStartIdx, currEndIdx);
                    startIdx = currStartIdx[0];
                    endIdx = currEndIdx[0];

                    for (j = startIdx; j <= endIdx; j++) {
                        if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 11 ||
                                ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iContentProperty == 12) {
                            int embedCardIdx = getThisCardIndexInArray(((RocketalkRTMLUIData) UIDataArray.
                                    elementAt(j)).iEmbeddedCardName);

                            if (embedCardIdx == -1) {
                                embedCardIdx = processEmbeddedRTMLCard((RocketalkRTMLUIData) UIDataArray.elementAt(j),true);
                                // processEmbeddedRTMLCard leaves the parser pointing at the
                                // embedded card, so it is pointed back at this card.
                                iParser.iUIDataArrayPointer = ((RocketalkRTMLCardData) iCardDataObjArray.
                                        elementAt(ctr)).getUIDataArrayPointer();

                                if (embedCardIdx >= 0) {
                                    if (((RocketalkRTMLUIData) UIDataArray.elementAt(j)).iEmbeddedCardName != null) {
                                        ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                                iEmbeddedCardName = null;
                                    }

                                    ((RocketalkRTMLUIData) UIDataArray.elementAt(j)).
                                            iEmbeddedCardName = ((RocketalkRTMLCardData) iCardDataObjArray.
                                                    elementAt(embedCardIdx)).iCardName;
                                }
                            }
                        }
                    }

                    //skip past the line that has just been processed
                    i = endIdx + 1;
                }
            }
        }

        crawlerProcessIndexInfoAndDraw((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard),true);

        return 0;
    }

    /**
     * Returns the index of a descriptor with the same data id, percentages, alignment, location,
     * spacing and caption, or -1.
     */
    int checkIfThisImageObjectExists(RocketalkRTMLImageData aImageObj) {
        int isSimilarImageFound = -1;
        RocketalkRTMLImageData imgData;

        for (int i = 0; i < iImageDataObjArray.size(); i++) {
            imgData = (RocketalkRTMLImageData) iImageDataObjArray.elementAt(i);

            if (aImageObj.getImageDataId() == imgData.getImageDataId()
                    && aImageObj.getPercentageHeight() == imgData.getPercentageHeight()
                    && aImageObj.getPercentageWidth() == imgData.getPercentageWidth()
                    && aImageObj.getImageAlignment() == imgData.getImageAlignment()
                    && aImageObj.iImageLocation == imgData.iImageLocation
                    && aImageObj.getImageHorizontalSpace() == imgData.getImageHorizontalSpace()
                    && aImageObj.getImageVerticalSpace() == imgData.getImageVerticalSpace()) {
                // Captions match when both are empty, or when they have equal length and one
                // starts with the other.
                if ((aImageObj.getImageCaption().length() == 0 && imgData.getImageCaption().length() == 0)
                        || (aImageObj.getImageCaption().length() == imgData.getImageCaption().length() &&
                        aImageObj.getImageCaption().indexOf(imgData.getImageCaption()) == 0)) {
                    isSimilarImageFound = i;
                    break;
                }
            }
        }

        if (isSimilarImageFound != -1) {
            return isSimilarImageFound;
        }

        return -1;
    }

    public int getCurrentCard() {
        return iCurrCard;
    }

    public int getImageCount() {
        return iImageData.size();
    }

    /**
     * True when the current card has slide-show image ids.
     */
    public boolean isImageAvailableForSlideShow() {
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Appends the bytes of each slide-show image of the current card, using one-based ids; returns
     * false when the list is empty.
     */
    public boolean getSlideShowImageDesArrayPointer(Vector aImageDataArray) {
        int j=0;
        int loop=((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size();
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.size() == 0) {
            return false;
        }

        for ( j = 0; j < loop; j++) {
            aImageDataArray.addElement(iImageData.elementAt(((Integer) (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iSlideShowArray.elementAt(j))).intValue() - 1));
        }

        return true;
    }

    /**
     * Assigns each line's items their y position within the whole card and sums the card height.
     * Example: lines of 20 and 30 px get 0 and 20 and a total of 50. Does nothing when aIsPopulate
     * is false.
     */
    void populateActualYPosInWholeUIList(int aCardIndex, boolean aIsPopulate) {
        if (aIsPopulate == false) {
            return;
        }

        RocketalkRTMLCardData aCard = null;
        Vector UIDataArray = null;

        int idx = 0, retVal = 0;
        int actualYPosInWholeUIList = 0;
        aCard = (RocketalkRTMLCardData) (RocketalkRTMLCardData) iCardDataObjArray.elementAt(aCardIndex);
        UIDataArray = aCard.getUIDataArrayPointer();

        aCard.iTotalHeightOfCard = 0;

        int maxHeight = 0;
        idx = 0;
        int loop=UIDataArray.size();

        while (idx < loop) {
            populateActualYPosInWholeUIListForTheCurrentLine(idx, UIDataArray, actualYPosInWholeUIList);

            maxHeight = getMaxHeightForCurrentLine(idx, UIDataArray, false);
            actualYPosInWholeUIList += maxHeight;
            aCard.iTotalHeightOfCard += maxHeight;
            retVal = moveUIDataObjIndexToNextLine(idx, UIDataArray);
            if (retVal >= 0) {
                idx = retVal;
            } else {
                break;
            }
        }
    }

    /**
     * Stores aYPos on every item of aIdx's line and sub-line.
     */
    void populateActualYPosInWholeUIListForTheCurrentLine(int aIdx, Vector aUIDataArray, int aYPos) {
        int index = aIdx - 1;
        int loop=0;

        while (index >= 0) {
            if (((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(aIdx)).iBelongsToLineId != ((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(index)).iBelongsToLineId ||
                    ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(aIdx)).iBelongsToSubLineId != ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(index)).iBelongsToSubLineId) {
                index++;

                break;
            }
            index--;
        }

        if (index == -1) {
            index = 0;
        }
        loop=aUIDataArray.size();
        while (index < loop) {
            if (((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(aIdx)).iBelongsToLineId == ((RocketalkRTMLUIData) aUIDataArray.
                    elementAt(index)).iBelongsToLineId &&
                    ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(aIdx)).iBelongsToSubLineId == ((RocketalkRTMLUIData) aUIDataArray.
                            elementAt(index)).iBelongsToSubLineId) {
                ((RocketalkRTMLUIData) aUIDataArray.elementAt(index)).iActualYPosInWholeUIList = aYPos;
                index++;
            } else {
                break;
            }
        }
    }

// draw point generation for key based navigation support

    public int calculateDrawPointForComponent(int aIndex) {
        // Returns the screen y of the line top of item aIndex, or -1 when the index is out of
        // range. It walks every item from index 0, starting at the control top less the scroll
        // offset. Example: rect top 40, no offset and lines of 20 and 30 px: an item on the second
        // line gives 60.
        int xPos = 0;
        int YPos = 0;
        int prevLineNo = 0;
        int prevSubLineNo = 0;

        int maxHeight = 0;

        RocketalkRTMLCardData currCard = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        int topYOffset = currCard.getTopYOffsetOfStartIndexComponent();
        RocketalkRTMLUIData currData = null;
        Vector array = currCard.getUIDataArrayPointer();
        xPos = iControlRectX;
        YPos = iControlRectY;
        xPos += ((iControlRectWidth * currCard.iCardAttribute.iLeftMarginePercent) / 100);
        YPos -= topYOffset;

        // first we are taking the particulars of the first line
        currData = (RocketalkRTMLUIData) array.elementAt(0);
        prevLineNo = currData.iBelongsToLineId;
        prevSubLineNo = currData.iBelongsToSubLineId;
        maxHeight = -1;

        //find offset for true start index
        int currIdx = currCard.getCurrentIndex() - iCardDataStartOffset;
        if (currIdx < 0) {
            currIdx = 0;
        }

        currData = (RocketalkRTMLUIData) array.elementAt(currIdx);

        int y = YPos;
        maxHeight = getMaxHeightForCurrentLine(0, array, false);

        for (int i = 0; i < array.size(); i++) {
            currData = (RocketalkRTMLUIData) array.elementAt(i);

            if (currData.iBelongsToLineId != prevLineNo || currData.iBelongsToSubLineId != prevSubLineNo) {
                YPos += maxHeight;
                maxHeight = getMaxHeightForCurrentLine(i, array, false);

                prevLineNo = currData.iBelongsToLineId;
                prevSubLineNo = currData.iBelongsToSubLineId;
                y = YPos;

            }
            if (aIndex == i) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Returns "" when the current card has no name.
     */
    public String getCurrentCardName() {
        if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iCardName != null) {
            return ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard)).iCardName;
        }
        return "";
    }

    /**
     * Returns "" when no category card is set or it has no name.
     */
    public String getCurrentCategoryCardName() {
        if (iCurrentCategoryCardIndex != -1) {
            if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrentCategoryCardIndex)).iCardName != null) {
                return ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrentCategoryCardIndex)).iCardName;
            }
        }
        return "";
    }

    // find the input object with this name in the UIDataArray list of the current card

    public RocketalkRTMLUIData getUIObject(String aObjName) {
        // Returns the first input or selectable item (9 or 10) of the current card whose control
        // name matches, ignoring case, or null.
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);

        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLInputData input;

        for (int i = 0; i < UIDataArray.size(); i++) {
            if ((((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iContentProperty == 9) ||
                    (((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iContentProperty == 10)) {
                input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) UIDataArray.elementAt(i)).iObjPointer;
                if (input.iControlName.equalsIgnoreCase(aObjName)) {
                    return (RocketalkRTMLUIData) UIDataArray.elementAt(i);
                }
            }
        }
        return null;
    }

    public void updateAndPaintRTML(String aStr, int aType) {
        // Type 2 turns the "state" input into an empty plain text input. Other types act only when
        // the focused input is "country": the value "India" makes "state" a drop-down showing
        // "Select", and any other value makes it plain text. The card must contain a "state"
        // input.
        switch (aType) {

            case 2: {

                //update the current input state selected/deselected
                ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 0;

                ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = null; //drop down combo or input text


                break;
            }

            default:

                if (isThisInputObjSelected("country") == true) {
                    if (aStr.equalsIgnoreCase("India") == true) {
                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 3;

                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = "Select"; //drop down combo or input text

                    } else //this is generic selection
                    {
                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iInputControlType = 0;

                        ((RocketalkRTMLInputData) getUIObject("state").iObjPointer).iActualText = null; //drop down combo or input text
                    }
                }

        }
    }

    /**
     * True when the focused item is an input with this name, ignoring case.
     */
    public boolean isThisInputObjSelected(String aObName) {

        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);

        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLInputData input;

        if (((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex())).iContentProperty == 9) {
            input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex())).iObjPointer;
            if (input.iControlName.equalsIgnoreCase(aObName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the background colour of every card, embedded ones included.
     */
    void updateBGColor(int aColor)
    {
        for (int i = 0; i < iCardDataObjArray.size(); i++) {
            ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(i)).iCardAttribute.iBgColor = aColor;
        }
    }

    //indicating the key based navigation is needed or not
    public void setShowSelected(boolean aOption, boolean aIsRedrawScreenAlso) {

        // Does nothing when the focus state already matches.
        if (iIsFocus == aOption) {
            return;
        }

        setFocus(aOption);
        if (aIsRedrawScreenAlso) {
            callPaint();
        }
    }

    /**
     * With set non-null, replaces the focused item's text and returns null. Otherwise returns the
     * image caption for image items 6, 8 and 10 that have an image, or the item's text.
     */
    public String getSelectedItemDisplayedText(String set) {
        RocketalkRTMLCardData card = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector UIDataArray = card.getUIDataArrayPointer();
        RocketalkRTMLUIData data = ((RocketalkRTMLUIData) UIDataArray.elementAt(card.getCurrentIndex()));

        if (set != null) {
            data.setTextToDisplay(set);
            return null;
        }

        if (data.iImageId >= 0 && (data.iContentProperty == 6 ||
                data.iContentProperty == 8 ||
                data.iContentProperty == 10)) {
            return (((RocketalkRTMLImageData) iImageDataObjArray.elementAt(data.iImageId)).getImageCaption());
        }

        return data.getTextToDisplay();
    }

    /**
     * Compares names ignoring case; cards without a name never match.
     */
    public boolean isCardAvailable(String aCardName) {
        String cardName = null;
        for (int z = 0; z < iCardDataObjArray.size(); z++) {
            cardName = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(z)).iCardName;
            if (null != cardName && cardName.equalsIgnoreCase(aCardName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes back one card along the previous pointer without recording history and clears any
     * editor text. Returns -1 when there is no previous card or when the current card is index 0
     * or iPrevCard is -1.
     */
    public int gotoPreviousCard() {

        if (iControlArray.size() > 0) {
            closeAllMenus();
        }

        int history = -1;
        int card = iCurrCard;
        byte val = 1;

        for (int i = 0; i < val; i++) {
            if (((RocketalkRTMLCardData) iCardDataObjArray.elementAt(card)).getPreviousCardPointer() != -1) {
                history = ((RocketalkRTMLCardData) iCardDataObjArray.elementAt(card)).getPreviousCardPointer();
                card = history;
            }
        }

        if (history != -1) {
            if (iPrevCard == -1 || iCurrCard == 0) {
                return -1;
            }

            history++;
            gotoCard(history, false);

            if (iTextInputControl != null) {
                iTextInputControl.setText("");
            }

            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Returns null when no card exists.
     */
    public RocketalkRTMLCardData getCurrentCardDataObj() {
        if (iCardDataObjArray.size() == 0) {
            return null;
        }
        return (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
    }



    /**
     * The input must exist, since getUIObject returns null otherwise.
     */
    public void setSelected(String aStr, boolean aSel)
    {

        RocketalkRTMLInputData lInputData =
                (RocketalkRTMLInputData) getUIObject(aStr).iObjPointer;

        if (aSel)
        {
            lInputData.iIsSelected = 1;
        }
        else
        {
            lInputData.iIsSelected = 0;
        }
    }

    /**
     * Sets the text of the first input whose control name starts with aParam, so "city" also
     * matches "city2".
     */
    public void setValueForThisParamOrScope(String aParam, String aData)
    {
        RocketalkRTMLCardData iCurrCardData = (RocketalkRTMLCardData)
                                               iCardDataObjArray.
                                               elementAt(iCurrCard);

        Vector lUIDataArray = iCurrCardData.getUIDataArrayPointer();

        for (int lCount = 0; lCount < lUIDataArray.size(); lCount++)
        {
            RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                        lUIDataArray.elementAt(lCount);

            if (lData.iContentProperty == 9)
            {
                RocketalkRTMLInputData lInputData = (RocketalkRTMLInputData)
                        lData.iObjPointer;

                int lIndex = lInputData.iControlName.indexOf(aParam);
                if (lIndex == 0)
                {
                    lInputData.iActualText = aData;
                    break;
                }
            }
        }
    }

    /**
     * A new card inherits the control area and the body attributes, gets the current card count as
     * id and starts inactive. With aWithDefaultName it is named "rtml_self_nm_" plus the next
     * counter value.
     */
    public RocketalkRTMLCardData getDefaultCardObject(boolean aWithDefaultName)
    {
        RocketalkRTMLCardData lCardObj = null;

        lCardObj = new RocketalkRTMLCardData();

        // set the default control card rect here...
        lCardObj.iCardControlRectX = iControlRectX;
        lCardObj.iCardControlRectY = iControlRectY;
        lCardObj.iCardControlRectWidth =
                iControlRectWidth;
        lCardObj.iCardControlRectHeight =
                iControlRectHeight;

        if (null == lCardObj)
        {
            return null;
        }

        lCardObj.setCardId(iCardDataObjArray.size());
        // reset the body's attribute here.....
        lCardObj.iCardAttribute.iBgColor = iBodyAttribute.iBgColor;
        lCardObj.iCardAttribute.iLeftMarginePercent =
                iBodyAttribute.iLeftMarginePercent;
        lCardObj.iCardAttribute.iRightMarginePercent =
                iBodyAttribute.iRightMarginePercent;
        lCardObj.iCardAttribute.iLinkBgColor = iBodyAttribute.iLinkBgColor;
        lCardObj.iCardAttribute.iLinkTextColor =
                iBodyAttribute.iLinkTextColor;
        lCardObj.iCardAttribute.iTextColor = iBodyAttribute.iTextColor;
        lCardObj.iCardAttribute.iImageBorderSpacing =
                iBodyAttribute.iImageBorderSpacing;
        lCardObj.iCardAttribute.iImageBorderWidth =
                iBodyAttribute.iImageBorderWidth;
        // the card starts inactive
        lCardObj.setActive(false);

        // if a default name is requested then attach a generated card name
        if (aWithDefaultName)
        {
            StringBuffer lCardName = new StringBuffer("rtml_self_nm_");
            lCardName.append(iCardIds++);

            lCardObj.setCardName(lCardName.toString());

            lCardName = null;
        }

        return lCardObj;
    }

    /**
     * The current card's slide-show id vector, which the parser receives as its no-show list.
     */
    public Vector getNoShowArrayPointer()
    {
        return ((RocketalkRTMLCardData) iCardDataObjArray.
                elementAt(iCurrCard)).iSlideShowArray;
    }

    /**
     * Builds a card from an embedded-card item (11 or 12) and returns its id, which is its index,
     * or a negative error. The item's text is the card body. The card is appended before parsing
     * so name lookups can find it, and the parser is left pointing at it, so callers point the
     * parser back.
     */
    public int processEmbeddedRTMLCard(RocketalkRTMLUIData aUIData,
                                        boolean aWrapObj)
    {

        int lErrCode;

        if ((aUIData.iContentProperty != 11) &&
            (aUIData.iContentProperty != 12))
        {
            return -1;
        }

        // allocate a card obj for embedding..
        RocketalkRTMLCardData lCardData = getDefaultCardObject(true);

        (lCardData).iCardType = 1;

        (lCardData).iImageOffsetForExternalCard =
                aUIData.iImageId;

        // The image index moves from the item to the card, so no image is drawn for the item while
        // the card is built.
        aUIData.iImageId = -1; //reset the aUIData so that no image gets
        //displayed in first phase of
        //the embedding...

        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        // The card area is applied again after tag stripping and after wrapping, with the item's
        // embed area.
        lCardData.setCardData(aUIData.getTextToDisplay());

        //add it to all the cards...
        iCardDataObjArray.addElement(lCardData);

        //Before parsing the rtml need to initialize parser with
        //proper parameters...
        if (null == iParser)
        {
            iParser = new RocketalkRTMLParser(this);
            iParser.setSeperator(sep);
        }

        iParser.iFontArray = getFontArrayPointer();
        iParser.iImageArrayPointer = getImageDataArrayPointer();
        iParser.iMenuArrayPointer = getMenuDataArrayPointer();
        iParser.iUIDataArrayPointer = lCardData.getUIDataArrayPointer();
        iParser.iNoShowIdArrayPointer = getNoShowArrayPointer();
        iParser.iFontDataArrayPointer = iFontDataObjArray;

        //Now process embedded data before parsing...
        lErrCode = processRTMLForCards(lCardData);

        // Errors from tag stripping, parsing and wrapping are returned as they are.
        if (lErrCode != 0)
        {
            return lErrCode;
        }

        //Now it is now ready for embedding
        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        //Any time some one gets the data he gets the processed data...
        String lEmbeddedData = lCardData.getCardData();

        // parse this rtml for current card...
        lErrCode = iParser.parseThisRTML(lEmbeddedData, lCardData);

        if (lErrCode != 0)
        {
            return lErrCode;
        }

        if (aWrapObj)
        {
            lErrCode = performWrappingOfUIObjects(lCardData);
        }
        if (lErrCode != 0)
        {
            return lErrCode;
        }

        aUIData.iEmbeddedCardName = lCardData.iCardName;

        // An item without a height takes the card's total height.
        if (aUIData.iEmbedRTMLRectHeight == 0 )
        	aUIData.iEmbedRTMLRectHeight = lCardData.iTotalHeightOfCard;

        lCardData.iCardControlRectX = aUIData.iEmbedRTMLRectX;
        lCardData.iCardControlRectY = aUIData.iEmbedRTMLRectY;
        lCardData.iCardControlRectWidth =
                aUIData.iEmbedRTMLRectWidth;
        lCardData.iCardControlRectHeight =
                aUIData.iEmbedRTMLRectHeight;

        lCardData.iIsProcessed = true;

        // With aWrapObj the new card gets its first selectable item focused.
        if (aWrapObj)
        {
            (this).crawlerInitialize(false, lCardData);
        }

        return lCardData.getCardId();
    }

    /**
     * Compares names ignoring case; a null name gives -1.
     */
    int getThisCardIndexInArray(String aCardName)
    {
        for (int lCount = 0;
             ((aCardName != null) &&
              (lCount < iCardDataObjArray.size())); lCount++)
        {
            if (((RocketalkRTMLCardData) iCardDataObjArray.
                 elementAt(lCount)).iCardName != null &&
                ((RocketalkRTMLCardData) iCardDataObjArray.
                 elementAt(lCount)).iCardName.equalsIgnoreCase(aCardName))
            {
                return lCount;
            }
        }

        return -1;
    }

    /**
     * Draws the small icons named in the image's icon list beside the image rectangle: above or
     * below as a row (x moves by the icon width) or left or right as a column (y moves by the icon
     * height), a margin away from the image. For type 10 the unselected list is used while the
     * input is not selected, and a focus rectangle is drawn around each icon of a selected
     * component.
     */
    void drawSubIconsAroundTheImage(Graphics gc, TRect aRect,
                                    RocketalkRTMLUIData aData, int aLocation,
                                    boolean aIsSelectedComponent)
    {
        int xDelta = 0;
        int yDelta = 0;
        int xPoint = 0;
        int yPoint = 0;
        RocketalkRTMLImageData aImage =
                (RocketalkRTMLImageData) iImageDataObjArray.
                elementAt(aData.iImageId);

        int isSelected = 0;

        if (aData.iObjPointer != null)
        {
            if (((RocketalkRTMLInputData) aData.iObjPointer).iIsSelected >
                0)
            {
                isSelected = 1;
            }
        }

        // An image without data is treated as a zero-sized rectangle, so icons gather at its
        // corner.
        if (aImage.getImageDataId() <= -1)
        {
            aRect.rectHeight = 0;
            aRect.rectWidth = 0;
        }

        if (1 == aLocation) //bottom
        {
            xDelta = aImage.iSubImgWidth;
            xPoint = aRect.rectX;
            yPoint = aRect.rectY + aImage.iSubImageMargine;
        }
        else if (0 == aLocation) //top
        {
            xDelta = aImage.iSubImgWidth;
            xPoint = aRect.rectX;
            yPoint = aRect.rectY - aImage.iSubImageMargine -
                     aImage.iSubImgHeight;
        }
        else if (2 == aLocation) //left
        {
            yDelta = aImage.iSubImgHeight;
            xPoint = aRect.rectX - aImage.iSubImageMargine -
                     aImage.iSubImgWidth;
            yPoint = aRect.rectY;
        }
        else if (3 == aLocation) //right
        {
            yDelta = aImage.iSubImgHeight;
            xPoint = aRect.rectX + aImage.iSubImageMargine;
            yPoint = aRect.rectY;
        }

        String lIconIdString = aImage.iSubImageStr;

        if (aData.iContentProperty == 10)
        {
            if (isSelected > 0)
            {
                lIconIdString = aImage.iSubImageStr;
            }
            else
            {
                lIconIdString = aImage.iSubImageStr_UnSel;
            }
        }

        int lSubImageCount = 0;
        int lImgVal = 0;

        while (lIconIdString.length() > 0)
        {
            // the icon string is a '/' separated list of sub-image names
            int lIndx = lIconIdString.indexOf('/');
            // Names are separated by '/'; drawing stops at the first name getImageIdForCachedImage
            // does not know. Example: "F/D" placed above draws the first icon at the image x and
            // the second one icon width to the right.
            if (lIndx > 0)
            {
                String lToBeParsed = lIconIdString.substring(0, lIndx);

                if (((lIndx + 1) >= lIconIdString.length()))
                {
                    break;
                }

                lIconIdString =
                        lIconIdString.substring(lIndx + 1,
                        lIconIdString.length());

                // map the sub-image name to the id of the cached image
                lImgVal = getImageIdForCachedImage(lToBeParsed);
            }
            else
            {
                lImgVal = getImageIdForCachedImage(lIconIdString);
                lIconIdString = "";
            }

            lSubImageCount++;

            if (lImgVal == -1)
            {
                break;
            }
            // The cached icon at the one-based id is drawn 4 px higher than the computed point.
            if (iCachedImages != null)
            {
                Image lCachedImg = (Image) iCachedImages.
                                       elementAt(lImgVal - 1);

                gc.drawImage(lCachedImg, xPoint, yPoint - 4, gc.TOP | gc.LEFT);
            }
            // if the component is selected, draw a focus rectangle around the sub-icon
            if (aData.iContentProperty == 10 && aIsSelectedComponent)
            {
                RocketalkRTMLCardData lCard = this.getCurrentCardDataObj();

                if (null != lCard)
                {
                    // draw the focus rect of the selected object
                    gc.setColor(255);

                    gc.drawRect(xPoint - 2, yPoint - 6,
                                aImage.iSubImgWidth + 3,
                                aImage.iSubImgHeight + 3);
                }
            }

            xPoint = xPoint + xDelta;
            yPoint = yPoint + yDelta;
        }
    }

    /**
     * Maps an icon name to a one-based position in iCachedImages, or -1. Order matters: a name
     * starting with "VID" is tested before single letters, and any name starting with "1", "2" or
     * "3" maps to 13, 14 or 15. "rad" and "rad_un" are told apart by length.
     */
    int getImageIdForCachedImage(String aImgToBeMatched)
    {
        int lIdOfReqImg = 0;
        if (aImgToBeMatched.indexOf("VID") == 0)
        {
            lIdOfReqImg = 7;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("F") == 0)
        {
            lIdOfReqImg = 1;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("D") == 0)
        {
            lIdOfReqImg = 2;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("H") == 0)
        {
            lIdOfReqImg = 3;
        }

        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("V") == 0)
        {
            lIdOfReqImg = 4;
        }

        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("T") == 0)
        {
            lIdOfReqImg = 5;
        }
        else if (aImgToBeMatched.length() == 1 &&
                 aImgToBeMatched.indexOf("P") == 0)
        {
            lIdOfReqImg = 6;

        }
        else if (aImgToBeMatched.indexOf("DROPARROW") == 0)
        {
            lIdOfReqImg = 8;
        }
        else if (aImgToBeMatched.length() == 3 &&
                 aImgToBeMatched.indexOf("rad") == 0)
        {
            lIdOfReqImg = 9;

        }
        else if (aImgToBeMatched.length() == 6 &&
                 aImgToBeMatched.indexOf("rad_un") == 0)
        {
            lIdOfReqImg = 10;

        }
        else if (aImgToBeMatched.length() == 3 &&
                 aImgToBeMatched.indexOf("chk") == 0)
        {
            lIdOfReqImg = 11;

        }
        else if (aImgToBeMatched.length() == 6 &&
                 aImgToBeMatched.indexOf("chk_un") == 0)
        {
            lIdOfReqImg = 12;
        }
        else if (aImgToBeMatched.indexOf("1") == 0)
        {
            lIdOfReqImg = 13;
        }
        else if (aImgToBeMatched.indexOf("2") == 0)
        {
            lIdOfReqImg = 14;
        }
        else if (aImgToBeMatched.indexOf("3") == 0)
        {
            lIdOfReqImg = 15;
        }
        else
        {
            return -1;
        }
        return lIdOfReqImg;
    }

    /**
     * Runs each ';'-separated command of the query against aParent's inputs and returns false at
     * the first failing one, after its alert was shown; returns true when all pass. A null query
     * or card returns false.
     */
    boolean EXECUTE_QUERY(String aResult,
                          String aQueryStr,
                          RocketalkRTMLCardData aParent)
    {
        int lCount = 0;

        if ((aQueryStr == null) ||
            aParent == null)
        {
            return false;
        }

        String lQueryStr = aQueryStr;
        int lIndx = 0;
        iReferenceCardForQueryHandler = aParent;

        while (lQueryStr.length() > 0)
        {
            // each individual query string has to be tokenized and passed to the command handler..
            String lToBeParsed;
            lIndx = lQueryStr.indexOf(';');
            if (lIndx > 0)
            {
                lToBeParsed = lQueryStr.substring(0, lIndx);
                if ((lIndx + 1) >= lQueryStr.length())
                {
                    lQueryStr = "";
                }
                else
                {
                    lQueryStr = lQueryStr.substring(lIndx + 1);
                }

            }
            else
            {
                lToBeParsed = lQueryStr;
                lQueryStr = "";
            }

            if (!QUERY_COMMAND_HANDLER(lToBeParsed, false))
            {
                return false;
            }
            lCount++;
        }

        return true;
    }

    /**
     * Token format: a type character ('!' requires text, '@' and '*' validate), two more
     * characters that are skipped, the control name, one closing character, and optionally "?"
     * plus alert text. With aNonTimer the alert asks Yes/No instead of Ok.
     */
    boolean QUERY_COMMAND_HANDLER(String lTokenStr, boolean aNonTimer)
    {
        // aNonTimer selects a Yes/No confirmation instead of an Ok alert

        int lIndx;
        int lType;

        if (lTokenStr.indexOf('!') == 0)
        {
            lType = 0;
        }
        else if (lTokenStr.indexOf('@') == 0)
        {
            lType = 1;
        }
        else if (lTokenStr.indexOf('*') == 0)
        {
            lType = 2;
        }
        else
        {
            return false;
        }

        String lAlertStr = "";

        // now retrieve the control name from the token
        lTokenStr = lTokenStr.substring(3);

        // Without '?' the last character is cut off the name.
        lIndx = lTokenStr.indexOf('?');

        if (lIndx != -1)
        {
            lAlertStr = lTokenStr.substring(lIndx + 1);
            lTokenStr = lTokenStr.substring(0, lIndx - 1);
        }
        else
        {
            lTokenStr = lTokenStr.substring(0, lTokenStr.length() - 1);
        }

        lIndx = lTokenStr.indexOf('.');
        RocketalkRTMLCardData lParent = iReferenceCardForQueryHandler;
        Vector lUIDataArray;
        RocketalkRTMLInputData lInputData;

        // a card-qualified control name is not handled; only a plain control name is searched
        if (lIndx == -1)
        {
            // Only the first matching input of the card decides, unless its check fails without an
            // alert text, in which case the search goes on.
            lUIDataArray = lParent.getUIDataArrayPointer();

            for (int lCount = 0; lCount < lUIDataArray.size(); lCount++)
            {

                RocketalkRTMLUIData lData = (RocketalkRTMLUIData) lUIDataArray.
                                            elementAt(lCount);

                String lActualText = null;
                if (lData.iContentProperty == 9)
                {
                    lInputData = (RocketalkRTMLInputData) lData.iObjPointer;
                    String lControlName = lInputData.iControlName;
                    // we have to search for control name...
                    if (!lControlName.equalsIgnoreCase(lTokenStr))
                    {
                        continue;
                    }

                    if (lInputData.iActualText != null)
                    {
                        lActualText = lInputData.iActualText;
                    }

                    // '!' passes when the text is not blank after trimming.
                    if (lType == 0)
                    {
                        // the control passes when it holds some non-blank text
                        if (lActualText != null)
                        {
                            String lTestActualText = lActualText.trim();
                            //actual text is ultimately been trimmed
                            if (lTestActualText.length() == 0)
                            {
                                lActualText = null;
                            }
                        }
                        if (lActualText != null)
                        {
                            return true;
                        }
                    }
                    else
                    {
                        //is valid case - means the control i.e. number of chars to
                        //be evaluated...
                        if (lActualText != null)
                        {
                            // Validation rejects text containing "::", "##" or "$" with its own
                            // alert. It passes when the text starts with an allowed initial value,
                            // when there is no minimum (-1), or when the length reaches iMinChar.
                            if ((lActualText.indexOf("::") != -1) ||
                                (lActualText.indexOf("##") != -1) ||
                                (lActualText.indexOf("$") != -1))
                            {
                                COMMAND_HANDLER_ALERT(
                                        "'::' and '##' and '$' are not allowed!",
                                        aNonTimer);
                                return false;
                            }

                            int lNumOfChars = lActualText.length();
                            if (lInputData.iInitialValue != null)
                            {
                                String lIntialValStr = lInputData.iInitialValue;

                                // This condition gets fulfilled if the initial val
                                //is allowed and the actual str starts with the
                                //pre-added str.

                                String lTrimActualStr = lActualText.trim();

                                if ((lTrimActualStr.indexOf(
                                        lIntialValStr.trim()) == 0) &&
                                    (lInputData.iIsInitialValAllowed > 0))
                                {
                                    return true;
                                }
                            }
                            if (lInputData.iMinChar == -1)
                            {
                                return true;
                            }
                            if (lNumOfChars >= lInputData.iMinChar)
                            {
                                // it sufficies the condition.
                                return true;
                            }
                        }
                    }
                }
                else if (lData.iContentProperty == 10)
                {
                    // A selectable item passes when it, or a later item of the same scope, is
                    // selected.
                    lInputData = (RocketalkRTMLInputData) lData.iObjPointer;
                    String lControlName = lInputData.iControlName;
                    // we have to search for control name...
                    if (!lControlName.equalsIgnoreCase(lTokenStr))
                    {
                        continue;
                    }

                    String lGroupName = lInputData.iScopeName;

                    if (lInputData.iIsSelected > 0)
                    {
                        // is selected ....
                        return true;
                    }
                    for (int lInCount = lCount + 1;
                         lInCount < lUIDataArray.size(); lInCount++)
                    {
                        // search for objects with the same group..
                        // if found check for selection state
                        lInputData = (RocketalkRTMLInputData)
                                     (((RocketalkRTMLUIData)
                                       lUIDataArray.elementAt(lInCount)).
                                      iObjPointer);
                        if (((RocketalkRTMLUIData) (lUIDataArray.elementAt(
                                lInCount))).iContentProperty == 10 &&
                            lInputData.iScopeName.equalsIgnoreCase(lGroupName))
                        {
                            if (lInputData.iIsSelected > 0)
                            {
                                // is selected ....
                                return true;
                            }
                        }
                    }
                }
                else
                {
                    continue;
                }
                // A failing check shows its alert and returns false. "*n^value" shows alert n of
                // the card's alert list with "$param" and everything after it replaced by value;
                // without a card alert list the text after '*' is shown as is; any other alert
                // text is shown as is.
                if (lAlertStr.length() > 0)
                {
                    // call the display alert here....
                    if (lAlertStr.indexOf('*') == 0)
                    {
                        byte lAlertId;
                        String lParamValue;
                        lIndx = 0;
                        lParamValue = "";

                        lAlertStr = lAlertStr.substring(1);

                        lIndx = lAlertStr.indexOf('^');
                        // Use the Parameter Value..
                        if (lIndx != -1)
                        {
                            String lToBeParsed = lAlertStr.substring(0, lIndx);
                            lParamValue = lAlertStr.substring(lIndx + 1);

                            lAlertId = (byte) Integer.parseInt(lToBeParsed);
                        }
                        else
                        {
                            lAlertId = (byte) Integer.parseInt(lAlertStr);
                        }
                        if (iReferenceCardForQueryHandler.iAlerts != null)
                        {
                            // the card defines alerts, show the requested one

                            StringBuffer lRequiredAlert = new StringBuffer();
                            //now parse the complete alert str to get
                            // Alert type here....
                            getAlertTextFromAlertId(
                                    iReferenceCardForQueryHandler,
                                    lAlertId, lRequiredAlert, true);

                            lIndx = (lRequiredAlert.toString()).indexOf(
                                    "$param");

                            StringBuffer lReplacedStr = new StringBuffer();

                            if (lIndx != -1)
                            {
                                // replace the "$param" placeholder and what follows with the parameter value
                                if (lIndx > 0)
                                {
                                    lReplacedStr.append(lRequiredAlert.
                                            toString().substring(
                                            0, lIndx));
                                }
                                lReplacedStr.append(lParamValue);
                                lAlertStr = lReplacedStr.toString();
                            }
                            else
                            {
                                lAlertStr = lRequiredAlert.toString();
                            }

                            COMMAND_HANDLER_ALERT(
                                    lAlertStr, aNonTimer);

                            if (lReplacedStr != null)
                            {
                                lReplacedStr = null;
                            }

                        }
                        else
                        {
                            // the card defines no alerts, show the alert string itself
                            COMMAND_HANDLER_ALERT(lAlertStr, aNonTimer);
                        }
                    }
                    else
                    {
                        COMMAND_HANDLER_ALERT(lAlertStr, aNonTimer);
                    }
                    return false;
                }
            } //end for
        }
        return false;
    }

    /**
     * aNonTimer selects a Yes/No confirmation; otherwise a single Ok button is shown.
     */
    void COMMAND_HANDLER_ALERT(String lAlert, boolean aNonTimer)
    {
        if (aNonTimer)
        {
        	AllDisplays.iSelf.showConfirmation(lAlert, "Yes", "No",
                    UiController.iUiController.getWidth() -
                    60);
        }
        else
        {
        	AllDisplays.iSelf.showConfirmation(lAlert, null, "Ok",
                    UiController.iUiController.getWidth() -
                    60);
        }
    }

    /**
     * A split text piece gets a new statistic record carrying only the click string; its
     * impression string is not copied.
     */
    void copyClickIds(RocketalkRTMLUIData lInObj, RocketalkRTMLUIData lOutObj)
    {
        if (lOutObj.iStatObj != null)
        {
            lInObj.iStatObj = new TStatRecords();

            if (lOutObj.iStatObj.iClickStr != null)
            {
                lInObj.iStatObj.iClickStr = lOutObj.iStatObj.iClickStr;
            }
        }
    }

    /**
     * Bit value 4 in the focused item's link-action bits turns the lookup off.
     */
    public boolean IsCacheLookUpEnabled()
    {
        boolean lResult = true;
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 4) > 0)
        {
            return false;
        }

        return lResult;
    }

    /**
     * Bit value 1 in the focused item's link-action bits turns it off.
     */
    public boolean isCachingOfSyncDataEnabled()
    {
        boolean lResult = true;
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 1) > 0)
        {
            return false;
        }

        return lResult;
    }

    /**
     * Bit value 1 in the card's action bits or bit value 2 in the focused item's link-action bits
     * turns history recording off.
     */
    public boolean isRecordingHistoryOfScreenEnabled()
    {
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        if ((lCard.iCardActionBitmaps & 1) > 0)
        {
            return false;
        }

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if ((lData.iLinkActionBitmaps & 2) > 0)
        {
            return false;
        }

        return true;
    }

    /**
     * Fills aAlert with the text of the focused item's alert: the item holds an alert number,
     * which selects an entry of the card's alert list. Example: alert "2" with the list
     * "Yes?^Sure?^Done" gives "Sure?". A non-numeric value throws NumberFormatException.
     */
    public void isAnyServerDrivenAlertAvailable(StringBuffer aAlert)
    {
        RocketalkRTMLCardData lCard = (RocketalkRTMLCardData) iCardDataObjArray.
                                      elementAt(iCurrCard);

        Vector lUIDataArray = lCard.getUIDataArrayPointer();
        RocketalkRTMLUIData lData = (RocketalkRTMLUIData)
                                    lUIDataArray.
                                    elementAt(lCard.getCurrentIndex());
        if (lData.iAlert != null)
        {
            aAlert.append(lData.iAlert);

            byte lAlertId = 0;

            lAlertId = (byte) Integer.parseInt(aAlert.toString());

            aAlert.append("");

            //now parse the complete str to get the equivalent
            //str
            getAlertTextFromAlertId(lCard, lAlertId, aAlert, true);
        }
    }

    /**
     * Puts entry aAlertId (one-based) of the card's '^'-separated alert list, or of its command
     * list when isAlert is false, into aFinalAlertText. The buffer is cleared before each entry,
     * so it ends with one entry. Example: "Yes?^Sure?^Done" and id 3 give "Done". A null list
     * leaves the buffer unchanged.
     */
    void getAlertTextFromAlertId(RocketalkRTMLCardData aCard, int aAlertId,
                                 StringBuffer aFinalAlertText, boolean isAlert)
    {

        // need to get the command text according to the alert...
        String lString = null;
        if (isAlert)
        {
            lString = aCard.iAlerts;
        }
        else
        {
            lString = aCard.iCommands;
        }

        if (lString != null)
        {
            // the entries are separated by '^'
            int lIndx = 0;

            String lToBeParsed = lString;
            lIndx = lToBeParsed.indexOf('^');

            String lStr = lString;
            String lRequiredAlert;

            for (int lCount = 0;
                 lCount < lStr.length(); lCount++)
            {
                lIndx = lStr.indexOf('^');

                if (lIndx > 0)
                {
                    aFinalAlertText.delete(0, aFinalAlertText.length());
                    aFinalAlertText.append(lStr.substring(0, lIndx));

                    if ((lIndx + 1) >= lStr.length())
                    {
                        break;
                    }
                    lStr = lStr.substring(lIndx + 1);
                }
                else
                {
                    aFinalAlertText.delete(0, aFinalAlertText.length());
                    aFinalAlertText.append(lStr);
                    lStr = "";
                }

                if (lCount == (aAlertId - 1))
                {
                    break;
                }
            }
        }
    }

    /**
     * Returns the current text of the input named aParam, exact case. When the editor sits exactly
     * on that input's rectangle, and it is not a drop-down, the editor's text is copied in first,
     * and an unchanged initial value with behaviour 1 gives null. For a selectable item, the list
     * value of the first selected item of the same scope, from that item on, is returned. Returns
     * null when nothing matches.
     */
    public String GetValueForThisParamOrScope(String aParam) {
        RocketalkRTMLCardData lFirstCard = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector iUIDataArray = lFirstCard.getUIDataArrayPointer();
        for (int i = 0; i < iUIDataArray.size(); i++) {
            RocketalkRTMLUIData lUIData = (RocketalkRTMLUIData) iUIDataArray.elementAt(i);
            // 9: input control
            if (lUIData.iContentProperty == 9) {
                RocketalkRTMLInputData data = (RocketalkRTMLInputData) lUIData.iObjPointer;
                if (data.iControlName.equals(aParam)) {
                    // a drop-down keeps its choice: the text editor may only stand where it was
                    if (iTextInputControl != null && data.iInputControlType != RocketalkRTMLInputData.InputControlDropDown) {
                        TRect iRect = new TRect(data.iControlRectX, data.iControlRectY,
                        data.iControlRectWidth, data.iControlRectHeight);
                        TRect iTextBoxRect = new TRect(iTextInputControl.getPosX(), iTextInputControl.getPosY(),
                        iTextInputControl.getWidth(), iTextInputControl.getHeight());
                        if (iRect.equals(iTextBoxRect)) {
                            if (data.iActualText != null) {
                                data.iActualText=null;
                            }
                            data.iActualText = iTextInputControl.getText().trim();
                            if (data.iInputControlType == 0 &&
                            data.iInitialValueBehaviour == 1 &&
                            data.iInitialValue != null && data.iActualText != null) {
                                if (data.iInitialValue.equals(data.iActualText)) {
                                    return null;
                                }
                            }
                        }
                        if (data.iActualText != null) {
                            return data.iActualText;
                        } else {
                            return null;
                        }
                    } else if (data.iActualText != null) {
                        return data.iActualText;
                    } else {
                        return null;
                    }
                }
            }
            // 10: list item
            else if (lUIData.iContentProperty == 10) {
                RocketalkRTMLInputData data;
                RocketalkRTMLInputData tempdata;
                data=(RocketalkRTMLInputData)lUIData.iObjPointer;
                String lScope = data.iScopeName;
                if (data.iControlName.equals(aParam)) {
                    tempdata = null;
                    for(int newi=i;newi<iUIDataArray.size();newi++) {
                        lUIData = (RocketalkRTMLUIData)iUIDataArray.elementAt(newi);
                        if (lUIData.iContentProperty != 10) {
                            continue;
                        }
                        tempdata=(RocketalkRTMLInputData) lUIData.iObjPointer;
                        if (tempdata !=null) {
                            if (lScope.equals(tempdata.iScopeName)) {
                                if (tempdata.iIsSelected == 1) {
                                    return tempdata.iListItems;
                                }
                            }
                        }
                    }
                }

            }
        }
        return null;
    }

    public int getVoicePlayBehaviourOnCurrentCard() {
        return getCurrentCardDataObj().iVoiceControl;
    }
    boolean getReplayBehaviourOnCurrentCard() {
        return getCurrentCardDataObj().iReplay;
    }
    int getVoicePlayCounterOnCurrentCard() {
        return getCurrentCardDataObj().iVoicePlayCtr;
    }
    /**
     * Resolves IHREF into an action. It runs the IQUERY validation, replaces "$name" placeholders
     * with input values, shows a confirmation alert when needed, then reads the link prefix:
     * msgto:, smsto:, tel:, gm:, dm:, http:, or anything else for handleURL. Returns 0 when a
     * destination or command was produced or the lists were closed, -111 after showing a
     * confirmation, and -1 otherwise.
     */
    int HandleLink(StringBuffer aDestination,StringBuffer aCommandText,boolean[] forSMS,int[] aAlertId,int[] aOp,boolean aOverrideConfirmation) {
        //Result is 0 if a destination or command was resolved, else -1
        //Result is -111 if a confirmation alert is shown for the current link
        StringBuffer lDestination = aDestination;
        StringBuffer lCommandText = aCommandText;
        RocketalkRTMLUIData lUIData,link;
        RocketalkRTMLInputData input;
        RocketalkRTMLCardData lCardData = (RocketalkRTMLCardData) iCardDataObjArray.elementAt(iCurrCard);
        Vector iUIDataArray = lCardData.getUIDataArrayPointer();
        link  = (RocketalkRTMLUIData)iUIDataArray.elementAt(lCardData.getCurrentIndex());
        int index = 0;
        String iTemp = null;
        String iLocalQuery = IHREF;

         // A failed validation returns -1; the query handler has already shown its alert.
         if(IQUERY!=null) {
         if (!EXECUTE_QUERY(iTemp,IQUERY,lCardData))
          return -1;
         }
         if (iQueryResult != null) {
            iQueryResult = null;
         }

        iTemp = iLocalQuery;
        //Replace Query
        for (int i = 0; i < iUIDataArray.size(); i++) {
            // Each input "$name" in the link is replaced by its text, unless the text is null or
            // is still the untouched initial value with behaviour 1. Example: "msgto:srv?text=find
            // $city" with city "north" gives "msgto:srv?text=find north".
            input = (RocketalkRTMLInputData) ((RocketalkRTMLUIData) iUIDataArray.
                    elementAt(i)).iObjPointer;
            if (((RocketalkRTMLUIData) iUIDataArray.elementAt(i)).iContentProperty ==
                    9) {
                //Get The Input
                StringBuffer iControlName = new StringBuffer("$");
                iControlName.append(input.iControlName);
                String iString;
                boolean usesDefault = true;

                index = iTemp.indexOf(iControlName.toString());

                if ((input.iInitialValueBehaviour == 1) &&
                (input.iInitialValue != null) && (input.iActualText != null)) {
                    if (input.iInitialValue.equals(input.iActualText)) {
                        usesDefault = false; //text still holds the initial value, don't substitute it
                    }
                }

                iString = iTemp;
                int offset = 0 ;
                while (index != -1) {
                    index += offset;
                    if (input.iActualText != null && usesDefault) {
                        iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(),
                                input.iActualText);
                    }
                    iString = iTemp;
                    if (input.iActualText != null && usesDefault) {
                        iString = iString.substring(index + input.iActualText.length());
                        offset = index + input.iActualText.length();
                    } else {
                        iString = iString.substring(index + iControlName.length());
                        offset = index + iControlName.length();
                    }
                    index = iString.indexOf(iControlName.toString());
                }
                iControlName=null;

         }
        else if (((RocketalkRTMLUIData) iUIDataArray.elementAt(i)).iContentProperty ==
        10) {
        //Get The Input
        StringBuffer iControlName = new StringBuffer("$");
        // A selectable item's "$name" is replaced by the list values of the selected items of its
        // scope joined with '|', for example "a|b"; type 4 stops at the first selected item.
        iControlName.append(input.iControlName);
        String iString;
        RocketalkRTMLInputData tempdata = null;
        iString = null;

        index = iTemp.indexOf(iControlName.toString());
        String lScope = input.iScopeName;
        if (index != -1) {
            for(int lIndex=i;lIndex<iUIDataArray.size();lIndex++) {
                lUIData = (RocketalkRTMLUIData)iUIDataArray.elementAt(lIndex);
                if (lUIData.iContentProperty != 10)
                    continue;
                    tempdata=(RocketalkRTMLInputData) ((RocketalkRTMLUIData) iUIDataArray.
                    elementAt(lIndex)).iObjPointer;
                    if (tempdata != null) {
                        if (lScope.equalsIgnoreCase(tempdata.iScopeName)) {
                            if (tempdata.iIsSelected > 0) {
                                if (iString != null)
                                    iString = new StringBuffer(iString).append("|").append(tempdata.
                                    iListItems).toString();
                                else {
                                    iString = tempdata.iListItems;
                                    if (input.iInputControlType == 4)
                                        break; //only the first selected item to be considered
                                }
                            }
                        }

                    }
            }
         if (iString != null) {
            iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(), iString);
         }
         else if (tempdata != null && tempdata.iListItems != null)
             iTemp = replaceAtAnyPlace(iTemp, iControlName.toString(), tempdata.iListItems);
        }
        iControlName=null;
    }

        }

        iLocalQuery = iTemp;
        iQueryResult = iLocalQuery;
        iLocalQuery = null;

        link  = (RocketalkRTMLUIData)iUIDataArray.elementAt(lCardData.getCurrentIndex());
    //There may be a confirmation alert attached to the link
        if (link.iConfirmationAlert != null && !aOverrideConfirmation) {
            // A link with a confirmation alert shows that alert from the card's alert list as
            // Yes/No and returns -111, unless aOverrideConfirmation is set.
            StringBuffer requiredAlert = new StringBuffer();
            int requiredSeq = 0;
            String seq = link.iConfirmationAlert;
            requiredSeq = Integer.parseInt(seq);

           getAlertTextFromAlertId(lCardData,requiredSeq,requiredAlert,true);
           COMMAND_HANDLER_ALERT(requiredAlert.toString(),true);
           return -111;
        }

        // Form "msgto:<dest>?text=<command>[,alert=<n>]". Example "msgto:srv?text=hi,alert=2"
        // gives destination "srv", command "hi" and alert 2. The destination "CLOSE" closes the
        // lists and returns 0. A link without '?' or "text=" returns -1.
        String lTemp = "msgto:";
        index = iTemp.indexOf(lTemp);
        if (index != -1) {
            iTemp = iTemp.substring(index + lTemp.toString().length());
            index = iTemp.indexOf('?');
            if (index != -1) {
                lTemp = iTemp.substring(0, index);
                //OK now there may be a request for closing the parent menu
                lTemp = iTemp.substring(0, index);
                if (lTemp.equalsIgnoreCase("CLOSE")){
                    closeAllMenus();
                    callPaint();
                    return 0;
                }


                iTemp = iTemp.substring(index + 1);
                String lExpr = "text=";
                String lExprAlert = ",alert=";
                index = iTemp.indexOf(lExpr);
                if (index != -1) {
                    String lCommand;
                    int tempIndex = iTemp.indexOf(lExprAlert);
                    if (tempIndex == -1){
                        lCommand = iTemp.substring(index + lExpr.length());
                        iTemp = iTemp.substring(index + lExpr.length());
                    }
                    else{
                        iTemp = iTemp.substring(index + lExpr.length());
                        tempIndex = iTemp.indexOf(lExprAlert);
                        lCommand = iTemp.substring(0,tempIndex);
                        iTemp = iTemp.substring(tempIndex + lExprAlert.length());
                        int id = Integer.parseInt(iTemp);
                        aAlertId[0] = id;
                    }
                    lDestination.append(lTemp);
                    lCommandText.append(lCommand);
                    return 0;
                }

            }
            return -1;
        }

        // Form "smsto:<number>?<text>": the part before '?' is the destination and everything
        // after it is the command text, with forSMS[0] set so keyPressed sends it as SMS.
        lTemp = "smsto:";
        index = iTemp.indexOf(lTemp);
        if (index != -1) {
            forSMS[0] = true;
            iTemp = iTemp.substring(index + lTemp.toString().length());
            index = iTemp.indexOf('?');
            if (index != -1) {
                lTemp = iTemp.substring(0, index);
                iTemp = iTemp.substring(index + 1);
                String lExpr = "text=";
                index = iTemp.indexOf(lExpr);

                lDestination.append(lTemp);
                lCommandText.append(iTemp);
                return 0;
            } else
                return -1;
        }

       // A "tel:" link becomes the destination unchanged; keyPressed hands it to the platform
       // request.
       lTemp = "tel:";
       if (iTemp.startsWith(lTemp)) {
           aDestination.delete(0,aDestination.length());
           aDestination.append(iTemp);
           return 0;
       }

       // Example "gm:agent,op=2,com=x": the command text is "agent", the op 2, the destination
       // "x", forSMS[1] is set and iKeyForAgent becomes "gm:agent,2,x". Without "op=" the caller's
       // aOp value is kept.
       lTemp = "gm:";
       String lOp="op=";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           String agent = iTemp.substring(index + lTemp.toString().length());
           lTemp = ",com=";
           String lCom = null;
           int lIndex = iTemp.indexOf(lTemp);
           if(lIndex != -1) {
               lCom = iTemp.substring(lIndex+lTemp.length());
               iTemp = iTemp.substring(0,lIndex);
               lDestination.append(lCom);
           }

           if (iTemp.indexOf(":") != -1)
              lTemp  = iTemp.substring(0,iTemp.indexOf(":"));
           if(iTemp.indexOf(lOp) != -1 && iTemp.indexOf((','))!=-1) {
                   String[] temp = UiController.iUiController.split(iTemp,",");
                   if(temp.length>1) {
                       agent = temp[0].substring(temp[0].indexOf(":")+1);
                       aOp[0] = Integer.parseInt(temp[1].substring(temp[1].indexOf(lOp) + lOp.length()));
                   }
            }

           lCommandText.append(agent);
           forSMS[1] = true;
           StringBuffer buf = new StringBuffer("gm:");
           buf.append(agent);
           buf.append(',');
           buf.append(aOp[0]);

           if (lCom !=null && lCom.length() > 0) {
               buf.append(',');
               buf.append(lCom);
               lCom=null;
           }
           UiController.iUiController.iKeyForAgent = buf.toString();
           buf = null;
           return 0;
       }

       // dm: works like gm: and also sets UiController's iDownloadTophone.
       lTemp = "dm:";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           String agent = iTemp.substring(index + lTemp.toString().length());
           lTemp = ",com=";
           String lCom = null;
           int lIndex = iTemp.indexOf(lTemp);
           if(lIndex != -1) {
            lCom = iTemp.substring(lIndex+lTemp.length());
            iTemp = iTemp.substring(0,lIndex);
            lDestination.append(lCom);
           }

           if (iTemp.indexOf(":") != -1)
              lTemp  = iTemp.substring(0,iTemp.indexOf(":"));

            if(iTemp.indexOf(lOp) !=-1 && iTemp.indexOf((','))!=-1) {
                   String[] temp = UiController.iUiController.split(iTemp,",");
                    if(temp.length>1) {
                       agent = temp[0].substring(temp[0].indexOf(":")+1);
                       aOp[0] = Integer.parseInt(temp[1].substring(temp[1].indexOf(lOp) + lOp.length()));
                   }
            }
           lCommandText.append(agent);
           forSMS[1] = true;
           StringBuffer buf = new StringBuffer("dm:");
           buf.append(agent);
           buf.append(',');
           buf.append(aOp[0]);

           if (lCom != null && lCom.length() > 0) {
            buf.append(',');
            buf.append(lCom);
            lCom=null;
           }
           UiController.iUiController.iKeyForAgent = buf.toString();
           UiController.iUiController.iDownloadTophone = true;
           buf = null;
           return 0;

       }

       // For an http link, a leading quote and an "iurl:" prefix are removed and the link up to
       // "::" is opened by the platform request. A part after "::" with ";text=" gives the
       // destination, dropping its first five characters, and the command text, and returns 0;
       // otherwise -1.
       lTemp = "http:";
       index = iTemp.indexOf(lTemp);
       if (index != -1) {
           if (iTemp.indexOf('\"') == 0)
               iTemp = iTemp.substring(1);
            String iUrl = "iurl:";
            int iurlIndex = iTemp.indexOf(iUrl);
            if (iurlIndex == 0) {
                iTemp = iTemp.substring(iUrl.length());
            }
           index = iTemp.indexOf("::");
           String tempsms = "";
           if (index != -1) {
                tempsms=iTemp.substring(index + 2);
                iTemp = iTemp.substring(0,index);
           }
           UiController.iUiController.platFormRequest(iTemp);
           if (tempsms.length() > 0) {
               forSMS[1] = true;
               aAlertId[0] = -1;
               String tempText = ";text=";
               index = tempsms.indexOf(tempText);
               if (index != -1) {
                   String sms = tempsms.substring(0,index);
                   sms = sms.substring(5);
                   lDestination.append(sms);
                   lCommandText.append(tempsms.substring(index + tempText.length()));
                   return 0;
               }
               return -1;
           }
           return -1;
       }

         // Any other link goes to handleURL, which jumps cards or switches screens; this method
         // still returns -1.
         handleURL(new StringBuffer(iTemp));
         return -1;
    }


}
