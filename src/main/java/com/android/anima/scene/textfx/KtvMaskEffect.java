/*
 * Fills each word with a mask style from top to bottom as its animation progresses, like a karaoke
 * highlight. Before progress starts the word is drawn plainly, and after it ends the word is drawn
 * fully in the mask style. In between, the mask copy is clipped to the filled top part and drawn
 * over the plain word. An optional PulseScaleEffect wraps that middle phase, and an optional
 * ParticleRotateEffect is fed each word's size and shares restoreAlpha calls. Both are created in
 * prepare, so prepare must run before drawing.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect.PulseScaleEffect;

public class KtvMaskEffect extends WordEffect {

    FixDrawTxtParam maskParam;
    PulseScaleEffect ktvWordEffect;
    ParticleRotateEffect particleEffect;
    public KtvMaskEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host,txtInfo);
        // Red is the fallback mask text colour when the style gives none.
        String maskColor = "#FF0000";
        if(!TextUtils.isEmpty(host.style6.ktvMaskColor)){
            maskColor = host.style6.ktvMaskColor;
        }
        maskParam = FixDrawTxtParam.builder()
                .setFixedTxtColor(maskColor)
                .setFixedBorderColor(host.style6.ktvMaskBorderColor)
                .setFixedBorderWidth(host.style6.ktvMaskBorderWidth)
                .setFixShaderPath(host.style6.ktvMaskShaderPath);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        if (style.ktvTimeWordShot) {
            ktvWordEffect = new PulseScaleEffect(txtInfo);
        }
        if(!TextUtils.isEmpty(host.style6.particleId)){
            particleEffect = new ParticleRotateEffect(host, txtInfo);
            particleEffect.prepare(canvas);
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int totalFrames, float allAnimProgress, int frame, float frameOffset) {

        if(particleEffect != null){
            particleEffect.recordWordSize(word);
        }
        // Progress of exactly 0 or 1 falls into the else branch; at 1 the clip covers the whole
        // word.
        if (allAnimProgress < 0) {
            host.drawWord(canvas, paint, word);
        } else if (allAnimProgress > 1) {
            //填色展示
            host.drawWordWithParam(canvas, paint, word, maskParam);
        } else {
            if(ktvWordEffect != null){
                ktvWordEffect.beginWord(canvas, word, allAnimProgress);
            }
            host.drawWord(canvas, paint, word);

            canvas.save();
            // The clip ends height * progress below the top, so progress 0.4 on a 50-high word
            // gives 20. It is widened by 10 on the top, left and right.
            canvas.clipRect(new RectF(word.getWordShowRectF().left - 10,
                    word.getWordShowRectF().top - 10,
                    word.getWordShowRectF().right + 10,
                    word.getWordShowRectF().top + word.getWordShowRectF().height() * allAnimProgress));
            host.drawWordWithParam(canvas, paint, word, maskParam);
            canvas.restore();

            if(ktvWordEffect != null){
                ktvWordEffect.endWord(canvas, word, allAnimProgress);
            }
        }
    }

    @Override
    public void restoreAlpha(Canvas canvas, TextPaint paint, int frame) {
        super.restoreAlpha(canvas, paint, frame);
        // Lets the particle effect restore its own alpha on the same frame.
        if(particleEffect != null){
            particleEffect.restoreAlpha(canvas, paint, frame);
        }
    }

}
