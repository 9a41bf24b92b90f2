/*
 * Tints the whole canvas after the layer is drawn. Every frame gets a full-canvas rectangle in the
 * style's start color and alpha. From style.timeSpan on, a second rectangle in the end color fades
 * in over fadeFrames frames.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.config.ColorSceneBuilder.ColorStyle;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

public class ColorFadeAdapter extends AniDecorateAdapter {

	private ColorStyle style;
	private Paint paint;
	private LinearInterpolator interpolator;
	private int fadeFrames;

	public ColorFadeAdapter(AnimationStep aniDrawable, ColorStyle style) {
		super(aniDrawable);
		this.style = style;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Style.FILL);
		interpolator = new LinearInterpolator();
		
		BitmapEffects.withAlpha(Color.parseColor("#00a0e9"), 76.5f);
		BitmapEffects.withAlpha(Color.parseColor("#7d7d7d"), 76.5f);
		BitmapEffects.withAlpha(Color.parseColor("#fff799"), 76.5f);
		
		BitmapEffects.withAlpha(Color.parseColor("#f39700"), 127.5f);
		BitmapEffects.withAlpha(Color.parseColor("#8957a1"), 127.5f);
		BitmapEffects.withAlpha(Color.parseColor("#32b16c"), 127.5f);
		BitmapEffects.withAlpha(Color.parseColor("#f29c9f"), 127.5f);
		BitmapEffects.withAlpha(Color.parseColor("#7ecef4"), 76.5f);
		fadeFrames = 15;
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frame) {
		this.paint.setColor(style.startColor);
		// setAlpha after setColor replaces the alpha held in the color, so startAlpha alone sets
		// the opacity.
		this.paint.setAlpha(style.startAlpha);
		canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);
		if (frame >= style.timeSpan) {
			int deltaFrame = frame - style.timeSpan;
			// The + 1 makes the first fade frame partly visible. With endAlpha 255, frame timeSpan
			// gets factor 1/15 and alpha 17; from 14 frames later the alpha stays at endAlpha.
			float factor = deltaFrame < fadeFrames ? interpolator
					.getInterpolation((float) (deltaFrame + 1) / fadeFrames)
					: 1.0f;
			this.paint.setColor(style.endColor);
			this.paint.setAlpha((int) (style.endAlpha * factor));
			canvas.drawRect(0, 0, canvasWidth, canvasHeight, this.paint);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frame) {
	}

}
