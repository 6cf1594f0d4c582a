/*
 * Stand-in for the phone's MMAPI GUIControl (JSR-135), missing in MicroEmulator.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int aMode, Object aArg);
}
