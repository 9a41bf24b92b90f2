package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a filter that blends the picture with a second one. */
public class m2 extends h0 {
    private Bitmap bitmap;
    private boolean recycleOnDestroy;

    /** Sets the second picture. */
    public void e(Bitmap bitmap) {
        g(bitmap, false);
    }

    /** Sets the second picture; recycle: the bitmap is recycled when the filter is destroyed. */
    public void g(Bitmap bitmap, boolean recycle) {
        this.bitmap = bitmap;
        this.recycleOnDestroy = recycle;
    }

    @Override
    public void onDestroy() {
        if (recycleOnDestroy && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
