/*
 * Sweeps a ragged band of 18 yellow horizontal bars from right to left across the canvas, one bar
 * per equal-height row. beforeDraw opens an erase layer, and afterDraw closes it with a polygon
 * covering everything left of a staircase edge, then draws each bar starting at that edge. Per-row
 * edge positions and bar lengths are random and chosen once in initOnce; the whole staircase
 * shifts by a single offset each frame.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

import java.util.Random;

public class BarsDecorate extends AniDecorateAdapter {

    private int barCount = 18;

    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PathEraser pathHelper;

    private float[] barOffsets;
    private float[] barLengths;

    private float barHeight;
    private LinearInterpolator interpolator;

    public BarsDecorate(AnimationStep feature) {
        super(feature);

        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.YELLOW);
        interpolator = new LinearInterpolator();

        pathHelper = new PathEraser();
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        // offsetX slides from about canvasWidth to -(canvasWidth+barHeight). With width 1000 and
        // barHeight 60, progress 0.5 gives 1000-0.5*2060 = -30. At progress 1, every edge (below
        // 1000) plus its bar (below 60) ends left of x=0.
        float radio = interpolator.getInterpolation((float) (frameIndex+1) / aniDrawable.getAppearFrameCount());
        float offsetX = canvasWidth-radio* (2*canvasWidth+barHeight);
        Path erasePath = new Path();
        // The polygon runs from the top-left corner down the staircase, visiting both ends of each
        // row's edge, then returns along the left side.
        erasePath.moveTo(0,0);
        float hy = canvasHeight/barCount;
        for(int i=0;i<barCount;i++){
            erasePath.lineTo(barOffsets[i]+offsetX,i*hy);
            erasePath.lineTo(barOffsets[i]+offsetX,(i+1)*hy);
        }
        erasePath.lineTo(0,canvasHeight);
        erasePath.close();
        pathHelper.addErasePath(erasePath);
        pathHelper.endErase(canvas);
        for(int i=0;i<barCount;i++){
            canvas.drawRect(barOffsets[i]+offsetX,i*hy,barOffsets[i]+barLengths[i]+offsetX,(i+1)*hy,barPaint);
        }
    }




    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=aniDrawable.getAppearFrameCount()){
            return;
        }
        pathHelper.beginErase(canvas);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // barHeight serves as the longest bar length along x, not as a row height.
        barHeight = getRealHeight(60);
        barOffsets = new float[barCount];
        barLengths = new float[barCount];
        for(int i=0;i<barCount;i++){
            // Each edge lands in [0.1, 1.0) of the canvas width and each length in [0.1, 1.0) of
            // barHeight, so no bar is shorter than a tenth of barHeight.
            barOffsets[i] = (new Random().nextFloat()*0.9f + 0.1f)*canvasWidth;
            barLengths[i] = (new Random().nextFloat()*0.9f + 0.1f)*barHeight;
        }
    }

}
