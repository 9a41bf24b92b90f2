/*
 * Holds one clip's file path, its current and original trim points and its playback speed. Getters
 * and setters read and write them with no checks between the fields.
 */
package com.valtara.timeline.bean;

/**
 * A clip of the old sequence view: its file, the trim points shown and the original ones
 * (microseconds), and its speed.
 */
public class ClipInfo {
    private String filePath;
    private long trimIn;
    private long trimOut;
    /**
     * Stored apart from trimIn and trimOut; nothing here links the two pairs or checks that in
     * comes before out.
     */
    private long origin_trimIn;
    private long origin_trimOut;
    /**
     * Reads 0 until it is set.
     */
    private float speed;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public long getOrigin_trimIn() {
        return origin_trimIn;
    }

    public void setOrigin_trimIn(long origin_trimIn) {
        this.origin_trimIn = origin_trimIn;
    }

    public long getOrigin_trimOut() {
        return origin_trimOut;
    }

    public void setOrigin_trimOut(long origin_trimOut) {
        this.origin_trimOut = origin_trimOut;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

}
