/*
 * Lifts each word along a sine arc while its progress is strictly between 0 and 1. shouldDrawWord
 * saves and shifts the canvas, and drawWordOverlay restores it under the same check.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 文字上弹开
 */
public class BounceTxtEffect extends TextEffect {

    public BounceTxtEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo info) {
        super(scene, info);
    }

    @Override
    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord clip, TextPaint textPaint,int wordIndex, float interpolation, int frame, float fps) {
        if (!(interpolation > 0 && interpolation < 1)) {
            return true;
        }
        canvas.save();
        // Halving the input keeps the sine on its positive half, so the lift is zero at both ends
        // and one full word height at interpolation 0.5.
        canvas.translate(0, -cycle.getInterpolation(interpolation / 2.0f) * clip.txtHeight);
        return true;
    }

    @Override
    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord clip, TextPaint style4,int wordIndex, float interpolation, int frame, float fps) {
        if (!(interpolation > 0 && interpolation < 1)) {
            return;
        }
        canvas.restore();
    }

    CycleInterpolator cycle=new CycleInterpolator(1);
}
