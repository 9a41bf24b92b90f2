/*
 * Brings the words in one after another by tilting each one up and setting it down, pivoting on
 * its bottom-left corner. init gives each wordIndex a WordRotation with start, middle and end
 * times, staggered across the entry. During the entry, drawWords runs two phases for each word:
 * words not yet started are hidden and finished ones are drawn plainly. After the entry the base
 * drawing is used.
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

/**
 * 旋转进入
 */
public class RotateInScene extends TxtAnimBase {

    SparseArray<WordRotation> wordRotations;
    float startAngle = -20;
    float endAngle = 90;
    float liftRatio = 0.6f;

    public RotateInScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        Random random = new Random();
        wordRotations = new SparseArray<RotateInScene.WordRotation>();
        CycleInterpolator cycleInterpolator = new CycleInterpolator(1);
        AccelerateInterpolator accelerator = new AccelerateInterpolator();
        DecelerateInterpolator easeOut = new DecelerateInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        fadeInDuration = 0;
        canvas.getWidth();
        float fadeInRatio = 0.55f;
        float fadeInDuration = enterDuration;

        float delay = 0;

        // Each window takes 55% of enterDuration; two words use 70%, and one word uses all of it.
        // The delay is the rest divided by totalWordCount-1, so with wordIndex 0 to n-1 the last
        // window ends at enterDuration. Example: enterDuration 2 and 3 words give a window of 1.1
        // and a delay of 0.45, so word 1 runs 0.45, 1.0, 1.55.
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
                WordRotation rotation = new WordRotation();

                rotation.startTime = oneWord.wordIndex * delay;
                rotation.midTime = rotation.startTime + 0.5f * fadeInDuration;
                // rotateStart equals midTime, so phase two starts exactly where phase one stops.
                rotation.rotateStart = rotation.midTime;
                rotation.endTime = rotation.startTime + fadeInDuration;
                wordRotations.put(oneWord.wordIndex, rotation);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        if (enterDuration > 0 && elapsedTime < startTime + enterDuration) {
            float time = elapsedTime - startTime;
            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    WordRotation rotation = wordRotations.get(oneWord.wordIndex);
                    if (time < rotation.startTime) {
                        // 未到开始时间，不绘制
                    } else if (time >= rotation.startTime && time < rotation.midTime) {
                        {
                            // In phase one, ivalue is linear progress, and alpha rises from 30 to
                            // 255.
                            float ivalue = (time - rotation.startTime) / (rotation.midTime - rotation.startTime);
                            int alpha = textPaint.getAlpha();
                            int talpha = (int) (225.f * ivalue + 30);
                            if (talpha > 255)
                                talpha = 255;
                            textPaint.setAlpha(talpha);
                            // The first angle argument falls from endAngle (90) to 0 about the
                            // bottom-left corner. Meanwhile the canvas lifts by up to 0.6 word
                            // heights, and its tilt swings from +20 to -20 degrees about the same
                            // corner.
                            Matrix matrix = createCameraMatrix(endAngle * (1-ivalue),
                                    0, 0, oneWord.getWordShowRectF().left,
                                    oneWord.getWordShowRectF().bottom);
                            canvas.save();
                            canvas.translate(0, -liftRatio * ivalue * oneWord.getWordShowRectF().height());
                            canvas.rotate(startAngle * (2*ivalue-1), oneWord.getWordShowRectF().left,
                                    oneWord.getWordShowRectF().bottom);
                            // Post-concatenating applies the camera matrix in the word's own
                            // coordinates first, then the lift and the tilt.
                            matrix.postConcat(canvas.getMatrix());
                            canvas.setMatrix(matrix);
                            drawWord(oneWord, canvas, textPaint, elapsedTime);
                            canvas.restore();
                            textPaint.setAlpha(alpha);
                        }
                    } else if (time < rotation.endTime) {
                        {
                            float startime = rotation.rotateStart;
                            canvas.save();
                            float distY = -liftRatio * oneWord.getWordShowRectF().height();
                            // In phase two, ivalue falls from 1 to 0, so the lift goes from 0.6
                            // word heights to 0 and the tilt from -20 degrees to 0. Both match
                            // phase one's last frame, and the camera angle is already 0 there, so
                            // nothing jumps.
                            float ivalue = 1-(time - startime) / (rotation.endTime - startime);
                            canvas.translate(0, distY * ivalue);
                            canvas.rotate(startAngle * ivalue, oneWord.getWordShowRectF().left, oneWord.getWordShowRectF().bottom);
                            drawWord(oneWord, canvas, textPaint, elapsedTime);
                            canvas.restore();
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

    class WordRotation {
        float startTime;
        float midTime;
        float rotateStart;
        float endTime;
    }

}
