// Stand-in, on the Android host (Robolectric), for the byte order of an ARGB_8888 Bitmap's pixels.
// On Android they lie in memory as R, G, B, A, and copyPixelsToBuffer and copyPixelsFromBuffer move
// them as they lie; Robolectric's native graphics may keep them as B, G, R, A instead. Where it
// does, these two swap red and blue on the way, so the buffers hold what they hold on a device.
// All else is Robolectric's own native Bitmap.
package stubs.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeBitmap;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(value = Bitmap.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class StubBitmap extends ShadowNativeBitmap {

	private static Boolean hostKeepsBgra;

	@Implementation
	protected void copyPixelsToBuffer(Buffer dst) {
		int start = dst.position();
		reflector(BitmapReflector.class, realBitmap).copyPixelsToBuffer(dst);
		swapRedBlue(dst, start, dst.position());
	}

	@Implementation
	protected void copyPixelsFromBuffer(Buffer src) {
		int start = src.position();
		swapRedBlue(src, start, src.limit());
		reflector(BitmapReflector.class, realBitmap).copyPixelsFromBuffer(src);
		swapRedBlue(src, start, src.limit());
	}

	private void swapRedBlue(Buffer buffer, int start, int end) {
		// Only a ByteBuffer is swapped. On a B, G, R, A host an IntBuffer keeps that order, unlike
		// on a device.
		if (realBitmap.getConfig() != Bitmap.Config.ARGB_8888 || !(buffer instanceof ByteBuffer) || !hostKeepsBgra()) return;
		ByteBuffer bytes = (ByteBuffer) buffer;
		for (int i = start; i + 3 < end; i += 4) {
			byte first = bytes.get(i);
			bytes.put(i, bytes.get(i + 2));
			bytes.put(i + 2, first);
		}
	}

	private static boolean hostKeepsBgra() {
		if (hostKeepsBgra == null) {
			Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			red.eraseColor(0xffff0000);
			ByteBuffer bytes = ByteBuffer.allocate(4);
			reflector(BitmapReflector.class, red).copyPixelsToBuffer(bytes);
			hostKeepsBgra = bytes.get(0) == 0;
		}
		return hostKeepsBgra;
	}

	@ForType(Bitmap.class)
	interface BitmapReflector {
		@Direct
		void copyPixelsToBuffer(Buffer dst);

		@Direct
		void copyPixelsFromBuffer(Buffer src);
	}
}
