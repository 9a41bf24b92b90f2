/*
 * After the entry phase, lifts the whole text up and back down once per repeatTime using a
 * bump-shaped curve. applyAlpha saves and translates the canvas, and restorePaint restores it
 * under the same lastTime > enterEndTime test.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 波浪式滚动
 * 
 *
 */
public class WaveEffect extends TxtAnimBase {

	
	/**
	 * Maps 0 to 0.5 onto an ease-in-out rise from 0 to 1, and 0.5 to 1 onto the mirror fall back
	 * to 0. Negative input gives 0.
	 */
	class WaveInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float input) {
			if (input < 0) {
				return 0;
			} else if (input <= 0.5f){
				return accelerateInterpolator.getInterpolation(input*2);
			} else {
				return 1 - accelerateInterpolator.getInterpolation((input - 0.5f) * 2);
			}
			
		}
		
	}


	/**
	 * accelerateInterpolator is read only when getInterpolation runs, after both fields are set,
	 * so the declaration order is harmless.
	 */
	WaveInterpolator waveInterpolator = new WaveInterpolator();
	AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
	
	public WaveEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta,
			float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
	}
	
	@Override
	protected void restorePaint(Canvas canvas, TextPaint paint, float lastTime) {
		super.restorePaint(canvas, paint, lastTime);
		if (lastTime > enterEndTime) {
			canvas.restore();
		}
	}
	
	@Override
	protected void applyAlpha(Canvas canvas, TextPaint paint, float lastTime) {
		super.applyAlpha(canvas, paint, lastTime);	
		if (lastTime > enterEndTime) {
			float deltaTime = lastTime - enterEndTime;
			deltaTime %= repeatTime;
			float fraction = deltaTime / repeatTime;

			// A quarter into the cycle, the ease-in-out of 0.5 is 0.5, so the text rises by half
			// of height*paddingRatio/scale.
			float py = -waveInterpolator.getInterpolation(fraction) * canvas.getHeight() * paddingRatio / scale;
			canvas.save();
			canvas.translate(0, py);
		}
	}
}
