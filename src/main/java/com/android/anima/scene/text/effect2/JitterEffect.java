/*
 * Bobs each word up and down with its own random amplitude, period and phase. beforeWord creates
 * the word's particle on first use. It takes the time since startTime plus the particle's offset,
 * turns it into a fraction of the period, passes that through a curve that rises and then falls,
 * and translates the canvas by the result; endWord restores the canvas. setup computes the base
 * amplitude before the first particle is built, which matters because each particle copies that
 * amplitude in init.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 抖动效果
 */
public class JitterEffect extends TextEffect {

    /**
     * The base cycle length in time units; each particle's period is 80–100% of it, and its offset
     * is up to one full duration.
     */
    private float duration = 144.0f;
    private float amplitude;

    private SparseArray<Particle> particles = new SparseArray<>();
    private Random random = new Random();
    public JitterEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public void setup(Canvas canvas) {
        amplitude = owner.getRealWidth(30f);
    }

    @Override
    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.beforeWord(canvas, word, paint, currentTime);
        Particle particle = particles.get(word.wordIndex);
        if(particle == null) {
            particle = new Particle();
            particle.init(word);
            particles.put(word.wordIndex,particle);
        }
        // For example, 100 units after start with offset 20 and period 130, the phase is 120 and
        // the factor is about 0.923.
        float movement = (currentTime - startTime + particle.offset);
        float phase = movement % particle.period;
        float factor = phase/particle.period;
        // easing runs from 0 up to 1 at mid-cycle and back to 0, so subtracting 0.5 and doubling
        // gives a shift from -amplitude to +amplitude.
        float height = (easing.getInterpolation(factor) - 0.5f) * 2 *particle.amplitude;

        canvas.save();
        canvas.translate(0,height);
        return true;

    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.endWord(canvas, word, paint, currentTime);
        canvas.restore();
    }

    class BounceInterpolator2 implements Interpolator {
        AccelerateInterpolator accelerator = new AccelerateInterpolator();

        @Override
        public float getInterpolation(float input) {
            // Folds the input into a triangle 0→1→0, then accelerates it; the default
            // AccelerateInterpolator squares its input.
            if(input < 0.5) {
                return accelerator.getInterpolation(2 * input);
            }else {
                return accelerator.getInterpolation(2 - 2*input);
            }
        }
    }
    BounceInterpolator2 easing = new BounceInterpolator2();

    class Particle {
        public float amplitude;
        public float offset;
        public float period;

        public void init(TxtSpiltHelper.OneWord word) {
            // Each word's amplitude is 20–100% of the scaled base.
            amplitude = (0.2f + random.nextFloat() * 0.8f) * JitterEffect.this.amplitude;
            period = (0.8f + random.nextFloat() * 0.2f) * JitterEffect.this.duration;
            offset = random.nextFloat() * JitterEffect.this.duration;
        }
    }
}
