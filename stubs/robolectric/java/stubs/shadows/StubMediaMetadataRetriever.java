// Stand-in, on the Android host (Robolectric), for a media file's embedded picture (its artwork),
// which Robolectric's own MediaMetadataRetriever shadow has no way to hold: addEmbeddedPicture
// sets the picture's encoded bytes for a path, and getEmbeddedPicture gives them back (null when
// there is none, as on a device). All else is Robolectric's shadow.
package stubs.shadows;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class StubMediaMetadataRetriever extends ShadowMediaMetadataRetriever {

	private static final Map<DataSource, byte[]> pictures = new HashMap<DataSource, byte[]>();

	public static void addEmbeddedPicture(String path, byte[] picture) {
		pictures.put(DataSource.toDataSource(path), picture);
	}

	@Implementation
	protected byte[] getEmbeddedPicture() {
		// The stored array itself; a device gives a fresh copy per call.
		return pictures.get(ReflectionHelpers.<DataSource>getField(this, "dataSource"));
	}

	@Resetter
	public static void reset() {
		ShadowMediaMetadataRetriever.reset();
		pictures.clear();
	}
}
