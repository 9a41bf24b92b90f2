/*
 * Shows a grid of vertical text themes and, when a thumbnail is tapped, downloads that theme's
 * background image into the transition-video directory through a NoHttp download queue. The
 * download callbacks are wrapped in an RxJava Observable. A finished download emits one item, and
 * its subscriber swaps the theme's background URL for the local file path, posts the theme on
 * EventBus and dismisses the progress dialog. A failed download closes the dialog and shows a
 * toast. The queue is created on first use and reused until cancelDownload stops it and drops it.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.VerticalTextTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.DownLoadDialog;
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

/**
 * Grid of vertical text themes. Tapping a thumbnail downloads that theme's background image and
 * posts the theme through EventBus. Only one dialog, queue and request are held at a time; each
 * tap replaces the dialog and request and reuses the queue.
 */
public class VerticalThemeAdapter extends RecyclerView.Adapter<VerticalThemeAdapter.ThemeViewHolder> {
    Context context;
    List<VerticalTextTheme> themes;
    /**
     * These fields hold only the values for the latest tap; the dialog's cancel callback and the
     * download listener read the fields at call time rather than capturing them.
     */
    private DownLoadDialog downloadDialog;
    private Subscription subscription;
    private DownloadQueue downloadQueue;
    private DownloadRequest downloadRequest;

    public VerticalThemeAdapter(Context context, List<VerticalTextTheme> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * Builds a fresh dialog on every call, creates the download queue only when none is held,
     * and overwrites the fields. The dialog's cancel button therefore acts only on the most recent
     * request.
     */
    private void downloadTheme(final VerticalTextTheme theme) {
        // downloadRequest starts out null and is assigned only inside the Observable body below,
        // hence the null check in the cancel callback.
        downloadDialog = new DownLoadDialog(context, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (downloadRequest != null) {
                    downloadRequest.cancel();
                }
            }
        });
        //设置数据的最大并发数
        //每次执行队列中的多少个。
        if (downloadQueue == null) {
            // Created and started only when no queue is held, so later taps add to the same
            // running queue; after cancelDownload nulls it, the next tap builds a new one.
            downloadQueue = NoHttp.newDownloadQueue(5);
            downloadQueue.start();
        }
        downloadDialog.show();
        setLoading(true);
        // The name is keyed by theme id, so id 7 gives vertical_text_bg7.png, and repeated taps on
        // the same theme target the same path.
        final String fileName = "vertical_text_bg" + theme.getId() + ".png";
        final String filePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + fileName;

        // No scheduler is applied, so subscribing below runs this body at once on the calling
        // thread and the request is queued before downloadTheme returns.
        subscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                //下载图片
                String bg_image_url = theme.getBg_image_url();
                // onNext uses the filePath built above, not the path passed to onFinish, so the
                // folder and file name given here must stay the same as the ones used for
                // filePath.
                downloadRequest = new DownloadRequest(bg_image_url, RequestMethod.GET, DirectoryManager.getInstance().getTransVideoDir(), fileName, true, false);
                // Every request is queued with what = 1; the callbacks use what only for logging.
                downloadQueue.add(1, downloadRequest, new DownloadListener() {
                    @Override
                    public void onCancel(int what) {
                        // A cancelled download closes the dialog but does not signal the
                        // subscriber, so neither onNext nor onError runs for it.
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        setLoading(false);
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed) {
                        Log.d("ThemeRecyclerAdapter", "onProgress---------what: " + what);
                        Log.d("ThemeRecyclerAdapter", "onProgress---------fileCount: " + fileCount);
                        Log.d("ThemeRecyclerAdapter", "onProgress----------progress: " + progress);
                        Log.d("ThemeRecyclerAdapter", "onProgress----------speed: " + speed);
                        downloadDialog.setProgress(progress);
                    }

                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        Log.d("ThemeRecyclerAdapter", "onDownloadError: " + exception);
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.cancel();
                        }
                        setLoading(false);
                        // Forwarding the error ends the Rx chain, and the subscriber's onError
                        // shows the failure toast.
                        subscriber.onError(exception);
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        // The emitted value is a placeholder; only the fact that the download
                        // finished matters to onNext.
                        subscriber.onNext("");
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long beforeLength, Headers headers, long allCount) {

                    }

                });
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // By the time this runs, onDownloadError has already closed the dialog, so the
                // toast is the only thing left to do.
                ToastUtils2.showShort("下载失败，请更换网络后尝试..");
            }

            @Override
            public void onNext(Object o) {
                // Overwrites the remote URL on the theme object held in themes with the local file
                // path, so event receivers get the downloaded file and the list item keeps that
                // path afterwards.
                theme.setBg_image_url(filePath);
                //回调数据

                EventBus.getDefault().post(new NotifyEvent(296)
                        .put("verticalTextTheme", theme));

                // Only the success path dismisses the dialog; the cancel and error paths close it
                // themselves with cancel().
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // themes must not be null, because its size is read directly.
        return themes.size();
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        VerticalTextTheme theme = themes.get(position);
        // Glide loads the thumbnail from image_url asynchronously into the recycled ImageView.
        Glide.with(context).load(theme.getImage_url()).into(holder.thumbnail);
        holder.title.setText(theme.getThem_name());

        // The listener is set again on every bind because holders are recycled across positions.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置title颜色
                holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));

                // The theme is read again at the bound position when tapped, rather than reusing
                // the local variable from the bind.
                final VerticalTextTheme theme = themes.get(position);
                //下载图片
                downloadTheme(theme);
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_trans_video_theme, parent, false);

        return new ThemeViewHolder(itemView);
    }

    /**
     * Cancels every queued request, stops the queue and drops it, so the next downloadTheme call
     * creates and starts a fresh queue; with no queue held it does nothing.
     */
    public void cancelDownload() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
            downloadQueue.stop();
            downloadQueue = null;
        }
    }

    public void setLoading(boolean isLoading) {

    }

    /**
     * Caches the thumbnail image and the title view, looked up by id once per inflated item.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            title = itemView.findViewById(R.id.tvTitle);
        }

    }


}
