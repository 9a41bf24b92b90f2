package com.brareto.animation_video.editor.bar.data;

import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.h.m.track.TimedItem;

import java.util.Collections;
import java.util.List;

/**
 * 主要是用于去处理不同类型数据带来的差异，底层抽取好这个 item
 *
 */
public abstract class BaseItem<P extends TimedItem> implements TimedItem {

    public boolean selected;
    private int paddingTop;
    private int paddingBottom;
    public int startPixel;
    public int lane;
    public int depth;
    public int index;
    public int width;
    public int height;
    /**
     * Subclasses that show derived ranges set this to false in their constructors.
     */
    public boolean resizable = true;
    // 限制 item 的最大宽度
    public int maxPixels = Integer.MAX_VALUE >> 1;


    public long getTrimIn() {
        // Default trim-in, halved so adding to it cannot overflow a long.
        return Long.MAX_VALUE >> 1;
    }

    public List<Integer> getKeyframes() {
        return Collections.emptyList();
    }

    public int getMinPixels(TimeConverter scale) {
        // Default minimum width is 1000 time units at the given scale.
        return scale.toFrame(1000L);
    }

    public int getMaxPixels(TimeConverter scale) {
        // Same halved bound as maxPixels.
        return Integer.MAX_VALUE >> 1;
    }

    public abstract int getViewType();

    public abstract int getId();

    public abstract int getColor();

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingTop() {
        return paddingTop;
    }
}
