/*
 * Tests the media, music and thumbnail listings by making the media store's queries return fixed
 * cursors per content URI. Rows throws when a column outside the query's projection is looked up,
 * so the tests also catch code that reads columns it did not ask for. The expected JSON shows the
 * conversions made: seconds to milliseconds for modification dates, milliseconds to seconds for
 * music length, and a "WxH" resolution used when width and height are 0.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.ContentObserver;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.nativeExtensionsAnd.GetBitmapData.getThumbThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.List;

public class MediaStoreTest extends ExtensionTest {

	/** Media store rows, as the device's content resolver hands them out: only the columns asked for. */
	private static class Rows extends BaseCursor {
		/**
		 * Holds the values; the overrides below pass only the calls the listings need through to
		 * it.
		 */
		private final MatrixCursor rows;
		/**
		 * The projection from the last query; null allows every column.
		 */
		private List<String> projection;

		Rows(String[] columns, Object[]... values) {
			rows = new MatrixCursor(columns);
			for (Object[] row : values) rows.addRow(row);
		}

		@Override public int getCount() { return rows.getCount(); }
		@Override public boolean moveToFirst() { return rows.moveToFirst(); }
		@Override public boolean moveToNext() { return rows.moveToNext(); }
		@Override public int getColumnIndex(String name) { return rows.getColumnIndex(name); }
		@Override public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			this.projection = projection == null ? null : Arrays.asList(projection);
		}
		@Override public int getColumnIndexOrThrow(String name) {
			// Columns not asked for fail here, as a real media store cursor would not hold them.
			if (projection != null && !projection.contains(name)) throw new IllegalArgumentException("column " + name + " not asked for");
			return rows.getColumnIndexOrThrow(name);
		}
		@Override public void registerContentObserver(ContentObserver observer) { rows.registerContentObserver(observer); }
		@Override public String getString(int column) { return rows.getString(column); }
		@Override public int getInt(int column) { return rows.getInt(column); }
		@Override public long getLong(int column) { return rows.getLong(column); }
		@Override public float getFloat(int column) { return rows.getFloat(column); }
		@Override public void close() { rows.close(); }
	}

	/** The media store's rows come from the cursors set here, not from Robolectric's own store. */
	@Before
	public void useCursors() {
		// With no provider registered for the media authority, queries fall to the cursors set
		// through rows.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	/**
	 * Replaces whatever cursor that URI returned before, which later steps of a test rely on.
	 */
	private void rows(Uri uri, String[] columns, Object[]... values) {
		shadowOf(activity.getContentResolver()).setCursor(uri, new Rows(columns, values));
	}

	@Test
	public void listsVideosThenPhotos() throws Exception {
		// The first video has 0 by 0 and no resolution; the second has 0 by 0 and "1280x720".
		rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data", "datetaken", "date_modified",
				"width", "height", "duration", "bucket_display_name", "resolution"},
				new Object[] {"10", "/dcim/u.mp4", 1690000000000L, 1690000000, 0, 0, 4000, "Camera", null},
				new Object[] {"11", "/dcim/v.mp4", 1690000000123L, 1690000001, 0, 0, 5000, "Camera", "1280x720"});
		rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data", "datetaken", "date_modified",
				"width", "height", "orientation", "bucket_display_name"},
				new Object[] {"12", "/dcim/p.jpg", 1689999999877L, 1689999998, 640, 480, 90, "Trips"});

		// A video with no size stored anywhere keeps 0 by 0, and the listing goes on past it.
		JSONArray list = new JSONArray(string("getMediaList"));
		assertEquals(3, list.length());
		assertEquals(0, list.getJSONObject(0).getInt("width"));
		JSONObject video = list.getJSONObject(1);
		assertEquals("11", video.getString("uniqueId"));
		assertEquals(1280, video.getInt("width"));
		assertEquals(720, video.getInt("height"));
		// The taken time is already in milliseconds and passes through unchanged.
		assertEquals(1690000000123L, video.getLong("creationDate"));
		// date_modified is in seconds: 1690000001 × 1000.
		assertEquals(1690000001000L, video.getLong("modificationDate"));
		assertEquals(5000, video.getInt("duration"));
		JSONObject photo = list.getJSONObject(2);
		assertEquals("/dcim/p.jpg", photo.getString("path"));
		assertEquals(1689999999877L, photo.getLong("creationDate"));
		assertEquals(1689999998000L, photo.getLong("modificationDate"));
		assertEquals(640, photo.getInt("width"));
		// The orientation column becomes rot.
		assertEquals(90, photo.getInt("rot"));
		assertEquals("Trips", photo.getString("album"));
		// A photo has no duration column and lists 0.
		assertEquals(0, photo.getInt("duration"));
	}

	@Test
	public void listsMusicWithItsLengthInSeconds() throws Exception {
		rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "artist", "album", "title", "_data",
				"_display_name", "duration"}, new Object[] {"21", "Band", "Record", "Song", "/music/s.mp3", "s.mp3", 2500});
		JSONObject track = new JSONArray(string("getMusicList")).getJSONObject(0);
		assertEquals("21", track.getString("uniqueId"));
		assertEquals("/music/s.mp3", track.getString("url"));
		assertEquals("Song", track.getString("title"));
		// 2500 ms becomes 2.5 s.
		assertEquals(2.5, track.getDouble("duration"), 1e-6);
	}

	@Test
	public void listsThumbnailsAndFindsOneByMediaId() throws Exception {
		// A video thumbnail row has no _data, and its thumbPath is "*".
		rows(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {"_id", "video_id"}, new Object[] {"1", "11"});
		rows(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {"_id", "image_id", "_data"},
				new Object[] {"2", "12", "/thumbs/12.jpg"});
		JSONArray thumbs = new JSONArray(string("getThumbList"));
		assertEquals("11", thumbs.getJSONObject(0).getString("uniqueId"));
		assertEquals("*", thumbs.getJSONObject(0).getString("thumbPath"));
		assertEquals("/thumbs/12.jpg", thumbs.getJSONObject(1).getString("thumbPath"));

		// Only _data this time: the lookup by media id reads nothing else.
		rows(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {"_data"}, new Object[] {"/thumbs/12.jpg"});
		assertEquals("/thumbs/12.jpg", string("getThumbPath", "12"));

		rows(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {"_id", "_data"}, new Object[] {"21", "/music/s.mp3"});
		rows(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {"_data"}, new Object[] {"/thumbs/21.jpg"});
		// For an audio URI the path still comes from the image thumbnails cursor.
		assertEquals("/thumbs/21.jpg", new getThumbThread().getThumbnailPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, activity));
	}
}
