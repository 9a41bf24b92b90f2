package com.brarilio.segment.box;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/** Whether the device has a camera to switch to. */
final class CameraUtils {
    static Context context;

    private CameraUtils() {
    }

    /** True when there is more than one camera (and, with a context, the feature is declared). */
    static boolean isAvailable() {
        if (context != null && !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return false;
        }
        return Camera.getNumberOfCameras() > 1;
    }
}
