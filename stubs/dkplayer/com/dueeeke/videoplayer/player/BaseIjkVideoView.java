// Stand-in for DKPlayer's BaseIjkVideoView (com.dueeeke.videoplayer, not served): a view that drives
// an AbstractPlayer engine (IjkPlayer unless PlayerConfig names another) through the play states
// below, and tells its OnVideoViewStateChangeListeners of each change.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.listener.PlayerEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIjkVideoView extends FrameLayout implements PlayerEventListener {
    /** Whether playing on mobile data is allowed without asking; see checkNetwork. */
    public static boolean IS_PLAY_ON_MOBILE_NETWORK = false;

    /**
     * Only these seven play states exist here; DKPlayer's view also reports STATE_BUFFERING and
     * STATE_BUFFERED while the engine buffers, so listeners of this stub never see those two.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    protected AbstractPlayer mMediaPlayer;
    protected PlayerConfig mPlayerConfig = new PlayerConfig.Builder().build();
    protected String mUrl;
    protected int mCurrentPlayState = STATE_IDLE;
    protected long mCurrentPosition;
    private final List<OnVideoViewStateChangeListener> mStateListeners = new ArrayList<>();

    public BaseIjkVideoView(Context context) {
        this(context, null);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mStateListeners.add(listener);
    }

    /** Starts from the beginning when idle, else goes on playing. */
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            // This stub has no video controller, so when only mobile data is available it just
            // logs and returns; DKPlayer's view instead shows its controller's status view so the
            // user can choose to play anyway.
            if (checkNetwork()) {
                Log.w("BaseIjkVideoView", "not playing on mobile data: IS_PLAY_ON_MOBILE_NETWORK is off");
                return;
            }
            startPrepare(false);
        } else if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Whether playing must wait because only mobile data is there and it is not allowed. */
    protected boolean checkNetwork() {
        if (IS_PLAY_ON_MOBILE_NETWORK || mUrl == null || !mUrl.startsWith("http")) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (SecurityException e) {
            return false;
        }
    }

    protected void startPrepare(boolean needReset) {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        if (mMediaPlayer == null || needReset) {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = mPlayerConfig.mAbstractPlayer != null ? mPlayerConfig.mAbstractPlayer
                    : new IjkPlayer(getContext());
            mMediaPlayer.setPlayerEventListener(this);
            mMediaPlayer.initPlayer();
        } else {
            mMediaPlayer.reset();
        }
        mMediaPlayer.setLooping(mPlayerConfig.isLooping);
        attachSurface();
        setPlayState(STATE_PREPARING);
        mMediaPlayer.setDataSource(mUrl);
        if (mCurrentPlayState != STATE_ERROR) {
            mMediaPlayer.prepareAsync();
        }
    }

    /** Gives the engine the surface to draw on, once there is one. */
    protected abstract void attachSurface();

    protected void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Starts again from where it stopped, e.g. after an error or at the end. */
    public void retry() {
        mCurrentPosition = getCurrentPosition();
        startPrepare(true);
    }

    public void stopPlayback() {
        if (mMediaPlayer != null && isInPlaybackState()) {
            mMediaPlayer.stop();
        }
        setPlayState(STATE_IDLE);
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentPosition = 0;
        setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void setLooping(boolean looping) {
        mPlayerConfig.isLooping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mStateListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mCurrentPosition > 0) {
            mMediaPlayer.seekTo(mCurrentPosition);
            mCurrentPosition = 0;
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public void onCompletion() {
        mCurrentPosition = 0;
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
    }
}
