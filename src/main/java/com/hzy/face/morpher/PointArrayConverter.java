/*
 * Converts between flat numeric arrays and Android PointF and Rect objects. Values are packed in
 * fixed groups: two floats per point (x, then y) and four ints per rect (left, top, right,
 * bottom).
 */
package com.hzy.face.morpher;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * 点、矩形与数组之间的格式转化
 */

public class PointArrayConverter {

    public static PointF[] toPointFArray(float[] arr) {
        // Integer division drops any trailing value that does not fill a whole group, so a
        // five-element array yields two points and ignores the last float.
        PointF[] pointFs = new PointF[arr.length / 2];
        for (int i = 0; i < pointFs.length; ++i) {
            pointFs[i] = new PointF(arr[2 * i], arr[2 * i + 1]);
        }
        return pointFs;
    }

    public static Rect[] toRectArray(int[] arr) {
        Rect[] rects = new Rect[arr.length / 4];
        for (int i = 0; i < rects.length; ++i) {
            rects[i] = new Rect(
                    arr[4 * i], arr[4 * i + 1], arr[4 * i + 2], arr[4 * i + 3]
            );
        }
        return rects;
    }

    public static float[] toFloatArray(PointF[] points) {
        // Each point writes into slots 2i and 2i+1, so the output round-trips through
        // toPointFArray.
        float[] arr = new float[2 * points.length];
        for (int i = 0; i < points.length; ++i) {
            arr[2 * i] = points[i].x;
            arr[2 * i + 1] = points[i].y;
        }
        return arr;
    }
}
