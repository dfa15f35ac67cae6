/*
 * Copies the latest bitmap made by getVideoBitmap for a decoder id into a new BitmapData for the
 * caller. It returns null when the id cannot be read or is unknown, the decoder is stopped, no
 * bitmap exists yet, or either side is 32 pixels or less.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.ByteBuffer;

public class getVideoBitmapReady implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		int plid = 0;
		try
		{
			FREObject playerIndex = arg1[0];
			plid = playerIndex.getAsInt();
		}catch (Exception e) {return null;}
		
		VideoDecoder VD = VideoDecoder.playersMap.get(plid);
		if(VD == null) return null;
		
		try
		{
			if(VD.STOP) return null;
			
			final Bitmap bitmap = VD.bitmap;
			if (bitmap == null) return null;
			if (bitmap.getWidth() <= 32 || bitmap.getHeight() <= 32) return null;
			
			byte alphaChannelOffset = 15;
			byte redChannelOffset = 15;
			byte greenChannelOffset = 15;
			byte blueChannelOffset = 15;

			FREBitmapData freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), true, new Byte[] { alphaChannelOffset, redChannelOffset, greenChannelOffset, blueChannelOffset });
			// The bits are usable only between acquire and release; a failed copy is ignored and
			// the BitmapData is still returned.
			freBitmapData.acquire();
			ByteBuffer bitmapBytes = freBitmapData.getBits();
			try {
				bitmap.copyPixelsToBuffer(bitmapBytes);
			}catch (Exception e) {}
			freBitmapData.release();

			return freBitmapData;
		}
		catch (Exception e)
		{
			return null;
		}

	}

}
