/*
 * Slides each text section vertically into place over its first 21 frames after startDelay.
 * applyFadeIn saves the canvas and offsets it, and restoreAlpha restores it, both only while frame
 * is before startDelay + duration. They must be called as a pair with the same frame.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class SectionSlideEffect extends WordEffect {
    public SectionSlideEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host,txtInfo);
        duration = 21;
        interpolator = new LinearInterpolator();
    }
    float slideHeight;
    private LinearInterpolator interpolator;
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        slideHeight = host.getRealHeight(20);
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint textPaint, int frame) {
        super.applyFadeIn(canvas, textPaint, frame);
        if (frame >= startDelay + duration) {
            return;
        }
        // Even sections start slideHeight above and odd ones slideHeight below. At progress 0.5
        // with slideHeight 20 the offset is -10 or +10.
        float progress = interpolator.getInterpolation((frame - startDelay) * 1.0f / duration);
        canvas.save();
        //偶数段从上方滑入，奇数段从下方滑入
        if(style.sectionTxtIndex % 2 == 0){
            canvas.translate(0, slideHeight * (-1f + progress));
        }else{
            canvas.translate(0, slideHeight * (1 - progress));
        }
    }

    @Override
    public void restoreAlpha(Canvas canvas, TextPaint textPaint, int frame) {
        // Restores only when applyFadeIn saved, which keeps save and restore balanced.
        if (frame < startDelay + duration) {
            canvas.restore();
        }
        super.restoreAlpha(canvas, textPaint, frame);
    }
}
