/*
 * Shrinks each word to half size about its centre while its progress runs, then grows it back to
 * full size over 26.4 frames once its window ends.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

/**
 * 缩放效果。
 */
public class WordScaleEffect extends WordEffect {

    public WordScaleEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo info) {
        super(host, info);
    }

    private float minScale = 0.5f;
    private DecelerateInterpolator decelerateInterp = new DecelerateInterpolator();
    private AccelerateInterpolator accelerateInterp = new AccelerateInterpolator();
    private float scaleDuration = 26.4f;


    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
                             int frameCount, float progressRatio, int timeFrame, float startTimeFrame) {
        // Example: progressRatio 0.5 decelerates to 0.75, giving a scale of 0.625; 13.2 frames
        // after the window, the default accelerate curve squares 0.5 to 0.25, giving 0.625 again.
        if (progressRatio > 0 && timeFrame < frameCount + startTimeFrame + scaleDuration) {
            float scale;
            if (progressRatio < 1) {
                scale = 1 - (1 - minScale) * decelerateInterp.getInterpolation(progressRatio);
            } else {
                // 动画结束后再从最小缩放恢复到原大小
                scale = minScale + (1 - minScale) * (accelerateInterp.getInterpolation((timeFrame - frameCount - startTimeFrame) / scaleDuration));
            }
            canvas.save();
            // The pivot is the word's centre: drawX plus half the width, and bottomY minus half
            // the height.
            canvas.scale(scale, scale, word.drawX + word.txtWidth / 2f, word.bottomY - word.txtHeight / 2f);
            host.drawWord(canvas, paint, word);
            canvas.restore();
        } else {
            host.drawWord(canvas, paint, word);
        }
    }


}
