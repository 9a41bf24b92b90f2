/*
 * A lazily created singleton owns at most one MediaPlayer: setMusicPath replaces it, play and
 * pause toggle it, and release frees it. Looping and volume are kept in fields so they carry over
 * to the next track's player.
 */
package com.syrira.green_video.util;

import android.media.MediaPlayer;

import java.io.IOException;

/** The studio's background music: one looping player for the picked (cut) track. */
public final class MusicPlayer2 {
    private static MusicPlayer2 instance;
    private MediaPlayer player;
    private String path;
    private boolean looping;
    private float volume = 1f;

    private MusicPlayer2() {
    }

    public static synchronized MusicPlayer2 getInstance() {
        if (instance == null) {
            instance = new MusicPlayer2();
        }
        return instance;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /** Loads a new track and plays it; null or a file that cannot be played stops the music. */
    public void setMusicPath(String path) {
        // The path is kept even if loading fails, so getMusicPath can name a track that is not
        // playing.
        this.path = path;
        // Release comes before the null check, so a null path stops the current track.
        release();
        if (path == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(looping);
            player.setVolume(volume, volume);
            // prepare is synchronous, so the calling thread waits while the file is opened.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // On failure the half-built player is freed and left null, so play and pause then do
            // nothing.
            release();
        }
    }

    public String getMusicPath() {
        return path;
    }

    public void play() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
