/*
 * Builds an unattached wrapper for a clip, a track or a timeline; callers still set the type and
 * call addFxToHost before reading or writing effect values.
 */
package com.valtara.timeline.refactor.video_clip.video_fx_controller.video_fx;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

/**
 * 构建VideoFx
 */
public final class VideoFxFactory {

    public static VideoClipFx createClipFx(NvsVideoClip nvsVideoClip) {
        return new VideoClipFx(nvsVideoClip);
    }

    public static VideoTrackFx createTrackFx(NvsVideoTrack nvsVideoTrack) {
        return new VideoTrackFx(nvsVideoTrack);
    }

    public static TimelineFx createTimelineFx(NvsTimeline nvsTimeline) {
        return new TimelineFx(nvsTimeline);
    }
}
