/*
 * Uploads a story's media and tells the UI how it went, using EventBus NotifyEvents; it never
 * calls a publish API. run() builds a cover image beside the story, sets the uploading flag and
 * posts event 564. It then either uploads the video and then the cover, or only the cover when the
 * story has no video URL. Each step first fetches an upload token, then runs an UploadManager put
 * whose completion callback starts the next step. The uploading flag is shared by every step: each
 * returns early once it is false, and notifyResult clears it, so only the first outcome is posted.
 */
package com.syriRa.VCore.service;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqStoryPublishBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.StringUtils2;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频保存自动草稿箱
 *
 */
public class DraftSaveTask implements Runnable {
    /**
     * Source of the cover image, video path and user id; when null, run() returns before anything
     * is uploaded.
     */
    private final Story story;
    /**
     * Collects the remote video and cover URLs as uploads finish; on success it is sent as the
     * "story" parcelable.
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
     * Set once in the constructor, so the video and cover keys share the stem user_id + startTime
     * and differ only in extension.
     */
    private Long startTime = 0L;

    public void setListener(DraftListener listener){
    }

    public DraftSaveTask(Story story){
        this.story = story;
        this.publishBody = new ReqStoryPublishBody();
        startTime = System.currentTimeMillis();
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
        // Guard so that a second outcome (for example a late progress or error callback) posts
        // nothing once a result has been sent.
        if (!uploading){
            return;
        }

        uploading = false;

        // On success the filled publishBody goes out under event 562; on failure the second
        // argument carries a user-facing message, not an id, under event 563.
        if (isSuccess){
            BaseEvent event = new NotifyEvent(562);
            Bundle data = new Bundle();
            data.putParcelable("story",publishBody);
            event.setData(data);

            EventBus.getDefault().post(event);
        }else{

            BaseEvent event = new NotifyEvent(563);
            Bundle data = new Bundle();
            data.putString("storyId",storyId);
            event.setData(data);

            EventBus.getDefault().post(event);
        }
    }

    /**
     * Step that leads to the cover upload; it is reached directly from run() for image-only
     * stories or after the video upload succeeds.
     */
    public void fetchCoverToken(){
        if (!uploading){
            return;
        }
        // Asks for a token for the "vcorephoto" scope; a network error or a failed result ends the
        // task through notifyResult(false, ...).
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
        // Same flow as fetchCoverToken but for the "vcorevideo" scope, handing prefix and token to
        // uploadVideo.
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
     * Negative values are clamped to 0, so the video progress formula can start at -1 without
     * posting a negative value; event 561 carries the value.
     */
    public void updateProgress(int progress){
        if (!uploading){
            return;
        }

        if (progress < 0){
            progress = 0;
        }

        BaseEvent event = new NotifyEvent(561);
        Bundle data = new Bundle();
        data.putInt("progress",progress);
        event.setData(data);

        // 更新进度条
        EventBus.getDefault().post(event);
    }

    /**
     * Final step after the cover upload: forces the bar to PROGRESS_MAX, then reports success with
     * an empty second argument.
     */
    public void onUploadComplete(){
        if (!uploading){
            return;
        }

        updateProgress(PROGRESS_MAX);
        notifyResult(true, "");
    }



    /**
     * Needs coverPath to be set by run(); if the cropped file is missing, the task fails without
     * contacting the server.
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
        // Key is user_id + startTime + cover extension, e.g. user "u7", startTime 123 and
        // "/d/cover.jpg" give "u7123.jpg".
        new UploadManager().put(coverPath, story.user_id+startTime.toString()+"."+FileUtils2.getFileExtension(coverPath), token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                String urlKey = response.getString("key");
                                String imageURL = prefix + "/" + urlKey;
                                publishBody.image1 = imageURL;
                                onUploadComplete();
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
                        // Maps the fraction v (0 to 1) onto the top of the bar: v 0.5 truncates to
                        // 0 and gives 99, and v 1.0 gives 100.
                        updateProgress((int)v+ PROGRESS_COVER_UPLOAD);
                    }
                }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }
                }));

    }

    /**
     * Uploads the local file at story.url as "<user_id><startTime>.mp4" with content type
     * video/mp4.
     */
    public void uploadVideo(String prefix,String token){
        if (!uploading){
            return;
        }

        // 上传视频
        new UploadManager().put(story.url, story.user_id+startTime.toString()+".mp4", token, new UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {

                if (info.isOK()) {
                    try {
                        String urlKey = response.getString("key");
                        String videoURL = prefix + "/" + urlKey;
                        publishBody.url = videoURL;
                        // Cover upload starts only after the video URL is stored, so the two
                        // uploads never run at the same time.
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
                // Scales the fraction to 0–99: v 0.5 gives 50 - 1 = 49, v 0 gives -1, which
                // updateProgress clamps to 0.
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
     * Turning this off from outside makes every pending step and callback return early without
     * posting anything.
     */
    public void setUploading(boolean uploading){
        this.uploading = uploading;
    }


    /**
     * Expects a non-null story.image1; story.url decides whether a video upload happens first.
     */
    @Override
    public void run(){
        if (isStoryMissing()){
            return;
        }

        // 裁剪视频封面
        if (TextUtils.isEmpty(story.location)){
            coverPath = story.image1;
        }else {
            // With a location the cover goes into that directory with image1's extension, e.g.
            // location "/d" and image1 "/x/p.jpg" give "/d/cover.jpg"; image1 must contain a dot,
            // or substring(-1) throws.
            coverPath = story.location + "/cover" + story.image1.substring(story.image1.lastIndexOf("."));
        }
        int cropWidth;
        int cropHeight;
        // Crops to the decoded bitmap's own width and height, so the cover keeps the source
        // image's size.
        Bitmap bitmap= BitmapUtils.decodeRotatedBitmap(story.image1);
        cropWidth = bitmap.getWidth();
        cropHeight = bitmap.getHeight();

        AVFileEditor.cropAndSaveImage(story.image1,coverPath,
                cropWidth,cropHeight);

        // Set only after the cover file is written, because every later step returns early while
        // it is false.
        uploading = true;

        // 开始上传
        BaseEvent event = new NotifyEvent(564);
        EventBus.getDefault().post(event);
        // An empty video URL means an image-only story: only the cover is uploaded.
        if(StringUtils2.isEmpty(story.url)) {
            fetchCoverToken();
            Log.e("@!","image");
        }else {
            fetchVideoToken();
            Log.e("@!","video");
        }
    }

    /**
     * Value posted when all uploads are done; the video phase stays at 0–99 and the cover phase at
     * 99–100.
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

    public interface DraftListener {
    }
}
