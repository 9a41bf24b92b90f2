// Stand-in for ExoMedia's VideoView (com.devbrackets.android.exomedia, not served): plays a video file
// or URL through the served ExoPlayer onto a TextureView, with speed, seeking, restart and the
// prepared / completion / error listeners; optional VideoControlsMobile below the picture.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsMobile;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;

/**
 * ExoMedia's VideoView also offers volume, scale type, and buffering and seek-completion
 * listeners. Only the calls defined here exist in this stub.
 */
public class VideoView extends FrameLayout {
    private final TextureView textureView;
    private SimpleExoPlayer player;
    private Uri videoUri;
    private float speed = 1f;
    private boolean prepared;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private VideoControlsMobile controls;

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !prepared) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            } else if (state == Player.STATE_ENDED) {
                player.setPlayWhenReady(false);
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (controls != null) {
                controls.onPlayingChanged();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (errorListener != null) {
                errorListener.onError(error);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        // The attribute set only reaches FrameLayout. ExoMedia's own XML attributes, such as the
        // one that turns on default controls, are not read in this stub.
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** A file path or a URL. */
    public void setVideoPath(String path) {
        setVideoURI(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        prepared = false;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            player.addListener(playerListener);
            player.setVideoTextureView(textureView);
        }
        player.setPlaybackParameters(new PlaybackParameters(speed));
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public void setVideoControls(VideoControlsMobile controls) {
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controls.setVideoView(this);
        this.controls = controls;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long milliSeconds) {
        if (player != null) {
            player.seekTo(milliSeconds);
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : Math.max(0, player.getDuration());
    }

    /** Plays again from the start; false when there is no video. */
    public boolean restart() {
        if (player == null || videoUri == null) {
            return false;
        }
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.seekTo(0);
        player.setPlayWhenReady(true);
        return true;
    }

    /** Playback speed, 1 for normal. */
    public boolean setPlaybackSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
        return true;
    }

    /** Stops; the video stays set, and restart plays it again. */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }
}
