/*
 * Deferred task that uploads the stored floats into a float uniform array, one element per value.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

final class Uniform1fvRunnable implements Runnable {
    private int location;
    private float[] values;

    Uniform1fvRunnable(TLAPIFilter filter, int location, float[] values) {
        this.location = location;
        this.values = values;
    }

    @Override
    public final void run() {
        // The count is values.length, so a five-float array sets five elements starting at
        // location.
        GLES20.glUniform1fv(location, values.length, FloatBuffer.wrap(values));
    }
}
