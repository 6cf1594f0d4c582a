/*
 * Stand-in for the TinyLine library's GZIPInputStream (com.tinyline.util), which
 * engine/HttpEngine uses to inflate gzip responses. Hands on to java.util.zip.
 */
package com.tinyline.util;

import java.io.IOException;
import java.io.InputStream;

public class GZIPInputStream extends java.util.zip.GZIPInputStream {

	public GZIPInputStream(InputStream aIn) throws IOException {
		super(aIn);
	}
}
