/*
 * Draws each word of a text block scaled about its own centre. While its entry value is below 1,
 * the word grows from 1× to 2× on a decelerating curve. Once the value reaches 1, the word shrinks
 * from 2× toward 1.8× while fading out over 21.6 frames from its start frame, after which it is no
 * longer drawn here. The paint's alpha is only ever lowered, never raised, and is restored after
 * each word.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

public class ScaleFadeTextDecorate extends WordEffect {
    private float startScale = 2f;
    private float endScale = 1.8f;
    private String textColor = String.valueOf(-1);
    private float fadeRange=21.6f;
    /**
     * Built after textColor is set, since field initializers run in declaration order.
     */
    FixDrawTxtParam drawParam = FixDrawTxtParam.builder()
            .setDrawType(1)
            .setFixedTxtColor(textColor);
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    public ScaleFadeTextDecorate(VerticalTxtDraw aniDrawable, TxtSpiltHelper.TxtInfo txtInfo) {
        super(aniDrawable,txtInfo);
    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word,TextPaint textPaint, int wordIndex, float fx, int frame, float startFrame) {
        // A word's window opens when fx rises above 0 and closes 21.6 frames after frame wordIndex
        // + startFrame.
        if(fx>0&&
                frame<wordIndex+startFrame+fadeRange){
            float scale;
            int alpha=255;
            int curAlpha=textPaint.getAlpha();
            if(fx<1){
                fx= interpolator.getInterpolation(fx);
                scale=1+(startScale-1)*fx;
            }else {
                float currentFrame=frame-wordIndex-startFrame;
                // For example, 10.8 frames after the word's start, alpha is 255 × 0.5 = 127 and
                // scale is 2 - 0.2 × 0.5 = 1.9. Alpha is held at 0 rather than going negative.
                alpha= (int) (255*(1-currentFrame/fadeRange));
                scale=startScale-(startScale-endScale)*currentFrame/fadeRange;
                if (alpha<0){
                    alpha=0;
                }
            }
            alpha=alpha>curAlpha?curAlpha:alpha;
            textPaint.setAlpha(alpha);

            canvas.save();
            canvas.scale(scale,scale,word.drawX+word.txtWidth/2f,word.bottomY-word.txtHeight/2f);

            host.drawWordWithParam(canvas,textPaint,word,drawParam);
            canvas.restore();
            textPaint.setAlpha(curAlpha);
        }
    }
}
