/*
 * Lists audio files marked as music in external storage as a JSON array string of tracks. Each
 * track holds its id, its file path (written to both url and path), title, artist, album and
 * duration in seconds. It also carries fixed values: iCloud false, hasArtwork true, isProtected
 * false and an empty name. One try covers the query, loop and wrapping, so any exception drops
 * every track collected so far and null is returned.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.app.Activity;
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
public class getMusicList implements FREFunction {

    @Override
    public FREObject call(FREContext arg0, FREObject[] arg1) {

        JSONArray omf = new JSONArray();

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, //path строка!
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, //длительность, мс!
        };

        Activity act = arg0.getActivity();

        try {

            ContentResolver contentResolver = act.getContentResolver();
            // The selection keeps only rows whose IS_MUSIC flag is non-zero, and no sort order is
            // given.
            Cursor musicCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
            // цикл по всем найденным аудиофайлам
            if (musicCursor != null) {
                String id = "";
                String artist = "";
                String title = "";
                String path = "";
                String url = "";
                double duration = 0; // seconds

                if (musicCursor.moveToFirst()) {
                    do {
                        JSONObject track = new JSONObject();
                        id = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        track.put("uniqueId", id);

                        url = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        track.put("url", url);
                        path = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        track.put("path", path);

                        title = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        track.put("title", title);

                        artist = musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        track.put("artist", artist);

                        track.put("album", musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));

                        // DURATION arrives in milliseconds and is multiplied by 0.001, so 215000
                        // becomes 215.0 seconds.
                        duration = musicCursor.getFloat(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)) * 0.001;
                        track.put("duration", duration);

                        track.put("iCloud", false);
                        track.put("hasArtwork", true);
                        track.put("isProtected", false);
                        track.put("name", "");

                        omf.put(track);

                    } while (musicCursor.moveToNext());
                }

                musicCursor.close();

            }

            // A null or empty cursor still produces "[]" rather than null.
            FREObject out = FREObject.newObject(omf.toString());
            return out;

        } catch (Exception e) {
            GLOBAL.trace(e.toString());
        }

        return null;
    }
}
