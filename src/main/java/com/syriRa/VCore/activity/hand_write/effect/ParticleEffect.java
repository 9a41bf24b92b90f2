/*
 * Base for per-word particle effects: supplies one Random and runs measure on the first
 * onWordStart only, so subclasses size their motion from that first canvas before emitting and
 * drawing.
 */
package com.syriRa.VCore.activity.hand_write.effect;

import android.graphics.Canvas;

import com.android.anima.model.TxtSpiltHelper;

import java.util.Random;

public abstract class ParticleEffect {
    boolean initialized = false;
    Random random;


    public ParticleEffect() {
        random = new Random();
    }

    public void onWordStart(Canvas canvas, TxtSpiltHelper.OneWord word, float letterSpacing, float  wordSpacing){
        if (!initialized) {
            measure(canvas);
            initialized = true;
        }
    }

    public void measure(Canvas canvas) {

    }

    public void release(){}


    public abstract void emitParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime,  float[] currentPoint);

    public abstract void drawParticles(Canvas canvas, TxtSpiltHelper.OneWord word, float currentTime);


}
