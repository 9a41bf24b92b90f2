/*
 * Declares a paint clip, a timed and keyframed item on a TypedTrimmableItem track. It has a path
 * and a copy operation, and converts to and from PaintBoardDraft.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.PaintBoardDraft;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

public interface PaintClip extends TimedItem, Item, KeyframeTrack, TrackClip<TypedTrimmableItem> {
    /**
     * Redeclares Item's getId and delete with the same signatures.
     */
    @Override //Item
    int getId();

    String getPath();

    PaintClip copy();

    void bindDraft(PaintBoardDraft draft);

    PaintBoardDraft outputDraft();

    @Override //Item
    void delete();

}
