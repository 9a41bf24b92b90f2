/*
 * Immutable holder of an audio file path with its start offset and duration, both in seconds, set
 * once in the constructor and read through getters.
 */
package com.android.anima.api;

public class AudioConfig {
    /**
     * 音频文件地址
     */
    private String mAudioPath;

    /**
     * 音频 起始位置
     */
    private float mSeekS;

    /**
     * 音频的时长
     */
    private float mDurationS;

    public AudioConfig(String mAudioPath, float mSeekS, float mDurationS) {
        this.mAudioPath = mAudioPath;
        this.mSeekS = mSeekS;
        this.mDurationS = mDurationS;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public float getDurationS() {
        return mDurationS;
    }

    public float getSeekS() {
        return mSeekS;
    }
}
