/*
 * Deferred task that uploads one three-component float uniform from the stored array.
 */
package com.brarilio.segment.TLFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

final class Uniform3fvRunnable implements Runnable {
    private int location;
    private float[] values;

    Uniform3fvRunnable(TLAPIFilter filter, int location, float[] values) {
        this.location = location;
        this.values = values;
    }

    @Override
    public final void run() {
        // A count of 1 reads only the first three floats, so the array needs at least three.
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(values));
    }
}
