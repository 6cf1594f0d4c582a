/*
 * Drives audio through MMAPI players: it records from a capture locator into an in-memory buffer,
 * plays encoded byte arrays, plays one of two bundled WAV tones, and estimates clip durations. A
 * single player field, iAudioRecorder, serves both recording and playback, and an int state
 * decides what may start; each start method first tears down a lingering tone and then refuses
 * unless the state is idle. User stops and end-of-media events hand playback teardown to a new
 * thread that re-enters run(), which acts on the current state. Results reach the UiController
 * notifier as mediaHandler codes sent from playerUpdate and run.
 */
package util;

import core.UiController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.TimerTask;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import ui.AllDisplays;
import ui.VoiceToVoice;

public class OtsMedia extends TimerTask implements Runnable, PlayerListener {

   // states of media object
   private final byte MEDIA_STATE_INIT = 1;
   private final byte MEDIA_STATE_IDLE = 2;
   private final byte MEDIA_STATE_INIT_RECORDING = 3;
   private final byte MEDIA_STATE_RECORDING = 4;
   private final byte MEDIA_STATE_INIT_PLAYING = 5;
   private final byte MEDIA_STATE_PLAYING = 6;
   private final byte MEDIA_STATE_OVERFLOW = 7;
   private final byte MEDIA_STATE_STOP = 8;
   private final byte TONE_PLAYING = 9;
   private final byte MEDIA_STATE_PAUSE = 10;

   private final byte BY_NONE = 0;
   private final byte BY_USER = 1;
   private final byte BY_SYSTEM = 2;

   /**
    * Reset to BY_NONE by startRecording and startPlaying and checked under the object lock, so
    * only the first of a user stop or an end-of-media event does the stop work.
    */
   private int iMediaStopedBy;

   //States of media Object
   public int iMediaState;
   /**
    * Pending result code: -12 on a record-stopped event, -19 on running out of memory in
    * stopRecording; it is sent to the notifier when a close or stop event arrives in the overflow
    * state.
    */
   private int iResult;

   private RecordControl iRecordControl;
   public Player iAudioRecorder;

   private ByteArrayOutputStream iOutputStream;
   private byte[] iRecordBuffer;
   private UiController iMediaNotifier;

   /**
    * The state passes through INIT to IDLE at once. A null notifier is rejected because
    * playerUpdate and run call it without a check.
    */
   public OtsMedia(UiController aNotifier) throws Exception {
      iMediaState = MEDIA_STATE_INIT;
      iResult = 0;
      iVolLevel = 100;

      iMediaState = MEDIA_STATE_IDLE;
      if (aNotifier == null) {
         throw new Exception("[ERROR]: Null Pointer Param");
      }
      iMediaNotifier = aNotifier;

   }

   public void close() {
   }

   /**
    * Returns -16 while another session or a pause is active, -25 on a security refusal, -15 if the
    * player cannot be created, -23 for other failures, else 0. Realize or prefetch errors are
    * rethrown by initRecord as a plain Exception, so they give -23, not -15.
    */
   public int startRecording(String aDevice) {
      synchronized (mutex) {
         if (iMediaState == TONE_PLAYING) {
            deallocatePlayer(iTonePlayer);
            iMediaState = MEDIA_STATE_IDLE;
         }
         if (iMediaState != MEDIA_STATE_IDLE) {
            return -16;
         }

         iMediaStopedBy = BY_NONE;

         iResult = 0;
         iMediaState = MEDIA_STATE_INIT_RECORDING;
         // Prepare URL for recording
         StringBuffer url = new StringBuffer();
         if (ClientProperty.iSelf.iPhoneModel.startsWith("Nokia6233")) {
            url.append("capture://audio?encoding=amr");
         } else {
            url.append("capture://");
            url.append(aDevice);
         }

         // Create Audio Player
         try {
            iAudioRecorder = Manager.createPlayer(url.toString());

            if (initRecord() == -25) {
               iMediaState = MEDIA_STATE_IDLE;
               return -25;
            }
         } catch (MediaException me) {
            iMediaState = MEDIA_STATE_IDLE;
            return -15;
         } catch (Exception e) {
            iMediaState = MEDIA_STATE_IDLE;
            return -23;
         }
         url = null;
         return 0;
      }
   }

   public void deAllocateTonePlayer() {
      deallocatePlayer(iTonePlayer);
   }

   public void deAllocateRecPlayer() {
      deallocatePlayer(iAudioRecorder);
   }

   public Player getTonePlayer() {
      return iTonePlayer;
   }

