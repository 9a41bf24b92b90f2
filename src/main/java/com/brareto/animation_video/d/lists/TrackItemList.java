/*
 * Holds StickerClip entries in a mutable list. getStickers returns that list itself, so callers
 * change the group by changing the returned list.
 */
package com.brareto.animation_video.d.lists;

import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;

import java.util.ArrayList;
import java.util.List;

public class TrackItemList implements StickerGroup {

    private final List<StickerClip> items;

    public TrackItemList() {
        items = new ArrayList<>();
    }

    @Override
    public List<StickerClip> getStickers() {
        return items;
    }

}
