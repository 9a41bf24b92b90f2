/*
 * Lists tag stickers as preview images and, on tap, posts the chosen sticker to EventBus as a 307
 * notify event under the key "tag", downloading its background image first when needed. A sticker
 * at position 0 with no preview shows a built-in default image and is posted at once, without a
 * download. Downloads go through one NoHttp queue shared by later taps, while a dialog shows their
 * progress. On success the sticker's background path is replaced with the local file path before
 * it is posted. cancelDownload stops every request in that queue.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TagSticker;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.DownLoadDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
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
import rx.functions.Action1;

public class TagStickerAdapter extends RecyclerView.Adapter<TagStickerAdapter.TagViewHolder> {

    Context context;
    List<TagSticker> stickers;
    private DownloadQueue downloadQueue;
    private Subscription subscription;
    /**
     * This field and downloadRequest hold only the latest download; each tap overwrites them, and
     * the listener callbacks read these fields, so progress from an earlier download updates the
     * newest dialog.
     */
    private DownLoadDialog downloadDialog;
    private DownloadRequest downloadRequest;

    public void setDownloading(boolean downloading) {
    }

    /**
     * Keeps the caller's list rather than a copy, so the caller's changes show up after
     * notifyDataSetChanged.
     */
    public TagStickerAdapter(Context context, List<TagSticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_tag_sticker, viewGroup, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder viewHolder, int position) {
        TagSticker sticker = stickers.get(position);
        // The empty-preview check applies only at position 0; an empty preview anywhere else is
        // passed to Glide as it is.
        if (TextUtils.isEmpty(sticker.getPreview_img()) && position == 0) {
            RequestBuilder<Drawable> builder = Glide.with(context).load(R.mipmap.ic_default_tag);
            builder.apply(new RequestOptions().centerCrop());
            builder.into(viewHolder.image);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(context).load(sticker.getPreview_img());
            builder.apply(new RequestOptions().centerCrop());
            builder.into(viewHolder.image);
        }
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the sticker again at click time, using the position captured when the row
                // was bound.
                TagSticker sticker = stickers.get(position);
                if (TextUtils.isEmpty(sticker.getPreview_img()) && position == 0) {
                    EventBus.getDefault().post(new NotifyEvent(307).put("tag", sticker));
                    return;
                }
                downloadSticker(sticker);
            }
        });
    }

    /**
     * A sticker whose background is already a local file is posted at once. Otherwise each call
     * creates a new dialog; the queue (thread pool of 5) is built on the first call and reused.
     * The dialog's cancel button only reaches the latest request.
     */
    private void downloadSticker(TagSticker sticker) {
        // A finished download stores its local path in bg_img, so a second tap on the same sticker
        // takes this branch and posts without downloading.
        if (FileUtils2.isFileExists(sticker.getBg_img())) {
            EventBus.getDefault().post(new NotifyEvent(307).put("tag", sticker));
            return;
        }
        downloadDialog = new DownLoadDialog(context, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
            }
        });
        if (downloadQueue == null) {
            (downloadQueue = NoHttp.newDownloadQueue(5)).start();
        }
        downloadDialog.show();
        setDownloading(true);
        // Saved in the transition video directory as the sticker id plus ".9.png"; for example, id
        // 12 becomes 12.9.png.
        String fileName = sticker.getId() + ".9.png";
        String newPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + fileName;
        // No scheduler is set, so the request is created and queued on the calling thread as soon
        // as subscribe runs; the subscriber itself receives no items.
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = sticker.getBg_img();
                downloadRequest = new DownloadRequest(url, RequestMethod.GET, DirectoryManager.getInstance().getTransVideoDir()
                        , fileName,
                        true, false);
                // Every request is queued with the same what value, 1.
                downloadQueue.add(1, downloadRequest, new DownloadListener()
                {
                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed) {
                        Log.d("TagSticker", "onProgress---------what: " + what);
                        Log.d("TagSticker", "onProgress---------fileCount: " + fileCount);
                        Log.d("TagSticker", "onProgress----------progress: " + progress);
                        Log.d("TagSticker", "onProgress----------speed: " + speed);
                        downloadDialog.setProgress(progress);
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        Log.d("TagSticker", "onDownloadError: " + exception);
                        // Closes the dialog only if it is still showing, then tells the user the
                        // download failed.
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        setDownloading(false);
                        ToastUtils2.showShort("下载失败，请更换网络后尝试..");
                    }

                    @Override
                    public void onCancel(int what) {
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        setDownloading(false);
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        setDownloading(false);
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        // Stores the downloaded file's path so that later taps find the file on
                        // disk.
                        sticker.setBg_img(filePath);
                        EventBus.getDefault().post(new NotifyEvent(307).put("tag", sticker));
                    }
                });
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object msg) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Does nothing before the first download, because the queue does not exist yet.
     */
    public void cancelDownload() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
        }
    }

    /**
     * Holds the preview image and the title view found in each inflated row.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;

        public TagViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
