/*
 * Transition decorator that brings a scene in as two halves sliding in from opposite sides while
 * their stretch relaxes, and fades a child step over them in the last third. draw does all the
 * work. For each half it transforms the canvas, then draws the proxy adapter and the child inside
 * a PathEraser pass, naming one half of the canvas as the erase rectangle. beforeDraw and
 * afterDraw are empty hooks. After the appear frames it defers to the proxy adapter.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class SplitFlipDecorate extends AniDecorateAdapter {
    private AnimationStep childAdapter;
    private int orientation;
    /**
     * Frame at two thirds of the appear length, using integer arithmetic: 30 frames give 20, and
     * 40 give 26.
     */
    private int splitFrame;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private PathEraser clipLayer;
    /**
     * Extra stretch along the slide axis at the start, falling to none by the last appear frame.
     */
    private float scaleAmount = 0.6F;

    public SplitFlipDecorate(AnimationStep anima, AnimationStep childAdapter, int orientation) {
        super(anima);
        this.orientation = orientation;
        accelInterpolator = new AccelerateDecelerateInterpolator();
        this.clipLayer = new PathEraser();
        this.childAdapter = childAdapter;
        linearInterpolator = new LinearInterpolator();
        this.splitFrame = anima.getAppearFrameCount() * 2 / 3;
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int matrixIndex) {
    }

    private void drawSplitHalf(Canvas canvas, Paint paint, int matrixIndex) {
        if (matrixIndex < this.splitFrame) {
            this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
        } else {
            // Child alpha falls from 50 + 205 to 50 over the final third. With 30 appear frames,
            // frame 20 gives 184 + 50 = 234 and frame 29 gives 50. The paint is reset to 255
            // afterwards.
            paint.setAlpha((int) (205.0F * (1.0F - this.linearInterpolator.getInterpolation((float) (matrixIndex - this.splitFrame + 1) / (float) (this.aniDrawable.getAppearFrameCount() - this.splitFrame)))) + 50);
            this.childAdapter.drawAdapter(canvas, paint, matrixIndex);
            paint.setAlpha(255);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        if (!this.isInit) {
            this.isInit = true;
            this.initOnce(canvas);
        }

        this.beforeDraw(canvas, paint, frame);
        if (frame < this.aniDrawable.getAppearFrameCount()) {
            // The slide eases in and out while the stretch shrinks linearly. With 30 frames, frame
            // 0 stretches by 1 + 0.6 * 29/30 = 1.58 and frame 29 by exactly 1.
            float progress = this.accelInterpolator.getInterpolation((float) (frame + 1) / (float) this.aniDrawable.getAppearFrameCount());
            float scaleProgress = this.linearInterpolator.getInterpolation((float) (frame + 1) / (float) this.aniDrawable.getAppearFrameCount());
            canvas.save();
            if (this.orientation == 0) {
                // First pass: orientation 0 comes down from one canvas height above, and
                // orientation 1 from half a width to the left; the stretch is about the canvas
                // centre.
                canvas.translate(0.0F, -this.canvasHeight * (1.0F - progress));
                canvas.scale(1.0F, 1.0F + this.scaleAmount * (1.0F - scaleProgress), this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            } else if (this.orientation == 1) {
                canvas.translate(-this.canvasWidth / 2.0F * (1.0F - progress), 0.0F);
                canvas.scale(1.0F + this.scaleAmount * (1.0F - scaleProgress), 1.0F, this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            }

            // The two passes name opposite erase rectangles, the right half here and the left half
            // below, so each pass contributes a different half of the frame.
            this.clipLayer.beginErase(canvas);
            this.poxyAdapter.draw(canvas, paint, frame);
            this.drawSplitHalf(canvas, paint, frame);
            this.clipLayer.addEraseRect(new RectF(this.canvasWidth / 2.0F, 0.0F, this.canvasWidth, this.canvasHeight));
            this.clipLayer.endErase(canvas);
            canvas.restore();
            canvas.save();
            if (this.orientation == 0) {
                // The second pass mirrors the first, coming from below or from the right.
                canvas.translate(0.0F, this.canvasHeight * (1.0F - progress));
                canvas.scale(1.0F, 1.0F + this.scaleAmount * (1.0F - scaleProgress), this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            } else if (this.orientation == 1) {
                canvas.translate(this.canvasWidth / 2.0F * (1.0F - progress), 0.0F);
                canvas.scale(1.0F + this.scaleAmount * (1.0F - scaleProgress), 1.0F, this.canvasWidth / 2.0F, this.canvasHeight / 2.0F);
            }

            this.clipLayer.beginErase(canvas);
            this.poxyAdapter.draw(canvas, paint, frame);
            this.drawSplitHalf(canvas, paint, frame);
            this.clipLayer.addEraseRect(new RectF(0.0F, 0.0F, this.canvasWidth / 2.0F, this.canvasHeight));
            this.clipLayer.endErase(canvas);
            canvas.restore();
        } else if (this.poxyAdapter != null && this.isDrawProxyAdapter(frame)) {
            this.poxyAdapter.draw(canvas, paint, frame);
        }

        this.afterDraw(canvas, paint, frame);
    }


    @Override
    public void afterDraw(Canvas canvas, Paint paint, int matrixIndex) {
    }

    @Override
    public void onDestroy() {
        // Destroys and releases the child step this decorator was given.
        super.onDestroy();
        if (this.childAdapter != null) {
            this.childAdapter.onDestroy();
            this.childAdapter = null;
        }
    }
}
