// Part of the DKPlayer stand-in (com.dueeeke.videoplayer, not served): what an AbstractPlayer tells
// the video view that drives it.
package com.dueeeke.videoplayer.listener;

public interface PlayerEventListener {
    void onPrepared();

    void onCompletion();

    void onError();

    void onVideoSizeChanged(int width, int height);
}
