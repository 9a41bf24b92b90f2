/*
 * Lists online music tracks and lets the user preview one at a time. Tapping a row stops the
 * current preview and then gets that track's file, either from the hidden music directory or by
 * downloading it, before marking the row as playing. Binding the playing row loads the file into
 * the shared MediaPlayer. The player's prepared listener then starts playback and a handler loop
 * that moves the cut view and start label. Two positions hold the state, selectedPosition for a
 * row waiting on its download and playingPosition for the row being previewed, and each is -1 when
 * unset.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.recorder.util.TimeFormat;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.AppInitializer;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class WebMusicAdapter extends BaseQuickAdapter<ShortMusic, BaseViewHolder> {
    /**
     * Adapter position of the row being previewed, or -1. convert compares each bound row with it
     * to decide whether that row loads the player.
     */
    private int playingPosition = -1;

    private final Context context;
    /**
     * Seeks the player to the start offset chosen by scrolling the playing row's cut view.
     */
    private final MusicCutView.ScrollListener seekListener;

    private final PlayProgressHandler progressHandler;
    private final MediaPlayer mediaPlayer;
    /**
     * Views of the playing row, captured in convert and set back to null whenever playback stops.
     * The progress handler and the prepared listener do nothing while they are null.
     */
    private MusicCutView musicCutView;
    private TextView endTimeView;
    private TextView startTimeView;
    private long playStartMs;

    /**
     * Row whose file is still downloading, which shows a progress bar, or -1. It is cleared when
     * the file is ready or fails, or when a local file plays at once.
     */
    private int selectedPosition = -1;

    private OnMusicUseListener fragment;

    private MaterialDownloader player;

    /**
     * Download queue, created on the first download and stopped in release. downloadTask is the
     * latest request, and it is cancelled when another row is tapped.
     */
    private DownloadQueue downloader;
    private DownloadRequest downloadTask;

    WebMusicAdapter(Context context) {
        super(R.layout.item_recycler_web_music);
        // The application context is stored rather than the one passed in, and it is used for
        // image loading and the rotate animation.
        this.context = AppInitializer.getApp();

        progressHandler = new PlayProgressHandler(this);
        mediaPlayer = new MediaPlayer();
        // Runs once convert has prepared the playing row. It starts playback, sets the cut view's
        // length and end label from the duration, for example 185000 ms shown as 185 s, and
        // restarts the progress loop only if the row's views are bound.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                long curDuration = mp.getDuration();
                if (musicCutView != null && endTimeView != null) {
                    musicCutView.setDuration(curDuration);
                    endTimeView.setText(TimeFormat.formatTime((int) (curDuration / 1000)));
                    progressHandler.removeMessages(0);
                    progressHandler.sendEmptyMessage(0);
                }
            }
        });

        seekListener = new MusicCutView.ScrollListener() {
            @Override
            public void onScrolled(long startMs) {
                mediaPlayer.seekTo((int) startMs);
            }
        };

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the playing row only stops it. Tapping any other row stops the preview
                // first, then shows that row's progress bar and fetches its file.
                if (position == playingPosition) {
                    // 停止播放
                    int oldPos = playingPosition;
                    mediaPlayer.stop();
                    playingPosition = -1;
                    notifyItemChanged(oldPos);
                    progressHandler.removeMessages(0);
                    musicCutView = null;
                    startTimeView = null;
                } else {
                    int oldPos = playingPosition;
                    mediaPlayer.stop();
                    playingPosition = -1;

                    notifyItemChanged(oldPos);
                    progressHandler.removeMessages(0);
                    musicCutView = null;
                    startTimeView = null;

                    selectedPosition = position;
                    //刷新，显示进度条
                    notifyItemChanged(position);
                    playMusic(position);
                }
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_item_music_stop:
                        break;
                    // Use copies the cut view's start offset into the item, so the listener
                    // receives the chosen start, and the shared code after the switch then stops
                    // the preview. The stop button breaks to that same code, while other ids
                    // return without stopping.
                    case R.id.tv_item_music_use: {
                        ShortMusic shortMusic = WebMusicAdapter.this.getItem(position);
                        if (musicCutView != null && null != shortMusic) {
                            playStartMs = musicCutView.getStartMs();
                            shortMusic.setStartMs(playStartMs);
                        }
                        if (fragment != null) {
                            if (null != shortMusic) {
                                //友盟点击事件统计
                                MobclickAgent.onEvent(getContext().getApplicationContext() , "Click_Add_Music_Recommend_Use", shortMusic.getTitle() );
                                fragment.onUse(shortMusic);
                            }
                        }
                        break;
                    }
                    default:
                        return;
                }
                int oldPos = playingPosition;
                mediaPlayer.stop();
                playingPosition = -1;
                notifyItemChanged(oldPos);
                progressHandler.removeMessages(0);
                musicCutView = null;
                startTimeView = null;
            }
        });

        addChildClickViewIds(R.id.iv_item_music_stop, R.id.tv_item_music_use);
    }

    /**
     * Gets the track's file ready, then marks the row as playing so that binding it starts the
     * player. The file is named by the track id under the hidden music directory, so a track
     * downloaded once plays from disk on later taps. Any unfinished earlier download is cancelled
     * first.
     */
    private void playMusic(int position) {
        final ShortMusic shortMusic = getItem(position);

        //友盟点击事件统计
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Add_Music_Recommend_Listen", shortMusic.getTitle());

        String path = DirectoryManager.getInstance().getHiddenMusicDir() + "/" + shortMusic.getId() + ".mp3";
        final File file = new File(path);
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        if (file.exists()) {
            //文件已存在,直接播放
            //这里必须替换掉原始url，不然播放时就无法播放本地歌曲文件了
            shortMusic.setUrl_music(path);
            // A cached file skips the progress-bar state: the row becomes the playing row at once,
            // and notifying both rows unbinds the old row and loads the player in the new one.
            selectedPosition = -1;
            int oldPos = playingPosition;
            playingPosition = position;

            progressHandler.removeMessages(0);
            musicCutView = null;
            startTimeView = null;

            notifyItemChanged(oldPos);
            notifyItemChanged(position);
        } else {
            if (downloader == null) {
                // Built once with a size of 5 and started before the first request is added.
                downloader = NoHttp.newDownloadQueue(5);
                downloader.start();
            }

            downloadTask = new DownloadRequest(
                    shortMusic.getUrl_music(),
                    RequestMethod.GET,
                    DirectoryManager.getInstance().getHiddenMusicDir(),
                    shortMusic.getId() + ".mp3",
                    true,
                    false);
            downloader.add(1, downloadTask, new DownloadListener() {

                @Override
                public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

                }

                @Override
                public void onCancel(int what) {
                    // A later tap cancelled this download; its row drops the progress bar.
                    notifyItemChanged(position);
                }

                @Override
                public void onProgress(int what, int progress, long fileCount, long speed) {

                }

                @Override
                public void onFinish(int what, String filePath) {
                    // The item's url switches to the local file in either case. If the user tapped
                    // another row during the download, selectedPosition no longer matches, so this
                    // row is only redrawn without its progress bar instead of being played.
                    shortMusic.setUrl_music(path);
                    if (selectedPosition != position) {
                        notifyItemChanged(position);
                        return;
                    }
                    selectedPosition = -1;
                    int oldPos = playingPosition;
                    playingPosition = position;

                    progressHandler.removeMessages(0);
                    musicCutView = null;
                    startTimeView = null;

                    notifyItemChanged(oldPos);
                    notifyItemChanged(position);
                }

                @Override
                public void onDownloadError(int what, Exception exception) {
                    // The row goes back to its idle look once selectedPosition is cleared.
                    ToastUtils2.showShort("下载错误，请稍后重新下载");
                    selectedPosition = -1;
                    notifyItemChanged(position);
                }
            });
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Frees the player and stops the download queue. The adapter's player can't be used
     * afterwards, so this belongs in the host's view teardown.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
        mediaPlayer.release();
        progressHandler.removeMessages(0);
        if (downloader != null) {
            downloader.stop();
        }
    }

    /**
     * Runs the same stop sequence as a tap on the playing row, for lifecycle callers. Any
     * exception it throws is ignored so that those callers carry on.
     */
    public void stopPlayback() {
        try {
            int oldPos = playingPosition;
            mediaPlayer.stop();
            playingPosition = -1;
            notifyItemChanged(oldPos);
            progressHandler.removeMessages(0);
            musicCutView = null;
            startTimeView = null;
        } catch (Exception e) {
        }
    }

    public void setOnMusicUseListener(OnMusicUseListener fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShortMusic shortMusic) {
        ImageView iconView = holder.getView(R.id.iv_item_music_thumb);
        ImageView stopView = holder.getView(R.id.iv_item_music_stop);
        TextView titleView = holder.getView(R.id.tv_item_music_title);
        TextView startTimeView = holder.getView(R.id.tv_item_music_start);
        TextView endTimeView = holder.getView(R.id.tv_item_music_end);
        TextView artistView = holder.getView(R.id.tv_item_music_artist);
        TextView useView = holder.getView(R.id.tv_item_music_use);
        RelativeLayout root = holder.getView(R.id.rl_item_music);
        MusicCutView musicCutView = holder.getView(R.id.musicCutView);
        ProgressBar progressBar = holder.getView(R.id.progress_bar);

        // The thumbnail is requested at 54 dp converted to pixels.
        ImageLoader.loadImageNoPlaceholder(context, ImageLoader.getJpgThumbnailUrl(shortMusic.getUrl_pic(), DensityUtils.dp2px(54)), iconView);
        titleView.setText(shortMusic.getTitle());
        artistView.setText(shortMusic.getArtist_name());

        String duration;
        //有秒数时格式化，否则使用时长字符串
        if (shortMusic.getDuration() != 0) {
            duration = TimeFormat.formatTime(shortMusic.getDuration());
        } else {
            duration = shortMusic.getDurationStr();
        }
        holder.setText(R.id.tv_item_music_duration, duration);

        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());

        // Each row takes one of three looks. A downloading row shows only its progress bar, and
        // the playing row shows the cut controls and loads the player. Any other row hides both
        // and drops its animation and seek listener.
        if (holder.getAdapterPosition() == selectedPosition) {
            progressBar.setVisibility(View.VISIBLE);
            iconView.clearAnimation();
            musicCutView.setOnScrolledListener(null);
            root.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);
            useView.setVisibility(View.GONE);
        } else if (holder.getAdapterPosition() == playingPosition) {
            // Pointing the shared fields at this holder's views lets the progress loop and the
            // prepared listener update the row now on screen.
            this.musicCutView = musicCutView;
            this.startTimeView = startTimeView;
            this.endTimeView = endTimeView;
            musicCutView.setOnScrolledListener(seekListener);
            try {
                // The data source is the item's url, which playMusic has already switched to the
                // local file. prepare blocks, and playback begins in the prepared listener.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(shortMusic.getUrl_music());
                mediaPlayer.prepare();

                startTimeView.setText(TimeFormat.formatTime((int) (shortMusic.getStartMs() / 1000)));

                if (null != rotateAnim) {
                    iconView.startAnimation(rotateAnim);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // If the file can't be opened, the playing state is dropped and the same holder is
                // bound again. It then falls into the idle branch, because selectedPosition is
                // already -1.
                playingPosition = -1;
                this.musicCutView = null;
                this.startTimeView = null;
                this.endTimeView = null;
                convert(holder, shortMusic);
                return;
            }
            progressBar.setVisibility(View.GONE);
            root.setVisibility(View.VISIBLE);
            stopView.setVisibility(View.VISIBLE);
            useView.setVisibility(View.VISIBLE);
        } else {
            iconView.clearAnimation();
            musicCutView.setOnScrolledListener(null);
            progressBar.setVisibility(View.GONE);
            root.setVisibility(View.GONE);
            stopView.setVisibility(View.GONE);
            useView.setVisibility(View.GONE);
        }
    }

    interface OnMusicUseListener {
        void onUse(ShortMusic shortMusic);
    }

    /**
     * Each message 0 copies the player position into the cut view and start label and posts itself
     * again after 30 ms. The loop runs until messages are removed or the row's views are cleared.
     * The weak reference lets the adapter be collected while messages are still pending.
     */
    private static class PlayProgressHandler extends Handler {
        WeakReference<WebMusicAdapter> adapterRef;

        PlayProgressHandler(WebMusicAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            WebMusicAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            if (msg.what == 0 && adapter.musicCutView != null && adapter.startTimeView != null) {
                adapter.musicCutView.setCurPlayMs(adapter.mediaPlayer.getCurrentPosition());
                // The position is in ms, and dividing by 1000 gives seconds, so 61500 ms is shown
                // as 61 s once formatted.
                adapter.startTimeView.setText(TimeFormat.formatTime(adapter.mediaPlayer.getCurrentPosition() / 1000));
                sendEmptyMessageDelayed(0, 30);
            }
        }
    }
}
