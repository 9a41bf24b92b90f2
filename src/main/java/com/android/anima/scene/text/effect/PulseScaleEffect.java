/*
 * Scales a word about its centre during emphasis (0 < t < 1) with a half sine pulse. beginWord
 * saves the canvas and endWord restores it under the same test, so both must be called with the
 * same wordEffectTime.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class PulseScaleEffect {
    //初始化配置
    float pulseAmplitude = 0.24f;
    CycleInterpolator pulseCycle;

    public PulseScaleEffect(TxtSpiltHelper.TxtInfo txtInfo) {
        pulseCycle = new CycleInterpolator(0.5f);
    }

    public boolean beginWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, float wordEffectTime){
        if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调 放大；
            // CycleInterpolator(0.5) gives sin(πt), so the scale is 1 at both ends and peaks at
            // 1.24 when t = 0.5.
            float scale = pulseCycle.getInterpolation(wordEffectTime) * pulseAmplitude + 1;
            canvas.save();
            canvas.scale(scale, scale, oneWord.drawX + oneWord.txtWidth / 2f, oneWord.bottomY-oneWord.txtHeight/2f);
        }
        return true;
    }

    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, float wordEffectTime){
        if (wordEffectTime > 0 && wordEffectTime < 1) {   // 强调
            canvas.restore(); // 为了与强调配对, 恢复
        }
    }

}
