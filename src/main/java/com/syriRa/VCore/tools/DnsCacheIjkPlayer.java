/*
 * IjkPlayer variant that sets the format option "dns_cache_clear" to 1 on the native player, which
 * has to happen after super.initPlayer() has created mMediaPlayer.
 */
package com.syriRa.VCore.tools;

import android.content.Context;

import com.dueeeke.videoplayer.player.IjkPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DnsCacheIjkPlayer extends IjkPlayer {
    public DnsCacheIjkPlayer(Context context) {
        super(context);
    }

    @Override
    public void initPlayer() {
        super.initPlayer();
        if (mMediaPlayer != null) {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        }
    }
}
