package com.brareto.skychange.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** The picture at path, read at a power-of-two scale so its longer side is at most maxSide. */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) > (long) maxSide * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes bitmap as PNG to a new cache file and returns its path, or "" when that fails. */
    public static String saveBitmapAsPng(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String path = StoragePaths.getCachePath(".png", context);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** bitmap scaled to cover width x height, cut to that size around its centre. */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        float scale = Math.max(width * 1f / bitmap.getWidth(), height * 1f / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, Math.round(bitmap.getWidth() * scale)),
                Math.max(height, Math.round(bitmap.getHeight() * scale)), true);
        return Bitmap.createBitmap(scaled, (scaled.getWidth() - width) / 2, (scaled.getHeight() - height) / 2, width, height);
    }

    /** bitmap scaled to the target width, keeping its proportions, and no higher than the target. */
    public static Bitmap fillBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        float scale = targetWidth * 1f / bitmap.getWidth();
        if (bitmap.getHeight() * scale > targetHeight) {
            return fitBitmap(bitmap, targetWidth, targetHeight);
        }
        return scale(bitmap, scale);
    }

    /** bitmap scaled to fit inside the target, keeping its proportions. */
    public static Bitmap fitBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        return scale(bitmap, Math.min(targetWidth * 1f / bitmap.getWidth(), targetHeight * 1f / bitmap.getHeight()));
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
