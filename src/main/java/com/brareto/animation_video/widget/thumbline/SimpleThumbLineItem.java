/*
 * An immutable holder that pairs a clip with the colour and bitmap used to show it on a thumb
 * line. Each value is stored exactly as given.
 */
package com.brareto.animation_video.widget.thumbline;

import android.graphics.Bitmap;

import com.brareto.animation_video.h.m.track.TimedItem;

public class SimpleThumbLineItem implements ThumbLineItem {
    private final int color;
    private final Bitmap bitmap;
    private final TimedItem clip;

    public SimpleThumbLineItem(int color, Bitmap bitmap, TimedItem clip) {
        this.color = color;
        this.bitmap = bitmap;
        this.clip = clip;
    }

    @Override
    public TimedItem getClip() {
        return clip;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
