/*
 * Draws one row of the bar race. The label sits right-aligned just left of x = 0, then a filled
 * bar sized by value / maxValue, an optional square avatar at the bar's end, and the value in
 * whole units. setRank sets the row's target height. Each draw call moves currentOffset part of
 * the way toward that target, so the slide only animates while draw runs once per frame.
 */
package com.brareto.visualchart.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class ChartBar {
    /**
     * 单位值
     */
    private int value;
    /**
     * 最大值
     */
    private int maxValue;
    /**
     * 名字
     */
    private String label;
    /**
     * 头像图片
     */
    private Bitmap avatar;

    private final int barWidth;
    private final int barHeight;
    /**
     * Reused on every draw rather than allocated per frame.
     */
    private Rect avatarSrc;
    private Rect avatarDst;
    private Paint labelPaint;
    private Paint barPaint;
    private Paint valuePaint;

    /**
     * Starts at 0, so on the first frames every bar slides down from the top row to its rank.
     */
    private int currentOffset;
    private int targetOffset;

    public ChartBar(int width, int height, int color) {
        // The height left after reserving 100 and 360 pixels is split into 13 rows, for example
        // (1920 - 460) / 13 = 112.
        barHeight = (height - 100 - 360) / 13;
        barWidth = width;
        avatarSrc = new Rect();
        avatarDst = new Rect();
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize(35);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        barPaint = new Paint();
        barPaint.setColor(color);
        valuePaint = new Paint();
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextSize(35);
        valuePaint.setAntiAlias(true);

    }


    /**
     * textBaseLine 与 y轴的高度
     */
    private int measureBaseline(Paint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Added to a row's vertical centre, this puts the text baseline so the glyphs are centred;
        // with top -30 and bottom 8 it gives 19 - 8 = 11.
        return (int) ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
    }

    public void draw(Canvas canvas) {
        // Width is value's share of barWidth, for example value 500 with maxValue 2000 and
        // barWidth 760 gives 190.
        int rectWidth = barWidth != 0 ? (int) (value * 1.0 * barWidth / maxValue) : 0;
        // never negative
        if (rectWidth < 0) {
            rectWidth = 0;
        }


        if (currentOffset != targetOffset) {
            // ease toward the target row offset
            if (currentOffset < targetOffset) {
                // Moves one sixth of the remaining gap (at least one pixel) per frame, so the slide
                // eases out; e.g. a gap of 120 moves 20.
                currentOffset += Math.max(1, (targetOffset - currentOffset) / 6);
            } else {
                currentOffset -= Math.max(1, (currentOffset - targetOffset) / 6);
            }

            // Snaps to the target once within 2 pixels, ending the slide.
            if (Math.abs(currentOffset - targetOffset) < 2) {
                currentOffset = targetOffset;
            }
        }


        canvas.save();
        // Everything below is drawn relative to the row's top; restore undoes this translation.
        canvas.translate(0, currentOffset);

        if (!TextUtils.isEmpty(label)) {
            // With right alignment, drawing at x = -5 ends the label 5 pixels left of the bar,
            // inside the margin the renderer leaves.
            canvas.drawText(label, -5, barHeight / 2 + measureBaseline(labelPaint), labelPaint);
        }

        canvas.drawRect(0, 0, rectWidth, barHeight, barPaint);

        if (avatar != null) {
            int src_left, src_top;
            // Crops the bitmap to a centred square, for example 300 by 200 gives src_left 50 and a
            // source of (50, 0, 250, 200).
            if (avatar.getWidth() > avatar.getHeight()) {
                src_left = (avatar.getWidth() - avatar.getHeight()) / 2;
                src_top = 0;
            } else {
                src_top = (avatar.getHeight() - avatar.getWidth()) / 2;
                src_left = 0;
            }
            avatarSrc.set(src_left, src_top, avatar.getWidth() - src_left, avatar.getHeight() - src_top);
            // The avatar is drawn as a barHeight square starting where the bar ends.
            avatarDst.set(rectWidth, 0, rectWidth + barHeight, barHeight);
            canvas.drawBitmap(avatar, avatarSrc, avatarDst, null);
        }
        // The value text always starts one barHeight past the bar end, so it leaves room for the
        // avatar even when there is none.
        canvas.drawText(Integer.toString(value / 100), rectWidth + barHeight + 5, barHeight / 2 + measureBaseline(valuePaint), valuePaint);

        canvas.restore();
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(int rank) {
        // Rank 0 is the top row, and each rank is one bar plus a 30-pixel gap lower, for example
        // rank 2 with barHeight 112 gives 284.
        this.targetOffset = rank * (barHeight + 30);
    }
}
