package com.valtara.timeline.bean.draft;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Draft record for one sticker. Its in and out points are long, as in the PIP entries.
 */
public class StickerDataArrayBean implements Serializable {
    private PointF anchorString;//锚点

    private String customImagePath;
    private long inPoint;
    private boolean isCustomSticer;
    private boolean isSlient;
    private long outPoint;
    private String packageId;
    private double rotation;
    private float scale;
    private PointF translationString;//translation
    private String uuid;
    private int volume;

    /**
     * Returns the stored PointF itself, not a copy, so changing its x or y changes this bean. The
     * setters likewise keep the caller's instance.
     */
    public PointF getAnchorString() {
        return anchorString;
    }

    public String getCustomImagePath() {
        return customImagePath;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public String getPackageId() {
        return packageId;
    }

    public double getRotation() {
        return rotation;
    }

    public float getScale() {
        return scale;
    }

    public PointF getTranslationString() {
        return translationString;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Accessor names follow the field spelling as it stands.
     */
    public boolean isIsCustomSticer() {
        return isCustomSticer;
    }

    public boolean isIsSlient() {
        return isSlient;
    }

    public void setAnchorString(PointF anchorString) {
        this.anchorString = anchorString;
    }

    public void setCustomImagePath(String customImagePath) {
        this.customImagePath = customImagePath;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public void setIsCustomSticer(boolean isCustomSticer) {
        this.isCustomSticer = isCustomSticer;
    }

    public void setIsSlient(boolean isSlient) {
        this.isSlient = isSlient;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTranslationString(PointF translationString) {
        this.translationString = translationString;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
