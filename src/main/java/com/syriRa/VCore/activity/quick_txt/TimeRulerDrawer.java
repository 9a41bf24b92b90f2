/*
 * Builds and draws a tick ruler. setConfig must run first. It walks tick positions from the
 * config's margin in unit steps, stopping below its total width, sorts them into major, medium and
 * minor ticks, and packs each kind into a float array of line segments. draw then strokes those
 * arrays on a canvas shifted down by an offset and labels each major tick with its ordinal.
 */
package com.syriRa.VCore.activity.quick_txt;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

public class TimeRulerDrawer {

    private TxtTimeLineMetrics config;
    /**
     * Flat x0, y0, x1, y1 groups, as Canvas.drawLines expects, with four floats per tick; they
     * stay null until setConfig runs, so draw needs setConfig to have run first.
     */
    private float[] majorLines, minorLines, mediumLines;
    private final TextPaint labelPaint;
    private final Paint linePaint, majorPaint;
    private final float labelOffsetX;
    private final float labelOffsetY;

    /**
     * Major ticks get the white majorPaint, while medium and minor ticks share the grey linePaint,
     * so only their length tells those two apart.
     */
    public TimeRulerDrawer() {
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(DensityUtils.dp2px(16));

        majorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorPaint.setStyle(Paint.Style.STROKE);
        majorPaint.setStrokeWidth(DensityUtils.dp2px(1));
        majorPaint.setColor(Color.WHITE);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtils.dp2px(1));
        linePaint.setColor(Color.parseColor("#404C64"));

        labelOffsetX = DensityUtils.dp2px(5);
        labelOffsetY = DensityUtils.dp2px(10);
    }

    public void setConfig(TxtTimeLineMetrics config) {
        this.config = config;

        ArrayList<Float> majorLineList = new ArrayList<>();
        ArrayList<Float> minorLineList = new ArrayList<>();
        ArrayList<Float> mediumLineList = new ArrayList<>();
        // i counts ticks, not pixels; the unit must be positive or the loop never reaches the
        // total width.
        int i=0;

        // Every 4th tick is major, every other remaining one is medium, the rest are minor
        for (float f = this.config.getMargin(); f < this.config.getTotalWidth(); f += this.config.getUnit()) {
            // With margin 10, unit 20 and total width 100, positions 10, 30, 50, 70 and 90 get i =
            // 0 to 4, giving major ticks at 10 and 90, medium at 50, and minor at 30 and 70.
            if (i % 4 == 0) {
                majorLineList.add(f);
            } else if (i % 2 == 0) {
                mediumLineList.add(f);
            } else {
                minorLineList.add(f);
            }
            i++;

        }
        // Each tick becomes a horizontal segment at y equal to its position, running from x =
        // padding to padding plus thumbGap; medium and minor ticks below use smallGap and tinyGap
        // instead.
        majorLines = new float[majorLineList.size() * 4];
        i = 0;
        for (Float f : majorLineList) {
            majorLines[i * 4] = this.config.getPadding();
            majorLines[i * 4 + 1] = majorLineList.get(i);
            majorLines[i * 4 + 2] = this.config.getPadding() + this.config.getThumbGap();
            majorLines[i * 4 + 3] = majorLineList.get(i);
            i++;
        }

        mediumLines = new float[mediumLineList.size() * 4];
        i = 0;
        for (Float f : mediumLineList) {
            mediumLines[i * 4] = this.config.getPadding();
            mediumLines[i * 4 + 1] = mediumLineList.get(i);
            mediumLines[i * 4 + 2] = this.config.getPadding() + this.config.getSmallGap();
            mediumLines[i * 4 + 3] = mediumLineList.get(i);
            i++;
        }

        minorLines = new float[minorLineList.size() * 4];
        i = 0;
        for (Float f : minorLineList) {
            minorLines[i * 4] = this.config.getPadding();
            minorLines[i * 4 + 1] = minorLineList.get(i);
            minorLines[i * 4 + 2] = this.config.getPadding() + this.config.getTinyGap();
            minorLines[i * 4 + 3] = minorLineList.get(i);
            i++;
        }

    }

    public void draw(Canvas c, float offset) {
        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();
        c.translate(0, offset);
        c.drawLines(majorLines, majorPaint);
        c.drawLines(minorLines, linePaint);
        c.drawLines(mediumLines, linePaint);
        for (int i = 0; i < majorLines.length; i+= 4) {
            // i steps by the four floats of each segment, so i / 4 labels the major ticks 0, 1, 2
            // in order.
            String s = ""+i / 4;
            // Text starts labelOffsetX to the right of the major tick's end, with its baseline
            // moved from the tick by labelOffsetY minus a further dp2px(5).
            c.drawText(s, majorLines[i + 2] + labelOffsetX,majorLines[i + 3] - DensityUtils.dp2px(5) + labelOffsetY,
                    labelPaint);
        }

        c.restore();
    }
}
