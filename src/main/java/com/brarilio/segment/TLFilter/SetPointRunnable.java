/*
 * Deferred task that sends a point's x and y as a two-float uniform at the stored index.
 */
package com.brarilio.segment.TLFilter;

import android.graphics.PointF;

import com.brarilio.segment.box.GlCompat;

final class SetPointRunnable implements Runnable {
    private PointF point;
    private int index;

    SetPointRunnable(TLAPIFilter filter, PointF point, int index) {
        this.point = point;
        this.index = index;
    }

    @Override
    public final void run() {
        // Coordinates are read when the task runs, not when it is built, so changes to the PointF
        // before then are sent.
        float[] firstTwo = new float[]{point.x, point.y};
        GlCompat.setUniform2fv(index, firstTwo);
    }
}
