/*
 * Handles progress from the ffmpeg step that writes the video's audio to wavPath. On begin it
 * stops the activity's players. On finish it starts a new VoiceRecognizer on the WAV with a
 * RecognizeCallback, which keeps this object to reach the activity and videoPath. On failure it
 * shows a toast and dismisses the progress dialog.
 */
package com.syriRa.VCore.activity.edit;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.speech.VoiceRecognizer;

import java.io.File;

/** 提取音频 */
class AudioExtractCallback extends MovieGeneratorProgressCallback {
        final CutVideoActivity activity;
        final String videoPath;
        final String wavPath;

        AudioExtractCallback(CutVideoActivity activity, String videoPath, String wavPath) {
            this.activity = activity;
            this.videoPath = videoPath;
            this.wavPath = wavPath;
        }

        @Override
        public void onBegin() {
            activity. player.stopPlayers();
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFinish(File tempVideoFile, float totalDur) {
            VoiceRecognizer recognizer = new VoiceRecognizer();
            RecognizeCallback callback = new RecognizeCallback(this);
            recognizer.start(wavPath, activity, callback);
        }

        @Override
        public void onFail(int errCode) {
            ToastUtils2.showShort("音乐提取失败，换个视频试试?");
            activity. dismissProgress();
        }
    }
