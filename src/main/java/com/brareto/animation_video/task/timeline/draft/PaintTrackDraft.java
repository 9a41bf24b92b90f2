package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.PaintBoardRowDraft;
import com.brareto.animation_video.task.element.PaintClip;

import java.util.List;

public interface PaintTrackDraft {
    void setRows(List<PaintBoardRowDraft> rows);

    List<PaintBoardRowDraft> outputDraft();

    List<PaintClip> getPaintClips();

    long getOutPoint();

    /**
     * A paint clip is created from a label only, with no source.
     */
    PaintClip createPaint(String label);

}
