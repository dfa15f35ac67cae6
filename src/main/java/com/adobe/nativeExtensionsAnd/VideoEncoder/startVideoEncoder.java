/*
 * Opens an encode session. It reads the path, width, height, fps and bitrate, configures an H.264
 * (AVC) encoder for YUV420 semi-planar input and creates an MP4 muxer at the path. It then sizes
 * the frame buffers and publishes the session as VideoEncoder.VE before starting the encoder.
 * Frames are then pushed with setVideoBitmap. It returns true, or null after releasing whatever
 * was built if any step fails.
 */
package com.adobe.nativeExtensionsAnd.VideoEncoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class startVideoEncoder implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject r;

        VideoEncoder videoEncoder = new VideoEncoder();

        try {
            //VARIABLES
            videoEncoder.path = args[0].getAsString();
            videoEncoder.videoWidth = args[1].getAsInt();
            videoEncoder.videoHeight = args[2].getAsInt();
            videoEncoder.fps = args[3].getAsInt();
            videoEncoder.bitrate = args[4].getAsInt();

            //ENCODER
            videoEncoder.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoEncoder.videoWidth, videoEncoder.videoHeight);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoEncoder.bitrate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoEncoder.fps);
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, videoEncoder.videoWidth);
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, videoEncoder.videoHeight);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // KEY_I_FRAME_INTERVAL is in seconds, so a key frame is requested every second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_RANGE, MediaFormat.COLOR_RANGE_FULL);
            videoEncoder.encoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            //MUXER
            videoEncoder.mediaMuxer = new MediaMuxer(videoEncoder.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            //Other variables
            videoEncoder.busy = false;
            videoEncoder.STOP = false;
            videoEncoder.currFrame = 0;
            videoEncoder.pixelsBuffer = null;
            // At 30 fps this is 33333.33 microseconds per frame.
            videoEncoder.fac = 1000000d / videoEncoder.fps;
            // YUV 4:2:0 takes 1.5 bytes per pixel and RGBA takes 4, for example 1382400 and
            // 3686400 bytes for 1280x720.
            videoEncoder.yuv = new byte[videoEncoder.videoWidth * videoEncoder.videoHeight * 3 / 2];
            videoEncoder.argb = new byte[videoEncoder.videoWidth * videoEncoder.videoHeight * 4];

            //global static
            VideoEncoder.VE = videoEncoder;

            // START
            videoEncoder.encoder.start();
            r = FREObject.newObject(true);
            return r;

        } catch (Exception e) {
            // release() also clears VE, so a failure after the session was published leaves no
            // session behind.
            videoEncoder.release();
            return null;
        }
    }
}
