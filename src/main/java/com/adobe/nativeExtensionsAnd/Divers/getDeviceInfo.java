/*
 * Builds one pipe-separated string of Android ID, device name, app version name and OS release,
 * such as "id|Acme X1|1.2|9". Any exception is traced and gives null.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getDeviceInfo implements FREFunction {
    @Override
    public FREObject call(FREContext extContext, FREObject[] args)
	{
		try 
		{
			Activity act = extContext.getActivity();

			String androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
			String version = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
			String osVersion = android.os.Build.VERSION.RELEASE;

			String man = android.os.Build.MANUFACTURER;
			String model = android.os.Build.MODEL;

			// When the model already starts with the manufacturer, ignoring case, only the
			// capitalized model is kept, so "acme" with "Acme X1" gives "Acme X1" and not "Acme
			// Acme X1"; "acme" with "X1" gives "Acme X1".
			if (model.toLowerCase().startsWith(man.toLowerCase())) {
				man = capitalize(model);
			} else {
				man = capitalize(man) + " " + model;
			}
			
			String out = androidId + "|" + man + "|" + version + "|" + osVersion;
			return FREObject.newObject(out);
		
		} catch (Exception e) {
			GLOBAL.trace(e.toString());
			return null;
		}
	}
	
	
	/**
	 * Null or empty input gives "", and otherwise only the first character is uppercased.
	 */
	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}
}
