/*
 * Does the same asset-or-file load, scale, rotate and channel swap as the synchronous bitmap
 * loader, but on a new thread. The result is left in GLOBAL.bitMap under the caller's id.
 * BITMAPDATA_READY then reports the id on success, 0 when nothing usable was decoded, or -1 if
 * storing failed. The AIR side then fetches the bitmap with getBitmapDataReady.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.IOException;
import java.io.InputStream;

public class getBitmapDataAsync implements FREFunction {	
	public FREObject call(FREContext ctx, FREObject[] args) {
		String path;
    	Activity act;
    	double v;
    	int rot;
    	int id;
		try {
			path=args[0].getAsString();
			v=args[1].getAsInt();
			rot=args[2].getAsInt();
			id=args[3].getAsInt();
		} catch (Exception e) {
			GLOBAL.trace(e.toString());
			return null;
		}
		// The context is stored globally for the event dispatched from the worker thread.
		GLOBAL.extContext=ctx;
        act=ctx.getActivity();
		Thread thread=new Thread(new Runnable() {		
			public void run() {		
				Bitmap bm=null;
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inPreferredConfig=Bitmap.Config.ARGB_8888;				
				options.inMutable=true;
				AssetManager am = act.getAssets() ;		
				try (InputStream asset = am.open(path)) {
					bm = BitmapFactory.decodeStream(asset, null, options);
				} catch (IOException e) {			
				}	
				if (bm==null) {			
					options.inJustDecodeBounds=true;				
					BitmapFactory.decodeFile(path, options);
					int max=Math.max(options.outWidth,options.outHeight);				
					options.inJustDecodeBounds=false;				
					// Same power-of-two rounding as the synchronous loader: a ratio of 8 stays 8,
					// 5 becomes 4, and anything under 2 becomes 1.
					options.inSampleSize=(int)(max/v);
					// round the sample size down to a power of two
					int M=2;
					while (options.inSampleSize>=M) M*=2;
					options.inSampleSize=M/2;
					bm=BitmapFactory.decodeFile(path, options);
				}
				// ret starts as the caller's id and is replaced by 0 or -1 only on failure.
				int ret=id;
				if (bm!=null) {  
					double ratio=v/Math.max(bm.getWidth(),bm.getHeight());
					if (ratio>1) ratio=1;				
					Bitmap mm=Bitmap.createScaledBitmap(bm,(int)(bm.getWidth()*ratio),(int)(bm.getHeight()*ratio),true);			
					if (rot!=0) {
						Matrix matrix = new Matrix();
						matrix.setRotate(rot);
						mm=Bitmap.createBitmap(mm, 0, 0, mm.getWidth(), mm.getHeight(), matrix, false);
					}
					try {
				        Paint paint=new Paint();
				        // swap red and blue channels
				        paint.setColorFilter(new ColorMatrixColorFilter(new float[] {0,0,1,0,0,0,1,0,0,0,1,0,0,0,0,0,0,0,1,0}));
				        Canvas canvas=new Canvas(mm);
				        canvas.drawBitmap(mm,0,0,paint);
					} catch (Exception e){
						    GLOBAL.trace("ERROR "+getClass().getName()+" "+e.toString());
					}
					try {
						// Bitmaps of 16 px or less in either dimension are not stored and are
						// reported as 0.
						if (mm!=null && mm.getWidth()>16 && mm.getHeight()>16) {
							GLOBAL.bitMap.put(id,mm);
					   	} else {
							ret=0;
					   	}
					}catch (Exception e) {	
						ret=-1;				
					}			
				} else {
					ret=0;
				}
				// The event is sent on every path, so each request gets exactly one
				// BITMAPDATA_READY.
				GLOBAL.extContext.dispatchStatusEventAsync("BITMAPDATA_READY",String.valueOf(ret));
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		// Returns immediately; the bitmap is only available after the event.
		return null;
	}
}
