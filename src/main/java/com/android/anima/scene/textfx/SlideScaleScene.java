/*
 * Brings each word in from the right while it grows from nothing to full size around its centre.
 * Long words finish entering 30 frames after baseFrame, and the rest follow scaleProgress.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class SlideScaleScene extends WordEffect {

    public SlideScaleScene(VerticalTxtDraw vtDraw, TxtSpiltHelper.TxtInfo txtBean) {
        super(vtDraw, txtBean);
    }

    float slideDistance;
    float delayFrames;

    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        slideDistance = host.getRealWidth(100.f); // 文字起始时向右偏移的距离
        delayFrames = 30f;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word,
                             TextPaint drawWordPaint, int baseFrame, float scaleProgress,
                             final int placeholder, float wordDuration) {


        // Progress above 1, or a finished entry, draws the word plainly; progress at or below 0
        // draws nothing.
        if (scaleProgress > 1) {
            host.drawWord(canvas, drawWordPaint, word);
        } else if (scaleProgress > 0 && scaleProgress <= 1) {
            float alphaP = scaleProgress;
            // Only words longer than delayFrames switch to frame-based timing: (placeholder −
            // baseFrame) / 30, capped at 1.
            if (wordDuration > delayFrames) {
                if (placeholder >= baseFrame + delayFrames) {
                    alphaP = 1;
                } else {
                    alphaP = (placeholder - baseFrame) / delayFrames;
                }
            }

            if (alphaP < 1) {
                float p = alphaP;
                // 从右侧滑入，同时从中心放大
                canvas.save();
                // At p = 0.25 the word is drawn at a quarter of its size and three quarters of
                // slideDistance to the right; alpha is left unchanged.
                canvas.translate((1 - p) * slideDistance, 0);
                canvas.scale(p, p, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());

                host.drawWord(canvas, drawWordPaint, word);
                canvas.restore();
            }else {
                host.drawWord(canvas, drawWordPaint, word);
            }

        }
    }
}
