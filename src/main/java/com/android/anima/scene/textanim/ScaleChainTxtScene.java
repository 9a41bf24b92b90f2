/*
 * Runs a repeating chain in which each word in turn swells to 1.5 times its size, pinned at its
 * bottom-left corner, and shrinks back, while the words after it on the same line slide right to
 * make room. init spreads the words' windows over the inherited repeatTime and stores them in
 * wordStates by wordIndex. drawWords folds the time into one repeat and scales any word inside its
 * window. It carries the extra width of scaled words along the line as an offset for the words
 * that follow.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 单词缩放（word scale chain）
 * —— 单词依次以左下角为基点放大后返回到原来的大小
 * 原理：后面的单词随前面单词放大后的宽度变化向右平移
 */
public class ScaleChainTxtScene extends TxtAnimBase {
    public ScaleChainTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new CycleInterpolator(1);

    }

    class WordState {
        float startTime;
        float endTime;
        float duration;  // 每个单词缩放持续时间
        /**
         * Shift last applied to this word; drawWords moves it halfway toward the current target on
         * each frame.
         */
        float offset;
    }

    // 单词状态
    SparseArray<WordState> wordStates = new SparseArray<>();

    // 缩放幅度
    float scaleAmount = 0.5f;

    float startOffset;

    /**
     * Rises linearly to 1 + scaleAmount by progress 0.4, holds until 0.6, then falls linearly back
     * to 1 at 1.0; with scaleAmount 0.5, both progress 0.2 and 0.8 give 1.25.
     */
    private float scaleFactor(float progress) {
        if (progress <= 0.4f) {
            return 1 + progress * 2.5f * scaleAmount;
        } else if (progress >= 0.6f) {
            return 1 + scaleAmount * (1 - (progress - 0.6f) * 2.5f);
        } else {
            float s = 1 + scaleAmount;
            return s;
        }
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        int width = canvas.getWidth();

        // 起始偏移10%，但不超过0.3秒
        startOffset = repeatTime * 0.1f;
        if (startOffset > 0.3f) {
            startOffset = 0.3f;
        }

        float availableTime = repeatTime - startOffset;

        int wordCount = info.totalWordCount;

        // The share of availableTime per word shrinks by 0.006 for each word and bottoms out at
        // 0.2 from 20 words up; 5 words give 0.29.
        float wordDuration = 0.32f - 0.006f * wordCount;
        if (wordDuration < 0.2f) {
            wordDuration = 0.2f;
        }
        wordDuration = availableTime * wordDuration;

        // Loops shorter than 2 s get longer windows: 60% of availableTime for one or two words,
        // otherwise 1.4 times the computed value.
        if (repeatTime < 2f) {
            if (wordCount <= 2) {
                wordDuration = availableTime * 0.6f;
            } else {
                wordDuration *= 1.4f;
            }
        }

        // With repeatTime 4 and 5 words: startOffset 0.3, availableTime 3.7, wordDuration ≈ 1.073
        // and interval (3.7 − 1.073)/5 ≈ 0.525, so word 4 runs from 2.4 to about 3.47. A single
        // word gets no stagger.
        float timeInterval = wordCount > 1 ? (availableTime - wordDuration) / wordCount : 0;

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                WordState state = new WordState();
                state.startTime = startOffset + oneWord.wordIndex * timeInterval;
                state.endTime = state.startTime + wordDuration;
                state.duration = wordDuration;
                wordStates.put(oneWord.wordIndex, state);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float time) {
        // The modulo makes the animation loop every repeatTime seconds.
        float relativeTime = (time - startTime) % repeatTime;

        for (TxtSpiltHelper.Line line : info.mLineList) {

            // Reset for each line, so only words earlier on the same line push a word right.
            float xOffset = 0; // 累计偏移量

            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                WordState state = wordStates.get(oneWord.wordIndex);

                if (relativeTime < state.startTime || relativeTime >= state.endTime) {

                    // A word outside its window still shifts if earlier words are scaled; save and
                    // restore use the same xOffset test, so they always pair up.
                    if (xOffset != 0) {
                        canvas.save();
                        // The shift moves halfway from the previous offset toward xOffset on each
                        // frame: a word at 0 with a target of 50 goes to 25, then 37.5, easing
                        // rather than jumping.
                        canvas.translate((state.offset + xOffset)/2f, 0);
                        state.offset = (state.offset + xOffset)/2f;
                    } else {
                        // With no push from earlier words, the stored offset snaps back to 0.
                        state.offset = 0;
                    }

                    drawWord(oneWord, canvas, paint, time);

                    if (xOffset != 0) {
                        canvas.restore();
                    }

                    continue;
                }

                float wordProgress = (relativeTime - state.startTime) / state.duration;

                float scale = scaleFactor(wordProgress);

                canvas.save();

                // 应用累计偏移
                if (xOffset != 0) {
                    canvas.translate((state.offset + xOffset)/2f, 0);
                    state.offset = (state.offset + xOffset)/2f;
                } else {
                    state.offset = 0;
                }

                // Pivoting at the left-bottom corner makes the word grow only rightward and
                // upward, which is the room the following words make by shifting.
                canvas.scale(scale, scale, oneWord.getWordShowRectF().left, oneWord.getWordShowRectF().bottom);

                drawWord(oneWord, canvas, paint, time);
                canvas.restore();

                // 更新累计偏移（当前单词的宽度变化）
                float currentWidth = oneWord.getWordShowRectF().width();
                // Extra width this word takes at the current scale; e.g. 100 px at 1.5 adds 50 to
                // xOffset for the rest of the line.
                float scaledWidth = currentWidth * (scale - 1);
                xOffset += scaledWidth;
            }
        }
    }
}
