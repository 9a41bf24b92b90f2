/*
 * Forwards reverse-compute progress to the layer and lets the job continue only while pendingState
 * stays at 2.
 */
package com.brarilio.segment.box;

final class ReverseProgressListener implements ProgressCallback {

	private VideoLayer2 videoLayer;

	ReverseProgressListener(VideoLayer2 layer) {
		this.videoLayer = layer;
	}

	@Override
	public boolean onProgress(int percent) {
		videoLayer.sendProgress(percent);
		return videoLayer.pendingState.get() != 2;
	}
}
