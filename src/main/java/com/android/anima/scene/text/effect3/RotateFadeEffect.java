/*
 * Swings each word into place by rotating it about its right baseline point while fading it in,
 * swings words out in the reverse of their entry order, and fades the whole text from 21 frames
 * before inpoint onward. prepare sets each word's frames and also consumes step, so a second call
 * starts from the reduced value. startText and endText set and reset the text-wide alpha.
 * startWord and endWord apply and undo the per-word rotation, with a canvas save only inside the
 * 20-frame entry or exit window.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class RotateFadeEffect extends TxtTransition {

    private int duration2 = 10;
    private int step = 3;
    private float angle = 60;
    private int fadeFrames = 21;
    private int startFrame;

    private DecelerateInterpolator decelerator;
    private AccelerateInterpolator accelerator;

    public RotateFadeEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        startFrame = inpoint - fadeFrames;
        // These override the field initializers, so the entry and exit windows are 20 frames and
        // the first delay is 6.
        duration2 = 20;
        step = 6;
        decelerator = new DecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        if (txtInfo.mLineList != null) {
            int pre = 0;
            int startFrame = 0;
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                for (TxtSpiltHelper.OneWord word : line.words) {
                    // step is added before assignment and then shrinks, so starts run 6, 11, 15,
                    // 18, 20, 21, 22 and so on.
                    startFrame += step;
                    word.aniStartFrame = startFrame;
                    if (word.wordIndex == 0) {
                        // Word 0's exit ends at duration - 2, and each later word ends earlier by
                        // the step in force for it; for example, duration 100 gives 78, 73 and 69.
                        word.aniEndFrame = duration - duration2 - 2;
                    } else {
                        word.aniEndFrame = pre - step;
                    }
                    if (word.aniEndFrame < 0) {
                        word.aniEndFrame = 0;
                    }
                    pre = word.aniEndFrame;
                    // the delay between words shrinks until it reaches one frame
                    if (step > 3 / 3) {
                        step--;
                    }
                }
            }
        }
    }

    @Override
    public void startText(Canvas canvas, TextPaint paint, int curFrame) {
        super.startText(canvas, paint, curFrame);
        if (curFrame >= startFrame) {
            // Alpha falls from 242 on the first frame to 0 twenty frames later and stays clamped
            // at 0; words inside their own windows overwrite this alpha.
            float fraction = (float) (curFrame - startFrame + 1) / fadeFrames;
            int alpha = (int) ((1.0f - fraction) * 255);
            paint.setAlpha(alpha < 0?0:alpha);
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.startWord(canvas, word, paint, frame);
        int endFrame = word.aniEndFrame;

        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration2) {
            float fraction = (float) (frame - word.aniStartFrame + 1) / duration2;
            float transform = decelerator.getInterpolation(fraction);
            // The angle goes from near -60 degrees to 0 as transform rises toward 1.
            float t2 = (-1f + transform);
            float a = angle * t2;
            int alpha = (int) (255 * transform);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.rotate(a, word.drawX + word.txtWidth, word.drawY);
            return true;
        } else if (frame < word.aniStartFrame + duration2 || frame >= endFrame) {

            if (frame >= endFrame && frame < endFrame + duration2) {
                float fraction = (float) (frame - endFrame + 1) / duration2;
                float transform = accelerator.getInterpolation(fraction);
                // The exit mirrors the entry: the angle grows to 60 degrees and alpha falls to 0,
                // accelerating.
                float a = angle * transform;
                int alpha = (int) (255 * (1.0f - transform));
                paint.setAlpha(alpha);
                canvas.save();
                canvas.rotate(a, word.drawX + word.txtWidth, word.drawY);
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void endText(Canvas canvas, TextPaint paint, int frame) {
        super.endText(canvas, paint, frame);
        if (frame >= startFrame) {
            paint.setAlpha(255);
        }
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.endWord(canvas, word, paint, frame);
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration2) {
            canvas.restore();
            paint.setAlpha(255);
        } else if (frame >= word.aniStartFrame + duration2 && frame < word.aniEndFrame) {

        } else {
            int endFrame = word.aniEndFrame;
            if (frame >= endFrame && frame < endFrame + duration2) {
                canvas.restore();
                paint.setAlpha(255);
            } else {
                // No canvas save happened outside the windows, so only the alpha is reset here.
                paint.setAlpha(255);
            }
        }
    }
}
