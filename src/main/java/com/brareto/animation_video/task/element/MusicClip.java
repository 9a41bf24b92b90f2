/*
 * Declares a music clip, a trimmable audio item with volume control, saved through MusicDraft. It
 * has a file path, a name, an id and a maximum duration, and can be copied or deleted.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.engine.draft.MusicDraft;
import com.brareto.animation_video.h.m.track.TrimmableItem;
import com.brareto.animation_video.h.m.track.VolumeControl;

public interface MusicClip extends TrimmableItem, VolumeControl, DraftSupport<MusicDraft> {
    /**
     * Takes the id as a String while getId returns an int, and returns the clip so calls can be
     * chained.
     */
    MusicClip setPaths(String filePath, String id);

    MusicClip copy();

    void delete();

    String getFilePath();

    int getId();

    long getMaxDuration();

    String getName();

    void bindDraft(MusicDraft draft);

}
