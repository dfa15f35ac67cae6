/*
 * Registers the native handlers that the AIR runtime exposes to ActionScript for this extension.
 * When the runtime asks for the context's functions, getFunctions builds a map from a call name to
 * a handler object. The handlers come from nested classes in Divers, GetBitmapData, Shares,
 * Recording, SoundPlayer, VideoDecoder, FramesGenerator, VideoEncoder, AudioMixerPlayer,
 * AudioMixerEncoder and UploadVideo. An ActionScript call is routed through this map to its
 * handler, so the map is the full list of what the ActionScript side can reach. dispose does
 * nothing.
 */
package com.adobe.nativeExtensionsAnd;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.nativeExtensionsAnd.AudioMixerEncoder.isAudioMixerEncoderEmpty;
import com.adobe.nativeExtensionsAnd.AudioMixerEncoder.resetAudioMixerEncoder;
import com.adobe.nativeExtensionsAnd.AudioMixerEncoder.startAudioMixerEncoder;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.clearAudioMixer;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.initAudioMixer;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.isAudioMixerEmpty;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.pauseAudioMixer;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.peakAudioMixer;
import com.adobe.nativeExtensionsAnd.AudioMixerPlayer.playAudioMixer;
import com.adobe.nativeExtensionsAnd.Divers.doVibrate;
import com.adobe.nativeExtensionsAnd.Divers.getDeviceInfo;
import com.adobe.nativeExtensionsAnd.Divers.getFaceInfoAsync;
import com.adobe.nativeExtensionsAnd.Divers.getFacesInfo;
import com.adobe.nativeExtensionsAnd.Divers.getKeyboardHeight;
import com.adobe.nativeExtensionsAnd.Divers.getMaxMemory;
import com.adobe.nativeExtensionsAnd.Divers.getMediaList;
import com.adobe.nativeExtensionsAnd.Divers.getMusicList;
import com.adobe.nativeExtensionsAnd.Divers.getThumbList;
import com.adobe.nativeExtensionsAnd.Divers.getTotalMemory;
import com.adobe.nativeExtensionsAnd.Divers.openPlayStore;
import com.adobe.nativeExtensionsAnd.Divers.openSettings;
import com.adobe.nativeExtensionsAnd.Divers.showAlert;
import com.adobe.nativeExtensionsAnd.FramesGenerator.cancelFramesGenerator;
import com.adobe.nativeExtensionsAnd.FramesGenerator.generateVideoFrames;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getArtworkAsync;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getBitmapData;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getBitmapDataAsync;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getBitmapDataReady;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getFrameBitmap;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getPhotoSize;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getThumbAsync;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getThumbPath;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getThumbReady;
import com.adobe.nativeExtensionsAnd.GetBitmapData.getThumbThread;
import com.adobe.nativeExtensionsAnd.Recording.audioPlayerGetAverage;
import com.adobe.nativeExtensionsAnd.Recording.initRecorder;
import com.adobe.nativeExtensionsAnd.Recording.pauseRecording;
import com.adobe.nativeExtensionsAnd.Recording.startRecording;
import com.adobe.nativeExtensionsAnd.Recording.stopRecording;
import com.adobe.nativeExtensionsAnd.Shares.canSendFacebook;
import com.adobe.nativeExtensionsAnd.Shares.canSendGMail;
import com.adobe.nativeExtensionsAnd.Shares.canSendMessenger;
import com.adobe.nativeExtensionsAnd.Shares.canSendTwitter;
import com.adobe.nativeExtensionsAnd.Shares.canSendWhatsApp;
import com.adobe.nativeExtensionsAnd.Shares.hasNetwork;
import com.adobe.nativeExtensionsAnd.Shares.shareEmail;
import com.adobe.nativeExtensionsAnd.Shares.shareFacebook;
import com.adobe.nativeExtensionsAnd.Shares.shareGMail;
import com.adobe.nativeExtensionsAnd.Shares.shareMessenger;
import com.adobe.nativeExtensionsAnd.Shares.shareSMS;
import com.adobe.nativeExtensionsAnd.Shares.shareText;
import com.adobe.nativeExtensionsAnd.Shares.shareTwitter;
import com.adobe.nativeExtensionsAnd.Shares.shareWhatsApp;
import com.adobe.nativeExtensionsAnd.SoundPlayer.peakAudioPlayer;
import com.adobe.nativeExtensionsAnd.SoundPlayer.setAudioPlayerVolume;
import com.adobe.nativeExtensionsAnd.SoundPlayer.startAudioPlayer;
import com.adobe.nativeExtensionsAnd.SoundPlayer.stopAudioPlayer;
import com.adobe.nativeExtensionsAnd.UploadVideo.cancelUpload;
import com.adobe.nativeExtensionsAnd.UploadVideo.uploadVideo;
import com.adobe.nativeExtensionsAnd.VideoDecoder.getVideoBitmap;
import com.adobe.nativeExtensionsAnd.VideoDecoder.getVideoBitmapReady;
import com.adobe.nativeExtensionsAnd.VideoDecoder.getVideoInfo;
import com.adobe.nativeExtensionsAnd.VideoDecoder.startVideoDecoder;
import com.adobe.nativeExtensionsAnd.VideoDecoder.stopVideoDecoder;
import com.adobe.nativeExtensionsAnd.VideoEncoder.addToGallery;
import com.adobe.nativeExtensionsAnd.VideoEncoder.mixAudioVideo;
import com.adobe.nativeExtensionsAnd.VideoEncoder.setVideoBitmap;
import com.adobe.nativeExtensionsAnd.VideoEncoder.startVideoEncoder;
import com.adobe.nativeExtensionsAnd.VideoEncoder.stopVideoEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * AndroidExtension.createContext creates this context and stores it in GLOBAL.extContext before
 * returning it. That is what lets GLOBAL.trace send status events through it.
 */
