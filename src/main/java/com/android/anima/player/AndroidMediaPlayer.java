/*
 * Adapts android.media.MediaPlayer to the video view's AbstractPlayer. Each control call goes to
 * the one MediaPlayer, and its prepared, completion, error and size callbacks are passed on to
 * mPlayerEventListener. initPlayer must run first, because every other method uses the MediaPlayer
 * it creates. After release a new initPlayer is needed.
 */
package com.android.anima.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.dueeeke.videoplayer.player.AbstractPlayer;

/**
 * The player engine of the scene music: Android's own MediaPlayer behind the video view's player
 * interface, reporting its events to the view.
 */
public class AndroidMediaPlayer extends AbstractPlayer {
    /**
     * The application context is used so that the player does not keep the caller's Activity
     * alive.
     */
    private final Context appContext;
    private MediaPlayer mediaPlayer;

    public AndroidMediaPlayer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnPreparedListener(mp -> mPlayerEventListener.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> mPlayerEventListener.onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener as well.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPlayerEventListener.onError();
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) ->
                mPlayerEventListener.onVideoSizeChanged(width, height));
    }

    /**
     * A failure to set the source is reported through onError instead of being thrown, so the
     * caller learns of it only through the listener.
     */
    @Override
    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(appContext, Uri.parse(path));
        } catch (Exception e) {
            mPlayerEventListener.onError();
        }
    }

    /**
     * IllegalStateException comes when the player is in the wrong state, for example with no data
     * source yet. Success shows up later through onPrepared.
     */
    @Override
    public void prepareAsync() {
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * Milliseconds; the long is narrowed to the int that MediaPlayer.seekTo takes.
     */
    @Override
    public void seekTo(long time) {
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }
}
