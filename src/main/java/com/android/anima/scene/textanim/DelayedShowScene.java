/*
 * Reveals the words one after another during the entry phase, each popping in at full strength
 * with no fade. init must run before drawWords; it gives every word a delay proportional to its
 * wordIndex. drawWords skips each word until its delay has passed, and once the entry window is
 * over it hands all drawing back to the base class.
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

public class DelayedShowScene extends TxtAnimBase {
    Random random = new Random();
    SparseArray<WordDelay> wordSpans = new SparseArray<>();
    ElasticOutInterpolator elasticInterpolator = new ElasticOutInterpolator();
    LinearInterpolator elasator = new LinearInterpolator();

    public DelayedShowScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);

    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        // Set after super.init so the base initialisation cannot overwrite it.
        fadeInDuration = 0;
        float duration = 0;
        if (info.totalWordCount > 0) {
            // Slots are even: with enterDuration 2 and 4 words each slot is 0.5, so word 3 shows
            // from 1.5 on. With no words the duration stays 0 and no delays are made.
            duration = enterDuration / info.totalWordCount;
        }
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int j = 0, nums = line.words.size(); j < nums; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                WordDelay span = new WordDelay();
                span.delay = duration * word.wordIndex;
                wordSpans.put(word.wordIndex, span);
            }
        }

    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float currentTime) {

        if (enterDuration > 0 && currentTime < startTime + enterDuration) {
            float timeShift = currentTime - startTime;

            for (TxtSpiltHelper.Line line : info.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    // Entries are keyed by wordIndex, and a word without one would give null here,
                    // so init has to have covered every word.
                    WordDelay span = wordSpans.get(word.wordIndex);

                    if (timeShift < span.delay) {
                        continue;
                    }
                    drawWord(word, canvas, paint, currentTime);
                }
            }
            return;
        }

        // Past the entry window, or when enterDuration is 0, all words are drawn by the base
        // class.
        super.drawWords(canvas, paint, currentTime);
    }

    class WordDelay {
        float delay;
    }


}
