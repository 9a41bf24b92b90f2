/*
 * A lazily created singleton that wraps one MediaPlayer. setCurrentMusic releases the old player,
 * prepares the track's file asynchronously, then seeks to trim-in and can start playback. While
 * the track plays, a main-thread Runnable re-posts itself each interval to report the position.
 * stopPlay, completion and destroyPlayer cancel that task.
 */
package com.valtara.timeline.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.valtara.timeline.bean.MusicInfo;

/**
 * Plays the music being trimmed, from its trim-in point (microseconds), and reports the playing
 * position every 100 ms while it plays.
 */
public class AudioPlayer {
    private static final int POSITION_INTERVAL_MS = 100;
    private static AudioPlayer instance;

    public interface OnPlayListener {
        void onMusicPlay();

        void onMusicStop();

        void onGetCurrentPos(int currentTimeInMills);
    }

    /**
     * Bound to the main looper, so position reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MusicInfo currentMusic;
    private OnPlayListener playListener;
    /**
     * Re-posts itself only while playing, so the loop ends once playback pauses or the player is
     * gone; positions are in milliseconds.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (playListener != null) {
                    playListener.onGetCurrentPos(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Prepares the music's file; with autoPlay it starts as soon as it is ready.
     */
    public void setCurrentMusic(MusicInfo music, boolean autoPlay) {
        destroyPlayer();
        currentMusic = music;
        if (music == null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.getFilePath());
            mediaPlayer.setOnPreparedListener(mp -> {
                // trimIn is in microseconds and seekTo takes milliseconds, so 3,000,000 seeks to
                // 3000.
                mp.seekTo((int) (music.getTrimIn() / 1000));
                if (autoPlay) {
                    startPlay();
                }
            });
            // The end of the file is handled like a stop, so the listener gets onMusicStop.
            mediaPlayer.setOnCompletionListener(mp -> stopPlay());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            destroyPlayer();
        }
    }

    public void startPlay() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            // Not prepared yet: the prepared listener starts it.
            return;
        }
        if (playListener != null) {
            playListener.onMusicPlay();
        }
        // Removing the task first keeps repeated starts from running two position loops at once.
        handler.removeCallbacks(positionTask);
        handler.post(positionTask);
    }

    public void stopPlay() {
        handler.removeCallbacks(positionTask);
        // pause keeps the player prepared, so startPlay can resume from the current position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (currentMusic != null) {
            currentMusic.setPlay(false);
        }
        if (playListener != null) {
            playListener.onMusicStop();
        }
    }

    /**
     * Moves playback to the position, in microseconds.
     */
    public void seekPosition(long positionUs) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) (positionUs / 1000));
        }
    }

    public void destroyPlayer() {
        // Cancels pending reports before release, so none runs against a released player.
        handler.removeCallbacks(positionTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
