/*
 * During the appear frames, draws the adapter step and then a translucent white wash over the
 * whole clip, both fading together as progress rises from 0.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 白色闪烁效果
 *
 */
public class WhiteFlashAdapter extends AniDecorateAdapter{

    private LinearInterpolator interpolator;
    private AnimationStep adapter;
    private Paint overlayPaint;
    public WhiteFlashAdapter(AnimationStep adApdater, AnimationStep adapter){
        super(adApdater);
        this.adapter = adapter;
        interpolator = new LinearInterpolator();
        // Opaque white fill; afterDraw resets its alpha every frame.
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {

        if (frameIndex<aniDrawable.getAppearFrameCount()){
            // One factor scales both layers, the step up to 255 and the white up to 128; with 10
            // frames, frame 0 gives 255 and 128, frame 5 gives 127 and 64, and frame 9 gives 25
            // and 12.
            float alpha = 1- interpolator.getInterpolation((float) (frameIndex) / aniDrawable.getAppearFrameCount());
            int mainAlpha = (int) (0xff*alpha);
            paint.setAlpha(mainAlpha);
            adapter.drawAdapter(canvas,paint,frameIndex);
            paint.setAlpha(0xff);
            int overlayAlpha = (int) (128*alpha);
            overlayPaint.setAlpha(overlayAlpha);
            // drawPaint fills the current clip, so the wash covers everything already drawn on
            // this canvas.
            canvas.drawPaint(overlayPaint);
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
