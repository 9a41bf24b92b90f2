/*
 * Maps a thumb drag on a fixed-width range bar and a horizontal scroll of the thumbnail strip into
 * start and end times in the video. The bar covers visibleDurationMs over
 * TrimmerUtils.timelineWidth pixels, and scrolling the strip adds scrollStartMs as an offset.
 * onRangeMoved recomputes selectedStartMs and selectedEndMs from both. Those two fields drive the
 * preview: playback seeks to the start, and loopCheck jumps back there once the end is passed.
 * loadVideo must run first; refreshCutRange rebuilds the bar and strip, and release stops
 * callbacks and frees the thumbnails.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.Serializable;

/**
 * Picks the part of a video to keep: a preview on top, and below it a strip of thumbnails with a
 * two-thumb range bar. The bar's full width stands for TrimmerUtils.maxDurationMs (or the whole
 * video when shorter); a longer video scrolls under the bar. The preview loops over the
 * selection.
 */
public class VideoTrimmerView extends FrameLayout {

    /** The part of a video to cut, and where the result goes. */
    public static class VideoCutInfo implements Serializable {
        private final String inputFile;
        private final String outputFile;
        private final long startMs;
        private final long endMs;
        private final Rect cropRect;
        private final int rotation;

        /**
         * cropRect and rotation are stored as given; getCutVideoInfo passes null and 0.
         */
        public VideoCutInfo(String inputFile, String outputFile, long startMs, long endMs, Rect cropRect, int rotation) {
            this.inputFile = inputFile;
            this.outputFile = outputFile;
            this.startMs = startMs;
            this.endMs = endMs;
            this.cropRect = cropRect;
            this.rotation = rotation;
        }

        public String getInputFile() {
            return inputFile;
        }

        public String getOutputFile() {
            return outputFile;
        }

        public long getStartMs() {
            return startMs;
        }

        public long getEndMs() {
            return endMs;
        }
    }

    /**
     * Poll interval for loopCheck; the preview may run up to this long past the selection end
     * before it jumps back.
     */
    private static final long LOOP_CHECK_MS = 100;

    private final VideoView videoView;
    private final FrameLayout timeline;
    private final RecyclerView thumbList;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RangeSeekBarView rangeSeekBar;
    private ThumbAdapter thumbAdapter;
    private String videoPath;
    private Uri videoUri;
    /**
     * Length of the whole video in ms, or 0 when it could not be read.
     */
    private long durationMs;
    /**
     * The span that the full width of the range bar stands for.
     */
    private long visibleDurationMs;
    /**
     * Video time at the bar's left edge, derived from how far the strip has scrolled.
     */
    private long scrollStartMs;
    private long selectedStartMs;
    private long selectedEndMs;
    /**
     * Derived so that timelineWidth pixels equal visibleDurationMs.
     */
    private float msPerPixel;
    /**
     * Kept by adding each scroll dx; refreshCutRange resets it to 0 together with
     * scrollToPosition(0).
     */
    private int scrolledPixels;
    private boolean isLoading;
    private boolean restoreState;
    /**
     * Bumped on every thumbnail load and on release; frames from an older load see a different
     * value and are dropped.
     */
    private int loadGeneration;

