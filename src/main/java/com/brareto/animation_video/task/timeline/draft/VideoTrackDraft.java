package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.task.element.BackgroundClip;

import java.util.List;

public interface VideoTrackDraft {
    List<BackgroundDraft> outputDraft();

    void restoreBackgrounds(List<BackgroundDraft> drafts);

    List<BackgroundClip> getClips();

    /**
     * Inserts the image or video at filePath at offset from the first clip, at most right after
     * the last one.
     */
    BackgroundClip addImageClip(int offset, String filePath);

    /** Adds the image or video at filePath after the last clip. */
    BackgroundClip appendImageClip(String filePath);

    /** End (ms) of the track including the black tail that fills the scene. */
    long getTailOutPoint();

    /** Stretches the black tail so that the track ends at duration (ms). */
    void setTailDuration(long duration);

    long getInPoint();

    long getOutPoint();

    long getDuration();
}
