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

    /** While a bar is dragged: whether the left handle is held, and the drag state in pixels. */
    public boolean leftHandle;
    private int paddingTop;
    private int paddingBottom;
    public int startPixel;
    public int dragLeft;
    public int originLeft;
    public int maxLeft;
    public int dragWidth;
    public int originWidth;
    private int trimStart;
    private int minLeft;
    /**
     * Subclasses that show derived ranges set this to false in their constructors.
     */
    public boolean resizable = true;
    // 限制 item 的最大宽度; while dragging, the space up to the next bar on the right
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

    /** Leftmost margin the bar's left edge could reach with its trimmed head restored. */
    public int getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    /** Leftmost margin allowed by the bar to the left. */
    public int getMinLeft() {
        return minLeft;
    }

    public void setMinLeft(int minLeft) {
        this.minLeft = minLeft;
    }
}
