/*
 * Holds one row's sound drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.SoundDraft;

import java.util.List;

public class SoundRowDraft {
    public List<SoundDraft> soundList;
}
