/*
 * Drawing helpers: cropping a bitmap region onto a canvas, setting a color's alpha, and writing a
 * blurred, darkened copy of an image file.
 */
package com.android.anima.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.gpuimage.GPUImageUtil;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

public class BitmapEffects {


    public static void drawBitmapInRect(Canvas canvas, RectF drawRect, Bitmap bitmap, Paint paint) {
        // The zoom makes drawRect's width fill the canvas width. A 540-wide rect on a 1080-wide
        // canvas gives zoom 2, and the negative offsets move the rect's top-left corner to the
        // origin.
        float zoomRatio = canvas.getWidth() / drawRect.width();
        float x = -drawRect.left;
        float y = -drawRect.top;
        // save and restore keep the scale from affecting later drawing on the same canvas.
        canvas.save();
        canvas.scale(zoomRatio, zoomRatio);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.restore();
    }

    public static int withAlpha(int color, float alpha) {
        // alpha is cut to an int and is expected to lie in 0..255, not 0..1.
        return Color.argb((int) alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void saveBlurredImage(String srcImgPath, String dstImgPath, float blurRadius, float blurBrightness) {
        // An existing destination is reused as it is, so changing the radius or brightness has no
        // effect until that file is removed.
        if (FileUtils2.isFileExists(dstImgPath)) {
            return;
        }
        Bitmap bitmap = ImageUtils.getBitmap(srcImgPath);
        if (bitmap == null) {
            return;
        }
        bitmap = GPUImageUtil.gsBlur(bitmap, blurRadius);
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint mPaint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        // blurBrightness is the black overlay's alpha, from 0 to 255, so larger values darken the
        // result more.
        canvas.drawColor(withAlpha(Color.BLACK, blurBrightness));
        ImageUtils.save(dstBitmap, dstImgPath, Bitmap.CompressFormat.PNG);
    }
}
