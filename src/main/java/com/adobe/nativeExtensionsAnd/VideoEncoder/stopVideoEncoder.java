package com.adobe.nativeExtensionsAnd.VideoEncoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

/**
 * Ends the stream that startVideoEncoder began; null when no encoder is running.
 */
public class stopVideoEncoder implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        // Read once, so the checks and calls below act on one instance even if the static field
        // changes meanwhile.
        VideoEncoder VE = VideoEncoder.VE;
        if (VE == null) return null;

        if (!VE.busy) {
            // The muxer finishes the file when it is released.
            VE.release();
            GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_ENCODER_RELEASED", "2");
        } else {
            // A frame is still encoding: its thread sees STOP, releases and reports.
            VE.STOP = true;
        }
        // True only means the stop was taken in hand; with a busy encoder, the release comes later
        // from the frame's thread.
        try {
            return FREObject.newObject(true);
        } catch (Exception e) {
            return null;
        }
    }
}
