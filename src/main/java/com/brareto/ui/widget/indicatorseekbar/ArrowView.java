/*
 * A fixed-size triangle pointing down, 12 dp wide and 7 dp high, filled with the colour given to
 * setColor. The path is built once in the constructor.
 */
package com.brareto.ui.widget.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class ArrowView extends View {

    private final Paint paint;
    private final Path path;

    private final int arrowWidth = DensityUtil.dp2px(12);
    private final int arrowHeight = DensityUtil.dp2px(7);

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        //start to draw the arrow shape.
        path.moveTo(0, 0);
        // The path runs from top-left to top-right, then to the bottom middle, and closes back to
        // top-left.
        path.lineTo(arrowWidth, 0);
        path.lineTo(arrowWidth / 2f, arrowHeight);
        path.close();
        paint = new Paint();
        paint.setAntiAlias(true);
        // The paint style stays at the default fill, so the triangle is drawn solid.
        paint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always takes the arrow's size.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    void setColor(int bubbleColor) {
        paint.setColor(bubbleColor);
        invalidate();
    }
}
