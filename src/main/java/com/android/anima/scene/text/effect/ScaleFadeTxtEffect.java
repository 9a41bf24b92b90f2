/*
 * Draws a second copy of each word through scene.drawWord in the fixed colour of drawParam. The
 * copy is scaled up about the word's centre during its window, then shrinks and fades out over
 * fadeRange frames.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 文字逐个放大,随后缩小淡出
 */
public class ScaleFadeTxtEffect extends TextEffect {
    private float startScale =2;// 放大倍数
    private float endScale = (float) 1.8;
    private float fadeRange = 21.6f;// 消失时间
    private String fixedColor = String.valueOf(Color.WHITE);//文字颜色
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    FixDrawTxtParam drawParam = FixDrawTxtParam.builder().setDrawType(1).setFixedTxtColor(fixedColor);

    public ScaleFadeTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord clip, TextPaint style4, int wordShouldFrame, float factor, int frame, float span) {
        // Nothing extra is drawn before the window or once the fade has ended.
        if(factor <= 0 || frame >= wordShouldFrame + span + fadeRange){
            return;
        }
        int originAlpha = style4.getAlpha();
        float scale = 1;
        int alpha = originAlpha;
        if (factor < 1) {
            // Grows from 1 to startScale with deceleration while alpha stays at the paint's own
            // value.
            scale = (startScale - 1) * decelerator.getInterpolation(factor) + 1;
        } else {
            // After the span, scale falls linearly from 2 to 1.8 and alpha from 255 to 0. At 10.8
            // frames in, scale is 1.9 and alpha is 127.
            scale = startScale - (startScale-endScale) * (frame - wordShouldFrame - span) / fadeRange;
            alpha = (int) (255 * (1 - (frame - wordShouldFrame - span) / fadeRange));
            alpha = (alpha < 0) ? 0 : alpha;
        }
        // Alpha never exceeds the incoming paint alpha, which is put back after drawing.
        alpha=alpha>originAlpha?originAlpha:alpha;
        style4.setAlpha(alpha);
        canvas.save();
        canvas.scale(scale, scale, clip.drawX + clip.txtWidth / 2.0f, clip.bottomY - clip.txtHeight / 2.0f);
        scene.drawWord(canvas, style4, clip, scene.style4, drawParam);
        canvas.restore();
        style4.setAlpha(originAlpha);

    }

    @Override
    public boolean loadStyles() {
        return true;
    }


}
