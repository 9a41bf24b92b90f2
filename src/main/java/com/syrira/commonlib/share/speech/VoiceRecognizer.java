/*
 * Transcribes a WAV file with the iFlytek recognizer. start creates a recognizer, applies the
 * parameters, reads the whole file, writes it in one call and stops listening. Results then arrive
 * asynchronously in recognizerListener. handleResult stores each chunk by its sn and, on the final
 * chunk, splits the joined text into clause fragments for the callback. release destroys the
 * recognizer and drops the callback, so each run needs a new start with its callback.
 */
package com.syrira.commonlib.share.speech;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognizer {

    private SpeechRecognizer recognizer;
    private SpeechCallback callback;
    /**
     * Insertion order keeps the joined text in arrival order; a repeated sn overwrites its text
     * but keeps its original position.
     */
    private HashMap<String, String> results = new LinkedHashMap<>();
    private String engineType = "cloud";
    /**
     * Holds the return value of the latest startListening call; 0 means listening began.
     */
    int errorCode = 0;

    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int error) {
            // Only a nonzero init code is reported; a successful init is silent.
            if (error != 0) {
                if(callback != null) {
                    callback.onInitFailed(error);
                }
            }
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            handleResult(results);

            if(isLast) {
                // Released only after handleResult has delivered the final callbacks, because
                // release clears the callback.
                release();
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e("ERROR", error.getPlainDescription(true));
            if(callback != null) {
                callback.onFailure();
                callback.onComplete();
            }
            // Called after the callbacks for the same reason: release nulls callback.
            release();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    private void release() {
        if(recognizer != null) {
            recognizer.destroy();
        }
        callback = null;
    }

    private void handleResult(RecognizerResult results) {
        String text = ResultParser.parseText(results.getResultString());

        // If the JSON fails to parse, sn stays null and isLast stays false, so the chunk is stored
        // under a null key and this call delivers nothing to the callback.
        String sn = null;
        // 读取json结果中的sn字段
        boolean isLast = false;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            isLast = resultJson.optBoolean("ls");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.results.put(sn, text);

        // The full text is rebuilt from every stored chunk on each call, not appended
        // incrementally.
        StringBuffer sb = new StringBuffer();
        for(String key : this.results.keySet()) {
            sb.append(this.results.get(key));
        }

        if(isLast) {
            ArrayList<String> usefulParts = new ArrayList<>();
            // Splits on Chinese and ASCII punctuation, so "你好，世界。" gives ["你好", "世界"]; empty
            // pieces from adjacent marks are dropped below.
            String[] parts = sb.toString().split("[。，？！,.?!]");
            if(parts != null && parts.length > 0) {
                for(String part : parts) {
                    if(!TextUtils.isEmpty(part)) {
                        usefulParts.add(part);
                    }
                }
            }

            if(callback != null) {
                // With no non-empty fragment the run counts as a failure; onComplete follows in
                // both cases.
                if(usefulParts.size() > 0) {
                    callback.onResult2(usefulParts, sb.toString());
                } else {
                    callback.onFailure();
                }
                callback.onComplete();
            }
        }
    }

    /**
     * Needs the recognizer created in start; calling it before start dereferences null.
     */
    public void applyParameters() {
        recognizer.setParameter("params", null);
        recognizer.setParameter("engine_type", engineType);
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("timeout", "30000");
        recognizer.setParameter("vad_bos", "10000");
        recognizer.setParameter("vad_eos", "10000");
        recognizer.setParameter("asr_ptt", "1");

        recognizer.setParameter("audio_format", "wav");
    }

    public void start(String wavFilePath, Activity activity, SpeechCallback callback) {
        // A fresh recognizer is created per run because release destroys the previous one.
        recognizer = SpeechRecognizer.createRecognizer(activity, initListener);
        this.callback = callback;
        // Cleared so chunks from an earlier run are not joined into this one.
        results.clear();
        applyParameters();
        recognizer.setParameter("audio_source", "-1");
        recognizer.setParameter("asr_audio_path", wavFilePath);

        // read the wave data from file
        if((errorCode = recognizer.startListening(recognizerListener)) == 0) {
            // start to move the wave data to recognizer for processing
            byte[] buffer = AudioFileReader.readBytes(wavFilePath);
            // When the file cannot be read, listening is cancelled and only onAudioError fires,
            // with no onComplete.
            if(buffer != null) {
                if(callback != null) {
                    callback.onStart();
                }
                // The whole file goes in one write, and stopListening marks the end of input;
                // recognition results come later through recognizerListener.
                recognizer.writeAudio(buffer, 0, buffer.length);
                recognizer.stopListening();
            } else {
                recognizer.cancel();
                if(callback != null) {
                    callback.onAudioError();
                }
                release();
            }
        } else {
            // A failed startListening releases silently; the code is left in errorCode and no
            // callback fires.
            release();
        }
    }

    /**
     * In a normal run onStart comes before the audio is written, then either onResult2 or
     * onFailure, and onComplete last.
     */
    public interface SpeechCallback {
        void onInitFailed(int errorCode);
        void onStart();
        void onResult2(ArrayList<String> normalMessages, String allMessage);
        void onFailure();
        void onComplete();
        void onAudioError();
    }
}
