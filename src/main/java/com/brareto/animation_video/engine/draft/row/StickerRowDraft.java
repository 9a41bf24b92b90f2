/*
 * Holds one row's sticker drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.StickerDraft;

import java.util.List;

public class StickerRowDraft {
    public List<StickerDraft> stickerDraftList;
}
