/*
 * A LinearLayout widget that inflates a video preview layout with a SurfaceView, play and replay
 * masks, a progress bar, time labels, watermark and like controls. One looping MediaPlayer,
 * created during construction, is reused for every path: setVideoPathAndPlay or surfaceCreated
 * resets and prepares it asynchronously, and a handler task then polls every 100 ms until it is
 * prepared before seeking to savedPosition and starting. While playing is true, a background
 * thread samples duration and position every 100 ms and posts time text and progress to uiHandler.
 * uiHandler also shows the progress bar and hides it 3 s after the latest interaction. Pausing
 * stores the position so the next play resumes there, and release stops and frees the player.
 */
package com.syriRa.VCore.activity.edit.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.anima.player.AutoRatioImageView;
import com.android.anima.player.ProgressBar;
import com.syriRa.VCore.R;
import com.syriRa.VCore.dialog.SafeHandler;

import java.io.IOException;

public class VideoPreviewPlayerAutoFit extends LinearLayout implements View.OnClickListener {

    /**
     * The latest path given, stored even when playback can't begin yet, so surfaceCreated can
     * prepare it later.
     */
    private String videoPath;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Cleared at each new prepare and set by onPrepared; the polling start tasks wait on it.
     */
    private boolean prepared;
    private int videoWidth, videoHeight;
    private PlayerListener listener;
    private FrameLayout waterPrintLayout;
    private View closeWaterButton;
    private View waterMarkView;
    /**
     * When true, onPrepared calls play() at once; showPlayMasks turns it on and pausePlayback
     * turns it off.
     */
    private boolean autoPlay = false;
    /**
     * At most one progress thread exists at a time; creating and clearing it both happen under
     * this view's lock.
     */
    private Thread progressThread;
    private View replayButton;
    private ProgressBar progressBar;
    private View playMask;
    private View replayMask;
    private LinearLayout progressLayout;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View playButton;
    private TextView brandLeftTopText;
    private TextView brandLeftBottomText;
    private TextView brandRightTopText;
    private TextView brandRightBottomText;
    private View likeButton;

    //  每次点击显示进度条，3秒后消失
    private final Handler uiHandler = new SafeHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 256 hides the bar unless keepProgressVisible is set; senders remove pending 256
                // messages before queueing a new delayed one, so only the latest 3 s timer fires.
                case 256:
                    if (!keepProgressVisible) {
                        progressBar.setVisibility(GONE);
                    }
                    break;
                case 257:
                    progressBar.setVisibility(VISIBLE);

                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Volatile because the progress thread reads it in its loop condition; it also blocks
     * setVideoPathAndPlay and keeps the prepared polls going.
     */
    private volatile boolean playing;
    /**
     * Milliseconds where play() and the prepared start tasks seek; set by pausing and by dragging
     * while paused.
     */
    private int savedPosition;
    private boolean keepProgressVisible = false;
    private View likeDivider;

    public VideoPreviewPlayerAutoFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_prev_layout_video, this);

        initViews();

    }

    private synchronized void startProgressThread() {
        if (progressThread == null) {
            progressThread = new Thread() {
                @Override
                public void run() {
                    while (playing) {
                        final int duration;
                        int currPosition;
                        // Reads under the same lock as release(), so the player can't be freed
                        // between the null check and the two reads; a released player ends the
                        // thread.
                        synchronized (VideoPreviewPlayerAutoFit.this) {
                            if (mediaPlayer == null) {
                                return;
                            }
                            duration = mediaPlayer.getDuration();
                            currPosition = mediaPlayer.getCurrentPosition();
                        }
                        // Clamped so the progress ratio never goes past 1.
                        if (currPosition > duration) {
                            currPosition = duration;
                        }
                        final String totalTime = TimeUtils2.formatTime(duration);
                        final String currTime = TimeUtils2.formatTime(currPosition);
                        // Example: 2,500 ms into a 10,000 ms video gives 0.25.
                        final float percent = currPosition * 1f / duration;
                        updateProgressUi(totalTime, currTime, percent);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    synchronized (VideoPreviewPlayerAutoFit.this) {
                        // Cleared under the lock that startProgressThread takes, so a start call
                        // made while this loop was ending found the old thread, did nothing, and
                        // is picked up by the restart below.
                        progressThread = null;
                        // playing may have been set again after the loop ended.
                        if (playing) {
                            startProgressThread();
                        }
                    }
                }
            };

            progressThread.start();
        }
    }

    private void updateProgressUi(final String totalTime, final String currTime, final float percent) {
        // The progress thread must not touch views, so the setters run as a task on uiHandler's
        // thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                totalTimeText.setText(totalTime);
                currentTimeText.setText(currTime);
                progressBar.setProgress(percent);
            }
        });
    }

    /**
     * Resumes the prepared player, clears the masks and hides the time row while keeping its
     * space.
     */
    private void play() {
        mediaPlayer.start();
        playMask.setVisibility(GONE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(View.INVISIBLE);
        playing = true;
        startProgressThread();
        // The seek comes after start and resumes at the position stored by a pause or a drag.
        seekTo(savedPosition);

        //  启动hide后，3秒后隐藏
        uiHandler.removeMessages(256);
        uiHandler.sendEmptyMessage(257);
        uiHandler.sendEmptyMessageDelayed(256, 3000);
    }

    private void initViews() {
        waterPrintLayout = (FrameLayout) findViewById(R.id.water_print);
        waterMarkView = waterPrintLayout.findViewById(R.id.iv_water_mark);
        waterMarkView.setOnClickListener(this);
        closeWaterButton = waterPrintLayout.findViewById(R.id.close_water);

        closeWaterButton.setOnClickListener(this);
        setWaterPrintVisible(false);

        playMask = findViewById(R.id.play_mask);
        // Consumes every touch, so taps on the mask never reach the views beneath it.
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
        progressBar.setProgressDragListener(new com.android.anima.player.ProgressBar.ProgressDragListener() {

            @Override
            public void onGragging(float progress) {
            }

            @Override
            public void onProgressDrag(float progress) {
                if (mediaPlayer == null) {
                    return;
                }
                // The drag fraction scales the duration: 0.5 of a 60,000 ms video seeks to 30,000.
                final int duration = mediaPlayer.getDuration();
                int currPosition = (int) (duration * progress);
                //  SeekTo 之后需要 start
                mediaPlayer.seekTo(currPosition);
                // When paused, the target is stored because play() seeks to savedPosition again;
                // when already playing, only the 3 s hide timer is re-armed.
                if (!mediaPlayer.isPlaying()) {
                    savedPosition = currPosition;
                    play();
                } else {
                    uiHandler.removeMessages(256);
                    uiHandler.sendEmptyMessage(257);
                    uiHandler.sendEmptyMessageDelayed(256, 3000);
                }

            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this);
        final SurfaceHolder holder = surfaceView.getHolder();

        // The player must exist before the surface callback is added, since surfaceCreated
        // attaches it to the holder.
        initMediaPlayer();
        holder.addCallback(new SurfaceHolder.Callback() {

            // A path stored before the surface existed is prepared here; once it is prepared
            // (checked every 100 ms) the player seeks to savedPosition and starts unless already playing.
            public void surfaceCreated(SurfaceHolder holder) {
                // Attaches the display on every surface creation, so video shows again once a
                // surface is rebuilt.
                mediaPlayer.setDisplay(holder);

                if (!TextUtils.isEmpty(videoPath)) {
                    setDataSourceAndPrepare(videoPath);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!prepared) {
                                if (playing) {
                                    uiHandler.postDelayed(this, 100);
                                }
                                return;
                            }
                            mediaPlayer.seekTo(savedPosition);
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

        AutoRatioImageView imgWatermarkCorner1 = (AutoRatioImageView) findViewById(R.id.image_water_print_left_top);
        AutoRatioImageView imgWatermarkCorner2 = (AutoRatioImageView) findViewById(R.id.image_water_print_left_bottom);
        AutoRatioImageView imgWatermarkCorner3 = (AutoRatioImageView) findViewById(R.id.image_water_print_right_top);
        AutoRatioImageView imgWatermarkCorner4 = (AutoRatioImageView) findViewById(R.id.image_water_print_right_bottom);

        brandLeftTopText = (TextView) findViewById(R.id.show_text_brand_left_top);
        brandLeftBottomText = (TextView) findViewById(R.id.show_text_brand_left_bottom);
        brandRightTopText = (TextView) findViewById(R.id.show_text_brand_right_top);
        brandRightBottomText = (TextView) findViewById(R.id.show_text_brand_right_bottom);

        currentTimeText = (TextView) findViewById(R.id.tv_cur_time);
        totalTimeText = (TextView) findViewById(R.id.tv_all_time);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(final MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
                VideoPreviewPlayerAutoFit.this.videoWidth = videoWidth;
                VideoPreviewPlayerAutoFit.this.videoHeight = videoHeight;
                if (surfaceView == null) {
                    return;
                }
                // Each ratio compares the video to the view; dividing both sides by the larger
                // ratio fits the video inside the view at its own aspect.
                float widthRatio = videoWidth * 1f / surfaceView.getWidth();
                float heightRatio = videoHeight * 1f / surfaceView.getHeight();
                //  按最小的缩放
                float bigger = Math.max(widthRatio, heightRatio);
                // Example: a 1920x1080 video in a 1080x1080 view gives ratios 1.78 and 1.0, so the
                // SurfaceView becomes 1080x608 after ceil.
                float newWidth = (float) Math.ceil(videoWidth / bigger);
                float newHeight = (float) Math.ceil(videoHeight / bigger);
                ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                layoutParams.width = (int) newWidth;
                layoutParams.height = (int) newHeight;
                surfaceView.setLayoutParams(layoutParams);
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true keeps onCompletion from restarting a player in the error state;
                // clearing playing lets a new path be set.
                playing = false;
                return true;
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // play() runs before prepared is set, so a poll task that sees prepared afterwards
                // only seeks and skips start, the player already playing.
                if (autoPlay) {
                    play();
                }
                prepared = true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts the finished player, so playback repeats.
                mp.start();
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                if (listener != null) {
                    // Every info event passes the current video size to the listener; returning
                    // false marks the event as not handled.
                    listener.makePreviewAspectFit(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                }
                return false;
            }
        });
    }

    /**
     * Starts from 0 without touching savedPosition; unlike play() it sends no show message, so the
     * bar keeps its current visibility until the 3 s hide.
     */
    private void replay() {
        mediaPlayer.start();
        mediaPlayer.seekTo(0);
        playMask.setVisibility(GONE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(View.INVISIBLE);
        playing = true;
        startProgressThread();
        //  启动hide后，3秒后隐藏
        uiHandler.removeMessages(256);
        uiHandler.sendEmptyMessageDelayed(256, 3000);
    }

    /**
     * Hides both masks and turns on autoPlay, so the next prepare starts playback at once.
     */
    public void showPlayMasks() {
        playMask.setVisibility(GONE);
        replayMask.setVisibility(GONE);
        autoPlay = true;
    }

    public void seekTo(int msd) {
        mediaPlayer.seekTo(msd);
    }

    public void setWaterPrintVisible(boolean show) {
        waterPrintLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * playing is set before preparing so setVideoPathAndPlay ignores further paths. Errors from
     * reset, setDataSource or prepareAsync are printed and clear playing.
     */
    public void setDataSourceAndPrepare(String videoPath) {
        playing = true;
        prepared = false;
        progressLayout.setVisibility(View.INVISIBLE);
        try {
            // reset returns the reused player to its idle state, which setDataSource requires
            // after any earlier source.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoPath);
            // Asynchronous; onPrepared later sets prepared and, when autoPlay is on, calls play().
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            playing = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            playing = false;
        } catch (IOException e) {
            e.printStackTrace();
            playing = false;
        }
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }


    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // A tap on the video shows the bar for 3 s when it is hidden, and pauses when it is
        // already visible.
        if (id == R.id.surfaceView) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                uiHandler.removeMessages(256);
                uiHandler.sendEmptyMessage(257);
                uiHandler.sendEmptyMessageDelayed(256, 3000);
            } else {
                setStatePause();
            }


        } else if (id == R.id.play) {
            play();
        } else if (id == R.id.replay) {
            replay();
        } else if (id == R.id.close_water) {
            if (listener != null)
                listener.onWaterPrintClick();
        } else if (id == R.id.iv_water_mark) {
            if (listener != null)
                listener.onWaterPrintClick();
        } else if (id == R.id.like) {
            if (listener != null)
                listener.clickLike();
        }
    }

    public void setLikeIcon(int likedRes) {
        final View like = this.likeButton;
        like.setBackgroundResource(likedRes);
    }

    public void setShowLike(boolean showLike) {
    }


    public interface PlayerListener {
        void onWaterPrintClick();

        void makePreviewAspectFit(int width, int height);

        void clickLike();

    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    //  设置是否可拖动
    public void setProgressBarEnable(boolean enable) {
        progressBar.setCanDrag(enable);
    }

    /**
     * Stores the paused position for the next play() and clears playing so the progress thread
     * leaves its loop. The bar is shown without a hide timer, so it stays visible while paused.
     */
    public void setStatePause() {
        mediaPlayer.pause();
        savedPosition = mediaPlayer.getCurrentPosition();
        playMask.setVisibility(View.VISIBLE);
        replayMask.setVisibility(GONE);
        progressLayout.setVisibility(View.VISIBLE);
        playing = false;

        uiHandler.removeMessages(256);
        uiHandler.sendEmptyMessage(257);
    }

    /**
     * Synchronized with the progress thread's reads, which then see the null player and end.
     * Removing every handler callback also stops the pending prepared polls and the hide timer.
     */
    public synchronized void release() {

        listener = null;
        uiHandler.removeCallbacksAndMessages(null);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;

        }

    }

    public void pausePlayback() {
        // autoPlay is cleared first, so a prepare still in progress does not start playback when
        // it finishes.
        autoPlay = false;
        setStatePause();
        savedPosition = mediaPlayer.getCurrentPosition();
    }

    /**
     * The path is stored even on early return, so surfaceCreated can use it later. It returns
     * while playing, without a player, or on an empty path; otherwise it prepares and starts at
     * savedPosition once prepared, checking every 100 ms.
     */
    public void setVideoPathAndPlay(String videoPath) {
        this.videoPath = videoPath;
        if (playing || mediaPlayer == null || uiHandler == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        setDataSourceAndPrepare(this.videoPath);
        // If playing is cleared before preparation ends, by onError or a pause, the poll stops
        // without starting playback.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!prepared) {
                    if (playing) {
                        uiHandler.postDelayed(this, 100);
                    }
                    return;
                }
                mediaPlayer.seekTo(savedPosition);
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        }, 100);
    }

}
