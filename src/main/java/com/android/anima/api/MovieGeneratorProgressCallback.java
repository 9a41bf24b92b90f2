package com.android.anima.api;

import java.io.File;

/**
 * Only the four abstract methods must be written; the others default to doing nothing.
 * generateMovie hands this object to a VideoComposer that runs on a new thread, so calls arrive
 * off the main thread.
 */
public abstract class MovieGeneratorProgressCallback {

    /**
     * 视频生产过程中的进度
     */
    public abstract void onProgress(float val);

    /**
     * 音频的进度回调：
     * 进度和最终需要获取的长度
     * doneS
     * destS
     */
    public void onAudioProgress(long doneS, long destS) {
    }

    /**
     * 生成视频的开始时执行方法
     */
    public abstract void onBegin();


    /**
     * 生成视频的结束
     */
    public abstract void onFinish(File videoFile, float progress);


    /**
     * 生成视频的失败, 错误码为
     * {@link AniConstants#CODE_MOVIE_GENERATOR_ERROR_OTHER}                    //其他错误
     * {@link AniConstants#CODE_MOVIE_GENERATOR_ERROR_AUDIO_FILE_NOT_EXIST}     //传入音频文件不存在
     * {@link AniConstants#CODE_MOVIE_GENERATOR_ERROR_CREATE_AUDIO_DECODER_FAIL} //创建音频解码器失败
     * {@link AniConstants#CODE_MOVIE_GENERATOR_ERROR_AUDIO_FORMAT_INCORRECT}   //系统不支持该音频格式
     */
    public abstract void onFail(int flag);


    // 进度状态回调
    public void onProgressVideo(float progress) {
    }

    // 结束回调
    public void onFinishVideo(File videoFile, float duration, AudioComposeConfig composeConfig) {
    }
}
