/*
 * Holds the settings and working state of one track: its source path, timing, volume and speed,
 * the extractor and codec that decode it, and the cache file its resampled PCM goes to. A decoder
 * thread fills that file and then sets READY. The mixer thread reads the file back through
 * instream and blok. Clear releases all of it.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerEncoder;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class AudioDecoder {
    OutputStream stream = null;
    InputStream instream = null;
    File file = null;
    MediaCodec decoder = null;
    MediaExtractor extractor = null;
    ByteBuffer inputBuffer = null;
    ByteBuffer outputBuffer = null;
    MediaFormat inputFormat = null;
    MediaFormat outputFormat = null;
    /**
     * audioBuffer holds the last decoded chunk as the codec delivered it, and newAudioBuffer holds
     * its resampled stereo form, which can be longer than the bytes written from it.
     */
    byte[] audioBuffer = null;
    byte[] newAudioBuffer = null;
    /**
     * One read block of this track's PCM file during mixing.
     */
    byte[] blok = null;

    String path;
    int start;
    long offset;
    long fadein;
    long fadeout;
    long duration;
    float volume;
    float speed;

    /**
     * The source sample rate multiplied by speed, not the rate stored in the file.
     */
    int sampleRate;
    /**
     * Channel count from the source format; 2 is handled as stereo and any other value as mono.
     */
    int stereo;

    /**
     * Running count of decoded source frames; together with totalNewSemples it keeps the resampled
     * frame count from drifting through rounding.
     */
    int totalSemples = 0;  //total semples in file
    int totalNewSemples = 0;  //total semples in new file

    /**
     * Set by the decoder thread when the track is done, fails or has no audio track. The mixer thread
     * busy-polls this flag.
     */
    boolean READY = false;

    Activity activity;

    /**
     * Each resource is closed in its own try, so one failure is logged and the rest are still
     * released. Every step checks for null or for existence, so a second call is harmless.
     */
    void Clear() {
        GLOBAL.trace("AudioDecoder Clear");
        try {
            if(stream!=null) {
                stream.close();
                stream = null;
            }
        } catch(Exception e) {
            GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
        }

        try {
            if(instream!=null) {
                instream.close();
                instream = null;
            }
        } catch(Exception e) {
            GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
        }

        try {
            if(extractor!=null) {
                extractor.release();
                extractor = null;
            }
        } catch(Exception e) {
            GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
        }

        try {
            if(decoder!=null) {
                decoder.release();
                decoder = null;
            }
        } catch(Exception e) {
            GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
        }

        try {
            if(file!=null && file.exists())
                file.delete();
        } catch(Exception e) {
            GLOBAL.trace("ERROR " + this.getClass().getName() + " " + e.toString());
        }

        audioBuffer = null;
        newAudioBuffer = null;
        blok = null;
    }
}
