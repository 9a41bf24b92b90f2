/*
 * Draws four concentric yellow ring arcs around the canvas centre that sweep open and thicken
 * until together they reach the canvas corners. beforeDraw opens a mask layer with arcPaint, and
 * afterDraw closes it. From startFrame on, afterDraw first adds the same four arcs as mask paths;
 * these trail the visible arcs by three frames, and their strokes widen from 10% to full over
 * fadeFrames. afterDraw then opens an erase layer, strokes the visible arcs directly, registers
 * the trailing arcs again as erase paths and closes that layer. Both methods do nothing once
 * frameIndex reaches the appear frame count, and ring sizes rely on initOnce having run.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.base.PathMaskLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;

import java.util.List;

public class ArcSpinDecorate extends AniDecorateAdapter {

    /**
     * Starting stroke width of every arc, kept for the first strokeFrames frames before the arcs
     * thicken toward their ring widths.
     */
    private float strokeWidth;
    /**
     * Ring thickness and centre-line radius pairs set in initOnce; each radius sits half a width
     * past the rings inside it, so a stroke of full width fills its ring exactly.
     */
    private float firstArcWidth;
    private float firstRadius;
    private float secondArcWidth;
    private float secondRadius;
    private float thirdArcWidth;
    private float thirdRadius;
    private float fourthArcWidth;
    private float fourthRadius;

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint shadowPaint;

    /**
     * Frame counts scaled by the shot's time ratio and truncated by the int cast; with a ratio of
     * 1 they are 26, 7, 12 and 14 (14.3999 truncates to 14).
     */
    private int sweepFrames;
    private int strokeFrames;
    private int startFrame;
    private int fadeFrames;

    private LinearInterpolator linearInterpolator;
    private AccelerateDecelerateInterpolator interpolator;
    private AccelerateInterpolator accelInterpolator;
    /**
     * pathHelper serves the mask pass opened in beforeDraw, and shapeHelper serves the erase pass
     * opened and closed inside afterDraw.
     */
    private PathEraser shapeHelper;
    private PathMaskLayer pathHelper;

    public ArcSpinDecorate(AnimationStep feature, ShotImage image) {
        super(feature);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.YELLOW);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.TRANSPARENT);
        linearInterpolator = new LinearInterpolator();
        interpolator = new AccelerateDecelerateInterpolator();
        accelInterpolator = new AccelerateInterpolator();
        pathHelper = new PathMaskLayer();
        sweepFrames = (int) (image.getTimeRadio()*26.4f);
        strokeFrames = (int) (image.getTimeRadio()*7.2f);
        startFrame = (int) (image.getTimeRadio()*12.0);
        fadeFrames = (int) (image.getTimeRadio()*14.399999999999999);
        shapeHelper = new PathEraser();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        // The sweep grows as the square of progress through the accelerate interpolator: with
        // sweepFrames 26, frame 0 gives (1/26)^2*360 ≈ 0.53 degrees and frame 25 gives 360; later
        // frames keep 360.
        float sweepAngle = 360f;

        if(frameIndex<sweepFrames){
            sweepAngle = accelInterpolator.getInterpolation((float) (frameIndex+1) / sweepFrames)*360f;
        }
        float strokeRadio = 0f;
        float fRadio = 0f;
        float sRadio = 0f;
        float tRadio = 0f;
        float forthRadio = 0f;
        // All four arcs stay at strokeWidth until strokeFrames, and only then start widening
        // toward their own ring widths.
        if(frameIndex<strokeFrames){
            fRadio = strokeWidth;
            sRadio = strokeWidth;
            tRadio = strokeWidth;
            forthRadio = strokeWidth;
        }else{
            // Progress runs from 1/(appear-strokeFrames) at frame strokeFrames to 1 on the last
            // appear frame; the divisor is positive because this branch needs strokeFrames <=
            // frameIndex < appear count. With strokeWidth 4 and firstArcWidth 250, a squared
            // progress of 0.25 gives 4+246*0.25 = 65.5.
            strokeRadio = accelInterpolator.getInterpolation((float) (frameIndex-strokeFrames+1) / (aniDrawable.getAppearFrameCount()-strokeFrames));
            fRadio = strokeWidth + (firstArcWidth - strokeWidth) * strokeRadio;
            sRadio = strokeWidth + (secondArcWidth - strokeWidth) * strokeRadio;
            tRadio = strokeWidth + (thirdArcWidth - strokeWidth) * strokeRadio;
            forthRadio = strokeWidth + (fourthArcWidth - strokeWidth) * strokeRadio;
        }

        if(frameIndex>=startFrame){
            float maskSweepAngle = 360f;
            // The mask sweep uses frameIndex-2 in place of frameIndex+1, so it lags the visible
            // sweep by three frames and reaches 360 at frame sweepFrames+2.
            if(frameIndex<3+sweepFrames){
                maskSweepAngle = accelInterpolator.getInterpolation((float) (frameIndex-3+1) / sweepFrames)*360f;
            }
            Path path1 = new Path();
            // Start angles of -90, 0, 90 and 0 degrees match the visible arcs drawn below, so each
            // mask arc lies over its own ring.
            path1.addArc(createBounds(firstRadius),-90f,maskSweepAngle);
            pathHelper.addMaskPath(path1);

            Path path2 = new Path();
            path2.addArc(createBounds(secondRadius),0f,maskSweepAngle);
            pathHelper.addMaskPath(path2);

            Path path3 = new Path();
            path3.addArc(createBounds(thirdRadius),90f,maskSweepAngle);
            pathHelper.addMaskPath(path3);

            Path path4 = new Path();
            path4.addArc(createBounds(fourthRadius),0f,maskSweepAngle);
            pathHelper.addMaskPath(path4);

            // The renderer is an anonymous class, so the per-frame widths, which are reassigned
            // above, are copied into final locals before it captures them.
            final float finalFa = fRadio;
            final float finalFb = sRadio;
            final float finalFc = tRadio;
            final float finalFd = forthRadio;
            pathHelper.setRenderer(new PathMaskLayer.PathRenderer() {
                @Override
                public void drawPaths(Canvas canvas, Paint paint, List<Path> paths) {

                    // The width factor grows linearly from startFrame, is clamped at 1 and then
                    // mapped into 0.1..1; with fadeFrames 14, the first frame gives 0.1+0.9/14 ≈
                    // 0.164.
                    float radio =  linearInterpolator.getInterpolation((float) (frameIndex-startFrame+1) / fadeFrames);
                    radio = radio>1?1:radio;
                    radio = 0.1f + radio*(1-0.1f);
                    // Widths are chosen by position, so this relies on the paths arriving in the
                    // order they were added: first, second, third, then fourth ring.
                    for (int index=0;index<paths.size();index++){
                        if(index==0){
                            arcPaint.setStrokeWidth(finalFa * radio);
                            canvas.drawPath(paths.get(index),arcPaint);
                        }else if(index==1){
                            arcPaint.setStrokeWidth(finalFb * radio);
                            canvas.drawPath(paths.get(index),arcPaint);
                        }else if(index==2){
                            arcPaint.setStrokeWidth(finalFc * radio);
                            canvas.drawPath(paths.get(index),arcPaint);
                        }else if(index==3){
                            arcPaint.setStrokeWidth(finalFd * radio);
                            canvas.drawPath(paths.get(index),arcPaint);
                        }
                    }

                }
            });

        }
        // This runs on every appear frame, including those before startFrame, when no mask paths
        // were added this frame.
        pathHelper.endMask(canvas,paint);

        // The visible arcs are stroked inside the erase pass at the full per-frame widths, before
        // the same rings are registered as erase paths.
        shapeHelper.beginErase(canvas);
        arcPaint.setStrokeWidth(fRadio);
        Path path1 = new Path();
        path1.addArc(createBounds(firstRadius),-90f,sweepAngle);
        canvas.drawPath(path1,arcPaint);

        arcPaint.setStrokeWidth(sRadio);
        Path path2 = new Path();
        path2.addArc(createBounds(secondRadius),0f,sweepAngle);
        canvas.drawPath(path2,arcPaint);

        arcPaint.setStrokeWidth(tRadio);
        Path path3 = new Path();
        path3.addArc(createBounds(thirdRadius),90f,sweepAngle);
        canvas.drawPath(path3,arcPaint);

        arcPaint.setStrokeWidth(forthRadio);
        Path path4 = new Path();
        path4.addArc(createBounds(fourthRadius),0f,sweepAngle);
        canvas.drawPath(path4,arcPaint);
        // This uses the same lagging sweep and fade as the mask pass, but the renderer strokes
        // with the paint it is handed, which it first sets to a round-capped stroke.
        if(frameIndex>=startFrame){
            float maskSweepAngle = 360f;
            if(frameIndex<3+sweepFrames){
                maskSweepAngle = accelInterpolator.getInterpolation((float) (frameIndex-3+1) / sweepFrames)*360f;
            }
            Path path1Arc = new Path();
            path1Arc.addArc(createBounds(firstRadius),-90f,maskSweepAngle);
            shapeHelper.addErasePath(path1Arc);

            Path path2Arc = new Path();
            path2Arc.addArc(createBounds(secondRadius),0f,maskSweepAngle);
            shapeHelper.addErasePath(path2Arc);

            Path path3Arc = new Path();
            path3Arc.addArc(createBounds(thirdRadius),90f,maskSweepAngle);
            shapeHelper.addErasePath(path3Arc);

            Path path4Arc = new Path();
            path4Arc.addArc(createBounds(fourthRadius),0f,maskSweepAngle);
            shapeHelper.addErasePath(path4Arc);

            final float finalFa = fRadio;
            final float finalFb = sRadio;
            final float finalFc = tRadio;
            final float finalFd = forthRadio;
            shapeHelper.setRenderer(new PathMaskLayer.PathRenderer() {
                @Override
                public void drawPaths(Canvas canvas, Paint paint, List<Path> paths) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    float radio =  linearInterpolator.getInterpolation((float) (frameIndex-startFrame+1) / fadeFrames);
                    radio = radio>1?1:radio;
                    radio = 0.1f + radio*(1-0.1f);
                    for (int index=0;index<paths.size();index++){
                        if(index==0){
                            paint.setStrokeWidth(finalFa * radio);
                            canvas.drawPath(paths.get(index),paint);
                        }else if(index==1){
                            paint.setStrokeWidth(finalFb * radio);
                            canvas.drawPath(paths.get(index),paint);
                        }else if(index==2){
                            paint.setStrokeWidth(finalFc * radio);
                            canvas.drawPath(paths.get(index),paint);
                        }else if(index==3){
                            paint.setStrokeWidth(finalFd * radio);
                            canvas.drawPath(paths.get(index),paint);
                        }
                    }

                }
            });
        }
        shapeHelper.endErase(canvas);
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        // Opens the mask with arcPaint; afterDraw closes the layer with the frame's paint.
        pathHelper.beginMask(canvas,arcPaint);
    }



    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // For a 1000x1000 canvas, the rings span 0-250, 250-350, 350-450 and 450-707 px, with
        // centre radii 125, 300, 400 and about 578.6. Half the diagonal, about 707.1, lets the
        // fourth ring reach the corners.
        strokeWidth = getRealWidth(4);
        firstArcWidth = canvasWidth*0.25f;
        firstRadius = firstArcWidth/2f;
        secondArcWidth = canvasWidth*0.1f;
        secondRadius = firstArcWidth + secondArcWidth/2f;
        thirdArcWidth = canvasWidth*0.1f;
        thirdRadius = firstArcWidth + secondArcWidth + thirdArcWidth/2f;
        float r = (float) (Math.sqrt(canvasHeight*canvasHeight+canvasWidth*canvasWidth)/2);
        fourthArcWidth = r-firstArcWidth-secondArcWidth-thirdArcWidth;
        fourthRadius = firstArcWidth + secondArcWidth + thirdArcWidth + fourthArcWidth/2f;

    }

    @Override
    public boolean isDrawProxyAdapter(int frameIndex) {
        // Before startFrame this reports false; from then on the superclass decides.
        if(frameIndex<startFrame){
            return false;
        }
        return super.isDrawProxyAdapter(frameIndex);
    }

    /**
     * Returns square bounds of the given radius centred on the canvas, so every arc in this class
     * is part of a circle around the canvas centre.
     */
    private RectF createBounds(float radius){
        float centerX = canvasWidth/2f;
        float centerY = canvasHeight/2f;
        return new RectF(centerX-radius,centerY-radius,centerX+radius,centerY+radius);
    }


}
