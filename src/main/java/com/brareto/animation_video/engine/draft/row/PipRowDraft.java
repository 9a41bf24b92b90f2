/*
 * Holds one row's pip drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.PipDraft;

import java.util.List;

public class PipRowDraft {
    public List<PipDraft> pipDraftList;
}
