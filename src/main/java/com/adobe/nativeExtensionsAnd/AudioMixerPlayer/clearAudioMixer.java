package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class clearAudioMixer implements FREFunction {
  @Override
  public FREObject call(FREContext context, FREObject[] args) {
    // Only raises the flags. Each worker sees it, releases its track and leaves the list.
    AudioMixerPlayer.STOP = true;
    for (AudioDecoderPlayer track : AudioMixerPlayer.decoder) track.stopped = true;
    return null;
  }
}
