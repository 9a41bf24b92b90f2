/*
 * Draws a thin white outline of a four-corner shape over content laid out at a fixed template
 * size. onMeasure shrinks the view to the template's aspect ratio and stores the fitting factor in
 * scale, and onDraw applies that factor so corner points given in template pixels line up with the
 * resized view. setTemplateSize must run before measuring, since it does not request a new layout
 * itself.
 */
package com.syriRa.VCore.activity.phantom3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class StickerMaskView extends View {
    /**
     * Four corners as x,y pairs in template pixels; onDraw reads indices 0 to 7, so a non-null
     * array needs at least eight values.
     */
    float[] points = null;

    /**
     * Template-to-view factor written by onMeasure; it stays 1 until a template size is set.
     */
    public float scale = 1f;


    private boolean showBoundingBox = false;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int templateWidth;
    private int templateHeight;

    private final Path path;

    public StickerMaskView(Context context) {
        this(context, null);
    }

    public StickerMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (templateWidth > 0 && templateHeight > 0) {
            // Compares the two aspect ratios without division: template 1080x1920 in 720x1000
            // gives 1,080,000 < 1,382,400, so height limits, scale = 1000/1920 ≈ 0.52 and width =
            // 1000*1080/1920 = 562.
            if (templateWidth * height < width * templateHeight) {
                scale = (float) height / templateHeight;
                width = height * templateWidth / templateHeight;
            } else {
                scale = (float) width / templateWidth;
                height = width * templateHeight / templateWidth;
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until points are set and the box is switched on.
        if (points != null && showBoundingBox) {
            canvas.save();

            // Scaling before building the path keeps the points in template units.
            canvas.scale(scale, scale);
            path.reset();
            path.moveTo(points[0], points[1]);
            path.lineTo(points[2], points[3]);
            path.lineTo(points[4], points[5]);
            path.lineTo(points[6], points[7]);
            path.close();
            canvas.drawPath(path, paint);
            canvas.restore();
        }
    }

    public void setPoints(float[] points) {
        this.points = points;
        invalidate();
    }

    public void setShowBoundingBox(boolean showBoundingBox) {
        this.showBoundingBox = showBoundingBox;
        invalidate();
    }

    public void setTemplateSize(int w, int h) {
        this.templateWidth = w;
        this.templateHeight = h;
    }
}
