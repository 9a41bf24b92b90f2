/*
 * Wraps a video effect that lives either on the timeline or on one video track, and sends in/out,
 * package id and removal calls to whichever one is set. Each method checks the timeline effect
 * first, so when both are present the timeline one wins. The track index and effect id are kept
 * alongside it, so the effect can be found again on its track and classified by getType.
 */
package com.valtara.timeline.refactor.fx_element.fx_bridge;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsTrackVideoFx;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpecialEffectNvsFx extends NvsFx {
    private NvsTimelineVideoFx timelineVideoFx;
    private NvsTrackVideoFx trackVideoFx;
    private long videoFxId;
    private int trackIndex;

    /**
     * Timeline-only form: trackIndex and videoFxId keep their default of 0.
     */
    public SpecialEffectNvsFx(NvsTimelineVideoFx timelineVideoFx) {
        this.timelineVideoFx = timelineVideoFx;
    }

    public SpecialEffectNvsFx(NvsTrackVideoFx trackVideoFx, int trackIndex, long videoFxId) {
        this.trackVideoFx = trackVideoFx;
        this.trackIndex = trackIndex;
        this.videoFxId = videoFxId;
    }

    public SpecialEffectNvsFx(NvsTimelineVideoFx timelineVideoFx, int trackIndex, long videoFxId) {
        this.timelineVideoFx = timelineVideoFx;
        this.trackIndex = trackIndex;
        this.videoFxId = videoFxId;
    }

    public void remove(NvsTimeline timeline) {
        if (timelineVideoFx != null) {
            timeline.removeTimelineVideoFx(timelineVideoFx);
        } else if (trackVideoFx != null && !TextUtils.isEmpty(trackVideoFx.getTrackVideoFxPackageId())) {
            timeline.getVideoTrackByIndex(trackIndex).removeTrackVideoFx(trackVideoFx);
        }
    }

    public void changeInPoint(long in) {
        if (timelineVideoFx != null) {
            timelineVideoFx.changeInPoint(in);
        } else if (trackVideoFx != null) {
            trackVideoFx.changeInPoint(in);
        }
    }

    /**
     * Unlike changeInPoint, this method and the getters below require valid() to be true, because
     * the else branch uses trackVideoFx without a null check.
     */
    public void changeOutPoint(long out) {
        if (timelineVideoFx != null) {
            timelineVideoFx.changeOutPoint(out);
        } else {
            trackVideoFx.changeOutPoint(out);
        }
    }

    public String getPackageId() {
        if (timelineVideoFx != null) {
            return timelineVideoFx.getTimelineVideoFxPackageId();
        } else {
            return trackVideoFx.getTrackVideoFxPackageId();
        }
    }

    public long getInPoint() {
        long in;
        if (timelineVideoFx != null) {
            in = timelineVideoFx.getInPoint();
        } else {
            in = trackVideoFx.getInPoint();
        }
        return in;
    }

    public long getOutPoint() {
        long out;
        if (timelineVideoFx != null) {
            out = timelineVideoFx.getOutPoint();
        } else {
            out = trackVideoFx.getOutPoint();
        }
        return out;

    }

    public boolean valid() {
        return timelineVideoFx != null || trackVideoFx != null;
    }

    /**
     * Source retention only: lint checks that ints passed as this type are 1, 2 or 3; at runtime
     * they are plain ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {TYPE_TIMELINE, TYPE_MAIN_TRACK, TYPE_CHILD_TRACK})
    public @interface SpecialEffectHostType {
    }

    public static final int TYPE_TIMELINE = 1;
    public static final int TYPE_MAIN_TRACK = 2;
    public static final int TYPE_CHILD_TRACK = 3;

    public int getType() {
        if (timelineVideoFx != null) {
            return TYPE_TIMELINE;
        } else {
            // Only index 1 counts as the main track; for example, index 0 or 2 yields
            // TYPE_CHILD_TRACK.
            if (trackIndex == 1) {
                return TYPE_MAIN_TRACK;
            } else {
                return TYPE_CHILD_TRACK;
            }
        }
    }

    public long getVideoFxId() {
        return videoFxId;
    }
}
