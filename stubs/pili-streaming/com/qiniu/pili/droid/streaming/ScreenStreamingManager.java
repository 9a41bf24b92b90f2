package com.qiniu.pili.droid.streaming;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Qiniu Pili streaming's ScreenStreamingManager (com.qiniu.pili.droid.streaming), a
 * screen capture and RTMP streaming engine. It keeps the state the app sets and reports the state
 * changes the app waits for (PREPARING and READY after prepare, CONNECTING and STREAMING after a
 * start, SHUTDOWN after a stop) on the main thread, and captures and sends nothing.
 */
public class ScreenStreamingManager {

    private final Handler main = new Handler(Looper.getMainLooper());
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private AudioSourceCallback audioSourceCallback;
    private StreamStatusCallback statusCallback;
    private StreamingProfile profile;
    private Notification notification;
    private int notificationId;
    private int pictureResourceId;
    private boolean prepared;
    private boolean streaming;
    private boolean pictureStreaming;

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
    }

    public void setNotification(int id, Notification notification) {
        this.notificationId = id;
        this.notification = notification;
    }

    public boolean prepare(Context context, ScreenSetting setting,
                           MicrophoneStreamingSetting micSetting, StreamingProfile profile) {
        this.profile = profile;
        prepared = true;
        report(StreamingState.PREPARING, null);
        report(StreamingState.READY, null);
        return true;
    }

    /** Answers false before prepare or without a publish address. */
    public boolean startStreaming() {
        if (!prepared) {
            return false;
        }
        if (profile == null || profile.getPublishUrl() == null) {
            report(StreamingState.INVALID_STREAMING_URL, null);
            return false;
        }
        if (!streaming) {
            streaming = true;
            report(StreamingState.CONNECTING, null);
            report(StreamingState.STREAMING, null);
        }
        return true;
    }

    /** Answers false when no stream is running. */
    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        pictureStreaming = false;
        report(StreamingState.SHUTDOWN, null);
        return true;
    }

    /** Switches between the screen and the still picture; answers false when no stream runs. */
    public boolean togglePictureStreaming() {
        if (!streaming) {
            return false;
        }
        pictureStreaming = !pictureStreaming;
        return true;
    }

    public void setPictureStreamingResourceId(int resId) {
        pictureResourceId = resId;
    }

    public void destroy() {
        streaming = false;
        pictureStreaming = false;
        prepared = false;
        stateListener = null;
    }

    private void report(final StreamingState state, final Object extra) {
        final StreamingStateChangedListener listener = stateListener;
        if (listener == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(state, extra);
            }
        });
    }
}