   /**
    * Content type is "audio/" plus aCodec, e.g. "audio/amr". The player is realized and prefetched
    * before getControl, which MMAPI disallows on an unrealized player. Return codes are 0, -16,
    * -15 or -23, as in startRecording.
    */
   public int startPlaying(byte[] aPlayBuffer, String aCodec, int aBitRate, int aBits, int aChannel) {
      synchronized (mutex) {
         if (iMediaState == TONE_PLAYING) {
            deallocatePlayer(iTonePlayer);
            iMediaState = MEDIA_STATE_IDLE;
         }
         if (iMediaState != MEDIA_STATE_IDLE) {
            return -16;
         }

         iMediaStopedBy = BY_NONE;

         iResult = 0;
         iMediaState = MEDIA_STATE_INIT_PLAYING;
         StringBuffer url = new StringBuffer("audio/");
         url.append(aCodec);

         try {
            ByteArrayInputStream bufStream = new ByteArrayInputStream(aPlayBuffer);
            iAudioRecorder = Manager.createPlayer(bufStream, url.toString());
            iAudioRecorder.realize();
            // Pre-buffer the Media file
            iAudioRecorder.prefetch();
            // Kept in vc so setVolume can change the level of the clip while it plays; a missing
            // control gives null and ends in the -23 branch.
            vc = (VolumeControl) iAudioRecorder.getControl("VolumeControl");
            vc.setLevel(iVolLevel);
            // Attach a player listener
            iAudioRecorder.addPlayerListener(this);
            // Play the media file
            iAudioRecorder.start();
            iMediaState = MEDIA_STATE_PLAYING;

         } catch (MediaException me) {
            iMediaState = MEDIA_STATE_IDLE;
            return -15;
         } catch (Exception e) {
            iMediaState = MEDIA_STATE_IDLE;
            return -23;
         }
         url = null;
         return 0;
      }
   }
   private VolumeControl vc;

   /**
    * MMAPI levels run 0 to 100. The value is stored for later players and applied at once to the
    * last playback control.
    */
   public void setVolume(byte level) {
      this.iVolLevel = level;
      if (vc != null) {
         vc.setLevel(iVolLevel);
      }
   }

   public byte getVolume() {
      return this.iVolLevel;
   }

   /**
    * Reads the duration, in microseconds, from a throwaway player that is then released; a null
    * buffer or any failure returns 0.
    */
   public long getDuration(String aCodec, byte[] aPlayBuffer) {
      long duration = 0l;
      if (null == aPlayBuffer) {
         return duration;
      }
      StringBuffer url = new StringBuffer("audio/");
      url.append(aCodec);
      try {
         ByteArrayInputStream bytein = new ByteArrayInputStream(aPlayBuffer);
         Player player = Manager.createPlayer(bytein, url.toString());
         player.prefetch();
         player.realize();
         duration = player.getDuration();
         url = null;
         deallocatePlayer(player);
      } catch (Exception ex) {
      }
      // Player.TIME_UNKNOWN falls back to an integer estimate: 8198 bytes give 8198*502/8198 =
      // 502, times 10000 = 5020000; buffers under 17 bytes give 0.
      if (-1l == duration) {
         duration = (aPlayBuffer.length * 502 / 8198) * 10000;

      }
      return duration;
   }

   /**
    * Acts only while playing or recording. Playback is torn down on a new thread via run();
    * recording is stopped and committed here, with errors swallowed, and the bytes are then read
    * with getRecordBuffer. This locks the instance, not the static mutex.
    */
   public void stopMedia(){
       switch (iMediaState) {
         case MEDIA_STATE_PLAYING:
            synchronized (this) {
               if (iMediaStopedBy == BY_NONE) {
                  iMediaStopedBy = BY_USER;
                  new Thread(this).start(); // for stopping in a new thread
               }
            }
            break;
         case MEDIA_STATE_RECORDING:
            synchronized (this) {
               if (iMediaStopedBy == BY_NONE) {
                  iMediaStopedBy = BY_USER;
                  try {
                     stopRecording();
                  } catch (Throwable th) {
                  }
               }
            }
            break;
      }
   }

   /**
    * With true, stops the player but keeps it and marks PAUSE, so start methods return -16 until
    * playMedia, releaseBuffer or a player event resets the state. False does nothing.
    */
   public void stopMedia(boolean aPause) {
   if (!aPause) {
      return;
   }
   if (iAudioRecorder != null) {
      try {
      iAudioRecorder.stop();
      iMediaState=MEDIA_STATE_PAUSE;
      } catch (Exception ex) {
      }
   }
   }

   /**
    * Resumes the player kept by stopMedia(true) and marks it playing so stopMedia() can end it;
    * start errors leave the state unchanged.
    */
   public void playMedia() {
      if (iAudioRecorder != null) {
         try {
            iAudioRecorder.start();
            iMediaState = MEDIA_STATE_PLAYING;
         } catch (Exception ex) {
         }
      }
   }

