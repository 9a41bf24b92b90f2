/*
 * Plays back a finished video for preview, then hands it on to the short-video publish screen with
 * a cover frame taken from the video. onCreate reads the video path and publish options from the
 * Intent and schedules playback. refreshPlayerState decides whether a watermark is drawn and which
 * one, using the user's VIP status and saved watermark preferences. Pressing next runs an FFmpeg
 * step that writes the first frame to coverPath. CoverCallback then calls publishStory whether
 * that step succeeds or fails, and publishStory passes the stored options to the publish screen
 * and closes this one.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.VideoPreviewPlayer;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.publish.ShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.core.MakeTypeChecker;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.SpUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频编辑-预览-发布
 */
public class EditVideoCombinePreviewActivity extends BaseActivity {
    /**
     * Static, so any registered listener outlives a single instance; onDestroy resets it to null.
     * Both the next and save-draft clicks check it for null before calling it.
     */
    private static PreviewListener previewListener;
    private boolean showBlackVip;
    private VideoPreviewPlayer player;
    String coverPath, videoPath;
    private boolean showAddCover;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_save_draft)
    TextView tvSaveDraft;
    /**
     * Starts at 61 000 ms (61 s), but onCreate always replaces it with MakeTypeChecker.getTimeout
     * for the enter param.
     */
    private int blackVipMinTime = 1000 * 61;
    private boolean canSaveDraft = false;
    private String makeEnterParam;
    private boolean seeAd = false;
    private boolean publishNeedVip;


    /**
     * Fetches VIP info asynchronously, so the watermark is only updated once the result arrives.
     * The watermark stays visible for non-VIP users, and also for VIP users who have not turned it
     * off and have no custom type (-1). A custom type of 1 draws an image and 0 draws text. Both
     * read four position flags, so the stored list must hold at least four entries.
     */
    private void refreshPlayerState() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult result) {
                super.onResult(result);
                boolean isVip = VipPermissions.isVipMember(result);
                player.setWaterPrintVisible(!isVip || (!AppPreferences2.getInstance().isDeleteWaterPrint() && AppPreferences2.getInstance().getCustomWaterPrintType() == -1));
                ArrayList<Boolean> booleans = AppPreferences2.getInstance().getCustomWaterPrintPositions();
                if (AppPreferences2.getInstance().getCustomWaterPrintType() == 1) {
                    String imagePath = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                    player.setWaterPrintImages(booleans.get(0), booleans.get(1), booleans.get(2), booleans.get(3), imagePath);
                } else if (AppPreferences2.getInstance().getCustomWaterPrintType() == 0) {
                    String text = AppPreferences2.getInstance().getCustomWaterPrintText();
                    player.setBrandTexts(booleans.get(0), booleans.get(1), booleans.get(2), booleans.get(3), text);
                }
            }

        });
    }

    /**
     * Runs one FFmpeg command that seeks to 0 s and writes a single frame as an image, overwriting
     * any existing cover. The duration is given in seconds (12 500 ms becomes 12.5f), and the
     * single weight of 1f gives the whole progress to that one step.
     */
    private void generateCover(String video, String cover) {
        CoverCallback callback = new CoverCallback(this);
        // Extract the first frame of the video as the cover image
        String[][] cmd = {{"-ss", "0", "-i", video, "-frames", "1", "-f", "image2", "-y", cover}};
        float videoLen = FFmpegUtil.getDurationMillis(video) / 1000f;
        Float[] paras = {1f};
        FFmpegUtil.executeFfmpegSteps(this, videoLen, cmd, paras, callback);
    }

    /**
     * Holds the activity through a WeakReference so a running cover job does not keep a closed
     * screen alive. If the activity is already gone, both results are dropped.
     */
    private static class CoverCallback extends MovieGeneratorProgressCallback {
        private final WeakReference<EditVideoCombinePreviewActivity> activityRef;

        public CoverCallback(EditVideoCombinePreviewActivity activity) {
            activityRef = new WeakReference<EditVideoCombinePreviewActivity>(activity);
        }

        @Override
        public void onBegin() {
        }

        @Override
        public void onFinish(File video, float total) {
            if (activityRef != null && activityRef.get() != null) {
                EditVideoCombinePreviewActivity activity = activityRef.get();
                activity.publishStory(activity.videoPath, activity.coverPath);
            }
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onFail(int errorCode) {
            if (activityRef != null && activityRef.get() != null) {
                EditVideoCombinePreviewActivity activity = activityRef.get();
                ToastUtils2.showShort("封面生成出错");
                activity.publishStory(activity.videoPath, activity.coverPath);
            }
        }
    }

    /**
     * Copies every option read in onCreate into the publish screen's builder. Free local saving is
     * enabled only when the enter param equals VIDEO_CUT_PIC's enter params, and a null param
     * gives false because equals is called on the constant. finish() runs right after start, so
     * back navigation from the publish screen skips this preview.
     */
    private void publishStory(String videoPath, String coverPath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = coverPath;
        story.setEnter_param(makeEnterParam);
        ShortVideoPublishActivity.Builder.create().setStory(story)
                .setPublishNeedVip(publishNeedVip)
                .setNeedTimeLimit(true)
                .setShowBlackVip(showBlackVip)
                .setBlackVipMinTime(blackVipMinTime)
                .setShowAddCover(showAddCover)
                .setFreeSaveLocal(MakeType.VIDEO_CUT_PIC.getEnterParams().equals(makeEnterParam))
                .setSeedAd(seeAd)
                .start(this);
        finish();
    }

    /**
     * Must run before setContentView, because requestWindowFeature is rejected once content has
     * been added. It hides whichever action bar exists and makes the window fullscreen.
     */
    private void setupFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

    public interface PreviewListener {
        void onSaveDraft();

        void onNext();
    }

    /**
     * Only a successful result for request code 100 is handled. It checks VIP status again and, if
     * the user is now a member, stores the flag and redraws the watermark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (100 == requestCode) {
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (VipPermissions.isVipMember(result)) {
                            AppPreferences2.getInstance().setVip(true);
                            refreshPlayerState();
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window features are requested before any content
        // exists.
        setupFullScreen();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_video_combine_preview);
        ButterKnife.bind(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Reserves a cache path ending in .png for the cover frame; the file itself is only
        // written when next is pressed.
        coverPath = DirectoryManager.getFileCachePathFor(".png");
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        makeEnterParam = getIntent().getStringExtra("make_enter_param");
        publishNeedVip = getIntent().getBooleanExtra("is_publish_need_vip", false);
        showBlackVip = getIntent().getBooleanExtra("is_show_black_vip", false);
        showAddCover = getIntent().getBooleanExtra("is_show_addcover", false);
        canSaveDraft = getIntent().getBooleanExtra("canSaveDraft", false);

        MakeTypeChecker makeTypeChecker = new MakeTypeChecker();
        blackVipMinTime = makeTypeChecker.getTimeout(makeEnterParam);
        seeAd = getIntent().getBooleanExtra("isSeeAd", false);

        // With auto-save on (the stored default of 1), the draft button becomes a disabled gray
        // "auto-saved" label. Otherwise it stays tappable as "save draft".
        if (canSaveDraft) {
            tvSaveDraft.setVisibility(View.VISIBLE);
            int autoSaveDraft = SpUtils.getInstance().getInt("auto_save_draft", 1);
            if (autoSaveDraft == 1) {
                tvSaveDraft.setText("已自动保存草稿");
                tvSaveDraft.setBackground(null);
                tvSaveDraft.setTextColor(getResources().getColor(R.color.text_gray1));
                tvSaveDraft.setEnabled(false);
            } else {
                tvSaveDraft.setText("存草稿");
            }
        }
        player = findViewById(R.id.video_player);



        refreshPlayerState();

        player.setShowLike(false);
        player.setProgressBarEnable(true);
        player.setProgressBarShown(true);

        // Clicking the watermark checks VIP status again. Members get the watermark refreshed;
        // everyone else is sent to the membership page for watermark removal, and the click is
        // logged.
        player.setListener(new VideoPreviewPlayer.PreviewListener() {
            @Override
            public void onWaterMarkClick() {
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if (VipPermissions.isVipMember(result)) {
                            AppPreferences2.getInstance().setVip(true);
                            refreshPlayerState();
                        } else {
                            final Story story = new Story();
                            story.setEnter_param(makeEnterParam);
                            NewMemberInfoActivity.start(EditVideoCombinePreviewActivity.this, PayType.TYPE_DELETE_WATER_MARK, story, false);
                            MobclickAgent.onEvent(getApplicationContext(), "clickWatermark");

                        }
                    }
                });
            }

            @Override
            public void clickLike() {
            }

            @Override
            public void makePreviewAspectFit(int width, int height) {
                float previewWidth = player.getWidth();
                player.getHeight();
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                float screenHeight = ScreenUtils2.getScreenHeight() * 0.64f;
                float currentHeight = previewWidth / ((float) width / height);
                if (screenHeight < currentHeight) {
                    float resize = screenHeight / currentHeight;
                    layoutParams.width = (int) (resize * previewWidth);
                }
                layoutParams.height = (int) Math.min(currentHeight, screenHeight);
                player.setLayoutParams(layoutParams);
            }
        });

        // A missing file shows a toast and closes the screen. Otherwise the path is set 500 ms
        // later, after the view has been posted.
        if (FileUtils2.isFileExists(videoPath)) {
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.setVideoPath(videoPath);
                }
            }, 500);

        } else {
            ToastUtils2.showShort("视频无法播放，请确认后重试");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // player is assigned in onCreate even on the missing-file path, so release has a player to
        // act on.
        player.release();
        previewListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suspends playback while the screen is hidden; onResume asks the player to start again
        // once it is prepared.
        player.suspend();
    }

    @Override
    protected void onResume() {
        super.onResume();

        player.requestPlayOnPrepared();
    }

    @OnClick({R.id.btn_next, R.id.iv_close, R.id.tv_save_draft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Preview_Next",
                        MakeType.getParam2_Desc(makeEnterParam));
                // generateCover returns before the frame is written, so onNext runs while the
                // cover job is still pending; publishing happens later from CoverCallback.
                generateCover(videoPath, coverPath);
                if (previewListener != null) {
                    previewListener.onNext();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_save_draft:
                // Repeat taps are rejected by StoryPublishActivity's shared double-click check
                // before anything is logged or saved.
                if (StoryPublishActivity.isDoubleClick()) {
                    ToastUtils2.showShort("10秒内请勿重复点击！");
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Preview_Draft",
                        MakeType.getParam2_Desc(makeEnterParam));
                if (previewListener != null) {
                    previewListener.onSaveDraft();
                }
                break;
        }
    }


}
