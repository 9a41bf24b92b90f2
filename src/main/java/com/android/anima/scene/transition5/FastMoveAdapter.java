/*
 * Slides the photo in from the right over the first moveFrames frames, decelerating, and leaves it
 * unshifted afterwards; beforeDraw's save and afterDraw's restore use the same frame test, so they
 * always pair.
 */
package com.android.anima.scene.transition5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 快速移动: the photo rushes in from the right edge over its first moveFrames frames and stops
 * in place.
 */
public class FastMoveAdapter extends AniDecorateAdapter {
    private final int moveFrames;
    private final Interpolator interpolator = new DecelerateInterpolator(2f);

    public FastMoveAdapter(AnimationStep step, int moveFrames) {
        super(step);
        this.moveFrames = moveFrames;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < moveFrames) {
            canvas.save();
            // DecelerateInterpolator(2) gives 1 − (1 − t)^4. With moveFrames 10, frame 0 gives t
            // 0.1, progress 0.3439 and a shift of 0.6561 × canvasWidth; frame 9 lands at shift 0.
            float progress = interpolator.getInterpolation((frame + 1f) / moveFrames);
            canvas.translate(canvasWidth * (1 - progress), 0);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frame) {
        if (frame < moveFrames) {
            canvas.restore();
        }
    }
}
