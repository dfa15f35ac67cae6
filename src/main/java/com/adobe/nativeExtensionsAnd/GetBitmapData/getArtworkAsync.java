/*
 * Extracts the embedded cover picture from a media file, off the main thread, into a square bitmap
 * of size by size. The call stores the context and starts an AsyncTask. The task subsamples and
 * scales the picture, swaps its red and blue channels, and returns it. onPostExecute stores the
 * picture in GLOBAL.bitMap under the caller's id and sends BITMAPDATA_READY with the id, 0 for no
 * usable picture, or -1 on error. The bitmap is then collected by id through getBitmapDataReady.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getArtworkAsync implements FREFunction {		
	public FREObject call(FREContext ctx, FREObject[] args) {
		inputTaskParams in=new inputTaskParams();				
		// The context is stored globally so that onPostExecute can dispatch the event later.
		GLOBAL.extContext=ctx;
		try {
			in.path=args[0].getAsString();
			in.size=args[1].getAsInt();
			in.id=args[2].getAsInt();
		} catch (Exception e) {
			GLOBAL.trace(e.toString());
			return null;
		}
		in.activity=ctx.getActivity();
		new DrawArtworkTask().execute(in);
		return null;
	}
	
    private static class DrawArtworkTask extends AsyncTask<inputTaskParams,Void,outputTaskParams> {
        @Override
        protected outputTaskParams doInBackground(inputTaskParams... data) {
            String path = data[0].path;
            int size=data[0].size;
            int id=data[0].id;
            outputTaskParams out=new outputTaskParams();											
            out.id=id;
            out.bitmap=null;
            out.path=path;
            byte[] pic=null;
            Bitmap bm=null;
    		BitmapFactory.Options options=new BitmapFactory.Options();
    		options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        	MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                pic = mmr.getEmbeddedPicture();                        		
        		// With no embedded picture, out.bitmap stays null and onPostExecute reports id 0.
        		if (pic==null) return out;
        		// This first pass decodes only the bounds, filling outWidth and outHeight without
        		// allocating pixels.
        		options.inJustDecodeBounds=true;
                BitmapFactory.decodeByteArray(pic, 0, pic.length,options);
                int max=Math.max(options.outWidth,options.outHeight);    			
        		options.inJustDecodeBounds=false;    				
        		// The sample size is the truncated ratio, e.g. a 1000 px picture with size 128
        		// gives 7. A picture smaller than size gives 0, which BitmapFactory treats as 1.
        		options.inSampleSize=(int)((double)max/(double)size);
        		options.inMutable=true;
        		bm=BitmapFactory.decodeByteArray(pic, 0, pic.length,options);    				
        		// The result is forced to a size by size square whatever the picture's aspect
        		// ratio.
        		bm=Bitmap.createScaledBitmap(bm,size, size, true);
        	} catch (Exception e) {
        		return out;
        	} finally {
        		try {mmr.release();} catch (Exception e) {}
        	}
        	try {
        		Paint paint=new Paint();
        		// swap red and blue channels
                paint.setColorFilter(new ColorMatrixColorFilter(new float[] {0,0,1,0,0,0,1,0,0,0,1,0,0,0,0,0,0,0,1,0}));
                Canvas canvas=new Canvas(bm);
                // Drawing the bitmap onto itself through the colour matrix rewrites its pixels in
                // place with red and blue exchanged.
                canvas.drawBitmap(bm,0,0,paint);
            } catch (Exception e){
            	return out;
            }
        	out.bitmap=bm;
			return out;
        }
        
        @Override
        protected void onPostExecute(outputTaskParams out) {
        	int id;
        	try {
        	// Only a bitmap wider and taller than 16 px is kept and its id reported. Otherwise the
        	// event carries 0, or -1 if an exception occurs here.
        	if (out.bitmap!=null && out.bitmap.getWidth()>16 && out.bitmap.getHeight()>16) {
        		GLOBAL.bitMap.put(out.id,out.bitmap);
        		id=out.id;
        	} else {
        		id=0;
        	}
        	} catch (Exception e) {
        		id=-1;
        	}
        	// onPostExecute runs on the main thread after doInBackground, so the event follows the
        	// map insert.
        	GLOBAL.extContext.dispatchStatusEventAsync("BITMAPDATA_READY",String.valueOf(id));        	
        }
    }
}
