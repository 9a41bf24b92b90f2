/*
 * Draws the item's label in 12sp white text, vertically centred at the left of the bar, then
 * translates the canvas by the text's measured width. The label is read once in the constructor.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.brareto.animation_video.editor.bar.data.TransitionItem;
import com.brareto.utils_standard.util.DensityUtil;

@SuppressLint("ViewConstructor")
public class SubtitleSegmentBar extends ElementBar<TransitionItem> {
    private static final int PADDING = DensityUtil.dp2px(2.0F);

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    private final String text;
    private final Paint textPaint;

    public SubtitleSegmentBar(Context context, TransitionItem barItem) {
        super(context, barItem);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(12.0F));
        // Stores whatever getLabel returns at construction; drawContent never reads the item's
        // label again.
        text = barItem.getLabel();

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.RED);
    }

    private final Paint borderPaint;

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        // A null label draws nothing and leaves the canvas unshifted.
        if (text != null) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // For a top of -14 and a bottom of 4 this gives 5, so the text is centred on the bar's
            // middle.
            float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText(text, 0, getHeight() / 2.0f + baseline, textPaint);

            Rect textRect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textRect);

            // Moves right by the label's measured bounds width, and the shift stays on the canvas
            // after the method returns.
            canvas.translate(textRect.width(), 0);
        }
    }
}
