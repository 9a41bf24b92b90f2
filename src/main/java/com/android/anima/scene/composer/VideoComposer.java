package com.android.anima.scene.composer;

import android.text.TextUtils;

import com.android.anima.api.AniConstants;
import com.android.anima.api.AudioComposeConfig;
import com.android.anima.api.AudioConfig;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.VideoConfig;
import com.android.anima.scene.BaseScenePlayer;

import java.io.File;

/**
 * Writes a scene out as an MP4, one frame drawn by the scene for each of its frame indexes. With
 * useHard the scene draws straight on the encoder's input surface, otherwise on an image that is
 * converted for the encoder. The music is not encoded here: when the scene has music,
 * onFinishVideo hands its part (path, start, length) to the caller, who mixes it in; without
 * music onFinish is called.
 */
public class VideoComposer {
    private final String outputPath;
    private final BaseScenePlayer scene;
    private final MovieGeneratorProgressCallback callback;
    private final boolean useHard;
    private final float bitRatio;
    private final VideoConfig videoConfig;

    public VideoComposer(String outputPath, BaseScenePlayer scene, MovieGeneratorProgressCallback callback,
                         boolean useHard, float bitRatio, VideoConfig videoConfig) {
        this.outputPath = outputPath;
        this.scene = scene;
        this.callback = callback;
        this.useHard = useHard;
        this.bitRatio = bitRatio;
        this.videoConfig = videoConfig;
    }

    /**
     * Runs on the caller's thread until the file is written or the encoding fails; every outcome
     * reaches the callback.
     */
    public void compose() {
        callback.onBegin();
        AudioConfig audio = scene.getAudioConfig();
        String audioPath = audio.getAudioPath();
        if (!TextUtils.isEmpty(audioPath) && !new File(audioPath).exists()) {
            callback.onFail(AniConstants.CODE_MOVIE_GENERATOR_ERROR_AUDIO_FILE_NOT_EXIST);
            return;
        }
        int frameCount = scene.getFrameCount();
        FrameEncoder encoder = null;
        try {
            encoder = new FrameEncoder(outputPath, videoConfig.getCanvasWidth(), videoConfig.getCanvasHeight(),
                    bitRatio, useHard);
            for (int i = 0; i < frameCount; i++) {
                scene.renderFrame(encoder.getSurface(), i);
                encoder.frameDrawn();
                callback.onProgress((i + 1f) / frameCount);
            }
            encoder.finish();
        } catch (Exception e) {
            e.printStackTrace();
            if (encoder != null) {
                encoder.release();
            }
            callback.onFail(AniConstants.CODE_MOVIE_GENERATOR_ERROR_OTHER);
            return;
        }
        File videoFile = new File(outputPath);
        float durationS = frameCount * 1f / FrameEncoder.FPS;
        if (TextUtils.isEmpty(audioPath)) {
            callback.onFinish(videoFile, durationS);
        } else {
            callback.onFinishVideo(videoFile, durationS,
                    new AudioComposeConfig(audioPath, audio.getSeekS(), durationS, durationS));
        }
    }
}
