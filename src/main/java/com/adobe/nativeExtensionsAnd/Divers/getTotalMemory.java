/*
 * Returns the heap size in bytes that the runtime holds right now, which can change as the heap
 * grows; any failure is traced and gives null.
 */
package com.adobe.nativeExtensionsAnd.Divers;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.GLOBAL;

@SuppressWarnings("all")
public class getTotalMemory implements FREFunction {
	@Override
    public FREObject call(FREContext c, FREObject[] args)
	{		
		try
		{
			long total = Runtime.getRuntime().totalMemory();
			FREObject out = FREObject.newObject(total);
			
			return out;			
			
		} catch (Exception e)
		{
			GLOBAL.trace(e.toString());
		}
        
        return null;
	}
}
