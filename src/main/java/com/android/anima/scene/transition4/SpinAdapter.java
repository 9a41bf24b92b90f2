/*
 * Rotates the adapter step about a pivot above the canvas top edge across the appear frames.
 * beforeDraw saves and rotates, and afterDraw draws and restores under the same frame test. The
 * angle ignores appear mode; the mode only changes isDrawProxyAdapter, which reports false for the
 * first two truncated 40% phases in appear mode.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ParisFashionConfig;

public class SpinAdapter extends AniDecorateAdapter{

    private LinearInterpolator interpolator;
    private int firstPhaseFrames;
    private int secondPhaseFrames;
    private int extra;
    private boolean appearMode;
    private AnimationStep adapter;
    private ParisFashionConfig config;
    public SpinAdapter(AnimationStep adApdater, ParisFashionConfig config, boolean appearMode,AnimationStep adapter){
        super(adApdater);
        this.config = config;
        this.appearMode = appearMode;
        this.adapter = adapter;
        interpolator = new LinearInterpolator();
        if (appearMode){
            firstPhaseFrames = (int) (adApdater.getAppearFrameCount()*0.4f);
            secondPhaseFrames = (int) (adApdater.getAppearFrameCount()*0.4f);
            extra = adApdater.getAppearFrameCount();
            // With 10 frames, the phases give 4+4 = 8, so frames 0 to 7 report false.
            proxyEndFrame = firstPhaseFrames+secondPhaseFrames;
        } else {
            int nextAppearFrame = config.nextAppearFrame;
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        boolean appearMode = this.appearMode;
        if (frameIndex<aniDrawable.getAppearFrameCount()){
            //根据进度计算旋转角度
            float currentProgress = interpolator.getInterpolation((float)(frameIndex)/aniDrawable.getAppearFrameCount());
            canvas.save();
            canvas.rotate(300*currentProgress,canvasWidth/2f,-canvasHeight/4f);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex<aniDrawable.getAppearFrameCount()){
            // The paint's alpha is left as the caller set it; this restore pairs with the save in
            // beforeDraw.
            adapter.drawAdapter(canvas,paint,frameIndex);
            canvas.restore();
        }
        if (!appearMode){
            int beginIndex = config.nextBeginFrame;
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
        boolean appearMode = this.appearMode;
        if (appearMode && frameIndex<proxyEndFrame){
            return false;
        } else {
            return super.isDrawProxyAdapter(frameIndex);
        }
    }
}
