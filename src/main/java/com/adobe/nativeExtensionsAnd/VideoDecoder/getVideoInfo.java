/*
 * Reads basic properties of the first video track in a media file and returns them to the caller
 * as one string, "fps_width_height_rotation". An extractor opens the path, and the first track
 * whose MIME type starts with "video/" is selected and has a decoder created and configured for
 * it. Each property is then read on its own with a default, and both native objects are released
 * before returning. Null is returned when the argument, the open or the track scan fails.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getVideoInfo implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String path;
        FREObject r;

        int fps = 30;
        int w = 0;
        int h = 0;
        int rotation = 0;

        MediaCodec videoDecoder = null;
        MediaExtractor videoExtractor = null;

        try {
            path = args[0].getAsString();
        } catch (Exception e) {
            return null;
        }

        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(path);
        } catch (Exception e) {
            // If setDataSource throws, the extractor has already been constructed and still has to
            // be released.
            if (videoExtractor != null) videoExtractor.release();
            return null;
        }

        try {
            // VIDEO
            MediaFormat inputFormat = null;
            String MIME = "";
            // A file with no video track leaves inputFormat null, so the reply is "30_0_0_0".
            for (int i = 0; i < videoExtractor.getTrackCount(); i++) {
                inputFormat = videoExtractor.getTrackFormat(i);
                // A track without a MIME key gives null here, and startsWith then throws, which
                // ends in the outer catch.
                MIME = inputFormat.getString(MediaFormat.KEY_MIME);
                if (MIME.startsWith("video/")) {
                    videoExtractor.selectTrack(i);
                    videoDecoder = MediaCodec.createDecoderByType(MIME);
                    videoDecoder.configure(inputFormat, null, null, 0);
                    break;
                }
                // only a video track's format is kept
                inputFormat = null;
            }

            if (inputFormat != null) {
                // Each key is read in its own try, so a missing key keeps only that value's
                // default (30 fps, 0 for the rest) while the others are still read.
                try {
                    fps = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                } catch (Exception e) {
                }
                try {
                    w = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
                } catch (Exception e) {
                }
                try {
                    h = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                } catch (Exception e) {
                }
                try {
                    rotation = inputFormat.getInteger(MediaFormat.KEY_ROTATION);
                } catch (Exception e) {
                }
            }

            videoExtractor.release();
            if (videoDecoder != null) videoDecoder.release();
            // For example, a 1920x1080 clip at 30 fps turned 90 degrees gives "30_1920_1080_90".
            r = FREObject.newObject(fps + "_" + w + "_" + h + "_" + rotation);
            return r;
        } catch (Exception e) {
            GLOBAL.trace("ERROR getVideoInfo " + e.toString());
            videoExtractor.release();
            if (videoDecoder != null) videoDecoder.release();
        }
        return null;
    }
}
