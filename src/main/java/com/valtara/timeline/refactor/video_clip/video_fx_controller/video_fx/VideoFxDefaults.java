/*
 * Shared no-op in and out point handlers that ignore the new point and return the given effect.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

/**
 * 改变入点、出点的默认实现：不做处理，直接返回特效本身
 */
public final class VideoFxDefaults {

    public static VideoFx changeInPoint(VideoFx fx, long newPoint) {
        return fx;
    }

    public static VideoFx changeOutPoint(VideoFx fx, long newPoint) {
        return fx;
    }
}
