// Stand-in, on the Android host (Robolectric), for the parts of MediaExtractor that Robolectric's
// own shadow leaves out: sample times, sync samples and seeking. A sample is KEY_MAX_INPUT_SIZE
// bytes where the track's format gives it, otherwise what fits the buffer; times follow from the
// read position (video: the frame rate; audio: sample rate x channels x 2 bytes a second); every
// video sample is a sync sample; a path with no track added fails, as an unreadable file does on a
// device. Tracks are still added with ShadowMediaExtractor.addTrack.
package stubs.shadows;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

@Implements(MediaExtractor.class)
public class StubMediaExtractor extends ShadowMediaExtractor {

	@Implementation
	protected void setDataSource(String path) {
		super.setDataSource(path);
		// This is unchecked here; on a device setDataSource throws an IOException with this
		// message instead.
		if (getTrackCount() == 0) throw new IllegalArgumentException("Failed to instantiate extractor: " + path);
	}

	@Implementation
	protected int readSampleData(ByteBuffer byteBuf, int offset) {
		int track = selectedTrack();
		if (track == -1) return 0;
		byte[] data = sampleData(track);
		int position = readPositions()[track];
		if (position >= data.length) return -1;
		MediaFormat format = getTrackFormat(track);
		int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
				? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : byteBuf.capacity() - offset;
		size = Math.min(size, data.length - position);
		byteBuf.clear();
		byteBuf.position(offset);
		byteBuf.put(data, position, size);
		byteBuf.limit(offset + size).position(offset);
		ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[track] = size;
		return size;
	}

	@Implementation
	protected long getSampleTime() {
		int track = selectedTrack();
		if (track == -1 || readPositions()[track] >= sampleData(track).length) return -1;
		return sampleTime(track, readPositions()[track] / (double) sampleBytes(track));
	}

	@Implementation
	protected int getSampleFlags() {
		int track = selectedTrack();
		if (track == -1 || !isVideo(track)) return 0;
		return MediaExtractor.SAMPLE_FLAG_SYNC;
	}

	/** Moves to the sample at, before or after timeUs, as the mode names it, by the times getSampleTime reports. */
	@Implementation
	protected void seekTo(long timeUs, int mode) {
		int track = selectedTrack();
		if (track == -1) return;
		long previous = Math.max(0, (long) (timeUs / sampleDurationUs(track)));
		while (previous > 0 && sampleTime(track, previous) > timeUs) previous--;
		while (sampleTime(track, previous + 1) <= timeUs) previous++;
		long next = sampleTime(track, previous) < timeUs ? previous + 1 : previous;
		long sample;
		if (mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC) sample = previous;
		else if (mode == MediaExtractor.SEEK_TO_NEXT_SYNC) sample = next;
		else sample = timeUs - sampleTime(track, previous) < sampleTime(track, next) - timeUs ? previous : next;
		long position = sample * sampleBytes(track);
		readPositions()[track] = (int) Math.min(position, sampleData(track).length);
	}

	/** The time of a sample, counted from the track's start. */
	private long sampleTime(int track, double sample) {
		return (long) (sample * sampleDurationUs(track));
	}

	private int selectedTrack() {
		return ReflectionHelpers.<Integer>getField(this, "selectedTrackIndex");
	}

	private int[] readPositions() {
		return ReflectionHelpers.getField(this, "trackSampleReadPositions");
	}

	private byte[] sampleData(int track) {
		List<?> tracks = ReflectionHelpers.getField(this, "tracks");
		return ReflectionHelpers.getField(tracks.get(track), "sampleData");
	}

	private boolean isVideo(int track) {
		return getTrackFormat(track).getString(MediaFormat.KEY_MIME).startsWith("video/");
	}

	/** Bytes of one sample: KEY_MAX_INPUT_SIZE, else the last read (video) or one frame of all channels (audio). */
	private int sampleBytes(int track) {
		MediaFormat format = getTrackFormat(track);
		if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) return format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
		if (isVideo(track)) return Math.max(1, ReflectionHelpers.<int[]>getField(this, "trackLastReadSize")[track]);
		return 2 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
	}

	private double sampleDurationUs(int track) {
		MediaFormat format = getTrackFormat(track);
		if (isVideo(track)) return 1e6 / format.getNumber(MediaFormat.KEY_FRAME_RATE).doubleValue();
		double bytesPerSecond = format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2.0;
		return sampleBytes(track) * 1e6 / bytesPerSecond;
	}
}
