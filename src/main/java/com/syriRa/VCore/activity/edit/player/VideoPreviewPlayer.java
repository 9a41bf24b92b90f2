/*
 * Plays one video file on a SurfaceView through a single looping MediaPlayer, and overlays play
 * and replay masks, a draggable progress bar, time labels, corner watermark images and brand
 * texts. Either the surface being created or setVideoPath() calls loadVideo(), which prepares the
 * player asynchronously. A delayed runnable or onPrepared then starts playback, depending on the
 * prepared and pendingPlay flags. While playing is true, a background thread reads the position
 * every 100 ms and posts label and bar updates through PreviewHandler, which also shows the bar
 * and hides it 3 s later. release() nulls both the player and the handler, so it belongs at the
 * end of the view's use.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.anima.player.AutoRatioImageView;
import com.android.anima.player.ProgressBar;
import com.syriRa.VCore.R;
import com.syriRa.VCore.dialog.SafeHandler;
import com.syriRa.VCore.net.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoPreviewPlayer extends LinearLayout implements View.OnClickListener {

    /**
     * Codes 256 and 257 are handled by PreviewHandler: HIDE removes the progress bar unless
     * progressShown pins it, and SHOW makes it visible.
     */
    private static final int MSG_WHAT_HIDE_PROGRESS = 256;
    private static final int MSG_WHAT_SHOW_PROGRESS = MSG_WHAT_HIDE_PROGRESS + 1;

    private SurfaceView surfaceView;

    private String videoPath;
    private View playButton;

    private View playMask;
    private View replayMask;
    private View replayButton;
    private View likeButton;
    private View likeDivider;

    private MediaPlayer mediaPlayer;

    /**
     * Becomes true in onPrepared and is cleared by loadVideo, suspend and release; the delayed
     * start runnables and the completion listener only act on the player when it is true.
     */
    private boolean prepared;
    /**
     * Volatile because the progress thread reads it in its loop while the main thread writes it.
     * loadVideo sets it before preparation finishes, so setVideoPath does not load again while a
     * load or playback is under way.
     */
    private volatile boolean playing = false;
    private boolean showLike = true;
    /**
     * When true, onPrepared starts playback itself; it covers a start that was requested before
     * preparation finished.
     */
    private boolean pendingPlay = false;
    /**
     * Position in milliseconds that startPlayback and the delayed start runnables seek to; it is
     * saved on pause, suspend or a drag made while stopped.
     */
    private int seekPosition = 0;

    private PreviewListener listener;
    private FrameLayout waterPrint;
    private View waterMarkView;
    private View closeWater;

    private AutoRatioImageView waterImageLeftTop;
    private AutoRatioImageView waterImageLeftBottom;
    private AutoRatioImageView waterImageRightTop;
    private AutoRatioImageView waterImageRightBottom;

    private TextView brandLeftTop;
    private TextView brandLeftBottom;
    private TextView brandRightTop;
    private TextView brandRightBottom;

    private TextView curTimeText;
    private TextView allTimeText;
    private LinearLayout progressLayout;

    private ProgressBar progressBar;
    /**
     * When true, HIDE messages leave the progress bar visible, so the bar stays permanently shown.
     */
    private boolean progressShown = false;
    private Thread progressThread;
    private PreviewHandler handler;

    public VideoPreviewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_prev_layout_video, this);
        handler = new PreviewHandler(this);
        initViews();
    }

    /**
     * Clearing playing ends the progress thread's loop. The bar is shown and no hide is scheduled,
     * so it stays on screen beside the replay mask.
     */
    private void showReplayState() {
        playing = false;
        playMask.setVisibility(GONE);
        replayMask.setVisibility(VISIBLE);
        progressLayout.setVisibility(VISIBLE);
        likeButton.setVisibility(showLike ? VISIBLE : GONE);
        likeDivider.setVisibility(showLike ? VISIBLE : GONE);

        handler.sendEmptyMessage(MSG_WHAT_SHOW_PROGRESS);
    }

    /**
     * Synchronized with the thread's own cleanup of progressThread, so at most one polling thread
     * exists at a time.
     */
    private synchronized void startProgressThread() {
        if (progressThread == null) {
            progressThread = new Thread() {
                @Override
                public void run() {
                    // Polls every 100 ms while playing and exits early once release() has nulled
                    // the player or the player refuses the calls in its current state.
                    while (playing) {
                        MediaPlayer mediaPlayer = VideoPreviewPlayer.this.mediaPlayer;
                        if (mediaPlayer == null) {
                            return;
                        }
                        int allTime;
                        int curTime;
                        try {
                            allTime = mediaPlayer.getDuration();
                            curTime = mediaPlayer.getCurrentPosition();
                        } catch (IllegalStateException e) {
                            // Cleared so the next startPlayback() can start a new thread.
                            synchronized (VideoPreviewPlayer.this) {
                                progressThread = null;
                            }
                            return;
                        }

                        // Clamps the position to the duration before computing the fraction; for
                        // example, duration 10000 and position 10040 give 10000 and a progress of
                        // 1.0.
                        curTime = curTime > allTime ? allTime : curTime;
                        float progress = curTime / (float) allTime;

                        String allTimeStr = TimeUtils2.formatTime(allTime);
                        String curTimeStr = TimeUtils2.formatTime(curTime);

                        updateProgress(allTimeStr, curTimeStr, progress);

                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared so the next startProgressThread() creates a new thread instead of
                    // finding a finished one; restarted here if playing was set again meanwhile.
                    synchronized (VideoPreviewPlayer.this) {
                        progressThread = null;
                        if (playing) {
                            startProgressThread();
                        }
                    }
                }
            };
            progressThread.start();
        }
    }

    /**
     * Called from the progress thread, so the view updates are posted to the main thread. The
     * handler field is copied to a local first because release() may null it at any moment.
     */
    private void updateProgress(final String allTimeStr, final String curTimeStr, final float progress) {
        PreviewHandler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                allTimeText.setText(allTimeStr);
                curTimeText.setText(curTimeStr);
                progressBar.setProgress(progress);
            }
        });
    }

    /**
     * The player is started before seekTo(seekPosition), so playback resumes where a pause,
     * suspend or drag left it rather than where the player stopped.
     */
    private void startPlayback() {
        mediaPlayer.start();
        playMask.setVisibility(GONE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(INVISIBLE);
        playing = true;
        startProgressThread();
        seekTo(seekPosition);

        // Removing an earlier HIDE message restarts the 3000 ms timer, so the bar is hidden 3 s
        // after the latest start rather than after an older one.
        handler.removeMessages(MSG_WHAT_HIDE_PROGRESS);
        handler.sendEmptyMessage(MSG_WHAT_SHOW_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_PROGRESS, 3000);
    }

    private void initViews() {
        waterPrint = findViewById(R.id.water_print);
        waterMarkView = waterPrint.findViewById(R.id.iv_water_mark);
        waterMarkView.setOnClickListener(this);
        closeWater = waterPrint.findViewById(R.id.close_water);
        closeWater.setOnClickListener(this);
        setWaterPrintVisible(false);

        // The masks swallow touches so they do not reach the views underneath.
        playMask = findViewById(R.id.play_mask);
        playMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        replayMask = findViewById(R.id.replay_mask);
        replayMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);

        likeDivider = findViewById(R.id.likeDivier);
        likeButton = findViewById(R.id.like);
        replayButton = findViewById(R.id.replay);

        replayButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // A drag only acts when the finger is released; onGragging is left empty, so the player
        // does not seek while the bar is being dragged.
        progressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
            @Override
            public void onGragging(float progress) {

            }

            @Override
            public void onProgressDrag(float progress) {
                MediaPlayer mediaPlayer = VideoPreviewPlayer.this.mediaPlayer;
                if (mediaPlayer == null) {
                    return;
                }
                // The drag fraction is scaled by the duration; for example, progress 0.25 of a
                // 60000 ms video seeks to 15000.
                int duration = mediaPlayer.getDuration();
                mediaPlayer.seekTo((int) (duration * progress));
                // When stopped, the target is also stored in seekPosition, because startPlayback
                // seeks there again after starting. When already playing, only the bar's 3 s show
                // timer is restarted.
                if (!VideoPreviewPlayer.this.mediaPlayer.isPlaying()) {
                    seekPosition = (int) (duration * progress);
                    startPlayback();
                } else {
                    handler.removeMessages(MSG_WHAT_HIDE_PROGRESS);
                    handler.sendEmptyMessage(MSG_WHAT_SHOW_PROGRESS);
                    handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_PROGRESS, 3000);
                }
            }
        });

        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this);
        SurfaceHolder holder = surfaceView.getHolder();

        // Created before the surface callback is registered, because surfaceCreated uses
        // mediaPlayer straight away.
        initMediaPlayer();

        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Each time the surface is created, the display is attached and the video is
                // reloaded from the beginning, so the visible position comes only from
                // seekPosition.
                mediaPlayer.setDisplay(holder);
                if (!TextUtils.isEmpty(videoPath)) {
                    loadVideo(videoPath);
                    // After 100 ms, restores seekPosition and starts, whether or not
                    // requestPlayOnPrepared() was called; if not yet prepared, onPrepared starts it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!prepared) {
                                pendingPlay = true;
                                return;
                            }
                            mediaPlayer.seekTo(seekPosition);
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        waterImageLeftTop = findViewById(R.id.image_water_print_left_top);
        waterImageLeftBottom = findViewById(R.id.image_water_print_left_bottom);
        waterImageRightTop = findViewById(R.id.image_water_print_right_top);
        waterImageRightBottom = findViewById(R.id.image_water_print_right_bottom);

        brandLeftTop = findViewById(R.id.show_text_brand_left_top);
        brandLeftBottom = findViewById(R.id.show_text_brand_left_bottom);
        brandRightTop = findViewById(R.id.show_text_brand_right_top);
        brandRightBottom = findViewById(R.id.show_text_brand_right_bottom);

        curTimeText = (TextView) findViewById(R.id.tv_cur_time);
        allTimeText = (TextView) findViewById(R.id.tv_all_time);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        // Returning false from onError lets MediaPlayer go on to call the completion listener.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // pendingPlay is set by requestPlayOnPrepared() or a delayed start, and cleared
                // only by suspend().
                if (pendingPlay) {
                    startPlayback();
                }
                prepared = true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ignored while not prepared, for example after suspend or release. The replay
                // state touches views, so it is posted to the main thread.
                if (prepared) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showReplayState();
                        }
                    });
                }
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Every info event passes the current video size to the listener, so the host can
                // fit the preview's aspect ratio.
                if (listener != null) {
                    listener.makePreviewAspectFit(mp.getVideoWidth(), mp.getVideoHeight());
                }
                return false;
            }
        });
    }

    /**
     * Unlike startPlayback, this always restarts at 0, leaves seekPosition unchanged and does not
     * send SHOW; it only schedules the hide.
     */
    private void replayFromStart() {
        mediaPlayer.start();
        mediaPlayer.seekTo(0);
        playMask.setVisibility(GONE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(INVISIBLE);
        playing = true;
        startProgressThread();

        handler.removeMessages(MSG_WHAT_HIDE_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_PROGRESS, 3000);
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    /**
     * Each of the four corner images gets the same path loaded, and a corner's flag only sets its
     * visibility, so hidden corners still load the image.
     */
    public void setWaterPrintImages(boolean isShowLeftTop, boolean isShowLeftBottom, boolean isShowRightTop, boolean isShowRightBottom, String path) {

        waterImageLeftTop.setVisibility(isShowLeftTop ? View.VISIBLE : View.GONE);
        waterImageLeftBottom.setVisibility(isShowLeftBottom ? View.VISIBLE : View.GONE);
        waterImageRightTop.setVisibility(isShowRightTop ? View.VISIBLE : View.GONE);
        waterImageRightBottom.setVisibility(isShowRightBottom ? View.VISIBLE : View.GONE);

        ImageLoader.loadImageCropped(getContext(), path, waterImageLeftTop);
        ImageLoader.loadImageCropped(getContext(), path, waterImageLeftBottom);
        ImageLoader.loadImageCropped(getContext(), path, waterImageRightTop);
        ImageLoader.loadImageCropped(getContext(), path, waterImageRightBottom);
    }

    /**
     * The same brand text goes into all four corners; the flags only decide which of them are
     * visible.
     */
    public void setBrandTexts(boolean isShowLeftTop, boolean isShowLeftBottom, boolean isShowRightTop, boolean isShowRightBottom, String brand) {

        brandLeftTop.setVisibility(isShowLeftTop ? View.VISIBLE : View.GONE);
        brandLeftBottom.setVisibility(isShowLeftBottom ? View.VISIBLE : View.GONE);
        brandRightTop.setVisibility(isShowRightTop ? View.VISIBLE : View.GONE);
        brandRightBottom.setVisibility(isShowRightBottom ? View.VISIBLE : View.GONE);

        brandLeftTop.setText(brand);
        brandLeftBottom.setText(brand);
        brandRightTop.setText(brand);
        brandRightBottom.setText(brand);
    }

    /**
     * Sets the pin that HIDE messages check, and applies the visibility at once.
     */
    public void setProgressBarShown(boolean shown) {
        this.progressShown = shown;
        progressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setWaterPrintVisible(boolean visible) {
        waterPrint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * reset() puts the player back to idle so a new source can be set; on an exception the error
     * is printed and playing is cleared.
     */
    public void loadVideo(String path) {
        // Set before preparation completes, so a setVideoPath call during loading does not start a
        // second load. The progress thread is not started here.
        playing = true;
        prepared = false;
        progressLayout.setVisibility(INVISIBLE);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            playing = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            playing = false;
            e.printStackTrace();
        } catch (IOException e) {
            playing = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the video while the bar is hidden shows it for 3 s; tapping while it is visible
        // pauses playback.
        if (id == R.id.surfaceView) {
            if (progressBar.getVisibility() != VISIBLE) {

                handler.removeMessages(MSG_WHAT_HIDE_PROGRESS);

                handler.sendEmptyMessage(MSG_WHAT_SHOW_PROGRESS);
                handler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_PROGRESS, 3000);

            } else {
                setStatePause();
            }
        } else if (id == R.id.play) {
            startPlayback();
        } else if (id == R.id.replay) {
            replayFromStart();
        } else if (id == R.id.close_water) {
            listener.onWaterMarkClick();
        } else if (id == R.id.iv_water_mark) {
            listener.onWaterMarkClick();
        } else if (id == R.id.like) {
            if (listener != null) {
                listener.clickLike();
            }
        }
    }

    public void setLikeIcon(int resId) {
        likeButton.setBackgroundResource(resId);
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void setProgressBarEnable(boolean enable) {
        progressBar.setCanDrag(enable);
    }

    public void setShowLike(boolean showLike) {
        this.showLike = showLike;
    }

    public interface PreviewListener {
        void onWaterMarkClick();

        void clickLike();

        void makePreviewAspectFit(int width, int height);
    }

    /**
     * Holds the view through a WeakReference so pending delayed messages do not keep it alive, and
     * drops messages once it has been collected or has no context.
     */
    private static class PreviewHandler extends SafeHandler {

        private final WeakReference<VideoPreviewPlayer> playerRef;

        public PreviewHandler(VideoPreviewPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPreviewPlayer player = playerRef.get();
            if (player == null || player.getContext() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_HIDE_PROGRESS:
                    if (!player.progressShown) {
                        player.progressBar.setVisibility(GONE);
                    }
                    break;
                case MSG_WHAT_SHOW_PROGRESS:
                    player.progressBar.setVisibility(VISIBLE);
                    break;
            }
        }
    }

    /**
     * Saves the paused position into seekPosition for the next startPlayback. The bar is shown and
     * its pending hide removed, so it stays visible while paused.
     */
    public void setStatePause() {
        mediaPlayer.pause();
        seekPosition = mediaPlayer.getCurrentPosition();
        playMask.setVisibility(VISIBLE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        playing = false;

        handler.removeMessages(MSG_WHAT_HIDE_PROGRESS);
        handler.sendEmptyMessage(MSG_WHAT_SHOW_PROGRESS);
    }

    /**
     * Stops the player, detaches the surface and releases it, then nulls the field; the progress
     * thread sees the null and returns. Clearing the handler drops any pending delayed start
     * runnables, SHOW/HIDE messages and progress posts.
     */
    public void release() {
        prepared = false;
        listener = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Pauses only a prepared player that is playing, then clears prepared and pendingPlay. After
     * this, onCompletion and the delayed start runnables do nothing until the video is prepared
     * again.
     */
    public void suspend() {
        pendingPlay = false;
        if (prepared && mediaPlayer.isPlaying()) {
            setStatePause();
            seekPosition = mediaPlayer.getCurrentPosition();
        }
        prepared = false;
    }

    /**
     * The path is always stored for the next surfaceCreated. It is loaded at once only when not
     * already playing or loading, the player and handler still exist and the path is non-empty.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;

        if (!playing && mediaPlayer != null && handler != null && !TextUtils.isEmpty(videoPath)) {
            loadVideo(this.videoPath);
            // After 200 ms, seeks to seekPosition and starts if the player is prepared; otherwise
            // it sets pendingPlay so that onPrepared starts playback.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!prepared) {
                        pendingPlay = true;
                        return;
                    }
                    mediaPlayer.seekTo(seekPosition);
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
            }, 200);
        }
    }

    /**
     * Only sets the flag. Playback then begins in onPrepared, or in a delayed start runnable if
     * preparation has already finished.
     */
    public void requestPlayOnPrepared() {
        pendingPlay = true;
    }
}
