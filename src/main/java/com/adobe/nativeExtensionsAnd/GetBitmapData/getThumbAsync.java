/*
 * Builds a thumbnail off the UI thread with an AsyncTask and reports the outcome through a status
 * event instead of a return value. call reads a path, a media-store id, an index, a target size
 * and a key, stores the context in GLOBAL.extContext and starts DrawThumbTask. If the path is
 * empty, the background step resolves the path from the media store's image thumbnails and then
 * its video thumbnails. It then decodes a subsampled copy, shrinks it so the longer side is at
 * most size, and swaps red and blue. onPostExecute puts the bitmap in GLOBAL.bitMap under the key
 * and dispatches THUMB_BITMAPDATA_READY, where getThumbReady can collect it.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getThumbAsync implements FREFunction
	{
	/**
	 * Declared static, so a pending task holds no reference to the getThumbAsync instance.
	 */
	private static class DrawThumbTask extends AsyncTask<inputTaskParams, Void, outputTaskParams>
		{
		
		@Override
		protected outputTaskParams doInBackground(inputTaskParams... params)
			{
			Activity activity = params[0].activity;
			String path = params[0].thpath;
			int uniqueid = params[0].uniqueid;
			int size = params[0].size;
			int id = params[0].id;
			int index = params[0].index; 
			Cursor cursor;
			outputTaskParams ret = new outputTaskParams();
			ret.index = index;
			ret.id = id;
			ret.bitmap = null;
			ret.thpath = path;
			BitmapFactory.Options	options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds=true;
			options.inMutable = true;
			// An empty path means the file must be found through the media-store id.
			if (path.equals(""))
				{
				try
					{
					// The returned bitmap is discarded. The call is made so the media store
					// creates the mini thumbnail if it is missing, which lets the query below find
					// a row.
					MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
					String[] projection = {MediaStore.Images.Thumbnails.DATA};
					cursor = activity.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
							MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] {String.valueOf(uniqueid)}, null);
					if (cursor != null){if (cursor.moveToFirst()) path=cursor.getString(0); cursor.close();}
					}
				catch (Exception e){path = "";}
				}
			// The video table is tried only when the image lookup found nothing or threw.
			if (path.equals(""))
				{
				try
					{
					MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
					String[] projection = {MediaStore.Video.Thumbnails.DATA};
					cursor = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
							MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] {String.valueOf(uniqueid)}, null);
					if (cursor != null){if (cursor.moveToFirst()) path=cursor.getString(0); cursor.close();}
					}
				catch (Exception e){path = "";}
				}
			// The returned result has a null bitmap, so onPostExecute reports 0 with the original
			// empty path.
			if (path.equals("")) return ret;
			ret.thpath = path;
			Bitmap bits = null;
			Canvas canvas;
			try
				{
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int dim = Math.max(options.outHeight, options.outWidth);
				options.inJustDecodeBounds = false;
				// The quotient is truncated and the decoder rounds it down to a power of two. For
				// example, a 4000 px long side with size 200 gives 20, decoded as 16, which yields
				// a 250 px long side. A size larger than the image gives 0, which the decoder
				// treats as 1.
				options.inSampleSize = (int)(dim / (double)size);
				options.inMutable = true;
				// If decoding fails this is null, and the next line throws, so the catch returns
				// ret with no bitmap.
				bits = BitmapFactory.decodeFile(path, options);
				double scaleXY = size / (double)Math.max(bits.getWidth(), bits.getHeight());
				// Clamping to 1 means a thumbnail is only ever shrunk, never enlarged. For
				// example, a 250 px long side with size 200 gives 0.8, so the long side becomes
				// 200.
				if (scaleXY > 1) scaleXY = 1;
				bits = Bitmap.createScaledBitmap(bits, (int)(bits.getWidth()*scaleXY), (int)(bits.getHeight()*scaleXY), true);
				}
			catch (Exception E)
				{
				return ret;
				}
			try
				{
				android.graphics.Paint paint = new android.graphics.Paint();
				// swap the red and blue channels
				float[] matrix = {
					0, 0, 1, 0, 0,
					0, 1, 0, 0, 0,
					1, 0, 0, 0, 0,
					0, 0, 0, 1, 0};
				paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
				canvas = new Canvas(bits);		
				canvas.drawBitmap(bits, 0, 0, paint);
				canvas=null;
				}
			catch (Exception e)
				{
				return ret;
				}
			ret.bitmap = bits;
			return ret;
			}
		
		
		/**
		 * Runs on the UI thread after doInBackground, receiving its result.
		 */
		protected void onPostExecute(outputTaskParams params)
		  {  
			int id = -1;
			try
				{
				// A bitmap 16 px or smaller on either side is not stored and is reported as id 0,
				// the same as a failed decode.
				if (params.bitmap != null && params.bitmap.getWidth() > 16 && params.bitmap.getHeight() > 16)
					{					
					GLOBAL.bitMap.put(params.id, params.bitmap);
					id = params.id;
					}
				else id = 0;
				}
				catch (Exception E) {} 
			// The event level packs the stored key (or 0), the resolved path and the caller's
			// index, separated by asterisks.
			GLOBAL.extContext.dispatchStatusEventAsync("THUMB_BITMAPDATA_READY", "" + id + "*" + params.thpath + "*" + params.index);
		  }
		}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
		{
		FREObject frontToPath = args[0];
		FREObject frontToUniqueid = args[1];
		FREObject frontToIndex = args[2];
		FREObject frontToSize = args[3];
		FREObject frontToId = args[4];		
		inputTaskParams params = new inputTaskParams();
		// Kept globally because onPostExecute has no other access to the context to dispatch the
		// event on.
		GLOBAL.extContext = context;		
		try{
			params.thpath = frontToPath.getAsString();
			}
		catch (Exception e1){return null;}
		try{
			params.uniqueid = frontToUniqueid.getAsInt();
			}
		catch (Exception e1){return null;}
		try{
			params.index = frontToIndex.getAsInt();
			}
		catch (Exception e1){return null;}
		try{
			params.size = frontToSize.getAsInt();
			}
		catch (Exception e1){return null;}		
		try{
			params.id = frontToId.getAsInt();
			}
		catch (Exception e1){return null;}
		params.activity = context.getActivity();
		DrawThumbTask DTT = new DrawThumbTask();
		DTT.execute(params);
		// Returns at once. The outcome arrives later through the status event.
		return null;
		}
	}
