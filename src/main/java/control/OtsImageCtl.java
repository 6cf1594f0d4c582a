/*
 * Shows one or several pictures or clips in a UI item, drawing the current one centred into an
 * off-screen buffer that paint copies to the screen. Content arrives as a URL, an Image, byte
 * arrays or file paths; the array setters drop nulls and call initialiseWithNewData, which fits
 * the first item to the screen and queues scaling on a Timer whose task returns through
 * executeTask to imageOperationComplete, filling the current slot and repainting. Left and right
 * keys repeat that per item via getScaledImage, select toggles OtsVideo playback, and videoEvent
 * updates the softbar. The static iStopScaling flag, shared by every instance, cuts a running
 * scale short.
 */
package control;

import core.UiController;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AllDisplays;
import ui.InboxUi;
import ui.UiNotifier;

import util.DBOperation;
import util.OtsVideo;
import util.VideoListener;

/**
 * Acts as its own scaling listener and notifier: the task it schedules is handed this control and
 * TASK_IMAGE_SCALING, the value executeTask switches on, and videoEvent receives events from the
 * OtsVideo player it owns.
 */
public class OtsImageCtl extends OtsItemCtl  implements OtsSchedularListener,ImageScaleNotifier ,VideoListener
{

	/**
	 * Task code wrapped in an Integer for OtsSchedularTask; executeTask acts only on this value
	 * and returns for any other.
	 */
	private final byte TASK_IMAGE_SCALING = 2;
	/**
	 * Pixels moved per arrow key press when adjusting iImageX or iImageY.
	 */
	private final byte SCROLL_OFFSET = 6;

	// To hold actual picture
	private Image iImage[];

	// Path of the image to load when required
	private String iUrl;	
	/**
   * Image Variable Declarations
   */
	private Image iDummyIcon; // Dummy image shown in place of the actual image
	/**
	 * Loaded lazily from a bundled resource by getDefaultVideoImage, and also used as the scaling
	 * source for GIF or video paths.
	 */
	private Image iDummyVideoIcon; //Dummy image to show in case video is not playing.

	/**
	 * setParams resets this to half the buffer width; left and right keys move it within clamps
	 * when only one item is shown.
	 */
	private int iImageX;
	/**
	 * Kept at or below 0 by the up key and no lower than screen height minus iDy by the down key.
	 */
	private int iImageY;

	// Off-screen buffer use to draw the screen
	private Image m_screenBuf;
	/**
	 * Drawing context of m_screenBuf; null until setParams first runs, so paint draws nothing
	 * before then because its exception is swallowed.
	 */
	private Graphics m_bufferGraphics;

	//To hold the image for scalling.
	private Image iImageToScale;
	/**
	 * Target size for the next scaling task; set by initialiseWithNewData or getScaledImage and
	 * then overwritten by the synchronized scaleImageToDimention.
	 */
	private int   iScaledImage_W;
	private int   iScaledImage_H;


	//To notify the parent when resizing of Image is done.
	private ImageScaleNotifier iScalerParent;

	// Total number of images
	private int iTotalImages;

	//To hold raw data of all images
	private byte iAllImageData[][];

	/**
	 * Compacted file paths with no null entries; consulted only when iAllImageData is null, except
	 * in startPlaying, which prefers paths.
	 */
	private String[] iAllImagePath;

	// To hold value to stop scalling
	private static boolean  iStopScaling ;

	/**
	 * Fit bounds for scaling, set to the full screen size by setDimention and zero until it runs.
	 */
	private int 			iScaleDx;
	private int				iScaleDy;

	/**
	 * Created in the constructor and reused for every GIF or video played; close stops and drops
	 * it.
	 */
	private OtsVideo iVideoPlayer ;

	/**
	 * Media kinds returned by getCodecType; for paths only the .3gp and .gif extensions are
	 * detected, so TYPE_MP4 comes only from byte data.
	 */
	public static final byte TYPE_GIF = 1;
	public static final byte TYPE_3GP = 2;
	public static final byte TYPE_MP4 = 3;
	public static final byte TYPE_OTHER = 4;

	/**
	 * Playback state before the first select press; startPlayingCurrent refreshes it from the
	 * player on every press.
	 */
	private final byte STATE_NONE  	= -1;
	private byte iCurrstate 		= STATE_NONE;

	/**
	 * Index of the shown item in iImage, iAllImageData and iAllImagePath alike; the left and right
	 * keys wrap it over 0 to iTotalImages-1.
	 */
	private int iCurrIndex = 0;

	/**
	 * Drops every image, buffer and content reference, clears the softbar middle label and stops
	 * playback; afterwards the control holds no player, so getIVideoPlayer returns null.
	 */
	public void close()
	{
		if( null != iImage )
		{
			for (int i = 0; i < iImage.length; i++) {
				iImage[i] = null;
			}

			iImage = null;
		}

		m_screenBuf 	= null;
		iImageToScale 	= null;
		iDummyIcon 		= null;
		iDummyVideoIcon = null;
		iAllImagePath	= null;
		iAllImageData 	= null;
		AllDisplays.iSelf.setSoftbarMiddleText(null);
		
		if( null != iVideoPlayer )
		{
			iVideoPlayer.stopVideoPlayRecord();
		}
		iVideoPlayer = null;
		iUrl = null;
	}
	
