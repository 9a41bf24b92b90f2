/*
 * Abstract base for one item on the sticker canvas: subclasses draw it, answer hit tests for its
 * helper box and its controls, and apply moves, zooms and rotations. This class itself holds only
 * plain flags for lock, lock-and-hide, temporary show, mirror and visibility, plus a stored
 * location. FaceTextStickerView calls the detect methods on touch-down to choose an action and the
 * update methods on later moves. Being Serializable, these flags go with the object when it is
 * serialized.
 */
package com.brareto.changeface.textScene;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.io.Serializable;

public abstract class FaceTextBaseController implements Serializable {
    private boolean isShowView = true;  //用来替换setVisibility的功能。

    /**
     * While true, the view ignores every control of the item except the lock control.
     */
    protected boolean isLock = false; // 锁的状态，true锁上，false开

    /**
     * The view skips drawing an item with this set unless tempShow is also true.
     */
    protected boolean isLockAndHide=false;//锁定并隐藏

    protected boolean tempShow=false;//用来保存临时显示的状态

    private int location;
    protected boolean mirror = false; //左右镜像
    public abstract void onDraw(Canvas canvas);
    /**
     * 做一些释放操作
     */
    public void release() {

    }

    /**
     *画字
     */
    public abstract void drawText(Canvas canvas);
    /**
     * 是否在缩放箭头那里
     */
    public abstract boolean detectInZoom(float x, float y);

    /**
     * Returns false here, so the choose control never matches unless a subclass overrides it; the
     * view tests it after rotate and before the helper box.
     */
    public boolean detectInChoose(float x, float y) {
        return false;
    }

    public abstract boolean getShowHelpBoxStatus();

    public abstract boolean detectInDelete(float x, float y);

    public abstract boolean detectInSetTop(float x, float y);

    /**
     * Returns false here, so mirroring is reachable only in subclasses that override it.
     */
    public boolean detectInMirror(float x, float y) {
        return false;
    }

    public abstract boolean detectInAddOne(float x, float y);

    public abstract boolean detectInLocked(float x, float y);

    /**
     * 是否在矩形框内
     */
    public abstract boolean detectInHelpBox(float x, float y);

    /**
     * 是否在旋转按钮内
     */
    public abstract boolean detectInRotate(float x, float y);

    /**
     * 是否在画布的竖中线
     */
    public abstract boolean detectInCenterX(int canvasWidth);

    /**
     * 是否在画布的横中线
     */
    public abstract boolean detectInCenterY(int canvasHeight);

    /**
     * The view passes per-event offsets, not absolute positions, together with its current width
     * and height.
     */
    public abstract void updateLayoutPos(float offsetX, float offsetY, int canvasWidth, int canvasHeight);

    /**
     * 更新缩放（帮助框的缩放箭头）
     *  @param curTouchX 当前x坐标
     *  @param curTouchY 当前y坐标
     */
    public abstract void updateZoom(float curTouchX, float curTouchY,
                                    float lastTouchX, float lastTouchY,
                                    float lastTextRectWidth);

    /**
     * Receives offsets, not coordinates: on the first move they are measured from the rotate
     * handle's center, and after that from the previous touch.
     */
    public abstract void updateRotateAndZoom(float curTouchX, float curTouchY);

    /**
     * 返回缩放的目标Rect
     */
    public abstract RectF getZoomDstRect();

    /**
     * 返回旋转的目标Rect
     */
    public abstract RectF getRotateDstRect();

    /**
     * 返回当前帮助框的宽度
     */
    public abstract float getTextRectWidth();

    public abstract float getScale();

    public abstract void setScale(float scale);

    public abstract void setRotate(float rotate);



    /**
     * 显示帮助框
     *
     * @param show
     */
    public abstract void showHelpBox(boolean show);

    /**
     * 设置在画布中的位置
     */
    public abstract void setLayoutPos(int left, int top);

    public abstract FacePhotoController saveInfo();

    public void mirrorContent(){

    }

    public int getLocation() {
        return location;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isLockAndHide() {
        return isLockAndHide;
    }

    public boolean isMirror() {
        return mirror;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public boolean isTempShow() {
        return tempShow;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setLockAndHide(boolean lockAndHide) {
        isLockAndHide = lockAndHide;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setShowView(boolean showView) {
        isShowView = showView;
    }

    public void setTempShow(boolean tempShow) {
        this.tempShow = tempShow;
    }
}
