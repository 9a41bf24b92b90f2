/*
 * PreviewPlayer is a composite view that plays an animated photo preview on a SurfaceView and
 * manages the play, pause, finished, seek and watermark overlays around it. start picks a scene
 * player by theme index, loads image paths into a shared ImageCache and starts playback. The scene
 * reports progress and completion through a PreviewListener, and those callbacks are posted to
 * mHandler so the view changes run on the handler's thread. changeMusic, reStart and release lock
 * on this instance, so a background restart and a teardown of mScene cannot interleave. onMeasure
 * records the surface size, and the watermark is drawn only after that size is known.
 */
package com.android.anima.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.anima.ImageCache;
import com.android.anima.R;
import com.android.anima.ThemeSettings;
import com.android.anima.api.AVScreenSize;
import com.android.anima.base.WaterPrintDraw;
import com.android.anima.config.MediaSource;
import com.android.anima.config.FadeFrameSequence;
import com.android.anima.config.PlainFrameSequence;
import com.android.anima.config.PngFrameCache;
import com.android.anima.config.option.ScenePreparable;
import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.scene.BaseScenePlayer;
import com.android.anima.scene.PhotoTimelineScene;
import com.android.anima.scene.TimelineScene;
import com.android.anima.scene.slide2.SlideScene;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * The UI is in one of three states: playing (both masks hidden), paused (play mask shown) or
 * finished (replay mask shown); the progress bar is visible only in the paused and finished
 * states.
 */
