/*
 * Common contract for mask shapes. calPosition returns the outline for a canvas size, centre and
 * rotation, and isClose tells whether that outline is a closed shape.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public interface MaskCalculator extends Serializable {

    List<PointF> calPosition(float width, float height, float x, float y, float rotation);

    float getLength();

    default float getScale() {
        return 1;
    }

    default void setScale(float scale) {

    }

    /**
     * Flags every fourth point and the last one, so a 360-point circle gets 91 flagged points.
     */
    default List<DrawPoint> calDrawPosition(List<PointF> points, float rotation, float x, float y) {
        List<DrawPoint> drawPoints = new ArrayList<>();
        int offset = 4;
        for (int i = 0; i < points.size(); i++) {
            PointF item = points.get(i);
            boolean autoFix = i % offset == 0 || (i != 0 && i == points.size() - 1);
            drawPoints.add(new DrawPoint(autoFix, item));
        }
        return drawPoints;
    }

    boolean isClose();
}
