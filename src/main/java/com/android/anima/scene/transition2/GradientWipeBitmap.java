/*
 * Plays a transition from one bitmap to the next in four phases, counted from the end of the
 * appear frames. The current picture is first shown still. For five frames it is then nudged on
 * black by alphaSteps while dark gradient bands sit at its edges. Over 54 frames it scrolls six
 * screen lengths, going from repeated copies of the current picture to the next one. After that
 * the next picture is shown still. updateCanvasSize prepares the crops, the offscreen rectangle
 * and the edge gradients that draw relies on, for the direction passed in.
 */
package com.android.anima.scene.transition2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.android.anima.base.BitmapAniDrawable;
import com.android.anima.utils.AreaUtils;
import com.android.anima.utils.CubicBezierInterpolator;

public class GradientWipeBitmap extends BitmapAniDrawable {
    /**
     * fullRect covers the canvas; shiftRect is one screen away on the side the wipe brings content
     * in from, so a translated canvas shows a seamless second copy.
     */
    private RectF fullRect, shiftRect;
    private Rect srcRect, nextRect;
    //左侧和右侧的渐变画笔
    private Paint leftPaint, rightPaint;
    //渐变色的线，上下都颜色值为0的摸式
    private LinearGradient leftGradient, rightGradient;
    //渐变块颜色的宽度，跟随移动的距离来用
    private float gradientWidth;
    //方向：0、1 水平，2、3 垂直
    private int direction = 2;
    //起始阶段每帧的偏移系数
    private float[] alphaSteps = new float[]{.6f, .85f, 1f, .8f, 0};
    //滑动阶段的帧数
    private int wipeFrames;
    /**
     * Assigned anew on each wipe frame in draw; it is not used outside that phase.
     */
    private CubicBezierInterpolator interpolator;

    /**
     * Owned by this drawable: onDestroy recycles it, so callers must not draw it once this step is
     * destroyed.
     */
    private Bitmap nextBitmap;

    public GradientWipeBitmap(Bitmap bitmap, Bitmap nextBitmap, int direction, int assetIndex, int cutInFrameNo, int durationFrames, int zIndex) {
        super(bitmap, assetIndex, cutInFrameNo, durationFrames, zIndex);
        this.nextBitmap = nextBitmap;
        this.direction = direction;
        leftPaint = new Paint();
        rightPaint = new Paint();
        wipeFrames = 54;
        new AccelerateDecelerateInterpolator();
    }

