/*
 * Lets the user choose a start and end with two seek bars spanning the whole video, previews the
 * choice in a VideoView and shows a strip of frames from VideoFrameExtractor. On confirm, the
 * length is checked against the caller's bounds, FFmpeg copies that span into a cache file on an
 * io thread, and the outcome is handed back on the UI thread. Both bars share one listener, so
 * moving either updates the label and seeks the preview.
 */
package com.brareto.video_trim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.brareto.utils_standard.util.ToastUtils2;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;

/**
 * Trims a video: extras "videoPath", "minTime" and "maxTime" (ms); the chosen range is cut into a
 * new file whose path is returned as "trimVideoPath".
 */
public class VideoTrimActivity extends AppCompatActivity {

    private String videoPath;
    /**
     * Bounds in milliseconds on the length of the chosen span, not on positions; checked only when
     * confirming.
     */
    private long minTime;
    private long maxTime;
    /**
     * Video length in ms, used as the max of both seek bars.
     */
    private long duration;
    private VideoView videoView;
    private SeekBar startBar;
    private SeekBar endBar;
    private TextView rangeText;
    private LinearLayout frameList;
    private View confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_trim_act_video_trim);
        videoPath = getIntent().getStringExtra("videoPath");
        // Read with getIntExtra, so callers must put these as int extras.
        minTime = getIntent().getIntExtra("minTime", 0);
        maxTime = getIntent().getIntExtra("maxTime", (int) VideoFrameExtractor.maxDurationMs);
        // A missing extra or a path that is not a regular file ends the screen before any view is
        // looked up.
        if (videoPath == null || !new File(videoPath).isFile()) {
            ToastUtils2.showError("视频文件不存在");
            finish();
            return;
        }
        duration = readDuration(videoPath);
        videoView = findViewById(R.id.videoView);
        startBar = findViewById(R.id.sb_start);
        endBar = findViewById(R.id.sb_end);
        rangeText = findViewById(R.id.tv_range);
        frameList = findViewById(R.id.ll_frames);
        confirmButton = findViewById(R.id.tv_confirm);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        confirmButton.setOnClickListener(v -> onConfirmClick());

        // Progress units are milliseconds; e.g. a 12.5 s video gives both bars a max of 12500.
        startBar.setMax((int) duration);
        endBar.setMax((int) duration);
        // The start bar stays at 0 and the end bar begins at maxTime or the video's end, whichever
        // is earlier; e.g. a 90 s video with maxTime 60000 opens at 0.0s - 60.0s.
        endBar.setProgress((int) Math.min(duration, maxTime));
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showRange();
                // Only user drags seek the preview; programmatic setProgress calls just refresh
                // the label.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        // Fills the label once, since setting the listener does not fire it for the progress
        // already set.
        showRange();

        videoView.setVideoPath(videoPath);
        videoView.start();
        // Each decoded frame is posted through runOnUiThread before addFrame creates its view, so
        // the callback may arrive on any thread.
        VideoFrameExtractor.extractFrames(this, Uri.fromFile(new File(videoPath)), VideoFrameExtractor.columnCount,
                0, duration, (frame, index) -> runOnUiThread(() -> addFrame(frame)));
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds a decimal string of milliseconds; an absent key, an
            // unparsable value or an unreadable file all give
            // VideoFrameExtractor.defaultDurationMs.
            return value == null ? VideoFrameExtractor.defaultDurationMs : Long.parseLong(value);
        } catch (RuntimeException e) {
            return VideoFrameExtractor.defaultDurationMs;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void addFrame(Bitmap frame) {
        // Frames can still arrive after finish(); they are dropped instead of being added to a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(frame);
        // Each thumbnail gets an equal share of the content width; e.g. 1000 px over 10 columns
        // gives 100 px, and integer division drops any remainder.
        int width = VideoFrameExtractor.contentWidth / VideoFrameExtractor.columnCount;
        frameList.addView(imageView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void showRange() {
        rangeText.setText(String.format(Locale.US, "%.1fs - %.1fs", startBar.getProgress() / 1000f,
                endBar.getProgress() / 1000f));
    }

    private void onConfirmClick() {
        long start = startBar.getProgress();
        // The bars are independent, so an end before the start gives a negative length, which the
        // next check rejects whenever minTime is not negative.
        long length = endBar.getProgress() - start;
        if (length < minTime) {
            ToastUtils2.showWarning(String.format(Locale.US, "视频不能短于%.1f秒", minTime / 1000f));
            return;
        }
        if (length > maxTime) {
            ToastUtils2.showWarning(String.format(Locale.US, "视频不能长于%.1f秒", maxTime / 1000f));
            return;
        }
        // The button stays disabled until onTrimFinished, so a second tap cannot start another
        // FFmpeg run.
        videoView.pause();
        confirmButton.setEnabled(false);
        File dir = new File(getCacheDir(), "video_trim");
        dir.mkdirs();
        // A millisecond timestamp name gives each trim its own file in the cache's video_trim
        // folder.
        File output = new File(dir, System.currentTimeMillis() + ".mp4");
        // Arguments are joined with &&& and split on it by FFmpeg.execute, so a path containing
        // spaces stays one argument; -ss before -i seeks the input, -t limits the length and -c
        // copy keeps the streams as they are. E.g. start 1500 ms and length 4000 ms give -ss 1.500
        // and -t 4.000.
        String command = String.format(Locale.US, "-ss&&&%.3f&&&-i&&&%s&&&-t&&&%.3f&&&-c&&&copy&&&-y&&&%s",
                start / 1000f, videoPath, length / 1000f, output.getAbsolutePath());
        Schedulers.io().scheduleDirect(() -> {
            int rc = FFmpeg.execute(command, "&&&");
            // Success needs both return code 0 and a non-empty output file; anything else passes
            // null and shows the error toast.
            runOnUiThread(() -> onTrimFinished(rc == 0 && output.length() > 0 ? output : null));
        });
    }

    private void onTrimFinished(File output) {
        // Re-enabled on both outcomes so a failed trim can be retried.
        confirmButton.setEnabled(true);
        if (output == null) {
            ToastUtils2.showError("视频剪辑失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("trimVideoPath", output.getAbsolutePath()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is still null when onCreate returned early for a missing file.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
