/*
 * Shows a two-button alert built from five arguments: title, message, negative label, positive
 * label and a theme flag. The dialog can't be cancelled, so it closes only through a button. The
 * positive button sends POPUPER_EVENT with "1+" and the negative button sends it with "0". call
 * returns null at once, before any choice is made.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class showAlert implements FREFunction
{
		
	@Override
	public FREObject call(final FREContext extContext, FREObject[] args)
	{
		Activity act = extContext.getActivity();
				
		try
		{
			final String title = args[0].getAsString();
			final String message = args[1].getAsString();
			final String First = args[2].getAsString();
			final String Second = args[3].getAsString();
			
			int isNew = args[4].getAsInt();
			int theme = AlertDialog.THEME_HOLO_LIGHT;
			
			// Any non-zero flag selects the device default light theme, and 0 keeps Holo light.
			if (isNew != 0)
				theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;  //для более новых версий 
			
			AlertDialog.Builder builder = new AlertDialog.Builder(act, theme);
			
			builder.setTitle(title);
			
			// An empty message leaves the dialog with only a title and the buttons.
			if (!message.equals(""))
			{
				builder.setMessage(message);				
			}			
			builder.setCancelable(false);
									
			builder.setPositiveButton(Second, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					extContext.dispatchStatusEventAsync("POPUPER_EVENT", "1+");
				}			
			});
			
			builder.setNegativeButton(First, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1) {						
					extContext.dispatchStatusEventAsync("POPUPER_EVENT", "0");
				}			
			});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		} catch (Exception e)
		{
			GLOBAL.trace(e.toString());
		}		
                      
		return null;
	}
}
