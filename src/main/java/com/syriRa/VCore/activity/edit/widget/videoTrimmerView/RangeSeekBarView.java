/*
 * Turns touches into a millisecond range over [absoluteMin, absoluteMax] and draws it. Values map
 * linearly to x positions inset by one thumb width on each side, so both thumbs stay fully visible
 * at the ends. ACTION_DOWN picks whichever thumb is nearer the touch. Moves and the final up or
 * cancel shift that thumb through moveThumb, which keeps the gap at least minShootTime, and
 * notifyListener passes the new pair to the listener. onDraw reads the same selectedMin and
 * selectedMax fields, so every change ends in invalidate.
 */
package com.syriRa.VCore.activity.edit.widget.videoTrimmerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two-thumb range bar over a strip of video thumbnails. Values are milliseconds between the
 * absolute minimum and maximum given at construction; the selection can't get shorter than the
 * minimum shoot time. Moves are reported to the OnRangeChangeListener with the MotionEvent action.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {MIN, MAX}

    /** Hears the selected range (ms) while dragging (if enabled) and when a drag ends. */
    public interface OnRangeChangeListener {
        /**
         * pressedThumb is never null here, since every call falls between ACTION_DOWN setting it
         * and the up handler clearing it; action is ACTION_DOWN, ACTION_MOVE or ACTION_UP, with a
         * cancel reported as ACTION_UP.
         */
        void onRangeChanged(RangeSeekBarView rangeSeekBarView, long leftValue, long rightValue, int action,
                            boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    /**
     * Stays 0 until set, which lets the two thumbs meet.
     */
    private long minShootTime;
    private long startTime;
    private long endTime;
    private boolean notifyWhileDragging;
    private OnRangeChangeListener listener;
    private Thumb pressedThumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        // Forces a span of at least 1 ms so the divisions in valueToX and xToValue never divide by
        // zero; for example, min 0 and max 0 become a 0..1 range.
        this.absoluteMax = Math.max(absoluteMax, absoluteMin + 1);
        this.selectedMin = absoluteMin;
        this.selectedMax = this.absoluteMax;
        // Each thumb is 12 dp wide; at density 3 that is 36 px, which is also the track's inset on
        // each side.
        this.thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        // Setters only clamp into the absolute range; unlike a drag, they do not apply
        // minShootTime or keep min below max.
        selectedMin = clamp(value);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = clamp(value);
        invalidate();
    }

    /** The absolute times the selection stands for; kept for the caller's display. */
    public void setStartEndTime(long start, long end) {
        this.startTime = start;
        this.endTime = end;
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    private long clamp(long value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    private float valueToX(long value) {
        // Linear map: with width 1000 px, thumb 36 px and range 0..15000, value 7500 gives 36 +
        // 928 * 0.5 = 500.
        float usable = getWidth() - 2 * thumbWidth;
        return thumbWidth + usable * (value - absoluteMin) / (float) (absoluteMax - absoluteMin);
    }

    private long xToValue(float x) {
        // Inverse of valueToX; usable is kept at least 1 px and the ratio clamped to 0..1, so a
        // touch left of the track gives absoluteMin and one past it gives absoluteMax.
        float usable = Math.max(1f, getWidth() - 2 * thumbWidth);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbWidth) / usable));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float minX = valueToX(selectedMin);
                float maxX = valueToX(selectedMax);
                // Ties go to MIN, so when both thumbs share one x only the min thumb can be
                // grabbed.
                pressedThumb = Math.abs(x - minX) <= Math.abs(x - maxX) ? Thumb.MIN : Thumb.MAX;
                // Keeps ancestor views from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    moveThumb(x);
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a lift: the thumb moves to the last x and the listener gets
            // ACTION_UP.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    moveThumb(x);
                    notifyListener(MotionEvent.ACTION_UP);
                }
                pressedThumb = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        long value = xToValue(x);
        if (pressedThumb == Thumb.MIN) {
            // The min thumb may not come within minShootTime of the max; for example, max 5000,
            // minShootTime 3000 and a drag to 4000 give 2000. The next clamp to absoluteMin wins
            // when selectedMax - minShootTime falls below it, and then the gap can be smaller.
            selectedMin = Math.min(value, selectedMax - minShootTime);
            selectedMin = Math.max(absoluteMin, selectedMin);
        } else {
            selectedMax = Math.max(value, selectedMin + minShootTime);
            selectedMax = Math.min(absoluteMax, selectedMax);
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeChanged(this, selectedMin, selectedMax, action, pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Dims the strip outside the selection; the left thumb sits just left of minX and the
        // right thumb just right of maxX, so both stay outside [minX, maxX].
        canvas.drawRect(0, 0, minX - thumbWidth, h, paint);
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), h, paint);
        paint.setColor(Color.parseColor("#FF3A6F"));
        canvas.drawRect(minX - thumbWidth, 0, minX, h, paint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, h, paint);
        // Top and bottom edges a quarter thumb thick join the two thumbs into a frame.
        float border = thumbWidth / 4;
        canvas.drawRect(minX, 0, maxX, border, paint);
        canvas.drawRect(minX, h - border, maxX, h, paint);
    }
}
