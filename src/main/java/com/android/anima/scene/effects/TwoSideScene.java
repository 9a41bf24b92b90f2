/*
 * Splits the canvas at 60% of its width and hands each part to a BitmapFadeDecorate: fadeIn builds
 * the one for the left part and fadeOut the one for the right part. On each frame in range, both
 * are drawn after the base drawing.
 */
package com.android.anima.scene.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;

public class TwoSideScene extends com.android.anima.base.BitmapAniDrawable {

    private float splitRatio = 0.6f;
    private BitmapFadeDecorate leftFade;
    private BitmapFadeDecorate rightFade;
    private Paint grayPaint;

    public TwoSideScene(Bitmap bitmap, int appearTime, int keepTime, int disappearTime, int fps) {
        super(bitmap, appearTime, keepTime, disappearTime, fps);
        grayPaint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        // Saturation 0 makes this paint draw in greyscale; draw uses it for the right part instead
        // of the caller's paint.
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        // The decorators are rebuilt whenever the canvas size is updated, and draw relies on them
        // being non-null.
        leftFade = BitmapFadeDecorate.fadeIn(this, bitmap, new RectF(0, 0, canvasWidth * splitRatio, canvasHeight));
        rightFade = BitmapFadeDecorate.fadeOut(this, bitmap, new RectF(splitRatio * canvasWidth, 0, canvasWidth, canvasHeight));
    }

	@Override
	public void draw(Canvas canvas, Paint paint, int frameIndex) {
        super.draw(canvas, paint, frameIndex);
		if (frameIndex < mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount) {
            leftFade.afterDraw(canvas, paint, frameIndex);
            rightFade.afterDraw(canvas, grayPaint, frameIndex);
        }
	}
}
