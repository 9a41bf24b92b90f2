/*
 * Previews the video named in the launching intent with a chosen color filter and an optional
 * looping overlay built from a color file and a mask file, then renders the same combination
 * offline to an MP4 and hands it to the publish screen. Setup runs from onCreate, then onResume's
 * preparePlayer, whose prepared callback sizes the preview pad; the size callback starts pad
 * playback, which points the player's surface at the main video layer and re-adds the overlay and
 * filter. A background task decodes one frame and renders it through every entry of filterList to
 * build the thumbnails the filter dialog shows. Dialog choices come back as EventBus events that
 * update the fields read by both preview and export: filter index, overlay paths and alpha.
 * playPosition, resumeOnSeek and playbackFinished carry playback state across pause, seek,
 * completion and activity pause and resume.
 */
package com.syriRa.VCore.activity.particular;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.LanSongFilter.h0;
import com.lansosdk.box.BitmapGetFilters;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.MVLayer;
import com.lansosdk.box.MVLayerENDMode;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.OnLanSongSDKThreadProgressListener;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.box.onGetFiltersOutFrameListener;
import com.lansosdk.box.onLayerAvailableListener;
import com.lansosdk.videoeditor.AVDecoder;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParticularActivity extends BaseActivity {


    /**
     * 滤镜列表
     */
    private ArrayList<h0> filterList;
    /**
     * 各滤镜处理后产生的帧
     */
    private final ArrayList<FilterItem2> filterFrames = new ArrayList<>();
    /**
     * Created in loadVideoInfo; a finished export is copied here, and onDestroy deletes the file
     * if it exists with zero length.
     */
    private String outputPath = null;        // 视频输出路径
    /**
     * Read from the "video_path" extra; preparePlayer finishes the activity when it is null.
     */
    private String videoPath = "";
    /**
     * Both overlay paths come from event 361. Preview treats an empty color path as no overlay,
     * while export adds the mask layer only when both paths are non-empty.
     */
    private String colorFilePath = "";
    private String maskFilePath = "";
    /**
     * 视频处理
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Preview layer the MediaPlayer renders into; it is null until startDrawPadPlayback succeeds,
     * so every filter call checks it first.
     */
    private VideoLayer mainVideoLayer = null;
    /**
     * Current preview overlay; it is replaced on each overlay choice and is null while none is
     * shown.
     */
    private MVLayer particularLayer = null;
    /**
     * Position in milliseconds, the same unit as MediaPlayer and seekBar. It is saved on pause,
     * seek and timer ticks, and restored by seekTo when play is pressed or a new player starts.
     */
    private int playPosition = 0;
    // 用户点击拖动或播放控制,从seek到stop的逻辑判断标志位
    private boolean resumeOnSeek = true;
    // 播放结束标志
    private boolean playbackFinished = false;
    /**
     * Opacity passed to setRGBAPercent on both preview and export overlays; the compare button
     * sets 0 while held and then restores this value.
     */
    private float particularAlpha = 1.0f;
    /**
     * Only handed back to the overlay dialog so it can mark the current choice.
     */
    private String particularPosition = "-1";
    /**
     * Index into filterList shared by preview, the compare button's release and export.
     */
    private int filterPosition = 0;        // 滤镜的编号
    /**
     * 更新进度条的定时器
     */
    private Timer progressTimer;
    @BindView(R.id.ac_new_scene_player)
    DrawPadView mDrawPadView;        // 承载预览的view
    /**
     * Offline renderer created anew on each export; addMaskLayer adds to it, so it must exist
     * before that call.
     */
    private DrawPadAllExecute2 drawPadExecutor;
    @BindView(R.id.ac_new_scene_play_percent)
    SeekBar seekBar;
    @BindView(R.id.iv_new_scene_play_btn)
    ImageView playStart;
    @BindView(R.id.ib_change_state)

    ImageButton ibChangeState;
    /**
     * Source metadata, filled in loadVideoInfo and read for view sizing, overlay scaling and
     * export dimensions.
     */
    private MediaInfo mediaInfo = null;
    /**
     * Set on the main thread when DecodeFrameTask ends; until it is true the filter dialog is
     * refused because filterFrames may still be filling.
     */
    private boolean filtersReady = false;
    /**
     * Next filterList position for the listener in collectFilterFrames; it starts at 0 and is
     * never reset.
     */
    private int frameIndex = 0;

    /**
     * Has no effect before the preview layer exists; startDrawPadPlayback calls it again after
     * creating the layer, so a filter picked earlier still applies.
     */
    private void applyCurrentFilter() {
        if (mainVideoLayer != null) {
            h0 filter = filterList.get(filterPosition);
            mainVideoLayer.switchFilterTo(filter);
        }
    }

    /**
     * Scales the export overlay so its size matches the video along the video's longer side,
     * keeping the overlay's aspect ratio. Example: a 1080x1920 video and a 540x960 overlay give
     * ratio 1920/960 = 2, so the overlay is set to 1080x1920.
     */
    private void addMaskLayer() {
        MVCacheLayer mvCacheLayer = drawPadExecutor.addMVLayer(colorFilePath, maskFilePath);
        if (mvCacheLayer != null) {
            int maxHeightValue = mediaInfo.vHeight;
            int maxWidthValue = mediaInfo.vWidth;
            if (maxHeightValue > maxWidthValue) {
                float ratio = maxHeightValue / (float) mvCacheLayer.getLayerHeight();
                mvCacheLayer.setScaledValue(mvCacheLayer.getLayerWidth() * ratio, mediaInfo.vHeight);
            } else {
                float ratio = maxWidthValue / (float) mvCacheLayer.getLayerWidth();
                mvCacheLayer.setScaledValue(mediaInfo.vWidth, mvCacheLayer.getLayerHeight() * ratio);
            }
            mvCacheLayer.setRGBAPercent(particularAlpha);
            mvCacheLayer.setLooping(true);
        }
    }

    /**
     * Same fit as addMaskLayer but against the preview pad size, with a loop end mode so the
     * overlay repeats for the whole video. Orientation is judged from the source video, not from
     * the pad.
     */
    private void addParticularLayer(String colorFilePath, String maskFilePath) {
        particularLayer = mDrawPadView.addMVLayer(colorFilePath, maskFilePath);
        if (particularLayer != null) {
            particularLayer.setOnLayerAvailableListener(new onLayerAvailableListener() {
                @Override
                public void onAvailable(Layer layer) {

                }
            });
            particularLayer.setEndMode(MVLayerENDMode.LOOP);
            if (mediaInfo.vHeight > mediaInfo.vWidth) {
                float v = particularLayer.getPadHeight() / (float) particularLayer.getLayerHeight();
                particularLayer.setScaledValue(particularLayer.getLayerWidth() * v, particularLayer.getPadHeight());
            } else {
                float v = particularLayer.getPadWidth() / (float) particularLayer.getLayerWidth();
                particularLayer.setScaledValue(particularLayer.getPadWidth(), particularLayer.getLayerHeight() * v);
            }
            particularLayer.setRGBAPercent(particularAlpha);
        }
    }

    /**
     * Callers pass true whenever playback stops (pause, completion, onPause) and false when it
     * starts.
     */
    private void updatePlayIcon(boolean playing) {
        ImageLoader.loadResourceImage(this,
                playing ? R.mipmap.ic_particular_player : R.mipmap.ic_particular_pause, playStart);
    }

    /**
     * Renders previewFrame through each entry of filterList and stores one thumbnail per entry in
     * filterFrames. waitForFinish blocks until rendering ends, which is why this runs on
     * DecodeFrameTask's background thread, and the list is complete by the time filtersReady is
     * set.
     */
    private void collectFilterFrames(Bitmap previewFrame, float rotationDegrees) {
        BitmapGetFilters bitmapGetFilters = new BitmapGetFilters(BaseApplication.getAppContext(), previewFrame, filterList);
        // 大于480 的缩放
        int lengthOfShortSide = 480;
        // Halves both output sides when the frame has more than 480*480 = 230400 pixels; for
        // example 640x480 (307200 pixels) renders at 320x240.
        if (previewFrame.getWidth() * previewFrame.getHeight() > 480 * lengthOfShortSide) {
            //缩放比例
            bitmapGetFilters.setScaleWH(previewFrame.getWidth() / 2, previewFrame.getHeight() / 2);
        }
        bitmapGetFilters.setRorate(rotationDegrees);
        bitmapGetFilters.setDrawpadOutFrameListener(new onGetFiltersOutFrameListener() {
            @Override
            public void onOutFrame(BitmapGetFilters v, Object bmp) {
                // Pairs each output with the filter at the same list position, so outputs are
                // assumed to arrive in list order.
                filterFrames.add(new FilterItem2(filterList.get(frameIndex).getFilterName(), (Bitmap) bmp));
                frameIndex++;
            }
        });
        bitmapGetFilters.start();
        bitmapGetFilters.waitForFinish();
    }

    /**
     * 开启更新进度条的线程
     */
    private void startProgressTimer() {
        // preparePlayer, the play tap and the seek release all call this, so cancelling the
        // previous timer keeps a single ticker writing playPosition.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A player that is not playing, such as a fresh one still preparing, leaves the
                // saved position for startDrawPadPlayback to seek to.
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    return;
                }
                int poz = mediaPlayer.getCurrentPosition();
                playPosition = poz;
                seekBar.setProgress(poz);
            }
        }, 0, 60);// 指示立即发生，并每60毫秒发生事件
    }


    /**
     * Runs only after the export was copied to outputPath; the story points at that file, and the
     * publish screen's leave callback closes this activity.
     */
    private void publishStory() {
        // 组合发布时的Story
        Story story = new Story();
        story.setEnter_param(MakeType.VIDEO_PARTICULAR.getEnterParams());
        story.url = outputPath;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(outputPath);

        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setAeId("36")
                .setStory(story);

        NewShortVideoPublishActivity.launch(this, builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    /**
     * 初始化播放器传入宽高
     */
    private void setupDrawPad() {
        // Runs from the player's prepared callback, so the player already reports video size and
        // duration when startDrawPadPlayback reads them.
        mDrawPadView.setOnDrawPadProgressListener(new onDrawPadProgressListener() {
            @Override
            public void onProgress(DrawPad v, long currentTimeUs) {


            }
        });

        // 然后打开原始视频播放,然后设置主视频层主音频层.
        mDrawPadView.setDrawPadSize(
                mDrawPadView.getWidth(),
                mDrawPadView.getHeight(),
                new onDrawPadSizeChangedListener() {
                    @Override
                    public void onSizeChanged(int viewWidth, int viewHeight) {
                        // Playback is deferred to this callback so the pad has its size before any
                        // layer is added.
                        startDrawPadPlayback();
                    }
                }
        );
        // This callback calls preparePlayer, which releases the current player and builds a new
        // one.
        mDrawPadView.setOnViewAvailable(new DrawPadView.onViewAvailable() {
            @Override
            public void viewAvailable(DrawPadView v) {
                preparePlayer();
            }
        });
    }

    /**
     * Pauses the preview and stops the preview pad, then returns without exporting when
     * TimeLogger.checkThrottle2s returns true. The offline render reuses the current filter index
     * and overlay paths so the output matches the preview; progress drives the loading dialog and
     * completion copies the result over outputPath before publishing.
     */
    private void startExport() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        stopDrawPad();
        if (TimeLogger.checkThrottle2s()) {
            return;
        }
        try {
            // The output takes the source's width, height and duration in microseconds.
            drawPadExecutor = new DrawPadAllExecute2(this,
                    mediaInfo.getWidth(),
                    mediaInfo.getHeight(),
                    mediaInfo.getDurationUs());

            LSOVideoOption lsoVideoOption = new LSOVideoOption(videoPath);
            drawPadExecutor.addVideoLayer(lsoVideoOption).switchFilterTo(filterList.get(filterPosition));

            drawPadExecutor.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
                @Override
                public void onLanSongSDKProgress(long pts, int percent) {
                    // Converts the 0 to 100 percent into a fraction, for example 45 becomes 0.45.
                    LoadingDialogManager.getInstance().updateProgress(percent / 100f);
                }
            });

            drawPadExecutor.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {

                @Override
                public void onLanSongSDKError(int what) {
                    LoadingDialogManager.getInstance().reset();
                    Log.e(TAG, "后台容器线程 运行失败,您请检查下是否码率分辨率设置过大,或者联系我们!...");
                }
            });

            drawPadExecutor.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
                @Override
                public void onLanSongSDKCompleted(String dstPath) {
                    LoadingDialogManager.getInstance().release();
                    // Any earlier file at outputPath is removed first, and publishing follows only
                    // a successful copy.
                    if (FileUtils2.isFileExists(outputPath)) {
                        FileUtils2.delete(outputPath);
                    }
                    if (FileUtils2.copy(dstPath, outputPath)) {
                        publishStory();
                    }
                }
            });

            drawPadExecutor.setOnLanSongSDKThreadProgressListener(new OnLanSongSDKThreadProgressListener() {

                @Override
                public void onLanSongSDKProgress(long pts, int percent) {

                }
            });

            // Export requires both paths, whereas preview checks only the color path.
            if (!TextUtils.isEmpty(colorFilePath) && !TextUtils.isEmpty(maskFilePath)) {
                addMaskLayer();
            }

            LoadingDialogManager.getInstance().show(this);
            drawPadExecutor.start();

        } catch (Exception e) {
            // A setup failure is only logged, and the preview pad stopped above stays stopped.
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate after view binding, so mDrawPadView exists for the resizing below. A
     * source that MediaInfo cannot prepare finishes the activity before the filters, decode task
     * and output path are set up.
     */
    private void loadVideoInfo() {

        videoPath = getIntent().getStringExtra("video_path");

        mediaInfo = new MediaInfo(videoPath);
        if (!mediaInfo.prepare()) {
            Log.e(TAG, "视频源文件错误!");
            finish();
            return;
        }
        filterList = FilterFactory.createFilters();
        // Thumbnail rendering runs off the main thread; filtersReady is set when it ends.
        new DecodeFrameTask(videoPath).execute();
        // 需要后台转码的视频路径
        outputPath = LanSongFileUtil.newMp4PathInBox();
        // Sizes the preview to the video's aspect ratio. Portrait uses 2/3 of the screen height: a
        // 1920 px screen and a 720x1280 video give 1280 high and 1280*720/1280 = 720 wide.
        // Landscape uses the full screen width: 1080 wide and a 1920x1080 video give
        // 1080*1080/1920 = 607 high after truncation.
        if (mediaInfo.vHeight > mediaInfo.vWidth) {
            float maxHeight = ScreenUtils2.getScreenHeight() * 2 / 3f;
            ViewGroup.LayoutParams layoutParams = mDrawPadView.getLayoutParams();
            layoutParams.height = (int) maxHeight;
            layoutParams.width = (int) (maxHeight * mediaInfo.vWidth / mediaInfo.vHeight);
            mDrawPadView.setLayoutParams(layoutParams);
        } else {
            float maxWidth = ScreenUtils2.getScreenWidth();
            ViewGroup.LayoutParams layoutParams = mDrawPadView.getLayoutParams();
            layoutParams.height = (int) (maxWidth * mediaInfo.vHeight / mediaInfo.vWidth);
            layoutParams.width = (int) maxWidth;
            mDrawPadView.setLayoutParams(layoutParams);
        }
    }

    /**
     * ===============================编辑界面的静态调用===========================
     */
    public static void launch(Context context, String videoPath) {

        // The path travels in the "video_path" extra that loadVideoInfo reads.
        Intent intent = new Intent(context, ParticularActivity.class);

        intent.putExtra("video_path", videoPath);

        context.startActivity(intent);
    }

    /**
     * ===============================对视频的硬解和后台转码保存合成===========================
     */

    /**
     * 开始解码
     */
    private void startDrawPadPlayback() {


        // Everything below runs only if the pad started; otherwise the prepared player is never
        // started.
        if (mDrawPadView.startDrawPad()) {


            // The layer takes the player's video size, and the player draws into the layer's
            // texture through a new Surface.
            mainVideoLayer = mDrawPadView.addMainVideoLayer(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), null);
            if (mainVideoLayer != null) {

                mediaPlayer.setSurface(new Surface(mainVideoLayer.getVideoTexture()));
            }
            // The bar's range is the duration in milliseconds, matching getCurrentPosition, so the
            // saved playPosition is restored by seekTo before start.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.seekTo(playPosition);
            mediaPlayer.start();


            // Re-applies the current overlay and filter choice to the newly added layers.
            if (colorFilePath != null && !colorFilePath.isEmpty()) {
                addParticularLayer(colorFilePath, maskFilePath);
            }
            applyCurrentFilter();

        }
    }

    /**
     * 准备播放，加载视频资源
     */
    private void preparePlayer() {

        // Called from onResume, the view-available callback and a play tap after completion. Each
        // call releases any old player and builds a new one, and the chain continues in
        // onPrepared.
        if (videoPath != null) {
            /**
             * 预览容器与播放器分开
             */
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    setupDrawPad();

                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion tears the session down: the pad and ticker stop, the player is
                    // reset to idle and the position returns to 0. playbackFinished makes the next
                    // play tap rebuild through preparePlayer, and resumeOnSeek false keeps a seek
                    // from auto-starting.
                    stopDrawPad();
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                    mediaPlayer.reset();
                    seekBar.setProgress(0);
                    playPosition = 0;
                    resumeOnSeek = false;
                    playbackFinished = true;
                    updatePlayIcon(true);
                }
            });


            // The ticker starts before preparation but skips ticks until the player is playing, so
            // playPosition keeps its saved value.
            startProgressTimer();
            mediaPlayer.prepareAsync();
        } else {
            finish();
        }
    }

    /**
     * Stops only a running pad, so export, completion and onPause can each call it regardless of
     * order.
     */
    private void stopDrawPad() {
        if (mDrawPadView != null && mDrawPadView.isRunning()) {
            mDrawPadView.stopDrawPad();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it shows the same discard dialog as the
        // iv_new_scene_black tap.
        DeviceUtils.showDiscardDialog(this);
    }

    @OnClick({R.id.iv_filter, R.id.iv_particular, R.id.iv_new_scene_save, R.id.iv_new_scene_black,
            R.id.iv_new_scene_play_btn})
    public void onClik(View view) {
        // The overlay and filter dialogs report choices back through onNotifyEvent, not through
        // return values.
        switch (view.getId()) {
            case R.id.iv_particular:
                SelectParticularDlg selectParticularDlg = new SelectParticularDlg();
                selectParticularDlg.setParticularAlpha(this.particularAlpha);
                selectParticularDlg.setSelectedParticularId(this.particularPosition);
                selectParticularDlg.show(getSupportFragmentManager(), "selectParticular");
                break;
            case R.id.iv_filter:
                // The dialog shows the thumbnails, so it opens only after DecodeFrameTask reported
                // success.
                if (filtersReady) {
                    SelectFilterDlg selectFilterDlg = new SelectFilterDlg();
                    selectFilterDlg.setFilterIndex(filterPosition);
                    selectFilterDlg.setFilterList(filterFrames);
                    selectFilterDlg.show(getSupportFragmentManager(), "selectFilter");
                } else {
                    ToastUtils2.showShort("请稍等，正在加载滤镜资源");
                }
                break;
            case R.id.iv_new_scene_save:
                startExport();
                break;
            case R.id.iv_new_scene_black:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.iv_new_scene_play_btn:
                // Pausing saves the position, clears resumeOnSeek and stops the ticker. Playing
                // either rebuilds the player after completion, since a reset player is idle and
                // cannot simply start, or seeks to the saved position and restarts with a new
                // ticker.
                if (mediaPlayer.isPlaying()) {
                    playPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    resumeOnSeek = false;
                    updatePlayIcon(true);
                    if (progressTimer != null) {
                        progressTimer.cancel();
                        progressTimer = null;
                    }
                } else {
                    updatePlayIcon(false);
                    // preparePlayer's chain seeks to playPosition, which is 0 after completion,
                    // and starts, so nothing more is done here.
                    if (playbackFinished) {
                        preparePlayer();
                        playbackFinished = false;
                        resumeOnSeek = true;
                        return;
                    }
                    mediaPlayer.seekTo(playPosition);
                    resumeOnSeek = true;
                    mediaPlayer.start();
                    startProgressTimer();

                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_scene);
        // 设置屏幕常亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Binding must come before loadVideoInfo, which resizes mDrawPadView.
        ButterKnife.bind(this);

        loadVideoInfo();

        // Dragging pauses playback and the ticker. On release the player seeks to the bar's
        // position in milliseconds and resumes only when resumeOnSeek is true, so a paused or
        // finished video stays paused.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                mediaPlayer.seekTo(seekBar.getProgress());

                playPosition = seekBar.getProgress();
                if (resumeOnSeek) {
                    mediaPlayer.start();
                    startProgressTimer();
                }


            }
        });

        // Press-and-hold comparison: while down, the first filterList entry is shown and the
        // overlay is fully transparent; on release the chosen filter index and alpha return.
        // Returning false leaves the touch unconsumed.
        ibChangeState.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mainVideoLayer != null) {
                        mainVideoLayer.switchFilterTo(filterList.get(0));
                    }
                    if (particularLayer != null) {
                        particularLayer.setRGBAPercent(0.0f);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mainVideoLayer != null) {
                        mainVideoLayer.switchFilterTo(filterList.get(filterPosition));
                    }
                    if (particularLayer != null) {
                        particularLayer.setRGBAPercent(particularAlpha);
                    }
                }
                return false;
            }
        });

    }


    @Override
    protected void onDestroy() {

        // 如果是直接退出, 则自动删除没执行完成的视频文件.
        if (outputPath != null && !outputPath.isEmpty()) {
            // Only an empty file is deleted, so an export that was copied in is kept.
            File file = new File(outputPath);
            if (file.exists() && file.length() == 0) {
                file.delete();
            }
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears any layers left on the preview pad.
        mDrawPadView.removeAllLayer();

        super.onDestroy();
    }

    /**
     * Runs on the main thread; unlisted codes are ignored and a null data bundle is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 361: // 选择粒子特效
                if (event.getData() != null) {
                    particularPosition = event.getData().getString("position");
                    colorFilePath = event.getData().getString("filePathColor");
                    maskFilePath = event.getData().getString("filePathMask");
                    particularAlpha = event.getData().getFloat("particularAlpha");
                    // The old overlay is removed first, and a new one is added only for a
                    // non-empty color path, so an empty path clears the overlay.
                    mDrawPadView.removeLayer(particularLayer);
                    particularLayer = null;
                    if (colorFilePath.isEmpty()) {
                        return;
                    }
                    addParticularLayer(colorFilePath, maskFilePath);
                }
                break;
            case 368: // 粒子透明度变化
                if (event.getData() != null) {
                    particularAlpha = event.getData().getFloat("particularAlpha");
                    if (particularLayer != null) {
                        particularLayer.setRGBAPercent(particularAlpha);
                    }
                }
                break;
            case 369: // 滤镜变化
                if (event.getData() != null) {
                    // Only the index is stored here; export reads the same index later.
                    filterPosition = event.getData().getInt("filterPosition");
                    applyCurrentFilter();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // onResume then builds a fresh player, which starts from the saved position.
        playPosition = mediaPlayer.getCurrentPosition();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            updatePlayIcon(true);
        }

        // Stopping the pad lets onResume's new player start a new pad session.
        stopDrawPad();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        preparePlayer();
        // Each resume builds a new player, which starts playing once prepared.
        updatePlayIcon(false);
    }

    /**
     * 解析视频的第一帧，并启动滤镜镜框
     * 耗时操作，应该进行异步操作
     */
    public boolean decodeFirstFrame(String srcPath) {
        // Returns false when MediaInfo cannot read the file or the native decoder fails to open
        // (context 0); on success the frame is downscaled and rendered through every filter before
        // returning true.
        MediaInfo info = new MediaInfo(srcPath);
        if (!info.prepare())
            return false;

        long processNativeContext = AVDecoder.decoderInit(srcPath);
        if (processNativeContext == 0)
            return false;

        // One int per pixel of a full-size frame; the native decoder is released right after its
        // single decode.
        IntBuffer dstBuffer = IntBuffer.allocate(info.vWidth * info.vHeight);
        dstBuffer.position(0);
        AVDecoder.decoderFrame(processNativeContext, -1, dstBuffer.array()); //获取第一帧
        AVDecoder.decoderRelease(processNativeContext);

        Bitmap bmp = Bitmap.createBitmap(info.vWidth, info.vHeight, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(dstBuffer);

        // 大于480 的缩放
        int lengthOfShortSide = 480;
        int width = info.vWidth;
        int height = info.vHeight;
        // Fits the longer side to 480 and scales the other side in proportion. Example: 1920x1080
        // has 2073600 pixels, above 230400, so height becomes (int)(1080*480/1920) = 270 and width
        // 480.
        if (width * height > lengthOfShortSide * lengthOfShortSide) {
            if (height > width) {
                width = (int) (width * ((lengthOfShortSide + 0.0f) / height)) * 2 / 2;
                height = lengthOfShortSide;
            } else {
                height = (int) (height * ((lengthOfShortSide + 0.0f) / width)) * 2 / 2;
                width = lengthOfShortSide;
            }
        }
        bmp = BitmapUtils.resizeBitmap(bmp, width, height, true);
        // Passes the source's rotation angle on to the thumbnail renderer.
        collectFilterFrames(bmp, info.vRotateAngle);
        return true;
    }

    /**
     * 异步解码当前帧
     */
    public class DecodeFrameTask extends AsyncTask<Object, Object, Boolean> {
        private final String videoPath;

        public DecodeFrameTask(String videoPath) {
            super();
            this.videoPath = videoPath;
        }

        /**
         * Synchronized on the task instance; the decode and rendering run on the AsyncTask
         * background thread.
         */
        @Override
        protected synchronized Boolean doInBackground(Object... params) {
            return decodeFirstFrame(videoPath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A null or false result keeps the filter dialog blocked.
            filtersReady = Boolean.TRUE.equals(aBoolean);

        }
    }
}
