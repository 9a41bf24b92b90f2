/*
 * Draws a square reveal transition. During the first openFrames frames a square mask grows from
 * the canvas centre to the full canvas and gets a white outline, while a dim black overlay is held
 * and then cross-faded into a faint white flash. The flash then fades out over shrinkFrames.
 * beforeDraw opens the mask on the same frames on which afterDraw adds the square path and closes
 * it, so the two calls must stay paired per frame. The overlay paints are reused across frames,
 * and their alpha is set before each overlay draw.
 */
package com.android.anima.scene.shatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathMaskLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 滤镜 = 打开特效 + 白色方块闪烁特效
 */

public class SquareOpenDecorator extends AniDecorateAdapter {

    private int openFrames;//打开特效的持续时间
    /**
     * Frames at the start that only hold the black overlay; the cross-fade then runs from
     * delayFrames to delayFrames + fadeFrames, which with the constructor values ends exactly at
     * openFrames (10 + 10 = 20).
     */
    private int delayFrames;
    private int fadeFrames;
    /**
     * Length of the white flash fade-out, counted from delayFrames + fadeFrames, so with the
     * constructor values it covers frames 20 to 40.
     */
    private int shrinkFrames;



    /**
     * Peak alpha fraction of the white flash; 0.3 gives (int) 76.5 = 76 out of 255 at full
     * strength.
     */
    private float maxAlpha = 0.3f;
    /**
     * Alpha fraction of the black overlay that is held for the first delayFrames frames and then
     * faded out during the cross-fade.
     */
    private float fadeAlpha = 0.3f;

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint blackPaint;

    private PathMaskLayer shapeHelper;
    private AccelerateDecelerateInterpolator accelInterpolator;
    private LinearInterpolator linearInterpolator;

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The stroke width is set here rather than in the constructor, so it is computed once a
        // canvas has been passed in.
        strokePaint.setStrokeWidth(getMinSideWidth(3));
    }

    public SquareOpenDecorator(AnimationStep aniDrawable) {
        super(aniDrawable);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        shapeHelper = new PathMaskLayer();
        accelInterpolator = new AccelerateDecelerateInterpolator();
        linearInterpolator = new LinearInterpolator();
        openFrames = 20;
        delayFrames = 10;
        fadeFrames = 10;
        shrinkFrames = 21;
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int cFrame) {
        // Opens the mask only during the open frames. The mask is closed in afterDraw
        // by endMask, after the square path has been added.
        if (cFrame < openFrames) {
            shapeHelper.beginMask(canvas, paint);
        }
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int cFrame) {
        if (cFrame < openFrames) {
            //填充黑色蒙层

            if (cFrame < delayFrames) {
                blackPaint.setAlpha((int) (fadeAlpha * 255));
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, blackPaint);
            } else if (cFrame < delayFrames + fadeFrames) {
                // Linear ratio that reaches 1 on the last fade frame; for example cFrame 14 gives
                // (14 - 10 + 1) / 10 = 0.5, so the white and black rects both get alpha 38.
                float ratio = linearInterpolator.getInterpolation((float) (cFrame - delayFrames + 1) / fadeFrames);
                fillPaint.setAlpha(((int) (maxAlpha * 255 * ratio)));
                float conterAlpha = fadeAlpha * 255 * (1 - ratio);
                // The black rect is skipped once its alpha reaches 0, which happens on the last
                // fade frame, where the ratio is 1.
                if (conterAlpha > 0) {
                    blackPaint.setAlpha((int) conterAlpha);
                    canvas.drawRect(0, 0, canvasWidth, canvasHeight, blackPaint);
                }
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, fillPaint);
            }

            // Square size ratio; at cFrame 9 it is 10 / 20 = 0.5, which the accelerate-decelerate
            // curve leaves at 0.5, so the square spans from a quarter to three quarters of each
            // side; on the last open frame it covers the whole canvas.
            float ratio = accelInterpolator.getInterpolation((float) (cFrame + 1) / openFrames);
            Path conterRectTopLeftPath = new Path();
            conterRectTopLeftPath.moveTo(canvasWidth / 2f * (1 - ratio), canvasHeight / 2f * (1 - ratio));
            conterRectTopLeftPath.lineTo(canvasWidth / 2f * (ratio + 1), canvasHeight / 2f * (1 - ratio));
            conterRectTopLeftPath.lineTo(canvasWidth / 2f * (ratio + 1), canvasHeight / 2f * (ratio + 1));
            conterRectTopLeftPath.lineTo(canvasWidth / 2f * (1 - ratio), canvasHeight / 2f * (ratio + 1));
            conterRectTopLeftPath.close();
            // The path has to be added before endMask, because endMask closes the mask begun in
            // beforeDraw; the outline is stroked after that, on top of the masked result.
            shapeHelper.addMaskPath(conterRectTopLeftPath);
            shapeHelper.endMask(canvas, paint);
            canvas.drawPath(conterRectTopLeftPath, strokePaint);
        } else if (cFrame < delayFrames + fadeFrames + shrinkFrames) {

            // The fade-out ratio is counted from the end of the cross-fade; at cFrame 40 it is 21
            // / 21 = 1, so the alpha becomes 0 and the draw is skipped.
            float ratio = linearInterpolator.getInterpolation((float) (cFrame - delayFrames - fadeFrames + 1) / shrinkFrames);
            float fade2Alpha = maxAlpha * 255 * (1 - ratio);
            if (fade2Alpha > 0) {
                fillPaint.setAlpha((int) fade2Alpha);
                canvas.drawRect(0, 0, canvasWidth, canvasHeight, fillPaint);
            }
        }
    }


}
