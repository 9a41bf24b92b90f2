/*
 * Fades bold black centred text in over a light grey rectangle. From frame 18 it enlarges the text
 * on an accelerating curve, up to 8x by the last frame. onDrawOverlay draws the rectangle, writes
 * the alpha on textPaint and leaves a scaled canvas state saved. The only matching restore is in
 * onDrawContent, so the two calls must come in pairs each frame to keep the canvas save stack
 * balanced.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 文字渐显，然后放大退出
 */
public class ScaleFadeRectText extends AniTextDecorate {

    private Paint backgroundPaint;
    private AccelerateInterpolator interpolator;

    private float minScale = 1f;
    private float maxScale = 8f;
    private int switchFrame;

    public ScaleFadeRectText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);

        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        interpolator = new AccelerateInterpolator();
        AnticipateOvershootInterpolator overshootInterpolator = new AnticipateOvershootInterpolator();

        switchFrame = 18;

        setHorizontalPadding(50);
    }


    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
        // Closes the canvas state saved with the scale at the end of onDrawOverlay. Alpha goes
        // back to opaque so the next overlay pass starts from 255.
        canvas.restore();
        textPaint.setAlpha(255);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);


        float currentScale = minScale;
        float currentAlpha = 255;
        if (currentFrame < switchFrame) {
            // switchFrame / 2 is integer division, giving 9 here. The squared curve makes frame 3
            // give (1/3)^2, about 0.11, for alpha 28. From frame 9 to 17 the clamp holds full
            // opacity.
            float interpolation = interpolator.getInterpolation((float) currentFrame / (float) (switchFrame / 2));
            if (interpolation > 1) {
                interpolation = 1;
            }
            currentAlpha = interpolation * 255;
        } else {

            // Alpha stays 255 in this phase. With 38 total frames, frame 28 gives 0.5 squared =
            // 0.25 and scale 1 + 7 * 0.25 = 2.75.
            float interpolation = interpolator.getInterpolation((float) (currentFrame - switchFrame) / (float) (originalDrawable.getTotalFrame() - switchFrame));
            currentScale = minScale + (maxScale - minScale) * interpolation;
        }
        textPaint.setAlpha((int) currentAlpha);
        canvas.save();
        canvas.translate(0, 0);
        // This transform is still on the canvas when the method returns.
        canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
    }


    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 32f), canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);
    }
}
