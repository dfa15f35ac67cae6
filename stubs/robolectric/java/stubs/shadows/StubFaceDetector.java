// Stand-in, on the Android host (Robolectric), for the device's face detector, which has no native
// library here: a test tells it the faces it finds, each a midpoint and an eye distance in the
// pixels of the bitmap handed to findFaces. findFaces gives at most as many as the detector was
// made for and the array holds; with none set it finds none. All else is the platform's class.
package stubs.shadows;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(FaceDetector.class)
public class StubFaceDetector {

	private static final List<float[]> faces = new CopyOnWriteArrayList<float[]>();

	@RealObject
	private FaceDetector detector;

	/** A face the detector finds: its midpoint and eye distance, in the bitmap's pixels. */
	public static void addFace(float midX, float midY, float eyesDistance) {
		faces.add(new float[] {midX, midY, eyesDistance});
	}

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] found) {
		// Ignores the bitmap and partly fills a short array; Android throws when either mismatches
		// the detector's sizes.
		int count = Math.min(faces.size(), Math.min(found.length, ReflectionHelpers.<Integer>getField(detector, "mMaxFaces")));
		for (int i = 0; i < count; i++) {
			found[i] = ReflectionHelpers.callConstructor(FaceDetector.Face.class, ClassParameter.from(FaceDetector.class, detector));
			ReflectionHelpers.setField(found[i], "mMidPointX", faces.get(i)[0]);
			ReflectionHelpers.setField(found[i], "mMidPointY", faces.get(i)[1]);
			ReflectionHelpers.setField(found[i], "mEyesDist", faces.get(i)[2]);
		}
		return count;
	}

	/** Forgets the faces set; Robolectric calls no resetter of a shadow of this project's own, so tests do. */
	public static void reset() {
		faces.clear();
	}
}
