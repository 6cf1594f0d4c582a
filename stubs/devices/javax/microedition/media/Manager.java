/*
 * Stand-in for the phone's MMAPI Manager (JSR-135): MicroEmulator's answers null for every
 * capture locator and for AMR, and plays nothing without a sound device. This one opens the
 * plain microphone, camera and speaker of DevicePlayer. It shadows MicroEmulator's copy, so
 * the devices jar goes first on the emulator's class path.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {
	private Manager() {
	}

	/** capture://audio[?...], capture://image and capture://video; no other locator. */
	public static Player createPlayer(String aLocator) throws IOException, MediaException {
		if (aLocator == null) {
			throw new IllegalArgumentException("null locator");
		}
		if (aLocator.startsWith("capture://audio")) {
			return new DevicePlayer(DevicePlayer.MICROPHONE, null);
		}
		if (aLocator.startsWith("capture://image") || aLocator.startsWith("capture://video")) {
			return new DevicePlayer(DevicePlayer.CAMERA, null);
		}
		throw new MediaException("no device for " + aLocator);
	}

	/** audio/amr, audio/x-wav, image/gif, video/3gpp, video/mp4 through the plain speaker. */
	public static Player createPlayer(InputStream aStream, String aType) throws IOException, MediaException {
		if (aStream == null) {
			throw new IllegalArgumentException("null stream");
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = aStream.read(buffer)) > 0;) {
			data.write(buffer, 0, n);
		}
		// DevicePlayer rejects a null type; MMAPI would try to find the type from the data.
		return new DevicePlayer(aType, data.toByteArray());
	}

	/** The plain speaker plays a tone in no time. */
	public static void playTone(int aNote, int aDuration, int aVolume) throws MediaException {
		if (aNote < 0 || aNote > 127 || aDuration <= 0) {
			throw new IllegalArgumentException("bad tone");
		}
	}
}
