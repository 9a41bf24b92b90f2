/*
 * Draws the segment growing symmetrically from its midpoint, with the length following a progress
 * value eased by AnimationMath in mode 2.
 */
package com.android.anima.transition.appear;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AnimationMath;

public class AppearBezier extends AppearAnimation
{

    public AppearBezier(ShotTransition shot, int frameCount) {
        super(shot, frameCount);
    }
    private PointF controlPoint1 = new PointF(0.0f, 0.0f);
    private PointF controlPoint2 = new PointF(0, 0.98f);
    private PointF controlPoint3 = new PointF(1, 0.01f);
    private PointF controlPoint4 = new PointF(1, 1);

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // ShotTransition passes local frames 0 to frameCount-1, so the raw progress runs from 0 up
        // to (frameCount-1)/frameCount.
        float p = AnimationMath.easeByMode(frameIndex * 1.0f / frameCount, 2);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float rateX = canvasWidth*1.0f/600;
        float rateY = canvasHeight*1.0f/600;
        int x1 = shot.start.getX();
        int y1 = shot.start.getY();
        int x2 = shot.end.getX();
        int y2 = shot.end.getY();
        // The line grows outwards from its center
        float centerX = (x1 + x2) * 0.5f;
        float centerY = (y1 + y2) * 0.5f;
        // Example: start (100, 300), end (500, 300) and eased progress 0.5 give center 300 and
        // halfWidth 100, so the line spans x 200 to 400 before scaling.
        float halfWidth = (x2 - x1) * p * 0.5f;
        float halfHeight = (y2 - y1) * p * 0.5f;
        canvas.drawLine((centerX-halfWidth)*rateX, (centerY-halfHeight)*rateY, (centerX+halfWidth)*rateX, (centerY+halfHeight)*rateY, paint);
    }
}
