package com.brarilio.segment.box;

import java.util.TimerTask;

/**
 * Timer task that sets the {@link CameraRecorder#frameReady} flag of its
 * recorder on each tick.
 *
 * @see CameraRecorder
 */
final class RecordTickTask extends TimerTask {

	/** The recorder to signal on each timer tick. */
	private CameraRecorder recorderHost;

	/**
	 * Constructs a new task bound to the given recorder.
	 *
	 * @param host the {@link CameraRecorder} whose {@code frameReady} flag will
	 *             be set on each timer tick
	 */
	RecordTickTask(CameraRecorder host) {
		this.recorderHost = host;
	}

	/**
	 * Sets the recorder's frame-ready flag to {@code true}.
	 */
	@Override
	public final void run() {
		// Runs on the Timer thread. The flag is atomic, so drawFrame on the render thread sees it
		// without a lock.
		recorderHost.frameReady.set(true);
	}
}
