/*
 * Manages one MMAPI player for a camera viewfinder, snapshots, video recording to a locator, and
 * playback of a stream or byte array, drawn as direct video on the UiController canvas inside the
 * rectangle from setDimension. An int state gates the steps: startCamera needs the initial state,
 * snapshots and recording need the camera-started state, and stopVideoPlayRecord returns to the
 * initial state. Player events are forwarded to the registered VideoListener as byte codes.
 */
package util;

import core.UiController;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import ui.AllDisplays;

public class OtsVideo implements PlayerListener {

   public static final byte CAPTURE_IMAGE = 1;
   public static final byte CAPTURE_VIDEO = 2;
   public static final String CODEC_GIF = "image/gif";
   public static final String CODEC_3GP = "video/3gpp";
   public static final String CODEC_MP4 = "video/mp4";
   private final byte STATE_INIT = 0;
   private final byte STATE_PLAYING = 1;
   private final byte STATE_STOPPED = 2;
   private final byte STATE_CAMERA_STARTED = 3;
   private final byte STATE_RECORDING_STARTED = 4;
   private final byte STATE_RECORDING_STOPPED = 5;
   
   /**
    * Passed to RecordControl.setRecordSizeLimit, which counts bytes; setRecordingLimit ignores
    * values below 1.
    */
   private int iLimitToRecord = 256000;
   private VideoControl iVideoControl;
   private Player iVideoPlayer;
   private RecordControl iRecordControl;
   private VideoListener iParent;
   private String iFilePathForRecording;
   private InputStream iInputStreamToPlay;
   private int iCurrState = STATE_INIT;
   /**
    * Display rectangle, applied only when a camera or playback starts, so setDimension must come
    * first to take effect.
    */
   private int iX, iY, iDx = 100, iDy = 100;

   public int getICurrState() {
      return iCurrState;
   }

   public OtsVideo() {
   }

   /**
    * Does nothing without a player or when it is in state 0 (Player.CLOSED). Otherwise it closes
    * the playback stream, hides the video and steps the player down to closed; whatever fails, the
    * state returns to initial.
    */
   public void stopVideoPlayRecord() {
      if (null != iVideoPlayer) {
         if (0 == iVideoPlayer.getState()) {
            return;
         }
         try {
            try {
               if (null != iInputStreamToPlay) {
                  iInputStreamToPlay.close();
               }
            } catch (IOException iox) {
            }
            iVideoControl.setVisible(false);
            iVideoPlayer.stop();
            iVideoPlayer.deallocate();
            iVideoPlayer.close();
            iVideoPlayer = null;
         } catch (Throwable mex) {
         } finally {
            iCurrState = STATE_INIT;
         }
      }
   }

   public boolean isVideoPlayerActive() {
      return (iCurrState == STATE_PLAYING);
   }

   public void clean() {
      stopVideoPlayRecord();
      iVideoControl = null;
      iCurrState = STATE_INIT;
   }

   public void setDimension(int x, int y, int Dx, int Dy) {
      this.iX = x;
      this.iY = y;
      this.iDx = Dx;
      this.iDy = Dy;
   }
   
   public int getYPos() {
	   return this.iY;
   }

   /**
    * Returns null unless the viewfinder is running. Any failure calls clean() and rethrows, so the
    * camera must be started again.
    */
   public byte[] getSnapShot() throws Exception {
      byte[] data = null;

      if (STATE_CAMERA_STARTED != iCurrState) {
         return null;
      }
      if (null != iVideoControl) {

         if (0 == iVideoPlayer.getState()) {
            return null;
         }
         // Asks for JPEG only if the device's snapshot encoding list contains "encoding=jpeg" in
         // any case; otherwise null requests the default format.
         String encoding = System.getProperty("video.snapshot.encodings");
         if (null != encoding) {
            if (-1 < encoding.toLowerCase().indexOf("encoding=jpeg")) {
               encoding = "encoding=jpeg";
            } else {
               encoding = null;
            }
         }
         try {

            data = iVideoControl.getSnapshot(encoding);
         } catch (SecurityException sex) {
            clean();
            throw sex;
         } catch (Exception ex) {
            clean();
            throw ex;
         }
      }
      return data;
   }

   public void setVisible(boolean aVisible) {
      if (null != iVideoControl) {
         iVideoControl.setVisible(aVisible);
      }
   }

