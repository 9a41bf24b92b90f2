/*
 * Runs the video editing screen. It reads launch arguments into labeled fields and initializes
 * TimelineContext with the editor view and a coordinate translator backed by the preview
 * controller. A posted task then either appends the passed videos or rebuilds the timeline from a
 * saved draft. The compose button drives export: it may first check smart-matted PiP effects
 * against the member level, then shows a settings dialog, and when that dialog closes it opens
 * CompileFragment with the chosen frame rate and resolution. OK activity results append clips, add
 * a PiP effect or swap the locked clip, then save history. Going back offers to save a draft, and
 * onDestroy unregisters listeners, clears the reverse-video cache on an io thread and destroys the
 * context.
 */
package com.valtara.timeline.refactor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.base.Label;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.view.CommonDialog2;
import com.syrira.common.view.FragmentTabAdapter;
import com.meicam.sdk.NvsStreamingContext;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.PayType;
import com.brareto.route.callback.LevelListener;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.draft.PIPDataArrayBean;
import com.valtara.timeline.refactor.base.AbsInjectActivity;
import com.valtara.timeline.refactor.base.LocationTranslator;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.refactor.bean.draft.TimelineDraft;
import com.valtara.timeline.refactor.dialog.CompileSettingDialog;
import com.valtara.timeline.refactor.dialog.FastDialog;
import com.valtara.timeline.refactor.fragment.CompileFragment;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;
import com.valtara.timeline.refactor.function_page.FunctionType;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 时间线Activity
 */
public class TimelineActivity extends AbsInjectActivity implements EditorHeightProvider {

    /**
     * 合成视频的最小时长(微秒)
     */
    public static final int COMPILE_MIN_DURATION = 3000000;
    /**
     * 草稿文件名称
     */
    public static final String ARG_STR_DRAFT_NAME = "draftPath";
    public static final String ARG_INT_REAL_VIDEO_RATIO = "realRatio";
    public static final String ARG_INT_RESOLUTION_WIDTH = "width";
    public static final String ARG_INT_RESOLUTION_HEIGHT = "height";
    public static final String ARG_LIST_SER_VIDEOS = "videos";  // List<VideoInfo> 素材列表(非草稿使用时)
    public static final String ARG_INT_TYPE = "type";           // int 编辑类型
    /**
     * REQUEST_SWITCH_AND_CHANGE swaps the locked main clip for a returned video, and REQ_NEW_VIDEO
     * appends the returned videos.
     */
    public static final int REQUEST_SWITCH_AND_CHANGE = 10;
    public static final int REQ_NEW_VIDEO = 1;

    /**
     * 草稿名称
     */
    @Label(ARG_STR_DRAFT_NAME)
    String draftName;
    /**
     * 视频分辨率
     */
    @Label(ARG_INT_RESOLUTION_WIDTH)
    int resolutionWidth;
    @Label(ARG_INT_RESOLUTION_HEIGHT)
    int resolutionHeight;
    /**
     * 编辑视频Ratio
     */
    @Label(ARG_INT_REAL_VIDEO_RATIO)
    int realRatio;
    /**
     * The source videos are used only when no draft name is given.
     */
    @Label(ARG_LIST_SER_VIDEOS)
    ArrayList<VideoInfo> videos;
    /**
     * onComposeClicked compares this with 3 to decide whether the membership check runs, and it is
     * also passed to CompileFragment.
     */
    @Label(ARG_INT_TYPE)
    int type;
    /**
     * 预览控制
     */
    VideoPreviewLayoutController previewController;
    private ViewPager functionBarPager;
    private TimelineEditor timelineEditor;
    /**
     * 底部布局
     */
    private View bottomView;
    private EventReceiver eventReceiver;
    /**
     * Both export settings are overwritten in applyCompileSetting before showCompileIfReady can
     * reach them, because that path requires clickCompile.
     */
    private int resolution = 720;
    private int frame = 30;
    /**
     * Set only by the dialog's compile action and reset by startCompile, so closing the dialog any
     * other way does not start export.
     */
    private boolean clickCompile;

    /**
     * Stores the chosen settings for showCompileIfReady, which is registered as the same dialog's
     * dismiss listener.
     */
    private void applyCompileSetting(CompileSettingDialog dialog) {
        dialog.dismiss();
        clickCompile = true;
        frame = dialog.getFrame();
        resolution = dialog.getResolution();
    }

