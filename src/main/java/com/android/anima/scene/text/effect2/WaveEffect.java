/*
 * Moves words up and down in a travelling sine wave. Each word's position in the wave is the time
 * since startTime plus its index times wordSpacing, so neighbouring words lag each other.
 * beforeWord translates the canvas vertically and endWord restores it. setup sets the amplitude.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

/**
 * 波浪移动动画
 */
public class WaveEffect extends TextEffect {

    private float wavelength = 64.8f;
    private float amplitude;
    /**
     * The time lag between neighbouring words; it sets how far the wave runs along the text.
     */
    private float wordSpacing = 5.4f;

    private CycleInterpolator interpolator = new CycleInterpolator(1);
    public WaveEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.beforeWord(canvas, word, paint, currentTime);
        float movement = (currentTime - startTime + (word.wordIndex * wordSpacing));

        float offSet = -movement;
        // movement is negated, and Java's % keeps the sign of the dividend, so factor falls in
        // (-1, 0]; the sine still covers a full cycle. For example, movement 16.2 gives factor
        // -0.25 and a sine of -1, which is a shift of -amplitude.
        float factor = offSet % wavelength / wavelength;
        float height = amplitude * interpolator.getInterpolation(factor);

        canvas.save();
        canvas.translate(0,height);
        return true;
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.endWord(canvas, word, paint, currentTime);
        canvas.restore();
    }

    @Override
    public void setup(Canvas canvas) {
        // The amplitude is converted through owner.getRealWidth once, on the first call.
        this.amplitude = owner.getRealWidth(24f);

    }
}