   /**
    * Returns 0 with the viewfinder shown, -1 outside the initial state, -112 when the permission
    * check gives anything but 1 or -1, and -111 on any exception. The player is started before the
    * check, so a refusal tears it down and shows a dialog. The tone player of the controller's
    * OtsMedia is released first.
    */
   public int startCamera(VideoListener aParent, byte aType) {
      int retVal = 0;
      if (STATE_INIT != iCurrState) {
         return -1;
      }
      if (UiController.iUiController.iMedia != null && UiController.iUiController.iMedia.getTonePlayer() != null) {
         UiController.iUiController.iMedia.deAllocateTonePlayer();
      }
      try {
         String url;
         switch (aType) {
            case CAPTURE_IMAGE:
               url = "capture://image";
               break;
            case CAPTURE_VIDEO:
            default:
               url = "capture://video";
               break;
         }
         stopVideoPlayRecord();
         iVideoPlayer = Manager.createPlayer(url);

         iVideoPlayer.realize();
         iVideoControl = (VideoControl) iVideoPlayer.getControl("VideoControl");

         iVideoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, UiController.iUiController);
         iVideoControl.setDisplayLocation(iX, iY);
         iVideoControl.setDisplaySize(iDx, iDy);
         iVideoControl.setVisible(true);
         iVideoPlayer.addPlayerListener(this);
         iParent = aParent;
         iVideoPlayer.start();
         int mediaPermission = UiController.iUiController.iParent.checkPermission("javax.microedition.media.control.VideoControl.getSnapshot");
         if (mediaPermission == 1 || mediaPermission == -1) {
            iVideoControl.setVisible(true);
            iCurrState = STATE_CAMERA_STARTED;
         } else {
            stopVideoPlayRecord();
            AllDisplays.iSelf.showConfirmation("Permission set to not allowed! Try again and press \"Yes\" next time to allow.", null, "Ok", UiController.iUiController.getWidth() - 60);
            retVal = -112;
         }
      } catch (Exception ex) {
         stopVideoPlayRecord();
         clean();

         retVal = -111;
      }

