/*
 * Fades words in one after another during the entry phase. init gives each word a time window that
 * starts at a slot proportional to its wordIndex and lasts 60% of enterDuration. When a window
 * would run past the entry time, init clips it and lengthens enterDuration by 0.2. drawWords hides
 * words whose window has not started, draws words inside their window with a rising alpha, and
 * draws the rest normally; after the entry window the base class draws everything.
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

public class FadeInScene extends TxtAnimBase {
    Random random = new Random();
    SparseArray<FadeWordSpan> wordSpans = new SparseArray<>();
    ElasticOutInterpolator elasticInterpolator = new ElasticOutInterpolator();
    LinearInterpolator elasator = new LinearInterpolator();

    public FadeInScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);

    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        fadeInDuration = 0;
        float duration = 0;
        float offset = 0;
        if (info.totalWordCount > 0) {
            // Each word's fade lasts 60% of the entry time, so the fades of neighbouring words
            // overlap.
            offset = enterDuration * 0.6f;
            duration = enterDuration / info.totalWordCount;
        }
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int j = 0, nums = line.words.size(); j < nums; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                FadeWordSpan span = new FadeWordSpan();
                span.start = duration * word.wordIndex;
                span.end = span.start + offset;
                // The comparison uses enterDuration as already raised by earlier words, so the
                // order in which words are visited matters. With enterDuration 1 and four words
                // (slots 0.25, fade 0.6), word 3 would end at 1.35, past 1.2, so enterDuration
                // becomes 1.2 and that window ends there.
                if (span.end >= enterDuration + 0.2f) {
                    enterDuration = enterDuration + 0.2f;
                    span.end = enterDuration;
                }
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
                    FadeWordSpan span = wordSpans.get(word.wordIndex);

                    if (timeShift < span.start) {
                        continue;
                    }

                    if (timeShift >= span.start && timeShift < span.end) {
                        float fraction = (timeShift - span.start) / (span.end - span.start);
                        if (fraction > 1) {
                            fraction = 1f;
                        }
                        // Alpha climbs from 5 toward 225 across the window. It is reset to 255
                        // after the word is drawn, so the next word starts from full opacity.
                        int alpha = (int) (5 + fraction * (220));
                        paint.setAlpha(alpha);
                        drawWord(word, canvas, paint, currentTime);
                        paint.setAlpha(255);
                    } else {
                        // Words whose window has ended are drawn without touching the alpha.
                        drawWord(word, canvas, paint, currentTime);
                    }

                }
            }
            return;
        }

        super.drawWords(canvas, paint, currentTime);
    }

    class FadeWordSpan {
        float start;
        float end;
    }


}
