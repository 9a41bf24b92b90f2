/*
 * Moves centred white text left by a fixed distance per frame and stops drawing it once the step's
 * frame count is reached. The distance comes from getRealWidth(1f) in initOnce. Until initOnce has
 * run the field is 0 and the text does not move.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.model.ShotImageTextStyle;

/**
 * 向左水平移动，移出屏幕外
 */
public class ScrollLeftText extends TextSized {




    /**
     * 文字滑动速度
     */
    private float scrollSpeed;

    public ScrollLeftText(AnimationStep delegateDrawable, String text, int wordCount, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, wordCount, textStyle);
        setVerticalCenter(true);

        LinearInterpolator interpolator = new LinearInterpolator();
    }


    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        // Frames at or past the total frame count draw nothing.
        if (currentFrame < originalDrawable.getTotalFrame()) {
            //平移移动
            canvas.save();
            // The offset grows linearly: a speed of 3 at frame 10 shifts the text 30 units left.
            // save and restore keep the shift from affecting later drawing.
            canvas.translate(-scrollSpeed * currentFrame, 0);
            super.drawText(canvas, paint, currentFrame);
            canvas.restore();

        }
    }



    @Override
    protected void onLayout(Canvas canvas) {
        super.onLayout(canvas);
        float textWidth = getLayout().getLineWidth(0);
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setColor(Color.WHITE);
        scrollSpeed = getRealWidth(1f);
    }



}
