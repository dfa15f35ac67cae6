package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class pauseRecording implements FREFunction {

	/**
	 * Pauses the recorder that startRecording started; startRecording then resumes it. With no
	 * recorder this returns at once.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			recorder.pause();
		}catch(Exception e ){
			GLOBAL.trace(e.toString());
		}
		
		return null;
	}

}
