/*
 * Draws the bitmap centred on the canvas at a scale that changes linearly with the frame index.
 * With the first constructor it shrinks from 1; with the second it goes from fromScale toward
 * toScale. Nothing is drawn past the appear, keep and disappear frames.
 */
package com.android.anima.scene.effects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;

public class ScaleScene extends com.android.anima.base.BitmapAniDrawable {

    public static float FADE_SECONDS = 6;
    private float scaleStep;
    private float startScale = 1;

    public ScaleScene(Bitmap bitmap, int appearTime, int keepTime, int disappearTime, int fps) {
        super(bitmap, appearTime, keepTime, disappearTime, fps);
        // spread the scale change over at least FADE_SECONDS at 30 frames per second
        if (getTotalFrame() < FADE_SECONDS * 30) {
            // A total drop of 0.2 spread over max(total frames, 180). For example, 90 frames give
            // a step of about -0.0011 and end near 0.9, while 300 frames reach 0.8 at the last
            // frame.
            scaleStep = -0.19999999f / (FADE_SECONDS * 30);
        } else {
            scaleStep = -0.19999999f / getTotalFrame();
        }
        this.bitmap = bitmap;
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
    }

	@Override
	public void draw(Canvas canvas, Paint paint, int frameIndex) {
		super.draw(canvas, paint, frameIndex);
        if (frameIndex < mAppearFrameCount + mKeepFrameCount + mDisappearFrameCount) {
            // Scale is capped at 1 but has no lower bound, so with the second constructor it keeps
            // changing past totalScaleFrames.
            float scale = startScale + frameIndex * scaleStep;
            if (scale > 1) {
                scale = 1;
            }
            RectF rect = AreaUtils.getInCenterScaleF(bitmap, scale, canvasWidth / canvasHeight);
            BitmapEffects.drawBitmapInRect(canvas, rect, bitmap, paint);
        }
	}

    public ScaleScene(Bitmap bitmap, int appearTime, int keepTime, int disappearTime, int fps, float toScale, float fromScale, int totalScaleFrames) {
        super(bitmap, appearTime, keepTime, disappearTime, fps);
        startScale = fromScale;
        // Linear step chosen so the scale equals toScale at frame totalScaleFrames.
        scaleStep = (toScale - fromScale) / totalScaleFrames;
        this.bitmap = bitmap;
    }
	
}
