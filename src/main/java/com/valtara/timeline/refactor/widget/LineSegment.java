/*
 * Draws an open bracket: a line along the bottom edge between points inset 20 dp from each side,
 * with a 20 dp upright at each end. Both constructors set the same antialiased 5 px red stroke,
 * which setColor can replace.
 */
package com.valtara.timeline.refactor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.util.DensityUtil;

public class LineSegment extends View {
    private Paint paint = new Paint();

    public LineSegment(Context context) {
        super(context);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#ff0000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same 20 dp value insets the bottom line and sets the height of both uprights.
        int padding = DensityUtil.dp2px(20.0F);
        canvas.drawLine(padding, getHeight() - padding, padding, getHeight(), paint);
        canvas.drawLine(padding, getHeight(), getWidth() - padding, getHeight(), paint);
        canvas.drawLine(getWidth() - padding, getHeight(), getWidth() - padding, getHeight() - padding, paint);
    }

    /**
     * Only changes the paint; the new color appears at this view's next redraw.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    public LineSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.parseColor("#ff0000"));
    }
}
