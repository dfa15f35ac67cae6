package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class openSettings implements FREFunction {

    /**
     * The screen to open: this app's page in the system settings; openPlayStore overrides it.
     */
    protected Intent intent(Activity act) {
        Intent i = new Intent();
        i.setAction( Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
        // The "package" URI opens the details page of this app specifically.
        Uri uri = Uri.fromParts("package", act.getPackageName(), null);
        i.setData( uri );
        return i;
    }

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {
        Intent i;
        Activity act = arg0.getActivity();
        try {
            i = intent(act);

            // NEW_TASK together with NO_HISTORY and EXCLUDE_FROM_RECENTS keeps the opened screen
            // out of the back stack and recents.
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
