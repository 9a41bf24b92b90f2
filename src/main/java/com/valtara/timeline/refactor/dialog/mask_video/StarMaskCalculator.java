/*
 * Builds a ten-point outline whose first edges are each length long, with length = 100 · scale.
 * calPosition places points around the centre, derives four more by rotating offsets about two
 * inner points, then shifts all of them up and rotates them about the centre by the negated angle.
 * Draw points come from the shared default wrapper, and isClose reports true.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;

public class StarMaskCalculator implements MaskCalculator {
    private final int LENGTH = 100;
    private float scale = 1.0f;

    @Override
    public List<PointF> calPosition(float containerWidth, float containerHeight, float centerX, float centerY, float angle) {

        float length = LENGTH * scale;

        List<PointF> maskPositions = new ArrayList<>();
        // Law of cosines with two sides of length and a 36° angle between them: rl = 2·length·sin
        // 18°, about 61.8 at scale 1, which is the gap between points 1 and 3.
        double d2 = Math.pow(length, 2) * 2 - 2 * length * length * Math.cos(Math.toRadians(36));
        double rl = Math.sqrt(d2);

        // Distance from the centre to the top and bottom inner points, about 95.1 at scale 1.
        double d3 = Math.pow(length, 2) + Math.pow(rl / 2, 2) - 2 * length * (rl / 2) * Math.cos(Math.toRadians(72));
        double rs = Math.sqrt(d3);

        //左边
        maskPositions.add(new PointF((float) (centerX - rl / 2 - length), centerY));
        // Consecutive points 0 to 4 are each length apart: 0 to 1 along the axis, and 1 to 2 and 2
        // to 3 by sqrt(30.9² + 95.1²) ≈ 100 at scale 1.
        maskPositions.add(new PointF((float) (centerX - rl / 2), centerY));
        //上边
        maskPositions.add(new PointF(centerX, (float) (centerY - rs)));
        //右边
        maskPositions.add(new PointF((float) (centerX + rl / 2), centerY));
        maskPositions.add(new PointF((float) (centerX + rl / 2 + length), centerY));

        // Points 5, 6, 8 and 9 are built from the unshifted points 1 and 3, so they must be added
        // before the loop below mutates the list's points.
        PointF point1 = AreaUtils.getRotatePoint(maskPositions.get(3).x, maskPositions.get(3).y, (float) (maskPositions.get(3).x + rl), maskPositions.get(3).y, -72);
        maskPositions.add(point1);

        PointF point2 = AreaUtils.getRotatePoint(maskPositions.get(3).x, maskPositions.get(3).y, (float) (maskPositions.get(3).x + rl + length), maskPositions.get(3).y, -72);
        maskPositions.add(point2);

        //下边
        maskPositions.add(new PointF(centerX, (float) (centerY + rs)));

        PointF point3 = AreaUtils.getRotatePoint(maskPositions.get(1).x, maskPositions.get(1).y, maskPositions.get(3).x + length, maskPositions.get(3).y, 252);
        maskPositions.add(point3);

        PointF point4 = AreaUtils.getRotatePoint(maskPositions.get(1).x, maskPositions.get(1).y, maskPositions.get(3).x, maskPositions.get(3).y, 252);
        maskPositions.add(point4);

        for (PointF pf : maskPositions) {
            // Moves every point up by rs/2, then rotates it in place; pf.set overwrites the PointF
            // already stored in the list.
            pf.offset(0, (float) (-rs / 2));
            pf.set(AreaUtils.getRotatePoint(centerX, centerY, pf.x, pf.y, -angle));
        }
        return maskPositions;
    }

    @Override
    public float getLength() {
        // Full edge length, unlike the rect and mirror calculators, which report half sizes.
        return this.LENGTH * scale;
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
    public List calDrawPosition(List list, float containerWidth, float containerHeight, float angle) {
        return MaskCalculatorDefaults.calDrawPositionDefault(this,list, containerWidth,containerHeight,angle);
    }

    @Override
    public boolean isClose() {
        return true;
    }
}
