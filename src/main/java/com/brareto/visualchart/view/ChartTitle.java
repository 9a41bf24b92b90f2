/*
 * Draws one line of outlined text right-aligned at (x, y). The fill is drawn first and the stroke
 * over it, so the outline stays on top. The caller sets position, text, colours and size through
 * setters before draw, and a null text draws nothing.
 */
package com.brareto.visualchart.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ChartTitle {
    private int x;
    private int y;
    private String text;

    private Paint fillPaint;
    private Paint strokePaint;

    public ChartTitle() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Paint.Align.RIGHT);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextSize(80);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextAlign(Paint.Align.RIGHT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(80);
    }

    public void draw(Canvas canvas) {
        if (text == null) return;

        canvas.drawText(text, x, y, fillPaint);
        // The outline is drawn after the fill so it is not covered.
        canvas.drawText(text, x, y, strokePaint);
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStrokeColor(int color) {
        // The stroke width is set only here, so until a stroke colour is given the outline uses
        // the paint's default width.
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(color);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        // 50 is added to the requested size, so 30 gives 80, the constructor's default.
        fillPaint.setTextSize(textSize + 50);
        strokePaint.setTextSize(textSize + 50);
    }
}
