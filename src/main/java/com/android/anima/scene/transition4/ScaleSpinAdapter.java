/*
 * Spins and scales the adapter step about the canvas centre. In appear mode it shrinks from 5x
 * toward 1x while the turn nears 360 degrees and it fades out; otherwise it grows from 1x and
 * fades in for the next scene. The effect spans half the appear frames or half of
 * config.nextAppearFrame. beforeDraw saves twice and transforms, and afterDraw draws and restores
 * twice under the same frame test, so ranges and save counts must stay matched.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;

public class ScaleSpinAdapter extends AniDecorateAdapter{

	private AccelerateDecelerateInterpolator accelInterpolator;
	private int startFrame;
	private int spinFrames = 0;
	private int effectFrames;
	private AnimationStep adapter;
	private ParisFashionConfig config;
	private boolean appearMode;
	private float scaleFactor = 5f;
	public ScaleSpinAdapter(AnimationStep adApdater,ParisFashionConfig config, boolean appearMode, AnimationStep adapter){
		super(adApdater);
		this.config = config;
		this.appearMode = appearMode;
		this.adapter = adapter;
		LinearInterpolator interpolator = new LinearInterpolator();
		accelInterpolator = new AccelerateDecelerateInterpolator();
		startFrame = 0;
		spinFrames = (int) (adApdater.getAppearFrameCount()*0.6f);
		int fadeFrames = (int) (adApdater.getAppearFrameCount()*0.4f);
		if (appearMode) {
			effectFrames = (int) (adApdater.getAppearFrameCount() * 0.5f);
		} else {
			effectFrames = (int) (config.nextAppearFrame * 0.5f);
		}
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
		if (appearMode){
			// With 20 frames, effectFrames is 10: frame 10 gives 11/20, eased to about 0.58, so
			// scale 1+4*0.42 = 2.69 and 208 degrees, and frame 19 gives scale 1 and 360 degrees.
			if (frameIndex<aniDrawable.getAppearFrameCount() && frameIndex>=effectFrames){
				float progress =  accelInterpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
				// The two saves are matched by the two restores in afterDraw.
				canvas.save();
				float currentScale = 1f + (scaleFactor-1) * (1-progress);
				canvas.save();
				canvas.rotate(360*progress,canvasWidth/2f ,canvasHeight/2f);
				canvas.scale(currentScale, currentScale, canvasWidth/2f,canvasHeight/2f);
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex = effectFrames+beginIndex;
			if (frameIndex>=beginIndex && frameIndex<endIndex){
				// Only half of nextAppearFrame runs, but progress is measured against all of it,
				// so it tops out at 0.5, giving scale 3 and 180 degrees.
				float progress =  accelInterpolator.getInterpolation((float) (frameIndex-beginIndex+1) / config.nextAppearFrame);
				canvas.save();
				float currentScale = 1f + (scaleFactor-1) * (progress);
				canvas.save();
				canvas.rotate(360*progress,canvasWidth/2f ,canvasHeight/2f);
				canvas.scale(currentScale, currentScale, canvasWidth/2f,canvasHeight/2f);
			}
		}
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
		if (appearMode) {
			if (frameIndex < aniDrawable.getAppearFrameCount() && frameIndex>=effectFrames) {
				float progress = accelInterpolator.getInterpolation((float) (frameIndex + 1) / aniDrawable.getAppearFrameCount());
				int alpha = 255;
				// Alpha stays 255 until eased progress passes 0.5, then falls linearly to 0 at 1;
				// progress 0.578 from frame 10 of 20 gives 215.
				if (progress>0.5f){
					alpha = (int) (255f*(1-(progress-0.5f)*2f));
				}
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
				canvas.setMatrix(null);
				canvas.restore();
				canvas.restore();
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex = effectFrames+beginIndex;
			if (frameIndex>=beginIndex && frameIndex<endIndex) {
				float progress = accelInterpolator.getInterpolation((float) (frameIndex-beginIndex + 1) / config.nextAppearFrame);
				// Doubling gives full alpha at progress 0.5, the end of this range; the clamp
				// bounds overshoot.
				int alpha = (int) (255f*(((progress - 0f) * 2f)));
				if (alpha>255){
					alpha = 255;
				}
				paint.setAlpha(alpha);
				adapter.drawAdapter(canvas, paint, frameIndex);
				paint.setAlpha(255);
				canvas.setMatrix(null);
				canvas.restore();
				canvas.restore();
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
		// Returns false before the effect in appear mode and from its end onward otherwise; other
		// frames defer to the base class.
		if (appearMode){
			if (frameIndex<effectFrames){
				return false;
			} else {
				return super.isDrawProxyAdapter(frameIndex);
			}
		} else {
			int beginIndex = config.nextBeginFrame;
			int endIndex = effectFrames+beginIndex;
			if (frameIndex>=endIndex){
				return false;
			} else {
				return super.isDrawProxyAdapter(frameIndex);
			}
		}
	}
}
