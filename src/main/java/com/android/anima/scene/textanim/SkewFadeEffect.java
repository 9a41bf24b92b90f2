/*
 * Slides words in from the left while fading them in and shearing them, then lets the shear ease
 * back to zero. init builds one WordState per wordIndex from enterDuration and canvas width;
 * during the enter window drawWords picks each word's phase from the time since startTime, and
 * afterwards the base drawWords takes over. Within a line, later words start earlier and travel
 * less. init also zeroes the inherited fadeInDuration.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

/**
 * 逐词斜切+淡入动画。
 * 每行中靠后的词先进入：先以斜切(skewX)方式从左侧滑入并淡入，随后斜切逐渐恢复为零。
 */
public class SkewFadeEffect extends TxtAnimBase {

    DecelerateInterpolator interpolator;
    SparseArray<WordState> wordStates;

    public SkewFadeEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
        new Random();
        this.wordStates = new SparseArray<>();
        new CycleInterpolator(1.0f);
        new AccelerateInterpolator();
        this.interpolator = new DecelerateInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        float clusterStagger;
        this.fadeInDuration = 0.0f;
        float originEnterDuration = this.enterDuration;
        // Entry starts spread across the first 30% of enterDuration; e.g. enterDuration 2 with
        // five words gives a clusterStagger of 0.15.
        float newEnterDuration = 0.3f * originEnterDuration;
        float perStart = 0.08f * ((float) canvas.getWidth());
        int size = this.info.totalWordCount;
        if (size >= 2) {
            clusterStagger = newEnterDuration / (size - 1);
        } else {
            // A single word gets no stagger and no extra slide spacing.
            perStart = 0.0f;
            clusterStagger = 0.0f;
        }
        float dX = ((float) canvas.getWidth()) * 0.6f;
        // Every word finishes sliding at 60% of enterDuration and its shear recovers over the
        // remaining 40%.
        float endStart = originEnterDuration * 0.6f;
        for (int lineIndex = this.info.mLineList.size() - 1; lineIndex >= 0; lineIndex--) {
            TxtSpiltHelper.Line line = this.info.mLineList.get(lineIndex);
            int lineWordCount = line.words.size();
            for (int wordIndex = 0; wordIndex < lineWordCount; wordIndex++) {
                // 单行词数较多时按词数加大滑入距离的间隔
                float iStart = lineWordCount > 4 ? canvas.getWidth() * 0.02f * lineWordCount : perStart;
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIndex);
                WordState state = new WordState();
                float reverseOrder = lineWordCount - wordIndex - 1;
                // reverseOrder counts from the line's end, so the last word of each line starts at
                // 0 and enterStart stays below endStart.
                state.enterStart = clusterStagger * reverseOrder;
                state.enterEnd = endStart;
                // With width 1000 and three words, word 0 starts 760 px left of its place and word
                // 2 starts 600 px left.
                state.offsetX = iStart * (lineWordCount - 1 - wordIndex) + dX;
                state.skewStart = endStart;
                state.skewEnd = originEnterDuration;
                state.skewFrom = 0.012f * reverseOrder + 0.4f;
                state.skewTo = -0.35f - reverseOrder * 0.06f;
                // The clamp applies from reverseOrder 8, where -0.35 - 0.48 = -0.83 becomes -0.8.
                if (state.skewTo < -0.8f) {
                    state.skewTo = -0.8f;
                }
                this.wordStates.put(oneWord.wordIndex, state);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float time) {
        if (this.enterDuration > 0.0f && time < this.startTime + this.enterDuration) {
            float elapsed = time - this.startTime;
            for (TxtSpiltHelper.Line line : this.info.mLineList) {
                for (TxtSpiltHelper.OneWord oneWord : line.words) {
                    WordState state = this.wordStates.get(oneWord.wordIndex);
                    // Words whose enterStart has not arrived are not drawn at all.
                    if (elapsed >= state.enterStart) {
                        if (elapsed >= state.enterStart && elapsed < state.enterEnd) {
                            float progress = (elapsed - state.enterStart) / (state.enterEnd - state.enterStart);
                            float interpolation = this.interpolator.getInterpolation(progress);
                            float slideFactor = (-1.0f) + interpolation;
                            // Measured from 0, not from enterStart, so a late word starts already
                            // partly sheared and every word reaches skewTo at enterEnd.
                            float skewProgress = elapsed / state.enterEnd;
                            int alpha = textPaint.getAlpha();
                            // Alpha climbs 900 per unit of progress and reaches 255 at about 27%
                            // progress; the paint's earlier alpha is restored after drawing.
                            int enterAlpha = (int) (10.0f + (225.0f * progress * 4.0f));
                            if (enterAlpha > 255) {
                                enterAlpha = 255;
                            }
                            textPaint.setAlpha(enterAlpha);
                            float skew = state.skewFrom + ((state.skewTo - state.skewFrom) * skewProgress);
                            canvas.save();
                            // canvas.skew moves x by skew × y, so shifting by -bottom × skew keeps
                            // the word's bottom edge in place while its top leans.
                            canvas.translate((state.offsetX * slideFactor) - (oneWord.getWordShowRectF().bottom * skew), 0.0f);
                            canvas.skew(skew, 0.0f);
                            drawWord(oneWord, canvas, textPaint, time);
                            canvas.restore();
                            textPaint.setAlpha(alpha);
                        } else if (elapsed < state.skewEnd) {
                            // Shear falls linearly from skewTo to 0 between skewStart and skewEnd.
                            float skew = state.skewTo * (1.0f - ((elapsed - state.skewStart) / (state.skewEnd - state.skewStart)));
                            canvas.save();
                            canvas.translate((-skew) * oneWord.getWordShowRectF().bottom, 0.0f);
                            canvas.skew(skew, 0.0f);
                            drawWord(oneWord, canvas, textPaint, time);
                            canvas.restore();
                        } else {
                            drawWord(oneWord, canvas, textPaint, time);
                        }
                    }
                }
            }
            return;
        }
        super.drawWords(canvas, textPaint, time);
    }

    // 单个词的两段动画参数：斜切淡入滑入段与斜切恢复段
    class WordState {

        float enterStart;

        float enterEnd;

        float skewStart;

        float skewEnd;

        float offsetX;

        float skewFrom;

        float skewTo;

        WordState() {
        }
    }
}
