/*
 * Adds a fade-and-wipe overlay over the whole appear phase of a wrapped animation step. beforeDraw
 * saves and translates the canvas, starts the PathEraser and gives it a canvas-sized rectangle
 * beside the canvas. The translation spans one canvas size, so with percent 0 that rectangle
 * covers the screen and it then slides off on the given side. afterDraw ends the erase, draws a
 * full-size colour block whose alpha falls from 255 toward 0 and a panel whose alpha rises toward
 * 128, then restores the save. The two hooks must run as a pair on each appear frame.
 */
package com.android.anima.scene.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.CubicBezierInterpolator;

import java.util.Random;

public class FadeWipeDecorate extends AniDecorateAdapter {

	/**
	 * The constructor always replaces this default with its argument.
	 */
	private int direction = 3;

	private Paint paint;
	private AccelerateDecelerateInterpolator interpolator;
	private PathEraser clipper;
	private int bgAlpha = 128;
	private String[] colorHexes;
	private AccelerateInterpolator accelerator;
	public FadeWipeDecorate(AnimationStep baseAniStep, int direction) {
		super(baseAniStep);
		this.direction = direction;
		new DecelerateInterpolator();
		this.accelerator = new AccelerateInterpolator();
		colorHexes = new String[] {"#f39700", "#f29c9f", "#7ecef4", "#00a0e9"};
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		Random random = new Random();
		// One colour per instance, picked at random from the four entries.
		paint.setColor(Color.parseColor(colorHexes[random.nextInt(4)]));
		clipper = new PathEraser();
		new CubicBezierInterpolator(0.165f, 0.84f, 0.44f, 1f);
		interpolator = new AccelerateDecelerateInterpolator();
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
	}

	@Override
	public void afterDraw(Canvas canvas, Paint basePainter, int animationIndex) {
		if (animationIndex < aniDrawable.getAppearFrameCount()) {
			// Closes the erase opened by beforeDraw on this same frame.
			clipper.endErase(canvas);
			// 整屏色块逐渐淡出，擦除区域的色块逐渐淡入
			float fadeOutPercent = interpolator.getInterpolation((float)(animationIndex + 1)/aniDrawable.getAppearFrameCount());
			// The accelerate curve keeps the panel faint early on; both progress values reach 1 on
			// the last appear frame because of the +1.
			float fadeInPercent = accelerator.getInterpolation((float)(animationIndex + 1)/aniDrawable.getAppearFrameCount());
			// For example, a fade-out value of 0.5 gives alpha 127 after truncation.
			paint.setAlpha((int)(255 -  255 * fadeOutPercent));
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
			switch (direction) {
			case 0:
				// The panel alpha peaks at 128 when fadeInPercent reaches 1.
				paint.setAlpha((int)(bgAlpha * fadeInPercent));
				canvas.drawRect(-canvasWidth, 0, 0, canvasHeight, paint);
				break;
			case 1:
				paint.setAlpha((int)(bgAlpha * fadeInPercent));
				canvas.drawRect(canvasWidth, 0, 2*canvasWidth, canvasHeight, paint);
				break;
			case 2:
				paint.setAlpha((int)(bgAlpha * fadeInPercent));
				canvas.drawRect(0, canvasHeight, canvasWidth, 2*canvasHeight, paint);
				break;
			case 3:
				paint.setAlpha((int)(bgAlpha * fadeInPercent));
				canvas.drawRect(0, -canvasHeight, canvasWidth, 0, paint);
				break;
			}
			// Matches the canvas.save in beforeDraw and removes that frame's translation.
			canvas.restore();
			}

	}

	@Override
	public void beforeDraw(Canvas canvas, Paint basePainter, int animationIndex) {
		if (animationIndex < aniDrawable.getAppearFrameCount()) {
			// A new cubic Bezier interpolator is built on each frame and drives the slide; its
			// input reaches 1 on the last appear frame.
			float newPercent = new CubicBezierInterpolator(0.165f, 0.84f, 0.44f, 1f).getInterpolation((float)(animationIndex + 1)/aniDrawable.getAppearFrameCount());
			canvas.save();
			Path path = new Path();
			switch(this.direction) {
			case 0: // 从右往左
				// The offset goes from canvasWidth to 0, so the rectangle at [-w, 0] starts on
				// screen at [0, w] and leaves to the left.
				canvas.translate(canvasWidth * (1 - newPercent), 0);
				clipper.beginErase(canvas);
				path.moveTo(0, 0);
				path.lineTo(0, canvasHeight);
				path.lineTo(-canvasWidth, canvasHeight);
				path.lineTo(-canvasWidth, 0);

				break;
			case 1: // 从左往右
				// The offset goes from -canvasWidth to 0, so the rectangle at [w, 2w] starts on
				// screen and leaves to the right.
				canvas.translate(canvasWidth * (-1 + newPercent), 0);
				clipper.beginErase(canvas);
				path.moveTo(canvasWidth, 0);
				path.lineTo(canvasWidth * 2 , 0);
				path.lineTo(canvasWidth * 2 , canvasHeight);
				path.lineTo(canvasWidth, canvasHeight);

				break;
			case 2: // 从上往下
				// The rectangle at y in [h, 2h] starts on screen and slides down off it.
				canvas.translate(0, canvasHeight * (-1 + newPercent));
				clipper.beginErase(canvas);

				path.moveTo(0, canvasHeight);
				path.lineTo(canvasWidth, canvasHeight);
				path.lineTo(canvasWidth,  canvasHeight * 2);
				path.lineTo(0,  canvasHeight * 2);

				break;
			case 3: // 从下往上
				// The rectangle at y in [-h, 0] starts on screen and slides up off it.
				canvas.translate(0, canvasHeight * (1 - newPercent));
				clipper.beginErase(canvas);
				path.moveTo(0, 0);
				path.lineTo(canvasWidth, 0);
				path.lineTo(canvasWidth,  - canvasHeight);
				path.lineTo(0,  - canvasHeight);

				break;
			}
			path.close();
			clipper.replacePath(path);
			}

	}
}
