/*
 * Collects thumbnail file paths for videos and then images into one JSON array string of objects
 * with uniqueId and thumbPath. uniqueId comes from the VIDEO_ID or IMAGE_ID column, which is the
 * id of the media item the thumbnail belongs to. A failure in the video part is only traced, and
 * the image part still runs. The array is returned from inside the image block, so an exception
 * there gives null even when video entries were gathered.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class getThumbList implements FREFunction {

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {

        JSONArray omf = new JSONArray();
        ContentResolver contentResolver = arg0.getActivity().getContentResolver();

        String[] videoProjection = new String[]{
                MediaStore.Video.Thumbnails._ID,
                MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA
        };


        try {
            Cursor cursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);

            if (cursor != null) {
                String videoID = "";
                String thumbPath = "";

                if (cursor.moveToFirst()) {
                    do {
                        JSONObject thumbInfo = new JSONObject();

                        // getColumnIndexOrThrow makes a missing id column throw and end this
                        // listing, whereas a missing DATA column below only swaps in a
                        // placeholder.
                        videoID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.VIDEO_ID));
                        thumbInfo.put("uniqueId", videoID);

                        // "*" marks a missing path: getColumnIndex returns -1 when DATA isn't in
                        // the cursor, and then the placeholder is kept.
                        thumbPath = "*";
                        int columnPath = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                        if (columnPath >= 0) {
                            thumbPath = cursor.getString(columnPath);
                        }
                        thumbInfo.put("thumbPath", thumbPath);

                        omf.put(thumbInfo);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        String[] imageProjection = new String[]{
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };


        try {
            Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, imageProjection, null, null, null);

            if (cursor != null) {
                String imageID = "";
                String thumbPath = "";

                if (cursor.moveToFirst()) {
                    do {
                        JSONObject thumbInfo = new JSONObject();

                        imageID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
                        thumbInfo.put("uniqueId", imageID);

                        thumbPath = "*";
                        int columnPath = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        if (columnPath >= 0) {
                            thumbPath = cursor.getString(columnPath);
                        }
                        thumbInfo.put("thumbPath", thumbPath);

                        omf.put(thumbInfo);

                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            // This is reached only when the image query didn't throw; a null image cursor still
            // returns the video entries alone.
            FREObject out = FREObject.newObject(omf.toString());

            return out;

        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        return null;
    }
}
