package com.syriRa.VCore.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;

/**
 * The app's video players: an IjkVideoView filling the frame, started by path and following the
 * host's pause, resume and destroy.
 */
public class DKBasePlayer extends FrameLayout {

    protected final IjkVideoView videoView;
    private boolean loop;

    public DKBasePlayer(Context context) {
        this(context, null);
    }

    public DKBasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new IjkVideoView(context);
        // R.id.main names the player's content, which a host may recolour (AEDetailFragment).
        videoView.setId(com.syriRa.VCore.R.id.main);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        videoView.setLooping(loop);
    }

    public void setVideoPath(String path) {
        videoView.release();
        videoView.setUrl(path);
        videoView.setLooping(loop);
    }

    public void play() {
        videoView.start();
    }

    public void start() {
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.resume();
    }

    public void onDestroy() {
        videoView.release();
    }

    public boolean onBackPressed() {
        return videoView.onBackPressed();
    }
}
