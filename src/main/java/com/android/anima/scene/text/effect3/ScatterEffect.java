/*
 * Flies each word in from a random offset while fading it in, and flies it out to another random
 * offset while fading it out, staggered two frames per word over 18-frame windows. prepare
 * schedules every word and draws both offsets, storing them in startOffsets and endOffsets keyed
 * by wordIndex. startWord reads those entries, so prepare must run before any word reaches a
 * window. endWord restores the canvas only in the two windows where startWord saved it.
 */
package com.android.anima.scene.text.effect3;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

public class ScatterEffect extends TxtTransition {

    private int duration5 = 18;
    private int step = 2;
    private DecelerateInterpolator decelerator;
    private AccelerateInterpolator accelerator;
    /**
     * Keyed by wordIndex; a repeated prepare replaces each entry with a fresh random offset.
     */
    SparseArray<Offset> startOffsets = new SparseArray<>();
    SparseArray<Offset> endOffsets = new SparseArray<>();

    public ScatterEffect(TxtSceneDrawer mTxtSceneDrawer, TxtSpiltHelper.TxtInfo txtInfo, int inpoint) {
        super(mTxtSceneDrawer, txtInfo, inpoint);
        decelerator = new DecelerateInterpolator();
        accelerator = new AccelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        float height = scene.getRealHeight(40f);
        float width = scene.getRealWidth(50f);
        Random random = new Random();
        if (txtInfo.mLineList != null && txtInfo.mLineList != null) {
            int pre = 0;
            // end frames are chained from the last word backwards
            for (int i = txtInfo.mLineList.size() - 1; i >= 0; i--) {
                TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
                for (int j = line.words.size() - 1; j >= 0; j--) {

                    TxtSpiltHelper.OneWord word = line.words.get(j);
                    // The start is two frames per index. The last word's exit ends on frame
                    // duration - 1, and each word visited after it ends two frames earlier,
                    // clamped at 0.
                    int startFrame = step * word.wordIndex;
                    word.aniStartFrame = startFrame;
                    if (word.wordIndex == txtInfo.totalWordCount - 1) {
                        word.aniEndFrame = duration - duration5 - 1;
                    } else {
                        word.aniEndFrame = pre - step;
                    }
                    if (word.aniEndFrame < 0) {
                        word.aniEndFrame = 0;
                    }

                    pre = word.aniEndFrame;
                    // random direction: r picks the quadrant the word flies in from
                    int r = random.nextInt(4);
                    Offset offset = new Offset();
                    if (r == 0 || r == 1) {
                        offset.x = -width * random.nextFloat();
                    } else {
                        offset.x = random.nextFloat() * width;
                    }
                    if (r == 0 || r == 2) {
                        offset.y = -height * random.nextFloat();
                    } else {
                        offset.y = random.nextFloat() * height;
                    }
                    startOffsets.put(word.wordIndex, offset);
                    // The exit offset is drawn separately, so the exit direction need not match
                    // the entry direction.
                    r = random.nextInt(4);
                    offset = new Offset();
                    if (r == 0 || r == 1) {
                        offset.x = -width * random.nextFloat();
                    } else {
                        offset.x = random.nextFloat() * width;
                    }
                    if (r == 0 || r == 2) {
                        offset.y = -height * random.nextFloat();
                    } else {
                        offset.y = random.nextFloat() * height;
                    }
                    endOffsets.put(word.wordIndex, offset);
                }
            }
        }
    }

    @Override
    public boolean startWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.startWord(canvas, word, paint, frame);
        int endFrame = word.aniEndFrame;
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration5) {
            float fraction = (float) (frame - word.aniStartFrame + 1) / duration5;
            float transform = decelerator.getInterpolation(fraction);
            Offset offset = startOffsets.get(word.wordIndex);
            // The offset shrinks to zero by the last entry frame; for example, offset.x -30 at
            // transform 0.5 gives dx -15.
            float dy = offset.y * (1.0f - transform);
            float dx = offset.x * (1.0f - transform);

            int alpha = (int) (255 * transform);
            alpha = alpha > 255 ? 255 : alpha;
            paint.setAlpha(alpha);
            canvas.save();
            canvas.translate(dx, dy);
            return true;
        } else if (frame >= endFrame && frame < endFrame + duration5) {
            float fraction = (float) (frame - endFrame + 1) / duration5;
            float transform = accelerator.getInterpolation(fraction);
            Offset offset = endOffsets.get(word.wordIndex);
            // The offset grows from near zero to the full exit offset, accelerating, while alpha
            // drops to 0.
            float dy = offset.y * transform;
            float dx = offset.x * transform;

            int alpha = (int) (255 * (1.0f - transform));
            paint.setAlpha(alpha < 0 ? 0 : alpha);
            canvas.save();
            canvas.translate(dx, dy);
            return true;
        } else if (frame < word.aniStartFrame + duration5 || frame >= endFrame) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.endWord(canvas, word, paint, frame);
        if (frame >= word.aniStartFrame && frame < word.aniStartFrame + duration5) {
            canvas.restore();
            paint.setAlpha(255);
        } else if (frame >= word.aniStartFrame + duration5 && frame < word.aniEndFrame) {

        } else if (frame >= word.aniEndFrame && frame < word.aniEndFrame + duration5){
            canvas.restore();
            paint.setAlpha(255);
        }

    }

    /**
     * Mutable pair of canvas translations for one word.
     */
    class Offset {
        public float x;
        public float y;
    }
}
