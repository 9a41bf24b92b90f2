/*
 * Overlays diagonal color shapes after the base content is drawn, all as filled paths in the class
 * paint. A bandColor band widens along the top-left to bottom-right diagonal, then splits into two
 * bands that sweep off toward the bottom-left and top-right corners. A fillBandColor band repeats
 * this one phase later. From revealStartFrame a wedgeColor hexagon widens until it covers the
 * canvas, and from fillStartFrame black triangles grow in from the two off-diagonal corners until
 * a full black rectangle is drawn. Every phase is chosen from frameIndex alone.
 */
package com.android.anima.scene.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;
import com.android.anima.utils.BitmapEffects;

//斜向色带依次划过画面，最后用黑色从两角盖满画面
public class SlantWipeDecorate extends AniDecorateAdapter {
    public static int maxFrames = 63;

    /**
     * Band width as a fraction of the canvas width or height: 28 / 100 = 0.28.
     */
    private float slantRatio = (float) 28 / 100;

    private int firstPhaseFrames;
    private int secondPhaseFrames;
    private int thirdPhaseFrames;
    private int revealStartFrame;
    private int fillStartFrame;

    private float fillFrames;

    private int wedgeColor;
    private int bandColor;
    private int fillBandColor;

    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator easeInterpolator;
    private Paint paint;

