/*
 * Links a text entry to the ShotImage whose timing it shows. Start and end times are not stored
 * here: every getter and setter passes straight through to the shot image, so edits made by the
 * timeline change the shot directly. setShotImageTextStyle must be called before any time
 * accessor, because until then the shot image is null.
 */
package com.syriRa.VCore.activity.quick_txt;

import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;

import java.io.Serializable;

public class TimeTxtBean implements Serializable {
    /**
     * A flag that is only stored and read here; nothing in this class acts on it.
     */
    private boolean isNeedEditEndTime = false;
    private ShotImage shotImage;
    private ShotImageTextStyle shotImageTextStyle;
    private String text;


    public float getEndTime() {
        return shotImage.getEndTimeS();
    }

    public ShotImage getShotImage() {
        return shotImage;
    }

    public ShotImageTextStyle getShotImageTextStyle() {
        return shotImageTextStyle;
    }

    public float getStartTime() {
        return shotImage.getStartTimeS();
    }

    public String getText() {
        return text;
    }

    public boolean isNeedEditEndTime() {
        return this.isNeedEditEndTime;
    }

    public void setEndTime(float endTime) {
        shotImage.setEndTimeS(endTime);
    }

    public void setIsNeedEditEndTime(boolean isNeedEditEndTime) {
        this.isNeedEditEndTime = isNeedEditEndTime;
    }

    /**
     * Sets the text from the style's photo description; a later setText call replaces it without
     * changing the style.
     */
    public void setShotImageTextStyle(ShotImageTextStyle shotImageTextStyle, ShotImage shotImage) {
        this.text = shotImageTextStyle.getPhotoDesc();
        this.shotImageTextStyle = shotImageTextStyle;
        this.shotImage = shotImage;

    }

    public void setStartTime(float startTime) {
        this.shotImage.setStartTimeS(startTime);
    }

    public void setText(String text) {
        this.text = text;
    }
}
