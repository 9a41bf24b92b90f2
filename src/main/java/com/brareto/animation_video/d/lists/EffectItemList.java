/*
 * Holds MaterialClip entries in a mutable list. getMaterials returns that list itself, so callers
 * change the group by changing the returned list.
 */
package com.brareto.animation_video.d.lists;

import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectItemList implements MaterialGroup {

    private final List<MaterialClip> items;

    public EffectItemList() {
        items = new ArrayList<>();
    }

    @Override
    public List<MaterialClip> getMaterials() {
        return items;
    }

}
