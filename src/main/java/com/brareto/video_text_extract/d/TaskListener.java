/*
 * Per-task FFmpeg callbacks with empty defaults, so callers override only what they need.
 */
package com.brareto.video_text_extract.d;

public class TaskListener {
    public void onFailure(String message) {
    }

    public void onProgress(String progress) {
    }

    public void onComplete() {
    }

    public void onSuccess(String statistics) {
    }
}
