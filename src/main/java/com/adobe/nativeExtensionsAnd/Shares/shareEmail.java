/*
 * Opens an email composer through a send-to intent on a bare mailto: URI, with args[0] as the body
 * text. Failures, such as a missing argument or no app to take the intent, are traced, and null is
 * always returned.
 */
package com.adobe.nativeExtensionsAnd.Shares;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

/**
 *  - message
 */
public class shareEmail implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			String message = args[0].getAsString();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			
			// NO_HISTORY and EXCLUDE_FROM_RECENTS keep the composer off the back stack and out of
			// recents once it is left.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			
			//passes the message
			intent.putExtra(Intent.EXTRA_TEXT, message);
			// With no address after mailto:, the user picks the recipients in the app.
			intent.setData(Uri.parse("mailto:"));
			activity.startActivity(intent);

		}catch(Exception e ){
			GLOBAL.trace(e.toString());

		}
		
		return null;

	}

}
