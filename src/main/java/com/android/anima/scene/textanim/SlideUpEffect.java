/*
 * During the entry phase, shifts the canvas up and eases it back, so the text slides down into
 * place from above. restorePaint undoes the shift under the same test.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 从上方滑入
 * 
 *
 */
public class SlideUpEffect extends TxtAnimBase {

	DecelerateInterpolator slideInterpolator = new DecelerateInterpolator();
	
	public SlideUpEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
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
			// The negative offset places the text above its rest position. For example, height 800
			// with paddingRatio/scale 0.1 starts at -80 and decelerates to 0.
			float py = -canvas.getHeight() * paddingRatio / scale * ( 1 - slideInterpolator.getInterpolation(deltaTime / enterDuration));
			canvas.save();
			canvas.translate(0, py);
		}
	}
}
