/*
 * Holds one row's caption drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.CaptionDraft;

import java.util.List;

public class CaptionRowDraft {
    public List<CaptionDraft> captionDraftList;
}
