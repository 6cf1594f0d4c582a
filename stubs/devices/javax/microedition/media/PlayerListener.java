/*
 * Stand-in for the MMAPI 1.1 PlayerListener (JSR-135) of the phone: MicroEmulator's
 * copy lacks the RECORD_* events that util/OtsMedia and util/OtsVideo compare with.
 */
package javax.microedition.media;

public interface PlayerListener {
	String STARTED = "started";
	String STOPPED = "stopped";
	String END_OF_MEDIA = "endOfMedia";
	String DURATION_UPDATED = "durationUpdated";
	String DEVICE_UNAVAILABLE = "deviceUnavailable";
	String DEVICE_AVAILABLE = "deviceAvailable";
	String VOLUME_CHANGED = "volumeChanged";
	String ERROR = "error";
	String CLOSED = "closed";
	String RECORD_STARTED = "recordStarted";
	String RECORD_STOPPED = "recordStopped";
	String RECORD_ERROR = "recordError";

	void playerUpdate(Player aPlayer, String aEvent, Object aEventData);
}
