/*
 * Creates an unprepared MediaPlayer on the music audio stream with the given completion and
 * prepared listeners attached; the caller still sets a data source and prepares it.
 */
package com.syriRa.VCore.activity.drawpad;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaPlayerFactory {
    public MediaPlayer createPlayer(MediaPlayer.OnCompletionListener mCompletionListener, MediaPlayer.OnPreparedListener mPreparedListener) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnPreparedListener(mPreparedListener);
        return player;
    }
}
