/*
 * What one segment on a thumb line needs: the clip's timing, the colour of its mark and the bitmap
 * shown in the flag.
 */
package com.brareto.animation_video.widget.thumbline;

import android.graphics.Bitmap;

import com.brareto.animation_video.h.m.track.TimedItem;

public interface ThumbLineItem {

    TimedItem getClip();

    int getColor();

    Bitmap getBitmap();
}
