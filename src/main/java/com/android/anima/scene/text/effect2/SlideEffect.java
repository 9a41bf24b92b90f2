/*
 * Moves the whole text block up and down together, not word by word. prepare translates the canvas
 * once per frame by a sine of currentTime, and endPrepare restores it. The base prepare runs setup
 * on the first frame, before the offset is computed. setup sets the amplitude to 2.8% of the
 * canvas width.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 上下移动动画
 */
public class SlideEffect extends TextEffect {

    private float maxOffset;
    private CycleInterpolator interpolator = new CycleInterpolator(1.0f);
    /**
     * One full up-and-down cycle lasts 48 time units; for example, currentTime 12 gives factor
     * 0.25 and a sine of 1, which is the full maxOffset.
     */
    private float period = 48.0f;
    public SlideEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public void setup(Canvas canvas) {
        maxOffset = (canvas.getWidth() * 0.028f);
    }

    @Override
    public void prepare(Canvas canvas, TextPaint paint, int currentTime) {
        super.prepare(canvas, paint, currentTime);
        float phase = currentTime % period;
        float factor = phase / period;
        float height = maxOffset * interpolator.getInterpolation(factor);
        canvas.save();
        canvas.translate(0, height);
    }

    @Override
    public void endPrepare(Canvas canvas, TextPaint paint, int currentTime) {
        super.endPrepare(canvas, paint, currentTime);
        // Undoes the translate made in prepare.
        canvas.restore();
    }
}
