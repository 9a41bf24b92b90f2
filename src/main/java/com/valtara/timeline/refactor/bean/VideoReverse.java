/*
 * Records whether a clip is reversed, which file the reversal produced, and the trim points
 * recorded when it was made, so invalid can tell whether that file still fits the clip.
 */
package com.valtara.timeline.refactor.bean;

/**
 * 视频逆转结构体
 */
public class VideoReverse {
    public boolean reverse;
    public String reverseFilePath;

    public long lastTrimIn;
    public long lastTrimOut;
    public long lastMinTrimIn;
    public long lastMaxTrimOut;

    public VideoReverse(boolean reverse, String reverseFilePath) {
        this.reverse = reverse;
        this.reverseFilePath = reverseFilePath;
    }

    //无逆转文件时失效；非逆转状态下裁剪点变化后失效
    public boolean invalid(long trimIn, long trimOut) {
        if (null == reverseFilePath) return true;
        if (reverse) return false;
        // trimIn must match exactly, but trimOut is compared after integer division by 100000. For
        // example, 1,250,000 and 1,299,999 both give 12 and still count as valid, while 1,300,000
        // gives 13 and invalidates.
        return !(lastTrimIn == trimIn && (lastTrimOut / 100000L) == (trimOut / 100000L));
    }
}