      return retVal;
   }

   public void setRecordingLimit(int aLimit) {
      if (0 < aLimit) {
         iLimitToRecord = aLimit;
      }
   }

   /**
    * Returns false unless the viewfinder runs with a live player. The state only becomes recording
    * when RECORD_STARTED arrives; failures close the player.
    */
   public boolean startVideoRecording(String aFilePath) {
      if (STATE_CAMERA_STARTED != iCurrState) {
         return false;
      }
      try {
         if (null == iVideoControl || null == iVideoPlayer) {
            return false;
         }
         if (0 == iVideoPlayer.getState()) {
            return false;
         }
         this.iRecordControl = (RecordControl) iVideoPlayer.getControl("RecordControl");
         iFilePathForRecording = aFilePath;
         iRecordControl.setRecordLocation(aFilePath);
         iRecordControl.setRecordSizeLimit(iLimitToRecord);
         iRecordControl.startRecord();
         return true;
      } catch (SecurityException sex) {
         stopVideoPlayRecord();
         return false;
      } catch (Exception ex) {
         AllDisplays.iSelf.showConfirmation(ex.toString(), null, "Ok", UiController.iUiController.getWidth() - 60);
         stopVideoPlayRecord();
         return false;
      }
   }

   /**
    * Commits to the locator from startVideoRecording and closes the player, returning to the
    * initial state. Any exception, including a call with no recording started, gives false.
    */
   public boolean stopAndCommitVideoRecording() {
      try {
         iRecordControl.stopRecord();
         iRecordControl.commit();
         stopVideoPlayRecord();
         return true;
      } catch (SecurityException sex) {
         return false;
      } catch (Exception ex) {
         return false;
      }
   }

   /**
    * Keeps the stream until stopVideoPlayRecord closes it, after closing any previous player.
    * Returns false for a null stream, a player without a video control, or an error, which also
    * shows a message; out of memory runs garbage collection before the same cleanup.
    */
   public boolean playVideoWithStream(VideoListener aParent, InputStream aInputStream, String aDesc, boolean aAutoResize) {
      boolean retVal = true;
      if (null == aInputStream) {
         return false;
      }
      try {
         stopVideoPlayRecord();
         iInputStreamToPlay = aInputStream;
         iVideoPlayer = Manager.createPlayer(iInputStreamToPlay, aDesc);
         if (null != iVideoPlayer) {
            iVideoPlayer.realize();
            iVideoControl = (VideoControl) iVideoPlayer.getControl("VideoControl");
            if (null != iVideoControl) {
               iVideoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, UiController.iUiController);
               iVideoControl.setDisplaySize(iDx, iDy);
               iVideoControl.setDisplayLocation(iX, iY);
               // Shrinks only when the source is smaller in both dimensions, centred: a 100x100
               // box at (10, 20) with a 60x40 source becomes 60x40 at (30, 50).
               if (aAutoResize) {
                  int X = iVideoControl.getSourceWidth();
                  int Y = iVideoControl.getSourceHeight();
                  if (iDx > X && iDy > Y) {
                     iVideoControl.setDisplaySize(X, Y);
                     X = iX + (iDx - X) / 2;
                     Y = iY + ((iDy - Y) / 2);
                     iVideoControl.setDisplayLocation(X, Y);
                  }

               } else {
                  // A box taller than two thirds of the screen is inset 5 pixels per side and 25
                  // top and bottom: height 300 on a 400-pixel screen exceeds 266, so it moves to
                  // (x+5, y+25) with size dx-10 by 250.
                  if (iDy > UiController.iUiController.iScreenHeight * 2 / 3) {
                     iVideoControl.setDisplayLocation(iX + 5, iY + 25);
                     iVideoControl.setDisplaySize(iDx - 10, iDy - 50);
                  }
               }
               iVideoControl.setVisible(true);
            } else {
               if (null != iVideoPlayer) {
                  if (0 != iVideoPlayer.getState()) {
                     iVideoPlayer.stop();
                     iVideoPlayer.close();
                  }
               }
               retVal = false;
            }
            if (retVal) {
               iParent = aParent;
               iVideoPlayer.addPlayerListener(this);
               iVideoPlayer.setLoopCount(1);
               iVideoPlayer.start();
               iCurrState = STATE_PLAYING;
            }
         } else
         {
            retVal = false;
         }
      } catch (Exception ex) {
         retVal = false;
         stopVideoPlayRecord();
         AllDisplays.iSelf.showConfirmation("Sorry, this video can not be played on your device.", null, "Ok", UiController.iUiController.getWidth() - 60);
         
      }catch(OutOfMemoryError me){
         System.gc();
         retVal = false;
         stopVideoPlayRecord();
         AllDisplays.iSelf.showConfirmation("Sorry, this video can not be played on your device.", null, "Ok", UiController.iUiController.getWidth() - 60);
      }
      return retVal;
   }

   public boolean playVideoWithBinaryData(VideoListener aParent, byte[] aData, String aDesc, boolean aAutoResize) {
      if (null == aData) {
         return false;
      }
      InputStream is = new ByteArrayInputStream(aData);
      return playVideoWithStream(aParent, is, aDesc, aAutoResize);
   }

   /**
    * Size the video control actually uses, or the configured size before a control exists.
    */
   public int getHeight() {
      return null != iVideoControl ? iVideoControl.getDisplayHeight() : iDy;
   }

   public int getWidth() {
      return null != iVideoControl ? iVideoControl.getDisplayWidth() : iDx;
   }

   /**
    * Codes are 1 record start, 3 record stop with the recording locator, 4 end of media, 5
    * stopped, 6 device unavailable. A record stop from another player still notifies but keeps the
    * state.
    */
   public void playerUpdate(Player aPlayer, String aEvent, Object aEventData) {
      try {
         if (aEvent.equals(PlayerListener.RECORD_STARTED)) {
            iCurrState = STATE_RECORDING_STARTED;
            if (null != iParent) {
               iParent.videoEvent((byte) 1, null);
            }
         } else if (aEvent.equals(PlayerListener.RECORD_STOPPED)) {
            if (aPlayer == iVideoPlayer) {
               iCurrState = STATE_RECORDING_STOPPED;
            }
            if (null != iParent) {
               iParent.videoEvent((byte) 3, iFilePathForRecording);
            }
         } else if (aEvent.equals(PlayerListener.END_OF_MEDIA)) {
            if (null != iParent) {
               iParent.videoEvent((byte) 4, null);
            }
         } else if (aEvent.equals(PlayerListener.STOPPED)) {
            if (null != iParent) {
               iParent.videoEvent((byte) 5, null);
            }
         } else if (aEvent.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
            if (null != iParent) {
               iParent.videoEvent((byte) 6, null);
            }
         }
      } catch (Throwable ex) {
         // Do nothing
      } 

   }

}
