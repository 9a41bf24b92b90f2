/*
 * Lays the script out with a StaticLayout as wide as the padded view and draws it shifted up by
 * offset. A Runnable posted on each animation frame adds speed to offset and posts itself again.
 * It stops when offset reaches the layout's height, then calls the listener with true. Start and
 * pause only set the flag and post or remove that Runnable, and the other control methods forward
 * to them. Changing the text or the text size drops the layout, so the next draw builds it again.
 */
package com.brareto.libretto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The teleprompter text: the script drawn as one column that scrolls upwards by speed pixels a
 * frame while scrolling. When the last line has passed the top, scrolling stops and the listener
 * hears true; a tap tells the listener whether the text was scrolling.
 */
public class ScrollTextView extends View {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    /**
     * Built lazily in onDraw; null means it must be rebuilt from the current text and paint.
     */
    private StaticLayout layout;
    /**
     * How many pixels the text is moved up; 0 shows the first line at the top padding.
     */
    private float offset;
    private float speed = 1f;
    private boolean scrolling;
    private OnTopTopicClickListener listener;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            offset += speed;
            // With a layout 1200 pixels tall and speed 2, scrolling ends after 600 frames at
            // offset 1200, when the whole text has left the top. Before the first draw the layout
            // is null, so the offset grows without a stop.
            if (layout != null && offset >= layout.getHeight()) {
                offset = layout.getHeight();
                scrolling = false;
                if (listener != null) {
                    listener.onTopTopic(true);
                }
            } else {
                // Only a frame that did not finish posts the next one, so the loop runs once per
                // frame and ends itself.
                postOnAnimation(this);
            }
            invalidate();
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
        // A tap reports whether the text was scrolling at that moment; the view itself neither
        // starts nor stops on it.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onTopTopic(scrolling);
            }
        });
    }

    public void setScrollText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        invalidate();
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        layout = null;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Pixels moved per frame. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setScrolling(boolean scrolling) {
        if (scrolling) {
            startScroll();
        } else {
            pauseScroll();
        }
    }

    public boolean getScrollState() {
        return scrolling;
    }

    public void startScroll() {
        // A second start while running is ignored.
        if (scrolling) {
            return;
        }
        scrolling = true;
        // Removing before posting keeps at most one frame callback queued, so the text never moves
        // twice per frame.
        removeCallbacks(frame);
        postOnAnimation(frame);
    }

    public void resumeScroll() {
        startScroll();
    }

    public void pauseScroll() {
        scrolling = false;
        removeCallbacks(frame);
    }

    public void stopScroll() {
        pauseScroll();
    }

    public void scrollToTop() {
        // Only the position is reset; a running scroll keeps going from the top.
        offset = 0;
        invalidate();
    }

    public void backToTop() {
        scrollToTop();
    }

    public void setOnTopTopicClickListener(OnTopTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued frame so it does not keep running on a detached view.
        pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        // Also rebuilt when the width changes, since the line breaks depend on it.
        if (layout == null || layout.getWidth() != width) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() - offset);
        layout.draw(canvas);
        canvas.restore();
    }

    public interface OnTopTopicClickListener {
        void onTopTopic(boolean topTopic);
    }
}
