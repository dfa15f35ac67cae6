/*
 * Drives the extension's picture functions through call, string and event, and checks what comes
 * back: the photo size, decoding a file into an AIR BitmapData with scaling and rotation,
 * background decoding whose result is fetched once by id, album artwork, thumbnails and face
 * boxes. Each picture is a one-colour PNG written to a file, so the first pixel alone shows
 * whether the colour came through. AirHost.pixels reads the B, G, R, A bytes back as ARGB for
 * comparison with RED and BLUE. Faces added with addFace decide what the face functions find.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.air.AirHost;
import stubs.shadows.StubFaceDetector;
import stubs.shadows.StubMediaMetadataRetriever;

public class PictureTest extends ExtensionTest {

	/**
	 * ARGB colours: a pixel read back equal to RED shows that red and blue ended up in the right
	 * bytes of the BitmapData.
	 */
	private static final int RED = 0xffff0000, BLUE = 0xff0000ff;

	/**
	 * Encodes a width x height ARGB_8888 bitmap filled with one colour as PNG bytes. It is used
	 * both for image files and for a music file's embedded picture.
	 */
	private static byte[] png(int width, int height, int colour) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** A PNG file of one colour. */
	private String image(String name, int width, int height, int colour) throws Exception {
		String path = file(name).getPath();
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(png(width, height, colour));
		}
		return path;
	}

	@Before
	public void findNoFaceYet() {
		// Runs before every test, so faces added in one test are not carried into the next.
		StubFaceDetector.reset();
	}

	@Test
	public void givesThePhotoSize() throws Exception {
		// Width comes first: an image 40 wide and 30 high gives 40x30.
		assertEquals("40x30", string("getPhotoSize", image("size.png", 40, 30, RED)));
	}

	@Test
	public void scalesRotatesAndSwapsRedAndBlueForAir() throws Exception {
		// The numbers after the path are the target size and the rotation. The 10x6 image turned
		// by 90 comes back 6x10, unscaled because both sides are within 100.
		FREBitmapData rotated = (FREBitmapData) call("getBitmapData", image("small.png", 10, 6, RED), 100, 90);
		assertEquals(6, rotated.getWidth());
		assertEquals(10, rotated.getHeight());
		assertEquals(RED, AirHost.pixels(rotated)[0]);

		// 100 / 30 gives a sample size of 3, taken down to 2: 50x5, then scaled to 30x3.
		FREBitmapData scaled = (FREBitmapData) call("getBitmapData", image("wide.png", 100, 10, RED), 30, 0);
		assertEquals(30, scaled.getWidth());
		assertEquals(3, scaled.getHeight());
		// A file that does not exist gives null rather than a bitmap.
		assertNull(call("getBitmapData", file("none.png").getPath(), 30, 0));
	}

	@Test
	public void givesTheWholeImageInAirsColours() throws Exception {
		// Takes only the path, so the whole 12x8 image comes back at its own size.
		FREBitmapData frame = (FREBitmapData) call("getFrameBitmap", image("frame.png", 12, 8, RED));
		assertEquals(12, frame.getWidth());
		assertEquals(8, frame.getHeight());
		// Red and blue are swapped, as for every other bitmap, so red stays red in AIR.
		assertEquals(RED, AirHost.pixels(frame)[0]);
	}

	@Test
	public void decodesInTheBackgroundAndHandsTheBitmapOverOnce() throws Exception {
		String path = image("async.png", 20, 20, RED);
		// The last argument is an id, and the BITMAPDATA_READY event carries it as its level once
		// decoding is done.
		call("getBitmapDataAsync", path, 100, 0, 3);
		assertEquals("3", event("BITMAPDATA_READY"));
		FREBitmapData ready = (FREBitmapData) call("getBitmapDataReady", 3);
		assertEquals(RED, AirHost.pixels(ready)[0]);
		// The bitmap is handed over once only: asking again with the same id gives null.
		assertNull(call("getBitmapDataReady", 3));

		call("getBitmapDataAsync", path, 100, 0, 4);
		assertEquals("4", event("BITMAPDATA_READY"));
		// An id that does not match gives null, and the test expects nothing to be left for id 4
		// after it either.
		assertNull(call("getBitmapDataReady", -4));
		assertNull(call("getBitmapDataReady", 4));

		call("getBitmapDataAsync", image("tiny.png", 16, 16, RED), 100, 0, 5);
		// For this 16x16 image the event carries 0 in place of the id 5.
		assertEquals("0", event("BITMAPDATA_READY"));
	}

	@Test
	public void decodesTheArtworkOfAMusicFile() throws Exception {
		String song = file("song.mp3").getPath();
		// The 40x30 blue PNG becomes the song's embedded picture, and artwork asked at 20 comes
		// back square, 20x20.
		StubMediaMetadataRetriever.addEmbeddedPicture(song, png(40, 30, BLUE));
		call("getArtworkAsync", song, 20, 6);
		assertEquals("6", event("BITMAPDATA_READY"));
		FREBitmapData artwork = (FREBitmapData) call("getBitmapDataReady", 6);
		assertEquals(20, artwork.getWidth());
		assertEquals(20, artwork.getHeight());
		assertEquals(BLUE, AirHost.pixels(artwork)[0]);

		call("getArtworkAsync", file("plain.mp3").getPath(), 20, 7);
		// A music file with no embedded picture gives an event of 0 in place of its id 7.
		assertEquals("0", event("BITMAPDATA_READY"));
	}

	@Test
	public void decodesThumbnailsInTheBackground() throws Exception {
		String path = image("thumb.png", 40, 40, BLUE);
		call("getThumbAsync", path, 0, 2, 20, 8);
		// The thumbnail event joins the id, the path and the third argument with *, here 8*path*2.
		assertEquals("8*" + path + "*2", event("THUMB_BITMAPDATA_READY"));
		FREBitmapData thumb = (FREBitmapData) call("getThumbReady", 8);
		assertEquals(20, thumb.getWidth());
		assertEquals(BLUE, AirHost.pixels(thumb)[0]);

		call("getThumbThread", path, 0, 3, 20, 9);
		assertEquals("9*" + path + "*3", event("THUMB_BITMAPDATA_READY"));
		// As with bitmaps, an id that does not match gives null and leaves nothing for id 9
		// afterwards.
		assertNull(call("getThumbReady", -9));
		assertNull(call("getThumbReady", 9));

		String tiny = image("tiny.png", 10, 10, BLUE);
		call("getThumbThread", tiny, 0, 4, 20, 10);
		// An image smaller than the asked size of 20 gives 0 in place of the id, while the path
		// and the third argument are still echoed.
		assertEquals("0*" + tiny + "*4", event("THUMB_BITMAPDATA_READY"));
	}

	@Test
	public void boxesTheFacesFoundInTheRotatedPhoto() throws Exception {
		// 1200x800 turned by 90 is 800x1200; a face at (400, 300) with eyes 50 apart is a 100x150 box.
		String path = image("faces.png", 1200, 800, RED);
		StubFaceDetector.addFace(400, 300, 50);
		JSONArray faces = new JSONArray(string("getFacesInfo", path, 90));
		assertEquals(1, faces.length());
		JSONObject box = faces.getJSONObject(0);
		// The box is given in fractions of the rotated 800x1200 photo: x is 350/800 = 0.4375, y is
		// 240/1200 = 0.2, and width 100/800 and height 150/1200 are both 0.125.
		assertArrayEquals(new double[] {0.4375, 0.2, 0.125, 0.125}, new double[] {box.getDouble("x"),
				box.getDouble("y"), box.getDouble("width"), box.getDouble("height")}, 1e-6);

		// At most two of the faces found are reported.
		StubFaceDetector.addFace(100, 100, 20);
		StubFaceDetector.addFace(600, 900, 20);
		// The asynchronous call answers KONJ at once. The result arrives as FACE_INFO_READY, made
		// of the id, an underscore and the JSON array.
		assertEquals("KONJ", string("getFaceInfoAsync", path, 90, 10));
		String found = event("FACE_INFO_READY");
		assertTrue(found, found.startsWith("10_["));
		// substring(3) drops the 10_ prefix, leaving the array of boxes.
		assertEquals(2, new JSONArray(found.substring(3)).length());
	}

	@Test
	public void findsNoFaceWhereThereIsNone() throws Exception {
		String path = image("face.png", 64, 64, RED);
		// With no face added, the synchronous call gives null and the asynchronous event holds
		// only the id and the underscore.
		assertNull(call("getFacesInfo", path, 0));
		assertEquals("KONJ", string("getFaceInfoAsync", path, 90, 11));
		assertEquals("11_", event("FACE_INFO_READY"));

		// A rotation passed as a String and a path passed as an int both give null. The test
		// expects a TRACE event and no FACE_INFO_READY for id 12.
		assertNull(call("getFaceInfoAsync", path, "90", 12));
		assertNull(call("getFacesInfo", 64, 0));
		assertNotNull(AirHost.nextEvent(context, "TRACE", 1000));
		assertNull(AirHost.nextEvent(context, "FACE_INFO_READY", 500));
	}
}
