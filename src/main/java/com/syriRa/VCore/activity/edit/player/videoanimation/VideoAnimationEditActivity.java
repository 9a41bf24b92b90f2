/*
 * Lets the user pick a video, then plays it in the embedded player with red text that slides
 * across and then down during the first ten seconds. The chosen path is kept across recreation
 * through the saved instance state. The activity's pause, resume and destroy callbacks are passed
 * on to the player.
 */
package com.syriRa.VCore.activity.edit.player.videoanimation;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.anima.api.VideoAnimationDrawable;
import com.syriRa.VCore.R;
import com.syrira.common.utils.util.AudioExtractor;

public class VideoAnimationEditActivity extends AppCompatActivity {
    private String videoPath;
    private VideoAnimationEditPlayer player;
    private Button playButton;

    private void openVideoPicker() {
        // Pick a video file from the filesystem
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 0 is what onActivityResult checks to recognise the picker's answer.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // AudioExtractor turns the returned content URI into a filesystem path, which
                // setVideoPath later checks with File.exists.
                String path = AudioExtractor.getPath(this, data.getData());
                videoPath = path;
            } else {
                // Backing out of the picker closes the screen, since there is nothing to play.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_animation_edit);
        player = findViewById(R.id.player);

        // Only a fresh start opens the picker; after recreation the earlier choice is restored
        // instead of asking again.
        if (savedInstanceState == null) {
            openVideoPicker();
        } else {
            videoPath = savedInstanceState.getString("videoPath");
        }

        playButton = findViewById(R.id.play_video);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is loaded on every click; setVideoPath shows a toast and returns early
                // if the file is empty or absent.
                player.setVideoPath(videoPath);

                player.setVideoAnimationDrawable(new VideoAnimationDrawable() {
                    @Override
                    public void draw(float animatedValue, Canvas canvas) {
                        // Clearing first keeps text drawn on earlier frames from remaining on the
                        // overlay canvas.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        Paint paint = new Paint();
                        paint.setTextSize(80);
                        paint.setColor(Color.RED);

                        // animatedValue is the playback position in seconds: from 0 to 5 s the
                        // text's x goes from 0 to 200 px (2.5 s gives 100), from 5 to 10 s its
                        // baseline y goes from 0 to 200 px at x 100, and after 10 s nothing is
                        // drawn.
                        if (animatedValue < 5f) {
                            int percent = (int) (animatedValue * 200f / 5f);
                            canvas.drawText("我是文字动画", percent, 100, paint);
                        } else if (animatedValue < 10f) {
                            int percent = (int) ((animatedValue - 5f) * 200f / 5f);
                            canvas.drawText("我是文字动画", 100, percent, paint);
                        }
                    }
                });

                player.playVideo();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoPath", videoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases both the video player and any background audio player.
        player.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }
}
