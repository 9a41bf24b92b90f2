/*
 * After the entry phase, fades the text's alpha out and back in once per repeatTime, replacing
 * whatever alpha the base applyAlpha set.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 闪动
 * 
 *
 */
public class BlinkEffect extends TxtAnimBase {

	public BlinkEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration
			) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
		new CycleInterpolator(1);
	}
	
	@Override
	protected void restorePaint(Canvas canvas, TextPaint paint, float lastTime) {
		super.restorePaint(canvas, paint, lastTime);
	}
	
	@Override
	protected void applyAlpha(Canvas canvas, TextPaint paint, float lastTime) {
		super.applyAlpha(canvas, paint, lastTime);	
		if (lastTime > enterEndTime) {
			float deltaTime = lastTime - enterEndTime;
			deltaTime %= repeatTime;
			// Phase within the cycle lies in [0,1). The first half maps 1 down to 0 and the second
			// half maps 0 back up to 1. For example, repeatTime 1000 and 1250 past enterEndTime
			// give 0.25, then 0.5, so alpha is 127.
			float fraction = deltaTime / repeatTime;
			
			if (fraction < 0.5f) {
				fraction = 1 - (fraction * 2);
			} else {
				fraction = (fraction - 0.5f) * 2;
			}

			paint.setAlpha( (int)(255*fraction) );
		}
	}
}
