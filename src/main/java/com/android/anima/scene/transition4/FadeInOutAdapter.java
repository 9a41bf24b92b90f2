/*
 * Draws the adapter step with alpha rising linearly over the first half of the appear frames and
 * falling over the second half, from frame 0. isDrawProxyAdapter reports false during the rising
 * half.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class FadeInOutAdapter extends AniDecorateAdapter{

	private LinearInterpolator interpolator;
	private int startFrame;
	private int fadeInFrames;
	private int fadeOutFrames;
	private AnimationStep adapter;
	public FadeInOutAdapter(AnimationStep adApdater, AnimationStep adapter){
		super(adApdater);
		this.adapter = adapter;
		interpolator = new LinearInterpolator();
		startFrame = 0;
		fadeInFrames = (int) (adApdater.getAppearFrameCount()*0.5f);
		fadeOutFrames = (int) (adApdater.getAppearFrameCount()*0.5f);
		proxyEndFrame = startFrame+ fadeInFrames;
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
		// With 10 frames the halves are 5, so frames 0 to 4 get alpha 51 up to 255 and frames 5 to
		// 9 get 204 down to 0; 11 frames also give halves of 5, so frame 10 is not drawn.
		if (frameIndex>=startFrame && frameIndex<startFrame+ fadeInFrames){
			float progress = interpolator.getInterpolation((float) (1 + frameIndex - startFrame) / fadeInFrames);
			int alpha = (int) (255 * progress);
			paint.setAlpha(alpha);
			adapter.drawAdapter(canvas,paint,frameIndex);
			paint.setAlpha(255);
			return;
		}
		if (frameIndex>= startFrame + fadeInFrames && frameIndex<startFrame + fadeInFrames + fadeOutFrames){
			float progress = interpolator.getInterpolation((float) (1 + frameIndex - startFrame - fadeInFrames) / fadeOutFrames);
			int alpha = (int) (255 * (1-progress));
			paint.setAlpha(alpha);
			adapter.drawAdapter(canvas,paint,frameIndex);
			paint.setAlpha(255);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.adapter!=null) {
			adapter.onDestroy();
			adapter = null;
		}
	}

	private int proxyEndFrame;

	@Override
	public boolean isDrawProxyAdapter(int frameIndex) {
		if (frameIndex<proxyEndFrame){
			return false;
		} else {
			return super.isDrawProxyAdapter(frameIndex);
		}
	}
}
