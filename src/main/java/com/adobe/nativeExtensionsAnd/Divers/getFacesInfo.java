/*
 * Does the face search synchronously. It decodes the image at the path in the first argument,
 * rotates it by the second argument in degrees, finds up to two faces and returns a JSON array
 * string of boxes with x, y, width and height as fractions. It returns null when the file can't be
 * decoded, when no face is found, or when any step throws; only the last case is traced.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.FaceDetector;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class getFacesInfo implements FREFunction {
	@Override

	public FREObject call(FREContext c, FREObject[] args)
	{
		FREObject arg0 = args[0];		
		FREObject arg1 = args[1];
		
		try
		{
			String s0 = arg0.getAsString();
			int rotation = arg1.getAsInt();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = true;			
			BitmapFactory.decodeFile(s0, options);
			int size = Math.max(options.outWidth, options.outHeight);      
			options.inJustDecodeBounds = false;			
			// The image is downscaled by the longest side over 960, truncated, so a 2000 px side
			// decodes with sample size 2.
			options.inSampleSize = (int) (size / 960d);
			
			Bitmap bmp = BitmapFactory.decodeFile(s0, options);
			
			if (bmp == null)
			{
				return null;
			}
			
			if (rotation != 0)
			{
				Matrix matrix = new Matrix();
		        matrix.setRotate(rotation);
		        // createBitmap with the rotation matrix returns a bitmap sized to the rotated
		        // bounds, so a 90-degree turn swaps width and height for every step below.
		        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);		        
			}
			
			// The detector needs an even width, so an odd one loses its last column.
			if (bmp.getWidth() % 2 != 0) bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() - 1, bmp.getHeight());
			
			JSONArray omf = new JSONArray();
			
			FaceDetector.Face[] fullResults = new FaceDetector.Face[2]; //считаем, пока 2.
			FaceDetector mFaceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), 2);			
			int nbFacesFound = mFaceDetector.findFaces(bmp, fullResults);
						
			if (nbFacesFound == 0)
			{
				return null;
			}
	
			for(int i = 0; i < nbFacesFound; i++)
			{			
				PointF myMidPoint = new PointF();
				fullResults[i].getMidPoint(myMidPoint);
	
				float faceWidth = 2 * fullResults[i].eyesDistance();
				float faceHeight = 3 * fullResults[i].eyesDistance();
				
				JSONObject face = new JSONObject();
				
				float x, y, width, height;
				
				// Dividing by the final bitmap's size makes the results independent of the sample
				// size chosen above.
				x = (myMidPoint.x - faceWidth/2f)/(float)bmp.getWidth();
				y = (myMidPoint.y - faceHeight/2.5f)/(float)bmp.getHeight();
				width = faceWidth/(float)bmp.getWidth();
				height = faceHeight/(float)bmp.getHeight();
				
				face.put("x", x);
				face.put("y", y);
				face.put("width", width);
				face.put("height", height);
				
				omf.put(face);				
				
			}
			
			FREObject out = FREObject.newObject(omf.toString());
			
			return out;
		
		} catch (Exception e)
		{
			GLOBAL.trace(e.toString());
			return null;
		}
        
	}
}
