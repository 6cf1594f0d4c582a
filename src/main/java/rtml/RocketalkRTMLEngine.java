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

public class RocketalkRTMLEngine extends OtsItemCtl implements ImageScaleNotifier
{
	
	public final byte iImageAlignment = 0;
	private final byte ParseChunk  = 1;
	private final byte CaptionMiddle  = 2;

	private final byte CrawlInitialize  = 0;
	private final byte CrawlLeft  = 1;
	private final byte CrawlRight  = 2;
	private final byte CrawlUp  = 3;
	private final byte CrawlDown  = 4;

	private int iCurrCard;
	private int iPrevCard;
	private Vector iControlArray;
	private Vector iCardDataObjArray;
	private Vector iFontDataObjArray;
	private Vector iImageDataObjArray;
	private Vector iMenuDataObj;
	private Vector iFontArray;
	private Vector iImageData;
	private OtsImageCtl iImageConverter;
	private int  iImageIdxToProcess;
	private int iTotalImageProcessed;
	private RocketalkRTMLBodyData iBodyAttribute;
	private RocketalkRTMLParser iParser;
	private int iCardDataStartOffset;
	private byte iParsingMode;
	private byte iCaptionOption;

	private int iControlRectX;
	private int iControlRectY;
	private int iControlRectWidth;
	private int iControlRectHeight;

	private final byte ErrNone = 0;
	private final int GRIDMODE_OFFSET = 4;
	private final byte DEFAULT_FONT_SIZE = 3;
	private final byte VERTICAL_MARGIN = 10;
	private final byte UNITS_TO_SCROLL = 25;
	private final byte ATTRIBUTE_ARRAY_GRANULARITY = 10;
	private boolean iIsCancelled;

	public OtsListBoxCtl iMenuList;
	public String iOpeningCardName;

	int iCurrentCategoryCardIndex;
	Vector iAvailableCategories;
	Vector iCategoryIds;
	Vector iCachedImages = null;

	private final byte DEFAULT_SCROLLBAR_WIDTH  = 3;
	float iXRatioY;
	float iScrollBarHeight;
	public boolean iShowScrollBar;

	private int iGifImageId = -1;
	private OtsVideo iGifPlayer;

	private static final int anchorPoint =  20;
	int iCardIds;

	public final int CardGlobal = 0;
public final int CardEmbedded = 1;

	public final int ImageDataTypeJpeg  = 0;

	public final int SubImageLoc_TOP = 0;
	public final int SubImageLoc_BOTTOM = 1;
	public final int SubImageLoc_LEFT = 2;
	public final int SubImageLoc_RIGHT = 3;
	public final int iVerticalMargin = 4;

	boolean iImageTagEncountered;
	OtsTextBoxCtl iTextInputControl;
	RocketalkRTMLCardData iReferenceCardForQueryHandler;
	String iQueryResult;
	public final int Command_isempty = 0;
	public final int Command_validate = 1;
	public final int Command_alert = 2;

	private String iTextData;
	int iStatRecorded = 0;

	String IQUERY = null, IHREF = null;

	String sep = "";
	private int iIsAlertFromMenu = 0;
	public boolean iIsVoiceAvailableInMessage = false;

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

	public void setNewOpeningCardName(String aOpeningCardName)
	{
		iOpeningCardName = aOpeningCardName;
	}

	public int setNewData(String aRtml, byte[][] aImgArray)
	{
		RocketalkRTMLCardData  CARD;
		int loop = 0;
		int error = 0;
		iImageIdxToProcess = 0;
		loadAllFonts();
		iImageData.removeAllElements();
		iCardDataObjArray.removeAllElements();
		iImageDataObjArray.removeAllElements();
		int index = 0;

		iParser = new RocketalkRTMLParser(this);
		if (null == iParser) return -1;
		//Check for separator according to the header.

		String version= "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";

		index = aRtml.indexOf(version);

		if(index != -1)
			aRtml = aRtml.substring(index + version.length());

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
			try{

				aImgArray = new byte[1][1];
				InputStream is = (getClass().getResourceAsStream("/icons/loading.gif"));
				aImgArray[0]= new byte[is.available()];
				is.read(aImgArray[0],0,aImgArray[0].length);
			}
			catch(IOException e ){  }

		}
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
		error = processRTML(aRtml,dummyData,false);
		if (error != ErrNone)
			return -1;

		for(int i =0;i<iCardDataObjArray.size();i++)
		{
			error = processRTMLForCards((RocketalkRTMLCardData)iCardDataObjArray.elementAt(i));
			if (error != ErrNone)
				return -1;
		}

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
			if (iParsingMode == ParseChunk)
				maxCount = 1;
			else
				maxCount = iCardDataObjArray.size();

			if (maxCount > iCardDataObjArray.size())
				return -1;

			int processedCards = 0;
			int i = 0;
			for(i= iFirstCardToProcess,processedCards=0;processedCards < maxCount && i<iCardDataObjArray.size();i++,processedCards++)
			{
				iCurrCard = iFirstCardToProcess; // reset iCurrCard to first card when new data arrived.

				if(iFirstCardToProcess == i)
					((RocketalkRTMLCardData)(iCardDataObjArray.elementAt(i))).iStatRecordCount++;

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
			iCurrCard = iFirstCardToProcess;
			crawler(CrawlInitialize);
			processAllImages();
		}
		return error;
	}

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

	public void stopImageProcessing()
	{
		iIsCancelled = true;
		// Stop the gif player if running
		stopGifPlayer(true);
		if(iImageConverter != null)
			iImageConverter.stopScaling(true);
		iImageDataObjArray.removeAllElements();
	}

	public int processAllImages()
	{
		iImageIdxToProcess = 0;
		if(Runtime.getRuntime().freeMemory() < 512000)
		{
			System.gc();
		}
		for( ;iImageIdxToProcess < iImageDataObjArray.size();)
		{
			RocketalkRTMLImageData imageObj = (RocketalkRTMLImageData)iImageDataObjArray.elementAt(iImageIdxToProcess);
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
				int widthAndHeight[] = new int[]{32,32};
				checkForHeightAndWidthOfImage(imageObj, iTempBitmap, widthAndHeight);
				iIsCancelled = false;
				if(iImageConverter != null)
					iImageConverter.stopScaling(false);
				if(iTempBitmap.getWidth() == widthAndHeight[0] && iTempBitmap.getHeight() == widthAndHeight[1])
				{
					imageOperationComplete(iTempBitmap);
					return 0;
				}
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

	private void checkForHeightAndWidthOfImage(RocketalkRTMLImageData imgData, Image img, int aWidthHeight[])
	{
		int availableHeight = iControlRectHeight;
		int availableWidth = iControlRectWidth;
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
			availableWidth = (availableWidth * imgData.getPercentageWidth()/100);
			int imageHeight = img.getHeight();
			int imageWidth  = img.getWidth();
			int percent = 0;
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

	void imageEncountered(boolean aOption)
	{
		iImageTagEncountered = aOption;

	} // end of imageEncountered

}
