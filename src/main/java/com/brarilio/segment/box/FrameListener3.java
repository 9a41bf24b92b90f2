package com.brarilio.segment.box;

import android.graphics.Bitmap;

/**
 * Receives frames as bitmaps with their timestamps, after a start notification.
 */
public interface FrameListener3 {
    void onStart();

    void onFrame(Bitmap frame, long timeUs);

}
