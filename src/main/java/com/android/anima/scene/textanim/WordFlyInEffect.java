/*
 * Flies the words in one after another during the entry phase. For each word index, init computes
 * a staggered time window, a rotation about the top-left of that line's first word, and a starting
 * scale. drawWords uses these to turn, slide and grow each word into place while fading it in.
 * Outside the entry phase the base drawing is used, and init must run before drawWords.
 */
package com.android.anima.scene.textanim;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtTitleParams;

/**
 * 逐字滚入
 * 
 *
 */
public class WordFlyInEffect extends TxtAnimBase {

	class FlyWordParams {
		float startTime;
		float endTime;
		float rotation;
		float pivotX;
		float pivotY;
		float startScale;
		float endScale;
		float scaleStartTime;
		float scaleEndTime;
	}
	SparseArray<FlyWordParams> wordStates = new SparseArray<FlyWordParams>();
	DecelerateInterpolator fadeInterpolator;
	
	public WordFlyInEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
		new CycleInterpolator(1);
		new AccelerateDecelerateInterpolator();
		fadeInterpolator = new DecelerateInterpolator();
	}

	@Override
	public void init(Canvas canvas) {
		super.init(canvas);
		
		fadeInDuration = 0;

		float start = enterDuration * 0.1f;
		float flyInDuration = enterDuration - start;
		
		int totalWordCount = info.totalWordCount;
		
		// With enterDuration 1000 and 4 words, start is 100, flyInDuration 900, perDuration 150
		// and perWordDuration 100. Word 0 then runs 0 to 550 and word 3 runs 300 to 1000, so index
		// N-1 ends at enterDuration.
		float perDuration = flyInDuration /(  totalWordCount+2);
		float perWordDuration = flyInDuration / (totalWordCount * 2 + 1);
		float totalRotation = 360 * 3;
		// A rate in degrees per unit time, so longer windows turn further. Word 0 above starts at
		// -1.08*550 = -594 degrees.
		float perWordRotation = totalRotation / enterDuration;
		
		final float alphaDesc = 0.9f/totalWordCount;
		
		for (int j=info.mLineList.size()-1; j>=0; --j) {
			TxtSpiltHelper.Line line = info.mLineList.get(j);
			// Skipped because the first word of each line is read below.
			if (line.words.size() <= 0) {
				continue;
			}
			
			TxtSpiltHelper.OneWord firstWord = line.words.get(0);
			for (int i=line.words.size()-1; i>=0; --i) {
				TxtSpiltHelper.OneWord oneWord = line.words.get(i);
				
				FlyWordParams params = new FlyWordParams();
				
				params.endTime = start + (oneWord.wordIndex + 1 + 2 ) * perDuration;
				params.startTime = oneWord.wordIndex * perWordDuration;
				
				params.rotation = -perWordRotation * (params.endTime - params.startTime);
				params.pivotX = firstWord.getWordShowRectF().left;
				params.pivotY = firstWord.getWordShowRectF().top;
				
				// The starting scale drops by the alphaDesc step per index and is floored at 0.1.
				// With 4 words, index 3 starts at 0.225.
				params.startScale = 0.9f - (oneWord.wordIndex * alphaDesc);
				if (params.startScale < 0.1f) {
					params.startScale = 0.1f;
				}
				params.endScale = 1;
				params.scaleStartTime = params.startTime;
				// Scaling ends at 70% of the word's window, which is 385 for word 0 above.
				params.scaleEndTime = params.startTime + (params.endTime - params.startTime) * 0.7f;
				wordStates.put(oneWord.wordIndex, params);
			}
		}
	}
	
	@Override
	protected void drawWords(Canvas canvas, TextPaint paint, float lastTime) {
		
		if (enterDuration <= 0 || lastTime >= startTime + enterDuration) {
			super.drawWords(canvas, paint, lastTime);
			return;
		}
		
		float deltaTime = lastTime - startTime;
		for (TxtSpiltHelper.Line line : info.mLineList) {
			for (TxtSpiltHelper.OneWord oneWord : line.words) {
				FlyWordParams param = wordStates.get(oneWord.wordIndex);
				if (deltaTime < param.startTime) {
					continue;
				} else if (deltaTime < param.endTime) {
					float factor = (deltaTime - param.startTime) / (param.endTime - param.startTime);
					float interpolation = fadeInterpolator.getInterpolation(factor);
					
					final int alpha = paint.getAlpha();
					
					// Alpha ramps from 0 to 255 over the first half of the eased progress. After
					// that it keeps the paint's value.
					if (interpolation < 0.5f) {
						int a = (int)(255 * interpolation / 0.5f);
						if (a > 255) {
							a = 255;
						}
						paint.setAlpha(a);
					}
					
					// Scale follows raw time, not eased progress, and is capped at 1 after
					// scaleEndTime. Word 0 at deltaTime 200 gets about 0.952.
					float scaleFactor = (deltaTime - param.scaleStartTime) / (param.scaleEndTime - param.scaleStartTime);
					float scale = param.startScale + (param.endScale - param.startScale) * scaleFactor;
					if (scale > 1) {
						scale = 1;
					}
					
					canvas.save();
					// The word is scaled about its center, shifted toward the pivot by the
					// remaining progress, then rotated about the pivot. All three transforms
					// vanish as interpolation reaches 1.
					canvas.rotate(param.rotation * (1 - interpolation), param.pivotX, param.pivotY);
					canvas.translate((-1+interpolation) * (oneWord.getWordShowRectF().left - param.pivotX), 0);
					canvas.scale(scale, scale, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
					drawWord(oneWord, canvas, paint, lastTime);
					canvas.restore();
					
					paint.setAlpha(alpha);
				} else {
					drawWord(oneWord, canvas, paint, lastTime);
				}
			}
		}
	}
}
