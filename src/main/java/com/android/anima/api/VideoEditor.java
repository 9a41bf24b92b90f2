/*
 * Entry points for three video jobs, each of which builds a composer and starts it straight away.
 * The jobs are: overlaying a VideoAnimationDrawable over a frame range, replacing the audio while
 * writing a cover image, and replacing the soundtrack. Each method hands its file paths, settings
 * and the given callback to the composer.
 */
package com.android.anima.api;

import com.android.anima.scene.composer.AddVideoAnimationComposer;
import com.android.anima.scene.composer.ChangeCoverAudioComposer;
import com.android.anima.scene.composer.ChangeMusicComposer;

public class VideoEditor {
    /**
     * 对视频加入动画效果
     */
    public void addAnimationForVideo(String inputFileName, String destFileName,
            int startAnimationFrame, int endAnimationFrame, boolean fadeOutAnimation,
            VideoAnimationDrawable mDrawable, float scaleRatio,
            MovieGeneratorProgressCallback callback) {
        // The frame bounds, the fade-out flag and scaleRatio are passed through unchanged, and the
        // composer alone decides how they are applied.
        AddVideoAnimationComposer composer = new AddVideoAnimationComposer(inputFileName,
                destFileName, startAnimationFrame, endAnimationFrame, fadeOutAnimation, mDrawable,
                scaleRatio, callback);
        composer.start();
    }

    public void changeCoverAndAudio(String inputFileName, AudioConfig mConfig, String outputFile,
            String outputCoverFile, float coverStartTime,
            MovieGeneratorProgressCallback callback) {
        ChangeCoverAudioComposer composer = new ChangeCoverAudioComposer(inputFileName, mConfig,
                outputFile, outputCoverFile, callback);
        // The cover start time is set on the composer before start, so it is in place when the job
        // begins.
        composer.setCoverStartTime(coverStartTime).start();
    }

    /**
     * 给视频加入配音
     */
    public void changeMusic(String inputFileName, AudioConfig mConfig, String destFileName,
            MovieGeneratorProgressCallback callback) {
        ChangeMusicComposer composer = new ChangeMusicComposer(inputFileName, mConfig, destFileName,
                callback);
        composer.start();
    }
}
