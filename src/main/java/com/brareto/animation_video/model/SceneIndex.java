/*
 * An adapter item that is either a scene index row or a transition slot.
 */
package com.brareto.animation_video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SceneIndex implements MultiItemEntity {
    public String title;
    public String bgPath;

    public static final int TYPE_INDEX = 1;
    public static final int TYPE_TRANSITION = 2;

    //转场素材id;
    public String transitionId;

    /**
     * A non-null title makes it an index row. A null title, as left by the no-argument
     * constructor, makes it a transition row.
     */
    @Override
    public int getItemType() {
        return title != null ? TYPE_INDEX : TYPE_TRANSITION;
    }

    public SceneIndex() {
    }

    public SceneIndex(String title, String bgPath) {
        this.title = title;
        this.bgPath = bgPath;
    }
}
