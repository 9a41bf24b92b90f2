/*
 * Runs a repeating wave in which each word in turn tips one way and then the other about its
 * bottom centre, lifting a little as it goes. init spreads the words' windows over the inherited
 * repeatTime and stores them in wordStates by wordIndex. drawWords folds the time into one repeat.
 * A word inside its window gets the angle from rotationAngle and the lift from translationOffset;
 * other words are drawn unchanged.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 波浪旋转（Wave Rotate）
 * —— 将根据英文单词数量合理按顺序旋转和位移，旋转最大紧扣18度
 */
public class WaveRotateTxtScene extends TxtAnimBase {
    public WaveRotateTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new CycleInterpolator(1);

    }

    class WordState {
        float startTime;
        float endTime;
        float duration;  // 每个单词旋转持续时间
    }

    // 单词状态
    SparseArray<WordState> wordStates = new SparseArray<>();

    // 摇摆幅度
    float waveHeight = 18f;

    float startOffset;

    /**
     * Four equal quarters: 0 to −waveHeight, back to 0, up to +waveHeight, back to 0; with 18°,
     * progress 0.125 gives −9° and 0.625 gives +9°.
     */
    private float rotationAngle(float progress) {
        if (progress <= 0.25f) {
            return -waveHeight * progress * 4;  // 逆时针旋转到最大角度
        } else if (progress <= 0.5f) {
            return waveHeight * (-1 + 4 * (progress - 0.25f));  // 从负到0
        } else if (progress <= 0.75f) {
            return waveHeight * 4 * (progress - 0.5f);  // 从0到正
        } else {
            return waveHeight * (1 - 4 * (progress - 0.75f));  // 从正回到0
        }
    }

    // 增加上下摩擦的摆动动画
    private float translationOffset(float progress, float amplitude) {
        // Continuous across the branches: 0 to −amplitude/2 by 0.25, on to −amplitude by 0.5, back
        // to 0 by 0.75, then held at 0; negative y lifts the word.
        if (progress <= 0.25f) {
            return - amplitude / 2 * progress * 4;
        } else if (progress <= 0.5f) {
            return amplitude / 2 * (-1 - 4 * (progress - 0.25f));
        } else if (progress <= 0.75f) {
            return amplitude * (-1 + 4 * (progress - 0.5f));
        } else {
            return 0;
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

        // availableTime is what is left of the loop after the start offset; repeatTime 3 gives
        // startOffset 0.3 and availableTime 2.7.
        float availableTime = repeatTime - startOffset;

        // 每个单词持续时间30%
        float wordDuration = availableTime * 0.3f;

        // Loops shorter than 2 s give each word 60% of availableTime instead.
        if (repeatTime < 2f) {
            wordDuration = availableTime * 0.6f;
        }

        int wordCount = info.totalWordCount;
        // Continuing the example with 4 words: wordDuration 0.81 and interval (2.7 − 0.81)/4 ≈
        // 0.47. A single word gets no stagger.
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
        float relativeTime = (time - startTime) % repeatTime;

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                WordState state = wordStates.get(oneWord.wordIndex);

                if (relativeTime < state.startTime || relativeTime >= state.endTime) {
                    drawWord(oneWord, canvas, paint, time);
                    continue;
                }

                float wordProgress = (relativeTime - state.startTime) / state.duration;
                float angle = rotationAngle(wordProgress);
                // The lift amplitude is 13% of the word's own height, so larger text moves
                // further.
                float translaVertical = translationOffset(wordProgress, oneWord.getWordShowRectF().height() * 0.13f);

                canvas.save();
                // Translating before rotating moves the pivot with the word, so it turns about its
                // lifted bottom centre.
                canvas.translate(0, translaVertical);
                canvas.rotate(angle, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().bottom);
                drawWord(oneWord, canvas, paint, time);
                canvas.restore();
            }
        }
    }
}
