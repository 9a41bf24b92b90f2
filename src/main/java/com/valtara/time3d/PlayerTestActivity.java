/*
 * Plays a video on a loop in a TextureView resized to fit the view's bounds. Its compose button
 * opens AddSignInfoActivity with the same draft and video paths. The launching activity is kept in
 * a static field so that the compose step can finish it; the field is cleared on back, on compose
 * and on destroy. Player setup waits until the view has been laid out, because the fitted size
 * uses the view's measured width and height.
 */
package com.valtara.time3d;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brareto.magic_common.ui.dialog.TimingUtils;
import com.valtara.time3d.activity.AddSignInfoActivity;
import com.valtara.time3d.util.SizeType;

import java.io.IOException;

public class PlayerTestActivity extends AppCompatActivity {
    /**
     * Set by start and finished when the user composes, so going back from the next screen skips
     * over it.
     */
    public static Activity preAct;
    TextureView video_view;
    MediaPlayer mediaPlayer;
    String videoPath, draftPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time3d_activity_test_player);
        video_view = findViewById(R.id.video_view);
        videoPath = getIntent().getStringExtra("videoPath");
        draftPath = getIntent().getStringExtra("draftPath");
        // Posting defers setup until after layout; before layout, the view's getWidth and
        // getHeight return 0.
        video_view.post(new Runnable() {
            @Override
            public void run() {

                initPlayer();
            }
        });

    }

    public static void start(Activity from, String path, String draftPath) {
        preAct = from;
        Intent intent = new Intent(from, PlayerTestActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("draftPath", draftPath);
        from.startActivity(intent);
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            // prepare runs synchronously, so the video's width and height are known when the
            // fitted size is computed below.
            mediaPlayer.setDataSource(videoPath);
            //准备播放器
            mediaPlayer.prepare();

            mediaPlayer.setLooping(true);
            // getMaxWH returns the view's new size as [width, height], computed from the video's
            // size and the view's current size.
            int[] wh = SizeType.getMaxWH(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), video_view.getWidth(), video_view.getHeight());
            ViewGroup.LayoutParams layout = video_view.getLayoutParams();
            layout.width = wh[0];
            layout.height = wh[1];
            video_view.setLayoutParams(layout);

            mediaPlayer.setSurface(new Surface(video_view.getSurfaceTexture()));

            //开始播放器
            mediaPlayer.start();
        } catch (IOException e) {
            // A failed load prints the error, shows a short message and closes the screen.
            e.printStackTrace();
            Toast.makeText(this, "Unable to play video", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        preAct = null;
    }

    public void onClickView(View view) {
        if (view.getId() == R.id.tv_compose) {
            // A tap within one second of the previous one is ignored.
            if (TimingUtils.isRepeatedWithin1s())
                return;
            if (preAct != null) {
                preAct.finish();
                preAct = null;
            }
            // The next screen opens 500 ms after the launching activity has been told to finish.
            video_view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AddSignInfoActivity.start(PlayerTestActivity.this, draftPath, videoPath);
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's native resources when the screen is destroyed.
        mediaPlayer.release();
        preAct = null;
    }
}
