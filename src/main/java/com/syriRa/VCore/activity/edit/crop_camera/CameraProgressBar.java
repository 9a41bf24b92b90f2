/*
 * Fills a rectangle from the left edge whose width is the fraction progress/maxProgress of the
 * view's width. Both setters clamp their input and request a redraw.
 */
package com.syriRa.VCore.activity.edit.crop_camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin bar showing how much of the longest allowed recording is used.
 */
public class CameraProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progress;

    public CameraProgressBar(Context context) {
        this(context, null);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#F50D87"));
    }

    public void setMaxProgress(int maxProgress) {
        // Kept at 1 or more so that the division in onDraw never divides by zero.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into the range 0 to maxProgress, using the maximum as it stands at this call.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The float division keeps the fraction; with integer division it would be 0 until full.
        // For example, max 100, progress 25 and a width of 800 fill 200 px.
        canvas.drawRect(0, 0, getWidth() * (progress / (float) maxProgress), getHeight(), paint);
    }
}
