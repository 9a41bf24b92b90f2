/*
 * Keeps each word visible while it appears, then fades it out over delayFrames on an accelerating
 * curve before hiding it. shouldDrawWord decides visibility and also lowers the paint alpha;
 * drawWordOverlay draws nothing.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;

public class FadeOutAccelEffect extends TextEffect {

    AccelerateInterpolator accelator = new AccelerateInterpolator();
    private float delayFrames = 8*1.75f;

    public FadeOutAccelEffect(TxtSceneDrawer base, TxtSpiltHelper.TxtInfo txtInfo) {
        super(base,txtInfo);
        // Replaces the field's initial 14 frames with 28.2.
        delayFrames = 28.2f;
    }


    @Override
    public void drawWordOverlay(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float times) {

    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, OneWord word, TextPaint paint, int frameOffset, float percent, int curFrame, float times) {
        if(percent > 0 && percent < 1){
            return true;
        }else{
            if(percent == 1){
                float endFrame = frameOffset + times + delayFrames;
                if(curFrame < endFrame){
                    // Past the end of the appearance, t = elapsed / delayFrames is squared by the
                    // default AccelerateInterpolator. At 14.1 frames, t = 0.5 gives 0.25 and alpha
                    // 255 − 63 = 192. The alpha only ever goes down.
                    int alpha = 255 - (int)(255*accelator.getInterpolation((curFrame - frameOffset-times)/delayFrames));
                    if(alpha < paint.getAlpha()){
                        paint.setAlpha(alpha);
                    }
                    return true;
                }
            }
            // Reached before the word starts appearing and once its fade has finished.
            return false;
        }


    }
}
