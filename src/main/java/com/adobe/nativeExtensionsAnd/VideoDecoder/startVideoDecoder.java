/*
 * Opens a media file, builds a decoder for its first video track and stores it in
 * VideoDecoder.playersMap under the caller's player ID, together with the sync times and timing
 * fields; stopVideoDecoder later looks it up there. The arguments are the path, the player ID, div
 * and an array of sync times. The decoder is started last and true is returned. Any failure
 * releases the partly built VideoDecoder and returns null.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class startVideoDecoder implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String path;
        FREObject r;
        int playerID;
        int div;
        FREArray syncTimes;


        try {
            path = args[0].getAsString();
            playerID = args[1].getAsInt();
            div = args[2].getAsInt();
        } catch (Exception e) {
            return null;
        }

        VideoDecoder videoDecoder = new VideoDecoder();
        videoDecoder.div = div;

        try {
            videoDecoder.extractor = new MediaExtractor();
            videoDecoder.extractor.setDataSource(path);

            //sync times
            syncTimes = (FREArray) args[3];
            int numTimes = (int) syncTimes.getLength();
            videoDecoder.syncTimes = new long[numTimes];
            // Each sync time arrives as a string and is parsed to a long; a non-numeric entry
            // throws NumberFormatException and fails the whole call.
            for (int i = 0; i < numTimes; i++)
                videoDecoder.syncTimes[i] = Long.parseLong(syncTimes.getObjectAt(i).getAsString());

            //VIDEO
            MediaFormat inputFormat = null;
            String MIME = "";
            for (int i = 0; i < videoDecoder.extractor.getTrackCount(); i++) {
                inputFormat = videoDecoder.extractor.getTrackFormat(i);
                MIME = inputFormat.getString(MediaFormat.KEY_MIME);
                if (MIME.startsWith("video/")) {
                    videoDecoder.extractor.selectTrack(i);
                    videoDecoder.decoder = MediaCodec.createDecoderByType(MIME);
                    videoDecoder.decoder.configure(inputFormat, null, null, 0);
                    break;
                }
            }

            // Unlike getVideoInfo, inputFormat is not cleared for non-video tracks, so a file
            // without video is detected by the decoder still being null.
            if (videoDecoder.decoder == null) {
                videoDecoder.release();
                return null;
            }

            videoDecoder.busy = false;
            videoDecoder.STOP = false;
            videoDecoder.oldfi = -99;
            videoDecoder.fps = 30;
            // A track without a frame rate key keeps 30.
            if (inputFormat != null && inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) videoDecoder.fps = inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
            // Frame duration in microseconds: at 30 fps this is 33333, and currTime starts one
            // frame before zero, at -33333.
            videoDecoder.fdt = (long) (1000000f / videoDecoder.fps);
            videoDecoder.currTime = -videoDecoder.fdt;
            // busy, STOP and the timing fields are all set before the entry goes into the map and
            // before decoder.start().
            VideoDecoder.playersMap.put(playerID, videoDecoder);

            videoDecoder.decoder.start();

        } catch (Exception e) {
            GLOBAL.trace("ERROR startVideoDecoder " + e.toString());
            videoDecoder.release();
            return null;
        }

        try {
            r = FREObject.newObject(true);
            return r;
        } catch (Exception e) {
            videoDecoder.release();
        }
        return null;
    }
}
