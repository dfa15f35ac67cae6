/*
 * Starts the mix: each element of the passed array becomes a track, which is listed in
 * AudioMixerPlayer.decoder and given its own thread. That thread opens the file's first audio
 * stream and builds a codec and an AudioTrack. It then loops, computing the shared timeline
 * position from the clock set by playAudioMixer. Inside the track's window, and while not paused,
 * it seeks on entry, decodes and plays; outside the window it pauses. When a stop flag rises,
 * decoding fails or no audio stream exists, it releases its objects and unlists the track.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class initAudioMixer implements FREFunction {
  @Override
  public FREObject call(FREContext context, FREObject[] args) {

    FREArray	  fre_array = (FREArray) args[0];

    try {

      final long len    = fre_array.getLength();

      // STOP is lifted only for a non-empty array, so an empty call leaves an earlier clear in
      // force.
      if (len > 0) {AudioMixerPlayer.STOP = false;}

      for(int i = 0; i < len; i++) {

        AudioDecoderPlayer decoderPlayer  = new AudioDecoderPlayer();

        FREObject element = fre_array.getObjectAt(i);
        decoderPlayer.path     = element.getProperty("input").getAsString();
        decoderPlayer.start    = element.getProperty("start").getAsInt();
        decoderPlayer.offset   = element.getProperty("offset").getAsInt();
        decoderPlayer.fadein   = element.getProperty("fadein").getAsInt();
        decoderPlayer.fadeout  = element.getProperty("fadeout").getAsInt();
        decoderPlayer.duration = element.getProperty("duration").getAsInt();
        decoderPlayer.volume   = (float) element.getProperty("volume").getAsDouble();
        decoderPlayer.speed    = (float) element.getProperty("speed").getAsDouble();
        // Offset is divided by speed once here; for example, 4000 at speed 2 becomes 2000, the
        // value later added to every seek target.
        decoderPlayer.offset   = (long) (decoderPlayer.offset / decoderPlayer.speed);

        // The track is listed once its description is read and before its thread starts, so
        // isAudioMixerEmpty reports false until that thread finishes.
        AudioMixerPlayer.decoder.add(decoderPlayer);
        createDecoder(decoderPlayer);

      }

    } catch (Exception e) {
      // An error on one element stops reading the rest; tracks already started keep running.
      GLOBAL.trace(e.toString());
    }

    return null;
  }

  private boolean createDecoder(final AudioDecoderPlayer decoderPlayer) {

    decoderPlayer.audioBuffer = null;
    decoderPlayer.decoder       = null;
    Thread t = new Thread(new Runnable() {
      MediaCodec.BufferInfo bufferInfo    ;
      public void run() {
        bufferInfo = new MediaCodec.BufferInfo();
        try {

          // If a clear came before this thread ran, nothing is opened, decoder stays null and the
          // loop below is skipped straight to cleanup.
          if (AudioMixerPlayer.STOP == false) {

            decoderPlayer.extractor = new MediaExtractor();
            decoderPlayer.extractor.setDataSource(decoderPlayer.path);

            for (int i = 0, l = decoderPlayer.extractor.getTrackCount(); i < l; i++) {
              MediaFormat format = decoderPlayer.extractor.getTrackFormat(i);
              String mime = format.getString(MediaFormat.KEY_MIME);
              // Only the first audio stream is used; with none, decoder stays null and the track
              // is removed without playing.
              if (mime.startsWith("audio/")) {
                decoderPlayer.extractor.selectTrack(i);
                decoderPlayer.decoder = MediaCodec.createDecoderByType(mime);
                decoderPlayer.inputFormat  = format;
                decoderPlayer.outputFormat = format;
                // The output rate is the source rate divided by speed; a 44100 Hz file at speed 2
                // gives 22050 Hz.
                decoderPlayer.sampleRate = (int) (decoderPlayer.inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) / decoderPlayer.speed);
                break;
              }
            }

            if (decoderPlayer.decoder != null){

              decoderPlayer.decoder.configure(decoderPlayer.outputFormat, null, null, 0);
              decoderPlayer.decoder.start();

              decoderPlayer.stereo = decoderPlayer.inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

              int audioChannels = AudioFormat.CHANNEL_OUT_STEREO;
              if(decoderPlayer.stereo == 1) {audioChannels = AudioFormat.CHANNEL_OUT_MONO;}

              decoderPlayer.audioTrack = new AudioTrack.Builder()
                      .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
                      .setAudioFormat(new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(decoderPlayer.sampleRate).setChannelMask(audioChannels).build())
                      .setBufferSizeInBytes(2 * AudioTrack.getMinBufferSize(decoderPlayer.sampleRate, audioChannels, AudioFormat.ENCODING_PCM_16BIT))
                      .build();

            }

          }

          // hasWork is true while the track is inside its window and playing; the seek below runs
          // only when it turns from false to true.
          boolean hasWork = false;

          while (AudioMixerPlayer.STOP == false && decoderPlayer.stopped == false && decoderPlayer.decoder != null) {

            // Timeline position in milliseconds: 1200 ms after playAudioMixer(5000), pos is 6200.
            long pos = (System.currentTimeMillis() - AudioMixerPlayer.zeroTimeMillis) + AudioMixerPlayer.seekGTimer;

            if ((pos < decoderPlayer.start || pos > decoderPlayer.start + decoderPlayer.duration) || AudioMixerPlayer.PAUSE == true) {

              // Leaving the window or pausing stops the AudioTrack and drops its queued audio,
              // once per transition.
              if (hasWork == true) { hasWork = false; decoderPlayer.audioTrack.pause(); decoderPlayer.audioTrack.flush();
              }

            } else {

              // Maps timeline position to source time: with start 1000, pos 2000, speed 2 and
              // stored offset 2000, the result is 1000/2 + 2000 = 2500 ms.
              long seekTo = (long) ((pos - decoderPlayer.start) / decoderPlayer.speed) + decoderPlayer.offset;

              if (hasWork == false) {

                hasWork = true;

                decoderPlayer.decoder.flush();
                decoderPlayer.audioTrack.pause();
                decoderPlayer.audioTrack.flush();

                decoderPlayer.extractor.seekTo(seekTo  * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC); // milliseconds to microseconds

                decoderPlayer.audioTrack.play();

              }

              // Waits up to 10 ms for a free input buffer; at end of stream readSampleData returns
              // -1 and nothing is queued.
              int inIndex = decoderPlayer.decoder.dequeueInputBuffer(10000);
              if (inIndex >= 0) {
                decoderPlayer.inputBuffer = decoderPlayer.decoder.getInputBuffer(inIndex);
                int sampleSize = -1;
                if (decoderPlayer.inputBuffer != null) {
                  sampleSize = decoderPlayer.extractor.readSampleData(decoderPlayer.inputBuffer, 0);
                }
                if (sampleSize >= 0) {
                  decoderPlayer.decoder.queueInputBuffer(inIndex, 0, sampleSize, decoderPlayer.extractor.getSampleTime(), 0);
                  decoderPlayer.extractor.advance();
                }
              }

              int outIndex = decoderPlayer.decoder.dequeueOutputBuffer(bufferInfo, 10000);
              if (outIndex >= 0) {

                decoderPlayer.outputBuffer = decoderPlayer.decoder.getOutputBuffer(outIndex);
                decoderPlayer.outputFormat = decoderPlayer.decoder.getOutputFormat(outIndex);

                if (decoderPlayer.outputBuffer != null) {

                  if (decoderPlayer.audioBuffer == null  ||  decoderPlayer.audioBuffer.length != bufferInfo.size) { decoderPlayer.audioBuffer = new byte[bufferInfo.size]; }
                  decoderPlayer.outputBuffer.get(decoderPlayer.audioBuffer);
                  decoderPlayer.outputBuffer.clear();

                  // RMS level of the 16-bit PCM block, averaged with the previous level
                  ByteBuffer shortBuffer = ByteBuffer.wrap(decoderPlayer.audioBuffer);
                  shortBuffer.order(ByteOrder.LITTLE_ENDIAN);

                  double peak = 0;
                  // Each 16-bit sample is squared in int arithmetic; 32768 squared still fits, so
                  // no square overflows before it is added to the double.
                  for (int j = 0, l = shortBuffer.limit()/2; j < l && shortBuffer.remaining() > 1; j++) {
                    short val = shortBuffer.getShort();
                    peak += val * val;
                  }
                  // The +1 avoids dividing by zero on an empty block; four samples of 1000 give
                  // sqrt(4000000/5) ≈ 894, which with oldpeak 0 sets peak to 447.
                  decoderPlayer.peak = (int) ((decoderPlayer.oldpeak + Math.sqrt(peak / (shortBuffer.limit()/2 + 1))) / 2);
                  decoderPlayer.oldpeak = decoderPlayer.peak;

                  decoderPlayer.audioTrack.setVolume(decoderPlayer.volume);
                  decoderPlayer.audioTrack.write(decoderPlayer.audioBuffer, 0, decoderPlayer.audioBuffer.length);

                }

                // The buffer goes back to the codec even when getOutputBuffer returned null.
                decoderPlayer.decoder.releaseOutputBuffer(outIndex, false);

              }

            }

          }

        } catch (Exception e) {
          GLOBAL.trace("error AudioMixerPlayer " + e.toString());
        }

        // Runs after the loop ends or after any exception, so every started track is released and
        // leaves the list, letting isAudioMixerEmpty turn true.
        decoderPlayer.Clear();
        AudioMixerPlayer.decoder.remove(decoderPlayer);

      }});
    t.setPriority(Thread.NORM_PRIORITY);
    t.start();
    return false;
  }
}
