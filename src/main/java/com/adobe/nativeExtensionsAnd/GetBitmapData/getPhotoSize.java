/*
 * Reads only the header of the image file named by the first argument and returns its size as a
 * "widthxheight" string, for example "640x480". When the file cannot be decoded, the out fields
 * are left at -1 and the result is "-1x-1".
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getPhotoSize implements FREFunction
	{	
	public FREObject call(FREContext context, FREObject[] args)
		{
		FREObject frontToBack = args[0];
		String path = null;
		try{path = frontToBack.getAsString();}
		catch (Exception e1){return null;}
		try{
			BitmapFactory.Options	options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(path, options);
				FREObject result = FREObject.newObject("" + options.outWidth + "x" + options.outHeight);
				return result;
				}
		catch (Exception e){return null;}
		}
	}
