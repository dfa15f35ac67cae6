/*
 * Encodes one frame into the session opened by startVideoEncoder. The bitmap's RGBA bytes are
 * copied into VE.argb on the calling thread. A background thread then converts them to YUV with a
 * RenderScript kernel, feeds the encoder and drains one encoded sample into the muxer. The busy
 * flag keeps one frame in flight: a call made while busy, or with no session open, returns null
 * and drops the frame. The thread reports VIDEO_ENCODER_READY, or it releases the session and
 * reports VIDEO_ENCODER_RELEASED "2" when STOP is set or an error occurs.
 */
package com.adobe.nativeExtensionsAnd.VideoEncoder;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;
import com.adobe.nativeExtensionsAnd.ScriptC_rgb2yuv;

import java.nio.ByteBuffer;

public class setVideoBitmap implements FREFunction {

    private VideoEncoder VE;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {

        // Refreshed from the static on each call, since release() can clear it between frames.
        VE = VideoEncoder.VE;

        if (VE == null) return null;
        if (VE.busy) return null;

        FREBitmapData bmpData = (FREBitmapData) args[0];
        try {
            bmpData.acquire();
            // get() needs argb.length bytes, that is width*height*4, such as 1228800 for 640x480;
            // if fewer remain it throws, and the call returns null.
            VE.pixelsBuffer = bmpData.getBits();
            // The pixels are copied while the bitmap is acquired, as its buffer is not valid after
            // release.
            VE.pixelsBuffer.get(VE.argb);
            bmpData.release();
        } catch (Exception e) {
            return null;
        }

        final Activity activity = context.getActivity();

        // Set before the thread starts, so a second call arriving in the meantime is turned away.
        VE.busy = true;

        Runnable runnable = new Runnable() {

            MediaCodec.BufferInfo bufferInfo;
            ByteBuffer inputBuffer;
            ByteBuffer outputBuffer;
            MediaFormat outputFormat;
            long TIMEOUT_USEC = 10000; // 10[msec]

            public void run() {
                try {
                    bufferInfo = new MediaCodec.BufferInfo();

                    // The RenderScript context, allocations and script are built on the first
                    // frame only and then reused. The output allocation holds width*height*3/2
                    // bytes, 460800 for 640x480, which matches the size of VE.yuv.
                    if (VE.rs == null) {
                        VE.rs = RenderScript.create(activity);
                        VE.inType = new Type.Builder(VE.rs, Element.RGBA_8888(VE.rs)).setX(VE.videoWidth).setY(VE.videoHeight);
                        VE.outType = new Type.Builder(VE.rs, Element.U8(VE.rs)).setX(VE.videoWidth * VE.videoHeight * 3 / 2);
                        VE.inAllocation = Allocation.createTyped(VE.rs, VE.inType.create(), Allocation.USAGE_SCRIPT);
                        VE.outAllocation = Allocation.createTyped(VE.rs, VE.outType.create(), Allocation.USAGE_SCRIPT);
                        VE.script = new ScriptC_rgb2yuv(VE.rs);
                        VE.script.set_gOut(VE.outAllocation);
                        VE.script.set_width(VE.videoWidth);
                        VE.script.set_height(VE.videoHeight);
                        VE.script.set_frameSize(VE.videoWidth * VE.videoHeight);
                    }

                    // The input allocation takes the RGBA bytes, convert writes YUV into gOut, and
                    // copyTo brings the result back into VE.yuv for the encoder.
                    VE.inAllocation.copyFrom(VE.argb);
                    VE.script.forEach_convert(VE.inAllocation);
                    VE.outAllocation.copyTo(VE.yuv);

                    //coding
                    long pts = 0;
                    boolean encoderOutputAvailable = false;
                    // Loops until one encoded sample has been written or STOP is set; each dequeue
                    // waits at most TIMEOUT_USEC.
                    while (!VE.STOP && !encoderOutputAvailable) {

                        //Encoder input buffer
                        int inputBufferIndex = VE.encoder.dequeueInputBuffer(TIMEOUT_USEC);
                        // Each pass that obtains an input buffer queues the same frame again with
                        // the next timestamp, so one call can advance currFrame by more than one
                        // before any output appears.
                        if (inputBufferIndex >= 0) {
                            inputBuffer = VE.encoder.getInputBuffer(inputBufferIndex);
                            if (inputBuffer != null) {
                                inputBuffer.clear();
                                inputBuffer.put(VE.yuv);
                                // Timestamps come from the frame counter: at 30 fps fac is
                                // 33333.33, so frame 3 gets 100000 microseconds.
                                VE.currTime = (long) (VE.currFrame * VE.fac);
                                VE.encoder.queueInputBuffer(inputBufferIndex, 0, VE.yuv.length, VE.currTime, 0);
                                VE.currFrame++;
                            }
                        }

                        //Encoder output buffer
                        int outputBufferIndex = VE.encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
                        if (outputBufferIndex >= 0) {
                            outputBuffer = VE.encoder.getOutputBuffer(outputBufferIndex);
                            if (outputBuffer != null) {
                                // The muxer can start only once the encoder reports its output
                                // format, which comes with the first output buffer; this therefore
                                // happens once per session.
                                if (VE.trackIndex < 0) {
                                    outputFormat = VE.encoder.getOutputFormat(outputBufferIndex);
                                    VE.trackIndex = VE.mediaMuxer.addTrack(outputFormat);
                                    VE.mediaMuxer.start();
                                }
                                // The position and limit restrict the write to the valid bytes of
                                // this sample.
                                outputBuffer.position(bufferInfo.offset);
                                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                                pts = bufferInfo.presentationTimeUs;
                                VE.mediaMuxer.writeSampleData(VE.trackIndex, outputBuffer, bufferInfo);
                                VE.encoder.releaseOutputBuffer(outputBufferIndex, false);
                                encoderOutputAvailable = true;
                            }
                        }
                    }

                    if (VE.STOP) {
                        VE.release();
                        GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_ENCODER_RELEASED", "2");
                    } else
                        GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_ENCODER_READY", (!encoderOutputAvailable ? "0" : "1") + " " + pts + " " + VE.currTime);

                    // Cleared only on this path; the error path releases the session instead.
                    VE.busy = false;

                } catch (Exception e) {
                    VE.release();
                    GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_ENCODER_RELEASED", "2");
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        FREObject r;
        try {
            // Returns null when STOP is already set, but the frame thread has been started either
            // way.
            if (VE.STOP) return null;
            r = FREObject.newObject("OK");
            return r;
        } catch (Exception e) {
        }
        return null;
    }
}
