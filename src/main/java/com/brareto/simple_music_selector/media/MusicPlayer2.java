/*
 * Wraps a single MediaPlayer for previewing one file at a time. play frees any earlier player,
 * builds a new one for the path and prepares it asynchronously, so play returns before sound
 * starts and playback begins in the prepared callback. stop halts playback but keeps the player;
 * release frees it and clears the field so the next play starts fresh.
 */
package com.brareto.simple_music_selector.media;

import android.media.MediaPlayer;

public class MusicPlayer2 {
    private MediaPlayer mediaPlayer;

    public MusicPlayer2() {

    }

    public void play(String path) {
        if (mediaPlayer != null) {
            release();
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path );//音乐地址

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The field is checked because release may have cleared it before preparation
                    // finished.
                    if (null != mediaPlayer) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stop() {
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
