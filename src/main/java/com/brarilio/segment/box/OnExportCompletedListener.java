/*
 * A callback that receives the output file path once an export finishes.
 */
package com.brarilio.segment.box;

public interface OnExportCompletedListener {
    void onLanSongSDKExportCompleted(String outputPath);
}
