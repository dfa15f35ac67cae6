/*
 * Stops a running mix by raising AudioMixer.CANCEL, which every worker loop checks; it releases
 * nothing itself.
 */
package com.adobe.nativeExtensionsAnd.AudioMixerEncoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class resetAudioMixerEncoder implements FREFunction {

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        AudioMixer.CANCEL = true;
        return null;
    }
}
