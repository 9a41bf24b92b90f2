package com.brarilio.segment.box;

import android.graphics.Bitmap;

final class SourceEntryListener implements FrameListener3 {
    private VideoSource target;

    SourceEntryListener(VideoSource entry) {
        target = entry;
    }

	/**
	 * The entry finishes decoding before the static completion hook runs.
	 */
	@Override
	public void onFinished() {
		target.finishDecoding();
		VideoSource.onFrameSourceDone(target);
	}

	@Override
	public void onFrame(Bitmap bitmap, long timestamp) {
		
		VideoSource.onFrameDecoded(target, bitmap, timestamp);
	}
}
