/*
 * Slides each word vertically into place while fading it in, even word indices from below and odd
 * ones from above, then slides words out the same way near the end. prepare staggers entries two
 * frames per word index and chains exit frames back from the last word, whose 21-frame exit ends
 * on frame duration - 1. Each earlier word exits two frames sooner, clamped at 0. startWord saves
 * and translates the canvas only within a word's entry or exit window, and endWord restores it
 * under the same conditions.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class SlideEffect extends TxtTransition {

    private int duration4 = 21;
    private int step = 2;
    private DecelerateInterpolator decelerator;
    private AccelerateInterpolator accelerator;
    private float height;

    public SlideEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        decelerator = new DecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        height = scene.getRealHeight(40f);
        if (txtInfo.mLineList != null && txtInfo.mLineList != null) {
            int pre = 0;
            int startFrame = 0;
            // end frames are chained from the last word backwards
            for (int i = txtInfo.mLineList.size() - 1; i >= 0; i--) {
                TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
                for (int j = line.words.size() - 1; j >= 0; j--) {

                    TxtSpiltHelper.OneWord word = line.words.get(j);
                    startFrame = step * word.wordIndex;
                    word.aniStartFrame = startFrame;
                    if (word.wordIndex == txtInfo.totalWordCount - 1) {
                        word.aniEndFrame = duration - duration4 - 1;
                    } else {
                        word.aniEndFrame = pre - step;
                    }
                    if (word.aniEndFrame < 0) {
                        word.aniEndFrame = 0;
                    }
                    pre = word.aniEndFrame;
                }
            }
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.startWord(canvas, word, paint, frame);
        int endFrame = word.aniEndFrame;
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration4) {
            float fraction = (float) (frame - word.aniStartFrame + 1) / duration4;
            float transform = decelerator.getInterpolation(fraction);
            // With the decelerate curve 1 - (1 - f)^2, the first entry frame gives transform about
            // 0.093, so the word starts about 0.91 of height from its place and settles at 0 on
            // the last frame.
            float t2 = 1 * (1f - transform);
            float dy;
            // Positive dy moves down on a canvas, so even words rise from below and odd words drop
            // from above.
            if (word.wordIndex % 2 == 0) {
                dy = height * t2;
            } else {
                dy = -height * t2;
            }
            int alpha = (int) (255 * transform);
            alpha = alpha > 255 ? 255 : alpha;
            paint.setAlpha(alpha);
            canvas.save();
            canvas.translate(0, dy);
            return true;
        } else if (frame >= endFrame && frame < endFrame + duration4) {
            float fraction = (float) (frame - endFrame + 1) / duration4;
            float transform = accelerator.getInterpolation(fraction);
            float dy;
            // Even words leave downward and odd words upward, the same sides they entered from.
            if (word.wordIndex % 2 == 0) {
                dy = height * transform;
            } else {
                dy = -height * transform;
            }
            int alpha = (int) (255 * (1.0f - transform));
            paint.setAlpha(alpha < 0 ? 0 : alpha);

            canvas.save();
            canvas.translate(0, dy);
            return true;
        } else if (frame < word.aniStartFrame + duration4 || frame >= endFrame) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.endWord(canvas, word, paint, frame);
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration4) {
            canvas.restore();
            paint.setAlpha(255);
        } else if (frame >= word.aniStartFrame + duration4 && frame < word.aniEndFrame) {

        } else if (frame >= word.aniEndFrame && frame < word.aniEndFrame + duration4){
            canvas.restore();
            paint.setAlpha(255);
        }

    }

}
