/*
 * Hands over a bitmap that an async loader stored in GLOBAL.bitMap, looked up by the absolute
 * value of id. A positive id removes it from the map and returns it as a new FREBitmapData. A
 * negative id removes and recycles it without returning anything.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getBitmapDataReady implements FREFunction {		
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREBitmapData ret=null;		
		int id;		
		try {
			id=arg1[0].getAsInt();
		} catch (Exception e) {
			return null;
		} 
		Bitmap bm = GLOBAL.bitMap.get(Math.abs(id));
		// A missing bitmap or one under 8 px per side returns null and is left in the map.
		if (bm==null || bm.getWidth()<8 || bm.getHeight()<8) return null;
		GLOBAL.bitMap.remove(Math.abs(id));
		// a negative id only discards the stored bitmap
		if (id<0) {
			bm.recycle();
			return null;
		}
		try {
			ret=FREBitmapData.newBitmapData(bm.getWidth(),bm.getHeight(),true,new Byte[]{15,15,15,15});
			if (ret!=null) {
				ret.acquire();
				bm.copyPixelsToBuffer(ret.getBits());
				ret.release();
			}
			// The Android bitmap is recycled once copied; a repeated request for the same id gets
			// null.
			bm.recycle();
		} catch (Exception e){
			ret=null;
		}
		return ret;
	}
}
