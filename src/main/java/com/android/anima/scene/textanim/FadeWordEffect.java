/*
 * Reveals words one at a time, in index order, between startTime and endTime. applyAlpha works out
 * which word is appearing and how far along it is, and drawWord hides later words and fades in the
 * current one. applyAlpha must therefore run before drawWord in each frame.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 逐字渐显
 * 
 *
 */
public class FadeWordEffect extends TxtAnimBase {

	float alphaFraction = 1;
	/**
	 * The initial -1 hides every word with a non-negative index until applyAlpha first runs.
	 */
	int visibleWordIndex = -1;
	
	public FadeWordEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
	}
	
	@Override
	public void init(Canvas canvas) {
		super.init(canvas);
		fadeInDuration = 0;
	}
	
	@Override
	protected void applyAlpha(Canvas canvas, TextPaint paint, float lastTime) {
		super.applyAlpha(canvas, paint, lastTime);
		if (lastTime >= endTime) {
			// From endTime on, every index up to totalWordCount passes drawWord's test, so all
			// words show with the paint's alpha.
			visibleWordIndex = info.totalWordCount;
			return;
		}
		
		float deltaTime = (lastTime - startTime);
		float duration = endTime - startTime;
		
		// For example, duration 1000, 4 words and deltaTime 600 give index 2, singleDuration 250
		// and alphaFraction (600-500)/250 = 0.4, so the current word gets alpha 120.
		visibleWordIndex = (int)(deltaTime *info.totalWordCount / duration);
		
		float singleDuration = duration / info.totalWordCount;
		alphaFraction = (deltaTime - singleDuration * visibleWordIndex ) / singleDuration;
	}
	
	@Override
	public void drawWord(TxtSpiltHelper.OneWord oneWord, Canvas canvas, TextPaint paint, float lastTime) {
		if (oneWord.wordIndex > visibleWordIndex) {
			return;
		}
		
		if (oneWord.wordIndex == visibleWordIndex) { 
			// Alpha runs from 30 rather than 0 up to 255. Earlier words keep the paint's alpha
			// unchanged.
			paint.setAlpha((int)(alphaFraction * (255-30))+30);
		}
		super.drawWord(oneWord, canvas, paint, lastTime);
	}
	
}
