/*
 * Builds rounded, center-cropped and blurred versions of the photos as PNG files and reads them
 * back as bitmaps. buildScenes writes a rounded crop and a filtered image for every photo. For
 * photo 0 only, it also writes a darkened blur and a blur of the rounded crop. Each write is
 * skipped when its target file already exists. The getters rebuild the same paths from blurRadius
 * and decode the files, so they return images only after buildScenes has run.
 */
package com.android.anima.config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.api.AVScreenSize;
import com.android.anima.api.SceneManager;
import com.android.anima.gpuimage.GPUImageUtil;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.shot.TileTimings;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.AnimationMath;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;

public class ImageBlurCache extends SceneTimelineBase {

    /**
     * Timeline built by buildScenes from an empty config list; null before that.
     */
    private SceneTimeline scene;

    /**
     * Ratio used to pick the centered source rectangle. The constructor replaces it with the value
     * for the current screen size.
     */
    private float canvasRatio = 1.0f;

    /**
     * Radius for every blur this class writes and reads. blurredFilePath drops its fraction, so
     * 25.0 and 25.9 map to the same file.
     */
    private float blurRadius = 25.0f;

    private float cornerRadius = 10.0f;

    /**
     * Cache key for a blurred crop: the image path, crop flag, filter type and the blur cut to a
     * whole number. For example, 55.8 becomes 55.0.
     */
    private String blurredFilePath(int index, float blur) {
        return new ImagePathBuilder(getImagePath(index))
                .setBlur((float) (int) blur)
                .putParam("crop", "1")
                .setFilterType(getFilterType(index))
                .toString();
    }

    private String cropFilePath(int index) {
        return new ImagePathBuilder(getImagePath(index))
                .putParam("crop", "1")
                .setFilterType(getFilterType(index))
                .toString();
    }

    @Override
    public float getSceneDuration(int index) {
        return 3.0f;
    }

    @Override
    public float getDefaultBlur(int i) {
        return 55.f;
    }

    public ImageBlurCache() {
        // Reads the screen size through the SceneManager singleton, so the shared AV object must
        // be in place before construction.
        canvasRatio = AVScreenSize.getCanvasRatio(SceneManager.getInstance().getAV().getScreenSize());
    }

    /**
     * Writes the rounded crop once. An existing file counts as current, so a later change to
     * canvasRatio or cornerRadius does not refresh it.
     */
    private void saveRoundedCrop(int index) {
        String actualFilePath = cropFilePath(index);
        if (FileUtils2.isFileExists(actualFilePath)) {
            return;
        }
        Bitmap bitmap = loadBitmapDefault(index);
        Rect srcRect = AreaUtils.getInCenter(bitmap, canvasRatio);
        Bitmap output = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(output);
        // Adds anti-aliasing to every draw on this canvas, which smooths the rounded edges.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        final RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        final float roundPx = cornerRadius;
        // The rounded rectangle is drawn first as a mask. The corner radius is scaled against the
        // crop width.
        canvas.drawRoundRect(rectF,
                AnimationMath.scaleHeight(roundPx, canvas.getWidth()),
                AnimationMath.scaleHeight(roundPx, canvas.getWidth()), paint);
        // SRC_IN keeps the photo only where the mask is opaque, so the corners stay transparent.
        // Drawing the photo before the mask would lose the rounding.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, AreaUtils.getInCenter(bitmap, canvasRatio), new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        // PNG keeps the transparent corners. Both bitmaps are then recycled, so the result is
        // reachable only through the file.
        ImageUtils.save(output, actualFilePath, Bitmap.CompressFormat.PNG);

        bitmap.recycle();
        output.recycle();
    }

