/*
 * Shrinks the segment from both ends toward its midpoint, using integer math throughout, including
 * the pixel scaling.
 */
package com.android.anima.transition.disappear;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.anima.segment.ShotTransition;

public class DisappearCollapse extends DisappearAnimation
{
    public DisappearCollapse(ShotTransition shot, int frameCount) {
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
        int centerX = (x2 + x1) / 2;
        int centerY = (y2 + y1) / 2;

        // 消失的目标：到达中点
        int len = frameCount * 2;
        int tox = (x2 - x1) * (frameIndex + 1) / len;
        int toy = (y2 - y1) * (frameIndex + 1) / len;
        canvas.drawLine((x1 + tox) * canvasWidth / 600, (y1 + toy) * canvasHeight / 600, (x2 - tox) * canvasWidth / 600, (y2 - toy) * canvasHeight / 600, paint);
    }
}
