/*
 * Shares args[0] as plain text through an ACTION_SEND intent with no package set, so any app that
 * handles text/plain may receive it; errors are traced, and null is always returned.
 */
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
public class shareText implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		
		try{
			String message = args[0].getAsString();
			
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			
			//the message
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setType("text/plain");
			
			// Unlike the other share functions, this sets no task flags, so the target opens in
			// the calling activity's task.
			activity.startActivity(intent);

		}catch(Exception e ){
			GLOBAL.trace(e.toString());

		}
		
		return null;
		
		
	}

}
