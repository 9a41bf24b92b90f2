/*
 * Declares a background clip that combines trimming, item identity, keyframes and draft support
 * through BackgroundDraft. It can be copied. It exposes a preview element and a settable file
 * path, reports a maximum duration, and binds to a given draft.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.BackgroundDraft;
import com.brareto.animation_video.engine.draft.DraftSupport;
import com.brareto.animation_video.preview.PreviewElement;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TrimmableItem;

public interface BackgroundClip extends TrimmableItem, Item, KeyframeTrack, DraftSupport<BackgroundDraft> {

    BackgroundClip copy();

    PreviewElement getPreviewItem();

    void setFilePath(String image);

    String getFilePath();

    long getMaxDuration();

    @Override //Item
    void delete();

    void bindDraft(BackgroundDraft draft);

}
