package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class startRecording implements FREFunction {

	/**
	 * Starts the recorder that initRecorder prepared, or resumes it after pauseRecording; with no
	 * recorder this returns at once.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			// After pauseRecording it is already started: it resumes, as start may not run twice.
			if (GLOBAL.recorderStarted) recorder.resume();
			else recorder.start();
			// Set only after start returns, so a failed start leaves the flag unchanged.
			GLOBAL.recorderStarted = true;
		}catch(Exception e ){
			// Failures are traced, not thrown, so the caller always gets null.
			GLOBAL.trace(e.toString());
		}
		
		return null;
	}

}
