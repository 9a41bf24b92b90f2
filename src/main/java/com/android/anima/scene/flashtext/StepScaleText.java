/*
 * Draws centred bold text in three stages. Frames 0 to 3 show white text at 2.5x. Frames 4 to 6
 * show pale grey text at 5x on a light grey rectangle. Later frames show white text shrinking from
 * normal size toward 0.2x until the last frame. onDrawOverlay picks the stage, sets the colour on
 * textPaint and saves a scaled canvas state; onDrawContent calls the parent and restores that
 * state.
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
 * 放大显示，切换灰色背景再放大，最后缩小
 */
public class StepScaleText extends AniTextDecorate {

    private Paint backgroundPaint;
    private AnticipateOvershootInterpolator interpolator;

    private float highlightScale = 2.5f;
    private float zoomScale = 2f;
    private float endScaleRatio = 0.2f;

    private int firstFrames;
    private int holdFrames;

    public StepScaleText(AnimationStep delegateDrawable, String text, ShotImageTextStyle textStyle) {
        super(delegateDrawable, text, textStyle);


        setVerticalCenter(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#E5E5E5"));

        LinearInterpolator linearInterpolator = new LinearInterpolator();
        interpolator = new AnticipateOvershootInterpolator();

        firstFrames = 4;
        holdFrames = 3;
    }


    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawContent(canvas, paint, currentFrame);
        if (currentFrame < firstFrames) {
            // Each branch restores once, closing the single save onDrawOverlay makes in every
            // stage; the branches are identical.
            canvas.restore();
        } else if (currentFrame >= firstFrames && currentFrame < firstFrames + holdFrames) {
            canvas.restore();
        } else {
            canvas.restore();
        }
    }

    @Override
    public void onDrawOverlay(Canvas canvas, Paint paint, int currentFrame) {
        super.onDrawOverlay(canvas, paint, currentFrame);

        if (currentFrame < firstFrames) {
            canvas.save();
            canvas.scale(highlightScale, highlightScale, canvasWidth / 2f, canvasHeight / 2f);
            // The colour is set on every frame because the middle stage leaves textPaint pale
            // grey.
            textPaint.setColor(Color.WHITE);
        } else if (currentFrame >= firstFrames && currentFrame < firstFrames + holdFrames) {
            // The grey rectangle is drawn only in this middle stage.
            canvas.drawRect(0, 0, canvasWidth, canvasHeight, backgroundPaint);
            textPaint.setColor(Color.parseColor("#C4C5C5"));

            canvas.save();
            // 2.5 * 2 gives 5x in this stage.
            canvas.scale(highlightScale * zoomScale, highlightScale * zoomScale, canvasWidth / 2f, canvasHeight / 2f);
        } else {
            textPaint.setColor(Color.WHITE);

            //缩小到原始尺寸的 endScaleRatio 倍
            float progress = interpolator.getInterpolation((float) (currentFrame - firstFrames - holdFrames) / (float) (originalDrawable.getTotalFrame() - firstFrames - holdFrames));

            if (progress > 1) {
                progress = 1;
            }

            if (progress < 0) {
                progress = 0;
            }
            // Maps progress 0..1 to scale 1..0.2. The curve returns 0.5 at input 0.5, which gives
            // scale 0.6.
            float currentScale = 1 - ((1 - endScaleRatio) * progress);

            canvas.save();
            canvas.scale(currentScale, currentScale, canvasWidth / 2f, canvasHeight / 2f);
        }
    }




    @Override
    protected void drawText(Canvas canvas, Paint paint, int currentFrame) {
        super.drawText(canvas, paint, currentFrame);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);

        textPaint.setTextSize(AnimationMath.scaleByHeight1080(DensityUtils.dpToPx(SceneManager.GlobalAppContext, 40f), canvasWidth));
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
    }
}
