/*
 * Plays one video file whose path arrives in the intent, under a title bar showing the passed
 * title or "视频预览". initView configures the AVPreEnginePlayer, which then follows the activity's
 * pause, resume and destroy calls.
 */
package com.syriRa.VCore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.anima.player.AVPreEnginePlayer;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;

public class StoryPlayerActivity extends BaseActivity implements View.OnClickListener {
    private AVPreEnginePlayer player;
    private View titleLayout;

    private void initView() {

        String title = "视频预览";
        if (getIntent().hasExtra("story_title")) {
            // The extra goes through StringUtils2.default2Length0 with the default title as its
            // fallback.
            title = StringUtils2.default2Length0(getIntent().getStringExtra("story_title"), title);
        }

        titleLayout = findViewById(R.id.title_layout);


        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(title);


        player = findViewById(R.id.video_player);
        player.setShowLike(false);
        player.setProgressBarEnable(true);
        player.showProgressBar(true);
        player.setListener(new AVPreEnginePlayer.AVPlayerListener() {
            @Override
            public void makePreviewAspectFit(int videoWidth, int videoHeight) {
                float windowWidth = player.getWidth();
                float windowHeight = player.getHeight();
                ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
                // Keeps the view's width and sets its height from the video's aspect ratio. For
                // example, a 1080-wide view showing a 1920×1080 video gets 1080 / 1.777… = 607
                // after truncation.
                layoutParams.height = (int) (windowWidth / (videoWidth * 1.f / videoHeight));
                player.setLayoutParams(layoutParams);
            }

            @Override
            public void clickLike() {

            }
        });

        // Without a path there is nothing to play, so the screen closes after a toast. player is
        // already assigned at this point, so onDestroy can still call destroy on it.
        if (getIntent().hasExtra("story_path")) {
            String path = getIntent().getStringExtra("story_path");
            player.playVideoFile(path);
        } else {
            ToastUtils2.showShort("视频无法播放，请确认后重试");
            finish();
        }
    }

    public static void start(Context context, String title, String storyPath) {
        Intent intent = new Intent(context, StoryPlayerActivity.class);
        intent.putExtra("story_path", storyPath);
        intent.putExtra("story_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_player);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown has run.
        player.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity and picks up again in onResume.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onClick(View v) {

    }
}
