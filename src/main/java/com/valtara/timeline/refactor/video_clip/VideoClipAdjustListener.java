package com.valtara.timeline.refactor.video_clip;

/**
 * Implementations receive left and right adjustments and layout padding.
 */
public interface VideoClipAdjustListener {

	void leftAdjust(float dx);

	void rightAdjust(float dx);

	void layoutPaddingAdjust(int left, int top, int right, int bottom);

}
