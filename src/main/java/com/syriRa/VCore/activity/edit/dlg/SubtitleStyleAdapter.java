/*
 * Binds subtitle style previews in a plain RecyclerView adapter and, when a preview is tapped,
 * downloads the style's font and optional background before posting the style to the editor over
 * EventBus. Each holder's cover image gets its own click listener in onBindViewHolder; a tap may
 * pass through a single-line confirmation, then reaches applyStyle and downloadStyle.
 * downloadStyle builds an RxJava chain: the font download emits once, flatMap then starts the
 * background download, and the final subscriber posts event 321. The download queue, current
 * request and progress dialog are fields shared by both steps and replaced on each tap.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.CommonDialog;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.ToastUtils2;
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
import rx.functions.Func1;

public class SubtitleStyleAdapter extends RecyclerView.Adapter<SubtitleStyleAdapter.StyleHolder> {
    /**
     * Created lazily with a pool of five, started once, then reused for every tap.
     */
    private DownloadQueue downloader;
    /**
     * Holds the font request until the background step starts and replaces it, so clickCancel
     * targets whichever step is running.
     */
    private DownloadRequest request;
    private DownLoadDialog progressDialog;
    private Subscription subscription;
    private int tagIndex = 0;
    /**
     * The confirmation branch in the click listener runs only when this is 1. At its initial 0, a
     * tap applies the style directly.
     */
    private int styleMode = 0;
    private final Activity activity;
    /**
     * The list is stored as given, and positions captured at bind time index into it.
     */
    private final List<NewSubtitleStyle> data;

    SubtitleStyleAdapter(Activity activity, List<NewSubtitleStyle> data, int tagIndex) {
        this.activity = activity;
        this.data = data;
        this.tagIndex = tagIndex;
    }

    /**
     * Each call replaces progressDialog and request, so the dialog's cancel reaches
     * only the latest download. The final event is posted only after the background step emits.
     */
    private void downloadStyle(final NewSubtitleStyle style) {
        progressDialog = new DownLoadDialog(activity, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (request != null) {
                    request.cancel();
                }
            }
        });
        if (downloader == null) {
            downloader = NoHttp.newDownloadQueue(5);
            downloader.start();
        }
        progressDialog.show();
        setLoading(true);

        // 准备下载路径
        String url = TextUtils.isEmpty(style.font_file_url) ? style.font_file_path : style.font_file_url;
        style.font_file_url = url;
        // The extension is everything from the last dot, so the font URL must contain one or
        // substring(-1) throws. Example: ".../a.ttf" with font_file_name "Kai" gives "Kai.ttf" in
        // the fonts dir.
        String extension = url.substring(url.lastIndexOf("."));
        final String fontFileName = style.font_file_name + extension;
        final String savePath = DirectoryManager.getInstance().getFontsDir() + "/" + fontFileName;

        // Nine-patch backgrounds keep .9.png and all others become .jpg. For id "3" and a plain
        // image URL the file is subtitleStyle_bg3.jpg in the subtitle directory.
        String tempFileName = "subtitleStyle_bg" + style.id + ".jpg";
        if (style.bg_img != null && style.bg_img.endsWith(".9.png")) {
            tempFileName = "subtitleStyle_bg" + style.id + ".9.png";
        }
        final String bgPath = DirectoryManager.getInstance().getSubtitleDir() + "/" + tempFileName;
        final String finalTempFileName = tempFileName;

        // Subscribing at the end starts this step at once. The font request is stored in the field
        // before it is queued, so cancel can reach it.
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            // 下载字体文件
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String fontUrl = style.font_file_url;
                request = new DownloadRequest(fontUrl, RequestMethod.GET,
                        DirectoryManager.getInstance().getFontsDir(), fontFileName, true, false);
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
                        Log.d("SubtitleStyle", "onProgress---------what: " + what);
                        Log.d("SubtitleStyle", "onProgress---------fileCount: " + fileCount);
                        Log.d("SubtitleStyle", "onProgress----------progress: " + progress);
                        Log.d("SubtitleStyle", "onProgress----------speed: " + speed);
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        Log.d("SubtitleStyle", "onDownloadError: " + exception);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        setLoading(false);
                        ToastUtils2.showShort("下载失败，请更换网络后尝试..");
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        // Emits without completing. This one onNext is what triggers flatMap.
                        subscriber.onNext("");
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {}
                });
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    // 下载背景图片
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        String bgUrl = style.bg_img;
                        // With no background URL, the dialog closes and the style is posted at
                        // once with the computed bgPath.
                        if (TextUtils.isEmpty(bgUrl)) {
                            setLoading(false);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            subscriber.onNext("");
                            subscriber.onCompleted();
                        } else {
                            request = new DownloadRequest(bgUrl, RequestMethod.GET,
                                    DirectoryManager.getInstance().getSubtitleDir(), finalTempFileName, false, false);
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
                                    Log.d("SubtitleStyle", "onDownloadError: " + exception);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    setLoading(false);
                                    // A background failure goes to onError, which shows a toast.
                                    // The dialog closes and no event follows.
                                    subscriber.onError(exception);
                                }

                                @Override
                                public void onFinish(int what, String filePath) {
                                    // The dialog stays open through the font step and closes only
                                    // here or on failure or cancel.
                                    setLoading(false);
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    subscriber.onNext("");
                                    subscriber.onCompleted();
                                }

                                @Override
                                public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) {}
                            });
                        }
                    }
                });
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object o) {
                // Runs once per successful apply. The style is pointed at the local font file
                // before it is posted with bgPath, isClear false and the tag index.
                style.font_file_path = savePath;
                EventBus.getDefault().post(new NotifyEvent(321).put("subtitleStyle", style)
                        .put("bgPath", bgPath).put("isClear", false)
                        .put("subtitleStyleTagIndex", tagIndex));
            }

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // Only the background step reports errors here.
                ToastUtils2.showShort("下载失败，请更换网络后尝试..");
            }
        });
    }

    /**
     * Logs two analytics events, the second carrying the style id, before the downloads start.
     */
    private void applyStyle(NewSubtitleStyle style) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_MaterialUseNb", "字幕样式");
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Story_Title_Styles", style.id);
        downloadStyle(style);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(StyleHolder holder, int position) {
        NewSubtitleStyle style = data.get(position);
        holder.itemView.getLayoutParams();
        // Id "-1" is the clear entry: it shows a fixed drawable, and a click posts isClear true
        // with no download.
        if ("-1".equals(style.id)) {
            RequestBuilder<Drawable> clearBuilder = Glide.with(activity).load(R.drawable.clear_style);
            clearBuilder.apply(new RequestOptions().centerCrop());
            clearBuilder.into(holder.cover);
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new NotifyEvent(321).put("isClear", true));
                }
            });
        } else {
            // The thumbnail and the full pre_img load are both center-cropped, so the image keeps
            // its framing when the full one replaces the thumbnail.
            String thumb = ImageLoader.toggleScheme(style.pre_img);
            RequestBuilder<Drawable> thumbnailBuilder = Glide.with(activity).load(thumb);
            thumbnailBuilder.apply(new RequestOptions().centerCrop());
            //原图
            RequestBuilder<Drawable> originalBuilder = Glide.with(activity).load(style.pre_img);
            originalBuilder.thumbnail(thumbnailBuilder);
            originalBuilder.apply(new RequestOptions().centerCrop());
            originalBuilder.into(holder.cover);
            holder.cover.setOnClickListener(new View.OnClickListener() {
                // Declared inside the listener so it can call applyStyle for the bound index. A
                // call the throttle check rejects does nothing. Otherwise it forces showLineMode
                // 1, one roll line and no roll-up, writes the style back, then applies the item.
                private void switchToSingleLine(ShotTxtAppStyle appStyle, int index, View v) {
                    if (TimeLogger.checkThrottle2s()) {
                        return;
                    }
                    appStyle.showLineMode = 1;
                    appStyle.rollLineNum = 1;
                    appStyle.keepRollUp = false;
                    AVFileEditor.getInstance().setSubtitleStyle(appStyle);
                    applyStyle(data.get(index));
                }

                @Override
                public void onClick(View view) {
                    if (styleMode == 1) {
                        ShotTxtAppStyle appStyle = AVFileEditor.getInstance().getSubtitleStyle();
                        int showLineMode = appStyle.showLineMode;
                        // Line modes 2 and 5, and mode 1 with more than one roll line, ask first.
                        // For example, mode 1 with rollLineNum 2 shows the dialog, while mode 1
                        // with rollLineNum 1 falls through to applyStyle.
                        if ((showLineMode == 1 && appStyle.rollLineNum > 1) || showLineMode == 2 || showLineMode == 5) {
                            final Dialog canNotDirectHandle = new CommonDialog(view.getContext())
                                    .setTitle("小美提醒您")
                                    .setMessage("双排/滚动/竖排字幕无法显示字幕特效是否确定切换至单排字幕？")
                                    .setPositiveText("确定")
                                    .setPositiveClick(v -> switchToSingleLine(appStyle, position, v));
                            canNotDirectHandle.setCancelable(false);
                            canNotDirectHandle.setCanceledOnTouchOutside(false);
                            canNotDirectHandle.show();
                            // Returning here leaves the apply to the dialog's positive button.
                            return;
                        }
                    }
                    // Uses the position captured at bind time, not one read from the holder when
                    // the click happens.
                    applyStyle(data.get(position));
                }
            });
        }
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_tag_sticker, parent, false);
        return new StyleHolder(view);
    }

    public void setLoading(boolean loading) {
    }

    public class StyleHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        public StyleHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.imageView);
            title = (TextView) view.findViewById(R.id.tvTitle);
        }
    }
}
