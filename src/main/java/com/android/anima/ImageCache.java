/*
 * Keeps an ordered list of image file paths and decodes bitmaps on demand, by list index or by
 * path, into an LruCache. The cache limit is one eighth of the maximum heap, counted in kilobytes.
 * Setting new paths rebuilds an empty cache, and clear recycles every cached bitmap and empties
 * the path list. The cacheSize field is stored and copied but plays no part in sizing the cache.
 */
package com.android.anima;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.anima.utils.TextUtils;

import java.util.ArrayList;
import java.util.Set;

/**
 * 封装展示图片列表以及对图片一些基本操作
 */

public class ImageCache {

    // 图片缓存
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Written by setPathsWithCacheSize and copy; the LruCache limit is computed from the heap, not
     * from this value.
     */
    private int cacheSize = 8;
    private ArrayList<String> paths;// 路径不做缓存

    public ImageCache(Context context) {
        // 初始化图片缓存
        paths = new ArrayList<>();
        // For example, a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB of
        // bitmaps.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize1 = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize1) {

            // Returns kilobytes so entries match the kilobyte limit; a bitmap smaller than 1 KB
            // counts as 0.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * Replaces the cache with a new empty one; bitmaps in the old cache are dropped from it
     * without being recycled.
     */
    private void resizeCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize1 = maxMemory / 8;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize1) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * The copy gets its own path list and a fresh empty cache, so bitmaps are not shared and are
     * decoded again on demand.
     */
    public ImageCache copy(Context context) {
        ImageCache imageCache = new ImageCache(context);
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(this.paths);
        imageCache.paths = paths;
        imageCache.cacheSize = this.cacheSize;
        return imageCache;
    }

    public LruCache<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public int size() {
        return paths.size();
    }

    public void clear() {
        if (bitmapCache != null) {
            // Loops over a snapshot of the keys, so removing entries does not change the set being
            // walked.
            Set<String> keys = bitmapCache.snapshot().keySet();
            for (String key : keys) {
                Bitmap bitmap = bitmapCache.get(key);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Removing each entry after recycling it keeps a recycled bitmap from being handed
                // out later.
                bitmapCache.remove(key);
            }
        }
        paths.clear();
    }

    public Bitmap getBitmap(int index) {
        Bitmap bitmap = null;
        // An index at or past the end returns null; a negative index reaches ArrayList.get and
        // throws.
        if (index < paths.size()) {
            String path = paths.get(index);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (bitmapCache != null) {
                bitmap = bitmapCache.get(path);
            }
            // A cached bitmap that has been recycled is decoded again from its file, and the new
            // bitmap replaces the cache entry.
            if (bitmap == null || bitmap.isRecycled()) {
                // decodeFile returns null when the file cannot be decoded; null is not cached, so
                // the next call tries again.
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmapCache != null && bitmap != null) {
                    bitmapCache.put(path, bitmap);
                }
            }
        }
        return bitmap;
    }

    public void setPathsWithCacheSize(ArrayList<String> paths, int cacheSize) {
        this.paths.clear();
        // The caller's list is copied, so later changes to it do not reach this cache.
        this.paths.addAll(paths);
        this.cacheSize = cacheSize;
        resizeCache();
    }

    public void setPaths(ArrayList<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        resizeCache();
    }

    public String getPath(int i){
        if (i < paths.size()){
            return paths.get(i);
        }
        return null;
    }

    /**
     * Unlike getBitmap, the path does not have to be in the list, and this method assumes the
     * cache field is set.
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmapCache.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public void release() {
    }

}
