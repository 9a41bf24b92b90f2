/*
 * Plays a local file or a remote URL on a looping ExoPlayer attached to a given PlayerView. Both
 * methods follow the same steps, differing only in the data source used.
 */
package com.brareto.video_text_extract.d;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.MediaItem;

import java.io.File;

public class VideoPlayerUtils {

    public static void playFile(Context context, File file, PlayerView playerView) {
        // Any player already on the view is released first, so each call leaves exactly one live
        // player, owned by the view until the next call replaces it.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        Uri uri = Uri.fromFile(file);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        // LoopingMediaSource repeats the clip without end, and playWhenReady starts playback as
        // soon as prepare finishes buffering.
        player.setMediaSource(new LoopingMediaSource(mediaSource));
        player.setPlayWhenReady(true);
        player.prepare();
        playerView.setPlayer(player);
    }

    public static void playUrl(Context context, String path, PlayerView playerView) {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        Uri uri = Uri.parse(path);
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // Allows redirects that switch between http and https, which the HTTP source otherwise
        // refuses to follow.
        dataSourceFactory.setAllowCrossProtocolRedirects(true);

        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        player.setMediaSource(new LoopingMediaSource(mediaSource));
        player.setPlayWhenReady(true);
        player.prepare();
        playerView.setPlayer(player);
    }
}
