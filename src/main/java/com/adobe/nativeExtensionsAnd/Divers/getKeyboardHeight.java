/*
 * Estimates the soft keyboard's height in pixels as the decor view's height minus the visible
 * display frame. It falls back to 240 if reading the window throws, and returns null only if the
 * number can't be wrapped.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class getKeyboardHeight implements FREFunction {
	@Override
	public FREObject call(FREContext c, FREObject[] args)
	{
		Rect rectangle = new Rect();
		
		Activity activity = c.getActivity();
		
		int result = 240;
		
		try {						
	        Window window = activity.getWindow();
	        View contentView = window.getDecorView(); 
	        contentView.getWindowVisibleDisplayFrame(rectangle); 
	        int contentViewTop = contentView.getHeight(); 

	        // A 1920 px decor view with a 1200 px visible frame gives 720.
	        result = contentViewTop - rectangle.height();
			
		} catch(Exception e) {
			GLOBAL.trace(e.toString());
		}
		
		try
		{
			FREObject out = FREObject.newObject(result);
			
			return out;
		} catch(Exception e) {
			return null;
		}		
		
		
	}
}
