/*
 * Records timed effect clips over a chosen video and then renders them into a new video to
 * publish. onCreate binds the views and opens the video picker. The picker callback stores the
 * path and duration, clears earlier clips and sizes the preview, while the presenter fills the
 * effect list through showList. Tapping or long-pressing an item plays the video and adds a
 * DanceLifeClip starting at the playhead, and progressUpdater stretches its end time until
 * playback stops. exportVideo groups the clips by bean, builds a DrawPadAllExecute2 job with the
 * base video, sway animations, an optional segmented second video layer and the music, then hands
 * the output to publishVideo.
 */
package com.syriRa.VCore.activity.edit.dance_life;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_video.VersaModelLoader;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.LoadingDialogManager;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.DanceLifeBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.popwinodw.DanceLifeEffectPopup;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.inject.annotation.InjectPresenter;
import com.syrira.common.inject.binder.ViewInjector;
import com.syrira.common.inject.contract.Callback2;
import com.syrira.common.inject.contract.ViewLifecycle;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.TimeUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.OnCustomFrameOutListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoFrameLayer;
import com.lansosdk.videoeditor.DrawPadAllExecute2;
import com.lansosdk.videoeditor.LanSongUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.brarilio.segment.box.TLAPISegment;
import com.umeng.analytics.MobclickAgent;
import versa.recognize.api.VersaRecognizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//舞动人生
public class DanceLifeActivity extends BaseActivity implements ViewLifecycle, DanceLifeView {

    /**
     * Set in onCreate and unbound in onDestroy; ButterKnife's unbind nulls the bound views, which
     * is why the runnables check mVideoView and tvTip for null.
     */
    private Unbinder unbinder;

    /**
     * Set only by the picker callback in selectVideo; setupPreview and exportVideo both read it
     * afterwards.
     */
    private String videoPath;

    /**
     * Stays null until the music dialog reports a choice; while null the dialog opens the online
     * list and can't be cancelled, and export adds no audio layer.
     */
    private ShortMusic music;

    @BindView(R.id.iv_dance_life_play)
    ImageView iv_dance_life_play;

    @BindView(R.id.video_view)
    VideoView mVideoView;

    @BindView(R.id.fl_preview)
    FrameLayout flPreview;

    /**
     * Length in seconds as used here: multiplied by 1000 for milliseconds in onResume and by
     * 1000000 for microseconds in exportVideo, and export refuses to run when it is zero or less.
     */
    private float videoDuration;

    private DanceLifeAdapter effectAdapter;

    @InjectPresenter
    private DanceLifePresenter presenter;

    /**
     * The item last picked in the list; tapping the same item again toggles playback instead of
     * re-arming.
     */
    private DanceLifeBean currentBean;

    /**
     * The clip being recorded right now; null means the next start of recording creates a new
     * clip. It is cleared on seek, on video completion, on reset, on picking a new video and on
     * switching beans.
     */
    private DanceLifeClip currentEffect;

    @BindView(R.id.rv_effects)
    RecyclerView rvEffects;

    @BindView(R.id.thumbnail_scroll_view)
    DanceCustScroll scrollView;

    @BindView(R.id.tv_time)
    TextView tv_time;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    private DanceLifeEffectPopup effectPopup;

    /**
     * Starts at full volume and is replaced only by NotifyEvent code 338; it sets the base video
     * layer's audio volume at export.
     */
    private float videoBgVolume = 1.0f;

    /**
     * Updated by the music dialog's volume callback and passed to addAudioLayer at export.
     */
    private float musicVolume = 1.0f;

    /**
     * 5 * 60 = 300 seconds, passed to the dialog as 300000 ms of maximum cut length.
     */
    int maxCutSeconds = 5 * 60;



    /**
     * Recorded clips in recording order; reset pops the last one, and each clip's index here
     * becomes its TimeRange index in exportVideo.
     */
    private final List<DanceLifeClip> effects = new ArrayList<>();

    /**
     * Mirrors the last list given to showList; in this code it is only filled, never read.
     */
    private final List<DanceLifeBean> beanList = new ArrayList<>();

