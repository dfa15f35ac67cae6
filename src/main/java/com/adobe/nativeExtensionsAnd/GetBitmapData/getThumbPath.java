/*
 * Maps a media-store id, passed as a string, to the file path of its mini thumbnail. The image
 * thumbnail table is tried first and the video thumbnail table second, and the first path found is
 * returned as a string. Null is returned if the argument cannot be read, if neither table has a
 * row, or if both lookups throw.
 */
package com.adobe.nativeExtensionsAnd.GetBitmapData;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class getThumbPath implements FREFunction
	{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
		{
		FREObject frontToUniqueid = args[0];
		String uniqueid = null;
		try{uniqueid = frontToUniqueid.getAsString();}
		catch (Exception e1){return null;}
		Activity activity = context.getActivity();
		long id = Long.parseLong(uniqueid);
		Cursor cursor;
		BitmapFactory.Options	options = new BitmapFactory.Options();
		options.inJustDecodeBounds=true;
		try
			{
			// The returned bitmap is ignored. The call is made so the mini thumbnail is generated
			// if it is missing, which lets the query find its row.
			MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, options);
			String[] projection = {MediaStore.Images.Thumbnails.DATA};
	        cursor = activity.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] {uniqueid}, null);
	        if (cursor != null)
	        	{
	        	String path = cursor.moveToFirst() ? cursor.getString(0) : null;
	        	cursor.close();
	    		// This early return means the video table is searched only when the image lookup
	    		// yields no path.
	    		if (path != null) return FREObject.newObject(path);
	        	}
			}
		catch (Exception E){}
		try
			{
			MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, options);
			String[] projection = {MediaStore.Video.Thumbnails.DATA};
	        cursor = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[] {uniqueid}, null);
	        if (cursor != null)
	        	{
	        	String path = cursor.moveToFirst() ? cursor.getString(0) : null;
	        	cursor.close();
	    		if (path != null) return FREObject.newObject(path);
	        	}	        
			}
		catch (Exception E){}
		return null;
		}
	}
