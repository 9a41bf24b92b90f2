/*
 * Scales each word up from the style's mouth point while it drifts downward with a random sideways
 * offset. Each word's offset is drawn once, kept in wordStates by wordIndex, and reused on every
 * frame.
 */
package com.android.anima.scene.textfx;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;

import java.util.Random;

/**
 * 文字以 mouth 坐标为中心缩放，并带随机横向偏移向下移动
 */

public class WordBounceEffect extends WordEffect {
    SparseArray<WordOffset> wordStates = new SparseArray<>();
    private Random random;

    private float originX;
    private float originY;

    public WordBounceEffect(VerticalTxtDraw adapter, TxtSpiltHelper.TxtInfo txtInfo) {
        super(adapter, txtInfo);
        new CycleInterpolator(0.5f);
        random = new Random();
        originX = style.mouthX;
        originY = style.mouthY;
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint paint, int relativeFrame) {
        super.applyFadeIn(canvas, paint, relativeFrame);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint mPaint, int baseFrame, float p, int curFrame, float totalFrames) {
        /************************** 文字动画 ************************************/
        WordOffset wordState = wordStates.get(oneWord.wordIndex);
        if (wordState == null) {
            wordState = new WordOffset();
            wordState.randomizeOffset(oneWord);
            wordStates.put(oneWord.wordIndex, wordState);
        }

        // At p of 0 nothing is drawn, so the word stays hidden until it begins.
        if (p > 0.0f) {
            float offsetPercent = (float) (curFrame - baseFrame) / totalFrames;
            canvas.save();
            // Drift grows with elapsed time, up to the full x offset and four word heights down at
            // the end.
            canvas.translate(wordState.offsetX * offsetPercent, 4f * offsetPercent * oneWord.txtHeight);
            float scale = 1 + p;
            float animFrame = 0.2f;
            // Below p = 0.2 scale is 6p, which reaches 1.2 at 0.2 and meets 1 + p there, so the
            // jump from tiny to growing has no break; it ends at 2.
            if (p < animFrame) {
                scale = 6f * p;
            }

            canvas.scale(scale, scale, originX, originY);
            // The word's own drawX and drawY are overwritten so that it is centred on the origin.
            oneWord.drawX = originX - oneWord.getWordShowRectF().width() / 2;
            oneWord.drawY = originY - oneWord.getWordShowRectF().height() / 2;

            host.drawWord(canvas, mPaint, oneWord);
            canvas.restore();
        }
    }

    class WordOffset {
        public float offsetX;

        public void randomizeOffset(TxtSpiltHelper.OneWord oneWord) {
            // The offset lies within two word widths either side of zero.
            offsetX = (0.5f - random.nextFloat()) * 4f * oneWord.txtWidth;
        }
    }
}
