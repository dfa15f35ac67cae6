package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store app, as openSettings opens its settings page.
 */
public class openPlayStore extends openSettings {

    /**
     * Only the Intent differs; starting it is left to openSettings.
     */
    @Override
    protected Intent intent(Activity act) {
        // The market URI opens this app's own page in the store app.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + act.getPackageName()));
    }
}