	public OtsVideo getIVideoPlayer() {
		return iVideoPlayer;
	}

	/**
	 * Lazily fills the current slot from getImage when it is empty and a URL is known; any
	 * exception, including one from a buffer not yet built by setParams, is swallowed and that
	 * frame is skipped.
	 */
	public void paint(Graphics g) {

		if(!iIsActive)
		{
			return ;
		}

		try {

			if (null == iImage || null == iImage[iCurrIndex]) {
				// If image is empty and url is empty then
				if (iUrl == null) {
					return;
				}
				// Content set only through setParam or setImageUrl has no array yet, so a one-slot
				// array is made at index 0.
				if (null == iImage) {
					iCurrIndex = 0;
					iImage = new Image[1];
				}
				// We set the value of image
				iImage[iCurrIndex] = getImage();
			}

			/*
             * Now OffScreen Image  code. draws image inside offscreenbuffer and
             * simply dumps the buffer when paint is called.
             */
			m_bufferGraphics.setColor(iBgColor);
			// Clearing the whole buffer with the background colour first means a smaller picture
			// leaves no remains of the previous one.
			m_bufferGraphics.fillRect(0, 0, iDx, iDy);
			m_bufferGraphics.drawImage(iImage[iCurrIndex],iDx/2, iDy/2, 
					Graphics.VCENTER | Graphics.HCENTER);
			// With several slots a counter such as <2/5> (index 1 of five) is drawn right-aligned
			// on a white box at the top edge, its width measured in iFont.
			if(iImage.length > 1)
			{
				m_bufferGraphics.setFont(iFont);
				StringBuffer str = new StringBuffer("<");
				str.append(iCurrIndex+1);
				str.append('/');
				str.append(iImage.length);
				str.append('>');
				int wd = iFont.stringWidth(str.toString());
				m_bufferGraphics.setColor(0xFFFFFF);
				m_bufferGraphics.fillRect(iDx - wd ,0 , wd , iFont.getHeight());
				
				m_bufferGraphics.setColor(0);
				m_bufferGraphics.drawString(str.toString(), iDx, 0, Graphics.RIGHT | Graphics.TOP);
				str = null;

			}
				// Only the finished buffer reaches the screen, at the item's top-left corner.
				g.drawImage(m_screenBuf, iX, iY, Graphics.LEFT | Graphics.TOP);

		} catch (Exception ex) {
			//Do Nothing
		}
	}

	/**
	 * Handles arrow and select keys by their negative key codes, then repaints; any exception is
	 * swallowed, which also skips the repaint.
	 */
	public void keyPressed(int aKeyCode) {

		try {

			switch (aKeyCode) {
			// Left key
			case -3:

				if( null != iImage && 1 < iImage.length )
				{
					// The shared stop flag makes a scaling loop still running for the old item
					// quit and its result be discarded; emptying the old slot means a later visit
					// finds it null and refills it through getImage.
					stopScaling(true);
					iImage[iCurrIndex] = null;
					if(iCurrIndex == 0)
					{
						// Wraps from the first item to the last; with 5 items index 0 becomes 4.
						iCurrIndex = iTotalImages-1;
					}
					else
					{
						iCurrIndex--;
					}
					iImage[iCurrIndex] = getImage();
					// Rebuilds the scaling source for the new index and queues its scale; the
					// placeholder from getImage is shown until imageOperationComplete replaces it.
					getScaledImage(iCurrIndex);
				}

				else if (iDx > UiController.iUiController.iScreenWidth)
				{
					if (iImageX + SCROLL_OFFSET < (iDx / 2))
					{
						iImageX += SCROLL_OFFSET;
					}
					else
					{
						iImageX = (iDx / 2);
					}

				}
				break;

			// Right key
			case -4:

				if( null != iImage &&  1 < iImage.length )
				{
					stopScaling(true);
					iImage[iCurrIndex] = null;
					if(iCurrIndex == iTotalImages - 1)
					{
						// Wraps from the last item back to index 0.
						iCurrIndex = 0;
					}
					else
					{
						iCurrIndex++;
					}
					iImage[iCurrIndex] = getImage();
					getScaledImage(iCurrIndex);
				}
				else if (iDx > UiController.iUiController.iScreenWidth)
				{
					// The right clamp is screen width minus half the item width: with a 240 screen
					// and iDx 400, iImageX stops at 40.
					if (iImageX - SCROLL_OFFSET > UiController.iUiController.iScreenWidth
							- (iDx / 2))
					{
						iImageX -= SCROLL_OFFSET;
					}
					else
					{
						iImageX =  UiController.iUiController.iScreenWidth
								- (iDx / 2);
					}
				}
				break;

			// Up key
			case -1:

				// No size check here: iImageY climbs by 6 per press and is capped at 0, the top of
				// its range.
				if (iImageY + SCROLL_OFFSET < 0)
				{
					iImageY += SCROLL_OFFSET;
				}
				else
				{
					iImageY = 0;
				}
				break;

			// Down key
			case -2:

				// Down moves only for items taller than the screen; with a 320 screen and iDy 500
				// the floor is -180.
				if (iDy > UiController.iUiController.iScreenHeight)
				{
					if (iImageY - SCROLL_OFFSET > UiController.iUiController.iScreenHeight
							- iDy)
					{
						iImageY -= SCROLL_OFFSET;
					}
					else
					{
						iImageY =  UiController.iUiController.iScreenHeight
								- iDy;
					}
				}

				break;
				
			// Select key
			case -5:				
				// Select toggles playback of the current item through startPlayingCurrent.
				startPlayingCurrent();
				break;
			default:
				break;
			}
			callPaint();

		} catch (Exception ex) {
			//Do Nothing
		}

	}

