/*
 * Draws a word sliding in from the left by its own width while fading in, over the first
 * slideRange frames after its start frame, then draws it plainly.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class SlideInTextEffect extends WordEffect {
    float slideRange = 8f;
    DecelerateInterpolator decelerator;

    public SlideInTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        slideRange = 16.2f;
        decelerator = new DecelerateInterpolator();
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int startFrame, float firstFocusAlpha, int currentFrame, float charDuration) {
        if (firstFocusAlpha <= 0) {
            // Nothing is drawn before the word starts
            return;
        }
        if (firstFocusAlpha > 0 && currentFrame < startFrame + slideRange) {
            // t runs from 0 at the start frame toward 1, e.g. 8 frames in gives 8 / 16.2 ≈ 0.49;
            // its decelerated value sets both the opacity and the remaining left shift.
            float t = (currentFrame - startFrame) / slideRange;
            float alpha = decelerator.getInterpolation(t);
            paint.setAlpha((int) (255 * alpha));
            canvas.save();
            canvas.translate(-word.getWordShowRectF().width() * (1f - alpha), 0);
            host.drawWord(canvas, paint, word);
            canvas.restore();
            // Resets the shared paint to full opacity for later draws.
            paint.setAlpha(255);
        } else {
            host.drawWord(canvas, paint, word);
        }
    }


}
