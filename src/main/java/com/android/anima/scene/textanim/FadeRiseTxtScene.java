/*
 * Animates a title's entry word by word: each word appears in turn, fading in while sliding
 * vertically into its resting place. init must run before drawing; it gives every word a start and
 * end time, keyed by wordIndex in wordStates, and may lengthen the inherited enterDuration so late
 * words still get enough time. drawWords reads those windows on each frame until the entry ends,
 * then hands all drawing to the base class.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;
import com.android.anima.utils.ElasticOutInterpolator;

import java.util.Random;

/**
 * 逐个上升 (Fade Up)
 */
public class FadeRiseTxtScene extends TxtAnimBase {

    public FadeRiseTxtScene(TxtTitleParams txtTitleParams, TxtSpiltHelper.TxtInfo info, int width, float startTime) {
        super(txtTitleParams, info, width, startTime);

        new Random();
        new LinearInterpolator();

    }

    // 单词状态
    class WordState {
        float startTime;
        float endTime;
        float riseDistance;  // 每个单词上升的高度
    }
    SparseArray<WordState> wordStates = new SparseArray<>();
    ElasticOutInterpolator easeInterpolator = new ElasticOutInterpolator();
    float riseDistance;

    @Override
    public void init(Canvas canvas) {
        super.init(canvas);

        // Set to zero here; the per-word alpha ramp in drawWords is what fades the words in.
        fadeInDuration = 0;

        int width = canvas.getWidth();

        riseDistance = width * 0.16f;  //上升的幅度

        // Walks lines and words from last to first; whenever a word lengthens enterDuration, every
        // word handled after it ends at the new, later time.
        for (int i = info.mLineList.size() - 1; i >= 0; i--) {
            TxtSpiltHelper.Line line = info.mLineList.get(i);
            for (int wordIdx = line.words.size() - 1; wordIdx >= 0; wordIdx--) {
                TxtSpiltHelper.OneWord oneWord = line.words.get(wordIdx);

                WordState state = new WordState();

                // Words start 0.08 s apart by wordIndex, e.g. word 10 starts 0.8 s into the entry.
                state.startTime = oneWord.wordIndex * 0.08f;  //每个单词上升的延迟
                state.endTime = enterDuration;

                float animTtime = state.endTime - state.startTime;
                // A window of 0.5 s or less stretches the whole entry by 0.5 s: with enterDuration
                // 1.0, word 10 (start 0.8) would get only 0.2 s, so enterDuration becomes 1.5 and
                // the word runs from 0.8 to 1.5.
                if (animTtime <= 0.5f) {
                    enterDuration += 0.5f;
                    state.endTime = enterDuration;
                }

                state.riseDistance = riseDistance;  //单词上升的距离

                wordStates.put(oneWord.wordIndex, state);
            }
        }
    }

    @Override
    protected void drawWords(Canvas canvas, TextPaint paint, float time) {

        if (enterDuration > 0) {
            if (time < startTime + enterDuration) {
                float relativeTime = time - startTime;

                for (TxtSpiltHelper.Line line : info.mLineList) {
                    for (TxtSpiltHelper.OneWord oneWord : line.words) {
                        WordState state = wordStates.get(oneWord.wordIndex);

                        // A word that has not started yet is skipped, so it stays invisible until
                        // its turn.
                        if (relativeTime < state.startTime) {
                            continue;
                        }

                        if (relativeTime >= state.startTime && relativeTime < state.endTime) {
                            float progress = (relativeTime - state.startTime) / (state.endTime - state.startTime);
                            // Only the first 80% of the interpolator's input range is used, so the
                            // eased value at the end of the window is what the interpolator gives
                            // for 0.8.
                            float p = easeInterpolator.getInterpolation(progress * 0.8f);

                            // Alpha ramps over a fixed 0.35 s, whatever the window length, from
                            // 100 to 255; 0.175 s in gives 155 * 0.5 + 100 = 177.
                            float alphaProgress = ((relativeTime - state.startTime) / 0.35f);
                            if (alphaProgress > 1f) {
                                alphaProgress = 1f;
                            }
                            paint.setAlpha((int) (155f * alphaProgress + 100f));

                            canvas.save();
                            // A negative y shift draws the word higher: at p = 0 it sits
                            // riseDistance above its place, and the offset shrinks as p nears 1.
                            canvas.translate(0, -state.riseDistance * (1 - p));
                            drawWord(oneWord, canvas, paint, time);
                            canvas.restore();

                            // Restores full opacity so words drawn after this one are not
                            // affected.
                            paint.setAlpha(255);
                            continue;
                        }

                        // Words whose window has closed are drawn normally while later words are
                        // still animating.
                        drawWord(oneWord, canvas, paint, time);
                    }
                }
                return;
            }
        }
        // Once the entry is over, or when there is no entry time, the base class draws the title.
        super.drawWords(canvas, paint, time);
    }
}
