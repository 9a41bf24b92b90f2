/*
 * Backs the video-text screen with LiveData for the link, the result, errors, toasts, the loading
 * state and the link-parsing switch. A shared link is sent to the server, and the URL it returns
 * becomes the current VideoLinkWithPath with no local path. Saving and extraction both use the
 * local file when it is non-empty; otherwise they download into the external cache first and
 * record the new path on the same object. Extraction then pulls the audio into a cache file with
 * FfmpegUtils and passes it to a provider found through ARouter, whose result fills resultText.
 */
package com.brareto.video_text_extract.e;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.route.provider.video_extract_text.ExtractResultListener;
import com.brareto.route.provider.video_extract_text.MainSubscribeVideoExtractProvider;
import com.brareto.utils_standard.util.ClipboardUtils;
import com.brareto.utils_standard.util.MediaUtils;
import com.brareto.video_text_extract.R;
import com.brareto.video_text_extract.bean.ResponseFunSwitch;
import com.brareto.video_text_extract.bean.ResponseLink;
import com.brareto.video_text_extract.bean.VideoLinkWithPath;
import com.brareto.video_text_extract.d.ExtractCallback;
import com.brareto.video_text_extract.d.FfmpegUtils;
import com.brareto.video_text_extract.net.SimpleSubscriber;
import com.brareto.video_text_extract.net.VideoTextExtractInterface;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.FromType;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ExtractViewModel extends AndroidViewModel {

    /**
     * Filled from the link_analysis flag of the server switch config.
     */
    private final MutableLiveData<Boolean> linkAnalysisEnabled = new MutableLiveData<>();
    /**
     * Download code assigns path directly on the held object rather than through setValue, so
     * observers are not notified, but later save or extract calls see the path and reuse the file.
     */
    private final MutableLiveData<VideoLinkWithPath> videoLink = new MutableLiveData<>();
    private final MutableLiveData<String> resultText = new MutableLiveData<>();
    private final MutableLiveData<String> errorText = new MutableLiveData<>();
    private final MutableLiveData<String> toastText = new MutableLiveData<>();
    /**
     * Set true when a parse or an extraction starts, and false again on completion or failure.
     */
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();


    public ExtractViewModel(Application application) {
        super(application);
    }

    //***********************************保存视频***********************************

    public void saveVideo(Context context) {
        // Tries the existing local file first and downloads only when that fails and a link
        // exists; with no usable file and an empty link, nothing is shown.
        VideoLinkWithPath videoLink = this.videoLink.getValue();
        if (videoLink == null) {
            toastText.setValue("视频链接异常");
            return;
        }

        if (saveToGallery(context, videoLink.path)) {
            toastText.setValue("视频保存成功");
            return;
        }

        if (!TextUtils.isEmpty(videoLink.link)) {
            String videoFileName = System.currentTimeMillis() + ".mp4";
            // A millisecond timestamp name keeps successive downloads from overwriting each other.
            videoLink.path = new File(context.getExternalCacheDir(), videoFileName).getAbsolutePath();
            downloadVideo(context, videoLink.link, videoLink.path, new DownloadListenerAdapter() {
                // Only success is handled in this listener, so a failed download produces no toast
                // here.
                @Override
                public void onSuccess(List<DownloadRequest> successful) {
                    if (saveToGallery(context, videoLink.path)) {
                        toastText.setValue("视频保存成功");
                    }
                }
            });
        }
    }

    private boolean saveToGallery(Context activity, String localVideoPath) {
        // File.length is 0 for a missing file as well as an empty one, so both return false; an
        // IOException posts its message to errorText and also returns false, which lets saveVideo
        // fall back to downloading.
        if (!TextUtils.isEmpty(localVideoPath) && new File(localVideoPath).length() > 0) {
            try {
                MediaUtils.saveVideoToGallery(activity, localVideoPath);
                return true;
            } catch (IOException e) {
                errorText.setValue(e.getMessage());
                return false;
            }
        }
        return false;
    }

    //***********************************提取文案***********************************
    private void extractTextFromVideo(Activity activity, String audioPath) {
        // The provider is looked up by its route path and cast; onFailed uses postValue, but
        // onSuccess uses setValue, which LiveData allows only on the main thread.
        MainSubscribeVideoExtractProvider videoExtractProvider = (MainSubscribeVideoExtractProvider) ARouter.getInstance().build("/main/mainFromVideoExtract").navigation();
        videoExtractProvider.extractText(activity, audioPath, new ExtractResultListener() {
            @Override
            public void onFailed() {
                errorText.postValue("文案提取失败，请换个视频或再次点击尝试提取～");
                loading.postValue(false);
            }

            @Override
            public void onSuccess(String text) {
                resultText.setValue(text);
                loading.postValue(false);
            }
        });
    }

    private void downloadVideo(Context context, String videoLink, String videoPath, DownloadListener downloadListener) {
        DownloadRequest request = DownloadRequest.createForFile(videoLink, videoPath);
        DownloadTask.Builder task = new DownloadTask.Builder(request);
        task.cancelAll();
        task.setListener(downloadListener);
        task.build().start(context);
    }

    @SuppressLint("CheckResult")
    public void requestPickVideo(FragmentActivity activity, int requestCode) {
        // The permission result arrives as a boolean, and the picked video returns to the
        // activity's result callback under requestCode.
        new RxPermissions(activity).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> openGalleryOrWarn(activity, requestCode, granted));
    }

    private void openGalleryOrWarn(FragmentActivity activity, int requestCode, Boolean granted) throws Exception {
        // Exactly one video can be picked, since the minimum and maximum selection counts are both
        // 1.
        if (granted) {
            Matisse.from(activity)
                    .choose(com.zhihu.matisse.MimeType.ofVideo())   //选择视频
                    .showSingleMediaType(true)  //是否只显示单类型视频或图片
                    .countable(true)    //true:选中后显示数字;false:选中后显示对号
                    .maxSelectable(1)  //可选的最大数
                    .minSelectable(1)
                    .thumbnailScale(0.5f)//给予预览时的缩放比例
                    .originalEnable(false)    //显示原图
                    .isCrop(FromType.NORMAL) //高级裁切功能
                    .imageEngine(new GlideEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);
        } else {
            toastText.setValue("请给予权限以读取相册");
        }
    }

    public void extractText(Context context) {
        VideoLinkWithPath videoLink = this.videoLink.getValue();
        if (videoLink == null) {
            toastText.setValue("视频链接异常");
            return;
        }

        // Without a non-empty local file, the video is downloaded first and extraction runs from
        // the success callback; the return keeps extraction from also starting on the missing
        // file.
        if (TextUtils.isEmpty(videoLink.path) || new File(videoLink.path).length() <= 0) {
            String videoFileName = System.currentTimeMillis() + ".mp4";
            videoLink.path = new File(context.getExternalCacheDir(), videoFileName).getAbsolutePath();
            downloadVideo(context, videoLink.link, videoLink.path, new DownloadListenerAdapter() {
                @Override
                public void onSuccess(List<DownloadRequest> successful) {
                    extractAudioText(context, videoLink.path);
                }
            });
            return;
        }
        extractAudioText(context, videoLink.path);
    }

    private void extractAudioText(Context context, String localVideoPath) {
        // loading is set here and cleared only by the error callback below or by the provider's
        // callbacks.
        loading.setValue(true);
        // One fixed file name in the app cache is reused, and ffmpeg's -y overwrites it on each
        // run.
        File audioFile = new File(context.getCacheDir(), "temp.mp3");
        FfmpegUtils.extractAudio(localVideoPath, audioFile.getAbsolutePath(), new ExtractCallback() {
            @Override
            public void onError(int code) {
                errorText.postValue("文案提取失败，请换个视频或再次点击尝试提取～");
                loading.postValue(false);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(File destDir, float videoDuration) {
                // The context is cast to Activity, so callers must pass an Activity.
                extractTextFromVideo((Activity) context, audioFile.getAbsolutePath());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //***********************************开关控制***********************************


    public void fetchSwitchConfig() {
        Http.create(VideoTextExtractInterface.class)
                .getSwitchConfig()
                .subscribe(new SimpleSubscriber<ResponseFunSwitch>() {
                    @Override
                    protected void onResult(ResponseFunSwitch responseFunSwitch) {
                        // Only link_analysis is read; the watermark flag is ignored here.
                        linkAnalysisEnabled.setValue(responseFunSwitch.link_analysis);
                    }
                });
    }

    public void copyText() {
        ClipboardUtils.copyText(resultText.getValue());
        toastText.setValue("已复制文案");
    }

    public MutableLiveData<VideoLinkWithPath> getVideoLink() {
        return videoLink;
    }

    public MutableLiveData<String> getErrorText() {
        return errorText;
    }

    public MutableLiveData<String> getResultText() {
        return resultText;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loading;
    }

    public MutableLiveData<Boolean> getLinkAnalysisEnabled() {
        return linkAnalysisEnabled;
    }

    public MutableLiveData<String> getToastText() {
        return toastText;
    }

    /**
     * The server resolves the share text to a direct video URL, which replaces the current
     * videoLink.
     */
    public void parseShareUrl(String videoLink) {
        // Empty input reports an error without touching loading.
        if (TextUtils.isEmpty(videoLink)) {
            errorText.setValue("请在空白框内长按后粘贴视频分享链接~");
            return;
        }

        loading.setValue(true);
        Http.create(VideoTextExtractInterface.class)
                .parseUrl(videoLink)
                .subscribe(new SimpleSubscriber<ResponseLink>() {
                    @Override
                    protected void onResult(ResponseLink responseLink) {
                        // An empty url leaves the current videoLink unchanged.
                        if (!TextUtils.isEmpty(responseLink.url)) {

                            String link = responseLink.url.replace("\\", "");
                            // The path is null, so the next save or extract downloads the video
                            // first.
                            ExtractViewModel.this.videoLink.setValue(new VideoLinkWithPath(link, null));
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // loading is cleared in onComplete rather than in onResult.
                        loading.setValue(false);
                    }
                });
    }
}
