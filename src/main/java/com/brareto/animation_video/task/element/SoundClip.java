/*
 * Declares a sound clip, a trimmable audio item with volume control, saved through SoundDraft. It
 * has a name, an id and a maximum duration, and can be copied or deleted.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.engine.draft.SoundDraft;
import com.brareto.animation_video.h.m.track.TrimmableItem;
import com.brareto.animation_video.h.m.track.VolumeControl;

public interface SoundClip extends TrimmableItem, VolumeControl, DraftSupport<SoundDraft> {
    /**
     * Takes the id as a String while getId returns an int, and returns the clip so calls can be
     * chained.
     */
    SoundClip setPaths(String filePath, String id);

    String getName();

    SoundClip copy();

    void delete();

    int getId();

    long getMaxDuration();

    void bindDraft(SoundDraft draft);

}
