/*
 * Lets the user trim one or more picked videos, one pager page per URI, then cuts them one after
 * another and hands the output to a next step chosen by the video type extra. onCreate reads the
 * extras and picks the cut mode, and initView writes the duration limits into the static
 * TrimmerUtils fields and wires the confirm icon. Confirming collects one VideoCutInfo per
 * fragment, in URI order, and then calls startCutting. From there cutVideo prepares ffmpeg
 * arguments in an Rx chain, CutOnSubscribe runs a cutter class or ffmpeg, and
 * CutProgressCallback.onFinish calls onCutFinished, which either starts the next entry or routes
 * the result. The cut sequence shares these fields: cutInfos, currentIndex, outputPath,
 * resultPaths, isCutting and cutMode.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.VideoTrimmerFragment;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.LanSongVideoCutter;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.NvsVideoCutter;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoCutter;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.TrimmerUtils;
import com.syriRa.VCore.activity.particular.ParticularActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.AppManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.event.ActionEvent;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.videoeditor.MediaInfo;
import com.brareto.route.bean.TimelineMedia;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Registered with ARouter under this path. Besides the EXTRA_ keys below, onCreate also accepts
 * the short keys "videoType", "urls" and "maxMs", which replace the matching values when present.
 */
@Route(path = "/app/cutVideo")
public class NewCutVideoActivity extends BaseActivity {

    /**
     * Carries an ArrayList<Uri>; the pager shows one trimmer page per entry, in list order.
     */
    public static String EXTRA_VIDEO_URIS = "intent_extra_VIDEO_URIS";

    /**
     * Selects the finishing branch in onCutFinished, and in cutVideo it switches between
     * audio-only WAV output ("finishForMusicResult") and MP4 output, with an early return for
     * "type_finish_for_time_result".
     */
    public static String EXTRA_VIDEO_TYPE = "intent_extra_VIDEO_TYPE";
    /**
     * 最大裁剪时长
     */
    public static String EXTRA_TIME_MAX_MS = "intent_extra_TIME_MAX_MS";
    /**
     * 最小裁剪时长
     */
    public static String EXTRA_TIME_MIN_MS = "intent_extra_TIME_Min_MS";


    /**
     * Boolean flag that caps the output size; when both this and EXTRA_SIZE_720 are set, the 720
     * path is checked first everywhere and wins.
     */
    public static String EXTRA_SIZE_540 = "intent_extra_size_540";

    public static String EXTRA_SIZE_720 = "intent_extra_size_720";

    /**
     * Int cut mode that overrides the saved preference: 0 and 1 select the two cutter classes in
     * CutOnSubscribe, and any other value falls through to ffmpeg. Only 0 to 2 are valid here,
     * because onCreate uses the value to index a three-entry label array.
     */
    public static String EXTRA_CUT_MODEL = "intent_extra_CUT_MODEL";

    /**
     * When true, the edit icon is shown and the video tab buttons are hidden; when false, the
     * reverse.
     */
    public static String EXTRA_CAN_EDIT_VIDEO = "intent_extra_CAN_EDIT_VIDEO";

    /**
     * Built lazily on the first clickCutMode, reused after that, and cancelled in onDestroy.
     */
    private MaterialDialog cutModeDialog;

    @BindView(R.id.btn_choose_cut_mode)
    Button btn_choose_cut_mode;

    /**
     * Starts this screen for a result with request code 10000. It always enables the edit icon and
     * sets "Flag" to 1, which makes the edit icon simply close the screen.
     */
    public static void launch(Activity activity, ArrayList<Uri> uris, String videoType) {
        Intent intent = new Intent(activity, NewCutVideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URIS, uris);
        intent.putExtra(EXTRA_VIDEO_TYPE, videoType);
        intent.putExtra(EXTRA_CAN_EDIT_VIDEO, true);
        intent.putExtra("Flag", 1);
        activity.startActivityForResult(intent, 10000);
    }

    @BindView(R.id.vp_videos)
    ViewPager vpVideos;

    @BindView(R.id.rg_times)
    RadioGroup rgTimes;

    @BindView(R.id.rb_300s)
    RadioButton rb300s;

    @BindView(R.id.rg_btns)
    RadioGroup rgBtns;

    /**
     * Created in initPager before initView attaches it to the ViewPager, so that order must be
     * kept.
     */
    private FragmentStatePagerAdapter pagerAdapter;

    private ArrayList<Uri> videoUris;

    private final ArrayList<VideoTrimmerView> trimmerViews = new ArrayList<>();

    /**
     * Upper bound picked by the rgTimes buttons: 60 by default, 300 or 600 for the long button.
     */
    private int cutDurationSec = 60;

    /**
     * The same map instance is handed to VideoPagerAdapter, which fills it in getItem. A lookup
     * returns null for any page the pager has not created yet, and callers treat that as "not
     * ready".
     */
    private HashMap<Uri, VideoTrimmerFragment> fragmentsByUri;

    private String videoType;

    /**
     * -1 means the extra was absent; initView chooses the TrimmerUtils setup from which of the two
     * limits is -1.
     */
    private long maxDurationMs;
    private long minDurationMs;

    /**
     * Tab buttons for the pages. Only four exist, so onPageSelected and the visibility loop assume
     * at most four videos.
     */
    final int[] radioIds = new int[]{R.id.rb_video1, R.id.rb_video2, R.id.rb_video3, R.id.rb_video4};

