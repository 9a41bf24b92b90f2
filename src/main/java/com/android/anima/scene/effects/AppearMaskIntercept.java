/*
 * Reveals whatever is drawn between beforeDraw and afterDraw from left to right over a step's
 * appear frames. beforeDraw opens an offscreen layer over the area and stores its id. afterDraw
 * erases the not-yet-revealed right part of that layer and restores to the id, so the two calls
 * are paired within a frame and both skip frames at or past the appear count.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.decorate.interfaces.IInterceptDraw;

public class AppearMaskIntercept implements IInterceptDraw {
    protected AnimationStep anim;
    protected Paint maskPaint;
    protected RectF area;
    /**
     * Holds -1 until the first beforeDraw saves a layer; afterDraw restores to whatever id the
     * latest beforeDraw stored.
     */
    protected int layerId = -1;

    public AppearMaskIntercept(AnimationStep anim, RectF area) {
        this.anim = anim;
        this.area = area;
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < anim.getAppearFrameCount()) {
            maskPaint.reset();
            maskPaint.setColor(Color.TRANSPARENT);
            // SRC_IN with a fully transparent source leaves transparent pixels, so the rectangle
            // erases the layer's content under it.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The erased rect's left edge advances by width * frame / appearCount. With width 200
            // and 10 appear frames, frame 3 keeps the left 60 px and clears the rest, and frame 0
            // clears the whole area.
            canvas.drawRect(
                    new RectF(area.left + (area.width()) * frameIndex
                            / anim
                            .getAppearFrameCount(),
                            area.top, area.right, area.bottom), maskPaint);
            maskPaint.setXfermode(null);
            // Composites the partly cleared layer back onto the canvas.
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < anim.getAppearFrameCount()) {
            maskPaint.reset();
            // 创建图层区域并应用遮罩
            layerId = canvas.saveLayer(area, maskPaint, Canvas.ALL_SAVE_FLAG);
        }
    }
}
