/*
 * Before the step's appear frame, slides one white bar a full canvas wide across the top edge from
 * right to left and another across the bottom edge from left to right. From the appear frame on
 * nothing is drawn, and beforeDraw does nothing.
 */
package com.android.anima.scene.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 上下白色横条反向滑过
 */
public class SlideBarWipe extends AniDecorateAdapter {
    private Paint whitePaint;
    // 白色横条的高度
    private float barHeight;
    private AccelerateDecelerateInterpolator accelerateInterpolator;

    public SlideBarWipe( AnimationStep animationStep )
    {
        super( animationStep );
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor( Color.WHITE );
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
        if (frameNum < aniDrawable.getAppearFrameCount()) {
            
            float rate = accelerateInterpolator.getInterpolation(((float) (frameNum+1))
                                                                         / aniDrawable.getAppearFrameCount());
            // The offset runs from 0 to twice the width, so each bar starts just off one side and
            // ends just off the other. At rate 1 the top bar spans -canvasWidth to 0 and the
            // bottom bar canvasWidth to 2*canvasWidth.
            float wipeWidth = rate * 2*canvasWidth;
            float xOffset = wipeWidth;
            // 画两条白色
            canvas.drawRect(new RectF(canvasWidth-xOffset, 0, 2*canvasWidth-xOffset, barHeight), whitePaint);
            canvas.drawRect(new RectF(-canvasWidth+xOffset, canvasHeight - barHeight, xOffset, canvasHeight), whitePaint);
           
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {

    }

    @Override
    protected void initOnce( Canvas canvas )
    {
        super.initOnce( canvas );
        barHeight = getRealHeight( 30F );
    }
}
