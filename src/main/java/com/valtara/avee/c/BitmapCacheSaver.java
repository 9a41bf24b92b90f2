package com.valtara.avee.c;

import android.graphics.Bitmap;

import com.syrira.common.utils.util.ImageUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

public class BitmapCacheSaver {

    /**
     * Save the bitmap as a PNG file in the app's cache directory.
     * @param bitmap the bitmap to save
     * @param recycle whether the bitmap is recycled after saving
     * @return the absolute path of the saved file
     */
    public static String saveBitmapToCache(Bitmap bitmap, boolean recycle){
        File cache_dir = new File(Utils.getApp().getCacheDir(), File.separator+"file_cache");
        // File names come from the current millisecond, so two saves in the same millisecond share
        // a path and the later one replaces the earlier.
        File tar = new File(cache_dir, System.currentTimeMillis()+".png");
        ImageUtils.save(bitmap, tar.getAbsolutePath(), Bitmap.CompressFormat.PNG, recycle);
        return tar.getAbsolutePath();
    }

}
