/*
 * Turns a horizontal AppCompatSeekBar upright. It swaps width and height when measuring and
 * sizing, and rotates the canvas before the stock drawing. It also maps the touch's vertical
 * position to progress itself. The stock code therefore still lays out and draws a horizontal bar,
 * only along the view's height. The touch handler replaces the stock dragging and calls
 * onSizeChanged again so the thumb follows the new progress.
 */
package com.brareto.changeface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar laid out upright: 0 at the bottom, max at the top; dragging along it sets the
 * progress, which reaches the change listener.
 */
public class FaceVerticalSeekBar extends AppCompatSeekBar {

    public FaceVerticalSeekBar(Context context) {
        super(context);
    }

    public FaceVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceVerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent gets the swapped size, so it places its track and thumb as if the bar were
        // horizontal and as long as this view is tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then reports the result swapped back, so the measured
        // width is the thickness and the height is the length.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and first shifting left by the height maps the horizontal
        // drawing into the upright box: its start lands at the bottom and its end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                // A bar with no room between its paddings would divide by zero, so the touch is
                // taken but ignored.
                if (height > 0) {
                    float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                    // Example: view height 220, paddings 10 and 10, touch at y 60. fromBottom is
                    // 220-10-60 = 150 and 150/200 = 0.75, so max 100 gives progress 75; touches
                    // past either end clamp to 0 or max.
                    int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / height)));
                    setProgress(progress);
                    // The thumb is placed from the (swapped) size, so it is laid out again.
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                }
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, so the bar keeps getting the rest of the gesture.
        return true;
    }
}
