/*
 * Reports the shared recorder's peak input level as a number, or null when GLOBAL.recorder is
 * absent or the call throws.
 */
package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class audioPlayerGetAverage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			
			// getMaxAmplitude gives the highest amplitude since its last call, so polling reads
			// per-interval peaks.
			return FREObject.newObject(recorder.getMaxAmplitude());
			
		}catch(Exception e ){
			return null;
		}
		
	}

}
