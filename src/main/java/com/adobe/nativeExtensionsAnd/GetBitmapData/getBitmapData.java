/*
 * Synchronously loads an image and returns it as a new FREBitmapData. The image is first sought in
 * the app's assets and otherwise read from the file path with power-of-two subsampling. It is then
 * scaled so its longer side is at most v, rotated by rot degrees, and has its red and blue
 * channels swapped. Its pixels are then copied into the returned object. null is returned on bad
 * arguments or an undecodable image.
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

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.IOException;
import java.io.InputStream;

public class getBitmapData implements FREFunction {		
	public FREObject call(FREContext ctx, FREObject[] args) {
		String path;
		Activity act;
		double v;
		int rot;
		try {
			path=args[0].getAsString();
			v=args[1].getAsInt();
			rot=args[2].getAsInt();
		} catch (Exception e) {
			GLOBAL.trace("ERROR "+getClass().getName()+" "+e.toString());
			return null;
		}
		act=ctx.getActivity();	
		FREBitmapData ret=null;
		Bitmap bm=null;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;				
		options.inMutable=true;
		AssetManager am = act.getAssets() ;		
		// If opening the asset throws IOException, bm stays null and the path is tried as a file
		// instead.
		try (InputStream asset = am.open(path)) {
			bm = BitmapFactory.decodeStream(asset, null, options);
		} catch (IOException e) {			
		}	
		if (bm==null) {			
			options.inJustDecodeBounds=true;				
			BitmapFactory.decodeFile(path, options);
			int max=Math.max(options.outWidth,options.outHeight);				
			options.inJustDecodeBounds=false;				
			// Rounding example: max 4000 and v 500 give 8, and M grows 2, 4, 8, 16, leaving 8. A
			// ratio of 5 leaves 4. Any ratio under 2 leaves 1, i.e. no subsampling.
			options.inSampleSize=(int)(max/v);
			// round the sample size down to a power of two
			int M=2;
			while (options.inSampleSize>=M) M*=2;
			options.inSampleSize=M/2;
			bm=BitmapFactory.decodeFile(path, options);
		}
		if (bm==null) return ret; 										
		double ratio=v/Math.max(bm.getWidth(),bm.getHeight());
		// Capping ratio at 1 keeps images smaller than v at their own size instead of enlarging
		// them.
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
			GLOBAL.trace(e.toString());
	    }
		try {
			// The pixel bytes are copied raw, so the channel swap above decides the channel order
			// the AIR bitmap receives. The bits may only be touched between acquire and release.
			ret=FREBitmapData.newBitmapData(mm.getWidth(),mm.getHeight(),true,new Byte[]{15,15,15,15});
			ret.acquire();
			mm.copyPixelsToBuffer(ret.getBits());
			ret.release();
			mm.recycle();
			return ret;
		}catch (Exception e) {			
			GLOBAL.trace("ERROR "+getClass().getName()+" "+e.toString());
		}
		return null;
	}
}
