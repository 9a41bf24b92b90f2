/*
 * Singleton that runs screen-capture live streaming: init stores the server URL and key, starts a
 * handler thread, builds a StreamingProfile from the saved settings, prepares a
 * ScreenStreamingManager with its listeners and starts a keep-alive service. Start requests go
 * through startWhenReady, which waits until the state listener reports READY; the real start runs
 * on the handler thread, tagged with this instance so pause and stop can cancel it. Library
 * callbacks update the shared fields and pass started, paused, error-code and stats events to the
 * one PushCallback. After release, init must run again before any other call.
 */
package com.cymetix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.LogUtils;
import com.cymetix.service.KeepAppAliveService;
import com.cymetix.settings.LivePushSettings;
import com.qiniu.pili.droid.streaming.AudioSourceCallback;
import com.qiniu.pili.droid.streaming.ScreenSetting;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;

public class LivePushManager {

    /**
     * Eagerly created, so every caller of getInstance shares one set of streaming state and one
     * callback.
     */
    private static final LivePushManager INSTANCE = new LivePushManager();

    String tag = "LivePushManager：";

    ScreenStreamingManager streamingManager;

    Handler handler;

    String serverUrl;

    String streamKey;

    StreamingProfile streamingProfile;
    /**
     * Time of the first successful start in milliseconds; -1 before any start, 0 after release,
     * and kept across pause and resume because it is only set while not positive.
     */
    long streamStartTime = -1;
    // 1 = streaming, 2 = paused, 3 = idle
    int streamState = 3;
    /**
     * Set once the library reports READY; read and written under this object's monitor together
     * with pendingStart.
     */
    boolean ready;
    boolean pendingStart;
    boolean pictureStreaming;
    PushCallback callback;
    String stateMessage;

    private LivePushManager() {
    }

