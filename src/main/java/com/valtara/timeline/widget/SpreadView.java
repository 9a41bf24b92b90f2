package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ripple around the record button while recording: circles that spread out from the centre
 * and fade.
 */
public class SpreadView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far the first ring has spread, 0..1.
     */
    private float radius;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFFF4A6A"));
    }

    public void reSetRadius() {
        radius = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            float r = (radius + i / (float) RINGS) % 1f;
            paint.setAlpha((int) (120 * (1 - r)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * r, paint);
        }
        if (getVisibility() == VISIBLE) {
            radius = (radius + 0.01f) % 1f;
            postInvalidateDelayed(16);
        }
    }
}