   public byte[] getRecordBuffer() {
      return iRecordBuffer;
   }

   /**
    * Call getRecordBuffer first: this drops the bytes, player reference and stream and forces idle
    * without closing the player.
    */
   public void releaseBuffer() {
      iRecordBuffer = null;
      iAudioRecorder = null;
      iOutputStream = null;
      iMediaState = MEDIA_STATE_IDLE;
   }

   public void run() {
      try {
         switch (iMediaState) {
            case MEDIA_STATE_INIT_RECORDING:
               try {
                  initRecord();
               } catch (Exception ex) {
                  iMediaNotifier.mediaHandler(-13);
               }
               break;
            case MEDIA_STATE_PLAYING:
               stopPlaying();
               break;
            case MEDIA_STATE_OVERFLOW:
            case MEDIA_STATE_RECORDING:
               stopRecording();
               break;
            default:
         }
      } catch (Throwable th) {
      }
   }

   /**
    * END_OF_MEDIA starts the same stop thread as a user stop. RECORD_STOPPED outside the STOP
    * state is treated as overflow with result -12 and an immediate 0 notice. CLOSED or STOPPED
    * report according to the state and then reset to idle.
    */
   public void playerUpdate(Player aPlayer, String aEvent, Object aEventData) {
      try {
         if (aEvent.equalsIgnoreCase(PlayerListener.END_OF_MEDIA)) {
            synchronized (this) {
               if (iMediaStopedBy == BY_NONE) {
                  iMediaStopedBy = BY_SYSTEM;
                  new Thread(this).start(); // for stopping in a new thread
               }
            }
         } else if (aEvent.equalsIgnoreCase(PlayerListener.RECORD_STOPPED)) {
            if (iMediaState == MEDIA_STATE_STOP) {
               return;
            }
            synchronized (this) {
               iMediaState = MEDIA_STATE_OVERFLOW;
               iResult = -12;
               iMediaNotifier.mediaHandler(0);
            }
         } else if (aEvent.equalsIgnoreCase(PlayerListener.CLOSED) || aEvent.equalsIgnoreCase(PlayerListener.STOPPED)) {
            // In controller state 43 only CLOSED is reported, as -27.
            if (UiController.iUiController.iCurrState == 43) {
               if (aEvent.equalsIgnoreCase(PlayerListener.CLOSED)) {
                  iMediaNotifier.mediaHandler(-27);
               }

            } else if (iMediaState == MEDIA_STATE_OVERFLOW) {
               iMediaNotifier.mediaHandler(iResult);
            } else if (iMediaState == MEDIA_STATE_RECORDING) {
               if (aEvent.equalsIgnoreCase(PlayerListener.CLOSED)) {
                  iMediaNotifier.mediaHandler(0);
               } else if (aEvent.equalsIgnoreCase(PlayerListener.STOPPED)) {
                  return;
               }
            } else if (MEDIA_STATE_PLAYING == iMediaState) {
               iMediaNotifier.mediaHandler(0);
            } else if (iMediaState != MEDIA_STATE_IDLE) {
               iMediaNotifier.mediaHandler(-23);
            }
            iMediaState = MEDIA_STATE_IDLE;
         } else if (aEvent.equalsIgnoreCase(PlayerListener.ERROR)) {
            // -13 for recording states, -14 for playback states; other states are not reported but
            // still reset.
            if (iMediaState == MEDIA_STATE_OVERFLOW || iMediaState == MEDIA_STATE_INIT_RECORDING || iMediaState == MEDIA_STATE_RECORDING) {
               iMediaNotifier.mediaHandler(-13);
            } else if (iMediaState == MEDIA_STATE_INIT_PLAYING || iMediaState == MEDIA_STATE_PLAYING) {
               iMediaNotifier.mediaHandler(-14);
            }
            iMediaState = MEDIA_STATE_IDLE;
         } else if (aEvent.equalsIgnoreCase(PlayerListener.RECORD_ERROR)) {
            iMediaNotifier.mediaHandler(-13);
            iMediaState = MEDIA_STATE_IDLE;
         }
      } catch (Exception vme) {
      } catch (Throwable th) {
         th.printStackTrace();

      }
   }
   private Player iTonePlayer;
   /**
    * Static, so the start methods of all instances exclude each other.
    */
   private static final Object mutex = new Object();

