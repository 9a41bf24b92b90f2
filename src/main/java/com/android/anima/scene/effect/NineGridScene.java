/*
 * Splits one bitmap into a 3x3 mosaic. When the canvas size updates, it takes a center crop of the
 * bitmap that matches the canvas aspect, cuts that crop into nine equal source tiles, and computes
 * nine destination cells separated by a gap. draw then copies each source tile to its cell with
 * the caller's paint.
 */
package com.android.anima.scene.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

public class NineGridScene extends BitmapAniDrawable{

    private Rect[] gridBounds;

    private RectF[] gridRects;


    public NineGridScene(Bitmap mBitmap, int mStartFrame, int mAppearFrameCount, int mKeepFrameCount, int mDisappearFrameCount, Rect layout, RectF area) {
        super(mBitmap, mStartFrame, mAppearFrameCount,mKeepFrameCount,
                mDisappearFrameCount);

    }

    float CONTAINER_SCALE = 3f;
    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);

        gridRects = new RectF[9];
        gridBounds = new Rect[9];

        float containerScale = scaleToShorterSide(CONTAINER_SCALE);

        Rect cropType = AreaUtils.getInCenter(bitmap,canvasWidth/canvasHeight); // 截图的结果，基于bitmap
        gridRects = AreaUtils.getNineSuqare(containerScale,canvasWidth , canvasHeight);

        for (int i = 0 ; i< 9 ;i++) {
            // Tile i takes column i % 3 and row i / 3, so tile 5 is the right tile of the middle
            // row; integer thirds can leave a pixel or two at the crop's right and bottom edges
            // unused.
            int left = cropType.left + (i % 3) * cropType.width() / 3;
            int top = cropType.top + (i / 3) * cropType.height() / 3;
            int right =  left + cropType.width() / 3 ; //bitmap 截图区域的角标
            int bottom = top + cropType.height() / 3;

            Rect gridBound = new Rect(left, top, right, bottom);
            gridBounds[i] = gridBound;
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
        for (int i = 0 ; i < gridRects.length; i++){
            canvas.drawBitmap(bitmap, gridBounds[i], gridRects[i], paint);
        }
    }
}
