/*
 * Flips each word over and back once per repeatTime, staggering the words so the outward flip runs
 * through the text starting from the last word and the flip back starts from the first. init lays
 * out the per-word timings inside one cycle. drawWords takes the time modulo repeatTime and finds
 * which phase each word is in. It then draws the word through a camera matrix whose first argument
 * goes from 0 to 180 on the way out, holds at 180 between the phases, and returns to 0. Outside
 * those phases a word is drawn plainly.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

public class FlipWordScene extends TxtAnimBase {
    float margin;
    SparseArray<FlipWordSpan> wordSpans = new SparseArray<>();
    CycleInterpolator cyclor = new CycleInterpolator(1f);

    public FlipWordScene(TxtTitleParams params, TxtSpiltHelper.TxtInfo info, int textColor, float targetAspectRatio) {
        super(params, info, textColor, targetAspectRatio);
    }

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);
        // A lead-in of 10% of the cycle, capped at 0.3, comes before any word flips.
        margin = repeatTime * 0.1f;
        if (margin > 0.3f) {
            margin = 0.3f;
        }

        // The rest of the cycle is split in halves: the first holds the outward flips, the second
        // the flips back. Example with repeatTime 4: margin 0.3, first2Seg 3.7, revertStart 1.85,
        // perFlip 0.925.
        float first2Seg = repeatTime - margin;
        float revertStart = first2Seg / 2;

        float perFlip = first2Seg * 0.25f;
        if (repeatTime < 2) {
            perFlip = first2Seg * 0.35f;
        }
        float offset = 0;

        // This is the stagger between words, and a single word gets none. With 3 words in the
        // example above, offset is (1.85 − 0.925) / 3 ≈ 0.308.
        if (info.totalWordCount > 1) {
            offset = (revertStart - perFlip) / info.totalWordCount;
        }
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int j = line.words.size() - 1; j >= 0; j--) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                FlipWordSpan span = new FlipWordSpan();
                // The highest wordIndex starts first: in the example, word 2 flips at 0.3 and word
                // 0 at about 0.917. The flip back runs the other way, with word 0 at 2.15 and word
                // 2 at about 2.77, ending near 3.69, inside the cycle of 4.
                span.firstStart = margin + offset * (info.totalWordCount - word.wordIndex - 1);
                span.firstEnd = span.firstStart + perFlip;
                span.span = perFlip;
                span.secondStart = margin + revertStart + offset * word.wordIndex;
                span.secondEnd = span.secondStart + perFlip;
                wordSpans.put(word.wordIndex, span);
            }
        }
    }


    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float currentTime) {
        // Time within the current cycle; the phase tests below are half-open intervals on this
        // value.
        float timeShift = (currentTime - startTime) % repeatTime;

        for (TxtSpiltHelper.Line line : info.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                FlipWordSpan span = wordSpans.get(word.wordIndex);
                if (timeShift >= span.firstStart && timeShift < span.firstEnd) {
                    // postConcat applies the flip first, in the word's own coordinates, and then
                    // the canvas's existing transform. This is needed because setMatrix replaces
                    // the whole canvas matrix; restore brings the old one back.
                    Matrix matrix = createCameraMatrix((timeShift - span.firstStart) / span.span * 180f, 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    matrix.postConcat(canvas.getMatrix());
                    canvas.save();
                    canvas.setMatrix(matrix);
                    drawWord(word, canvas, paint, currentTime);
                    canvas.restore();
                } else if (timeShift >= span.secondStart && timeShift < span.secondEnd) {
                    Matrix matrix = createCameraMatrix((1 - (timeShift - span.secondStart) / span.span) * 180f, 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    matrix.postConcat(canvas.getMatrix());
                    canvas.save();
                    canvas.setMatrix(matrix);
                    drawWord(word, canvas, paint, currentTime);
                    canvas.restore();
                } else if (timeShift >= span.firstEnd && timeShift < span.secondStart) {
                    // Between the two flips the word is held at 180.
                    Matrix matrix = createCameraMatrix(180, 0, 0, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
                    matrix.postConcat(canvas.getMatrix());
                    canvas.save();
                    canvas.setMatrix(matrix);
                    drawWord(word, canvas, paint, currentTime);
                    canvas.restore();
                } else {
                    drawWord(word, canvas, paint, currentTime);
                }
            }
        }
    }

    class FlipWordSpan {
        float firstStart;
        float firstEnd;
        float span;
        float secondStart;
        float secondEnd;
    }
}
