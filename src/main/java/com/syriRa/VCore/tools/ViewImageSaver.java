/*
 * Draws a laid-out view into a bitmap and writes it as PNG to a file fixed at construction. That
 * file is either the given path or a millisecond-timestamp name with a .bmp extension in the video
 * edit folder. Each instance writes the same file, so repeated saves overwrite it.
 */
package com.syriRa.VCore.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.syriRa.VCore.activity.edit.FFmpegUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class ViewImageSaver {

    private final File imageFile;

    public ViewImageSaver() {
        String dirs = FFmpegUtil.getVideoEditDir();
        imageFile = new File(dirs, Calendar.getInstance().getTimeInMillis()+".bmp");
    }

    public ViewImageSaver(String path){
        imageFile = new File(path);
    }

    public static Bitmap captureView(View view){
        // Draws the view at its current size into a new ARGB_8888 bitmap; an unmeasured view has
        // zero width or height, for which createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** 屏幕截图保存
     * @param view 目标View
     * @return 保存的文件路径，失败时为空字符串
     */
    public String saveViewAsImage(View view) {
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap bitmap = captureView(view);
        // Stays empty unless the file was fully written, which is how callers detect failure.
        String imagePath = "";
        try {
            String state = Environment.getExternalStorageState();
            // Unmounted external storage is turned into an exception so it takes the same
            // empty-result path as write errors.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    // Closed in finally so the stream is released even if compress or flush
                    // throws.
                    fos.close();
                }
                imagePath = imageFile.getAbsolutePath();
            } else {
                throw new Exception("创建文件失败!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("ViewSaveToImage", "imagePath: " + imagePath);
        view.destroyDrawingCache();
        return imagePath;
    }
}
