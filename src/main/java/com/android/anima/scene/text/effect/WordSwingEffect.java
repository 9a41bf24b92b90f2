/*
 * Swings words into place one at a time. Words not yet started wait in a queue rotated 135° and
 * pushed right. The active word slides left while rotating back to upright, and finished words are
 * drawn at rest. drawWord() records each word's start frame and duration in wordSpans and notes
 * the active word in lastWord. onWordDrawn() then uses those records to place queued words
 * relative to the active one, so each word's span must be recorded before onWordDrawn needs it.
 * The value passed as wordIndex is compared against these frame values as the current frame.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class WordSwingEffect extends TextEffect {
    /**
     * Queue speed per frame: one wordSpacing every 60 frames.
     */
    float wordStep;
    float wordSpacing;

    class WordSpan {
        float startFrame;
        float duration;
    }

    SparseArray<WordSpan> wordSpans = new SparseArray<>();


    /**
     * The queued slide offset of the word right after lastWord, reused for the words behind it in
     * the same pass.
     */
    float lastOffset;
    float offsetX;
    TxtSpiltHelper.OneWord lastWord;

    float rotationAngle = 135;

    float fadeLength = 30f;

    public WordSwingEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
    }


    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);

        wordSpacing = scene.getRealWidth(60);
        wordStep = scene.getRealWidth(60) / 60f;
    }

    @Override
    public void draw(Canvas canvas, TextPaint paint, int wordIndex) {
        super.draw(canvas, paint, wordIndex);

        lastWord = null;
        // These reset after super.draw, so the next pass starts with no active word.
        offsetX = 0;
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        int alpha = paint.getAlpha();
        // Fades the text in over fadeLength frames starting at delayOffset. The prior alpha is
        // restored at the end of this method.
        if (wordIndex >= delayOffset && wordIndex < delayOffset + fadeLength) {
            paint.setAlpha((int) ((wordIndex - delayOffset) * 255f / fadeLength));
        }

        // A word whose window has ended is drawn upright at its own position.
        if (wordIndex > line + wordProgress) {
            scene.drawWordPlain(canvas, paint, oneWord, style);
        } else if (wordIndex >= line && wordIndex <= line + wordProgress) {
            WordSpan lastWordSpan = wordSpans.get(oneWord.wordIndex - 1);
            if (oneWord.wordIndex == 0) {
                offsetX = 0;
            } else {
                // The offset shrinks from wordSpacing to 0 over the previous word's duration plus
                // this word's. For example, with a previous start of 0 and durations of 30 and 30,
                // at frame 45 the offset is 0.25·wordSpacing. The previous word's span must
                // already be recorded.
                offsetX = wordSpacing * (1 - (wordIndex - lastWordSpan.startFrame) / (wordProgress + lastWordSpan.duration));
            }

            lastWord = oneWord;

            canvas.save();

            canvas.translate(offsetX, 0);
            // 135° at lineProgress 0, turning back to upright at 1.
            canvas.rotate(rotationAngle * (1 - lineProgress), oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas, paint, oneWord, style);
            canvas.restore();
        } else {
            float offset = 0;

            // With no active word, the whole queue slides left at wordStep per frame toward the
            // first word's start. Each word stays wordSpacing further right per index.
            if (lastWord == null) {
                WordSpan wordSpan = wordSpans.get(0);

                offset = wordStep * (wordSpan.startFrame - wordIndex);
                if (oneWord.wordIndex != 0) {
                    offset += oneWord.wordIndex * wordSpacing;
                }
            } else {
                if (oneWord.wordIndex != lastWord.wordIndex + 1) {
                    // A word further back in the queue keeps the spacing behind the word right
                    // after lastWord. It relies on that word having set lastOffset earlier in the
                    // same pass.
                    offset = offsetX + lastOffset + (oneWord.wordIndex - lastWord.wordIndex - 1) * wordSpacing;
                } else {
                    WordSpan wordSpan = wordSpans.get(lastWord.wordIndex);

                    offset = wordSpacing * (1 - (wordIndex - wordSpan.startFrame) / (wordProgress + wordSpan.duration));
                    lastOffset = offset;
                    offset += offsetX;
                }
            }

            canvas.save();

            canvas.translate(offset, 0);
            canvas.rotate(rotationAngle, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
            scene.drawWordPlain(canvas, paint, oneWord, style);
            canvas.restore();
        }

        if (wordIndex >= delayOffset && wordIndex < delayOffset + fadeLength) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint paint, int line, float lineProgress, int wordIndex, float wordProgress) {
        // Only the first call for a word records its span, so later calls cannot change the
        // recorded start or duration.
        WordSpan wordSpan = wordSpans.get(oneWord.wordIndex);
        if (wordSpan == null) {
            wordSpan = new WordSpan();
            wordSpan.startFrame = line;
            wordSpan.duration = wordProgress;
            wordSpans.put(oneWord.wordIndex, wordSpan);
        }

        if (wordIndex >= line && wordIndex <= line + wordProgress) {
            lastWord = oneWord;
        }
    }




    @Override
    public boolean loadStyles() {
        return true;
    }
}
