/*
 * Serializable bundle of chat bubble layout settings: horizontal padding, vertical padding, corner
 * radius and a content-display value, each kept next to a separate progress number. Getters and
 * setters store and return the ints as given, with no range checks and no conversion between a
 * value and its progress.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import java.io.Serializable;

public class WeChatPaddingBean implements Serializable {

    /**
     * 聊天气泡的内边距设置
     */
    private int leftRight = 9;
    /**
     * Most value and progress defaults differ, for example topBottom 13 against progress 6 and
     * contentDisplay 45 against 20, so one cannot be derived from the other here. Only leftRight
     * and radius start equal to their progress.
     */
    private int topBottom = 13;
    private int radius = 3;
    private int contentDisplay = 45;
    private int leftRightProgress = 9;
    private int topBottomProgress = 6;
    private int radiusProgress = 3;
    private int contentDisplayProgress = 20;

    public int getContentDisplay() {
        return contentDisplay;
    }

    public int getContentDisplayProgress() {
        return contentDisplayProgress;
    }

    public int getLeftRight() {
        return leftRight;
    }

    public int getLeftRightProgress() {
        return leftRightProgress;
    }

    public int getRadius() {
        return radius;
    }

    public int getRadiusProgress() {
        return radiusProgress;
    }

    public int getTopBottom() {
        return topBottom;
    }

    public int getTopBottomProgress() {
        return topBottomProgress;
    }

    public void setContentDisplay(int contentDisplay) {
        this.contentDisplay = contentDisplay;
    }

    public void setContentDisplayProgress(int contentDisplayProgress) {
        this.contentDisplayProgress = contentDisplayProgress;
    }

    public void setLeftRight(int leftRight) {
        this.leftRight = leftRight;
    }

    public void setLeftRightProgress(int leftRightProgress) {
        this.leftRightProgress = leftRightProgress;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setRadiusProgress(int radiusProgress) {
        this.radiusProgress = radiusProgress;
    }

    public void setTopBottom(int topBottom) {
        this.topBottom = topBottom;
    }

    public void setTopBottomProgress(int topBottomProgress) {
        this.topBottomProgress = topBottomProgress;
    }
}
