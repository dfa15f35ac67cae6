// Stand-in for the AIR runtime's com.adobe.fre.FREArray (the runtime is not served); written from
// this extension's callers and the host's side that plays ActionScript.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

/**
 * An ActionScript Array.
 */
public class FREArray extends FREObject {

	private final List<FREObject> elements = new ArrayList<FREObject>();

	private FREArray() {
		super((Object) null);
	}

	public static FREArray newArray(int numElements) {
		FREArray array = new FREArray();
		for (int i = 0; i < numElements; i++) array.elements.add(null);
		return array;
	}

	public long getLength() {
		return elements.size();
	}

	public FREObject getObjectAt(long index) {
		return elements.get((int) index);
	}

	public void setObjectAt(long index, FREObject value) {
		elements.set((int) index, value);
	}
}
