/*
 * Tells whether the package com.twitter.android is installed: the lookup succeeds and true is
 * returned, or it throws and null comes back instead of false.
 */
package com.adobe.nativeExtensionsAnd.Shares;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class canSendTwitter implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			
            activity.getPackageManager().getPackageInfo("com.twitter.android", PackageManager.GET_META_DATA);
            // Reached only when getPackageInfo found the package.
            return FREObject.newObject(true);
		}catch(Exception e ){
            return null;
		}
		
	}

}
