/*
 * Raises the shared cancel flag, which the upload thread checks once per chunk.
 */
package com.adobe.nativeExtensionsAnd.UploadVideo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class cancelUpload implements FREFunction
{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1)
	{
		uploadVideo.CANCEL=true;
		return null;
	}

}
