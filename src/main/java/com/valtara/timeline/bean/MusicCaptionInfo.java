/*
 * Holds one caption's text with its start time and duration as longs, through plain accessors.
 * This class fixes no time unit; the end time is start plus duration.
 */
package com.valtara.timeline.bean;

public class MusicCaptionInfo {
    private String captionText;
    private long captionStartTime;
    private long captionDurtion;

    public long getCaptionDurtion() {
        return captionDurtion;
    }

    public long getCaptionStartTime() {
        return captionStartTime;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionDurtion(long captionDurtion) {
        this.captionDurtion = captionDurtion;
    }

    public void setCaptionStartTime(long captionStartTime) {
        this.captionStartTime = captionStartTime;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }
}
