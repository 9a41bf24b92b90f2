/*
 * Plays one sound file at a time through a shared singleton wrapper around MediaPlayer. play()
 * releases any previous player, then prepares a new one asynchronously and starts it once
 * prepared, using the stored looping flag and volume. pause, resume and stop act on the current
 * player and on a secondary player when one is present, and they print MediaPlayer errors instead
 * of throwing them. release frees both players.
 */
package com.syrira.flowpic.support;

import android.media.MediaPlayer;

public class SoundPlayer2 {

    /**
     * Creates the single instance lazily; synchronized so two threads making the first call cannot
     * create two.
     */
    public static synchronized SoundPlayer2 getInstance() {
        if (instance == null) {
            instance = new SoundPlayer2();
        }
        return instance;
    }

    private MediaPlayer player;
    private MediaPlayer secondaryPlayer;
    /**
     * looping is read only when play() builds a player, so setLooping affects the next play;
     * volume is applied at play and also at once by setVolume.
     */
    boolean looping;
    float volume = 1;

    private static SoundPlayer2 instance;


    private void releaseSecondary() {
        if (secondaryPlayer != null) {
            if (secondaryPlayer.isPlaying()) {
                secondaryPlayer.stop();
            }
            secondaryPlayer.release();

            secondaryPlayer = null;
        }
    }


    /**
     * Reflects only the primary player.
     */
    public boolean isPlaying() {
        if (this.player != null) {
            return this.player.isPlaying();
        }
        return false;
    }


    public void pause() {
        if (secondaryPlayer != null && secondaryPlayer.isPlaying()) {
            try {
                secondaryPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.player != null && this.player.isPlaying()) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the primary player existed and was not playing, even if its start() threw;
     * false means there was no player or it was already playing.
     */
    public boolean resume() {
        if (secondaryPlayer != null && !secondaryPlayer.isPlaying()) {
            try {
                secondaryPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.player != null && !this.player.isPlaying()) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return false;
    }

    public void release() {
        releaseSecondary();

        if (this.player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();

            player = null;
        }
    }

    /**
     * Any current player is stopped and freed first, so two sounds never overlap on the primary
     * player.
     */
    public void play(String path) {
        if (this.player != null) {
            this.release();
        }

        try {
            this.player = new MediaPlayer();
            this.player.reset();
            this.player.setLooping(looping);
            this.player.setVolume(volume, volume);
            this.player.setDataSource(path);
            this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Playback begins in the prepared callback, so play returns before the sound starts.
            // If setDataSource throws, the error is printed and player stays as the unprepared
            // instance, which isPlaying reports as false and release later frees.
            this.player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume(float v) {
        this.volume = v;
        if (this.player != null) {
            this.player.setVolume(volume, volume);
        }
    }


    /**
     * Stops without releasing; both players stay allocated until release() or the next play().
     */
    public void stop() {
        if (this.secondaryPlayer != null && secondaryPlayer.isPlaying()) {
            try {
                this.secondaryPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.player != null && this.player.isPlaying()) {

            try {
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
