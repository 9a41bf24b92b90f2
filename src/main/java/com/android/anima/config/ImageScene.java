/*
 * Prepares cached PNG images for a slideshow that has no timeline entries. Each photo is cropped
 * to the screen's canvas ratio, masked to rounded corners and given a faded mirror reflection
 * below it, and a blurred copy of the first photo is made as well. buildScenes renders the files,
 * and getBitmap and getBlurBitmap read them back from the same paths, so the path builders must
 * stay in step with renderImage.
 */
package com.android.anima.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.android.anima.api.AVScreenSize;
import com.android.anima.api.SceneManager;
import com.android.anima.gpuimage.GPUImageUtil;
import com.android.anima.model.SceneTransConfig;
import com.android.anima.scene.SceneTimeline;
import com.android.anima.scene.transition3.FlipTiming;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.AreaUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;

public class ImageScene extends SceneTimelineBase{

    private SceneTimeline timeline;

    private float blurRadius = 24;
    private float canvasRatio = 1;
    /**
     * Public and static, so a change here affects every instance; 0.2 makes the reflection a fifth
     * of the image height.
     */
    public static float reflectionRatio = 0.2f;
    private float cornerRadius = 10;

    public ImageScene() {
        // getAV() is called here, so SceneManager needs an AV before this scene is created.
        int screenSize = SceneManager.getInstance().getAV().getScreenSize();
        canvasRatio = AVScreenSize.getCanvasRatio(screenSize);
    }

    /**
     * The radius is cast to an int in the path, so 24.7 and 24 map to the same file.
     */
    private String buildBlurPath(int index, float blurRadius){
        return new ImagePathBuilder(getImagePath(index))
                .setBlur((int)blurRadius).putParam("invert", "1").putParam("crop", "1")
                .setFilterType(getFilterType(index)).toString();
    }

    public void renderImage(int index, boolean renderBlur){
        String imagePath = getImagePath2(index);
        if(renderBlur){
            imagePath = buildBlurPath(0, blurRadius);
        }

        // An existing file at the target path ends the call, so each output is rendered only once
        // and later calls reuse it.
        if(FileUtils2.isFileExists(imagePath)){
            return;
        }
        Bitmap bitmap;
        //模糊图的尺寸使用缩小版的图
        if(renderBlur){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bitmap = loadBitmap(index, options);
        }else{
            bitmap = loadBitmapDefault(index);
        }
        // The crop is the centred area of the source with canvasRatio proportions, and its size
        // becomes the canvas size.
        Rect targetRect = AreaUtils.getInCenter(bitmap, canvasRatio);
        int canvasSizeW = targetRect.width();
        int canvasSizeH = targetRect.height();
        Bitmap bitmap2 = Bitmap.createBitmap(canvasSizeW, canvasSizeH, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas1 = new Canvas(bitmap2);
        canvas1.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        // The rounded rectangle is drawn first so that SRC_IN then keeps the photo only where that
        // shape is opaque, which cuts the corners; the radius is scaled by the canvas height.
        canvas1.drawRoundRect(new RectF(0, 0, canvas1.getWidth(), canvas1.getHeight()),
                AnimationMath.scaleWidth(cornerRadius, canvas1.getHeight()),
                AnimationMath.scaleWidth(cornerRadius, canvas1.getHeight()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas1.drawBitmap(bitmap, AreaUtils.getInCenter(bitmap, canvasRatio),
                new RectF(0, 0, canvas1.getWidth(), canvas1.getHeight()), paint);
        // The source is recycled here and must not be used after this line.
        bitmap.recycle();

        if(renderBlur){
            Bitmap out = applyBlur(bitmap2, blurRadius);
            // The blurred bitmap may have a different size, so the canvas size is taken again from
            // it before the reflection is cut.
            targetRect = AreaUtils.getInCenter(out, canvasRatio);
            canvasSizeW = targetRect.width();
            canvasSizeH = targetRect.height();
            bitmap2 = out;
        }

        int imageHeight = canvasSizeH;
        // For an image 1000 pixels tall, reflectionHeight is 200 and the result is 1200 tall.
        int reflectionHeight = (int)(imageHeight * reflectionRatio);
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        // Takes the bottom reflectionHeight rows and flips them with the -1 vertical scale, so the
        // row nearest the image edge comes first.
        Bitmap reflectionRoomBitmap = Bitmap.createBitmap(
                bitmap2, 0, canvasSizeH - reflectionHeight, canvasSizeW, reflectionHeight, matrix, false);
        int totalHeight = imageHeight + reflectionHeight;
        Bitmap resultBitmap = Bitmap.createBitmap(canvasSizeW, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        canvas.drawBitmap(bitmap2, 0, 0, null);
        canvas.drawBitmap(reflectionRoomBitmap, 0, imageHeight, null);
        bitmap2.recycle();
        reflectionRoomBitmap.recycle();

        paint.setShader(new LinearGradient(
                0,
                imageHeight,
                0,
                totalHeight,
                0x70ffffff,
                0x00ffffff,
                Shader.TileMode.CLAMP));
        // DST_IN keeps the pixels already drawn but scales their alpha by the gradient, so the
        // reflection fades from 0x70 of 0xff (about 44 percent) at its top to fully transparent at
        // its bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, imageHeight, canvasSizeW, totalHeight, paint);

        // PNG keeps the transparent corners and the faded reflection.
        ImageUtils.save(resultBitmap, imagePath, Bitmap.CompressFormat.PNG);
        resultBitmap.recycle();
    }

    @Override
    public void buildScenes() {
        super.buildScenes();

        // The timeline is empty. The pages are timed by getSceneDuration instead.
        timeline = new SceneTimeline(new ArrayList<SceneTransConfig>(), 30);
        int size = getPhotoCount();

        // Only photo 0 gets a blurred copy, and only when the title shot is shown; FlipTiming is
        // rescaled once, from photo 0's ratio.
        for (int i = 0; i < size; i++) {
            renderImage(i, false);
            if(i == 0){
                if (!isHideTitleShot()) {
                    renderImage(i, true);
                }

                FlipTiming.rescale(getTimeRadio2(i));
            }
        }
    }

    public Bitmap getBitmap(int index) {
        return ImageUtils.getBitmap(getImagePath2(index));
    }

    /**
     * Builds the same path that renderImage writes for an unblurred photo: the invert param and
     * the filter, with no blur or crop params.
     */
    public String getImagePath2(int index){
        return new ImagePathBuilder(getImagePath(index))
                .putParam("invert", "1")
                .setFilterType(getFilterType(index)).toString();
    }

    public Bitmap getBlurBitmap() {
        return ImageUtils.getBitmap(buildBlurPath(0, blurRadius));
    }

    public SceneTimeline getTimeline() {
        return timeline;
    }

    /**
     * Protected so that a subclass can replace the blur used for the title image.
     */
    protected Bitmap applyBlur(Bitmap bitmap, float blurRadius){
        return GPUImageUtil.gsBlur(bitmap, blurRadius);
    }

    @Override
    public float getDefaultBlur(int index) {
        return 55f;
    }

    @Override
    public float getSceneDuration(int index) {
        return 3f;
    }
}
