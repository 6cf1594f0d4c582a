/*
 * Stand-in for the phone's microphone, camera and speaker behind Manager (JSR-135 players).
 * - Microphone: its RecordControl writes an AMR clip of silent 4.75 kbit/s frames, one per
 *   20 ms recorded, into the record stream at commit; it posts RECORD_STARTED, and stops
 *   only when told (no RECORD_STOPPED), as util/OtsMedia expects.
 * - Camera: a VideoControl whose getSnapshot gives a small JPEG drawn with the time, and a
 *   RecordControl that writes a 3GP clip (ftyp and moov boxes, the recorded length in mvhd)
 *   to the record location at commit; it posts RECORD_STARTED and RECORD_STOPPED, as
 *   util/OtsVideo expects (RECORD_STOPPED once the clip is written). Nothing is drawn on the screen.
 * - Speaker: reads the media's length (AMR frames, WAV data, GIF frame delays, MP4/3GP mvhd),
 *   runs its clock for it and posts END_OF_MEDIA; the sound is not played.
 * Events reach the listeners in order on the player's own thread, CLOSED last.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class DevicePlayer implements Player, VolumeControl, RecordControl, VideoControl, Runnable {
	static final String MICROPHONE = "capture://audio";
	static final String CAMERA = "capture://video";
	private static final int[] AMR_FRAME_SIZES = { 12, 13, 15, 17, 19, 20, 26, 31, 5, -1, -1, -1, -1, -1, -1, 0 };

	private final String iType;
	private final long iDuration;
	private int iSourceWidth = 176, iSourceHeight = 144;
	private int iState = UNREALIZED;
	private long iMediaTime, iStartedAt;
	private final Vector iListeners = new Vector();
	private final Vector iEvents = new Vector();
	private int iLevel = 100;
	private boolean iMuted;
	private OutputStream iRecordStream;
	private String iRecordLocation;
	private long iRecordStartedAt = -1, iRecorded;
	private int iDisplayWidth = 176, iDisplayHeight = 144;

	DevicePlayer(String aType, byte[] aData) throws MediaException {
		iType = aType;
		if (aData == null) {
			iDuration = TIME_UNKNOWN;
		} else if ("audio/amr".equals(aType)) {
			iDuration = amrLength(aData);
		} else if ("audio/x-wav".equals(aType) || "audio/wav".equals(aType)) {
			iDuration = wavLength(aData);
		} else if ("image/gif".equals(aType)) {
			iDuration = gifLength(aData);
		} else if ("video/3gpp".equals(aType) || "video/mp4".equals(aType)) {
			iDuration = mvhdLength(aData);
		} else {
			throw new MediaException("unsupported type " + aType);
		}
		if (iDuration == TIME_UNKNOWN && aData != null) {
			throw new MediaException("can not decode " + aType);
		}
		Thread thread = new Thread(this, "player " + aType);
		thread.setDaemon(true);
		thread.start();
	}

	private boolean isCapture() {
		return iType == MICROPHONE || iType == CAMERA;
	}

	private static int u16(byte[] aData, int aAt) {
		return (aData[aAt] & 0xff) | (aData[aAt + 1] & 0xff) << 8;
	}

	private static long u32(byte[] aData, int aAt, boolean aBigEndian) {
		long value = 0;
		for (int i = 0; i < 4; i++) {
			value |= (long) (aData[aAt + i] & 0xff) << (aBigEndian ? 24 - 8 * i : 8 * i);
		}
		return value;
	}

	private static boolean startsWith(byte[] aData, int aAt, String aText) {
		if (aAt < 0 || aAt + aText.length() > aData.length) {
			return false;
		}
		for (int i = 0; i < aText.length(); i++) {
			if (aData[aAt + i] != aText.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private static long amrLength(byte[] aData) {
		if (!startsWith(aData, 0, "#!AMR\n")) {
			return TIME_UNKNOWN;
		}
		long frames = 0;
		for (int at = 6; at < aData.length; frames++) {
			int size = AMR_FRAME_SIZES[(aData[at] >> 3) & 0x0f];
			if (size < 0) {
				return TIME_UNKNOWN;
			}
			at += 1 + size;
		}
		return frames * 20000;
	}

	private static long wavLength(byte[] aData) {
		if (!startsWith(aData, 0, "RIFF") || !startsWith(aData, 8, "WAVE")) {
			return TIME_UNKNOWN;
		}
		long byteRate = 0;
		for (int at = 12; at + 8 <= aData.length; at += 8 + (int) u32(aData, at + 4, false)) {
			if (startsWith(aData, at, "fmt ")) {
				byteRate = u32(aData, at + 16, false);
			} else if (startsWith(aData, at, "data") && byteRate > 0) {
				return u32(aData, at + 4, false) * 1000000 / byteRate;
			}
		}
		return TIME_UNKNOWN;
	}

	private long gifLength(byte[] aData) {
		if (!startsWith(aData, 0, "GIF8")) {
			return TIME_UNKNOWN;
		}
		iSourceWidth = u16(aData, 6);
		iSourceHeight = u16(aData, 8);
		long delay = 0;
		for (int at = 13; at + 5 < aData.length; at++) {
			if ((aData[at] & 0xff) == 0x21 && (aData[at + 1] & 0xff) == 0xf9 && aData[at + 2] == 4) {
				delay += u16(aData, at + 4) * 10000L;
			}
		}
		return Math.max(delay, 100000);
	}

	private static long mvhdLength(byte[] aData) {
		for (int at = 4; at + 24 <= aData.length; at++) {
			if (startsWith(aData, at, "mvhd") && aData[at + 4] == 0) {
				long scale = u32(aData, at + 16, true);
				return scale > 0 ? u32(aData, at + 20, true) * 1000000 / scale : TIME_UNKNOWN;
			}
		}
		return TIME_UNKNOWN;
	}

	private synchronized void post(String aEvent, Object aData) {
		iEvents.addElement(new Object[] { aEvent, aData });
		notifyAll();
	}

	/** Delivers the events in order and ends the media when its clock runs out. */
	public void run() {
		while (true) {
			Object[] event;
			synchronized (this) {
				while (iEvents.isEmpty()) {
					if (iState == CLOSED) {
						return;
					}
					long left = iState == STARTED && iDuration != TIME_UNKNOWN ? iDuration - getMediaTime() : -1;
					if (left == -1) {
						waitFor(0);
					} else if (left > 0) {
						waitFor(left / 1000 + 1);
					} else {
						iMediaTime = iDuration;
						iState = PREFETCHED;
						post(PlayerListener.END_OF_MEDIA, new Long(iDuration));
					}
				}
				event = (Object[]) iEvents.elementAt(0);
				iEvents.removeElementAt(0);
			}
			for (int i = 0; i < iListeners.size(); i++) {
				((PlayerListener) iListeners.elementAt(i)).playerUpdate(this, (String) event[0], event[1]);
			}
		}
	}

	private void waitFor(long aMillis) {
		try {
			wait(aMillis);
		} catch (InterruptedException e) {
		}
	}

	private void checkOpen() {
		if (iState == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	public synchronized void realize() throws MediaException {
		checkOpen();
		if (iState == UNREALIZED) {
			iState = REALIZED;
		}
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (iState == REALIZED) {
			iState = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (iState != STARTED) {
			if (iMediaTime >= iDuration && iDuration != TIME_UNKNOWN) {
				iMediaTime = 0;
			}
			iStartedAt = System.currentTimeMillis();
			iState = STARTED;
			post(PlayerListener.STARTED, new Long(iMediaTime));
		}
	}

	public synchronized void stop() throws MediaException {
		checkOpen();
		if (iState == STARTED) {
			iMediaTime = getMediaTime();
			iState = PREFETCHED;
			post(PlayerListener.STOPPED, new Long(iMediaTime));
		}
	}

	public synchronized void deallocate() {
		checkOpen();
		if (iState == STARTED) {
			try {
				stop();
			} catch (MediaException e) {
			}
		}
		if (iState == PREFETCHED) {
			iState = REALIZED;
		}
	}

	public synchronized void close() {
		if (iState != CLOSED) {
			iState = CLOSED;
			post(PlayerListener.CLOSED, null);
		}
	}

	public synchronized long setMediaTime(long aTime) throws MediaException {
		checkOpen();
		iMediaTime = Math.max(0, iDuration == TIME_UNKNOWN ? aTime : Math.min(aTime, iDuration));
		iStartedAt = System.currentTimeMillis();
		notifyAll();
		return iMediaTime;
	}

	public synchronized long getMediaTime() {
		if (iState != STARTED) {
			return iMediaTime;
		}
		return iMediaTime + (System.currentTimeMillis() - iStartedAt) * 1000;
	}

	public synchronized int getState() {
		return iState;
	}

	public long getDuration() {
		return iDuration;
	}

	public String getContentType() {
		return isCapture() ? (iType == MICROPHONE ? "audio/amr" : "video/3gpp") : iType;
	}

	/**
	 * The count is ignored, so media always plays once; the MMAPI player loops that many times,
	 * and rejects zero or a started player.
	 */
	public void setLoopCount(int aCount) {
	}

	public void addPlayerListener(PlayerListener aListener) {
		if (aListener != null) {
			iListeners.addElement(aListener);
		}
	}

	public void removePlayerListener(PlayerListener aListener) {
		iListeners.removeElement(aListener);
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	/** VolumeControl always; RecordControl on the microphone and camera; VideoControl on the camera and pictures. */
	public Control getControl(String aType) {
		String name = aType.substring(aType.lastIndexOf('.') + 1);
		boolean visual = iType == CAMERA || iType.startsWith("image/") || iType.startsWith("video/");
		if ("VolumeControl".equals(name) || "RecordControl".equals(name) && isCapture()
				|| ("VideoControl".equals(name) || "GUIControl".equals(name)) && visual) {
			return this;
		}
		return null;
	}

	public void setMute(boolean aMute) {
		if (iMuted != aMute) {
			iMuted = aMute;
			post(PlayerListener.VOLUME_CHANGED, this);
		}
	}

	public boolean isMuted() {
		return iMuted;
	}

	public int setLevel(int aLevel) {
		int level = Math.max(0, Math.min(100, aLevel));
		if (level != iLevel) {
			iLevel = level;
			post(PlayerListener.VOLUME_CHANGED, this);
		}
		return iLevel;
	}

	public int getLevel() {
		// Gives -1 while muted; the MMAPI volume control keeps reporting the level that was set
		// while muted, and gives -1 only before any level is known.
		return iMuted ? -1 : iLevel;
	}

	public void setRecordStream(OutputStream aStream) {
		iRecordStream = aStream;
	}

	public void setRecordLocation(String aLocator) throws IOException, MediaException {
		iRecordLocation = aLocator;
	}

	public int setRecordSizeLimit(int aSize) throws MediaException {
		// The limit is returned as asked but never applied, so commit writes the whole recording
		// however large; the MMAPI stops recording at the limit.
		return aSize;
	}

	public synchronized void startRecord() {
		// There is no check that a record stream or location was set, where the MMAPI throws
		// IllegalStateException. The recorded time also runs whether or not the player is started,
		// while the MMAPI records only in STARTED.
		if (iRecordStartedAt < 0) {
			iRecordStartedAt = System.currentTimeMillis();
			post(PlayerListener.RECORD_STARTED, new Long(getMediaTime()));
		}
	}

	public synchronized void stopRecord() {
		if (iRecordStartedAt >= 0) {
			iRecorded += System.currentTimeMillis() - iRecordStartedAt;
			iRecordStartedAt = -1;
		}
	}

	/** Writes what was recorded: an AMR clip to the record stream, a 3GP clip to the record location. */
	public void commit() throws IOException {
		stopRecord();
		ByteArrayOutputStream clip = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(clip);
		if (iType == MICROPHONE) {
			out.writeBytes("#!AMR\n");
			for (long frame = 0; frame < iRecorded / 20; frame++) {
				out.writeByte(0x04);
				out.write(new byte[AMR_FRAME_SIZES[0]]);
			}
		} else {
			out.writeInt(24);
			out.writeBytes("ftyp3gp4");
			out.writeInt(0);
			out.writeBytes("3gp4isom");
			out.writeInt(116);
			out.writeBytes("moov");
			out.writeInt(108);
			out.writeBytes("mvhd");
			out.write(new byte[12]);
			out.writeInt(1000);
			out.writeInt((int) iRecorded);
			out.writeInt(0x10000);
			out.writeShort(0x100);
			out.write(new byte[10]);
			int[] matrix = { 0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000 };
			for (int i = 0; i < matrix.length; i++) {
				out.writeInt(matrix[i]);
			}
			out.write(new byte[24]);
			out.writeInt(1);
		}
		iRecorded = 0;
		// With neither a record stream nor a record location set, the clip is dropped without an
		// error; the MMAPI throws IllegalStateException here.
		if (iRecordStream != null) {
			iRecordStream.write(clip.toByteArray());
		} else if (iRecordLocation != null) {
			FileConnection file = (FileConnection) Connector.open(iRecordLocation, Connector.READ_WRITE);
			try {
				if (!file.exists()) {
					file.create();
				}
				OutputStream stream = file.openOutputStream();
				stream.write(clip.toByteArray());
				stream.close();
			} finally {
				file.close();
			}
			post(PlayerListener.RECORD_STOPPED, new Long(getMediaTime())); // the clip is there now
		}
	}

	public Object initDisplayMode(int aMode, Object aArg) {
		// Gives null for every mode; the MMAPI gives a GUI object, such as a form item, for
		// USE_GUI_PRIMITIVE.
		return null;
	}

	public void setDisplayLocation(int aX, int aY) {
	}

	public void setDisplaySize(int aWidth, int aHeight) throws MediaException {
		iDisplayWidth = aWidth;
		iDisplayHeight = aHeight;
	}

	public void setVisible(boolean aVisible) {
	}

	/** A JPEG of the camera's view: a grey gradient with the time it was taken. */
	public byte[] getSnapshot(String aType) throws MediaException {
		// The requested encoding is ignored, so every snapshot is a JPEG whatever aType names.
		if (iType != CAMERA) {
			throw new MediaException("not a camera");
		}
		BufferedImage image = new BufferedImage(iSourceWidth, iSourceHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int y = 0; y < iSourceHeight; y++) {
			g.setColor(new Color(80 + y, 80 + y, 100 + y));
			g.drawLine(0, y, iSourceWidth, y);
		}
		g.setColor(Color.BLACK);
		g.drawString(new Date().toString(), 4, iSourceHeight / 2);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", jpeg);
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
		return jpeg.toByteArray();
	}

	public int getSourceWidth() {
		return iSourceWidth;
	}

	public int getSourceHeight() {
		return iSourceHeight;
	}

	public int getDisplayWidth() {
		return iDisplayWidth;
	}

	public int getDisplayHeight() {
		return iDisplayHeight;
	}
}
