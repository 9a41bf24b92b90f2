/*
 * Builds a watermark bitmap from an image file, a drawable resource or a text string. getBitmap
 * sizes the result relative to the parent canvas height. Images are scaled so their longer side
 * equals the scaled logo width, keeping their aspect ratio, while text is sized to fit the scaled
 * logo height and drawn in white in the middle. scaleRatio changes the logo width and so must be
 * called before getBitmap to take effect. Each call to getBitmap decodes the source again and
 * allocates a new bitmap.
 */
package com.android.anima.base;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

public class WaterPrintDraw {

    public static final int WATER_PRINT_TYPE_PIC = 0;
    public static final int WATER_PRINT_TYPE_TXT = 1;
    public static final int WATER_PRINT_TYPE_RES = 2;
    private String mBitmapPath;
    /**
     * 是图像内容还是文本内容 0:图片 1:文本 2:res 资源
     */
    private int mType = 0;
    /**
     * logoWidth and mTextLogoHeight are converted against mParentCanvasHeight with
     * AnimationMath.scaleX in getBitmap. mTextSize is a dp value.
     */
    private int logoWidth= 100;
    private int mTextSize = 14;
    private int mTextLogoHeight = 28;
    private int mParentCanvasHeight;
    private String mContentText;
    private int mResId;
    private Resources mRes;
    private Bitmap mContentBitmap;
    private Bitmap bitmapScaled;

    public WaterPrintDraw(int parentCanvasHeight, Resources res, int resId) {
        mParentCanvasHeight = parentCanvasHeight;
        mRes = res;
        mResId = resId;
        mType = WATER_PRINT_TYPE_RES;
    }
    /**
     * A type other than PIC or TXT stores no content and leaves mType as PIC with no path, so
     * getBitmap then returns null.
     */
    public WaterPrintDraw(int parentCanvasHeight, String contentText, int type) {
        mParentCanvasHeight = parentCanvasHeight;
        if (type == WATER_PRINT_TYPE_PIC) {
            mBitmapPath = contentText;
            mType = WATER_PRINT_TYPE_PIC;
        } else if (type == WATER_PRINT_TYPE_TXT) {
            mContentText = contentText;
            mType = WATER_PRINT_TYPE_TXT;
        }
    }

