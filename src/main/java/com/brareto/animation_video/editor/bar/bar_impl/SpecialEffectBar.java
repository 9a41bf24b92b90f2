/*
 * Draws the item's name in 12sp white text, starting at x 0 and vertically centred. The base class
 * draws everything else.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brareto.animation_video.editor.bar.data.EffectItem2;
import com.brareto.utils_standard.util.DensityUtil;

@SuppressLint("ViewConstructor")
public class SpecialEffectBar extends ElementBar<EffectItem2> {
    private final Paint textPaint = new Paint();

    public SpecialEffectBar(Context context, EffectItem2 barItem) {
        super(context, barItem);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(12.0F));
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the text box straddles the bar's middle evenly between its top
        // and bottom metrics.
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(data.getName(), 0, getHeight()/2.0f + baseline, textPaint);
    }
}