    @Override
    protected void updateCanvasSize(Canvas canvas) {
        super.updateCanvasSize(canvas);
        //按中间取
        srcRect = AreaUtils.getInCenter(bitmap, canvasWidth / canvasHeight);
        nextRect = AreaUtils.getInCenter(nextBitmap, canvasWidth / canvasHeight);
        fullRect = new RectF(0, 0, canvasWidth, canvasHeight);
        // Only directions 0 to 3 set shiftRect and the gradients; any other value leaves them
        // unset.
        switch (direction) {
            case 0:
                shiftRect = new RectF(-canvasWidth, 0, 0, canvasHeight);
                gradientWidth = scaleByWidth(20);
                // Each gradient is a black band gradientWidth wide, centered on one canvas edge
                // and fading to transparent on both sides; with CLAMP the transparent ends extend
                // outward, so drawPaint darkens only that band.
                rightGradient = new LinearGradient(-gradientWidth / 2, 0, gradientWidth / 2, 0,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                leftGradient = new LinearGradient(canvasWidth - gradientWidth / 2, 0, canvasWidth + gradientWidth / 2, 0,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                break;
            case 1:
                shiftRect = new RectF(canvasWidth, 0, canvasWidth * 2, canvasHeight);
                gradientWidth = scaleByWidth(20);
                leftGradient = new LinearGradient(-gradientWidth / 2, 0, gradientWidth / 2, 0,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                rightGradient = new LinearGradient(canvasWidth - gradientWidth / 2, 0, canvasWidth + gradientWidth / 2, 0,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                break;
            case 2:
                // Direction 2 keeps the second copy one screen below, and the wipe translates
                // upward to bring it in; direction 3 mirrors this from above.
                shiftRect = new RectF(0, canvasHeight, canvasWidth, canvasHeight * 2);
                gradientWidth = scaleByHeight(20);
                leftGradient = new LinearGradient(0, -gradientWidth / 2, 0, gradientWidth / 2,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                rightGradient = new LinearGradient(0, canvasHeight - gradientWidth / 2, 0, canvasHeight + gradientWidth / 2,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                break;
            case 3:
                shiftRect = new RectF(0, -canvasHeight, canvasWidth, 0);
                gradientWidth = scaleByHeight(20);
                leftGradient = new LinearGradient(0, canvasHeight - gradientWidth / 2, 0, canvasHeight + gradientWidth / 2,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
                rightGradient = new LinearGradient(0, -gradientWidth / 2, 0, gradientWidth / 2,
                        new int[]{Color.TRANSPARENT, Color.BLACK, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);

                break;
        }

        leftPaint.setShader(leftGradient);
        rightPaint.setShader(rightGradient);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameNo) {
        super.draw(canvas, paint, frameNo);
        if (frameNo < getAppearFrameCount()) {
            //入场阶段直接居中绘制
            canvas.drawBitmap(bitmap, srcRect, new RectF(0, 0, canvasWidth, canvasHeight), paint);
        } else if (frameNo - getAppearFrameCount() < alphaSteps.length) {
            //这里进行正向渐变
            float ractio = alphaSteps[frameNo - getAppearFrameCount()];
            float offset = ractio * gradientWidth * .8f;
            //画一个全黑的色块
            canvas.drawColor(Color.BLACK);

            canvas.save();
            // The nudge goes opposite to the later wipe motion, for example left for direction 0
            // whose wipe moves content right.
            switch (direction) {
                case 0:
                    canvas.translate(-offset, 0);
                    break;
                case 1:
                    canvas.translate(offset, 0);
                    break;
                case 2:
                    canvas.translate(0, offset);
                    break;
                case 3:
                    canvas.translate(0, -offset);
                    break;
            }
            //进行方向移动，上下左右
            canvas.drawBitmap(bitmap, srcRect, new RectF(0, 0, canvasWidth, canvasHeight), paint);

            // The gradients are drawn after the translate, so the dark bands move with the
            // picture's edges.
            canvas.drawPaint(leftPaint);
            canvas.drawPaint(rightPaint);
            canvas.restore();
        } else if (frameNo - getAppearFrameCount() < alphaSteps.length + wipeFrames) {
            interpolator = new CubicBezierInterpolator(.49f, .12f, .47f, 1.21f);
            // The +1 makes the first wipe frame already move and the last one (k = 53) reach an
            // input of exactly 1.
            float ractio = interpolator.getInterpolation((frameNo - getAppearFrameCount() - alphaSteps.length + 1) / (float) wipeFrames);

            float realSize = canvasWidth;
            switch (direction) {
                case 0:
                case 1:
                    realSize = canvasWidth;
                    break;
                case 2:
                case 3:
                    realSize = canvasHeight;
                    break;
            }
            // The total travel is six screen lengths: the whole part counts completed screens and
            // the remainder is the translate within the current one. For example, a ratio of 0.5
            // gives 3 screens and a remainder of 0, which takes the junction branch below.
            float factSize = ractio * (6 * realSize);
            int totalStep = (int) (factSize / realSize);
            float realSize2 = factSize % realSize;

            canvas.save();
            switch (direction) {
                case 0:
                    canvas.translate(realSize2, 0);
                    break;
                case 1:
                    canvas.translate(-realSize2, 0);
                    break;
                case 2:
                    canvas.translate(0, -realSize2);
                    break;
                case 3:
                    canvas.translate(0, realSize2);
                    break;
            }
            //前3屏重复当前图，第4屏衔接下一张图，之后全是下一张图
            if (totalStep < 3) {
                canvas.drawBitmap(bitmap, srcRect, fullRect, paint);
                canvas.drawBitmap(bitmap, srcRect, shiftRect, paint);
            } else if (totalStep == 3) {
                canvas.drawBitmap(bitmap, srcRect, fullRect, paint);
                canvas.drawBitmap(nextBitmap, nextRect, shiftRect, paint);
            } else {
                canvas.drawBitmap(nextBitmap, nextRect, fullRect, paint);
                canvas.drawBitmap(nextBitmap, nextRect, shiftRect, paint);
            }
            canvas.drawPaint(leftPaint);
            canvas.drawPaint(rightPaint);
            canvas.restore();
        } else {
            // After 5 + 54 frames past the appear phase, the next picture is held centered.
            canvas.drawBitmap(nextBitmap, nextRect, new RectF(0, 0, canvasWidth, canvasHeight), paint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared inside the check and again after it, so a second onDestroy does
        // nothing.
        if (null != nextBitmap && !nextBitmap.isRecycled()) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        this.nextBitmap = null;
    }
}
