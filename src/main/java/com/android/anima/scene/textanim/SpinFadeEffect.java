/*
 * Brings each word in through two timed phases, then draws it plainly. In the first, lasting
 * startDelay, a camera matrix turns the word from 180 to 0 degrees while it rises by slideDistance
 * and its scale moves from (0.6, 1) to (0.06, 1.8); in the second, lasting wordDuration, the scale
 * returns to 1 and alpha reaches 255. init staggers start times by wordIndex, and once
 * enterDuration has passed the base drawWords takes over.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

/**
 * 旋转+淡入即 Rotate+Fade
 *
 */
public class SpinFadeEffect extends TxtAnimBase {


    class SpinFadeWordState {

        float endTime;

        float startTime;
        float scaleStart;
        float scaleEnd;
    }

    LinearInterpolator interpolator;

    float slideDistance;

    /**
     * Length in seconds of the turning phase.
     */
    float startDelay = 0.12f;

    /**
     * Length in seconds of the scale-back phase.
     */
    float wordDuration = 0.2f;

    float targetScaleX = 0.6f;

    float scaleX = 1.0f;

    float smallScale = 0.06f;

    float bigScale = 1.8f;
    SparseArray<SpinFadeWordState> wordStates;

    public SpinFadeEffect(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo txtInfo, int type, float duration) {
        super(txtTitleParams, txtInfo, type, duration);
        new Random();
        this.wordStates = new SparseArray<>();
        new CycleInterpolator(1.0f);
        this.interpolator = new LinearInterpolator();
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        this.fadeInDuration = 0.0f;
        float enterTime = this.enterDuration;
        canvas.getWidth();
        float wordStagger = 0.0f;
        if (this.info.totalWordCount > 0) {
            // Example: enterDuration 2 with 5 words gives a start every 0.4 s; with 10 words the
            // last starts at 1.8, and its phases, which end at 2.12, are cut off when the base
            // drawing takes over at 2.
            wordStagger = enterTime / this.info.totalWordCount;
        }
        // Vertical distance the word rises during the first phase, 24% of canvas width.
        this.slideDistance = canvas.getWidth() * 0.24f;
        for (int lineIndex = this.info.mLineList.size() - 1; lineIndex >= 0; lineIndex--) {
            TxtSpiltHelper.Line line = this.info.mLineList.get(lineIndex);
            int size = line.words.size();
            for (int wordIndex = 0; wordIndex < size; wordIndex++) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIndex);
                SpinFadeWordState spinFadeWordState = new SpinFadeWordState();
                spinFadeWordState.startTime = oneWord.wordIndex * wordStagger;
                spinFadeWordState.endTime = spinFadeWordState.startTime + this.startDelay;
                spinFadeWordState.scaleStart = spinFadeWordState.endTime;
                spinFadeWordState.scaleEnd = spinFadeWordState.scaleStart + this.wordDuration;
                this.wordStates.put(oneWord.wordIndex, spinFadeWordState);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint textPaint, float time) {
        if (this.enterDuration > 0.0f && time < this.startTime + this.enterDuration) {
            float elapsed = time - this.startTime;
            for (TxtSpiltHelper.Line line : this.info.mLineList) {
                for (TxtSpiltHelper.OneWord oneWord : line.words) {
                    SpinFadeWordState spinFadeWordState = this.wordStates.get(oneWord.wordIndex);
                    if (elapsed >= spinFadeWordState.startTime) {
                        if (elapsed >= spinFadeWordState.startTime && elapsed < spinFadeWordState.endTime) {
                            float interpolation = this.interpolator.getInterpolation((elapsed - spinFadeWordState.startTime) / (spinFadeWordState.endTime - spinFadeWordState.startTime));
                            // Alpha goes from 120 to 200 over the first phase.
                            textPaint.setAlpha((int) (120.0f + (80.0f * interpolation)));
                            float remaining = 1.0f - interpolation;
                            Matrix createCameraMatrix = createCameraMatrix(0.0f, 180.0f * remaining, 0.0f, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                            // Positive y is downward, so the shrinking offset lifts the word into
                            // place.
                            createCameraMatrix.postTranslate(0.0f, this.slideDistance * remaining);
                            // The x scale ends at smallScale and the y scale at bigScale, the
                            // values the second phase starts from, so the size does not jump
                            // between phases.
                            createCameraMatrix.postScale(this.targetScaleX + ((this.smallScale - this.targetScaleX) * interpolation), this.scaleX + ((this.bigScale - this.scaleX) * interpolation), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
                            // setMatrix replaces the canvas matrix, so the existing transform is
                            // appended after the word's own.
                            createCameraMatrix.postConcat(canvas.getMatrix());
                            canvas.save();
                            canvas.setMatrix(createCameraMatrix);
                            drawWord(oneWord, canvas, textPaint, time);
                            canvas.restore();
                            // Resets to fully opaque, not to the alpha the paint had before.
                            textPaint.setAlpha(255);
                        } else if (elapsed < spinFadeWordState.scaleEnd) {
                            float progress = this.interpolator.getInterpolation((elapsed - spinFadeWordState.scaleStart) / (spinFadeWordState.scaleEnd - spinFadeWordState.scaleStart));
                            // Alpha goes from 200 to 255 as both scales ease back to 1.
                            textPaint.setAlpha((int) (200.0f + (55.0f * progress)));
                            canvas.save();
                            canvas.scale(this.smallScale + ((1.0f - this.smallScale) * progress), this.bigScale + ((1.0f - this.bigScale) * progress), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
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
