package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

/** Stand-in for the LanSong video SDK (com.lansosdk), which renders nothing: a filter that blends the picture with a second one. */
public class LanSongTwoInputFilter extends LanSongFilter {
    private Bitmap bitmap;
    private boolean recycleOnDestroy;

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, false);
    }

    /** recycle: the bitmap is recycled when the filter is destroyed. */
    public void setBitmap(Bitmap bitmap, boolean recycle) {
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
