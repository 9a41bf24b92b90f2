/*
 * Holds one audio source for mixing: a file path, the start offset and length in seconds of the
 * slice to use, a volume in percent and an audio flag. Only the volume can change after
 * construction.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import com.syriRa.VCore.activity.edit.FFmpegUtil;

public class AudioClipInfo {
    private final String path;
    private final float startS;
    private final float durationS;

    /**
     * Percent, where 100 keeps the level; buildAudioMixFilter divides it by 100, so 50 becomes
     * 0.5.
     */
    private int volume = 100;
    private boolean hasAudio;

    public AudioClipInfo(String path, int volume) {
        // Takes the slice from zero to the whole file length that FFmpegUtil reports.
        this(path, 0, FFmpegUtil.getDurationSeconds(path), volume);
    }

    public AudioClipInfo(String path, float startS, float durationS, int volume) {
        this(path, startS, durationS, volume, false);
    }

    public AudioClipInfo(String path, float startS, float durationS, int volume, boolean hasAudio) {
        this.path = path;
        this.startS = startS;
        this.durationS = durationS;
        this.volume = volume;
        this.hasAudio = hasAudio;
    }

    public float getDurationS() {
        return durationS;
    }

    public String getPath() {
        return path;
    }

    public float getStartS() {
        return startS;
    }

    public int getVolume() {
        return volume;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
