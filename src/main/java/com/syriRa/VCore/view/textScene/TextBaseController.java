/*
 * Defines the shared base for text items drawn on an Android Canvas. Subclasses supply drawing,
 * bounding rects, scale, rotate and layout updates, a saveInfo snapshot, and the detectIn tests
 * that take touch coordinates. This base stores ids, a location and boolean flags that callers set
 * and read without further logic. It keeps the animation parameters non-null through
 * setAnimateParam and getAnimateParam. detectInChoose and detectInMirror default to false, and
 * release and mirrorContent default to doing nothing.
 */
package com.syriRa.VCore.view.textScene;

import android.graphics.Canvas;
import android.graphics.RectF;

public abstract class TextBaseController {
    /**
     * Initialized here so getAnimateParam returns a default object even before any setter call.
     */
    protected AnimateParam animateParam = new AnimateParam();
    private int parentId;
    private int childId;
    private int location;
    private boolean isVideo = false;
    private boolean isGif = false;
    protected boolean isTheme;
    private boolean isShowView = true;
    protected boolean isLock = false;
    protected boolean isLockAndHide = false;
    protected boolean tempShow = false;
    protected boolean mirror = false;
    private boolean isCopy = false;
    /**
     * Both drawText and onDraw take a Canvas, and this base calls neither, so the caller decides
     * which runs and when.
     */
    public abstract void drawText(Canvas canvas);

    public abstract RectF getZoomDstRect();

    public abstract RectF getRotateDstRect();

    public abstract boolean detectInZoom(float x, float y);

    public boolean detectInChoose(float x, float y) {
        return false;
    }

    public abstract boolean detectInRotate(float x, float y);

    public abstract boolean detectInDelete(float x, float y);

    public abstract boolean detectInAddOne(float x, float y);

    public abstract boolean detectInLocked(float x, float y);

    public boolean detectInMirror(float x, float y) {
        return false;
    }

    public abstract boolean detectInCenterX(int x);

    public abstract boolean detectInCenterY(int y);

    public abstract boolean detectInHelpBox(float x, float y);

    /**
     * After this call animateParam is never null, because a null model is swapped for a default. A
     * non-null model is stored as the given reference, with no copy, so later changes to it affect
     * this controller.
     */
    public void setAnimateParam(AnimateParam model) {
        if (model == null) {
            // keep the previous move support flag when resetting to defaults
            model = new AnimateParam();
            // The protected field can be nulled by a subclass, so the old flag is copied only when
            // an object exists. Otherwise the fresh default's own flag stays.
            if (animateParam != null) {
                model.setSupportMove(animateParam.isSupportMove());
            }
        }
        this.animateParam = model;
    }

    public abstract float getScale();

    public abstract void updateZoom(float lineLen, float currentLineLen, float px, float py, float a);

    public abstract void updateRotateAndZoom(float currentRotate, float offsetLineLength);

    public abstract void setScale(float scale);

    public abstract void setRotate(float rotate);

    public abstract float getTextRectWidth();

    public abstract void setLayoutPos(int lx, int ly);

    public abstract void updateLayoutPos(float lineLen, float currentLineLen, int width, int height);

    public abstract TextControllerInfo saveInfo();

    public abstract boolean getShowHelpBoxStatus();

    public abstract void showHelpBox(boolean isShow);

    public abstract void onDraw(Canvas canvas);

    public boolean isTheme() {
        return isTheme;
    }

    public void setIsTheme(boolean isTheme) {
        this.isTheme = isTheme;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public AnimateParam getAnimateParam() {
        // Lazily recreates a default if the protected field was cleared, so callers can always
        // rely on a non-null result.
        if (animateParam == null) {
            animateParam = new AnimateParam();
        }
        return animateParam;
    }

    public boolean isShowView() {
        return isShowView;
    }

    public void setShowView(boolean showView) {
        isShowView = showView;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public abstract boolean detectInSetTop(float x, float y);

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void release() {
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public boolean isLockAndHide() {
        return isLockAndHide;
    }

    public void setLockAndHide(boolean lockAndHide) {
        isLockAndHide = lockAndHide;
    }


    public boolean isTempShow() {
        return tempShow;
    }

    public void setTempShow(boolean tempShow) {
        this.tempShow = tempShow;
    }

    public boolean isMirror() {
        return mirror;
    }

    /**
     * setMirror only stores the flag and does not call this method, so changing the flag and
     * flipping the content are separate steps here.
     */
    public void mirrorContent() {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }
}
