/*
 * Brings each word in at its own random moment during the entry phase. init draws a start time,
 * end time and drop distance for each word and stores them by word index. drawWords then animates
 * each word from small, faint, lowered and spinning to its rest state. Outside the entry phase,
 * drawing falls back to the base class. init must run before drawWords so every word has its
 * parameters.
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

import java.util.Random;

/**
 * 逐字滚入
 * 
 *
 */
public class RandomScatterEffect extends TxtAnimBase {

	class ScatterWordParams {
		float startTime;
		float endTime;
		float translateDistance;
	}
	Random random = new Random();
	/**
	 * Per-word parameters keyed by wordIndex; the times are relative to startTime.
	 */
	SparseArray<ScatterWordParams> wordStates = new SparseArray<ScatterWordParams>();
	DecelerateInterpolator fadeInterpolator;
	
	public RandomScatterEffect(TxtTitleParams txtTitle, TxtSpiltHelper.TxtInfo txtInfo, int delta, float animTotalDuration) {
		super(txtTitle, txtInfo, delta, animTotalDuration);
		new CycleInterpolator(1);
		new AccelerateDecelerateInterpolator();
		fadeInterpolator = new DecelerateInterpolator();
	}

	@Override
	public void init(Canvas canvas) {
		super.init(canvas);
		
		fadeInDuration = 0;

		// Drop distances are 70% to 100% of a fifth of the canvas width, so width 1000 gives 140
		// to 200.
		float translateTotal = canvas.getWidth() * 0.2f;
		
		for (int j=info.mLineList.size()-1; j>=0; --j) {
			TxtSpiltHelper.Line line = info.mLineList.get(j);
			for (int i=line.words.size()-1; i>=0; --i) {
				TxtSpiltHelper.OneWord oneWord = line.words.get(i);
				
				ScatterWordParams params = new ScatterWordParams();
				
				params.startTime = enterDuration * 0.5f * random.nextFloat();
				// endTime falls between startTime plus half of enterDuration and enterDuration
				// itself, so each word finishes within the entry phase. For example, enterDuration
				// 1000, start 200 and a draw of 0.5 give 850.
				params.endTime = params.startTime + enterDuration * 0.5f + (enterDuration * 0.5f - params.startTime) * random.nextFloat();
				params.translateDistance = (0.70f + 0.3f * random.nextFloat() ) * translateTotal;
				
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
				// get returns null for a word index that init did not store.
				ScatterWordParams param = wordStates.get(oneWord.wordIndex);
				
				if (deltaTime < param.startTime) {
					continue;
				} else if (deltaTime < param.endTime) {
					float factor = (deltaTime - param.startTime) / (param.endTime - param.startTime);
					float interpolation = fadeInterpolator.getInterpolation(factor);
					
					final int alpha = paint.getAlpha();
					
					// Driven by the same decelerated progress, alpha rises from 30 to 255 and
					// scale from 0.2 to 1. The downward offset shrinks to zero and the word spins
					// two full turns about its center.
					paint.setAlpha( (int)(225 * interpolation + 30) );
					
					float scale = 0.2f + 0.8f * interpolation;
					
					canvas.save();
					canvas.translate(0, param.translateDistance * (1 - interpolation));
					canvas.scale(scale, scale, oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
					canvas.rotate(-360*2*interpolation , oneWord.getWordShowRectF().centerX(), oneWord.getWordShowRectF().centerY());
					drawWord(oneWord, canvas, paint, lastTime);
					canvas.restore();
					
					// Puts back the alpha saved above so later words draw with the paint's own
					// alpha.
					paint.setAlpha(alpha);
				} else {
					drawWord(oneWord, canvas, paint, lastTime);
				}
			}
		}
	}
}
