/*
 * Decodes one image from canvasPath when constructed, records its decoded size, and draws it
 * stretched into whatever rectangle the caller passes. The background, mask and point paths and
 * the point-animation settings are never loaded here; saveInfo stores them with the canvas path
 * under controller type 9. Once release recycles the bitmap, drawing and the default-rect call do
 * nothing, but the recorded size stays.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syriRa.VCore.entity.ProgressBarItem;

public class ProgressBarController extends StandardController{

    private final String canvasPath, filePathBg, filePathMask, filePathPoint;
    private Bitmap thumbBmp;
    private ProgressBarItem item;
    private boolean pointIsOpenAni = false;
    private float pointAniPeriod = .0f;

    private final int picRealWidth, picRealHeight;


    public ProgressBarController(Context context, String canvasPath, String filePathBg, String filePathMask, String filePathPoint, boolean pointIsOpenAni, float pointAniPeriod) {
        super(context);
        this.canvasPath = canvasPath;
        this.filePathBg = filePathBg;
        this.filePathMask = filePathMask;
        this.filePathPoint = filePathPoint;
        this.pointIsOpenAni = pointIsOpenAni;
        this.pointAniPeriod = pointAniPeriod;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and keeps no alpha, so transparent areas of the file
        // lose their transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        thumbBmp = BitmapFactory.decodeFile(canvasPath, options);
        // The size is taken once here and is 0 when decoding fails; it keeps this value after
        // release.
        picRealWidth = thumbBmp != null ? thumbBmp.getWidth() : 0;
        picRealHeight = thumbBmp != null ? thumbBmp.getHeight() : 0;

        getAnimateParam().setSupportMove(true);
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect dst, Paint paint) {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            canvas.drawBitmap(thumbBmp, null, dst, paint);
        }
    }

    public String getFilePath() {
        return canvasPath;
    }

    public ProgressBarItem getItem() {
        return item;
    }

    public int getPicRealHeight() {
        return picRealHeight;
    }

    public int getPicRealWidth() {
        return picRealWidth;
    }

    public void initScale(int width, int height) {
        if (thumbBmp != null) {
            int tw = thumbBmp.getWidth();
            int th = thumbBmp.getHeight();
            // Rescales only when the bitmap is larger than 80% of either side of the target,
            // fitting it to 80% of that target. For example, 1000x500 into 800x800 gives ds =
            // 1.25, so the scale is min(0.8, 1.6) * 0.8 = 0.64, which is 640x320.
            float ds = Math.max((float) tw / width, (float) th / height);
            if (ds > 0.8f) {
                setScale(Math.min((float) width / tw, (float) height / th) * 0.8f);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            // Clearing the field after recycling makes the later null checks in drawing skip the
            // bitmap.
            thumbBmp.recycle();
            thumbBmp = null;
        }
    }

    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo ci = super.saveInfo();
        ci.setControllerType(9);  //进度条
        ci.setBitmapPath(canvasPath);
        ci.setMaskPath(filePathMask);
        ci.setmBgPath(filePathBg);
        ci.setProgressPointPath(filePathPoint);
        ci.setProgressPointPeriod(pointAniPeriod);
        ci.setProgressPointAniIsOpen(pointIsOpenAni);
        return ci;
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect dst) {
        // If the bitmap is missing, dst is left as the caller set it.
        if (thumbBmp != null && !thumbBmp.isRecycled())
            dst.set(0, 0, thumbBmp.getWidth(), thumbBmp.getHeight());
    }

    public void setItem(ProgressBarItem item) {
        this.item = item;
    }
}
