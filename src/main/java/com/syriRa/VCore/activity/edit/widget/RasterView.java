package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid ("raster") laid over the drawing area as a guide. Its line alpha (0-255) and the number of
 * cells across (size) are set by the raster dialog.
 */
public class RasterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineAlpha = 255;
    private int size = 7;

    public RasterView(Context context) {
        this(context, null);
    }

    public RasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /** Line alpha, 0 (hidden) to 255 (opaque). */
    public void setAlpha(int alpha) {
        lineAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    /** Number of cells across the width; rows use the same cell size. */
    public void setCalculationParams(int size) {
        this.size = Math.max(1, size);
        invalidate();
    }

    public void setAlphaAndSize(int alpha, int size) {
        setAlpha(alpha);
        setCalculationParams(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        paint.setAlpha(lineAlpha);
        float cell = w / (float) size;
        for (float x = cell; x < w; x += cell) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (float y = cell; y < h; y += cell) {
            canvas.drawLine(0, y, w, y, paint);
        }
    }
}
