/*
 * Draws a dark panel over the top 90% of the view, a row of randomly sized vertical bars, an
 * accent vertical line at the current position, and small dots along the bottom for each break.
 * The current position and the breaks are fractions of the width. The bar heights are generated
 * once on the first layout and reused on every draw.
 */
package com.syriRa.VCore.activity.edit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syriRa.VCore.R;
import com.syrira.common.utils.util.DensityUtils;

import java.util.LinkedList;
import java.util.Random;

public class MusicBreakView extends View {
    /**
     * Break positions as fractions of the width; getBreaks hands out this same list, so changes to
     * it appear on the next redraw.
     */
    private LinkedList<Float> breaks = new LinkedList<>();
    private float curBreak = 0;
    private Paint linePaint, breakPaint, curPaint;
    private int width, height;
    private int[] barHeights;
    private int barSpacing;
    private int strokeWidth;
    private int barBase;

    public MusicBreakView(Context context) {
        super(context);
        initPaints();
    }

    public MusicBreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MusicBreakView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        barSpacing = DensityUtils.dp2px(5);
        strokeWidth = DensityUtils.dp2px(2);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0XFFFFFFFF);
        curPaint = new Paint();
        curPaint.setColor(getResources().getColor(R.color.colorAccent));
        curPaint.setAntiAlias(true);
        curPaint.setStrokeWidth(strokeWidth);
        breakPaint = new Paint();
        breakPaint.setColor(getResources().getColor(R.color.colorAccent));
        breakPaint.setAntiAlias(true);
    }

    public LinkedList<Float> getBreaks() {
        return breaks;
    }

    @Override
    @SuppressLint("CanvasSize")
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, width, height * .9f);
        canvas.drawColor(0XFF373737);
        canvas.restore();
        for (int i = 0; i < barHeights.length; i++) {
            // Bar i sits at x = (i + 1) * barSpacing and runs from its height above barBase down
            // to a quarter of that height below it.
            canvas.drawLine((i + 1) * barSpacing, barBase - barHeights[i],
                    (i + 1) * barSpacing, barBase + .25f * barHeights[i], linePaint);
        }
        canvas.drawLine(width * curBreak, 0, width * curBreak, height * .9f, curPaint);

        canvas.save();
        canvas.clipRect(strokeWidth, 0, width - strokeWidth, height);
        // Break dots are placed on a width narrowed by two stroke widths. Each dot is 2 *
        // strokeWidth across and rests on the bottom edge.
        int width = this.width - 2 * strokeWidth;
        for (Float aFloat : breaks) {
            float cx = width * aFloat;
            canvas.drawOval(cx - strokeWidth, height - 2 * strokeWidth, cx + strokeWidth, height, breakPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout with a width of 0; later size changes keep the old bars
        // and sizes.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            Random random = new Random();
            // For example, width 1080 px with a 15 px spacing gives 72 - 2 = 70 bars, the last at
            // x = 1050.
            int linesCount = width / barSpacing - 2;
            barHeights = new int[linesCount];
            barBase = (int) (height * .9f * .75f);
            for (int i = 0; i < linesCount; i++) {
                // Heights range from 20 to barBase - 21; with height 200, barBase is 135 and
                // heights run 20 to 114. Random.nextInt throws when barBase is 40 or less.
                barHeights[i] = random.nextInt(barBase - 40) + 20;
            }
        }
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setBreaks(LinkedList<Float> breaks) {
        this.breaks = breaks;
        invalidate();
    }

    public void setCurBreak(float curBreak) {
        this.curBreak = curBreak;
        invalidate();
    }
}
