/*
 * Draws a filter bar showing the item's name in white, vertically centred.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brareto.animation_video.editor.bar.data.StickerItem;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 展示滤镜的视图
 */
@SuppressLint("ViewConstructor")
public class FilterBar extends ElementBar<StickerItem> {
    private final Paint textPaint = new Paint();

    public FilterBar(Context context, StickerItem entity) {
        super(context, entity);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(12f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When super.onDraw ran drawContent, the canvas stays translated by contentInset and
        // clipped, so the name starts inside the margin. While checked, the name is drawn from the
        // view's left edge without the background.
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(data.getName(), 0, getHeight() / 2f + offset, textPaint);
    }
}
