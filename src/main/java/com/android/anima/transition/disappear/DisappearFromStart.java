/*
 * Shrinks the segment by moving its start point toward its fixed end point, in integer design and
 * pixel coordinates.
 */
package com.android.anima.transition.disappear;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.segment.ShotTransition;

public class DisappearFromStart extends DisappearAnimation
{
    public DisappearFromStart(ShotTransition shot, int frameCount) {
        super(shot, frameCount);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int x1 = shot.start.getX();
        int y1 = shot.start.getY();
        int x2 = shot.end.getX();
        int y2 = shot.end.getY();

        int steptx = (x1 - x2) / frameCount;
        int stepty = (y1 - y2) / frameCount;

        // On frame frameCount-1 the start lands on the end, leaving a zero-length line; x 100 to
        // 500 over 4 frames gives x = 100 + 400 * 1 / 4 = 200 on frame 0.
        int x = x1 - (x1 - x2) * (frameIndex + 1) / frameCount;
        int y = y1 - (y1 - y2) * (frameIndex + 1) / frameCount;
        canvas.drawLine(x * canvasWidth / 600, y * canvasHeight / 600, x2 * canvasWidth / 600, y2 * canvasHeight / 600, paint);
    }
}
