/*
 * Draws a caption group bar as its segments' texts in a row, separated by a "+" with
 * separatorWidth gaps on either side. Each drawn text advances the canvas by its bound width, so
 * positions accumulate through the translations rather than being computed.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.GroupItem;
import com.brareto.utils_standard.util.DensityUtil;

@SuppressLint("ViewConstructor")
public class CaptionBar extends ElementBar<GroupItem> {
    public static final int separatorWidth = DensityUtil.dp2px(4f);
    private final Paint textPaint = new Paint();

    public CaptionBar(Context context, GroupItem entity) {
        super(context, entity);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(12f));
    }

    /**
     * Vertically centres the text at the current origin, then translates by its measured width;
     * null text draws nothing and does not advance.
     */
    private void drawSegmentText(Canvas canvas, String text) {
        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(text, 0, getHeight() / 2f + offset, textPaint);

            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            canvas.translate(rect.width(), 0);
        }
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        for (int i = 0; i < data.segments.size(); i++) {
            drawSegmentText(canvas, data.segments.get(i).text);
            // Separator only between segments; two segments yield text, gap, +, gap, text.
            if (i < data.segments.size() - 1) {
                canvas.translate(separatorWidth, 0);
                drawSegmentText(canvas, "+");
                canvas.translate(separatorWidth, 0);
            }
        }
    }
}
