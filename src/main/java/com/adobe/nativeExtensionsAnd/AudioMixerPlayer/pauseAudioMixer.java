/*
 * Raises PAUSE; each worker inside its window then pauses and flushes its AudioTrack but keeps
 * looping.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class pauseAudioMixer implements FREFunction {
  @Override

  public FREObject call(FREContext context, FREObject[] args) {
    AudioMixerPlayer.PAUSE = true;
    return null;
  }
}
