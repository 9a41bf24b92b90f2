/*
 * Shrinks each word to minScale about its centre during its animation window, then grows it back
 * to full size over fadeRange frames. shouldDrawWord saves and scales the canvas, and
 * drawWordOverlay restores it under the same condition so each save has a matching restore.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 文字先减速缩小，再加速放大复原
 */
public class PopScaleTxtEffect extends TextEffect {
    private float minScale = 0.5f;
    private DecelerateInterpolator decelerator = new DecelerateInterpolator();
    private AccelerateInterpolator accelerator = new AccelerateInterpolator();

    private float fadeRange = 26.4f;// 消失时间

    public PopScaleTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord clip, TextPaint textPaint,int wordShouldFrame, float interpolation, int frame, float span) {
        if (!(interpolation > 0 && frame < wordShouldFrame + span + fadeRange)) {
            return true;
        }
        float scale;
        // The shrink eases out: at 0.5 the decelerate curve gives 0.75, so scale is 0.625. The
        // regrowth eases in: 13.2 frames after the span t = 0.5, t² = 0.25, so scale is again
        // 0.625.
        if (interpolation < 1) {
            scale = 1 - (1 - minScale) * decelerator.getInterpolation(interpolation);
        } else {
            scale = minScale + (1 - minScale) * accelerator.getInterpolation((frame - wordShouldFrame - span) / fadeRange);
        }
        canvas.save();
        // The pivot is the word's centre, derived from drawX, bottomY and the text size.
        canvas.scale(scale, scale, clip.drawX + clip.txtWidth / 2.0f, clip.bottomY - clip.txtHeight / 2.0f);
        return true;
    }

    @Override
    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord clip, TextPaint style4,int wordShouldFrame, float interpolation, int frame, float span) {
        if (!(interpolation > 0 && frame < wordShouldFrame + span + fadeRange)) {
            return;
        }
        canvas.restore();
    }


}
