/*
 * Receives error, progress, success and completion events from the FFmpeg segment runner.
 */
package com.brareto.video_text_extract.d;

import java.io.File;

public interface ExtractCallback {
    void onError(int code);

    void onProgress(float progress);

    void onSuccess(File destDir, float videoDuration);

    void onComplete();
}
