/*
 * Describes one picture placed in a movie scene. Subclasses supply the source area, the layout
 * area, the file path, and how offset and scale change the layout. The base class holds the
 * background and effect settings that every kind shares; these keep their defaults (no enum, no
 * blur or fade, zero radius and transparency, no shape path) until a setter runs.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

import java.io.Serializable;

public abstract class LayoutInfo implements Serializable {
    private BackgroundEnum bgEnum; //几个背景的枚举 、黑 白 虚化、缩放放大

    public enum BackgroundEnum {
        BLACK_WHITE, BLURRY, NORMAL, DUAL_SCREEN, SINGLE_SCREEN
    }


    /**
     * Region of the picture to use; getLayoutRect gives the region it occupies in the scene.
     */
    public abstract Rect getSrcRect();

    public abstract Rect getLayoutRect();

    public abstract String getPath();

    /**
     * PicLayoutInfo moves its layout rectangle here and multiplies it in scale; MaskLayoutInfo
     * leaves it unchanged.
     */
    public abstract void offset(int x, int y);

    public abstract void scale(float factor);

    //边框形状路径
    private String shapePicPath;
    // 是否有虚化背景
    private boolean isBlur = false;
    private boolean isFade = false;
    // 虚化的强度
    private int blurRadius = 0;
    // 虚化的透明度
    private int transparency = 0;

    //是否是多窗口的图片
    private boolean isMultiScreen;


    public BackgroundEnum getBgEnum() {
        return bgEnum;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public String getShapePicPath() {
        return shapePicPath;
    }

    public int getTransparency() {
        return transparency;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public boolean isFade() {
        return isFade;
    }

    public boolean isMultiScreen() {
        return isMultiScreen;
    }

    public void setBgEnum(BackgroundEnum bgEnum) {
        this.bgEnum = bgEnum;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setFade(boolean fade) {
        isFade = fade;
    }

    public void setMultiScreen(boolean multiScreen) {
        isMultiScreen = multiScreen;
    }

    public void setShapePicPath(String shapePicPath) {
        this.shapePicPath = shapePicPath;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
