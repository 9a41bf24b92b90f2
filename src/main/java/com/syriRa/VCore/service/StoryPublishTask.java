/*
 * Publishes a story: it uploads the video, then a cropped cover, then sends the story's metadata
 * to the publish API, and reports the outcome to the UI through EventBus NotifyEvents. run() crops
 * the cover to a size chosen from screenSize, sets the uploading flag, posts event 265 and starts
 * the chain. Each step runs from the previous step's success callback: video token, video upload,
 * cover token, cover upload, publishStory. publishBody collects the uploaded URLs and metadata
 * along the way. The shared uploading flag stops every step once notifyResult has run, so only one
 * outcome is posted. For short videos the outcome also updates the "last upload" record in
 * AppPreferences2.
 */
package com.syriRa.VCore.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.StoryPublishResult;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqStoryPublishBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事发布的任务
 *
 */
public class StoryPublishTask implements Runnable {
    /**
     * Supplies paths, user id, timestamps and metadata; when null, run() exits before cropping or
     * uploading.
     */
    private final Story story;
    /**
     * Filled in three stages (video URL, cover URL, then metadata in publishStory) and sent as
     * JSON to the publish endpoint.
     */
    private final ReqStoryPublishBody publishBody;

    /**
     * 最终上传视频的封面本地路径
     */
    private String coverPath;

    /**
     * 是否正在上传
     */
    private boolean uploading = false;

    /**
     * 是否保存到草稿箱
     */
    private boolean isDraft = false;

    public void setListener(PublishListener listener){
    }

    /**
     * Chooses the extra preference bookkeeping and toast wording in notifyResult.
     */
    private boolean isShortVideo;

    public StoryPublishTask(Story story, boolean isDraft, boolean isShortVideo){
        this.story = story;
        publishBody = new ReqStoryPublishBody();
        this.isDraft = isDraft;
        this.isShortVideo = isShortVideo;
    }

    private boolean isStoryMissing(){
        return story==null;
    }

    public boolean isUploading(){
        return uploading;
    }

    /**
     * 通知UI页面发布完成的结果
     */
    public void notifyResult(boolean isSuccess,String storyId){
        // Only the first outcome counts: later callbacks see uploading false and return, so the UI
        // never gets two results.
        if (!uploading){
            return;
        }

        uploading = false;

        // On success storyId is the server id of the new story; on failure it holds the message
        // that is shown in the toast for regular stories.
        if (isSuccess){
            if (isShortVideo){
                // A successful short-video upload clears the stored retry record.
                AppPreferences2.getInstance().setLastUploadShortVideo(null);
            }

            BaseEvent event = new NotifyEvent(272);
            Bundle data = new Bundle();
            data.putString("storyId",storyId);
            data.putBoolean("isDraft", isDraft);
            data.putBoolean("is_short_video", isShortVideo);
            event.setData(data);

            EventBus.getDefault().post(event);
        }else{
            if (isShortVideo){
                ToastUtils2.showShort("视频上传异常，请到时光页面查看记录");
                // A failed short video is stored so it can be found again later; regular stories
                // just show the passed message.
                AppPreferences2.getInstance().setLastUploadShortVideo(story);
            }else{
                ToastUtils2.showShort(storyId);
            }

            BaseEvent event = new NotifyEvent(274);
            Bundle data = new Bundle();
            data.putString("storyId",storyId);
            data.putBoolean("isDraft", isDraft);
            data.putBoolean("is_short_video", isShortVideo);
            event.setData(data);

            EventBus.getDefault().post(event);
        }
    }

