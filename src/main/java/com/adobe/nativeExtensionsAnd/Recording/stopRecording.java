package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class stopRecording implements FREFunction {

	/**
	 * Stops and frees the current recorder, then clears the shared state for the next
	 * initRecorder.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			
			recorder.stop();
			// After release the recorder object cannot be reused, hence the null below.
			recorder.release();

			GLOBAL.recorderStarted = false;
			GLOBAL.recorder = null;
			
		}catch(Exception e ){
			// If stop throws, release is skipped and GLOBAL.recorder stays set.
			GLOBAL.trace(e.toString());
		}
		
		return null;
		
		

	}

}
