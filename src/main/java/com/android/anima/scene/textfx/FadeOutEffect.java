/*
 * Draws a word normally while 0 < relativeProgress < 1, fades it out over 28.2 frames once
 * progress reaches 1, and then stops drawing it. Words that have not been reached are not drawn.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

/**
 * Word is drawn while it is shown and fades out once its time is over.
 */

public class FadeOutEffect extends WordEffect {

    AccelerateInterpolator accelerator = new AccelerateInterpolator();
    private float fadeSpan = 14;

    public FadeOutEffect(VerticalTxtDraw vd, TxtSpiltHelper.TxtInfo ti) {
        super(vd, ti);
        fadeSpan=28.2f;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint textPaint, int frameInset, float relativeProgress, int frameIndex, float summaryCost) {

        if (relativeProgress > 0 && relativeProgress < 1)
            host.drawWord(canvas, textPaint, word);
        else if (relativeProgress >= 1) {
            if (frameIndex < frameInset + summaryCost + fadeSpan) {
                // The accelerate curve squares the elapsed fraction. Example: halfway through
                // (14.1 frames), alpha is 255 − int(255 × 0.25) = 192. The result only ever lowers
                // the paint's alpha.
                int alpha = 255 - (int) (255 * accelerator.getInterpolation((frameIndex - frameInset - summaryCost) / fadeSpan));
                if (alpha < textPaint.getAlpha()) {
                    textPaint.setAlpha(alpha);
                }
                host.drawWord(canvas, textPaint, word);
            }
        }
    }
}
