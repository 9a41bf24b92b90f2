/*
 * Callback contract reporting float progress, a ready output path string, or a cancel notice.
 */
package com.brareto.route.callback;

public interface ProgressListener {
    void onPathReady(String outputPath);
    void onCancel();
    void onProgress(float progress);
}
