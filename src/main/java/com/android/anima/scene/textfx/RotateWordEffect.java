/*
 * Rotates each word upright as it starts, while words that have not started wait, rotated 135°,
 * below it in a column that rises as earlier words play. drawAnimated records each word's start
 * frame and duration in timeSpans and marks the word in progress. onDrawWord uses those spans to
 * draw finished, active and waiting words, and fades everything in over the first duration frames.
 * applyFadeIn clears the per-pass state.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;

public class RotateWordEffect extends WordEffect {
    float perCharSlope;
    float offsetStep;

    public RotateWordEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        duration = 30f;
    }

    class WordSpan {
        float startTime;
        float endTime;
    }

    SparseArray<WordSpan> timeSpans = new SparseArray<WordSpan>();

    float rotationDegrees = 135f;
    float currentOffset, lastOffset;
    TxtSpiltHelper.OneWord lastWord;

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        offsetStep = host.getRealWidth(60);
        // Before the first word starts, waiting words rise by offsetStep every 60 frames.
        perCharSlope = host.getRealWidth(60) / 60;
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint textPaint, int frame) {
        super.applyFadeIn(canvas, textPaint, frame);
        lastWord = null;
        currentOffset = 0;
    }

    @Override
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        int oldAlpha = paint.getAlpha();
        if (oneWordFrame >= startDelay && oneWordFrame < startDelay + duration) {
            // Fade-in over duration frames after startDelay: frame 15 of 30 gives alpha 127.
            paint.setAlpha((int) (255 * (oneWordFrame - startDelay) / duration));
        }
        if (wordPre > 1f) {
            host.drawWord(canvas, paint, oneWord);
        } else if (wordPre >= 0 && wordPre <= 1f) {
            // WordSpan.endTime holds a word's start frame and startTime holds its duration. The
            // previous word's span must already be recorded. The offset shrinks from offsetStep to
            // 0 over both words' durations; for example, a previous start of 0, durations of 30
            // each and frame 45 give 0.25·offsetStep.
            WordSpan span = timeSpans.get(oneWord.wordIndex - 1);
            if (oneWord.wordIndex == 0) {
                currentOffset = 0;
            } else {
                currentOffset = offsetStep * (1 - (oneWordFrame - span.endTime) / (oneWordDuration + span.startTime));
            }
            lastWord = oneWord;
            canvas.save();
            canvas.translate(0, currentOffset);
            // Turns from 135° to upright as wordPre reaches 1.
            canvas.rotate(rotationDegrees * (1 - wordPre), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, oneWord);
            canvas.restore();
        } else {
            float translateY;
            // With no active word in this pass, words sit offsetStep apart and slide up as the
            // first word's start nears; word 0's span must already exist.
            if (lastWord == null) {
                WordSpan span = timeSpans.get(0);
                translateY = perCharSlope * (span.endTime - oneWordFrame);
                if (oneWord.wordIndex != 0) {
                    translateY += oneWord.wordIndex * offsetStep;
                }
            } else {
                if (oneWord.wordIndex == lastWord.wordIndex + 1) {
                    WordSpan span = timeSpans.get(lastWord.wordIndex);
                    // The word after the active one applies the same formula to the active word's
                    // span; lastOffset is then reused for words farther on, which add offsetStep
                    // for each extra index.
                    lastOffset = offsetStep * (1 - (oneWordFrame - span.endTime) / (oneWordDuration + span.startTime));
                    translateY = currentOffset + lastOffset;
                } else {
                    translateY = currentOffset + lastOffset + (oneWord.wordIndex - lastWord.wordIndex - 1) * offsetStep;
                }


            }
            canvas.save();
            canvas.translate(0, translateY);
            canvas.rotate(rotationDegrees, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
            host.drawWord(canvas, paint, oneWord);
            canvas.restore();
        }
        if (oneWordFrame >= startDelay && oneWordFrame < startDelay + duration) {
            paint.setAlpha(oldAlpha);
        }

    }

    @Override
    public boolean usesCustomDraw() {
        return true;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int frame, float wordPre, int oneWordFrame, float oneWordDuration) {
        WordSpan span = timeSpans.get(oneWord.wordIndex);
        if (span == null) {
            span = new WordSpan();
            span.endTime = frame;
            span.startTime = oneWordDuration;
            timeSpans.put(oneWord.wordIndex, span);
        }

        if (wordPre >= 0 && wordPre <= 1f) {
            lastWord = oneWord;
        }
    }
}
