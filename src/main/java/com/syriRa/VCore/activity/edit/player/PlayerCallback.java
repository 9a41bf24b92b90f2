/*
 * Receives playback events: start, pause, seek, finish, readiness.
 */
package com.syriRa.VCore.activity.edit.player;

public interface PlayerCallback {

    void onStart();

    void onPause();

    void onSeek(long sec);

    void onFinish();

    void onPlaybackReady();
}
