/*
 * Passes clip-level edits, undo/redo, removal and restoring to the video track. In-point,
 * out-point and insert edits go to the videoTrack field. Clip lookups and the live and invalid
 * clip lists come from the TimelineContext singleton's track instead. Removing a clip moves it
 * from the live list to the invalid list, and resurgence moves it back. Both post the same two
 * NotifyEvents after the lists change.
 */
package com.valtara.timeline.refactor.video_clip;

import com.meicam.sdk.NvsVideoClip;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.Timeline;
import com.valtara.timeline.refactor.TimelineContext;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DefaultVideoTrackInteractive implements VideoTrackInteractive {

    private VideoTrack videoTrack;
    private Timeline timeline;
    private VideoTrackHistoryManager trackHistoryManager;

    public DefaultVideoTrackInteractive(Timeline timeline, VideoTrack videoTrack, VideoTrackHistoryManager trackHistoryManager) {
        this.timeline = timeline;
        this.videoTrack = videoTrack;
        this.trackHistoryManager = trackHistoryManager;
    }

    @Override
    public void changeInOutPoint(int index, long inPoint, long outPoint) {
        videoTrack.moveInOutPoint(index, inPoint, outPoint);
    }

    @Override
    public NvsVideoClip createVideoClip(boolean remove, int index, String filePath) {
        // When remove is set, the entry at index + 1 (the clip that stood at index) is dropped
        // after a successful insert, so the new clip takes its place.
        NvsVideoClip split = videoTrack.addVideo(index, filePath);
        if (remove && split != null) {
            // addVideo inserted the new clip at index, so the clip that was there has shifted to
            // index + 1.
            videoTrack.remove(index + 1, false);
        }
        return split;
    }

    @Override
    public Timeline getTimeline() {
        return timeline;
    }

    @Override
    public void historyDispatch(int index, boolean back) {
        // Clips are looked up by id through the global context, not through the videoTrack field.
        VideoClip clip = TimelineContext.getInstance().getVideoTrack().getVideoClipById(index);

        // Here forwardStep is the undo, matching FilterController, so back = true undoes.
        if (back) {
            clip.forwardStep();
        } else {
            clip.backwardStep();
        }
    }

    @Override
    public void move(int index, boolean forward) {
        VideoClip clip = TimelineContext.getInstance().getVideoTrack().getVideoClipById(index);

        // move reverses that mapping: forward = true calls backwardStep, the redo.
        if (forward) {
            clip.backwardStep();
        } else {
            clip.forwardStep();
        }
        int index1 = clip.getDraft().coreDraft.index;
    }

    @Override
    public void removeClip(int index) {
        List<MainVideoClip> clips = TimelineContext.getInstance().getVideoTrack().getVideoClips(false);
        // Removing from the list inside the for-each is followed at once by break, so the iterator
        // is never used after the change.
        for (MainVideoClip clip : clips) {
            if (clip.getId() == index) {
                List<MainVideoClip> invalidClips = TimelineContext.getInstance().getVideoTrack().getInvalidClips();
                // Both removals use clip.getIndex(), the clip's position before it leaves the
                // lists.
                TimelineContext.getInstance().getBackgroundTrack().remove(clip.getIndex());
                videoTrack.remove(clip.getIndex(), false);
                invalidClips.add(clip);
                clips.remove(clip);
                // The events are posted only after every list has changed, so listeners see the
                // new state.
                EventBus.getDefault().post(new NotifyEvent(768));
                EventBus.getDefault().post(new NotifyEvent(547));
                break;
            }
        }
    }

    @Override
    public void resurgence(int index) {
        List<MainVideoClip> clips = TimelineContext.getInstance().getVideoTrack().getInvalidClips();
        for (MainVideoClip clip : clips) {
            if (clip.getId() == index) {
                clip.resurgence();
                clips.remove(clip);
                // A restored clip is appended to the end of the live list, not put back at its
                // earlier position.
                TimelineContext.getInstance().getVideoTrack().getVideoClips(false).add(clip);
                EventBus.getDefault().post(new NotifyEvent(768));
                EventBus.getDefault().post(new NotifyEvent(547));
                break;
            }
        }
    }

    @Override
    public void saveCommit(int id) {
        // Each commit is stored under the clip id with the fixed type 4, and save must come before
        // commit.
        trackHistoryManager.save(id, 4);
        trackHistoryManager.commit();
    }
}
