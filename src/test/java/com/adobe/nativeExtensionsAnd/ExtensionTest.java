package com.adobe.nativeExtensionsAnd;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.air.AirHost;

/**
 * What every test starts from: the extension loaded as AIR loads it, its context handed an
 * Activity, and calls made by name through the context's function map.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExtensionTest {

	protected FREContext context;
	protected Activity activity;

	@Before
	public void loadExtension() {
		context = new AndroidExtension().createContext("");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The Activity is set before any test calls a function that needs it.
		context.setActivity(activity);
	}

	protected FREObject call(String function, Object... args) {
		// An unknown name gets null from the map, and the call throws NullPointerException.
		return context.getFunctions().get(function).call(context, AirHost.args(args));
	}

	protected String string(String function, Object... args) throws Exception {
		FREObject result = call(function, args);
		// A null result stays null instead of throwing.
		return result == null ? null : result.getAsString();
	}

	/** The level of the next event with this code, within 20 s. */
	protected String event(String code) throws InterruptedException {
		return AirHost.nextEvent(context, code, 20000);
	}

	protected File file(String name) {
		// Every path is under the activity's cache directory.
		return new File(activity.getCacheDir(), name);
	}
}
