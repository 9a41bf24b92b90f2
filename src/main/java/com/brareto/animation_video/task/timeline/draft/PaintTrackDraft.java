package com.brareto.animation_video.task.timeline.draft;

import com.brareto.animation_video.engine.draft.row.PaintBoardRowDraft;
import com.brareto.animation_video.task.element.PaintClip;

import java.util.List;

/**
 * Drawings made on the paint board, each shown over the scene.
 */
public interface PaintTrackDraft {
    List<PaintClip> getPaintClips();

    /** Adds the drawing saved at path at the playhead. */
    PaintClip addPaintBoard(String path);

    List<PaintBoardRowDraft> outputDraft();

    void loadPaintBoards(List<PaintBoardRowDraft> rows);

    long getOutPoint();
}
