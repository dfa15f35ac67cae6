/*
 * Static state shared by the extension's classes; trace sends a "TRACE" status event through
 * extContext, which is unset until AndroidExtension.createContext runs.
 */
package com.adobe.nativeExtensionsAnd;

import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.util.SparseArray;

import com.adobe.fre.FREContext;

public class GLOBAL {
	
	public static FREContext extContext;
	public static MediaRecorder recorder;
	public static Boolean recorderStarted;
	public static Boolean bkg;
  public static SparseArray<Bitmap> bitMap = new SparseArray<Bitmap>(200);

  public static void trace(String str) { extContext.dispatchStatusEventAsync("TRACE", str); }
}
