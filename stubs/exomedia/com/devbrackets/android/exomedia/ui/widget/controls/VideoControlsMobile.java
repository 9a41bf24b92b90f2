// Stand-in for ExoMedia's VideoControlsMobile (com.devbrackets.android.exomedia, not served): a bar
// under the video with a play / pause button, the position and a seek bar, kept up to date while
// the video plays (the VideoView tells it when playing starts or stops).
package com.devbrackets.android.exomedia.ui.widget.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.util.Locale;

/**
 * Unlike ExoMedia's own VideoControlsMobile, which hides itself after a delay while the video
 * plays, this bar stays shown the whole time, and it has only the play button, the time and the
 * seek bar.
 */
public class VideoControlsMobile extends LinearLayout {
    private static final long UPDATE_MS = 500;

    private final TextView playButton;
    private final TextView timeText;
    private final SeekBar seekBar;
    private VideoView videoView;
    private boolean tracking;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
            if (videoView != null && videoView.isPlaying()) {
                postDelayed(this, UPDATE_MS);
            }
        }
    };

    public VideoControlsMobile(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setPadding(pad, 0, pad, 0);
        playButton.setOnClickListener(v -> {
            if (videoView == null) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            update();
        });
        addView(playButton);
        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        addView(timeText);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && videoView != null) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        update();
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
        update();
    }

    /** Keeps the bar moving while the video plays. */
    public void onPlayingChanged() {
        removeCallbacks(updater);
        post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    private void update() {
        boolean playing = videoView != null && videoView.isPlaying();
        // The play button shows text labels here, where ExoMedia's controls show play and pause
        // icons.
        playButton.setText(playing ? "暂停" : "播放");
        long position = videoView == null ? 0 : videoView.getCurrentPosition();
        long duration = videoView == null ? 0 : videoView.getDuration();
        timeText.setText(String.format(Locale.US, "%d:%02d / %d:%02d", position / 60000, position / 1000 % 60,
                duration / 60000, duration / 1000 % 60));
        if (!tracking) {
            seekBar.setMax((int) duration);
            seekBar.setProgress((int) position);
        }
    }
}
