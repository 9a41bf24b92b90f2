/*
 * Serializable timed text section holding its text, start and end times as ints, and a list of
 * per-word timings.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

public class TimeTxtBean implements Serializable {

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getSectionTxt() {
        return sectionTxt;
    }

    public void setSectionTxt(String sectionTxt) {
        this.sectionTxt = sectionTxt;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show in this object;
     * there is no setter for words here, so it is filled only by means outside these methods.
     */
    public List<TimeWordBean> getWords() {
        return words;
    }

    @Override
    public String toString() {
        return "TimeTxtBean{" +
                "sectionTxt='" + sectionTxt + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                " words='" + (words != null ? words.toString() : "null") +
                '}';
    }

    private String sectionTxt;
    private int beginTime;
    private int endTime;
    private List<TimeWordBean> words;
}
