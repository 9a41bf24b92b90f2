/*
 * Shows a full-width preview of a local video with a watermark overlay that depends on the user's
 * VIP rights, then turns the video's first frame into a cover image and opens the publish page
 * with both. initView reads the video path from the "story_path" extra. It either starts playback
 * or closes the screen when the file is gone. Tapping the preview button builds a fixed cover path
 * in the user's videoEdit directory and calls prepareCover. The finish and fail callbacks of
 * prepareCover both lead to publishCover. The player follows the activity's pause, resume and
 * destroy.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.player.AVPreEnginePlayer;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.publish.ShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;

/**
 * @Description: 设置视频封面预览页
 */

public class SetVideoCoverPreviewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_preview)
    TextView tvPreview;
    @BindView(R.id.video_player)
    AVPreEnginePlayer mVideoPlayer;
    @BindView(R.id.iv_pre_water_mark)
    ImageView ivPreWaterMark;

    /**
     * Path of the video to preview and cover; set once from the intent in initView and reused when
     * the preview button builds the cover.
     */
    private String storyPath;

    /**
     * Runs one frame-extraction step through FFmpegUtil and hands off to publishCover when it
     * finishes or fails. The step seeks to 0 s, reads one frame, writes it in image2 format and
     * overwrites any existing file (-y), which matters because the cover path is the same on every
     * tap.
     */
    private void prepareCover(final String videoPath, final String coverPath) {
        float ffmpegrate = 1;
        // Converts milliseconds to seconds for the step runner, e.g. 12500 ms becomes 12.5.
        float duration = FFmpegUtil.getDurationMillis(videoPath) / 1000f;
        // 截取视频第一帧作为封面
        String[][] filterList = {
                {
                        "-ss", "0",
                        "-i", videoPath,
                        "-frames", "1",
                        "-f", "image2",
                        "-y", coverPath
                }
        };

        MovieGeneratorProgressCallback progressCallback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(File outFile, float factor) {
                publishCover(videoPath, coverPath);
            }

            @Override
            public void onFail(int errorCode) {
                // Publishing still goes ahead, so a failed extraction opens the publish page with
                // the same cover path.
                ToastUtils2.showShort("封面生成出错");
                //仍然进入发布页
                publishCover(videoPath, coverPath);
            }
        };
        // Holds one scale value, matching the single step in filterList.
        Float[] scaleArr = {ffmpegrate};
        FFmpegUtil.executeFfmpegSteps(SetVideoCoverPreviewActivity.this, duration, filterList, scaleArr, progressCallback);
    }

    /**
     * Packs the video and cover into a Story with an empty title and the add-cover entry
     * parameters. It marks this screen's result OK for the caller, opens the publish page, and
     * finishes so that back does not return here.
     */
    private void publishCover(String videoPath, String coverPath) {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = coverPath;
        setResult(Activity.RESULT_OK);
        story.setEnter_param(MakeType.TOOLS_ADD_COVER.getEnterParams());
        ShortVideoPublishActivity.Builder.create().setStory(story).start(SetVideoCoverPreviewActivity.this);
        finish();
    }

    private void initView() {
        //根据是否vip,显示水印
        storyPath = getIntent().getStringExtra("story_path");
        // The VIP answer arrives asynchronously; the overlay is made visible only when the user
        // may not remove the watermark, and keeps its layout default until then.
        UserSession.getVipInfo()
                .subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        boolean canDeleteWatermark = VipPermissions.canDeleteWatermark(result);
                        if (!canDeleteWatermark)
                            ivPreWaterMark.setVisibility(View.VISIBLE);
                        else
                            ivPreWaterMark.setVisibility(View.GONE);
                    }
                });
        mVideoPlayer = (AVPreEnginePlayer) findViewById(R.id.video_player);
        mVideoPlayer.setShowLike(false);
        mVideoPlayer.setProgressBarEnable(true);
        mVideoPlayer.showProgressBar(true);
        mVideoPlayer.setListener(new AVPreEnginePlayer.AVPlayerListener() {
            @Override
            public void makePreviewAspectFit(int videoWidth, int videoHeight) {
                //动态的设置VideoView的大小
                int screenWidth = mVideoPlayer.getWidth();
                int screenHeight = mVideoPlayer.getHeight();

                ViewGroup.LayoutParams lp = mVideoPlayer.getLayoutParams();

                //横向全屏
                float videoRatio = (float) videoWidth / videoHeight;

                // Keeps the player's width and sets height = width / (videoWidth / videoHeight).
                // For example, a 1080 px wide player showing 1920×1080 video gets (int)(1080 /
                // 1.778) = 607 px.
                int dynamicHeight = (int) (screenWidth / videoRatio);
                lp.height = dynamicHeight;
                mVideoPlayer.setLayoutParams(lp);
            }

            @Override
            public void clickLike() {
            }
        });
        // If the file is not on disk, the user gets a toast and the activity finishes instead of
        // playing.
        if (new File(storyPath).exists()) {
            mVideoPlayer.playVideoFile(storyPath);
        } else {
            ToastUtils2.showShort("视频无法播放，请确认后重试");
            finish();
        }
        ivClose.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video_cover_preview);
        // Binding has to happen before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_preview:
                String userId = UserSession.getUserInfo().getId();
                // The cover goes to <user dir>/videoEdit/image-cover.jpeg, and the directory is
                // created if needed; the fixed name means each tap overwrites the previous cover.
                String finalCoverPath = FileUtils2.createOrExistsDirAndReturnFile(DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit")
                        .getAbsolutePath() + "/image-cover.jpeg";
                prepareCover(storyPath, finalCoverPath);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is torn down.
        mVideoPlayer.destroy();
    }

    /**
     * Pause and resume forward to the player so playback stops while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayer.resume();
    }
}
