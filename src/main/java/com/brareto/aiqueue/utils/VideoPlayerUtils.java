package com.brareto.aiqueue.utils;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.s1;
import com.google.android.exoplayer2.source.j0;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.x;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.q;
import com.google.android.exoplayer2.video.u;
import com.google.android.exoplayer2.x0;

public class VideoPlayerUtils {
    public interface VideoSizeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Each call builds a new player, starts it and attaches it to playerView. listener must be
     * non-null, and only width and height are passed on from the size callback.
     */
    public static void play(Context context, String videoUrl, PlayerView playerView, VideoSizeListener listener) {
        Uri uri = Uri.parse(videoUrl);
        q dataSourceFactory = new q(context);
       s1.b builder = new s1.b(context);
       builder.x(new r(dataSourceFactory));
        s1 simpleExoPlayer = builder.w();
        j0 videoSource = new j0.b(dataSourceFactory).a(x0.b(uri));
        simpleExoPlayer.B0(new x(videoSource));
        simpleExoPlayer.a(true);
        simpleExoPlayer.prepare();
        simpleExoPlayer.O(new u() {
            @Override
            public void onVideoSizeChanged(int width, int height,int rotate,float mRenderScaleX) {
                listener.onSizeChanged(width,height);
            }
        });
        playerView.setPlayer(simpleExoPlayer);
    }

    /**
     * Releases whatever player is attached and detaches it. A second call finds no player and does
     * nothing.
     */
    public static void release2(PlayerView playerView) {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
            playerView.setPlayer(null);
        }
    }
}
