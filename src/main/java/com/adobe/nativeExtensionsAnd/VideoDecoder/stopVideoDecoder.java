/*
 * Stops a decoder registered by startVideoDecoder and reports the outcome with a code string.
 * "A_id_count" means no decoder has that ID, "C_id" means it was idle and has been released and
 * removed, and "B_id" means it is busy, in which case only its STOP flag is set.
 * VIDEO_DECODER_RELEASED is dispatched for A and C but not for B.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class stopVideoDecoder implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject r;
        int playerID;

        FREObject nativeID = args[0];
        try {
            playerID = nativeID.getAsInt();
        } catch (Exception e) {
            return null;
        }

        VideoDecoder videoDecoder = VideoDecoder.playersMap.get(playerID);
        if (videoDecoder == null) {
            GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_DECODER_RELEASED", String.valueOf(playerID));
            try {
                // The count is the number of decoders still in playersMap.
                r = FREObject.newObject("A_" + playerID + "_" + VideoDecoder.playersMap.size());
                return r;
            } catch (Exception e) {
                return null;
            }
        } else {
            if (!videoDecoder.busy) {
                videoDecoder.release();
                VideoDecoder.playersMap.remove(playerID);
                GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_DECODER_RELEASED", String.valueOf(playerID));
                try {
                    r = FREObject.newObject("C_" + playerID);
                    return r;
                } catch (Exception e) {
                }
            } else {
                // The decoder stays in playersMap and is not released here.
                videoDecoder.STOP = true;
                try {
                    r = FREObject.newObject("B_" + playerID);
                    return r;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
