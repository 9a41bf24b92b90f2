/*
 * Handles speech recognition events for the audio extracted by AudioExtractCallback, reaching the
 * activity and the video path through that callback. A result and a failure both open the subtitle
 * editor for the video, the failure with a single placeholder line. Completion dismisses the
 * progress dialog that recognizeSubtitles showed.
 */
package com.syriRa.VCore.activity.edit;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.speech.VoiceRecognizer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

class RecognizeCallback implements VoiceRecognizer.SpeechCallback{
        final AudioExtractCallback extractCallback;

        RecognizeCallback(AudioExtractCallback callback) {
            this.extractCallback = callback;
        }

        @Override
        public void onStart() {
            MobclickAgent.onEvent(extractCallback. activity. getApplicationContext(), "click_xun_fei_sdk_detect");
            ToastUtils2.showShort(extractCallback. activity.getString(R.string.text_begin_recognizer));
        }

        @Override
        public void onResult2(ArrayList<String> results, String json) {
            extractCallback. activity.openSubtitleEditor(results, extractCallback.videoPath);
        }

        @Override
        public void onFailure() {
            // A failure still continues to the editor, carrying one placeholder line in place of
            // recognized text.
            ArrayList<String> result = new ArrayList<>();
            result.add("识别内容为空");
            extractCallback.activity.openSubtitleEditor(result, extractCallback.videoPath);
        }

        @Override
        public void onComplete() {
            extractCallback. activity. dismissProgress();
        }

        @Override
        public void onAudioError() {
            ToastUtils2.showShort("读取音频流失败");
        }

        @Override
        public void onInitFailed(int errorCode) {
            ToastUtils2.showShort("初始化失败，错误码：" + errorCode);
        }
    }
