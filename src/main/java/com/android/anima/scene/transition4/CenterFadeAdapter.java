/*
 * Overlays a second step on the wrapped step for six frames around the middle of its keep period,
 * fading it in over three frames to a peak alpha of 168 and back out over three more. All the
 * drawing happens in afterDraw, so the overlay lands on top of the wrapped step; this adapter owns
 * the overlay and destroys it with itself.
 */
package com.android.anima.scene.transition4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * Paris_Fashion_Week独有特效：中间图片blur淡入淡出！
 */
public class CenterFadeAdapter extends AniDecorateAdapter {
    private AnimationStep animation;
    private LinearInterpolator interpolator;
    private int fadeStartFrame;
    private int transitionFrames;

    public CenterFadeAdapter(AnimationStep adapter,AnimationStep animation) {
        super(adapter);
        this.animation=animation;
        this.interpolator=new LinearInterpolator();
        transitionFrames = 3;
        // The window starts at the midpoint of the appear and keep counts, minus one transition.
        // For example, appear 10 and keep 40 give 10 + 15 - 3 = 22, so the fade-in covers frames
        // 22–24 and the fade-out covers frames 25–27.
        fadeStartFrame = adapter.getAppearFrameCount()
        		+ (adapter.getKeepFrameCount()-adapter.getAppearFrameCount())/2
        		- transitionFrames;
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int index) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int index) {
        if (index >= fadeStartFrame) {
            int fadeOutStart = fadeStartFrame + transitionFrames;
            int fadeOutEnd = fadeOutStart + transitionFrames;
            //渐现，3帧
            if (index >= fadeStartFrame && index < fadeOutStart) {
                // The interpolator is linear, so in that example alpha goes 0, 56, 112 over frames
                // 22–24.
                float input=(float)(index-fadeStartFrame)/transitionFrames;
                paint.setAlpha((int)(168*interpolator.getInterpolation(input)));
                animation.drawAdapter(canvas, paint, index);
                paint.setAlpha(255);
            }
            //渐隐，3帧
            else if (index < fadeOutEnd) {
                // The fade-out starts at the full 168 on frame 25 and drops to 112, then 56; after
                // frame 27 nothing more is drawn.
                float input=1f-interpolator.getInterpolation((float)(index-fadeStartFrame-transitionFrames)/transitionFrames);
                paint.setAlpha((int) (168*(input)));
                animation.drawAdapter(canvas,paint,index);
                // Alpha is reset because the same paint goes on to later draws.
                paint.setAlpha(255);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(animation!=null){
            animation.onDestroy();
            animation=null;
        }
    }
}
