/*
 * Passes the player's prepared event on as a DelayedStartTask posted 100 ms later on the
 * controller's handler, carrying the requested start position.
 */
package com.syriRa.VCore.activity.edit.player;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final PlayerController controller;
    final int position;

    PreparedListener(PlayerController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        controller.handler.postDelayed(new DelayedStartTask(this, mediaPlayer), 100);
    }
}
