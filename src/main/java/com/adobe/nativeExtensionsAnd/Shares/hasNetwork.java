/*
 * Reports as a boolean whether the device has a connected active network; any exception is traced
 * and null is returned.
 */
package com.adobe.nativeExtensionsAnd.Shares;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class hasNetwork implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			ConnectivityManager connectivityManager =(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			
            // getActiveNetworkInfo is null when no network is active, so the check yields false
            // then instead of throwing.
            return FREObject.newObject(info != null && info.isConnected());
            
		}catch(Exception e ){
			GLOBAL.trace(e.toString());

		}
		
		return null;

	}

}
