/*
 * One keyframe's draft: a time point and the list of properties set at it.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.valtara.timeline.refactor.bean.KeyFrameProperty;

import java.util.ArrayList;
import java.util.List;

public class KeyFrameDraft {
    public long timePoint;
    public List<KeyFrameProperty> property;//保存所有属性

    public KeyFrameDraft(){
        super();
    }

    public KeyFrameDraft(long timelinePos, List<KeyFrameProperty> property) {
        this.timePoint = timelinePos;
        this.property = property;
    }

    /**
     * Copies each property into a new KeyFrameProperty by name and value, so the list itself is
     * new; other.property must not be null.
     */
    public KeyFrameDraft(KeyFrameDraft other){
        this.timePoint=other.timePoint;
        property = new ArrayList<>();
        for (KeyFrameProperty p:other.property
             ) {
            property.add(new KeyFrameProperty(p.name,p.value));
        }
    }
}
