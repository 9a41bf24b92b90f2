/*
 * Deferred task that stores a uniform index and one float captured at construction and sends them
 * through GlCompat.setUniform1f when run.
 */
package com.brarilio.segment.TLFilter;

import com.brarilio.segment.box.GlCompat;

final class SetFloatParamRunnable implements Runnable {
    private int index;
    private float value;

    SetFloatParamRunnable(TLAPIFilter filter, int index, float value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final void run() {
        GlCompat.setUniform1f(index, value);
    }
}
