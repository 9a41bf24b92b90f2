/*
 * Holds an int progress value and pushes each new value to the listener given at construction,
 * synchronously inside setProgress.
 */
package com.syriRa.VCore.activity.edit.music_page;

public class ProgressTracker {
    private final ProgressListener listener;
    private int progress;

    interface ProgressListener {
        void onUpdate(int progress);
    }

    ProgressTracker(ProgressListener listener) {
        this.listener = listener;
    }

    int getProgress() {
        return progress;
    }

    void setProgress(int p) {
        this.progress = p;
        listener.onUpdate(p);
    }
}
