/*
 * Produces a thumbnail on a plain background thread and reports it through a
 * THUMB_BITMAPDATA_READY status event, much like getThumbAsync. The worker resolves an empty path
 * through the media store's image and then video thumbnail tables, and decodes the file
 * subsampled. If that decode fails or has no path, it asks the media store for the image or video
 * thumbnail bitmap itself. Any bitmap obtained is scaled to at most size on its longer side,
 * red/blue swapped, put in GLOBAL.bitMap under the key, and announced with the key, 0 or -1.
 * getThumbnailPath separately resolves a content URI to its mini thumbnail path.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class getThumbThread implements FREFunction
	{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
		{		
		FREObject frontToPath = args[0];
		FREObject frontToUniqueid = args[1];
		FREObject frontToIndex = args[2];
		FREObject frontToSize = args[3];
		FREObject frontToId = args[4];		
		String thpath;
		int uniqueid, size, id, index; 
		try{thpath = frontToPath.getAsString();}
		catch (Exception e1){return null;}
		try{uniqueid = frontToUniqueid.getAsInt();}
		catch (Exception e1){return null; }
		try{index = frontToIndex.getAsInt();}
		catch (Exception e1){return null;}
		try{size = frontToSize.getAsInt();}
		catch (Exception e1){return null;}		
		try{id = frontToId.getAsInt();}
		catch (Exception e1){return null;}
		Activity activity = context.getActivity();
		// The anonymous Runnable captures the argument locals, which works because each is
		// assigned only once.
		Thread t = new Thread(new Runnable()
			{
			// Held as a field because the lookups reassign it, which a captured local cannot
			// allow.
			String path = thpath;
			public void run()
				{
				Bitmap bits = null;
				Canvas canvas;
				BitmapFactory.Options	options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inJustDecodeBounds=true;
				options.inMutable = true;
				int insize = 1;
				int outdim = size;
				if (path.equals(""))
					{
					try
						{
						// The bitmap is ignored. The call makes the media store generate the mini
						// thumbnail so the query can find its file.
						MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
						String[] projection = {MediaStore.Images.Thumbnails.DATA};
						Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
								MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] {String.valueOf(uniqueid)}, null);
						if (cursor != null){ if (cursor.moveToFirst()) path=cursor.getString(0); cursor.close();}
						}
					catch (Exception e){path = "";}
					}
				if (path.equals(""))
					{
					try
						{
						MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
						String[] projection = {MediaStore.Video.Thumbnails.DATA};
						Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection,
							MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] {String.valueOf(uniqueid)}, null);
						if (cursor != null){ if (cursor.moveToFirst()) path=cursor.getString(0); cursor.close();}
						}
					catch (Exception e){path = "";GLOBAL.trace("ERROR getThumbThread First " + e.toString());}
					}
				boolean scaled = false;
				try
					{
					// With no path found, decoding is skipped and the fallbacks below supply the
					// bitmap.
					if (!path.equals(""))
						{						
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, options);
						int dim = Math.max(options.outHeight, options.outWidth);
						options.inJustDecodeBounds = false;
						// The quotient is truncated and rounded down to a power of two by the
						// decoder. For example, dim 3000 with outdim 300 gives 10, decoded as 8,
						// which yields a 375 px long side. An image smaller than outdim gives 0,
						// which is treated as 1.
						insize =  (int)((double)dim / (double)outdim);
						options.inSampleSize = insize;
						options.inMutable = true;
						bits = BitmapFactory.decodeFile(path, options);
						}					
					// The flag is cleared because the options object still carries
					// inJustDecodeBounds from the lookups, and with it set no pixels would come
					// back.
					if (bits == null)
						{
						try
							{
							options.inJustDecodeBounds=false;
							bits = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
							}
						catch (Exception e){bits=null;}
						}
					if (bits == null)
						{	
						try
							{
							options.inJustDecodeBounds=false;
							bits = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), uniqueid, MediaStore.Images.Thumbnails.MINI_KIND, options);
							}
						catch (Exception e) {bits=null;}						
						}
					if (bits != null)
						{
						// h holds the width and v the height.
						int h = bits.getWidth();
						int v = bits.getHeight();
						// For example, a 375x250 bitmap with size 200 gives a factor of about
						// 0.533 and a 200x133 result. The factor is clamped so small bitmaps are
						// never enlarged.
						double scaleXY = size / (double)Math.max(v, h);
						if (scaleXY > 1) scaleXY = 1;
						int nh = (int)(h*scaleXY);
						int nv = (int)(v*scaleXY);
						// keep the scaled bitmap a separate copy even when no scaling is needed
						if (h == nh && v == nv) ++nh;
						bits = Bitmap.createScaledBitmap(bits, nh, nv, true);
						// Set only after a bitmap was obtained and scaled, so the channel swap
						// below never runs on null.
						scaled = true;
						}
					}
				catch (Exception E)
					{
					bits = null;
					GLOBAL.trace("ERROR getThumbThread " + path + " " + E.toString());
					}
				if (scaled)
					{
					try
						{
						// swap the red and blue channels
						float[] matrix = {
								0, 0, 1, 0, 0,
								0, 1, 0, 0, 0,
								1, 0, 0, 0, 0,
								0, 0, 0, 1, 0};
						android.graphics.Paint paint = new android.graphics.Paint();
						paint.setColorFilter(new android.graphics.ColorMatrixColorFilter(matrix));
						canvas = new Canvas(bits);		
						canvas.drawBitmap(bits, 0, 0, paint);
						canvas=null;
						}
					catch (Exception e)
						{
						GLOBAL.trace("ERROR getThumbThread " + path + " " + e.toString());
						}
					}
				// The reported value is the key when a bitmap larger than 16 px on both sides was
				// stored, 0 when nothing usable was produced, and -1 if storing threw.
				int result = 0;
				try 
					{
					if (bits != null && bits.getWidth() > 16 && bits.getHeight() > 16)
						{					
						GLOBAL.bitMap.put(id, bits);
						result = id;
						}
					}
				catch (Exception E)
					{
					GLOBAL.trace("ERROR bitMap.put " + getClass().getName() + " " + E.toString());
					result = -1;
					}
				// Dispatched from the worker thread. This class does not set GLOBAL.extContext, so
				// it must already have been set, as getThumbAsync.call does.
				GLOBAL.extContext.dispatchStatusEventAsync("THUMB_BITMAPDATA_READY", "" + result + "*" + path + "*" + index);
				return;
				}
			});
		t.setPriority(Thread.NORM_PRIORITY);
		t.start();
		// Returns at once. The outcome arrives later through the status event.
		return null;
		}
	
	
	/**
	 * Reads the _id of the first row behind uri, then returns the file path of the image mini
	 * thumbnail with that id. An empty string is returned when no thumbnail row exists or any step
	 * throws.
	 */
	public String getThumbnailPath(Uri uri, Activity activity)
		{
		String contentAlbumThumbUri = "";
		String [] proj={MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};		
		try{				
		    CursorLoader cursorLoader = new CursorLoader(activity, uri, proj, null, null, null);
		    Cursor cursor = cursorLoader.loadInBackground();
		    int column_index = cursor.getColumnIndexOrThrow("_id");
		
		    // Only the first row is used. An empty cursor makes getLong throw, and the catch
		    // returns "".
		    cursor.moveToFirst();				
		    long audio_id = cursor.getLong(column_index);				
		    cursor.close();
		
		    cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(activity.getContentResolver(), audio_id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		    if(cursor != null && cursor.getCount()>0)
		    	{		
		        cursor.moveToFirst();	
		        contentAlbumThumbUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
		    	}		
		    	try{cursor.close();} catch (Exception e){ 	}	
			}
		catch (Exception e)
			{
			// The result is reset here so a failure anywhere in the lookup returns an empty
			// string.
			contentAlbumThumbUri = "";
			}		    
		return contentAlbumThumbUri;	
		}
	}
