// Stand-in for the AIR runtime's com.adobe.fre.FREContext (the runtime is not served); written from
// this extension's callers and the host's side that plays ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One context of the extension. The host hands it the Activity; status events are queued in the
 * order they are dispatched, each as {code, level}, for the host's side to read.
 */
public abstract class FREContext {

	private Activity activity;
	private final LinkedBlockingQueue<String[]> events = new LinkedBlockingQueue<String[]>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		events.add(new String[] {code, level});
	}

	/** The host's side: the Activity AIR runs in. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** The host's side: the oldest event not read yet, or null when there is none. */
	public String[] pollEvent() {
		return events.poll();
	}
}
