/*
 * Runs a DraftSaveTask on a new thread for the Story in the "story" extra, with a
 * VideoUploadServiceCallback that refers back to this service as its listener. Starts with no
 * intent or no story, or that arrive while a task is uploading, are ignored. onDestroy clears the
 * uploading flag of an active task.
 */
package com.syriRa.VCore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syriRa.VCore.entity.Story;

public class UploadVideoAndImageService extends Service {
    private DraftSaveTask uploader;
    private Story story;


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
        Story story = (Story) intent.getSerializableExtra("story");
        if (story == null)
            return super.onStartCommand(intent, flags, startId);
        if (this.story != null && this.story.id.equals(story.id))
            return super.onStartCommand(intent, flags, startId);
        if (uploader != null && uploader.isUploading())
            return super.onStartCommand(intent, flags, startId);
        uploader = new DraftSaveTask(story);
        // The callback keeps a reference to this service for as long as the task holds the
        // listener.
        uploader.setListener(new VideoUploadServiceCallback(this));
        // The task runs off the main thread, where onStartCommand is called.
        new Thread(uploader).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (uploader != null && uploader.isUploading())
            uploader.setUploading(false);
        super.onDestroy();
    }
}
