package com.android.anima.utils;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class CubicBezierInterpolator implements Interpolator {

    // three-order bezier parameter
    private final PointF controlPoint1 = new PointF();
    private final PointF controlPoint2 = new PointF();

    /**
     * The search resumes here, and restarts from zero when the input moves backwards.
     */
    private int cachedIndex = 0;


    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        controlPoint1.x = x1;
        controlPoint1.y = y1;
        controlPoint2.x = x2;
        controlPoint2.y = y2;
    }

    @Override
    public float getInterpolation(float v) {
        float px = v;
        int i = cachedIndex > 0
                && cubicBezier((double) (cachedIndex - 1) / 4096, 0, controlPoint1.x, controlPoint2.x, 1) >= v
                ? 0 : cachedIndex;
        // linear search, starting from the last matched step unless the input moved backwards
        while (i < 4096) {
            // The accuracy is 1 / 4096
            double progress = (double) i / 4096;
            px = (float) progress;
            double x = cubicBezier(progress, 0, controlPoint1.x, controlPoint2.x, 1);
            if (x >= v) {
                cachedIndex = i;
                break;
            }
            i += 1;
        }
        // If no step reaches v, px ends at 4095/4096. So v = 1 returns a value just short of the
        // curve's end y.
        return (float) cubicBezier(px, 0, controlPoint1.y, controlPoint2.y, 1);
    }

    /**
     * Three-order Bessel formula In this case, q0 is zero and q3 is one
     */
    public static double cubicBezier(double t, double q0, double q1, double q2, double q3) {
        return q0 * (1 - t) * (1 - t) * (1 - t) + 3 * q1 * t * (1 - t) * (1 - t)
                + 3 * q2 * t * t * (1 - t) + q3 * t * t * t;
    }
}
