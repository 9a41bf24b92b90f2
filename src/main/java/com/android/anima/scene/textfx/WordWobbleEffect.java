/*
 * Shifts each word sideways once while its progress runs between 0 and 1, and draws it in place
 * otherwise.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;

/**
 * 逐字抖动效果。
 */
public class WordWobbleEffect extends WordEffect {

    public WordWobbleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo info) {
        super(host, info);
    }

    CycleInterpolator shakeInterpolator = new CycleInterpolator(1);

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
                             int frameCount, float progressRatio, int timeFrame, float startTimeFrame) {
        if (progressRatio > 0

                && progressRatio < 1) {//抖一次
            canvas.save();
            // Halving progress feeds only the first half of the one-cycle sine, so the offset
            // grows from 0 to one word width at progress 0.5 and returns to 0, always to the
            // right.
            canvas.translate(word.txtWidth * shakeInterpolator.getInterpolation(progressRatio / 2), 0);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else {
            host.drawWord(canvas, paint, word);
        }
    }
}
