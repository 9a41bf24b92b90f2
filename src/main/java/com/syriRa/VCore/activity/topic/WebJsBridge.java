/*
 * Exposes methods that page script calls through the bridge: one returns a fixed client type and
 * version as JSON, and two download a file the page names into the cache directory. When a
 * download completes, a file ending in .gif, .png, .jpg or .jpeg is copied to the camera directory
 * and added to the album with a toast. Any other file is wrapped in a Story and opened in the
 * publish screen, whose onLeave callback finishes the hosting activity. The activity is held
 * weakly and read again in every callback, so work that finishes after the activity is gone simply
 * stops.
 */
package com.syriRa.VCore.activity.topic;

import android.webkit.JavascriptInterface;

import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.tools.VideoUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.AlbumUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 供 js 调用的方法
 */
public class WebJsBridge {

    /**
     * Weak so a pending download or publish callback does not keep a closed activity alive; every
     * use reads it again and returns early on null.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Page address given at construction; saveImgFlowVideo stores it as the Story's enter
     * parameter.
     */
    private final String url;

    public WebJsBridge(BaseActivity activity, String url) {
        this.activityRef = new WeakReference<>(activity);
        this.url = url;
    }


    // 向 web 提供客户端类型和版本号
    @JavascriptInterface
    public String getClientInfo(Object data) {
        // The script argument is ignored; the result is the JSON form of a WebClientInfo carrying
        // the two fixed strings set here.
        WebClientInfo clientInfo = new WebClientInfo();
        clientInfo.setClientType("1");
        clientInfo.setVersionCode("307");
        String res = JsonUtils.toJson(clientInfo);
        return res;
    }


    // 下载文件：图片存入相册，其他文件进入发布页
    @JavascriptInterface
    public void saveImage(Object data) {
        // Nothing is downloaded when the activity is already gone.
        if (activityRef.get() != null) {
            MaterialDownloader downloader = new MaterialDownloader(activityRef.get());
            // The script argument is used directly as the file URL through toString, so a null
            // argument throws here.
            String url = data.toString();
            String fileExtension = FileUtils2.getFileExtension(url);
            // The cache path keeps the URL's extension, and onComplete tests that extension to
            // choose between album and publish; for example, a URL ending in photo.png gives a
            // cache path ending in .png.
            String filePath = DirectoryManager.getFileCachePathFor("." + fileExtension);
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    BaseActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    // Only these four lowercase suffixes count as images; a file ending in .PNG or
                    // .webp takes the publish branch instead.
                    if (filePath.endsWith(".gif")
                            || filePath.endsWith(".png")
                            || filePath.endsWith(".jpg")
                            || filePath.endsWith(".jpeg")) {
                        // The target is the camera directory string joined directly to the cached
                        // file's name, so that directory string must end with a separator.
                        String tempFile = DirectoryManager.getInstance().getCameraAbsoluteDir() + FileUtils2.getFileName(filePath);
                        // The album entry is made from the copy, not the cache file; a failed copy
                        // only shows the retry toast.
                        boolean copy = FileUtils2.copy(filePath, tempFile);
                        if (copy) {
                            File file = new File(tempFile);
                            AlbumUtils.saveImageInAlbum(activity, file);
                            ToastUtils2.showShort("保存成功，请查看相册");
                        } else {
                            ToastUtils2.showShort("保存失败，请重试");
                        }
                    } else {
                        Story story = new Story();
                        story.url = filePath;
                        story.title = "";
                        story.image1 = VideoUtils.getCoverPath(story.url);
                        // Here the enter parameter comes from the VIDEO_PIC_FLOW make type,
                        // whereas saveImgFlowVideo uses the page URL.
                        story.setEnter_param(MakeType.VIDEO_PIC_FLOW.getEnterParams());
                        // Unlike saveImgFlowVideo, this path also turns on free local save without
                        // a logo and sets no template id.
                        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                                .setPublishNeedVip(false)
                                .setShowBlackVip(false)
                                .setWebFunc(true)
                                .setFreeSaveLocal(true)
                                .setFreeSaveLocalAndNoLogo(true)
                                .setStory(story);
                        NewShortVideoPublishActivity.launch(activity, builder, new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onLeave() {
                                // Leaving the publish screen also closes the web activity, if it
                                // still exists.
                                BaseActivity current = activityRef.get();
                                if (current != null) {
                                    current.finish();
                                }
                            }

                            @Override
                            public void onSaveDraft() {

                            }
                        });
                    }

                }
            });
        }
    }


    // 下载视频：图片存入相册，其他文件带模板 id 进入发布页
    @JavascriptInterface
    public void saveImgFlowVideo(Object o) {
        if (activityRef.get() != null) {
            MaterialDownloader downloader = new MaterialDownloader(activityRef.get());
            // Here the argument is JSON parsed into WebFuncBean; its video URL is downloaded, and
            // its id is later passed on as the template id.
            WebFuncBean funcBean = JsonUtils.fromJson(o.toString(), WebFuncBean.class);
            String url = funcBean.getVideoUrl();
            String fileExtension = FileUtils2.getFileExtension(url);
            String filePath = DirectoryManager.getFileCachePathFor("." + fileExtension);
            MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
            task.setUrl(url);
            task.setFilePath(filePath);
            downloader.download(task, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    BaseActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    // Same image test as saveImage: only these four lowercase suffixes go to the
                    // album.
                    if (filePath.endsWith(".gif")
                            || filePath.endsWith(".png")
                            || filePath.endsWith(".jpg")
                            || filePath.endsWith(".jpeg")) {
                        String tempFile = DirectoryManager.getInstance().getCameraAbsoluteDir() + FileUtils2.getFileName(filePath);
                        boolean copy = FileUtils2.copy(filePath, tempFile);
                        if (copy) {
                            File file = new File(tempFile);
                            AlbumUtils.saveImageInAlbum(activity, file);
                            ToastUtils2.showShort("保存成功，请查看相册");
                        } else {
                            ToastUtils2.showShort("保存失败，请重试");
                        }
                    } else {
                        Story story = new Story();
                        story.url = filePath;
                        story.title = "";
                        story.image1 = VideoUtils.getCoverPath(story.url);
                        // The Story's enter parameter is the page URL this bridge was created
                        // with.
                        story.setEnter_param(WebJsBridge.this.url);
                        // setAeId carries the id parsed from the script's JSON into the publish
                        // screen.
                        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                                .setPublishNeedVip(false)
                                .setShowBlackVip(false)
                                .setAeId(funcBean.getId())
                                .setWebFunc(true)
                                .setStory(story);
                        NewShortVideoPublishActivity.launch(activity, builder, new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onLeave() {
                                // As in saveImage, leaving the publish screen finishes the web
                                // activity if it is still alive.
                                BaseActivity current = activityRef.get();
                                if (current != null) {
                                    current.finish();
                                }
                            }

                            @Override
                            public void onSaveDraft() {

                            }
                        });
                    }
                }
            });
        }
    }


}
