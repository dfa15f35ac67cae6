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
public class shareSMS implements FREFunction {

	/**
	 * Opens a handler for the smsto: scheme with args[0] as text; errors are traced and the caller
	 * always gets null.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			String message = args[0].getAsString();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SENDTO);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			
			//passes the message, as messaging apps read it from sms_body
			intent.putExtra("sms_body", message);
			// Messaging apps take the send-to action on the smsto: scheme.
			intent.setData(Uri.parse("smsto:"));

			activity.startActivity(intent);

		}catch(Exception e ){
			GLOBAL.trace(e.toString());

		}
		
		return null;
		
		
	}

}
