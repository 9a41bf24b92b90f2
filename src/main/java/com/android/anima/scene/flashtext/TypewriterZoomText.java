/*
 * Types bold black text onto a light grey full-canvas rectangle over 20 frames and holds the full
 * text for 6 frames. It then scales the text linearly up to 8x about the canvas centre until the
 * last frame. During typing, the inherited text field is overwritten with a growing prefix and
 * re-laid out each frame. text2 keeps the full string so the later phases can put it back. Every
 * phase draws the background first and then calls the parent's drawText.
 */
package com.android.anima.scene.flashtext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.DensityUtils;

/**
 * 打字机效果后，大尺寸文字 + 矩形背景快速向四周放大消失
 */
public class TypewriterZoomText extends AniTextDecorate {


    private float maxScale = 8;
    private Paint backgroundPaint;
    private int holdFrames;

    private LinearInterpolator interpolator;
    private int typeFrames;
    /**
     * Copy of the full text; the inherited text field holds only the visible prefix while typing.
     */
    private String text2;


    public TypewriterZoomText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);
        text2 = text;

        setVerticalCenter(true);

        interpolator = new LinearInterpolator();
        AnticipateOvershootInterpolator overshootInterpolator = new AnticipateOvershootInterpolator();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        typeFrames = 20;
        holdFrames = 6;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);
    }

    /**
     * 复用父类逻辑
     */
    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);


        if (currentFrame < typeFrames) {

            //打字机效果
            float progress = (float) currentFrame / typeFrames;
            //获取线性插值 0-1f
            float interpolation = interpolator.getInterpolation(progress);

            // With 10 characters, frame 5 gives 0.25 * 10 = 2.5 and keeps 2 characters; frame 0
            // lays out an empty string.
            text = text2.substring(0, (int) (interpolation * text2.length()));

            // Re-layout is needed so the parent draws the new prefix instead of the previous
            // layout.
            layoutText(canvas);
            super.drawText(canvas, paint, currentFrame);


        } else if (currentFrame < typeFrames + holdFrames) {

            // The equals check restores and re-lays out the full text only on the first frame
            // after typing, not on every frame.
            if (!text2.equals(text)) {
                text = text2;
                layoutText(canvas);
            }
            super.drawText(canvas, paint, currentFrame);

        } else {
            if (!text2.equals(text)) {
                text = text2;
                layoutText(canvas);
            }

            //放大到边缘不可见
            float factor = interpolator.getInterpolation((float) (currentFrame - typeFrames - holdFrames) / (float) (originalDrawable.getTotalFrame() - typeFrames - holdFrames));
            float currentScale = 1 + (maxScale - 1) * factor;

            canvas.save();
            // The background was drawn before this save, so only the text is enlarged.
            canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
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

        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 32f), canvasWidth));
        textPaint.setColor(Color.BLACK);
        textPaint.setFakeBoldText(true);

        float speed = getRealWidth(1f);

    }
}
