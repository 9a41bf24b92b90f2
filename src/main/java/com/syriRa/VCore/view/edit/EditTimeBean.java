/*
 * Carries one text item's start and end times, in the time units that EditParams scales to pixels,
 * together with its text, its style and whether the end time can be edited.
 */
package com.syriRa.VCore.view.edit;

import com.android.anima.model.ShotImageTextStyle;

import java.io.Serializable;

/**
 * 描述文本一些列信息
 */
public class EditTimeBean implements Serializable {
    private float startTime;
    private float endTime;
    private String text;

    private ShotImageTextStyle shotImageTextStyle;
    /**
     * False by default, so only a start arrow is drawn until it is set.
     */
    private boolean isNeedEditEndTime = false;

    public float getEndTime() {
        return endTime;
    }

    public ShotImageTextStyle getShotImageTextStyle() {
        return shotImageTextStyle;
    }

    public float getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedEditEndTime() {
        return isNeedEditEndTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setIsNeedEditEndTime(boolean needEditEndTime) {
        isNeedEditEndTime = needEditEndTime;
    }

    public void setShotImageTextStyle(ShotImageTextStyle shotImageTextStyle) {
        // The text is taken from the style's photo description, replacing any earlier setText
        // value; a null style throws here.
        this.text = shotImageTextStyle.getPhotoDesc();
        this.shotImageTextStyle = shotImageTextStyle;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }
}
