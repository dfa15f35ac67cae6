/*
 * Lists every video and image in external media storage as one JSON array string, videos first.
 * Each row becomes an object with uniqueId, path, creationDate, modificationDate, album, duration,
 * fps, rot, width and height, so both kinds share one shape. Images get duration and fps 0, and
 * videos get fps 30 and rot 0. The two queries sit in separate try blocks, so a failure in one
 * keeps what the other collected. An exception partway through a loop keeps the rows added before
 * it.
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
public class getMediaList implements FREFunction {

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {

        JSONArray omf = new JSONArray();
        // This lookup is outside every try block, so an exception here leaves call without being
        // traced.
        ContentResolver contentResolver = arg0.getActivity().getContentResolver();

        // Each column is found by name with getColumnIndexOrThrow, so the order in this projection
        // doesn't matter; a missing column throws and ends the video listing.
        String[] videoProjection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.RESOLUTION
        };

        try {
            // No selection, arguments or sort order are given, so every video row comes back in
            // the provider's default order.
            Cursor videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, null, null, null);

            if (videoCursor != null) {
                long date;
                float duration; //в мс
                long mtime = 0;

                String album;

                // moveToFirst returns false for an empty cursor, which skips the loop and leaves
                // the array unchanged.
                if (videoCursor.moveToFirst()) {
                    do {
                        JSONObject video = new JSONObject();

                        video.put("uniqueId", videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
                        video.put("path", videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));


                        // DATE_TAKEN is passed on as read, while DATE_MODIFIED is multiplied by
                        // 1000 to convert seconds to milliseconds.
                        date = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

                        video.put("creationDate", date);
                        mtime = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                        video.put("modificationDate", mtime * 1000);

                        album = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                        video.put("album", album);


                        // DURATION is in milliseconds and is passed on unscaled as a float, so
                        // 12.5 seconds appears as 12500.
                        duration = videoCursor.getFloat(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        video.put("duration", duration);
                        // Frame rate and rotation aren't read from the store; every video gets the
                        // fixed values 30 and 0.
                        video.put("fps", 30);

                        video.put("rot", 0);

                        int videoWidth;
                        int videoHeight;
                        videoWidth = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                        videoHeight = videoCursor.getInt(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));


                        // When width or height is 0, the RESOLUTION string, e.g. "1920x1080", is
                        // split on "x"; a null or malformed value leaves the size as read, and the
                        // listing goes on.
                        if (videoWidth == 0 || videoHeight == 0) {
                            try {
                                String[] res = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)).split("x");
                                // The width is stored before the height is parsed, so a value
                                // without "x", such as "1920", sets the width and then fails on
                                // the height, leaving the height as read.
                                videoWidth = Integer.parseInt(res[0]);
                                videoHeight = Integer.parseInt(res[1]);
                            } catch (Exception e) {
                                GLOBAL.trace(e.toString());
                            }
                        }


                        video.put("width", videoWidth);
                        video.put("height", videoHeight);

                        omf.put(video);

                    } while (videoCursor.moveToNext());
                }

                videoCursor.close();

            }

        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        // Images have no RESOLUTION fallback, so their WIDTH and HEIGHT are passed on exactly as
        // stored.
        String[] imageProjection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        };

        try {
            // An exception here is only traced, so the videos already collected are still
            // returned.
            Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, null, null, null);

            if (imageCursor != null) {
                String path = "";

                // These holders are reused for every row and overwritten before use, so no value
                // carries over from one image to the next.
                long date = 0;
                long mtime = 0;

                String album = "";

                if (imageCursor.moveToFirst()) {
                    do {
                        JSONObject image = new JSONObject();

                        image.put("uniqueId", imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));

                        path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        image.put("path", path);
                        date = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                        image.put("creationDate", date);

                        mtime = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));


                        image.put("modificationDate", mtime * 1000);

                        image.put("width", imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)));
                        image.put("height", imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)));

                        //ориентация есть только для jpeg
                        image.put("rot", imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)));

                        album = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        image.put("album", album);

                        // The fixed duration and fps keep image objects in the same shape as video
                        // objects.
                        image.put("duration", 0);
                        image.put("fps", 0);


                        omf.put(image);

                    } while (imageCursor.moveToNext());
                }

                imageCursor.close();
            }

        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        try {
            // The array is serialized even when both queries failed, giving "[]"; null comes back
            // only if wrapping the string throws.
            FREObject out = FREObject.newObject(omf.toString());

            return out;
        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        return null;
    }
}
