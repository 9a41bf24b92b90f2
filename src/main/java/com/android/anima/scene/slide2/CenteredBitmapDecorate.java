/*
 * Draws a bitmap scaled to the canvas width with its aspect ratio kept, centered vertically. The
 * target rectangle is recomputed whenever the canvas size is updated, and it is drawn on top of
 * whatever the base draw produces.
 */
package com.android.anima.scene.slide2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;

public class CenteredBitmapDecorate extends BitmapAniDrawable {
    private RectF area;

    public CenteredBitmapDecorate(Bitmap bitmap, int delayFrames, int activeFrames, int appearFrames, int disappearFrames) {
        super(bitmap, delayFrames, activeFrames, appearFrames, disappearFrames);
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        // For an 800×600 bitmap on a 1080×1920 canvas, the height is 1080 / 1.333 = 810 and the
        // top is (1920 - 810) / 2 = 555. A taller image extends past the canvas edges.
        float ratio = bitmap.getWidth() / (bitmap.getHeight() * 1.0F);
        float destWidth = canvasWidth;
        float destHeight = destWidth / ratio;
        area = new RectF((canvasWidth - destWidth) / 2, (canvasHeight - destHeight) / 2,
                (canvasWidth + destWidth) / 2, (canvasHeight + destHeight) / 2);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int position) {
        super.draw(canvas, paint, position);
        // The caller's paint is used, so its alpha applies to the bitmap.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), area, paint);
    }
}
