// Stand-in for the AIR runtime's com.adobe.fre.FREExtension (the runtime is not served); written
// from this extension's callers.
package com.adobe.fre;

/**
 * What the AIR runtime loads: it asks the extension for a context by type.
 */
public interface FREExtension {
	FREContext createContext(String type);
	void dispose();
	void initialize();
}
