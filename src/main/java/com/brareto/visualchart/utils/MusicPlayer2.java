/*
 * Wraps one MediaPlayer: load resets it and prepares a file, and the prepared listener then starts
 * playback at the position given by the PositionProvider. The prepared flag gates play, so calling
 * play before a successful load does nothing. Release must be the last call, because a released
 * MediaPlayer cannot be reused.
 */
package com.brareto.visualchart.utils;

import android.media.MediaPlayer;

import java.io.IOException;

public class MusicPlayer2 {
    private MediaPlayer player = new MediaPlayer();
    private boolean prepared;
    private boolean looping;


    public MusicPlayer2(final PositionProvider positionProvider) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                player.setLooping(looping);
                player.start();
                player.seekTo((int) positionProvider.getPosition());

            }
        });
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void load(String file) {
        prepared = false;
        try {
            player.reset();
            player.setDataSource(file);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        player.release();
    }

    public void play() {
        if (prepared) {
            player.start();
        }
    }

    public void seekTo(int position) {
        player.seekTo(position);
    }

    /**
     * Looping is kept in a field so the prepared listener can apply it again after load resets the
     * player.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setLooping(looping);
    }

    public void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    public void stop() {
        player.stop();
    }

}
