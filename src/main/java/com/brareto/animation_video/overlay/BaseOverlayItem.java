/*
 * Supplies shared defaults for preview elements: a unique id, a global z order, a flags object,
 * and four preallocated bound points that subclasses can fill in place. Any operation a subclass
 * does not override either does nothing, returns a fixed value, or throws
 * UnsupportedOperationException (delete, flip and getLabel).
 */
package com.brareto.animation_video.overlay;

import android.graphics.PointF;

import com.brareto.animation_video.preview.ElementFlags;
import com.brareto.animation_video.preview.PreviewControllerImpl;
import com.brareto.animation_video.preview.PreviewElement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 预览元素抽象基类，实现接口 {@link PreviewElement}
 */
public abstract class BaseOverlayItem implements PreviewElement {
    /**
     * Shared by every overlay item and starting at 1; AtomicInteger stops concurrent constructors
     * from receiving the same z value.
     */
    private static final AtomicInteger zOrderCounter = new AtomicInteger(1);
    /**
     * Ids start past the range the controller reserves for handle ids. With N handle ids the
     * counter starts at N+1, and because addAndGet increments before it returns, the first item
     * receives N+2.
     */
    public static final AtomicInteger idCounter = new AtomicInteger(PreviewControllerImpl.HANDLE_IDS.length + 1);
    protected final int itemId = idCounter.addAndGet(1);
    protected final ElementFlags transform = new ElementFlags();
    protected final List<PointF> boundPoints = new ArrayList<>();

    /**
     * The four corner points are created once, so subclasses overwrite them instead of allocating
     * new points for every frame.
     */
    public BaseOverlayItem() {
        for (int i = 0; i < 4; i++) {
            boundPoints.add(new PointF());
        }
    }

    /**
     * Returns the current value and then increments it, so the first call yields 1, the next 2,
     * and so on.
     */
    public static int nextZOrder() {
        return zOrderCounter.getAndAdd(1);
    }

    @Override
    public ElementFlags getFlags() {
        return transform;
    }

    @Override
    public void delete() {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public int getId() {
        return itemId;
    }

    @Override
    public void flip() {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void setId(int id) {

    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public double getCenterX() {
        return 0;
    }

    @Override
    public double getCenterY() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String getLabel() {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void refresh() {

    }

    @Override
    public int getZIndex() {
        return 1;
    }

    @Override
    public float getAlpha() {
        return 0;
    }

    @Override
    public void reset2() {

    }

    @Override
    public void translate(double x, double y) {

    }

    @Override
    public void setAlpha(float alpha) {

    }
}
