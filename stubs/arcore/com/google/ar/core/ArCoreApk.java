package com.google.ar.core;

import android.content.Context;

/**
 * Stand-in for Google ARCore's install check (com.google.ar.core), which is not served: there is
 * no ARCore here, so every device answers that it is not capable.
 */
public class ArCoreApk {
    public enum Availability {
        UNSUPPORTED_DEVICE_NOT_CAPABLE(false);

        private final boolean supported;

        Availability(boolean supported) {
            this.supported = supported;
        }

        public boolean isSupported() {
            return supported;
        }
    }

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        return Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE;
    }
}
