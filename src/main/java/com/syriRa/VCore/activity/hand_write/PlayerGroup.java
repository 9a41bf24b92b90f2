/*
 * Holds named MediaPlayer and SoundPlayer2 instances so one call can pause, resume, seek, stop or
 * release all of them together. Storing under a key that is already in use stops or releases the
 * player being replaced. With loopMode above zero, seeks wrap into each player's own length.
 */
package com.syriRa.VCore.activity.hand_write;

import android.media.MediaPlayer;

import com.syriRa.VCore.media.SoundPlayer2;

import java.util.HashMap;

public class PlayerGroup {
    int loopMode = 0;
    HashMap<String, SoundPlayer2> trackMap = new HashMap<>();
    HashMap<String, MediaPlayer> playerMap = new HashMap<>();
    /**
     * If the same player is put again under its key, put returns that same object and it gets
     * released.
     */
    public void putPlayer(String key, MediaPlayer player) {
        MediaPlayer old = playerMap.put(key, player);
        if (old != null) {//释放原来的player
            old.release();
        }
    }

    public void putTrack(String key, SoundPlayer2 player) {
        SoundPlayer2 old = trackMap.put(key, player);
        if (old != null) {//释放原来的player
            old.stop();
        }
    }

    public SoundPlayer2 getTrack(String key) {
        return trackMap.get(key);
    }

    public void pauseAll() {
        for (SoundPlayer2 track : trackMap.values()) {
            track.pause();
        }
        for (MediaPlayer player : playerMap.values()) {
            player.pause();
        }
    }

    public void resumeAll() {
        for (SoundPlayer2 track : trackMap.values()) {
            track.resume();
        }
        for (MediaPlayer player : playerMap.values()) {
            player.start();
        }
    }

    /**
     * Both maps are cleared after releasing so the group can be filled again; a released
     * MediaPlayer must not be used afterwards.
     */
    public void releaseAll() {
        for (SoundPlayer2 track : trackMap.values()) {
            track.stop();
        }
        for (MediaPlayer player : playerMap.values()) {
            player.release();
        }
        trackMap.clear();
        playerMap.clear();
    }

    /**
     * In loop mode the position is taken modulo each player's duration, e.g. time 12500 on a
     * player of duration 5000 seeks to 2500. A duration of zero or less, or loopMode 0, passes
     * time through unchanged.
     */
    public void seekAll(int time) {
        for (SoundPlayer2 track : trackMap.values()) {
            if (loopMode > 0 && track.getDuration() > 0) {
                track.seekTo(time % track.getDuration());
            } else {
                track.seekTo(time);
            }

        }
        for (MediaPlayer player : playerMap.values()) {
            if (loopMode > 0 && player.getDuration() > 0) {
                player.seekTo(time % player.getDuration());
            } else {
                player.seekTo(time);
            }
        }
    }

    public void setLoopMode(int loopMode) {
        this.loopMode = loopMode;
    }

    public void stopAll() {
        for (SoundPlayer2 track : trackMap.values()) {
            track.stopAll();
        }
        for (MediaPlayer player : playerMap.values()) {
            player.stop();
        }
    }
}
