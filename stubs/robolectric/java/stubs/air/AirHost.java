// Stand-in for the AIR runtime's side of the extension (the runtime is not served), on the
// Android host (Robolectric): it builds the ActionScript values a call passes, reads the status
// events a context dispatches, and reads the pixels of a BitmapData.
package stubs.air;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;

public final class AirHost {

	private AirHost() {
	}

	/** Arguments of a call: an Integer becomes an int, a Double a Number, a Boolean a Boolean, a String a String. */
	public static FREObject[] args(Object... values) {
		FREObject[] args = new FREObject[values.length];
		for (int i = 0; i < values.length; i++) args[i] = value(values[i]);
		return args;
	}

	/** An object with the properties given as name, value, name, value... */
	public static FREObject object(Object... namesAndValues) {
		FREObject object = new FREObject("Object", null);
		for (int i = 0; i < namesAndValues.length; i += 2)
			object.setProperty((String) namesAndValues[i], value(namesAndValues[i + 1]));
		return object;
	}

	public static FREArray array(FREObject... elements) {
		FREArray array = FREArray.newArray(elements.length);
		for (int i = 0; i < elements.length; i++) array.setObjectAt(i, elements[i]);
		return array;
	}

	private static FREObject value(Object value) {
		if (value instanceof FREObject) return (FREObject) value;
		if (value instanceof Integer) return FREObject.newObject((Integer) value);
		if (value instanceof Double) return FREObject.newObject((Double) value);
		if (value instanceof Boolean) return FREObject.newObject((Boolean) value);
		return FREObject.newObject((String) value);
	}

	/**
	 * The next status event, {code, level}, or null when none arrives within timeoutMillis. While it
	 * waits, the Android main looper runs, so results posted to the main thread arrive.
	 */
	public static String[] nextEvent(FREContext context, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			String[] event = context.pollEvent();
			if (event != null || System.currentTimeMillis() > end) return event;
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** The next event with this code, skipping others (TRACE among them). */
	public static String nextEvent(FREContext context, String code, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (String[] event; (event = nextEvent(context, end - System.currentTimeMillis())) != null; )
			if (event[0].equals(code)) return event[1];
		return null;
	}

	/** A BitmapData's pixels, row by row, as ARGB colours. */
	public static int[] pixels(FREBitmapData bitmapData) {
		bitmapData.acquire();
		ByteBuffer bits = bitmapData.getBits();
		int[] pixels = new int[bitmapData.getWidth() * bitmapData.getHeight()];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = (bits.get(i * 4) & 0xff) | (bits.get(i * 4 + 1) & 0xff) << 8
					| (bits.get(i * 4 + 2) & 0xff) << 16 | (bits.get(i * 4 + 3) & 0xff) << 24;
		bitmapData.release();
		return pixels;
	}
}
