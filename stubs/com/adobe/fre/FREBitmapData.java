// Stand-in for the AIR runtime's Java API (com.adobe.fre): an ActionScript BitmapData over pixels
// that the host gives as the runtime keeps them, ARGB words in little-endian order (B, G, R, A
// bytes). Its size and bits are readable only while acquired.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
	private final int width;
	private final int height;
	private final ByteBuffer bits;
	public int acquired;

	private FREBitmapData(int width, int height, ByteBuffer bits) {
		super(null);
		this.width = width;
		this.height = height;
		this.bits = bits;
	}

	public static FREBitmapData newBitmapData(int width, int height, byte[] pixels) {
		return new FREBitmapData(width, height, ByteBuffer.wrap(pixels));
	}

	private void checkAcquired() {
		if (acquired == 0)
			throw new IllegalStateException("BitmapData is not acquired");
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
		acquired++;
	}

	public void release() throws FREInvalidObjectException, FREWrongThreadException {
		checkAcquired();
		acquired--;
	}

	public int getWidth() throws FREInvalidObjectException, FREWrongThreadException {
		checkAcquired();
		return width;
	}

	public int getHeight() throws FREInvalidObjectException, FREWrongThreadException {
		checkAcquired();
		return height;
	}

	public ByteBuffer getBits() throws FREInvalidObjectException, FREWrongThreadException {
		checkAcquired();
		bits.rewind();
		return bits;
	}
}
