// Stand-in for the AIR runtime's com.adobe.fre.FREObject (the runtime is not served); written
// from this extension's callers and the host's side that plays ActionScript.
package com.adobe.fre;

import java.util.HashMap;
import java.util.Map;

/**
 * An ActionScript value: a String, an int, a Number (double), a Boolean, or an object with named
 * properties. Reading it as another type throws, as the runtime does.
 */
public class FREObject {

	private final Object value;
	private final Map<String, FREObject> properties = new HashMap<String, FREObject>();

	FREObject(Object value) {
		this.value = value;
	}

	/** A new ActionScript object of the class named, with no properties yet; the host's side. */
	public FREObject(String className, FREObject[] constructorArgs) {
		// Here the class name and arguments are ignored; the AIR runtime constructs an instance of
		// the named class with them.
		this((Object) null);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() throws Exception {
		if (value instanceof String) return (String) value;
		throw new IllegalStateException("type mismatch: " + value + " is not a String");
	}

	public int getAsInt() throws Exception {
		if (value instanceof Integer) return (Integer) value;
		throw new IllegalStateException("type mismatch: " + value + " is not an int");
	}

	/** An int is a Number in ActionScript too. */
	public double getAsDouble() throws Exception {
		if (value instanceof Integer || value instanceof Double) return ((Number) value).doubleValue();
		throw new IllegalStateException("type mismatch: " + value + " is not a Number");
	}

	public boolean getAsBool() throws Exception {
		if (value instanceof Boolean) return (Boolean) value;
		throw new IllegalStateException("type mismatch: " + value + " is not a Boolean");
	}

	public FREObject getProperty(String propertyName) throws Exception {
		FREObject property = properties.get(propertyName);
		if (property == null) throw new IllegalStateException("no property " + propertyName);
		return property;
	}

	public void setProperty(String propertyName, FREObject propertyValue) {
		properties.put(propertyName, propertyValue);
	}
}
