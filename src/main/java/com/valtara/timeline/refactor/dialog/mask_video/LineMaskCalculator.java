/*
 * Turns a straight mask line through (x, y) at a given rotation into a polygon covering the part
 * of the canvas on one side of that line. calPosition finds where the line meets the canvas
 * border, then appends the canvas corners between those two ends, so the list outlines that
 * region. calDrawPosition reduces the outline to its two border ends plus two handle points beside
 * the centre. isClose is false and getLength is 0.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.refactor.utils.AreaUtils;

import java.util.ArrayList;
import java.util.List;

public class LineMaskCalculator implements MaskCalculator {

    @Override
    public List<DrawPoint> calDrawPosition(List<PointF> points, float rotation, float x, float y) {
        List<DrawPoint> drawPoints = new ArrayList<>();
        PointF head = points.get(0);
        PointF tail = points.get(points.size() - 1);
        float offset = DensityUtils.dp2px(5.0F);
        PointF leftPoint = AreaUtils.getRotatePoint(x, y, x - offset, y, -rotation);
        PointF rightPoint = AreaUtils.getRotatePoint(x, y, x + offset, y, -rotation);
        drawPoints.add(new DrawPoint(true, head));
        drawPoints.add(new DrawPoint(false, leftPoint));
        drawPoints.add(new DrawPoint(false, rightPoint));
        drawPoints.add(new DrawPoint(true, tail));
        return drawPoints;
    }

    @Override
    public boolean isClose() {
        return false;
    }

    @Override
    public List<PointF> calPosition(float width, float height, float x, float y, float rotation) {
        List<PointF> targetPoint = new ArrayList<>();
        float canvasWidth = width;
        float canvasHeight = height;
        // Java's % keeps the sign, so -30 becomes 330 after the correction; every result falls in
        // [0, 360).
        float tempRotation = rotation % 360;
        if (tempRotation < 0) {
            tempRotation += 360;
        }
        // inverseVertical covers [180, 360) and flips the sign of the vertical offsets;
        // inverseHorizontal covers (90, 270) and swaps the side edges used further down.
        boolean inverseVertical = tempRotation >= 180;
        boolean inverseHorizontal = tempRotation > 90 && tempRotation < 270;
        float topY = 0;
        float bottomY = 0;
        float topX = 0;
        float bottomX = 0;


        // A vertical line has no usable tangent: at 90 it runs from (x, 0) to (x, height) and at
        // 270 the reverse, which changes the side of the line that is kept.
        if (tempRotation == 90) {
            // 上下都在
            topX = (int) x;
            bottomY = canvasHeight;
            bottomX = topX;
        } else if (tempRotation == 270) {
            // 上下都在
            topX = (int) x;
            topY = canvasHeight;
            bottomX = topX;
        } else {
            // The top end starts on one side edge and the bottom end on the other, each offset
            // vertically by tan(angle) times its horizontal distance from x. Below 90 or from 270
            // up, the top uses the left distance x and the bottom uses the right distance width -
            // x.
            double h1 = y;
            double topLength = canvasWidth - x;
            double h2;
            double bottomAngle = 180 + tempRotation;
            if (tempRotation < 90 || tempRotation >= 270) {
                h2 = topLength;
                topLength = x;
            } else {
                h2 = x;
            }
            double closeY1 = Math.abs(Math.tan(Math.toRadians(tempRotation))) * topLength;
            double closeY2 = Math.abs(Math.tan(Math.toRadians(bottomAngle)) * h2);
            // Worked example at rotation 0 on a 1000 x 500 canvas with centre (500, 250): both
            // offsets are 0, so the ends are (0, 250) and (1000, 250). The (int) casts truncate to
            // whole pixels.
            topY = (int) (h1 - (inverseVertical ? -1 * closeY1 : closeY1));
            bottomY = (int) (h1 + (inverseVertical ? -1 * closeY2 : closeY2));
            // An end above or below the canvas is slid along the line to the top or bottom edge.
            // Its x comes from the overshoot times the tangent of the complementary angle.
            if (topY < 0) {
                double topX1 = inverseHorizontal ? (int) (Math.abs(topY) * Math.tan(Math.toRadians(tempRotation - 90))) : (int) (Math.abs(topY) * Math.tan(Math.toRadians(90 - tempRotation)));
                topX1 = inverseHorizontal ? (canvasWidth - topX1) : topX1;
                topX = (float) topX1;
                topY = 0;
            } else if (topY > canvasHeight) {
                double topX1 = inverseHorizontal ? canvasWidth - Math.abs(canvasHeight - topY) * Math.tan(Math.toRadians(90 - tempRotation)) : Math.abs(Math.abs(canvasHeight - topY) * Math.tan(Math.toRadians(90 - tempRotation)));
                topX = (float) topX1;
                topY = canvasHeight;
            }

            // The bottom end gets the same clamp; when it stays inside the canvas it sits on the
            // right edge.
            if (bottomY < 0) {
                float bottomX1 = inverseHorizontal ? (int) (Math.abs(bottomY) * Math.tan(Math.toRadians(270 - tempRotation))) : (int) (Math.abs(bottomY) * Math.tan(Math.toRadians(270 - Math.abs(tempRotation)))) + canvasWidth;
                bottomX = bottomX1;
                bottomY = 0;
            } else if (bottomY > canvasHeight) {
                float bottomX1 = inverseHorizontal ? Math.abs((int) (Math.abs(bottomY - canvasHeight) * Math.tan(Math.toRadians(270 - tempRotation)))) : canvasWidth - Math.abs((int) (Math.abs(bottomY - canvasHeight) * Math.tan(Math.toRadians(270 - tempRotation))));
                bottomX = bottomX1;
                bottomY = canvasHeight;
            } else {
                bottomX = canvasWidth;
            }

        }

        // For angles between 90 and 270 the side-edge ends are swapped: a top end at x 0 moves to
        // width, and a bottom end at width moves to 0.
        if (inverseHorizontal) {
            // 左右反转
            topX = topX == 0 ? canvasWidth : topX;
            bottomX = bottomX == canvasWidth ? 0 : bottomX;
        }
        // Corners are appended according to the edge the top end lies on, then the bottom end
        // finishes the list. In the rotation 0 example the result is (0, 250), (0, 500), (1000,
        // 500), (1000, 250): the lower half.
        targetPoint.add(new PointF(topX, topY));
        if (topX == 0) {
            // 左
            targetPoint.add(new PointF(0, canvasHeight));
            if (bottomY < canvasHeight) {
                // 右下角
                targetPoint.add(new PointF(bottomX == 0 ? canvasWidth : canvasWidth, canvasHeight));
            }
            if (bottomY == 0 && bottomX < canvasWidth) {
                // 右上角
                targetPoint.add(new PointF(canvasWidth, 0));
            }
        }
        if (topY == canvasHeight) {
            // 下
            targetPoint.add(new PointF(canvasWidth, canvasHeight));
            if (bottomY == 0 || (bottomY > 0 && bottomX == 0)) {
                // 右上角
                targetPoint.add(new PointF(canvasWidth, 0));
            }
            if (bottomY > 0 && bottomX == 0) {
                // 左上角
                targetPoint.add(new PointF(0, 0));
            }
        }
        if (topX == canvasWidth) {
            // 右
            targetPoint.add(new PointF(canvasWidth, 0));
            if (bottomY > 0) {
                // new PointF() is the top-left corner (0, 0).
                targetPoint.add(new PointF());
            }
            if (bottomY == canvasHeight) {
                targetPoint.add(new PointF(0, canvasHeight));
            }
        }
        // At rotation 90 with centre x 300 this branch gives (300, 0), (0, 0), (0, height), then
        // (300, height): the part left of the line.
        if (topY == 0) {
            // 上
            targetPoint.add(new PointF(0, 0));

            if (bottomY == canvasHeight || bottomX == canvasWidth) {
                targetPoint.add(new PointF(0, canvasHeight));
            }
            if (bottomX == canvasWidth) {
                targetPoint.add(new PointF(canvasWidth, canvasHeight));
            }
        }
        targetPoint.add(new PointF(bottomX, bottomY));
        return targetPoint;
    }

    @Override
    public float getLength() {
        return 0;
    }
}
