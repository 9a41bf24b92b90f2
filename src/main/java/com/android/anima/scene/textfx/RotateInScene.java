/*
 * Brings each word in by rotating it 270 degrees back to upright while it slides up from below and
 * fades in. Once the entry finishes, or when progress exceeds 1, the word is drawn plainly.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;

public class RotateInScene extends WordEffect {

    public RotateInScene(VerticalTxtDraw vtDraw, TxtSpiltHelper.TxtInfo txtBean) {
        super(vtDraw, txtBean);
    }

    float slideDistance;
    float delayFrames;

    private final DecelerateInterpolator interpolator = new DecelerateInterpolator();

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        slideDistance = host.getRealWidth(45.f); // 文字起始时向下偏移的距离
        delayFrames = 30f;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word,
                             TextPaint drawWordPaint, int baseFrame, float scaleProgress,
                             final int placeholder, float wordDuration) {

         if (scaleProgress > 1) {
            host.drawWord(canvas, drawWordPaint, word);
        } else if (scaleProgress > 0 && scaleProgress <= 1) {
            float alphaP = scaleProgress;
            // Words longer than delayFrames enter over a fixed 30 frames from baseFrame, instead
            // of over their whole progress.
            if (wordDuration > delayFrames) {
                if (placeholder >= baseFrame + delayFrames) {
                    alphaP = 1;
                } else {
                    alphaP = (placeholder - baseFrame) / delayFrames;
                }
            }

            if (alphaP < 1) {
                // p is the remaining share of the entry: at alphaP 0.5 the word sits half of
                // slideDistance lower, is turned 135 degrees and is drawn at alpha 127; the
                // caller's alpha is restored afterwards.
                float p = (1 - alphaP);
                // 向上滑动
                int a = drawWordPaint.getAlpha();
                drawWordPaint.setAlpha((int) (alphaP * 255));
                canvas.save();
                canvas.translate(0, slideDistance * p);
                canvas.rotate(p * 270, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                host.drawWord(canvas, drawWordPaint, word);
                canvas.restore();
                drawWordPaint.setAlpha(a);
            }else {
                host.drawWord(canvas, drawWordPaint, word);
            }

        }
    }
}
