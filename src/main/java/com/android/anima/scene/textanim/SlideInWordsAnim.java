/*
 * During the entry window, each word slides horizontally from a spot set by its distance to its
 * line's middle back into place while fading in. After the window, drawing falls back to the base
 * class. init precomputes each word's start offset in wordStates, keyed by wordIndex, and
 * drawWords looks the offsets up per word. init must therefore run before drawWords, and a
 * repeated wordIndex would overwrite the earlier entry.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper.Line;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.model.TxtSpiltHelper.TxtInfo;
import com.android.anima.model.TxtTitleParams;

import java.util.Random;

// 渐入字出

public class SlideInWordsAnim extends TxtAnimBase {

    public SlideInWordsAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                            final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    Random random = new Random();
    SparseArray<SlideWordState> wordStates = new SparseArray<SlideInWordsAnim.SlideWordState>();

    float offsetStep;
    @Override
    public void init(Canvas viewCanvas) {
        super.init(viewCanvas);

        // Spacing between neighbouring words' start positions: 13% of the canvas width.
        offsetStep = (float) viewCanvas.getWidth() * 0.13f;

        this.fadeInDuration = 0;
        float offsetTime = 0;
        if(info.totalWordCount > 0){
            offsetTime = this.enterDuration / (float) info.totalWordCount;
        }
        float forceOffsetTime = 0.3f;
        offsetTime = Math.max(forceOffsetTime, offsetTime);
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            Line line = this.info.mLineList.get(i);

            int wordSize = line.words.size();
            for (int j = 0; j < wordSize; j++) {
                OneWord oneWord = line.words.get(j);
                float space = (float) (wordSize - 1) / 2f;

                SlideWordState state = new SlideWordState();
                // Centred around the line middle, for example 5 words give space 2 and offsets -2,
                // -1, 0, 1, 2 times offsetStep, while 4 words give -1.5, -0.5, 0.5, 1.5.
                state.offset = offsetStep * ((float) j - space);
                wordStates.put(oneWord.wordIndex, state);
            }
        }

    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float playTime) {

        //绘制字
        float animTime = playTime - startTime;
        // Outside the entry window, or when enterDuration is 0, words are drawn normally by the
        // base class.
        if (enterDuration > 0 && playTime < startTime + enterDuration) {

            float alphaTime = (animTime) / enterDuration;

            // Decelerates from 0 to 1, so the factor 1 - lineInterpolat moves every word from its
            // full offset to 0, fast at first.
            float lineInterpolat = deceAnimInterpolator.getInterpolation(alphaTime);

            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    SlideWordState state = wordStates.get(oneWord.wordIndex);
                    // Opacity reaches full after 0.35 of animTime but never lags linear progress,
                    // for example animTime 0.1 with enterDuration 2 gives max(0.286, 0.05) =
                    // 0.286.
                    float time = animTime / 0.35f;
                    if (time > 1) {
                        time = 1;
                    }
                    if (time < alphaTime) {
                        time = alphaTime;
                    }

                    // Alpha ranges 5..225 during the slide and is reset to 255 after each word.
                    paint.setAlpha((int)(5f + 220f * time));

                    // Per-word save and restore keep one word's translation from adding to the
                    // next.
                    canvas.save();

                    canvas.translate(state.offset * (1f - lineInterpolat), 0);

                    //drawWord
                    drawWord(oneWord, canvas, paint, playTime);
                    canvas.restore();
                    paint.setAlpha(255);

                }
            }
        } else {
            super.drawWords(canvas, paint, playTime);
        }

    }

    class SlideWordState{
        float offset;
    }

    DecelerateInterpolator deceAnimInterpolator = new DecelerateInterpolator();
}
