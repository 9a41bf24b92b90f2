/*
 * Shows countdown video themes in a RecyclerView. When a cover is tapped, it downloads that
 * theme's four files in sequence: video, cover image, background image, then music. Each download
 * is wrapped in an Rx Observable whose onFinish emits into the next flatMap stage, and all stages
 * share one download queue, one progress dialog and one downloadTask field that the dialog's
 * cancel button acts on. After the music file finishes, the local paths are packed into a
 * VideoInfo and posted on EventBus with code 307, which SelectCountDownThemeDlg handles by
 * dismissing itself.
 */
package com.syriRa.VCore.activity.edit.count_down;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.CountDownVideo;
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
import rx.functions.Func1;

public class CountDownThemeAdapter extends RecyclerView.Adapter<CountDownThemeAdapter.ThemeViewHolder> {

    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so changes to the
     * list show only after the adapter is notified.
     */
    Context context;
    List<CountDownVideo> themes;

    public CountDownThemeAdapter(Context context, List<CountDownVideo> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * Holds the request most recently added to the queue. Each stage reassigns it, so the dialog's
     * cancel button targets whichever file is downloading at that moment.
     */
    private DownloadRequest downloadTask;
    /**
     * Created lazily in downloadTheme and set back to null by cancelDownload.
     */
    private DownloadQueue downloadQueue;

    private DownLoadDialog progressDialog;
    /**
     * Holds the Rx subscription of the latest download chain.
     */
    private Subscription loadSubscription;

    /**
     * Every call creates a new dialog and overwrites these fields; the queue is created once and
     * shared. The dialog's cancel button therefore acts only on the latest download, while
     * cancelDownload cancels everything in the shared queue.
     */
    private void downloadTheme(CountDownVideo theme) {
        progressDialog = new DownLoadDialog(context, new DownLoadDialog.DownLoadListener() {
            @Override
            public void clickCancel() {
                if (downloadTask != null) {
                    downloadTask.cancel();
                }
            }
        });

        // 创建下载队列。
        if (downloadQueue == null) {
            // Builds a NoHttp queue with a pool size of 5. It is started once here and reused by
            // every later download until cancelDownload stops it.
            downloadQueue = NoHttp.newDownloadQueue(5);
            downloadQueue.start();
        }
        String dowloadUrl = theme.getVideo_url();
        // Accepts only URLs whose text from the last dot is exactly ".avi". A URL ending in
        // "clip.mp4" shows the toast and returns before any download is queued.
        String extension = dowloadUrl.substring(dowloadUrl.lastIndexOf("."));
        if (!".avi".equals(extension)) {
            ToastUtils2.showShort("当前视频不可用，请换一个尝试..");
            return;
        }
        progressDialog.show();
        // Called before the chain starts; the listeners call setLoading(false) on cancel, on error
        // and when they close the dialog.
        setLoading(true);
        // Puts all four files in the same cache directory, keyed by theme id. Id 12 gives 12.avi,
        // cover12.jpg, bg12.jpg and music12.mp3, so downloading the same theme again reuses these
        // names.
        final String videoFileName = theme.getId() + ".avi";
        final String videoPath = DirectoryManager.getInstance().getFileCachesDir() + "/" + videoFileName;
        final String bgFileName = "bg" + theme.getId() + ".jpg";
        final String bgPath = DirectoryManager.getInstance().getFileCachesDir() + "/" + bgFileName;
        final String coverFileName = "cover" + theme.getId() + ".jpg";
        final String coverPath = DirectoryManager.getInstance().getFileCachesDir() + "/" + coverFileName;
        final String musicFileName = "music" + theme.getId() + ".mp3";
        final String musicPath = DirectoryManager.getInstance().getFileCachesDir() + "/" + musicFileName;

        // Subscribing at the end starts the chain at once. Each stage adds its download only when
        // subscribed, so the four requests run one after another rather than in parallel.
        loadSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                // First stage: the video file, saved under videoFileName in the cache directory.
                String video = theme.getVideo_url();
                downloadTask = new DownloadRequest(video,
                        RequestMethod.GET, DirectoryManager.getInstance().getFileCachesDir(), videoFileName, false, false);

                // Every stage passes what = 1, so stages are told apart only by which anonymous
                // listener receives the callback.
                downloadQueue.add(1, downloadTask, new DownloadListener() {
                            @Override
                            public void onCancel(int what) {
                                // Cancellation closes the dialog but emits nothing, so neither the
                                // final onNext nor the error toast is reached.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                setLoading(false);
                            }

                            @Override
                            public void onProgress(int what, int progress, long fileCount, long speed) {
                                Log.d("ThemeRecyclerAdapter", "onProgress---------what: " + what);
                                Log.d("ThemeRecyclerAdapter", "onProgress---------fileCount: " + fileCount);
                                Log.d("ThemeRecyclerAdapter", "onProgress----------progress: " + progress);
                                Log.d("ThemeRecyclerAdapter", "onProgress----------speed: " + speed);
                                // Progress is reported per file, so the bar restarts for each of
                                // the four downloads.
                                progressDialog.setProgress(progress);
                            }

                            @Override
                            public void onDownloadError(int what, Exception exception) {
                                Log.d("ThemeRecyclerAdapter", "onDownloadError: " + exception);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                setLoading(false);
                                // The error passes through every later flatMap to the final
                                // Subscriber, which shows the failure toast. Later files are never
                                // requested.
                                subscriber.onError(exception);
                            }

                            @Override
                            public void onFinish(int what, String filePath) {
                                // Emits without completing, which hands control to the next
                                // flatMap stage and starts the cover download.
                                subscriber.onNext("");
                            }

                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                            }
                        }
                );

            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        // Second stage: the cover image from first_move_url, saved as
                        // coverFileName.
                        String firstMoveUrl = theme.getFirst_move_url();
                        downloadTask = new DownloadRequest(firstMoveUrl,
                                RequestMethod.GET, DirectoryManager.getInstance().getFileCachesDir(), coverFileName, false, false);
                        downloadQueue.add(1, downloadTask, new DownloadListener() {
                                    @Override
                                    public void onCancel(int what) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                    }

                                    @Override
                                    public void onProgress(int what, int progress, long fileCount, long speed) {
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------what: " + what);
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------fileCount: " + fileCount);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------progress: " + progress);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------speed: " + speed);
                                        progressDialog.setProgress(progress);
                                    }

                                    @Override
                                    public void onDownloadError(int what, Exception exception) {
                                        Log.d("ThemeRecyclerAdapter", "onDownloadError: " + exception);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                        subscriber.onError(exception);
                                    }

                                    @Override
                                    public void onFinish(int what, String filePath) {
                                        // Starts the background stage through the next flatMap.
                                        subscriber.onNext("");
                                    }

                                    @Override
                                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                                    }
                                }
                        );

                    }
                });
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        // Third stage: the background image, saved as bgFileName.
                        String bgImage = theme.getBg_image_url();
                        downloadTask = new DownloadRequest(bgImage,
                                RequestMethod.GET, DirectoryManager.getInstance().getFileCachesDir(), bgFileName, false, false);

                        downloadQueue.add(1, downloadTask, new DownloadListener() {
                                    @Override
                                    public void onCancel(int what) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                    }

                                    @Override
                                    public void onProgress(int what, int progress, long fileCount, long speed) {
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------what: " + what);
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------fileCount: " + fileCount);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------progress: " + progress);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------speed: " + speed);
                                        progressDialog.setProgress(progress);
                                    }

                                    @Override
                                    public void onDownloadError(int what, Exception exception) {
                                        Log.d("ThemeRecyclerAdapter", "onDownloadError: " + exception);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                        subscriber.onError(exception);
                                    }

                                    @Override
                                    public void onFinish(int what, String filePath) {
                                        // Closes the dialog and clears loading when the background
                                        // finishes, so the music download that follows runs with
                                        // no dialog on screen.
                                        setLoading(false);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        subscriber.onNext("");
                                    }

                                    @Override
                                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                                    }
                                }
                        );

                    }
                });
            }
        }).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(final Subscriber<? super Object> subscriber) {
                        // Final stage: the music file. It is the only stage whose onFinish also
                        // calls onCompleted.
                        String music = theme.getMusic_url();
                        downloadTask = new DownloadRequest(music,
                                RequestMethod.GET, DirectoryManager.getInstance().getFileCachesDir(), musicFileName, false, false);

                        downloadQueue.add(1, downloadTask, new DownloadListener() {
                                    @Override
                                    public void onCancel(int what) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                    }

                                    @Override
                                    public void onProgress(int what, int progress, long fileCount, long speed) {
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------what: " + what);
                                        Log.d("ThemeRecyclerAdapter", "onProgress---------fileCount: " + fileCount);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------progress: " + progress);
                                        Log.d("ThemeRecyclerAdapter", "onProgress----------speed: " + speed);
                                        progressDialog.setProgress(progress);
                                    }

                                    @Override
                                    public void onDownloadError(int what, Exception exception) {
                                        Log.d("ThemeRecyclerAdapter", "onDownloadError: " + exception);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        setLoading(false);
                                        subscriber.onError(exception);
                                    }

                                    @Override
                                    public void onFinish(int what, String filePath) {
                                        setLoading(false);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.cancel();
                                        }
                                        // This emission is the only item that reaches the final
                                        // Subscriber, and it arrives once all four files are in
                                        // place.
                                        subscriber.onNext("");
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                                    }
                                }
                        );

                    }
                });
            }
        }).subscribe(new Subscriber<Object>() {
            // The first three stages never complete, so flatMap does not pass completion down and
            // this method does not run.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // One toast covers a failure at any of the four stages.
                ToastUtils2.showShort("下载失败，请更换网络后尝试..");
            }

            @Override
            public void onNext(Object s) {
                // VideoInfo carries the downloaded paths under other field names: album holds the
                // cover path, displayName the background path, artist the music path, and title
                // the theme's reserved value. Readers of event 307 must use the same mapping.
                VideoInfo videoInfo = new VideoInfo();

                videoInfo.setPath(videoPath);
                videoInfo.setAlbum(coverPath);
                videoInfo.setDisplayName(bgPath);
                videoInfo.setArtist(musicPath);
                videoInfo.setTitle(theme.getReserved());

                Log.e("ThemeRecyclerAdapter", "onNext: 下载完成，通知页面刷新");
                // SelectCountDownThemeDlg dismisses itself on this same code, 307.
                EventBus.getDefault().post(new NotifyEvent(307)
                        .put("videoInfo", videoInfo));
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Cancels every download in the shared queue and stops its threads; does nothing before the
     * first downloadTheme call. The next downloadTheme call starts a new queue.
     */
    public void cancelDownload() {
        if (downloadQueue != null) {
            downloadQueue.cancelAll();
            downloadQueue.stop();
            downloadQueue = null;
        }
    }

    public void setLoading(boolean loading) {

    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        final CountDownVideo theme = themes.get(position);
        // Glide loads the cover asynchronously into the recycled ImageView, replacing any image
        // from an earlier bind.
        Glide.with(context).load(theme.getCover_image()).into(holder.cover);
        holder.title.setText(theme.getThem_name());
        // Holders are recycled, so the title colour is reset to the layout default on every bind.
        // Without this, a tapped item's accent colour would reappear on other rows.
        holder.title.setTextColor(holder.defaultTitleColors);
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the tapped title in the accent colour and starts the download for the
                // position captured at bind time. Titles of rows tapped earlier keep their colour
                // until rebound.
                holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
                CountDownVideo theme = themes.get(position);
                downloadTheme(theme);
            }
        });
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_trans_video_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView title;
        ColorStateList defaultTitleColors;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            // Saved before any change so that onBindViewHolder can restore the default colours.
            defaultTitleColors = title.getTextColors();
        }
    }
}
