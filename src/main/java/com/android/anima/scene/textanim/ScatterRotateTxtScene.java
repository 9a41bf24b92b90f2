/*
 * Brings a title in with every word swinging and sliding into place from a scattered, rotated
 * start. init lengthens the inherited enterDuration by 0.2 s and gives each word a random start
 * delay and drop distance in wordStates, keyed by wordIndex. drawWords applies rotation, offset
 * and a short fade to each started word until the entry ends, then defers to the base class.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;
import com.android.anima.utils.ElasticOutInterpolator;

import java.util.Random;

/**
 * 飘散旋转 (Scatter Rotate)
 * 每个单词将随机进行移动和旋转，形成一种单词飘散的效果——旋转较大
 */
public class ScatterRotateTxtScene extends TxtAnimBase {
    public ScatterRotateTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new LinearInterpolator();
    }

    class WordState {
        float startTime;
        float spread;
    }
    SparseArray<WordState> wordStates = new SparseArray<>();
    ElasticOutInterpolator easeInterpolator = new ElasticOutInterpolator();

    float spreadDistance;
    float horizontalDrift;
    Random random = new Random();

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        fadeInDuration = 0;
        int wordCount = info.totalWordCount;

        // Lengthened before the per-word delays below, which are fractions of it.
        enterDuration += 0.2f;

        // Offsets are fractions of the canvas width: 15% for the vertical spread, 3% for the
        // sideways drift.
        spreadDistance = canvas.getWidth() * 0.15f;
        horizontalDrift = canvas.getWidth() * 0.03f;

        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            int wordCount2 = line.words.size();
            for (int wordIdx = 0; wordIdx < wordCount2; wordIdx++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIdx);

                WordState state = new WordState();

                // Random delay within the first 20% of the entry and a spread between 80% and 100%
                // of spreadDistance; each call to init draws new values.
                state.startTime = enterDuration * (random.nextFloat() * 0.2f);
                state.spread = spreadDistance * (0.8f + random.nextFloat() * 0.2f);

                wordStates.put(oneWord.wordIndex, state);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float time) {
        if (enterDuration > 0) {
            if (time < startTime + enterDuration) {
                float relativeTime = time - startTime;
                for (TxtSpiltHelper.Line line : info.mLineList) {
                    for (TxtSpiltHelper.OneWord oneWord : line.words) {
                        WordState state = wordStates.get(oneWord.wordIndex);

                        if (relativeTime < state.startTime) {
                            continue;
                        }

                        // Divides by the whole entry rather than the time left, so a word starting
                        // at 0.2 × enterDuration reaches only progress 0.8 when the entry ends.
                        float progress = (relativeTime - state.startTime) / enterDuration;

                        float p = easeInterpolator.getInterpolation(progress * 0.8f);

                        // Scatter strength: at the start it is 1, so the word is turned 60° and
                        // moved by its full spread.
                        float scatterProgress = (1 - p) * (1 + progress);

                        float rotation = 60 * scatterProgress;

                        // Alpha ramps from 145 to 255 over the first 20% of progress (progress 0.1
                        // gives 200); after that it stays at the 255 set after each word.
                        if (progress < 0.2f) {
                            paint.setAlpha((int) (550f * progress + 145f));
                        }

                        canvas.save();

                        canvas.rotate(rotation, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());

                        // Because rotate came first, this translate is applied in the word's
                        // rotated frame; positive y places the word below its resting spot.
                        canvas.translate(horizontalDrift * (1 - p), state.spread * (1 - p) * (1 + progress));

                        drawWord(oneWord, canvas, paint, time);

                        canvas.restore();

                        paint.setAlpha(255);
                    }
                }
                return;
            }
        }
        // After the entry, or with no entry time, the base class draws the title.
        super.drawWords(canvas, paint, time);
    }
}
