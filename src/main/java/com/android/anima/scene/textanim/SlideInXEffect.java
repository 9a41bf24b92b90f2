/*
 * During the entry phase, shifts the canvas horizontally by an offset that decelerates to zero, so
 * the text slides into place. The direction follows the sign of shiftRatio, and restorePaint
 * undoes the shift under the same test.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 水平移动
 * 
 *
 */
public class SlideInXEffect extends TxtAnimBase {

	DecelerateInterpolator slideInterpolator = new DecelerateInterpolator();
	
	public SlideInXEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
	}

	@Override
	protected void restorePaint(Canvas canvas, TextPaint paint, float lastTime) {
		super.restorePaint(canvas, paint, lastTime);

		if (enterDuration > 0 && lastTime < startTime + enterDuration) {
			canvas.restore();
		}
	}

	@Override
	protected void applyAlpha(Canvas canvas, TextPaint paint, float lastTime) {
		super.applyAlpha(canvas, paint, lastTime);
		
		if (enterDuration > 0 && lastTime < startTime + enterDuration) {
			float deltaTime = lastTime - startTime;
			// For example, width 1000, shiftRatio/scale 0.1 and progress 0.5 make the curve give
			// 0.75, so px is 25.
			float px = canvas.getWidth() * shiftRatio / scale * ( 1 - slideInterpolator.getInterpolation(deltaTime / enterDuration));
			canvas.save();
			canvas.translate(px, 0);
		}
	}
}
