/*
 * Draws bold black centred text on a light grey rectangle and holds it for 33 frames. It then
 * covers the text with a black rectangle whose opacity grows on an accelerating curve until it is
 * fully black on the last frame. backgroundPaint is shared by both rectangles, so drawText resets
 * its colour and alpha at the start of every frame.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 灰色快速覆盖文字，然后渐变色的黑色覆盖上来
 */
public class FlashOverlayText  extends AniTextDecorate {


    private Paint backgroundPaint;
    private AccelerateInterpolator interpolator;
    private int holdFrames;
    private int fadeFrames;


    public FlashOverlayText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);
        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        interpolator = new AccelerateInterpolator();

        holdFrames = 33;
        // The fade length is fixed at construction from the step's total frame count; for example,
        // 43 total frames gives 10 fade frames.
        fadeFrames = delegateDrawable.getTotalFrame() - holdFrames;


        setHorizontalPadding(50);
    }


    /**
     * 复用父类逻辑
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        // The black overlay leaves backgroundPaint black and translucent, so colour and alpha must
        // be restored before the grey rectangle is drawn again.
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));
        backgroundPaint.setAlpha(255);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);


        // Frames at or past holdFrames + fadeFrames fall through both branches and show only the
        // grey background, with no text.
        if (currentFrame < holdFrames) {

            //居中
            super.drawText(canvas, paint, currentFrame);

        } else if (currentFrame < holdFrames + fadeFrames){

            //居中，矩形背景向黑色渐变并覆盖
            super.drawText(canvas, paint, currentFrame);


            // The +1 makes the last fade frame reach exactly 1. With 10 fade frames, frame 33
            // gives 0.1 squared = 0.01 (alpha 2) and frame 42 gives 1 (alpha 255).
            float alpha = interpolator.getInterpolation((float) (currentFrame - holdFrames + 1) / (float) (fadeFrames)) * 255;
            backgroundPaint.setColor(Color.BLACK);
            backgroundPaint.setAlpha((int) alpha);
            canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);


        }
    }




    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setTextSize(AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 32f), canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);



    }
}
