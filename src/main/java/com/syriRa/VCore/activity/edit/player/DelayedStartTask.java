/*
 * Runs on the controller's handler once the player is prepared: starts playback, seeks to the
 * listener's position through the controller's offset logic, then tells the callback that playback
 * is ready.
 */
package com.syriRa.VCore.activity.edit.player;

import android.media.MediaPlayer;

class DelayedStartTask implements Runnable {
    final MediaPlayer mediaPlayer;
    final PreparedListener listener;

    DelayedStartTask(PreparedListener listener, MediaPlayer mediaPlayer) {
        this.listener = listener;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void run() {
        // A player already released or in the wrong state throws IllegalStateException, and the
        // whole start is skipped.
        try {
            mediaPlayer.start();
            listener.controller.seekWithOffset(listener.position);
            if (listener.controller.callback != null) {
                listener.controller.callback.onPlaybackReady();
            }
        } catch (IllegalStateException e) {

        }
    }
}
