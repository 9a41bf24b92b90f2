/*
 * Animates a title's entry by letting each word appear in turn, grow to 1.5 times its size and
 * settle back, then gives the whole title a short pulse. init turns the inherited enterDuration
 * into per-word timings, held in wordStates by wordIndex, and sets the length of the closing
 * pulse. On each frame, drawWords picks for each word the waiting, growing, shrinking, pulse or
 * plain case from those timings. After the entry plus the pulse, it leaves drawing to the base
 * class.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

/**
 * 单词缩放动画（Word Scale Bounce）
 * 每个单词放大到最大后缩小回默认的尺寸，入场结束后整体弹动
 */
public class ScaleBounceTxtScene extends TxtAnimBase {
    public ScaleBounceTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new Random();
        // With one cycle, getInterpolation returns sin(2π·input); the pulse uses only half of that
        // cycle.
        bounceInterpolator = new CycleInterpolator(1);
        fadeInterpolator = new LinearInterpolator();
    }

    // 单词状态
    class WordState {
        float startTime;
        float endTime;
        float secondStartTime;
        float secondEndTime;
    }
    SparseArray<WordState> wordStates = new SparseArray<>();

    CycleInterpolator bounceInterpolator;
    LinearInterpolator fadeInterpolator;

    /**
     * Used as a time: init keeps enterDuration at no less than twice this value, 0.4 s.
     */
    float minWordHeight = 0.2f;
    /**
     * Largest scale a word reaches, at the end of its growing phase.
     */
    float peakScale = 1.5f;
    // 弹跳时长 = 20% 的入场动画时长
    float bounceHeight = 0.4f;

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        fadeInDuration = 0;

        // 计算每个单词的入场动画偏移时间
        float offsetTime = info.totalWordCount > 0 ? enterDuration / info.totalWordCount : 0;

        if (enterDuration < minWordHeight * 2) {
            enterDuration = minWordHeight * 2;
        }
        // Clamped to 0.2–0.5 s: a 2 s entry gives 0.4 s, a 0.4 s entry is raised to 0.2 s, and a 4
        // s entry is cut to 0.5 s.
        bounceHeight = enterDuration * 0.2f;
        if (bounceHeight < 0.2f) {
            bounceHeight = 0.2f;
        } else if (bounceHeight > 0.5f) {
            bounceHeight = 0.5f;
        }

        int width = canvas.getWidth();
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            int wordCount = line.words.size();
            for (int wordIdx = 0; wordIdx < wordCount; wordIdx++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIdx);

                WordState state = new WordState();
                state.startTime = oneWord.wordIndex * offsetTime;

                // Each word's time is what remains of the entry after its start, capped at 1.2 s.
                // With a 2 s entry and 4 words, word 1 starts at 0.5 and its 1.5 is capped to 1.2,
                // so it grows from 0.5 to 0.86 and shrinks from 0.86 to 2.06.
                float duration = enterDuration - state.startTime;
                if (duration >= 1.2f) {
                    duration = 1.2f;
                }

                // 放大阶段占时长的30%
                state.endTime = state.startTime + duration * 0.3f;
                // Shrinking starts exactly where growing ends, so no frame falls between the two
                // phases; it lasts the full duration, not the remaining 70%.
                state.secondStartTime = state.endTime;
                state.secondEndTime = state.secondStartTime + duration;

                wordStates.put(oneWord.wordIndex, state);
            }
        }

    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float time) {

        if (enterDuration > 0) {
            // The custom branch stays active through the entry plus the pulse window.
            if (time < startTime + enterDuration + bounceHeight) {
                float relativeTime = time - startTime;

                for (TxtSpiltHelper.Line line : info.mLineList) {
                    for (TxtSpiltHelper.OneWord oneWord : line.words) {
                        WordState state = wordStates.get(oneWord.wordIndex);

                        // 等待动画
                        if (relativeTime < state.startTime) {
                            // Words not yet started are not drawn at all.
                            continue;
                        }

                        // 显现动画
                        if (relativeTime >= state.startTime && relativeTime < state.endTime) {
                            float progress = (relativeTime - state.startTime) / (state.endTime - state.startTime);
                            float p = fadeInterpolator.getInterpolation(progress);

                            // Alpha rises from 120 to 250 as the word grows.
                            paint.setAlpha((int) (130f * p + 120f));

                            canvas.save();
                            // Scaling about the word's horizontal centre and its drawY baseline
                            // makes it grow from 0 to 1.5 without drifting sideways.
                            canvas.scale(peakScale * p, peakScale * p, oneWord.getWordShowRectF().centerX(), oneWord.drawY);
                            drawWord(oneWord, canvas, paint, time);
                            canvas.restore();

                            // Reset so the next word starts from full opacity.
                            paint.setAlpha(255);
                            continue;
                        }

                        // 缩小动画
                        if (relativeTime >= state.secondStartTime && relativeTime < state.secondEndTime) {
                            float progress = (relativeTime - state.secondStartTime) / (state.secondEndTime - state.secondStartTime);
                            float p = fadeInterpolator.getInterpolation(progress);

                            canvas.save();
                            // Blends linearly from peakScale back to 1; halfway through, this
                            // gives 1.25.
                            float ms = peakScale + (1 - peakScale) * p;
                            canvas.scale(ms, ms, oneWord.getWordShowRectF().centerX(), oneWord.drawY);
                            drawWord(oneWord, canvas, paint, time);
                            canvas.restore();
                            continue;
                        }

                        // 弹动动画
                        if (relativeTime >= enterDuration && relativeTime < enterDuration + bounceHeight) {
                            // progress runs from 0 to 0.5 across the pulse window, so the sine
                            // goes 0 → 1 → 0 and the scale 1 → 1.15 → 1; 0.1 s into a 0.4 s pulse
                            // gives progress 0.125, sin(π/4) ≈ 0.71 and a scale of about 1.11.
                            float progress = (relativeTime - enterDuration) / bounceHeight / 2;
                            float p = bounceInterpolator.getInterpolation(progress);  // 正弦晃动

                            canvas.save();
                            float ms = 1 + p * 0.15f;
                            canvas.scale(ms, ms, oneWord.getWordShowRectF().centerX(), oneWord.drawY);
                            drawWord(oneWord, canvas, paint, time);
                            canvas.restore();
                            continue;
                        }

                        drawWord(oneWord, canvas, paint, time);
                    }
                }
                return;
            }
        }
        // After the pulse, or with no entry time, the base class draws the title.
        super.drawWords(canvas, paint, time);
    }
}
