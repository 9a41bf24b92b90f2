/*
 * Builds and posts the single screen-recording notification under id 8191, on a low-importance
 * channel created on API 26 and above. The manager and the builder are created lazily and then
 * reused, so every update changes the same builder. updateRecordingNotification shows the elapsed
 * time at most once per second, and given -1 it posts a dismissible "finished" message.
 * cancelAllNotifications drops the builder and resets the throttle, so the next update starts
 * fresh.
 */
package com.syriRa.VCore.activity.screen_record;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.syriRa.VCore.R;

/**
 * 录屏通知帮助类
 */
class RecordNotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;
    /**
     * Reused across updates: each post overwrites the title, text and ongoing flag on this same
     * builder, and settings made here stay until cancelAllNotifications clears it.
     */
    private Notification.Builder notificationBuilder;
    private long lastUpdateTime = 0;//用于限制短时间内不停刷新通知栏

    RecordNotificationHelper(Context base) {
        super(base);
        // Channels exist only from API 26; the channel id "Recording" must match the one set in
        // getNotificationBuilder, or those notifications have no channel.
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel2();
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2() {
        NotificationChannel channel = new NotificationChannel("Recording", "Screen Recorder Notifications", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * 清楚所有通知
     */
    void cancelAllNotifications() {
        // With zero stored, elapsedRealtime() minus zero is far above 1000, so the next progress
        // update posts at once instead of waiting out the throttle.
        lastUpdateTime = 0;
        notificationBuilder = null;
        getNotificationManager().cancelAll();
    }

    /**
     * 获取Builder
     */
    public Notification.Builder getNotificationBuilder() {
        if (null == notificationBuilder) {
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setOngoing(true)
                    .setLocalOnly(true)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.login_ic_logo);
            if (Build.VERSION.SDK_INT >= 26) notificationBuilder.setChannelId("Recording");
            // The builder is fully configured as a local before it is stored, so the field never
            // holds a half-built builder.
            this.notificationBuilder = notificationBuilder;
        }
        return notificationBuilder;
    }

    /**
     * 获取NotificationManager
     */
    NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        }
        return notificationManager;
    }

    /**
     * 更新通知时间
     *
     * @param elapsed 已录制时长（毫秒），-1 表示录屏结束
     */
    public synchronized void updateRecordingNotification(long elapsed) {
        // The end case skips the one-second throttle, so the final message always appears; ongoing
        // is set to false so the user can swipe it away.
        if (elapsed == -1) {
            getNotificationManager().cancel(8191);
            Notification notification =  getNotificationBuilder()
                    .setOngoing(false)
                    .setContentTitle(getString(R.string.app_name))

                    .setContentText("录屏已结束")
                    .build();


            getNotificationManager().notify(8191, notification);
            return;
        }
        // Example: if the last post was at 5000 ms, a call at 5600 ms returns and drops its
        // elapsed value, and a call at 6000 ms posts.
        if (SystemClock.elapsedRealtime() - lastUpdateTime < 1000) return;
        Notification notification = getNotificationBuilder()
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录制当前屏幕 :" + DateUtils.formatElapsedTime(elapsed / 1000))
                .build();

        getNotificationManager().notify(8191, notification);
        // The timestamp is taken after notify, so the throttle counts from the last actual post.
        lastUpdateTime = SystemClock.elapsedRealtime();
    }
}