    public SlantWipeDecorate(AnimationStep animationStep, ShotImage shotImage) {
        super(animationStep);

        firstPhaseFrames = (int) (12 * shotImage.getTimeRadio());
        secondPhaseFrames = (int) (24 * shotImage.getTimeRadio());
        thirdPhaseFrames = (int) (12 * shotImage.getTimeRadio());
        revealStartFrame = (int) (30 * shotImage.getTimeRadio());
        // These two values are fixed frame counts, not scaled by the time ratio. The fill runs
        // from frame 49; frame 61 gives 13 / 13.2 and frame 62 is the first to exceed 1.
        fillStartFrame = 49;
        fillFrames = 13.2f;

        wedgeColor = BitmapEffects.withAlpha(Color.parseColor("#8957a1"), 255 * 0.8f);
        bandColor = BitmapEffects.withAlpha(Color.parseColor("#f39700"), 255 * 0.9f);
        fillBandColor = BitmapEffects.withAlpha(Color.parseColor("#7ecef4"), 255 * 0.9f);
        linearInterpolator = new LinearInterpolator();
        easeInterpolator = new AccelerateDecelerateInterpolator();
        new AccelerateInterpolator();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 画出两条斜向的色带，分别位于左下和右上
     */
    private void drawSlantBands(Canvas canvas, float percent, int color){
        // The lower-left band's edge points slide down the left side and left along the bottom as
        // percent grows. At percent 0 the two bands together form exactly the hexagon
        // drawCornerWedge draws at slantRatio, so the handoff from the wedge phase has no jump. At
        // percent 1 both bands collapse beyond their corners.
        Path leftTriangle = new Path();
        leftTriangle.moveTo(0,canvasHeight*percent);
        leftTriangle.lineTo(0,canvasHeight*(slantRatio+percent));
        leftTriangle.lineTo(canvasWidth*(1-percent-slantRatio),canvasHeight);
        leftTriangle.lineTo(canvasWidth*(1-percent),canvasHeight);
        leftTriangle.close();

        Path righTriangle = new Path();
        righTriangle.moveTo(canvasWidth*percent,0);
        righTriangle.lineTo(canvasWidth*(percent+slantRatio),0);
        righTriangle.lineTo(canvasWidth,canvasHeight*(1-percent-slantRatio));
        righTriangle.lineTo(canvasWidth,canvasHeight*(1-percent));
        righTriangle.close();

        paint.setColor(color);
        canvas.drawPath(leftTriangle,paint);
        canvas.drawPath(righTriangle,paint);
    }

    /**
     * Draws a hexagon along the top-left to bottom-right diagonal whose half-width is percent of
     * each side. Percent 0 gives an empty shape and percent 1 gives the whole canvas.
     */
    private void drawCornerWedge(Canvas canvas, float percent, int color){
        Path cornerTriangle = new Path();
        cornerTriangle.moveTo(0,0);
        cornerTriangle.lineTo(canvasWidth*percent,0);
        cornerTriangle.lineTo(canvasWidth,canvasHeight*(1-percent));
        cornerTriangle.lineTo(canvasWidth,canvasHeight);
        cornerTriangle.lineTo(canvasWidth*(1-percent),canvasHeight);
        cornerTriangle.lineTo(0,canvasHeight*percent);
        cornerTriangle.close();

        paint.setColor(color);
        canvas.drawPath(cornerTriangle,paint);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int i) {

    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        // With time ratio 1, the bandColor wedge runs on frames 0-11 and its split bands on frames
        // 12-35.
        if(frameIndex<firstPhaseFrames){
            // The +1 makes the last frame of the phase reach exactly 1; for example, frame 11
            // gives 12/12.
            float percent = easeInterpolator.getInterpolation((float)(frameIndex+1)/firstPhaseFrames);
            drawCornerWedge(canvas,percent*slantRatio,bandColor);
        }else if(frameIndex<(firstPhaseFrames+secondPhaseFrames)){
            float percent = linearInterpolator.getInterpolation((float)(frameIndex+1-firstPhaseFrames)/secondPhaseFrames);
            drawSlantBands(canvas,percent,bandColor);
        }

        //画浅蓝色的wedge
        if(frameIndex<(firstPhaseFrames+thirdPhaseFrames) && frameIndex>=firstPhaseFrames){
            float percent = easeInterpolator.getInterpolation((float)(frameIndex+1-firstPhaseFrames)/thirdPhaseFrames);
            drawCornerWedge(canvas,percent*slantRatio,fillBandColor);
        }else if(frameIndex<(firstPhaseFrames+thirdPhaseFrames+secondPhaseFrames) && frameIndex>=(firstPhaseFrames+thirdPhaseFrames)){
            float percent = linearInterpolator.getInterpolation((float)(frameIndex+1-firstPhaseFrames-thirdPhaseFrames)/secondPhaseFrames);
            drawSlantBands(canvas,percent,fillBandColor);
        }

        if(frameIndex>=revealStartFrame){
            // This phase borrows secondPhaseFrames as its length and is clamped. At ratio 1 the
            // wedgeColor cover is complete from frame 53, since (53 + 1 - 30) / 24 = 1, and stays
            // full after that.
            float percent = (float)(frameIndex+1-revealStartFrame)/secondPhaseFrames;
            percent = linearInterpolator.getInterpolation(percent);
            percent = percent>1?1:percent;
            // Draws the same hexagon as drawCornerWedge, reaching the full canvas at percent 1.
            Path leftPath = new Path();
            leftPath.moveTo(0,0);
            leftPath.lineTo(0,canvasHeight*percent);
            leftPath.lineTo(canvasWidth*(1-percent),canvasHeight);
            leftPath.lineTo(canvasWidth,canvasHeight);
            leftPath.lineTo(canvasWidth,canvasHeight*(1-percent));
            leftPath.lineTo(canvasWidth*percent,0);
            leftPath.close();
            this.paint.setColor(wedgeColor);
            canvas.drawPath(leftPath,this.paint);
        }

        //画拉开后的背景
        if(frameIndex>=fillStartFrame){
            float percent = linearInterpolator.getInterpolation((float)(frameIndex+1-fillStartFrame)/fillFrames);
            percent = percent>1?1:percent;
            this.paint.setColor(Color.BLACK);
            // At percent 1 the two triangles would cover the two halves on either side of the
            // diagonal, so a single rectangle is drawn instead.
            if(percent<1){
                Path rightTrangle = new Path();
                rightTrangle.moveTo(canvasWidth,0);
                rightTrangle.lineTo(canvasWidth*(1-percent),0);
                rightTrangle.lineTo(canvasWidth,canvasHeight*percent);
                rightTrangle.close();

                Path leftTrangle = new Path();
                leftTrangle.moveTo(0,canvasHeight);
                leftTrangle.lineTo(0,canvasHeight*(1-percent));
                leftTrangle.lineTo(canvasWidth*percent,canvasHeight);
                leftTrangle.close();

                canvas.drawPath(rightTrangle,this.paint);
                canvas.drawPath(leftTrangle,this.paint);
            }else{
                canvas.drawRect(0,0,canvasWidth,canvasHeight,this.paint);
            }
        }
    }
}