   /**
    * Tone 0 does nothing, 5 picks one bundled WAV and other values the other. No listener is
    * attached, so TONE_PLAYING stays until the next start or tone call deallocates it.
    */
   public void playSimpleTone(int aTonenumber) {
      InputStream is = null;
      synchronized (mutex) {
         if (iMediaState == TONE_PLAYING) {
            deallocatePlayer(iTonePlayer);
            iMediaState = MEDIA_STATE_IDLE;
         }
         if (iMediaState != MEDIA_STATE_IDLE) {
            return;
         }
         if (aTonenumber == 0) {
            return;
         }
         try {
            if (aTonenumber == 5) {
                  is = this.getClass().getResourceAsStream("/audio/rocket.wav");
            } else {
                  is = this.getClass().getResourceAsStream("/audio/sample.wav");
            }
            iTonePlayer = Manager.createPlayer(is, "audio/x-wav");
            iTonePlayer.realize();
            iTonePlayer.prefetch();
            VolumeControl vctl = (VolumeControl) iTonePlayer.getControl("VolumeControl");
            vctl.setLevel(iVolLevel);
            iTonePlayer.start();
            iMediaState = TONE_PLAYING;
         } catch (Exception ex) {
            iMediaState = MEDIA_STATE_IDLE;
         }
      }
   }
   private byte iVolLevel = 100;

   /**
    * Returns -1 untouched if the player has left UNREALIZED, 0 once capture runs, and -25 on a
    * security refusal, which also closes the player and sets VoiceToVoice state 2. Other failures
    * stop recording, close the player and rethrow.
    */
   private int initRecord() throws Exception {
      try {
         if (iAudioRecorder == null) {
            throw new Exception("Recorder Null");
         }
         if (iAudioRecorder.getState() != Player.UNREALIZED) {
            return -1;
         }

         // realize the player
         iAudioRecorder.realize();
         // prefetch the player
         iAudioRecorder.prefetch();

         // get the RecordControl, set the record stream
         iRecordControl = (RecordControl) iAudioRecorder.getControl("RecordControl");
         VolumeControl vctl = (VolumeControl) iAudioRecorder.getControl("VolumeControl");
         if (null != vctl) {
            vctl.setLevel(100);
         }

         iOutputStream = new ByteArrayOutputStream();
         // The record stream must be set before startRecord; bytes grow in memory until
         // stopRecording copies them out.
         iRecordControl.setRecordStream(iOutputStream);

         //Attach a Player Listener
         iAudioRecorder.addPlayerListener(this);
         // Start recording
         iRecordControl.startRecord();
         iAudioRecorder.start();
         iMediaState = MEDIA_STATE_RECORDING;
         return 0;

      } catch (SecurityException sex) {
         iMediaState = MEDIA_STATE_IDLE;
         VoiceToVoice.iCurrState = 2;
         deallocatePlayer(iAudioRecorder);
         return -25;

      } catch (Exception e) {
         // in case recording has begun..clean up...
         if (iRecordControl != null) {
            iRecordControl.stopRecord();
            iRecordControl = null;
         }
         if (iAudioRecorder != null) {
            iAudioRecorder.close();
         }
         iMediaState = MEDIA_STATE_IDLE;
         throw new Exception("RECORD INIT FAILED");
      }
   }

   /**
    * Commit flushes recorded data into the stream before it is copied; releasing the player then
    * raises CLOSED, which reports completion. Out of memory marks OVERFLOW with -19; other
    * exceptions show the permission dialog; both rethrow.
    */
   public void stopRecording() throws Throwable {
      try {
         if (iRecordControl != null) {
            iRecordControl.stopRecord();
            iRecordControl.commit();
         }
         iRecordBuffer = iOutputStream.toByteArray();
         iOutputStream.close();
         deallocatePlayer(iAudioRecorder);
      } catch (OutOfMemoryError ex) {
         iMediaState = MEDIA_STATE_OVERFLOW;
         iResult = -19;
         deallocatePlayer(iAudioRecorder);
         if (iRecordControl != null) {
            iRecordControl.stopRecord();
            iRecordControl = null;
         }
         throw ex;
      } catch (Exception ex) {
         AllDisplays.iSelf.showConfirmation("Permission set to not allowed! Try again and press \"Yes\" next time to allow.", null, "Ok", UiController.iUiController.getWidth() - 60);
         throw ex;
      }

   }

   /**
    * Skips a player in state 0 (Player.CLOSED), then stops, deallocates and closes it; any failure
    * sets the state to idle.
    */
   private void deallocatePlayer(Player player) {
      try {
         if (null != player) {
            if (0 == player.getState()) {
               return;
            }
            player.stop();
            player.deallocate();
            player.close();
            player = null;
         }
      } catch (Exception ex) {
         iMediaState = MEDIA_STATE_IDLE;
      }
   }

   public int getState() {
      return iMediaState;
   }

   private void stopPlaying() throws Exception {
      try {
         deallocatePlayer(iAudioRecorder);
         iResult = 0;
      } catch (Exception ex) {
         iResult = -14;
         throw ex;
      }
   }
}
