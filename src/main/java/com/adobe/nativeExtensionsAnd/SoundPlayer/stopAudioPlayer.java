/*
 * Raises EOF on the current player so its decode thread ends, then clears the shared reference so
 * peak and volume calls stop having an effect.
 */
package com.adobe.nativeExtensionsAnd.SoundPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class stopAudioPlayer implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		if(startAudioPlayer.currAudioPlayer ==null) return null;
		startAudioPlayer.currAudioPlayer.EOF = true;
		startAudioPlayer.currAudioPlayer = null;
		
		return null;
	}

}
