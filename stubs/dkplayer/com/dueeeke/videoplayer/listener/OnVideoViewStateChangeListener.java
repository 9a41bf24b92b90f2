// Stand-in for DKPlayer's OnVideoViewStateChangeListener (com.dueeeke.videoplayer, not served): told
// when the video view's player state (normal screen) or play state (BaseIjkVideoView.STATE_*) changes.
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