    /**
     * The O+ branch creates the "screenRecorder" channel because the builder above names that
     * channel id, and a notification posted to a missing channel is not shown on those versions;
     * tapping it opens LivePushIngActivity.
     */
    private Notification buildNotification() {

        Notification.Builder notificationBuilder;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(AppInitializer.getApp(), "screenRecorder");
        } else {
            notificationBuilder = new Notification.Builder(AppInitializer.getApp());
        }
        Intent intent = new Intent(AppInitializer.getApp(), LivePushIngActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppInitializer.getApp(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("示例推流")
                .setContentText("正在录屏")
                .setContentIntent(pendingIntent)
                .setShowWhen(true)
                .setVisibility(Notification.VISIBILITY_PRIVATE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppInitializer.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("screenRecorder", "screenRecorder", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return notificationBuilder.build();
    }

    static LivePushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the saved settings and must run before createStreamingManager, which hands this
     * profile to prepare.
     */
    private void buildProfile() {
        streamingProfile = new StreamingProfile();
        try {
            // The URL is a plain concatenation with no separator added; on a URISyntaxException
            // the trace is printed and the profile is built without a publish URL.
            streamingProfile.setPublishUrl(serverUrl + streamKey);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        streamingProfile.setQuicEnable(false);

        StreamingProfile.VideoProfile vproflie = null;
        // A custom video profile is used when either setting is non-zero; e.g. frame index 4 and
        // bitrate index 3 give 30 fps and 200 * 1024 = 204800. When both are 0 the preset at index
        // 6 of VIDEO_QUALITY_VALUES is used instead.
        if (LivePushSettings.getFrameSetting() != 0 || LivePushSettings.getBitrateSetting() != 0) {
            vproflie = new StreamingProfile.VideoProfile(LivePushSettings.FPS_VALUES[LivePushSettings.getFrameSetting()], LivePushSettings.BITRATE_VALUES[LivePushSettings.getBitrateSetting()] * 1024);
        } else {
            streamingProfile.setVideoQuality(LivePushSettings.VIDEO_QUALITY_VALUES[6]);
        }

        int[] ratios = LivePushSettings.RESOLUTIONS[LivePushSettings.getRatioSetting()];
        // The table stores width then height, so it is passed swapped: the default ratio index 1,
        // {1280, 720}, becomes 720 then 1280.
        streamingProfile.setPreferredVideoEncodingSize(ratios[1], ratios[0]);

        streamingProfile.setEncodingOrientation(LivePushSettings.getDirectionSetting() == 1 ?
                StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);

        if (LivePushSettings.getBitrateSetting() == 0) {
            streamingProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY);
        } else {
            streamingProfile.setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);
        }

        if (LivePushSettings.getFrameSetting() == 0) {
            streamingProfile.setFpsControllerEnable(false);
        } else {
            streamingProfile.setFpsControllerEnable(true);
        }

        // Only set when the custom video profile was built; the audio part is left null.
        if (vproflie != null) {
            StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vproflie, null);
            streamingProfile.setAVProfile(avProfile);
        }

        if (LivePushSettings.isPauseImageEnabled()) {
            streamingProfile.setPictureStreamingResourceId(R.mipmap.live_push_pause_img);
        }

        streamingProfile.setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
    }

    private void startStreamingNow() {
        startStreamingDelayed(0);
    }

    /**
     * The runnable is posted with this instance as its token, so removeCallbacksAndMessages(this)
     * in pauseStreaming and stopStreaming drops a start that has not run yet. Does nothing before
     * init or after release.
     */
    private void startStreamingDelayed(long delay) {
        if (streamingManager == null) {
            return;
        }
        if (handler != null) {
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // On success the callback gets onStarted; on failure it gets error code 2.
                    if (streamingManager.startStreaming()) {
                        if (streamStartTime <= 0) {
                            streamStartTime = System.currentTimeMillis();
                        }

                        if (callback != null) {
                            callback.onStarted();
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(2);
                        }
                    }
                }
            }, this, SystemClock.uptimeMillis() + delay);
        }
    }

    public String getStreamKey() {
        return streamKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public long getStreamStartTime() {
        return streamStartTime;
    }

    /**
     * Each call starts a new handler thread and builds a new manager, so calling it again without
     * release leaves the previous ones running.
     */
    public void init(String serUrl, String sKey) {
        serverUrl = serUrl;
        streamKey = sKey;

        HandlerThread handlerThread = new HandlerThread("LivePushIngActivity");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        buildProfile();
        createStreamingManager();
        AppInitializer.getApp().startService(new Intent(AppInitializer.getApp(), KeepAppAliveService.class));
    }

    protected void createStreamingManager() {
        int[] ratios = LivePushSettings.RESOLUTIONS[LivePushSettings.getRatioSetting()];
        ScreenSetting setting = new ScreenSetting();
        setting.setSize(ratios[1], ratios[0]);
        // Listeners are set before prepare so the state changes it triggers, including READY,
        // reach stateChangedListener.
        setting.setDpi(1);

        streamingManager = new ScreenStreamingManager();
        streamingManager.setStreamingSessionListener(sessionListener);
        streamingManager.setAudioSourceCallback(audioSourceCallback);
        streamingManager.setStreamingStateListener(stateChangedListener);
        streamingManager.setStreamStatusCallback(statusCallback);
        streamingManager.setNativeLoggingEnabled(false);
        streamingManager.setNotification(1010999, buildNotification());
        streamingManager.prepare(AppInitializer.getApp(), setting, null, streamingProfile);
    }

    /**
     * Both status checks also need a recorded start time and a non-empty server URL, so after
     * release they return false whatever streamState holds.
     */
    public boolean isPaused() {
        return streamState == 2 && streamStartTime > 0 && !TextUtils.isEmpty(serverUrl);
    }

    public boolean isStreaming() {
        return streamState == 1 && streamStartTime > 0 && !TextUtils.isEmpty(serverUrl);
    }

    /**
     * Cancels any queued start first, then marks state 2 and reports onPaused only if the library
     * stop succeeds; needs init to have run.
     */
    public void pauseStreaming() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        if (streamingManager.stopStreaming()) {
            streamState = 2;
            if (callback != null) {
                callback.onPaused();
            }
        }
    }

    /**
     * Resets the flags before freeing resources; quitting the looper ends the handler thread and
     * destroying the manager ends the capture session.
     */
    public void release() {
        //停止保活
        AppInitializer.getApp().stopService(new Intent(AppInitializer.getApp(), KeepAppAliveService.class));
        streamStartTime = 0;
        serverUrl = null;
        ready = false;
        pendingStart = false;
        streamState = 3;
        pictureStreaming = false;
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        if (streamingManager != null) {
            streamingManager.destroy();
            streamingManager = null;
        }
    }

    public void setCallback(PushCallback callback) {
        this.callback = callback;
    }
    /**
     * Shares a monitor with the READY branch of stateChangedListener, so a request either sees
     * ready and starts, or sets pendingStart and the READY handler starts it.
     */
    public synchronized void startWhenReady() {
        if (ready) {
            pendingStart = false;
            startStreamingNow();
        } else {
            pendingStart = true;
        }
    }

    /**
     * Same as pauseStreaming except the state becomes 3; it also reports onPaused.
     */
    public void stopStreaming() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(this);
        }
        if (streamingManager.stopStreaming()) {
            streamState = 3;
            if (callback != null) {
                callback.onPaused();
            }
        }
    }

    /**
     * Runs on the handler thread and needs init to have run; the pictureStreaming flag flips only
     * when the library toggle succeeds, then onPaused is sent when the picture is on and onStarted
     * when it is off.
     */
    public void togglePictureStreaming() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!streamingManager.togglePictureStreaming()) {
                    return;
                }
                pictureStreaming = !pictureStreaming;
                if (pictureStreaming && LivePushSettings.isPauseImageEnabled()) {
                    // Re-applies the pause image each time picture mode turns on while that
                    // setting is enabled.
                    streamingManager.setPictureStreamingResourceId(R.mipmap.live_push_pause_img);
                }

                if (callback != null) {
                    if (pictureStreaming) {
                        callback.onPaused();
                    } else {
                        callback.onStarted();
                    }
                }
            }
        });
    }

    private StreamingSessionListener sessionListener = new StreamingSessionListener() {
        @Override
        public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
            return null;
        }

        @Override
        public int onPreviewFpsSelected(List<int[]> list) {
            return 0;
        }

        @Override
        public boolean onRecordAudioFailedHandled(int i) {
            return false;
        }

        // Only logs and returns false.
        @Override
        public boolean onRestartStreamingHandled(int i) {
            Log.i(tag, "onRestartStreamingHandled");
            return false;
        }
    };

    private StreamStatusCallback statusCallback = new StreamStatusCallback() {
        @Override
        public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
            if (callback != null) {
                callback.onStatsUpdated("bitrate:" + (streamStatus.totalAVBitrate / 1024) + " kbps"
                        + "\n" + "audio:" + streamStatus.audioFps + " fps"
                        + "\n" + "video:" + streamStatus.videoFps + " fps");
            }
        }
    };

    private StreamingStateChangedListener stateChangedListener = new StreamingStateChangedListener() {
        @Override
        public void onStateChanged(StreamingState streamingState, Object o) {

            Log.i("push", "StreamingState streamingState:" + streamingState + ",extra:" + o);

            // Cleared on each change so only states that set a message are logged at the end.
            stateMessage = "";
            switch (streamingState) {
                case CONNECTING:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_connecting);
                    break;
                case DISCONNECTED:
                    if (callback != null) {
                        callback.onError(4);
                    }
                    break;
                // Retries the start two seconds later through the same tagged handler post, so a
                // pause or stop before then cancels the retry.
                case IOERROR:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_ready);
                    startStreamingDelayed(2000);
                    break;
                case SENDING_BUFFER_EMPTY:
                case SENDING_BUFFER_FULL:
                    if (callback != null) {
                        callback.onError(5);
                    }
                    break;
                case AUDIO_RECORDING_FAIL:
                    if (callback != null) {
                        callback.onError(5);
                    }
                    break;
                case READY:
                    // Same monitor as startWhenReady; a start requested before READY is run here
                    // with no delay.
                    synchronized (LivePushManager.this) {
                        ready = true;
                        stateMessage = AppInitializer.getApp().getString(R.string.string_state_ready);
                        if (pendingStart) {
                            pendingStart = false;
                            startStreamingDelayed(0);
                        }
                    }
                    break;
                case STREAMING:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_streaming);
                    // Only this branch sets state 1; the pause and stop methods set 2 and 3.
                    streamState = 1;
                    break;
                case SHUTDOWN:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_ready);
                    break;
                case INVALID_STREAMING_URL:
                    if (callback != null) {
                        callback.onError(6);
                    }
                    Log.e(tag, "Invalid streaming url:" + o);
                    break;
                case UNKNOWN:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_ready);
                    break;
                case UNAUTHORIZED_STREAMING_URL:
                    if (callback != null) {
                        callback.onError(3);
                    }
                    Log.e(tag, "Unauthorized streaming url:" + o);
                    break;
                case PREPARING:
                    stateMessage = AppInitializer.getApp().getString(R.string.string_state_preparing);
                    break;
            }
            if (!TextUtils.isEmpty(stateMessage)) {
                LogUtils.e(tag + stateMessage);
            }
        }
    };

    private AudioSourceCallback audioSourceCallback = new AudioSourceCallback() {
        @Override
        public void onAudioSourceAvailable(ByteBuffer byteBuffer, int i, long l, boolean b) {
        }
    };

    public interface PushCallback {
        void onStarted();

        void onPaused();

        void onError(int error);

        void onStatsUpdated(String stats);
    }
}
