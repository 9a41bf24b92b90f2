/*
 * Holds one row's paint-board drafts; null until a list is assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.PaintBoardDraft;

import java.util.List;

public class PaintBoardRowDraft {

    public List<PaintBoardDraft> paintBoardList;
}
