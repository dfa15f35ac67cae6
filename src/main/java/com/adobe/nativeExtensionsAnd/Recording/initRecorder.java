/*
 * Builds a new MediaRecorder in GLOBAL.recorder that records mono AAC from the microphone into an
 * MPEG-4 file at args[0], and prepares it so startRecording can begin. It returns "ok" on success
 * and null on any failure.
 */
package com.adobe.nativeExtensionsAnd.Recording;

import android.media.MediaRecorder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

/**
 *	0 - location of the audiofile
 */
public class initRecorder implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		String locationOfAudiofile;
			
		try{
			locationOfAudiofile = args[0].getAsString();
		}catch(Exception e ){
			return null;
		}
		
		try{
			
			GLOBAL.recorder = new MediaRecorder();
			// Cleared so the next startRecording calls start() rather than resume().
			GLOBAL.recorderStarted = false;
			MediaRecorder recorder = GLOBAL.recorder;

			// MediaRecorder needs the source, then the output format, then the encoder, in this
			// order.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			
			recorder.setAudioChannels(1); // 1 for mono
			recorder.setAudioEncodingBitRate(128000);
			recorder.setAudioSamplingRate(48000);
			
		}catch(Exception e ){
			return null;

		}
		
		
		try{
			MediaRecorder recorder = GLOBAL.recorder;
			recorder.setOutputFile(locationOfAudiofile );
			recorder.prepare();
			return FREObject.newObject("ok");

		}catch(Exception e ){
			return null;
		}
		
	}

}
