/*
 * Returns the internal buffer itself when it is exactly full, otherwise the superclass's trimmed
 * copy.
 */
package util;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamUtil extends  ByteArrayOutputStream{
	public synchronized byte[] toByteArray() {
		    return count == buf.length ? buf : super.toByteArray();
		  }
}
