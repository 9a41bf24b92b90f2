/*
 * During the appear frames, stretches the canvas along one axis about its centre and draws the
 * adapter step fading out. beforeDraw saves and scales, and afterDraw draws through adapter.draw
 * and restores under the same frame test. The save is balanced even when direction is neither 0
 * nor 1 and no scale is applied.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 拉长效果，可设置x或者y方向
 */
public class StretchAdapter extends AniDecorateAdapter{

	private LinearInterpolator interpolator;
	private int direction; //0 横向拉伸 1 纵向拉伸
	private int appearFrameCount;
	private float stretchFactor = 0.4f;
	private AnimationStep adapter;
	public StretchAdapter(AnimationStep adApdater, AnimationStep adapter, int direction){
		super(adApdater);
		this.direction = direction;
		this.adapter = adapter;
		interpolator = new LinearInterpolator();
		appearFrameCount = adApdater.getAppearFrameCount();
	}

	@Override
	public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
		int appearFrameCount = this.appearFrameCount;
		if (frameIndex<appearFrameCount){
			// The stretch eases from 1.4 at frame 0 toward 1; with 10 frames, frame 5 scales by
			// 1.2 and frame 9 by 1.04.
			float currentProgress = interpolator.getInterpolation((float)(frameIndex)/ appearFrameCount);
			canvas.save();
			if(direction == 0){
				canvas.scale(1+stretchFactor*(1-currentProgress), 1, canvasWidth/2f, canvasHeight/2f);
			} else if (direction == 1){

				canvas.scale(1, 1+stretchFactor*(1-currentProgress), canvasWidth/2f,canvasHeight/2f);
			}
		}
	}

	@Override
	public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
		int count = appearFrameCount;
		if (frameIndex<count){
			float currentProgress = interpolator.getInterpolation((float) (frameIndex) / count);
			// Alpha follows the same progress; with 10 frames it is 255 at frame 0, 127 at frame 5
			// and 25 at frame 9.
			int fadeAlpha = (int) (255*(1-currentProgress));
			paint.setAlpha(fadeAlpha);
			adapter.draw(canvas,paint,frameIndex);
			canvas.restore();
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
}
