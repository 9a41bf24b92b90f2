/*
 * Defines the shared contract for an element on a drawing canvas: subclasses supply hit testing,
 * geometry, touch and gesture handling and drawing. The base keeps the selection, editing,
 * visibility, flip and move flags those subclasses read and write. The flags are protected so
 * subclasses change them directly; of the fields, only moved has a public setter.
 */
package com.syrira.green_video.util.textScene;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class BaseTextScene {
    private int type;
    private int index;//在容器的位置
    private boolean locked = false;//是否固定
    private boolean enabled = true;//是否可用
    /**
     * Has no initializer, so it starts false, unlike enabled; an element stays invisible until a
     * subclass sets it.
     */
    protected boolean visible;//是否可见
    protected boolean selected = false;//是否被选中
    protected boolean editing = false;//是否正在编辑中
    protected boolean flipped = false;//内容是否翻转
    protected boolean moved = false;//标签是否移动过

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public abstract boolean onTouchDown(int point);

    public abstract boolean onTouchUp(int point);

    /**
     * Ignores single taps and returns false, so a subclass that doesn't override it never reports
     * the tap as handled.
     */
    public boolean onSingleTap(float x, float y){
        return false;
    }

    /**
     * Same default as single tap: a double tap is not consumed unless a subclass overrides this.
     */
    public boolean onDoubleTap(float x, float y){
        return false;
    }

    public abstract void onSizeChanged(int newW, int newH);

    public abstract void setAlpha(float alpha);

    public abstract void setRotation(float rotation);

    public abstract void setSelectable(boolean isSelectable);

    public abstract void setPosition(float cx, float cy, int w, int h);

    /**
     * 将图形移动到新的位置 (cx, cy)
     */
    public abstract void moveTo(float cx,float cy);

    public abstract void setBounds(float x0, float y0, float w, float h, float rotation);

    public abstract boolean onPressStart(float x, float y);

    public abstract boolean onLongPress(float x, float y);

    public abstract boolean onTouchMove(float x, float y);

    public abstract boolean onTouchEnd(float x, float y);

    public abstract boolean contains(float x, float y);

    public abstract boolean isEmpty();

    /**
     * Does nothing here, so calling it on a subclass without its own override has no effect.
     */
    public void release() {}

    public abstract float getRotation();

    public abstract RectF getBounds();

    public abstract RectF getClipRect();

    public abstract void draw(Canvas canvas);

    public abstract boolean onHover(float x, float y);

    public abstract TextControllerInfo getInfo();
}