	/**
	 * Sets position and URL and empties the image array, so the next paint fills the slot through
	 * getImage.
	 */
	public void setParam(int x, int y, String aUrl) {
		iX = x;
		iY = y;
		iUrl = aUrl;
		iImage = null;
	}
	
	/**
     * setImage     :	Supply an image to be set directly
     * Param        : 	aImage
     * Return       : 	void
     */
	public void setImage(Image aImage) throws Exception
	{
		// A null image is ignored; otherwise only the slot at iCurrIndex is replaced and setParams
		// rebuilds the buffer for the current size.
		if ( null == aImage )
			return;

		iTotalImages = 1;
		if (null == iImage) {
			iCurrIndex = 0;
			iImage = new Image[1];
		}
		iImage[iCurrIndex] = aImage;
		setParams();
	}

	/**
     * setImageUrl  :	Supply an Url to Image to be gotten when required
     * Param        : 	aUrl
     * Return       : 	void
     */
	public void setImageUrl(String aUrl) 
	{
		// Null or empty URLs leave the current content as it is; otherwise the images are dropped
		// so paint fills the slot through getImage again.
		if (null == aUrl || 0 == aUrl.length())
		{
			return;
		}

		iUrl = aUrl;
		iImage = null;
	}

	/**
	 * Builds a fresh buffer the size of the item clamped to the controller's width and height,
	 * e.g. a 400 by 200 item on a 240 by 320 screen gets 240 by 200, and centres iImageX in it;
	 * Image.createImage throws for a zero width or height.
	 */
	private void setParams()  throws Exception
	{
		int  w = 0;
		int  h = 0;

		if(iDx <= UiController.iUiController.getWidth())
			w = iDx;
		else
			w = UiController.iUiController.getWidth();

		if(iDy <= UiController.iUiController.getHeight())
			h = iDy;
		else
			h = UiController.iUiController.getHeight();

		iImageX = w/2;
		m_screenBuf = null;
		// Accordingly set the buffer.
		m_screenBuf = Image.createImage(w, h);

		m_bufferGraphics = m_screenBuf.getGraphics();

	}

	/**
	 * Loads the video placeholder once and caches it; if the resource cannot be read the
	 * IOException is swallowed, null is returned and the next call tries again.
	 */
	private Image getDefaultVideoImage()
	{
		if( null == iDummyVideoIcon )
		{
			//Get a default video wallpaper.
			try 
			{
				iDummyVideoIcon = Image.createImage("/icons/video_default.png");
			}
			catch(IOException ex)
			{
				//Do Nothing.
			}
		}


		return iDummyVideoIcon;   
	}

	/**
     * getImage     :	Will return Image.
     * Param        : 	NONE
     * Return       : 	Image
     * Specs        : 	If no current image is set, the dummy icon is loaded from the url,
     * 					or the already loaded dummy icon is used as current image.
     */
	public Image getImage() throws Exception 
	{

		// When the slot is empty and no placeholder is cached, the first call only loads it from
		// iUrl and still returns the empty slot; a later call copies the placeholder into the slot
		// and rebuilds the buffer.
		if ( null == iImage || null == iImage[iCurrIndex] ) 
		{
			// We will get the dummy image only if url is not null.
			if ( null == iDummyIcon && iUrl != null )
			{
				try
				{
					iDummyIcon = Image.createImage(iUrl);
				}
				catch(Exception ex)
				{
					// Load failures reach the caller unchanged.
					throw ex;
				}
			} 
			else 
			{
				// Set the dummy image as image just to display something on
				// itemcontrol area.
				iImage[iCurrIndex] = iDummyIcon;
				setParams();
			}
		}
		return iImage[iCurrIndex];
	}


	
   /**
    * Resetting the static stop flag here affects every instance, as the flag is shared; the
    * control starts active so paint draws.
    */
   public OtsImageCtl(UiNotifier aParent ) 
   {
      iVideoPlayer = new OtsVideo();
      iStopScaling = false;
      iParent   = aParent;
      iIsActive = true;
   }


