/*
 * Asks the media scanner to index the file at the given path by broadcasting
 * ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI through the context's activity. Returns "ok"
 * once the broadcast is sent, without waiting for the scan, and null if reading the argument or
 * sending the broadcast fails.
 */
package com.adobe.nativeExtensionsAnd.VideoEncoder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class addToGallery implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject r;
        String path;

        try {
            path = args[0].getAsString();
        } catch (Exception e) {
            return null;
        }

        Activity activity = context.getActivity();
        try {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(path));
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);
            r = FREObject.newObject("ok");
            return r;
        } catch (Exception e) {
        }

        return null;
    }
}
