// Stand-in for the AIR runtime's com.adobe.fre.FREBitmapData (the runtime is not served); written
// from this extension's callers and the host's side that plays ActionScript.
package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * An ActionScript BitmapData: width * height pixels of 4 bytes each, in AIR's byte order B, G, R, A.
 * Its bits can be reached only while it is acquired: a buffer that getBits gave reads as empty once
 * it is released.
 */
public class FREBitmapData extends FREObject {

	private final int width;
	private final int height;
	private final byte[] bits;
	private boolean acquired;
	private ByteBuffer view;

	private FREBitmapData(int width, int height) {
		super((Object) null);
		this.width = width;
		this.height = height;
		this.bits = new byte[width * height * 4];
	}

	/** fillColor holds A, R, G, B; every pixel starts as that colour. */
	public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor) {
		FREBitmapData bitmapData = new FREBitmapData(width, height);
		byte alpha = transparent ? fillColor[0] : (byte) 0xff;
		for (int i = 0; i < bitmapData.bits.length; i += 4) {
			bitmapData.bits[i] = fillColor[3];
			bitmapData.bits[i + 1] = fillColor[2];
			bitmapData.bits[i + 2] = fillColor[1];
			bitmapData.bits[i + 3] = alpha;
		}
		return bitmapData;
	}

	public void acquire() {
		acquired = true;
	}

	public void release() {
		acquired = false;
		if (view != null) view.limit(0);
	}

	/** The pixels themselves, from their first byte. */
	public ByteBuffer getBits() {
		if (!acquired) throw new IllegalStateException("the bitmap data is not acquired");
		return view = ByteBuffer.wrap(bits);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
