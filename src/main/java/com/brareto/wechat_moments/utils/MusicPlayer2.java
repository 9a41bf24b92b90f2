/*
 * A single shared MediaPlayer plays one file at a time. play releases any earlier player before it
 * builds a new one. The other methods act on whichever player is current, and do nothing when
 * there is none, as after a failed play or after releasePlayer.
 */
package com.brareto.wechat_moments.utils;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The one background-music player of the moments editor.
 */
public class MusicPlayer2 {
    private static final MusicPlayer2 INSTANCE = new MusicPlayer2();
    private MediaPlayer player;

    private MusicPlayer2() {
    }

    public static MusicPlayer2 getInstance() {
        return INSTANCE;
    }

    /** Plays the file at path from the start, replacing what played before. */
    public void play(String path) {
        // Releasing first keeps at most one native player alive; otherwise the replaced player
        // would keep its resources and go on playing.
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // Any failure in creating, preparing or starting releases the half-built player, so
            // player is null again and later calls do nothing.
            e.printStackTrace();
            releasePlayer();
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Volume from 0 to 1. */
    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void pauseAll() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stopAll() {
        if (player != null) {
            // Unlike releasePlayer, this keeps the prepared player: it pauses it and rewinds to
            // the start.
            pauseAll();
            player.seekTo(0);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
