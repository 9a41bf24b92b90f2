/*
 * Brings each word in by fading it, sliding it up from below and unwinding a rotation about its
 * center. Progress is playPercent unless the spread is longer than 30 frames, in which case the
 * entry takes 30 frames from the word's start. Finished words are drawn plainly, and words not yet
 * started are not drawn.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class RotateFadeEffect extends TextEffect {
    float slideDistance;
    float duration;

    public RotateFadeEffect(TxtSceneDrawer ctx, TxtSpiltHelper.TxtInfo txtInfo) {
        super(ctx, txtInfo);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // The entry starts this far below the final position, and duration caps its length in
        // frames.
        slideDistance = scene.getRealWidth(50);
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

            // Long spreads use a fixed 30-frame clock, so 15 frames after startFrame gives
            // anim_pct 0.5.
            if (spreadWidth > duration) {
                if (currentFrame >= startFrame + duration) {
                    anim_pct = 1f;
                } else {
                    anim_pct = (currentFrame - startFrame) / duration;
                }
            }

            // At anim_pct 0.5 the word has alpha 127, sits half the slide distance low and is
            // turned 135 degrees.
            if (anim_pct < 1) {
                int a = paint.getAlpha();
                paint.setAlpha((int) (255 * anim_pct));
                canvas.save();

                canvas.translate(0, slideDistance * (1 - anim_pct));
                float degree = 270 * (1 - anim_pct);
                canvas.rotate(degree, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                scene.drawWordPlain(canvas, paint, oneWord, style);
                canvas.restore();
                // Restores the caller's alpha.
                paint.setAlpha(a);
            } else {
                scene.drawWordPlain(canvas, paint, oneWord, style);
            }

        }
    }
}
