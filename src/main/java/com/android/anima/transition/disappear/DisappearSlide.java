/*
 * Slides the whole segment, at its full length, out of the part of the design space the canvas
 * currently shows, in one of four directions chosen at construction. Progress comes from
 * AnimationMath easing in mode 1, and any direction value outside 0 to 3 leaves the line where it
 * is.
 */
package com.android.anima.transition.disappear;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AnimationMath;

public class DisappearSlide extends DisappearAnimation
{
    private int direction;
    public DisappearSlide(ShotTransition shot, int frameCount, int direction) {
        super(shot, frameCount);
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        float rateX = canvasWidth*1.0f/600;
        float rateY = canvasHeight*1.0f/600;

        // Visible bounds in design space, taking the canvas translation into account
        Matrix matrix = canvas.getMatrix();
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        // Only the matrix translation entries are read, truncated to int, so canvas scale or
        // rotation is not taken into account; with rate 1, width 600 and translateX = -60, the
        // visible x range is 60 to 660.
        int translateX = (int) (matrixValues[2]);
        int translateY = (int) (matrixValues[5]);
        float maxX = (canvasWidth- translateX) / rateX;
        float maxY = (canvasHeight - translateY) / rateY;
        float minX = (-translateX) / rateX;
        float minY = (-translateY) / rateY;

        float x1 = shot.start.getX();
        float y1 = shot.start.getY();
        float x2 = shot.end.getX();
        float y2 = shot.end.getY();

        float p = AnimationMath.easeByMode(frameIndex * 1.0f / frameCount, 1);

        // Slide the line out of the visible area: 0 left, 1 up, 2 right, 3 down
        if(direction == 0) {
            // The endpoints are reordered so x1 holds the larger value, and the offset brings that
            // trailing end to minX as progress approaches 1, so the line just leaves the left
            // edge.
            float max = x2 > x1 ? x2 : x1;
            float min = x2 > x1 ? x1 : x2;
            float offset = (max - minX) * p;
            x2 = min - offset;
            x1 = max - offset;
        } else if(direction == 1) {
            float max = y2 > y1 ? y2 : y1;
            float min = y2 > y1 ? y1 : y2;
            float offset = (max - minY) * p;
            y2 = min - offset;
            y1 = max - offset;
        } else if(direction == 2) {
            float max = x2 > x1 ? x2 : x1;
            float min = x2 > x1 ? x1 : x2;
            // Example: a line from x 100 to 300 with visible maxX 600 and eased progress 1 gets
            // offset 500, moving it to 600 to 800, just past the right edge.
            float offset = (maxX - min) * p;
            x1 = min + offset;
            x2 = max + offset;
        } else if(direction == 3) {
            float max = y2 > y1 ? y2 : y1;
            float min = y2 > y1 ? y1 : y2;
            float offset = (maxY - min) * p;
            y1 = min + offset;
            y2 = max + offset;
        }
        canvas.drawLine(x1 * rateX, y1 * rateY, x2 * rateX, y2 * rateY, paint);
    }
}