    /**
     * 获取位图
     */
    public Bitmap getBitmap() {
        int textLogoHeight = AnimationMath.scaleX(mTextLogoHeight, mParentCanvasHeight);//水印高度
        int scaledLogoWidth = AnimationMath.scaleX(logoWidth, mParentCanvasHeight);
        TextPaint textPaint = null;
        int btmWidth = scaledLogoWidth;//图片宽高
        int btmHeight = scaledLogoWidth;
        if (mType == WATER_PRINT_TYPE_PIC) {//图片拷贝到指定尺寸
            if (TextUtils.isEmpty(mBitmapPath)) {
                return null;
            }
            BitmapFactory.Options options = getBitmapOptions(mBitmapPath);
            int photoWith = options.outWidth;
            int photoHeight = options.outHeight;
            // A zero width or height would make the integer division below throw, so the method
            // returns null instead.
            if (photoWith == 0 || photoHeight == 0) {
                return null;
            }

            // A landscape image takes the full scaled width and a proportional height, while a
            // portrait or square image takes the reverse. For example, a 400x200 photo with
            // scaledLogoWidth 100 gives a 100x50 bitmap.
            if (photoWith > photoHeight) {
                btmWidth = scaledLogoWidth;
                btmHeight = photoHeight * btmWidth / photoWith;
            } else {//竖图
                btmHeight = scaledLogoWidth;
                btmWidth = photoWith * btmHeight / photoHeight;
            }

            // The sample size is the integer ratio of the source width to the target width, with a
            // minimum of 1, so the decoder reads a reduced image. For example, 400/100 gives 4.
            int scale = photoWith / btmWidth;
            if (scale < 1) {
                scale = 1;
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            mContentBitmap = BitmapFactory.decodeFile(mBitmapPath, options);
            if (mContentBitmap == null) {
                return null;
            }
        }else if(mType == WATER_PRINT_TYPE_RES){//加入logo,缩放bitmap
            // Resource decoding uses the same sizing and sampling as the image file branch.
            BitmapFactory.Options options = getBitmapOptions(mRes,mResId);
            int photoWith = options.outWidth;
            int photoHeight = options.outHeight;
            if (photoWith > photoHeight) {
                btmWidth = scaledLogoWidth;
                btmHeight = photoHeight * btmWidth / photoWith;
            } else {//竖图
                btmHeight = scaledLogoWidth;
                btmWidth = photoWith * btmHeight / photoHeight;
            }
            int scale = photoWith / btmWidth;
            if (scale < 1) {
                scale = 1;
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            mContentBitmap = BitmapFactory.decodeResource(mRes, mResId,options);
            if (mContentBitmap == null) {
                return null;
            }
        } else {//添加文字的  获取文字bitmap
            // Text size starts from a dp value scaled to the canvas height. It is then stepped 1px
            // up until the text bounds reach textLogoHeight, then down until they fit within it.
            float textSize = DensityUtils.dpToPx(SceneManager.GlobalAppContext, mTextSize);
            textSize = AnimationMath.scaleFontSize(textSize, mParentCanvasHeight);
            textPaint = new TextPaint();
            textPaint.setTextSize(textSize);
            Rect textRect = new Rect();
            textPaint.getTextBounds(mContentText, 0, mContentText.length(), textRect);
            // Empty text measures zero height, so neither loop runs and the size then falls back
            // to logoWidth at bitmap creation.
            while (textRect.height() > 0 && textRect.height() < textLogoHeight) {
                textSize = textSize + 1;
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(mContentText, 0, mContentText.length(), textRect);
            }
            while (textRect.height() > textLogoHeight) {
                textSize = textSize - 1;
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(mContentText, 0, mContentText.length(), textRect);
            }
            textPaint.setColor(SceneManager.GlobalAppContext.getResources().getColor(R.color.white));
            // The bitmap size is taken from the measured text bounds.
            btmWidth = textRect.width();
            btmHeight = textRect.height();
        }
        // A non-positive dimension falls back to logoWidth, which is not scaled by canvas height,
        // because createBitmap rejects sizes of zero or less.
        bitmapScaled = Bitmap.createBitmap(btmWidth <= 0?logoWidth:btmWidth, btmHeight <= 0?logoWidth:btmHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapScaled);
        // The draw filter turns on anti-aliasing and bitmap filtering for everything drawn on this
        // canvas, which smooths the downscaled image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        if (mType == WATER_PRINT_TYPE_RES || mType == WATER_PRINT_TYPE_PIC) {
            // The whole source is stretched into the whole target. The target keeps the source's
            // aspect ratio, so the only distortion comes from integer rounding.
            Rect src = new Rect(0, 0, mContentBitmap.getWidth(), mContentBitmap.getHeight());
            Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            Paint paint = new Paint();
            canvas.drawBitmap(mContentBitmap, src, dest, paint);
        } else {
            com.android.anima.utils.TextUtils.drawTextCenter(canvas, textPaint, mContentText, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }

        return bitmapScaled;
    }

    /**
     * Reads only the image bounds: with inJustDecodeBounds set, decoding fills outWidth and
     * outHeight without allocating pixels.
     */
    public BitmapFactory.Options getBitmapOptions(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return options;
    }

    /**
     * Multiplies the logo width and truncates the result to an int. Repeated calls compound, so
     * 0.5 applied twice turns 100 into 25. It returns this so calls can be chained.
     */
    public  WaterPrintDraw scaleRatio(float ratio){
        this.logoWidth = (int)(ratio * logoWidth);
        return this;
    }

    /**
     * Same bounds-only read, but for a drawable resource.
     */
    public BitmapFactory.Options getBitmapOptions(Resources res,int resID) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mRes, resID,options);
        return options;
    }
}
