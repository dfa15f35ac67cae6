/*
 * Mixes several audio tracks into one AAC file in an MPEG-4 container, driven by a call from the
 * AIR runtime. The call reads each track's settings and starts one decoder thread per track, then
 * a mixer thread. Each decoder thread resamples its track to AudioMixer.sampleRate as 16-bit
 * stereo PCM, pads it with leading and trailing silence, and writes it to its own cache file. The
 * mixer thread busy-waits until every decoder is READY, sums the track files block by block with
 * per-track volume into audio.pcm, and then starts an encoder thread that encodes that file
 * through MediaCodec and MediaMuxer. All stages share the static state in AudioMixer, stop once
 * AudioMixer.CANCEL is set, and the mixer and encoder report the outcome as an
 * AUDIO_ENCODER_FINISHED status event.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerEncoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class startAudioMixerEncoder implements FREFunction {

    /**
     * Returns null in every case, because results arrive later as status events. args[0] is an
     * array of track objects, args[1] the output file path and args[2] the video length in
     * milliseconds. If reading args[1] or args[2] throws, nothing is started.
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREArray totalarray = (FREArray) args[0]; //array of data object for tracks

        // Cleared first, so a failed read below leaves an empty path rather than one from an
        // earlier call.
        AudioMixer.pathAAC = "";

        try {
            AudioMixer.pathAAC = args[1].getAsString();    //encoded AAC audio file path
            AudioMixer.videoDuration = args[2].getAsInt(); //video duration in ms

        } catch(Exception e) {
            GLOBAL.trace(e.toString());
            return null;
        }

        try {
            // Cleared before any thread starts; a cancel or RESET from an earlier run leaves it
            // true, and every new thread would then exit at once.
            AudioMixer.CANCEL = false;

            long tracks = totalarray.getLength();

            for (int i = 0; i < tracks; i++) {

                AudioDecoder dec = new AudioDecoder();
                AudioMixer.decoder.add(dec);
                // EMPTY turns false as soon as one track is registered, so
                // isAudioMixerEncoderEmpty reports work in progress until RESET sets it back.
                AudioMixer.EMPTY = false;

                FREObject nativeparams = totalarray.getObjectAt(i);

                dec.path = nativeparams.getProperty("input").getAsString();
                dec.start = nativeparams.getProperty("start").getAsInt();
                dec.offset = nativeparams.getProperty("offset").getAsInt();
                dec.fadein = nativeparams.getProperty("fadein").getAsInt();
                dec.fadeout = nativeparams.getProperty("fadeout").getAsInt();
                dec.duration = nativeparams.getProperty("duration").getAsInt();
                dec.volume = (float) nativeparams.getProperty("volume").getAsDouble();
                dec.speed = (float) nativeparams.getProperty("speed").getAsDouble();

                // The offset is moved onto the sped-up timeline: 3000 ms at speed 2.0 becomes 1500
                // ms.
                dec.offset = (long)(dec.offset / dec.speed);
                // Duration only grows, for speeds below 1: 10000 ms at speed 0.5 gives max(10000,
                // 20000) = 20000, while at speed 2.0 it stays 10000. The decoder thread compares
                // it with output timestamps to decide when to stop.
                dec.duration = Math.max(dec.duration, (int)(dec.duration / dec.speed));
                dec.activity = context.getActivity();

                // Each track decodes on its own thread; i becomes the id in its cache file name.
                startAudioDecoder(dec, i);
            }

            AudioMixer.zeroTimeMillis = System.currentTimeMillis();

            // Started only after every decoder is in the list, so the mixer's READY poll never
            // sees a partial list.
            startAudioMixer();

        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }
        return null;
    }

    /**
     * Starts a thread that decodes one track with MediaExtractor and MediaCodec and writes 16-bit
     * stereo PCM at AudioMixer.sampleRate to a cache file. The PCM is framed by silence for the
     * track's start time and for the time left after it up to the video length. READY is set when
     * the track is done, when decoding throws, or when the file has no audio track.
     */
    private void startAudioDecoder(final AudioDecoder audioDecoder, final int id) {

        audioDecoder.READY = false;
        audioDecoder.audioBuffer = null;
        audioDecoder.decoder = null;

        Thread decoderThread = new Thread() {
            public void run() {

                final int timeout = 1000;
                // One block of zeros reused for every stretch of silence; longer stretches are
                // written as whole blocks plus a remainder.
                final byte[] SILENCE = new byte[1000000];

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                // Output frames per source frame; it stays 1.0 when no audio track is found.
                double factor = 1.0;

                try {
                    // When the run is already cancelled, nothing is opened, and the loop below is
                    // skipped because it checks CANCEL.
                    if(!AudioMixer.CANCEL) {
                        audioDecoder.extractor = new MediaExtractor();
                        audioDecoder.extractor.setDataSource(audioDecoder.path);

                        // Only the first track whose MIME type starts with audio/ is used. If
                        // there is none, decoder stays null and the thread marks itself READY
                        // without writing any file.
                        for (int i = 0, n = audioDecoder.extractor.getTrackCount(); i < n; ++i) {
                            MediaFormat format = audioDecoder.extractor.getTrackFormat(i);
                            String mime = format.getString(MediaFormat.KEY_MIME);
                            if (mime.startsWith("audio/")) {
                                audioDecoder.extractor.selectTrack(i);
                                audioDecoder.decoder = MediaCodec.createDecoderByType(mime);
                                audioDecoder.inputFormat = format;
                                audioDecoder.outputFormat = format;
                                // 44100 Hz at speed 2.0 is stored as 88200, which gives factor
                                // 48000/88200 ≈ 0.54 output frames per source frame.
                                audioDecoder.sampleRate = (int) (audioDecoder.inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) * audioDecoder.speed);
                                break;
                            }
                        }

                        if (audioDecoder.decoder != null) {

                            factor = (double) AudioMixer.sampleRate / (double) audioDecoder.sampleRate;

                            audioDecoder.decoder.configure(audioDecoder.outputFormat, null, null, 0);
                            audioDecoder.decoder.start();

                            // Any count other than 2 goes down the mono branch of the copy loop.
                            audioDecoder.stereo = audioDecoder.inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT); //1-mono, 2-stereo

                            // Each track gets its own cache file, pcm followed by its index, so
                            // tracks decoding at the same time never share a file.
                            audioDecoder.file = new File(audioDecoder.activity.getCacheDir(), "pcm"+id);
                            audioDecoder.stream = new FileOutputStream(audioDecoder.file.getAbsolutePath());

                            // Silence costs 4 bytes per output frame, two 16-bit channels, so at
                            // 48000 Hz it is 192000 bytes per second; a start of 2000 ms writes
                            // 384000 bytes.
                            int bytesforsilence = (int)((double)(AudioMixer.sampleRate * 4) * (audioDecoder.start/1000));
                            if(bytesforsilence>0) {
                                // kol counts whole SILENCE blocks and ost the remainder: 384000
                                // bytes gives kol 0 and ost 384000, while 2500000 bytes gives kol
                                // 2 and ost 500000.
                                int kol = bytesforsilence / SILENCE.length;
                                int ost = bytesforsilence - (kol * SILENCE.length);
                                if (kol > 0)
                                    for (int i = 0; i < kol; i++)
                                        audioDecoder.stream.write(SILENCE);

                                audioDecoder.stream.write(SILENCE, 0, ost);
                            }
                        }
                        else
                            audioDecoder.READY = true;
                    }

                    // Each pass offers one compressed sample and takes one decoded chunk, waiting
                    // up to 1000 µs for each. It ends at end of stream, at the track's duration,
                    // on cancel, or once READY is set.
                    while(!AudioMixer.CANCEL && !audioDecoder.READY) {

                        int inputBufIndex = audioDecoder.decoder.dequeueInputBuffer(timeout);
                        if (inputBufIndex >= 0) {
                            audioDecoder.inputBuffer = audioDecoder.decoder.getInputBuffer(inputBufIndex);

                            // A null input buffer is handled like the end of the file, so an
                            // end-of-stream flag is queued.
                            int sampleSize = -1;
                            if (audioDecoder.inputBuffer != null)
                                sampleSize = audioDecoder.extractor.readSampleData(audioDecoder.inputBuffer, 0);
                            if (sampleSize >= 0) {
                                // Each sample keeps the extractor's timestamp, which comes back on
                                // the decoded output for the duration check below.
                                audioDecoder.decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, audioDecoder.extractor.getSampleTime(), 0);
                                audioDecoder.extractor.advance();
                            } else {
                                audioDecoder.decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }

                        int outputIndex = audioDecoder.decoder.dequeueOutputBuffer(info, timeout);
                        if (outputIndex >= 0) {
                            audioDecoder.outputBuffer = audioDecoder.decoder.getOutputBuffer(outputIndex);
                            audioDecoder.outputFormat = audioDecoder.decoder.getOutputFormat(outputIndex);

                            if (audioDecoder.outputBuffer != null) {
                                // The copy buffer is reallocated only when the decoded chunk size
                                // changes.
                                if (audioDecoder.audioBuffer == null || audioDecoder.audioBuffer.length != info.size) {
                                    audioDecoder.audioBuffer = new byte[info.size];
                                }
                                audioDecoder.outputBuffer.get(audioDecoder.audioBuffer);
                                audioDecoder.outputBuffer.clear();

                                // Frames in this chunk, at 2 bytes per sample per channel: 4096
                                // bytes of stereo are 1024 frames.
                                int samplesadded = info.size / 2 / audioDecoder.stereo;

                                // The output count comes from the running totals rather than from
                                // this chunk alone, so rounding never builds up. At 44100 Hz the
                                // factor is 48000/44100: the first 1024 frames give 1114 output
                                // frames, and the next 1024 bring the total to 2229, adding 1115.
                                int newtotaladded = (int)(((double)audioDecoder.totalSemples + (double)samplesadded) * factor);

                                int newsamplesadded = newtotaladded - audioDecoder.totalNewSemples;

                                audioDecoder.totalSemples += samplesadded;
                                audioDecoder.totalNewSemples += newsamplesadded;

                                // Output is always 4 bytes per frame, whatever the source channel
                                // count.
                                int newsize = newsamplesadded * 4;
                                // The buffer only grows, so it can be longer than newsize; only
                                // the first newsize bytes are written.
                                if (audioDecoder.newAudioBuffer == null || audioDecoder.newAudioBuffer.length < newsize) {
                                    audioDecoder.newAudioBuffer = new byte[newsize];
                                }

                                for(int i=0;i<newsamplesadded;i++)
                                {
                                    int x = i*4;
                                    if(x + 3>=audioDecoder.newAudioBuffer.length)
                                         x = audioDecoder.newAudioBuffer.length - 4;

                                    // Nearest-lower resampling without interpolation: output frame
                                    // i copies source frame samplesadded*i/newsamplesadded. Going
                                    // from 1024 to 1114 frames repeats some source frames, and at
                                    // speed 2.0 (factor about 0.54) close to every other frame is
                                    // skipped.
                                    int k = (int)(((float)samplesadded * (float)i / (float)newsamplesadded));

                                    if(audioDecoder.stereo==2) {

                                        int frame = k*4;

                                        // Clamps the read position to the last full stereo frame
                                        // of the decoded data.
                                        if(frame + 3>=audioDecoder.audioBuffer.length)
                                            frame = audioDecoder.audioBuffer.length - 4;

                                        audioDecoder.newAudioBuffer[x+0] = audioDecoder.audioBuffer[frame+0];
                                        audioDecoder.newAudioBuffer[x+1] = audioDecoder.audioBuffer[frame+1];
                                        audioDecoder.newAudioBuffer[x+2] = audioDecoder.audioBuffer[frame+2];
                                        audioDecoder.newAudioBuffer[x+3] = audioDecoder.audioBuffer[frame+3];
                                    }
                                    else {  //mono (convert to stereo)

                                        // A mono source has 2 bytes per frame, and the same sample
                                        // is written to both the left and right channels.
                                        int mono = k*2;

                                        if((mono + 1)>=audioDecoder.audioBuffer.length)
                                            mono = audioDecoder.audioBuffer.length - 2;

                                        audioDecoder.newAudioBuffer[x+0] = audioDecoder.audioBuffer[mono+0];
                                        audioDecoder.newAudioBuffer[x+1] = audioDecoder.audioBuffer[mono+1];
                                        audioDecoder.newAudioBuffer[x+2] = audioDecoder.audioBuffer[mono+0];
                                        audioDecoder.newAudioBuffer[x+3] = audioDecoder.audioBuffer[mono+1];
                                    }
                                }

                                audioDecoder.stream.write(audioDecoder.newAudioBuffer, 0, newsize);
                            }

                            // The buffer goes back to the codec whether or not its data was
                            // copied; false means it is not rendered to a surface.
                            audioDecoder.decoder.releaseOutputBuffer(outputIndex, false);
                        }

                        // The latest output timestamp is converted from microseconds to
                        // milliseconds and compared with the track's duration.
                        boolean eof = (info.presentationTimeUs / 1000) > audioDecoder.duration;
                        boolean endofstream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                        // When decoding ends, trailing silence fills the time after start plus
                        // duration up to the video length. A 10000 ms video with start 2000 and
                        // duration 5000 leaves 3000 ms, which is 576000 bytes at 48000 Hz; a
                        // negative gap writes nothing.
                        if (endofstream || eof) {

                            //add silence if need
                            int bytesforsilence = (int)((double)(AudioMixer.sampleRate * 4) * ((AudioMixer.videoDuration - audioDecoder.start - audioDecoder.duration)/1000L));
                            if(bytesforsilence>0) {
                                int kol = bytesforsilence / SILENCE.length;
                                int ost = bytesforsilence - (kol * SILENCE.length);
                                if (kol > 0)
                                    for (int i = 0; i < kol; i++)
                                        audioDecoder.stream.write(SILENCE);

                                audioDecoder.stream.write(SILENCE, 0, ost);
                            }

                            // READY is set only after the last write, so the mixer can open the
                            // file for reading.
                            audioDecoder.READY = true;
                            break;
                        }
                    }

                }catch(Exception e) {
                    GLOBAL.trace("ERROR "+"startAudioDecoder Encoder "+e.toString());
                    // A track that fails is dropped like one without audio, so the mixer goes on.
                    audioDecoder.Clear();
                    audioDecoder.READY = true;
                }
            }
        };

        decoderThread.setPriority(Thread.MAX_PRIORITY);
        decoderThread.start();
    }

    /**
     * Starts the thread that waits for all decoders and drops those that found no audio or failed.
     * It mixes the rest into AudioMixer.filePCM and then calls startAudioEncoder. If no track is
     * left, or anything throws, it reports nokmixer and calls RESET.
     */
    private void startAudioMixer() {

        Thread mixerThread = new Thread() {
            public void run() {

                try {
                    boolean allready = false;
                    // Busy-waits without sleeping until every decoder is READY or the run is
                    // cancelled.
                    while(!AudioMixer.CANCEL && !allready) {
                        allready = true;
                        for (int i = 0; i < AudioMixer.decoder.size(); i++) {
                            if (!AudioMixer.decoder.get(i).READY)
                                allready = false;
                        }
                    }

                    if(!AudioMixer.CANCEL) {

                        // Decoders without a codec are removed: those that found no audio track,
                        // and those whose Clear ran after an error. i steps back so that the entry
                        // shifted into this slot is not skipped.
                        for (int i = 0; i < AudioMixer.decoder.size(); i++) {
                            if (AudioMixer.decoder.get(i).decoder == null) {  //Not create decoder
                                AudioMixer.decoder.remove(i);
                                i--;
                            }
                        }

                        if(AudioMixer.decoder.size() > 0) {

                            // The temporary mix of all tracks is placed in the cache directory of
                            // the first track's activity.
                            AudioMixer.filePCM = new File(AudioMixer.decoder.get(0).activity.getCacheDir(), "audio.pcm");
                            AudioMixer.outputStreamPCM = new FileOutputStream(AudioMixer.filePCM.getAbsolutePath());

                            AudioMixer.blok = new byte[96000];    //500 ms
                            AudioMixer.intblok = new short[48000];    //500 ms

                            // Each track's PCM file is opened for reading only here, after every
                            // decoder has finished writing.
                            for (int i = 0; i < AudioMixer.decoder.size(); i++) {
                                final AudioDecoder dec = AudioMixer.decoder.get(i);
                                dec.instream = new FileInputStream(dec.file.getAbsolutePath());
                                dec.blok = new byte[96000];       //500 ms
                            }
                        }
                    }

                    // On cancel the list is not pruned, so this is usually still true. Mixing is
                    // then skipped, and the encoder thread starts, skips its work and calls RESET.
                    if(AudioMixer.decoder.size() > 0) {

                        boolean eof = false;
                        int size = 0;

                        // Each pass reads one block from every track and sums them sample by
                        // sample. The first track to reach end of file ends the mix, so the mix is
                        // as long as the shortest track file, and that last pass is not written.
                        while(!AudioMixer.CANCEL && !eof) {
                            for (int i = 0; i < AudioMixer.decoder.size(); i++) {
                                final AudioDecoder dec = AudioMixer.decoder.get(i);

                                // Reads up to 96000 bytes; the size from the last track read in
                                // the pass is also the length written below.
                                size = dec.instream.read(dec.blok);

                                // Number of 16-bit samples in the block, counting both channels.
                                int blok = size / 2;

                                if(size<0) {
                                    eof = true;
                                    break;
                                }

                                //mix tracks
                                for(int k=0;k<blok;k++) {
                                    int x = k*2;

                                    // Samples are read as 16-bit little-endian: bytes 0x34 then
                                    // 0x12 give 0x1234.
                                    short lsb = (short) (dec.blok[x] & 0xff);
                                    short msb = (short) ((dec.blok[x + 1] & 0xff) << 8);
                                    short value = (short)(lsb | msb);

                                    // Volume scales each sample before mixing: at 0.5, a sample of
                                    // 20000 becomes 10000.
                                    int sw = (int)(value * dec.volume);

                                    // The first track overwrites the sums left from the previous
                                    // block, and later tracks add to them.
                                    if(i>0) {
                                        //mix with prev tracks
                                        sw = sw + AudioMixer.intblok[k];
                                    }

                                    // Clamping to the 16-bit range keeps loud sums from wrapping:
                                    // 30000 plus 10000 becomes 32767 instead of a negative value.
                                    if (sw > 32767)
                                        sw = 32767;
                                    else if (sw < -32768)
                                        sw = -32768;

                                    AudioMixer.intblok[k] = (short)sw;     //new mixed sample
                                    // Stored back as little-endian bytes, low byte first.
                                    AudioMixer.blok[x] = (byte)AudioMixer.intblok[k];
                                    AudioMixer.blok[x + 1] = (byte)(AudioMixer.intblok[k] >> 8);
                                }

                            }

                            //write mixed block to file
                            if (!eof)
                                AudioMixer.outputStreamPCM.write(AudioMixer.blok, 0, size);
                        }

                        startAudioEncoder();
                    }
                    else {
                        // No track had audio, so the thread reports nokmixer and frees everything.
                        GLOBAL.extContext.dispatchStatusEventAsync("AUDIO_ENCODER_FINISHED", "nokmixer");
                        AudioMixer.RESET();
                    }

                }catch(Exception e) {
                    GLOBAL.trace("ERROR "+"startAudioMixer Encoder "+e.toString());
                    GLOBAL.extContext.dispatchStatusEventAsync("AUDIO_ENCODER_FINISHED", "nokmixer");
                    AudioMixer.RESET();
                }
            }
        };

        mixerThread.setPriority(Thread.MAX_PRIORITY);
        mixerThread.start();
    }

    /**
     * Starts the thread that encodes AudioMixer.filePCM to AAC-LC stereo at AudioMixer.sampleRate
     * and 128 kbit/s, muxing it into an MPEG-4 file at AudioMixer.pathAAC. It reports ok at end of
     * stream, or nokencoder if an exception is thrown, and calls RESET afterwards either way.
     */
    private void startAudioEncoder() {

        Thread encoderThread = new Thread() {
            public void run() {

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                AudioMixer.trackIndex = -1;

                // Presentation time in microseconds for the next input buffer, derived from the
                // bytes already queued.
                long lastpresentation = 0;
                long totalByteRead = 0;

                try {
                    if(!AudioMixer.CANCEL) {

                        int bitrate = 128000;

                        AudioMixer.inputStreamPCM = new FileInputStream(AudioMixer.filePCM.getAbsolutePath());

                        AudioMixer.fileAAC = new File(AudioMixer.pathAAC);
                        AudioMixer.outputStreamAAC = new FileOutputStream(AudioMixer.fileAAC.getAbsolutePath());

                        MediaFormat outputFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", AudioMixer.sampleRate, 2);

                        outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                        // Set to the read block size so that a full read can be queued in one
                        // input buffer.
                        outputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioMixer.blok.length);

                        AudioMixer.muxer = new MediaMuxer(AudioMixer.fileAAC.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

                        AudioMixer.encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                        AudioMixer.encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        AudioMixer.encoder.start();
                    }

                    // Like the decoder loop, each pass offers one input and takes one output with
                    // 1000 µs waits, until the encoder flags end of stream or the run is
                    // cancelled.
                    while(!AudioMixer.CANCEL) {
                        int inputIndex = AudioMixer.encoder.dequeueInputBuffer(1000);
                        if (inputIndex >= 0) {
                            ByteBuffer buffer = AudioMixer.encoder.getInputBuffer(inputIndex);
                            if (buffer != null) {
                                // Reads the next block of mixed PCM; a read that returns 0 or -1
                                // queues end of stream instead.
                                int size = AudioMixer.inputStreamPCM.read(AudioMixer.blok);

                                if (size > 0) {
                                    buffer.put(AudioMixer.blok, 0, size);

                                    AudioMixer.encoder.queueInputBuffer(inputIndex, 0, size, lastpresentation, 0);

                                    totalByteRead += size;
                                    // Timestamp from bytes at 4 bytes per stereo frame: 96000
                                    // bytes at 48000 Hz advance it by 500000 µs.
                                    lastpresentation = 1000000L * totalByteRead / 4L / AudioMixer.sampleRate;
                                } else {
                                    AudioMixer.encoder.queueInputBuffer(inputIndex, 0, 0, lastpresentation, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                }
                            }
                        }

                        int outIndex = AudioMixer.encoder.dequeueOutputBuffer(info, 1000);
                        if (outIndex >= 0) {
                            ByteBuffer buffer = AudioMixer.encoder.getOutputBuffer(outIndex);
                            if (buffer != null) {
                                // The muxer track is added from the encoder's first output format
                                // and the muxer is started once; MediaMuxer needs tracks added
                                // before start, and start before any sample is written.
                                if (AudioMixer.trackIndex < 0) {
                                    MediaFormat outfo = AudioMixer.encoder.getOutputFormat(outIndex);
                                    AudioMixer.trackIndex = AudioMixer.muxer.addTrack(outfo);
                                    AudioMixer.muxer.start();
                                }

                                // Narrows the buffer to the encoded bytes the codec reported for
                                // this output.
                                buffer.position(info.offset);
                                buffer.limit(info.offset + info.size);

                                AudioMixer.muxer.writeSampleData(AudioMixer.trackIndex, buffer, info);
                                AudioMixer.encoder.releaseOutputBuffer(outIndex, false);
                            }
                        }

                        // The flag is read after this pass's output has gone to the muxer, so the
                        // final encoded buffer is written before the loop ends.
                        boolean endofstream = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                        if (endofstream) {
                            GLOBAL.extContext.dispatchStatusEventAsync("AUDIO_ENCODER_FINISHED", "ok");
                            break;
                        }
                    }

                }catch(Exception e) {
                    GLOBAL.trace("ERROR "+ "startAudioEncoder "+e.toString());
                    GLOBAL.extContext.dispatchStatusEventAsync("AUDIO_ENCODER_FINISHED", "nokencoder");
                }

                // Runs after success, failure or cancel, releasing the encoder and muxer and
                // deleting the mix file and the track files.
                AudioMixer.RESET();
            }
        };

        encoderThread.setPriority(Thread.MAX_PRIORITY);

        encoderThread.start();
    }

}
