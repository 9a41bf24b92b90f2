/*
 * A horizontal two-thumb range bar over 0..100, drawn as a track, a highlighted span between the
 * thumbs, and two circles. A touch-down picks the nearer thumb, and later moves drag only that
 * thumb. Each move is clamped so that the low value never passes the high one. The listener hears
 * about every move through moveThumb, on the way from onRangeStart to onRangeConfirmed.
 */
package com.brareto.animation_video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with two thumbs over 0..100: the low thumb stays at or below the high one. Dragging
 * reports onRangeStart, then onRangeChanged on each move, then onRangeConfirmed on release.
 */
public class DoubleSeekBar extends View {

    public interface Listener {
        void onRangeStart();

        void onRangeConfirmed();

        void onRangeChanged(DoubleSeekBar sb, double valueLow, double valueHigh);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius in pixels (8 dp). It also insets the track, so a thumb at 0 or 100 stays fully inside
     * the view.
     */
    private final float thumbRadius;
    private double progressLow = 0;
    private double progressHigh = 100;
    /**
     * Chosen on ACTION_DOWN and kept until the next down; false means the high thumb is being
     * dragged.
     */
    private boolean draggingLow;
    private Listener listener;

    public DoubleSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        trackPaint.setStrokeWidth(3 * density);
        rangePaint.setColor(Color.parseColor("#FFFFC93C"));
        rangePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Clamped against the current high value, so set the bound that moves outward first. With low
     * 10 and high 20, asking for 30..60 as low-then-high leaves low at 20.
     */
    public void setProgressLow(double progressLow) {
        this.progressLow = clamp(progressLow, 0, progressHigh);
        invalidate();
    }

    public void setProgressHigh(double progressHigh) {
        this.progressHigh = clamp(progressHigh, progressLow, 100);
        invalidate();
    }

    public double getProgressLow() {
        return progressLow;
    }

    public double getProgressHigh() {
        return progressHigh;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for three thumb radii of height unless the parent's spec fixes it. Width takes
        // whatever the parent offers.
        int height = resolveSize((int) (thumbRadius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Floored at 1 so that onTouchEvent never divides by zero before the view has a width.
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackLeft());
    }

    private float toX(double progress) {
        // For example, width 300, no padding and radius 8 give trackLeft 8 and width 284, so
        // progress 50 lands at x = 150.
        return (float) (trackLeft() + trackWidth() * progress / 100d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        canvas.drawLine(trackLeft(), cy, trackLeft() + trackWidth(), cy, trackPaint);
        canvas.drawLine(toX(progressLow), cy, toX(progressHigh), cy, rangePaint);
        canvas.drawCircle(toX(progressLow), cy, thumbRadius, thumbPaint);
        canvas.drawCircle(toX(progressHigh), cy, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // A touch past either end of the track still maps to 0 or 100.
        double value = clamp((event.getX() - trackLeft()) * 100d / trackWidth(), 0, 100);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb wins. On a tie, such as both thumbs at 40, a touch at or left
                // of them takes the low thumb and a touch to the right takes the high one, so
                // thumbs stacked together can still be pulled apart.
                draggingLow = Math.abs(value - progressLow) < Math.abs(value - progressHigh)
                        || (Math.abs(value - progressLow) == Math.abs(value - progressHigh)
                        && value <= progressLow);
                if (listener != null) {
                    listener.onRangeStart();
                }
                // The thumb jumps to the touch at once, and that also fires a first
                // onRangeChanged.
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel confirms the range at the last touch position just like a lift does.
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                if (listener != null) {
                    listener.onRangeConfirmed();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(double value) {
        if (draggingLow) {
            progressLow = clamp(value, 0, progressHigh);
        } else {
            progressHigh = clamp(value, progressLow, 100);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, progressLow, progressHigh);
        }
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
