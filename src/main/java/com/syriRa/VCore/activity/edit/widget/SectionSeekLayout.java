/*
 * Frame layout holding a horizontal scroll view over a row of thumbnails, with a line drawn over
 * its centre after the children. The row is padded by half the width on each side, so each end of
 * the row can reach the centre line. Every scroll change maps the scroll offset to a fraction of
 * the thumbnail row and reports that fraction of the duration; lifting the finger reports a drag
 * end. setVideoData resets the strip and fills it after layout, either from cover files decoded on
 * the UI thread or from retriever frames grabbed on a worker thread.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A strip of video frames under a fixed centre line. Scrolling the strip seeks: the position under
 * the line, in ms of the video, goes to the SeekListener. Frames come from the given cover files,
 * or from the retriever when there are none.
 */
public class SectionSeekLayout extends FrameLayout {
    /**
     * Number of thumbnails taken from the retriever when no cover files are given.
     */
    private static final int FRAME_COUNT = 10;

    /** Hears the position (ms) under the centre line while scrolling, and the end of a drag. */
    public interface SeekListener {
        void onSeek(long pos);

        void onSeekEnd();
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;
    private SeekListener listener;
    /**
     * Stays 0 until setVideoData; while it is 0, no positions are reported.
     */
    private long durationMs;

    public SectionSeekLayout(Context context) {
        this(context, null);
    }

    public SectionSeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#F50D87"));
        linePaint.setStrokeWidth(6f);
        scrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // Runs for drags and for flings alike, so positions keep coming while a fling
                // settles.
                reportPosition();
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                boolean handled = super.onTouchEvent(ev);
                // Only ACTION_UP reports a drag end; scrolling that continues after the finger
                // lifts still reaches onSeek afterwards.
                if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onSeekEnd();
                }
                return handled;
            }
        };
        scrollView.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnSectionSeekListener(SeekListener listener) {
        this.listener = listener;
    }

    /** Drops the frames shown. */
    public void reset() {
        strip.removeAllViews();
        scrollView.scrollTo(0, 0);
        durationMs = 0;
    }

    /** Shows the frames of a video of the given length; coverPaths may be empty. */
    public void setVideoData(int durationMs, MediaMetadataRetriever retriever, List<String> coverPaths) {
        // Clearing first removes the previous video's thumbnails before new ones are added.
        reset();
        this.durationMs = durationMs;
        // Deferred with post() so that getWidth and getHeight hold laid-out values for the padding
        // and the thumbnail size.
        post(() -> fillStrip(retriever, coverPaths));
    }

    private void fillStrip(MediaMetadataRetriever retriever, List<String> coverPaths) {
        // Falls back to 120 px before layout. Each thumbnail is 9:16: a 160 px tall strip gives 90
        // by 160 thumbnails.
        int h = getHeight() > 0 ? getHeight() : 120;
        int half = getWidth() / 2;
        strip.setPadding(half, 0, half, 0);
        // With cover files, their count sets the number of thumbnails; otherwise 10 dark
        // placeholders wait for retriever frames.
        int count = coverPaths != null && !coverPaths.isEmpty() ? coverPaths.size() : FRAME_COUNT;
        ImageView[] images = new ImageView[count];
        for (int i = 0; i < count; i++) {
            Bitmap frame = null;
            if (coverPaths != null && !coverPaths.isEmpty()) {
                // Covers are decoded on the UI thread; a file that fails to decode leaves its cell
                // dark grey.
                frame = BitmapFactory.decodeFile(coverPaths.get(i));
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.DKGRAY);
            if (frame != null) {
                image.setImageBitmap(frame);
            }
            strip.addView(image, new LinearLayout.LayoutParams(h * 9 / 16, h));
            images[i] = image;
        }
        if ((coverPaths == null || coverPaths.isEmpty()) && retriever != null) {
            long duration = durationMs;
            new Thread(() -> {
                try {
                    for (int i = 0; i < count; i++) {
                        // Frame i is taken at duration·i/count, converted from ms to µs: for 20000
                        // ms and 10 frames, frame 3 comes from 6,000,000 µs, at the nearest sync
                        // frame.
                        Bitmap frame = retriever.getFrameAtTime(duration * 1000L * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Held in a local so the posted runnable updates this iteration's view on
                        // the UI thread.
                        ImageView target = images[i];
                        if (frame != null) {
                            post(() -> target.setImageBitmap(frame));
                        }
                    }
                } catch (RuntimeException ignored) {
                    // the retriever is no longer usable; keep the frames shown so far
                }
            }).start();
        }
    }

    private void reportPosition() {
        // Content width excludes the padding, so scrollX runs from 0 to content. With 10
        // thumbnails of 90 px, a scroll of 450 px is halfway and reports durationMs/2.
        int content = strip.getWidth() - strip.getPaddingLeft() - strip.getPaddingRight();
        if (listener == null || content <= 0 || durationMs <= 0) {
            return;
        }
        float percent = Math.max(0f, Math.min(1f, scrollView.getScrollX() / (float) content));
        listener.onSeek((long) (percent * durationMs));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line stays on top of the thumbnails.
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
    }
}
