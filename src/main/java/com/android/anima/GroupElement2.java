/*
 * Draws a list of child animation steps under one shared canvas transform, but only for frame
 * indexes inside its frame range. draw first checks the range and then runs the optional
 * FrameDrawer, which gets the same Paint the children will use. It then saves the canvas, applies
 * offset, scale and rotation, draws each child in list order with the same frame index, and
 * restores the canvas. The setters only store values, which take effect on the next draw call.
 */
package com.android.anima;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.scene.FrameRange;

import java.util.ArrayList;

public class GroupElement2 extends AnimationStep {

    private int offsetX;
    private int offsetY;
    private int alpha;
    private float scaleX = 1;
    private float scaleY = 1;
    protected float rotation;

    private ArrayList<AnimationStep> children;
    private FrameDrawer drawCallback;
    private FrameRange frameRange;

    public GroupElement2(FrameRange frameIndexRange, ArrayList<AnimationStep> children) {
        this.frameRange = frameIndexRange;
        this.children = children;
    }

    @Override
    public FrameRange getFrameIndexRange() {
        return frameRange;
    }

    @Override
    public int getFrameCount() {
        return frameRange.getLength();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        if (!frameRange.contains(frameIndex)) {
            return;
        }
        // The callback runs before the null-children check, so it still fires for a group that has
        // no child list.
        if(drawCallback != null){
            drawCallback.onDraw(frameIndex, paint);
        }
        if(children == null)
            return;

        canvas.save();
        // Offsets are in 1/600ths of the canvas size and use int arithmetic: on a 1200-pixel-wide
        // canvas, offsetX 150 gives 1200 * 150 / 600 = 300 pixels, and remainders are truncated.
        canvas.translate(canvas.getWidth() * offsetX/600 , canvas.getHeight() * offsetY / 600);
        canvas.scale(scaleX, scaleY);
        // Rotation pivots on the canvas centre, measured in the space that has already been
        // translated and scaled.
        canvas.rotate(rotation, canvas.getWidth()/2, canvas.getHeight()/2);
        for (int i=0; i<children.size(); i++) {
            AnimationStep node = children.get(i);
            node.draw(canvas, paint, frameIndex);
        }
        canvas.restore();
        // The Paint is shared with the caller and the callback may change it, so its alpha is set
        // back to fully opaque after the children draw.
        paint.setAlpha(255);
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha1) {
        this.alpha = alpha1;
    }


    public void setOffsetX(int offsetX1) {
        this.offsetX = offsetX1;
    }

    public void setOffsetY(int offsetY1) {
        this.offsetY = offsetY1;
    }

    public void setUniformScale(float scale) {
        this.scaleX = scale;
        this.scaleY = scale;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setDrawCallback(FrameDrawer drawCallback) {
        this.drawCallback = drawCallback;
    }

    public interface FrameDrawer {
        void onDraw(int frameIndex, Paint paint);
    }
}
