/*
 * Animates each word by scaling it about its baseline's horizontal centre while a second pass
 * drawn with fixedParam fades in over the plain word. The sequence reverses after the effect
 * window. Inside the window (interpolation strictly between 0 and 1), decelerated progress drives
 * scale from 1 toward peakScale and overlay alpha from 0 to 255. For fadeOutWindow frames
 * afterwards both shrink back; at all other times only the plain word draws.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class ScaleFadeTxtAnim extends TextEffect {
    float peakScale = 1.3f;            // 文字峰值放大
    float fadeOutWindow = 12f;         // 文字结束后多久完全消失（帧）
    DecelerateInterpolator interpolator = new DecelerateInterpolator();
    FixDrawTxtParam fixedParam;
    public ScaleFadeTxtAnim(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        new AccelerateInterpolator();
        // This overrides the field default, so the fade-out lasts 24 frames.
        fadeOutWindow = 24f;
        fixedParam = FixDrawTxtParam.builder().setFixedTxtColor("#6CFFBF");
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneTxt, TextPaint textPaint, int startFrame, float curEffectInterpolator, int curFrame, float frameCnt) {

        // Exactly 0 or 1 falls through to a later branch, so the first and last frames have no
        // overlay.
        if (curEffectInterpolator > 0f && curEffectInterpolator < 1f) {
            float i = interpolator.getInterpolation(curEffectInterpolator);
            float scale = 1 + (peakScale - 1) * i;   // 1 → peakScale
            canvas.save();
            canvas.scale(scale, scale, oneTxt.drawX + oneTxt.txtWidth / 2f, oneTxt.drawY);
            scene.drawWordPlain(canvas, textPaint, oneTxt, scene.style4);
            textPaint.setAlpha((int) (i * 255));
            scene.drawWord(canvas, textPaint, oneTxt,  scene.style4, fixedParam);
            canvas.restore();
        }
        else if (curEffectInterpolator >= 1 && curFrame < startFrame + frameCnt + fadeOutWindow) {
            // Example: startFrame 0, frameCnt 30, curFrame 36 gives t 0.25, s 0.75, scale 1.225
            // and alpha 191.
            float t = (curFrame - startFrame - frameCnt) / fadeOutWindow;
            float s = (1 - t);                        // 1 → 0
            float scale = 1 + (peakScale - 1) * s;   // peakScale → 1
            canvas.save();
            canvas.scale(scale, scale, oneTxt.drawX + oneTxt.txtWidth / 2f, oneTxt.drawY);
            scene.drawWordPlain(canvas, textPaint, oneTxt, scene.style4);
            textPaint.setAlpha((int) (s * 255));
            scene.drawWord(canvas, textPaint, oneTxt,  scene.style4, fixedParam);
            canvas.restore();

        }
        else {
            scene.drawWordPlain(canvas, textPaint, oneTxt, scene.style4);
        }
    }
}
