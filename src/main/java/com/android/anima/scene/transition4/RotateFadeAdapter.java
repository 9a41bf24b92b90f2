/*
 * On every appear frame but the last, draws the adapter step rotating into place about the
 * canvas's bottom-right corner while its alpha rises. Each rotation has its own save and restore
 * inside afterDraw, and isDrawProxyAdapter reports false for those same frames.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 绕右下角旋转淡入效果的适配器
 *
 */
public class RotateFadeAdapter extends AniDecorateAdapter{

    private LinearInterpolator interpolator;
    private AnimationStep adapter;

    public RotateFadeAdapter(AnimationStep adApdater, AnimationStep adapter){
        super(adApdater);
        this.adapter = adapter;
        interpolator = new LinearInterpolator();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {

        // Progress (frame+1)/count sets angle (1-p)*90 and alpha 50+185p; with 10 frames, frame 0
        // gives 81 degrees and alpha 68, and frame 8 gives 9 degrees and alpha 216, so 0 degrees
        // and alpha 235 are never reached.
        if (frameIndex<aniDrawable.getAppearFrameCount()-1){
            //根据进度计算旋转角度和透明度
            float currentProgress = interpolator.getInterpolation((float)(frameIndex+1)/aniDrawable.getAppearFrameCount());
            canvas.save();
            canvas.rotate((1-currentProgress)*90,canvasWidth,canvasHeight);
            paint.setAlpha((int) (50+185*currentProgress));
            adapter.drawAdapter(canvas,paint,frameIndex);
            paint.setAlpha(255);
            canvas.restore();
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
        if (frameIndex<aniDrawable.getAppearFrameCount()-1){
            return false;
        } else {
            return super.isDrawProxyAdapter(frameIndex);
        }
    }
}
