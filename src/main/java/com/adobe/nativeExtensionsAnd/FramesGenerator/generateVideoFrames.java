/*
 * Decodes a video file into a series of JPEG thumbnails and reports their paths to the AIR side.
 * The call opens the first video track with MediaExtractor and MediaCodec, then starts a worker
 * thread. That thread decodes one frame, converts it from YUV to RGB with RenderScript, scales it
 * so its longer side equals size, and rotates it by the track's rotation. It writes the frame as a
 * JPEG and then seeks to the next sync sample. All state lives in FrameDecoder.FD, whose CANCELED
 * flag the cancel function sets. When the loop ends without cancellation,
 * GENERATE_VIDEO_JPEG_ENDED carries the list of written paths.
 */
package com.adobe.nativeExtensionsAnd.FramesGenerator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class generateVideoFrames implements FREFunction {
	private Activity activity;
	/**
	 * dir and size are instance fields because the worker thread reads them after call has
	 * returned.
	 */
	private File dir;
	private int size=128;
	public FREObject call(FREContext extContext, FREObject[] args) {		
		// Only one run at a time: while FD is non-null a run is in progress, so this call returns
		// null and starts nothing.
		if (FrameDecoder.FD!=null) return null; 
		String path;		
		try {
			path=args[0].getAsString();		
			size=args[1].getAsInt();
			dir=new File(args[2].getAsString());
		} catch (Exception e) {
		GLOBAL.trace(e.toString());
			return null;
		} 
		FrameDecoder FD = new FrameDecoder(); 		
		// FD is published before setup so that cancellation can find it. Every failure path below
		// resets it to null so that a later call is not blocked.
		FrameDecoder.FD = FD;	

		activity = extContext.getActivity();

		FD.extractor = null;
		try {	
			FD.extractor = new MediaExtractor();
			FD.extractor.setDataSource(path);		
		} catch (Exception e) {	
			if (FD.extractor != null) {
				FD.extractor.release();
			}
			FD.extractor = null;			
			GLOBAL.trace(e.toString());
			FrameDecoder.FD = null;
			return null;
		}			
		try {		
			MediaFormat format=null;	
			int numTracks = FD.extractor.getTrackCount();
			// The loop takes the first track whose MIME type starts with video/. Because of the
			// break, format keeps that track's format for the rotation read below.
			for (int i = 0; i < numTracks; i++) {
				format = FD.extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime.startsWith("video/")) {
					FD.extractor.selectTrack(i);
					FD.decoder = MediaCodec.createDecoderByType(mime);
					FD.decoder.configure(format, null, null, 0);
					break;
				}
			}
			if (FD.decoder == null) {
				if (FD.extractor != null) {
					FD.extractor.release();
					FD.extractor = null;	
				}
				FrameDecoder.FD = null;
				return null;
			}
			FD.EOF=false;
			FD.CANCELED=false;		
			if (format!=null) {
				try {
					// getInteger throws when the track has no rotation key; the exception is
					// swallowed and rot stays 0.
					FD.rot=format.getInteger(MediaFormat.KEY_ROTATION);
				} catch (Exception e) {
				}
			}			
			FD.currTime=0;
			FD.decoder.start();
		} catch (Exception e) {
			GLOBAL.trace("generateVideoFrames " + e.toString());
			FD.extractor.release();
			if (FD.decoder != null) FD.decoder.release();
			FrameDecoder.FD = null;
			return null;
		}
		Thread thread=new Thread(new Runnable() {
		MediaCodec.BufferInfo bufferInfo;
		ByteBuffer inputBuffer;
		ByteBuffer outputBuffer;
		MediaFormat outputFormat;
		int inputSize;
		public void run() {
			bufferInfo = new MediaCodec.BufferInfo();
			try {											
				// CANCELED is set from the cancel function's thread and checked once per
				// iteration, so cancellation takes effect after the current frame.
				while (!FD.EOF && !FD.CANCELED) {
					// Both dequeue calls wait up to 10000 µs (10 ms); a negative id means nothing
					// was ready and that half is skipped this pass.
					int inputBufferId = FD.decoder.dequeueInputBuffer(10000); 															
					if (inputBufferId >= 0) {
						inputBuffer = FD.decoder.getInputBuffer(inputBufferId);
						inputSize = -1;
						if (inputBuffer!=null) {
							inputSize = FD.extractor.readSampleData(inputBuffer, 0);
						}
						// readSampleData returns a negative size once the extractor has no more
						// samples. An empty buffer flagged end-of-stream then tells the codec to
						// drain.
						if (inputSize >= 0) {
							FD.decoder.queueInputBuffer(inputBufferId, 0, inputSize, FD.extractor.getSampleTime(), 0);
						} else {
							FD.decoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						}					
					}
					int outputBufferId = FD.decoder.dequeueOutputBuffer(bufferInfo, 10000);
					if (outputBufferId >= 0) {
						outputBuffer = FD.decoder.getOutputBuffer(outputBufferId);
						if (outputBuffer!=null) {										
							outputFormat=FD.decoder.getOutputFormat ( outputBufferId );
							FD.currTime=bufferInfo.presentationTimeUs;							
							// The byte array is reused across frames and reallocated only when the
							// decoded frame's byte size changes.
							if (FD.bitmapArray==null || FD.bitmapArray.length!=bufferInfo.size) {
								FD.bitmapArray=new byte[bufferInfo.size];
							}													
							outputBuffer.get(FD.bitmapArray);
							outputBuffer.clear();																					
							FD.decoder.releaseOutputBuffer(outputBufferId, false);
							FD.videoWidth=outputFormat.getInteger(MediaFormat.KEY_WIDTH);
							FD.videoHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
							Bitmap m=Bitmap.createBitmap(FD.videoWidth, FD.videoHeight, Bitmap.Config.ARGB_8888);
							// The RenderScript objects are built once per run from the first
							// frame. The input allocation is sized to that frame's byte count and
							// the output to its width by height, and later frames reuse them.
							if (FD.rs == null) {
								FD.rs=RenderScript.create(activity);
								FD.yuvToRgbIntrinsic=ScriptIntrinsicYuvToRGB.create(FD.rs,Element.U8_4(FD.rs));
								FD.yuvType=new Type.Builder(FD.rs,Element.U8(FD.rs)).setX(FD.bitmapArray.length);
								FD.rgbaType=new Type.Builder(FD.rs,Element.RGBA_8888(FD.rs)).setX(FD.videoWidth).setY(FD.videoHeight);
								FD.in=Allocation.createTyped(FD.rs,FD.yuvType.create(),Allocation.USAGE_SCRIPT);
								FD.out=Allocation.createTyped(FD.rs,FD.rgbaType.create(),Allocation.USAGE_SCRIPT);									
							}									
							FD.in.copyFrom(FD.bitmapArray);
							FD.yuvToRgbIntrinsic.setInput(FD.in);
							FD.yuvToRgbIntrinsic.forEach(FD.out);
							FD.out.copyTo(m);
																							
							// The longer side is mapped to size. With size 128 and a 1920x1080
							// frame, ratio is 128/1920 ≈ 0.0667, giving 128x72.
							double ratio=(double)size/Math.max(m.getWidth(),m.getHeight());										
							Bitmap mm=Bitmap.createScaledBitmap(m,(int)(m.getWidth()*ratio),(int)(m.getHeight()*ratio),true);
							// rot is in degrees from the track metadata. The file name is the
							// presentation time in microseconds with no extension, e.g. 2000000
							// for the frame at 2 s.
							if (FD.rot!=0) {								
								Matrix matrix = new Matrix();
								matrix.setRotate(FD.rot);
								// recreate the new Bitmap
								Bitmap mmr = Bitmap.createBitmap(mm, 0, 0, mm.getWidth(), mm.getHeight(), matrix, false);
								File f = new File(dir, String.valueOf(FD.currTime));					
								FD.frames.add(f.getAbsolutePath());
								OutputStream os = new FileOutputStream(f);											
								mmr.compress(Bitmap.CompressFormat.JPEG, 90, os);
								os.close();
								mm.recycle();	
								m.recycle();
								// mm is pointed at the rotated bitmap so that the shared
								// mm.recycle below frees it; the unrotated copy was already
								// recycled.
								mm=mmr;										
							} else {
								File f = new File(dir, String.valueOf(FD.currTime));					
								FD.frames.add(f.getAbsolutePath());
								OutputStream os = new FileOutputStream(f);
								mm.compress(Bitmap.CompressFormat.JPEG, 90, os);
								os.close();
								m.recycle();	
							}
							mm.recycle();										
							// Rather than decoding every frame, the extractor jumps to the first
							// sync sample at or after the current time plus 10 ms. In practice
							// that yields about one thumbnail per keyframe.
							FD.extractor.advance();
							FD.extractor.seekTo(FD.currTime + 10000, MediaExtractor.SEEK_TO_NEXT_SYNC);
							long ts=FD.extractor.getSampleTime();										
							// A negative sample time means the file is exhausted. A time equal to
							// the current one means the seek did not move, and continuing would
							// write the same frame again.
							if (ts<0) FD.EOF=true;										
							if (FD.currTime==ts) FD.EOF=true;										
							// flush drops whatever the codec still holds, so the next output frame
							// comes from the new seek position.
							FD.decoder.flush();
						}						
					} else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						// Only outputFormat is refreshed here, since each frame's size is read
						// again from its own output format.
						outputFormat = FD.decoder.getOutputFormat();						
					}
					// The end-of-stream flag on a dequeued output buffer also stops the loop.
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) FD.EOF=true;
				}
			} catch (Exception e) {
				// Any exception ends the loop. Execution still falls through to the event below,
				// so the frames written so far are reported.
				GLOBAL.trace(e.toString());							
			}
			// frames.toString gives a bracketed, comma-separated list, e.g. "[/dir/0,
			// /dir/2000000]". No event is sent after a cancel.
			if (!FD.CANCELED)
				GLOBAL.extContext.dispatchStatusEventAsync("GENERATE_VIDEO_JPEG_ENDED", FD.frames.toString());
			// Each release sits in its own try so that one failure does not skip the rest.
			try {
				if (FD.extractor != null) {
					FD.extractor.release();
					FD.extractor = null;
				}
			} catch (Exception e) {
				GLOBAL.trace(e.toString());
			}
			try {
				if (FD.decoder != null) {
					FD.decoder.release();
					FD.decoder = null;
				}
			} catch (Exception e) {
				GLOBAL.trace(e.toString());
			}
			try {
				if (FD.rs != null) {
					FD.rs.destroy();
				}
				FD.rs = null;
			} catch (Exception e) {
				GLOBAL.trace(e.toString());
			}
			try {
				if (FD.in != null) {
					FD.in.destroy();
				}
				FD.in = null;
			} catch (Exception e) {
				GLOBAL.trace(e.toString());
			}
			try {
				if (FD.out!= null) {
					FD.out.destroy();
				}
				FD.out = null;
			} catch (Exception e) {
				GLOBAL.trace(e.toString());
			}
			// Cleared last, so a new run can only start once every resource above has been
			// released.
			FrameDecoder.FD=null;
		}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		// call always returns null; results arrive only through the status event.
		return null;
	}
}
