/*
 * Runs a MusicUploadTask on a new thread for the Music passed in the "music" extra, forwarding the
 * "isDraft" flag. Requests with no intent or no music, or that arrive while a task is running,
 * return without starting anything. Destroying the service clears the task's running flag, which
 * stops its chain at the next step.
 */
package com.syriRa.VCore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syriRa.VCore.entity.Music;

public class UploadMusicService extends Service {
    private MusicUploadTask uploader;
    private Music music;

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        Music music = (Music) intent.getSerializableExtra("music");
        if (music == null)
            return super.onStartCommand(intent, flags, startId);
        if (this.music != null && this.music.id.equals(music.id))
            return super.onStartCommand(intent, flags, startId);
        // Only one upload runs at a time: a request that arrives during a running upload is
        // dropped, not queued.
        if (uploader != null && uploader.isRunning())
            return super.onStartCommand(intent, flags, startId);
        boolean isDraft = intent.getBooleanExtra("isDraft", false);
        uploader = new MusicUploadTask(music, isDraft);
        uploader.setListener(new MusicUploadTask.MusicUploadListener() {

        });
        // The task runs on its own thread, because onStartCommand is called on the main thread.
        new Thread(uploader).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (uploader != null && uploader.isRunning())
            uploader.setRunning(false);
        super.onDestroy();
    }
}
