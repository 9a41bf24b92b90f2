/*
 * Fills the largest circle that fits the view, centred, with one colour. It stays transparent
 * until setColor stores a colour and invalidates, which triggers onDraw.
 */
package com.brareto.visualchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundColorView extends View {


    public RoundColorView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    private Paint paint;
    private int color = Color.TRANSPARENT;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // A 100 by 60 view gets radius 30.
        int r = Math.min(this.getWidth(), this.getHeight()) / 2;//圆形的半径

        canvas.drawCircle(this.getWidth() / 2f, this.getHeight() / 2f, r, paint);//圆心的横坐标与纵坐标；半径；画笔
    }

    public void setColor(int i) {
        color = i;
        // Requests a redraw so the new colour shows.
        invalidate();
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
}
