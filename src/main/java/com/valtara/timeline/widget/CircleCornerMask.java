package com.valtara.timeline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over a clip's thumbnails: darkens the trimmed-off parts at both ends (borderLeft and
 * borderRight pixels) and rounds the corners of the kept part.
 */
public class CircleCornerMask extends View {
    private final Paint shadePaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int borderLeft;
    private int borderRight;

    public CircleCornerMask(Context context) {
        this(context, null);
    }

    public CircleCornerMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(Color.parseColor("#99000000"));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.BLACK);
        cornerPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(int borderLeft) {
        this.borderLeft = borderLeft;
        invalidate();
    }

    public int getBorderRight() {
        return borderRight;
    }

    public void setBorderRight(int borderRight) {
        this.borderRight = borderRight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, borderLeft, h, shadePaint);
        canvas.drawRect(w - borderRight, 0, w, h, shadePaint);
        float radius = 4 * getResources().getDisplayMetrics().density;
        float inset = cornerPaint.getStrokeWidth() / 2;
        rect.set(borderLeft - inset, -inset, w - borderRight + inset, h + inset);
        canvas.drawRoundRect(rect, radius + inset, radius + inset, cornerPaint);
    }
}
