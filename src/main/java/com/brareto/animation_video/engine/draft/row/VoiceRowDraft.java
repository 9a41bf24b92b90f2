/*
 * Holds one row's voice drafts; the list is null until assigned.
 */
package com.brareto.animation_video.engine.draft.row;

import com.brareto.animation_video.engine.draft.VoiceDraft;

import java.util.List;

public class VoiceRowDraft {
    public List<VoiceDraft> voiceList;
}
