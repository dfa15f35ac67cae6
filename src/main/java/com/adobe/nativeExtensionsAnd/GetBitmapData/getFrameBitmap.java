/*
 * Decodes the image file named by the first argument into a mutable ARGB_8888 bitmap, swaps its
 * red and blue channels in place, and copies the raw pixels into a new FREBitmapData that is
 * returned. Null is returned if the argument cannot be read as a string, if the file does not
 * decode, or if any later step throws.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getFrameBitmap implements FREFunction

	{
	public FREObject call(FREContext context, FREObject[] args)
		
		{		
		FREBitmapData photoData = null;
		Bitmap bitmap = null;
		FREObject frontToBack = args[0];
		String path = null;
		try
			{
			path = frontToBack.getAsString();
			}
		catch (Exception e1){ return null;}
		BitmapFactory.Options	options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Canvas only accepts a mutable bitmap, so without this the Canvas constructor below would
		// throw and the method would return null.
		options.inMutable = true;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) return null;
		try
			{
			Paint paint = new Paint();
			// swap red and blue channels
			paint.setColorFilter(new ColorMatrixColorFilter(new float[] {0,0,1,0,0,0,1,0,0,0,1,0,0,0,0,0,0,0,1,0}));
			// The bitmap is drawn onto itself through the filter, so each pixel is rewritten in
			// place and no second bitmap is allocated.
			new Canvas(bitmap).drawBitmap(bitmap, 0, 0, paint);
			Byte[] colour = {15,15,15,15};
			// The colour argument only fills the new bitmap data, because every pixel is
			// overwritten by the copy below.
			photoData = FREBitmapData.newBitmapData(bitmap.getWidth(),bitmap.getHeight(), true, colour);
			photoData.acquire();
			// The copy is a raw byte transfer with no channel conversion, so the earlier red/blue
			// swap is what reorders the channels for the bitmap data.
			bitmap.copyPixelsToBuffer(photoData.getBits());	
			photoData.release();
			bitmap.recycle();
			bitmap = null;
			}
		catch (Exception e){return null;}
		return photoData;
		}
	}
