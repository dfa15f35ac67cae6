/*
 * Checks the extension's video encoder, decoder, frame-to-JPEG generator and info call against
 * Robolectric's MediaExtractor and MediaCodec shadows. Videos are built here from raw semi-planar
 * YUV frames of one colour each, added as a track for a path. The codecs registered copy input to
 * output, so what comes out can be compared with what went in, byte by byte or colour by colour.
 * Frames fall 1000000 / fps microseconds apart. Results arrive as status events carrying an id, so
 * several decoders can run side by side.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaFormat;

import com.adobe.fre.FREBitmapData;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.air.AirHost;

public class VideoTest extends ExtensionTest {

	// Colours as AIR gives them (ARGB) and the same colours in full-range BT.601 Y, U, V.
	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;
	/**
	 * Red in full-range BT.601 is Y = 0.299 * 255 = 76, U = 128 - 0.169 * 255 = 85, and V = 128 +
	 * 0.5 * 255 clipped to 255. Green and blue are worked out the same way.
	 */
	private static final byte[][] YUV = {{76, 85, (byte) 255}, {(byte) 150, 44, 21}, {29, (byte) 255, 107}};
	/**
	 * A 68x68 frame holds 4624 Y bytes plus 2312 U and V bytes, 6936 bytes in all.
	 */
	private static final int W = 68, H = 68, FRAME = W * H * 3 / 2;

	/** A semi-planar frame (Y plane, then U, V for each 2x2 block) of one colour. */
	private static byte[] frame(int width, int height, byte[] yuv) {
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, 0, width * height, yuv[0]);
		// Each byte pair after the Y plane is one 2x2 block's U then V, so a 4x4 frame is 16 + 8 =
		// 24 bytes.
		for (int i = width * height; i < frame.length; i += 2) {
			frame[i] = yuv[1];
			frame[i + 1] = yuv[2];
		}
		return frame;
	}

	/** A video track of one frame a colour, at the given frame rate, decoded by a codec that hands frames on. */
	private String video(String name, int fps, byte[]... colours) throws Exception {
		String path = file(name).getPath();
		byte[] data = new byte[FRAME * colours.length];
		// Frames lie end to end in one sample buffer, frame i starting at i * FRAME.
		for (int i = 0; i < colours.length; i++) System.arraycopy(frame(W, H, colours[i]), 0, data, i * FRAME, FRAME);
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, W, H);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME);
		// This rotation is the last value that getVideoInfo reports, 90.
		format.setInteger(MediaFormat.KEY_ROTATION, 90);
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, data);
		// The decoder copies each input buffer to its output, so decoded frames hold exactly the
		// YUV bytes given.
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
		return path;
	}

	private static FREBitmapData solid(int width, int height, int argb) {
		// newBitmapData takes A, R, G, B, so the ARGB int is split from its top byte down.
		return FREBitmapData.newBitmapData(width, height, true,
				new Byte[] {(byte) (argb >>> 24), (byte) (argb >> 16), (byte) (argb >> 8), (byte) argb});
	}

	private static void assertColour(int expected, int actual, int tolerance) {
		// Compares alpha, red, green and blue one byte at a time, each within the tolerance.
		for (int shift = 0; shift < 32; shift += 8)
			assertTrue(String.format("#%08x is not #%08x", actual, expected),
					Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) <= tolerance);
	}

	@Test
	public void encodesBitmapsIntoVideo() throws Exception {
		// The same 4x4 size that frame(4, 4, ...) gives, and the encoder copies its input, so the
		// file ends up holding raw frames.
		int frameSize = 4 * 4 * 3 / 2;
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
		File video = file("film.mp4");
		// At 25 fps each frame lasts 40000 us, which gives the times in the ready events.
		assertTrue(call("startVideoEncoder", video.getPath(), 4, 4, 25, 1000000).getAsBool());

		// The first output comes after the format change, so each frame's output follows a frame later.
		String[] ready = {"1 0 40000", "1 40000 80000", "1 80000 120000"};
		int[] colours = {RED, GREEN, BLUE};
		for (int i = 0; i < 3; i++) {
			assertEquals("OK", string("setVideoBitmap", solid(4, 4, colours[i])));
			assertEquals(ready[i], event("VIDEO_ENCODER_READY"));
		}
		assertTrue(call("stopVideoEncoder").getAsBool());
		assertEquals("2", event("VIDEO_ENCODER_RELEASED"));

		byte[] written = Files.readAllBytes(video.toPath());
		byte[][] expected = {YUV[0], YUV[0], YUV[1]};
		// Three copied 24-byte frames and nothing else make 72 bytes.
		assertEquals(3 * frameSize, written.length);
		for (int i = 0; i < 3; i++)
			assertArrayEquals(frame(4, 4, expected[i]), Arrays.copyOfRange(written, i * frameSize, (i + 1) * frameSize));
		// After stopVideoEncoder, a further bitmap is refused with null.
		assertNull(call("setVideoBitmap", solid(4, 4, RED)));
	}

	@Test
	public void encoderRefusesAFrameWhileOneEncodesAndStopsAfterIt() throws Exception {
		CountDownLatch encoding = new CountDownLatch(1);
		// The encoder waits on the latch, so the first frame stays in encoding until the test
		// releases it.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(24, 24, (in, out) -> {
			try {
				encoding.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			out.put(in);
		}));
		// Stopping with no encoder running gives null.
		assertNull(call("stopVideoEncoder"));
		call("startVideoEncoder", file("busy.mp4").getPath(), 4, 4, 25, 1000000);
		assertEquals("OK", string("setVideoBitmap", solid(4, 4, RED)));
		// A second bitmap is refused while the first is still encoding.
		assertNull(call("setVideoBitmap", solid(4, 4, GREEN)));

		// stopVideoEncoder succeeds at once, but the released event comes only after the held
		// frame is let through.
		assertTrue(call("stopVideoEncoder").getAsBool());
		encoding.countDown();
		assertEquals("2", event("VIDEO_ENCODER_RELEASED"));
		assertNull(call("setVideoBitmap", solid(4, 4, BLUE)));
	}

	@Test
	public void decodesFramesIntoBitmaps() throws Exception {
		String path = video("clip.mp4", 30, YUV[0], YUV[1], YUV[2]);
		int[] colours = {RED, GREEN, BLUE};
		// Ids 7 and 8 come first, then 1 or 2: with 2 the test expects bitmaps of half height.
		// Decoder 8 also gets frame times 0, 33333 and 66666 us, which are 1000000 / 30 apart at
		// 30 fps.
		assertTrue(call("startVideoDecoder", path, 7, 1, AirHost.array()).getAsBool());
		assertTrue(call("startVideoDecoder", path, 8, 2, AirHost.array(AirHost.args("0", "33333", "66666"))).getAsBool());
		for (int i = 0; i < 3; i++) {
			assertTrue(call("getVideoBitmap", i, 7).getAsBool());
			// The ready event's level is the decoder's id followed by _OK.
			assertEquals("7_OK", event("VIDEO_BITMAPDATA_READY"));
			FREBitmapData whole = (FREBitmapData) call("getVideoBitmapReady", 7);
			assertEquals(W, whole.getWidth());
			// The platform's converter reads the frame as NV21, its U and V the other way round.
			assertColour(colours[i], AirHost.pixels(whole)[0], 80);

			call("getVideoBitmap", i, 8);
			assertEquals("8_OK", event("VIDEO_BITMAPDATA_READY"));
			FREBitmapData half = (FREBitmapData) call("getVideoBitmapReady", 8);
			assertEquals(W / 2, half.getHeight());
			// The tolerance here is 2, against 80 for the whole-size bitmap.
			assertColour(colours[i], AirHost.pixels(half)[W / 2 + 1], 2);
		}
		// Going back seeks to frame 1's sync sample, at 33333 us.
		call("getVideoBitmap", 1, 8);
		assertEquals("8_OK", event("VIDEO_BITMAPDATA_READY"));
		assertColour(GREEN, AirHost.pixels((FREBitmapData) call("getVideoBitmapReady", 8))[W / 2 + 1], 2);
		// Stopping answers C_ and the id, then VIDEO_DECODER_RELEASED follows, and the stopped
		// decoder's bitmap can no longer be fetched.
		assertEquals("C_7", string("stopVideoDecoder", 7));
		assertEquals("7", event("VIDEO_DECODER_RELEASED"));
		assertNull(call("getVideoBitmapReady", 7));
		// For id 9, which was never started, the answer is A_9_1 instead.
		assertEquals("A_9_1", string("stopVideoDecoder", 9));
		assertEquals("C_8", string("stopVideoDecoder", 8));

		// A track that gives no frame rate is taken at 30 fps.
		String plain = file("plain.mp4").getPath();
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(plain), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, W, H), frame(W, H, YUV[0]));
		assertTrue(call("startVideoDecoder", plain, 10, 1, AirHost.array()).getAsBool());
	}

	@Test
	public void writesAJpegForEveryFrame() throws Exception {
		String path = video("frames.mp4", 25, YUV[0], YUV[1], YUV[2]);
		File dir = activity.getCacheDir();
		// With no generator running, cancelling gives null.
		assertNull(call("cancelFramesGenerator"));
		call("generateVideoFrames", path, 32, dir.getPath());
		// At 25 fps the frames fall at 0, 40000 and 80000 us, and each JPEG in the given directory
		// is named by its time.
		String[] names = {"0", "40000", "80000"};
		String[] paths = new String[3];
		for (int i = 0; i < 3; i++) paths[i] = new File(dir, names[i]).getAbsolutePath();
		// A single event at the end lists the absolute paths in frame order.
		assertEquals(Arrays.toString(paths), event("GENERATE_VIDEO_JPEG_ENDED"));
		for (String jpeg : paths) {
			Bitmap bitmap = BitmapFactory.decodeFile(jpeg);
			assertNotNull(bitmap);
			// Every JPEG is written 32 wide, the size passed to generateVideoFrames.
			assertEquals(32, bitmap.getWidth());
		}
	}

	@Test
	public void readsTheVideoInfo() throws Exception {
		// The info joins frame rate, width, height and rotation with underscores. A missing file
		// gives null.
		assertEquals("25_68_68_90", string("getVideoInfo", video("info.mp4", 25, YUV[0])));
		assertNull(call("getVideoInfo", file("missing.mp4").getPath()));
	}
}
