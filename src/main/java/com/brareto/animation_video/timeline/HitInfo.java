/*
 * Mutable holder for the result of a bar hit test: whether the bar can be dragged, a priority that
 * becomes the selected type when positive, the bar index, its bounds, its view and the data item
 * to drag.
 */
package com.brareto.animation_video.timeline;

import android.graphics.Rect;
import android.view.View;

import com.brareto.animation_video.editor.bar.data.BaseItem;

public class HitInfo {
    public boolean canDrag;
    public int priority;
    public int index;
    public Rect bounds;
    public View view;
    public BaseItem<?> dragTarget;

    public HitInfo(boolean canDrag, int priority, int index, Rect bounds, View view, BaseItem<?> dragTarget) {
        this.canDrag = canDrag;
        this.priority = priority;
        this.index = index;
        this.bounds = bounds;
        this.view = view;
        this.dragTarget = dragTarget;
    }
}
