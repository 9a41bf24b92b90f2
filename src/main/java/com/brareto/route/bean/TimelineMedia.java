/*
 * Holds a video's pixel size, length in milliseconds and file path; the constructor takes the
 * length in microseconds.
 */
package com.brareto.route.bean;

import java.io.Serializable;

/** A video handed to the timeline editor. */
public class TimelineMedia implements Serializable {
    public int width;
    public int height;
    public long durationMs;
    public String mediaFilePath;

    public TimelineMedia(int width, int height, long durationUs, String mediaFilePath) {
        this.width = width;
        this.height = height;
        // Integer division drops the remainder, so 1,999,999 µs becomes 1999 ms.
        this.durationMs = durationUs / 1000;
        this.mediaFilePath = mediaFilePath;
    }
}
