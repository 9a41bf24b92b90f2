/*
 * Declares a voice clip, a trimmable audio item with volume control, saved through VoiceDraft. It
 * has an int id and a file path, and can be copied or deleted.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.engine.draft.VoiceDraft;
import com.brareto.animation_video.h.m.track.TrimmableItem;
import com.brareto.animation_video.h.m.track.VolumeControl;

public interface VoiceClip extends TrimmableItem, VolumeControl, DraftSupport<VoiceDraft> {
    void bindDraft(VoiceDraft draft);
    int getId();

    String getFilePath();

    VoiceClip copy();

    void delete();

}
