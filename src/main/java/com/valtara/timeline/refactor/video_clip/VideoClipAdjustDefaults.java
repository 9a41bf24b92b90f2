/*
 * Static entry points for padding and left or right edge adjustment of a VideoClipAdjustListener;
 * each body is empty, so calls change nothing.
 */
package com.valtara.timeline.refactor.video_clip;

public final class VideoClipAdjustDefaults {

    public static void layoutPaddingAdjust(VideoClipAdjustListener listener, int left, int top, int right, int bottom) {
    }

    public static void leftAdjust(VideoClipAdjustListener listener, float currentX) {
    }

    public static void rightAdjust(VideoClipAdjustListener listener, float currentX) {
    }

}
