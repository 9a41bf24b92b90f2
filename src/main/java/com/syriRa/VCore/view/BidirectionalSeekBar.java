/*
 * Draws a grey track across the view and a white segment from its centre to a round thumb, with
 * progress -100..100 mapped onto the width so that 0 sits at the centre. Each touch event sets
 * progress from the touch x and reports it to the listener.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar from -100 to 100 whose filled part grows from the middle.
 */
public class BidirectionalSeekBar extends View {

    public interface CallBackListener {
        void currentProgress(int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private CallBackListener listener;

    public BidirectionalSeekBar(Context context) {
        this(context, null);
    }

    public BidirectionalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressCallBackListener(CallBackListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // The clamp means a touch past either edge still gives exactly -100 or 100.
        this.progress = Math.max(-100, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float mid = getWidth() / 2f;
        // Maps progress to x: at width 200, mid is 100, so progress -50 gives x = 100 - 50 = 50.
        float x = mid + progress / 100f * mid;
        paint.setStrokeWidth(6);
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(mid, cy, x, cy, paint);
        canvas.drawCircle(x, cy, getHeight() / 4f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float mid = getWidth() / 2f;
        // The inverse of the drawing map: at width 200, a touch at x 150 gives round(50 / 100 *
        // 100) = 50. Down, move and up events all set and report, so the listener can hear the
        // same value several times.
        setProgress(Math.round((event.getX() - mid) / mid * 100));
        if (listener != null) {
            listener.currentProgress(progress);
        }
        // The event is always consumed, so the move and up events that follow a down also reach
        // this view.
        return true;
    }
}
