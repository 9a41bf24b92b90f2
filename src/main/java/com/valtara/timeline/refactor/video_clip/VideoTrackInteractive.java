/*
 * Track operations addressed by clip id; VideoTrackHistoryManager calls removeClip, resurgence,
 * move and historyDispatch to undo and redo recorded changes.
 */
package com.valtara.timeline.refactor.video_clip;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.refactor.Timeline;

public interface VideoTrackInteractive {

    void changeInOutPoint(int clipId, long inPoint, long outPoint);

    NvsVideoClip createVideoClip(boolean isReplace, int clipId, String resultPath);

    Timeline getTimeline();

    void move(int clipId, boolean isMoveLeft);

    void historyDispatch(int clip, boolean revoke);

    void removeClip(int clipId);

    void resurgence(int clipId);

    void saveCommit(int index);
}
