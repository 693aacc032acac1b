/*
 * Stand-in for the JDK's removed com.sun.image.codec.jpeg API: the encoding parameters, of which
 * the quality is kept (see JPEGCodec).
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	private float quality = 0.75f;

	/** @param forceBaseline ignored: javax.imageio writes baseline JPEG */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}
}
