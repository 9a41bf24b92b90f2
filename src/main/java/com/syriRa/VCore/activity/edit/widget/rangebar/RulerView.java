/*
 * Draws a static time ruler: a base line inset by m on each side, 13 evenly spaced ticks splitting
 * the inset width into 12 steps, and under each tick a label giving that step's share of
 * totalTime. setTotalTime only stores the value without invalidating, so new labels appear on the
 * next draw.
 */
package com.syriRa.VCore.activity.edit.widget.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.common.utils.util.DensityUtils;

import java.text.DecimalFormat;

public class RulerView extends View {
    private float totalTime;
    /**
     * Horizontal inset in pixels, 10dp converted, applied to both ends of the line, the ticks and
     * the labels.
     */
    int m = DensityUtils.dp2px(10.0F);

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerView(Context context) {
        super(context);
    }

    private void drawBaseLine(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.parseColor("#8E8E93"));
        p.setStrokeWidth(8);
        canvas.drawLine(m, 30, getWidth() - m, 30, p);
    }

    private void drawTicks(Canvas canvas) {
        int width = getWidth() - 2 * m;
        Paint p = new Paint();
        p.setColor(Color.parseColor("#8E8E93"));
        p.setStrokeWidth(5);

        int start = 0;
        int end = 30;

        // Integer step, so leftover pixels fall after the last tick: a 605px inset width gives
        // 50px steps and puts the 13th tick at 600 + m.
        int startx = width / 12;
        for (int i = 0; i < 13; i++) {
            canvas.drawLine(startx * i + m, end, startx * i + m, start, p);
        }
    }


    private void drawLabels(Canvas canvas) {
        Paint p = new Paint();
        int text_y = 70;
        int width = getWidth() - 2 * m;
        p.setTextSize(24);
        p.setColor(Color.WHITE);
        int startx = width / 12;
        DecimalFormat df = new DecimalFormat("##.#");
        for (int i = 0; i < 13; i++) {
            // Each label is totalTime times i/12: with totalTime 30, i=1 gives 2.5 and i=6 gives
            // 15, shown with at most one decimal.
            String value = df.format(totalTime * (i * 1.0f / 12));
            // Shifted left by half the text width so each label is centred on its tick.
            canvas.drawText(value, startx * i * 1.0f - p.measureText(value) / 2 + m, text_y, p);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBaseLine(canvas);
        drawTicks(canvas);
        drawLabels(canvas);
    }

    public void setTotalTime(float totalTime) {
        this.totalTime = totalTime;
    }
}
