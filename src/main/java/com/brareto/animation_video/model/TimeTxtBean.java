/*
 * A section of text with int begin and end times. It is Serializable, and its toString prints all
 * three fields.
 */
package com.brareto.animation_video.model;

import java.io.Serializable;

public class TimeTxtBean implements Serializable {
    private String sectionTxt;
    /**
     * The setters accept any values, and nothing links beginTime to endTime.
     */
    private int beginTime;
    private int endTime;

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSectionTxt() {
        return sectionTxt;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setSectionTxt(String sectionTxt) {
        this.sectionTxt = sectionTxt;
    }


    @Override
    public String toString() {
        return "TimeTxtBean{" +
                "sectionTxt='" + sectionTxt + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                '}';
    }
}
