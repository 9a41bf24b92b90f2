/*
 * Throws each word out from the style's mouth anchor during its transition. Each word gets one
 * random sideways offset the first time it is drawn. Over the transition it moves sideways and
 * down while scaling about the anchor. Its draw position is reset to center it on the anchor.
 * Before the transition nothing is drawn here.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

public class ShakeEffect extends TextEffect {
    /**
     * One lazily created offset per wordIndex, kept so the direction stays fixed across frames.
     */
    SparseArray<WordOffset> wordOffsets = new SparseArray<>();
    private float anchorX;
    private float anchorY;
    private Random random;

    class WordOffset {
        public float offsetX;

        public void randomizeOffset(TxtSpiltHelper.OneWord word) {
            // Sideways travel in (-2, 2] times the word width, e.g. a random value of 0.1 gives
            // +1.6 widths.
            offsetX = (0.5f - random.nextFloat()) * 4 * word.txtWidth;
        }
    }

    public ShakeEffect(TxtSceneDrawer txtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo) {
        super(txtSceneDrawer, txtInfo);
        CycleInterpolator cycleInterpolator = new CycleInterpolator(0.5f); // 抖动次数
        random = new Random();
        // Anchor point for scaling and centering, taken from the style's mouth position.
        anchorX = style.mouthX;
        anchorY = style.mouthY;
    }

    @Override
    public void draw(Canvas canvas, TextPaint textPaint, int currentFrame) {
        super.draw(canvas, textPaint, currentFrame);
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int startFrame, float transitionProgress, int currentFrame, float duration) {
        // The offset is created on first draw, so it stays fixed for the word from then on.
        WordOffset wordOffset = wordOffsets.get(oneWord.wordIndex);
        if (wordOffset == null) {
            wordOffset = new WordOffset();
            wordOffset.randomizeOffset(oneWord);
            wordOffsets.put(oneWord.wordIndex, wordOffset);
        }
        if (transitionProgress > 0) {
            // Linear progress over the duration, e.g. 10 frames into a 40-frame transition gives
            // 0.25.
            float p = (currentFrame - startFrame) / duration;
            canvas.save();
            // The word moves sideways by up to its offset and down by up to four word heights at p
            // = 1.
            canvas.translate(wordOffset.offsetX * p, oneWord.txtHeight * p * 4);
            float bias = 1.0f + p;
            // Scale rises quickly from 0 to 1.2 over the first 20%, then grows linearly from 1.2
            // to 2, meeting at p = 0.2.
            if (p < 0.2) {
                bias = 6 * p;
            }
            canvas.scale(bias, bias, anchorX, anchorY);
            // Overwrites the word's draw position to center it on the anchor; other effects
            // reading drawX and drawY afterwards see these values.
            oneWord.drawX = anchorX - oneWord.getWordShowRectF().width() / 2;
            oneWord.drawY = anchorY - oneWord.getWordShowRectF().height() / 2;
            scene.drawWordPlain(canvas, textPaint, oneWord, scene.style4);
            canvas.restore();
        }
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
    }
}