public class AndroidExtensionContext extends FREContext {
	
	/**
	 * The AIR runtime calls this to learn which names are callable on the context. Each call
	 * builds a new map with a new instance of every handler, so no handler object is shared
	 * between two maps.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		
		// The order of the puts below does not matter in a HashMap. A second put with the same key
		// would replace the first handler without warning. All 69 keys below are distinct.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
        // Each key matches its handler's simple class name, and ActionScript must pass that exact,
        // case-sensitive string, for example "doVibrate". If a key is renamed here, callers that
        // use the old name no longer reach any handler.
        functionMap.put("doVibrate", new doVibrate());
        functionMap.put("getMaxMemory", new getMaxMemory());
        functionMap.put("getTotalMemory", new getTotalMemory());
        functionMap.put("getMediaList", new getMediaList());
        functionMap.put("getMusicList", new getMusicList());
        functionMap.put("getThumbList", new getThumbList());
        // getPhotoSize is a GetBitmapData handler, even though it sits among the Divers entries.
        functionMap.put("getPhotoSize", new getPhotoSize());
        functionMap.put("getBitmapData", new getBitmapData());
        functionMap.put("getFrameBitmap", new getFrameBitmap());
        // The next seven keys are all GetBitmapData handlers, covering the Async, Ready and Thread
        // variants.
        functionMap.put("getArtworkAsync", new getArtworkAsync());
        functionMap.put("getBitmapDataAsync", new getBitmapDataAsync());
        functionMap.put("getBitmapDataReady", new getBitmapDataReady());
        functionMap.put("getThumbPath", new getThumbPath());
        functionMap.put("getThumbAsync", new getThumbAsync());
        functionMap.put("getThumbThread", new getThumbThread());
        functionMap.put("getThumbReady", new getThumbReady());
        // The next thirteen keys (shareText through canSendFacebook) are Shares handlers.
        functionMap.put("shareText", new shareText());
        functionMap.put("shareSMS", new shareSMS());
        functionMap.put("shareEmail", new shareEmail());
        functionMap.put("shareGMail", new shareGMail());
        functionMap.put("shareFacebook", new shareFacebook());
        functionMap.put("shareTwitter", new shareTwitter());
        functionMap.put("shareWhatsApp", new shareWhatsApp());
        functionMap.put("shareMessenger", new shareMessenger());
        functionMap.put("canSendWhatsApp", new canSendWhatsApp());
        functionMap.put("canSendMessenger", new canSendMessenger());
        functionMap.put("canSendGMail", new canSendGMail());
        functionMap.put("canSendTwitter", new canSendTwitter());
        functionMap.put("canSendFacebook", new canSendFacebook());
        // showAlert, openSettings, openPlayStore and the two face-info entries come from Divers.
        functionMap.put("showAlert", new showAlert());
        functionMap.put("openSettings", new openSettings());
        functionMap.put("openPlayStore", new openPlayStore());
        functionMap.put("getFacesInfo", new getFacesInfo());
        functionMap.put("getFaceInfoAsync", new getFaceInfoAsync());
        // hasNetwork belongs to Shares, not to Divers like its neighbours.
        functionMap.put("hasNetwork", new hasNetwork());
        // These four Recording entries plus audioPlayerGetAverage come from Recording. GLOBAL also
        // has recorder and recorderStarted fields that Recording-related code can share.
        functionMap.put("initRecorder", new initRecorder());
        functionMap.put("startRecording", new startRecording());
        functionMap.put("pauseRecording", new pauseRecording());
        functionMap.put("stopRecording", new stopRecording());
        functionMap.put("audioPlayerGetAverage", new audioPlayerGetAverage());
        // These four entries are SoundPlayer handlers, separate from the AudioMixerPlayer ones
        // further down.
        functionMap.put("startAudioPlayer", new startAudioPlayer());
        functionMap.put("setAudioPlayerVolume", new setAudioPlayerVolume());
        functionMap.put("stopAudioPlayer", new stopAudioPlayer());
        functionMap.put("peakAudioPlayer", new peakAudioPlayer());
        // VideoDecoder handlers, including a getVideoBitmap and getVideoBitmapReady pair.
        functionMap.put("getVideoInfo", new getVideoInfo());
        functionMap.put("startVideoDecoder", new startVideoDecoder());
        functionMap.put("getVideoBitmap", new getVideoBitmap());
        functionMap.put("getVideoBitmapReady", new getVideoBitmapReady());
        functionMap.put("stopVideoDecoder", new stopVideoDecoder());
        // These two entries are FramesGenerator handlers, while getKeyboardHeight after them comes
        // from Divers.
        functionMap.put("generateVideoFrames", new generateVideoFrames());
        functionMap.put("cancelFramesGenerator", new cancelFramesGenerator());
        functionMap.put("getKeyboardHeight", new getKeyboardHeight());
        // VideoEncoder handlers, together with mixAudioVideo further down, which is also imported
        // from VideoEncoder.
        functionMap.put("startVideoEncoder", new startVideoEncoder());
        functionMap.put("setVideoBitmap", new setVideoBitmap());
        functionMap.put("stopVideoEncoder", new stopVideoEncoder());
        functionMap.put("addToGallery", new addToGallery());
        // These six entries are AudioMixerPlayer handlers.
        functionMap.put("initAudioMixer", new initAudioMixer());
        functionMap.put("clearAudioMixer", new clearAudioMixer());
        functionMap.put("playAudioMixer", new playAudioMixer());
        functionMap.put("pauseAudioMixer", new pauseAudioMixer());
        functionMap.put("peakAudioMixer", new peakAudioMixer());
        functionMap.put("isAudioMixerEmpty", new isAudioMixerEmpty());
        // startAudioMixerEncoder, resetAudioMixerEncoder and isAudioMixerEncoderEmpty come from
        // AudioMixerEncoder, with a VideoEncoder entry placed between them.
        functionMap.put("startAudioMixerEncoder", new startAudioMixerEncoder());
        functionMap.put("mixAudioVideo", new mixAudioVideo());
        functionMap.put("resetAudioMixerEncoder", new resetAudioMixerEncoder());
        functionMap.put("isAudioMixerEncoderEmpty", new isAudioMixerEncoderEmpty());
        // uploadVideo and cancelUpload come from UploadVideo, and the last entry, getDeviceInfo,
        // comes from Divers.
        functionMap.put("uploadVideo", new uploadVideo());
        functionMap.put("cancelUpload", new cancelUpload());
        functionMap.put("getDeviceInfo", new getDeviceInfo());

		// The caller receives the map directly. Nothing keeps a reference to it here.
		return functionMap;
	}
	/**
	 * Releases nothing and does not clear GLOBAL.extContext or any other GLOBAL field, so static
	 * state set by the handlers outlives this context.
	 */
	public void dispose() {
		
	}
	
}
