/*
 * Holds one video effect entry of a draft: a name and uuid, an int time range, a strength and four
 * flags, with plain accessors and no checks between fields. It is serialized as an element of
 * TimelineDraft's videoFxDataArray.
 */
package com.valtara.timeline.bean.draft;

import java.io.Serializable;

public class VideoFxDataArrayBean  implements Serializable {

    private boolean addInReverseMode;
    private boolean grayscale;
    /**
     * inPoint and outPoint are int here while the sticker and PIP beans use long, so copying a
     * long point in needs a narrowing cast, and values above 2147483647 wrap: (int) 3000000000L
     * gives -1294967296.
     */
    private int inPoint;
    private boolean isDouyin;
    private String name;
    private int outPoint;
    /**
     * Any int is accepted and it starts at 0; there is no range check.
     */
    private int strength;
    private boolean strokeOnly;
    private String uuid;

    public int getInPoint() {
        return inPoint;
    }

    public String getName() {
        return name;
    }

    public int getOutPoint() {
        return outPoint;
    }

    public int getStrength() {
        return strength;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isAddInReverseMode() {
        return addInReverseMode;
    }

    public boolean isGrayscale() {
        return grayscale;
    }

    public boolean isIsDouyin() {
        return isDouyin;
    }

    public boolean isStrokeOnly() {
        return strokeOnly;
    }

    public void setAddInReverseMode(boolean addInReverseMode) {
        this.addInReverseMode = addInReverseMode;
    }

    public void setGrayscale(boolean grayscale) {
        this.grayscale = grayscale;
    }

    public void setInPoint(int inPoint) {
        this.inPoint = inPoint;
    }

    public void setIsDouyin(boolean isDouyin) {
        this.isDouyin = isDouyin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutPoint(int outPoint) {
        this.outPoint = outPoint;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setStrokeOnly(boolean strokeOnly) {
        this.strokeOnly = strokeOnly;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
