/*
 * Stops and releases GLOBAL.recorder, then clears it and recorderStarted so a later initRecorder
 * starts fresh; it always returns null.
 */
package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class stopRecording implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			if(recorder == null) return null;
			
			// A stop that throws, as right after start, still lets the recorder be released.
			try{ recorder.stop(); }catch(Exception e ){ GLOBAL.trace(e.toString()); }
			recorder.release();

			GLOBAL.recorderStarted = false;
			// Nulled after release so the other recording functions find no recorder rather than a
			// released one.
			GLOBAL.recorder = null;
			
		}catch(Exception e ){
			GLOBAL.trace(e.toString());
		}
		
		return null;
		
		

	}

}
