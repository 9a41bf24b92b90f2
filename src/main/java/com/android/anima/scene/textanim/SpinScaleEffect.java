/*
 * Brings each word in through two timed phases, then draws it plainly. In the first, lasting
 * startDelay, the word slides diagonally into place while held turned by rotateAngle and stretched
 * to scaleStartX wide and scaleStartY tall; in the second, lasting wordDuration, the turn and
 * stretch ease back to none. init staggers start times by wordIndex, and after enterDuration the
 * base drawWords takes over.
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
 * 旋转+缩放进入动画。
 *
 */
public class SpinScaleEffect extends TxtAnimBase {

    class SpinWordState {

        float endTime;

        float startTime;
        float rotateStart;
        float rotateEnd;
    }

    LinearInterpolator interpolator;

    float slideDistance;

    /**
     * Length in seconds of the sliding phase.
     */
    float startDelay = 0.1f;

    /**
     * Length in seconds of the unwinding phase.
     */
    float wordDuration = 0.12f;

    float rotateAngle = 45.0f;

    float scaleStartX = 3.0f;

    float scaleStartY = 0.4f;
    SparseArray<SpinWordState> wordStates;

    public SpinScaleEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
        new Random();
        this.wordStates = new SparseArray<>();
        new CycleInterpolator(1.0f);
        this.interpolator = new LinearInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        float wordStagger = 0.0f;
        this.fadeInDuration = 0.0f;
        float enterTime = this.enterDuration;
        if (this.info.totalWordCount > 0) {
            // Example: enterDuration 1.5 with 6 words gives a start every 0.25 s; any phase
            // running past enterDuration is cut off when the base drawing takes over.
            wordStagger = enterTime / this.info.totalWordCount;
        }
        // Start offset on both axes, 60% of canvas width.
        this.slideDistance = 0.6f * canvas.getWidth();
        for (int lineIndex = this.info.mLineList.size() - 1; lineIndex >= 0; lineIndex--) {
            TxtSpiltHelper.Line line = this.info.mLineList.get(lineIndex);
            int size = line.words.size();
            for (int wordIndex = 0; wordIndex < size; wordIndex++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIndex);
                SpinWordState spinWordState = new SpinWordState();
                spinWordState.startTime = oneWord.wordIndex * wordStagger;
                spinWordState.endTime = spinWordState.startTime + this.startDelay;
                spinWordState.rotateStart = spinWordState.endTime;
                spinWordState.rotateEnd = spinWordState.rotateStart + this.wordDuration;
                this.wordStates.put(oneWord.wordIndex, spinWordState);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float time) {
        // Only while the enter window is open; with enterDuration 0 the base drawing is used from
        // the start.
        if (this.enterDuration > 0.0f && time < this.startTime + this.enterDuration) {
            float elapsed = time - this.startTime;
            for (TxtSpiltHelper.Line line : this.info.mLineList) {
                for (TxtSpiltHelper.OneWord oneWord : line.words) {
                    SpinWordState spinWordState = this.wordStates.get(oneWord.wordIndex);
                    // Words not yet started are not drawn.
                    if (elapsed >= spinWordState.startTime) {
                        if (elapsed >= spinWordState.startTime && elapsed < spinWordState.endTime) {
                            float interpolation = this.interpolator.getInterpolation((elapsed - spinWordState.startTime) / (spinWordState.endTime - spinWordState.startTime));
                            // slideFactor runs from -1 to 0, so the word starts slideDistance left
                            // of and above its place and moves down and right into it.
                            float slideFactor = interpolation + (-1.0f);
                            canvas.save();
                            canvas.translate(this.slideDistance * slideFactor, this.slideDistance * slideFactor);
                            // Rotation and stretch stay fixed during the slide; both pivot on the
                            // word's centre.
                            canvas.rotate(this.rotateAngle, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                            canvas.scale(this.scaleStartX, this.scaleStartY, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                            drawWord(oneWord, canvas, textPaint, time);
                            canvas.restore();
                        } else if (elapsed < spinWordState.rotateEnd) {
                            // Measured from rotateStart, which equals endTime, so this phase
                            // follows the slide with no gap.
                            float progress = this.interpolator.getInterpolation((elapsed - spinWordState.rotateStart) / (spinWordState.rotateEnd - spinWordState.rotateStart));
                            canvas.save();
                            canvas.rotate(this.rotateAngle * (1.0f - progress), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                            // Example at progress 0.5: rotation 22.5 degrees and scale 2 by 0.7.
                            canvas.scale(this.scaleStartX + ((1.0f - this.scaleStartX) * progress), this.scaleStartY + ((1.0f - this.scaleStartY) * progress), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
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
}