    /**
     * Blurs the rounded crop of a photo. Indexes outside 0..getPhotoCount()-1 are ignored, and an
     * existing file is reused.
     */
    protected void saveBlurredCopy(int index, float blurRadius) {
        if (index < getPhotoCount() && index >= 0) {
            String blurFilePath = blurredFilePath(index, blurRadius);
            /***
             * If the file does not exist, read the cropped bitmap, blur it and save it to blurFilePath
             */
            if (!FileUtils2.isFileExists(blurFilePath)) {
                // Reads the crop file, so saveRoundedCrop must already have run for this index.
                Bitmap bitmap = getBitmapAt(index);
                Bitmap blurBitmap = GPUImageUtil.gsBlur(bitmap, blurRadius);
                if (!bitmap.isRecycled())
                    bitmap.recycle();
                Bitmap outBitmap = Bitmap.createBitmap(blurBitmap.getWidth(), blurBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                Canvas canvas = new Canvas(outBitmap);
                canvas.drawBitmap(blurBitmap, 0, 0, paint);

                ImageUtils.save(outBitmap, blurFilePath, Bitmap.CompressFormat.PNG);

                blurBitmap.recycle();
                outBitmap.recycle();
            }
        }
    }

    @Override
    protected void saveBlurredImage(int index, float blurRadius) {
        if (index < getPhotoCount() && index >= 0) {
            String blurFilePath = getBlurPath(index, blurRadius);
            /***
             *  If the blurFilePath does not exist, blur the source bitmap,
             *  darken it with a translucent black layer and save it.
             */
            if (!FileUtils2.isFileExists(blurFilePath)) {
                // Uses the uncropped source, unlike saveBlurredCopy, so no crop or rounding is
                // applied to this image.
                Bitmap src = loadBitmapDefault(index);
                Bitmap dst = GPUImageUtil.gsBlur(src, blurRadius);
                if (src != null && !src.isRecycled())
                    src.recycle();
                Bitmap outb = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);//创建空白图片作为画布
                Paint p = new Paint();
                Canvas c = new Canvas(outb);
                c.drawBitmap(dst, 0, 0, p);
                // The overlay depends on whether the radius equals getDefaultBlur (55).
                // buildScenes passes 25, so it takes the else branch with alpha argument 178.5; a
                // radius of 55 would use 76.5.
                if (blurRadius == getDefaultBlur(index)) {
                    c.drawColor(BitmapEffects.withAlpha(0xff000000, 76.5f));
                    ImageUtils.save(outb, blurFilePath, Bitmap.CompressFormat.PNG);
                } else {
                    c.drawColor(BitmapEffects.withAlpha(0xff000000, 178.5f));
                    ImageUtils.save(outb, blurFilePath, Bitmap.CompressFormat.PNG);
                }
                dst.recycle();
                outb.recycle();
            }
        }
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        /**
         * Prepare the cropped, filtered and blurred images for each photo
         */
        ArrayList configs = new ArrayList();
        // Built from an empty list, so it carries no per-photo scene settings.
        scene = new SceneTimeline(configs, 30);
        int sceneCount = getPhotoCount();
        for (int i = 0; i < sceneCount; i++) {
            // Must come before saveBlurredCopy(0) below, which reads the crop file this call
            // writes.
            saveRoundedCrop(i);
            saveFilteredImage(i);
            if(i == 0) {
                saveBlurredImage(i, blurRadius);
                saveBlurredCopy(i, blurRadius);
                // TileTimings.scaleSpans is called on the class, so photo 0's time ratio scales
                // shared state rather than this instance.
                float timeRadio = getTimeRadio2(i);
                TileTimings.scaleSpans(timeRadio);
            }
        }
    }

    /**
     * Matches the path saveBlurredCopy used only while blurRadius is unchanged since buildScenes.
     */
    public Bitmap getBlurredBitmap() {
        String blurFilePath = blurredFilePath(0, blurRadius);
        return ImageUtils.getBitmap(blurFilePath);
    }

    public Bitmap getBitmapAt(int index) {
        String actualFilePath = cropFilePath(index);
        return ImageUtils.getBitmap(actualFilePath);
    }

    public SceneTimeline getScene() {
        return scene;
    }

    /**
     * Decodes the darkened blur of photo 0 that saveBlurredImage wrote.
     */
    public Bitmap getAlphaBitmap() {
        String blurFilePath = getBlurPath(0, blurRadius);
        return ImageUtils.getBitmap(blurFilePath);
    }

}