   /**
    * Keeps the non-null entries in order, e.g. {a, null, b} becomes {a, b}; a null argument
    * changes nothing. If every entry is null, iAllImageData becomes null and initialiseWithNewData
    * falls back to any earlier path list.
    */
   public void setNewImageData(byte aAllImageData[][]) throws Throwable
   {
      if( null == aAllImageData )
      {
         //Invalid parameter passed.
         return ;
      }

      int len = 0;

      byte data[][] = null;

      int count = 0;

      for (int i = 0; i < aAllImageData.length; i++) 
      {
          if(aAllImageData[i] != null)
          {
        	  count++;
          }

      }

      // Counting first lets the compacted array be sized exactly.
      if(0 < count)
      {
    	  data = new byte[count][];

    	  for (int i = 0; i < aAllImageData.length; i++) 
    	  {
    		  if(aAllImageData[i] != null)
    		  {
    			  data[len++] = aAllImageData[i];
    		  }
    	  }

      }

      iAllImageData  = data;
      initialiseWithNewData();


   }
   
   /**
    * Null or empty input is ignored and all-null input throws; iAllImageData is left untouched, so
    * if byte data was set before, initialiseWithNewData still prefers it over these paths.
    */
   public void setNewImagePath(String  aAllImagePath[]) throws Throwable
   {

	   if( null == aAllImagePath || 0 == aAllImagePath.length )
	   {
		   //Invalid parameter passed.
		   return ;
	   }

	   Vector path = new Vector();

	   for (int i = 0; i < aAllImagePath.length; i++) 
	   {
		   if(aAllImagePath[i] != null)
		   {
			   path.addElement(aAllImagePath[i]);
		   }

	   }

	   int size = path.size();

	   if( 0 == size )
	       throw new Exception("All Images invalid");
	   else
	   {
	       iAllImagePath = new String[size];
           path.copyInto(iAllImagePath);
           initialiseWithNewData(); 
	   }
   }

   /**
    * Reads the first 11 bytes as text: GIF data begins with the ASCII signature GIF, otherwise
    * bytes 8 to 10 are compared with 3gp or mp4 ignoring case, and anything else is TYPE_OTHER.
    * Data shorter than 11 bytes makes System.arraycopy throw.
    */
   private byte getCodecType(byte[] aImageData)
   {
       byte[] mime = new byte[11];

       byte ret = TYPE_OTHER;
       System.arraycopy(aImageData,0,mime,0,11);
       String mimeType = new String(mime);
       if(mimeType.startsWith("GIF"))
       {
           ret = TYPE_GIF;
       }
       else if (mimeType.toLowerCase().endsWith("3gp"))
       {
           ret = TYPE_3GP;
       }
       else if(mimeType.toLowerCase().endsWith("mp4"))
       {
           ret = TYPE_MP4;
       }
       mime = null;
       mimeType = null;
       return ret;
   }

