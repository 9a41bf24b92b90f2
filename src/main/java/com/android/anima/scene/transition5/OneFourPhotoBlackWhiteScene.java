package com.android.anima.scene.transition5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

/**
 * 四宫格转场: for the first part of its appear frames the canvas is split into four cells showing
 * the previous photo, its black-and-white copy, this photo's black-and-white copy and this photo;
 * then this photo fills the canvas.
 */
public class OneFourPhotoBlackWhiteScene extends BitmapAniDrawable {
    private final Bitmap[] cells;

    public OneFourPhotoBlackWhiteScene(Bitmap bitmap, Bitmap grayBitmap, Bitmap preBitmap, Bitmap preGrayBitmap,
                                       int appearCount, int delayCount, int disappearCount, int count) {
        super(bitmap, appearCount, delayCount, disappearCount, count);
        cells = new Bitmap[]{preBitmap, preGrayBitmap, grayBitmap, bitmap};
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        super.draw(canvas, paint, frame);
        if (frame < getAppearFrameCount() / 2) {
            float cellWidth = canvasWidth / 2f;
            float cellHeight = canvasHeight / 2f;
            for (int i = 0; i < cells.length; i++) {
                Bitmap cell = cells[i] != null ? cells[i] : bitmap;
                RectF dst = new RectF((i % 2) * cellWidth, (i / 2) * cellHeight,
                        (i % 2 + 1) * cellWidth, (i / 2 + 1) * cellHeight);
                canvas.drawBitmap(cell, AreaUtils.getInCenter(cell, cellWidth / cellHeight), dst, paint);
            }
        } else {
            Rect src = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
            canvas.drawBitmap(bitmap, src, new RectF(0, 0, canvasWidth, canvasHeight), paint);
        }
    }
}
