package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.CaptionRowDraft;
import com.brareto.animation_video.task.element.CaptionClip;
import com.brareto.animation_video.task.element.CaptionTrack;

import java.util.List;

public interface CaptionTrackDraft {
    long getOutPoint();

    List<CaptionTrack> getCaptionTracks();

    void setRows(List<CaptionRowDraft> rows);

    void clear();

    /**
     * Takes both in and out points plus a type, not a duration.
     */
    CaptionClip createCaption(long inPoint, long outPoint,String type);

    List<CaptionRowDraft> outputDraft();

    /**
     * The lookup key is the voice source.
     */
    CaptionClip getCaptionClip(String voiceSrc);
}
