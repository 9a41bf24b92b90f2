/*
 * Draws an audio-track bar: the inherited rounded background, plus a grey placeholder label while
 * the item is not merged.
 */
package com.brareto.animation_video.editor.bar.bar_impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brareto.animation_video.editor.bar.data.SegmentItem;
import com.brareto.utils_standard.util.DensityUtil;

/**
 * 展示音频的视图
 */
@SuppressLint("ViewConstructor")
public class AudioBar extends ElementBar<SegmentItem> {
    private final Paint textPaint = new Paint();

    public AudioBar(Context context, SegmentItem entity) {
        super(context, entity);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(DensityUtil.sp2px(10f));
    }

    @Override
    public void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        if (!data.merged) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Baseline offset that centres the glyph box on the view's mid-line; e.g. top -11 and
            // bottom 3 give 14 / 2 - 3 = 4, so the text spans mid-line -7 to +7.
            float offset = (fm.bottom - fm.top) / 2 - fm.bottom;
            canvas.drawText("点击添加音频", 0, getHeight() / 2f + offset, textPaint);
        }
    }
}
