/*
 * Pops each word up to scaleAmount while a second copy fades in, then over fadeDistance frames
 * shrinks it back while an overlay drawn with fixedParam fades away. Scaling is anchored at the
 * word's left edge and vertical center, so words grow to the right.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;

/**
 * 闪动缩放
 **/
public class FlashScaleScene extends WordEffect {
    // ---- 可调参数 ----
    float fadeDistance = 12f;


    /**
     * Draw parameters for the fixed-colour overlay used while the word settles.
     */
    FixDrawTxtParam fixedParam;


    public FlashScaleScene(VerticalTxtDraw drawTxt, TxtSpiltHelper.TxtInfo txtInfo) {
        super(drawTxt, txtInfo);

        new AccelerateInterpolator();
        // Overrides the field default, so the settle phase lasts 24 frames.
        fadeDistance = 12 * 2;

        fixedParam = FixDrawTxtParam.builder().setFixedTxtColor("#6CFFBF").setDrawType(1);

    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint,int startFrame, float progress, int absAniIndex, float duration) {
        // A progress of exactly 0 falls through to the plain draw below.
        if (progress > 0 && progress < 1) {
            float curProgress = decelerateInterpolator.getInterpolation(progress);
            float scale = 1 + (scaleAmount - 1) * curProgress;
            canvas.save();
            canvas.scale(scale, scale, oneWord.getWordShowRectF().left,  oneWord.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, oneWord);
            int alpha = (int) (curProgress * 255);
            paint.setAlpha(alpha);
            host.drawWord(canvas, paint, oneWord);
            canvas.restore();
        } else if (progress >= 1 && absAniIndex < startFrame+duration+fadeDistance) {
            // Linear return from scaleAmount to 1; 12 of 24 frames after the window gives scale
            // 1.15 and overlay alpha 127.
            float scale = 1.0f + (scaleAmount - 1.0f) * (1.0f - (absAniIndex-startFrame-duration) / fadeDistance);
            canvas.save();
            canvas.scale(scale, scale, oneWord.getWordShowRectF().left,  oneWord.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, oneWord);
            int alpha = (int) ((1.0f * (1.0f - (absAniIndex-startFrame-duration) / fadeDistance)) * 255);
            paint.setAlpha(alpha);
            host.drawWordWithParam(canvas, paint, oneWord, fixedParam);
            canvas.restore();
        } else {
            host.drawWord(canvas, paint, oneWord);
        }
    }

    // 缩放倍数(最大时)
    float scaleAmount = 1.3f;
    /** 从普通进度 0-1 映射到非线性值，决定动画变化的速率曲线 */
    DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
}
