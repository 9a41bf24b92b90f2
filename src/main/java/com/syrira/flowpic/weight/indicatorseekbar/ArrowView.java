/*
 * Draws a filled triangle 12 dp wide and 7 dp tall with its point at the bottom centre, and always
 * measures itself at exactly that size; setColor repaints it in a new fill color.
 */
package com.syrira.flowpic.weight.indicatorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brareto.utils_standard.util.DensityUtil;

public class ArrowView extends View {

    private final int arrowWidth;
    private final int arrowHeight;
    private final Paint arrowPaint;
    private final Path arrowPath;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs, so layout params such as match_parent do not change the
        // arrow's size.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }

    void setColor(int color) {
        arrowPaint.setColor(color);
        invalidate();
    }

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowWidth = DensityUtil.dp2px(12.0F);
        arrowHeight = DensityUtil.dp2px(7.0F);
        arrowPath = new Path();
        // The path is built once: top-left corner, top-right corner, then the tip at half the
        // width on the bottom edge.
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(arrowWidth, 0);
        arrowPath.lineTo(arrowWidth / 2f, arrowHeight);
        arrowPath.close();
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStrokeWidth(1f);
    }
}
