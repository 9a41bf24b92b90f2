/*
 * Wraps an animation step so its output is cut to a mask bitmap. With useLayer set, beforeDraw
 * opens an offscreen layer and records its save count, the wrapped content draws into it, and
 * afterDraw draws the mask with DST_IN and restores, so the two calls must run as a pair. With
 * useLayer cleared, the mask is drawn as a plain image under the content.
 */
package com.android.anima.scene.day;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class MaskDecorate extends AniDecorateAdapter{
    RectF dstRect;
    RectF layerRect;
    Rect srcRect;

    private boolean useLayer = true;
    private Bitmap maskBitmap;
    private DayLayoutConfig sceneLayout;

    public MaskDecorate(DayLayoutConfig sceneLayout, Bitmap maskBitmap, AnimationStep aniDrawable) {
        super(aniDrawable);
        this.maskBitmap = maskBitmap;
        this.sceneLayout = sceneLayout;
    }

    public MaskDecorate setUseLayer(boolean useLayer) {
        this.useLayer = useLayer;
        return this;
    }
    /**
     * Save count from saveLayer in beforeDraw, read by restoreToCount in afterDraw; -1 until the
     * first layered draw.
     */
    int saveCount = -1;
    // Keeps only the drawn content that lies inside the mask bitmap.
    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int frame){
        if(useLayer) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(maskBitmap, srcRect, dstRect, mPaint);
            // The paint is shared with the caller, so the xfermode is cleared straight after the
            // mask draw.
            mPaint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }
    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int frame){
        if(useLayer) {
            saveCount = canvas.saveLayer(layerRect,mPaint,Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }else{
            canvas.drawBitmap(maskBitmap, srcRect, dstRect, mPaint);
        }
    }
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float logoHeight = getRealHeight(sceneLayout.iconHeight);
        float addrHeight = getRealHeight(sceneLayout.iconWidth);
        srcRect = new Rect(0,0,maskBitmap.getWidth(),maskBitmap.getHeight());
        // Example: canvas height 1000 with scaled heights 100 and 50 leaves 850; a 300 by 600 mask
        // then becomes 425 wide, centred.
        float useHeight = canvasHeight - logoHeight - addrHeight;
        float maskWidth = maskBitmap.getWidth()*useHeight/maskBitmap.getHeight();
        dstRect = new RectF(canvasWidth / 2f - maskWidth / 2, logoHeight, canvasWidth / 2f + maskWidth / 2,
                logoHeight + useHeight);
        // With m at -1 the layer bounds are dstRect inset by one pixel on every side.
        int m = -1;
        layerRect = new RectF(dstRect.left-m,dstRect.top-m,dstRect.right+m,dstRect.bottom+m);
    }


}
