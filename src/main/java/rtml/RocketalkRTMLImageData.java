/*
 * Describes one image component: its bitmap, size, spacing, percentage size, caption, alignment,
 * location, and sub-image and mask data. The constructor loads a placeholder icon from the
 * application resources through setImageBitmap, so until another bitmap is set the size is that
 * icon's size. Component height and width add spacing and any caption to the image size for
 * layout.
 */
package rtml;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class RocketalkRTMLImageData
{
	public  int     iImageDataId;
	public Image iBitmap;
	public Image iImageSize;
	public int	iImageWidth;
	public int	iImageHeight;
	public int	iImageVerticalSpace;
	public int	iImageHorizontalSpace;
	public int	iPercentWidth;
	public int	iPercentHeight;
	public String iCaption;
	public int iCaptionHeight;
	public int iCaptionWidth;
	public boolean  iIsSelfDestructImgObj;
	public boolean iIsProcessed;
	private final int VERTICAL_MARGIN = 4;
	public byte iImageAlignment;
	public   byte iImageLocation;
	public int iBelongsToLineId;

	public boolean iIsGif;
	public boolean iDiscardImageProportion; // When set, the bitmap's own size does not overwrite the image size
	//The sub image data
	String iSubImageStr;
	String iSubImageStr_UnSel;
	//Sub image size: Width, Height, Margin

	int iSubImgWidth;
	int iSubImgHeight;
	int iSubImageMargine;
	int iSubImageLocation;
	int iMaskImageType;
	int iMaskImageDataId;
	int   iDrawOffsetForImage;
	int   iTopOffsetForImageBorderDraw;
	int   iBottomOffsetForImageBorderDraw;


	public RocketalkRTMLImageData()
	{
		// Placeholder bitmap until the real image is set
		try
		{
			// If the resource cannot be read the IOException is swallowed, leaving iBitmap null
			// and the size at 0.
			this.setImageBitmap(Image.createImage("/icons/jpg.png"));
		}
		catch(IOException e){}

	}

	public Image getImageBitmap()
	{
		return iBitmap;
	}

	/**
	 * Sums image height, the margin of 4, vertical spacing and, only when a caption is set, its
	 * height; e.g. 40 + 4 + 2 + 12 = 58 with a caption, 46 without.
	 */
	public int getComponentHeight()
	{
		int height = 0;
		height += iImageHeight;
		height += VERTICAL_MARGIN;
		height += iImageVerticalSpace;
		if( iCaption != null) height += iCaptionHeight;
		return height;
	}

	/**
	 * Width is the image width, with negative widths counted as 0, plus the horizontal spacing;
	 * e.g. 40 + 3 = 43.
	 */
	public int getComponentWidth()
	{
		int width = 0;
		if(width < iImageWidth) width = iImageWidth;
		width += iImageHorizontalSpace;
		return width;
	}

	public int getImageDataId()
	{
		return iImageDataId;
	}

	public boolean getBitmapOwnership()
	{
		return iIsSelfDestructImgObj;
	}

	public int getImageHorizontalSpace()
	{
		return iImageHorizontalSpace;
	}

	public int getImageVerticalSpace()
	{
		return iImageVerticalSpace;
	}

	public int getImageWidth()
	{
		return iImageWidth;
	}

	public int getImageHeight()
	{
		return iImageHeight;
	}

	public int getPercentageHeight()
	{
		return iPercentHeight;
	}

	public int getPercentageWidth()
	{
		return iPercentWidth;
	}

	public boolean isProcessed()
	{
		return iIsProcessed;
	}

	public byte getImageAlignment()
	{
		return iImageAlignment;
	}

	public void setImageAlignment(byte aAlignment)
	{
		iImageAlignment = aAlignment;

	}

	/**
	 * Unless iDiscardImageProportion is set, the bitmap's own size overwrites the stored size, so
	 * call setImageSize afterwards to force a size; a null bitmap throws NullPointerException here
	 * unless that flag is set.
	 */
	public void setImageBitmap(Image aBitmap)
	{
		iBitmap = aBitmap;

		if(!iDiscardImageProportion )
		{
		   iImageWidth  = aBitmap.getWidth();
         iImageHeight =aBitmap.getHeight();
		}
	}

	public void setImageDataId(int aImgDataId)
	{
		iImageDataId = aImgDataId;
	}

	public void setImageVerticalSpace(int aVerticalSpace)
	{
		iImageVerticalSpace = aVerticalSpace;
	}

	public void setImageHorizontalSpace(int aHorizontalSpace)
	{
		iImageHorizontalSpace = aHorizontalSpace;
	}

	public void setBitmapOwnership(boolean aOwnership)
	{
		iIsSelfDestructImgObj  = aOwnership;
	}

	public void setImageSize(int aWidth,int aHeight)
	{
		iImageWidth		= aWidth;
		iImageHeight	= aHeight;
	}

	public void setPercentageHeight(int aPercentageHeight)
	{
		iPercentHeight = aPercentageHeight;
	}

	public void setPercentageWidth(int aPercentageWidth)
	{
		iPercentWidth = aPercentageWidth;
	}

	public void setIsProcessed(boolean aVal)
	{
		iIsProcessed = aVal;
	}

	/**
	 * Gives an empty string in place of null, while getComponentHeight still tests the field
	 * itself for null.
	 */
	public String getImageCaption()
	{
		if(iCaption == null) return "";
		else
			return iCaption;
	}

	public void setImageCaption(String aCaption)
	{
		iCaption = aCaption;
	}
}
