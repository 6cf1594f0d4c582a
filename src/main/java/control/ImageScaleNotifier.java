/*
 * Callback that hands over the image produced by an image operation.
 */
package control;

import javax.microedition.lcdui.Image;

public interface ImageScaleNotifier {

    public void imageOperationComplete(Image aOpImage);
}
