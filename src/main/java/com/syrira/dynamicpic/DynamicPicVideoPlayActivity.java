/*
 * Plays the video path given in the intent on an ExoMedia VideoView with mobile controls. Playback
 * starts when the view reports it is prepared and restarts on completion, so the video loops until
 * the user backs out. The view is paused in onPause and released in onDestroy.
 */
package com.syrira.dynamicpic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsMobile;

public class DynamicPicVideoPlayActivity extends AppCompatActivity {
    private VideoView videoView;
    private ImageView backButton;
    private void initData() {
        String videoPath = getIntent().getStringExtra("videoPath");
        // The path is set from a posted Runnable, so it runs on the UI thread after onCreate
        // returns and the listeners below are already in place.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(videoPath);
            }
        });

        VideoControlsMobile controls = new VideoControlsMobile(this);
        videoView.setVideoControls(controls);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Restarting on completion makes playback loop.
                videoView.restart();
            }
        });
    }

    private void initView() {
        // initData uses videoView, so onCreate must call initView first.
        videoView =  (VideoView) findViewById(R.id.videoView);
        backButton =  findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context, String videoPath) {
        Intent intent = new Intent(context, DynamicPicVideoPlayActivity.class);
        intent.putExtra("videoPath",videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_pic_video_play);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover teardown if the view lookup did not complete.
        if (videoView != null){
            videoView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null){
            videoView.pause();
        }
    }

}
