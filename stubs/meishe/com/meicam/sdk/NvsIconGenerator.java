package com.meicam.sdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: the thumbnail maker,
 * with its callback type.
 */
public class NvsIconGenerator {
    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }
}
