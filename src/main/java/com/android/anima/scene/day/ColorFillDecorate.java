/*
 * Wraps an animation step, leaves its drawing untouched, and after it draws fills the canvas with
 * one anti-aliased solid colour.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class ColorFillDecorate extends AniDecorateAdapter {
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorFillDecorate(AnimationStep aniDrawable, int color) {
        super(aniDrawable);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {
        // drawPaint covers the whole current clip, so an opaque colour hides everything the
        // wrapped step drew.
        canvas.drawPaint(fillPaint);
    }
}
