/*
 * Foreground service that keeps the app process running by posting a notification as soon as it is
 * created. Tapping the notification opens LivePushIngActivity. On API 26 and later, onCreate first
 * registers the notification channel that buildNotification names, and only then calls
 * startForeground.
 */
package com.cymetix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.syrira.common.utils.util.AppInitializer;
import com.cymetix.LivePushIngActivity;
import com.cymetix.R;

public class KeepAppAliveService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }

    private NotificationManager notificationManager;
    private String channelId = "keepBraretoAppAliveId";
    private String channelName = "Keep demo app alive";

    private Notification buildNotification() {
        Notification.Builder builder = null;
        Notification notification = null;

        //因为我们要开启一个activity，我们通过Intent的方式来控制，通过PendingIntent来发送一个通知
        Intent nfIntent = new Intent(AppInitializer.getApp(), LivePushIngActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated build reuses the same
        // PendingIntent and updates it rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppInitializer.getApp(), 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setContentTitle("示例推流")
                .setContentText("后台运行中");

        //设置通知所用的channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        notification = builder.build();

        return notification;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        // The channel must exist before startForeground, because on API 26 and later a foreground
        // notification that names a missing channel is rejected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(mChannel);
        }
        // startForeground needs a nonzero id, and a later post with id 1 replaces this
        // notification.
        startForeground(1, buildNotification());
    }

}
