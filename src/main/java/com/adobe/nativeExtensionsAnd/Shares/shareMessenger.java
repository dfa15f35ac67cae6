package com.adobe.nativeExtensionsAnd.Shares;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

/**
 *  - message
 */
public class shareMessenger implements FREFunction {

	/**
	 * The one app the message goes to; the share functions pinned to other apps override it.
	 */
	protected String target() {
		return "com.facebook.orca";
	}

	/**
	 * Sends args[0] as plain text only to the package target() names ("com.facebook.orca" here); it
	 * always returns null.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			String message = args[0].getAsString();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			
			//passes the message
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setType("text/plain");
			// Pinning the package skips the chooser; if that package is missing, startActivity
			// throws and the error is only traced.
			intent.setPackage(target());
			activity.startActivity(intent);

		}catch(Exception e ){
			GLOBAL.trace(e.toString());

		}
		
		return null;

	}

}
