package com.brarilio.segment.box;

import android.graphics.Bitmap;

/**
 * Receives frames as bitmaps with their timestamps, then a completion notification.
 */
public interface FrameListener3 {
    void onFramesComplete();

    void onFrame(Bitmap frame, long timeUs);

}
