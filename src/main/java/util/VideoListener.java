/*
 * Callback contract for video recording and playback: the byte constants name the events passed to
 * videoEvent as eventType.
 */
package util;


public interface VideoListener {
 	
    byte EVENT_RECORD_STARTED = 1;
    
    byte EVENT_RECORD_STOPPED = 2;
    
    byte EVENT_RECORD_COMPLETE = 3;
    
    byte EVENT_END_OF_MEDIA = 4;
    
    byte EVENT_MEDIA_STOPPED = 5; 
    
    byte EVENT_DEVICE_UNAVAILABLE = 6; 
    
    byte EVENT_MEDIA_PLAYING = 7; 
    
    public void videoEvent( byte eventType , Object obj ) ; 
	
}
