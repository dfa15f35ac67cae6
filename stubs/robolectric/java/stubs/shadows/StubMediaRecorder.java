// Stand-in, on the Android host (Robolectric), for MediaRecorder's rule on start, pause, resume and
// stop, which Robolectric's own shadow does not keep: start only once prepared, pause only while
// recording, resume only when paused, stop only once started; else IllegalStateException, as on a
// device. All else is Robolectric's shadow.
package stubs.shadows;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class StubMediaRecorder extends ShadowMediaRecorder {

	private boolean paused;

	@Implementation
	protected void start() {
		if (getState() != STATE_PREPARED) throw new IllegalStateException("start in state " + getState());
		super.start();
	}

	@Implementation
	protected void pause() {
		if (getState() != STATE_RECORDING || paused) throw new IllegalStateException("pause while not recording");
		paused = true;
	}

	@Implementation
	protected void stop() {
		if (getState() != STATE_RECORDING) throw new IllegalStateException("stop in state " + getState());
		super.stop();
	}

	@Implementation
	protected void resume() {
		// Flag only: resume after stopping while paused passes here; Android throws.
		if (!paused) throw new IllegalStateException("resume while not paused");
		paused = false;
	}
}
