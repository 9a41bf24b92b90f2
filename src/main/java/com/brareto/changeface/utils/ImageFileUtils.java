/*
 * Helpers for face images: render a View to a bitmap, delete the face folders under the external
 * cache directory, write PNG files, and save a scaled cover image to both the cache and the device
 * gallery. saveFaceCover does its work on a new thread; the other methods run on the caller's
 * thread.
 */
package com.brareto.changeface.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.brareto.utils_standard.util.FileUtils2;
import com.brareto.utils_standard.util.ImageUtils2;
import com.brareto.utils_standard.util.ToastUtils2;

import java.io.File;
import java.util.Date;

public class ImageFileUtils {

    public static Bitmap captureView(View view) {
        try {
            // The view is drawn at its current size into a new ARGB_8888 bitmap. A view that is
            // not laid out yet has width or height 0, createBitmap throws, and null is returned.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the whole face folder, including its file_cache subfolder. deleteFileCache removes
     * only that subfolder, and both skip the delete when the folder is absent.
     */
    public static void deleteFaceCache(Context context) {
        File file = new File(context.getExternalCacheDir() + "/face");
        if (file.exists()) {
            FileUtils2.delete(context.getExternalCacheDir() + "/face");
        }
    }

    public static void deleteFileCache(Context context) {
        File file = new File(context.getExternalCacheDir() + "/face/file_cache");
        if (file.exists()) {
            FileUtils2.delete(context.getExternalCacheDir() + "/face/file_cache");
        }
    }

    /**
     * sdCardPath is joined as-is, so it needs a trailing separator: "/x/" with id 3 gives
     * /x/3.png. The write runs on the caller's thread and is done when this returns, so the
     * caller may draw the next frame into the same bitmap.
     */
    public static void saveBitmap(Activity activity, String sdCardPath, Bitmap mBitmap, int id) {
        File file = new File(sdCardPath + id + ".png");
        ImageUtils2.save(mBitmap, file, Bitmap.CompressFormat.PNG);
    }

    public static void saveFaceCover(Context context, Bitmap mBitmap, int picW, int picY) {
        // Scaling, PNG encoding and the gallery insert run on a new plain thread, so this method
        // returns at once and reports the outcome only by toast.
        new Thread(() -> {
            // A null bitmap is reported as failure before any file work starts.
            if (mBitmap == null) {
                ToastUtils2.showShort("图片保存失败");
                return;
            }
            try {
                Bitmap scaled = ImageUtils2.scale(mBitmap, picW, picY);
                // The millisecond timestamp gives each save a distinct name of the form
                // faceCover_<millis>.png.
                String timestamp = "" + new Date().getTime();
                String fileName = "faceCover_" + timestamp + ".png";
                String sdCardPath = context.getExternalCacheDir() + "/face/";
                File file = new File(sdCardPath + fileName);
                // Only a successful PNG write is followed by the MediaStore insert and the
                // media-scan broadcast for the new file; a failed write shows the failure toast
                // instead.
                boolean result = ImageUtils2.save(scaled, file, Bitmap.CompressFormat.PNG);
                if (result) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), scaled, "faceCover_" + timestamp, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                    ToastUtils2.showShort("当前页面图片已保存");
                } else {
                    ToastUtils2.showShort("图片保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
