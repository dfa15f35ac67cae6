package com.adobe.nativeExtensionsAnd;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point of the native extension; each context it creates replaces the one held in GLOBAL.
 */
public class AndroidExtension implements FREExtension {
	
	//What to do when a extension is loaded
	public FREContext createContext(String type) {
		
		// Stored globally so helpers such as GLOBAL.trace can dispatch events without being handed
		// the context.
		GLOBAL.extContext = new AndroidExtensionContext();
		
		return GLOBAL.extContext;
	}
	
	//What to do when it is disposed
	public void dispose() {}
	
	//What to do at initialization
	public void initialize() {}
}
