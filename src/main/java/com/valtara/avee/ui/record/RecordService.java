/*
 * Bound clients get the service through RecordBinder, give it a MediaProjection, may set size and
 * density with prepare, then call startRecording and later stopRecording. Starting puts the
 * service in the foreground with a notification, builds the recorder and points a mirroring
 * virtual display at the recorder's surface. Stopping finishes the file, releases the recorder and
 * display, leaves the foreground and stops the projection. The running flag guards both calls, and
 * onDestroy stops a recording still in progress.
 */
package com.valtara.avee.ui.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen to "record.mp4" in getRecordDir: a MediaProjection shows the screen on a
 * virtual display whose surface a MediaRecorder encodes as H.264 video (no sound; the music is
 * added when the recording is composed).
 */
public class RecordService extends Service {
    /**
     * The id is not zero, as startForeground requires.
     */
    private static final int NOTIFICATION_ID = 0x5A7E;

    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private boolean running;
    /**
     * These defaults are used when prepare is never called.
     */
    private int width = 720;
    private int height = 1280;
    private int dpi = 1;

    /** The folder of the recordings, ending with a separator. */
    public static String getRecordDir(Context context) {
        File external = context.getExternalFilesDir("record");
        // getExternalFilesDir gives null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        File dir = external != null ? external : new File(context.getFilesDir(), "record");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public void setMediaProjection(MediaProjection projection) {
        mediaProjection = projection;
    }

    public boolean isRecording() {
        return running;
    }

    /** The size and density of the recording (even sizes, as the encoder needs). */
    public void prepare(int width, int height, int dpi) {
        // Halving and then doubling in integers rounds down to an even number: 721 becomes 720,
        // and 1280 stays 1280.
        this.width = width / 2 * 2;
        this.height = height / 2 * 2;
        this.dpi = dpi;
    }

    /** Starts recording; false without a projection, while recording, or when the recorder fails. */
    public boolean startRecording() {
        if (mediaProjection == null || running) {
            return false;
        }
        // The service enters the foreground before the projection is used for capture.
        startForeground(NOTIFICATION_ID, notification());
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then file, size and
            // encoder settings, then prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(getRecordDir(this) + "record.mp4");
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 5 * 1024 * 1024 is 5,242,880 bits per second.
            mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(30);
            mediaRecorder.prepare();
            // The recorder's surface exists only after prepare, and the display mirrors the screen
            // into it, so start comes last.
            virtualDisplay = mediaProjection.createVirtualDisplay("avee-record", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // Any failure undoes what was built and leaves the foreground, and running stays
            // false, so a later call can try again.
            release();
            return false;
        }
        running = true;
        return true;
    }

    /** Stops recording and finishes the file; false when not recording. */
    public boolean stopRecording() {
        if (!running) {
            return false;
        }
        // The flag is cleared first so the service counts as stopped even if stop throws.
        running = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped right after starting: nothing was written.
        }
        release();
        // The projection is stopped as well, which ends the capture session it granted.
        mediaProjection.stop();
        return true;
    }

    private void release() {
        if (mediaRecorder != null) {
            // Reset before release returns the recorder to idle, and stopForeground(true) also
            // removes the notification.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        stopForeground(true);
    }

    private Notification notification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("avee_record", "录屏",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "avee_record");
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("正在录制屏幕").build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (running) {
            stopRecording();
        }
    }
}
