/*
 * Draws two bars along the top and bottom edges of the canvas that grow sideways out of the
 * vertical center line, grey to the left and black to the right. It also fades the step's shared
 * paint in just before the appear frame. beforeDraw ramps that paint's alpha over the last
 * fadeFrames frames before getAppearFrameCount, and afterDraw sets it back to 255 in the same
 * window. initOnce sets the bar height and must run before afterDraw draws.
 */
package com.android.anima.scene.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 上下横条从中间向两侧展开
 */
public class BarGrowWipe extends AniDecorateAdapter
{
    private Paint greyPaint;
    private Paint blackPaint;
    // 横条的高度
    private float barHeight;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateInterpolator;

    // 主动画持续帧数
    private int wipeDuration;

    // 入场前淡入的持续帧数
    private int fadeFrames;

    @Override
    public boolean isDrawProxyAdapter(int frameNum) {
        // Before the appear frame this returns false without asking the superclass; from that
        // frame on the superclass decides.
        if( frameNum<aniDrawable.getAppearFrameCount() ){
            return false;
        }
        return super.isDrawProxyAdapter(frameNum);
    }

    public BarGrowWipe(AnimationStep animationStep)
    {
        super( animationStep );
        greyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        greyPaint.setStyle(Paint.Style.FILL);
        greyPaint.setColor( Color.parseColor("#D5D2D2") );

        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor( Color.BLACK );
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        // 12 frames: frame 11 gives (11+1)/12 = 1, so the bars reach both edges there and are
        // drawn full width from then on.
        wipeDuration = 14 - 2;// 横条展开动画的持续帧数
        // 4 frames, so the fade window is frames appearFrameCount-4 through appearFrameCount-1.
        fadeFrames = 5 - 1;
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
        if (frameNum>=aniDrawable.getAppearFrameCount()-fadeFrames && frameNum<aniDrawable.getAppearFrameCount()) {
            // Puts the shared paint back to opaque after beforeDraw lowered its alpha in the same
            // window, so the partial alpha does not outlast this frame.
            paint.setAlpha(255);
        }

        // Counted from frame 0, not from the appear frame, so the bars grow during the first
        // wipeDuration frames whatever the appear frame count is.
        if (frameNum < wipeDuration) {
            float rate = accelerateInterpolator.getInterpolation(((float) (frameNum+1))
                                                                         / wipeDuration);
            float wipeWidth = rate * canvasWidth;
            // Each side gets half the interpolated width: on a 1080 px wide canvas at rate 0.5,
            // the grey bar reaches 270 px left of center and the black bar 270 px right of it.
            float xOffset = wipeWidth / 2f;
            // 画两条灰色
            canvas.drawRect(new RectF(canvasWidth / 2f - xOffset, 0, canvasWidth / 2f, barHeight), greyPaint);
            canvas.drawRect(new RectF(canvasWidth / 2f - xOffset, canvasHeight - barHeight, canvasWidth / 2f, canvasHeight), greyPaint);
           
            // 画两条黑色
            canvas.drawRect(new RectF(canvasWidth / 2f, 0, canvasWidth / 2f + xOffset, barHeight), blackPaint);
            canvas.drawRect(new RectF(canvasWidth / 2f, canvasHeight - barHeight, canvasWidth / 2f + xOffset, canvasHeight), blackPaint);
        } else {
            // 画两条灰色
            canvas.drawRect(new RectF(0, 0, canvasWidth / 2f, barHeight), greyPaint);
            canvas.drawRect(new RectF(0, canvasHeight - barHeight, canvasWidth / 2f, canvasHeight), greyPaint);
            // 画两条黑色
            canvas.drawRect(new RectF(canvasWidth / 2f, 0, canvasWidth, barHeight), blackPaint);
            canvas.drawRect(new RectF(canvasWidth / 2f, canvasHeight - barHeight, canvasWidth, canvasHeight), blackPaint);
            
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {

        if (frameNum>=aniDrawable.getAppearFrameCount()-fadeFrames && frameNum<aniDrawable.getAppearFrameCount()) {
            // Linear ramp from 1/fadeFrames to 1: with fadeFrames 4, frame appearFrameCount-4
            // gives 0.25 (alpha 63) and frame appearFrameCount-1 gives 1.0 (alpha 255).
            float rate = linearInterpolator.getInterpolation((float) (frameNum - aniDrawable.getAppearFrameCount()+fadeFrames+1)/fadeFrames);
            int alpha = (int) (255*rate);
            paint.setAlpha(alpha);
        }
    }

    @Override
    protected void initOnce( Canvas canvas )
    {
        super.initOnce( canvas );
        barHeight = getRealHeight( 30F );
    }
}
