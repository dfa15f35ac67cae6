/*
 * Sets the gain that the current player's decode thread applies before each write; with no player
 * the value is dropped.
 */
package com.adobe.nativeExtensionsAnd.SoundPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class setAudioPlayerVolume implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		FREObject volume = arg1[0];
		// Full volume is kept when the argument cannot be read as a number.
		float vol = 1.0f;
		try
		{
			vol = (float)volume.getAsDouble();
		}catch(Exception e){}
		
		if(startAudioPlayer.currAudioPlayer ==null) return null;
		startAudioPlayer.currAudioPlayer.volume=vol;
		return null;
	}

}