   /**
    * Resets to the first item, fills every slot with the placeholder from getImage, chooses a
    * scaling source for item 0 by its type, fits its size to iScaleDx by iScaleDy, starts GIF
    * playback or offers Play for video, then queues the scale and rebuilds the buffer. Byte data
    * takes precedence over paths.
    */
   private void initialiseWithNewData() throws Exception
   {
      try 
      {
          byte imageType = OtsImageCtl.TYPE_OTHER;

    	  iCurrIndex = 0;

          iImageToScale = null;

          iImage 	= null;

          int length = 0;

          if ( null != iAllImageData )
              length = iAllImageData.length;
          else if( null != iAllImagePath )
              length = iAllImagePath.length;

          iImage = new Image [ length ];

          iImage[0] = getImage();

          // Every slot starts as the same placeholder; only the current slot later receives a
          // scaled picture.
          for (int i = 1; i < length; i++) 
          {
              iImage [i] = iImage[0];
          }
          if( null != iAllImageData )
          {
              imageType = getCodecType(iAllImageData[ 0 ]);
              // GIF and still data are decoded directly; video data can't be decoded as an image,
              // so the placeholder is scaled instead.
              switch(imageType)
              {
                  case OtsImageCtl.TYPE_GIF:
                  {
                      iImageToScale = Image.createImage(iAllImageData[ 0 ],0,iAllImageData[ 0 ].length);
                  }
                  break;
                  case OtsImageCtl.TYPE_3GP:
                  case OtsImageCtl.TYPE_MP4:
                  {
                      iImageToScale = getDefaultVideoImage();
                  }
                  break;
                  case OtsImageCtl.TYPE_OTHER:
                  {
                      iImageToScale = Image.createImage(iAllImageData[ 0 ],0,iAllImageData[ 0 ].length);
                  }
                  break;
              }
          }
          else if( null != iAllImagePath )
          {
               // Paths are classified by extension only; a GIF path is scaled from the video
               // placeholder rather than read, while other files are read through DBOperation and
               // decoded.
               if( iAllImagePath[ 0 ].toLowerCase().endsWith(".3gp") )
                   imageType = OtsImageCtl.TYPE_3GP;
               else if ( iAllImagePath[ 0 ].toLowerCase().endsWith(".gif"))
                   imageType = OtsImageCtl.TYPE_GIF;

               switch(imageType)
               {
                  case OtsImageCtl.TYPE_GIF:
                  case OtsImageCtl.TYPE_3GP:
                  case OtsImageCtl.TYPE_MP4:
                  {
                      iImageToScale = getDefaultVideoImage();
                  }
                  break;
                  case OtsImageCtl.TYPE_OTHER:
                  {
                       byte[] data = DBOperation.getInstance().getFileData(iAllImagePath[0]);
                       iImageToScale = Image.createImage(data,0,data.length);
                       data = null;
                  }
                  break;
               }


          }

          int imageHeight = iImageToScale.getHeight();
          int imageWidth  = iImageToScale.getWidth();


          // Fits inside the bounds keeping the aspect ratio and only ever shrinks: the longer side
          // is scaled first, then the other is checked again. E.g. 480 by 640 into 240 by 320:
          // percent 320*100/640 = 50, height 320, width 480*50/100 = 240, which fits. A 400 by 100
          // picture takes the else branch: percent 60, width 240, height 60. Equal sides also take
          // the else branch.
          if(imageHeight > iScaleDy || imageWidth > iScaleDx)
          {
              int percent = 0;

              if(imageHeight > imageWidth)
              {
                  percent = (iScaleDy * 100)/imageHeight;

                  imageHeight = iScaleDy;

                  imageWidth  = (imageWidth * percent)/100;

                  if( imageWidth > iScaleDx)
                  {
                      percent = (iScaleDx * 100) / imageWidth;

                      imageWidth 	= iScaleDx;

                      imageHeight = (imageHeight * percent)/100;
                  }
              }
              else
              {
                  percent = (iScaleDx * 100) / imageWidth;

                  imageWidth 	= iScaleDx;

                  imageHeight = (imageHeight * percent)/100;

                  if ( imageHeight > iScaleDy)
                  {
                      percent = (iScaleDy * 100)/imageHeight;

                      imageHeight = iScaleDy;

                      imageWidth  = (imageWidth * percent)/100;
                  }
              }

          }

          iScaledImage_W = imageWidth;
          iScaledImage_H = imageHeight;

          iTotalImages  = length;

          // Any playing clip is stopped and the label cleared before the new first item sets its
          // own.
          stopImagePlay();
          AllDisplays.iSelf.setSoftbarMiddleText(null);
          // GIF playback makes the player's size the target; video keeps the placeholder's native
          // size and labels the middle softkey Play.
          if( OtsImageCtl.TYPE_GIF == imageType )
          {
              startPlaying(false , iCurrIndex ,"image/gif");
              iScaledImage_W = iVideoPlayer.getWidth();
              iScaledImage_H = iVideoPlayer.getHeight();
          }
          else if( OtsImageCtl.TYPE_3GP == imageType || OtsImageCtl.TYPE_MP4 == imageType )
          {
              iScaledImage_W = iImageToScale.getWidth();
              iScaledImage_H = iImageToScale.getHeight();
              AllDisplays.iSelf.setSoftbarMiddleText("Play");
          }
          
          // The flag must be cleared before queuing, since a set flag would make the new scale
          // return null at once.
          stopScaling(false);

          scaleImageToDimention( iImageToScale , 
                                 iScaledImage_W ,
                                 iScaledImage_H ,
                                 this );

          setParams();
      }
      catch(java.lang.OutOfMemoryError oom)
      {
    	  // Collects garbage, then rethrows the OutOfMemoryError so the caller still sees it.
    	  System.gc();
          throw oom;
      }
      catch(Exception ex)
      {
          throw ex;
      }
   }

   /**
    * Nearest-neighbour resize: for each target pixel the clip is set to that one pixel and the
    * whole source is drawn shifted so source pixel (x*sw/nw, y*sh/nh) lands there. E.g. 480 to 240
    * wide, x = 10 gives dx 20 and the source is drawn at -10. The shared stop flag is checked on
    * every pixel; if set, null is returned, else an immutable copy of the result.
    */
   public static Image scaleImageToDimention(Image image,int aNewWidth, int aNewHeight)throws java.lang.OutOfMemoryError
   {
	   int sourceWidth =  image.getWidth();
	   int sourceHeight = image.getHeight();

	   Image thumb = Image.createImage(aNewWidth, aNewHeight);
	   Graphics g = thumb.getGraphics();

	   int dx = 0;
	   int dy = 0;
	   // Lets other threads run before the long pixel loop.
	   Thread.yield();
	   for (int y = 0; y < aNewHeight && !iStopScaling ; y++)
	   {
		   for (int x = 0; x < aNewWidth && !iStopScaling ; x++)
		   {
			   g.setClip(x, y, 1, 1);
			   dx = x * sourceWidth / aNewWidth;
			   dy = y * sourceHeight / aNewHeight;
			   g.drawImage(image, x - dx, y - dy, Graphics.LEFT | Graphics.TOP);
		   }
	   }

	   if(iStopScaling)
	   {
		   return null;
	   }
	   else
	   {
		  Image scaledImg = Image.createImage(thumb);
		  image = null;
		  return scaledImg;
	   }

   }

