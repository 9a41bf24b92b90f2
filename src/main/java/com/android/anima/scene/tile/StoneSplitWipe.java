/*
 * From the step's appear frame on, draws a full-canvas stone picture with a white and black frame
 * and shrinks later drawing to 70% inside it. During the next 19 frames it gives a PathEraser two
 * side regions that shrink away from the center, and the backdrop and frame fade in over the first
 * 3 frames. Before the appear frame both hooks return early and isDrawProxyAdapter returns false.
 * beforeDraw draws, saves, scales and, during the split, begins the erase; afterDraw adds the
 * paths, ends the erase and restores, so the hooks pair up on each frame. initOnce must run first.
 */
package com.android.anima.scene.tile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.AreaUtils;

public class StoneSplitWipe extends AniDecorateAdapter {
    private float scaleFactor = 0.7F;
    private Paint blackPaint;
    private Paint whitePaint;
    private Bitmap stoneBitmap;
    private Rect bitmapSrcRect;
    private RectF bitmapDstRect;
    private Path upperPath;
    private Path lowerPath;
    private float sideWidth;
    private PathEraser pathHelper;
    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator accelerateInterpolator;
    // 主动画持续帧数
    private int splitDuration;
    // 所有效果出现需要的持续帧数
    private int appearFrameCount;
    private int fadeDuration;

    @Override
    public boolean isDrawProxyAdapter(int frameNum) {
        if (frameNum < appearFrameCount) {
            return false;
        }
        return super.isDrawProxyAdapter(frameNum);
    }

    public StoneSplitWipe(AnimationStep animationStep) {
        super(animationStep);
        blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blackPaint.setStyle(Paint.Style.FILL);
        blackPaint.setColor(Color.BLACK);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        stoneBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.walk_white_stone);
        pathHelper = new PathEraser();
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new AccelerateDecelerateInterpolator();
        splitDuration = 25 - 6;// 分离拉开动画的持续帧数
        // Fade length in frames, counted from the appear frame.
        fadeDuration = 3;
        appearFrameCount = animationStep.getAppearFrameCount();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameNum) {
        if (frameNum < appearFrameCount) {
            return;
        }
        // Resets the shared paint to opaque after beforeDraw lowered it for the fade.
        paint.setAlpha(0xFF);
        if (frameNum < appearFrameCount + splitDuration) {
            // 1-based frame in the split: rate reaches 1 on frame appearFrameCount+18, when
            // wipeWidth equals canvasWidth and both paths are empty.
            float rate = accelerateInterpolator.getInterpolation(((float) (frameNum - appearFrameCount + 1))
                    / splitDuration);
            float wipeWidth = rate * canvasWidth;
            // The left path runs from the left edge to the gap and the right path from the gap to
            // the right edge, both in the space scaled by beforeDraw.
            Path leftPath = new Path();
            leftPath.moveTo(0, 0);
            leftPath.lineTo(canvasWidth / 2f - wipeWidth / 2, 0);
            leftPath.lineTo(canvasWidth / 2f - wipeWidth / 2, canvasHeight);
            leftPath.lineTo(0, canvasHeight);
            leftPath.close();
            Path rightPath = new Path();
            rightPath.moveTo(canvasWidth / 2f + wipeWidth / 2, 0);
            rightPath.lineTo(canvasWidth / 2f + wipeWidth / 2, canvasHeight);
            rightPath.lineTo(canvasWidth, canvasHeight);
            rightPath.lineTo(canvasWidth, 0);
            rightPath.close();
            pathHelper.addErasePath(leftPath);
            pathHelper.addErasePath(rightPath);
            pathHelper.endErase(canvas);
        }
        // Matches the save in beforeDraw; both are skipped on the same early frames.
        canvas.restore();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameNum) {
        if (frameNum < appearFrameCount) {
            return;
        }
        int alpha = 0xFF;
        if (frameNum < appearFrameCount + fadeDuration) {
            // Frame appearFrameCount gives 1/3 (alpha 85), the next 2/3 (alpha 170), the third 1
            // (alpha 255); later frames keep 0xFF.
            float rate = linearInterpolator.getInterpolation(((float) (frameNum - appearFrameCount + 1))
                    / fadeDuration);
            alpha = (int) (0xFF * rate);
        }
        paint.setAlpha(alpha);
        // The frame paints take the same alpha, so the frame fades in with the picture and stays
        // at 0xFF afterwards.
        blackPaint.setAlpha(alpha);
        whitePaint.setAlpha(alpha);
        // The picture fills the whole canvas unscaled and uses the shared paint, so it fades with
        // the frame.
        canvas.drawBitmap(stoneBitmap, bitmapSrcRect, bitmapDstRect, paint);
        // White along the left and top of the inner area, black along the bottom and right.
        canvas.drawPath(upperPath, whitePaint);
        canvas.drawPath(lowerPath, blackPaint);
        float cx = canvasWidth / 2f;
        float cy = canvasHeight / 2f;
        canvas.save();
        canvas.scale(scaleFactor, scaleFactor, cx, cy);
        // Erasing begins only in the window where afterDraw calls endErase.
        if (frameNum < appearFrameCount + splitDuration) {
            pathHelper.beginErase(canvas);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled once and the field cleared, so beforeDraw and initOnce cannot be
        // used after this.
        if (stoneBitmap != null && !stoneBitmap.isRecycled()) {
            stoneBitmap.recycle();
        }
        stoneBitmap = null;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        float canvasScale = canvasWidth / canvasHeight;
        // getInCenter receives the canvas width-to-height ratio to choose the source slice; the
        // destination is the whole canvas.
        bitmapSrcRect = AreaUtils.getInCenter(stoneBitmap, canvasScale);
        bitmapDstRect = new RectF(0, 0, canvasWidth, canvasHeight);
        sideWidth = getMinSideWidth(45);
        // The inner area equals the canvas bounds after the 0.7 scale about the center, so the
        // frame outlines where the scaled drawing lands.
        float maskLeft = canvasWidth / 2f - canvasWidth * scaleFactor / 2f;
        float maskRight = canvasWidth / 2f + canvasWidth * scaleFactor / 2f;
        float maskTop = canvasHeight / 2f - canvasHeight * scaleFactor / 2f;
        float maskBottom = canvasHeight / 2f + canvasHeight * scaleFactor / 2f;
        // The upper path covers the left and top sides sideWidth thick, including both outer
        // corner squares; the lower path covers the bottom and right and meets it there.
        upperPath = new Path();
        upperPath.moveTo(maskLeft, maskTop);
        upperPath.lineTo(maskLeft, maskBottom + sideWidth);
        upperPath.lineTo(maskLeft - sideWidth, maskBottom + sideWidth);
        upperPath.lineTo(maskLeft - sideWidth, maskTop - sideWidth);
        upperPath.lineTo(maskRight + sideWidth, maskTop - sideWidth);
        upperPath.lineTo(maskRight + sideWidth, maskTop);
        upperPath.close();
        lowerPath = new Path();
        lowerPath.moveTo(maskLeft, maskBottom);
        lowerPath.lineTo(maskLeft, maskBottom + sideWidth);
        lowerPath.lineTo(maskRight + sideWidth, maskBottom + sideWidth);
        lowerPath.lineTo(maskRight + sideWidth, maskTop);
        lowerPath.lineTo(maskRight, maskTop);
        lowerPath.lineTo(maskRight, maskBottom);
        lowerPath.close();
    }
}
