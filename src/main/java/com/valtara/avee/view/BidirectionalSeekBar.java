/*
 * Draws a track, the stretch from zero to the thumb, and the thumb itself, all placed by xOf.
 * Touches map back to progress by the inverse of xOf, rounded to whole steps. setProgress keeps
 * progress within -max..+max, and the listener hears only changes made by dragging, not calls to
 * setProgress.
 */
package com.valtara.avee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar whose zero is in the middle: progress runs from -max to +max, and the part between
 * zero and the thumb is highlighted. Dragging reports the new progress.
 */
public class BidirectionalSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(float progress);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private float progress;
    private OnProgressChangeListener listener;

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFF555555);
        activePaint.setColor(0xFFFFC107);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMaxProgress(int max) {
        // Max is at least 1, which keeps the divisions by 2 * max nonzero, and the current
        // progress is clamped to the new range.
        maxProgress = Math.max(1, max);
        setProgress(progress);
    }

    public void setProgress(float value) {
        progress = Math.max(-maxProgress, Math.min(maxProgress, value));
        invalidate();
    }


    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private float thumbRadius() {
        // The thumb radius is 12 dp, or half the height when the view is lower than that.
        return Math.min(getHeight() / 2f, 12 * getResources().getDisplayMetrics().density);
    }

    /** The x of a progress value: -max at the left end, +max at the right end. */
    private float xOf(float value) {
        float r = thumbRadius();
        // With width 200, radius 10 and max 100, progress 0 lands at 10 + 100 / 200 * 180 = 100,
        // the middle.
        return r + (value + maxProgress) / (2f * maxProgress) * (getWidth() - 2 * r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = Math.max(2f, thumbRadius() / 4);
        float r = thumbRadius();
        canvas.drawRect(r, cy - half, getWidth() - r, cy + half, trackPaint);
        float zero = xOf(0), thumb = xOf(progress);
        canvas.drawRect(Math.min(zero, thumb), cy - half, Math.max(zero, thumb), cy + half, activePaint);
        canvas.drawCircle(thumb, cy, r, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A view no wider than the thumb has no track, and the mapping below would divide by zero
        // or by a negative span.
        if (!isEnabled() || getWidth() <= 2 * thumbRadius()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The parent may not steal the gesture while dragging; lifting the finger gives it
                // back.
                getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
                float r = thumbRadius();
                // This is the inverse of xOf: with width 200, radius 10 and max 100, x 55 gives
                // fraction 0.25 and value -50.
                float fraction = (event.getX() - r) / (getWidth() - 2 * r);
                float value = Math.round(fraction * 2 * maxProgress - maxProgress);
                value = Math.max(-maxProgress, Math.min(maxProgress, value));
                // The listener fires only when the rounded value moves, so small moves within one
                // step stay silent.
                if (value != progress) {
                    setProgress(value);
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
