package com.valtara.timeline.util.ffmpeg;

import java.io.File;

/**
 * Progress of an FfmpegToolsNew job: onBegin, onProgress (0..1), then onFinish or onFail.
 */
public abstract class MovieGeneratorProgressCallbackNew {
    public abstract void onBegin();

    public abstract void onProgress(float progress);

    public abstract void onFinish(File file, float duration);

    public abstract void onFail(int errorCode);
}
