/*
 * Deferred task passing a stored location and float array to GlCompat.setUniformMatrix3fv; the
 * array is held by reference, so edits made before running are sent.
 */
package com.brarilio.segment.TLFilter;

import com.brarilio.segment.box.GlCompat;

final class SetFloatArrayRunnable implements Runnable {
    private int location;
    private float[] values;

    SetFloatArrayRunnable(TLAPIFilter filter, int location, float[] values) {
        this.location = location;
        this.values = values;
    }

    @Override
    public final void run() {
        GlCompat.setUniformMatrix3fv(location, values);
    }
}
