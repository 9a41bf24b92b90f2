/*
 * Draws the bitmap cropped to the canvas aspect ratio, with a scale factor that starts at
 * startScale, changes linearly with the frame index and is capped at 1. It draws only while the
 * frame index is below the sum of the appear, keep and disappear frames. One constructor takes an
 * explicit start scale, target and duration; the other uses 0.8 and a duration derived from the
 * static speedFactor.
 */
package com.android.anima.scene.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.BitmapEffects;

public class ZoomInDecorate extends BitmapAniDrawable {


	private float startScale;
	private float scaleStep;

	/**
	 * 仅仅实现一个放大的效果
	 */
	public ZoomInDecorate(Bitmap bitmap,int appearDuration, int keepDuration
			, int disappearDuration, int disappearAlpha
	, float startScale,float destToScale , int scaleDuration) {
		super(bitmap , appearDuration,keepDuration,disappearDuration,disappearAlpha);
		this.startScale = startScale;
		// Per-frame scale change; for example, going from 0.8 to 1 over 40 frames gives 0.005 per
		// frame.
		this.scaleStep = (destToScale - startScale)/ scaleDuration;
		this.bitmap = bitmap;
	}
	/**
	 * A static shared by all instances and read when the short constructor runs; with 6 the
	 * default zoom takes 180 frames, at 0.2/180 per frame.
	 */
	public static float speedFactor = 6f;
	public ZoomInDecorate(Bitmap bitmap,int appearDuration, int keepDuration
			, int disappearDuration, int disappearAlpha) {
		super(bitmap , appearDuration,keepDuration,disappearDuration,disappearAlpha);
		this.startScale = 0.8f;
		this.scaleStep = ( 1- startScale)/( 30 * speedFactor);
		this.bitmap = bitmap;
	}
	@Override
	public void draw(Canvas canvas, Paint paint,int animationIndex) {
		super.draw(canvas, paint, animationIndex);
		if (animationIndex < (mAppearFrameCount+mKeepFrameCount+mDisappearFrameCount)) {
			// Grows linearly with the frame index and is capped at 1.
			float scale = scaleStep * animationIndex + startScale;
			if (scale >  1f) {
				scale = 1f;
			}
			float aniWindowRatio = canvasWidth/canvasHeight;
			RectF tRect = AreaUtils.getInCenterScaleF(bitmap, scale, aniWindowRatio); // 照片缩放一定比例后，切割出全屏所有区域
			// Draws the bitmap region chosen above onto the canvas with the caller's paint.
			BitmapEffects.drawBitmapInRect(canvas,tRect,bitmap,paint);
		}

	}
}
