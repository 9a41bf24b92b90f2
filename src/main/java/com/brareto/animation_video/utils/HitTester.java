package com.brareto.animation_video.utils;

import android.graphics.PointF;

import java.util.List;

/**
 * Point-in-polygon test for an element's outline (its corners in drawing order).
 */
public final class HitTester {

    private HitTester() {
    }

    /** Whether (x, y) lies inside the polygon, by counting the edges a ray to the right crosses. */
    public static boolean contains(List<PointF> polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF a = polygon.get(i);
            PointF b = polygon.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
