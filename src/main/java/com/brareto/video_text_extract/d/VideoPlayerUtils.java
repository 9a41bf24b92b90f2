package com.brareto.video_text_extract.d;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.s1;
import com.google.android.exoplayer2.source.j0;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.source.x;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.q;
import com.google.android.exoplayer2.x0;

import java.io.File;

public class VideoPlayerUtils {

    public static void playFile(Context context, File file, PlayerView playerView) {
        // Release the player already on the view so its resources are freed before setPlayer
        // replaces it.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        // A file URI, unlike playUrl, which parses the path as a remote address.
        Uri uri = Uri.fromFile(file);
        q dataSourceFactory = new q(context);

        s1 player = new s1.b(context)
                .x(new r(dataSourceFactory))
                .w();
        j0 mediaSource = new j0.b(dataSourceFactory).a(x0.b(uri));
        player.B0(new x(mediaSource));
        player.a(true);
        player.prepare();
        playerView.setPlayer(player);
    }

    /**
     * Same flow as playFile, but for a remote path and with its own data source factory.
     */
    public static void playUrl(Context context, String path, PlayerView playerView) {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        Uri uri = Uri.parse(path);
        com.google.android.exoplayer2.upstream.r.b dataSourceFactory = new com.google.android.exoplayer2.upstream.r.b();
        dataSourceFactory.c(true);

        s1 player = new s1.b(context)
                .x(new r(dataSourceFactory))
                .w();
        j0 mediaSource = new j0.b(dataSourceFactory).a(x0.b(uri));
        player.B0(new x(mediaSource));
        player.a(true);
        player.prepare();
        playerView.setPlayer(player);
    }
}
