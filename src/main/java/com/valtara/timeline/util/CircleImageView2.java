/*
 * Draws the image clipped to a circle that sits inside a ring. The clip radius is reduced by
 * borderWidth, and the ring's stroke is centred in the band left outside it, so the ring fills
 * that band exactly.
 */
package com.valtara.timeline.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round image (a colour swatch) with a ring of borderWidth pixels around it.
 */
public class CircleImageView2 extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderWidth;

    public CircleImageView2(Context context) {
        this(context, null);
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The width sets both the clip inset in onDraw and the stroke width.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side: a 100×80 view has its centre at (50,40) and a radius of 40.
        float radius = Math.min(cx, cy);
        clip.reset();
        // With a border of 4, the image circle's radius is 36.
        clip.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        // With zero width no ring is drawn, and the image fills the whole circle.
        if (borderWidth > 0) {
            // The stroke is centred on radius 38, so a 4-pixel stroke covers 36 to 40, which is
            // the band outside the clip.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
