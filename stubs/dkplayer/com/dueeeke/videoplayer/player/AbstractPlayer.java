// Stand-in for DKPlayer's AbstractPlayer (com.dueeeke.videoplayer, not served): the player engine a
// video view drives (IjkPlayer by default, or the one PlayerConfig.mAbstractPlayer names). An engine
// reports back through the PlayerEventListener it is given.
package com.dueeeke.videoplayer.player;

import android.view.Surface;

import com.dueeeke.videoplayer.listener.PlayerEventListener;

public abstract class AbstractPlayer {
    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }

    /** Makes the underlying player; called before each new source. */
    public abstract void initPlayer();

    public abstract void setDataSource(String path);

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setLooping(boolean isLooping);
}
