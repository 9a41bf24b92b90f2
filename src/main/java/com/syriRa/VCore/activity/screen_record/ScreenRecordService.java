/*
 * Records the screen through MediaProjection, a VirtualDisplay and MediaRecorder, staying in the
 * foreground while it records. A client binds to get ServiceBinder, sets the config and listener,
 * and may ask for a capture intent; the grant then arrives as extras through onStartCommand, which
 * calls startRecording. While recording, progressTask ticks each second on the main thread.
 * stopRecording finalizes the file, releases the capture objects and reports the path if the file
 * was kept. A non-null recorder is the single "recording" flag that every method checks.
 */
package com.syriRa.VCore.activity.screen_record;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen (and the microphone when chosen) into an mp4 through the system's
 * MediaProjection and MediaRecorder. ScreenRecordActivity drives it through ServiceBinder;
 * ScreenPermissionActivity hands it the user's capture grant.
 */
public class ScreenRecordService extends Service {
    static final String EXTRA_RESULT_CODE = "extra_result_code";
    static final String EXTRA_RESULT_DATA = "extra_result_data";
    private static final int NOTIFICATION_ID = 8191;

    public interface RecordingListener {
        void onIntentRequested(Intent intent);

        void onRecordingSaved(String file);

        void onProgress(long time);

        void onStart();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceBinder binder = new ServiceBinder();
    private ScreenRecordConfig config = new ScreenRecordConfig();
    private RecordingListener listener;
    private RecordNotificationHelper notificationHelper;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    private String outputPath;
    private long startTime;

    /**
     * Reposts itself every second and stops once recorder is null; stopRecording also removes it.
     * The elapsed value is in milliseconds on the monotonic elapsedRealtime clock, for example
     * 65000 after 65 seconds.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) return;
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            notificationHelper.updateRecordingNotification(elapsed);
            if (listener != null) listener.onProgress(elapsed);
            handler.postDelayed(this, 1000);
        }
    };

    public class ServiceBinder extends Binder {
        public void setConfig(ScreenRecordConfig config) {
            ScreenRecordService.this.config = config;
        }

        public void setListener(RecordingListener listener) {
            ScreenRecordService.this.listener = listener;
        }

        public boolean isRecording() {
            return recorder != null;
        }

        /** Asks for the capture grant; the listener opens the screen that asks the user. */
        public void requestPermission() {
            // While a recording runs no capture intent is handed out, so a second grant cannot
            // start an overlapping capture. Without a listener the call does nothing.
            if (recorder != null) return;
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            if (listener != null) listener.onIntentRequested(manager.createScreenCaptureIntent());
        }

        public void stopActiveRecording() {
            stopRecording();
        }

        /** Leaves the app for the home screen, so that what happens there is recorded. */
        public void returnToMain() {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new RecordNotificationHelper(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the data extra, or with a null intent, does nothing. START_NOT_STICKY
        // keeps the system from restarting the service with a null intent after it is killed.
        if (intent != null && intent.hasExtra(EXTRA_RESULT_DATA)) {
            int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, Activity.RESULT_CANCELED);
            Intent data = intent.getParcelableExtra(EXTRA_RESULT_DATA);
            startRecording(resultCode, data);
        }
        return START_NOT_STICKY;
    }

    private void startRecording(int resultCode, Intent data) {
        if (recorder != null || resultCode != Activity.RESULT_OK || data == null) return;
        if (config.getAvc() == null) {
            ToastUtils2.showShort("没有可用的视频编码器，无法录屏");
            return;
        }
        // Recent Android versions expect a foreground service to be running before
        // getMediaProjection is called, so this step must come first.
        startForeground(NOTIFICATION_ID, notificationHelper.getNotificationBuilder()
                .setContentText("正在录制当前屏幕").build());
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shortSide = config.getShortSide();
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        // Keep the screen's aspect ratio; encoders want even sizes.
        int longSide = (int) ((long) shortSide * screenLong / Math.max(screenShort, 1)) / 2 * 2;
        int width = config.isLandSpace() ? longSide : shortSide;
        int height = config.isLandSpace() ? shortSide : longSide;
        // Audio needs both the user's choice and an AAC encoder name. The source and encoder audio
        // calls below are skipped together on this one flag.
        boolean audio = config.isNeedAudio() && config.getAac() != null;

        outputPath = DirectoryManager.getInstance().getCameraAbsoluteDir() + "screen_record_" + System.currentTimeMillis() + ".mp4";
        new File(outputPath).getParentFile().mkdirs();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then file, size and
        // encoders, then prepare. The virtual display is created only after prepare because the
        // recorder's input surface exists only then. start comes last, once frames can flow into
        // that surface.
        try {
            if (audio) recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(outputPath);
            recorder.setVideoSize(width, height);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Five bits per pixel each second: a 1080x2400 video gets 12,960,000 bps, about 13
            // Mbps.
            recorder.setVideoEncodingBitRate(width * height * 5);
            recorder.setVideoFrameRate(30);
            if (audio) recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            virtualDisplay = projection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
        } catch (IOException | RuntimeException e) {
            ToastUtils2.showShort("录屏启动失败");
            release();
            new File(outputPath).delete();
            stopForeground(true);
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) listener.onStart();
        handler.post(progressTask);
    }

    /**
     * Removes the ticker first so it cannot repost after release. A failed stop still releases and
     * leaves the foreground, but only a kept file reaches the listener and the player.
     */
    private void stopRecording() {
        if (recorder == null) return;
        handler.removeCallbacks(progressTask);
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet; the file is then useless.
            saved = false;
        }
        release();
        stopForeground(true);
        notificationHelper.updateRecordingNotification(-1);
        if (!saved) {
            new File(outputPath).delete();
            return;
        }
        if (listener != null) listener.onRecordingSaved(outputPath);
        // With the screen on the recording is shown at once; after a stop on screen-off
        // ScreenRecordActivity shows it when the user is back.
        PowerManager power = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as a screen that is on, so the player still opens.
        if (power == null || power.isInteractive()) {
            VideoPlayerDialogAc.start(this, outputPath);
        }
    }

    /**
     * Releases recorder, display and projection in that order and nulls each field, so a second
     * call does nothing.
     */
    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public void onDestroy() {
        stopRecording();
        notificationHelper.cancelAllNotifications();
        super.onDestroy();
    }
}
