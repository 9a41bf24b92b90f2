/*
 * Plays a background audio file through a video view configured with no surface view and an
 * Android MediaPlayer backend. setDataSource and setDataSourceAt only record a path and a start
 * offset; play or resume builds a fresh view, gives it the URL and starts it. A seek made before
 * the view reaches a playback state is held in pendingSeekMs and replayed from the prepared hook,
 * and seek positions wrap inside the part of the file after the start offset. Volume and the muted
 * flag are combined in applyVolume, while fadeOnScroll lowers the volume over the final 120
 * frames. pause, play, release, resume and seekTo are synchronized on the instance, as are the
 * prepare and error hooks.
 */
package com.android.anima.scene;

import android.content.Context;

import com.android.anima.player.AndroidMediaPlayer;
import com.android.anima.utils.TextUtils;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;

import java.io.File;
import java.io.FileNotFoundException;

public class ExoMusicPlayer {
    private Context context;
    private MyIjkVideoView videoView;
    private String path;
    /**
     * Offset in milliseconds where the music begins; every seek is measured from it.
     */
    private int startPositionMs = 0;
    private long durationMs;

    public ExoMusicPlayer(Context context) {
        this.context = context;
    }

    private float volume = 1;
    /**
     * Seek to this position as soon as player is ready
     */
    private int pendingSeekMs = -1;
    private boolean muted;

    /**
     * Requires path to be set, since path.startsWith would throw on null; each call replaces any
     * existing view.
     */
    private synchronized void prepareAndStart() {
        createPlayer();
        videoView.setVolume(volume, volume);
        // A new view starts unmuted here even if the player was muted before.
        muted = false;

        String url = path.startsWith("/") ? "file://" + path : path;
        videoView.setUrl(url);

        try {
            videoView.start();
        } catch (IllegalStateException e) {
            // A first IllegalStateException from start is retried once after 200 ms; a second one
            // propagates to the caller.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            videoView.start();
        }

    }

    /**
     * Called from the view's onPrepared: records the duration that seekTo needs for wrapping, then
     * applies any waiting seek once.
     */
    private synchronized void onVideoPrepared() {
        if (videoView != null) {
            durationMs = videoView.getDuration();
            if (pendingSeekMs > -1) {
                seekTo(pendingSeekMs);
                pendingSeekMs = -1;
            }
        }
    }

    private void applyVolume() {
        if (muted) {
            videoView.setVolume(0, 0);
        } else {
            videoView.setVolume(volume, volume);
        }
    }

    /**
     * Reached when the view reports play state 5; retries, then seeks to 2000 ms past the start
     * offset.
     */
    private synchronized void onPlaybackError() {
        try {
            videoView.retry();
        } catch (IllegalStateException ignored) {

        }
        seekTo(2000);
    }

    public int getStartPosition() {
        return startPositionMs;
    }

    public synchronized void pause() {
        if (videoView == null) {
            return;
        }
        try {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        } catch (IllegalStateException ignored) {

        }
    }

    public synchronized void play() {
        prepareAndStart();
        // seekTo(0) maps to startPositionMs; if the view is not yet in a playback state, the seek
        // waits in pendingSeekMs until prepare.
        if (startPositionMs > 0) {
            seekTo(0);
        }
        applyVolume();
    }

    public synchronized void release() {
        if (videoView != null) {
            try {
                videoView.release();
            } catch (IllegalStateException ignored) {

            } finally {
                // The reference is cleared even when release throws, so later calls see no view.
                videoView = null;
            }
        }
    }

    public synchronized void resume() {
        if (videoView == null) {
            // Without a view the whole start sequence runs again; otherwise the existing view
            // continues from where it paused.
            prepareAndStart();
        } else {
            videoView.start();
        }
        applyVolume();
    }

    private void createPlayer() {
        if (videoView != null) {
            release();
        }
        // The anonymous subclass hooks the prepared and play-state events back into this player.
        videoView = new MyIjkVideoView(context) {
            @Override
            public synchronized void onPrepared() {
                super.onPrepared();
                ExoMusicPlayer.this.onVideoPrepared();
            }

            @Override
            protected void setPlayState(int playState) {
                super.setPlayState(playState);
                if (playState == 5) {
                    ExoMusicPlayer.this.onPlaybackError();
                }
            }
        };
        PlayerConfig playerConfig = new PlayerConfig.Builder().build();
        // Audio only: no surface view is used for the video output.
        playerConfig.usingSurfaceView = false;
        playerConfig.mAbstractPlayer = new AndroidMediaPlayer(context);
        videoView.setPlayerConfig(playerConfig);
    }

    public void setStartSeconds(int startSeconds) {
        startPositionMs = startSeconds * 1000;
    }

    public String getPath() {
        return path;
    }

    /**
     * A missing or empty path only logs a stack trace; the path is still stored. Seconds become
     * milliseconds, so 12 gives 12000.
     */
    public void setDataSourceAt(String path, int startPositionSeconds) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            try {
                throw new FileNotFoundException();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        this.startPositionMs = startPositionSeconds * 1000;
        this.path = path;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (videoView != null) {
            applyVolume();
        }
    }

    public void setDataSource(String path) {
        setDataSourceAt(path, 0);
    }

    public synchronized void seekTo(int positionMs) {

        if (videoView == null) {
            return;
        }
        if (!videoView.isInPlaybackState()) {
            pendingSeekMs = positionMs;
            return;
        }

        // Example: start 10000 ms, duration 70000 ms, request 75000 ms gives 10000 + 75000 % 60000
        // = 25000 ms. Nothing happens until the duration is known and exceeds the offset.
        if (durationMs > startPositionMs) {
            long position = startPositionMs + positionMs % (durationMs - startPositionMs);
            videoView.seekTo(position);
        }
    }

    /**
     * Without a view it returns false and the muted flag is left unchanged.
     */
    public boolean setMuted(boolean muted) {
        if (videoView != null) {
            try {
                this.muted = muted;
                float vol = muted ? 0 : volume;
                videoView.setVolume(vol, vol);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public void fadeOnScroll(int frameIndex, int totalFrames) {
        if (videoView == null) {
            return;
        }
        if (muted) {
            return;
        }
        // Example: 300 frames gives fadeIndex 180; at frame 240 with volume 1 the level is 1 -
        // 60/120 = 0.5. Frames up to fadeIndex leave the level untouched, and with fewer than 120
        // frames the fade already applies from frame 0.
        int fadeIndex = totalFrames - 120;
        if (frameIndex > fadeIndex) {
            float vol = Math.max(0F, volume - ((frameIndex - fadeIndex) / 120.0F));
            try {
                videoView.setVolume(vol, vol);
            } catch (IllegalStateException ignored) {

            }
        }
    }

    public class MyIjkVideoView extends IjkVideoView {

        public MyIjkVideoView(Context context) {
            super(context);
        }

        @Override
        public boolean isInPlaybackState() {
            return super.isInPlaybackState();
        }

        @Override
        protected boolean checkNetwork() {
            return false;
        }
    }

}
