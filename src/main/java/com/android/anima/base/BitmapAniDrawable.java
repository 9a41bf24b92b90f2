/*
 * Adds one bitmap to the canvas-size-aware animation step. onDestroy recycles that bitmap unless
 * it is already recycled, so the drawable owns the bitmap it is given and callers must not use it
 * afterwards.
 */
package com.android.anima.base;

import android.graphics.Bitmap;

/**
 * 基于bitmap的AniDrawable
 */
public abstract class BitmapAniDrawable extends SizedAniDrawable {
    protected Bitmap bitmap;
    protected boolean released = false;

    public BitmapAniDrawable(Bitmap leftBmp, int appearCount, int delayCount, int disappearCount,
            int count) {
        super(appearCount, delayCount, disappearCount, count);
        bitmap = leftBmp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((bitmap != null) && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
