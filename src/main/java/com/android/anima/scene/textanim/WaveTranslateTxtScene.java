/*
 * Runs a repeating wave in which each word in turn rises, holds and settles back. init sets the
 * height to 2.5% of the canvas width, spreads the words' windows over the inherited repeatTime and
 * stores them in wordStates by wordIndex. drawWords folds the time into one repeat and shifts only
 * the words inside their windows, using waveOffset.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 波浪移动（Wave Translate）
 * —— 将根据英文单词数量合理按顺序位移动画
 * 将逐个单词上下移动
 */
public class WaveTranslateTxtScene extends TxtAnimBase {
    public WaveTranslateTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new CycleInterpolator(1);

    }

    class WordState {
        float startTime;
        float endTime;
        float duration;  // 位移持续时间
    }

    // 单词状态
    SparseArray<WordState> wordStates = new SparseArray<>();

    // 摇摆幅度
    float waveHeight;

    float startOffset;

    /**
     * Trapezoid curve: up to −waveHeight over the first 20%, held there, then back to 0 over the
     * last 20%; progress 0.1 gives −waveHeight/2. Negative y is upward on the canvas.
     */
    private float waveOffset(float progress) {
        if (progress <= 0.2f) {
            return - waveHeight * progress * 5;  // 逐渐上移到最大幅度
        } else if (progress >= 0.8f) {
            return waveHeight * (-1 + 5 * (progress - 0.8f));  // 逐渐回落
        } else {
            return -waveHeight;  // 保持最大幅度
        }
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        int width = canvas.getWidth();

        // The wave height is 2.5% of the canvas width, so a 1000 px canvas lifts words by 25 px.
        waveHeight = width * 0.025f;

        // 起始偏移10%，但不超过0.3秒
        startOffset = repeatTime * 0.1f;
        if (startOffset > 0.3f) {
            startOffset = 0.3f;
        }

        float availableTime = repeatTime - startOffset;

        // 每个单词持续时间比例随单词数递减，最少25%
        float wordDuration = 0.32f - 0.005f * info.totalWordCount;
        // The floor of 0.25 is reached at 14 words; 10 words give 0.27.
        if (wordDuration < 0.25f) {
            wordDuration = 0.25f;
        }
        wordDuration = availableTime * wordDuration;

        // Only loops shorter than 2 s with one or two words switch to 60% of availableTime; longer
        // word lists keep the computed share.
        if (repeatTime < 2f) {
            if (info.totalWordCount <= 2) {
                wordDuration = availableTime * 0.6f;
            }
        }

        int wordCount = info.totalWordCount;
        // Example: repeatTime 5 and 10 words give startOffset 0.3, availableTime 4.7, wordDuration
        // 4.7 × 0.27 ≈ 1.27 and interval (4.7 − 1.27)/10 ≈ 0.34. A single word gets no stagger.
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
        // The modulo restarts the wave every repeatTime seconds.
        float relativeTime = (time - startTime) % repeatTime;

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                WordState state = wordStates.get(oneWord.wordIndex);

                // Words outside their window are drawn at rest.
                if (relativeTime < state.startTime || relativeTime >= state.endTime) {
                    drawWord(oneWord, canvas, paint, time);
                    continue;
                }

                float wordProgress = (relativeTime - state.startTime) / state.duration;
                float translateY = waveOffset(wordProgress);

                canvas.save();
                canvas.translate(0, translateY);
                drawWord(oneWord, canvas, paint, time);
                canvas.restore();
            }
        }
    }
}
