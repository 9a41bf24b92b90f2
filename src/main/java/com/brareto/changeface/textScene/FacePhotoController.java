/*
 * Shows a bitmap as the centre content of the editable box drawn by FaceStandardController. The
 * base drawText first calls setDefCenterContentRect, which sizes the rect to the bitmap, and then
 * drawCenterContent, which paints the bitmap into that rect. The bitmap comes from the constructor
 * or setFilePath, or is rebuilt by edit: edit stores a copy of the new style and renders its rich
 * text to a bitmap through TxtSpiltHelper. release recycles the bitmap once the base icons are
 * released.
 */
package com.brareto.changeface.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;

public class FacePhotoController extends FaceStandardController {
    private int picRealWidth;
    private int picRealHeight;
    private int mCanvasWidth;
    private int mScreenSize;
    private String mText;
    private ShotImageTextStyle mTextStyle;
    private Paint.Align mTextAlign;
    private String oldFilePath;
    private String filePath;
    private Bitmap thumbBmp;
    private boolean showMirrorBox = false;
    private boolean alpha = false;

    public FacePhotoController(Context context, Bitmap thumbBmp, ShotImageTextStyle textStyle) {

        super(context);
        this.thumbBmp = thumbBmp;
        mTextStyle = copyStyle(textStyle);
        this.picRealWidth = thumbBmp.getWidth();
        this.picRealHeight = thumbBmp.getHeight();


    }


    public FacePhotoController(Context context, Bitmap thumbBmp, int canvasWidth, int screenSize,
                                ShotImageTextStyle textStyle) {
        super(context);
        this.thumbBmp = thumbBmp;
        mTextStyle = copyStyle(textStyle);
        // This value only lasts until the next getRichTxtBmp call, which overwrites it with the
        // screen-derived width.
        this.mCanvasWidth = canvasWidth;
        this.mScreenSize = screenSize;
        this.picRealWidth = thumbBmp.getWidth();
        this.picRealHeight = thumbBmp.getHeight();

    }

    /**
     * Builds a new style instance and fills it with cloneValue, so edit and the constructors keep
     * their own object rather than the caller's.
     */
    private ShotImageTextStyle copyStyle(ShotImageTextStyle textStyle) {
        ShotImageTextStyle newStyle = new ShotImageTextStyle();
        newStyle.cloneValue(textStyle, true);
        return newStyle;
    }



    @Override
    public FacePhotoController saveInfo() {


        return null;
    }




    /**
     * Returns the real display width minus a 30dp margin, rounded to whole pixels. For example,
     * density 3.0 and width 1080 give padding (int) 90.5 = 90, so the result is 990. Without a
     * WindowManager the result is -1.
     */
    public static int getCanvasWidth(Context context) {
        int canvasWidth = -1;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
            int padding = (int) (30.0F * dm.density + 0.5F);
            canvasWidth = dm.widthPixels - padding;
        }
        return canvasWidth;
    }


    @Override
    public void drawCenterContent(Canvas canvas, Rect rect, Paint paint) {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            canvas.drawBitmap(thumbBmp, null, rect, paint);
        }
    }

    public void edit(ShotImageTextStyle newStyle, Paint.Align align) {

        // The description is read before copying and written back onto the copy afterwards, so the
        // rendered text always matches newStyle's description.
        mText = newStyle.getPhotoDesc();
        mTextStyle = copyStyle(newStyle);
        mTextStyle.setPhotoDesc(mText);
        mTextAlign = align;
        // The old bitmap is recycled before the new one is rendered. getRichTxtBmp can return
        // null, and then drawing and rect sizing skip the content until a bitmap is set again.
        if (thumbBmp != null) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
        thumbBmp = getRichTxtBmp();

    }


    public String getFilePath() {
        return filePath;
    }


    public Bitmap getRichTxtBmp() {
        // The screen width is used for both the layout width and the height bound passed to
        // TxtSpiltHelper.
        mCanvasWidth = getCanvasWidth(mContext);

        if (mTextStyle != null) {
            String align = mTextStyle.getAlign();
            TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureRichWords(mTextStyle, align, mCanvasWidth, mCanvasWidth, 0f);
            float lineMaxWidth = txtInfo.lineMaxWidth;
            int totalHeight = txtInfo.totalHeight;
            // A zero or negative measured width or height means there is nothing to render, so
            // null is returned instead of a bitmap.
            if (lineMaxWidth <= 0 || totalHeight <= 0) {
                return null;
            }
            return TxtSpiltHelper.richTxtToBitmap(txtInfo, mCanvasWidth, mCanvasWidth, (int) lineMaxWidth, totalHeight, mTextStyle.getVerticalAlign(), mTextStyle.getAlign());
        }
        return null;
    }

    public ShotImageTextStyle getTextStyle() {
        return mTextStyle;
    }


    public Paint.Align getmTextAlign() {
        return mTextAlign;
    }

    /**
     * Shrinks the content when it fills more than 80% of the thumb area on either axis. For
     * example, a 100x100 bitmap in a 200x100 thumb gives ratios 0.5 and 1.0; the max is 1.0, so
     * the scale becomes min(2.0, 1.0) * 0.8 = 0.8. At 0.8 or below the scale is left unchanged.
     */
    public void initScale(int thumbWidth, int thumbHeight) {
        if (thumbBmp != null) {
            int width = thumbBmp.getWidth();
            int height = thumbBmp.getHeight();
            float widthRatio = width / (float) thumbWidth;
            float heightRatio = height / (float) thumbHeight;
            float ratio = Math.max(widthRatio, heightRatio);
            if (ratio > 0.8f) {
                setScale(Math.min(thumbWidth / (float) width, thumbHeight / (float) height) * 0.8f);
            }
        }
    }

    @Override
    public void mirrorContent() {

        Matrix matrix = new Matrix();
        // A -1 x scale flips the bitmap horizontally. createBitmap returns a filtered copy, which
        // replaces the field.
        matrix.postScale(-1f, 1f);
        thumbBmp = Bitmap.createBitmap(thumbBmp, 0, 0, thumbBmp.getWidth(), thumbBmp.getHeight(), matrix, true);
    }

    @Override
    public void release() {
        super.release();
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
           thumbBmp.recycle();
           thumbBmp =null;
        }
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect rect) {
        if (thumbBmp != null && !thumbBmp.isRecycled()) {
            // The rect is set at the origin with the bitmap's size, and the base drawText then
            // centres it on the layout position. With no usable bitmap the rect keeps its previous
            // bounds.
            rect.set(0,0,thumbBmp.getWidth(),thumbBmp.getHeight());
        }
    }

    /**
     * Replaces the displayed bitmap and records its size. A null argument throws on getWidth.
     */
    public void setFilePath(Bitmap thumbBmp) {
        this.thumbBmp = thumbBmp;
        this.picRealWidth = thumbBmp.getWidth();
        this.picRealHeight = thumbBmp.getHeight();
    }


    public void showMirrorBox(boolean isShow) {
        this.showMirrorBox = isShow;
    }

}
