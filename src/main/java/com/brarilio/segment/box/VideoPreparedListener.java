/*
 * Starts the owner's player as soon as it is prepared, looping and at the owner's stored volume,
 * without waiting for startPlayback.
 */
package com.brarilio.segment.box;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private VideoPlayerLayer owner;

    VideoPreparedListener(VideoPlayerLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        this.owner.player.setLooping(true);
        this.owner.player.setVolume(this.owner.volume, this.owner.volume);
        this.owner.player.start();
    }
}
