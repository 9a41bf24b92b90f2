/*
 * Declares a material clip, a timed and keyframed item on a TypedTrimmableItem track. It has a
 * file path, its MaterialGroup, reverse and mute state, a preview element, and draft conversion
 * through MaterialDraft. setFilePath returns a MaterialClip, so calls can be chained.
 */
package com.brareto.animation_video.task.element;

import com.brareto.animation_video.engine.draft.MaterialDraft;
import com.brareto.animation_video.preview.PreviewElement;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.h.m.track.KeyframeTrack;
import com.brareto.animation_video.h.m.track.TimedItem;
import com.brareto.animation_video.h.m.track.TrackClip;
import com.brareto.animation_video.h.m.track.TypedTrimmableItem;

public interface MaterialClip extends TimedItem, Item, KeyframeTrack, TrackClip<TypedTrimmableItem> {

    String getPath();

    //data
    /**
     * 设置文件路径
     */
    MaterialClip setFilePath(String path);

    /**
     * Returns the MaterialGroup, whose getMaterials lists material clips.
     */
    MaterialGroup getGroup();

    //state draft
    void reverse();
    boolean isReversed();
    boolean isMuted();


    PreviewElement getPreviewItem();

    //draft
    MaterialClip copy();
    MaterialDraft outputDraft();
    void bindDraft(MaterialDraft draft);


}
