/*
 * Serializable record of one lyric line: its text and the begin and end times bounding it.
 */
package com.syriRa.VCore.entity.draft.music_template;

import java.io.Serializable;

public class Lyrics implements Serializable {
    public double beginTime; //开始时间
    public double endTime; //结束时间
    public String text; //歌词

    public Lyrics(double beginTime, double endTime, String text) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.text = text;
    }

}
