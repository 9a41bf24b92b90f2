/*
 * Flips each word in about its horizontal center line while it hops up and back down, then flips
 * it out the same way near the end, with words staggered by a fixed frame step. prepare assigns
 * every word's aniStartFrame and aniEndFrame. startWord then applies alpha and a 3D rotation
 * matrix for frames inside the 21-frame entry or exit window, and endWord restores the canvas only
 * in those same windows, so save and restore stay paired. startWord returns false before the entry
 * window and from the end of the exit window on, and true otherwise.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.animation.LinearInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public class FlipEffect extends TxtTransition {

    private int duration3 = 21;
    private int step = 2;
    private LinearInterpolator interpolator = new LinearInterpolator();
    private Camera camera4;
    private float height;

    public FlipEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        camera4 = new Camera();

    }

    /**
     * Rotates around the word's center (drawX + txtWidth/2, bottomY - txtHeight/2): preTranslate
     * moves that point to the origin before the camera rotation, and postTranslate moves it back.
     * The camera save/restore keeps rotations from piling up on the shared Camera.
     */
    private Matrix buildRotationMatrix(float angle, TxtSpiltHelper.OneWord word) {
        Matrix matrix = new Matrix();
        camera4.save();
        camera4.rotateX(angle);
        camera4.getMatrix(matrix);
        matrix.preTranslate(-(word.drawX + word.txtWidth / 2), -(word.bottomY - word.txtHeight / 2));
        matrix.postTranslate(word.drawX + word.txtWidth / 2, word.bottomY - word.txtHeight / 2);
        camera4.restore();
        return matrix;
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
                    // Entries start two frames per word index apart; for example, index 5 starts
                    // at frame 10.
                    startFrame = step * word.wordIndex;
                    word.aniStartFrame = startFrame;
                    // The last word's exit ends on frame duration - 1, and each word visited after
                    // it ends two frames earlier, clamped at 0. With duration 100 and three words
                    // the ends are 78, 76 and 74. If the first word visited is not the last index,
                    // pre is still 0 and its end clamps to 0.
                    if (word.wordIndex == txtInfo.totalWordCount - 1) {
                        word.aniEndFrame = duration - duration3 - 1;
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
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration3) {
            float fraction = (float) (frame - word.aniStartFrame + 1) / duration3;
            float transform = interpolator.getInterpolation(fraction);
            // the word rises to its peak halfway through and drops back
            float dy;
            // Example: transform 0.25 and 0.75 both give half the height, and 0.5 gives the full
            // height.
            if (transform < 0.5f) {
                dy = height * transform * 2;
            } else {
                dy = height - (transform - 0.5f) * height * 2;
            }
            // The angle runs from -180 degrees at the start to 0, so the word ends facing forward;
            // alpha reaches 255 once transform is 0.4.
            float angle = 180 * transform - 180;
            Matrix matrix = buildRotationMatrix(angle, word);
            int alpha = (int) (transform * 2.5f * 255);
            alpha = alpha > 255 ? 255 : alpha;
            paint.setAlpha(alpha < 0 ? 0 : alpha);
            canvas.save();
            matrix.postTranslate(0, -dy);
            // The word's matrix is applied first, then the canvas's current matrix, so the flip
            // happens in the word's own coordinates.
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            return true;
        } else if (frame >= endFrame && frame < endFrame + duration3) {
            float fraction = (float) (frame - endFrame + 1) / duration3;
            float transform = interpolator.getInterpolation(fraction);
            float dy;
            if (transform < 0.5f) {
                dy = height * transform * 2;
            } else {
                dy = height - (transform - 0.5f) * height * 2;
            }
            float angle = -180 * transform;
            Matrix matrix = buildRotationMatrix(angle, word);
            int alpha = 255;
            // Alpha stays full until transform passes 0.8, then falls linearly; for example, 0.9
            // gives 127.
            if (transform > 0.8f) {
                alpha = (int) ((1 - (transform - 0.8f) / 0.2f) * 255);
            }
            alpha = alpha > 255 ? 255 : alpha;
            paint.setAlpha(alpha < 0 ? 0 : alpha);
            canvas.save();
            matrix.postTranslate(0, -dy);
            matrix.postConcat(canvas.getMatrix());
            canvas.setMatrix(matrix);
            return true;
        } else if (frame < word.aniStartFrame + duration3 || frame >= endFrame) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.endWord(canvas, word, paint, frame);
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration3) {
            canvas.restore();
            paint.setAlpha(255);
        } else if (frame >= word.aniStartFrame + duration3 && frame < word.aniEndFrame) {

        } else {
            int endFrame = word.aniEndFrame;
            if (frame >= endFrame && frame < endFrame + duration3) {
                canvas.restore();
                paint.setAlpha(255);
            }
        }

    }

}
