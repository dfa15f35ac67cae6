// Stand-in, on the Android host (Robolectric), for MediaCodec.getOutputFormat(int): Robolectric's
// own shadow answers it with a format that has no values, so the width, height and track format
// of the output buffers are lost. Here it gives the codec's current output format, as
// getOutputFormat() does; everything else is Robolectric's shadow.
package stubs.shadows;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class StubMediaCodec extends ShadowMediaCodec {

	@Implementation
	protected MediaFormat getOutputFormat(int index) {
		// Index ignored; devices give that buffer's format.
		return getOutputFormat();
	}
}
