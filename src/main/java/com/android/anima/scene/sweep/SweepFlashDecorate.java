/*
 * Composites three steps into a split-screen transition over the host layer. From frame 216, a
 * near-vertical line and a near-horizontal line divide the canvas into regions, each drawing one
 * step in colour or desaturated. Between frames 250 and 395, the line ends drop, wobble, sweep,
 * shrink and finally push past the right and bottom edges. From frame 346, secondDrawable is drawn
 * with rising alpha in the region right of the near-vertical line, and from 396 it is drawn alone.
 * afterDraw computes the four line end points for the frame, and drawSplit does all the
 * compositing.
 */
package com.android.anima.scene.sweep;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class SweepFlashDecorate extends AniDecorateAdapter {
    private Paint strokePaint;
    private float slantDegrees = 6;
    private LinearInterpolator lineInterpolator;
    private PathEraser firstClip, secondClip;
    private AnimationStep firstDrawable;
    private AnimationStep thirdDrawable;
    private AnimationStep secondDrawable;
    private float bottomY;
    private float midY;
    private float lowY;
    private float narrowX;
    private float wideStartX;
    private float midStartX;
    private float wideEndX;
    private float smallInset;
    private float largeInset;
    private float halfY;

    public SweepFlashDecorate(AnimationStep drawable, AnimationStep A,
                              AnimationStep C, AnimationStep B){
        super(drawable);
        // The constructor's second, third and fourth arguments map to firstDrawable, thirdDrawable
        // and secondDrawable in that order, so B is the step drawn alone at the end.
        firstDrawable = A;
        thirdDrawable = C;
        secondDrawable = B;

        firstClip = new PathEraser();
        secondClip = new PathEraser();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);

        // The y windows are: centre split 216-249, drop 250-264, swing 265-309, sweep 310-325,
        // shrink 326-369 and expand 370-395. The x ends move in their own windows: 265-309,
        // 310-374 and 375-395.
        fadeStartFrame = 216;
        slideStartFrame = 250;
        finalFrame = 396;

        rotateStartFrame = 265;
        sweepStartFrame = 310;
        shrinkStartFrame = 326;
        expandStartFrame = 370;
        splitStartFrame = 375;
        splitEndFrame = 396;

        grayStartFrame = 346;
        grayEndFrame = 373;

        new AccelerateDecelerateInterpolator();
        lineInterpolator = new LinearInterpolator();
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int position) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int position) {
        // Only firstDrawable is checked. onDestroy clears all three steps together, so this one
        // check covers them after destruction.
        if(firstDrawable == null){
            return;
        }
        if(position < fadeStartFrame){
            return;
        }
        if(position >= fadeStartFrame && position < slideStartFrame){
            float xA, xC;
            float yA, yB;
            // Both lines pass through the centre: a vertical one at half width and a horizontal
            // one at half height.
            xC = xA = canvasWidth / 2f;
            yA = yB = canvasHeight / 2f;
            drawSplit(canvas, mPaint, position, xC, xA, yA, yB);
        }
        else if(position >= slideStartFrame && position < finalFrame){
            float xA, xC;
            float yA = canvasHeight / 2f, yB = canvasHeight / 2f;
            xC = xA = canvasWidth / 2f;
            /* [0,1] */
            float delta;
            float deltaB, deltaA;

            if(position < rotateStartFrame){
                // Each window uses (position - start + 1) / length, so its first frame already
                // moves and its last reaches 1. At 250 the input is 1/15 and at 264 it is 1,
                // leaving the right end at height - smallInset and the left end at height -
                // largeInset.
                delta = lineInterpolator.getInterpolation((float)(position - slideStartFrame + 1) / (rotateStartFrame - slideStartFrame));
                yB = canvasHeight / 2f + (canvasHeight / 2f - smallInset) * delta;
                yA = canvasHeight / 2f + (canvasHeight / 2f - largeInset) * delta;
            }
            else if(position >= rotateStartFrame && position < sweepStartFrame){
                delta = lineInterpolator.getInterpolation((float)(position - rotateStartFrame + 1) / (sweepStartFrame - rotateStartFrame));
                // deltaB rises linearly to smallInset at the midpoint, then falls back to 0. The
                // right end therefore dips to the bottom edge while the left end rises by the same
                // amount, and both return.
                if(delta <= 0.5){
                    deltaB = smallInset * 2 * delta;
                }
                else{
                    deltaB = smallInset * (1 - delta) * 2;
                }
                yB = canvasHeight - smallInset + deltaB;
                yA = canvasHeight - largeInset - deltaB;
            }
            else if(position >= sweepStartFrame && position < shrinkStartFrame){
                /* 收缩A区域 */
                delta = lineInterpolator.getInterpolation((float)(position - sweepStartFrame + 1) / (shrinkStartFrame - sweepStartFrame));
                float startB = canvasHeight - smallInset;
                // Both ends move up to midY and lowY, the values the next window starts from.
                yB = startB - (startB - midY) * delta;
                float startA = canvasHeight - largeInset;
                yA = startA - (startA - lowY) * delta;
            }
            else if(position >= shrinkStartFrame && position < expandStartFrame){
                delta = lineInterpolator.getInterpolation((float)(position - shrinkStartFrame + 1) / (expandStartFrame - shrinkStartFrame));
                yB = midY + (halfY - midY) * delta;
                yA = lowY + (bottomY - lowY) * delta;
            }
            else if(position >= expandStartFrame && position < splitEndFrame){
                /* 分裂上下区域 */
                delta = lineInterpolator.getInterpolation((float)(position - expandStartFrame + 1) / (splitEndFrame - expandStartFrame));
                // Both ends move down by the same amount, height - halfY over 26 frames. The right
                // end reaches the bottom edge on frame 395, and the left end keeps its offset from
                // it.
                deltaB = (canvasHeight - halfY) * delta;
                yB = halfY + deltaB;
                yA = bottomY + deltaB;
            }
            // The x ends are chosen independently of the y windows above. Before frame 265 both
            // stay at half width.
            if(position >= rotateStartFrame && position < sweepStartFrame){
                delta = lineInterpolator.getInterpolation((float)(position - rotateStartFrame + 1) / (sweepStartFrame - rotateStartFrame));
                xA = canvasWidth / 2f + (wideStartX - canvasWidth / 2f) * delta;
                xC = canvasWidth / 2f + (narrowX - canvasWidth / 2f) * delta;
            }
            else if(position >= sweepStartFrame && position < splitStartFrame){
                delta = lineInterpolator.getInterpolation((float)(position - sweepStartFrame + 1) / (splitStartFrame - sweepStartFrame));
                xA = wideStartX + (midStartX - wideStartX) * delta;
                xC = narrowX + (wideEndX - narrowX) * delta;
            }
            else if(position >= splitStartFrame && position < splitEndFrame){
                /* 分裂左右区域 */
                delta = lineInterpolator.getInterpolation((float)(position - splitStartFrame + 1) / (splitEndFrame - splitStartFrame));
                // Both ends shift right by width - midStartX over 21 frames, so the top end
                // reaches the right edge on frame 395.
                deltaA = (canvasWidth - midStartX) * delta;
                xA = midStartX + deltaA;
                xC = wideEndX + deltaA;
            }
            drawSplit(canvas, mPaint, position, xA, xC, yA, yB);
        }
        else if(position >= finalFrame){
            //最终视频画面
            secondDrawable.drawAdapter(canvas, mPaint, position);
        }
    }

    //绘制被裁剪的画面
    private void drawSplit(Canvas canvas, Paint mPaint, int position,
                           float sx, float ex, float lyA, float lyB){
        // pathA covers the region left of the line from (sx, 0) to (ex, height). pathC covers the
        // region above the line from (0, lyA) to (width, lyB).
        Path pathA = new Path();
        pathA.moveTo(0, 0);
        pathA.lineTo(0, canvasHeight);
        pathA.lineTo(ex, canvasHeight);
        pathA.lineTo(sx, 0);
        pathA.close();

        Path pathC = new Path();
        pathC.moveTo(0, 0);
        pathC.lineTo(0, lyA);
        pathC.lineTo(canvasWidth, lyB);
        pathC.lineTo(canvasWidth, 0);
        pathC.close();
        {
            // First layer: firstDrawable in colour, then its desaturated copy inside a firstClip
            // pass limited by pathA.
            firstDrawable.drawAdapter(canvas, mPaint, position);
            firstClip.beginErase(canvas);
            drawDesaturatedA(canvas, mPaint, position);
            firstClip.addErasePath(pathA);
            firstClip.endErase(canvas);

            // From frame 346, secondDrawable is drawn through firstClip with pos3, the region
            // right of the same line. Its paint alpha ramps as 255 * (position - 345) / 27, giving
            // 132 at frame 359, and is reset to 255 only while that ramp is active.
            if(position >= grayStartFrame){
                Path pos3 = new Path();
                pos3.moveTo(canvasWidth, 0);
                pos3.lineTo(canvasWidth, canvasHeight);
                pos3.lineTo(ex, canvasHeight);
                pos3.lineTo(sx, 0);
                pos3.close();

                firstClip.beginErase(canvas);
                if(position < grayEndFrame){
                    float delta = lineInterpolator.getInterpolation((float)(position - grayStartFrame + 1) / (grayEndFrame - grayStartFrame));
                    mPaint.setAlpha((int)(255 * delta));
                }
                secondDrawable.drawAdapter(canvas, mPaint, position);
                if(position < grayEndFrame){
                    mPaint.setAlpha(255);
                }
                firstClip.addErasePath(pos3);
                firstClip.endErase(canvas);
            }
        }
        {
            // secondClip encloses the third layer and is closed with pathC. A firstClip pass
            // nested inside it adds the desaturated copy of thirdDrawable limited by pathA, with
            // its begin and end both inside the outer pair.
            secondClip.beginErase(canvas);
            thirdDrawable.drawAdapter(canvas, mPaint, position);
            firstClip.beginErase(canvas);
            drawDesaturatedC(canvas, mPaint, position);
            firstClip.addErasePath(pathA);
            firstClip.endErase(canvas);

            secondClip.addErasePath(pathC);
            secondClip.endErase(canvas);
        }

//         线
        canvas.drawLine(0, lyA, canvasWidth, lyB, strokePaint);
        // The lines are drawn after every clip pass has closed, so they sit on top of all layers.
        canvas.drawLine(sx, 0, ex, canvasHeight, strokePaint);
    }

    /**
     * Draws firstDrawable with saturation 0 through the shared paint, then sets the colour filter
     * to null, dropping any filter the paint had. drawDesaturatedC does the same for
     * thirdDrawable.
     */
    private void drawDesaturatedA(Canvas canvas, Paint mPaint, int position) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(filter);
        firstDrawable.drawAdapter(canvas, mPaint, position);
        mPaint.setColorFilter(null);
    }

    private void drawDesaturatedC(Canvas canvas, Paint mPaint, int position) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(filter);
        thirdDrawable.drawAdapter(canvas, mPaint, position);
        mPaint.setColorFilter(null);
    }

    private int fadeStartFrame;
    private int slideStartFrame;
    private int finalFrame;
    private int sweepStartFrame, rotateStartFrame;
    private int shrinkStartFrame, expandStartFrame;
    private int splitStartFrame, splitEndFrame;
    private int grayStartFrame, grayEndFrame;

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        strokePaint.setStrokeWidth(getMinSideWidth(3));
        Math.tan(Math.toRadians(slantDegrees));

        float curveRadius = canvasWidth >= canvasHeight ? canvasWidth : canvasHeight;
        new RectF(
                canvasWidth / 2f - curveRadius,
                canvasHeight / 2f - curveRadius,
                canvasWidth / 2f + curveRadius,
                canvasHeight / 2f + curveRadius);

        // Insets and targets are converted by getRealHeight and getRealWidth here, where the
        // canvas is available. midY and bottomY use the same input, 80.
        smallInset = getRealHeight(14);
        largeInset = getRealHeight(80);

        lowY = getRealHeight(50);
        midY = getRealHeight(80);
        bottomY = getRealHeight(80);
        halfY = getRealHeight(40);

        wideStartX = getRealWidth(80);
        narrowX = getRealWidth(18);

        midStartX = getRealWidth(40);
        wideEndX = getRealWidth(70);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys each wrapped step and nulls it, so a repeated onDestroy skips them.
        if(firstDrawable != null){
            firstDrawable.onDestroy();
            firstDrawable = null;
        }
        if(secondDrawable != null){
            secondDrawable.onDestroy();
            secondDrawable = null;
        }
        if(thirdDrawable != null){
            thirdDrawable.onDestroy();
            thirdDrawable = null;
        }
    }
}
