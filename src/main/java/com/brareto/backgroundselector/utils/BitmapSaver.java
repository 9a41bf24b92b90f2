/*
 * Writes a bitmap through AuthListener as a PNG to a fresh timestamped cache path from
 * StorageManager, passing the watermark flag on, and returns that path. saveAsPng passes false for
 * the flag.
 */
package com.brareto.backgroundselector.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapSaver {

    public static String saveAsPng(Context context , Bitmap waterMarkBitmap) {
        return saveBitmap(context , waterMarkBitmap, false);
    }

    public static String saveBitmap(Context context , Bitmap waterMarkBitmap, boolean isAddWaterMark) {
        String filePath = StorageManager.createFilePath(context,".png");
        AuthListener.saveBitmap(waterMarkBitmap, filePath, Bitmap.CompressFormat.PNG, isAddWaterMark);
        return filePath;
    }
}
