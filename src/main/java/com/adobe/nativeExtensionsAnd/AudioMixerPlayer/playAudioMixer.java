/*
 * Starts or resumes the timeline at args[0] milliseconds by resetting the clock origin before
 * clearing PAUSE; if the argument cannot be read, the position starts at 0.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

public class playAudioMixer implements FREFunction {
  @Override

  public FREObject call(FREContext context, FREObject[] args) {

    AudioMixerPlayer.zeroTimeMillis = System.currentTimeMillis();
    AudioMixerPlayer.seekGTimer     = 0;

    try {
      AudioMixerPlayer.seekGTimer = args[0].getAsInt();
    } catch (Exception e) {
      GLOBAL.trace(e.toString());
    }

    AudioMixerPlayer.PAUSE = false;
    return null;
  }
}
