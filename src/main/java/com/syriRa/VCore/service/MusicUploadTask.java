/*
 * Uploads a music item as a fixed chain of steps, each started by the previous step's success. run
 * crops the cover in place to 250 by 250 and sets the task running; requestMusicToken gets a
 * token, uploadMusic sends the audio, requestCoverToken gets a second token, uploadCover sends the
 * cover, and submitMusicInfo posts the metadata with both stored paths. Progress and outcome go
 * out on EventBus as NotifyEvents: 279 at the start, 281 for progress, 280 with the new music id
 * on success, and 281 at 100 plus a toast on failure. The running flag gates every step and
 * finish, so clearing it from outside makes the next step return without doing anything.
 */
package com.syriRa.VCore.service;

import android.os.Bundle;

import com.google.gson.Gson;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.UpTokenResult;
import com.syriRa.VCore.entity.UploadMusicResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqMusicUploadBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;
import com.qiniu.android.http.ResponseInfo;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.net.URLConnection;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicUploadTask implements Runnable {
    private final Music music;
    private final ReqMusicUploadBody request;
    /**
     * Set to true only in run, and cleared by finish or setRunning; every step checks it first.
     */
    private boolean running = false;
    /**
     * Taken from the music's album_url in run and read by uploadCover.
     */
    private String coverPath;
    /**
     * Returned in the success event's "isDraft" entry so receivers can tell a draft from a regular
     * upload.
     */
    private boolean draft = false;

    public MusicUploadTask(Music music, boolean draft) {
        this.music = music;
        request = new ReqMusicUploadBody();
        this.draft = draft;
    }

    private boolean isMusicMissing() {
        return music == null;
    }

    public boolean isRunning() {
        return running;
    }

    //TODO 关闭音乐上传
    public void finish(boolean success, String res) {
        // This guard makes finish act only once: the first call clears running, so any later
        // success or failure callback posts nothing.
        if (!running)
            return;
        running = false;
        if (success) {
            BaseEvent event = new NotifyEvent(280);
            Bundle data = new Bundle();
            data.putString("musicId", res);
            data.putBoolean("isDraft", draft);
            event.setData(data);
            EventBus.getDefault().post(event);
        } else {
            BaseEvent event = new NotifyEvent(281);
            Bundle data = new Bundle();
            // Failure reuses the progress event code 281 and reports 100.
            data.putInt("progress", 100);
            event.setData(data);
            EventBus.getDefault().post(event);
            ToastUtils2.showShort(res);
        }
    }

    public void requestCoverToken() {
        if (!running)
            return;
        //TODO 请求Cover
        RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorephoto"))
                .subscribe(new ResultObserver2<UpTokenResult>() {
                    @Override
                    public void onFailed(Result _result) {
                        super.onFailed(_result);
                        finish(false, "音乐上传失败，请稍后重试");
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        String token = result.token;
                        String prefix = result.prefix;
                        // The cover token continues the chain into the cover upload.
                        uploadCover(prefix, token);
                    }
                });
    }

    public void requestMusicToken() {
        if (!running)
            return;
        //TODO 请求音乐地址
        RxSchedulers.applySchedulers(ApiClient.getUploadToken("vcorevideo"))
                .subscribe(new ResultObserver2<UpTokenResult>() {
                    @Override
                    public void onFailed(Result _result) {
                        super.onFailed(_result);
                        finish(false, "音乐上传失败，请稍后重试");
                    }

                    @Override
                    public void onResult(UpTokenResult result) {
                        super.onResult(result);
                        String token = result.token;
                        String prefix = result.prefix;
                        // The prefix from this response becomes the base of music_url once the
                        // upload returns its key.
                        uploadMusic(prefix, token);
                    }
                });
    }

    public void postProgress(int progress) {
        if (!running)
            return;
        // Negative values are clamped to 0; for example, the music handler turns v = 0 into -1,
        // which is posted as 0.
        if (progress < 0)
            progress = 0;
        BaseEvent event = new NotifyEvent(281);
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        event.setData(data);
        EventBus.getDefault().post(event);
    }

    public void submitMusicInfo() {
        if (!running)
            return;
        // Copies the descriptive fields from Music; music_url and album_url on request were
        // already set by the two upload callbacks.
        request.style = music.style;
        request.music_mode = music.music_mode;
        request.tags = music.tags;
        request.music_author = music.music_author;
        request.music_name = music.music_name;
        request.order_num = music.order_num;
        // The body is the request object serialized to JSON with Gson.
        ApiClient.uploadMusic(new Gson().toJson(request))
                .subscribe(new ResultObserver<UploadMusicResult>() {
                    @Override
                    public void onResult(UploadMusicResult result) {
                        super.onResult(result);
                        // Progress must be posted before finish, because finish clears running and
                        // postProgress would then return early.
                        postProgress(100);
                        finish(true, result.id);
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        finish(false, "音乐封面上传失败，请稍后重试");
                    }
                });
    }

    public void uploadCover(String prefix, String token) {
        if (!running)
            return;
        // A missing cover file ends the task with a failure before any upload starts.
        File cover = new File(coverPath);
        if (!cover.exists()) {
            finish(false, "音乐封面不存在，请先选择封面");
            return;
        }
        UploadManager mdmanager = new UploadManager();
        UpCompletionHandler coverUploadHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo arg1, JSONObject arg2) {
                // On success, the JSON "key" is joined to the prefix to form album_url, so prefix
                // "p" and key "k" give "p/k". A response without a key throws JSONException and
                // fails the task.
                if (arg1.isOK()) {
                    try {
                        String endKey = arg2.getString("key");
                        String path = prefix + "/" + endKey;
                        request.album_url = path;
                        submitMusicInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish(false, "音乐封面上传失败，请稍后重试");
                    }
                } else {
                    finish(false, "音乐封面上传失败，请稍后重试");
                }
            }
        };
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // Cover progress occupies the top of the bar: v = 0.5 truncates to 0 and posts 99,
                // and v = 1.0 posts 100.
                int progress = (int) v;
                progress = progress + 99;
                postProgress(progress);
            }
        };
        UpCancellationSignal canceller = new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                // This never cancels, so stopping the task does not abort a transfer already in
                // flight; it only skips the later steps.
                return false;
            }
        };
        UploadOptions option = new UploadOptions(null, URLConnection.guessContentTypeFromName(coverPath), true, progressHandler, canceller);
        // A null key lets the storage service choose the object name; the handler reads back the
        // key it returns.
        mdmanager.put(coverPath, null, token, coverUploadHandler, option);
    }

    public void uploadMusic(String prefix, String token) {
        if (!running)
            return;
        // The object key is the current time in milliseconds plus ".mp3"; a time of 12345 gives
        // "12345.mp3".
        StringBuffer dest = new StringBuffer();
        dest.append(System.currentTimeMillis());
        dest.append(".mp3");
        UploadManager mdmanager = new UploadManager();
        UpCompletionHandler categoryHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo arg1, JSONObject arg2) {
                // As with the cover, the returned key builds music_url, and the chain then moves
                // on to the cover token.
                if (arg1.isOK()) {
                    try {
                        String endKey = arg2.getString("key");
                        String path = prefix + "/" + endKey;
                        request.music_url = path;
                        requestCoverToken();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish(false, "音乐上传失败，请稍后重试");
                    }
                } else {
                    finish(false, "音乐上传失败，请稍后重试");
                }
            }
        };
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // Music progress maps to -1 through 99, leaving 100 for the final step: v = 0.5
                // gives 50 - 1 = 49, and v = 1.0 gives 99.
                int progress = (int) (v * 100);
                progress = progress - 1;
                postProgress(progress);
            }
        };
        UpCancellationSignal canceller = new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        UploadOptions option = new UploadOptions(null, URLConnection.guessContentTypeFromName(music.music_url), true, progressHandler, canceller);
        // music_url on the Music is used here as the local source file path.
        mdmanager.put(music.music_url, dest.toString(), token, categoryHandler, option);

    }


    /**
     * Setting this to false from outside stops the chain at its next step, while a transfer
     * already running still completes.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        // With no music, running stays false, so no events are posted and no step can run.
        if (isMusicMissing())
            return;
        coverPath = music.album_url;
        // Passing the same path as both input and output overwrites the cover with its 250 by 250
        // crop before the start event is posted.
        AVFileEditor.cropAndSaveImage(coverPath, coverPath, 250, 250);
        running = true;
        NotifyEvent event = new NotifyEvent(279);
        EventBus.getDefault().post(event);
        // The music token is requested first; the cover follows only after the audio upload
        // succeeds.
        requestMusicToken();
    }

    public interface MusicUploadListener {

    }

    public void setListener(MusicUploadListener listener) {

    }
}
