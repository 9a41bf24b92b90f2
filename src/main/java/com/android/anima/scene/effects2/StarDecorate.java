/*
 * Reveals the frame through a five-pointed star that grows around the point (canvasWidth/2,
 * 0.46*canvasHeight), and traces the star's rim with a translucent yellow stroke. beforeDraw
 * builds the star for the frame's progress, adds it as a clip path and begins the clip. afterDraw
 * ends the clip and strokes a slightly smaller star. Growth follows the square of progress and
 * ends at an outer radius of 1.2 canvas widths.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathClipLayer;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

public class StarDecorate extends AniDecorateAdapter{

    private float maxSize;
    private float ratio = 0.6f;
    private float strokeSize;

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private PathClipLayer pathHelper;
    private AccelerateInterpolator interpolator;

    public StarDecorate(AnimationStep feature) {
        super(feature);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(BitmapEffects.withAlpha(Color.YELLOW,153));

        interpolator = new AccelerateInterpolator();
        pathHelper = new PathClipLayer();
    }

    /**
     * 创建五星路径
     */
    private Path createStarPath(float innerRadius,float outerRadius, float rotation,
                                float x, float y){

        // Ten vertices alternate between outer points at 18+72i degrees and inner points at 54+72i
        // degrees, minus rotation. y is negated because screen y grows downward, so with rotation
        // 0 the outer point at 90 degrees is the top tip.
        Path path = new Path();
        int degree = 72;
        int edge = 5;
        boolean isStart = true;
        for(int i=0;i<edge;i++){
            if(isStart){
                double p0 = (i*degree+18-rotation)/180.0f*Math.PI;
                float x0 = (float) Math.cos(p0) * outerRadius + x;
                float y0 = -(float) Math.sin(p0) * outerRadius + y;
                path.moveTo(x0,y0);
                isStart = false;
            }else{
                double p0 = (i*degree+18-rotation)/180.0f*Math.PI;
                float x0 = (float) Math.cos(p0) * outerRadius + x;
                float y0 = -(float) Math.sin(p0) * outerRadius + y;
                path.lineTo(x0, y0);
            }
            double p1 = (i*degree+54-rotation)/180.0f*Math.PI;
            float x1 = (float) Math.cos(p1) * innerRadius + x;
            float y1 = -(float) Math.sin(p1) * innerRadius + y;
            path.lineTo(x1, y1);
        }
        path.close();
        return path;
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        // With 30 appear frames, frame 14 gives (15/30)^2 = 0.25, an outer radius of 0.3 canvas
        // widths; the inner radius is always 0.6 of the outer.
        float radio = interpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
        float outRadius = maxSize*radio;
        Path path = createStarPath(outRadius*ratio,outRadius,0,canvasWidth/2f,canvasHeight*0.46f);
        pathHelper.addClipPath(path);
        pathHelper.beginClip(canvas,paint);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        pathHelper.endClip(canvas,paint);
        float radio = interpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
        float strokeRealSize = strokeSize*radio;
        // The outer radius is pulled in by half the stroke width plus a gap that grows with
        // progress, so the stroke's centre line sits inside the clip star by that amount.
        float outRadius = maxSize*radio - strokeRealSize/2 - getRealHeight(6.4f)*radio;
        float searchRadius = outRadius*ratio;
        strokePaint.setStrokeWidth(strokeRealSize);
        canvas.drawPath(createStarPath(searchRadius,outRadius,0,canvasWidth/2f,canvasHeight*0.46f),strokePaint);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        maxSize = canvasWidth*1.2f;
        // strokeSize is the final stroke width, which afterDraw scales by progress.
        strokeSize = getRealHeight(34);
    }


}