   /**
    * Records source, target size and notifier, then starts a new Timer that runs the scale at once
    * on its own thread; being synchronized with executeTask, a new request waits for a running one
    * to finish.
    */
   public synchronized void scaleImageToDimention( Image image,int aNewWidth, int aNewHeight,ImageScaleNotifier parent)throws java.lang.OutOfMemoryError
  {

	  iImageToScale = null;

	  iImageToScale = image;

	  iScaledImage_W  = aNewWidth;
	  iScaledImage_H  = aNewHeight;


	  iScalerParent = parent;

	  // Pass the task on the queue
	  Timer timer = new Timer();

	  // Schedule it without delay
	  timer.schedule(new OtsSchedularTask(this, new Integer(TASK_IMAGE_SCALING)), 0);
  }

   /**
    * Runs on the Timer thread. If scaling was not stopped, the result goes to the notifier when
    * both it and the image are set, otherwise to this control's imageOperationComplete; if it was
    * stopped, the flag is reset so later tasks can run. Out-of-memory triggers a collection and
    * other exceptions are dropped.
    */
   public synchronized void executeTask(Object aParam)
   {
          int task = ((Integer) aParam).intValue();
          Image img = null;

          try 
	   	  {
	   		  switch (task)
	   		  {
		   		  case TASK_IMAGE_SCALING:
		   		  {
		   			 if (null != iImageToScale)
		   			 {
		   				img = scaleImageToDimention( iImageToScale , 
		   											 iScaledImage_W , 
		   												 iScaledImage_H);
		   			 }
		   			 break;
		   		  }
		   		  default:
		   			 return;
	   		  }      	
	   		  if( !iStopScaling )
	   		  {
	   			  if (null != iScalerParent && null != img )
	   			  {
	   				  iScalerParent.imageOperationComplete(img);
	   			  }
	   			  else
	   			  {
	   				  imageOperationComplete(img);
	   			  }
	   		  }
	   		  else
	   		  {
	   			  iStopScaling = false;
	   		  }
	   	  }
	   	  catch(OutOfMemoryError me)
	   	  {
	   		  //Force Garbage Collection.
	   		  System.gc();
	   	  }
	   	  catch (Exception ex) {
                //Do Nothing
            }
   }

   /**
    * Sets the shared stop flag and always forgets the notifier, so a result finishing afterwards
    * is delivered to this control itself until a new request sets one.
    */
   public void stopScaling( boolean aScale )
   {
       iStopScaling = aScale;
       iScalerParent = null;
   }

   /**
    * Places the result in the current slot, whichever item that now is, and repaints; a null
    * result empties the slot, so the next paint refills it through getImage.
    */
   public void imageOperationComplete(Image img)
   {
      //Call Repaint
      iImage[iCurrIndex] = img;
      callPaint();
   }

   /**
    * Only byte data can be inspected; for paths, or no content, TYPE_OTHER is returned.
    */
   public byte getCurrentImageType()
   {
       if ( null != iAllImageData )
           return getCodecType(iAllImageData[iCurrIndex]);
       else
           return OtsImageCtl.TYPE_OTHER;
   }
   
   public int getCurrentImageIndex()
   {
	   return iCurrIndex;
   }

