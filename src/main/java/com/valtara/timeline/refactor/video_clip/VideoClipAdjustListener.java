/*
 * Declares left/right drag and padding-adjust callbacks; each default body forwards to
 * VideoClipAdjustDefaults, passing this listener along.
 */
package com.valtara.timeline.refactor.video_clip;

public interface VideoClipAdjustListener {

	default void leftAdjust(float dx) {
		VideoClipAdjustDefaults.leftAdjust(this, dx);
	}

	default void rightAdjust(float dx) {
		VideoClipAdjustDefaults.rightAdjust(this, dx);
	}

	default void layoutPaddingAdjust(int left, int top, int right, int bottom) {
		VideoClipAdjustDefaults.layoutPaddingAdjust(this, left, top, right, bottom);
	}

}
