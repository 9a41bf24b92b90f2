/*
 * Time span in seconds tagged with a section index; the start is inclusive and the end exclusive.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import java.io.Serializable;

public class TimeRange implements Serializable {
    private float startTimeS; // 开始时间
    private float endTimeS;   // 结束时间

    public TimeRange() {
    }

    public TimeRange(float startTimeS, float endTimeS, int sectionIndex) {
        this.startTimeS = startTimeS;
        this.endTimeS = endTimeS;
        this.sectionIndex = sectionIndex;
    }

    private int sectionIndex;

    public float getEndTimeS() {
        return endTimeS;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public float getStartTimeS() {
        return startTimeS;
    }

    public boolean isTimeInRange(float time) {
        // For a range of 1 to 2, time 1 is inside and 2 is not, so two ranges sharing a bound
        // never both match it.
        return this.startTimeS <= time && time < this.endTimeS;
    }


    public void setEndTimeS(float endTimeS) {
        this.endTimeS = endTimeS;
    }

    public void setStartTimeS(float startTimeS) {
        this.startTimeS = startTimeS;
    }

}
