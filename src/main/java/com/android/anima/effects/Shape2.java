/*
 * Base for shapes made of line segments, drawn in a 600 × 600 design space and scaled to the
 * canvas. Subclasses supply segments through createSegments, which getSegments calls once and
 * caches. Each draw maps the frame into the scene, lets an optional Decorator adjust canvas, paint
 * and fields, then applies offset, rotation about the shape centre and scale before handing the
 * segments to ShotTransition.drawAll.
 */
package com.android.anima.effects;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.Point2;
import com.android.anima.segment.ShotTransition;
import com.android.anima.scene.FrameRange;

import java.util.ArrayList;

/**
 * 自定義線條
 */
public abstract class Shape2 extends AnimationStep {

    protected float scaleX = 1f;
    protected float scaleY = 1.0f;



    protected float rotation;

    private FrameRange scene;

    protected ArrayList<ShotTransition> painter;

    /** 0:表示先平移在旋轉 ,1:表示先旋轉在平移*/
    protected int mode = 0;

    protected int offsetX;

    protected int offsetY;

    protected Decorator decorator;


    public Shape2(FrameRange scene) {
        this.scene = scene;
    }

    public void setPainter(Decorator decorator){
        this.decorator=decorator;
    }

    /**
     * Returns the midpoint of the x range of all endpoints, a range that always includes 0 because
     * min and max start there; a Square of size 100 spans 0..100 and gives 50, a Diamond of size
     * 100 gives 0.
     */
    public int getCenterX(){
        int maxX=0;
        int minX=0;
        for (ShotTransition shot : getSegments()) {
            Point2 top =shot.start;
            Point2 bottom =shot.end;
            if (top.getX()>maxX){
                maxX = top.getX() ;
            }else if(top.getX()<minX){
                minX = top.getX();
            }
            if (bottom.getX()>maxX){
                maxX = bottom.getX() ;
            }else if(bottom.getX()<minX){
                minX = bottom.getX();
            }
        }
        return (maxX+minX)/2;
    }

    public int getCenterY(){
        int maxY=0;
        int minY=0;
        for (ShotTransition shot : getSegments()) {
            Point2 top =shot.start;
            Point2 bottom =shot.end;
            if (top.getY()>maxY){
                maxY = top.getY() ;
            }else if(top.getY()<minY){
                minY = top.getY();
            }
            if (bottom.getY()>maxY){
                maxY = bottom.getY() ;
            }else if(bottom.getY()<minY){
                minY = bottom.getY();
            }
        }
        return (maxY+minY)/2;
    }

    public ArrayList<ShotTransition> getSegments() {
        if (painter == null) {
            painter = createSegments();
        }
        return painter;
    }

    public abstract ArrayList<ShotTransition> createSegments();

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (!scene.contains(frameIndex)) {
            return;
        }
        // The save and matching restore keep this method's and the decorator's transforms from
        // leaking into later draws on the shared canvas.
        canvas.save();
        int relFrameIndex = scene.toRelative(frameIndex);

        if(decorator!=null){
            decorator.decorate(canvas,relFrameIndex,paint);
        }

        // Offsets and pivots are in design units; on a 1080-wide canvas offsetX 100 becomes 180
        // pixels.
        float factorX = 1f * canvas.getWidth() / 600;
        float factorY = 1f * canvas.getHeight() / 600;

        if(mode==0){
            canvas.translate(offsetX*factorX,offsetY*factorY);
            canvas.rotate(rotation, factorX * getCenterX(), factorY *  getCenterY());
        }else if(mode==1){
            canvas.rotate(rotation, factorX * getCenterX(), factorY *  getCenterY());
            canvas.translate(offsetX*factorX,offsetY*factorY);
        }
        // Segment coordinates are scaled by scaleX and scaleY before the translation and rotation
        // set above take effect.
        canvas.scale(scaleX,scaleY);
        ArrayList<ShotTransition> list = getSegments();
        ShotTransition.drawAll(canvas, paint, list, relFrameIndex);
        canvas.restore();
    }



    @Override
    public int getFrameCount() {
        return scene.getLength();
    }

    public void setScale(float x,float y){
        this.scaleX = x;
        this.scaleY = y;
    }



    public interface Decorator{
        void decorate(Canvas canvas, int relativeFrameIndex, Paint paint);
    }
}
