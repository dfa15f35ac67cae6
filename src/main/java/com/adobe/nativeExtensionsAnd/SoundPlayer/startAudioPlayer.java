/*
 * Plays the first audio track of a media file on a background thread, decoding it with MediaCodec
 * and writing 16-bit PCM to an AudioTrack. Each call stores itself in the static currAudioPlayer,
 * which the peak, volume and stop functions read, and raises EOF on the player it replaces. The
 * decode thread loops only while EOF is false and this instance's playing field still names that
 * thread. For each decoded buffer it applies the current volume, writes the samples and updates
 * peak.
 */
package com.adobe.nativeExtensionsAnd.SoundPlayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class startAudioPlayer implements FREFunction
{
	/**
	 * Shared with the peak, volume and stop functions; null until a player starts and again after
	 * a stop.
	 */
	static startAudioPlayer currAudioPlayer;
	/**
	 * Volatile because other threads set it to end the decode loop.
	 */
	volatile boolean EOF;
	private volatile Thread playing;
	/**
	 * Written by the decode thread after each buffer and read by peakAudioPlayer.
	 */
	int peak=0;
	/**
	 * Read before every write, so a change takes effect on the next decoded buffer.
	 */
	float volume=1.0f;
	private int oldpeak = 0;
	private String path;
	/**
	 * Start position in milliseconds, converted to microseconds before seeking.
	 */
	private long seek;

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		FREObject _path = arg1[0];
		FREObject _seek = arg1[1];
		
		this.path = "";
		this.seek = 0;
		try
		{
			this.path = _path.getAsString();
		}catch (Exception e) {}
		try
		{
			this.seek = _seek.getAsInt();
		}catch (Exception e) {}
		
		
		// Tells the previous decode thread to finish its current pass and release its resources.
		if (currAudioPlayer != null)
			currAudioPlayer.EOF = true;

		currAudioPlayer = this;
		// Cleared before the new thread starts, so a stop that comes while it opens its file still
		// ends it; an older thread ends as it is no longer the one playing.
		EOF = false;

		Thread t = new Thread(new Runnable()
		{
			MediaExtractor extractor;
			ByteBuffer inputBuffer;
			ByteBuffer outputBuffer;
			MediaCodec.BufferInfo bufferInfo;
			byte[] audioBuffer = null;
			MediaCodec decoder = null;
			AudioTrack audioTrack=null;
			MediaFormat inputFormat = null;
			MediaFormat outputFormat = null;
			int stereo = 1;
			// Placeholder values that are replaced by the chosen track's own format.
			int sampleRate = 44000;

			@Override
			public void run()
			{
				bufferInfo = new MediaCodec.BufferInfo();
				extractor = new MediaExtractor();
				try
				{
					extractor.setDataSource(path);
					int n = extractor.getTrackCount();
					for (int i = 0; i < n; i++)
					{
						MediaFormat format = extractor.getTrackFormat(i);
						String mime = format.getString(MediaFormat.KEY_MIME);
						// Non-audio tracks are skipped, and the loop breaks at the first audio
						// track.
						if (!mime.startsWith("audio/"))
							continue;

						extractor.selectTrack(i);
						decoder = MediaCodec.createDecoderByType(mime);

						inputFormat = format;
						outputFormat = format;

						sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
						stereo = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

						break;
					}
					// Without an audio track the thread releases the extractor and exits; no
					// decoder or AudioTrack exists yet.
					if (inputFormat == null)
					{
						extractor.release();
						return;
					}

					// seekTo takes microseconds, so a seek of 2500 becomes 2,500,000 and lands on
					// the closest sync sample.
					extractor.seekTo(seek*1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

					// A channel count of 1 gives mono, and any other count is played as stereo.
					int audioChannels = (stereo == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;

					audioTrack = new AudioTrack.Builder()
							.setAudioAttributes(new AudioAttributes.Builder()
									.setUsage(AudioAttributes.USAGE_MEDIA)
									.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
								    .build())
						    .setAudioFormat(new AudioFormat.Builder()
						    		.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
						    		.setSampleRate(sampleRate)
								    .setChannelMask(audioChannels)
								    .build())
						    .setBufferSizeInBytes(2 * AudioTrack.getMinBufferSize(sampleRate, audioChannels, AudioFormat.ENCODING_PCM_16BIT))
						    .build();					
					
					decoder.configure(outputFormat, null, null, 0);
					decoder.start();
					audioTrack.play();

					while (!EOF && playing == Thread.currentThread())
					{
						// Waits up to 10 ms for a free input buffer; on timeout the loop just
						// checks its exit condition again.
						int inIndex = decoder.dequeueInputBuffer(10000);
						if (inIndex >= 0)
						{
							inputBuffer = decoder.getInputBuffer(inIndex);
							int sampleSize = 0;
							if (inputBuffer != null)
							{
								sampleSize = extractor.readSampleData(inputBuffer, 0);
							}

							if (sampleSize >= 0)
							{
								decoder.queueInputBuffer(inIndex, 0, sampleSize, extractor.getSampleTime(), 0);
								extractor.advance();

								// Only one output buffer is pulled for each input sample queued.
								int outIndex = decoder.dequeueOutputBuffer(bufferInfo, 10000);
								switch (outIndex)
								{
								case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
									break;
								// Falls through to default, where the negative index means nothing
								// is written.
								case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
									outputFormat = decoder.getOutputFormat();
								default:
									if (outIndex >= 0)
									{
										outputBuffer = decoder.getOutputBuffer(outIndex);
										outputFormat = decoder.getOutputFormat(outIndex);
										
										// A fresh array sized to the decoded payload is allocated
										// for every buffer.
										audioBuffer = new byte[bufferInfo.size];
										if (outputBuffer != null)
										{
											outputBuffer.get(audioBuffer);
											outputBuffer.clear();
											
											audioTrack.setVolume(volume);
											audioTrack.write(audioBuffer, 0, audioBuffer.length);

											// RMS level of the 16-bit PCM samples, smoothed with the previous value
											ByteBuffer byteBuffer = ByteBuffer.wrap(audioBuffer);
											byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
											int shortBufSize = byteBuffer.limit() / 2;
									        double sum = 0;
									        for (int i = 0; i < shortBufSize; i++) {
									        	
									            if (byteBuffer.remaining() <= 1)
									                break;
									         
									            short value = byteBuffer.getShort();
									            sum += value * value;
									            
									        }
									        
									        // The +1 keeps an empty buffer from dividing by zero.
									        // For example, samples of constant amplitude 1000 over
									        // a long buffer give an RMS near 1000, so with oldpeak
									        // 0 the result is 500, and the next such buffer gives
									        // 750.
									        peak = (int) ((oldpeak + (Math.sqrt(sum / (shortBufSize + 1))))/2); 
									        oldpeak = peak;
									        
										}
										decoder.releaseOutputBuffer(outIndex, false);
									}
								}
							}
							else
							{
								// Marks end of stream on the decoder and ends the loop on its next
								// check.
								decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								EOF = true;
							}
						}
					}
				}
				catch (Exception e)
				{
					// Errors are only logged; the releases below still run.
					GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
				}
				
				
				
				// Each release has its own try, so one failure does not skip the others.
				try
				{
					if (extractor != null)
					{
						extractor.release();
						extractor = null;
					}
				}catch (Exception e) {GLOBAL.trace(e.toString());}
				try
				{
					if (decoder != null)
					{
						decoder.release();
						decoder = null;						
					}
				}catch (Exception e) {GLOBAL.trace(e.toString());}
				try
				{
					if (audioTrack != null)
					{
						audioTrack.release();
						audioTrack = null;						
					}
				}catch (Exception e) {GLOBAL.trace(e.toString());}
				
			}
		});

		t.setPriority(Thread.NORM_PRIORITY);
		// Set before start so the new thread's first loop check already sees itself as the one
		// playing.
		playing = t;
		t.start();

		try
		{
			// Returns at once; playback continues on the thread.
			return FREObject.newObject("ok");
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
