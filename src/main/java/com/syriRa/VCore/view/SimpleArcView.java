/*
 * Draws a filled pie wedge that starts at twelve o'clock and sweeps clockwise by progress times
 * 360 degrees, inside the largest circle centred in the view; onLayout supplies the centre and
 * setProgress triggers the redraw.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SimpleArcView extends View {

    private Paint paint;
    private int cneterX, centerY;
    private float progress;//百分比

    public SimpleArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SimpleArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(0xFFF80E86);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int realRadius = 0;

        // The radius is the smaller half-dimension so the circle fits: a 200x100 view gives centre
        // (100,50), radius 50 and bounds 50,0,150,100.
        if (centerY < cneterX) {//高度<宽度
            realRadius = centerY;
        } else {
            realRadius = cneterX;
        }
        RectF rectF = new RectF(cneterX - realRadius,
                centerY - realRadius,
                cneterX + realRadius,
                centerY + realRadius);
        // Progress is a fraction, so 0.25 sweeps 90 degrees; passing true for useCenter closes the
        // arc into a wedge.
        canvas.drawArc(rectF, -90, progress * 360, true, paint);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        centerY = (b - t) / 2;
        cneterX = (r - l) / 2;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
