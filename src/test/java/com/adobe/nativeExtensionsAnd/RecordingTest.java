/*
 * Plays a recording session against Robolectric's MediaRecorder shadow. initRecorder prepares a
 * recorder writing to the given path and keeps it in GLOBAL.recorder. Start, pause and start again
 * leave it recording, and stopRecording releases it and clears that field.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaRecorder;

import stubs.air.AirHost;

public class RecordingTest extends ExtensionTest {

	@Test
	public void recordsWithAPauseBetween() throws Exception {
		String path = file("voice.m4a").getPath();
		assertEquals("ok", string("initRecorder", path));
		MediaRecorder recorder = GLOBAL.recorder;
		// initRecorder has to leave the recorder prepared, so that startRecording can follow it
		// directly.
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, shadowOf(recorder).getState());
		assertEquals(path, shadowOf(recorder).getOutputPath());

		call("startRecording");
		call("pauseRecording");
		call("startRecording");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		call("stopRecording");

		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(GLOBAL.recorder);
		// A clean stop dispatches no TRACE event.
		assertNull(AirHost.nextEvent(context, "TRACE", 100));
		assertNull(call("audioPlayerGetAverage"));

		// Stopped before it starts, the recorder refuses to stop but is still released.
		assertEquals("ok", string("initRecorder", path));
		recorder = GLOBAL.recorder;
		call("stopRecording");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(GLOBAL.recorder);
	}
}
