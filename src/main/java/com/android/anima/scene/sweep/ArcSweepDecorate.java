/*
 * Draws a timed transition using a second step, firstDrawable, on top of the host layer. From
 * frame 104 that step is shown in colour. A desaturated copy is then layered over it, bounded by a
 * slanted line that rises to the centre, swings through an arc and settles as a vertical split.
 * From frame 216, a shallow line sweeps down and bounds everything drawn through secondClip. Frame
 * windows are set in the constructor and geometry in initOnce, and afterDraw picks the phase from
 * position.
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
import com.android.anima.utils.CubicBezierInterpolator;

public class ArcSweepDecorate extends AniDecorateAdapter{
    private Paint strokePaint,thinStrokePaint;
    private RectF arcBounds;
    private float slantOffset;
    private float shallowSlantOffset;
    private float slantDegrees = 6f;
    private AccelerateDecelerateInterpolator easeInterpolator;
    private PathEraser firstClip, secondClip;
    private AnimationStep firstDrawable;

    public ArcSweepDecorate(AnimationStep drawable, AnimationStep animationStep) {
        super(drawable);
        this.firstDrawable = animationStep;

        firstClip = new PathEraser();
        secondClip = new PathEraser();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);

        thinStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thinStrokePaint.setStyle(Paint.Style.STROKE);
        thinStrokePaint.setColor(Color.WHITE);
        // Frame windows: colour 104-155, rising slant 156-200, arc 201-229, vertical split
        // 230-269, with the downward sweep overlapping from 216 to 269.
        startFrame = 104;
        fadeEndFrame = 156;

        arcStartFrame = 201;
        arcEndFrame = 230;
        wipeEndFrame = 270;

        slantStartFrame = 216;

        easeInterpolator = new AccelerateDecelerateInterpolator();
        new LinearInterpolator();
    }

    /**
     * Draws firstDrawable with saturation 0 through the shared paint, then sets the colour filter
     * to null, which clears any filter the paint carried before.
     */
    private void drawDesaturated(Canvas canvas, Paint mPaint, int position) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        mPaint.setColorFilter(filter);
        firstDrawable.draw(canvas, mPaint, position);
        mPaint.setColorFilter(null);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint mPaint, int position) {
    }

    @Override
    public void afterDraw(Canvas canvas, Paint mPaint, int position) {
        if(firstDrawable == null){
            return;
        }
        // secondClip is opened before any drawing so it encloses the whole frame, and it is closed
        // after pathCD at the end. Because slantStartFrame is above startFrame, the early return
        // below never leaves it open.
        if((position >= slantStartFrame) && position < wipeEndFrame){
            secondClip.beginErase(canvas);//对斜线区域进行裁剪
        }
        if(position < startFrame){
            return;
        }
        if (position >= startFrame && position < fadeEndFrame) {
            firstDrawable.draw(canvas, mPaint, position); //素材画面
        }
        else if(position >= fadeEndFrame && position < arcStartFrame){
            firstDrawable.draw(canvas, mPaint, position);
            // The +1 makes the line move on the first frame: at 156 the input is 1/45, and at 200
            // it reaches 1. That puts the line's ends at half height minus and plus slantOffset /
            // 2, a 6 degree slant through the centre.
            float delta = easeInterpolator.getInterpolation((float)(position - fadeEndFrame + 1) / (arcStartFrame - fadeEndFrame));
            float lineAY = canvasHeight - ((canvasHeight / 2f) + (slantOffset / 2f) ) * delta; //计算向上移动的距离
            float lineBY = lineAY + slantOffset;

            firstClip.beginErase(canvas);
            drawDesaturated(canvas, mPaint, position);
            Path leftPath = new Path();
            leftPath.moveTo(0, 0);
            leftPath.lineTo(0, lineBY);
            leftPath.lineTo(canvasWidth, lineAY);
            leftPath.lineTo(canvasWidth, 0);
            leftPath.close();
            firstClip.addErasePath(leftPath);
            firstClip.endErase(canvas);
             //绘制素材的分割线
            canvas.drawLine(0, lineBY, canvasWidth, lineAY, strokePaint);
        }
        else if(position >= arcStartFrame && position < arcEndFrame){
            firstDrawable.draw(canvas, mPaint, position); //素材
            CubicBezierInterpolator interpolator = new CubicBezierInterpolator(0.57f, 0.08f, 0.69f, 0.47f);
            float delta = interpolator.getInterpolation((float)(position - arcStartFrame + 1) / (arcEndFrame - arcStartFrame));
            // arcAngle runs from 174 to 270 degrees. At 174 the rotated stroke matches the 6
            // degree slant the previous phase ended on, and at 270 it is vertical, matching the
            // next phase's split line.
            float arcAngle = 180 - slantDegrees + (slantDegrees + 90f) * delta;
            Path standardPath = new Path();
            // The half-disc path starts at the centre, joins the arc start and sweeps 180 degrees.
            standardPath.moveTo(canvasWidth / 2f, canvasHeight / 2f);
            standardPath.arcTo(arcBounds, arcAngle, 180);
            firstClip.beginErase(canvas);
            drawDesaturated(canvas, mPaint, position);
            firstClip.addErasePath(standardPath);
            firstClip.endErase(canvas);

            canvas.save();
            canvas.rotate(arcAngle, canvasWidth / 2f, canvasHeight / 2f);
            // The line spans from -height to width + height, so it still crosses the whole canvas
            // after rotating about the centre.
            canvas.drawLine(0-canvasHeight, canvasHeight / 2f, canvasWidth+canvasHeight, canvasHeight / 2f, strokePaint);
            canvas.restore();
        }
        else if(position < wipeEndFrame){
            //素材画面
            firstDrawable.draw(canvas, mPaint, position);
            firstClip.beginErase(canvas);
            drawDesaturated(canvas, mPaint, position);
            firstClip.addEraseRect(new RectF(canvasWidth / 2.0f, 0, canvasWidth, canvasHeight));
            firstClip.endErase(canvas);

            canvas.drawLine(canvasWidth / 2f, 0, canvasWidth / 2f, canvasHeight, strokePaint);
        }
        //绘制擦除的线条
        if(position >= slantStartFrame && position < wipeEndFrame){
            // Over 54 frames the left end moves from near the top to height + shallowSlantOffset.
            // The right end stays shallowSlantOffset higher and reaches height on frame 269.
            float delta = easeInterpolator.getInterpolation((float)(position - slantStartFrame + 1) / (wipeEndFrame - slantStartFrame));
            float udOffset = canvasHeight + shallowSlantOffset;
            float lineDCY = delta * udOffset; //计算向下移动的距离
            float lineCY = lineDCY - shallowSlantOffset;

            Path pathCD = new Path();
            pathCD.moveTo(0, lineDCY);
            pathCD.lineTo(canvasWidth, lineCY);
            // The top-right corner is added only once the right end is below the top edge. Before
            // that, the region is the triangle through the top-left corner.
            if(lineCY > 0){
                pathCD.lineTo(canvasWidth, 0);
            }
            pathCD.lineTo(0, 0);
            pathCD.close();
            secondClip.addErasePath(pathCD);  //裁剪出待显示的图片
            secondClip.endErase(canvas);
            canvas.drawLine(0, lineDCY, canvasWidth, lineCY, thinStrokePaint);
        }

    }

    private int startFrame;
    private int fadeEndFrame;
    private int slantStartFrame, arcStartFrame, arcEndFrame;
    private int wipeEndFrame;

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        strokePaint.setStrokeWidth(getMinSideWidth(3));
        thinStrokePaint.setStrokeWidth(getMinSideWidth(2));
        // These are the vertical drops of 6 and 9 degree lines across the canvas width: about 114
        // and 171 for a width of 1080.
        slantOffset = (float) (canvasWidth * Math.tan(Math.toRadians(slantDegrees)));
        shallowSlantOffset = (float) (canvasWidth * Math.tan(Math.toRadians(9)));

        // A radius equal to the longer side exceeds the half-diagonal, so the half-disc built on
        // arcBounds reaches past all four corners at any angle.
        float curveRadius = canvasWidth >= canvasHeight ? canvasWidth : canvasHeight;
        arcBounds = new RectF(
                canvasWidth / 2f - curveRadius,
                canvasHeight / 2f - curveRadius,
                canvasWidth / 2f + curveRadius,
                canvasHeight / 2f + curveRadius);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the wrapped step and clears the reference, after which afterDraw returns at
        // once.
        if(firstDrawable != null){
            firstDrawable.onDestroy();
            firstDrawable = null;
        }
    }
}