   /**
    * Per-item counterpart of initialiseWithNewData for aPosition: picks the scaling source, fits
    * it to the bounds the same way, stops playback, resets the softbar, starts GIF playback or
    * offers Play, then queues the scale. Every Throwable is caught; only out-of-memory triggers a
    * collection.
    */
   private void getScaledImage( int aPosition )
   {
	   try 
	   {   
	        
	        byte imageType = OtsImageCtl.TYPE_OTHER;

	        if( null != iAllImageData )
	        {
	            imageType = getCodecType(iAllImageData[ aPosition ]);
	            switch(imageType)
	            {
	                // Unlike the path case, GIF byte data is decoded as a still image here.
	                case OtsImageCtl.TYPE_GIF:        
	                case OtsImageCtl.TYPE_OTHER:
	                {
	                    iImageToScale = Image.createImage(iAllImageData[ aPosition ],0,iAllImageData[ aPosition ].length);
	                }
	                break;
	                case OtsImageCtl.TYPE_3GP:
	                case OtsImageCtl.TYPE_MP4:
	                {
	                    iImageToScale = getDefaultVideoImage();
	                }
	                break;
	            }
	        }
	        else if( null != iAllImagePath )
	        {
	             if( iAllImagePath[ aPosition ].toLowerCase().endsWith(".3gp") )
	                 imageType = OtsImageCtl.TYPE_3GP;
	             else if ( iAllImagePath[ aPosition ].toLowerCase().endsWith(".gif"))
	                 imageType = OtsImageCtl.TYPE_GIF;
	                 
	             switch(imageType)
	             {
	                case OtsImageCtl.TYPE_GIF:
	                case OtsImageCtl.TYPE_3GP:
	                case OtsImageCtl.TYPE_MP4:
	                {
	                    iImageToScale = getDefaultVideoImage();
	                }
	                break;
	                case OtsImageCtl.TYPE_OTHER:
	                {
	                     byte[] data = DBOperation.getInstance().getFileData(iAllImagePath[aPosition]);
	                     iImageToScale = Image.createImage(data,0,data.length);
	                     data = null;
	                }
	                 break;
	             }
	        }
	        
	        int imageHeight = iImageToScale.getHeight();
	        int imageWidth  = iImageToScale.getWidth();
	        
	        
	        if(imageHeight > iScaleDy || imageWidth > iScaleDx)
	        {
	            int percent = 0;
	        
	            if(imageHeight > imageWidth)
	            {
	                percent = (iScaleDy * 100)/imageHeight;
	        
	                imageHeight = iScaleDy;
	        
	                imageWidth  = (imageWidth * percent)/100;
	        
	                if( imageWidth > iScaleDx)
	                {
	                    percent = (iScaleDx * 100) / imageWidth;
	        
	                    imageWidth  = iScaleDx;
	        
	                    imageHeight = (imageHeight * percent)/100;
	                }
	            }
	            else
	            {
	                percent = (iScaleDx * 100) / imageWidth;
	        
	                imageWidth  = iScaleDx;
	        
	                imageHeight = (imageHeight * percent)/100;
	        
	                if ( imageHeight > iScaleDy)
	                {
	                    percent = (iScaleDy * 100)/imageHeight;
	        
	                    imageHeight = iScaleDy;
	        
	                    imageWidth  = (imageWidth * percent)/100;
	                }
	            }        
	        }

	        iScaledImage_W = imageWidth;
	        iScaledImage_H = imageHeight;
	        
	        // All four types reach stopImagePlay, so any playing clip is stopped before switching.
	        switch(imageType)
	        {
	        	case OtsImageCtl.TYPE_GIF:
	        	case OtsImageCtl.TYPE_3GP:
	        	case OtsImageCtl.TYPE_MP4:
	        	case OtsImageCtl.TYPE_OTHER:
	            {
	                stopImagePlay();
	        	}
	            break;
			}
	        
	        AllDisplays.iSelf.setSoftbarMiddleText(null);

	        // The local size, not iScaledImage_W/H, is what gets queued: the player's size for
	        // GIF, the placeholder's size for video, else the fitted size.
	        if( OtsImageCtl.TYPE_GIF == imageType )
	        {
	            startPlaying(false ,iCurrIndex ,"image/gif");
	            imageWidth = iVideoPlayer.getWidth();
	            imageHeight = iVideoPlayer.getHeight();
	        }
	        else if( OtsImageCtl.TYPE_3GP == imageType || OtsImageCtl.TYPE_MP4 == imageType )
	        {
	            imageWidth = iImageToScale.getWidth();
	            imageHeight = iImageToScale.getHeight();
	            AllDisplays.iSelf.setSoftbarMiddleText("Play");
	        }
	        AllDisplays.iSelf.repaintSoftBar();

	        stopScaling(false);
	        
	        scaleImageToDimention( iImageToScale , 
	                               imageWidth ,
	                               imageHeight ,
	                               this );
        }
        catch(java.lang.Throwable th)
        {
            if( th instanceof  java.lang.OutOfMemoryError )
            {
           	  System.gc();
            }
	    }
              
   }

    /**
     * Toggles playback on select: the state is refreshed from whether the player is active, so
     * pressing while a clip plays stops it and offers Play; otherwise the label becomes Stop and
     * the item's MIME type is chosen.
     */
    private void startPlayingCurrent()
    {
        String codec = null;
        // State 7: playing, state 5: stopped
        if(iVideoPlayer != null)
        {
             if(iVideoPlayer.isVideoPlayerActive())
             {
                iCurrstate = 7;
             }
             else
             {
	         iCurrstate = 5;
             }
        }

        //Change State.
        if(iCurrstate != 7)
        {
            AllDisplays.iSelf.setSoftbarMiddleText("Stop");
            iCurrstate = 7; 
            AllDisplays.iSelf.repaintSoftBar();
            if( null != iAllImageData )
            {
                switch(getCodecType( iAllImageData[iCurrIndex] ))
                {
                    case OtsImageCtl.TYPE_GIF:
                    {
                        codec ="image/gif";
                    }
                    break;
                    case OtsImageCtl.TYPE_3GP:
                    {
                        codec = "video/3gpp";
                    }
                    break;
                    case OtsImageCtl.TYPE_MP4:
                    {
                        codec = "video/mp4";
                    }
                    break;
                }
            }
                else if( null != iAllImagePath )
                {
                     if( iAllImagePath[iCurrIndex ].toLowerCase().endsWith(".3gp") )
                         codec = "video/3gpp";
                     else if( iAllImagePath[iCurrIndex ].toLowerCase().endsWith(".gif") )
                         codec ="image/gif"; 
                }
            // Still pictures have no codec, so nothing is started.
            if( null == codec )
                return;
            // With byte data only video is played with this control as listener, so its events
            // reach videoEvent; GIFs play without one.
            if( !codec.equals("video/3gpp") && !codec.equals("video/mp4") )
            {
                  startPlaying(false,iCurrIndex,codec);              
            }
            else
            {
                startPlaying(true,iCurrIndex,codec);              
            }

        }
        else
        {
        	iCurrstate = 5;
                stopImagePlay();
                AllDisplays.iSelf.setSoftbarMiddleText("Play");
                UiController.iUiController.callPaint();
        }

    }

