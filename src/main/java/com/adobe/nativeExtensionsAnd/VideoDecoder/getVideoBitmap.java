/*
 * Decodes video up to a requested frame index for decoder id on a maximum-priority worker thread
 * and converts that frame to an RGBA bitmap stored on the VideoDecoder. The target time is the
 * frame index times fdt, and step counts how many output frames to discard before the one to
 * convert. When sync times are known, moving backward, or moving more than 20 frames past a sync
 * time, seeks to the previous sync sample and flushes the decoder first. The outcome arrives as
 * VIDEO_BITMAPDATA_READY or VIDEO_DECODER_RELEASED, and getVideoBitmapReady then copies the
 * bitmap.
 */
package com.adobe.nativeExtensionsAnd.VideoDecoder;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.adobe.nativeExtensionsAnd.ScriptC_yuv2rgb;

import java.nio.ByteBuffer;

public class getVideoBitmap implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		FREObject frameIndex = arg1[0];
		final int fi;
		try
		{
			// An unreadable index or id returns null and starts no work.
			fi = frameIndex.getAsInt();
		}catch (Exception e) {return null;}
		FREObject identifier = arg1[1];
		final int id;
		try
		{
			id = identifier.getAsInt();
		}catch (Exception e) {return null;}

		final Activity activity = arg0.getActivity();
		
		final VideoDecoder VD = VideoDecoder.playersMap.get(id);
		if(VD == null) return null;

		// Only one worker per decoder at a time; a request made while busy returns null.
		if(VD.busy) return null;
		
		// Set before the thread starts, so a call that arrives at once is already refused.
		VD.busy=true;
		Thread thr = new Thread(new Runnable() {
			MediaCodec.BufferInfo bufferInfo;
			ByteBuffer inputBuffer;
			ByteBuffer outputBuffer;
			MediaFormat outputFormat;

			int inputSize;
			int step=0;
			int STEP=0;
			int STEPJUMP=0;

			@Override
			public void run()
			{
				bufferInfo = new MediaCodec.BufferInfo();
				boolean OK=false;
				try{
				// For example, fi 50 with fdt 40000 gives a target of 2,000,000 microseconds.
				VD.newTime = fi * VD.fdt;
				// With currTime at 1,000,000 this gives 25 frames to step.
				step = (int) ((float)(VD.newTime - VD.currTime) / (float) VD.fdt);
				STEP=step;
				if(VD.syncTimes != null && VD.syncTimes.length>0)
				{
					VD.jump = false;
					// Going backward always seeks, and a non-negative step is reset to 0 so the
					// first frame after the seek is used.
					if(fi<VD.oldfi)
					{
						VD.jump = true;
						if(step>=0) step = 0;
					}
					else if(step>20)
					{
						int kil = VD.syncTimes.length;
						long t=0;
						for(int i=0; i<kil; i++)
						{
							t = VD.syncTimes[i];
							if(VD.currTime<t && VD.newTime>=t)
							{
								VD.jump = true;
								break;
							}
						}
					}
					VD.oldfi = fi;
					
					
					if(VD.jump)
					{
						VD.extractor.advance();
						// Moves to the sync sample at or before the target, and the flush drops
						// frames still queued from the old position.
						VD.extractor.seekTo(VD.newTime , MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
						VD.decoder.flush();
						
						long pt = VD.extractor.getSampleTime();
						// The step is recounted from the sync sample, so a sync at 1,500,000 with
						// fdt 40000 leaves 12 frames to skip.
						step = (int) ((float)(VD.newTime - pt) / (float) VD.fdt);
						if(step<0) step = 0;
					}
				}

				STEPJUMP = step;

				boolean done=false;
	            // Each pass queues at most one input sample and takes at most one output frame,
	            // each with a 1 ms timeout.
	            while ( !done && !VD.STOP ) 
	            {

	    			int inIndex = VD.decoder.dequeueInputBuffer(1000);
	    			if (inIndex >= 0)
	    			{
	    				inputBuffer = VD.decoder.getInputBuffer(inIndex);
	    				inputSize=-1;
	    				// A missing buffer leaves inputSize at -1, which is treated as end of
	    				// input.
	    				if (inputBuffer != null) inputSize = VD.extractor.readSampleData(inputBuffer, 0);
	    				if (inputSize >= 0)
	    				{
	    					VD.decoder.queueInputBuffer(inIndex, 0, inputSize, VD.extractor.getSampleTime(), 0);
	    					VD.extractor.advance();
	    				}
	    				else
	    				{
	    					VD.decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	    				}
	    			}


	    			int outIndex = VD.decoder.dequeueOutputBuffer(bufferInfo, 1000);
	    			if (outIndex >= 0)
	    			{
	    				outputBuffer = VD.decoder.getOutputBuffer(outIndex);
	    				if (outputBuffer != null)
	    				{
	    					outputFormat = VD.decoder.getOutputFormat(outIndex);
	    					
	    					// Frames before the target are counted down and released without
	    					// conversion.
	    					step--;
	    					// An empty output frame ends the loop with OK still false.
	    					if(bufferInfo.size==0)
	    	                {
	    						outputBuffer.clear();
	    						VD.decoder.releaseOutputBuffer(outIndex, false);
	    		                break;
	    	                }
	    					
	    					
	    					

	    					if(step<=0)
	    					{
		    					// The array only grows, so a later larger frame reallocates and a
		    					// smaller one reuses it, filling only its first bytes.
		    					if(VD.bitmapArray == null || VD.bitmapArray.length<bufferInfo.size) VD.bitmapArray = new byte[bufferInfo.size];
		    					outputBuffer.get(VD.bitmapArray, 0, bufferInfo.size);

		    					// Dimensions are read for every frame, but the RenderScript
		    					// objects below are sized only once, when rs is first created.
		    					VD.videoWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
		    					VD.videoHeight= outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
		    					
								// A div of 1 uses the built-in YUV conversion at full size; any
								// other value runs the custom script, which shrinks the output, so
								// 1920x1080 with div 2 gives a 960x540 bitmap.
								if(VD.div == 1)
								{
									if(VD.rs == null)
									{	
										VD.rs = RenderScript.create(activity);

										VD.yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(VD.rs, Element.U8_4(VD.rs));
										VD.yuvType = new Type.Builder(VD.rs, Element.U8(VD.rs)).setX(VD.bitmapArray.length);
										VD.rgbaType = new Type.Builder(VD.rs, Element.RGBA_8888(VD.rs)).setX(VD.videoWidth).setY(VD.videoHeight);
										VD.in = Allocation.createTyped(VD.rs, VD.yuvType.create(), Allocation.USAGE_SCRIPT);
										VD.out = Allocation.createTyped(VD.rs, VD.rgbaType.create(), Allocation.USAGE_SCRIPT);

										VD.yuvToRgbIntrinsic.setInput(VD.in);
										
										VD.bitmap = Bitmap.createBitmap(VD.videoWidth, VD.videoHeight, Bitmap.Config.ARGB_8888);
									}
									
										
									VD.in.copyFrom(VD.bitmapArray);
									VD.yuvToRgbIntrinsic.forEach(VD.out);
									VD.out.copyTo(VD.bitmap);

								}
								else
								{
									if(VD.rs == null)
									{
										VD.rs = RenderScript.create(activity);
										int w = VD.videoWidth/VD.div;
										int h = VD.videoHeight/VD.div;
										VD.rgbaType = new Type.Builder(VD.rs, Element.RGBA_8888(VD.rs)).setX(w).setY(h);
										VD.out = Allocation.createTyped(VD.rs, VD.rgbaType.create(), Allocation.USAGE_SCRIPT);
										VD.in = Allocation.createSized(VD.rs, Element.U8(VD.rs), VD.bitmapArray.length);
										VD.script = new ScriptC_yuv2rgb(VD.rs);
										VD.script.set_gIn(VD.in);
										VD.script.set_width(VD.videoWidth);
										VD.script.set_height(VD.videoHeight);
										VD.script.set_frameSize(VD.videoWidth*VD.videoHeight);
										VD.script.set_div(VD.div);
										VD.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
									}
									VD.in.copyFrom(VD.bitmapArray);
									VD.script.forEach_yuv2rgb(VD.out);
									VD.out.copyTo(VD.bitmap);
									
								}
								// Later requests step forward from this frame's time.
								VD.currTime = bufferInfo.presentationTimeUs;
								OK=true;
								done=true;
	    					}
	    					
		                    outputBuffer.clear();
	    				}
	    				VD.decoder.releaseOutputBuffer(outIndex, false);
	    			}
					else if ( (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 )
	    			{
	    				done=true;
	    	        }
	            }
	            
				}catch (Exception e) {
					// Any failure marks the decoder stopped so it is torn down below.
					VD.STOP=true;
					GLOBAL.trace("ERROR getVideoBitmap "+e.toString());
				}
				if(VD.STOP) 
				{
					VD.release();
					VideoDecoder.playersMap.remove(id);
					GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_DECODER_RELEASED", String.valueOf(id));
				}
				else
				{
					// The event carries the id with a suffix, such as 3_OK or 3_NOK.
					String OKstr = id + (OK ? "_OK" : "_NOK");
					GLOBAL.extContext.dispatchStatusEventAsync("VIDEO_BITMAPDATA_READY", OKstr);
				}
				// Cleared only after the event is sent, so a new request cannot start before this
				// one reports.
				VD.busy=false;
			}
		});

		thr.setPriority(Thread.MAX_PRIORITY);
		thr.start();
		
		
		try
		{
			// True means only that the worker started; the frame arrives later through the event.
			if(VD.STOP) return null;
			return FREObject.newObject(true);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
