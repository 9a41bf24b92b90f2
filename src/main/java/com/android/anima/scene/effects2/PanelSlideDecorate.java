/*
 * Slides a translucent panel frame in from the left, holds it, then opens it up and down across
 * inFrames, holdFrames and outFrames. The frame is a thin top strip, a taller bottom row and a
 * right-edge triangle joining them, placed symmetrically about the vertical centre in initOnce. On
 * each active frame, beforeDraw opens an erase layer, and afterDraw closes it with wedge and strip
 * paths that track the frame before drawing the filled shapes. In the slide phase every shape
 * shifts by offsetX; in the out phase the shapes shrink and move with a linear progress instead.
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
import com.android.anima.model.ShotImage;
import com.android.anima.utils.BitmapEffects;

public class PanelSlideDecorate extends AniDecorateAdapter {

    private float topY;
    private float bottomY;
    private float panelHeight;
    private float slantWidth;
    private float gapHeight;
    private float rowHeight;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PathEraser pathHelper;
    private LinearInterpolator interpolator;

    private int inFrames;
    private int holdFrames;
    private int outFrames;

    public PanelSlideDecorate(AnimationStep feature, ShotImage shotImage) {
        super(feature);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(BitmapEffects.withAlpha(Color.parseColor("#ffcb00"),127.5f));
        interpolator = new LinearInterpolator();

        pathHelper = new PathEraser();
        // With a time ratio of 1 these are 12, 9 and 9 frames (9.599999 truncates to 9), 30 in
        // all; frames from that sum onward draw nothing.
        inFrames = (int) (12*shotImage.getTimeRadio());
        holdFrames = (int) (9.599999f*shotImage.getTimeRadio());
        outFrames = (int) (9.599999f*shotImage.getTimeRadio());
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=inFrames+holdFrames+outFrames){
            return;
        }

        if(frameIndex<inFrames+holdFrames){

            float offsetX = 0;
            if(frameIndex<inFrames){
                // Frame 0 starts at -canvasWidth+canvasWidth/inFrames and frame inFrames-1 lands
                // at 0; hold frames keep offsetX at 0.
                float radio = interpolator.getInterpolation((float) (frameIndex+1) / inFrames);
                offsetX = -canvasWidth + canvasWidth*radio;
            }
            pathHelper.addErasePath(createLeftWedgePath(offsetX,0));
            pathHelper.addErasePath(createRightWedgePath(offsetX,0));
            pathHelper.addErasePath(createSlidePath(offsetX,0));
            // This extra rectangle covers the canvas area to the right of the sliding frame.
            pathHelper.addErasePath(createOffscreenPath(offsetX));
            pathHelper.endErase(canvas);
            canvas.drawRect(0+offsetX,(bottomY-rowHeight),offsetX + canvasWidth,bottomY,fillPaint);

            canvas.drawRect(0+offsetX,topY,offsetX + canvasWidth,topY+panelHeight,fillPaint);
            Path p0 = new Path();
            p0.moveTo(canvasWidth-slantWidth + offsetX,topY+panelHeight);
            p0.lineTo(canvasWidth + offsetX,topY+panelHeight);
            // Since bottomY-rowHeight equals topY+panelHeight+gapHeight, this triangle spans the
            // whole gap along the right edge, matching the right wedge's slanted side.
            p0.lineTo(canvasWidth + offsetX,bottomY - rowHeight);
            p0.close();
            canvas.drawPath(p0,fillPaint);


        }else{
            // fIndex counts from 1 to outFrames, so progress reaches exactly 1 on the last frame.
            int fIndex = frameIndex+1 - inFrames - holdFrames;
            float radio = interpolator.getInterpolation((float) (fIndex) / outFrames);
            pathHelper.addErasePath(createLeftWedgePath(0,radio));
            pathHelper.addErasePath(createRightWedgePath(0,radio));
            pathHelper.addErasePath(createSlidePath(0,radio));
            pathHelper.endErase(canvas);
            float offsetY = (canvasHeight-bottomY+rowHeight)*radio;
            // The bottom row moves down by offsetY and is dropped once fully gone. With
            // canvasHeight 1000, bottomY 678 and rowHeight 80, offsetY is 402*radio, so the row is
            // drawn only while radio < 0.199.
            if(offsetY<rowHeight){
                canvas.drawRect(0+0,(bottomY-rowHeight+offsetY),0 + canvasWidth,bottomY,fillPaint);
            }
            float slant = slantWidth * (1-radio);
            float bLength = bottomY - rowHeight + offsetY;
            float height = (topY + panelHeight)*(1-radio);
            float tOffset = (gapHeight + panelHeight+offsetY);

            Path p0 = new Path();
            // The apex x reuses the wedge's slope: the slant spread over the vertical span
            // bLength-height, times the triangle height tOffset. That span never falls below
            // gapHeight, because bLength grows and height shrinks as radio rises.
            p0.moveTo(canvasWidth-slant/(bLength-height)*tOffset,topY);
            p0.lineTo(canvasWidth + 0,topY);
            p0.lineTo(canvasWidth + 0,topY + tOffset);
            p0.close();
            // The top strip remains only while its shrinking lower edge stays below topY, that is
            // while radio < panelHeight/(topY+panelHeight).
            if(radio*(topY+panelHeight)<panelHeight){
                canvas.drawRect(0,topY,0+canvasWidth,height,fillPaint);
            }
            canvas.drawPath(p0,fillPaint);
        }

    }

    /**
     * A rectangle from the left edge to the start of the slant, down to the top strip's lower
     * edge; radio 0 gives full size and radio 1 collapses it to nothing.
     */
    private Path createLeftWedgePath(float offsetX,float radio){
        Path path = new Path();
        path.moveTo(0+offsetX,0);
        path.lineTo(canvasWidth-slantWidth * (1-radio) + offsetX,0);
        path.lineTo(canvasWidth-slantWidth * (1-radio) + offsetX,(topY+panelHeight)*(1-radio));
        path.lineTo(0+offsetX,(topY+panelHeight)*(1-radio));
        path.close();
        return path;
    }

    /**
     * A quad between the left wedge and the right edge; its lower-right corner descends from
     * bottomY-rowHeight at radio 0 to canvasHeight at radio 1.
     */
    private Path createRightWedgePath(float offsetX,float radio){
        Path path = new Path();
        path.moveTo(canvasWidth - slantWidth*(1-radio)+offsetX,0);
        path.lineTo(canvasWidth-slantWidth * (1-radio) + offsetX,(topY+panelHeight)*(1-radio));
        path.lineTo(canvasWidth+offsetX,topY + panelHeight+gapHeight+(canvasHeight-bottomY+rowHeight)*radio);
        path.lineTo(canvasWidth+offsetX,0);
        path.close();
        return path;
    }

    /**
     * A strip from the bottom row's top edge to the canvas bottom; its top moves down to
     * canvasHeight as radio goes to 1.
     */
    private Path createSlidePath(float offsetX,float radio){
        Path path = new Path();
        path.moveTo(0+offsetX,bottomY-rowHeight+(canvasHeight-bottomY+rowHeight)*radio);
        path.lineTo(canvasWidth+offsetX,bottomY-rowHeight+(canvasHeight-bottomY+rowHeight)*radio);
        path.lineTo(canvasWidth + offsetX,canvasHeight);
        path.lineTo(0+offsetX,canvasHeight);
        return path;
    }

    private Path createOffscreenPath(float offsetX){
        Path path = new Path();
        path.moveTo(canvasWidth+offsetX,0);
        path.lineTo(canvasWidth*2+offsetX,0);
        path.lineTo(canvasWidth*2 + offsetX,canvasHeight);
        path.lineTo(canvasWidth+offsetX,canvasHeight);
        return path;
    }


    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if(frameIndex>=inFrames+holdFrames+outFrames){
            return;
        }

        pathHelper.beginErase(canvas);
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        panelHeight = getRealHeight(16);
        slantWidth = getRealHeight(26);
        gapHeight = getRealHeight(260);
        rowHeight = getRealHeight(80);
        // Centres the span panelHeight+gapHeight+rowHeight vertically; if getRealHeight returned
        // its argument and canvasHeight were 1000, topY would be 322 and bottomY 678.
        topY = (canvasHeight)/2f - (panelHeight+gapHeight+rowHeight)/2f;
        bottomY = (canvasHeight)/2f + (panelHeight+gapHeight+rowHeight)/2f;

    }

}
