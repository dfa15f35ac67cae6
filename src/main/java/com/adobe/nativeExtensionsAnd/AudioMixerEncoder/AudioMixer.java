/*
 * Holds the static state shared by the whole mix: the list of track decoders, the output path, the
 * output sample rate and video length, and the streams and codec objects of the mix and encode
 * stages. It also holds the cancel and empty flags. RESET releases all of it and empties the track
 * list; the mixer and encoder threads call it when a run finishes, fails or finds no audio.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerEncoder;

import android.media.MediaCodec;
import android.media.MediaMuxer;

import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class AudioMixer {
    static ArrayList<AudioDecoder> decoder = new ArrayList<AudioDecoder>();
    static String pathAAC;
    /**
     * Output rate of every track after resampling; the 96000-byte blocks used in mixing are 500 ms
     * only at 48000 Hz, 16-bit stereo.
     */
    static int sampleRate = 48000;
    static int videoDuration = 0;

    static OutputStream outputStreamPCM = null;
    static InputStream inputStreamPCM = null;
    static OutputStream outputStreamAAC = null;
    static File filePCM = null;
    static File fileAAC = null;
    static byte[] blok = null;
    static short[] intblok = null;
    static MediaCodec encoder = null;
    static MediaMuxer muxer = null;
    /**
     * Stays -1 until the muxer track is added from the first encoder output.
     */
    static int trackIndex = -1;

    /**
     * True until a track is registered, and set back to true by RESET.
     */
    static boolean EMPTY = true;
    /**
     * volatile, so a cancel raised on one thread is seen by the decoder, mixer and encoder threads
     * that poll it.
     */
    static volatile boolean CANCEL;
    static long zeroTimeMillis = 0;

    /**
     * Each resource is released in its own try, so one failure does not stop the rest. Each
     * track's Clear runs before the list is emptied. The AAC output stream is closed, but the AAC
     * file is kept.
     */
    static void RESET() {
        EMPTY = true;

        // Set first, so threads still running leave their loops before their streams and codecs
        // are released.
        CANCEL = true;

        GLOBAL.trace("AudioMixer RESET");
        try {
            if(outputStreamPCM!=null) {
                outputStreamPCM.close();
                outputStreamPCM = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }
        try {
            if(inputStreamPCM!=null) {
                inputStreamPCM.close();
                inputStreamPCM = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }
        try {
            if(outputStreamAAC!=null) {
                outputStreamAAC.close();
                outputStreamAAC = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }

        try {
            if(encoder!=null) {
                encoder.release();
                encoder = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }

        try {
            if(muxer!=null) {
                muxer.release();
                muxer = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }

        try {
            if(filePCM!=null && filePCM.exists()) {
                filePCM.delete();
                filePCM = null;
            }
        } catch(Exception e) {
            GLOBAL.trace(e.toString());
        }

        blok = null;
        intblok = null;
        trackIndex = -1;

        for(int i=0;i<decoder.size();i++) {
            decoder.get(i).Clear();
        }
        decoder.clear();
    }
}
