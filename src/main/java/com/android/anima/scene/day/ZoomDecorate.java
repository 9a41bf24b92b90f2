/*
 * Wraps an animation step in a zoom about the canvas centre that changes linearly with the frame
 * index, saving in beforeDraw and restoring in afterDraw.
 */
package com.android.anima.scene.day;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class ZoomDecorate extends AniDecorateAdapter {
    public float scale = 1;
    private float scaleStep;
    private float baseScale = 1;

    public ZoomDecorate(AnimationStep aniDrawable,
            float scaleStep) {
        super(aniDrawable);
        this.scaleStep = scaleStep;
    }
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
    }

    // Grows the scale linearly with the frame index, around the canvas center.
    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame) {
        // Example: scaleStep 0.002 at frame 50 gives 1.1; a negative step shrinks instead.
        float scale = baseScale+scaleStep*frame;
        canvas.save();
        canvas.scale(scale, scale, canvasWidth/2f, canvasHeight/2f);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame) {
        // Pairs with the save in beforeDraw.
        canvas.restore();
    }

}
