package com.android.anima.utils;

import android.view.animation.LinearInterpolator;

public class ElasticOutInterpolator extends LinearInterpolator {
    private float period = 0.15f;

    public ElasticOutInterpolator() {
    }

    /**
     * Starts at 0, since sin(-π/2) + 1 = 0, overshoots 1 and settles as 2^(-10t) decays. At t = 1
     * it is within about 0.001 of 1.
     */
    @Override
    public float getInterpolation(float intput) {
        return (float) (Math.pow(2, -10 * intput)
                * Math.sin((intput - period / 4) * (2 * Math.PI) / period) + 1);
    }

    // The argument is ignored; the period stays at its default.
    public ElasticOutInterpolator(float period) {
    }
}
