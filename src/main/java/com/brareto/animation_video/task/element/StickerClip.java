/*
 * Declares a sticker clip, a timed and keyframed item on a TypedTrimmableItem track. It has a
 * path, its StickerGroup and a copy operation, and converts to and from StickerDraft.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.StickerDraft;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

public interface StickerClip extends TimedItem, Item, KeyframeTrack, TrackClip<TypedTrimmableItem> {
    StickerGroup getGroup();

    String getPath();

    void bindDraft(StickerDraft draft);

    StickerDraft outputDraft();

    StickerClip copy();

}
