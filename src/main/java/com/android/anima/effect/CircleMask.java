/*
 * Fills a circle whose centre and radius are given on a 600x600 reference grid and scaled to the
 * real canvas, after an optional Overlay callback has drawn first with the same Paint. Frames
 * before mDelayFrameCount draw nothing, and the Paint alpha is reset to opaque after each drawn
 * frame.
 */
package com.android.anima.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.AnimationStep;
import com.android.anima.utils.AreaUtils;

public class CircleMask extends AnimationStep {
    private Overlay painter;
    private int radius;
    private int centerX;
    private int centerY;

    public CircleMask(int radius, int ts, int dur, int fout,
            int fin) {
        super(ts, dur, fout, fin);
        this.radius = radius;
    }

    public interface Overlay {
        void drawOverlay(Canvas canvas, int frameNo, Paint paint);
    }

    public void setPainter(Overlay painter) {
        this.painter = painter;
    }


    @Override
    public void draw(Canvas c, Paint p, int frameNo) {
        if (frameNo < mDelayFrameCount) {
            return;
        }

        if (painter != null) {
            painter.drawOverlay(c, frameNo, p);
        }

        drawCenterCircle(c, p);
        // The Paint is shared with the overlay and later steps, so its alpha is put back to full
        // after the circle.
        p.setAlpha(255);
    }

    /**
     * x,y为映射在600x600上的坐标值
     */
    public void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    private void drawCenterCircle(Canvas canvas, Paint p) {
        int canvasW = canvas.getWidth();
        int canvasH = canvas.getHeight();

        // Landscape scales by height, otherwise by width; for example radius 100 on a landscape
        // canvas 1080 high gives 100*1080/600 = 180.
        float showRadius = radius * (AreaUtils.isLandscapeMode(canvas) ? (float) canvasH : canvasW) / 600; //画圆半径
        // Integer math truncates the centre; for example centerX 300 on width 1080 gives 540.
        canvas.drawCircle(canvasW * centerX / 600, canvasH * centerY / 600, showRadius, p); //注意 坐标都是基于600的
    }
}
