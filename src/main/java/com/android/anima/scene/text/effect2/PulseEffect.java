/*
 * Scales each word about the centre of its shown rectangle. Each word gets its own random scale
 * range, cycle length and phase. beforeWord creates the word's particle on first use, turns the
 * current time into a fraction of the cycle, maps it through a sine, and scales the canvas;
 * endWord restores it. setup does nothing, because the base length of 96 is already set by a field
 * initializer.
 */
package com.android.anima.scene.text.effect2;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

/**
 * 每个字符有一个随机大小的缩放效果
 */
public class PulseEffect extends TextEffect {

    /**
     * The base cycle length; each particle's own radius falls between 48 and 96.
     */
    private float radius = 96;
    private CycleInterpolator interpolator = new CycleInterpolator(1.0f);
    private SparseArray<PulseParticle> particles = new SparseArray<>();
    private Random random = new Random();
    public PulseEffect(TxtSceneDrawer owner, TxtSpiltHelper.TxtInfo info, int startTime) {
        super(owner, info, startTime);
    }

    @Override
    public void endWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.endWord(canvas, word, paint, currentTime);
        canvas.restore();
    }

    @Override
    public boolean beforeWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int currentTime) {
        super.beforeWord(canvas, word, paint, currentTime);
        PulseParticle particle = particles.get(word.wordIndex);
        if(particle == null) {
            particle = new PulseParticle();
            particle.init(word);
            particles.put(word.wordIndex,particle);
        }
        // Uses the raw currentTime, not the time since startTime.
        float movement = currentTime + particle.phase;
        float phase = movement % particle.radius;
        // The factor only reaches 0 to 0.5, so sin(2π·factor) traces half a wave: the scale goes
        // from minScale to maxScale and back each cycle. For example, a phase of radius/2 gives
        // factor 0.25 and a sine of 1, which is maxScale.
        float factor = phase / particle.radius / 2;
        float scale = particle.minScale + (particle.maxScale - particle.minScale) * interpolator.getInterpolation(factor);
        canvas.save();
        canvas.scale(scale, scale,word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
        return true;
    }

    @Override
    public void setup(Canvas canvas) {

    }

    class PulseParticle {
        public float radius;
        public float phase;
        public float minScale;
        public float maxScale;

        public void init(TxtSpiltHelper.OneWord word) {
            maxScale = 0.95f + random.nextFloat()*0.1f;
            // maxScale is between 0.95 and 1.05, and minScale is 0.25 lower, between 0.70 and
            // 0.80.
            minScale = maxScale - 0.25f;
            this.radius = PulseEffect.this.radius / 2 + random.nextFloat() * PulseEffect.this.radius / 2;
            this.phase = PulseEffect.this.radius * random.nextFloat();
        }
    }
}
