/*
 * Grows a heart-shaped mask and a heart outline from the canvas centre, reaching full size on the
 * last appear frame. beforeDraw opens a mask with the frame's paint. afterDraw closes it with the
 * heart scaled about the canvas centre, then opens a second mask with strokePaint and strokes a
 * translucent yellow outline at the same scale. It then switches strokePaint to an opaque fill and
 * closes that mask with the heart again. The heart path is built once in initOnce at a quarter of
 * its final size, and the canvas scale supplies the growth.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathMaskLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

import java.util.List;

public class HeartDecorate extends AniDecorateAdapter {

    private float scaleFactor = 4.0f;

    private float baseWidth;

    private float strokeHeight;
    private float offsetY;

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PathMaskLayer pathHelper;
    private AccelerateInterpolator interpolator;
    private Path heartPath;

    public HeartDecorate(AnimationStep feature) {
        super(feature);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BitmapEffects.withAlpha(Color.YELLOW,153));

        interpolator = new AccelerateInterpolator();

        pathHelper = new PathMaskLayer();
    }
    @Override
    public void afterDraw(Canvas canvas, Paint paint, final int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        final float radio = interpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
        // Scale follows the square of progress up to scaleFactor 4, so the path built at
        // baseWidth/4 ends at baseWidth units. Because the heart is scaled about the canvas
        // centre, its own upward offset grows with it and ends at 4*offsetY.
        final float scale = scaleFactor*radio;
        pathHelper.addMaskPath(heartPath);
        pathHelper.setRenderer(new PathMaskLayer.PathRenderer() {
            @Override
            public void drawPaths(Canvas canvas, Paint paint, List<Path> paths) {
                canvas.save();
                canvas.scale(scale,scale,canvasWidth/2f,canvasHeight/2f);
                canvas.drawPath(paths.get(0),paint);
                canvas.restore();
            }
        });
        pathHelper.endMask(canvas,paint);
        pathHelper.beginMask(canvas,strokePaint);
        canvas.save();
        canvas.scale(scale,scale,canvasWidth/2f,canvasHeight/2f);
        // Style and colour are reset on every frame because the lines below leave strokePaint as
        // an opaque fill. The width is divided by scaleFactor and then multiplied by the canvas
        // scale, so the on-screen stroke is strokeHeight*radio.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeHeight/scaleFactor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(BitmapEffects.withAlpha(Color.YELLOW,153));
        canvas.drawPath(heartPath,strokePaint);
        canvas.restore();
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(Color.YELLOW);

        pathHelper.addMaskPath(heartPath);
        pathHelper.setRenderer(new PathMaskLayer.PathRenderer() {
            @Override
            public void drawPaths(Canvas canvas, Paint paint, List<Path> paths) {
                canvas.save();
                canvas.scale(scale,scale,canvasWidth/2f,canvasHeight/2f);
                canvas.drawPath(paths.get(0),paint);
                canvas.restore();
            }
        });
        pathHelper.endMask(canvas,strokePaint);

    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }

        pathHelper.beginMask(canvas,paint);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        baseWidth = getMaxSideWidth() * 0.074f;
        strokeHeight = getRealHeight(60);
        offsetY = getRealHeight(40);
        // With a largest side of 1000, baseWidth is 74 and size 18.5, so the heart spans about
        // ±288.6 px across before the canvas scale and about ±1154 px at the final scale of 4.
        heartPath = createHeartPath(baseWidth/scaleFactor,canvasWidth/2f,canvasHeight/2f - offsetY);
    }

    public Path createHeartPath(float size,float offsetX,float offsetY){
        Path path = new Path();
        // Negative scaleY flips the curve so the heart stands upright on screen, where y grows
        // downward.
        float scaleX = 19.5f * size / 20.0f;
        float scaleY = -1.0f * size;

        float t = 10;
        float step = 0.02f;
        boolean isFirst = true;
        // The angle r is t divided by pi, so t from 10 to 180 in steps of 0.02 gives about 8500
        // points, with r running from about 3.18 to 57.3 radians and tracing the closed curve
        // several times.
        while (t < 180){
            float r = (float) (t / Math.PI);
            float x = (float) (scaleX * (Math.pow(Math.sin(r), 3)*16));
            float y = (float) (scaleY * (13*Math.cos(r) - 5*Math.cos(2*r)- 2*Math.cos(3*r) - Math.cos(4*r)));
            if(isFirst){
                isFirst = false;
                path.moveTo(offsetX + x,offsetY + y);
            }else{
                path.lineTo(offsetX + x,offsetY + y);
            }
            t += step;
        }
        return path;
    }

}
