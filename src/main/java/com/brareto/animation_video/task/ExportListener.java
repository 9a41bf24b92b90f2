/*
 * Callbacks for an export job: a start signal, an integer progress rate, and the output File.
 */
package com.brareto.animation_video.task;

import java.io.File;

public interface ExportListener {

    void onStart();

    void onProgress(int rate);

    void onFinish(File file);
}
