package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.CaptionRowDraft;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;

import java.util.List;

/**
 * Captions, in rows of non-overlapping captions.
 */
public interface CaptionTrackDraft {
    List<CaptionTrack> getCaptionTracks();

    /** Adds a 3 s caption with text at the playhead. */
    CaptionClip addCaption(String text);

    /** Adds a caption with text from inPoint to outPoint (ms). */
    CaptionClip addCaption(long inPoint, long outPoint, String text);

    List<CaptionRowDraft> outputDraft();

    void loadDrafts(List<CaptionRowDraft> rows);

    long getOutPoint();

    void clear();
}
