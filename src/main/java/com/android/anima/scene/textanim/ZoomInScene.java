/*
 * Brings words in one after another during the entry phase, each sliding in from the right while
 * growing and fading up. init gives each word a start time proportional to its wordIndex and a
 * zoom length of 0.3. When word slots are shorter, the length is cut to one slot, but never below
 * 0.2. drawWords hides words that have not started, animates words inside their span, and draws
 * finished words normally; after the entry window the base class draws everything.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

public class ZoomInScene extends TxtAnimBase {
    float shiftDistance;
    Random random = new Random();
    SparseArray<ZoomWordSpan> wordSpans = new SparseArray<>();
    AccelerateInterpolator accelerator = new AccelerateInterpolator();
    LinearInterpolator elasator = new LinearInterpolator();

    public ZoomInScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);
    }


    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        // Horizontal start offset of each word: 15% of the canvas width.
        shiftDistance = canvas.getWidth() * 0.15f;
        fadeInDuration = 0;
        float duration = 0;
        float offset = 0.3f;
        if (info.totalWordCount > 0) {

            duration = enterDuration / info.totalWordCount;
        }

        // Example: enterDuration 1 and 10 words give slots of 0.1, so the length becomes 0.1 and
        // is then raised to 0.2. With 2 words, slots are 0.5 and the length stays 0.3.
        if (offset > duration) {
            offset = duration;
            if (offset < 0.2f) {
                offset = 0.2f;
            }
        }

        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int j = 0, nums = line.words.size(); j < nums; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                ZoomWordSpan span = new ZoomWordSpan();
                span.start = duration * word.wordIndex;
                span.end = span.start + offset;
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
                    ZoomWordSpan span = wordSpans.get(word.wordIndex);

                    if (timeShift < span.start) {
                        continue;
                    }

                    if (timeShift >= span.start && timeShift < span.end) {
                        float fraction = (timeShift - span.start) / (span.end - span.start);
                        // The slide follows the accelerated curve (fraction squared for the
                        // default AccelerateInterpolator), so the word starts moving slowly and
                        // covers the last part quickly. Scale and alpha follow the linear fraction
                        // instead.
                        float value = accelerator.getInterpolation(fraction);
                        // Scale grows from 0.3 to 1 and alpha from 5 toward 225; for example,
                        // halfway gives scale 0.65 and alpha 115.
                        float scale = 0.3f + 0.7f * fraction;
                        int alpha = (int) (5 + fraction * (220));
                        paint.setAlpha(alpha);
                        canvas.save();
                        // The word is scaled about its own centre and the result is shifted right
                        // by the slide distance, which shrinks to 0 by the end of the span.
                        canvas.translate(shiftDistance * (1 - value), 0);
                        canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                        drawWord(word, canvas, paint, currentTime);
                        canvas.restore();
                        // Alpha is reset so that later words are drawn fully opaque.
                        paint.setAlpha(255);
                    } else {
                        drawWord(word, canvas, paint, currentTime);
                    }

                }
            }
            return;
        }

        super.drawWords(canvas, paint, currentTime);
    }

    class ZoomWordSpan {
        float start;
        float end;
    }

}
