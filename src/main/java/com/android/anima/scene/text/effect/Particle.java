/*
 * Holds one colored point particle: draw paints it at its start point until timeLine passes
 * timeLeft, then moves it linearly toward (endX, endY) over a span taken from the trajectory's
 * getMinSize.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.text.TextPaint;

public class Particle {
    public float startX, startY, endX, endY;
    public float speedX, speedY;
    public ScatterPlacer trajectory;
    public int color;
    public float delay;
    public float timeLeft;

    public Particle(int color, float startX, float startY, float scatterX, float scatterY, int minWidth, int maxWidth, float delay) {
        this.startX = startX;
        this.startY = startY;
        this.color = color;
        this.speedX = scatterX;
        this.speedY = scatterY;
        this.delay = delay;
        this.timeLeft = delay;
    }

    public void setTrajectory(ScatterPlacer scatterTrajectory) {
        this.trajectory = scatterTrajectory;
    }

    public void draw(Canvas canvas, TextPaint paint, float timeLine, int strokeWidth) {
        float x, y;
        if(timeLeft >= timeLine) {
            paint.reset();
            paint.setColor(color);
            canvas.drawPoint(startX, startY, paint);
        } else if (timeLeft + trajectory.getMinSize() >= timeLine) {
            float cL = timeLine - timeLeft + 1;
            float tW = trajectory.getMinSize();
            x = startX + (endX - startX) * cL / tW;
            y = startY + (endY - startY) * cL / tW;
            paint.reset();
            paint.setColor(color);
            canvas.drawPoint(x, y, paint);

        }
    }
}
