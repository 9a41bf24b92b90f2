/*
 * Draws the part of the bitmap that matches the canvas aspect ratio, taken from the center,
 * stretched over the whole canvas on every frame.
 */
package com.android.anima.scene.transition2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;

public class CenteredBitmap extends BitmapAniDrawable {
    public CenteredBitmap(Bitmap bitmap, int assetIndex, int cutInFrameNo, int durationFrames, int zIndex) {
        super(bitmap, assetIndex, cutInFrameNo, durationFrames, zIndex);
    }

    /**
     * Computed in updateCanvasSize, so that call must happen before the first draw; the crop is
     * recomputed whenever the canvas size is updated.
     */
    Rect srcRect;

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        srcRect = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameNo) {
        super.draw(canvas, paint, frameNo);
        // The destination is always the full canvas, so the crop's aspect ratio decides whether
        // any stretching is visible.
        canvas.drawBitmap(bitmap, srcRect, new RectF(0, 0, canvasWidth, canvasHeight), paint);
    }
}
