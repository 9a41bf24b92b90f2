/*
 * A FrameLayout that clips its children's drawing to a rounded rectangle with a separate radius at
 * each corner and, when the border width is above zero, strokes a border inset by half that width
 * along the same corners. Radii and border width come from setters that invalidate, or, together
 * with the border colour (white by default), from shape_roundRect_* attributes looked up by name
 * in the app's package at construction. The clip path is rebuilt from the current size on each
 * dispatchDraw.
 */
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Arrays;

/**
 * Stand-in for ShapeOfView's RoundRectView (com.github.florent37.shapeofview, not served): a
 * FrameLayout whose children are clipped to a rectangle with its own radius at each corner, with
 * an optional border. The radii and border come from code or from the optional
 * app:shape_roundRect_* attributes (res/values/stubs_attrs.xml).
 */
public class RoundRectView extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float borderWidthPx;

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String[] names = {"shape_roundRect_topLeftRadius", "shape_roundRect_topRightRadius",
                "shape_roundRect_bottomLeftRadius", "shape_roundRect_bottomRightRadius",
                "shape_roundRect_borderColor", "shape_roundRect_borderWidth"};
        int[][] ids = new int[names.length][];
        int n = 0;
        for (int i = 0; i < names.length; i++) {
            int id = getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (id != 0) {
                ids[n++] = new int[]{id, i};
            }
        }
        if (n == 0) {
            return;
        }
        int[][] sorted = Arrays.copyOf(ids, n);
        Arrays.sort(sorted, (x, y) -> Integer.compare(x[0], y[0]));
        int[] attrIds = new int[n];
        for (int i = 0; i < n; i++) {
            attrIds[i] = sorted[i][0];
        }
        TypedArray a = context.obtainStyledAttributes(attrs, attrIds);
        for (int i = 0; i < n; i++) {
            if (!a.hasValue(i)) {
                continue;
            }
            switch (sorted[i][1]) {
                case 0: topLeftRadius = a.getDimension(i, 0); break;
                case 1: topRightRadius = a.getDimension(i, 0); break;
                case 2: bottomLeftRadius = a.getDimension(i, 0); break;
                case 3: bottomRightRadius = a.getDimension(i, 0); break;
                case 4: borderPaint.setColor(a.getColor(i, Color.WHITE)); break;
                case 5: borderWidthPx = a.getDimension(i, 0); break;
                default: break;
            }
        }
        a.recycle();
    }

    public void setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        invalidate();
    }

    public void setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        invalidate();
    }

    public void setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        invalidate();
    }

    public void setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        invalidate();
    }

    public void setBorderWidthPx(int borderWidthPx) {
        this.borderWidthPx = borderWidthPx;
        invalidate();
    }

    private void updatePath() {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        updatePath();
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidthPx > 0) {
            borderPaint.setStrokeWidth(borderWidthPx);
            float inset = borderWidthPx / 2f;
            rect.inset(inset, inset);
            Path border = new Path();
            border.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
            canvas.drawPath(border, borderPaint);
        }
    }
}
