package com.valtara.time3d.util;

/**
 * Cubic Bezier easing through (0,0), (x1,y1), (x2,y2), (1,1), as in CSS cubic-bezier: for an
 * input x in 0..1 it returns the curve's y.
 */
public class EaseCubicInterpolator {

    public static float getInterpolation(float input, float x1, float y1, float x2, float y2) {
        if (input <= 0f) return 0f;
        if (input >= 1f) return 1f;
        // Solve bezierX(t) = input by bisection (bezierX is monotonic for x1, x2 in 0..1).
        float lo = 0f, hi = 1f, t = input;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2f;
            float x = bezier(t, x1, x2);
            if (Math.abs(x - input) < 1e-5f) break;
            if (x < input) lo = t; else hi = t;
        }
        return bezier(t, y1, y2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1 - t;
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }
}