    //region ui线程关联实现
    private final Handler handler = new Handler();
    /**
     * Reposts itself every 30 ms while playback runs and stops once removeCallbacks is called by
     * pausePlayback, onSelect or a timeline drag.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // After unbinding this field is null, so the loop stops without reposting.
            if (mVideoView != null) {
                long currentPosition = mVideoView.getCurrentPosition();
                if (currentEffect != null) {
                    float startTime = currentEffect.getStartTime();
                    float t = currentPosition / 1000.f;
                    // The end moves only while the playhead is past the start, so an end is never
                    // set at or before its start; e.g. start 2.0 s and position 2500 ms give an
                    // end of 2.5 s.
                    if(startTime < t) {
                        currentEffect.setEndTime(t);
                    }

                }
                // The timeline and mask are redrawn every tick, so the clip being extended grows
                // visibly while playing.
                scrollView.seekTo(currentPosition);
                // Integer division truncates to whole seconds, e.g. 65400 ms shows as 65 s.
                tv_time.setText(TimeUtils2.convertSecondsToTime(currentPosition / 1000));
                scrollView.setMaskData(effects);

                handler.postDelayed(progressUpdater, 30);
            }
        }
    };



    /**
     * checkWarning is true on the first call from the save button; confirming the warning calls
     * this again with false, which rebuilds the groups and skips the check.
     */
    private void exportVideo(boolean checkWarning) {
        String videoPath = this.videoPath;
        MediaInfo mediaInfo = new MediaInfo(videoPath);
        // Fails early when the picked video has no positive duration or its media info can't be
        // read.
        if (videoDuration <= 0
                || !mediaInfo.prepare()) {
            ToastUtils2.showShort("视频异常");
            return;
        }
        // animationEffects holds one group per distinct bean, each collecting the ranges of all
        // its clips. exclude is one list shared by every group and grows with every clip, so once
        // the loop ends each group sees all ranges. E.g. clips A[0-2], B[1-3], A[4-5] give group A
        // with ranges 0 and 2, group B with range 1, and three entries in exclude.
        List<DanceLifeClip> animationEffects = new ArrayList<>();
        List<TimeRange> exclude = new ArrayList<>();
        int noSwayCount = 0;
        boolean hasAnim = false;
        for (int i = 0, size = effects.size(); i < size; i++) {
            DanceLifeClip effect = effects.get(i);

            if(!"6".equals(effect.getBean().getEffect_type())){
                hasAnim = true;
            }

            DanceLifeClip animationEffect = null;
            if(animationEffects.size() > 0) {
                for (int i1 = 0, size1 = animationEffects.size(); i1 < size1; i1++) {
                    DanceLifeClip effect1 = animationEffects.get(i1);
                    // Beans are compared by identity, so two different bean objects with the same
                    // content form separate groups.
                    if (effect1.getBean() == effect.getBean()) {
                        animationEffect = effect1;
                        break;
                    }
                }
            }

            if(animationEffect == null) {
                animationEffect = new DanceLifeClip(effect.getBean());
                animationEffect.setExcludeRanges(exclude);
                animationEffects.add(animationEffect);
                // noSwayCount counts distinct beans whose type is not "6". hasAnim is set when any
                // clip's type is not "6".
                if (!"6".equals(effect.getBean().getEffect_type())) {
                    noSwayCount++;
                }
            }

            //时长
            float startTime = effect.getStartTime();
            float endTime = effect.getEndTime();
            // The third argument is the clip's position in effects, which keeps the ranges ordered
            // as recorded.
            TimeRange timeRange = new TimeRange(startTime, endTime, i);
            exclude.add(timeRange);
            animationEffect.getRanges().add(timeRange);
        }

        // E.g. seven distinct non-"6" beans show the dialog and stop here; cancelling leaves the
        // editor as it was.
        if(checkWarning && noSwayCount > 6){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String tip = "建议对于中低端手机，使用的主题特效尽量不要超过6个";
            builder.setMessage(tip);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    exportVideo(false);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.setCancelable(true);
            builder.show();
            return;
        }

        int videoHeight = mediaInfo.vHeight;
        int videoWidth = mediaInfo.vWidth;

        DrawPadAllExecute2 drawPadExecute;
        try {
            drawPadExecute = new DrawPadAllExecute2(
                    getApplicationContext(),
                    videoWidth,
                    videoHeight,
                    (long) (videoDuration * 1000000));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
            ToastUtils2.showShort(e.getMessage());
            return;
        }

        // One tracker is shared by the frame callback and the renderer, and every end path
        // (completion, error, cancel) releases it.
        PixelRegionTracker tracker = new PixelRegionTracker();

        // Output is encoded at 15 frames per second.
        drawPadExecute.setFrameRate(15);
        // Takes the larger of the configured per-pixel factor times the pixel count and the
        // library's suggestion; e.g. a factor of 3 at 720×1280 gives 3 × 921600 = 2764800.
        int bitrate = Math.max(Integer.parseInt(UpdateManager.getUpdateInfo().getVideoBitRate2())
                * videoHeight * videoWidth, LanSongUtil.getSuggestBitRate(videoWidth * videoHeight));
        drawPadExecute.setEncodeBitrate(bitrate);

        drawPadExecute.setOnLanSongSDKProgressListener(new OnLanSongSDKProgressListener() {
            @Override
            public void onLanSongSDKProgress(long presentationTimeUs, int percent) {
                LoadingDialogManager.getInstance().updateProgress((float) percent / 100);
            }
        });
        // On success every listener is detached and the GPU segmentation, loading dialog and
        // tracker are released before the output path goes to publishVideo.
        drawPadExecute.setOnLanSongSDKCompletedListener(new OnLanSongSDKCompletedListener() {
            @Override
            public void onLanSongSDKCompleted(String dstPath) {
                drawPadExecute.release();
                drawPadExecute.setOnLanSongSDKProgressListener(null);
                drawPadExecute.setOnLanSongSDKErrorListener(null);
                drawPadExecute.setOnLanSongSDKCompletedListener(null);
                TLAPISegment.releaseOnGPU();
                LoadingDialogManager.getInstance().release();
                tracker.release();

                publishVideo(dstPath);
            }
        });
        // On error the same resources are released, but the loading dialog is reset instead of
        // released and a bug report dialog is shown.
        drawPadExecute.setOnLanSongSDKErrorListener(new OnLanSongSDKErrorListener() {
            @Override
            public void onLanSongSDKError(int what) {
                drawPadExecute.release();
                drawPadExecute.setOnLanSongSDKProgressListener(null);
                drawPadExecute.setOnLanSongSDKErrorListener(null);
                drawPadExecute.setOnLanSongSDKCompletedListener(null);
                TLAPISegment.releaseOnGPU();
                LoadingDialogManager.getInstance().reset();
                tracker.release();
                new BugCollector(DanceLifeActivity.this, "抠图抠像").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        });

        VideoFrameLayer videoFrameLayer = null;

        // The crop covers the full frame; only its size is trimmed below.
        Rect srcRect = new Rect(0, 0, videoWidth, videoHeight);
        try {
            LSOVideoOption options = new LSOVideoOption(this.videoPath);
            int w = srcRect.width();
            int h = srcRect.height();
            // Width and height are rounded down to a multiple of 4, e.g. 718 becomes 716; sizes
            // already divisible by 4 stay unchanged.
            if (w % 4 != 0) {
                w = (w / 4) * 4;
            }
            if (h % 4 != 0) {
                h = (h / 4) * 4;
            }
            options.setCropRect(srcRect.left, srcRect.top, w, h);
            options.setLooping(true);
            options.setAudioVolume(videoBgVolume);
            videoFrameLayer = drawPadExecute.addVideoLayer(options);
            videoFrameLayer.setScaledValue(videoWidth, videoHeight);

            // Only groups of type "6" become SwayAnimation on this base layer; all other types go
            // to the renderer below.
            for(DanceLifeClip animationEffect : animationEffects){
                if ("6".equals(animationEffect.getBean().getEffect_type())) {
                    SwayAnimation animation = new SwayAnimation(videoFrameLayer, animationEffect);
                    videoFrameLayer.addAnimationOLD(animation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only when at least one clip is not type "6"; it adds a muted second copy of the
        // video whose frames are replaced by a segmentation blend.
        if(hasAnim) {
            try {
                LSOVideoOption options = new LSOVideoOption(this.videoPath);
                options.setLooping(true);
                options.setAudioMute();
                options.setOnCustomFrameOutListener(new OnCustomFrameOutListener() {

                    // Stays null, so blendFrames always receives null for the mask bitmap.
                    private final Bitmap maskBitmap;
                    private boolean processed = false;

                    {
                        maskBitmap = null;
                    }

                    @Override
                    public int onCustomFrameOut(ByteBuffer src, ByteBuffer dst, int width, int height) {
                        try {
                            // The flip setting is applied once, on the first frame delivered to
                            // this listener.
                            if (!processed) {
                                processed = true;
                                VersaRecognizer.getInstance().setFlip(false, true);
                            }

                            // Each frame's recognition result is blended with the source into dst
                            // through the shared tracker.
                            VersaModelLoader.blendFrames(tracker, src,
                                    VersaRecognizer.getInstance().recognize(src, width, height), dst, width, height, maskBitmap);

                            // 102: frame written, 103: error
                            return 102;
                        }catch (Exception e){
                            e.printStackTrace();
                            LogUtils.e("抠像api：" + e.getMessage());
                            return 103;
                        }
                    }
                });

                RectF itemFrame = new RectF(0, 0, videoWidth, videoHeight);
                // srcRect spans the full video width, so this ratio works out to 1.0.
                float ratio = (float) videoWidth * 1f / (float) srcRect.width();
                // videoFrameLayer still refers to the base layer here; it is reassigned to the
                // segmented layer only further down.
                DanceLifeRenderer renderer = new DanceLifeRenderer(animationEffects, tracker, itemFrame, videoFrameLayer, ratio);
                // 背后
                renderer.applyBackEffects(drawPadExecute);

                videoFrameLayer = drawPadExecute.addVideoLayer(options);
                videoFrameLayer.setScaledValue(videoWidth, videoHeight);

                renderer.applyFrontEffects(drawPadExecute, videoFrameLayer);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cut music file is added only when a track was chosen, at the volume set in the
        // dialog.
        if (music != null) {
            drawPadExecute.addAudioLayer(music.getCut_music(), true, musicVolume);
        }
        drawPadExecute.start();
        LoadingDialogManager.getInstance().show(this);
        DrawPadAllExecute2 finalDrawPadExecute = drawPadExecute;
        // The cancel listener stops and releases the job only while it is running, returning true
        // then and false otherwise.
        LoadingDialogManager.getInstance().setListener(() -> {
            if (finalDrawPadExecute != null && finalDrawPadExecute.isRunning()) {
                finalDrawPadExecute.cancel();
                finalDrawPadExecute.release();
                finalDrawPadExecute.setOnLanSongSDKProgressListener(null);
                finalDrawPadExecute.setOnLanSongSDKCompletedListener(null);
                finalDrawPadExecute.setOnLanSongSDKErrorListener(null);
                TLAPISegment.releaseOnGPU();
                tracker.release();
                return true;
            }
            return false;
        });
    }

    /**
     * Schedules hiding only if the tip is visible at call time; the null check covers the view
     * being unbound before the 3 s delay ends.
     */
    private void hideTipDelayed() {
        if(tvTip.getVisibility() == View.VISIBLE) {
            tvTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tvTip != null) {
                        tvTip.setVisibility(View.GONE);
                    }
                }
            }, 3000);
        }
    }

    private void initEffectList() {
        rvEffects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvEffects.setHasFixedSize(true);
        effectAdapter = new DanceLifeAdapter();
        rvEffects.setAdapter(effectAdapter);

        // On first use the tip is hidden and a guide popup is placed once the list has been laid
        // out, 78 dp from the left and half the list's height above its top; the layout listener
        // removes itself so this happens only once.
        boolean showPop = UserSession.shouldShowDanceLifePop();
        if(showPop){
            tvTip.setVisibility(View.GONE);
            rvEffects.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[2];
                    rvEffects.getLocationOnScreen(location);
                    effectPopup = new DanceLifeEffectPopup(DanceLifeActivity.this);
                    effectPopup.showAtLocation(rvEffects, Gravity.NO_GRAVITY, DensityUtils.dp2px(78), location[1] - rvEffects.getHeight() / 2);
                    rvEffects.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Starting to drag the list dismisses the guide, shows the tip for 3 s and stores that
            // the guide should not appear again.
            rvEffects.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (effectPopup.isShowing()) {
                            effectPopup.dismiss();
                            tvTip.setVisibility(View.VISIBLE);
                            hideTipDelayed();
                            UserSession.setShowDanceLifePopWin(false);
                        }
                    }
                }
            });
        }

        effectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap also counts as seeing the guide, with the same dismissal and stored flag
                // as a drag.
                if (effectPopup != null && effectPopup.isShowing()) {
                    effectPopup.dismiss();
                    tvTip.setVisibility(View.VISIBLE);
                    hideTipDelayed();
                    UserSession.setShowDanceLifePopWin(false);
                }
                effectAdapter.select(position);
            }
        });

        effectAdapter.setListener(new DanceLifeAdapter.DanceLifeListener(){

            // Unsupported items only show an upgrade toast. Tapping a new item pauses and arms it
            // without recording; tapping the armed item again starts recording a clip at the
            // playhead, and a further tap pauses.
            @Override
            public void onSelect(int position) {
                DanceLifeBean bean = effectAdapter.getItem(position);

                if (!bean.isEffectSupport()) {
                    ToastUtils2.showShort("请去应用市场升级最新版本");
                    return;
                }

                // The updater is cleared first so that startPlayback's new post never runs next to
                // a pending one.
                handler.removeCallbacks(progressUpdater);
                if (currentBean == bean) {
                    if (mVideoView.isPlaying()) {
                        //暂停播放
                        pausePlayback();
                    } else {
                        if (currentEffect == null && currentBean != null) {
                            //创建特效数据
                            currentEffect = new DanceLifeClip(currentBean);
                            currentEffect.setStartTime(mVideoView.getCurrentPosition() / 1000f);
                            effects.add(currentEffect);
                        }
                        //播放视频
                        startPlayback();
                    }
                } else {
                    pausePlayback();
                    currentEffect = null;
                    currentBean = bean;
                }
            }

            @Override
            public void onLongPress(boolean press, int position) {
                if (press) {
                    DanceLifeBean bean = effectAdapter.getItem(position);
                    if (currentBean != bean) {
                        currentEffect = null;
                        currentBean = bean;
                    }
                    if (currentEffect == null) {
                        //创建特效数据
                        currentEffect = new DanceLifeClip(currentBean);
                        currentEffect.setStartTime(mVideoView.getCurrentPosition() / 1000f);
                        effects.add(currentEffect);
                    }

                    //播放视频
                    if(!mVideoView.isPlaying()) {
                        startPlayback();
                    }
                } else {
                    pausePlayback();
                }
            }

        });



        // Dragging the timeline ends recording: if playing, the clip's end is fixed at the current
        // position before the clip is dropped, so the next play starts a fresh clip. seconds is
        // converted to ms for the seek, while the label truncates, e.g. 12.7 s shows as 12.
        scrollView.setScrollListener(new DanceCustScroll.ScrollListener() {
            @Override
            public void onProgress(float seconds) {
                if (mVideoView.isPlaying()) {
                    pausePlayback();
                    if (currentEffect != null) {
                        currentEffect.setEndTime(mVideoView.getCurrentPosition() / 1000f);
                        scrollView.setMaskData(effects);
                    }
                } else {
                    handler.removeCallbacks(progressUpdater);
                }

                currentEffect = null;
                iv_dance_life_play.setSelected(false);
                mVideoView.seekTo((long) (seconds * 1000));
                tv_time.setText(TimeUtils2.convertSecondsToTime((long) seconds));

            }
        });

        // The clip is closed at completion so no clip runs across the restart from the beginning.
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                currentEffect = null;
                mVideoView.restart();
            }
        });
    }

    /**
     * Can be called when already paused; it still clears the play button's selected state and
     * stops the updater.
     */
    private void pausePlayback() {
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
            iv_dance_life_play.setSelected(false);
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * The first updater tick comes 50 ms after start, then every 30 ms.
     */
    private void startPlayback() {
        if (mVideoView != null) {
            mVideoView.start();
            iv_dance_life_play.setSelected(true);
            handler.postDelayed(progressUpdater, 50);
        }
    }

    /**
     * Posted so flPreview has been measured before its size is read.
     */
    private void setupPreview() {
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                MediaInfo mediaInfo = new MediaInfo(videoPath);
                if (!mediaInfo.prepare()) {
                    return;
                }

                int videoHeight, videoWidth;
                // With rotation 90 or 270 the stored sizes are used as they are, otherwise they
                // are swapped; in this block videoWidth is the extent laid along the view's height
                // and videoHeight along its width.
                if (mediaInfo.vRotateAngle % 180 == 90) {
                    videoHeight = mediaInfo.vHeight;
                    videoWidth = mediaInfo.vWidth;
                } else {
                    videoHeight = mediaInfo.vWidth;
                    videoWidth = mediaInfo.vHeight;
                }

                int height = flPreview.getHeight();
                int width = flPreview.getWidth();

                ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                // Fits inside the container: e.g. a 1080×1500 container (1.389) against videoWidth
                // 1920, videoHeight 1080 (1.778) takes the first branch, so height 1500 and width
                // 1500*1080/1920 = 843, with integer division truncating.
                if ((float) height / width < (float) videoWidth / videoHeight) {
                    params.height = height;
                    params.width = height * videoHeight / videoWidth;
                } else {
                    params.width = width;
                    params.height = width * videoWidth / videoHeight;
                }
                mVideoView.setLayoutParams(params);
                mVideoView.setVideoPath(videoPath);
                mVideoView.seekTo(0);

                scrollView.seekTo(0);
                tv_time.setText(TimeUtils2.convertSecondsToTime(0));
                scrollView.setMaskData(effects);

                hideTipDelayed();
            }
        });
    }

    //region 点击选择音乐
    private boolean openMusicDialog(boolean needSelectMusic) {

        // Returns true only when building or showing the dialog threw; the caller in
        // initClickListener ignores the result.
        boolean openOnline = needSelectMusic;
        SelectMusicParams params = SelectMusicParams.builder().setDefCutMills(0)
                .setMaxCutMills(maxCutSeconds * 1000L)                            //最大裁剪长度
                .setHighQuality(true)
                .setMusicTypeMp3(true)                     //是否支持mp3
                .setSelectShortMusic(true)
                .setMusic(music)
                .setSupperMusicVol(true)
                .setMusicVol(musicVolume)
                .setSupperVideoBgVol(true)
                .setVideoBgVol(videoBgVolume)
                .setOpenOnlineMusicDirect(openOnline)
                .setOpenFrom3D(false);

        try {
            NewSelectAndCutMusicDlg dialog = new NewSelectAndCutMusicDlg();
            // Back or outside taps can't close the dialog until a track has been chosen.
            dialog.setCancelable(music != null);
            dialog.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
                @Override
                public void onMusicVolumeChange(float vol) {
                    musicVolume = vol;
                }

                @Override
                public void onMusicChosen(ShortMusic music1) {
                    // A null choice closes the dialog directly and leaves the stored music
                    // unchanged.
                    if(music1 == null){
                        dialog.dismiss();
                    }else{
                        music = music1;
                    }
                }

                @Override
                public void onOrgVolume1Change(float vol) {
                    // These two volume callbacks don't touch videoBgVolume here; that value
                    // arrives through NotifyEvent code 338.
                    MusicCallbackHelper.setEndFraction(this, vol);
                }

                @Override
                public void onVideoBgVolumeChange(float vol) {
                    MusicCallbackHelper.setStartFraction(this, vol);
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void onStartView() {
                    MusicCallbackHelper.confirmRange(this);
                }
            });
            dialog.show(getSupportFragmentManager(), "", params);
        }catch (Exception e){
            return true;
        }
        return false;
    }
    //endregion

    private void selectVideo(boolean canFinish){
        SelectMediaActivity.MediaSelectCallback callback = new SelectMediaActivity.MediaSelectCallback(){

            @Override
            public void getDataList(Activity activity, List<String> paths) {
                // An empty or missing result closes the screen even when replacing a video.
                if(paths == null || paths.size() < 1){
                    ToastUtils2.showShort("视频异常");
                    finish();
                }else{
                    videoPath = paths.get(0);
                    // A new video clears all clips and the open clip, since their times belong to
                    // the old video.
                    videoDuration = FFmpegUtil.probeVideoInfo(null, videoPath).getDuration();
                    effects.clear();
                    currentEffect = null;
                    scrollView.setVideo(videoPath, videoDuration);
                    //设置预览区大小
                    setupPreview();
                }
            }

            @Override
            public void selectNothingAndFinishActivity() {
                // canFinish is true only for the first pick from onCreate, so cancelling it closes
                // the screen while cancelling a replacement keeps the current video.
                if(canFinish) {
                    finish();
                }
            }
        };

        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(false)
                .setSupportVideo(true)
                .setTip("选择视频");
        SelectMediaActivity.start(this, params, callback);
    }

    private void publishVideo(String filename) {
        // The cover image path is derived from the output file, and the enter parameter marks the
        // story as this effect type.
        Story story = new Story();
        story.url = filename;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(filename);
        story.setEnter_param(MakeType.VIDEO_DANCE_LIFE.getEnterParams());

        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(true)
                .setShowBlackVip(true)
                .setAeId("31")
                .setStory(story);
        // Leaving the publish screen logs the event and closes this editor.
        NewShortVideoPublishActivity.launch(DanceLifeActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "舞动人生");
                // 关闭了就直接返回
                finish();
            }

            @Override
            public void onSaveDraft() {
            }
        });
    }
    //endregion

    //region 外部调用
    public static void start(Context context) {
        // Opens with no extras; the video is chosen through the picker launched in onCreate.
        Intent intent = new Intent(context, DanceLifeActivity.class);
        context.startActivity(intent);
    }
    //endregion

    //region 回调函数
    @Override
    public void showList(List<DanceLifeBean> listBeans) {
        // Presenter callback after loadDanceLifeList; the adapter gets the list and beanList keeps
        // a copy.
        beanList.clear();
        beanList.addAll(listBeans);
        effectAdapter.replaceData(listBeans);
    }
    //endregion

    @Override
    public void initClickListener(View clickView) {

        // Every button except reset is throttled to one tap per 2 s, so reset can be tapped
        // quickly to undo several clips.
        if (clickView.getId() != R.id.iv_dance_life_reset) {
            if  (TimeLogger.checkThrottle2s()) return;
        }

        switch (clickView.getId()) {
            case R.id.iv_dance_life_back:
                DeviceUtils.showDiscardDialog(DanceLifeActivity.this);
                break;
            case R.id.iv_dance_life_replace:
                selectVideo(false);
                break;
            case R.id.iv_dance_life_change_music:
                openMusicDialog(music == null);
                break;
            case R.id.bt_dance_life_save:
                // Playback is paused first so the updater stops changing clips while they are
                // grouped for export.
                if (mVideoView.isPlaying()) {
                    pausePlayback();
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "舞出人生");
                exportVideo(true);
                break;
            case R.id.iv_dance_life_play:
                // The button's selected state mirrors playback, as start and pause both set it.
                if(iv_dance_life_play.isSelected()) {
                    pausePlayback();
                }else{
                    startPlayback();
                }
                break;
            case R.id.iv_dance_life_reset:
            if (mVideoView.isPlaying()) {
                pausePlayback();
            }
            // Reset removes the most recent clip; clearing currentEffect keeps the updater from
            // extending a clip that is no longer in the list.
            if(effects.size() > 0){
                effects.remove(effects.size()-1);
                currentEffect = null;

                scrollView.setMaskData(effects);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // Triggers the effect list load, which comes back through showList.
        presenter.loadDanceLifeList();
    }

    @Override
    public void initView() {
        initEffectList();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the discard dialog instead of closing directly.
        DeviceUtils.showDiscardDialog(DanceLifeActivity.this);
    }

    //region activity生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on during playback and export.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_dance_life);

        //butterknife注入
        unbinder = ButterKnife.bind(this);

        //自定义注解框架注入
        ViewInjector.Builder builder = ViewInjector.inject(this, new Callback2() {
            @Override
            public void run() {
                presenter.setPresenter(DanceLifeActivity.this, new DanceLifeModel());
            }
        });
        // The six views bound below are the ones handled by the switch in initClickListener.
        builder.attach(this);
        builder.bindClickListener(findViewById(R.id.iv_dance_life_back));
        builder.bindClickListener(findViewById(R.id.iv_dance_life_replace));
        builder.bindClickListener(findViewById(R.id.iv_dance_life_change_music));
        builder.bindClickListener(findViewById(R.id.bt_dance_life_save));
        builder.bindClickListener(findViewById(R.id.iv_dance_life_play));
        builder.bindClickListener(findViewById(R.id.iv_dance_life_reset));


        // The picker opens at once with canFinish true, so the screen never stays open without a
        // video.
        selectVideo(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and released before unbinding, since unbinding nulls mVideoView.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (effectAdapter != null) {
            effectAdapter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the player is paused; the updater is left as it is.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Only code 338 is handled; it carries the new video background volume in its bundle.
        if (notifyEvent.getCode() == 338) {
            videoBgVolume = notifyEvent.getData().getFloat("videoBgVolume");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checks only when a video is loaded; if the position is within 100 ms of the end it is
        // pulled back, e.g. a 12.5 s video is moved to 12400 ms.
        if (mVideoView != null && mVideoView.getVideoUri() != null) {
            float currentPosition = mVideoView.getCurrentPosition();
            if(currentPosition > videoDuration * 1000 - 100){
                mVideoView.seekTo((long) (videoDuration * 1000 - 100));
            }
        }
    }
    //endregion


}
