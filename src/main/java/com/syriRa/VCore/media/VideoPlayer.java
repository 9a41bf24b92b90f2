/*
 * Wraps a single IjkMediaPlayer that plays media from a path or URI string. play() releases any
 * current player, creates a new one that starts itself once asynchronously prepared, and
 * reattaches the remembered completion listener. The other calls act only on the current player
 * and do nothing when none exists. stop() halts playback but keeps the player, while release()
 * frees it.
 */
package com.syriRa.VCore.media;

import android.net.Uri;

import com.syriRa.VCore.base.BaseApplication;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {

    private IjkMediaPlayer player;
    /**
     * Kept so each player created by play() gets the same listener, whether it was set before or
     * after play().
     */
    IMediaPlayer.OnCompletionListener completionListener;

    /**
     * Returns 0 while paused as well as when no player exists.
     */
    public long getPosition() {
        if(player != null && player.isPlaying())
            return player.getCurrentPosition();

        return 0;
    }

    public void pause() {
        if(player != null && player.isPlaying()) {
            try {
                player.pause();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if(player != null) {
            if(player.isPlaying())
                player.stop();

            player.release();
            player = null;
        }
    }

    /**
     * Returns true whenever a player exists and was not playing, even if start() threw.
     */
    public boolean resume() {
        if(player != null && !player.isPlaying()) {
            try {
                player.start();
            } catch(Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    public void seek(int offset) {
        if(player != null) {
            try {
                player.seekTo(offset);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;

        if(player != null)
            player.setOnCompletionListener(listener);
    }

    /**
     * Speed is not stored, so a new player from play() needs it set again.
     */
    public void setSpeed(float speed) {
        if(player != null)
            player.setSpeed(speed);
    }

    public void play(String soundFile) {
        if(player != null)
            release();

        try
        {
            player = new IjkMediaPlayer();
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if(player != null)
                        player.start();
                }
            });

            if(completionListener != null)
                player.setOnCompletionListener(completionListener);

            player.setDataSource(BaseApplication.getInstance(), Uri.parse(soundFile));
            player.prepareAsync();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stop() {
        if(player != null && player.isPlaying()) {
            try {
                player.stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
