/*
 * Forwards each frame and the completion signal from a FrameListener3 source to the wrapped
 * VideoSource, unchanged.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

final class SourceEntryListener implements FrameListener3 {
    private VideoSource target;

    SourceEntryListener(VideoSource entry) {
        target = entry;
    }

	@Override
	public void onFramesComplete() {
		target.onFramesComplete();
	}

	@Override
	public void onFrame(Bitmap bitmap, long timestamp) {
		
		target.onFrame(bitmap, timestamp);
	}
}
