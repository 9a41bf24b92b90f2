/*
 * Two-step cutter contract: prepare sets up the cut and output path and returns false on failure;
 * cut then runs it and reports through the callback.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import com.android.anima.api.MovieGeneratorProgressCallback;

public interface VideoCutter {
    void cut(MovieGeneratorProgressCallback progressCallback);

    boolean prepare(VideoTrimmerView.VideoCutInfo cutInfo, String outputPath);
}
