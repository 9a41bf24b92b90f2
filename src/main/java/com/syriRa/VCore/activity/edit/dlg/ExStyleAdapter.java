/*
 * Shows subtitle style previews three to a row and, when one is tapped, fetches its font and
 * optional background image before posting the style to the editor over EventBus. A tap goes
 * through handleItemClick, which may first ask to switch to single-line subtitles; applyStyle then
 * logs analytics and downloadStyle chains two downloads with RxJava. The font step emits once its
 * file is saved, and only then does flatMap start the background step, whose emission triggers the
 * final event. The download queue, current request and progress dialog are fields shared by both
 * steps and reset on the next tap. The item with id "-1" is a clear entry that posts a clear event
 * and downloads nothing.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ExStyleAdapter extends BaseQuickAdapter<NewSubtitleStyle, BaseViewHolder> {
    public static final String TAG = "r";
    /**
     * Created on the first download with a pool of five and reused by every later tap.
     */
    private DownloadQueue downloader;
    /**
     * Holds the font request first and the background request once that step starts, so
     * cancelDownload stops whichever step is running.
     */
    private DownloadRequest request;
    private DownLoadDialog progressDialog;
    private Subscription subscription;
    /**
     * Passed unchanged into each posted style event under the key subtitleStyleTagIndex.
     */
    private int tagIndex = 0;

    ExStyleAdapter(List<NewSubtitleStyle> data, int tagIndex) {
        super(R.layout.item_recycler_tag_sticker_ex, data);
        this.tagIndex = tagIndex;
        setOnItemClickListener(this::handleItemClick);
    }

    private void downloadStyle(final NewSubtitleStyle style) {
        // Each call replaces progressDialog and request, so the dialog's cancel
        // reaches only the latest download.
        progressDialog = new DownLoadDialog(getContext(), this::cancelDownload);
        // The queue is started right after creation so that requests added to it begin running.
        if (downloader == null) {
            downloader = NoHttp.newDownloadQueue(5);
            downloader.start();
        }
        progressDialog.show();
        setLoading(true);

        // 准备下载路径
        String url = style.font_file_path;
        // The extension is everything from the last dot of the font path: with ".../b.otf" and
        // font_file_name "Song" the font is saved as "Song.otf" in the fonts directory. A path
        // with no dot makes lastIndexOf return -1 and substring throw.
        int start = url.lastIndexOf(".");
        String temp = style.font_file_name + url.substring(start);
        final String finalTemp = temp;
        final String savePath = DirectoryManager.getInstance().getFontsDir() + "/" + finalTemp;

        // Nine-patch backgrounds keep the .9.png suffix and any other background is stored as
        // .jpg. For id "7" and a bg_img ending in ".9.png" the file is subtitleStyle_bg7.9.png in
        // the subtitle directory.
        String tempFileName = "subtitleStyle_bg" + style.id + ".jpg";
        if(style.bg_img != null && style.bg_img.endsWith(".9.png")){
            tempFileName = "subtitleStyle_bg" + style.id + ".9.png";
        }
        final String finalTempFileName = tempFileName;
        String savePath1 = DirectoryManager.getInstance().getSubtitleDir() + "/" + tempFileName;

        // Subscribing here starts the font step at once. The value it emits is ignored and only
        // triggers the background step.
        subscription = Observable.create(subscriber -> downloadFont(style, finalTemp, subscriber))
                .flatMap((Object nextPath) -> createBackgroundObservable(style, finalTempFileName, nextPath))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Reached after the background step emits. The font path is switched to
                        // the local file before the post, so a later tap on the same style finds
                        // the font already in place and skips its download in downloadFont.
                        style.font_file_path = savePath;
                        EventBus.getDefault().post(new NotifyEvent(321).put("subtitleStyle", style)
                            .put("bgPath", savePath1).put("isClear", false)
                            .put("subtitleStyleTagIndex", tagIndex));
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // Only the background step calls onError. A failed font download shows its
                        // own toast and never emits, so the chain stops there.
                        ToastUtils2.showShort("下载失败，请更换网络后尝试..");
                    }
                });
    }

    /**
     * Logs two analytics events, the second carrying the style id, before starting the downloads.
     */
    private void applyStyle(NewSubtitleStyle style) {
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "字幕样式");
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Story_Title_Styles", style.id);
        downloadStyle(style);
    }

    public void setLoading(boolean loading) {
    }

    /**
     * Does nothing before the first download. Otherwise it cancels the request stored last, which
     * is the font or the background request.
     */
    private void cancelDownload() {
        if (request != null) {
            request.cancel();
        }
    }

    // 下载字体文件
    private void downloadFont(NewSubtitleStyle style, String fileName, Subscriber subscriber) {
        // The network is skipped when the font path already equals the target file, which happens
        // after an earlier successful apply rewrote font_file_path. The empty string emitted is
        // ignored downstream.
        String fontUrl = style.font_file_path;
        String fontDir = DirectoryManager.getInstance().getFontsDir();
        if (fontUrl.equals(fontDir + "/" + fileName)) {
            subscriber.onNext("");
            return;
        }
        // The request is stored in the field before it is queued so the dialog's cancel can reach
        // it.
        request = new DownloadRequest(fontUrl, RequestMethod.GET, fontDir, fileName, true, false);

        downloader.add(1, request, new DownloadListener() {
            @Override
            public void onCancel(int what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                setLoading(false);
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                Log.d(TAG, "onProgress---------what: " + what);
                Log.d(TAG, "onProgress---------fileCount: " + fileCount);
                Log.d(TAG, "onProgress----------progress: " + progress);
                Log.d(TAG, "onProgress----------speed: " + speed);
                progressDialog.setProgress(progress);
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                Log.d(TAG, "onDownloadError: " + exception);
                // A font failure closes the dialog and shows a toast but never calls the
                // subscriber, so no background download starts and no event is posted.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                setLoading(false);
                ToastUtils2.showShort("下载失败，请更换网络后尝试..");
            }

            @Override
            public void onFinish(int what, String filePath) {
                // Emits without completing. This single onNext is what makes flatMap start the
                // background download.
                subscriber.onNext("");
            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

            }
        });
    }

    // 下载背景图片
    private void downloadBackground(NewSubtitleStyle style, String fileName, Subscriber subscriber) {
        String bgUrl = style.bg_img;
        // With no background URL the chain ends at once: the dialog closes, and the style event is
        // posted still carrying the computed bgPath.
        if (TextUtils.isEmpty(bgUrl)) {
            setLoading(false);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            subscriber.onNext("");
            subscriber.onCompleted();
        } else {
            String bgDir = DirectoryManager.getInstance().getSubtitleDir();
            // Replacing the field here moves the dialog's cancel from the finished font request to
            // this one.
            request = new DownloadRequest(bgUrl, RequestMethod.GET, bgDir, fileName, false, false);

            downloader.add(1, request, new DownloadListener() {
                @Override
                public void onCancel(int what) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    setLoading(false);
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {
                    progressDialog.setProgress(progress);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    Log.d(TAG, "onDownloadError: " + exception);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    setLoading(false);
                    // A background failure goes to onError, which shows a toast; no event is posted.
                    subscriber.onError(exception);
                }

                @Override
                public void onFinish(int what, String filePath) {
                    // The dialog is closed here rather than in the font step, so one dialog stays
                    // visible across both downloads.
                    setLoading(false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    subscriber.onNext("");
                    subscriber.onCompleted();
                }

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {

                }
            });
        }
    }

    /**
     * nextPath is unused. The returned Observable starts the background download when flatMap
     * subscribes to it.
     */
    private Observable createBackgroundObservable(NewSubtitleStyle style, String tempFileName, Object nextPath) {
        return Observable.create(subscriber -> downloadBackground(style, tempFileName, subscriber));
    }

    private void switchToSingleLine(ShotTxtAppStyle style, NewSubtitleStyle item, View v) {
        // A call the throttle check rejects returns without changing the style or downloading.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        // Forces one static row (showLineMode 1, one roll line, no continuous roll-up) and writes
        // it back to the editor before the style is applied.
        style.showLineMode = 1;
        style.rollLineNum = 1;
        style.keepRollUp = false;
        AVFileEditor.getInstance().setSubtitleStyle(style);
        applyStyle(item);
    }

    private void handleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast assumes the adapter passed in holds NewSubtitleStyle items.
        NewSubtitleStyle item = (NewSubtitleStyle) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Id "-1" is the clear entry: it posts isClear true with no style and no download.
        if ("-1".equals(item.id)) {
            EventBus.getDefault().post(new NotifyEvent(321).put("isClear", true));
        } else {
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            // Line modes 2 and 5, and mode 1 with more than one roll line, need confirmation
            // first. For example, mode 1 with rollLineNum 3 opens the dialog, while mode 1 with
            // rollLineNum 1 applies directly.
            if ((style.showLineMode == 1 && style.rollLineNum > 1) || style.showLineMode == 2 || style.showLineMode == 5) {
                final Dialog canNotDirectHandle = new CommonDialog(getContext())
                        .setTitle("小美提醒您")
                        .setMessage("双排/滚动/竖排字幕无法显示字幕特效是否确定切换至单排字幕？")
                        .setPositiveText("确定")
                        .setPositiveClick(v -> switchToSingleLine(style, item, v));
                // Back presses and outside touches do not dismiss the dialog.
                canNotDirectHandle.setCancelable(false);
                canNotDirectHandle.setCanceledOnTouchOutside(false);
                canNotDirectHandle.show();
            } else {
                applyStyle(item);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, NewSubtitleStyle item) {
        FrameLayout fl = helper.itemView.findViewById(R.id.fl_parent);
        ImageView ivImg = helper.itemView.findViewById(R.id.iv_img);
        ViewGroup.LayoutParams lp = fl.getLayoutParams();
        // Three cells per screen width minus an 8dp margin. On a 1080 px screen at density 3 this
        // is 360 - 24 = 336 px. The params object is changed in place.
        lp.width = (ScreenUtils2.getScreenWidth() / 3) - DensityUtils.dp2px(8.0F);

        if ("-1".equals(item.id)) {
            Glide.with(getContext()).load(R.drawable.clear_style).into(ivImg);
        } else {
            // The scheme-toggled URL is loaded as Glide's thumbnail request, which shows until the
            // full pre_img load finishes.
            final String thumb = ImageLoader.toggleScheme(item.pre_img);
            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(getContext())
                    .load(thumb);
            //原图
            RequestBuilder<Drawable> originalBuilder = Glide.with(getContext()).load(item.pre_img);
            originalBuilder.thumbnail(thumbnailBuilder);
            originalBuilder.into(ivImg);
        }
    }
}
