package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek's SpeechSynthesizer (com.iflytek.cloud). The app only sets one up, to learn
 * that the speech service answers, and stops and frees it; speaking is done elsewhere. It reports a
 * successful set-up and speaks nothing.
 */
public class SpeechSynthesizer {

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return new SpeechSynthesizer();
    }

    public void stopSpeaking() {
    }

    public boolean destroy() {
        return true;
    }
}
