/*
 * Draws the adapter step with a fading alpha, in one of two modes set at construction. In appear
 * mode it fades in to alpha 200 and back out, each phase 40% of the appear frames, starting at the
 * 40% mark. Otherwise it fades in to full alpha from config.nextBeginFrame over half of
 * config.nextAppearFrame and stays there. All drawing happens in afterDraw, and isDrawProxyAdapter
 * reports false until the appear-mode fade-in ends.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;

/**
 * 图片淡入淡出效果
 */
public class FadeAdapter extends AniDecorateAdapter{

	private LinearInterpolator interpolator;
	private int startFrame;
	private int fadeInFrames;
	private int fadeOutFrames;
	private int extra;
	private int pulseFrames;
	private int proxyEndFrame;
	private boolean appearMode;
	private AnimationStep adapter;
	private ParisFashionConfig config;
	public FadeAdapter(AnimationStep adApdater,ParisFashionConfig config, boolean appearMode, AnimationStep adapter){
		super(adApdater);
		this.config = config;
		this.appearMode = appearMode;
		this.adapter = adapter;
		interpolator = new LinearInterpolator();
		if (appearMode) {
			startFrame = (int) (adApdater.getAppearFrameCount() * 0.4f);
			fadeInFrames = (int) (adApdater.getAppearFrameCount() * 0.4f);
			fadeOutFrames = (int) (adApdater.getAppearFrameCount() * 0.4f);
			// With 20 frames, start and fade-in are both 8, so proxyEndFrame is 16.
			proxyEndFrame = startFrame + fadeInFrames;
		} else {
			pulseFrames = (int) (config.nextAppearFrame*0.5f);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
		boolean appearMode = this.appearMode;
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
		boolean appearMode = this.appearMode;
		if (appearMode) {
			// With 20 frames, frame 8 gives 1/8 and alpha 25, and frame 15 gives 8/8 and alpha
			// 200; the return skips the fade-out test.
			if (frameIndex >= startFrame && frameIndex < startFrame + fadeInFrames) {
				float progress = interpolator.getInterpolation((float) (1 + frameIndex - startFrame) / fadeInFrames);
				int alpha = (int) (200 * progress);
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
				return;
			}
			if (frameIndex >= startFrame + fadeInFrames && frameIndex < startFrame + fadeInFrames + fadeOutFrames) {
				float progress = interpolator.getInterpolation((float) (1 + frameIndex - startFrame - fadeInFrames) / fadeOutFrames);
				int alpha = (int) (200 * (1 - progress));
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			// Past pulseFrames the ratio exceeds 1, so the clamp holds alpha at 255 for every
			// later frame, and a pulseFrames of 0 gives an infinite ratio that clamps to 255 at
			// once; with nextAppearFrame 20, offset 4 gives 5/10 and alpha 127.
			if (frameIndex>=beginIndex){
				float progress = interpolator.getInterpolation((float) (frameIndex-beginIndex + 1) / pulseFrames);
				if (progress>1){
					progress = 1;
				}
				int alpha = (int) (255*progress);
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
			}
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

	@Override
	public boolean isDrawProxyAdapter(int frameIndex) {
		boolean appearMode = this.appearMode;
		if (appearMode){
			if (frameIndex<proxyEndFrame){
				return false;
			} else {
				return super.isDrawProxyAdapter(frameIndex);
			}
		} else {
			return super.isDrawProxyAdapter(frameIndex);
		}
	}
}
