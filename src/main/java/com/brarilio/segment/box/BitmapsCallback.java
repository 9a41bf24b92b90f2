/*
 * Receives the bitmaps produced by BitmapFrameGrabber, on the grabber's own thread.
 */
package com.brarilio.segment.box;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapsCallback {
    void onFramesReady(List<Bitmap> frames);
}
