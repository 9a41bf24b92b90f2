/*
 * Supplies frame bitmaps: it can be seeked to a timestamp, carries a settable PointF position,
 * reports whether it is ready, and can be released.
 */
package com.brareto.animation_video.task;

import android.graphics.Bitmap;
import android.graphics.PointF;

public interface FrameSource {
    void seek(long timeStamp);

    PointF getPosition();

    void setPosition(PointF position);

    Bitmap getBitmap();

    boolean isReady();

    void release();
}
