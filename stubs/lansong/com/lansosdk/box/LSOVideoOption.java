package com.lansosdk.box;

import java.io.FileNotFoundException;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a video file and how it is to be used in an export: cut, crop, size, sound. */
public class LSOVideoOption {
    final String path;
    private final MediaProbe probe;
    long cutStartUs;
    long cutEndUs;
    int[] cropRect;
    private int scaleWidth;
    private int scaleHeight;
    boolean looping;
    private float audioVolume = 1f;
    private OnCustomFrameOutListener frameOutListener;

    /** Throws when the file is not there or is no video Android can read. */
    public LSOVideoOption(String path) throws Exception {
        probe = new MediaProbe(path);
        if (!probe.prepare()) {
            throw new FileNotFoundException("LSOVideoOption input path is error: " + path);
        }
        this.path = path;
        cutEndUs = probe.getDurationUs();
    }

    public int getWidth() {
        return scaleWidth > 0 ? scaleWidth : probe.getWidth();
    }

    public int getHeight() {
        return scaleHeight > 0 ? scaleHeight : probe.getHeight();
    }

    /** The span of the file used. */
    public void setCutDurationUs(long startUs, long endUs) {
        cutStartUs = Math.max(0, startUs);
        cutEndUs = endUs > cutStartUs ? endUs : probe.getDurationUs();
    }

    long getCutDurationUs() {
        return cutEndUs - cutStartUs;
    }

    public void setCropRect(int x, int y, int width, int height) {
        cropRect = new int[]{x, y, width, height};
    }

    public void setScaleSize(int width, int height) {
        scaleWidth = width;
        scaleHeight = height;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAudioMute() {
        audioVolume = 0f;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    /** The listener would get each decoded frame; no frame is decoded here. */
    public void setOnCustomFrameOutListener(OnCustomFrameOutListener listener) {
        frameOutListener = listener;
    }
}
