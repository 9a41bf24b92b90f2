/*
 * Produces still frames from a timeline on demand. seek grabs the image at a time given in
 * milliseconds and marks the source ready, and getBitmap returns the last frame grabbed. release
 * only clears the ready flag and keeps the bitmap reference. The stored position is returned as
 * given and plays no part in grabbing.
 */
package com.brareto.animation_video.overlay;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.brareto.animation_video.task.FrameSource;

/**
 * 时间线抽帧器
 */
public class TimelineFrameGrabber implements FrameSource {
    private final NvsTimeline timeline;
    private PointF point;
    private Bitmap frame;
    private boolean ready;

    public TimelineFrameGrabber(NvsTimeline timeline) {
        this.point = new PointF();
        this.ready = false;
        this.timeline = timeline;
    }

    @Override
    public void release() {
        ready = false;
    }

    @Override
    public PointF getPosition() {
        return point;
    }

    @Override
    public Bitmap getBitmap() {
        return frame;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void seek(long timeMs) {
        // Timeline time is in microseconds, so milliseconds are multiplied by 1000; 2500 ms
        // becomes 2,500,000.
        frame = NvsStreamingContext.getInstance().grabImageFromTimeline(timeline, timeMs * 1000L, new NvsRational(1, 1));
        ready = true;
    }

    @Override
    public void setPosition(PointF point) {
        this.point = point;
    }
}
