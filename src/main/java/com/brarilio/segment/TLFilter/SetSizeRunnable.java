/*
 * Deferred task that passes its two stored ints, width first and height second, to
 * GlCompat.setUniform1i when run.
 */
package com.brarilio.segment.TLFilter;

import com.brarilio.segment.box.GlCompat;

final class SetSizeRunnable implements Runnable {
    private int width;
    private int height;

    SetSizeRunnable(TLAPIFilter filter, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        GlCompat.setUniform1i(width, height);
    }
}
