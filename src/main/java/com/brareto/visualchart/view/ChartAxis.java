/*
 * Draws the value axis above the bars: from the current maximum it picks a round tick step from
 * the leading digit, then draws one label and one vertical gridline per multiple of that step.
 * Ticks are scaled into the width less a 160-pixel margin on each side. setValue and setTheme are
 * called before draw each frame, and a value of zero draws nothing.
 */
package com.brareto.visualchart.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ChartAxis {
    private int width;
    private int value;

    private Paint textPaint;
    private Paint linePaint;

    public ChartAxis(int width) {
        this.width = width;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(30);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
    }

    public void draw(Canvas canvas) {
        if (value == 0) return;

        int length = Integer.toString(value).length();
        int firstDigit = Integer.parseInt(Integer.toString(value).substring(0, 1));
        // low is the leading digit followed by zeros, for example 3456 gives length 4, firstDigit
        // 3 and low 3000.
        int low = (int) (firstDigit * Math.pow(10, length - 1));

        // tick interval derived from the leading digit
        int valueInterval = firstDigit >= 5 ? (int) (low / 2.5) : (low / 2);
        // For a one-digit value such as 1, low is 1 and low / 2 is 0, so the floor of 1 keeps the
        // division below from dividing by zero.
        valueInterval = Math.max(valueInterval, 1);

        // Tracing 3456: the step is 3000 / 2 = 1500, intervalN is 2, and ticks fall at 0, 1500 and
        // 3000.
        int intervalN = (value / valueInterval);

        canvas.save();
        canvas.translate(160, 0);

        int linkWidth = width - 320;
        int lastShowValue = -1;

        for (int n = 0; n < intervalN + 1; n++) {
            // This local shadows the field: it is the tick value, while this.value below is the
            // axis maximum.
            int value = valueInterval * n;
            // The long cast keeps linkWidth times the tick value from overflowing int before the
            // division.
            int x = (int) ((long) linkWidth * value / this.value);

            // Values arrive in hundredths, so labels show whole units.
            int showValue = value / 100;
            // Ticks after the first whose label rounds to 0, and repeats of the previous label,
            // are skipped when the step is under 100.
            if (n != 0 && showValue == 0) continue;
            if (showValue == lastShowValue) continue;

            lastShowValue = showValue;
            canvas.drawText(Integer.toString(showValue), x, 50, textPaint);
            canvas.drawLine(x, 80, x, canvas.getHeight() - 50, linePaint);
        }

        canvas.restore();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTheme(int theme) {
        int color = Color.WHITE;
        if (theme == 1) {
            color = Color.parseColor("#979797");
        }


        linePaint.setColor(color);
        textPaint.setColor(color);
    }
}
