/*
 * Draws a music bar: below the background, the item's name in small white text at startPixel, over
 * a semi-transparent black strip along the bottom edge.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brareto.animation_video.editor.bar.data.VideoItem;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 展示音频的视图
 */
@SuppressLint("ViewConstructor")
public class MusicBar extends ElementBar<VideoItem> {
    private final Paint rectPaint = new Paint();
    private final Paint textPaint;

    public MusicBar(Context context, VideoItem entity) {
        super(context, entity);
        rectPaint.setColor(Color.parseColor("#80000000"));
        rectPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.sp2px(8f));
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // The strip starts at view x startPixel, since -contentInset undoes the base translate. It
        // is one text size high and estimates the width as one text size per character; e.g. a
        // 5-character name at size 20 spans 100 past startPixel.
        canvas.drawRect(-contentInset + data.startPixel, getHeight() - textPaint.getTextSize(), textPaint.getTextSize() * data.getName().length() + data.startPixel, getHeight(), rectPaint);
        // Baseline sits on the view's bottom edge at startPixel in translated coordinates.
        canvas.drawText(data.getName(), data.startPixel, getHeight(), textPaint);
    }
}
