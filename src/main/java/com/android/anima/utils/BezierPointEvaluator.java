/*
 * Evaluates a cubic Bezier curve between an animation's start and end points. The two control
 * points are supplied beforehand through setControlPoints.
 */
package com.android.anima.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator<PointF> {

    private PointF startControl;
    private PointF endControl;

    /**
     * Must be called before animating for the curve to apply; until then evaluate jumps straight
     * to the end value.
     */
    public void setControlPoints(PointF startControl, PointF endControl) {
        this.startControl = startControl;
        this.endControl = endControl;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        // Only endControl is checked, and a null endControl makes every fraction return endValue
        // itself.
        if (endControl == null) {
            return endValue;
        }
        // At fraction 0 only the start term remains, and at 1 only the end term remains, so the
        // curve passes through both end values.
        float oneMinusT = 1 - fraction;
        PointF point = new PointF();
        point.x = oneMinusT * oneMinusT * oneMinusT * startValue.x
                + 3 * oneMinusT * oneMinusT * fraction * startControl.x
                + 3 * oneMinusT * fraction * fraction * endControl.x
                + fraction * fraction * fraction * endValue.x;
        point.y = oneMinusT * oneMinusT * oneMinusT * startValue.y
                + 3 * oneMinusT * oneMinusT * fraction * startControl.y
                + 3 * oneMinusT * fraction * fraction * endControl.y
                + fraction * fraction * fraction * endValue.y;
        return point;
    }
}
