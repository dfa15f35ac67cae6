/*
 * Holds the state of the single active encode session: the AVC encoder, the MP4 muxer, the
 * RenderScript objects for the RGBA-to-YUV step, the frame buffers and the timing values.
 * startVideoEncoder fills it and publishes it through the static VE, setVideoBitmap reads VE for
 * each frame, and release() tears everything down.
 */
package com.adobe.nativeExtensionsAnd.VideoEncoder;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.adobe.nativeExtensionsAnd.GLOBAL;
import com.adobe.nativeExtensionsAnd.ScriptC_rgb2yuv;

import java.nio.ByteBuffer;

class VideoEncoder {

    /**
     * The one session that setVideoBitmap works on; null when none is open.
     */
    static VideoEncoder VE;
    String path;
    MediaCodec encoder;
    MediaMuxer mediaMuxer;
    boolean busy, STOP;
    int fps, bitrate;
    byte[] yuv;
    byte[] argb;
    /**
     * Stays -1 until the first encoded output arrives and the muxer track is added.
     */
    int trackIndex = -1;
    /**
     * Microseconds per frame, 1000000 / fps.
     */
    double fac;
    long currFrame, currTime;
    int videoWidth, videoHeight;
    ByteBuffer pixelsBuffer;
    RenderScript rs = null;
    ScriptC_rgb2yuv script;
    Allocation inAllocation, outAllocation;
    Type.Builder inType, outType;

    /**
     * Each resource is freed in its own try, so a failure on one still lets the rest be released;
     * clearing VE at the end makes later setVideoBitmap calls return null.
     */
    void release() {

        //muxer
        try {
            if (mediaMuxer != null) {
                mediaMuxer.release();
                mediaMuxer = null;
            }
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        //encoder
        try {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        //rs-context
        try {
            if (rs != null) rs.destroy();
            rs = null;
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        //rs-allocation
        try {
            if (inAllocation != null) inAllocation.destroy();
            inAllocation = null;
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        //rs-allocation
        try {
            if (outAllocation != null) outAllocation.destroy();
            outAllocation = null;
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        //rs-script
        script = null;

        pixelsBuffer = null;
        yuv = null;
        argb = null;
        VE = null;

    }

}
