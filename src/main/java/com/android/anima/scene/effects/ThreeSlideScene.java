/*
 * Pans horizontally across three copies of the bitmap placed side by side and scaled to the canvas
 * height. The middle copy is drawn in colour and the outer two in greyscale. draw uses the scale
 * and per-frame step that updateCanvasSize sets from the canvas and bitmap sizes.
 */
package com.android.anima.scene.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ThreeSlideScene extends com.android.anima.base.BitmapAniDrawable {

    int bitmapWidth;
    int bitmapHeight;

    public ThreeSlideScene(Bitmap bitmap, int appearTime, int keepTime, int disappearTime, int fps) {
        super(bitmap, appearTime, keepTime, disappearTime, fps);
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        scale = canvasHeight / bitmapHeight;
        // The pan distance in bitmap units is the strip width minus the visible width, spread over
        // all frames, so the strip's right edge reaches the canvas edge at the last frame. For
        // example, a 400x300 bitmap on a 600x300 canvas gives scale 1 and 600 units, or 10 per
        // frame over 60 frames.
        this.slideStep = (bitmapWidth * 3 - (canvasWidth / scale)) / (float) getTotalFrame();
    }

    private float slideStep = -1f;
    private float scale = -1;


	@Override
	public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);

        if (frameIndex < mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount) {
            float progress = frameIndex * slideStep;
            canvas.save();
            // The translate comes after the scale, so progress is measured in bitmap units.
            canvas.scale(scale, scale);
            canvas.translate(-progress, 0);
            for (int i=0; i< 3; i++) {
                if (i == 1) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new RectF(i * bitmapWidth, 0, (i + 1) * bitmapWidth, bitmapHeight), paint);
                } else {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    colorMatrix.setSaturation(0);
                    // Saturation 0 turns the outer copies grey. The filter is cleared right after,
                    // so the caller's paint is left without it.
                    paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmapWidth, bitmapHeight), new RectF(i * bitmapWidth, 0, (i + 1) * bitmapWidth, bitmapHeight), paint);
                    paint.setColorFilter(null);
                }
            }
            canvas.restore();

        }
	}
}
