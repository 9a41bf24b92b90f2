/*
 * A LinearLayout that inflates a video layout and drives one looping MediaPlayer rendered into its
 * SurfaceView, with pause and replay masks, a draggable progress bar, a watermark and a like
 * button. start() resets and prepares the source asynchronously; playVideoFile() and
 * surfaceCreated() call it and, 100 ms later, seekAndStartWhenPrepared(), which seeks to
 * mPausePosition and starts, or defers through mStartOnPrepared until onPrepared runs. While
 * mIsPlaying is true a background thread polls the position every 100 ms and posts progress
 * through mHandler. mHandler also shows and hides the bar through two message codes, normally
 * hiding it 3 s after activity. destroy() releases the player while holding this view's monitor,
 * the same lock the polling thread takes before it reads the player.
 */
package com.android.anima.player;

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
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.anima.R;

import java.io.IOException;

/**
 * 视频播放器
 */
public class AVPreEnginePlayer extends LinearLayout implements View.OnClickListener {
    /**
     * Receives the video size on every info event and like clicks; each use checks it for null, so
     * it may be left unset.
     */
    private AVPlayerListener mListener;
    /**
     * 水印部分
     */
    private FrameLayout mWaterPrint;
    /**
     * 水印关闭按钮
     */
    private View mWaterPrintCloseView;
    /**
     * 暂停的遮罩
     */
    private View mPlayMask;
    /**
     * 播放完成，重播的遮罩
     */
    private View mRePlayMask;
    /**
     * 播放按钮
     */
    private View mPlay;
    /**
     * 重播按钮
     */
    private View mReplay;
    /**
     * 进度条
     */
    private ProgressBar mProgressBar;
    /**
     * 控制并显示视频渲染
     */
    private SurfaceView mSurfaceView;
    /**
     * 用来播放视频
     */
    private MediaPlayer mMediaPlayer;
    /**
     * 是否正在播放
     */
    private boolean mIsPlaying;
    /**
     * 是否可以显示赞按钮
     */
    private boolean mIsShowLike = true;
    /**
     * 分割线
     */
    private View mLikeDivier;
    /**
     * 点赞
     */
    private View mLike;
    /**
     * 循环刷新进度条的线程
     */
    private Thread mRereshThread;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 暂停播放时保存进度
     */
    private int mPausePosition;
    /**
     * surface是否创建成功了
     */
    private boolean mSurfaceCreated;
    /**
     * Created with no looper argument, so it runs on the thread that built the view; runnables
     * posted from the polling thread therefore touch views there.
     */
    private Handler mHandler;
    /**
     * 隐藏进度条
     */
    private final int HIDE_PROGRESSBAR = 0x100;
    /**
     * 显示进度条
     */
    private final int SHOW_PROGRESSBAR = 0x101;
    /**
     * mediaPlayer 是否已经setDataSouce过了
     */
    private boolean mIsDataSet;
    /**
     * 记录当前状态是否为恢复
     */
    private boolean statusIsResume = false;
    /**
     * 是否进度条一直显示
     */
    private boolean isProgressBarAlwaysShow = false;
    /**
     * 视频的地址
     */
    private String mVideoUrl;
    /**
     * mediaPlayer 是否已经prepared
     */
    private boolean mIsPrepared;
    /**
     * prepare完成后是否需要定位并开始播放
     */
    private boolean mStartOnPrepared;

