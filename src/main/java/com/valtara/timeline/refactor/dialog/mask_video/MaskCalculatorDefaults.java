/*
 * Supplies fallback MaskCalculator behaviour as static helpers that take the calculator as their
 * first argument, so the rect and star calculators can delegate their draw positions here instead
 * of repeating the loop.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementations for MaskCalculator.
 */
public final class MaskCalculatorDefaults {

    public static float getScaleDefault(MaskCalculator thiz) {
        return 1.0f;
    }

    public static void setScaleDefault(MaskCalculator thiz, float scale) {
        // no-op by default
    }

    public static List calDrawPositionDefault(
            MaskCalculator thiz,
            List list,
            float containerWidth,
            float containerHeight,
            float angle) {
        // Wraps each input point, in order, as a DrawPoint flagged true; container size and angle
        // are ignored.
        List<DrawPoint> drawPoints = new ArrayList<>();
        for (PointF p : (List<PointF>) list) {
            drawPoints.add(new DrawPoint(true, p));
        }
        return drawPoints;
    }
}