    public void fetchCoverToken(){
        if (!uploading){
            return;
        }
        // Cover token for the "vcorephoto" scope, requested only after the video URL is stored;
        // any error or failed result ends the task with the draft-saved message.
        RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorephoto"))
                .subscribe(new ResultObserver2<UpTokenResult>(){
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyResult(false,"视频上传失败，文件已保存至草稿箱");
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        notifyResult(false,"视频上传失败，文件已保存至草稿箱");
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        String token = result.token;
                        String prefix = result.prefix;
                        uploadCover(prefix,token);
                    }
                });
    }

    public void fetchVideoToken(){
        if (!uploading){
            return;
        }
        // First network step of run(); its result hands prefix and token to uploadVideo.
        RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorevideo"))
                .subscribe(new ResultObserver2<UpTokenResult>(){

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyResult(false,"视频上传失败，文件已保存至草稿箱");
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        notifyResult(false,"视频上传失败，文件已保存至草稿箱");
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        String token = result.token;
                        String prefix = result.prefix;
                        uploadVideo(prefix,token);
                    }
                });
    }

    /**
     * Clamps negatives to 0 (the video formula yields -1 at the start) and posts the value as
     * event 273.
     */
    public void updateProgress(int progress){
        if (!uploading){
            return;
        }

        if (progress < 0){
            progress = 0;
        }

        BaseEvent event = new NotifyEvent(273);
        Bundle data = new Bundle();
        data.putInt("progress",progress);
        event.setData(data);

        // 更新进度条
        EventBus.getDefault().post(event);
    }

    /**
     * Last step, called only after both URLs are in publishBody; the remaining fields are copied
     * from the story here.
     */
    public void publishStory(){
        if (!uploading){
            return;
        }

        // 发布视频

        if (TextUtils.isEmpty(story.title)){
            // An empty title falls back to the story content.
            publishBody.title = story.content;
        }else{
            publishBody.title = story.title;
        }

        publishBody.content = story.content;
        publishBody.is_public = story.is_public;
        publishBody.music_author = story.music_author;
        publishBody.music_name = story.music_name;
        publishBody.resource_url = story.resource_url;

        // screenSize 8 or 9 selects style "103", matching the 540x960 crop in run(); every other
        // value gets "98" and a square crop.
        if (story.screenSize == 8 || story.screenSize == 9) {
            publishBody.style_type = "103";
        } else {
            publishBody.style_type = "98";
        }

        publishBody.mid = "";
        publishBody.enter_param = story.getEnter_param();

        String topic_names = "";

        // Joins topic ids with commas and no trailing comma, e.g. ids 3, 5, 7 give "3,5,7"; no
        // topics gives an empty string.
        if (story.topics != null && story.topics.size() > 0) {
            for (int i = 0; i < story.topics.size() - 1; i++) {
                topic_names += story.topics.get(i).id + ",";
            }
            topic_names += story.topics.get(story.topics.size() - 1).id;
        }

        ApiClient.publishStory(topic_names, new Gson().toJson(publishBody))
                .subscribe(new ResultObserver<StoryPublishResult>() {
                    @Override
                    public void onResult(StoryPublishResult result) {
                        super.onResult(result);

                        // The bar is set to PROGRESS_MAX before the success event so the UI sees
                        // 100 first.
                        updateProgress(PROGRESS_MAX);
                        notifyResult(true, result.id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyResult(false, "视频上传失败，文件已保存至草稿箱");
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        notifyResult(false, "视频上传失败，文件已保存至草稿箱");
                    }
                });
    }

    /**
     * Uploads the cropped cover from coverPath; a missing file ends the task before any request.
     */
    public void uploadCover(String prefix,String token){
        if (!uploading){
            return;
        }

        // 上传封面图片
        if (!new File(coverPath).exists()){
            notifyResult(false,"视频封面不存在，文件已保存至草稿箱");
            return;
        }
        // Passes a null key, so the stored key is read from the response's "key" field.
        new UploadManager().put(coverPath, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                String urlKey = response.getString("key");
                                String imageURL = prefix + "/" + urlKey;
                                // Unlike the draft task, success here goes on to publishStory
                                // instead of finishing.
                                publishBody.image1 = imageURL;
                                publishStory();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                notifyResult(false,"视频封面上传失败，文件已保存至草稿箱");
                            }
                        } else {
                            notifyResult(false,"视频封面上传失败，文件已保存至草稿箱");
                        }
                    }
                }, new UploadOptions(null, null, true, new UpProgressHandler() {
                    @Override
                    public void progress(String s, double v) {
                        // Maps the fraction v onto 99–100: v 0.5 gives 99 and v 1.0 gives 100.
                        updateProgress((int)v+ PROGRESS_COVER_UPLOAD);
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                }));

    }

    public void uploadVideo(String prefix,String token){
        if (!uploading){
            return;
        }

        // 上传视频
        StringBuffer filename = new StringBuffer();
        // Key is user_id, then today's date as yyyy-MM-dd, then create_time, then ".mp4".
        filename.append(story.user_id);
        filename.append(TimeUtils2.getNowString(new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault())));
        filename.append(story.create_time);
        filename.append(".mp4");
        new UploadManager().put(story.url, filename.toString(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {

                if (info.isOK()) {
                    try {
                        String urlKey = response.getString("key");
                        String videoURL = prefix + "/" + urlKey;
                        publishBody.url = videoURL;
                        // Cover upload starts only after the video URL is stored, so uploads run
                        // one after another.
                        fetchCoverToken();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        notifyResult(false,"视频上传失败，文件已保存至草稿箱");

                    }
                } else {
                    notifyResult(false,"视频上传失败，文件已保存至草稿箱");
                }

            }
        }, new UploadOptions(null, "video/mp4", true, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // Maps v onto 0–99: v 0.5 gives 49, and v 0 gives -1, which updateProgress clamps
                // to 0.
                updateProgress((int)(v*100)-
                        PROGRESS_VIDEO_UPLOAD);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        }));

    }

    /**
     * Setting it to false from outside makes all pending steps and callbacks return early.
     */
    public void setUploading(boolean uploading){
        this.uploading = uploading;
    }


    @Override
    public void run(){
        if (isStoryMissing()){
            return;
        }

        // 裁剪视频封面
        if (TextUtils.isEmpty(story.location)){
            coverPath = story.image1;
        }else {
            // Writes the cover next to the story, e.g. location "/d" and image1 "/x/p.png" give
            // "/d/cover.png"; image1 needs a dot for substring to work.
            coverPath = story.location + "/cover" + story.image1.substring(story.image1.lastIndexOf("."));
        }
        int cropWidth;
        int cropHeight;
        // Portrait screens (8 or 9) get a 540x960 cover; all others get 560x560.
        if (story.screenSize == 8 || story.screenSize == 9) {
            cropWidth = 540;
            cropHeight = 960;
        } else {
            cropWidth = 560;
            cropHeight = 560;
        }
        AVFileEditor.cropAndSaveImage(story.image1,coverPath,
                cropWidth,cropHeight);

        // Set after the crop and before the first step, since every step returns early while it is
        // false.
        uploading = true;

        // 开始上传
        BaseEvent event = new NotifyEvent(265);
        EventBus.getDefault().post(event);

        // Always starts with the video, so story.url must point to a local file.
        fetchVideoToken();
    }

    /**
     * Posted only after the publish call succeeds.
     */
    private static final int PROGRESS_MAX = 100;

    /**
     * 视频文件上传的进度
     */
    private static final int PROGRESS_VIDEO_UPLOAD = 1;

    /**
     * 封面图上传的进度
     */
    private static final int PROGRESS_COVER_UPLOAD = 99;

    public interface PublishListener {
    }
}
