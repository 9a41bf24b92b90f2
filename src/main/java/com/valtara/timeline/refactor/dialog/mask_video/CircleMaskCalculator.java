/*
 * Builds a closed circular mask outline of 360 points, one per degree, each produced by
 * AreaUtils.getRotatePoint from (x + radius, y) about the centre (x, y). The radius is 100 times
 * the scale, so scale 1.5 gives 150; width, height and rotation are not used.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleMaskCalculator implements MaskCalculator {

    private static final int BASE_LENGTH = 100;
    private float scale = 1;

    @Override
    public List<PointF> calPosition(float width, float height, float x, float y, float rotation) {
        List<PointF> points = new ArrayList<>();
        int interval = 1;
        for (int i = 0; i < 360; i += interval) {
            PointF point = AreaUtils.getRotatePoint(x, y, x + getLength(), y, i);
            points.add(point);
        }
        return points;
    }

    @Override
    public float getLength() {
        return BASE_LENGTH * scale;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean isClose() {
        return true;
    }
}
