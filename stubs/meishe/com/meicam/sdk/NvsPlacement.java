package com.meicam.sdk;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which renders nothing: where a sticker or a
 * caption sits on the picture, in canonical coordinates (pixels of the timeline, origin at its
 * centre, y up): its own rectangle, scaled, turned and moved.
 */
class NvsPlacement {
    RectF original = new RectF(-100, 100, 100, -100);
    float scaleX = 1;
    float scaleY = 1;
    float rotationZ;
    final PointF translation = new PointF();

    void scaleAround(float factor, PointF anchor) {
        scaleX *= factor;
        scaleY *= factor;
        if (anchor != null) {
            translation.x = anchor.x + (translation.x - anchor.x) * factor;
            translation.y = anchor.y + (translation.y - anchor.y) * factor;
        }
    }

    /** The corners top left, bottom left, bottom right, top right. */
    List<PointF> vertices() {
        float[][] corners = {{original.left, original.top}, {original.left, original.bottom},
                {original.right, original.bottom}, {original.right, original.top}};
        double a = Math.toRadians(rotationZ);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        List<PointF> list = new ArrayList<>();
        for (float[] c : corners) {
            float x = c[0] * scaleX, y = c[1] * scaleY;
            list.add(new PointF(x * cos - y * sin + translation.x, x * sin + y * cos + translation.y));
        }
        return list;
    }
}
