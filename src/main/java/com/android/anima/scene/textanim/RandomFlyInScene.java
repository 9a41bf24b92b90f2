/*
 * Brings each word in from a random point below and to the left, fading in, then lets it drift
 * left onto its resting place. init builds a WordTiming for each wordIndex with random offsets, a
 * fade window, an exit time and a per-line drift speed. drawWords picks one of three phases for
 * each word from the time since startTime, and uses the base drawing after the entry. init draws
 * new random numbers, so each call gives different paths.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

public class RandomFlyInScene extends TxtAnimBase {

    SparseArray<WordTiming> wordTimings;
    AccelerateDecelerateInterpolator interpolator;
    Random random = new Random();

    public RandomFlyInScene(TxtTitleParams params, TxtInfo info, int index, float duration) {
        super(params, info, index, duration);
        wordTimings = new SparseArray<RandomFlyInScene.WordTiming>();
        CycleInterpolator cycleInterpolator = new CycleInterpolator(1);
        interpolator = new AccelerateDecelerateInterpolator();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        fadeInDuration = 0;
        // The fade window is 60% of the entry below 0.8 and 40% below 1.5; otherwise it is 30%,
        // capped at 0.6. Examples: 1.4 gives 0.56, and 3 gives 0.6.
        float fadeInRatio = 0.3f;
        float fadeInDuration = enterDuration * fadeInRatio;
        if (fadeInDuration > 0.6f)
            fadeInDuration = 0.6f;

        if (enterDuration < 0.8f) {
            fadeInRatio = 0.6f;
            fadeInDuration = enterDuration * fadeInRatio;
        } else if (enterDuration < 1.5f) {
            fadeInRatio = 0.4f;
            fadeInDuration = enterDuration * fadeInRatio;
        }
        float remainFlyInD = enterDuration - fadeInDuration;
        float delay = 0;
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            Line line = info.mLineList.get(i);

            float offsetRatio = 0.28f;
            float flyIdleDuration = line.lineWidth * offsetRatio;
            delay = info.totalWordCount <= 1 ? 0 : (remainFlyInD / (info.totalWordCount - 1));
            // speed covers 28% of the line width over the time left after the fade.
            float speed = flyIdleDuration / (enterDuration - fadeInDuration);
            for (int k = line.words.size() - 1; k >= 0; k--) {
                OneWord oneWord = line.words.get(k);
                WordTiming timing = new WordTiming();
                // Each word starts its drift offsetX to the right: one delay·speed for each word
                // to its right in the line.
                timing.offsetX = (line.words.size() - k - 1) * delay * speed;

                timing.height = oneWord.getWordShowRectF().height() * (1.0f + 0.3f * random.nextFloat());
                // Words further right in the line start further to the left; the height gets up to
                // 30% random extra.
                timing.width = oneWord.getWordShowRectF().width() * (0.5f + 0.3f * random.nextFloat() + (k + 2) * 1.5f / (line.words.size() + 1));

                timing.start = oneWord.wordIndex * delay;
                timing.end = timing.start + fadeInDuration;
                // The drift lasts one delay for each word to the right, which equals offsetX /
                // speed, so the word reaches offset 0 exactly at exitTime. Example: 3 words, delay
                // 0.5, speed 100 means the first word starts 100 to the right and arrives 1.0
                // later.
                timing.exitTime = timing.end + (line.words.size() - 1 - k) * delay;

                timing.speed = speed;
                wordTimings.put(oneWord.wordIndex, timing);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float elapsedTime) {
        if (enterDuration > 0 && elapsedTime < startTime + enterDuration) {
            float time = elapsedTime - startTime;
            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    WordTiming timing = wordTimings.get(oneWord.wordIndex);
                    if (time < timing.start) {
                        // 未到开始时间，不绘制
                    } else if (time < timing.end) {
                        float ivalue = (time - timing.start) / (timing.end - timing.start);
                        ivalue = interpolator.getInterpolation(ivalue);
                        int alpha = textPaint.getAlpha();
                        // Alpha rises from 10 to 255 with the eased progress, while the shift
                        // shrinks from width to the left and height below down to offsetX.
                        textPaint.setAlpha((int) (245.f * ivalue + 10));
                        canvas.save();
                        canvas.translate(timing.offsetX - timing.width * (1 - ivalue), timing.height * (1 - ivalue));
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                        canvas.restore();
                        textPaint.setAlpha(alpha);
                    } else if (time < timing.exitTime) {
                        canvas.save();
                        canvas.translate(timing.offsetX - timing.speed * ((time - timing.end)), 0);
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                        canvas.restore();
                    } else {
                        drawWord(oneWord, canvas, textPaint, elapsedTime);
                    }
                }
            }
        } else {
            super.drawWords(canvas, textPaint, elapsedTime);
        }
    }

    class WordTiming {
        float width;
        float height;
        float offsetX;
        float start;
        float end;
        float exitTime;

        float speed;
    }
}
