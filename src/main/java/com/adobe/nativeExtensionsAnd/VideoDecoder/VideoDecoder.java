/*
 * Holds the per-id decoding state shared by getVideoBitmap, which fills and advances it on a
 * worker thread, and getVideoBitmapReady, which reads its bitmap. Instances are looked up by
 * integer id in playersMap.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.SparseArray;

import com.adobe.nativeExtensionsAnd.GLOBAL;
import com.adobe.nativeExtensionsAnd.ScriptC_yuv2rgb;

public class VideoDecoder {

	public VideoDecoder() {
	}
	
	
	
	/**
	 * getVideoBitmap removes an entry once its decoder is stopped and released.
	 */
	static SparseArray<VideoDecoder> playersMap = new SparseArray<VideoDecoder>();
	
	MediaExtractor extractor;
	MediaCodec decoder;
	
	RenderScript rs = null;
	ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic;
	Type.Builder yuvType,  rgbaType;
	Allocation in, out;
	ScriptC_yuv2rgb script;
	Bitmap bitmap;
	byte[] bitmapArray;
	
	/**
	 * Presentation time in microseconds of the last converted frame, which each request steps
	 * forward from.
	 */
	long currTime;
	long newTime;
	int div;
	float fps;
	int videoWidth;
	int videoHeight;
	long fdt;
	/**
	 * When null or empty, requests never seek and only decode forward.
	 */
	long[] syncTimes = null;
	int oldfi;

	/**
	 * True while a worker thread runs, so a second request for the same id is refused.
	 */
	boolean busy;
	boolean jump;
	/**
	 * Ends a running decode loop; the worker then releases everything and drops the id.
	 */
	boolean STOP;
	
	/**
	 * Each resource is freed in its own try so one failure does not leave the rest allocated, and
	 * busy is cleared last.
	 */
	void release()
	{
		try {
			if(decoder != null) {decoder.release();decoder = null;}
		}catch (Exception e) {GLOBAL.trace(e.toString());}
		try {
			if(extractor != null) {extractor.release();extractor = null;}
		}catch (Exception e) {GLOBAL.trace(e.toString());}
		try {if(rs != null) rs.destroy();}catch (Exception e) {GLOBAL.trace(e.toString());} rs=null; 
		try {if(in != null) in.destroy(); in=null;}catch (Exception e) {GLOBAL.trace(e.toString());} 
		try {if(out != null) out.destroy();}catch (Exception e) {GLOBAL.trace(e.toString());} out=null; 
		bitmapArray = null;
		try {if(bitmap != null) bitmap.recycle();}catch (Exception e) {GLOBAL.trace(e.toString());} 
		bitmap = null;
		busy = false;
	}

}
