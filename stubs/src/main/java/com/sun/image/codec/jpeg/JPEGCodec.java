/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg API (gone since Java 7): only the members
 * 005_sumatra2's GraphicsObjectImageExporter calls, encoding through javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
