package com.adobe.nativeExtensionsAnd.FramesGenerator;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class cancelFramesGenerator implements FREFunction {	
	public FREObject call(FREContext arg0, FREObject[] args) {
		// With no run in progress there is nothing to cancel and null is returned instead of true.
		// Read once, as the worker thread clears it when it ends.
		FrameDecoder FD = FrameDecoder.FD;
		if (FD==null) return null;
		// Only sets the flag; the worker thread checks it once per loop pass, then releases
		// resources and skips the ended event.
		FD.CANCELED=true;
		FREObject Bool=null;
		try {
			Bool= FREObject.newObject(true);
		} catch (Exception e) {		
		}	
        return Bool;
	}
}
