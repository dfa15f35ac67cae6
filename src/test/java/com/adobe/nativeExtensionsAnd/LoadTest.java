/*
 * Checks that loading the extension registers exactly the listed function names, each mapped to a
 * class of that simple name, that the context is published in GLOBAL.extContext, and that
 * MainActivity builds its layout.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.fre.FREFunction;
import com.adobe.nativeExtensionsAnd.Divers.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

public class LoadTest extends ExtensionTest {

	/**
	 * Names compared as a set with the map's keys, so a missing or extra function fails.
	 */
	private static final String[] NAMES = {
		"doVibrate", "getMaxMemory", "getTotalMemory", "getMediaList", "getMusicList", "getThumbList",
		"getPhotoSize", "getBitmapData", "getFrameBitmap", "getArtworkAsync", "getBitmapDataAsync",
		"getBitmapDataReady", "getThumbPath", "getThumbAsync", "getThumbThread", "getThumbReady",
		"shareText", "shareSMS", "shareEmail", "shareGMail", "shareFacebook", "shareTwitter",
		"shareWhatsApp", "shareMessenger", "canSendWhatsApp", "canSendMessenger", "canSendGMail",
		"canSendTwitter", "canSendFacebook", "showAlert", "openSettings", "openPlayStore",
		"getFacesInfo", "getFaceInfoAsync", "hasNetwork", "initRecorder", "startRecording",
		"pauseRecording", "stopRecording", "audioPlayerGetAverage", "startAudioPlayer",
		"setAudioPlayerVolume", "stopAudioPlayer", "peakAudioPlayer", "getVideoInfo",
		"startVideoDecoder", "getVideoBitmap", "getVideoBitmapReady", "stopVideoDecoder",
		"generateVideoFrames", "cancelFramesGenerator", "getKeyboardHeight", "startVideoEncoder",
		"setVideoBitmap", "stopVideoEncoder", "addToGallery", "initAudioMixer", "clearAudioMixer",
		"playAudioMixer", "pauseAudioMixer", "peakAudioMixer", "isAudioMixerEmpty",
		"startAudioMixerEncoder", "mixAudioVideo", "resetAudioMixerEncoder",
		"isAudioMixerEncoderEmpty", "uploadVideo", "cancelUpload", "getDeviceInfo"};

	@Test
	public void everyNameCallsTheFunctionOfThatName() {
		Map<String, FREFunction> functions = context.getFunctions();
		// Guards the list itself, so adding a function means changing both the count and the list.
		assertEquals(69, NAMES.length);
		assertEquals(new TreeSet<String>(Arrays.asList(NAMES)), new TreeSet<String>(functions.keySet()));
		// Each name is also the simple name of its function's class.
		for (String name : NAMES) assertEquals(name, functions.get(name).getClass().getSimpleName());
		// The extension publishes this very context, not a copy.
		assertTrue(GLOBAL.extContext == context);
	}

	@Test
	public void mainActivityShowsItsLayout() {
		// setup runs the activity through its create, start and resume steps.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view holds just one child, a LinearLayout.
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof LinearLayout);
	}
}
