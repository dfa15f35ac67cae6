/*
 * Runs face detection on an image file in the background and reports the result later as a
 * FACE_INFO_READY status event. call packs path, rotation and request id into an inputTaskParams,
 * stores the context in the shared GLOBAL.extContext, starts FaceInfoTask and returns a fixed
 * string at once. The task sends back "<id>_<json array>", or only "<id>_" when decoding fails, no
 * face is found or a step throws. The result goes out through whatever GLOBAL.extContext holds
 * when the task ends.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;
import com.adobe.nativeExtensionsAnd.GetBitmapData.inputTaskParams;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class getFaceInfoAsync implements FREFunction {
    @Override
    public FREObject call(FREContext extContext, FREObject[] args) {
        FREObject arg0 = args[0];
        FREObject arg1 = args[1];
        FREObject arg2 = args[2];

        inputTaskParams myTaskParams = new inputTaskParams();

        // This is set before the task starts, because the static task reaches the context only
        // through this field.
        GLOBAL.extContext = extContext;

        // Argument 0 is the path, 1 the rotation and 2 the id. If any of them can't be read, call
        // returns null before a task starts.
        try {
            myTaskParams.rot = arg1.getAsInt();
        } catch (Exception e) {
            return null;
        }

        try {
            myTaskParams.id = arg2.getAsInt();
        } catch (Exception e) {
            return null;
        }

        try {
            myTaskParams.path = arg0.getAsString();
        } catch (Exception e) {
            return null;
        }

        new FaceInfoTask().execute(myTaskParams);

        try {
            return FREObject.newObject("KONJ");
        } catch (Exception e) {
            return null;
        }

    }

    private  static class FaceInfoTask extends AsyncTask<inputTaskParams, Void, String> {

        @Override
        protected String doInBackground(inputTaskParams... args) {
            String path = args[0].path;
            int rotation = args[0].rot;
            int id = args[0].id;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inJustDecodeBounds = true;

                // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(path, options);

                int size = Math.max(options.outWidth, options.outHeight);

                options.inJustDecodeBounds = false;
                // The longest side divided by 960, truncated, gives the sample size: 4000 px gives
                // 4, 1500 gives 1, and anything under 960 gives 0, which the decoder treats as 1.
                options.inSampleSize = (int) (size / 960d);

                Bitmap bmp = BitmapFactory.decodeFile(path, options);

                if (bmp == null) {
                    return String.valueOf(id) + "_";
                }

                if (rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                }

                // The detector needs an even width, so an odd one loses its last column.
                if (bmp.getWidth() % 2 != 0) bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight());

                JSONArray omf = new JSONArray();

                // At most two faces are searched for; findFaces returns how many slots it filled,
                // and the loop reads only those.
                FaceDetector.Face[] fullResults = new FaceDetector.Face[2]; //считаем, пока 2.
                FaceDetector mFaceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), 2);
                int nbFacesFound = mFaceDetector.findFaces(bmp, fullResults);

                if (nbFacesFound == 0) {
                    return String.valueOf(id) + "_";
                }

                for (int i = 0; i < nbFacesFound; i++) {
                    PointF myMidPoint = new PointF();
                    fullResults[i].getMidPoint(myMidPoint);

                    float faceWidth = 2 * fullResults[i].eyesDistance();
                    float faceHeight = 3 * fullResults[i].eyesDistance();

                    JSONObject face = new JSONObject();

                    float x, y, width, height;

                    // The box is 2 eye-distances wide and 3 high, centred on the midpoint
                    // horizontally, and starts 1/2.5 of its height above it; all values are
                    // divided by the bitmap size. Eyes 40 px apart at (200,150) in a 480x640
                    // bitmap give x 0.333, y 0.159, width 0.167 and height 0.1875.
                    x = (myMidPoint.x - faceWidth / 2f) / (float) bmp.getWidth();
                    y = (myMidPoint.y - faceHeight / 2.5f) / (float) bmp.getHeight();
                    width = faceWidth / (float) bmp.getWidth();
                    height = faceHeight / (float) bmp.getHeight();

                    face.put("x", x);
                    face.put("y", y);
                    face.put("width", width);
                    face.put("height", height);

                    omf.put(face);
                }

                return String.valueOf(id) + "_" + omf.toString();


            } catch (Exception e) {

                return String.valueOf(id) + "_";

            }
        }

        @Override
        protected void onPostExecute(String mes) {
            GLOBAL.extContext.dispatchStatusEventAsync("FACE_INFO_READY", mes);
        }
    }

}
