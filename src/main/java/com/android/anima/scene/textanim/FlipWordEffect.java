/*
 * Flips words in and out once per repeat cycle. init turns repeatTime into one entry window and
 * one exit window per word, stored in wordStates under its wordIndex, so it must run before
 * drawWords. drawWords finds the time inside the current cycle; a word inside a window is drawn
 * through a camera matrix turned by flipProgress, and any other word is drawn flat. Entries follow
 * wordIndex order in the first half of the cycle and exits run in reverse order in the second
 * half.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 逐词翻转进入 + 反向翻转退出。
 *
 */
public class FlipWordEffect extends TxtAnimBase {

    class FlipWordState {

        float inStart;

        float inEnd;

        float duration;

        float outStart;

        float outEnd;

        FlipWordState() {
        }
    }

    /**
     * With one cycle, getInterpolation(p) follows sin(2πp), which flipProgress then reshapes.
     */
    CycleInterpolator cycleInterpolator = new CycleInterpolator(1.0f);

    SparseArray<FlipWordState> wordStates = new SparseArray<>();

    /**
     * Delay before the first flip of each cycle: 10% of repeatTime, but at most 0.3.
     */
    float startOffset;

    public FlipWordEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
    }

    // 将 0~1 的进度按 CycleInterpolator 分四段映射为翻转进度
    private float flipProgress(float progress) {
        // Traced values: p 0.25 gives 1/4 = 0.25, p 0.5 gives (1-0)/4+0.25 = 0.5, p 0.75 gives
        // 0.5-(-1)/4 = 0.75 and p 1 gives about 1, so the result rises from 0 to 1 with easing
        // inside each quarter.
        float interpolation = this.cycleInterpolator.getInterpolation(progress);
        if (progress <= 0.25f) {
            return interpolation / 4.0f;
        }
        if (progress <= 0.5f) {
            return ((1.0f - interpolation) / 4.0f) + 0.25f;
        }
        if (progress <= 0.75f) {
            return 0.5f - (interpolation / 4.0f);
        }
        if (progress <= 1.0f) {
            return ((interpolation + 1.0f) / 4.0f) + 0.75f;
        }
        return progress;
    }

    /**
     * Example for repeatTime 4 and three words: startOffset 0.3, remaining 3.7, half 1.85,
     * flipDuration 0.925, stagger 0.308; word 0 flips in over 0.3–1.225 and out over 2.767–3.692,
     * and word 2 is first out at 2.15.
     */
    @Override
    public void init(Canvas canvas) {
        float stagger = 0.0f;
        super.init(canvas);
        this.startOffset = this.repeatTime * 0.1f;
        if (this.startOffset > 0.3f) {
            this.startOffset = 0.3f;
        }
        float remaining = this.repeatTime - this.startOffset;
        float half = remaining / 2.0f;
        float flipDuration = remaining * 0.25f;
        if (this.repeatTime < 2.0f) {
            flipDuration = remaining * 0.35f;
        }
        // flipDuration is at most 35% of remaining, so half - flipDuration is positive and every
        // entry ends before startOffset + half, where exits begin; a single word keeps stagger 0.
        if (this.info.totalWordCount > 1) {
            stagger = (half - flipDuration) / this.info.totalWordCount;
        }
        for (TxtSpiltHelper.Line line : this.info.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                FlipWordState flipWordState = new FlipWordState();
                flipWordState.inStart = (oneWord.wordIndex * stagger) + this.startOffset;
                flipWordState.inEnd = flipWordState.inStart + flipDuration;
                flipWordState.outStart = this.startOffset + half + ((this.info.totalWordCount - oneWord.wordIndex - 1) * stagger);
                flipWordState.outEnd = flipWordState.outStart + flipDuration;
                flipWordState.duration = flipDuration;
                this.wordStates.put(oneWord.wordIndex, flipWordState);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float time) {
        // Taken from startTime, so every cycle replays the same windows.
        float startTime = (time - this.startTime) % this.repeatTime;
        for (TxtSpiltHelper.Line line : this.info.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                Matrix matrix = null;
                FlipWordState flipWordState = this.wordStates.get(oneWord.wordIndex);
                if (startTime >= flipWordState.inStart && startTime < flipWordState.inEnd) {
                    matrix = createCameraMatrix(0.0f, 360.0f * flipProgress((startTime - flipWordState.inStart) / flipWordState.duration), 0.0f, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                } else if (startTime >= flipWordState.outStart && startTime < flipWordState.outEnd) {
                    // The negated angle turns the word the other way as it leaves.
                    matrix = createCameraMatrix(0.0f, (-flipProgress((startTime - flipWordState.outStart) / flipWordState.duration)) * 360.0f, 0.0f, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                }
                if (matrix != null) {
                    // setMatrix replaces the canvas matrix, so the existing transform is appended
                    // after the flip to keep the word in its place.
                    matrix.postConcat(canvas.getMatrix());
                    canvas.save();
                    canvas.setMatrix(matrix);
                    drawWord(oneWord, canvas, textPaint, time);
                    canvas.restore();
                } else {
                    drawWord(oneWord, canvas, textPaint, time);
                }
            }
        }
    }
}