    private final Runnable loopCheck = new Runnable() {
        @Override
        public void run() {
            // Runs every LOOP_CHECK_MS from startPlayback until pausePlayback or release removes
            // it, and keeps rescheduling even while nothing plays.
            if (videoView.isPlaying() && videoView.getCurrentPosition() >= selectedEndMs) {
                videoView.seekTo((int) selectedStartMs);
            }
            handler.postDelayed(this, LOOP_CHECK_MS);
        }
    };

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout preview = new FrameLayout(context);
        // The preview takes all height left over by the 50 dp timeline.
        column.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        videoView = new VideoView(context);
        preview.addView(videoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        preview.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        });

        timeline = new FrameLayout(context);
        column.addView(timeline, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(50)));
        thumbList = new RecyclerView(context);
        thumbList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        timeline.addView(thumbList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // For example, at msPerPixel 50 a scroll total of 200 px puts the bar's left edge
                // at 10000 ms.
                scrolledPixels += dx;
                scrollStartMs = Math.max(0, (long) (scrolledPixels * msPerPixel));
                // Recomputes the selection without seeking the preview.
                onRangeMoved(false);
            }
        });
    }

    /** Shows the video and builds its thumbnail strip; getIsLoading is true until that is done. */
    public void loadVideo(Uri uri) {
        videoUri = uri;
        // Uris with the file scheme or with no scheme already hold a filesystem path; others go
        // through FileUtils2.getPath before readDuration opens the path.
        videoPath = "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : FileUtils2.getPath(getContext(), uri);
        durationMs = readDuration(videoPath);
        videoView.setVideoURI(uri);
        // Once the player is ready, it shows the first frame of the selection.
        videoView.setOnPreparedListener(mp -> videoView.seekTo((int) selectedStartMs));
        // At the end of the file playback starts again, and startPlayback seeks back to the
        // selection start because the position is outside the selection.
        videoView.setOnCompletionListener(mp -> startPlayback());
        refreshCutRange();
    }

    /** Lays the range bar and thumbnails out again for the current TrimmerUtils limits. */
    public void refreshCutRange() {
        // There is nothing to lay out before loadVideo.
        if (videoUri == null) {
            return;
        }
        // For example, a 90 s video with maxDurationMs 15000 gives 15000, and a 10 s video gives
        // 10000. A result of zero or below falls back to the whole video.
        visibleDurationMs = Math.min(durationMs, TrimmerUtils.maxDurationMs);
        if (visibleDurationMs <= 0) {
            visibleDurationMs = durationMs;
        }
        int thumbCount = TrimmerUtils.thumbCount;
        if (durationMs > visibleDurationMs) {
            // A longer video gets more thumbnails, so each still covers the same time: thumbCount
            // 10 with 90 s over 15 s gives 60.
            thumbCount = (int) Math.ceil(TrimmerUtils.thumbCount * durationMs / (double) visibleDurationMs);
        }
        // For example, 15000 ms over a 300 px timeline gives 50 ms per pixel.
        msPerPixel = visibleDurationMs / (float) TrimmerUtils.timelineWidth;
        // Scroll state starts over with the list at its first item, so the selection begins at 0.
        scrolledPixels = 0;
        scrollStartMs = 0;
        thumbList.scrollToPosition(0);

        if (thumbAdapter != null) {
            // Old bitmaps are cleared before a new adapter replaces the old one.
            thumbAdapter.clearBitmaps();
        }
        thumbAdapter = new ThumbAdapter(getContext());
        // Removing every decoration first keeps spacing from piling up when this runs again.
        while (thumbList.getItemDecorationCount() > 0) {
            thumbList.removeItemDecorationAt(0);
        }
        thumbList.addItemDecoration(new ThumbSpacingDecoration(TrimmerUtils.sidePadding, thumbCount));
        thumbList.setAdapter(thumbAdapter);

        if (rangeSeekBar != null) {
            timeline.removeView(rangeSeekBar);
        }
        // A new bar is built each time, so the selection goes back to the full visible span
        // 0..visibleDurationMs.
        rangeSeekBar = new RangeSeekBarView(getContext(), 0, visibleDurationMs);
        // The shortest cut can't exceed what the bar shows.
        rangeSeekBar.setMinShootTime(Math.min(TrimmerUtils.minCutMs, visibleDurationMs));
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener((view, left, right, action, isMin, thumb) -> {
            // Every callback updates the selection; only ACTION_UP seeks the preview to the start,
            // while moves show the frame under the dragged thumb.
            onRangeMoved(action == MotionEvent.ACTION_UP);
            if (action == MotionEvent.ACTION_MOVE) {
                videoView.seekTo((int) (thumb == RangeSeekBarView.Thumb.MIN ? selectedStartMs : selectedEndMs));
            }
        });
        // The bar is one 12 dp thumb wider than the timeline on each side and shifted left by one
        // thumb, so its track lines up with the strip starting at sidePadding; this matches the 12
        // dp thumbWidth that RangeSeekBarView uses.
        int seekThumb = DensityUtils.dp2px(12);
        LayoutParams lp = new LayoutParams(TrimmerUtils.timelineWidth + 2 * seekThumb, LayoutParams.MATCH_PARENT);
        lp.leftMargin = TrimmerUtils.sidePadding - seekThumb;
        timeline.addView(rangeSeekBar, lp);
        // Sets the selection from the new bar before any frame arrives.
        onRangeMoved(false);

        isLoading = true;
        // Each load captures its own generation; release and the next load bump loadGeneration, so
        // late frames are ignored.
        final int generation = ++loadGeneration;
        final int count = thumbCount;
        // Each frame is posted to the main thread before it touches the adapter or isLoading.
        TrimmerUtils.loadThumbnails(getContext(), videoUri, count, 0, durationMs, (Bitmap frame, Integer index) ->
                handler.post(() -> {
                    if (generation != loadGeneration) {
                        return;
                    }
                    if (frame != null) {
                        thumbAdapter.addBitmap(frame);
                    }
                    // Loading ends when the frame at index count - 1 arrives, even if that frame
                    // is null.
                    if (index >= count - 1) {
                        isLoading = false;
                    }
                }));
    }

    private void onRangeMoved(boolean seek) {
        if (rangeSeekBar == null) {
            return;
        }
        // Bar values are offsets within the visible span; adding the scroll offset gives video
        // times, capped at the video length. For example, scrollStartMs 10000 and a bar range of
        // 2000..8000 give 12000..18000.
        selectedStartMs = Math.min(durationMs, scrollStartMs + rangeSeekBar.getSelectedMinValue());
        selectedEndMs = Math.min(durationMs, scrollStartMs + rangeSeekBar.getSelectedMaxValue());
        rangeSeekBar.setStartEndTime(selectedStartMs, selectedEndMs);
        if (seek) {
            videoView.seekTo((int) selectedStartMs);
        }
    }

    /**
     * Returns 0 for an empty path, a missing duration or any read or parse failure, since a
     * NumberFormatException is also a RuntimeException.
     */
    private static long readDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The selected part of the video; the output path is chosen by whoever cuts it. */
    public VideoCutInfo getCutVideoInfo() {
        // Output path, crop and rotation are left as null, null and 0 for the caller to fill.
        return new VideoCutInfo(videoPath, null, selectedStartMs, selectedEndMs, null, 0);
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    public void startPlayback() {
        // Seeks only when the position is outside [start, end), so resuming inside the selection
        // keeps its place.
        if (videoView.getCurrentPosition() < selectedStartMs || videoView.getCurrentPosition() >= selectedEndMs) {
            videoView.seekTo((int) selectedStartMs);
        }
        videoView.start();
        // Removing before posting leaves one loopCheck in the queue, however often start is
        // called.
        handler.removeCallbacks(loopCheck);
        handler.post(loopCheck);
    }

    public void pausePlayback() {
        handler.removeCallbacks(loopCheck);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void pause() {
        pausePlayback();
    }

    /** When set, the preview goes back to the start of the selection when shown again. */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Acts once per setRestoreState(true), because the flag is cleared the first time the
        // window becomes visible.
        if (visibility == View.VISIBLE && restoreState) {
            restoreState = false;
            videoView.seekTo((int) selectedStartMs);
        }
    }

    public void release() {
        // Invalidates pending thumbnail frames, then drops loopCheck and any posted frame handlers
        // on this handler.
        loadGeneration++;
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        if (thumbAdapter != null) {
            thumbAdapter.clearBitmaps();
        }
    }
}