public class PreviewPlayer extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private View mPlayMask;
    private View mRePlayMask;

    private View mPlay;
    private View mReplay;
    private View mIvEdit;


    private SurfaceView mSurfaceView;


    private ProgressBar mProgressBar;

    private View layout_progress;
    private TextView tv_progress_time;



    /**
     * Image cache passed to every scene. init creates it, release clears it and sets it to null,
     * and start creates it again when it is null.
     */
    private ImageCache mPhotoManager;
    /**
     * Current scene, or null before start and after release. The background threads in changeMusic
     * and reStart read it while holding the lock on this.
     */
    private BaseScenePlayer mScene;
    /**
     * Holds the most recent worker thread started by changeMusic or reStart.
     */
    private Thread mDrawPicThread;
    private View mWaterPrintLayout;
    private View mIvCloseWater;

    /**
     * SEEK_PLAY resumes playback after a drag ends. SEEK_PAUSE_PLAY_ONE renders the frame for the
     * fraction carried in msg.obj. SET_UI_STATE_PLAYING switches the UI to playing from any
     * thread.
     */
    private final int SEEK_PLAY = 258;
    private final int SEEK_PAUSE_PLAY_ONE = 259;
    private final int SET_UI_STATE_PLAYING = 260;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEEK_PLAY:
                    // The progress bar is hidden before resuming, matching the playing state.
                    showProgressBar(false);
                    sceneContinuePlay();
                    break;
                case SEEK_PAUSE_PLAY_ONE:
                    // onGragging stores a boxed Float in obj, and this cast unboxes it.
                    scenePlayOneFrame((float) msg.obj);
                    break;
                case SET_UI_STATE_PLAYING:
                    setUiStatePlaying();
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * Destroys any previous scene first, so only one scene draws to the surface. Paths are loaded
     * into the cache even when sceneOption is null, but then the method returns with mScene still
     * null, and every control that checks mScene does nothing. Otherwise it builds the scene,
     * applies the stored volume, installs the listener, sets the music and restarts it.
     */
    public void start(ThemeSettings themeSettings, ScenePreparable sceneOption) {
        if (null != mScene) {
            mScene.destroy();
            mScene = null;
        }
        int sceneId = themeSettings.getThemeIndex();
        String musicPath = themeSettings.getMusicFilePath2();

        int musicOffsetS = themeSettings.getMusicPosition();

        int filterType = themeSettings.getFilterType();
        ArrayList<String> pictures = themeSettings.getImagePaths();

        if (this.mPhotoManager == null) {
            this.mPhotoManager = new ImageCache(this.mContext);
        }
        this.mPhotoManager.setPathsWithCacheSize(pictures, filterType);
        if (sceneOption == null) {
            return;
        }
        // For some theme ids, newScene replaces the paths just loaded with frame paths taken from
        // sceneOption.
        this.mScene = this.newScene(mContext, this.mPhotoManager, sceneId, sceneOption);
        // Applies a gain that setVolume may have stored before any scene existed.
        this.mScene.setVolume(this.mVolumeGain);
        this.mScene.setPreviewListener(new BaseScenePlayer.PreviewListener() {

            @Override
            public void onPreviewStart() {
                if (mCallBack != null) {
                    mCallBack.onPreviewStart();
                }
            }

            @Override
            public void updateProgress(int index, int totalCount) {
                updateProgressBar(index, totalCount);
            }

            @Override
            public void onPreviewEnd() {

                // onPreviewEnd is called by the scene, so the finished state is posted to run on
                // the handler thread.
                mHandler.post(new Runnable() {//状态恢复
                    @Override
                    public void run() {
                        setStatePlayFinish();
                    }
                });

                if (mCallBack != null) {
                    mCallBack.onPreviewComplete();
                }
            }

        });
        // The listener and music are set before restart, so they are in place when playback
        // begins.
        this.mScene.setMusic(musicPath, musicOffsetS);

        this.mScene.restart();

        // Goes through the same message the worker threads use, so the UI switch always runs on
        // the handler thread.
        mHandler.sendEmptyMessage(SET_UI_STATE_PLAYING);
    }

    /**
     * 暂停预览 显示播放暂停界面
     */
    public void setStatePause() {
        // The close-watermark button shows only when the current watermark type allows closing,
        // and only type 0 sets that flag.
        mPlayMask.setVisibility(VISIBLE);
        mRePlayMask.setVisibility(GONE);
        mIvCloseWater.setVisibility(mWaterPrintShowShow?VISIBLE:GONE);
        showProgressBar(true);
        scenePause();
    }

    /**
     * 播放完毕   设置状态
     */
    private void setStatePlayFinish() {
        // The close-watermark button keeps whatever visibility it already has.
        mPlayMask.setVisibility(GONE);
        mRePlayMask.setVisibility(VISIBLE);
        showProgressBar(true);
    }

    private void setUiStatePlaying() {
        mPlayMask.setVisibility(GONE);
        mRePlayMask.setVisibility(GONE);
        mIvCloseWater.setVisibility(GONE);
        showProgressBar(false);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setScreenSize is called, the view measures like a plain LinearLayout and the
        // surface size stays -1.
        if (mScreenSize == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        AVScreenSize.CGSizeMake canvasSize = AVScreenSize.getCurrentMakeCanvasSize(mScreenSize);
        // Size 8 keeps the full size it is offered. Every other size trims one dimension to match
        // the canvas aspect ratio.
        if (mScreenSize == 8) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Only a change in height triggers a watermark redraw, because the bitmap is sized
            // from the surface dimensions.
            if (mSurfaceHeight != height) {
                mSurfaceHeight = height;
                mSurfaceWidth = width;
                showWaterPrint(mWaterPrintType, mWaterPrintContent);
            }
        } else {
            float currRatio = 1.0f * canvasSize.getWidth() / canvasSize.getHeight();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = 1.0f * width / height;
            // For a 16:9 canvas (ratio about 1.778), an offer of 1920x900 has ratio about 2.13, so
            // the width becomes 900*1.778, about 1600. An offer of 1080x1080 has ratio 1, so the
            // height becomes 1080/1.778, about 607.
            if (ratio > currRatio) {
                width = (int) (height * currRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else if (ratio < currRatio) {
                height = (int) (width / currRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
            if (mScreenSize != -1) {
                if (mSurfaceHeight != height) {
                    mSurfaceHeight = height;
                    mSurfaceWidth = width;
                    showWaterPrint(mWaterPrintType, mWaterPrintContent);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Collects content image paths in shot order; null and empty paths are skipped.
     */
    private ArrayList<String> getPathsFromAV(AV av) {
        ArrayList<String> paths = new ArrayList<>();
        for (ShotImage image : av.getShotImages()) {
            String path = image.getContentImage().getPath();
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    @SuppressLint("InflateParams")
    private void init() {
        // Must run after inflation, because every findViewById below looks up a child of the
        // inflated layout.
        mPhotoManager = new ImageCache(mContext);

        layout_progress = findViewById(R.id.layout_progress);
        tv_progress_time = (TextView) findViewById(R.id.tv_progress_time);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        // With a translucent format and the surface ordered above its window, transparent pixels
        // that the scene draws let the layout show through.
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.setZOrderMediaOverlay(true);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mProgressBar.setProgressDragListener(new ProgressBar.ProgressDragListener() {

            @Override
            public void onProgressDrag(float progress) {

                // With no scene, the callback is not told about the seek either.
                if (mScene == null)
                    return;

                if (mCallBack != null) {
                    mCallBack.onPreviewSeek(progress);
                }
                mScene.seekToProgress(progress);
                mHandler.removeMessages(SEEK_PAUSE_PLAY_ONE);
                mHandler.removeMessages(SEEK_PLAY);
                // Each new drag end resets the 200 ms delay, so playback resumes 200 ms after the
                // last one.
                mHandler.sendEmptyMessageDelayed(SEEK_PLAY, 200);
            }

            @Override
            public void onGragging(float progress) {
                Message msg = mHandler.obtainMessage();
                msg.obj = progress;
                msg.what = PreviewPlayer.this.SEEK_PAUSE_PLAY_ONE;
                mHandler.removeMessages(SEEK_PAUSE_PLAY_ONE);
                mHandler.sendMessageDelayed(msg, 5);
            }
        });

        mPlayMask = findViewById(R.id.play_mask);
        mPlay = findViewById(R.id.play);
        findViewById(R.id.play_bg).setOnClickListener(this);
        mPlay.setOnClickListener(this);

        mRePlayMask = findViewById(R.id.replay_mask);
        // Returning true consumes every touch, so taps on the replay mask do not reach the views
        // beneath it.
        mRePlayMask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mReplay = findViewById(R.id.replay);
        mReplay.setOnClickListener(this);
        mIvEdit = findViewById(R.id.iv_edit);
        mIvEdit.setOnClickListener(this);

        mWaterPrintLayout = findViewById(R.id.layout_water_mask);
        mIvCloseWater = findViewById(R.id.iv_close_water);
        mWaterPrintLayout.setOnClickListener(this);
        mWaterPrintImageView = (ImageView) findViewById(R.id.water_print_image);
    }

    /**
     * Maps a theme index to a scene player. For ids 0, 4, 6 and 10, sceneOption is cast to a
     * concrete frame source whose paths are loaded into the cache, and the scene is built without
     * the option; any other option type fails the cast. Other listed ids pass the option straight
     * to the scene. An unknown id falls back to TimelineScene without loading any option paths.
     */
    private BaseScenePlayer newScene(Context context, ImageCache photoManager, int sceneID, ScenePreparable sceneOption) {
        BaseScenePlayer scene;
        switch (sceneID) {
            case 0:
                photoManager.setPaths(((MediaSource) sceneOption).getFrames());
                scene = new TimelineScene(context, photoManager, this.mSurfaceView);
                break;
            case 1:
                scene = new com.android.anima.scene.festive.YearScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 2:
                scene = new com.android.anima.scene.caption.PhotoDescScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 3:
                scene = new com.android.anima.scene.effects.TransitionScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 4:
                photoManager.setPaths(((PlainFrameSequence) sceneOption).getFrames());
                scene = new com.android.anima.scene.PreviewScene(context, photoManager, this.mSurfaceView);
                break;
            case 5:
                scene = new com.android.anima.scene.effect.TileSceneContainer(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 6:
                photoManager.setPaths(((FadeFrameSequence) sceneOption).getFrames());
                scene = new com.android.anima.scene.RotatePhotoScene(context, photoManager, this.mSurfaceView);
                break;
            case 7:
                scene = new com.android.anima.scene.layout.TransitionScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 8:
                scene = new com.android.anima.scene.transition5.TransitionSceneBuilder(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 9:
                scene = new com.android.anima.scene.fresh.FreshScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 10:
                photoManager.setPaths(((PngFrameCache) sceneOption).getPaths());
                scene = new PhotoTimelineScene(context, photoManager, this.mSurfaceView);
                break;
            case 11:
                scene = new com.android.anima.scene.decorate.PhotoScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 12:
                scene = new com.android.anima.scene.effects2.TransitionScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 13:
                scene = new com.android.anima.scene.shot.ShotScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 14:
                scene = new com.android.anima.scene.transition3.PhotoStackScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 15:
                scene = new com.android.anima.scene.transition2.TransitionScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 16:
                scene = new com.android.anima.scene.tile.WalkScene(context, photoManager, this.mSurfaceView, sceneOption);
                break;
            case 17:
                scene = new SlideScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 18:
                scene = new com.android.anima.scene.shatter.TransitionSceneBuilder(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 19:
                scene = new com.android.anima.scene.gradient.TransitionSceneBuilder(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 20:
                scene = new com.android.anima.scene.grid.NineGridScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 21:
                scene = new com.android.anima.scene.sweep.PhotoScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 22:
                scene = new com.android.anima.scene.slide.SlideSceneBuilder(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 23:
                scene = new com.android.anima.scene.transition.TransitionScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 24:
                scene = new com.android.anima.scene.burst.TransitionScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 25:
                scene = new com.android.anima.scene.flashtext.FlashTextScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 26:
                scene = new com.android.anima.scene.effects3.QuickPassScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 27:
                scene = new com.android.anima.scene.transition4.ParisFashionScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 28:
                scene = new com.android.anima.scene.day.DayUpScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            case 100:
                scene = new com.android.anima.scene.background.BackgroundScene(context, photoManager, mSurfaceView, sceneOption);
                break;
            default:
                scene = new TimelineScene(context, photoManager, this.mSurfaceView);
                break;
        }
        return scene;
    }

    /**
     * Subclasses must implement closeWarterMask and toEditActivity; the other methods default to
     * doing nothing. onPreviewStart and onPreviewComplete are called straight from the scene
     * listener, not through mHandler, so they run on whatever thread the scene reports from.
     */
    public abstract static class PlayerCallBack {
        public abstract void closeWarterMask();

        public void continuePlay() {

        }

        public void onPreviewComplete() {

        }

        public void onPreviewPause() {

        }

        public void onPreviewSeek(float progress) {

        }

        public void onPreviewStart() {

        }

        public abstract void toEditActivity();
    }


    public void changeMusicOffsetS(int offSet) {
        // Negative offsets are ignored. The path is passed as null, so only the music start
        // position changes.
        if (offSet < 0) {
            return;
        }
        changeMusic(null, offSet);
    }

    public void changeMusicPath(String path) {
        // An empty path is ignored. The offset -1 tells changeMusic to leave the start position as
        // it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        changeMusic(path, -1);
    }

    /**
     * Runs on a new thread that locks this instance, so it waits for any reStart or release in
     * progress. It pauses playback, releases the player, applies whichever of path and offset were
     * given, reinstalls the listener and restarts playback. If release has already set mScene to
     * null, it returns without doing anything.
     */
    private void changeMusic(final String path, final int offSet) {

        mDrawPicThread = new Thread() {

            @Override
            public void run() {
                synchronized (PreviewPlayer.this) {
                if (mScene == null) {
                    return;
                }
                mScene.pausePlayback();
                mScene.releasePlayer();
                // A null or empty path and a negative offset are the markers for leaving that
                // setting unchanged.
                if (!TextUtils.isEmpty(path)) {
                    mScene.setMusic(path);
                }
                if (offSet >= 0) {
                    mScene.setMusicStart(offSet);
                }

                mScene.setPreviewListener(new BaseScenePlayer.PreviewListener() {

                    @Override
                    public void onPreviewStart() {
                        if (mCallBack != null) {
                            mCallBack.onPreviewStart();
                        }
                    }

                    @Override
                    public void updateProgress(int index, int totalCount) {
                        updateProgressBar(index, totalCount);
                    }

                    @Override
                    public void onPreviewEnd() {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                setStatePlayFinish();//显示ui
                            }
                        });

                        if (mCallBack != null) {
                            mCallBack.onPreviewComplete();
                        }
                    }

                });

                mScene.restart();
                // Sent from the worker thread, so the UI switch is handed to the handler thread.
                mHandler.sendEmptyMessage(SET_UI_STATE_PLAYING);
                }
            }
        };
        mDrawPicThread.start();
    }

    public float getSceneTotalTimeS() {
        // Assumes 30 frames per second; for example, 450 frames gives 15.0 s. Call this only after
        // start has created a scene.
        int sum = mScene.getFrameCount();
        return sum * 1.0f / 30;
    }


    public void release() {
        // Destroying under the lock waits for any running changeMusic or reStart thread, and a
        // thread that starts later sees mScene as null and returns.
        synchronized (this) {
            if (mScene != null) {
                mScene.destroy();
                mScene = null;
            }
        }
        if (mPhotoManager != null) {
            mPhotoManager.clear();
            mPhotoManager = null;
        }
    }

    public void showProgressBar(boolean isShow) {
        if (layout_progress == null) {
            return;
        }
        // The force-hide flag overrides any request to show the progress bar.
        if (mHideProgressBarForce) {
            layout_progress.setVisibility(GONE);
        } else {
            layout_progress.setVisibility(isShow ? VISIBLE : GONE);
        }

    }

    public void setScreenSize(int screenSize) {
        // Takes effect at the next measure pass. -1 means default measuring, and 8 means keep the
        // full size offered.
        this.mScreenSize = screenSize;
    }

    /**
     * Once set, nothing in this view clears it again.
     */
    private boolean mHideProgressBarForce = false;

    public void hideProgressBarForce() {
        mHideProgressBarForce = true;
        showProgressBar(false);
    }



    private PlayerCallBack mCallBack;

    /**
     * The last accepted gain, in the range 0 to 1, applied to each scene that start creates.
     */
    private float mVolumeGain = 1f;

    public void setPlayerCallBack(PlayerCallBack callBack) {
        mCallBack = callBack;
    }

    public void setVolume(float gain) {
        // Out-of-range values such as 1.5 leave the previous gain in place.
        if (gain < 0 || gain > 1) {
            return;
        }
        mVolumeGain = gain;
        if (null != mScene) {
            mScene.setVolume(mVolumeGain);
        }
    }

    public boolean setMute(boolean mute) {
        if (mScene == null) {
            return false;
        }
        // Returns the scene's own result; it is false when there is no scene.
        return mScene.setMute(mute);
    }

    /**
     * Stays -1 until onMeasure runs with a screen size set; showWaterPrint does nothing until
     * then.
     */
    private int mSurfaceHeight = -1;

    private int mSurfaceWidth = -1;


    //播放进行中
    public void sceneContinuePlay() {
        if (mScene == null) {
            return;
        }
        // The listener is installed again before resume, so progress and end events still update
        // this view after a seek or pause.
        mScene.setPreviewListener(new BaseScenePlayer.PreviewListener() {

            @Override
            public void onPreviewStart() {
                if (mCallBack != null) {
                    mCallBack.onPreviewStart();
                }
            }

            @Override
            public void updateProgress(int index, int totalCount) {
                updateProgressBar(index, totalCount);
            }

            @Override
            public void onPreviewEnd() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setStatePlayFinish();
                    }
                });

                if (mCallBack != null) {
                    mCallBack.onPreviewComplete();
                }
            }

        });
        mScene.resume();
        if (mCallBack != null) {
            mCallBack.continuePlay();
        }
    }

    public void scenePlayOneFrame(float args) {
        // Draws a single frame only while the scene is not active, so drag previews never compete
        // with running playback.
        if (mScene == null || mScene.isActive()) {
            return;
        }
        // Hides the masks and the close button so the previewed frame is visible.
        mPlayMask.setVisibility(GONE);
        mRePlayMask.setVisibility(GONE);
        mIvCloseWater.setVisibility(GONE);
        mScene.setPreviewListener(new BaseScenePlayer.PreviewListener() {

            @Override
            public void onPreviewStart() {
                if (mCallBack != null) {
                    mCallBack.onPreviewStart();
                }
            }

            @Override
            public void updateProgress(int index, int totalCount) {
                updateProgressBar(index, totalCount);
            }

            @Override
            public void onPreviewEnd() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        setStatePlayFinish();
                    }
                });

                if (mCallBack != null) {
                    mCallBack.onPreviewComplete();
                }
            }

        });
        mScene.seekToFraction(args);
    }

    public void scenePause() {
        if (mScene != null) {
            mScene.pausePlayback();
        }
        if (mCallBack != null) {
            mCallBack.onPreviewPause();
        }
    }


    public String stringForTime(int timeMs) {
        // For example, 3,725,000 ms is 3725 s, giving 1 h, 2 min and 5 s, which formats as
        // "01:02:05". 65,400 ms has no hours and formats as "01:05". Hours are not wrapped.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        final StringBuilder builder = new StringBuilder();
        final Formatter formatter = new Formatter(builder, Locale.getDefault());

        builder.setLength(0);
        if (hours > 0) {
            return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }


    /**
     * Works like changeMusic under the same lock, but calls stopPlayback instead of pausing and
     * releasing, and leaves the music unchanged.
     */
    public void reStart() {
        mDrawPicThread = new Thread() {

            @Override
            public void run() {
                synchronized (PreviewPlayer.this) {
                if (mScene == null) {
                    return;
                }
                mScene.stopPlayback();


                mScene.setPreviewListener(new BaseScenePlayer.PreviewListener() {

                    @Override
                    public void onPreviewStart() {
                        if (mCallBack != null) {
                            mCallBack.onPreviewStart();
                        }
                    }

                    @Override
                    public void updateProgress(int index, int totalCount) {
                        updateProgressBar(index, totalCount);
                    }

                    @Override
                    public void onPreviewEnd() {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                setStatePlayFinish();
                            }
                        });

                        if (mCallBack != null) {
                            mCallBack.onPreviewComplete();
                        }
                    }

                });

                mScene.restart();
                mHandler.sendEmptyMessage(SET_UI_STATE_PLAYING);
                }
            }
        };
        mDrawPicThread.start();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the surface pauses playback; both play buttons resume it.
        if (id == R.id.surfaceView) {
            setStatePause();
        } else if (id == R.id.play || id == R.id.play_bg) {
            continuePlay();
        } else if (id == R.id.replay) {
            replay();
        } else if (id == R.id.iv_edit) {
            if (mCallBack != null) {
                mCallBack.toEditActivity();
            }
        } else if (id == R.id.layout_water_mask) {
            // When the close button is showing, a tap on the watermark area asks the callback to
            // remove the watermark; otherwise the tap pauses playback like a tap on the surface.
            if (mIvCloseWater.getVisibility() == VISIBLE) {
                if (mCallBack != null) {
                    mCallBack.closeWarterMask();
                }
            } else {
                setStatePause();
            }
        }
    }

    private void continuePlay() {
        // Switches the UI before resuming, so the masks are gone when frames start drawing.
        setUiStatePlaying();
        sceneContinuePlay();
    }

    /**
     * 重新播放
     */
    public void replay() {

        // Hides the masks right away on this thread, while the scene restarts on a worker thread.
        mPlayMask.setVisibility(View.GONE);
        mRePlayMask.setVisibility(View.GONE);

        showProgressBar(false);

        reStart();
    }

    public PreviewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating into this view must come before init, which looks up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.preview_player_layout, PreviewPlayer.this);
        init();
    }

    private void updateProgressBar(final int index, final int totalCount) {
        // Posted because the scene calls this from its own thread. For example, index 45 of 300
        // gives 1499 ms and 9999 ms, shown as "00:01/00:09", with progress 0.15.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // frame indices are converted to milliseconds at 30 frames per second
                StringBuffer sb = new StringBuffer();
                sb.append(stringForTime((int) (index * 33.333332F)));
                sb.append("/");
                sb.append(stringForTime((int) (totalCount * 33.333332F)));

                tv_progress_time.setText(sb.toString());

                mProgressBar.setProgress(index * 1f / totalCount);
            }
        });
    }

    /**
     * Screen size index passed to AVScreenSize; -1 means unset.
     */
    private int mScreenSize = -1;

    /**
     * -1 until setWaterPrintType is called. A type outside 0 to 3 changes nothing except the
     * close-button visibility.
     */
    private int mWaterPrintType = -1;
    private String mWaterPrintContent;
    private ImageView mWaterPrintImageView;
    /**
     * True only for type 0. It controls the close button in the paused state and how a tap on the
     * watermark is handled.
     */
    private boolean mWaterPrintShowShow = true;


    public void showWaterPrint(int waterPrintType, String content) {
        // Deferred until the first measure; onMeasure calls this again once the size is known.
        if (mSurfaceHeight == -1) {
            return;
        }
        // Uses the smaller surface side; for example, a 1080x607 surface gives 607.
        int height=mSurfaceHeight>mSurfaceWidth?mSurfaceWidth:mSurfaceHeight;
        switch (waterPrintType) {
            case 0:
                mWaterPrintLayout.setVisibility(View.VISIBLE);
                mWaterPrintImageView.setVisibility(VISIBLE);
                // Only this type lets the user close the watermark.
                mWaterPrintShowShow = true;

                Bitmap vcoreBitmap = new WaterPrintDraw(height, mContext.getResources(),
                        R.drawable.ic_vcore_mark)
                        .scaleRatio(0.5f).getBitmap();
                mWaterPrintImageView.setImageBitmap(vcoreBitmap);
                break;

            case 1:
                mWaterPrintLayout.setVisibility(View.GONE);
                mWaterPrintShowShow = false;
                break;

            case 2:
                mWaterPrintLayout.setVisibility(View.VISIBLE);
                mWaterPrintImageView.setVisibility(VISIBLE);
                mWaterPrintShowShow = false;
                Bitmap waterPrintTimeLineBitmap = new WaterPrintDraw(height, content, 1)
                        .getBitmap();
                mWaterPrintImageView.setImageBitmap(waterPrintTimeLineBitmap);
                break;
            case 3:
                mWaterPrintLayout.setVisibility(View.VISIBLE);
                mWaterPrintImageView.setVisibility(VISIBLE);
                mWaterPrintShowShow = false;
                Bitmap waterPrintBitmap = new WaterPrintDraw(height, content, 0)
                        .getBitmap();
                // When no bitmap is produced, the previous image is kept.
                if (waterPrintBitmap != null) {
                    mWaterPrintImageView.setImageBitmap(waterPrintBitmap);
                }
                break;
        }
        mIvCloseWater.setVisibility(mWaterPrintShowShow ? VISIBLE : GONE);
    }

    public void setWaterPrintType(int waterPrintType, String content) {
        // Stored so that onMeasure can redraw the watermark when the surface size changes.
        mWaterPrintType = waterPrintType;
        mWaterPrintContent = content;
        showWaterPrint(waterPrintType, content);
    }
}
