// Stand-in for the AIR runtime's com.adobe.fre.FREFunction (the runtime is not served); written
// from this extension's callers.
package com.adobe.fre;

/**
 * A function the ActionScript side calls by the name its context maps it to.
 */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
