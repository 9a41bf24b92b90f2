package com.syrira.common.tools;

import android.graphics.Bitmap;

import java.util.Map;

/** Frees the bitmaps of a render's cache. */
public final class BitmapCache {
    private BitmapCache() {
    }

    /** Recycles every bitmap of the cache and empties it. */
    public static void realse(Map<String, Bitmap> cache) {
        if (cache == null) return;
        for (Bitmap bitmap : cache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        cache.clear();
    }
}
