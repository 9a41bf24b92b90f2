/*
 * Zooms the adapter step from 3x toward 1x about the canvas centre while it unwinds one turn, then
 * fades it out over the last 40% of the appear frames. beforeDraw saves and transforms, and
 * afterDraw draws and restores under the same frame test. isDrawProxyAdapter reports false during
 * the first 60%, where it only spins.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 缩放+旋转
 *
 */
public class ZoomSpinAdapter extends AniDecorateAdapter{

    private float scaleFactor = 3f; // Overall 3x scale
    private LinearInterpolator interpolator;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private int startFrame;
    private int spinFrames;
    private int fadeFrames;
    private AnimationStep adapter;
    public ZoomSpinAdapter(AnimationStep adApdater, AnimationStep adapter){
        super(adApdater);
        this.adapter = adapter;
        interpolator = new LinearInterpolator();
        accelInterpolator = new AccelerateDecelerateInterpolator();
        startFrame = 0;
        spinFrames = (int) (adApdater.getAppearFrameCount()*0.6f);
        fadeFrames = (int) (adApdater.getAppearFrameCount()*0.4f);
        proxyEndFrame = startFrame+ spinFrames;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex<aniDrawable.getAppearFrameCount()){
            // Progress falls from 1 toward 0 on an ease-in-out curve; with 10 frames, frame 0
            // gives scale 3 and 360 degrees, and frame 5 gives 0.5, so scale 2 and 180 degrees.
            float progress = 1f - accelInterpolator.getInterpolation((float) frameIndex / aniDrawable.getAppearFrameCount());
            float scale = 1f + progress * (scaleFactor - 1f);
            canvas.save();
            canvas.rotate(360 * progress,canvasWidth/2f,canvasHeight/2f);
            canvas.scale(scale, scale, canvasWidth / 2f, canvasHeight / 2f);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex<aniDrawable.getAppearFrameCount()){
            // Earlier frames keep the caller's alpha; with 10 frames spinFrames is 6 and
            // fadeFrames 4, so frames 6 to 9 get 255, 191, 127 and 63.
            if (frameIndex>=spinFrames && frameIndex<spinFrames+ fadeFrames){
                float progress = interpolator.getInterpolation((float) (frameIndex- spinFrames) / fadeFrames);
                int alpha = (int) ((1f - progress) * 255);
                paint.setAlpha(alpha);
            }
            adapter.drawAdapter(canvas,paint,frameIndex);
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
