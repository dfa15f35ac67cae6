package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class pauseRecording implements FREFunction {

	/**
	 * Returns null whether or not a recorder exists, and does nothing to the recorder.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			
			return null;
			
		}catch(Exception e ){
			return null;
		}
		
	}

}
