/*
 * Shows an image file, or for a video file a bitmap from BitmapUtils.loadEditBitmap, as a
 * StandardController's centre content, optionally limited to showCropRect. The content rect is
 * sized from the crop rect if one is set, else from the whole bitmap, and drawCenterContent copies
 * that region into it. The hint text is tipTop, extended with a move-start or move-end suffix by
 * setAnimateParam. The controller owns the thumbnail and recycles it in release and initSrcFile.
 */
package com.syriRa.VCore.view.textScene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.tools.BitmapUtils;

public class CropPicVideoController extends StandardController{
    /**
     * Hint shown when the controller is built with needHint, and base of the move hints.
     */
    private final String tipTop = "双击裁剪素材";
    private String filePath;
    private Bitmap thumbBmp;
    /**
     * Null means no crop: Canvas.drawBitmap with a null source rect draws the whole bitmap.
     */
    private Rect showCropRect = null;

    public CropPicVideoController(Context context, String filePath){
        this(context, filePath, true);
    }

    public CropPicVideoController(Context context, String filePath, boolean needHint) {
        super(context);
        this.filePath = filePath;
        // Videos are detected by SelectMediaActivity.isVideoFile; other files are decoded as
        // images.
        if (SelectMediaActivity.isVideoFile(filePath)) {
            thumbBmp = BitmapUtils.loadEditBitmap(context, filePath);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel and drops alpha.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(filePath, opt);
        }
        if(needHint) {
            initHint(tipTop);
        }else{
            initHint(null);
        }
        // Move support is switched on for every new instance and again in initSrcFile.
        getAnimateParam().setSupportMove(true);
    }

    @Override
    public void drawCenterContent(Canvas canvas, Rect centerRect, Paint paint) {
        if(thumbBmp!=null){
            canvas.drawBitmap(thumbBmp, showCropRect, centerRect, paint);
        }
    }

    @Override
    public void setDefCenterContentRect(Canvas canvas, Rect mCenterContentRect){
        // If both the crop rect and the bitmap are null, the content rect is left as it was.
        if(showCropRect!=null){
            mCenterContentRect.set(0, 0, showCropRect.width(), showCropRect.height());
        }else if(thumbBmp!=null){
            mCenterContentRect.set(0, 0, thumbBmp.getWidth(), thumbBmp.getHeight());
        }
    }

    @Override
    public void release(){
        super.release();
        // Set to null after recycling, so drawCenterContent skips it.
        if(thumbBmp!=null && !thumbBmp.isRecycled()){
            thumbBmp.recycle();
            thumbBmp=null;
        }
    }

    @Override
    public void setAnimateParam(AnimateParam param) {
        // The hint changes only when the param supports move; a null param is still stored.
        if(param!=null && param.isSupportMove()){
            if(param.isHasSetMoveEnd()){
                if(param.isCurInMoveStart()){
                    initHint(tipTop+"-移动起始位置");
                }else{
                    initHint(tipTop+"-移动结束位置");
                }
            }else{
                initHint(tipTop);
            }
        }
        this.animateParam=param;
    }


    @Override
    public TextControllerInfo saveInfo() {
        TextControllerInfo info = super.saveInfo();
        // Type 6 replaces whatever type the base saveInfo set.
        info.setControllerType(6);
        info.setCropRect(showCropRect);
        info.setBitmapPath(filePath);
        return info;
    }

    public String getFilePath() {
        return filePath;
    }

    public Rect getShowCropRect() {
        return showCropRect;
    }

    public void setCropRect(Rect rect){
        // The given Rect is stored by reference, so later changes by the caller show up when
        // drawing.
        showCropRect=rect;
    }

    public void initSrcFile(String filePath){
        this.filePath=filePath;
        if (thumbBmp!=null) {
            thumbBmp.recycle();
            thumbBmp = null;
        }
        // The old crop rect referred to the old bitmap, so it is cleared.
        showCropRect=null;
        if (SelectMediaActivity.isVideoFile(filePath)) {
            thumbBmp = BitmapUtils.loadEditBitmap(mContext, filePath);
        } else {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            thumbBmp = BitmapFactory.decodeFile(filePath, opt);
        }
        initHint(tipTop);
        getAnimateParam().setSupportMove(true);
    }

    /**
     * Only shrinks. A 2000x1000 bitmap on a 1000x1000 canvas gives max(2, 1) = 2 > 0.8, so the
     * scale is min(0.5, 1) * 0.8 = 0.4; a 500x500 bitmap gives 0.5 and the scale is left as it
     * was.
     */
    public void initScale(int canvasWidth, int canvasHeight){
        if(thumbBmp!=null){
            int bmpWidth = thumbBmp.getWidth();
            int bmpHeight = thumbBmp.getHeight();
            float wScale = bmpWidth/(float)canvasWidth;
            float hScale = bmpHeight/(float)canvasHeight;
            float scale = Math.max(wScale, hScale);
            // Shrink so the bitmap takes at most 80% of the canvas
            if(scale>0.8f){
                scale = Math.min(canvasWidth/(float)bmpWidth, canvasHeight/(float)bmpHeight) * 0.8f;
                setScale(scale);
            }
        }
    }
}
