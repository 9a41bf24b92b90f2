/*
 * Slides the text block in from the left during the enter phase, slowing down as it reaches its
 * laid-out place. applyAlpha saves and translates the canvas before drawing, and restorePaint
 * restores it after, under the same condition. Each save therefore has one restore, and nothing
 * happens when enterDuration is 0.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 从左侧边滑入
 */
public class SlideInFromLeft extends TxtAnimBase {

    DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public SlideInFromLeft(TxtTitleParams param, TxtSpiltHelper.TxtInfo mTitleInfo, int index, float totalTime) {
        super(param, mTitleInfo, index, totalTime);
    }

    @Override
    protected void restorePaint(Canvas canvas, TextPaint paint, float fps) {
        super.restorePaint(canvas, paint, fps);
        if (enterDuration > 0 && (fps < startTime + enterDuration)) {
            canvas.restore();
        }
    }

    @Override
    protected void applyAlpha(Canvas canvas, TextPaint paint, float fps) {
        super.applyAlpha(canvas, paint, fps);
        if (enterDuration > 0 && (fps < startTime + enterDuration)) {
            // The offset starts at canvas width * shiftRatio / scale to the left and shrinks to 0
            // as the decelerating curve reaches 1; e.g. width 1000, shiftRatio 0.15 and scale 1
            // start the text 150 to the left.
            float des = -canvas.getWidth() * shiftRatio / scale * (1 - interpolator.getInterpolation((fps - startTime) / enterDuration));
            canvas.save();
            canvas.translate(des, 0);
        }
    }
}
