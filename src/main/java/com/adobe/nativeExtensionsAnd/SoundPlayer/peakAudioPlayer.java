/*
 * Returns the current player's latest smoothed sample level as a number, or null when no player
 * exists or the value cannot be wrapped.
 */
package com.adobe.nativeExtensionsAnd.SoundPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class peakAudioPlayer implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		if (startAudioPlayer.currAudioPlayer == null)
			return null;

		int peak = startAudioPlayer.currAudioPlayer.peak;
		
		try
		{
			return FREObject.newObject(peak);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
