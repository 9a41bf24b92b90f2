/*
 * Pairs a recording's file path with a volume. The constructor sets both, and the setters may
 * replace either later.
 */
package com.syriRa.VCore.entity;

public class Recorder {
    private String recorderPath;
    /**
     * Stored as given. No range is enforced, so negative or very large values pass through
     * unchanged.
     */
    private float recorderVolume;

    /**
     * Requires both values up front; the class has no no-arg constructor.
     */
    public Recorder(String recorderPath, float recorderVolume) {
        this.recorderPath = recorderPath;
        this.recorderVolume = recorderVolume;
    }

    public String getRecorderPath() {
        return recorderPath;
    }

    public float getRecorderVolume() {
        return recorderVolume;
    }

    public void setRecorderPath(String recorderPath) {
        this.recorderPath = recorderPath;
    }

    public void setRecorderVolume(float recorderVolume) {
        this.recorderVolume = recorderVolume;
    }
}
