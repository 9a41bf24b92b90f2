/*
 * Keeps bitmaps as PNG files in a DiskLruCache under the file cache directory, each entry holding
 * one value. The constructor passes the directory to FileUtils2.delete before opening, so entries
 * from an earlier instance are not expected to carry over. putBitmap and getBitmap are
 * synchronized on the instance and share the one cache handle. close releases that handle and must
 * be the last call.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import com.syrira.common.utils.util.FileUtils2;
import com.syriRa.VCore.core.DirectoryManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskImageCache {
    private DiskLruCache diskCache;
    private File cacheDir = null;

    public DiskImageCache(Context context) {
        // Computed here but not passed to the disk cache, whose limit is set separately below.
        long memoryCacheSize = Runtime.getRuntime().maxMemory() / 5L;
        try {
            // If opening throws IOException, diskCache stays null, and the later get, put and
            // close calls depend on it being set.
            this.cacheDir = new File(DirectoryManager.getInstance().getFileCacheDir() + "/diskImageCache");
            FileUtils2.delete(this.cacheDir);
            // one value per entry, at most 200 MB on disk
            this.diskCache = DiskLruCache
                    .open(this.cacheDir, getAppVersionCode(context), 1, 209715200L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used as the cache's app version: DiskLruCache clears its entries when the version it is
     * opened with differs from the one stored in its journal.
     */
    public int getAppVersionCode(Context context) {
        // Fallback if the package lookup fails with NameNotFoundException.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void writeBitmap(String key, Bitmap bitmap) {
        try {
            // edit returns null while another edit of the same key is still open; in that case
            // nothing is written, but the journal is still flushed.
            DiskLruCache.Editor editor = this.diskCache.edit(key);
            if (editor != null) {
                OutputStream out = editor.newOutputStream(0);
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // A failed compress aborts the edit, so no half-written entry becomes readable
                // under this key.
                if (compressed) {
                    editor.commit();
                } else {
                    editor.abort();
                }
            }
            // Flushes the journal so that a committed entry is recorded on disk right away.
            this.diskCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on a cache miss or an IOException; decodeStream also returns null if the stored
     * bytes are not a decodable image.
     */
    public synchronized Bitmap getBitmap(String key) {
        try {
            DiskLruCache.Snapshot snapshot = this.diskCache.get(key);
            if (snapshot != null) {
                try {
                    InputStream input = snapshot.getInputStream(0);
                    return BitmapFactory.decodeStream(input);
                } finally {
                    // Closed only after decodeStream has read the whole stream, which releases the
                    // entry's file handle.
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized void putBitmap(String key, Bitmap bitmap) {
        writeBitmap(key, bitmap);
    }

    /**
     * Sets the handle to null only when close succeeds; an IOException leaves the field set.
     */
    public void close() {
        if (this.diskCache != null) {
            try {
                this.diskCache.close();
                this.diskCache = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
