/*
 * Pops each word from half size up to 1.2 times while fading it in on a decelerating curve, then
 * shrinks it back to normal size over settleFrames frames after its animation and draws it plainly
 * from then on. While progress is 0 or below, the word is not drawn.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class PopTxt extends WordEffect {
    float scaleTarget = 1.2F;
    float scaleStart = 0.5F;
    float settleFrames = 12.0F;
    DecelerateInterpolator decelerator = new DecelerateInterpolator();

    public PopTxt(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo info) {
        super(adapter, info);
        // Replaces the 12-frame initializer, so the settle-back lasts 24 frames.
        this.settleFrames = 24.0F;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int appearFrame, float progress, int frame, float animFrames) {
        if (progress > 0.0F && progress < 1.0F) {
            // Scale and alpha follow the same eased value; interpolation 0.5 gives a scale of 0.85
            // and an alpha of 127.
            float interpolation = this.decelerator.getInterpolation(progress);
            float start = this.scaleStart;
            float scale = start + (this.scaleTarget - start) * interpolation;
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            paint.setAlpha((int)(interpolation * 255.0F));
            this.host.drawWord(canvas, paint, word);
            canvas.restore();
            // Restores full alpha so the settle and plain branches, which never set alpha, draw
            // opaque.
            paint.setAlpha(255);
        } else {
            if (progress >= 1.0F && frame < appearFrame + animFrames + this.settleFrames) {
                // Linear shrink from 1.2 to 1.0: 12 of 24 settle frames gives 0.2 * 0.5 + 1 = 1.1.
                float scale = (this.scaleTarget - 1.0F) * (1.0F - (frame - appearFrame - animFrames) / this.settleFrames) + 1.0F;
                canvas.save();
                canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                this.host.drawWord(canvas, paint, word);
                canvas.restore();
            } else if (progress >= 1.0F) {
                this.host.drawWord(canvas, paint, word);
            }

        }
    }
}
