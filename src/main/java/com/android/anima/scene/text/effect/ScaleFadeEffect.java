/*
 * Brings each word in by growing it from nothing about its center while it slides up into place.
 * Progress is playPercent, or a 30-frame clock from the word's start when the spread is longer.
 * Finished words are drawn plainly, and words not yet started are not drawn.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class ScaleFadeEffect extends TextEffect {
    float slideDistance;
    float duration;

    public ScaleFadeEffect(TxtSceneDrawer ctx, TxtSpiltHelper.TxtInfo txtInfo) {
        super(ctx, txtInfo);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // The entry starts getRealWidth(100) below its final place, and duration caps it at 30
        // frames.
        slideDistance = scene.getRealWidth(100);
        duration = 30;
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float playPercent,
                         int frame, float spreadWidth) {

        int currentFrame = frame;

        float anim_pct = playPercent;
        if (playPercent >= 1) {
            scene.drawWordPlain(canvas, paint, oneWord, style);
            return;
        } else if (playPercent > 0 && playPercent <= 1) {

            // With a spread above 30 frames progress is time-based, so 6 frames in gives anim_pct
            // 0.2.
            if (spreadWidth > duration) {
                if (currentFrame >= startFrame + duration) {
                    anim_pct = 1f;
                } else {
                    anim_pct = (currentFrame - startFrame) / duration;
                }
            }

            if (anim_pct < 1) {
                canvas.save();

                // At anim_pct 0.25 the word is drawn at quarter size, three quarters of the slide
                // distance below its place; alpha is left unchanged.
                canvas.translate(0, slideDistance * (1 - anim_pct));
                canvas.scale(anim_pct, anim_pct, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());


                scene.drawWordPlain(canvas, paint, oneWord, style);
                canvas.restore();
            } else {
                scene.drawWordPlain(canvas, paint, oneWord, style);
            }

        }
    }
}
