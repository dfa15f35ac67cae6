/*
 * Reports true when no track is listed; because each worker removes its own entry on exit, this
 * follows thread completion, not the clear call.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class isAudioMixerEmpty implements FREFunction {
  @Override
  public FREObject call(FREContext context, FREObject[] args) {

    FREObject result = null;

    try {
      result = FREObject.newObject(AudioMixerPlayer.decoder.isEmpty());
    } catch (Exception e) {
    }
    return result;
  }
}
