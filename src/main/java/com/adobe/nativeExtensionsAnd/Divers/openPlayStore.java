package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class openPlayStore implements FREFunction {

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {
        Intent i;
        Activity act = arg0.getActivity();
        try {
            // The market URI opens this app's own page in the store app.
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));

            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            i.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY );
            i.addFlags( Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

            act.startActivity( i );
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        return null;
    }
}
