/*
 * Retracts the segment from its end back toward its fixed start point, the reverse of the line
 * appear effect.
 */
package com.android.anima.transition.disappear;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.segment.ShotTransition;

public class DisappearLine extends DisappearAnimation
{
    public DisappearLine(ShotTransition shot, int frameCount) {
        super(shot, frameCount);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        int x1 = shot.start.getX();
        int y1 = shot.start.getY();
        int x2 = shot.end.getX();
        int y2 = shot.end.getY();
        // Integer product and division truncate before widening; on frame frameCount-1 the moving
        // end lands on the start, e.g. x 100 to 500 over 10 frames gives 460 on frame 0.
        float x = x2 + (x1 - x2) * (frameIndex + 1) / frameCount;
        float y = y2 + (y1 - y2) * (frameIndex + 1) / frameCount;
        canvas.drawLine(x1 * canvasWidth / 600.0f, y1 * canvasHeight / 600.0f, x * canvasWidth / 600.0f, y * canvasHeight / 600.0f, paint);
    }
}
