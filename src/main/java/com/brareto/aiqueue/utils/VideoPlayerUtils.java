/*
 * Plays a video URL on a PlayerView with a newly built ExoPlayer that loops forever and starts on
 * its own. Size changes are forwarded to a listener. play does not release a player already
 * attached to the view; release2 does that and detaches it.
 */
package com.brareto.aiqueue.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.MediaItem;

public class VideoPlayerUtils {
    public interface VideoSizeListener {
        void onSizeChanged(int width, int height);
    }

    public static void play(Context context, String videoUrl, PlayerView playerView, VideoSizeListener listener) {
        Uri uri = Uri.parse(videoUrl);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
       SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context);
       builder.setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory));
        SimpleExoPlayer simpleExoPlayer = builder.build();
        // A progressive source handles a single file or stream URL; wrapping it in
        // LoopingMediaSource replays it without end.
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        simpleExoPlayer.setMediaSource(new LoopingMediaSource(videoSource));
        // Set before prepare, so playback starts as soon as enough data is buffered.
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.prepare();
        simpleExoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height,int rotate,float mRenderScaleX) {
                // Only width and height are passed on; the rotation and scale values are dropped.
                listener.onSizeChanged(width,height);
            }
        });
        playerView.setPlayer(simpleExoPlayer);
    }

    public static void release2(PlayerView playerView) {
        // Does nothing when no player is attached. Otherwise the player is released first and then
        // cleared, so the view holds no released player.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
            playerView.setPlayer(null);
        }
    }
}
