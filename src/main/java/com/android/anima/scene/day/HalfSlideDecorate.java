/*
 * Wraps an animation step that draws unchanged until startFrame and afterwards draws as two copies
 * pushed in opposite horizontal directions. From startFrame on, drawSlice draws the wrapped step
 * twice, each copy translated and given one half-canvas rect for the eraser. initOnce runs lazily
 * on the first draw and sets the rects and step size that draw relies on.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class HalfSlideDecorate extends AniDecorateAdapter {
    private PathEraser clipHelper;
    private RectF lowerRect;
    private RectF upperRect;
    private float slideStep;
    private int startFrame;

    public HalfSlideDecorate(AnimationStep aniDrawable) {
        super(aniDrawable);
        new LinearInterpolator();
        clipHelper = new PathEraser();
        // The sum is truncated: an appear count of 20 gives 53.6 and so startFrame 53.
        startFrame = (int) (aniDrawable.getAppearFrameCount() + 3.6f + 30);
    }

    /**
     * The eraser is begun before the wrapped step draws and the rect is added afterwards; save and
     * restore confine the translation to this copy.
     */
    private void drawSlice(int index, float dx, Canvas canvas, Paint mPaint, int frame) {
        canvas.save();
        canvas.translate(dx, 0);
        clipHelper.beginErase(canvas);
        if (poxyAdapter != null) {
            poxyAdapter.draw(canvas, mPaint, frame);
        }
        switch (index) {
            case 1:
                clipHelper.addEraseRect(lowerRect);
                break;
            case 2:
                clipHelper.addEraseRect(upperRect);
                break;
            default:
                break;
        }
        clipHelper.endErase(canvas);
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {

    }

    @Override
    public void draw(Canvas canvas, Paint mPaint, int frame) {
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }
        beforeDraw(canvas, mPaint, frame);
        // Example: with startFrame 53, frame 55 shifts the copies by 3 * slideStep, and frame 53
        // already moves one step.
        if (frame < startFrame) {
            if (poxyAdapter != null) {
                poxyAdapter.draw(canvas, mPaint, frame);
            }
        } else {
            // Halves slide apart horizontally by a fixed step per frame.
            float dx = (frame - startFrame + 1) * slideStep;
            drawSlice(1, dx, canvas, mPaint, frame);
            drawSlice(2, -dx, canvas, mPaint, frame);
        }
        afterDraw(canvas, mPaint, frame);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        lowerRect = new RectF(0, canvasHeight / 2f, canvasWidth, canvasHeight);
        upperRect = new RectF(0, 0, canvasWidth, canvasHeight / 2f);

        slideStep = getRealHeight(7);
    }
}
