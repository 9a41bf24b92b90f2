package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over a track's length with a handle the user drags to where the music should start; the
 * callback hears the start as a fraction (0..1) of the length when the handle is let go.
 */
public class StartPointView extends View {

    public interface StartPointCallBack {
        void startPoint(float startPoint);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StartPointCallBack callBack;
    /**
     * The track's length in seconds; with no length the handle does not move.
     */
    private long length;
    private float fraction;

    public StartPointView(Context context) {
        this(context, null);
    }

    public StartPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#66FFFFFF"));
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.parseColor("#FFFF4A6A"));
    }

    public void setLength(long length) {
        this.length = length;
        fraction = 0;
        invalidate();
    }

    public void setCallBack(StartPointCallBack callBack) {
        this.callBack = callBack;
    }

    private float radius() {
        return getHeight() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        canvas.drawLine(r, cy, getWidth() - r, cy, trackPaint);
        canvas.drawCircle(r + fraction * (getWidth() - 2 * r), cy, r, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (length <= 0 || getWidth() <= 2 * radius()) {
            return false;
        }
        float r = radius();
        fraction = Math.max(0, Math.min(1, (event.getX() - r) / (getWidth() - 2 * r)));
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && callBack != null) {
            callBack.startPoint(fraction);
        }
        return true;
    }
}
