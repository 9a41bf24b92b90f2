/*
 * Fades each word in over its first fadeDistance frames after its start frame and slides it up
 * into place. shouldDrawWord hides words whose animPct is 0, and during the fade it sets the paint
 * alpha and pushes a translated canvas save. drawWordOverlay checks the same condition to restore
 * the canvas and reset alpha to 255, so the two calls must come in pairs with the same arguments.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class FadeInEffect extends TextEffect {
    float fadeDistance = 8;
    DecelerateInterpolator interpolator;

    public FadeInEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
        // Gives 16.2 frames, replacing the initial 8.
        fadeDistance = 1.35f * 12;
        interpolator = new DecelerateInterpolator();
    }


    @Override
    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float animPct, int frame, float duration) {

        if (animPct > 0 && startFrame + fadeDistance > frame) {
            canvas.restore();
            paint.setAlpha(255);
        }
    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int startFrame, float animPct, int frame, float duration) {
        if (animPct == 0) {
            return false;
        }

        if (animPct > 0 && startFrame + fadeDistance > frame) {
            // At 8.1 frames in, timePct is 0.5, and the decelerate curve 1-(1-t)^2 gives 0.75, so
            // alpha is 191 and the word sits a quarter of its height below rest.
            float timePct = (frame - startFrame) / fadeDistance;
            float animPct2 = interpolator.getInterpolation(timePct);
            paint.setAlpha((int) (255 * animPct2));
            canvas.save();
            canvas.translate(0, oneWord.txtHeight * (1 - animPct2));
        }
        return true;
    }
}
