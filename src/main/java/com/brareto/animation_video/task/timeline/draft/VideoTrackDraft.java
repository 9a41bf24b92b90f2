package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.task.element.BackgroundClip;

import java.util.List;

public interface VideoTrackDraft {
    List<BackgroundDraft> outputDraft();

    /**
     * Backgrounds are created with an index and label, but found by label only.
     */
    BackgroundClip createBackground(int index, String label);

    List<BackgroundClip> getBackgroundClips();

    void setBackgroundDrafts(List<BackgroundDraft> backgroundDrafts);

    long getRawDuration();

    BackgroundClip findBackground(String label);

    void setRawDuration(long rawDuration);

    long getInPoint();

    long getOutPoint();

    long getDuration();

}
