/*
 * Holds one mixer track: its settings from the track description, the extractor, codec and
 * AudioTrack that its worker thread opens, and the smoothed level that peakAudioMixer sums. Clear
 * releases those media objects when the worker ends.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.adobe.nativeExtensionsAnd.GLOBAL;

import java.nio.ByteBuffer;

class AudioDecoderPlayer {
	String      path;
	int 		start;
	long 		fadein;
	long 		fadeout;
	float		volume;
	float 		speed;
	long        duration;
	long 		offset;

	int 		sampleRate  		= 48000;
	int 		stereo      		= 2;
	MediaCodec  decoder             = null;
	MediaExtractor extractor        = null;
	AudioTrack  audioTrack          = null;
	ByteBuffer  inputBuffer         = null;
	ByteBuffer  outputBuffer        = null;
	MediaFormat inputFormat         = null;
	MediaFormat outputFormat        = null;
	byte[]     	audioBuffer         = null;
	int         peak 				= 0;
	int         oldpeak 			= 0;
	// Set by clearAudioMixer for the tracks listed then; a new mix lifts STOP but not this.
	volatile boolean stopped		= false;

	/**
	 * Releases the AudioTrack, extractor and codec in turn, each in its own try so that a failing
	 * release does not skip the rest; nulling each one makes a second call do nothing.
	 */
	void Clear(){
		audioBuffer  = null;
		try {if (audioTrack != null){audioTrack.release(); audioTrack = null;   }} catch (Exception e) {GLOBAL.trace(e.toString());}
		try {if (extractor  != null){extractor.release();  extractor  = null;   }} catch (Exception e) {GLOBAL.trace(e.toString());}
		try {if (decoder    != null){decoder.release();    decoder    = null;   }} catch (Exception e) {GLOBAL.trace(e.toString());}
	}
}
