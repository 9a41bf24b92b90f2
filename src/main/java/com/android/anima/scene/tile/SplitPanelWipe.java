/*
 * Draws a backdrop split white and black with a two-tone frame, shrinks later drawing to 70%
 * inside it, and covers that inner area with a dark panel that opens from the center. beforeDraw
 * paints the backdrop and frame unscaled, then saves and scales the canvas. afterDraw draws the
 * dark cover in that scaled space and then restores, so each beforeDraw must be followed by one
 * afterDraw. initOnce builds the frame paths and their width once.
 */
package com.android.anima.scene.tile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

/**
 * 向左右拉开的深色背景
 */
public class SplitPanelWipe extends AniDecorateAdapter {
    // 边框的宽度
    private float sideWidth;
    private Path topPath;
    private Path bottomPath;
    private float scaleFactor = 0.7F;
    private Paint blackPaint;
    private Paint whitePaint;
    private Paint darkPaint;
    private AccelerateDecelerateInterpolator accelerateInterpolator;
    // 主动画持续帧数
    private int splitDuration;
    // 切入场持续的帧数
    private int appearFrameCount;

    public SplitPanelWipe(AnimationStep animationStep) {
        super(animationStep);
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        darkPaint.setStyle(Paint.Style.FILL);
        darkPaint.setColor(Color.parseColor("#1D2127"));
        new PathEraser();
        new LinearInterpolator();
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        splitDuration = 25 - 6;// 分离拉开动画的持续帧数
        // Read once at construction; up to this frame afterDraw keeps the dark panel fully closed.
        appearFrameCount = animationStep.getAppearFrameCount();

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
        if (frameNum < appearFrameCount) {
            darkPaint.setAlpha(0xFF);
            // 入场前整屏覆盖深色
            canvas.drawRect(new RectF(0, 0, canvasWidth, canvasHeight), darkPaint);
        } else if (frameNum < appearFrameCount + splitDuration) {
            // 1-based frame in the split: frame appearFrameCount gives 1/19 and frame
            // appearFrameCount+18 gives 1, when both panels have zero width; after that nothing is
            // drawn.
            float rate = accelerateInterpolator.getInterpolation(((float) (frameNum - appearFrameCount + 1))
                    / splitDuration);
            float wipeWidth = rate * canvasWidth;
            float xOffset = wipeWidth / 2f;
            // Drawn while still scaled, so the panels cover only the inner 70% area and the
            // centered gap between them is wipeWidth wide.
            canvas.drawRect(new RectF(0, 0, canvasWidth / 2f - xOffset, canvasHeight), darkPaint);
            canvas.drawRect(new RectF(canvasWidth / 2f + xOffset, 0, canvasWidth, canvasHeight), darkPaint);
        }
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {
        canvas.drawRect(new RectF(0, 0, canvasWidth / 2f, canvasHeight), whitePaint);
        canvas.drawRect(new RectF(canvasWidth / 2f, 0, canvasWidth, canvasHeight), blackPaint);
        // The frame takes the opposite colors to the halves behind it: black along the left and
        // top, white along the bottom and right.
        canvas.drawPath(topPath, blackPaint);
        canvas.drawPath(bottomPath, whitePaint);
        float cx = canvasWidth / 2f;
        float cy = canvasHeight / 2f;
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor, cx, cy);

    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        sideWidth = getMinSideWidth(45);
        // These are the canvas bounds after the 0.7 scale about the center: for a 1000 by 600
        // canvas, left 150, right 850, top 90, bottom 510.
        float maskLeft = canvasWidth / 2f - canvasWidth * scaleFactor / 2f;
        float maskRight = canvasWidth / 2f + canvasWidth * scaleFactor / 2f;
        float maskTop = canvasHeight / 2f - canvasHeight * scaleFactor / 2f;
        float maskBottom = canvasHeight / 2f + canvasHeight * scaleFactor / 2f;
        // An L shape sideWidth thick along the left and top of the inner area, reaching down past
        // its bottom and right past its right edge.
        topPath = new Path();
        topPath.moveTo(maskLeft, maskTop);
        topPath.lineTo(maskLeft, maskBottom + sideWidth);
        topPath.lineTo(maskLeft - sideWidth, maskBottom + sideWidth);
        topPath.lineTo(maskLeft - sideWidth, maskTop - sideWidth);
        topPath.lineTo(maskRight + sideWidth, maskTop - sideWidth);
        topPath.lineTo(maskRight + sideWidth, maskTop);
        topPath.close();
        // The matching L along the bottom and right; the top path keeps both the bottom-left and
        // top-right corner squares, so the two meet without overlap.
        bottomPath = new Path();
        bottomPath.moveTo(maskLeft, maskBottom);
        bottomPath.lineTo(maskLeft, maskBottom + sideWidth);
        bottomPath.lineTo(maskRight + sideWidth, maskBottom + sideWidth);
        bottomPath.lineTo(maskRight + sideWidth, maskTop);
        bottomPath.lineTo(maskRight, maskTop);
        bottomPath.lineTo(maskRight, maskBottom);
        bottomPath.close();
    }
}
