/*
 * Shows a muted, looping video as a background through a SurfaceView, with an ImageView stacked
 * above it, both hidden until playVideo is called. playVideo loads the URL synchronously and the
 * prepared listener starts playback. The surface callbacks attach the player to the surface and,
 * when the surface changes while the video is visible but not playing, load the stored path again.
 * Owners call pause, play and release to follow their lifecycle.
 */
package com.brareto.skychange.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class MediaBackgroundView extends FrameLayout implements SurfaceHolder.Callback  {

    /**
     * 媒体播放器
     */
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private String videoPath;
    private ImageView imageView;

    public MediaBackgroundView(Context context) {
        super(context);
        initViews();
    }

    public MediaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Applied on every prepare, so each loaded video loops with its sound muted.
                MediaBackgroundView.this.mediaPlayer.setLooping(true);//循环播放
                MediaBackgroundView.this.mediaPlayer.setVolume(0, 0);
                // 调整视频尺寸,保持视频不变形
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                //视频预加载完成 开始播放
                mediaPlayer.start();
            }
        });

        surfaceView = new SurfaceView(getContext());
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Added first, so the ImageView added next is drawn on top of the video.
        addView(surfaceView);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView);

        // Both children start hidden; playVideo makes the video surface visible.
        surfaceView.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
    }

    public void release() {
        // After release the MediaPlayer cannot be reused; calling its methods afterwards throws
        // IllegalStateException.
        mediaPlayer.release();
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void play() {
        // Resumes only once playVideo has made the video surface visible.
        if (surfaceView.getVisibility() == VISIBLE) mediaPlayer.start();
    }

    public void playVideo(String url) {
        surfaceView.setVisibility(VISIBLE);
        imageView.setVisibility(INVISIBLE);
        try {
            // reset returns the player to idle so a new data source can be set, even during
            // playback.
            mediaPlayer.reset();
            videoPath = url;
            mediaPlayer.setDataSource(url);
            // prepare blocks the calling thread until the source is ready, then the prepared
            // listener starts playback; failures are only printed.
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Attaching the display here lets video render once the surface exists, whether playVideo
        // ran before or after.
        mediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mediaPlayer.setDisplay(surfaceHolder);
        // If the visible surface changes while nothing plays and a path is stored, the video is
        // loaded again from the start.
        if (surfaceView.getVisibility() == VISIBLE && !mediaPlayer.isPlaying() && !TextUtils.isEmpty(videoPath)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
