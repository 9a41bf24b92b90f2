/*
 * Applies transitions for one clip index and updates a row of divider icons, where child i of
 * animFlagGroup stands for boundary i. getCurrentTransitionAnim clamps the index to clip count
 * minus 2 so the last clip maps to the last boundary. setTransition writes to the SDK track and
 * updates the icon. For a single boundary it also plays a short preview around the cut; for
 * applyAll it loops over all boundaries without a preview.
 */
package com.valtara.timeline.refactor.dialog.transition_anim;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.meicam.sdk.NvsStreamingContext;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.TransitionAnimInfo;
import com.valtara.timeline.refactor.video_clip.VideoClip;

public class TransitionAnimListenerImpl implements TransitionAnimListener {
    private final int clipIndex;
    private final ViewGroup animFlagGroup;

    public TransitionAnimListenerImpl(int clipIndex, ViewGroup animFlagGroup) {
        this.clipIndex = clipIndex;
        this.animFlagGroup = animFlagGroup;
    }

    private void previewTransition(long duration) {
        NvsStreamingContext sdkContext = NvsStreamingContext.getInstance();
        VideoClip clip = TimelineContext.getInstance()
                .getVideoTrack()
                .getVideoClipByNvsIndex(clipIndex);
        if (clip != null) {
            // Despite its name, clipIn holds the clip's out point, which is where the transition
            // sits.
            long clipIn = clip.getOutPoint();
            long d = duration / 2;
            // Plays half the transition duration plus 500000 on each side of the cut. For example,
            // out point 5000000 and duration 1000000 give 4000000 to 6000000.
            long startTime = clipIn - d - 500000;
            long endTime = clipIn + d + 500000;
            // The window is clamped to the start and end of the timeline so clips near either edge
            // still preview.
            if (startTime < 0) {
                startTime = 0;
            }
            long count = TimelineContext.getInstance().getTimeline().getTimelineDurationCount();
            if (endTime > count) {
                endTime = count;
            }
            sdkContext.playbackTimeline(
                    TimelineContext.getInstance().getTimeline().getTimeline(),
                    startTime,
                    endTime,
                    1,
                    true,
                    0);
        }
    }

    @Override
    public TransitionAnimInfo getCurrentTransitionAnim() {
        return TimelineContext
                .getInstance()
                .getVideoTrack()
                .getTransition(
                        Math.min(clipIndex, TimelineContext.getInstance().getVideoTrack().getVideoClipCount() - 2)
                );
    }

    @Override
    public void setTransition(boolean applyAll, int type, String id, long duration) {
        if (applyAll) {
            // Runs from 0 to count minus 2, one pass per boundary between adjacent clips; with a
            // single clip the loop does nothing.
            for (int i = 0; i < TimelineContext.getInstance().getVideoTrack().getVideoClipCount() - 1; i++) {
                TimelineContext.getInstance().getVideoTrack().getVideoTrack().setTransition(i, type, duration, id);
                // A null id means "no transition", shown with the gray divider.
                showAnimFlag(id != null, i);
            }
        } else {
            TimelineContext.getInstance().getVideoTrack().getVideoTrack().setTransition(clipIndex, type, duration, id);
            showAnimFlag(id != null, clipIndex);
            previewTransition(duration);
        }
    }

    public void showAnimFlag(boolean hasAnim, int clipIndex) {
        // Assumes the child index in animFlagGroup equals the boundary index.
        ImageView img = (ImageView) animFlagGroup.getChildAt(clipIndex);
        img.setImageResource(hasAnim ? R.drawable.video_divider_color : R.drawable.video_divider_gray);
    }
}
