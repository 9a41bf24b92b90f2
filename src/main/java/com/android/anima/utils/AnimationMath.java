/*
 * Scales design sizes from a 600-unit reference, or a 1080-unit one, to the actual render size. It
 * also turns linear progress values into eased ones through cubic Bezier curves. Each easing
 * method builds its curve and calls cubicBezierPoint. That method searches the curve's x in 1/1000
 * steps for the input, then reads y at the step it found.
 */
package com.android.anima.utils;

import android.graphics.PointF;

public class AnimationMath {

    public static int scaleX(int num, int renderWidth) {
        // The product comes before the division in int arithmetic, so 150 at width 1080 gives
        // 162000 / 600 = 270. Any fraction is cut off, and a very large product overflows int.
        return num * renderWidth / 600;
    }

    public static int scaleY(int num, int renderHeight) {
        return num * renderHeight / 600;
    }

    /**
     * Treats x as a position on the curve's x axis, not as the curve parameter, and returns the
     * whole point found for it.
     */
    public static PointF cubicBezierPoint(float x, PointF start, PointF end, PointF ctrlPoint1, PointF ctrlPoint2) {
        PointF pointF = new PointF();
        float progress = x;
        // The first step t (0, 0.001, … 0.999) whose x(t) is at least x wins, so t is rounded up
        // to the next step; if no step reaches x, progress keeps the raw input x.
        for (int i = 0; i < 1000; i++) {
            // The accuracy is 1 / 1000
            float proT = i * 0.001f;
            float oneMinusT = 1 - proT;
            float x1 = oneMinusT * oneMinusT * oneMinusT * start.x
                    + 3 * oneMinusT * oneMinusT * proT * ctrlPoint1.x
                    + 3 * oneMinusT * proT * proT * ctrlPoint2.x
                    + proT * proT * proT * end.x;
            if (x1 > x || x1 == x) {
                progress = proT;
                break;
            }
        }

        float oneMinusT = 1 - progress;
        pointF.x = oneMinusT * oneMinusT * oneMinusT * start.x
                + 3 * oneMinusT * oneMinusT * progress * ctrlPoint1.x
                + 3 * oneMinusT * progress * progress * ctrlPoint2.x
                + progress * progress * progress * end.x;
        pointF.y = oneMinusT * oneMinusT * oneMinusT * start.y
                + 3 * oneMinusT * oneMinusT * progress * ctrlPoint1.y
                + 3 * oneMinusT * progress * progress * ctrlPoint2.y
                + progress * progress * progress * end.y;
        return pointF;
    }

    /**
     * The curve runs from (0,0) to (1,1), and its control points mirror each other about the
     * centre, so 0 maps to 0 and 0.5 maps to about 0.5.
     */
    public static float easeInOutCurve(float i) {
        PointF end = new PointF(1, 1);
        PointF start = new PointF(0, 0);
        PointF ctrlPoint1 = new PointF(0.35f, 0f);
        PointF ctrlPoint2 = new PointF(0.65f, 1f);
        PointF pointF = cubicBezierPoint(i, start, end, ctrlPoint1, ctrlPoint2);
        return pointF.y;
    }

    /**
     * Mode 1 stretches the first half of the curve to 0..1 as an ease-in, and mode 2 does the same
     * with the second half as an ease-out. Any other mode returns i unchanged and unclamped.
     */
    public static float easeByMode(float i, int mode) {
        PointF end = new PointF(1, 1);
        PointF start = new PointF(0, 0);
        PointF ctrlPoint1 = new PointF(0.53f, 0.01f);
        PointF ctrlPoint2 = new PointF(0.47f, 0.99f);
        float result = i;
        i *= 1;
        // Only the top is clamped; an input below 0 passes through to the curve search.
        if (i > 1) {
            i = 1;
        }
        switch (mode) {
            case 1:
                {
                    result = i * 0.5f;
                    PointF pointF = cubicBezierPoint(result, start, end, ctrlPoint1, ctrlPoint2);
                    // For i=1, result is 0.5, and the symmetric curve gives y of about 0.5, so
                    // 2*0.5 gives about 1.
                    result = 2 * pointF.y;
                }
                break;
            case 2:
                {
                    result = 0.5f + i * 0.5f;
                    PointF pointF = cubicBezierPoint(result, start, end, ctrlPoint1, ctrlPoint2);
                    // For i=0, result is 0.5, and 2*0.5-1 gives about 0, so the two modes join at
                    // the midpoint.
                    result = 2 * pointF.y - 1;
                }
                break;
        }
        return result;
    }

    public static float scaleWidth(float num, float renderWidth) {
        return num * renderWidth / 600;
    }

    public static float scaleHeight(float num, float renderHeight) {
        return num * renderHeight / 600;
    }

    public static float scaleFontSize(float num, float renderWidth) {
        // Scales against a 1080 width with an extra 0.6 factor; 50 at width 1080 gives 30.
        return num * 0.6F * renderWidth / 1080;
    }

    public static float scaleByHeight1080(float num, float renderHeight) {
        return num * renderHeight / 1080;
    }

    public static float inverseScale(float num, float scale) {
        // Undoes scaleWidth and scaleHeight: 270 at scale 1080 gives 150.
        return num * 600 / scale;
    }
}
