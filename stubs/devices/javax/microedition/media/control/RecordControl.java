/*
 * Stand-in for the phone's MMAPI RecordControl (JSR-135), missing in MicroEmulator.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Lacks getContentType and reset, which the MMAPI RecordControl declares.
 */
public interface RecordControl extends Control {
	void setRecordStream(OutputStream aStream);

	void setRecordLocation(String aLocator) throws IOException, MediaException;

	int setRecordSizeLimit(int aSize) throws MediaException;

	void startRecord();

	void stopRecord();

	void commit() throws IOException;
}
