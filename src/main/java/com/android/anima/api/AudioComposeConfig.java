/*
 * Immutable holder for one audio composition request: a file path, a start offset in seconds and
 * two durations in seconds.
 */
package com.android.anima.api;

public class AudioComposeConfig {
    /**
     * 音频路径
     */
    private String audioPath;
    /**
     * 截取的秒数开始位置
     */
    private float seekS;


    private float destDurationS;

    /**
     * seekS需要的截取的长度
     */
    private float audioDurationS;

    /**
     * The constructor takes audioDurationS before destDurationS, the reverse of the field order,
     * so callers must pass them in that position.
     */
    public AudioComposeConfig(String audioPath, float seekS, float audioDurationS, float destDurationS) {
        this.audioPath = audioPath;
        this.seekS = seekS;
        this.audioDurationS = audioDurationS;
        this.destDurationS = destDurationS;
    }

    public float getAudioDurationS() {
        return audioDurationS;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public float getDestDurationS() {
        return destDurationS;
    }

    public float getSeekS() {
        return seekS;
    }
}
