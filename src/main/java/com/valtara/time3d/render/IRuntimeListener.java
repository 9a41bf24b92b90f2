package com.valtara.time3d.render;

/** Playback progress of the renderer, delivered on the main thread. */
public interface IRuntimeListener {
    /**
     * @param currentTimeUs the current position (GLDrawMain passes its milliseconds)
     * @param isEnd         true when playback wrapped back to the loop start
     */
    void onProgress(long currentTimeUs, boolean isEnd);
}