    /**
     * Paths take precedence over byte data here, the reverse of initialiseWithNewData. Path
     * content is streamed from DBOperation with this control as listener whatever aAddListener
     * says; an index past the list plays nothing, though the parent's UI state is still set to 12.
     */
    private void startPlaying(boolean aAddListener , int aCurrPosition,String aCodec)
    {
        AllDisplays.iSelf.repaintSoftBar();

        if( null != iAllImagePath )
        {
            if( aCurrPosition < iAllImagePath.length )
            {
                stopImagePlay();
                iVideoPlayer.playVideoWithStream (this,
                		DBOperation.getInstance().getFileStream(iAllImagePath[aCurrPosition]),
                        aCodec,false);
            }
        }   
        else if( null != iAllImageData )
        {
            if(aCurrPosition < iAllImageData.length)
            {				     //Stop if any other video player is running.
            	stopImagePlay();

            	if(aAddListener)
            	{
            		iVideoPlayer.playVideoWithBinaryData (this,
            				iAllImageData[aCurrPosition],
            				aCodec,false);
            	}
            	else
            	{
            		iVideoPlayer.playVideoWithBinaryData (null,
            				iAllImageData[aCurrPosition],
            				aCodec,true);
            	}
            }
        }

        iParent.setUIState((byte) 12);
    }

    /**
     * Does nothing after close, when the player is null.
     */
    public void stopImagePlay()
    {
        if( null != iVideoPlayer )
        {
        	iVideoPlayer.stopVideoPlayRecord();
        }
    }
    /**
     *	setPosition		:	Set the Position for the Control
     *	Param			:	int aX,int aY : X and Y of the control
     *  Return			: 	void
     */
     public void setPosition(int aX,int aY)
     {
	     // Keeps the player's area in step with the item's new position at its current size.
	     super.setPosition(aX, aY);
	     if( null != iVideoPlayer )
	     {
	    	 iVideoPlayer.setDimension(aX,aY,iDx,iDy);
	     }
     }

     /**
      * Gaining focus rebuilds and queues the current item's scale, which also restarts GIF
      * playback; losing it stops playback.
      */
     public void setFocus(boolean aIsFocus)
     {
    	 super.setFocus(aIsFocus);
    	 if( aIsFocus )
    	 {
	         getScaledImage(iCurrIndex);
    	 }
    	 else
    	 {
    		 stopImagePlay();
    	 }
     }

     /**
      * Changes focus without rescaling or stopping playback, unlike setFocus.
      */
     public void setFocusOnly(boolean aIsFocus)
     {
    	 super.setFocus(aIsFocus);
     }

      /**
     *	setDimention	:	Set the Dimention for the Control
     *	Param			:	int aX,aY,aDx,aDy( Co-ordinates and width and height )
     *  Return			: 	void
     */
     public void setDimention(int aX,int aY,int aDx,int aDy)
     {
		  // Also resizes the player area; the scale bounds become the full screen size rather than
		  // the item's, and the buffer is rebuilt, any failure there such as a zero size being
		  // ignored.
		  super.setDimention(aX, aY, aDx, aDy);
 	      if( null != iVideoPlayer )
 	      {
 	    	 iVideoPlayer.setDimension(aX,aY,aDx,aDy);
 	      }
		  iScaleDx = UiController.iUiController.iScreenWidth;
		  iScaleDy = UiController.iUiController.iScreenHeight;
		  // Accordingly set the buffer.
		  try
  		  {
  		  	 setParams();
  		  }
  		  catch(Exception ex)
  		  {
  		  	 //Do Nothing
  		  }
     }

    /**
     * Event 4 returns the parent to UI state 2, offers Play, hides the player and refocuses, which
     * re-queues the current item's scale; event 5 returns to state 2 and clears the label on some
     * screens, else offers Play. Every event, handled or not, repaints the softbar and the item.
     */
    public void videoEvent(byte aEvent,Object aEventData)
    {
        switch(aEvent)
        {
            case 4:
            {
            	if( null != iParent)
	            {
	            	iParent.setUIState((byte) 2);
	            }
	            AllDisplays.iSelf.setSoftbarMiddleText("Play");
                iVideoPlayer.setVisible(false);

                setFocus(true);
            }
            break;

            case 5:
            {
            	if( null != iParent)
	            {
	            	iParent.setUIState((byte) 2);
	            }
            	if(  ( (UiController.iUiController.iCurrUi == 4 &&
            		  ((InboxUi)UiController.iUiController.iCurrUiScreen).getiWhichControl() == 1)||
            		UiController.iUiController.iCurrUi == 6 ) ||
            		UiController.iUiController.iCurrUi == 0 || 
            		UiController.iUiController.iIsRTMLOpen )
            	{
            		AllDisplays.iSelf.setSoftbarMiddleText(null);
            	}
            	else
                    AllDisplays.iSelf.setSoftbarMiddleText("Play");
            }
            break;
        }
        AllDisplays.iSelf.repaintSoftBar();
        callPaint();       
    }
  
}
