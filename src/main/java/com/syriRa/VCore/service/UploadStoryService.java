/*
 * Handles stories the same way: it reads a Story from the "story" extra along with the "isDraft"
 * and "is_short_video" flags, builds a StoryPublishTask and runs it on a new thread. Requests with
 * no intent or no story, or that arrive while the task reports it is uploading, return without
 * starting anything. onDestroy clears the uploading flag of an active task.
 */
package com.syriRa.VCore.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syriRa.VCore.entity.Story;

public class UploadStoryService extends Service {
    private StoryPublishTask uploader;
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
        // A request that arrives while a task is uploading is dropped, not queued.
        if (uploader != null && uploader.isUploading())
            return super.onStartCommand(intent, flags, startId);
        boolean isDraft = intent.getBooleanExtra("isDraft", false);
        // Missing extras default to false, so a plain start is treated as neither a draft nor a
        // short video.
        boolean shortVideo = intent.getBooleanExtra("is_short_video", false);
        uploader = new StoryPublishTask(story, isDraft, shortVideo);
        uploader.setListener(new StoryPublishTask.PublishListener() {

        });
        new Thread(uploader).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Only an active task has its flag cleared; an idle or finished one is left as it is.
        if (uploader != null && uploader.isUploading())
            uploader.setUploading(false);
        super.onDestroy();
    }
}
