/*
 * Reveals the words one after another with a flip: each word fades in while turning from 180
 * degrees back to flat. init builds a WordFade time window for each wordIndex, staggered so the
 * last window ends at enterDuration. drawWords looks the window up by wordIndex on every frame of
 * the entry, and hands every frame after the entry to the base drawing.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

public class FlipScene extends TxtAnimBase {

    SparseArray<WordFade> wordFades;
    DecelerateInterpolator interpolator;

    public FlipScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        Random random = new Random();
        wordFades = new SparseArray<WordFade>();
        CycleInterpolator cycleInterpolator = new CycleInterpolator(1);
        AccelerateInterpolator accelerator = new AccelerateInterpolator();
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        // This sets the base field to 0. The local variable of the same name below holds this
        // scene's window length.
        fadeInDuration = 0;

        float fadeInRatio = 0.48f;
        float fadeInDuration = enterDuration;

        float delay = 0;

        // The delay makes the last window end at enterDuration when wordIndex runs from 0 to
        // totalWordCount-1. Example: enterDuration 2 and 5 words give a window of 0.96 and a delay
        // of 0.26, so the last word runs from 1.04 to 2.0. One word takes the whole entry with no
        // stagger; two words use a 0.7 share.
        if (info.totalWordCount > 1) {
            if (info.totalWordCount == 2) {
                fadeInRatio = 0.7f;
                fadeInDuration = enterDuration * fadeInRatio;
                delay = (enterDuration - fadeInDuration) / (info.totalWordCount - 1);
            } else {
                fadeInDuration = enterDuration * fadeInRatio;
                delay = (enterDuration - fadeInDuration) / (info.totalWordCount - 1);
            }
        }
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            Line line = info.mLineList.get(i);
            for (int k = line.words.size() - 1; k >= 0; k--) {
                OneWord oneWord = line.words.get(k);
                WordFade wordFade = new WordFade();
                wordFade.start = oneWord.wordIndex * delay;
                wordFade.end = wordFade.start + fadeInDuration;
                wordFades.put(oneWord.wordIndex, wordFade);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        if (enterDuration > 0 && elapsedTime < startTime + enterDuration) {
            float time = elapsedTime - startTime;
            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    WordFade wordFade = wordFades.get(oneWord.wordIndex);
                    if (time < wordFade.start) {
                        // 未到开始时间，不绘制
                    } else if (time >= wordFade.start && time < wordFade.end) {
                        {
                            // ivalue is the linear progress through the window, eased by the
                            // decelerate curve.
                            float ivalue = (time - wordFade.start) / (wordFade.end - wordFade.start);
                            ivalue = interpolator.getInterpolation(ivalue);
                            int alpha = textPaint.getAlpha();
                            // Alpha starts at 30 and reaches the 255 cap at ivalue 0.625, so the
                            // word is opaque before the flip ends.
                            int talpha = (int) (225.f * ivalue*1.6f + 30);
                            if (talpha > 255)
                                talpha = 255;
                            textPaint.setAlpha(talpha);
                            // The second angle argument falls from 180 to 0 as ivalue rises, with
                            // the word centre as the last two arguments.
                            Matrix matrix = createCameraMatrix(0,
                                    180*(1-ivalue), 0, oneWord.getWordShowRectF().centerX(),
                                    oneWord.getWordShowRectF().centerY());
                            canvas.save();
                            // Post-concatenating applies the camera matrix to the word's own
                            // coordinates first, then the existing canvas transform. The paint
                            // alpha is put back after drawing so later words start from it.
                            matrix.postConcat(canvas.getMatrix());
                            canvas.setMatrix(matrix);
                            drawWord(oneWord, canvas, textPaint, elapsedTime);
                            canvas.restore();
                            textPaint.setAlpha(alpha);
                        }
                    } else {
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                    }

                }
            }
        } else {
            super.drawWords(canvas, textPaint, elapsedTime);
        }
    }

    class WordFade {
        float start;
        float end;
    }
}
