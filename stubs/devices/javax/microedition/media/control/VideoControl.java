/*
 * Stand-in for the phone's MMAPI VideoControl (JSR-135), missing in MicroEmulator.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

/**
 * Lacks setDisplayFullScreen, getDisplayX and getDisplayY of the MMAPI VideoControl.
 */
public interface VideoControl extends GUIControl {
	int USE_DIRECT_VIDEO = 1;

	void setDisplayLocation(int aX, int aY);

	void setDisplaySize(int aWidth, int aHeight) throws MediaException;

	void setVisible(boolean aVisible);

	byte[] getSnapshot(String aType) throws MediaException;

	int getSourceWidth();

	int getSourceHeight();

	int getDisplayWidth();

	int getDisplayHeight();
}