    /**
     * The compose button is re-enabled on every dismissal. Export goes on only if compile was
     * chosen and this is not a rapid repeat click.
     */
    private void showCompileIfReady() {
        findViewById(R.id.compose).setEnabled(true);
        if (!clickCompile || ClickAndTimeUtils.isFastClick()) {
            return;
        }
        // smoothScrollTo keeps the current horizontal offset and sets the vertical offset to zero.
        HorizontalScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(scrollView.getScrollX(), 0);
        long timelineDuration = TimelineContext.getInstance().getTimeline().getTimelineDurationCount();
        // COMPILE_MIN_DURATION is 3,000,000 µs, which is 3 s. A 2.5 s timeline gets the toast
        // saying videos under 3 seconds cannot be composed.
        if (timelineDuration < COMPILE_MIN_DURATION) {
            ToastUtils2.showLong("不能合成小于3秒的视频");
            findViewById(R.id.compose).setEnabled(true);
            return;
        }
        // Only one CompileFragment is allowed: if one is already attached, nothing is added.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CompileFragment) {
                return;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment replaces the window's content area and receives enableComposeButton as its
        // callback.
        transaction.replace(android.R.id.content,
                CompileFragment.getInstance(type, frame, resolution, TimelineContext.getInstance().getRatio(),
                        this::enableComposeButton));
        transaction.commit();
    }

