/*
 * Drives the audio player, the preview mixer, the mixer encoder and the audio-video muxing through
 * the extension's named functions, feeding them raw PCM tracks registered with Robolectric's
 * shadow extractor and pass-through codecs. Because each codec copies its input to its output
 * unchanged, the written files and reported levels can be checked against PCM built with pcm and
 * join. AudioTrack writes are watched through ShadowAudioTrack listeners, which block on latches
 * so a test can stop, change volume or clear while a write is in progress. Every wait is bounded
 * at 20 s.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.media.MediaFormat;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubs.air.AirHost;

public class AudioTest extends ExtensionTest {

	/**
	 * Sample size in bytes for both the extractor and the codecs; 4096 bytes hold 2048 mono 16-bit
	 * frames, which is why the tests size sounds in multiples of 2048 frames.
	 */
	private static final int CHUNK = 4096;

	/** 16-bit little-endian PCM: frames of the given channel values. */
	private static byte[] pcm(int frames, int... channels) {
		// Two bytes per value, with channels interleaved per frame: pcm(2, 7, 9) gives the shorts
		// 7, 9, 7, 9 in 8 bytes. The cast to short wraps any value outside its range.
		ByteBuffer pcm = ByteBuffer.allocate(frames * channels.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < frames; i++) for (int value : channels) pcm.putShort((short) value);
		return pcm.array();
	}

	/**
	 * Parts are appended in argument order, so an expected output can be built as consecutive
	 * segments of sound.
	 */
	private static byte[] join(byte[]... parts) {
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (byte[] part : parts) joined.writeBytes(part);
		return joined.toByteArray();
	}

	/** A track of raw PCM in samples of CHUNK bytes, decoded by a codec that hands them on. */
	private String audio(String name, int sampleRate, int channels, byte[] pcm) {
		// The same path keys the shadow extractor's track and is what the extension is asked to
		// open.
		String path = file(name).getPath();
		MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channels);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CHUNK);
		// Any extractor opened on this path then sees one raw-audio track with this format and
		// these bytes.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
		// The decoder copies each input buffer to its output, so the decoded PCM is exactly the
		// registered bytes.
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(CHUNK, CHUNK, (in, out) -> out.put(in)));
		return path;
	}

	private static FREObject track(String input, int start, int duration, double volume) {
		return track(input, start, duration, volume, 1.0);
	}

	/**
	 * Start and duration are in milliseconds (the mix test starts the voice at 1000 to place it in
	 * the second second); offset and fades are always 0 in these tests.
	 */
	private static FREObject track(String input, int start, int duration, double volume, double speed) {
		return AirHost.object("input", input, "start", start, "offset", 0, "fadein", 0, "fadeout", 0,
				"duration", duration, "volume", volume, "speed", speed);
	}

	/**
	 * Polls every 10 ms and fails with "timed out" once 20 s pass without the condition holding.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(10))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}

	/**
	 * A null or non-int result gives -1 instead of an exception, so await keeps polling until a
	 * level exists.
	 */
	private int intOf(String function) {
		try {
			return call(function).getAsInt();
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * A null or non-Boolean result gives false, so await keeps polling.
	 */
	private boolean boolOf(String function) {
		try {
			return call(function).getAsBool();
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void playsASoundAtItsVolumeAndReportsItsLevel() throws Exception {
		// Two chunks at 1000 and one of silence are played; the decoder still holds the last at the end.
		String path = audio("sound.raw", 8000, 1, join(pcm(2 * 2048, 1000), pcm(2 * 2048, 0)));
		// Copy-on-write lists because the player's thread adds to them while the test thread reads
		// them.
		List<Float> volumes = new CopyOnWriteArrayList<Float>();
		List<AudioTrack> tracks = new CopyOnWriteArrayList<AudioTrack>();
		CountDownLatch firstWrite = new CountDownLatch(1), volumeSet = new CountDownLatch(1);
		// Each write records its track and the left volume at that moment, then blocks until
		// volumeSet opens, so the volume change lands between the first write and the second.
		ShadowAudioTrack.addAudioDataListener((audioTrack, bytes, format) -> {
			tracks.add(audioTrack);
			volumes.add(ReflectionHelpers.<Float>getField(audioTrack, "mLeftVolume"));
			firstWrite.countDown();
			try {
				volumeSet.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("ok", string("startAudioPlayer", path, 0));
		assertTrue(firstWrite.await(20, TimeUnit.SECONDS));
		// Set while the player is blocked in its first write, so only the writes after it see 0.5.
		call("setAudioPlayerVolume", 0.5);
		volumeSet.countDown();

		// The player releases its AudioTrack when it finishes, leaving it uninitialized; only then
		// are all writes recorded.
		await(() -> tracks.get(0).getState() == AudioTrack.STATE_UNINITIALIZED);
		// Three writes, the first at full volume. For the level below, starting from 0: (0+999)/2
		// = 499, (499+999)/2 = 749, (749+0)/2 = 374 once cut to a whole number.
		assertEquals(List.of(1f, 0.5f, 0.5f), volumes);
		// Each chunk's RMS level (999, 999, 0) is averaged with the level before it.
		assertEquals(374, call("peakAudioPlayer").getAsInt());
		// Once the player is stopped there is no level left to read, so the peak call returns
		// null.
		call("stopAudioPlayer");
		assertNull(call("peakAudioPlayer"));
	}

	@Test
	public void stoppingEndsThePlayback() throws Exception {
		// 40 chunks, long enough that the playback is still running whenever it is stopped.
		String path = audio("long.raw", 8000, 1, pcm(40 * 2048, 1000));
		List<AudioTrack> tracks = new CopyOnWriteArrayList<AudioTrack>();
		CountDownLatch firstWrite = new CountDownLatch(1), stopped = new CountDownLatch(1);
		ShadowAudioTrack.addAudioDataListener((audioTrack, bytes, format) -> {
			tracks.add(audioTrack);
			firstWrite.countDown();
			try {
				stopped.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// Stopped while it still opens the file, a player writes nothing.
		call("startAudioPlayer", path, 0);
		call("stopAudioPlayer");
		// Gives a late-starting player time to write; an empty list shows the first stop came
		// before any write.
		Thread.sleep(500);
		assertTrue(tracks.isEmpty());

		call("startAudioPlayer", path, 0);
		assertTrue(firstWrite.await(20, TimeUnit.SECONDS));
		// Stopped while its thread is held inside the first write; releasing the latch lets that
		// thread see the stop and end.
		call("stopAudioPlayer");
		stopped.countDown();
		await(() -> tracks.get(0).getState() == AudioTrack.STATE_UNINITIALIZED);
		// Only one AudioTrack ever received data, so the first, stopped player wrote nothing.
		assertEquals(1, tracks.size());
		assertNull(call("peakAudioPlayer"));
	}

	@Test
	public void previewsTracksTogetherUntilCleared() throws Exception {
		// 30 s each: a worker's first pass seeks to the time since the play call, so a late one still
		// leaves far more than the ten chunks a level needs to settle.
		String quiet = audio("quiet.raw", 8000, 1, pcm(30 * 8000, 1000));
		String loud = audio("loud.raw", 8000, 2, pcm(30 * 8000, 2000, 2000));
		// A set, because each track's repeated writes must be counted once.
		Set<AudioTrack> tracks = ConcurrentHashMap.newKeySet();
		// A latch at count 0 lets writes through; swapping in a latch at count 1 later holds every
		// new write.
		AtomicReference<CountDownLatch> hold = new AtomicReference<CountDownLatch>(new CountDownLatch(0));
		AtomicInteger held = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((audioTrack, bytes, format) -> {
			tracks.add(audioTrack);
			if (hold.get().getCount() == 0) return;
			held.incrementAndGet();
			try {
				hold.get().await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		// Two tracks from time 0: the quiet mono one at full volume and the loud stereo one at
		// half.
		call("initAudioMixer", AirHost.array(track(quiet, 0, 60000, 1.0), track(loud, 0, 60000, 0.5)));
		assertFalse(call("isAudioMixerEmpty").getAsBool());

		call("playAudioMixer", 0);
		// Each level, smoothed and cut to whole numbers, settles just under its track's RMS of 1000 and 2000.
		await(() -> intOf("peakAudioMixer") == 998 + 1998);
		call("pauseAudioMixer");
		// Pausing must reach both tracks' AudioTracks, not just stop feeding them.
		await(() -> tracks.size() == 2 && tracks.stream().allMatch(t -> t.getPlayState() == AudioTrack.PLAYSTATE_PAUSED));

		// A new mix right after a clear: the old tracks, held in a write meanwhile, still end.
		hold.set(new CountDownLatch(1));
		call("playAudioMixer", 0);
		// Both tracks are now held inside a write when the mix is cleared.
		await(() -> held.get() == 2);
		call("clearAudioMixer");
		// The new mix starts its only track 600000 ms in, so its presence can be checked while the
		// old tracks wind down.
		call("initAudioMixer", AirHost.array(track(quiet, 600000, 1000, 1.0)));
		hold.get().countDown();
		// Once released, the old writers must still end and release their tracks even though a new
		// mix replaced theirs.
		await(() -> tracks.stream().allMatch(t -> t.getState() == AudioTrack.STATE_UNINITIALIZED));
		assertFalse(call("isAudioMixerEmpty").getAsBool());
		call("clearAudioMixer");
		// Polled, since the mixer may empty after the clear call has returned.
		await(() -> boolOf("isAudioMixerEmpty"));
	}

	@Test
	public void mixesTracksIntoOneEncodedFile() throws Exception {
		// A pass-through encoder, so mix.m4a holds the mixed 16-bit PCM itself.
		ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(96000, 96000, (in, out) -> out.put(in)));
		String music = audio("music.raw", 48000, 2, pcm(2 * 48000, 20000, 20000));
		String voice = audio("voice.raw", 48000, 1, pcm(48000, 30000));
		String output = file("mix.m4a").getPath();
		// The music runs 2 s from 0 at full volume, the mono voice 1 s from 1000 ms at half
		// volume, and the output is 3000 ms long.
		call("startAudioMixerEncoder", AirHost.array(track(music, 0, 2000, 1.0), track(voice, 1000, 1000, 0.5)), output, 3000);
		assertEquals("ok", event("AUDIO_ENCODER_FINISHED"));
		// The encoder empties itself after reporting, and the next run depends on that.
		await(() -> boolOf("isAudioMixerEncoderEmpty"));

		// 1 s of the music alone, 1 s of music and half the voice (clamped), 1 s of silence up to the video's end.
		byte[] mixed = Files.readAllBytes(file("mix.m4a").toPath());
		// 48000 frames per second at 48 kHz. In the second second each channel is 20000 + 30000 ×
		// 0.5 = 35000, clamped to 32767; the mono voice reaches both channels.
		assertArrayEquals(join(pcm(48000, 20000, 20000), pcm(48000, 32767, 32767), pcm(48000, 0, 0)), mixed);

		// At double speed the 2 s of music take 1 s.
		call("startAudioMixerEncoder", AirHost.array(track(music, 0, 2000, 1.0, 2.0)), output, 1000);
		assertEquals("ok", event("AUDIO_ENCODER_FINISHED"));
		await(() -> boolOf("isAudioMixerEncoderEmpty"));
		assertArrayEquals(pcm(48000, 20000, 20000), Files.readAllBytes(file("mix.m4a").toPath()));

		String film = file("film.mp4").getPath();
		MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 4);
		// A video-only file, so it has no audio track for the mixer to use.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(film), video, new byte[24]);
		// A track without audio and one whose file can't be opened are both dropped: nothing is left to mix.
		call("startAudioMixerEncoder", AirHost.array(track(film, 0, 1000, 1.0), track(file("missing.raw").getPath(), 0, 1000, 1.0)), output, 1000);
		// With every track dropped, the finish event's level is "nokmixer" instead of "ok".
		assertEquals("nokmixer", event("AUDIO_ENCODER_FINISHED"));
	}

	@Test
	public void resetStopsARunningMix() throws Exception {
		CountDownLatch decoding = new CountDownLatch(1);
		String path = audio("held.raw", 48000, 2, pcm(48000, 100, 100));
		// This decoder blocks its first buffer until the latch opens, so the mix is certainly
		// still running when it is reset.
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, new ShadowMediaCodec.CodecConfig(CHUNK, CHUNK, (in, out) -> {
			try {
				decoding.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			out.put(in);
		}));
		call("startAudioMixerEncoder", AirHost.array(track(path, 0, 1000, 1.0)), file("held.m4a").getPath(), 1000);
		assertFalse(call("isAudioMixerEncoderEmpty").getAsBool());
		call("resetAudioMixerEncoder");
		decoding.countDown();
		await(() -> boolOf("isAudioMixerEncoderEmpty"));
		// A mix that was reset must not report a finish, even after its blocked decode resumes.
		assertNull(AirHost.nextEvent(context, "AUDIO_ENCODER_FINISHED", 1000));
	}

	@Test
	public void putsTheAudioAndVideoTracksInOneFile() throws Exception {
		// Three chunks of 2048 mono frames at value 500.
		byte[] sound = pcm(3 * 2048, 500);
		String audio = audio("track.raw", 8000, 1, sound);
		String video = file("video.mp4").getPath();
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4, 4);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 24);
		// Three 24-byte frames filled with 0 to 71, so any change in their order or content shows
		// in the file.
		byte[] frames = new byte[3 * 24];
		for (int i = 0; i < frames.length; i++) frames[i] = (byte) i;
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(video), format, frames);

		String film = file("film.mp4").getPath();
		call("mixAudioVideo", video, audio, film);
		assertEquals("ok", event("MIX_AUDIO_VIDEO_FINISHED"));
		// The expected output is the audio bytes followed by the video frames.
		assertArrayEquals(join(sound, frames), Files.readAllBytes(file("film.mp4").toPath()));

		call("mixAudioVideo", video, file("missing.raw").getPath(), film);
		String error = event("MIX_AUDIO_VIDEO_FINISHED");
		assertNotEquals("ok", error);
		// The error level names the input that could not be opened.
		assertTrue(error, error.contains("missing.raw"));
	}
}
