/*
 * Shakes the wrapped step vertically in four phases of 18.6 frames each: down, back, up, back.
 * From frame 75 on the shake stops. beforeDraw saves the canvas on every frame and afterDraw
 * restores it every time, so the two must always be called as a pair.
 */
package com.android.anima.scene.transition2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 上下振动(频率T)
 */
public class VerticalShakeDecorate extends AniDecorateAdapter {

    /**
     * Peak displacement, 12 units scaled to the canvas height, set in initOnce before any drawing.
     */
    private float amplitude;
    private float period;
    private AccelerateDecelerateInterpolator interpolator;

    public VerticalShakeDecorate(AnimationStep aniDrawable) {
        super(aniDrawable);
        period = 18.6f;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNo) {
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNo) {
        canvas.save();
        if (frameNo < 4 * period) {
            //4个阶段：下移、回位、上移、回位
            int circleStep = (int) (frameNo / period);
            // Frame 20 has remainder 1.4, giving input 2.4 / 18.6 ≈ 0.13 within its phase.
            float ractio = interpolator.getInterpolation(((frameNo % period) + 1) / period);
            float shiftY = 0;
            switch (circleStep) {
                case 0:
                    shiftY = amplitude * (ractio);
                    break;
                case 1:
                    shiftY = amplitude * (1 - ractio);
                    break;
                case 2:
                    shiftY = -amplitude * (ractio);
                    break;
                case 3:
                    // The last phase goes from -amplitude back to 0, ending where the first phase
                    // began.
                    shiftY = amplitude * (ractio - 1);
                    break;
            }
            canvas.translate(0, shiftY);
        }
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        amplitude = getRealHeight(12);
    }
}