    private void bindView() {
        functionBarPager = findViewById(R.id.functionViewPager);
        timelineEditor = findViewById(R.id.timelineEditor);
        bottomView = findViewById(R.id.bottomLayout);
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.compose).setOnClickListener(this::onComposeClicked);
    }

    private void compileBeforeCheck() {
        boolean canSmartMated = false;
        // Scanning stops at the first PiP effect whose draft has smartMatted set. If none is
        // found, export starts straight away; otherwise the member level is queried
        // asynchronously.
        for (PipFx fx : TimelineContext.getInstance().getFxManager().getElementByType(PipFx.class)) {
            if (fx.getDraft().clipDraft.coreDraft.smartMatted) {
                canSmartMated = true;
                break;
            }
        }
        if (!canSmartMated) {
            startCompile();
            return;
        }
        // smart matting needs a member level of at least 11
        ServiceRouter.getInstance().getAppService().queryLevel(new LevelListener() {
            @Override
            public void onLevelCallback(int level) {
                // Below that level, a dialog offers an upgrade and the compose button is
                // re-enabled, so the user can tap again.
                if (level < 11) {
                    CommonDialog2.Builder builder = new CommonDialog2.Builder(TimelineActivity.this);
                    builder.setTitle("小美提醒您");
                    builder.setMessage("您未开通会员，智能抠图功能需要升级为黑钻会员");
                    builder.setCancelButton("取消", null);
                    builder.setOkButton("升级会员", new CommonDialog2.OkListener() {
                        @Override
                        public void ok() {
                            // The upgrade action navigates through ARouter to the /app/userVip
                            // route, passing PayType.TYPE_OPEN_BLACK_VIP under "payType".
                            ARouter.getInstance()
                                    .build("/app/userVip")
                                    .withSerializable("payType", PayType.TYPE_OPEN_BLACK_VIP)
                                    .navigation();
                        }
                    });
                    builder.create().show();
                    findViewById(R.id.compose).setEnabled(true);
                } else {
                    startCompile();
                }
            }

            @Override
            public void onLevelError() {
                // When the level lookup fails, a toast is shown and the button is re-enabled.
                // Export is not started.
                ToastUtils2.showLong("获取会员信息异常");
                findViewById(R.id.compose).setEnabled(true);
            }
        });
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void startCompile() {
        // The flag is reset so that a choice from an earlier dialog cannot trigger export when
        // this dialog is dismissed.
        clickCompile = false;
        CompileSettingDialog instance = CompileSettingDialog.getInstance();
        instance.setCompileClickListen(this::applyCompileSetting);
        instance.setDismissClickListen(this::showCompileIfReady);
        instance.show(getSupportFragmentManager());
    }

    private void onComposeClicked(View view) {
        // If any BottomDialogFragment is open, the tap only dismisses the first one found and does
        // nothing else.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomDialogFragment) {
                ((BottomDialogFragment) fragment).dismiss();
                return;
            }
        }
        // The button stays disabled until a later step re-enables it: a dialog dismissal, a level
        // result or error, or the CompileFragment callback.
        view.setEnabled(false);
        if (type == 3) {
            compileBeforeCheck();
        } else {
            startCompile();
        }
    }

    private void enableComposeButton() {
        findViewById(R.id.compose).setEnabled(true);
    }

    private void clearReverseVideoCache() {
        // Deletes the files in the reverseVideo asset directory. onDestroy schedules this on an
        // RxJava io thread.
        FileUtils2.deleteFilesInDir(AssetUtils.getDir(this, "reverseVideo"));
    }

    public void closeKeying() {
        previewController.closeKeying();
    }

    @Override
    public int getEditorHeight() {
        // This is the bottom layout's measured height, which is zero before layout.
        return bottomView.getHeight();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_timeline;
    }

    public TimelineEditor getTimelineEditor() {
        return timelineEditor;
    }

    public int getVideoRealRatio() {
        // The ratio is read from TimelineContext, where seekToFirstAndUpdateRatio can change it
        // after launch.
        return TimelineContext.getInstance().getRatio();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result is ignored completely, including the history save at the end.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 10000) {
            finish();
            return;
        }
        // File paths from the returned "videoList" are appended to the main track. Thumbnails and
        // the music group width are then refreshed to match the new content.
        if (requestCode == REQ_NEW_VIDEO && data != null) {
            ArrayList<VideoInfo> selected = (ArrayList<VideoInfo>) data.getSerializableExtra("videoList");
            List<String> clips = new ArrayList<>();
            for (VideoInfo info : selected) {
                clips.add(info.filePath);
            }
            TimelineContext.getInstance().getVideoTrack().appendClip(this, clips);
            timelineEditor.refreshThumbnails();
            timelineEditor.syncMusicGroupWidth();
        }
        if (requestCode == 802) {
            PIPDataArrayBean pipData = (PIPDataArrayBean) data.getSerializableExtra("pipData");
            if (pipData != null) {
                // FxManager is saved only when createPIP returns an element; otherwise a toast
                // reports the video as invalid.
                if (TimelineContext.getInstance().getFxManager().createPIP(pipData.getVideoPath()) != null) {
                    TimelineContext.getInstance().getFxManager().save();
                } else {
                    ToastUtils2.showLong("无效视频");
                }
            }
        }

        if (requestCode == REQUEST_SWITCH_AND_CHANGE) {
            PIPDataArrayBean pipData = (PIPDataArrayBean) data.getSerializableExtra("pipData");
            // The swap replaces the source of the currently locked main clip. Nothing happens
            // without a locked clip or returned pipData.
            MainVideoClip clip = TimelineContext.getInstance().getVideoTrack().getLockClip();
            if (null != clip && null != pipData) {
                TimelineContext.getInstance().getVideoTrack().switchVideo(this, clip, pipData.getVideoPath());
                getTimelineEditor().refreshThumbnails();
            }
        }
        // History is saved after every OK result that did not finish the screen, even when no
        // branch matched.
        TimelineContext.getInstance().saveHistory();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the screen closes only through the dialog.
        // "直接退出" (exit directly) finishes without saving, and "存草稿" (save draft) saves through
        // AssetUtils and then finishes.
        FastDialog.showMessageDialog("是否要将视频保存到草稿箱，下次可以继续编辑哦~").setTitle("小美提醒您").setCancelListener(new CommonDialog2.CancelListener() {
            @Override
            public void cancel() {
                TimelineActivity.this.finish();
            }

            @Override
            public String cancelText() {
                return "直接退出";
            }
        }).show(getSupportFragmentManager(), new CommonDialog2.OkListener() {
            @Override
            public void ok() {
                AssetUtils.saveDraft(TimelineActivity.this);
                finish();
            }

            @Override
            public String okText() {
                return "存草稿";
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(previewController);
        // The playback callbacks on the shared streaming context are cleared, so they no longer
        // reach this screen.
        NvsStreamingContext.getInstance().setPlaybackCallback(null);
        NvsStreamingContext.getInstance().setPlaybackCallback2(null);
        if (eventReceiver != null) {
            eventReceiver.onDestroy();
        }
        // Cache deletion runs on an io thread, so file removal does not block the main thread
        // during teardown.
        Schedulers.io().scheduleDirect(this::clearReverseVideoCache);
        // TimelineContext is destroyed only if an instance exists.
        if (TimelineContext.getInstance() != null) {
            TimelineContext.getInstance().destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NvsStreamingContext.getInstance().pausePlayback();
    }

    @Override
    protected void onReady() {
        bindView();
        eventReceiver = new EventReceiver(this);
        List<FunctionBarFragment> list = FunctionBarFragment.getAllFunctionBar();
        // The offscreen limit equals the page count, so every function bar fragment stays alive
        // while the user switches pages.
        functionBarPager.setOffscreenPageLimit(list.size());
        functionBarPager.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getSupportFragmentManager()).build(list));
        TimelineDraft draft = null;
        // A named draft must load, or the screen finishes. A loaded draft's resolution and ratio
        // replace the launch extras before TimelineContext.init uses them.
        if (draftName != null) {
            draft = AssetUtils.loadDraft(this, draftName);
            if (draft == null) {
                ToastUtils2.showLong("草稿加载失败!");
                finish();
                return;
            }
        }
        if (draft != null) {
            resolutionWidth = draft.resolutionWidth;
            resolutionHeight = draft.resolutionHeight;
            realRatio = draft.ratio;
        }

        // Each translator method reads previewController when it is called, so the controller can
        // be created after init.
        TimelineContext.init(resolutionWidth, resolutionHeight, timelineEditor, new LocationTranslator() {
            @Override
            public PointF mapCanonicalToView(PointF point) {
                return previewController.mapCanonicalToView(point);
            }

            @Override
            public PointF mapNormalizedToView(PointF point) {
                return previewController.mapNormalizedToView(point);
            }

            @Override
            public PointF mapViewToCanonical(PointF point) {
                return previewController.mapViewToCanonical(point);
            }

            @Override
            public PointF mapViewToNormalized(PointF point) {
                return previewController.mapViewToNormalized(point);
            }
        }, timelineEditor.getFlagGroup());
        TimelineContext.getInstance().setRatio(realRatio);
        previewController = new VideoPreviewLayoutController();
        previewController.onReady(this);
        // Any EventBusException from registration is swallowed, so the screen carries on.
        try {
            EventBus.getDefault().register(previewController);
        } catch (EventBusException ignored) {
        }
        TimelineDraft draftFinal = draft;
        // Filling the timeline is deferred to the editor view's message queue, so it runs after
        // onReady returns.
        timelineEditor.post(new Runnable() {
            private void notifyMusicTrackChanged() {
                timelineEditor.musicTrackChanged(null);
            }

            @Override
            public void run() {
                List<String> videoPath = new ArrayList<>();
                if (null == draftFinal) {
                    for (VideoInfo info : videos) {
                        videoPath.add(info.filePath);
                    }
                    TimelineContext.getInstance().getTimeline().getVideoTrack().appendClip(TimelineActivity.this, videoPath);
                } else {
                    // The draft is checked twice: isValid runs before inflating, and afterwards
                    // the restored clip count must equal the draft's count. For example, a draft
                    // with 5 clips that restores only 4 closes the screen with a toast saying its
                    // media was deleted.
                    if (!draftFinal.isValid()) {
                        ToastUtils2.showLong("草稿中的视频或图片已被删除，无法使用");
                        TimelineActivity.this.finish();
                        return;
                    }
                    TimelineContext.getInstance().getTimeline().inflaterDraft(TimelineActivity.this, draftFinal);
                    if (draftFinal.videoClip.size() != TimelineContext.getInstance().getVideoTrack().getVideoClipCount()) {
                        ToastUtils2.showLong("草稿中的视频或图片已被删除，无法使用");
                        TimelineActivity.this.finish();
                        return;
                    }
                }
                timelineEditor.syncMusicGroupWidth();
                // musicTrackChanged is posted once more, so it runs on a later turn of the queue
                // after this task ends.
                timelineEditor.post(this::notifyMusicTrackChanged);
                timelineEditor.refreshThumbnails();
                // The first history snapshot is taken once the content is in place, and then
                // playback is toggled.
                TimelineContext.getInstance().saveHistory();
                previewController.playOrPause();
            }
        });
    }

    public void seekToFirstAndUpdateRatio(int ratio) {
        // The new ratio is saved to history before the preview and editor both seek to the start.
        TimelineContext.getInstance().setRatio(ratio);
        TimelineContext.getInstance().saveHistory();
        updateProgressToFirst();
    }

    public void setFunctionPage(int page) {
        // Only a real page change has side effects. Moving to the default page releases every
        // clip, audio and effect lock, and moving to any other page pauses playback.
        if (functionBarPager.getCurrentItem() != page) {
            if (page == FunctionBarFragment.getPageByType(FunctionType.TYPE_DEFAULT)) {
                TimelineContext.getInstance().getVideoTrack().unlockClip();
                TimelineContext.getInstance().getAudioTrack().unlock();
                TimelineContext.getInstance().getFxManager().unlockElement();
            } else {
                NvsStreamingContext.getInstance().pausePlayback();
            }
        }
        functionBarPager.setCurrentItem(page, false);
    }

    public void setMaskEnabled(boolean enabled) {
        previewController.setMaskEnabled(enabled);
    }

    public void startKeying() {
        previewController.startKeying();
    }

    public void updateProgressToFirst() {
        // Both the preview and the editor cursor are moved to zero so that they stay in step.
        previewController.changePlayProgress(0, false);
        timelineEditor.changeCurrentPosition(0);
    }

}
