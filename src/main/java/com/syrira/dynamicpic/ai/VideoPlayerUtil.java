/*
 * Plays a video URL in a PlayerView on an endless loop and reports its frame size, and pauses or
 * releases whatever player the view holds. Each playVideo call builds a new SimpleExoPlayer and
 * attaches it to the view. pausePlayer and releasePlayer reach the player only through the view,
 * so they act on the most recently attached one.
 */
package com.syrira.dynamicpic.ai;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * 配置视频播放，播放视频
 */
public class VideoPlayerUtil {

  public static void pausePlayer(PlayerView playerView){
    // Does nothing when the view has no player.
    if(playerView.getPlayer() != null){
      playerView.getPlayer().pause();
    }
  }

  /**
   * A player already set on the view is not released here; releasePlayer is the method in this
   * class that releases it.
   */
  public static void playVideo(Context context, String videoUrl, PlayerView playerView, OnVideoSizeListener OnVideoSizeListener) {
    // 播放地址
    Uri parse = Uri.parse(videoUrl);
    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context);
    SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(context);
    playerBuilder.setMediaSourceFactory(new DefaultMediaSourceFactory(defaultDataSourceFactory));
    SimpleExoPlayer player = playerBuilder.build();
    ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(defaultDataSourceFactory).createMediaSource(MediaItem.fromUri(parse));
    // LoopingMediaSource repeats the clip without end, and play-when-ready starts it as soon as
    // prepare has buffered enough.
    player.setMediaSource(new LoopingMediaSource(videoSource));
    player.setPlayWhenReady(true);
    player.prepare();
    player.addVideoListener(new VideoListener() {
      @Override
      public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
          float pixelWidthHeightRatio) {
        // 视频尺寸改变时回调
        OnVideoSizeListener.onSizeChanged(width, height);
      }
      @Override
      public void onRenderedFirstFrame() {

      }

      @Override
      public void onSurfaceSizeChanged(int width, int height) {

      }
    });

    playerView.setPlayer(player);
  }

  public interface OnVideoSizeListener{
    void onSizeChanged(int width, int height);
  }

  /**
   * 释放视频
   */
  public static void releasePlayer(PlayerView playerView) {
    if (null != playerView.getPlayer()) {
      playerView.getPlayer().release();
      // Detaching after release leaves the view with no player, so later pause or release calls do
      // nothing.
      playerView.setPlayer(null);
    }
  }

}
