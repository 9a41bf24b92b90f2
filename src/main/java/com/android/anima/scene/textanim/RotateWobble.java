/*
 * Once the enter phase is over, swings the text block back and forth around the top centre of its
 * rectangle, with one full cycle every repeatTime. applyAlpha saves and rotates the canvas before
 * drawing and restorePaint restores it after, both under the same timeMills > enterEndTime test,
 * so the canvas stack stays balanced.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 旋转抖动
 */
public class RotateWobble extends TxtAnimBase {
    CycleInterpolator interpolator = new CycleInterpolator(1.0f);

    public RotateWobble(TxtTitleParams param, TxtSpiltHelper.TxtInfo mTitleInfo, int index, float totalTime) {
        super(param, mTitleInfo, index, totalTime);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float timeMills) {
        super.restorePaint(canvas, paint, timeMills);
        if (timeMills > enterEndTime) {
            canvas.restore();
        }
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float timeMills) {
        super.applyAlpha(canvas, paint, timeMills);
        if (timeMills > enterEndTime) {
            // CycleInterpolator(1) gives sin(2πt), so the angle goes 0, -20, 0, +20, 0 over one
            // cycle; e.g. repeatTime 2 and 0.5 past enterEndTime gives t = 0.25 and -20 degrees.
            float f = -20 * interpolator.getInterpolation(((timeMills - enterEndTime) % repeatTime) / repeatTime);
            canvas.save();
            canvas.rotate(f, info.getTxtShowRectF().centerX(), info.getTxtShowRectF().top);
        }
    }

}
