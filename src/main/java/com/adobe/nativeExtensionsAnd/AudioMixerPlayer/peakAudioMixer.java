/*
 * Returns the sum of every listed track's smoothed level as an int; a track's level changes only
 * while it decodes, so a paused track keeps its last value.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class peakAudioMixer implements FREFunction {
  @Override

  public FREObject call(FREContext context, FREObject[] args) {

    float sum = 0;

    for(AudioDecoderPlayer track : AudioMixerPlayer.decoder) {
      sum += track.peak;
    }

    try {
      return FREObject.newObject((int) sum);
    } catch (Exception e) {
      GLOBAL.trace(e.toString());
    }

    return null;
  }
}