    @BindView(R.id.iv_edit_the_video)
    ImageView ivEditTheVideo;

    @Override
    protected void attachBaseContext(Context newBase) {
        ContextWrapper wrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // 音频服务取自应用上下文，不与当前页面绑定
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapper);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_cut_video);
        Intent intent = getIntent();
        // Stored for clickEditTheVideo; 1 (set by launch) closes the screen instead of opening the
        // timeline.
        launchFlag = intent.getIntExtra("Flag", 0);
        videoUris = intent.getParcelableArrayListExtra(EXTRA_VIDEO_URIS);
        videoType = intent.getStringExtra(EXTRA_VIDEO_TYPE);
        // -1 marks an unset limit; initView reads these two extras again, and its reading is the
        // one its checks use.
        maxDurationMs = intent.getLongExtra(EXTRA_TIME_MAX_MS, -1);
        minDurationMs = intent.getLongExtra(EXTRA_TIME_MIN_MS, -1);
        useSize540 = intent.getBooleanExtra(EXTRA_SIZE_540, false);
        useSize720 = intent.getBooleanExtra(EXTRA_SIZE_720, false);
        int cutModel = intent.getIntExtra(EXTRA_CUT_MODEL, -1);

        // The short extra keys are applied after the long ones, so they override them.
        if (intent.hasExtra("videoType")) {
            videoType = intent.getStringExtra("videoType");
        }

        if (intent.hasExtra("urls")) {
            videoUris = intent.getParcelableArrayListExtra("urls");
        }

        if (intent.hasExtra("maxMs")) {
            maxDurationMs = intent.getLongExtra("maxMs", -1L);
        }

        // Binding has to follow setContentView and come before any @BindView field below is
        // touched.
        ButterKnife.bind(this);

        /*
         * 默认剪辑方式
         */
        if (-1 != cutModel) {
            cutMode = cutModel;
        } else {
            // The first run has no saved mode, so one is seeded from the update info.
            // Integer.parseInt throws if that string is not a number.
            if (UserSession.getCutVideoMode() == -1) {
                UserSession.saveCutVideoMode(Integer.parseInt(UpdateManager.getUpdateInfo().getCropVideoMode()));
            }
            cutMode = UserSession.getCutVideoMode();
        }
        // The mode button is hidden here, so clickCutMode is reachable only if something makes it
        // visible again.
        btn_choose_cut_mode.setVisibility(View.GONE);
        String[] cutModes = new String[]{"极速模式", "快速模式", "兼容模式"};
        // cutMode indexes this three-entry array, so any value outside 0 to 2 throws here.
        btn_choose_cut_mode.setText(cutModes[cutMode]);
        boolean canEdit = intent.getBooleanExtra(EXTRA_CAN_EDIT_VIDEO, false);
        ivEditTheVideo.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        rgBtns.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        // initPager must run first because initView passes pagerAdapter to the ViewPager.
        initPager();
        initView();
    }

    private void initPager() {
        fragmentsByUri = new HashMap<>();
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager(), videoUris, fragmentsByUri);
    }

    private void initView() {
        // cutInfos and resultPaths are created once here and reused by every cut run.
        cutInfos = new ArrayList<>();
        resultPaths = new ArrayList<>();
        initTitle("视频剪辑", true)
                .setLeftImage(R.mipmap.icon_cancel)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts ActionEvent 546 before closing; the same event is sent from
                        // onBackPressed and at the end of onCutFinished.
                        EventBus.getDefault().post(new ActionEvent(546));
                        finish();
                    }
                });

        setRightIcon(R.mipmap.icon_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, using the debounce helper on StoryPublishActivity.
                if (StoryPublishActivity.isDoubleClick()) return;
                // If any page's fragment or trimmer view is missing, the screen closes without
                // cutting rather than collecting a partial list.
                for (int i = 0; i < videoUris.size(); i++) {
                    Uri fragUri = videoUris.get(i);
                    VideoTrimmerFragment frag = fragmentsByUri.get(fragUri);
                    if (frag == null || frag.getTrimmerView() == null) {
                        finish();
                        return;
                    }
                }
                // A run already in progress blocks a second one; startCutting checks the same flag
                // again.
                if (isCutting) return;

                MobclickAgent.onEvent(getApplicationContext(), "Click_VideoClip_Determine");
                // Playback is paused before the cut infos are read and cutting starts.
                pauseAllTrimmers();
                cutInfos.clear();
                // cutInfos follows videoUris order, so currentIndex in onCutFinished walks the
                // videos in that order.
                for (int i = 0; i < videoUris.size(); i++) {
                    Uri fragUri = videoUris.get(i);
                    VideoTrimmerFragment frag = fragmentsByUri.get(fragUri);
                    VideoTrimmerView.VideoCutInfo cutInfo = frag.getTrimmerView().getCutVideoInfo();
                    cutInfos.add(cutInfo);
                }
                startCutting();
            }
        }, R.color.colorAccent);

        // This reads only EXTRA_TIME_MAX_MS and EXTRA_TIME_MIN_MS again, replacing the values from
        // onCreate, so a "maxMs" override from onCreate does not reach the checks below.
        maxDurationMs = getIntent().getLongExtra(EXTRA_TIME_MAX_MS, -1L);
        minDurationMs = getIntent().getLongExtra(EXTRA_TIME_MIN_MS, -1L);
        // A maximum of exactly 10 * 60 * 1000 = 600000 ms, or either of the two video types,
        // relabels the long button and makes it mean 600 s instead of 300 s.
        if ("EditVideoActivity".equals(videoType) || "TYPE_STORY_VIDEO".equals(videoType) || maxDurationMs == 10 * 60 * 1000) {
            rb300s.setText("10分钟");
            allowTenMinutes = true;
        }
        rgTimes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A time change is refused while any page is missing or still loading, because
                // every trimmer view must be refreshed with the new limit.
                boolean toReturn = false;
                for (int i = 0; i < videoUris.size(); i++) {
                    Uri fragUri = videoUris.get(i);
                    VideoTrimmerFragment frag = fragmentsByUri.get(fragUri);
                    if (frag == null || frag.getTrimmerView() == null) {
                        toReturn = true;
                        break;
                    } else if (frag.getTrimmerView().getIsLoading()) {
                        toReturn = true;
                        break;
                    }
                }
                if (toReturn) {
                    // Moves the selection back to the 60 s button and shows a toast asking the
                    // user to try again later.
                    rgTimes.check(R.id.rb_60s);
                    ToastUtils2.showShort("视频资源正在加载中，请稍后重新选择");
                    return;
                }
                boolean rl300 = checkedId == R.id.rb_300s;
                boolean rl60 = checkedId == R.id.rb_60s;

                if (rl300) {
                    // For example, with allowTenMinutes true the long button gives cutDurationSec
                    // 600 and TrimmerUtils.maxDurationMs 600000.
                    cutDurationSec = allowTenMinutes ? 600 : 300;
                    MobclickAgent.onEvent(getApplicationContext(), "Click_VideoClip_TimeTag", allowTenMinutes ? "600s" : "300s");
                } else if (rl60) {//1分钟
                    cutDurationSec = 60;
                    MobclickAgent.onEvent(getApplicationContext(), "Click_VideoClip_TimeTag", "60s");
                }
                // These are static fields, so the new limit applies to every trimmer view at once;
                // each existing view is then refreshed.
                TrimmerUtils.maxCutSeconds = cutDurationSec;
                TrimmerUtils.maxDurationMs = cutDurationSec * 1000L;
                // The loop above has already confirmed every fragment exists, so getTrimmerView is
                // not null-checked here.
                for (int i = 0; i < videoUris.size(); i++) {
                    Uri fragUri = videoUris.get(i);
                    VideoTrimmerFragment frag = fragmentsByUri.get(fragUri);
                    if (frag != null) {
                        VideoTrimmerView trimmerView = frag.getTrimmerView();
                        trimmerView.refreshCutRange();
                        trimmerView.requestLayout();
                        trimmerView.invalidate();
                    }
                }
            }
        });
        // Only a maximum given: the time buttons are hidden and that maximum is used as is, e.g.
        // 15000 ms gives maxCutSeconds 15 with a 3000 ms minimum and the enabled flag off.
        if (maxDurationMs != -1 && minDurationMs == -1) {
            rgTimes.setVisibility(View.GONE);
            TrimmerUtils.minCutMs = 3000;
            TrimmerUtils.maxCutSeconds = (int) (maxDurationMs / 1000);
            TrimmerUtils.maxDurationMs = maxDurationMs;
            TrimmerUtils.enabled = false;

        } else if (minDurationMs != -1 && maxDurationMs == -1) {
            //显示自定义的最短时长
            rgTimes.setVisibility(View.VISIBLE);
            TrimmerUtils.minCutMs = minDurationMs;
            TrimmerUtils.maxCutSeconds = 60;
            TrimmerUtils.maxDurationMs = 60000;
            TrimmerUtils.enabled = true;
        } else {
            // Reached when both limits or neither are given; both extras are then ignored and the
            // 3 s to 60 s defaults apply.
            rgTimes.setVisibility(View.VISIBLE);
            TrimmerUtils.minCutMs = 3000;
            TrimmerUtils.maxCutSeconds = 60;
            TrimmerUtils.maxDurationMs = 60000;
            TrimmerUtils.enabled = true;
        }


        // The adapter is attached only after the TrimmerUtils fields above are written.
        vpVideos.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page's fragment alive, so fragmentsByUri can
        // hold one entry per URI when the confirm icon is tapped.
        vpVideos.setOffscreenPageLimit(videoUris.size());
        vpVideos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages stops playback on all trimmers, then syncs the tab; the tab
                // listener calls setCurrentItem with the page already shown.
                pauseAllTrimmers();
                rgBtns.check(radioIds[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows one tab per video and hides the rest of the four buttons.
        for (int i = 0; i < radioIds.length; i++) {
            if (i < videoUris.size()) {
                findViewById(radioIds[i]).setVisibility(View.VISIBLE);
            } else {
                findViewById(radioIds[i]).setVisibility(View.GONE);
            }
        }
        // The first tab is checked before the listener is attached, so this does not call
        // setCurrentItem.
        rgBtns.check(radioIds[0]);
        rgBtns.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tapping a tab pauses all playback and moves the pager to the page with the same
                // index in radioIds.
                pauseAllTrimmers();
                for (int i = 0; i < radioIds.length; i++) {
                    if (checkedId == radioIds[i])
                        vpVideos.setCurrentItem(i);
                }
            }
        });
    }

    /**
     * Single-choice callback of cutModeDialog: stores the chosen position as cutMode (0 to 2,
     * matching the dialog items) and relabels the button.
     */
    private boolean onCutModeSelected(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        cutMode = position;
        String[] cutModes = new String[]{"蓝松", "美摄", "ffmpeg"};
        btn_choose_cut_mode.setText(cutModes[position]);
        return false;
    }

    /**
     * Pages whose fragment is not created yet are skipped; for existing fragments the trimmer view
     * is assumed to be non-null.
     */
    private void pauseAllTrimmers() {
        for (int i = 0; i < videoUris.size(); i++) {
            Uri fragUri = videoUris.get(i);
            VideoTrimmerFragment frag = fragmentsByUri.get(fragUri);
            if (frag != null)
                frag.getTrimmerView().pausePlayback();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < trimmerViews.size(); i++) {
            VideoTrimmerView trimmerView = trimmerViews.get(i);
            trimmerView.pausePlayback();
            trimmerView.setRestoreState(true);
        }
    }

    @Override
    protected void onDestroy() {
        for (int i = 0; i < trimmerViews.size(); i++) {
            trimmerViews.get(i).release();
        }
        // The dialog is cancelled and dropped before the activity is destroyed.
        if (cutModeDialog != null) {
            cutModeDialog.cancel();
            cutModeDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Index into cutInfos of the cut in progress; startCutting resets it to 0 and onCutFinished
     * advances it.
     */
    int currentIndex;
    /**
     * 0 and 1 choose a cutter class in CutOnSubscribe, and any other value means ffmpeg.
     * CutProgressCallback.onFail sets it to -1, so after the first failure the later videos in the
     * run also use ffmpeg.
     */
    private int cutMode = 0;
    /**
     * Collects outputPath after each finished cut, in cut order; several finishing branches return
     * this list.
     */
    ArrayList<String> resultPaths;
    private boolean allowTenMinutes = false;

    @OnClick(R.id.iv_edit_the_video)
    public void clickEditTheVideo(View view) {
        // Ignores taps that the shared fast-click helper flags.
        if (ClickAndTimeUtils.isFastClick())
            return;

        pauseAllTrimmers();


        if (videoUris == null || videoUris.size() == 0) {
            ToastUtils2.showShort("视频不存在");
            return;
        }

        MobclickAgent.onEvent(getApplicationContext(), "Click_VideoClip_Edit_Video");

        // launchFlag 1 means this screen was opened through launch, so editing just closes it.
        if (launchFlag == 1) {
            finish();
        } else {
            // Only the first selected video is sent to the timeline.
            String videoPath = FileUtils2.getPath(this, videoUris.get(0));
            MediaInfo mediaInfo = new MediaInfo(videoPath);
            if (mediaInfo.prepare()) {
                int videoWidth = mediaInfo.getWidth();
                // Width is rounded up to a multiple of 4, e.g. 1081 -> 1081 / 4 * 4 + 4 = 1084; an
                // exact multiple like 1080 stays as it is.
                if (videoWidth % 4 != 0) {
                    videoWidth = videoWidth / 4 * 4 + 4;
                }

                int videoHeight = mediaInfo.getHeight();
                // Height is rounded up to an even number, e.g. 1919 -> 1920.
                if (videoHeight % 2 != 0) {
                    videoHeight = videoHeight / 2 * 2 + 2;
                }
                long vDurationUs = mediaInfo.getDurationUs();
                // Opens the timeline screen through ARouter with type 3 and the media's rounded
                // size, duration in microseconds and path. Nothing opens when MediaInfo.prepare
                // fails.
                ARouter.getInstance().build("/timeline/timelineLauncher").
                        withInt("timelineType", 3).
                        withSerializable("timelineMedia", new TimelineMedia(videoWidth, videoHeight, vDurationUs, videoPath))
                        .navigation();
            }
        }


    }


    /**
     * Finishes this screen when an ActionEvent with code 537 arrives; the callback is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(ActionEvent notifyEvent) {
        if (notifyEvent.getCode() == 537)
            finish();
    }

    /**
     * Reopens the existing dialog with the current mode preselected, or builds it once with the
     * current mode as the initial choice.
     */
    @OnClick(R.id.btn_choose_cut_mode)
    public void clickCutMode() {
        if (cutModeDialog != null) {
            cutModeDialog.setSelectedIndex(cutMode);
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title("选择裁剪方式");
            builder.items("蓝松", "美摄", "ffmpeg");
            builder.itemsCallbackSingleChoice(cutMode, (dialog, itemView, position, text) -> onCutModeSelected(dialog, itemView, position, text));
            cutModeDialog = builder.build();
        }
        if (!cutModeDialog.isShowing())
            cutModeDialog.show();
    }
    /**
     * Used in cutVideo's flatMap: it ignores the incoming string and returns an Observable that
     * runs one cut for its info with the prepared ffmpeg arguments.
     */
    class CutTaskFunc implements Func1<String, Observable<?>> {

        public final NewCutVideoActivity activity;
        public final VideoTrimmerView.VideoCutInfo info;
        /**
         * The ffmpeg argument list filled by cutVideo's filters; it is converted to a String array
         * only if the ffmpeg path is taken.
         */
        public final ArrayList commands;
        public final long endMs;
        public final long startMs;

        CutTaskFunc(NewCutVideoActivity activity, VideoTrimmerView.VideoCutInfo info, ArrayList commands, long endMs, long startMs) {
            this.activity = activity;
            this.info = info;
            this.commands = commands;
            this.endMs = endMs;
            this.startMs = startMs;
        }

        @Override
        public Observable<?> call(String s) {
            return Observable.create(new CutOnSubscribe(this));
        }
    }

    /**
     * 执行裁剪任务
     */
    class CutOnSubscribe implements Observable.OnSubscribe<Object> {

        public final CutTaskFunc taskFunc;

        CutOnSubscribe(CutTaskFunc taskFunc) {
            this.taskFunc = taskFunc;
        }

        @Override
        public void call(Subscriber<? super Object> subscriber) {
            CutProgressCallback progressCallback = new CutProgressCallback(this);
            VideoCutter cutter = null;
            // Three or more videos force the 1280 cap. Otherwise 720 gives 1280, 540 gives 960,
            // and neither uses the cutter's default. Mode 1 below applies the same rules to the
            // other cutter class.
            if (taskFunc.activity.cutMode == 0) {
                if (taskFunc.activity.cutInfos.size() >= 3) {
                    cutter = new NvsVideoCutter(1280.0f);//三个及以上视频时限制分辨率
                } else if (taskFunc.activity.useSize720) {
                    cutter = new NvsVideoCutter(1280.0f);
                } else if (taskFunc.activity.useSize540) {
                    cutter = new NvsVideoCutter(960.0f);
                } else {
                    cutter = new NvsVideoCutter();
                }
            } else if (taskFunc.activity.cutMode == 1) {
                if (taskFunc.activity.cutInfos.size() >= 3) {
                    cutter = new LanSongVideoCutter(1280.0f);//三个及以上视频时限制分辨率
                } else if (taskFunc.activity.useSize720) {
                    cutter = new LanSongVideoCutter(1280.0f);
                } else if (taskFunc.activity.useSize540) {
                    cutter = new LanSongVideoCutter(960.0f);
                } else {
                    cutter = new LanSongVideoCutter();
                }
            }
            // A null cutter (mode 2 or -1), or a prepare that returns false, sends the cut to
            // ffmpeg instead.
            boolean toExecuteFfmpeg = cutter == null;
            if (!toExecuteFfmpeg) {
                // prepare reads outputPath, which the filters in cutVideo set before this runs.
                toExecuteFfmpeg = !cutter.prepare(taskFunc.info, taskFunc.activity.outputPath);
            }
            if (!toExecuteFfmpeg) {
                cutter.cut(progressCallback);
            } else {
                // The argument list becomes a single ffmpeg step with one weight of 1.0.
                String[] args = new String[taskFunc.commands.size()];
                taskFunc.commands.toArray(args);
                String[][] argsArray = new String[][]{args};
                // Length of the selected range in seconds, e.g. 2500 to 10000 ms gives 7.5.
                float executeProgress = (taskFunc.endMs - taskFunc.startMs) / 1000.0f;
                Float[] allTime = new Float[]{1.0f};
                FFmpegUtil.executeFfmpegSteps(taskFunc.activity, executeProgress, argsArray, allTime, progressCallback);
            }
        }

        /**
         * 裁剪处理进度回调
         */

        class CutProgressCallback extends MovieGeneratorProgressCallback {

            public final CutOnSubscribe onSubscribe;

            CutProgressCallback(CutOnSubscribe onSubscribe) {
                this.onSubscribe = onSubscribe;
            }

            @Override
            public void onBegin() {
                onSubscribe.taskFunc.activity.showProgressWithMessageCancelable(false, "");
            }

            @Override
            public void onProgress(float progress) {
                if (progress > 1.0f) progress = 1.0f;
                // The ".00" pattern has no integer digit, e.g. 0.5 gives "50.00" but 0.005 gives
                // ".50".
                DecimalFormat df = new DecimalFormat(".00");
                String dbf = df.format(progress * 100);
                onSubscribe.taskFunc.activity.showProgressWithMessageCancelable(false, "请稍等，视频正在裁剪中(已完成" + onSubscribe.taskFunc.activity.currentIndex + "/" + onSubscribe.taskFunc.activity.cutInfos.size() + ")-" + dbf + "%");
            }

            @Override
            public void onFinish(File out, float progress) {
                onSubscribe.taskFunc.activity.resultPaths.add(onSubscribe.taskFunc.activity.outputPath);
                onSubscribe.taskFunc.activity.onCutFinished(onSubscribe.taskFunc.info);
            }

            @Override
            public void onFail(int took_time) {
                onSubscribe.taskFunc.activity.dismissProgress();
                ToastUtils2.showShort(onSubscribe.taskFunc.activity.getString(R.string.video_edit_error));
                onSubscribe.taskFunc.activity.isCutting = false;
                if (onSubscribe.taskFunc.activity.cutMode == 0 || onSubscribe.taskFunc.activity.cutMode == 1) {
                    LogUtils.d("裁剪失败：当前裁剪方式cutMode=" + onSubscribe.taskFunc.activity.cutMode);
                    onSubscribe.taskFunc.activity.cutMode = -1;
                    onSubscribe.taskFunc.activity.cutVideo(onSubscribe.taskFunc.info);
                }
            }
        }
    }

    /**
     * Called once per finished cut. For example, with 3 infos, finishing index 0 starts index 1,
     * finishing index 1 starts index 2, and finishing index 2 (2 < 2 is false) runs the final
     * routing.
     */
    final void onCutFinished(VideoTrimmerView.VideoCutInfo info) {
        //如果是批量裁剪，开始下个裁剪
        if (currentIndex < cutInfos.size() - 1) {
            currentIndex++;
            showProgressWithMessageCancelable(false, "请稍等，视频正在裁剪中(已完成" + currentIndex + "/" + cutInfos.size() + ")");
            cutVideo(cutInfos.get(currentIndex));
        } else {//最后一个裁剪完成

            dismissProgress();
            // After the last cut, the confirm icon's layout is made unclickable so it cannot start
            // another run before the screen closes.
            if (titleBuilder != null && titleBuilder.getRightLayout() != null)
                titleBuilder.getRightLayout().setClickable(false);
            isCutting = false;
            if ("type_finish_for_time_result".equals(videoType)) {
                //直接用本次裁剪的输出构建返回结果
                VideoTrimmerView.VideoCutInfo finalRst = new VideoTrimmerView.VideoCutInfo(outputPath, outputPath, 0, info.getEndMs() - info.getStartMs(), null, 0);
                cutInfos.set(0, finalRst);
                Intent intent = new Intent();
                intent.putExtra("videoFinalPath", cutInfos);
                setResult(RESULT_OK, intent);
                // Branches that return a result clear this flag, so the video selection screen is
                // left open for the caller.
                finishSelectOnExit = false;
            } else if ("EditVideoCombineActivity".equals(videoType)) {
                Intent intent = new Intent(this, EditVideoCombineActivity.class);
                intent.putExtra("intent_extra_VIDEO_PATH", resultPaths);
                startActivity(intent);
            } else if (videoType.equals("finishForVideoResult")) {
                Intent intent = new Intent();
                intent.putExtra("videoFinalPath", resultPaths);
                setResult(RESULT_OK, intent);
                finishSelectOnExit = false;
            } else if ("finishForMusicResult".equals(videoType)) {
                Intent intent = new Intent();
                intent.putExtra("videoMusicFinalPath", resultPaths);
                setResult(RESULT_OK, intent);
                finishSelectOnExit = false;
            } else if ("EditVideoActivity".equals(videoType)) {
                Intent intent = new Intent(this, EditVideoActivity.class);
                intent.putExtra("INTENT_EXTRA_VIDEO_PATH", outputPath);
                startActivity(intent);
            } else if ("EditorWeChatActivity".equals(videoType)) {
                EventBus.getDefault().post(new NotifyEvent(584).put("finalDestPath", outputPath));
                finish();
            } else if ("WeChatMomentsActivity".equals(videoType)) {
                EventBus.getDefault().post(new NotifyEvent(593).put("finalDestPath", outputPath));
                finish();
            } else if ("AiCommonActivity".equals(videoType)) {
                EventBus.getDefault().post(new NotifyEvent(595).put("finalDestPath", outputPath));
                finish();
            } else if ("MusicPagingActivity".equals(videoType)) {
                EventBus.getDefault().post(new NotifyEvent(596).put("finalDestPath", outputPath));
                finish();
            } else if ("TYPE_STORY_VIDEO".equals(videoType)) {
                // Duration of the output in seconds, taken from the file after cutting rather than
                // from the selected range.
                float videoDuration = 0;
                {
                    long durationMillis = FFmpegUtil.getDurationMillis(outputPath);
                    videoDuration = durationMillis / 1000.0f;
                }
                VideoTrimmerView.VideoCutInfo info0 = new VideoTrimmerView.VideoCutInfo(outputPath, outputPath, 0, FFmpegUtil.getDurationMillis(outputPath), null, 0);
                // Guards the template launch: if the rebuilt info has an empty input path, a toast
                // is shown and the screen closes.
                if (TextUtils.isEmpty(info0.getInputFile())) {
                    ToastUtils2.showShort("提取视频信息失败，请换个视频尝试");
                    finish();
                    return;
                }
                EditVideoStoryActivity.startWithTemplate(this, getIntent().getStringExtra("templateZipPath"), info0, videoDuration);
            } else if ("TYPE_PARTICULAR_VIDEO".equals(videoType)) {
                ParticularActivity.launch(this, outputPath);
            } else if ("ChangeOfVoiceActivity".equals(videoType)) {
                ChangeOfVoiceActivity.launch(this, outputPath);
            } else if ("TYPE_RETURN_DIRECT".equals(videoType)) {
                Intent intent = new Intent();
                intent.putExtra("videoFinalPath", resultPaths);
                setResult(RESULT_OK, intent);
            }

            //关闭视频选择页面
            if (finishSelectOnExit) {
                // Finds the first SelectVideosActivity in the app's activity list, then removes
                // and finishes it.
                List<Activity> activityList = AppManager.getAppManager().getActivityList();
                Iterator<Activity> iterator = activityList.iterator();
                while (iterator.hasNext()) {
                    Activity activity = iterator.next();
                    if (activity instanceof SelectVideosActivity) {
                        iterator.remove();
                        activity.finish();
                        break;
                    }
                }
            }
            //通知前一个选择界面
            EventBus.getDefault().post(new ActionEvent(546));
            // Each final branch that did not return reaches this point and posts ActionEvent 546
            // before closing.
            finish();
        }
    }

    /**
     * One entry per page, filled in the confirm handler in videoUris order.
     */
    ArrayList<VideoTrimmerView.VideoCutInfo> cutInfos;

    /**
     * Output of the cut in progress, set by cutVideo's filters. It is overwritten for each video,
     * so after the last cut it holds only the final output.
     */
    String outputPath;
    private boolean finishSelectOnExit = true;

    /**
     * Does nothing when there is nothing to cut. Otherwise it resets the index, marks the run as
     * active, shows the counter at 0 of N and cuts the first info.
     */
    private void startCutting() {
        if (cutInfos == null || cutInfos.size() == 0)
            return;
        currentIndex = 0;
        if ("EditVideoActivity".equals(videoType)) {
            if (isCutting)
                return;
            isCutting = true;
            showProgressWithMessageCancelable(false, "请稍等，视频正在裁剪中(已完成" + currentIndex + "/" + cutInfos.size() + ")");
            cutVideo(cutInfos.get(currentIndex));
        } else {
            if (isCutting)
                return;
            isCutting = true;
            showProgressWithMessageCancelable(false, "请稍等，视频正在裁剪中(已完成" + currentIndex + "/" + cutInfos.size() + ")");
            cutVideo(cutInfos.get(currentIndex));
        }
    }

    /**
     * Set by startCutting and cleared when the run finishes, fails or errors; it blocks a second
     * run from the confirm icon.
     */
    boolean isCutting = false;
    private int launchFlag = 0;//为 1 时点击编辑直接关闭当前页面

    /**
     * Posts the same ActionEvent 546 as the cancel button before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new ActionEvent(546));
        super.onBackPressed();
    }

    /**
     * Builds the output names and ffmpeg arguments for one info, then runs the cut. An empty input
     * path returns before anything starts, so no callback runs for that entry.
     */
    final void cutVideo(VideoTrimmerView.VideoCutInfo info) {
        final String inputFile = info.getInputFile();
        if (TextUtils.isEmpty(inputFile))
            return;
        final long startMs = info.getStartMs();
        final long endMs = info.getEndMs();
        String outputFile = info.getOutputFile();

        // Without an output path in the info, the cache directory is used as the output folder.
        if (TextUtils.isEmpty(outputFile)) {
            outputFile = DirectoryManager.getInstance().getFileCacheDir();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeFileSuffix = sdf.format(new Date());

        final ArrayList commands = new ArrayList();
        final String wavPath = outputFile + "/trimmedVideoMusic_" + timeFileSuffix + ((int) (Math.random() * 100)) + ".wav";
        // Names are built from a yyyyMMdd_HHmmss stamp followed by a random integer from 0 to 99,
        // which lowers the chance of two cuts in the same second sharing a name.
        final String mp4Path = outputFile + "/trimmedVideo_" + timeFileSuffix + ((int) (Math.random() * 100)) + ".mp4";

        // No scheduler is applied, so the filters, the probes and the cutter start all run on the
        // thread that called cutVideo. The filters run in order and share commands and outputPath.
        Observable.just(videoType)
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Music mode: ffmpeg extracts only the audio of the range, resampled to
                        // 48000 Hz, into the WAV file; -vn drops the video.
                        if ("finishForMusicResult".equals(s)) {
                            outputPath = wavPath;

                            commands.add("-i");
                            commands.add(inputFile);
                            commands.add("-ss");
                            commands.add((startMs / 1000f) + "");
                            commands.add("-t");
                            commands.add(((endMs - startMs) / 1000f) + "");
                            commands.add("-ar");
                            commands.add("48000");
                            commands.add("-vn");
                            commands.add("-y");
                            commands.add(wavPath);
                        }
                        return true;
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {

                        // In time-result mode the source is probed first; if it does not need
                        // transcoding, the original cut infos are returned and the chain stops.
                        if ("type_finish_for_time_result".equals(videoType)) {
                            FFmpegUtil.FfmpegVideoInfo ffmpegVideoInfo = FFmpegUtil.probeVideoInfo(BaseApplication.getAppContext(), inputFile);
                            {
                                LogUtils.e("合成信息\n裁剪页面，部分裁剪，问题视频转码判断：\n" + ffmpegVideoInfo.toString());
                            }
                            int videoWidth = ffmpegVideoInfo.getWidth();
                            int videoHeight = ffmpegVideoInfo.getHeight();
                            boolean needTranscodeIt = false;
                            int rotation = ffmpegVideoInfo.getRotation();
                            // A rotation of 90 or 270 gives 90 here (270 % 180 = 90), which forces
                            // a transcode.
                            boolean is90OrDegree = rotation % 180 == 90;
                            // The input is kept only if it is not rotated sideways, runs at 20 fps
                            // or more, has a longest side of at most 1920 and has an audio track.
                            if (!is90OrDegree
                                    && ffmpegVideoInfo.getFps() >= 20
                                    && Math.max(videoWidth, videoHeight) <= 1920
                                    && ffmpegVideoInfo.hasAudio()) {

                            } else {
                                needTranscodeIt = true;
                            }
                            //对于时间范围内的视频，如果视频不需要转码处理，直接返回结果
                            if (!needTranscodeIt) {
                                Intent intent = new Intent();
                                intent.putExtra("videoFinalPath", cutInfos);
                                setResult(RESULT_OK, intent);
                                finish();
                                // Returning false stops the chain, so no cut runs and no
                                // CutProgressCallback fires for this video.
                                return false;
                            }
                        }

                        return true;
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Every mode except music writes an MP4 with a scaled 30 fps video and a
                        // 48000 Hz audio track.
                        if (!"finishForMusicResult".equals(s)) {
                            outputPath = mp4Path;

                            commands.add("-i");
                            commands.add(inputFile);

                            //ffmpeg命令，裁剪视频
                            FFmpegUtil.VideoMetadataInfo video = FFmpegUtil.probeMetadata(inputFile);

                            // Both sides are rounded down to a multiple of 4, e.g. 1081 x 1919
                            // becomes 1080 x 1916.
                            int width = video.getVideoWidth() / 4 * 4;
                            int height = video.getVideoHeight() / 4 * 4;

                            // For sideways rotation the sides are swapped and rounded only to even
                            // numbers, so the scale matches the displayed orientation.
                            if (video.getRotation() % 180 == 90) {
                                width = video.getVideoHeight() / 2 * 2;
                                height = video.getVideoWidth() / 2 * 2;
                            }

                            int[] wh = new int[]{width, height};


                            int maxSideLeng = Math.max(wh[0], wh[1]);

                            int width1 = width;
                            int height1 = -2;
                            // For a side above 1920, e.g. 3840 x 2160, width becomes 1080 and
                            // height -2; with no size flag this gives "scale=1080:-2", where
                            // ffmpeg picks an even height that keeps the aspect ratio.
                            if (maxSideLeng > 1920) {
                                width1 = 1080;
                                height = -2;
                            }
                            // With the 720 flag, 1920 x 1080 exceeds 1280 and becomes
                            // "scale=720:-2", while 1280 x 720 keeps "scale=1280:720". With only
                            // the 540 flag, a side above 960 becomes "scale=540:-2".
                            if (useSize720) {
                                if (Math.max(width1, height) > 1280) {
                                    width1 = 720;
                                } else {
                                    height1 = height;
                                }
                            } else if (useSize540 && Math.max(width1, height) > 960) {
                                width1 = 540;
                            } else {
                                height1 = height;
                            }
                            String af = "-filter_complex";
                            if (video.hasAudio()) {

                                //给视频混入空音频，保证输出有音轨
                                String filter = "[0:v]fps=" + 30 + ",scale=" + width1 + ":" + height1 + "[vout];" +
                                        "anullsrc=r=48000[anull];" +
                                        "[0:a][anull]amix=inputs=2:duration=longest:dropout_transition=0,volume=2[aout]";
                                // amix lowers the level of each of its two inputs, and volume=2
                                // lifts the mixed audio back.
                                commands.add(af);
                                commands.add(filter);
                            } else {
                                // A source without audio gets a silent 48000 Hz track, so the
                                // output always has a stream for the [aout] mapping.
                                String filter = "[0:v]fps=" + 30 + ",scale=" + width1 + ":" + height1 + "[vout];" +
                                        "anullsrc=r=48000[aout]";
                                commands.add(af);
                                commands.add(filter);
                            }

                            // -ss and -t come after the input, so they cut the filtered output,
                            // e.g. start 2500 ms and end 10000 ms give "-ss 2.5 -t 7.5".
                            commands.add("-ss");
                            commands.add((startMs / 1000f) + "");
                            commands.add("-t");
                            commands.add(((endMs - startMs) / 1000f) + "");
                            //Queue too large
                            commands.add("-max_muxing_queue_size");
                            commands.add(9999 + "");
                            // Video is encoded with libx264 at the veryfast preset, 30 fps, and
                            // 48000 Hz audio.
                            commands.add("-vcodec");
                            commands.add("libx264");
                            commands.add("-preset");
                            commands.add("veryfast");
                            commands.add("-r");
                            commands.add(30 + "");
                            commands.add("-ar");
                            commands.add(48000 + "");
                            // Only the filter outputs [vout] and [aout] are mapped into the file.
                            commands.add("-map");
                            commands.add("[vout]");
                            commands.add("-map");
                            commands.add("[aout]");
                            commands.add("-y");
                            commands.add(mp4Path);

                            LogUtils.e(commands);
                        }
                        return true;
                    }
                })
                .flatMap(new CutTaskFunc(this, info, commands, endMs, startMs))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Handles exceptions thrown anywhere in the chain, including the probes and
                    // the cutter start, by clearing the progress and the cutting flag.
                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        ToastUtils2.showShort(getString(R.string.video_edit_error));
                        isCutting = false;
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Static pager adapter that creates one VideoTrimmerFragment per URI and records it in the map
     * shared with the activity.
     */
    public static class VideoPagerAdapter extends FragmentStatePagerAdapter {

        private final HashMap<Uri, VideoTrimmerFragment> fragmentsByUri;
        private final ArrayList<Uri> videoUris;

        public VideoPagerAdapter(FragmentManager fm, ArrayList<Uri> videoUris, HashMap<Uri, VideoTrimmerFragment> fragmentsByUri) {
            super(fm);
            this.videoUris = videoUris;
            this.fragmentsByUri = fragmentsByUri;
        }

        @Override
        public int getCount() {
            return videoUris.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Two equal URIs would share one map key, so the later page's fragment replaces the
            // earlier one there.
            Uri videoUri = videoUris.get(position);
            VideoTrimmerFragment frag = VideoTrimmerFragment.newInstance(videoUri.toString());
            fragmentsByUri.put(videoUri, frag);
            return frag;
        }
    }

    /**
     * Set from the size extras in onCreate; both the cutter choice and the ffmpeg scale check the
     * 720 flag before this one.
     */
    private boolean useSize540 = false;
    private boolean useSize720 = false;
}
