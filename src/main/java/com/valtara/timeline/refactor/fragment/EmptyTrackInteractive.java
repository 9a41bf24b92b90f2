/*
 * VideoTrackInteractive that ignores every call. createVideoClip and getTimeline return null, so
 * callers must handle null results.
 */
package com.valtara.timeline.refactor.fragment;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.refactor.Timeline;
import com.valtara.timeline.refactor.video_clip.VideoTrackInteractive;

public class EmptyTrackInteractive implements VideoTrackInteractive {
    @Override
    public void changeInOutPoint(int index, long inPoint, long outPoint) {

    }

    @Override
    public NvsVideoClip createVideoClip(boolean append, int timelineClipIndex, String url) {
        // No clip is created; callers get null.
        return null;
    }

    @Override
    public void move(int index, boolean up) {

    }

    @Override
    public void removeClip(int index) {

    }

    @Override
    public Timeline getTimeline() {
        // No timeline is held, so this is always null.
        return null;
    }

    @Override
    public void historyDispatch(int visibleIndex, boolean undoComposite) {

    }

    @Override
    public void resurgence(int nvsIndex) {

    }

    @Override
    public void saveCommit(int index) {

    }
}
