/*
 * Makes words flicker into view at random during the entry phase. init builds, for each word, a
 * list of time spans in which it is visible. It walks the entry time in fixed steps, picks a
 * random set of words per step with pickWords, and gives new spans only to picked words that are
 * not already visible, until the step's target count is reached. drawWords shows a word only while
 * one of its spans covers the current time, fading long spans up from a partial alpha. After the
 * entry window the base class draws all words.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;
import com.android.anima.utils.ElasticOutInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomFadeScene extends TxtAnimBase {
    float shiftDistance;
    Random random = new Random();
    SparseArray<FadeSlot> wordSlots = new SparseArray<>();
    ElasticOutInterpolator elasticInterpolator = new ElasticOutInterpolator();
    LinearInterpolator elasator = new LinearInterpolator();

    public RandomFadeScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);
    }


    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        fadeInDuration = 0;

        int count = info.totalWordCount;

        // The entry is stretched by 0.2 here and then held to at least 0.5 below.
        enterDuration += 0.2f;
        shiftDistance = canvas.getWidth() * 0.2f;
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int j = 0, nums = line.words.size(); j < nums; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                FadeSlot slot = new FadeSlot();
                float offsetX = random.nextFloat();
                float offsetY = random.nextFloat();
                // One slot per word, keyed by wordIndex. The loops below look up slots by every
                // index from 0 to totalWordCount − 1, so word indices must fill that range.
                wordSlots.put(word.wordIndex, slot);
            }
        }

        if (enterDuration < 0.5f) {
            enterDuration = 0.5f;
        }

        float[] perFadeIn = {0.05f, 0.1f, 0.15f, 0.20f, 0.25f, 0.3f};
        float interval = 0.05f;
        float durationPer = 0.2f;
        // Short entries use finer 0.03 steps and their own list of fade lengths; longer ones keep
        // 0.05 steps but use a 0.3 base duration.
        if (enterDuration < 0.8f) {
            perFadeIn = new float[]{0.03f, 0.08f, 0.12f, 0.16f, 0.20f, 0.25f, 0.3f};
            interval = 0.03f;
        } else {
            durationPer = 0.3f;
        }

        // Number of steps: for example, enterDuration 1.22 with interval 0.05 gives (int)24.4 + 1
        // = 25 steps.
        int nums = (int) (enterDuration / interval) + 1;
        for (int i = 0; i < nums; i++) {
            float currentStart = i * interval;
            int add;
            // the first six steps reveal one word each, later steps more and more
            if (i < 6) {
                add = 1;
            } else {
                // The target grows with the step. With 10 words at step 10 of 25, 10·10/50 + 1 =
                // 3, plus a random 0 to 4, giving 3 to 7 words.
                add = info.totalWordCount * i / (nums * 2) + 1 + random.nextInt(Math.max(1, count / 2));
            }
            List<Integer> wordIds = new ArrayList<>();

            pickWords(add, 0, wordIds);

            // Words already visible at this step count toward the target and are dropped from the
            // picks, so no word gets overlapping new spans.
            int realCount = 0;
            for (int j = 0; j < count; j++) {
                if (wordSlots.get(j).findSpan(currentStart) != null){
                    realCount++;
                    wordIds.remove((Object)j);
                }
            }
            if (realCount<add){
                for (int j=0,len=wordIds.size();j<len;j++){
                    FadeSlot slot = wordSlots.get(wordIds.get(j));
                    FadeWordSpan span = new FadeWordSpan();
                    span.start = currentStart;
                    // The first span is durationPer long but at most half of the entry time.
                    if (i == 0) {
                        span.duration = durationPer;
                        if (span.duration > enterDuration / 2) {
                            span.duration = enterDuration / 2;
                        }
                    } else {
                        // Later spans grow slightly with the step and add a random length taken
                        // from perFadeIn.
                        span.duration = 0.6f * durationPer * i / nums + perFadeIn[random.nextInt(perFadeIn.length)];
                    }
                    span.end = currentStart + span.duration;
                    slot.spans.add(span);
                    realCount++;
                    if (realCount>=add){
                        break;
                    }
                }
            }
        }


    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float currentTime) {

        if (enterDuration > 0 && currentTime < startTime + enterDuration) {
            float timeShift = currentTime - startTime;
            for (TxtSpiltHelper.Line line : info.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    FadeSlot slot = wordSlots.get(word.wordIndex);
                    FadeWordSpan span = slot.findSpan(timeShift);
                    if (span != null) {
                        // Spans of 0.15 or less are drawn at the paint's current alpha; longer
                        // ones ramp from 100 to 255 over the span. Alpha is reset to 255 after
                        // each drawn word.
                        if (span.duration > 0.15f) {
                            float fraction = (timeShift - span.start) / span.duration;
                            paint.setAlpha((int) (100 + fraction * (255 - 100)));
                        }
                        drawWord(word, canvas, paint, currentTime);
                        paint.setAlpha(255);
                    }
                }
            }
            return;
        }

        super.drawWords(canvas, paint, currentTime);
    }


    /**
     * Fills wordIds with total distinct random indices, using current to count the picks made so
     * far. When total reaches the word count, it simply returns every index. Otherwise a repeated
     * index is redrawn by recursing with the same count. An empty text gets no picks.
     */
    private void pickWords(int total, int current, List<Integer> wordIds) {
        if (current>=total){
            return;
        }
        if (total>=info.totalWordCount){
            wordIds.clear();
            for (int j=0;j<info.totalWordCount;j++){
                wordIds.add(j);
            }
            return;
        }
        int wordIndex = random.nextInt(info.totalWordCount);
        if (wordIds.contains(wordIndex)){
            pickWords(total, current, wordIds);
        }else{
            wordIds.add(wordIndex);
            pickWords(total, current+1, wordIds);
        }
    }

    class FadeWordSpan {
        float start;
        float duration;
        float end;
    }

    class FadeSlot {
        List<FadeWordSpan> spans = new ArrayList<>();

        /**
         * Returns the first span covering the time, with each span half-open at its end, or null
         * when the word is hidden.
         */
        public FadeWordSpan findSpan(float timeShift) {
            for (FadeWordSpan span : spans) {
                if (timeShift >= span.start && timeShift < span.end) {
                    return span;
                }
            }
            return null;
        }
    }

}
