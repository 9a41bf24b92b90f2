/*
 * Draws a full-canvas light grey rectangle on every frame and shows bold black centred text only
 * from frame 68. The text stays opaque for 30 frames, then fades on an accelerating curve until
 * the last frame. drawText holds all the timing. The temporary alpha on textPaint is set back to
 * 255 right after each faded draw, so other frames draw opaque.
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
 * 矩形背景文字渐变消失
 */
public class FadeOutRectText extends AniTextDecorate {

    private Paint backgroundPaint;
    private AccelerateInterpolator fadeInterpolator;

    private int fadeStartFrame;
    private int fadeFrames;

    public FadeOutRectText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);

        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        fadeInterpolator = new AccelerateInterpolator();
        AnticipateOvershootInterpolator overshootInterpolator = new AnticipateOvershootInterpolator();

        // Text first appears at frame 68 and stays fully opaque through frame 97 (68 + 30 - 1).
        fadeStartFrame = 68;
        fadeFrames = 30;

        setHorizontalPadding(50);
    }



    /**
     * 复用父类逻辑
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        // The grey background is drawn on every frame, including those before any text appears.
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);
        if (currentFrame >= fadeStartFrame) {

            if (currentFrame < fadeStartFrame + fadeFrames) {
                super.drawText(canvas, paint, currentFrame);
            } else {
                // AccelerateInterpolator with its default factor squares its input, so the fade
                // starts slowly. With 120 total frames the denominator is 22: frame 98 gives
                // (1/22)^2 and alpha about 254, and frame 119 gives 1 and alpha 0.
                float alpha = 1 - fadeInterpolator.getInterpolation((float) (currentFrame - fadeStartFrame - fadeFrames + 1) / (float) (originalDrawable.getTotalFrame() - fadeStartFrame - fadeFrames));
                textPaint.setAlpha((int) (alpha * 255));
                super.drawText(canvas, paint, currentFrame);
                // Returning to full opacity limits the fade alpha to this single draw.
                textPaint.setAlpha(255);
            }

        }
    }




    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        // Size comes from 32dp passed through scaleFontSize against canvasWidth, rather than the
        // scaleByHeight1080 used by some sibling effects.
        textPaint.setTextSize(AnimationMath.scaleFontSize(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 32f), canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);



    }
}
