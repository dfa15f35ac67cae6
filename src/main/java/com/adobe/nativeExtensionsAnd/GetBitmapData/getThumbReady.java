/*
 * Hands over a bitmap that the thumbnail workers stored in GLOBAL.bitMap. A positive key copies it
 * into a new FREBitmapData and returns that. A negative key with the same absolute value removes
 * and recycles the stored bitmap without returning anything. In both cases the entry is removed,
 * so a second call with the same key returns null.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getThumbReady implements FREFunction 
	{
	public FREObject call(FREContext context, FREObject[] args)
		{
		int id = 0;
		try
			{	
			FREObject frontToId = args[0];	
			id = frontToId.getAsInt();
			}
		catch (Exception e1){return null;}
		// Math.abs lets the fetch and the discard use the same stored key. For example, both 7 and
		// -7 look up entry 7.
		Bitmap bits = GLOBAL.bitMap.get(Math.abs(id));
		// A missing bitmap, or one under 8 px on either side, is left in the map and null is
		// returned.
		if (bits != null && bits.getWidth() >= 8 && bits.getHeight() >= 8)
			{
			GLOBAL.bitMap.remove(Math.abs(id));
			// a negative id only discards the stored bitmap
			if (id < 0){bits.recycle(); bits = null; return null;}
			try
				{
				Byte[] colour = {15,15,15,15};
				FREBitmapData photoData = FREBitmapData.newBitmapData(bits.getWidth(),bits.getHeight(), true, colour);
				if (photoData != null)
					{
					photoData.acquire();
					bits.copyPixelsToBuffer(photoData.getBits());	
					photoData.release();
					}
				// The pixels are already copied into the bitmap data, so the native bitmap is
				// freed right away.
				bits.recycle();
				bits = null;
				return photoData;
				}
			catch (Exception e){return null;}
			}
		else return null;
		}
	}
