/*
 * Reports AudioMixer.EMPTY to the AIR runtime as a Boolean: true while no mix is registered. It
 * returns null if building the result throws.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerEncoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class isAudioMixerEncoderEmpty implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        try {
            return FREObject.newObject(AudioMixer.EMPTY);
        }catch(Exception e) {
        }
        return null;
    }
}
