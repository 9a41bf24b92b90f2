/*
 * Draws one bitmap scaled uniformly so that its width matches the canvas width, anchored at the
 * top-left corner, with the height following the bitmap's aspect ratio.
 */
package com.android.anima.scene.transition3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.base.BitmapAniDrawable;

/**
 * @brief 3D翻页：照片填充满整个屏幕的宽度，用于照片翻转过程中的制定静止画面
 */
public class FitWidthScene extends BitmapAniDrawable {

    public FitWidthScene(Bitmap contentBmp, int totalCycle, int minTimeEachShot, int transDuration,
            int cycleCount) {
        super(contentBmp, totalCycle, minTimeEachShot, transDuration, cycleCount);
    }

    /**
     * Uniform factor mapping the bitmap width onto the canvas width, recomputed in
     * updateCanvasSize; for example, a 540-wide bitmap on a 1080-wide canvas gives 2.
     */
    private float scale;

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        this.scale = this.canvasWidth / this.bitmap.getWidth();
    }

    @Override
    public void draw(Canvas canvas, Paint basePaint, int cycle) {
        super.draw(canvas, basePaint, cycle);
        // save/restore keeps the scale from applying to anything drawn after this bitmap.
        canvas.save();
        canvas.scale(this.scale, this.scale);
        canvas.drawBitmap(this.bitmap, 0, 0, basePaint);
        canvas.restore();
    }
}
