/*
 * Reveals the text from its top edge downward during the entry phase by clipping the canvas to a
 * growing band of the text rectangle. restorePaint pops the clip under the same test.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 向下擦除
 * 
 *
 */
public class ClipTopDownEffect extends TxtAnimBase {

	public ClipTopDownEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
	}

	@Override
	public void init(Canvas canvas) {
		super.init(canvas);
		// Set after super.init so this value wins over any value init assigned.
		fadeInDuration = 0;
	}
	
	@Override
	protected void applyAlpha(Canvas canvas, TextPaint paint, float lastTime) {
		super.applyAlpha(canvas, paint, lastTime);
		
		if (enterDuration > 0 && lastTime < startTime + enterDuration) {
			RectF r = info.getTxtShowRectF();
			
			float deltaTime = lastTime - startTime;
			canvas.save();
			// The bottom edge descends from r.top. At 40% of enterDuration with height 50, the top
			// 20 units show.
			canvas.clipRect(r.left, r.top, r.right, r.top + deltaTime / enterDuration * r.height());
		}
	}

	@Override
	protected void restorePaint(Canvas canvas, TextPaint paint, float lastTime) {
		super.restorePaint(canvas, paint, lastTime);

		// Mirrors the applyAlpha condition so save and restore stay paired.
		if (enterDuration > 0 && lastTime < startTime + enterDuration) {
			canvas.restore();
		}
	}
}
