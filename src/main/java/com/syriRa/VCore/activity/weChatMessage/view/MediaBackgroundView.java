/*
 * Shows either a still image or a muted, looping video as a background. It stacks an ImageView
 * over a SurfaceView and makes only the active one visible. A single MediaPlayer is created up
 * front and reused for each video. The surface callbacks attach the player to the SurfaceView's
 * holder and reload the last video path when the surface changes while nothing is playing.
 * Switching to an image stops the player, and release ends it for good, after which no other
 * method here should be called.
 */
package com.syriRa.VCore.activity.weChatMessage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;

public class MediaBackgroundView extends FrameLayout implements SurfaceHolder.Callback {


    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private ImageView imageView;
    /**
     * The last path passed to playVideo, kept so that surfaceChanged can reload it; it is null
     * until then.
     */
    private String dataSource;

    public MediaBackgroundView(Context context) {
        super(context);
        initViews();
    }

    public MediaBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Create a new media player and set the listeners
        mediaPlayer = new MediaPlayer();

        // Playback starts here rather than in playVideo. Each prepared video loops silently and is
        // scaled to fill the surface, with cropping.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.start();
            }
        });

        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the surface, so it sits on top within the frame.
        addView(imageView);

        // Both views start hidden, and nothing shows until an image or a video is set.
        surfaceView.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
    }

    public void release() {
        // After release the player cannot be used again, and further calls on it throw
        // IllegalStateException.
        mediaPlayer.release();
    }

    public void stop() {
        mediaPlayer.stop();
        surfaceView.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // Surface visibility marks video mode, so resume does nothing while an image is shown or
        // after stop.
        if (surfaceView.getVisibility() == View.VISIBLE) {
            mediaPlayer.start();
        }
    }

    public void showBitmap(Bitmap bitmap) {
        imageView.setVisibility(VISIBLE);
        surfaceView.setVisibility(INVISIBLE);
        imageView.setImageBitmap(bitmap);
        mediaPlayer.stop();
    }

    public void showImage(String path) {
        imageView.setVisibility(VISIBLE);
        surfaceView.setVisibility(INVISIBLE);
        Glide.with(getContext())
                .load(new File(path))
                .into(imageView);
        mediaPlayer.stop();
    }

    public void playVideo(String path) {
        surfaceView.setVisibility(VISIBLE);
        imageView.setVisibility(INVISIBLE);
        try {
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed, whatever it was doing before.
            mediaPlayer.reset();
            dataSource = path;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException e) {
            // On failure the surface stays visible but nothing plays.
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This is called immediately after the surface is first created.
        // Set the display to the media player
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mediaPlayer.setDisplay(holder);
        // Reloads the remembered video when the surface changes while video mode is on but the
        // player is not playing. TextUtils.isEmpty also covers a null path.
        if (surfaceView.getVisibility() == View.VISIBLE && !mediaPlayer.isPlaying() && !TextUtils.isEmpty(dataSource)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.prepare();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
