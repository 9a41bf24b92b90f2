/*
 * Static geometry helpers for 2D drawing, with no shared state. They measure the distance between
 * points and hit-test a touch point against a Path by sampling it along its length. They also
 * place two points at a given distance on either side of a center along a line's direction, and
 * project one segment onto another. checkPointIsInPath builds on getDistance, and
 * getTwoLineProjection builds on getTwoPointDistance.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

/**
 * 绘制工具类
 */
public class DrawUtil {

    /**
     * Euclidean distance between the two points, the same result as getTwoPointDistance.
     */
    public static float getDistance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns {x, y, fraction} for a sampled path point near (checkX, checkY), or null when the
     * path has zero length or no sample comes closer than threshold.
     */
    public static float[] checkPointIsInPath(Path path, float checkX, float checkY, float threshold) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float[] coords = new float[]{0, 0};
        float step, totalLength, precision;
        float minTh = 10000;
        float mintd = -1;
        totalLength = pathMeasure.getLength();
        if (totalLength == 0) return null;
        // Sample spacing grows with length, 1, 2 or 3 units per step; for example a length of 100
        // gives precision 0.02, so 50 samples two units apart.
        if (totalLength < 50) {
            precision = 1 / totalLength;
        } else if (totalLength < 150) {
            precision = 2 / totalLength;
        } else {
            precision = 3 / totalLength;
        }
        //设置步长
        step = precision;
        for (float i = 0; i < 1; i += step) {
            //0 0->1 1为一个完整的绘制路径 以百分比来获取当前点的点坐标信息
            float position = totalLength * i;
            pathMeasure.getPosTan(position, coords, null);

            float td = getDistance(checkX, checkY, coords[0], coords[1]);
            // A sample within 1 unit is accepted at once; otherwise the closest sample under
            // threshold is kept.
            if (td <= 1) {
                mintd = i;
                break;
            } else if (td < threshold) {
                if (td < minTh) {
                    mintd = i;
                    minTh = td;
                } else if (td > minTh) {
                    break;
                }
            }
        }
        if (mintd >= 0 && mintd < 1) {
            // coords still holds the last sampled point, which may lie past the best one, so the
            // position is measured again at the kept fraction.
            pathMeasure.getPosTan(totalLength * mintd, coords, null);
            return new float[]{coords[0], coords[1], mintd};
        }
        return null;
    }

    /**
     * 获取以中心点为中点、沿两点连线方向、距中心点width的两个点的坐标
     *
     * @return 两个点的坐标 {x1, y1, x2, y2}
     */
    public static float[] getTwoPoints(float width, float centerX, float centerY, float x, float y, float xx, float yy) {
        float[] cc = new float[4];

        // Vertical and horizontal lines are handled separately because the general branch divides
        // by xx - x; each abs(d)/d term is just the sign of d.
        if (x == xx) {
            cc[0] = centerX;
            cc[1] = centerY + (width * Math.abs(y - yy) / (y - yy));
            cc[2] = centerX;
            cc[3] = centerY + (width * Math.abs(yy - y) / (yy - y));
        } else if (y == yy) {
            cc[0] = centerX + (width * Math.abs(x - xx) / (x - xx));
            cc[1] = centerY;
            cc[2] = centerX + (width * Math.abs(xx - x) / (xx - x));
            cc[3] = centerY;
        } else {
            // Example: (0,0) to (3,4) with width 10 gives k = atan(-4/3), ax 6 and ay 8, so the
            // points are (cx-6, cy-8) and (cx+6, cy+8). The first point lies on the (x, y) side.
            double k = Math.atan((y - yy) / (xx - x));
            float ax = (float) (width * Math.cos(k));
            float ay = (float) (width * Math.abs(Math.sin(k)));

            cc[0] = centerX + (ax * Math.abs(x - xx) / (x - xx));
            cc[1] = centerY + (ay * Math.abs(y - yy) / (y - yy));
            cc[2] = centerX + (ax * Math.abs(xx - x) / (xx - x));
            cc[3] = centerY + (ay * Math.abs(yy - y) / (yy - y));
        }
        return cc;
    }

    /**
     * 计算两点之间的距离
     */
    public static float getTwoPointDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }


    /**
     * 计算一条直线在另一条直线上的投影长度
     */
    public static float getTwoLineProjection(PointF s1, PointF e1, float s2, float s2x, float e2, float e2x) {
        // Result is the length of the second segment, from (s2, s2x) to (e2, e2x), times the
        // cosine of the angle between the segments. It is negative beyond 90 degrees; a first
        // segment along +x and a second from (0,0) to (3,4) give 5 × 0.6 = 3.
        PointF v1 = new PointF(e1.x - s1.x, e1.y - s1.y);
        float start = -(float) Math.atan2(v1.y, v1.x);
        float end = -(float) Math.atan2(e2x - s2x, e2 - s2);
        float radius = start - end;
        return (float) (getTwoPointDistance(s2, s2x, e2, e2x) * Math.cos(radius));
    }

    /**
     * Returns A = dy and B = -dx of the line Ax + By + C = 0 through both points; C is not
     * returned.
     */
    private static float[] getLine(float p1x, float p1y, float p2x, float p2y) {
        float a = p2y - p1y;
        float b = p1x - p2x;
        return new float[]{a, b};
    }

}
