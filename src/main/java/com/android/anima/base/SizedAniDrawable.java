/*
 * Animation step that records the canvas size on its first draw. It then converts sizes designed
 * for a 720-pixel reference into sizes for the actual canvas. Subclasses need super.draw to run
 * before the scale helpers, because canvasWidth and canvasHeight stay 0 until then.
 */
package com.android.anima.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.utils.AnimationMath;

/**
 * 需要基于画布大小的效果的基类
 * init时需要知道画布大小
 */
public abstract class SizedAniDrawable extends AnimationStep {
    protected boolean sized = false;
    protected float canvasHeight;
    protected float canvasWidth;

    public SizedAniDrawable(int appearCount, int delayCount, int disappearCount, int count) {
        super(appearCount, delayCount, disappearCount, count);
    }

    protected void updateCanvasSize(Canvas canvas) {
        canvasHeight = canvas.getHeight();
        canvasWidth = canvas.getWidth();
    }

    /**
     * On a landscape canvas this scales against the height, otherwise against the width.
     * scaleToLongerSide does the reverse, and a square canvas goes by the width in both.
     */
    public float scaleToShorterSide(float expectSizeFor720) {
        if (canvasWidth > canvasHeight) {
            return scaleByHeight(expectSizeFor720);
        }
        return scaleByWidth(expectSizeFor720);
    }

    public float scaleByHeight(float expectSizeFor720) {
        return AnimationMath.scaleWidth(expectSizeFor720, canvasHeight);
    }

    public float scaleByWidth(float expectSizeFor720) {
        return AnimationMath.scaleHeight(expectSizeFor720, canvasWidth);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // The size is captured only once, so a later draw onto a canvas of another size keeps the
        // first values.
        if (!sized) {
            sized = true;
            updateCanvasSize(canvas);
        }
    }

    public float scaleToLongerSide(float expectSizeFor720) {
        if (canvasWidth < canvasHeight) {
            return scaleByHeight(expectSizeFor720);
        }
        return scaleByWidth(expectSizeFor720);
    }
}
