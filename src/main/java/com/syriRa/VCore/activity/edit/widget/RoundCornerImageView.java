/*
 * Image view that clips its own content to a rounded rectangle. The rectangle is rebuilt on every
 * draw from the current width, height and radius, so size changes need no extra handling.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to a rectangle with round corners (5dp unless set).
 */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 5dp in pixels: on a density-3 screen that is 15 px.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes pixels, not dp; the new value applies from the next draw.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Only content drawn in onDraw is clipped; the background is drawn earlier by View.draw
        // and keeps square corners. restoreToCount removes the clip afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
