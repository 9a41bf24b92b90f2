/*
 * Words enter one after another, starting from the last word and ending with word 0. Each word
 * slides horizontally from a spread-out position into place, using one cubic Bezier curve for
 * words left of the line middle and another for the rest, and fades in. init may change
 * enterDuration and the stagger step offsetDelta so the stagger fits the entry window. It then
 * stores each word's start delay, slide distance and side in wordStates, keyed by wordIndex.
 * drawWords reads those states during the window and skips words whose delay has not passed. After
 * the window it hands drawing back to the base class.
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
import com.android.anima.utils.CubicBezierInterpolator;

import java.util.Random;

public class WordSpreadAnim extends TxtAnimBase {

    public WordSpreadAnim(final TxtTitleParams paramsInfo, final TxtInfo txtInfo,
                          final int nameNumber, final float ratio) {
        super(paramsInfo, txtInfo, nameNumber, ratio);
    }

    Random random = new Random();
    SparseArray<SpreadWordState> wordStates = new SparseArray<WordSpreadAnim.SpreadWordState>();

    @Override
    public void init(Canvas viewCanvas) {
        super.init(viewCanvas);

        offsetStep = (float) viewCanvas.getWidth() * 0.13f;

        this.fadeInDuration = 0f;
        int totalWord = info.totalWordCount;
        float offsetDelta = 0.15f;
        if (totalWord > 0) {
            // grayOffsetTime is the total stagger at the default 0.15 per word, and grayOffset is
            // the time left in the entry window after it.
            float grayOffsetTime = offsetDelta * totalWord;
            float minDuration = 0.5f;
            float grayOffset = enterDuration - grayOffsetTime;
            // The stagger does not fit, so it is spread over the whole window and 0.2 is added,
            // for example enterDuration 1 with 10 words gives offsetDelta 0.1 and enterDuration
            // 1.2.
            if(grayOffset < 0){
                offsetDelta = enterDuration / totalWord;
                enterDuration += 0.2f;
            }else if(grayOffset < 0.35f){
                if(enterDuration <= 0.35f){
                    enterDuration = minDuration;
                }
                offsetDelta = (enterDuration - 0.35f)/ totalWord;
            }else if(grayOffset > 1.0f){
                offsetDelta = (enterDuration - 1.0f) / totalWord;
            }else {
                // Between 0.35 and 1 left: the default step is kept and enterDuration is only
                // raised to at least minEnter.
                float forceOffsetTime = 0.2f;
                float minEnter = forceOffsetTime + offsetDelta * grayOffsetTime;
                if(enterDuration < minEnter){
                    enterDuration = minEnter;
                }
            }
        }
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            Line line = this.info.mLineList.get(i);
            int wordSize = line.words.size();
            int wIndex = -1;
            for (int j = 0; j < wordSize; j++) {
                wIndex++;
                OneWord oneWord = line.words.get(j);
                float space = (float) (wordSize - 1) / 2f;

                SpreadWordState state = new SpreadWordState();
                // The exact middle word of an odd-length line has wIndex equal to space, so it
                // uses the right-side curve.
                state.fromLeft = wIndex < space;
                // Higher wordIndex starts earlier, for example 4 words with offsetDelta 0.15 give
                // delays 0.45, 0.3, 0.15 and 0 for wordIndex 0 to 3.
                state.offset = (info.totalWordCount - oneWord.wordIndex - 1) * offsetDelta;
                // Same centred spread as the slide-in animation: 13% of canvas width per position
                // from the line middle.
                state.translation = offsetStep *  ((float) wIndex - space);
                wordStates.put(oneWord.wordIndex, state);
            }
        }

    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float playTime) {

        //绘制字
        float animTime = playTime - startTime;
        if (enterDuration > 0 && playTime < startTime + enterDuration) {
            for (Line line : info.mLineList) {
                for (OneWord oneWord : line.words) {
                    SpreadWordState state = wordStates.get(oneWord.wordIndex);
                    // Words whose delay has not elapsed are not drawn at all.
                    if(animTime < state.offset){
                        continue;
                    }

                    // Progress runs over the rest of the window after this word's delay, so every
                    // word finishes as the window ends.
                    float progress = (animTime - state.offset) / (enterDuration - state.offset);
                    float interpolat;
                    if(state.fromLeft){
                        interpolat = leftInterpolator.getInterpolation(progress);
                    }else {
                        interpolat = rightInterpolator.getInterpolation(progress);
                    }
                    // Fades to full over 0.35 after the word's own start, but never behind its
                    // slide progress.
                    float alphaTime = (animTime - state.offset) / 0.35f;
                    if (alphaTime > 1) {
                        alphaTime = 1;
                    }
                    if (alphaTime < progress) {
                        alphaTime = progress;
                    }
                    paint.setAlpha((int)(5f + 220f * alphaTime));

                    // Saved and restored per word so translations do not pile up, and alpha is
                    // reset to 255 afterwards for later drawing.
                    canvas.save();

                    canvas.translate(state.translation * (1f - interpolat), 0);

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

    float offsetStep;
    class SpreadWordState{
        float offset;
        float translation;
        boolean fromLeft;
    }

    CubicBezierInterpolator leftInterpolator = new CubicBezierInterpolator(0.03f, -0.4f, 0.66f, 0.33f);
    CubicBezierInterpolator rightInterpolator = new CubicBezierInterpolator(0.41f, -0.46f, 0.05f, 0.16f);

    DecelerateInterpolator deceAnimInterpolator = new DecelerateInterpolator();
}