    /**
     * mHandler is assigned before init() so the surface and drag callbacks registered there can
     * already use it.
     */
    public AVPreEnginePlayer(Context context, AttributeSet xmlAttributes) {
        super(context, xmlAttributes);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HIDE_PROGRESSBAR:
                        // With the always-show flag set, every delayed hide becomes a no-op and
                        // the bar stays visible.
                        if (!isProgressBarAlwaysShow) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        break;
                    case SHOW_PROGRESSBAR:
                        mProgressBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        };
        this.mContext = context;
        // Inflating with this view as root attaches the layout to it, which every findViewById in
        // init() relies on.
        LayoutInflater.from(context).inflate(R.layout.media_player_layout, this);
        init();
    }

    /**
     * 关闭水印
     */
    private void closeWaterPrint() {
        showWaterPrint(false);
    }

    /**
     * 恢复播放
     */
    private void continuePlay() {
        // Starts the player and then seeks back to the saved position, so playback continues where
        // setStatePause() or a drag left it.
        mMediaPlayer.start();
        mPlayMask.setVisibility(View.GONE);
        mRePlayMask.setVisibility(View.GONE);
        mIsPlaying = true;
        startUpdateProgressThread();
        seek(mPausePosition);
        // A pending hide is dropped first, so the bar stays for a full 3 s from now instead of
        // vanishing when an older timer fires.
        mHandler.removeMessages(HIDE_PROGRESSBAR);
        mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
        mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 3000);
    }

    private void init() {
        mWaterPrint = (FrameLayout) findViewById(R.id.water_print);
        mWaterPrintCloseView = mWaterPrint.findViewById(R.id.close_water);
        mWaterPrintCloseView.setOnClickListener(this);
        // The watermark starts hidden and only showWaterPrint(true) reveals it.
        showWaterPrint(false);
        mPlayMask = findViewById(R.id.play_mask);
        // Both masks return true from every touch, so the touch is consumed there and goes no
        // further.
        mPlayMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRePlayMask = findViewById(R.id.replay_mask);
        mRePlayMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mPlay = findViewById(R.id.play);
        mPlay.setOnClickListener(this);
        mLikeDivier = findViewById(R.id.likeDivier);
        mLike = findViewById(R.id.like);
        mReplay = findViewById(R.id.replay);
        mReplay.setOnClickListener(this);
        mLike.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {
            @Override
            public void onProgressDrag(float percent) {
                // The drag percent is scaled by the total duration, e.g. 60000 ms at 0.25 seeks to
                // 15000 ms.
                int currentMsepos = mMediaPlayer.getDuration();
                int sect = (int) (currentMsepos * percent);

                mMediaPlayer.seekTo(sect);

                // When stopped, the target becomes the saved position and continuePlay() starts
                // and seeks to it again; when already playing, only the bar's 3 s window is
                // renewed.
                if (!mMediaPlayer.isPlaying()) {
                    mPausePosition = sect;
                    continuePlay();
                } else {
                    mHandler.removeMessages(HIDE_PROGRESSBAR);
                    mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
                    mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 3000);
                }
            }

            @Override
            public void onGragging(float g) {
            }
        });

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        // The player must exist before the callback is added, because surfaceCreated() hands it
        // the new surface.
        initMediaPlayer();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder arg0) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder arg0) {

                mMediaPlayer.setDisplay(arg0);
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    // A new surface restarts the source from scratch; after 100 ms, or once
                    // prepared if later, it seeks back to mPausePosition and starts if still stopped.
                    start(mVideoUrl);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            seekAndStartWhenPrepared();
                        }
                    }, 100);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    /**
     * Looping is on and audio goes to the music stream.
     */
    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setScreenOnWhilePlaying(true);
        // Returning false makes MediaPlayer also call the completion listener after an error.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback resumes here after resume() was called. Preparing then marks the player
                // ready and runs a seek-and-start left pending while it was preparing.
                if (statusIsResume) {
                    continuePlay();
                }
                mIsPrepared = true;
                if (mStartOnPrepared) {
                    mStartOnPrepared = false;
                    seekAndStartWhenPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pause and start() both clear mIsPrepared, so completions arriving while they are
                // in effect are ignored; the UI change is posted to the handler's thread.
                if (mIsPrepared)
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setStatePlayFinish();
                        }
                    });
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any info code triggers this, so the listener is told the current video size
                // repeatedly and must tolerate repeats.
                if (mListener != null)
                    mListener.makePreviewAspectFit(mp.getVideoWidth(), mp.getVideoHeight());
                return false;
            }
        });
    }

    /**
     * Example: paused at 12000 ms, the surface is recreated; start() resets, so after 100 ms this
     * finds the player unprepared and sets the flag, then onPrepared clears it, calls back here,
     * seeks to 12000 and starts. An already playing player is only moved.
     */
    private void seekAndStartWhenPrepared() {
        if (!mIsPrepared) {
            mStartOnPrepared = true;
            return;
        }
        mMediaPlayer.seekTo(mPausePosition);
        if (!mMediaPlayer.isPlaying())
            mMediaPlayer.start();
    }

    /**
     * 重新播放
     */
    private void replay() {
        // Unlike continuePlay() no show message is sent, only a hide in 3 s, with any older hide
        // dropped first.
        mMediaPlayer.start();
        mMediaPlayer.seekTo(0);
        mPlayMask.setVisibility(View.GONE);
        mRePlayMask.setVisibility(View.GONE);
        mIsPlaying = true;
        startUpdateProgressThread();
        mHandler.removeMessages(HIDE_PROGRESSBAR);
        mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 3000);
    }

    /**
     * 设置播放完成状态
     */
    private void setStatePlayFinish() {
        // Clearing mIsPlaying ends the polling loop; the bar is shown with no hide scheduled, so
        // it stays up on the replay screen.
        mIsPlaying = false;
        mPlayMask.setVisibility(View.GONE);
        mRePlayMask.setVisibility(View.VISIBLE);
        mLike.setVisibility(mIsShowLike ? View.VISIBLE : View.GONE);
        mLikeDivier.setVisibility(mIsShowLike ? View.VISIBLE : View.GONE);
        mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
    }

    /**
     * start update progress thread to do ui change
     */
    private void startUpdateProgressThread() {
        // At most one poller is started per call while the field is set; the thread clears the
        // field on a normal exit so a later play can start a new one.
        if (mRereshThread == null) {
            mRereshThread = new Thread() {
                @Override
                public void run() {
                    while (mIsPlaying) {
                        int total;
                        int current;
                        // Locking the view matches destroy(), so the player cannot be released
                        // between the null check and the two reads.
                        synchronized (AVPreEnginePlayer.this) {
                            if (mMediaPlayer == null)
                                return;
                            total = mMediaPlayer.getDuration();
                            current = mMediaPlayer.getCurrentPosition();
                        }

                        // Example: 30000 of 60000 ms gives 0.5; a zero duration yields NaN or
                        // Infinity from the float division instead of throwing.
                        float cpprogress = current / (float) total;
                        updateProgressBar(cpprogress);

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mRereshThread = null;
                }
            };
            mRereshThread.start();
        }
    }

    /**
     * update progressbar view
     *
     * @param progress
     */
    private void updateProgressBar(final float progress) {

        // The progress bar is a view, so the value is applied on the handler's thread rather than
        // on the polling thread.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressBar.setProgress(progress);
            }
        });
    }

    /**
     * 释放播放器
     */
    public void destroy() {
        // The prepared flag is cleared first so a late completion is ignored; stop, detaching the
        // display and release all happen under the poller's lock before the field is nulled.
        mIsPrepared = false;
        synchronized (this) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.setDisplay(null);
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 是否显示点赞
     *
     * @return
     */
    public boolean isShowLike() {
        return mIsShowLike;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the video first reveals the bar for 3 s; a second tap while it is visible
        // pauses.
        if (id == R.id.surfaceView) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mHandler.removeMessages(HIDE_PROGRESSBAR);
                mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 3000);
            } else {
                setStatePause();
            }
        } else if (id == R.id.play) {
            continuePlay();
        } else if (id == R.id.replay) {
            replay();
        } else if (id == R.id.close_water) {
            closeWaterPrint();
        } else if (id == R.id.like) {
            if (mListener != null)
                mListener.clickLike();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Clearing the resume flag keeps the next onPrepared from auto-continuing, and clearing
        // mIsPrepared makes seekAndStartWhenPrepared() wait for a fresh prepare.
        statusIsResume = false;
        setStatePause();
        mPausePosition = mMediaPlayer.getCurrentPosition();
        mIsPrepared = false;
    }

    /**
     * 播放
     *
     * @param videoUrl
     */
    public void playVideoFile(String videoUrl) {
        mVideoUrl = videoUrl;
        // While playing, the new address is only stored; surfaceCreated() plays it the next time a
        // surface appears.
        if (mIsPlaying) {
            return;
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            start(mVideoUrl);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    seekAndStartWhenPrepared();
                }
            }, 100);
        }
    }

    public void resume() {
        // Nothing plays here: the flag makes the next onPrepared call continuePlay() at the saved
        // position.
        statusIsResume = true;
    }

    /**
     * 指定播放
     *
     * @param msec
     */
    public void seek(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    /**
     * 设置点赞背景
     *
     * @param res
     */
    public void setLikeIcon(int res) {
        mLike.setBackgroundResource(res);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(AVPlayerListener listener) {
        mListener = listener;
    }

    /**
     * 设置是否可以拖动进度条
     *
     * @param enable
     */
    public void setProgressBarEnable(boolean enable) {
        mProgressBar.setCanDrag(enable);
    }

    /**
     * 设置是否展示点赞按钮
     *
     * @param b
     */
    public void setShowLike(boolean b) {
        mIsShowLike = b;
    }

    /**
     * 设置暂停状态
     */
    public void setStatePause() {
        // The position is saved right after pausing so continuePlay() and a recreated surface can
        // return to it; the bar stays visible because no hide is scheduled.
        mMediaPlayer.pause();
        mPausePosition = mMediaPlayer.getCurrentPosition();
        mPlayMask.setVisibility(View.VISIBLE);
        mRePlayMask.setVisibility(View.GONE);
        mIsPlaying = false;
        mHandler.removeMessages(HIDE_PROGRESSBAR);
        mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
    }

    /**
     * 显示进度条
     *
     * @param isShoow
     */
    public void showProgressBar(boolean isShoow) {
        // The flag governs later hide messages; the visibility call applies the choice at once.
        isProgressBarAlwaysShow = isShoow;
        mProgressBar.setVisibility(isShoow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否显示水印
     */
    public void showWaterPrint(boolean b) {
        mWaterPrint.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始播放
     *
     * @param sourceFile
     */
    public void start(String sourceFile) {
        // mIsPlaying is set before preparing and put back to false if reset, setDataSource or
        // prepareAsync throws. reset() lets a new source be set on the same player, and
        // prepareAsync() returns at once with readiness reported to onPrepared.
        mIsPlaying = true;
        mIsPrepared = false;
        mStartOnPrepared = false;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(sourceFile);
            mMediaPlayer.prepareAsync();
            mIsDataSet = true;
        } catch (IllegalArgumentException e) {
            mIsPlaying = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mIsPlaying = false;
            e.printStackTrace();
        } catch (IOException e) {
            mIsPlaying = false;
            e.printStackTrace();
        }
    }

    /**
     * 播放器监听
     */
    public interface AVPlayerListener {
        /**
         * 调整播放器
         *
         * @param videoWidth
         * @param videoHeight
         */
        void makePreviewAspectFit(int videoWidth, int videoHeight);

        /**
         * 点击赞按钮调用
         */
        void clickLike();
    }

}
