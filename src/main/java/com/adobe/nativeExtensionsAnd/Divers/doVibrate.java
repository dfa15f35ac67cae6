/*
 * Vibrates the device for the number of milliseconds given in the first argument, choosing the
 * vibration API by platform level; any failure is only traced, and the call always returns null.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("ALL")
public class doVibrate implements FREFunction {
    @Override
    public FREObject call(FREContext extContext, FREObject[] args)
	{
        try {
            long millis = args[0].getAsInt();
            Vibrator v = (Vibrator) extContext.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // From API 26 a one-shot effect at the default amplitude is used, and older devices
            // take the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            }
            else
            //deprecated in API 26
            {
                v.vibrate(millis);
            }
        } catch (Exception e)
		{
			GLOBAL.trace(e.toString());
		}
		
		return null;
	}
}
